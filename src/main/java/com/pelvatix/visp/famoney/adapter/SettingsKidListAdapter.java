/*
 * Drives the settings screen's RecyclerView for both parent and kid sessions. Each SettingType
 * carries a row type, which getItemViewType returns as an index into SettingsKidListAdapterType to
 * pick a layout and holder, and a secondary type, which onBindViewHolder uses to choose texts,
 * toggles and click handling. User actions leave through two callbacks: SettingsKidListener for
 * events the host handles, such as spend limit, blocked categories, card lock and account
 * deletion, and SettingsChangeListener, via setSettingsValue, for maps keyed by SettingsParams
 * plus an offline flag. Legal, tutorial, help and login rows open fragments directly on the
 * hosting LandingActivity. The owner supplies shared state through setters, and the setters that
 * change displayed rows call notifyDataSetChanged.
 */
package com.pelvatix.visp.famoney.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.interfaces.SettingsKidListener;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.CardStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterSecondaryType;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterType;
import com.pelvatix.visp.famoney.model.SettingsParams;
import com.pelvatix.visp.famoney.model.TutorialTypes;
import com.pelvatix.visp.famoney.ui.TutorialBottomSheetFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment;
import com.pelvatix.visp.famoney.ui.settings.SatePrivacyRightsFragment;
import com.pelvatix.visp.famoney.ui.settings.SettingsLegalAgreementFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * Keeps no per-row state beyond the SettingType objects in mALDataSet. Holders are recycled across
 * rows of the same view type, so all visual state is reapplied in onBindViewHolder. Any property a
 * branch changes must be reset by that branch or at the top of its case, or it carries over to the
 * next row bound into the holder.
 */
public class SettingsKidListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives taps the host must act on: replacement card, PIN change, spend limit, blocked
     * categories, card lock, profile update and delete account. Several handlers call it without a
     * null check, so it must be set through setListener before those rows can be tapped.
     */
    private SettingsKidListener mSettingsKidListener;
    /**
     * Looked up from the hosting activity at click time in the kid legal, kid notification and
     * help handlers, then hidden before the next fragment is shown. It is not read anywhere else
     * in this adapter.
     */
    private BottomNavigationView mBottomNavigationView;
    /**
     * Backing rows. getItemCount and getItemViewType read the list directly, so it must be
     * non-null before the RecyclerView lays out. The list is held by reference, and resetListData
     * edits the entries at positions 1 to 3 in place.
     */
    private ArrayList<SettingType> mALDataSet;
    /**
     * Used for resources, dialogs and fragment transactions. Many handlers cast it to
     * LandingActivity, so those rows work only when the adapter is created with that activity as
     * its context.
     */
    private Context mContext;
    /**
     * Set only by the three-argument constructor. With the other two constructors it stays null,
     * and setSettingsValue then drops every change it is given.
     */
    private SettingsChangeListener mSettingsChangeListener;
    /**
     * Static, so every adapter object shares one instance and the latest setNetworkErrorListener
     * call wins. The offline paths of the blocked-category, spend-limit and kid legal rows call
     * showError on it with no null check.
     */
    private static NetworkError networkError;
    /**
     * String forms of the spend limits. They are compared with SettingType.getData() to decide
     * which limit row shows the checkmark, and resetListData writes one of them into the three
     * limit rows.
     */
    private final String THOUSAND = "1000";
    private final String FIVEHUNDRED = "500";
    private final String ONEHUNDRED = "100";
    /**
     * Zero is the no-limit value. Its row sends CARD_LIMIT 0, and updateSpendingLimit maps any
     * amount other than 500, 100 or 1000 back to this string.
     */
    private final String NOLIMIT = "0";
    /**
     * Sentinel for SettingType.getIntData(). A row still holding -1 is handled specially: an
     * offline spend-limit tap shows the network error, a deactivated kid's spend-limit row is
     * blocked, and the card header skips its not-available fallback.
     */
    private final static int DEFAULT_INT_VALUE = -1;
    /**
     * The child whose settings are shown. It is passed to analytics and matched, ignoring case,
     * against AccountInfo child profile ids to resolve the lock status. Click handlers read the
     * field when tapped, so a later setChildProfileId also affects rows that are already bound.
     */
    private String mChildProfileId = null;
    /**
     * Origin label sent with the spend-limit and notification analytics events. It defaults to
     * "Settings" until setActionTakenFrom changes it.
     */
    private String mActionFrom = "Settings";
    /**
     * Account snapshot set by setAccountData. Only the LOCKCARD branch reads it, in a parent
     * session, to find the card locker value of the child matching mChildProfileId. A null
     * snapshot leaves that value empty.
     */
    private AccountInfo accountInfo;
    /**
     * Progress dialog for the server logout call. A new one is created on each logout tap and
     * dismissed from both callback paths.
     */
    private Dialog mDialog;
    private boolean isCardLocked = false;

    /**
     * Shows an error when a settings item needs the network and none is available
     */
    public interface NetworkError {
        void showError();
    }

    /**
     * Binds the row title and the version text, which the VERSION branch takes from the
     * SettingType description.
     */
    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView txtVersionNumber;

        public VersionViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_version);
            txtVersionNumber = view.findViewById(R.id.txt_version_number);
        }
    }
    /**
     * Shared by HEADER rows, PURCHASELIMIT rows and the fallback text layout. PURCHASELIMIT sets
     * only the title; the HEADER branch also restyles the title and hides seprator for hyperlink
     * headers.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout ll;
        public ImageView imageView;
        public View seprator;

        public HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            imageView = view.findViewById(R.id.left_image);
            seprator = view.findViewById(R.id.seprator);
        }
    }


    /**
     * Holder for the kid overview layout. onBindViewHolder has no KIDOVERVIEW case, so these views
     * keep whatever the layout defines.
     */
    public static class KidOverviewHolder extends RecyclerView.ViewHolder {
        public TextView kid;
        public TextView birthDate;
        public TextView phoneNumber;
        public Button editButton;
        public ImageView kidImage;

        public KidOverviewHolder(View v) {
            super(v);
            kid = v.findViewById(R.id.kid_name);
            birthDate = v.findViewById(R.id.birthday);
            phoneNumber = v.findViewById(R.id.phone_number);
            editButton = v.findViewById(R.id.edit_btn);
            kidImage = v.findViewById(R.id.img_profile);
        }
    }

    /**
     * Spacer row with no views to bind; onBindViewHolder has no BLANK_HEADER case.
     */
    public static class BlankHeaderViewHolder extends RecyclerView.ViewHolder {

        public BlankHeaderViewHolder(View view) {
            super(view);
        }
    }

    public static class CardOverviewHolder extends RecyclerView.ViewHolder {
        public TextView card;
        public TextView cardDescription;
        public ImageView cardImage;
        public ImageView cardThumbImage;

        public CardOverviewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card_type);
            cardImage = v.findViewById(R.id.card_img);
            cardThumbImage = v.findViewById(R.id.card_img_thumb);
            cardDescription = v.findViewById(R.id.card_status_text);

            // Clears the layout's background so the card image shows only what the CARDHEADER
            // branch sets, and hides the thumbnail, which nothing in this adapter makes visible
            // again.
            cardImage.setBackgroundResource(0);
            cardThumbImage.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list reference and rebinds every row. The list is not copied, so later edits by
     * the caller appear on the next bind.
     */
    public void setSettingsData(ArrayList<SettingType> arr) {
        mALDataSet = arr;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh any row. Click handlers read the field when tapped, while the LOCKCARD
     * lookup uses it only on the next bind.
     */
    public void setChildProfileId(String profileId) {
        mChildProfileId = profileId;
    }

    /**
     * Does not rebind; the new label is used by the next analytics event fired from any row,
     * including rows already on screen.
     */
    public void setActionTakenFrom(String actionTakenFrom) {
        mActionFrom = actionTakenFrom;
    }

    /**
     * Leaves the change listener null, so settings changes made through this instance are dropped.
     */
    public SettingsKidListAdapter(Context context, ArrayList<SettingType> Data) {
        mContext = context;
        mALDataSet = Data;
    }

    /**
     * Creates the adapter without data. setSettingsData must run before the RecyclerView asks for
     * the item count, because getItemCount reads the list without a null check.
     */
    public SettingsKidListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The only constructor that wires SettingsChangeListener. setSettingsValue forwards limit,
     * notification and data-sharing changes to that listener.
     */
    public SettingsKidListAdapter(Context context, ArrayList<SettingType> Data, SettingsChangeListener settingsChangeListener) {
        mContext = context;
        mALDataSet = Data;
        mSettingsChangeListener = settingsChangeListener;
    }

    /**
     * Inner class, so it can reach adapter state. It serves both UPDATEPROFILE and KIDHELP rows
     * from the same layout. mAction and its accessors are never read by onBindViewHolder.
     */
    public class UpdateViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView leftImage;
        public Button rightButton;
        public int mAction;
        public ImageView rightArrow;
        public LinearLayout layout;
        public ProfileAvatarView avatarView;

        public int getAction() {
            return mAction;
        }

        public void setAction(int mAction) {
            this.mAction = mAction;
        }

        public UpdateViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.primary_content);
            title = v.findViewById(R.id.title);
            leftImage = v.findViewById(R.id.left_image);
            rightArrow = v.findViewById(R.id.right_arrow);
            rightButton = v.findViewById(R.id.right_button_kid);
            avatarView = v.findViewById(R.id.profile_avatar);
        }

    }

    /**
     * The whole row view is the click target, and it forwards to onDeleteAccountClicked without a
     * null check, so the kid listener must be set before this row can be tapped.
     */
    public class DeleteAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout delete_main_content;
        public TextView title;

        public DeleteAccountViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            title = v.findViewById(R.id.title);
            delete_main_content = v.findViewById(R.id.logout_content);
        }

        @Override
        public void onClick(View v) {
            mSettingsKidListener.onDeleteAccountClicked();
        }
    }

    /**
     * Only the text view receives the logout click, not the whole row.
     */
    public class LogoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView logout_content;
        public ImageView rightArrow;

        public LogoutViewHolder(View v) {
            super(v);
            logout_content = v.findViewById(R.id.logout_content);
            logout_content.setOnClickListener(this);
        }

        /**
         * Local sign-out, in this order: end the feedback SDK session, clear stored user
         * preferences, start the login flow, then finish the hosting LandingActivity. Every logout
         * path ends here, including a failed server call, so the device is signed out whatever the
         * server replies.
         */
        private void processLocalLogout() {
            Apptentive.logout();
            NicoPrefs.clearUserPreferences();
            UiHelper.launchLoginFlow();
            ((LandingActivity) mContext).finish();
        }

        @Override
        public void onClick(View v) {
            // Stops the live messaging connection first, on every logout path, before any local or
            // server sign-out begins.
            WebSocketMessagingService.getInstance().stop();
            // With no stored SSO token there is nothing to send to the server, so only the local
            // sign-out runs.
            if (TextUtils.isEmpty(NicoPrefs.getSSOAccessToken())) {
                processLocalLogout();
            } else {
                try {
                    // A new Dialog is created on each tap and shown as progress while the server
                    // logout is in flight.
                    mDialog = new Dialog(mContext);
                    Commons.showProgressDialog(mDialog);
                    // The stored token is URL-decoded as UTF-8 before it is sent; for example a
                    // stored "a%2Bb" goes out as "a+b". Both callbacks sign out locally first and
                    // then dismiss the progress dialog.
                    RestClient.famMoneyWebService().logout(URLDecoder.decode(NicoPrefs.getSSOAccessToken(), "utf-8")).enqueue(new ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            processLocalLogout();
                            mDialog.dismiss();
                        }

                        @Override
                        public void onFailure(NMError error) {
                            processLocalLogout();
                            mDialog.dismiss();
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    // If decoding fails, only the local sign-out runs and the server call is
                    // skipped.
                    processLocalLogout();
                }
            }
        }
    }

    /**
     * Serves every PRIMARY row. mAction is set on each bind, and onClick acts only for replacement
     * card and PIN change. Other secondary types replace or clear the listener on mainContent with
     * their own handlers during binding.
     */
    public class PrimaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView description;
        LinearLayout mainContent;
        ImageView rightArrow;
        TextView secondaryTitle;
        SettingsKidListAdapterSecondaryType mAction;
        SwitchCompat toggleButton;
        View alphaView;
        View tmp_blank;
        LinearLayout llLockCard;
        TextView txtLockCard;

        public SettingsKidListAdapterSecondaryType getAction() {
            return mAction;
        }

        public void setAction(SettingsKidListAdapterSecondaryType mAction) {
            this.mAction = mAction;
        }

        PrimaryViewHolder(View v) {
            super(v);
            mainContent = v.findViewById(R.id.main_content);
            title = v.findViewById(R.id.title);
            secondaryTitle = v.findViewById(R.id.secondarytitle);
            description = v.findViewById(R.id.secondarydescription);
            rightArrow = v.findViewById(R.id.right_arrow);
            toggleButton = v.findViewById(R.id.togglebtn);
            alphaView = v.findViewById(R.id.main_content_alpha);
            tmp_blank = v.findViewById(R.id.tmp_blank);
            llLockCard = v.findViewById(R.id.ll_lock_card);
            txtLockCard = v.findViewById(R.id.txt_lock_card_kid);
            mainContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every other secondary type falls through here with no action, relying on the handler
            // its bind case installed.
            switch (mAction) {
                case REPLACEMENTCARD:
                    mSettingsKidListener.onReplacementCardClick();
                    break;
                case CHANGEPIN:
                    mSettingsKidListener.onChangePinClick();
                    break;
            }
        }
    }

    /**
     * Stores the account info for the LOCKCARD lookup without rebinding. The new info appears on
     * the next bind or data change.
     */
    public void setAccountData(AccountInfo spendingData) {
        this.accountInfo = spendingData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the ordinal that getItemViewType returned, so each SettingType.getType()
        // must be a valid index into SettingsKidListAdapterType.values(). Any other value throws
        // ArrayIndexOutOfBoundsException.
        SettingsKidListAdapterType mType = SettingsKidListAdapterType.values()[viewType];
        switch (mType) {
            case PRIMARY:
                v = inflater.inflate(R.layout.settings_main_type, parent, false);
                viewHolder = new PrimaryViewHolder(v);
                break;
            case HEADER:
                v = inflater.inflate(R.layout.notification_history_type, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case CARDHEADER:
                v = inflater.inflate(R.layout.settings_card_header, parent, false);
                viewHolder = new CardOverviewHolder(v);
                break;
            case KIDOVERVIEW:
                v = inflater.inflate(R.layout.settings_kid_header, parent, false);
                viewHolder = new KidOverviewHolder(v);
                break;
            case DELETEACCOUNT:
                v = inflater.inflate(R.layout.settings_logout_type, parent, false);
                viewHolder = new DeleteAccountViewHolder(v);
                break;
            // UPDATEPROFILE and KIDHELP inflate the same layout into the same holder; they differ
            // only in how they are bound.
            case UPDATEPROFILE:
                v = inflater.inflate(R.layout.settings_primary_type, parent, false);
                viewHolder = new UpdateViewHolder(v);
                break;
            case KIDHELP:
                v = inflater.inflate(R.layout.settings_primary_type, parent, false);
                viewHolder = new UpdateViewHolder(v);
                break;
            case LOGOUT:
                v = inflater.inflate(R.layout.settings_logout_row_item, parent, false);
                viewHolder = new LogoutViewHolder(v);
                break;
            // Purchase-limit rows reuse HeaderViewHolder with their own layout, and binding sets
            // only the title.
            case PURCHASELIMIT:
                v = inflater.inflate(R.layout.settings_purchase_limit, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case BLANK_HEADER:
                v = inflater.inflate(R.layout.blank_header, parent, false);
                viewHolder = new BlankHeaderViewHolder(v);
                break;
            case VERSION:
                v = inflater.inflate(R.layout.settings_row_version, parent, false);
                viewHolder = new VersionViewHolder(v);
                break;
            // Any type not listed falls back to a plain text layout with HeaderViewHolder.
            // onBindViewHolder has no case for these rows, so they show the inflated text.
            default:
                v = inflater.inflate(R.layout.text_view, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reads the type from the holder, which matches getItemViewType for the same position.
        SettingsKidListAdapterType mType = SettingsKidListAdapterType.values()[holder.getItemViewType()];
        // Captured once per bind. The LOCKCARD toggle listener closes over it, so the role used
        // there for analytics is the one at bind time.
        boolean isParent = NicoPrefs.isLoggedAsParent();
        switch (mType) {
            case PRIMARY:
                final PrimaryViewHolder primaryViewHolder = (PrimaryViewHolder) holder;
                final SettingType mSettingtype = mALDataSet.get(position);
                primaryViewHolder.title.setText(mSettingtype.getTitle());
                // getSecondaryType() must be a valid ordinal of
                // SettingsKidListAdapterSecondaryType. It selects the branch below and, through
                // setAction, what the holder's own onClick does.
                final SettingsKidListAdapterSecondaryType mSecondaryType = SettingsKidListAdapterSecondaryType.values()[mSettingtype.getSecondaryType()];
                primaryViewHolder.setAction(mSecondaryType);
                // Reinstalls the holder as the default listener, because an earlier bind of this
                // recycled holder may have replaced it with a lambda or cleared it.
                primaryViewHolder.mainContent.setOnClickListener(primaryViewHolder);
                // Resets the overlay, the lock notice and the toggle's enabled state left by a
                // previous row. The branches below turn them back on only where they apply.
                primaryViewHolder.alphaView.setVisibility(View.GONE);
                primaryViewHolder.llLockCard.setVisibility(View.GONE);
                primaryViewHolder.toggleButton.setEnabled(true);
                // Deactivated users get a visible overlay over the lock, PIN and replacement-card
                // rows, and over spend limit only in a kid session. Passing null to
                // setOnClickListener still marks a view clickable in Android, so the overlay
                // absorbs taps meant for the row beneath.
                if (Commons.isUserDeactivated()) {
                    switch (mSecondaryType) {
                        case SPENDLIMIT:
                            if (!NicoPrefs.isLoggedAsParent()) {
                                primaryViewHolder.alphaView.setVisibility(View.VISIBLE);
                                primaryViewHolder.alphaView.setOnClickListener(null);
                            }

                            break;
                        case LOCKCARD:
                        case CHANGEPIN:
                        case REPLACEMENTCARD:
                            primaryViewHolder.alphaView.setVisibility(View.VISIBLE);
                            primaryViewHolder.alphaView.setOnClickListener(null);
                            break;
                    }
                } else {
                    primaryViewHolder.alphaView.setVisibility(View.GONE);
                }

                switch (mSecondaryType) {
                    case REPLACEMENTCARD:
                        primaryViewHolder.secondaryTitle.setText(R.string.order_replace);
                        // setTextAppearance(Context, int) is the form used before API 23; from API
                        // 23 on, the single-argument form is used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            primaryViewHolder.secondaryTitle.setTextAppearance(mContext, R.style.text_style_small);
                        } else {
                            primaryViewHolder.secondaryTitle.setTextAppearance(R.style.text_style_small);
                        }
                        primaryViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.VISIBLE);
                        break;

                    // Limit option rows show a checkmark only when the row's data equals the
                    // option's string. For example, after updateSpendingLimit with 500 all three
                    // rows hold "500", so this row shows the green mark and the 100 and no-limit
                    // rows show none. The checkmark view is resized through LayoutParams, which
                    // take raw pixels.
                    case FIVEHUNDREDLIMIT:
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        primaryViewHolder.title.setTypeface(null, Typeface.NORMAL);
                        if (mSettingtype.getData().equals(FIVEHUNDRED)) {
                            primaryViewHolder.rightArrow.setVisibility(View.VISIBLE);
                            primaryViewHolder.rightArrow.getLayoutParams().height = 70;
                            primaryViewHolder.rightArrow.getLayoutParams().width = 70;
                            primaryViewHolder.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green);
                        }
                        // For deactivated users a tap does nothing and the mark turns neutral; the
                        // image is swapped even when the mark is hidden.
                        if (Commons.isUserDeactivated()) {
                            primaryViewHolder.mainContent.setOnClickListener(null);
                            primaryViewHolder.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_neutral_3);

                        } else {
                            // Analytics is recorded on every tap, but a change is sent only when
                            // this option is not already marked, so tapping the selected limit
                            // sends nothing. When offline the change is still passed on, with
                            // isNetworkError set to true.
                            primaryViewHolder.mainContent.setOnClickListener(view -> {
                                AnalyticsHelper.trackSettingsEvent("ParentChangesSpendLimit", mChildProfileId,
                                        AnalyticsHelper.constructSpendLimitEventParamsForSettings(FIVEHUNDRED, mChildProfileId, mActionFrom));
                                HashMap<String, Object> data = new HashMap<>();
                                data.put(SettingsParams.CARD_LIMIT.getValue(), 500);
                                if (primaryViewHolder.rightArrow.getVisibility() != View.VISIBLE) {
                                    setSettingsValue(data, !TeenApplication.isNetworkConnected());
                                }
                            });
                        }
                        break;
                    // Same pattern as the 500 row, but it sends CARD_LIMIT 0 and marks itself when
                    // the data is "0".
                    case NOLIMIT:
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        primaryViewHolder.title.setTypeface(null, Typeface.NORMAL);
                        if (mSettingtype.getData().equals(NOLIMIT)) {
                            primaryViewHolder.rightArrow.setVisibility(View.VISIBLE);
                            primaryViewHolder.rightArrow.getLayoutParams().height = 70;
                            primaryViewHolder.rightArrow.getLayoutParams().width = 70;
                            primaryViewHolder.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green);
                        }
                        if (Commons.isUserDeactivated()) {
                            primaryViewHolder.mainContent.setOnClickListener(null);
                            primaryViewHolder.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_neutral_3);

                        } else {
                            primaryViewHolder.mainContent.setOnClickListener(view -> {
                                AnalyticsHelper.trackSettingsEvent("ParentChangesSpendLimit", mChildProfileId,
                                        AnalyticsHelper.constructSpendLimitEventParamsForSettings(NOLIMIT, mChildProfileId, mActionFrom));
                                HashMap<String, Object> data = new HashMap<>();
                                data.put(SettingsParams.CARD_LIMIT.getValue(), 0);
                                if (primaryViewHolder.rightArrow.getVisibility() != View.VISIBLE) {
                                    setSettingsValue(data, !TeenApplication.isNetworkConnected());
                                }
                            });
                        }
                        break;
                    // Same pattern again; it sends 100 and marks itself when the data is "100".
                    case ONEHUNDREDLIMIT:
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        primaryViewHolder.title.setTypeface(null, Typeface.NORMAL);
                        if (mSettingtype.getData().equals(ONEHUNDRED)) {
                            primaryViewHolder.rightArrow.setVisibility(View.VISIBLE);
                            primaryViewHolder.rightArrow.getLayoutParams().height = 70;
                            primaryViewHolder.rightArrow.getLayoutParams().width = 70;
                            primaryViewHolder.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green);
                        }
                        if (Commons.isUserDeactivated()) {
                            primaryViewHolder.mainContent.setOnClickListener(null);
                            primaryViewHolder.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_neutral_3);

                        } else {
                            primaryViewHolder.mainContent.setOnClickListener(view -> {
                                AnalyticsHelper.trackSettingsEvent("ParentChangesSpendLimit", mChildProfileId,
                                        AnalyticsHelper.constructSpendLimitEventParamsForSettings(ONEHUNDRED, mChildProfileId, mActionFrom));
                                HashMap<String, Object> data = new HashMap<>();
                                data.put(SettingsParams.CARD_LIMIT.getValue(), 100);
                                if (primaryViewHolder.rightArrow.getVisibility() != View.VISIBLE) {
                                    setSettingsValue(data, !TeenApplication.isNetworkConnected());
                                }
                            });
                        }
                        break;
                    // A tap opens blocked categories through the kid listener. When offline with
                    // empty data and no snackbar showing, it shows the network error instead. If a
                    // snackbar is already showing, the tap goes to the listener.
                    case BLOCKEDCATEGORY:
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setText(mSettingtype.getDescription());
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            if (!TeenApplication.isNetworkConnected() && mSettingtype.getData().equals("")
                                    && !UiHelper.isSnackBarShowing()) {
                                networkError.showError();
                            } else {
                                mSettingsKidListener.onBlockedCategoryClick();
                            }
                        });
                        // Only data equal to the literal "Value" enables the row. manageViewState
                        // then decides, with the deactivation flag as forceEnable, so a
                        // deactivated user's row stays enabled. Any other data, including empty,
                        // dims the row to half opacity and disables it.
                        if (mSettingtype != null && mSettingtype.getData().equals("Value")) {
                            primaryViewHolder.mainContent.setAlpha(1.0f);
                            primaryViewHolder.itemView.setEnabled(true);
                            primaryViewHolder.itemView.setClickable(true);
                            manageViewState(mSettingtype, primaryViewHolder, false, Commons.isUserDeactivated());
                        } else {
                            primaryViewHolder.mainContent.setAlpha(0.5f);
                            primaryViewHolder.itemView.setEnabled(false);
                            primaryViewHolder.itemView.setClickable(false);
                        }

                        break;
                    // Spend limit passes the row's current int data to onSpendLimit. The
                    // description is hidden for an inactive card unless the user is deactivated.
                    case SPENDLIMIT:
                        primaryViewHolder.itemView.setClickable(true);
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setText(mSettingtype.getDescription());
                        if (mSettingtype.getCardStatus() == CardStatus.INACTIVE && !Commons.isUserDeactivated()) {
                            primaryViewHolder.description.setVisibility(View.GONE);
                        }
                        // Offline with the -1 sentinel shows the network error, once, while no
                        // snackbar is showing. Every other case forwards the value; for example,
                        // 500 while offline still reaches onSpendLimit(500).
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            if (!TeenApplication.isNetworkConnected() && mSettingtype.getIntData() == DEFAULT_INT_VALUE) {
                                if (!UiHelper.isSnackBarShowing()) {
                                    networkError.showError();
                                }
                            } else {
                                mSettingsKidListener.onSpendLimit(mSettingtype.getIntData());
                            }
                        });

                        // A deactivated kid with no loaded limit gets the blocking overlay and a
                        // disabled row. Everyone else gets an enabled row that manageViewState
                        // then checks with forceEnable set to the deactivation flag: deactivated
                        // users stay enabled, and active users depend on card status.
                        if (mSettingtype.getIntData() == DEFAULT_INT_VALUE && Commons.isUserDeactivated() && !NicoPrefs.isLoggedAsParent()) {
                            primaryViewHolder.alphaView.setVisibility(View.VISIBLE);
                            primaryViewHolder.alphaView.setOnClickListener(null);
                            primaryViewHolder.itemView.setEnabled(false);
                            primaryViewHolder.itemView.setClickable(false);
                        } else {
                            primaryViewHolder.mainContent.setAlpha(1.0f);
                            primaryViewHolder.itemView.setEnabled(true);
                            primaryViewHolder.itemView.setClickable(true);
                            manageViewState(mSettingtype, primaryViewHolder, false, Commons.isUserDeactivated());
                        }
                        break;
                    // Sets only text. Toggle visibility and listeners are left as the layout or an
                    // earlier bind set them.
                    case ANALYTICS:
                        primaryViewHolder.secondaryTitle.setText(R.string.analytics_data);
                        primaryViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        break;
                    case LOCKCARD:
                        // Resolves the card's locker marker. For a parent it comes from the first
                        // child in accountInfo whose profile id matches and who has a card; for a
                        // kid it comes from the row description. It stays empty when nothing
                        // matches.
                        String cstCardStatus = "";
                        if (NicoPrefs.isLoggedAsParent()) {
                            if (accountInfo != null && accountInfo.getChildList() != null) {
                                for (AccountInfo.ChildAccountInfo childAccountInfo : accountInfo.getChildList()) {
                                    if (childAccountInfo.getProfileId() != null && childAccountInfo.getProfileId().equalsIgnoreCase(mChildProfileId)
                                            && childAccountInfo.getCard() != null) {
                                        cstCardStatus = childAccountInfo.getCard().getLocker();
                                        break;
                                    }
                                }
                            }
                        } else {
                            cstCardStatus = mSettingtype.getDescription();
                        }
                        // The row gets the locked treatment when the description is the literal
                        // "parent" or the locker marker equals "cst", ignoring case.
                        if ((mSettingtype.getDescription() != null && mSettingtype.getDescription().equals("parent"))
                                || ("cst".equalsIgnoreCase(cstCardStatus))) {
                            primaryViewHolder.toggleButton.setChecked(true);
                            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
                            // The restricted look (white thumb, grey track, overlay and lock
                            // notice) applies when the logged-in parent profile is active, the
                            // card status is LOCKED, or the one-shot isCardLocked flag is set. The
                            // notice stays hidden for deactivated users, whose overlay was already
                            // applied above.
                            if ((parentProfile != null && parentProfile.isActive()) || (mSettingtype.getCardStatus() == CardStatus.LOCKED || isCardLocked)) {
                                primaryViewHolder.toggleButton.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rb_white)));
                                primaryViewHolder.toggleButton.setTrackTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rb_neutral2)));
                                primaryViewHolder.secondaryTitle.setText(R.string.lock_spend_card);
                                if (!Commons.isUserDeactivated()) {
                                    primaryViewHolder.llLockCard.setVisibility(View.VISIBLE);
                                }
                                // There are three notice texts. For "cst", a parent gets a message
                                // with a tappable phone number and a kid gets a plain message. In
                                // every other case the parent-lock message is shown.
                                if ("cst".equalsIgnoreCase(cstCardStatus)) {
                                    if (NicoPrefs.isLoggedAsParent()) {
                                        // The phone string must occur in the parsed message,
                                        // because indexOf returns -1 otherwise and setSpan would
                                        // then throw. The click, bold and orange spans all cover
                                        // that same range.
                                        String messageClickable = TeenApplication.getAppContext().getResources().getString(R.string.phone);
                                        String message = mContext.getResources().getString(R.string.cst_lock_card_error_secondary_title_parent_login);
                                        Spanned spannedText = UiHelper.fromHtml(message);
                                        SpannableString ss = new SpannableString(spannedText);
                                        ClickableSpan clickableSpanPhone = new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                // Dials only when the string matches the platform
                                                // phone pattern. FLAG_ACTIVITY_NEW_TASK is needed
                                                // because the intent is started from the application
                                                // context rather than from an activity.
                                                if (android.util.Patterns.PHONE.matcher(messageClickable).matches()) {
                                                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + messageClickable));
                                                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    TeenApplication.getAppContext().startActivity(phoneIntent);
                                                }
                                            }
                                        };
                                        ss.setSpan(clickableSpanPhone, spannedText.toString().indexOf(messageClickable), spannedText.toString().indexOf(messageClickable) + messageClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss.setSpan(new StyleSpan(Typeface.BOLD), spannedText.toString().indexOf(messageClickable), spannedText.toString().indexOf(messageClickable) + messageClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rb_orange1)), spannedText.toString().indexOf(messageClickable), spannedText.toString().indexOf(messageClickable) + messageClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        primaryViewHolder.txtLockCard.setText(ss);
                                        // LinkMovementMethod is what lets the ClickableSpan
                                        // receive taps.
                                        primaryViewHolder.txtLockCard.setMovementMethod(LinkMovementMethod.getInstance());
                                    } else {
                                        primaryViewHolder.txtLockCard.setText(UiHelper.fromHtml(mContext.getResources().getString(R.string.cst_lock_card_error_secondary_title_parent)));
                                    }
                                } else {
                                    primaryViewHolder.txtLockCard.setText(UiHelper.fromHtml(mContext.getResources().getString(R.string.parent_lock_card_error)));
                                }
                                // The overlay's null listener still makes it clickable, so it
                                // blocks taps on the toggle beneath.
                                primaryViewHolder.alphaView.setVisibility(View.VISIBLE);
                                primaryViewHolder.alphaView.setOnClickListener(null);
                                // isCardLocked is a one-shot flag. setCardLocked(Boolean) sets it,
                                // and the first LOCKCARD row bound through this path clears it, so
                                // later rebinds depend on the card status alone.
                                isCardLocked = false;
                            } else {
                                primaryViewHolder.secondaryTitle.setText(R.string.lock_spend_card);
                            }
                        } else {
                            primaryViewHolder.secondaryTitle.setText(R.string.lock_spend_card);
                        }
                        primaryViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        // Parses the title as HTML, replacing the plain text set at the top of the
                        // PRIMARY case.
                        primaryViewHolder.title.setText(Html.fromHtml(mSettingtype.getTitle()));
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        // Boolean.valueOf gives true only for "true" in any letter case; null,
                        // empty or any other string gives false. This is the state restored when
                        // an offline toggle is reverted.
                        final Boolean actionMode = Boolean.valueOf(mSettingtype.getData());

                        primaryViewHolder.toggleButton.setVisibility(View.VISIBLE);
                        // A lost or stolen card forces the toggle off and disabled.
                        // getCardStatus() must be non-null at this point. In every other status
                        // the toggle shows the stored state.
                        if (mSettingtype.getCardStatus().equals(CardStatus.DISABLED_LOST_STOLEN)) {
                            primaryViewHolder.toggleButton.setEnabled(false);
                            primaryViewHolder.toggleButton.setChecked(false);
                        } else {
                            primaryViewHolder.toggleButton.setChecked(actionMode);
                        }


                        // Consuming ACTION_MOVE stops the switch from reacting to drags, so only a
                        // tap changes it.
                        primaryViewHolder.toggleButton.setOnTouchListener((view, motionEvent) -> motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE);
                        // isPressed() separates a user tap from setChecked calls made while
                        // binding or reverting. Those calls reach this listener too, and the
                        // listener sends nothing for them.
                        primaryViewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                HashMap<String, Object> data = new HashMap<>();
                                if (isChecked) {
                                    if (!isParent && buttonView.isPressed())
                                        AnalyticsHelper.trackSettingsEvent("KidLocksCard", null);
                                    // Locking by tap: when online, a confirmation dialog opens and
                                    // reports the change itself. When offline, the toggle snaps
                                    // back to the stored state and onCardToggled receives true,
                                    // which in every call from this adapter means there is no
                                    // connection.
                                    if (buttonView.isPressed()) {
                                        data.put(SettingsParams.CARD_LOCK.getValue(), true);
                                        if (TeenApplication.isNetworkConnected()) {
                                            showCardLockInfoDialog(primaryViewHolder, data);
                                        } else {
                                            primaryViewHolder.toggleButton.setChecked(actionMode);
                                            if (mSettingsKidListener != null) {
                                                mSettingsKidListener.onCardToggled(data, true);
                                            }
                                        }
                                    }
                                } else {
                                    // Unlocking by tap is tracked and sent with no confirmation
                                    // when online. When offline it reverts and reports with true,
                                    // the same as locking.
                                    if (buttonView.isPressed()) {
                                        data.put(SettingsParams.CARD_LOCK.getValue(), false);
                                        if (TeenApplication.isNetworkConnected()) {
                                            UiHelper.trackCardLockEvent(mChildProfileId, false, "Settings");
                                            if (mSettingsKidListener != null) {
                                                mSettingsKidListener.onCardToggled(data, false);
                                            }
                                        } else {
                                            primaryViewHolder.toggleButton.setChecked(actionMode);
                                            if (mSettingsKidListener != null) {
                                                mSettingsKidListener.onCardToggled(data, true);
                                            }
                                        }

                                    }
                                }
                            }
                        });

                        // Toggle rows rely on card status alone, since forceEnable is false.
                        // ACTIVE, ACTIVE_WITH_RESTRICTIONS or LOCKED leave the toggle clickable;
                        // any other status dims the row and blocks the toggle.
                        manageViewState(mSettingtype, primaryViewHolder, true, false);

                        // Empty data also dims and disables the row. This runs after
                        // manageViewState, so it overrides an enabled result.
                        if (TextUtils.isEmpty(mSettingtype.getData())) {
                            primaryViewHolder.mainContent.setAlpha(0.5f);
                            primaryViewHolder.itemView.setEnabled(false);
                        }
                        break;
                    // Turning notifications off by tap reverts the switch and asks for
                    // confirmation. Turning them on is sent at once when online; when offline the
                    // switch reverts and the change is reported with the network flag.
                    case PUSHNOTIFICATION:
                        primaryViewHolder.secondaryTitle.setText(R.string.kid_transaction);
                        primaryViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        primaryViewHolder.tmp_blank.setVisibility(View.VISIBLE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        final boolean acMode = mSettingtype.getBoolData();
                        primaryViewHolder.toggleButton.setChecked(acMode);
                        primaryViewHolder.toggleButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
                            }
                        });
                        primaryViewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Analytics runs before any isPressed test, so it is recorded for
                                // every change that reaches this listener.
                                AnalyticsHelper.trackSettingsEvent("ParentChangesNotifications", mChildProfileId,
                                        AnalyticsHelper.constructToggleButtonEventParamsForSettings("notifications", isChecked, mActionFrom));
                                HashMap<String, Object> data = new HashMap<>();
                                data.put(SettingsParams.PUSH_NOTIFICATION.getValue(), isChecked);
                                if (!isChecked && buttonView.isPressed()) {
                                    // Puts the switch back to the stored state before the dialog
                                    // opens, so the visible state does not change while the choice
                                    // is pending.
                                    primaryViewHolder.toggleButton.setChecked(acMode);
                                    showDisableNotificationsDialog(data, primaryViewHolder, acMode);

                                } else {
                                    if (TeenApplication.isNetworkConnected()) {
                                        if (buttonView.isPressed()) {
                                            setSettingsValue(data, false);
                                        }
                                    } else {
                                        if (buttonView.isPressed()) {
                                            // Detaching the listener around the revert keeps the
                                            // programmatic setChecked from re-entering this
                                            // handler. The same listener object is then
                                            // reattached.
                                            buttonView.setOnCheckedChangeListener(null);
                                            primaryViewHolder.toggleButton.setChecked(acMode);
                                            buttonView.setOnCheckedChangeListener(this);
                                            setSettingsValue(data, true);
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    // Legal document rows share one pattern. The top margin is removed, which
                    // requires ConstraintLayout params. A tap replaces main_layout with
                    // SettingsLegalAgreementFragment, whose "origin" argument names the document.
                    // The transaction is added to the back stack under the fragment's simple class
                    // name, so Back returns to settings.
                    case BANKCORP: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.key_bankcorp));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same as the bankcorp row, with the R.string.key_card origin.
                    case CARDHOLDER: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.key_card));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same pattern, with the R.string.electronic_key origin.
                    case ELECTRONIC: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.electronic_key));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same pattern, but the origin is the literal "terms" rather than a string
                    // resource.
                    case TERMS: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", "terms");
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same pattern, with the R.string.privacy_key origin.
                    case PRIVACY: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.privacy_key));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same flow as PUSHNOTIFICATION, but with the kid analytics event and without
                    // showing the spacer view.
                    case PUSHNOTIFICATIONKID:
                        primaryViewHolder.secondaryTitle.setText(R.string.kid_profile_transaction);
                        primaryViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        final boolean notificationMode = mSettingtype.getBoolData();
                        primaryViewHolder.toggleButton.setChecked(notificationMode);
                        primaryViewHolder.toggleButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
                            }
                        });
                        primaryViewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                AnalyticsHelper.trackSettingsEvent("KidChangesNotifications",
                                        AnalyticsHelper.constructToggleButtonEventParamsForSettings("notifications", isChecked));
                                HashMap<String, Object> data = new HashMap<>();
                                data.put(SettingsParams.PUSH_NOTIFICATION.getValue(), isChecked);
                                if (!isChecked && buttonView.isPressed()) {
                                    primaryViewHolder.toggleButton.setChecked(notificationMode);
                                    showDisableNotificationsDialog(data, primaryViewHolder, notificationMode);

                                } else {
                                    if (TeenApplication.isNetworkConnected()) {
                                        if (buttonView.isPressed()) {
                                            setSettingsValue(data, false);
                                        }
                                    } else {
                                        if (buttonView.isPressed()) {
                                            buttonView.setOnCheckedChangeListener(null);
                                            primaryViewHolder.toggleButton.setChecked(notificationMode);
                                            buttonView.setOnCheckedChangeListener(this);
                                            setSettingsValue(data, true);
                                        }
                                    }
                                }
                            }
                        });
                        break;

                    // Data sharing sends the new value directly, with no confirmation. Deactivated
                    // users get a disabled switch. When offline, the switch reverts and the change
                    // is still reported with the network flag.
                    case DATA_SHARING:
                        primaryViewHolder.secondaryTitle.setText(R.string.opt_in_settings_description);
                        primaryViewHolder.secondaryTitle.setVisibility(View.VISIBLE);
                        primaryViewHolder.tmp_blank.setVisibility(View.VISIBLE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.rightArrow.setVisibility(View.GONE);
                        final boolean dataSharingMode = mSettingtype.getBoolData();
                        primaryViewHolder.toggleButton.setChecked(dataSharingMode);
                        if (Commons.isUserDeactivated()) {
                            primaryViewHolder.toggleButton.setEnabled(false);
                        }
                        primaryViewHolder.toggleButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
                            }
                        });
                        primaryViewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                HashMap<String, Object> data = new HashMap<>();
                                data.put(SettingsParams.DATA_SHARING.getValue(), isChecked);
                                if (TeenApplication.isNetworkConnected()) {
                                    if (buttonView.isPressed()) {
                                        setSettingsValue(data, false);
                                    }
                                } else {
                                    if (buttonView.isPressed()) {
                                        primaryViewHolder.toggleButton.setChecked(dataSharingMode);
                                        setSettingsValue(data, true);
                                    }
                                }
                            }
                        });
                        break;

                    // Chooses the tutorial type by comparing the row title with localized string
                    // resources and stores it as mainContent's tag, which the click handler reads.
                    // A title that matches none leaves the tag from an earlier bind of this
                    // holder, or null.
                    case SUBTUTORIAL: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        if (mContext.getString(R.string.tut_see_all_title).equals(mSettingtype.getTitle())) {
                            primaryViewHolder.mainContent.setTag(TutorialTypes.ALL_TUTORIALS);
                        } else if (mContext.getString(R.string.tut_activity_title).equals(mSettingtype.getTitle())) {
                            primaryViewHolder.mainContent.setTag(TutorialTypes.ACTIVITY);
                        } else if (mContext.getString(R.string.tut_transfer_title).equals(mSettingtype.getTitle())) {
                            primaryViewHolder.mainContent.setTag(TutorialTypes.TRANSFERS);
                        } else if (mContext.getString(R.string.tut_jobs_title).equals(mSettingtype.getTitle())) {
                            primaryViewHolder.mainContent.setTag(TutorialTypes.JOBS);
                        } else if (mContext.getString(R.string.tut_spending_title).equals(mSettingtype.getTitle())) {
                            primaryViewHolder.mainContent.setTag(TutorialTypes.SPENDING);
                        } else if (mContext.getString(R.string.tut_settings_title).equals(mSettingtype.getTitle())) {
                            primaryViewHolder.mainContent.setTag(TutorialTypes.SETTINGS);
                        }
                        // Shows the tutorial bottom sheet on the activity's fragment manager. The
                        // cast requires the tag to be a TutorialTypes value or null.
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            TutorialBottomSheetFragment tutorialBottomSheetFragment = TutorialBottomSheetFragment.newInstance((TutorialTypes) view.getTag());
                            tutorialBottomSheetFragment.show(((LandingActivity) mContext).getSupportFragmentManager(), tutorialBottomSheetFragment.getClass().getSimpleName());
                        });
                    }
                    break;

                    // Opens the tutorial list in ParentOtherSettingsFragment; the origin argument
                    // selects which list.
                    case TUTORIALS: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            AnalyticsHelper.trackSettingsEvent("KidSettingsTutorialsView", null);
                            ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.setting_tutorial_title));
                            parentOtherSettingsFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, parentOtherSettingsFragment,
                                    parentOtherSettingsFragment.getClass().getSimpleName()).addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Needs a connection. When online it hides bottom navigation, tracks the tap
                    // and opens the legal list. When offline it shows the shared network error.
                    case LEGALKID:
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            if (TeenApplication.isNetworkConnected()) {
                                mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                                mBottomNavigationView.setVisibility(View.GONE);
                                AnalyticsHelper.trackSettingsEvent("KidClicksOnLegal", null);
                                ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("origin", mContext.getResources().getString(R.string.setting_legal));
                                parentOtherSettingsFragment.setArguments(bundle);
                                ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, parentOtherSettingsFragment,
                                        parentOtherSettingsFragment.getClass().getSimpleName()).addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
                            } else {
                                networkError.showError();
                            }
                        });
                        break;

                    // Same legal-document pattern, with the free trial terms origin.
                    case FREE_TRIAL_OFFER_TERMS: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.free_trial_terms));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same pattern, with the auto renewal terms origin.
                    case AUTO_RENEWAL_TERMS: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.auto_renewal_terms));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;
                    // Same pattern, with the short form disclosures origin.
                    case SHORT_FORM_DISCLOSURE: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.short_form_disclosures));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;
                    // Same pattern, with the long form disclosures origin.
                    case LONG_FORM_DISCLOSURE: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.long_form_disclosures));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same pattern, with the open source licenses origin.
                    case OPEN_SOURCE_LICENSES: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SettingsLegalAgreementFragment settingsLegalAgreementFragment = new SettingsLegalAgreementFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.open_source_licenses));
                            settingsLegalAgreementFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, settingsLegalAgreementFragment,
                                    settingsLegalAgreementFragment.getClass().getSimpleName()).addToBackStack(settingsLegalAgreementFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Same margin change, but a tap opens SatePrivacyRightsFragment with no
                    // arguments.
                    case STATE_PRIVACY_RIGHTS: {
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryViewHolder.mainContent.getLayoutParams();
                        params.topMargin = 0;
                        primaryViewHolder.mainContent.setLayoutParams(params);
                        primaryViewHolder.mainContent.setOnClickListener(view -> {
                            SatePrivacyRightsFragment satePrivacyRightsFragment = new SatePrivacyRightsFragment();
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, satePrivacyRightsFragment,
                                    satePrivacyRightsFragment.getClass().getSimpleName()).addToBackStack(satePrivacyRightsFragment.getClass().getSimpleName()).commit();
                        });
                    }
                    break;

                    // Any other secondary type shows only its title.
                    default:
                        primaryViewHolder.toggleButton.setVisibility(View.GONE);
                        primaryViewHolder.secondaryTitle.setVisibility(View.GONE);
                        primaryViewHolder.description.setVisibility(View.GONE);
                        break;
                }
                break;

            case HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                SettingType data = mALDataSet.get(position);
                // Header styling is chosen by comparing getValue() of the secondary type. Thin
                // headers set text only; normal-font headers also reset the typeface to normal.
                SettingsKidListAdapterSecondaryType sType = SettingsKidListAdapterSecondaryType.values()[data.getSecondaryType()];
                if (sType.getValue() == SettingsKidListAdapterSecondaryType.THINHEADER.getValue()) {
                    headerViewHolder.title.setText(data.getTitle());
                } else if (sType.getValue() == SettingsKidListAdapterSecondaryType.NORMALFONTHEADER.getValue()) {
                    headerViewHolder.title.setText(data.getTitle());
                    headerViewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else if (sType.getValue() == SettingsKidListAdapterSecondaryType.HYPERLINKHEADER.getValue()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        headerViewHolder.title.setTextAppearance(mContext, R.style.text_style_body);
                    } else {
                        headerViewHolder.title.setTextAppearance(R.style.text_style_body);
                    }
                    headerViewHolder.title.setText(Html.fromHtml(data.getTitle()));
                    headerViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                    headerViewHolder.title.setLinkTextColor(TeenApplication.getAppContext().getResources().getColor(R.color.rb_black));
                    headerViewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    headerViewHolder.title.setPadding(0, 0, 0, 0);
                    headerViewHolder.seprator.setVisibility(View.GONE);

                } else {
                    headerViewHolder.title.setText(data.getTitle());
                }
            }
            break;

            case CARDHEADER: {
                CardOverviewHolder cardHolder = (CardOverviewHolder) holder;
                SettingType data = mALDataSet.get(position);
                if (NicoPrefs.isLoggedAsParent()) {
                    // In a parent session the title gains the card suffix string. A title of 25 or
                    // more characters keeps its first 25 and gains "..." before the suffix, so 30
                    // characters become 25, then "...", then the suffix. Only this truncated form
                    // is parsed as HTML.
                    if (data.getTitle().length() >= 25) {
                        cardHolder.card.setText(Html.fromHtml(data.getTitle().substring(0, 25) + "..." + mContext.getString(R.string.s_card)));
                    } else {
                        cardHolder.card.setText(data.getTitle() + mContext.getString(R.string.s_card));
                    }
                } else {
                    cardHolder.card.setText(data.getTitle());
                }

                // Taken together, the condition holds when data and its description are non-null
                // and the description differs from the card-not-available message. It selects the
                // normal card display.
                if (data != null && data.getDescription() != null && (data == null || data.getDescription() == null || !data.getDescription().equals(mContext.getString(R.string.msg_card_not_available)))) {
                    // Deactivated users get the deactivated card art as the image, while leftImage
                    // below can still set the background.
                    if (Commons.isUserDeactivated()) {
                        cardHolder.cardImage.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_89);
                    }
                    if (!TextUtils.isEmpty(data.getDescription())) {
                        cardHolder.cardDescription.setText(Html.fromHtml(data.getDescription()));
                        // The phone link is added only in parent sessions, and only when the
                        // parsed description contains the phone string.
                        if (isParent) {
                            final String messageClickable = TeenApplication.getAppContext().getResources().getString(R.string.phone);
                            // The contains() check guarantees that indexOf below is not -1. The
                            // SpannableString is built from the HTML-parsed description, so the
                            // offsets are taken from that same parsed text, and this text
                            // replaces the text set just above.
                            if (data.getDescription() != null && Html.fromHtml(data.getDescription()).toString().contains(messageClickable)) {
                                ClickableSpan clickableSpanPhone = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        if (android.util.Patterns.PHONE.matcher(messageClickable).matches()) {
                                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + messageClickable));
                                            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            TeenApplication.getAppContext().startActivity(phoneIntent);
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(final TextPaint textPaint) {
                                        textPaint.setColor(TeenApplication.getAppContext().getResources().getColor(R.color.rb_neutral2));
                                        textPaint.setUnderlineText(true);
                                    }
                                };
                                SpannableString ss = new SpannableString(Html.fromHtml(data.getDescription()));
                                ss.setSpan(clickableSpanPhone, ss.toString().indexOf(messageClickable), ss.toString().indexOf(messageClickable) + messageClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                cardHolder.cardDescription.setText(ss);
                                cardHolder.cardDescription.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                    // Zero means no image resource, so no background is set.
                    if (data.getLeftImage() != 0) {
                        cardHolder.cardImage.setBackgroundResource(data.getLeftImage());
                    }
                } else {
                    // Fallback path: shows the description if there is one. Otherwise, when the
                    // int data is anything but -1, it shows the not-available message with
                    // disabled card art. With -1 and no description, nothing is changed.
                    if (!TextUtils.isEmpty(data.getDescription())) {
                        cardHolder.cardDescription.setText(Html.fromHtml(data.getDescription()));
                    } else if (data.getIntData() != DEFAULT_INT_VALUE) {
                        cardHolder.cardDescription.setText(Html.fromHtml(mContext.getString(R.string.msg_card_not_available)));
                        cardHolder.cardImage.setImageResource(R.drawable.ic_rb_accounts_card_disabled_89);
                    }

                }
            }
            break;

            case PURCHASELIMIT:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                SettingType data = mALDataSet.get(position);
                headerViewHolder.title.setText(data.getTitle());
                break;

            case LOGOUT:
                LogoutViewHolder logoutViewHolder = (LogoutViewHolder) holder;
                SettingType logoutData = mALDataSet.get(position);
                logoutViewHolder.logout_content.setText(logoutData.getTitle());
                break;

            case DELETEACCOUNT:
                DeleteAccountViewHolder deleteAccountViewHolder = (DeleteAccountViewHolder) holder;
                SettingType delete_data = mALDataSet.get(position);
                deleteAccountViewHolder.title.setText(delete_data.getTitle());
                if (Commons.isUserDeactivated()) {
                    // Reads a fractional alpha from a dimension resource through TypedValue, with
                    // references resolved.
                    TypedValue alphaValue = new TypedValue();
                    mContext.getResources().getValue(R.dimen.alpha_no_deactivated, alphaValue, true);
                    deleteAccountViewHolder.delete_main_content.setAlpha(alphaValue.getFloat());
                    // A null listener still makes the content clickable in Android, so taps inside
                    // it are consumed instead of reaching the row's own delete handler.
                    deleteAccountViewHolder.delete_main_content.setOnClickListener(null);
                    deleteAccountViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.rb_neutral3));

                }
                break;

            case UPDATEPROFILE:
                UpdateViewHolder updateViewHolder = (UpdateViewHolder) holder;
                SettingType updateData = mALDataSet.get(position);
                updateViewHolder.title.setText(updateData.getTitle());
                updateViewHolder.leftImage.setImageResource(updateData.getLeftImage());
                updateViewHolder.rightButton.setVisibility(View.GONE);
                // Parents see the avatar of the child whose id is in the row data, resolved from
                // the parent profile. Kids see the left image; their avatar is still initialized
                // but kept invisible.
                if (isParent) {
                    ParentProfile parentProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), updateData.getData());
                    updateViewHolder.avatarView.profile = parentProfile;
                    updateViewHolder.avatarView.applyStroke = true;
                    updateViewHolder.avatarView.initView();
                    updateViewHolder.avatarView.setVisibility(View.VISIBLE);
                    updateViewHolder.leftImage.setVisibility(View.INVISIBLE);
                } else {
                    ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
                    updateViewHolder.avatarView.profile = parentProfile;
                    updateViewHolder.avatarView.applyStroke = true;
                    updateViewHolder.avatarView.initView();
                    updateViewHolder.avatarView.setVisibility(View.INVISIBLE);
                    updateViewHolder.leftImage.setVisibility(View.VISIBLE);
                }
                // Calls the kid listener without a null check.
                updateViewHolder.layout.setOnClickListener(view -> mSettingsKidListener.onUpdateProfile());
                break;

            case KIDHELP:
                UpdateViewHolder updateHelpViewHolder = (UpdateViewHolder) holder;
                SettingType updateHelpData = mALDataSet.get(position);
                // Nested switch on the secondary type. Only LOGINSECURITY, NOTIFICATIONKID and
                // KIDHELP are bound, and each opens ParentOtherSettingsFragment with a different
                // origin.
                SettingsKidListAdapterSecondaryType helpSType = SettingsKidListAdapterSecondaryType.values()[updateHelpData.getSecondaryType()];
                switch (helpSType) {
                    case LOGINSECURITY:
                        updateHelpViewHolder.title.setText(updateHelpData.getTitle());
                        updateHelpViewHolder.leftImage.setImageResource(updateHelpData.getLeftImage());
                        updateHelpViewHolder.rightButton.setVisibility(View.GONE);
                        // Login security keeps bottom navigation visible; the notification and
                        // help rows hide it before navigating.
                        updateHelpViewHolder.layout.setOnClickListener(view -> {
                            AnalyticsHelper.trackSettingsEvent("KidClicksOnLoginSettings", null);
                            ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.change_pwd));
                            parentOtherSettingsFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, parentOtherSettingsFragment, parentOtherSettingsFragment.getClass().getSimpleName()).addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
                        });
                        break;
                    case NOTIFICATIONKID:
                        updateHelpViewHolder.title.setText(updateHelpData.getTitle());
                        updateHelpViewHolder.leftImage.setImageResource(updateHelpData.getLeftImage());
                        updateHelpViewHolder.rightButton.setVisibility(View.GONE);
                        updateHelpViewHolder.layout.setOnClickListener(view -> {
                            mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                            mBottomNavigationView.setVisibility(View.GONE);
                            AnalyticsHelper.trackSettingsEvent("KidClicksOnNotifications", null);
                            ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.notify_kid));
                            parentOtherSettingsFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, parentOtherSettingsFragment, parentOtherSettingsFragment.getClass().getSimpleName()).addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
                        });
                        break;
                    case KIDHELP:
                        updateHelpViewHolder.title.setText(updateHelpData.getTitle());
                        updateHelpViewHolder.leftImage.setImageResource(updateHelpData.getLeftImage());
                        updateHelpViewHolder.rightButton.setVisibility(View.GONE);
                        updateHelpViewHolder.layout.setOnClickListener(view -> {
                            mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                            mBottomNavigationView.setVisibility(View.GONE);
                            AnalyticsHelper.trackSettingsEvent("KidClicksOnHelp", null);
                            ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", mContext.getResources().getString(R.string.setting_help));
                            parentOtherSettingsFragment.setArguments(bundle);
                            ((LandingActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, parentOtherSettingsFragment, parentOtherSettingsFragment.getClass().getSimpleName()).addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
                        });
                        break;
                }
                break;

            case VERSION:
                VersionViewHolder versionViewHolder = (VersionViewHolder) holder;
                SettingType versionData = mALDataSet.get(position);
                versionViewHolder.title.setText(versionData.getTitle());
                versionViewHolder.txtVersionNumber.setText(versionData.getDescription());
                break;
        }
    }

    /**
     * Confirms turning notifications off. Continue sends the map as built, with false. Cancel
     * rewrites the value to true and sends that, so a change is sent either way. When offline,
     * both buttons revert the switch and report with the network flag. setCancelable(false) forces
     * a choice of one button.
     */
    private void showDisableNotificationsDialog(HashMap<String, Object> data, PrimaryViewHolder primaryViewHolder, boolean notificationMode) {
        String msgDescription = mContext.getString(R.string.stop_notifications_msg_description_parent);
        if (!NicoPrefs.isLoggedAsParent()) {
            msgDescription = mContext.getString(R.string.stop_notifications_msg_description_kid);
        }
        new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme)
                .setTitle(R.string.stop_notifications_msg_title)
                .setMessage(msgDescription)
                .setPositiveButton(R.string.continue_text, (dialog, which) -> {
                    dialog.dismiss();
                    if (TeenApplication.isNetworkConnected()) {
                        setSettingsValue(data, false);
                    } else {
                        primaryViewHolder.toggleButton.setChecked(notificationMode);
                        setSettingsValue(data, true);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    data.put(SettingsParams.PUSH_NOTIFICATION.getValue(), true);
                    dialog.dismiss();
                    if (TeenApplication.isNetworkConnected()) {
                        setSettingsValue(data, false);
                    } else {
                        primaryViewHolder.toggleButton.setChecked(notificationMode);
                        setSettingsValue(data, true);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Thin forwarder that drops the map when no change listener is set. Every caller here passes
     * true exactly when there is no connection.
     */
    public void setSettingsValue(final HashMap data, boolean isNetworkError) {
        if (mSettingsChangeListener != null) {
            mSettingsChangeListener.onSettingsChange(data, isNetworkError);
        }
    }

    /**
     * Sets the one-shot flag read by the LOCKCARD branch and rebinds all rows so the flag takes
     * effect.
     */
    public void setCardLocked(Boolean isLocked) {
        isCardLocked = isLocked;
        notifyDataSetChanged();
    }

    public void updateSpendingLimit(final HashMap data) {
        // The CARD_LIMIT value must be an Integer; null or any other type fails the cast. 500, 100
        // and 1000 keep their strings, and anything else, for example 250, becomes "0". With
        // "1000" none of the three limit rows matches, so none shows the checkmark.
        int spendingLimit = (int) data.get(SettingsParams.CARD_LIMIT.getValue());
        if (spendingLimit == 500) {
            resetListData(FIVEHUNDRED);
        } else if (spendingLimit == 100) {
            resetListData(ONEHUNDRED);
        }else if(spendingLimit ==1000){
            resetListData(THOUSAND);
        }
        else {
            resetListData(NOLIMIT);
        }
    }

    private void resetListData(String spendingLimit) {
        // Requires positions 1, 2 and 3 to exist and to be the three limit rows. All three receive
        // the same string, so each row's equality check marks at most one option.
        SettingType dataType1 = mALDataSet.get(1);
        SettingType dataType2 = mALDataSet.get(2);
        SettingType dataType3 = mALDataSet.get(3);
        dataType1.setData(spendingLimit);
        dataType2.setData(spendingLimit);
        dataType3.setData(spendingLimit);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The result is used as an ordinal index in onCreateViewHolder and onBindViewHolder.
        return mALDataSet.get(position).getType();
    }

    public void setListener(SettingsKidListener clickInterface) {
        this.mSettingsKidListener = clickInterface;
    }

    public void setNetworkErrorListener(NetworkError nw) {
        // Assigns the static field, which replaces the handler for every adapter instance.
        this.networkError = nw;
    }

    @Override
    public int getItemCount() {
        return mALDataSet.size();
    }

    /**
     * isNetworkError is true exactly when the change was made while offline, in every call from
     * this adapter.
     */
    public interface SettingsChangeListener {
        void onSettingsChange(final HashMap data, boolean isNetworkError);
    }

    /**
     * Confirmation before locking. Cancel unchecks the switch in code, and the lock listener
     * ignores that because the switch is not pressed. The lock button tracks the event, then
     * reports with the network flag as elsewhere here. Nothing happens when the context is null.
     */
    private void showCardLockInfoDialog(final PrimaryViewHolder primaryViewHolder, HashMap<String, Object> data) {
        if (mContext != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
            dialog.setMessage(mContext.getString(R.string.msg_card_locked_info))
                    .setTitle(mContext.getString(R.string.msg_card_locked_info_title))
                    .setNegativeButton(mContext.getString(R.string.cancel), (dialog1, id) -> {
                        primaryViewHolder.toggleButton.setChecked(false);
                        dialog1.dismiss();
                    })
                    .setPositiveButton(mContext.getString(R.string.msg_card_locked_positive_action), (dialog12, id) -> {
                        UiHelper.trackCardLockEvent(mChildProfileId, true, "Settings");
                        if (TeenApplication.isNetworkConnected()) {
                            if (mSettingsKidListener != null) {
                                mSettingsKidListener.onCardToggled(data, false);
                            }
                        } else {
                            if (mSettingsKidListener != null) {
                                mSettingsKidListener.onCardToggled(data, true);
                            }
                        }
                        dialog12.dismiss();
                    })
                    .setCancelable(false);

            AlertDialog dialog1 = dialog.create();
            dialog1.show();
            // getButton returns the buttons only once the dialog has been shown, so all-caps is
            // turned off after show().
            dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

        }
    }

    /**
     * A card status counts as enabled when it is ACTIVE, ACTIVE_WITH_RESTRICTIONS or LOCKED,
     * compared by string value ignoring case. A null row or status counts as not enabled, and
     * forceEnable overrides the check. isToggleVIew picks whether the toggle or mainContent gets
     * the clickable change, while alpha and itemView enabled state change either way. For example,
     * INACTIVE with forceEnable false gives alpha 0.5, a disabled row and a blocked target.
     */
    private void manageViewState(SettingType mSettingtype, final PrimaryViewHolder primaryViewHolder, boolean isToggleVIew, boolean forceEnable) {
        boolean cardStatus = false;
        if (mSettingtype != null && mSettingtype.getCardStatus() != null) {
            String status = mSettingtype.getCardStatus().getValue();
            cardStatus = CardStatus.ACTIVE.getValue().equalsIgnoreCase(status)
                    || CardStatus.ACTIVE_WITH_RESTRICTIONS.getValue().equalsIgnoreCase(status)
                    || CardStatus.LOCKED.getValue().equalsIgnoreCase(status);
        }
        if (cardStatus || forceEnable) {
            primaryViewHolder.mainContent.setAlpha(1.0f);
            primaryViewHolder.itemView.setEnabled(true);
            if (isToggleVIew) {
                primaryViewHolder.toggleButton.setClickable(true);
            } else {
                primaryViewHolder.mainContent.setClickable(true);
            }
        } else {
            primaryViewHolder.mainContent.setAlpha(0.5f);
            primaryViewHolder.itemView.setEnabled(false);
            if (isToggleVIew) {
                primaryViewHolder.toggleButton.setClickable(false);
            } else {
                primaryViewHolder.mainContent.setClickable(false);
            }
        }
    }
}
