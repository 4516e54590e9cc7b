/*
 * Builds the settings screen as a RecyclerView list. Each SettingType in the supplied list carries
 * a type that picks the row layout and holder, and a secondary type that picks the row's
 * behaviour. onCreateViewHolder maps the type to one of the holder classes below, and
 * onBindViewHolder fills that holder from the item at the same position, reading the logged-in
 * parent profile, bank-link state and biometric info from NicoPrefs. Most taps are forwarded to
 * the SettingsListener given to setListener. Fingerprint switch changes go to the context as a
 * FingerprintSettingsChangeListener, and sub-tutorial rows open a bottom sheet on the context as a
 * LandingActivity. Holders are recycled, so many bind branches first reset visibility and click
 * state before setting them for the current row.
 */
package com.pelvatix.visp.famoney.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.PicassoClient;
import com.pelvatix.visp.famoney.biometrics.FingerprintAuthenticationDialogFragment;
import com.pelvatix.visp.famoney.biometrics.FingerprintSettingsChangeListener;
import com.pelvatix.visp.famoney.interfaces.SettingsListener;
import com.pelvatix.visp.famoney.model.BiometricInfo;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.SettingsListAdapterSecondaryType;
import com.pelvatix.visp.famoney.model.SettingsListAdapterType;
import com.pelvatix.visp.famoney.model.TutorialTypes;
import com.pelvatix.visp.famoney.ui.TutorialBottomSheetFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.util.ArrayList;

/**
 * The item type and the secondary type are both used as ordinals into their enums. Every item must
 * hold values within range, or binding throws ArrayIndexOutOfBoundsException.
 */
public class SettingsListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies strings, colours and system services. Fingerprint rows cast it to
     * FingerprintSettingsChangeListener and sub-tutorial rows cast it to LandingActivity, so those
     * rows need it to be such an activity.
     */
    private Context mContext;

    /**
     * Holds the caller's list by reference, without copying it. Every bind and count query reads
     * it by position, so edits show only after RecyclerView is notified.
     */
    private ArrayList<SettingType> mALDataSet;
    /**
     * Stays null until setListener is called. Most click handlers call it without a null check, so
     * it must be set before rows can be tapped.
     */
    private SettingsListener mSettingsListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType, that is the item's getType(), and it is used
        // as the ordinal of SettingsListAdapterType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Several types share a layout. DATA_SHARING, LEGAL, TUTORIAL and SUBTUTORIAL all get
        // settings_logout_type with a LegalViewHolder. LOGOUT reuses that layout with its own
        // holder, which wires the logout click once at creation instead of on bind.
        switch (SettingsListAdapterType.values()[viewType]) {
            case HEADER: {
                View v = inflater.inflate(R.layout.notification_history_type, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            }
            // Blank headers have no views to fill, and onBindViewHolder has no branch for them.
            case BLANK_HEADER: {
                View v = inflater.inflate(R.layout.blank_header, parent, false);
                viewHolder = new BlankHeaderViewHolder(v);
                break;
            }
            // Disabled rows reuse HeaderViewHolder, so settings_disabled_type must provide the
            // title and left image ids that bind fills.
            case DISABLED: {
                View v = inflater.inflate(R.layout.settings_disabled_type, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            }
            case PRIMARY: {
                View v = inflater.inflate(R.layout.settings_primary_type, parent, false);
                viewHolder = new PrimaryViewHolder(v);
                break;
            }

            case VERSION: {
                View v = inflater.inflate(R.layout.settings_version_number, parent, false);
                viewHolder = new VersionViewHolder(v);
                break;
            }
            case LOGIN_SECURITY:
                View loginTypeView = inflater.inflate(R.layout.settings_main_type, parent, false);
                viewHolder = new LoginSecurityViewHolder(loginTypeView);
                break;

            case DATA_SHARING:
            case LEGAL:
                View legalTypeView = inflater.inflate(R.layout.settings_logout_type, parent, false);
                viewHolder = new LegalViewHolder(legalTypeView);
                break;

            case LOGOUT: {
                View v = inflater.inflate(R.layout.settings_logout_type, parent, false);
                viewHolder = new LogoutViewHolder(v);

                break;
            }
            case SUBTUTORIAL:
            case TUTORIAL:
                View tutorialTypeView = inflater.inflate(R.layout.settings_logout_type, parent, false);
                viewHolder = new LegalViewHolder(tutorialTypeView);
                break;


            // Any other type gets a plain text layout. onBindViewHolder has no branch for it
            // either, so the layout's own content is shown.
            default: {
               View v = inflater.inflate(R.layout.text_view, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * Dispatches on the holder's view type instead of reading the item's type again. Both come
     * from getItemViewType for this position. Each branch casts to the holder class that
     * onCreateViewHolder chose for that type.
     */
    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder, int position) {
        final SettingType settingItemData;
        int viewType = viewHolder.getItemViewType();

        switch (SettingsListAdapterType.values()[viewType]) {
            case HEADER: {
                // Header rows only show the item's title.
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                headerViewHolder.title.setText(settingItemData.getTitle());
                SettingsListAdapterSecondaryType thisInfoType = SettingsListAdapterSecondaryType.values()[settingItemData.getSecondaryType()];
                break;
            }
            case PRIMARY: {
                PrimaryViewHolder primaryViewHolder = (PrimaryViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                //bank account information icon is only shown on the flagged "Bank Accounts" row.
                if(position == 7 && settingItemData.getTitle().equals("Bank Accounts") && settingItemData.getBoolData()){
                    primaryViewHolder.infoIndicator.setVisibility(View.VISIBLE);
                }else{
                    primaryViewHolder.infoIndicator.setVisibility(View.GONE);
                }
                SettingsListAdapterSecondaryType thisActionType = SettingsListAdapterSecondaryType.values()[settingItemData.getSecondaryType()];
                // The action is stored on the holder so that PrimaryViewHolder.onClick can route
                // the tap without going back to the data set.
                primaryViewHolder.setAction(thisActionType);
                primaryViewHolder.title.setText(settingItemData.getTitle());
                // Restores the defaults a recycled holder may have lost: arrow shown, button and
                // avatar hidden, row enabled and clickable, left image visible. The action branch
                // below then changes what it needs.
                primaryViewHolder.rightButton.setVisibility(View.GONE);
                primaryViewHolder.rightArrow.setVisibility(View.VISIBLE);
                primaryViewHolder.layout.setEnabled(true);
                primaryViewHolder.layout.setClickable(true);
                primaryViewHolder.avatarView.setVisibility(View.GONE);
                primaryViewHolder.leftImage.setVisibility(View.VISIBLE);
                // May be null when no parent is logged in. The PROFILE and KID branches check for
                // that case.
                ParentProfile currentUser = NicoPrefs.getCurrentLoggedInParentProfile();
                switch (thisActionType) {
                    case LINKEDACCOUNTS:
                        primaryViewHolder.leftImage.setImageResource(settingItemData.getLeftImage());
                        primaryViewHolder.layout.setEnabled(true);
                        primaryViewHolder.layout.setClickable(true);
                        boolean bankAccountLinked = NicoPrefs.isBankAccountLinked();

                        // With a linked bank, the whole row is the tap target and
                        // PrimaryViewHolder.onClick sends the tap to linkedBankAccounts. Without
                        // one, the row is disabled and only the right button responds, calling
                        // linkBank.
                        if (bankAccountLinked) {
                            primaryViewHolder.title.setText(mContext.getString(R.string.linked_bank_text));
                            primaryViewHolder.rightButton.setVisibility(View.GONE);
                            primaryViewHolder.rightButton.setText(R.string.link_bank_settings);
                            primaryViewHolder.rightArrow.setVisibility(View.VISIBLE);
                        } else {
                            primaryViewHolder.title.setText(settingItemData.getTitle());
                            primaryViewHolder.layout.setEnabled(false);
                            primaryViewHolder.layout.setClickable(false);
                            primaryViewHolder.rightButton.setVisibility(View.VISIBLE);
                            primaryViewHolder.rightButton.setText(R.string.link_bank_settings);
                            primaryViewHolder.rightButton.setOnClickListener(v -> mSettingsListener.linkBank());
                            primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        }
                        break;
                    case PROFILE:
                        // An empty or missing thumbnail URL falls back to the row's static icon.
                        String imageUrl = "";
                        if (currentUser != null) {
                            imageUrl = currentUser.getMImageThumbnail();
                            {
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    // Loads the parent's thumbnail through the shared Picasso
                                    // client, resized to 100 by 100 pixels and centre-cropped. The
                                    // row's icon is the placeholder while it loads.
                                    PicassoClient.getInstance()
                                            .load(imageUrl)
                                            .placeholder(settingItemData.getLeftImage()).centerCrop()
                                            .resize(100,100)
                                            .into(primaryViewHolder.leftImage);
                                } else {
                                    primaryViewHolder.leftImage.setImageResource(settingItemData.getLeftImage());
                                }
                            }
                        } else {
                            primaryViewHolder.leftImage.setImageResource(settingItemData.getLeftImage());
                        }
                        break;
                    case KID:
                        primaryViewHolder.layout.setEnabled(true);
                        primaryViewHolder.layout.setClickable(true);
                        // The tag carries the item's data. PrimaryViewHolder.onClick casts it back
                        // to String for manageKid, so getData must return a String on kid rows.
                        primaryViewHolder.layout.setTag(settingItemData.getData());
                        // A profile with no children turns the row into an add-kid prompt: the row
                        // itself is disabled and the right button calls addKidFromSettings.
                        if (currentUser == null || currentUser.getChildren() == null || currentUser.getChildren().size() <= 0) {
                            primaryViewHolder.title.setText(R.string.no_kid);
                            primaryViewHolder.leftImage.setImageResource(R.drawable.ic_rb_info_ic_addkid_40_black);
                            primaryViewHolder.layout.setEnabled(false);
                            primaryViewHolder.layout.setClickable(false);
                            primaryViewHolder.rightButton.setVisibility(View.VISIBLE);
                            primaryViewHolder.rightButton.setText(R.string.add_kid_settings);
                            primaryViewHolder.rightButton.setOnClickListener(v -> mSettingsListener.addKidFromSettings());
                            primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        } else {
                            // The avatar view is set up through its public fields, and initView is
                            // called after profile and applyStroke are set. The plain left image
                            // is made INVISIBLE rather than GONE, so it still takes up its space
                            // in the row.
                            ParentProfile kidProfile = UiHelper.getChildProfileInfo(currentUser,settingItemData.getData());
                            primaryViewHolder.avatarView.profile = kidProfile;
                            primaryViewHolder.avatarView.applyStroke = true;
                            primaryViewHolder.avatarView.initView();
                            primaryViewHolder.avatarView.setVisibility(View.VISIBLE);
                            primaryViewHolder.leftImage.setVisibility(View.INVISIBLE);
                            primaryViewHolder.rightArrow.setVisibility(View.GONE);

                            // An unverified child shows a pending status, a pending icon and a
                            // resend link that passes the child's data to resendInviteClick. A
                            // verified child hides all three.
                            if (settingItemData.isVerified()) {
                                primaryViewHolder.kidStatus.setVisibility(View.GONE);
                                primaryViewHolder.kidEmailStatus.setVisibility(View.GONE);
                                primaryViewHolder.resendInvite.setVisibility(View.GONE);
                            } else {
                                primaryViewHolder.kidStatus.setVisibility(View.VISIBLE);
                                // The status text is the pending label inserted into
                                // msg_placeholder with String.format.
                                primaryViewHolder.kidStatus.setText(String.format(TeenApplication.getAppContext().getString(R.string.msg_placeholder), TeenApplication.getAppContext().getString(R.string.kid_status_pending_text)));
                                primaryViewHolder.kidEmailStatus.setVisibility(View.VISIBLE);
                                primaryViewHolder.resendInvite.setVisibility(View.VISIBLE);
                                primaryViewHolder.resendInvite.setOnClickListener(v -> mSettingsListener.resendInviteClick(settingItemData.getData()));
                            }
                        }
                        break;
                    // Other actions, such as notifications, help or login and security, only need
                    // their icon here. PrimaryViewHolder.onClick handles their taps.
                    default:
                        primaryViewHolder.leftImage.setImageResource(settingItemData.getLeftImage());
                }
                break;
            }
            // Picks out the add-kid row by comparing its title, ignoring case, to the add_kid
            // string. That row gets blue bold text, a 24dp icon, an extra 8dp left margin and a
            // click that calls addKidFromSettings.
            case DISABLED: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                headerViewHolder.title.setText(settingItemData.getTitle());
                headerViewHolder.imageView.setImageResource(settingItemData.getLeftImage());
                if (null != settingItemData.getTitle() && settingItemData.getTitle().equalsIgnoreCase(TeenApplication.getAppContext().getString(R.string.add_kid))) {
                    // The holder's original colours and typeface are captured once, on its first
                    // add-kid bind. A recycled holder can then be restored when it later shows
                    // another disabled row.
                    if (headerViewHolder.defaultTitleColors == null) {
                        headerViewHolder.defaultTitleColors = headerViewHolder.title.getTextColors();
                        headerViewHolder.defaultTitleTypeface = headerViewHolder.title.getTypeface();
                    }
                    headerViewHolder.title.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.blue_nico));
                    headerViewHolder.title.setTypeface(null, Typeface.BOLD);
                    ViewGroup.LayoutParams params = headerViewHolder.imageView.getLayoutParams();
                    int dp = 24; // icon size in dips
                    // applyDimension scales dips by display density. At a density of 2.0, for
                    // example, 24dp becomes 48 pixels and 8dp becomes 16.
                    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            dp, TeenApplication.getAppContext().getResources().getDisplayMetrics());
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            dp, TeenApplication.getAppContext().getResources().getDisplayMetrics());
                    // Reads the same layout params object as params, viewed as margin params. It
                    // must be a MarginLayoutParams, or this cast throws ClassCastException.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) headerViewHolder.imageView.getLayoutParams();

                    int leftMarginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            8, TeenApplication.getAppContext().getResources().getDisplayMetrics());
                    // The base margin is saved once, so repeated binds add 8dp to the original
                    // value instead of stacking. With a base of 16 pixels and 16 extra, the margin
                    // comes out as 32 on every bind.
                    if (headerViewHolder.defaultImageLeftMargin == null) {
                        headerViewHolder.defaultImageLeftMargin = marginParams.leftMargin;
                    }
                    marginParams.setMargins(headerViewHolder.defaultImageLeftMargin + leftMarginPixels,
                            marginParams.topMargin,
                            marginParams.rightMargin,
                            marginParams.bottomMargin);
                    // Assigning the params back and requesting a layout makes the new size and
                    // margin take effect.
                    headerViewHolder.imageView.setLayoutParams(params);
                    headerViewHolder.imageView.requestLayout();
                    headerViewHolder.itemView.setOnClickListener(v -> mSettingsListener.addKidFromSettings());
                } else if (headerViewHolder.defaultTitleColors != null) {
                    headerViewHolder.title.setTextColor(headerViewHolder.defaultTitleColors);
                    headerViewHolder.title.setTypeface(headerViewHolder.defaultTitleTypeface);
                    headerViewHolder.itemView.setOnClickListener(null);
                }
                SettingsListAdapterSecondaryType thisDisabledType = SettingsListAdapterSecondaryType.values()[settingItemData.getSecondaryType()];
                // Rows whose secondary type has TOUCHID's value hide the icon. Every other row
                // shows it again, undoing a hide left on a recycled holder.
                if (thisDisabledType.getValue() == SettingsListAdapterSecondaryType.TOUCHID.getValue()) {
                    headerViewHolder.imageView.setVisibility(View.GONE);
                } else {
                    headerViewHolder.imageView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case LOGOUT: {
                // Tap handling lives in LogoutViewHolder itself, so bind only sets the text and
                // hides the arrow.
                LogoutViewHolder logoutViewHolder = (LogoutViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                logoutViewHolder.logout.setText(settingItemData.getTitle());
                logoutViewHolder.rightArrow.setVisibility(View.GONE);
                break;
            }
            case TUTORIAL: {
                LegalViewHolder legalViewHolder = (LegalViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                legalViewHolder.logout.setText(settingItemData.getTitle());
                // The tutorial header row uses dark text at normal weight, and a tap calls
                // onTutorialClicked.
                legalViewHolder.logout.setTextColor(mContext.getResources().getColor(R.color.dark_nico));
                legalViewHolder.logout.setTypeface(null, Typeface.NORMAL);
                legalViewHolder.linear.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        mSettingsListener.onTutorialClicked();
                    }
                });
                break;
            }
            case SUBTUTORIAL: {
                LegalViewHolder legalViewHolder = (LegalViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                // The tutorial to open is found by matching the row title against each tutorial
                // title string, and is stored as the layout's tag. A title that matches none of
                // them leaves whatever tag the view already had.
                legalViewHolder.logout.setText(settingItemData.getTitle());
                legalViewHolder.logout.setTextColor(mContext.getResources().getColor(R.color.rb_black));
                if(mContext.getString(R.string.tut_see_all_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.ALL_TUTORIALS);
                }else if(mContext.getString(R.string.tut_overview_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.OVERVIEW);
                }else if(mContext.getString(R.string.tut_activity_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.ACTIVITY);
                }else if(mContext.getString(R.string.tut_transfer_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.TRANSFERS);
                }else if(mContext.getString(R.string.tut_chores_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.JOBS);
                }else if(mContext.getString(R.string.tut_spending_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.SPENDING);
                }else if(mContext.getString(R.string.tut_settings_title).equals(settingItemData.getTitle())){
                    legalViewHolder.linear.setTag(TutorialTypes.SETTINGS);
                }
                legalViewHolder.linear.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                        // The click reads the tag back, so the tutorial shown follows the latest
                        // bind of this view. The dialog is shown on mContext cast to
                        // LandingActivity, and any other context makes the cast throw.
                        TutorialBottomSheetFragment fragmentDialog = TutorialBottomSheetFragment.newInstance((TutorialTypes)v.getTag());
                        fragmentDialog.show(((LandingActivity)mContext).getSupportFragmentManager(), fragmentDialog.getClass().getSimpleName());
                    }
                });
                break;
            }
            case LEGAL: {
                LegalViewHolder legalViewHolder = (LegalViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                // A secondary type with CHANGEPWD's value makes the row open showAlert when
                // tapped. Any other value opens legalPrivacy.
                SettingsListAdapterSecondaryType thisLegalType = SettingsListAdapterSecondaryType.values()[settingItemData.getSecondaryType()];
                if (thisLegalType.getValue() == SettingsListAdapterSecondaryType.CHANGEPWD.getValue()) {
                    legalViewHolder.linear.setEnabled(true);
                    legalViewHolder.logout.setTextColor(mContext.getResources().getColor(R.color.rb_black));
                    legalViewHolder.linear.setOnClickListener(view -> showAlert());
                } else {
                    legalViewHolder.linear.setOnClickListener(view -> mSettingsListener.legalPrivacy());
                }
                legalViewHolder.logout.setText(settingItemData.getTitle());
                break;
            }
            case DATA_SHARING: {
                LegalViewHolder legalViewHolder = (LegalViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                // Handled exactly like LEGAL, on the same holder type.
                SettingsListAdapterSecondaryType thisDataSharingType = SettingsListAdapterSecondaryType.values()[settingItemData.getSecondaryType()];
                if (thisDataSharingType.getValue() == SettingsListAdapterSecondaryType.CHANGEPWD.getValue()) {
                    legalViewHolder.linear.setEnabled(true);
                    legalViewHolder.logout.setTextColor(mContext.getResources().getColor(R.color.rb_black));
                    legalViewHolder.linear.setOnClickListener(view -> showAlert());
                } else {
                    legalViewHolder.linear.setOnClickListener(view -> mSettingsListener.legalPrivacy());
                }
                legalViewHolder.logout.setText(settingItemData.getTitle());
                break;
            }
            case VERSION: {
                VersionViewHolder versionViewHolder = (VersionViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                versionViewHolder.title.setText(settingItemData.getTitle());
                break;
            }
            case LOGIN_SECURITY:
                final LoginSecurityViewHolder loginSecurityViewHolder = (LoginSecurityViewHolder) viewHolder;
                settingItemData = mALDataSet.get(position);
                // A secondary type with VERSION's value makes this a read-only text row with a
                // title and description and no switch. Any other value turns the row into the
                // fingerprint login switch.
                SettingsListAdapterSecondaryType sec_type = SettingsListAdapterSecondaryType.values()[settingItemData.getSecondaryType()];
                if (sec_type.getValue() == SettingsListAdapterSecondaryType.VERSION.getValue()) {
                    loginSecurityViewHolder.title.setText(settingItemData.getTitle());
                    loginSecurityViewHolder.itemView.setClickable(true);
                    loginSecurityViewHolder.toggleButton.setVisibility(View.GONE);
                    loginSecurityViewHolder.secondaryTitle.setVisibility(View.GONE);
                    loginSecurityViewHolder.description.setText(settingItemData.getDescription());
                    loginSecurityViewHolder.rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    boolean isFingerPrintAvaliable = false;
                    FingerprintManager fingerprintManager = null;
                    // FingerprintManager is available from API 23. Below that, or without
                    // fingerprint hardware, the flag stays false and the row is hidden.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fingerprintManager = mContext.getSystemService(FingerprintManager.class);
                        if (null != fingerprintManager && fingerprintManager.isHardwareDetected()) {
                            isFingerPrintAvaliable = true;
                        }
                    }
                    if (isFingerPrintAvaliable) {
                        loginSecurityViewHolder.title.setText(R.string.enable_fp_title);
                        loginSecurityViewHolder.secondaryTitle.setText(R.string.enable_fp_desc);
                        loginSecurityViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        loginSecurityViewHolder.rightArrow.setVisibility(View.GONE);
                        loginSecurityViewHolder.tmp_blank.setVisibility(View.VISIBLE);

                        BiometricInfo savedBiometricInfo = NicoPrefs.getBiometricInfo();
                        // The switch starts checked only when saved biometric info exists and
                        // reports an enrolled fingerprint.
                        boolean fingerPrintEnabled = (null != savedBiometricInfo && savedBiometricInfo.isFingerprintEnrolled());
                        loginSecurityViewHolder.toggleButton.setChecked(fingerPrintEnabled);

                        // Registers a callback through a static method of the dialog fragment.
                        // When it fires, it unchecks this row's switch, and the isPressed check
                        // below keeps that change from reaching the fingerprint listener.
                        FingerprintAuthenticationDialogFragment.SetFingerprintEnrolledCancelClicklistner(new FingerprintAuthenticationDialogFragment.FingerprintEnrolledCancelClicklistner() {
                            @Override
                            public void FPEnrolledCancelled() {
                                loginSecurityViewHolder.toggleButton.setChecked(false);
                            }
                        });

                        loginSecurityViewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // only react to user taps, not to programmatic setChecked calls
                                if (buttonView.isPressed()) {
                                    // The context must implement
                                    // FingerprintSettingsChangeListener, or this cast throws
                                    // ClassCastException. The null check only guards a null
                                    // context.
                                    FingerprintSettingsChangeListener mFingerprintSettingsChangeListener = (FingerprintSettingsChangeListener) mContext;
                                    if (mFingerprintSettingsChangeListener != null) {
                                        mFingerprintSettingsChangeListener.onFingerprintSettingChange(isChecked);
                                    }
                                }
                            }
                        });
                    } else {
                        // Hiding both the content and the separator collapses the row when
                        // fingerprint login can't be offered.
                        loginSecurityViewHolder.mainContent.setVisibility(View.GONE);
                        loginSecurityViewHolder.seprator.setVisibility(View.GONE);
                    }
                }

        }
    }

    /**
     * Shows a dialog that can't be cancelled, with one button that dismisses it. The message set
     * on the created dialog replaces the builder's, so the alert_password_parent text is what
     * appears.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
        builder.setMessage(mContext.getString(R.string.negative_wallet_balance_desc))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.child_walk_through_got_it), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setMessage(mContext.getResources().getString(R.string.alert_password_parent));
        alert.show();
    }

    /**
     * Stores the context and the list. The listener is supplied separately through setListener.
     */
    public SettingsListAdapter(Context context,
                               ArrayList<SettingType> settingItems) {
        mContext = context;
        mALDataSet = settingItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type. onCreateViewHolder and onBindViewHolder both use it as a
        // SettingsListAdapterType ordinal.
        return mALDataSet.get(position).getType();
    }

    public void setListener(SettingsListener clickInterface) {
        mSettingsListener = clickInterface;
    }

    @Override
    public int getItemCount() {
        return mALDataSet.size();
    }

    /**
     * Shared by legal, data-sharing, tutorial and sub-tutorial rows. The field named logout holds
     * the row's title text, and click listeners go on linear at each bind.
     */
    public class LegalViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linear;

        public TextView logout;
        public ImageView rightArrow;

        public LegalViewHolder(View v) {
            super(v);
            linear = v.findViewById(R.id.logout_content);
            logout = v.findViewById(androidx.media.R.id.title);
            rightArrow = v.findViewById(R.id.right_arrow);
        }
    }

    /**
     * Listens on the whole item view from construction, so every bind reuses the same handler. It
     * is the only handler here that checks mSettingsListener for null.
     */
    public class LogoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView logout;
        public ImageView rightArrow;

        public LogoutViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            logout = v.findViewById(androidx.media.R.id.title);
            rightArrow = v.findViewById(R.id.right_arrow);
        }

        @Override
        public void onClick(View v) {
            if (mSettingsListener != null) {
                mSettingsListener.onLogoutClick();
            }
        }
    }

    /**
     * Holds the views of the login and security row. The switch state and its listeners are set in
     * onBindViewHolder.
     */
    public static class LoginSecurityViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView secondaryTitle;
        public TextView description;
        public ImageView rightArrow;
        public SwitchCompat toggleButton;
        public LinearLayout mainContent;
        public View tmp_blank;
        private View seprator;

        public LoginSecurityViewHolder(View v) {
            super(v);
            mainContent = v.findViewById(R.id.main_content);
            title = v.findViewById(androidx.media.R.id.title);
            secondaryTitle = v.findViewById(R.id.secondarytitle);
            description = v.findViewById(R.id.description);
            rightArrow = v.findViewById(R.id.right_arrow);
            toggleButton = v.findViewById(R.id.togglebtn);
            tmp_blank = v.findViewById(R.id.tmp_blank);
            seprator = v.findViewById(R.id.view4);
        }
    }

    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public VersionViewHolder(View v) {
            super(v);
            title = v.findViewById(androidx.media.R.id.title);
        }
    }

    /**
     * Used for header, disabled and fallback rows. The three package-private fields stay null
     * until the disabled add-kid branch captures the original title style and icon margin. Bind
     * uses that null to tell whether there is anything to restore.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView imageView;
        ColorStateList defaultTitleColors;
        Typeface defaultTitleTypeface;
        Integer defaultImageLeftMargin;

        public HeaderViewHolder(View v) {
            super(v);
            title = v.findViewById(androidx.media.R.id.title);
            imageView = v.findViewById(R.id.left_image);
        }
    }

    public static class BlankHeaderViewHolder extends RecyclerView.ViewHolder {

        public BlankHeaderViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Non-static, which lets onClick reach mSettingsListener. The whole primary layout is the
     * click target, and mAction, set on every bind, decides which listener method a tap calls.
     */
    public class PrimaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout layout;
        public TextView title;
        TextView kidStatus;
        TextView resendInvite;
        ImageView leftImage;
        ImageView rightArrow;
        ImageView kidEmailStatus;
        ImageView infoIndicator;
        public Button rightButton;
        ProfileAvatarView avatarView;
        SettingsListAdapterSecondaryType mAction;

        public SettingsListAdapterSecondaryType getAction() {
            return mAction;
        }

        void setAction(SettingsListAdapterSecondaryType action) {
            this.mAction = action;
        }

        PrimaryViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.primary_content);
            title = v.findViewById(androidx.media.R.id.title);
            kidStatus = v.findViewById(R.id.kid_status);
            resendInvite = v.findViewById(R.id.resend_invite);
            leftImage = v.findViewById(R.id.left_image);
            rightArrow = v.findViewById(R.id.right_arrow);
            kidEmailStatus = v.findViewById(R.id.kid_pending_img);
            infoIndicator = v.findViewById(R.id.info_indicator);
            rightButton = v.findViewById(R.id.right_button_kid);
            avatarView = v.findViewById(R.id.profile_avatar);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // mAction is set on every bind before the row can be tapped. Actions without a case do
            // nothing, and rows whose layout bind disabled never reach this handler.
            switch (mAction) {
                case PROFILE:
                    mSettingsListener.manageProfile();
                    break;
                case KID:
                    // The tag was set to the child's data in the KID branch of bind.
                    mSettingsListener.manageKid((String)v.getTag());
                    break;
                case LINKEDACCOUNTS:
                    mSettingsListener.linkedBankAccounts();
                    break;
                case LOGINSECUIRTY:
                    mSettingsListener.loginAndSecurity();
                    break;
                case NOTIFICATIONS:
                    mSettingsListener.notifications();
                    break;
                case HELP:
                    mSettingsListener.help();
                    break;
                default:
                    break;
            }
        }

    }
}
