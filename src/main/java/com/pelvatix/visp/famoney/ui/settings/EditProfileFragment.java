/*
 * Lets a user view and edit profile contact details in one of three modes, chosen by the "origin"
 * argument and the login role: a parent editing their own profile, a parent editing a child's
 * profile, or a child who is logged in. onActivityCreated loads the profile through
 * getEditingProfile, fills the form, snapshots the stored values and attaches watchers that enable
 * the save button only when something differs and passes the field rules. Saving runs
 * updateProfile, which validates the form, writes it into the shared mProfile object and hands
 * that object to an activity-scoped view model. The LiveData observers registered at setup show
 * progress, close the screen on success, or restore fields and show errors on failure. A new photo
 * goes through permission checks, a camera or gallery intent and onActivityResult, then a PNG
 * thumbnail is uploaded and the returned image url and id are stored on mProfile before the save.
 */
package com.pelvatix.visp.famoney.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.PicassoClient;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ValidEmailResponse;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.FileChooser;
import com.pelvatix.visp.famoney.utils.NMImageUploadHelper;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.PhoneNumberTextWatcher;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.UpdateChildProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.UpdateParentProfileViewModel;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements View.OnClickListener so that it can be passed as the listener to
 * UiHelper.showSnackbar; onClick then handles the snackbar's retry action.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values accepted in the "origin" argument. setToolBar switches on them, and the other methods
     * compare mSettingType against KID_TYPE and PARENT_TYPE, so KID_PROFIlE_TYPE only changes the
     * title and the initial lock state.
     */
    static final String PARENT_TYPE = "parent";
    public static final String KID_TYPE = "kid";
    static final String KID_PROFIlE_TYPE = "kidProfile";
    /**
     * Request codes. onActivityResult tells a gallery pick (FILE_REQUEST) from a camera capture
     * (CAMERA_REQUEST), and onRequestPermissionsResult matches EXTERNAL_STORAGE_REQUEST for both
     * storage permissions.
     */
    private static final int FILE_REQUEST = 1;
    private static final int EXTERNAL_STORAGE_REQUEST = 100;
    private static final int CAMERA_REQUEST = 8;
    /**
     * Mode read from the "origin" argument. The code switches on it and calls equals on it, so a
     * fragment created without that argument throws a NullPointerException once setup reaches
     * those calls.
     */
    private String mSettingType;
    /**
     * When true, the email field stays editable and the save button opens a confirmation alert
     * before updateProfile runs.
     */
    private boolean mResendInvite;
    private EditText mMail;
    private EditText mPhone;
    private EditText mAddressOne;
    private EditText mAddressTwo;
    private EditText mCity;
    private Spinner mSpinner;
    private EditText mZip;
    private ImageView mPlusImage;
    private ImageView mProfileImgView;
    private ProfileAvatarView mProfileAvatarView;
    private TextInputLayout mTilPhone;
    private TextInputLayout mTilAddr1;
    private TextInputLayout mTilAddr2;
    private TextInputLayout mTilCity;
    private TextInputLayout mTilEmail;
    private TextInputLayout mTilZip;
    private TextInputLayout mTilState;
    /**
     * Starts false in onActivityCreated and is set true just before a user-triggered
     * updateProfile. The ERROR branches of both observers display server errors only while it is
     * true.
     */
    private boolean mShowError;
    /**
     * True only when a parent edits a child whose profile is not verified. updateProfile then
     * routes a changed email through validateChildEmail instead of dropping it.
     */
    private boolean shouldResendCode;
    private UpdateParentProfileViewModel mParentProfileViewModel;
    private UpdateChildProfileViewModel mChildProfileViewModel;
    private GetProfileViewModel mGetProfileViewModel;
    /**
     * The host activity, captured in onActivityCreated. Dialogs, toasts, keyboard hiding and
     * back-stack pops all go through it.
     */
    private FragmentActivity mContext;
    private String mChildProfileId;
    /**
     * The profile being edited, as returned by getEditingProfile. updateProfile writes the form
     * values into this same object before passing it to a view model, and the photo upload sets
     * its image url and id.
     */
    private ParentProfile mProfile;
    /**
     * Set when an observer sees LOADING. The SUCCESS branches act only while it is true, so a
     * SUCCESS seen without a preceding LOADING does not close the screen.
     */
    private boolean mNewDataLoad;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Thumbnail of the last picked image. The upload success callback reads it to show a
     * square-cropped preview.
     */
    private Bitmap bitmap;
    /**
     * Set after a photo upload's response has been parsed. Both infoChanged and updateProfile then
     * treat the form as changed even when no text differs.
     */
    private boolean mUserDidChangeProfilePicture = false;
    /**
     * Single slot for the progress dialog used by the photo upload, the email check and the
     * view-model LOADING state. Each path replaces the reference, so a dismiss acts on whichever
     * dialog was created last.
     */
    private Dialog mDialog;
    /**
     * Camera output location chosen by setImageUri. onActivityResult reads it for CAMERA_REQUEST
     * because the capture result is written to this location.
     */
    private Uri mImageUri;
    private Button mSaveBtn;
    private View myView;
    private ImageView mImgSpinnerArrow;
    /**
     * Snapshot of the stored values, taken at the end of onActivityCreated. CreateTaskTextWatcher
     * compares the current text against these to decide whether anything changed. mStateOld holds
     * the spinner's displayed item rather than the profile's state string.
     */
    private String mAddressOneOld;
    private String mAddressTwoOld;
    private String mPhoneOld;
    private String mCityOld;
    private String mStateOld;
    private String mZipOld;
    /**
     * Latest field text, written by the text watchers and the spinner listener. Each stays null
     * until its first event, which is why showInlineErrors falls back on the widget text when one
     * is null.
     */
    private String mAddressOneNew;
    private String mAddressTwoNew;
    private String mPhoneNew;
    private String mCityNew;
    private String mStateNew;
    private String mZipNew;
    /**
     * Names and email as loaded. restoreUneditedFields puts these back after a failed save,
     * because updateProfile nulls them on mProfile before sending.
     */
    private String mFirstnameOld;
    private String mLastnameOld;
    private String mEmailOld;

    /**
     * Reads the launch arguments "origin", "resend_invite" and "selected_child_profile_id".
     * Without arguments all three keep their defaults: null, false and null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSettingType = getArguments().getString("origin");
            mResendInvite = getArguments().getBoolean("resend_invite");
            mChildProfileId = getArguments().getString("selected_child_profile_id");
        }

    }

    /**
     * Inflates the layout and keeps it in myView. Every later view lookup goes through this
     * reference.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.settings_edit_profile, container, false);

        return myView;
    }

    /**
     * Wires the back arrow and sets the title, the initial save-button state and the field locks
     * for the current mode. It reads mSaveBtn and the form fields, so it must run after
     * onActivityCreated has looked them up.
     */
    private void setToolBar() {
        ImageView back = myView.findViewById(R.id.iv_back);
        myView.findViewById(R.id.toolbar).setElevation(getResources().getDimension(R.dimen.toolbar_elevation));

        // The back arrow hides the keyboard and, for child logins, makes the bottom navigation
        // visible again before popping this screen synchronously.
        back.setOnClickListener(v -> {
            hideSoftKeyboard();
            if (!NicoPrefs.isLoggedAsParent()) {
                mBottomNavigationView = getActivity().findViewById(R.id.navigation);
                mBottomNavigationView.setVisibility(View.VISIBLE);
            }
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        });

        TextView title = myView.findViewById(R.id.title);
        boolean isUserDeactivated = Commons.isUserDeactivated();
        // Each listed mode starts with the save button disabled; only the watchers, the spinner
        // listener and a photo upload enable it later. An origin value that is not listed leaves
        // the title unchanged and skips disableFields.
        switch (mSettingType) {
            case KID_PROFIlE_TYPE:
                title.setText(R.string.setting_edit_my_pforile);
                mSaveBtn.setEnabled(false);
                mSaveBtn.setClickable(false);
                disableFields(isUserDeactivated);
                break;

            case KID_TYPE:
                // The title is formatted with the child's first name, found in the logged-in
                // parent's profile by mChildProfileId.
                title.setText(String.format(getString(R.string.setting_update_kid_profile), (UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mChildProfileId)).getFirstname()));
                ProfileAvatarView toolbarAvatarView = myView.findViewById(R.id.toolbar_avatar_view);
                // The toolbar avatar is configured but then hidden. disableFields runs here only
                // when a child id was passed, and it runs again below when mResendInvite is true.
                if (mChildProfileId != null) {
                    toolbarAvatarView.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mChildProfileId);
                    toolbarAvatarView.applyStroke = true;
                    toolbarAvatarView.setVisibility(View.GONE);
                    toolbarAvatarView.initView();
                    disableFields(isUserDeactivated);
                }
                // Both branches disable the save button. The resend-invite branch also reapplies
                // the field locks.
                if (mResendInvite) {
                    disableFields(isUserDeactivated);
                    mSaveBtn.setEnabled(false);
                    mSaveBtn.setClickable(false);
                } else {
                    mSaveBtn.setEnabled(false);
                    mSaveBtn.setClickable(false);
                }
                break;

            case PARENT_TYPE:
                title.setText(getResources().getString(R.string.my_profile));
                mSaveBtn.setEnabled(false);
                mSaveBtn.setClickable(false);
                disableFields(isUserDeactivated);
                break;
        }
    }

    /**
     * For child logins, shows the bottom navigation again as the screen leaves. Returns false in
     * every case.
     */
    @Override
    public boolean onBackPressed() {
        if (!NicoPrefs.isLoggedAsParent() && getActivity() != null) {
            mBottomNavigationView = getActivity().findViewById(R.id.navigation);
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    return false;
}

    /**
     * Sets which inputs can be edited. Email is editable only for a parent resending a child's
     * invite. Phone, address, city, state and zip are locked for child logins, for deactivated
     * users and during a resend. A deactivated user additionally loses the save action and the
     * photo picker.
     */
    private void disableFields(boolean isUserDeactivated) {
        if (getContext() != null) {
            // Uses equalsIgnoreCase, so an origin such as "Kid" also counts as the child mode
            // here, unlike the case-sensitive equals checks elsewhere.
            if (mSettingType.equalsIgnoreCase(KID_TYPE) && mResendInvite) {
                mMail.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_nico));
                mMail.setEnabled(true);
                mMail.setClickable(true);
            } else {
                mMail.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mMail.setEnabled(false);
                mMail.setClickable(false);
            }
            // Any one of the three conditions locks every address field. The spinner arrow is also
            // swapped to a neutral icon, because the spinner itself is disabled.
            if (!NicoPrefs.isLoggedAsParent() || isUserDeactivated || mResendInvite) {
                mPhone.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mPhone.setEnabled(false);
                mPhone.setClickable(false);
                mAddressOne.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mAddressOne.setEnabled(false);
                mAddressOne.setClickable(false);
                mAddressTwo.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mAddressTwo.setEnabled(false);
                mAddressTwo.setClickable(false);
                mAddressTwo.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mAddressTwo.setEnabled(false);
                mAddressTwo.setClickable(false);
                mCity.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mCity.setEnabled(false);
                mCity.setClickable(false);
                mSpinner.setEnabled(false);
                mImgSpinnerArrow.setBackgroundResource(R.drawable.ic_rb_header_ic_chevron_down_32_neutral_3);
                mSpinner.setClickable(false);
                mZip.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                mZip.setEnabled(false);
                mZip.setClickable(false);
            }

        }

        // Runs outside the getContext check above. It removes the click listeners from the save
        // button and both image views, so enabling them later is not enough to restore those
        // actions.
        if (isUserDeactivated) {
            mMail.setEnabled(false);
            mMail.setClickable(false);
            mMail.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
            mTilEmail.setEnabled(false);
            mTilEmail.setClickable(false);
            mSaveBtn.setEnabled(false);
            mSaveBtn.setClickable(false);
            mSaveBtn.setOnClickListener(null);
            mProfileAvatarView.setEnabled(false);
            mProfileAvatarView.setClickable(false);
            mProfileAvatarView.setOnClickListener(null);
            mProfileImgView.setEnabled(false);
            mProfileImgView.setClickable(false);
            mProfileImgView.setOnClickListener(null);
            mPlusImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mShowError = false;
        // The view models are scoped to the activity rather than this fragment, so their state can
        // outlive this screen and is shared with other fragments that use the same activity.
        mParentProfileViewModel = ViewModelProviders.of(getActivity()).get(UpdateParentProfileViewModel.class);
        mChildProfileViewModel = ViewModelProviders.of(getActivity()).get(UpdateChildProfileViewModel.class);
        mGetProfileViewModel = ViewModelProviders.of(getActivity()).get(GetProfileViewModel.class);

        // The observers are attached before the views are looked up. The profile to save is passed
        // later through refreshChildProfile or refreshParentProfile in callUpdateProfileApi.
        subscribeParentProfileEvents(mParentProfileViewModel);
        subscribeChildProfileEvents(mChildProfileViewModel);

        mProfileImgView = myView.findViewById(R.id.profile_image);
        mProfileAvatarView = myView.findViewById(R.id.profile_avatar);
        // Both image views open the photo picker. For a parent editing a child, the avatar
        // listener is removed and the image view is disabled further down.
        mProfileAvatarView.setOnClickListener(v -> selectImage());
        mProfileImgView.setOnClickListener(v -> selectImage());

        EditText fname = myView.findViewById(R.id.et_first_name);
        EditText lname = myView.findViewById(R.id.et_last_name);
        mMail = myView.findViewById(R.id.et_mail);
        TextView phoneTag = myView.findViewById(R.id.tv_phone);
        mPhone = myView.findViewById(R.id.et_phone);
        // The same watcher formats the phone number while typing and is used below to format the
        // stored number before it is shown.
        PhoneNumberTextWatcher phoneNumberTextWatcher = new PhoneNumberTextWatcher(mPhone);
        mPhone.addTextChangedListener(phoneNumberTextWatcher);
        mAddressOne = myView.findViewById(R.id.et_address_1);
        mAddressTwo = myView.findViewById(R.id.et_address_2);
        mCity = myView.findViewById(R.id.et_city);
        mSpinner = myView.findViewById(R.id.state_spinner);
        mZip = myView.findViewById(R.id.et_zip);
        mImgSpinnerArrow = myView.findViewById(R.id.spinner_arrow);
        // Tapping the arrow icon forwards the tap to the spinner, so the arrow opens the state
        // list as well.
        mImgSpinnerArrow.setOnClickListener(v -> {
            if (mSpinner != null) {
                mSpinner.performClick();
            }
        });
        mTilPhone = myView.findViewById(R.id.til_setting_phone);
        mTilAddr1 = myView.findViewById(R.id.til_setting_address1);
        mTilAddr2 = myView.findViewById(R.id.til_setting_address2);
        mTilCity = myView.findViewById(R.id.til_setting_city);
        mTilEmail = myView.findViewById(R.id.til_setting_mail);
        mTilZip = myView.findViewById(R.id.til_setting_zip);
        mTilState = myView.findViewById(R.id.til_setting_state);
        mSaveBtn = myView.findViewById(R.id.tv_create_task_yes);
        mPlusImage = myView.findViewById(R.id.iv_plus);

        // Everything below reads mProfile, including the snapshot taken after setToolBar, which
        // calls getters on it without a null check.
        mProfile = getEditingProfile();

        // Three layouts are chosen here: a parent editing a child (avatar only, no phone), a
        // parent editing their own profile (photo or placeholder, phone shown), and a child login
        // (avatar with a plus badge, no phone).
        if (NicoPrefs.isLoggedAsParent()) {
            if (mSettingType.equals(KID_TYPE)) {
                mPlusImage.setVisibility(View.GONE);
                mProfileImgView.setEnabled(false);
                ((TextView) myView.findViewById(R.id.tv_first_name)).setText(R.string.kid_first_name);
                ((TextView) myView.findViewById(R.id.tv_last_name)).setText(R.string.kid_last_name);
                // An unverified child enables the email-change path in updateProfile. A null
                // profile counts as not needing a resend.
                shouldResendCode = mProfile != null && !mProfile.isVerified();
                mProfileImgView.setVisibility(View.INVISIBLE);
                mProfileAvatarView.setVisibility(View.VISIBLE);
                mProfileAvatarView.profile = mProfile;
                mProfileAvatarView.applyStroke = true;
                mProfileAvatarView.initView();
                // Removing the listener set earlier stops a parent from changing the child's
                // picture from this screen.
                mProfileAvatarView.setOnClickListener(null);
                phoneTag.setVisibility(View.GONE);
                mTilPhone.setVisibility(View.GONE);
            } else {
                shouldResendCode = false;
                ((TextView) myView.findViewById(R.id.tv_first_name)).setText(R.string.ob_info_first_name);
                ((TextView) myView.findViewById(R.id.tv_last_name)).setText(R.string.ob_info_last_name);
                mProfileImgView.setEnabled(true);
                mPlusImage.setVisibility(View.VISIBLE);
                // Loads the stored thumbnail as a 100 by 100 center crop, with the placeholder
                // shown while loading. Without a thumbnail url, the placeholder is set directly.
                if (mProfile != null && !TextUtils.isEmpty(mProfile.getMImageThumbnail())) {
                    PicassoClient.getInstance().
                            load(mProfile.getMImageThumbnail())
                            .centerCrop()
                            .resize(100, 100)
                            .placeholder(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
                            .into(mProfileImgView);
                } else {
                    mProfileImgView.setImageResource(R.drawable.ic_rb_accounts_ic_profile_inactive_72);
                }
            }
        } else {
            shouldResendCode = false;
            ((TextView) myView.findViewById(R.id.tv_first_name)).setText(R.string.kid_first_name);
            ((TextView) myView.findViewById(R.id.tv_last_name)).setText(R.string.kid_last_name);
            mProfileImgView.setVisibility(View.INVISIBLE);
            mProfileAvatarView.setVisibility(View.VISIBLE);
            mPlusImage.setVisibility(View.VISIBLE);
            mProfileAvatarView.profile = mProfile;
            mProfileAvatarView.applyStroke = true;
            mProfileAvatarView.initView();
            phoneTag.setVisibility(View.GONE);
            mTilPhone.setVisibility(View.GONE);
            mSaveBtn.setEnabled(false);
            mSaveBtn.setClickable(false);
        }

        // The fields are filled before the change watchers are attached further down, so this
        // initial text does not count as a user edit. The phone formatter attached above does run
        // on it.
        if (mProfile != null) {
            fname.setText(mProfile.getFirstname());
            lname.setText(mProfile.getLastname());
            mMail.setText(mProfile.getEmail());
            if (mProfile.getPhone() != null) {
                mPhone.setText(phoneNumberTextWatcher.formatNumber(mProfile.getPhone()));
            }
            mAddressOne.setText(mProfile.getAddress1());
            mAddressTwo.setText(mProfile.getAddress2());
            mCity.setText(mProfile.getCity());
            mZip.setText(mProfile.getZip());
            // The stored state is matched against the acronym array, so the spinner's items are
            // expected in the same order as that array.
            List<String> states = Arrays.asList(getResources().getStringArray(R.array.states_array_acronym));
            int statePosition = states.indexOf(mProfile.getState());
            // A state missing from the acronym array (indexOf gives -1) selects the empty first choice.
            mSpinner.setSelection(Math.max(statePosition, 0));
            // Android can call onItemSelected once after layout for the initial selection, not
            // only when the user picks a state, so the save-button state is recomputed on that
            // first call too.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView) adapterView.getChildAt(0)).setTypeface(((TextView) adapterView.getChildAt(0)).getTypeface(), Typeface.NORMAL);
                    // Every cached New value is refreshed here because infoChanged calls equals on
                    // them, and any of them could still be null if no text event has happened yet.
                    mStateNew = adapterView.getItemAtPosition(i).toString();
                    mAddressOneNew = mAddressOne.getText().toString();
                    mAddressTwoNew = mAddressTwo.getText().toString();
                    mCityNew = mCity.getText().toString();
                    mZipNew = mZip.getText().toString();
                    mPhoneNew = mPhone.getText().toString();
                    // Enables saving when infoChanged reports a difference, for example a state
                    // changed from the stored "TX" to another acronym, even if every text field is
                    // untouched.
                    boolean enableSaveButton = infoChanged();
                    mSaveBtn.setEnabled(enableSaveButton);
                    mSaveBtn.setClickable(enableSaveButton);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            // On touch-down the spinner takes focus, which also triggers the focus-loss validation
            // of the field being left, and the keyboard is hidden. On touch-up performClick opens
            // the list. Returning true consumes both events, so the spinner's own touch handling
            // does not run.
            mSpinner.setOnTouchListener((v, ev) -> {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.requestFocus();
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return true;
            });
        }
        // With a pending invite resend the user must confirm the email first. Otherwise errors are
        // allowed to show and the update runs at once.
        myView.findViewById(R.id.tv_create_task_yes).setOnClickListener(v -> {
            hideSoftKeyboard();
            if (mResendInvite) {
                showSendInviteAlert();
            } else {
                mShowError = true;
                updateProfile();
            }
        });

        // Called only after mSaveBtn and the form fields exist, because setToolBar and
        // disableFields use them.
        setToolBar();

        mAddressOneOld = mProfile.getAddress1();
        mAddressTwoOld = mProfile.getAddress2();
        mPhoneOld = mProfile.getPhone();
        mCityOld = mProfile.getCity();
        // The old state is the spinner's displayed item, not the profile's string. For a stored
        // state missing from the array, this is the first item's text.
        mStateOld = mSpinner.getSelectedItem().toString();
        mZipOld = mProfile.getZip();
        mFirstnameOld = mProfile.getFirstname();
        mLastnameOld = mProfile.getLastname();
        mEmailOld = mProfile.getEmail();

        // The email watcher runs its own rules and can enable or disable the save button
        // independently of the address watcher.
        CreateTaskTextWatcherMail createTaskTextWatcherMail = new CreateTaskTextWatcherMail();
        mMail.addTextChangedListener(createTaskTextWatcherMail);
        // One watcher instance is shared by several fields. Each event recomputes from all fields,
        // so it does not matter which field fired.
        CreateTaskTextWatcher createTaskTextWatcher = new CreateTaskTextWatcher();
        mAddressOne.addTextChangedListener(createTaskTextWatcher);
        mAddressTwo.addTextChangedListener(createTaskTextWatcher);
        mCity.addTextChangedListener(createTaskTextWatcher);
        mZip.addTextChangedListener(createTaskTextWatcher);
        mSaveBtn.addTextChangedListener(createTaskTextWatcher);
        mPhone.addTextChangedListener(createTaskTextWatcher);

        // Leaving any of these fields runs the inline validation for the whole form, not only the
        // field that lost focus.
        ChangeFieldListener createTaskChangeFieldListener = new ChangeFieldListener();
        mAddressOne.setOnFocusChangeListener(createTaskChangeFieldListener);
        mAddressTwo.setOnFocusChangeListener(createTaskChangeFieldListener);
        mCity.setOnFocusChangeListener(createTaskChangeFieldListener);
        mZip.setOnFocusChangeListener(createTaskChangeFieldListener);
        mPhone.setOnFocusChangeListener(createTaskChangeFieldListener);

    }

    /**
     * A parent in the child mode gets the child's entry from the stored parent profile, looked up
     * by mChildProfileId. Every other case, including a child login, gets the stored logged-in
     * profile itself.
     */
    private ParentProfile getEditingProfile() {

        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile mLoggedInProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (mSettingType.equals(KID_TYPE)) {
                return (UiHelper.getChildProfileInfo(mLoggedInProfile, mChildProfileId));
            }
            return mLoggedInProfile;
        } else {
            return NicoPrefs.getCurrentLoggedInParentProfile();
        }
    }

    /**
     * Compares the cached field text with the stored profile. A null address2 is treated as "",
     * the email is trimmed, and the phone is not compared at all. The other text is not trimmed,
     * so a stored city "Austin" against a typed "Austin " counts as a change.
     */
    private boolean infoChanged() {
        return mUserDidChangeProfilePicture || !mAddressOneNew.equals(mProfile.getAddress1()) || !mAddressTwoNew.equals(mProfile.getAddress2() == null ? "" : mProfile.getAddress2()) || !mCityNew.equals(mProfile.getCity()) || !mZipNew.equals(mProfile.getZip()) || !mStateNew.equals(mProfile.getState()) || !mMail.getText().toString().trim().equals(mProfile.getEmail());
    }

    /**
     * Puts back the names and email that updateProfile cleared, so the in-memory profile stays
     * complete after a failed request.
     */
    private void restoreUneditedFields() {
        mProfile.setFirstname(mFirstnameOld);
        mProfile.setLastname(mLastnameOld);
        mProfile.setEmail(mEmailOld);
    }

    /**
     * The snackbar's action retries the save by clicking the save button, which repeats the normal
     * click path, including the resend confirmation.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.snackbar_action) {
            UiHelper.dismissSnackbar();
            if (mSaveBtn != null) {
                mSaveBtn.performClick();
            }
        }
    }

    /**
     * Asks the user to confirm the typed email. Yes runs the update with errors enabled; Edit only
     * closes the dialog. setCancelable(false) means back or an outside touch cannot dismiss it.
     */
    private void showSendInviteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.email_correct))
                .setMessage(getResources().getString(R.string.email_correct_message, mMail.getText()))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    mShowError = true;
                    updateProfile();
                    dialog.cancel();
                })
                .setNegativeButton(getString(R.string.Edit), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses InputMethodManager.HIDE_NOT_ALWAYS: a keyboard the user opened explicitly stays
     * up.
     */
    private void hideSoftKeyboard() {
        if (mContext.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                Commons.showToast(mContext, getString(R.string.photo_failure));
                return;
            }
        }
        // setImageUri also stores the Uri in mImageUri, which onActivityResult needs because a
        // camera writing to EXTRA_OUTPUT does not return it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Builds a PNG file name from the app name and the current time in milliseconds, for example
     * "<app_name>1700000000000.png".
     */
    private Uri setImageUri() {
        Uri imgUri;
        // When external storage is mounted, the file goes under the DCIM directory of external
        // storage. Otherwise it goes in an app-named folder under the public Pictures directory,
        // which is created first if missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getString(R.string.app_name) + Calendar.getInstance().getTimeInMillis() + ".png");
            imgUri = Uri.fromFile(file);

        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            imgUri = Uri.fromFile(new File(file, getString(R.string.app_name) + Calendar.getInstance().getTimeInMillis() + ".png"));
        }
        mImageUri = imgUri;
        return imgUri;
    }

    /**
     * Lets the user choose any image-providing app. The result arrives in onActivityResult under
     * FILE_REQUEST.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_REQUEST);
    }

    /**
     * Opens the picker only when the permissions are already granted. Otherwise checkPermission
     * starts a request, and onRequestPermissionsResult opens the picker after a grant.
     */
    private void selectImage() {
        if (checkPermission(mContext)) {
            showImageSelectorDialog();
        }
    }

    private void showImageSelectorDialog() {
        final CharSequence[] items = {getString(R.string.take_photo),
                getString(R.string.choose_from_lib), getString(R.string.cancel)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setTitle("Add Photo!");
        // The tapped item is identified by comparing its label with the same string resources used
        // to build the list.
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(getString(R.string.take_photo))) {
                cameraIntent();
            } else if (items[item].equals(getString(R.string.choose_from_lib))) {
                galleryIntent();
            } else if (items[item].equals(getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Below Android 6.0 it returns true without checking. Otherwise it checks read access first
     * and write access second, requests at most one permission per call (after a rationale dialog
     * when Android asks for one), and returns false whenever a permission is missing.
     */
    private boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getString(R.string.camera_pm_title));
                    alertBuilder.setMessage(getString(R.string.camera_pm_desc));
                    alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST);
                    });

                    androidx.appcompat.app.AlertDialog alert = alertBuilder.create();

                    alert.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST);
                }
                return false;
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getString(R.string.camera_pm_title));
                    alertBuilder.setMessage(getString(R.string.camera_pm_desc));
                    alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST);
                    });

                    androidx.appcompat.app.AlertDialog alert = alertBuilder.create();

                    alert.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first entry of grantResults is checked. A grant opens the picker; a denial or an
     * empty result shows an alert saying photos are unavailable.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSelectorDialog();
                } else {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getString(R.string.camera_pm_title));
                    alertBuilder.setMessage(getString(R.string.camera_pm_not_avail_desc));
                    alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss());

                    androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                break;
        }
    }

    /**
     * Ignores canceled results. A gallery pick supplies its Uri in the intent, while a camera
     * capture uses the Uri chosen earlier; a null Uri ends the handling with no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = null;
            if (requestCode == FILE_REQUEST) {
                selectedImageUri = data.getData();
            } else if (requestCode == CAMERA_REQUEST) {
                selectedImageUri = mImageUri;
            }
            if (selectedImageUri == null) {
                return;
            }
            onCameraGalleryResultRecived(selectedImageUri);
        }
    }

    /**
     * Creates a thumbnail of the chosen image, resolves a file path only to get a file name,
     * writes the thumbnail as PNG into the cache directory under that name and uploads it as a
     * multipart part named "fileToUpload". Any failure resets the image to the placeholder.
     */
    private void onCameraGalleryResultRecived(Uri selectedImageUri) {
        try {
            bitmap = NMImageUploadHelper.getThumbnail(getContext(), selectedImageUri);
        } catch (IOException e) {
            handleError();
            return;
        }

        String path = FileChooser.getPath(getContext(), selectedImageUri);

        if (path == null) {
            handleError();
            Commons.showToast(mContext, getString(R.string.external_directory_failure));
            return;
        }

        // Takes the text after the last slash, for example "/storage/DCIM/pic.png" gives
        // "pic.png". A path without a slash gives index -1 + 1 = 0 and keeps the whole path.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        File photoFile = new File(getActivity().getCacheDir(), fileName);
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             FileOutputStream fos = new FileOutputStream(photoFile)) {
            photoFile.createNewFile();
            if (bitmap != null) {
                // PNG is lossless, so Android ignores the quality argument for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            }
            // With no bitmap, an empty byte array is written and the file stays empty.
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
        } catch (IOException e) {
            handleError();
            return;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), photoFile);

        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("fileToUpload",
                photoFile.getName(), requestBody);

        if (fileToUpload != null) {
            mDialog = new Dialog(mContext);
            Commons.showProgressDialog(mDialog);
            uploadPhotoCompletion(fileToUpload);
        }
    }

    private void handleError() {
        if (NicoPrefs.isLoggedAsParent()) {
            if (mSettingType.equals(KID_TYPE)) {
                mProfileImgView.setImageResource(R.drawable.avatar_kid);
            } else {
                mProfileImgView.setImageResource(R.drawable.ic_rb_accounts_ic_profile_inactive_72);
            }
        } else {
            mProfileImgView.setImageResource(R.drawable.avatar_kid);
        }
    }

    public int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Posts the part with the stored SSO token as a Bearer header. Both callbacks dismiss the
     * dialog held in mDialog. On success the preview is shown and saving is enabled, then the JSON
     * body is parsed for the image data.
     */
    void uploadPhotoCompletion(final MultipartBody.Part file) {

        RestClient.famMoneyWebService().postImage("Bearer " + NicoPrefs.getSSOAccessToken(), file).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(NMError error) {
                mDialog.dismiss();
                handleError();
                Commons.showToast(mContext, getString(R.string.photo_failure));
            }

            @Override
            public void onSuccess(ResponseBody response) {

                mDialog.dismiss();
                Timber.d("SUCCESS IN FILE UPLOAD: %s", response.toString());
                // The preview swaps the avatar for the image view and shows a center square of the
                // thumbnail, so a 640 by 480 bitmap becomes 480 by 480.
                if (bitmap != null) {
                    mProfileAvatarView.setVisibility(View.INVISIBLE);
                    mProfileImgView.setVisibility(View.VISIBLE);
                    int dimension = getSquareCropDimensionForBitmap(bitmap);
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
                    mProfileImgView.setImageBitmap(thumbnail);
                    mSaveBtn.setEnabled(true);
                    mSaveBtn.setClickable(true);
                } else {
                    handleError();
                }
                try {
                    // ResponseBody.string() reads the body once. A missing "imageId" or malformed
                    // JSON is only logged, and then mUserDidChangeProfilePicture stays unchanged
                    // even though the preview is already shown.
                    JSONObject lJsonObject = new JSONObject(response.string());
                    // A missing "url" key stores an empty string, while "imageId" is read with
                    // getString, which throws when absent.
                    mProfile.setImageUrl(lJsonObject.has("url") ? lJsonObject.getString("url") : "");
                    mProfile.setImageId(lJsonObject.getString("imageId"));
                    Timber.d("Photo Url: %s", mProfile.getMImageThumbnail());
                    mUserDidChangeProfilePicture = true;

                } catch (Exception e) {
                    Timber.d("ERROR IN FILE UPLOAD");
                }
            }
        });
    }

    /**
     * Runs when saving: it normalizes the input, returns silently if nothing differs, validates
     * (for parent logins only), copies the form into mProfile and then picks the email path before
     * calling callUpdateProfileApi.
     */
    private void updateProfile() {

        // ommit all dashes, spaces and parenthesis.
        String phone = mPhone.getText().toString().trim();
        String phoneNo = "";
        if (!TextUtils.isEmpty(phone)) {
            // Removes every non-digit, so "(123) 456-7890" becomes "1234567890", the form stored
            // on the profile.
            phoneNo = phone.replaceAll("[^\\d]", "");
        }

        String addressOne = mAddressOne.getText().toString().trim();
        String addressTwo = mAddressTwo.getText().toString().trim();
        String city = mCity.getText().toString().trim();
        int sPos = mSpinner.getSelectedItemPosition();
        String zip = mZip.getText().toString().trim();
        String mail = mMail.getText().toString().trim();
        // The nested ifs below leave changed true as soon as any one comparison differs. A stored
        // phone of null passes the phone check whatever was typed.
        boolean changed = true;

        // The state check compares the String snapshot with the selected item using String.equals,
        // which matches only when that item is a String with the same text.
        if (!mUserDidChangeProfilePicture) {
            if (mProfile.getPhone() == null || phoneNo.equals(mProfile.getPhone()))
                if (addressOne.equals(mProfile.getAddress1()))
                    if (addressTwo.equals(mProfile.getAddress2()))
                        if (city.equals(mProfile.getCity()))
                            if (zip.equals(mProfile.getZip()))
                                if (mStateOld.equals(mSpinner.getSelectedItem()))
                                    if (mail.equals(mProfile.getEmail()))
                                        changed = false;
        }

        // Nothing is shown to the user when there is nothing to save.
        if (!changed) {
            return;
        }

        // Clears the error states from an earlier attempt so that only this run's failures are
        // shown.
        mTilPhone.setErrorEnabled(false);
        mTilAddr1.setErrorEnabled(false);
        mTilAddr2.setErrorEnabled(false);
        mTilCity.setErrorEnabled(false);
        mTilZip.setErrorEnabled(false);
        mTilState.setErrorEnabled(false);

        boolean hasError = false;
        // Field rules apply only to parent logins. A child login goes straight to saving whatever
        // is in the fields.
        if (NicoPrefs.isLoggedAsParent()) {
            // The formatted text, not phoneNo, must match valid_phone_regex and be exactly 14
            // characters long, separators included. The rule applies only to a parent editing
            // their own profile, since the phone field is hidden in the child mode.
            if (!phone.matches(getString(R.string.valid_phone_regex)) || phone.length() != 14) {
                if (NicoPrefs.isLoggedAsParent() && mSettingType.equals(PARENT_TYPE)) {
                    mTilPhone.setError(getString(R.string.invalid_phone_input));
                    mPhone.requestFocus();
                    mPhone.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                    hasError = true;
                }
            }

            // Each failing check requests focus, so when several fields fail, the last one checked
            // ends up focused.
            if (addressOne.length() < 4) {
                mTilAddr1.setError(getString(R.string.invalid_street_addr_input));
                mAddressOne.requestFocus();
                mAddressOne.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }

            // Commons.isValidAddress receives the upper-cased text. Its failure shows the
            // invalid_address_pobox message, which replaces a length error set by the check above.
            if (!Commons.isValidAddress(addressOne.toUpperCase())) {
                mTilAddr1.setError(getString(R.string.invalid_address_pobox));
                mAddressOne.requestFocus();
                mAddressOne.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }

            // Address line two is optional: empty passes, otherwise it needs at least 2 characters
            // and must pass isValidAddress.
            if (!TextUtils.isEmpty(addressTwo) && addressTwo.length() < 2) {
                mTilAddr2.setError(getString(R.string.invalid_street_addr_input));
                mAddressTwo.requestFocus();
                mAddressTwo.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }

            if (!TextUtils.isEmpty(addressTwo) && !Commons.isValidAddress(addressTwo.toUpperCase())) {
                mTilAddr2.setError(getString(R.string.invalid_address_pobox));
                mAddressTwo.requestFocus();
                mAddressTwo.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }

            // The city may contain only letters, whitespace and hyphens, so "St. Paul" fails
            // because of the period. The length check below runs afterwards, so an empty city ends
            // up showing the length message.
            if (!Pattern.matches("[a-zA-Z\\s\\-]+", city)) {
                mTilCity.setError(getString(R.string.invalid_city));
                mCity.requestFocus();
                mCity.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }

            if (city.length() < 2) {
                mTilCity.setError(getString(R.string.invalid_length));
                mCity.requestFocus();
                mCity.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }

            // Position 0 is the empty first choice, so it counts as no state picked. The error
            // goes into a separate tag view, since the spinner has no input layout of its own
            // here.
            if (sPos == 0) {
                TextView til_spinner_tag = myView.findViewById(R.id.til_spinner_tag);
                til_spinner_tag.setText(R.string.invalid_state);
                til_spinner_tag.setVisibility(View.VISIBLE);
                mSpinner.requestFocus();
                myView.findViewById(R.id.llSpinner).setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }
            // Only a minimum of 5 characters is enforced here, while CreateTaskTextWatcher enables
            // saving only when the zip is exactly 5 characters long.
            if (zip.length() < 5) {
                mTilZip.setError(getString(R.string.invalid_zip));
                mZip.requestFocus();
                mZip.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            }
        }
        if (hasError) {
            return;
        }

        // The names are cleared so the update request does not carry them. restoreUneditedFields
        // puts them back if the request fails.
        mProfile.setFirstname(null);
        mProfile.setLastname(null);
        mProfile.setPhone(phoneNo);
        // The stored values are the untrimmed widget text, while the checks above ran on trimmed
        // copies.
        mProfile.setAddress1(mAddressOne.getText().toString());
        mProfile.setAddress2(mAddressTwo.getText().toString());
        mProfile.setCity(mCity.getText().toString());
        mProfile.setZip(mZip.getText().toString());
        mProfile.setState(mSpinner.getSelectedItem().toString());

        // For a child whose invite is resent or who is unverified, a changed email is first
        // checked with the server and saved only when it is free. An unchanged email saves
        // directly. In every other mode the email is nulled so the update does not send it.
        if (mSettingType.equals(KID_TYPE) && (mResendInvite || shouldResendCode)) {
            if (!mail.equals(mProfile.getEmail())) {
                validateChildEmail(mMail.getText().toString().toLowerCase(), true);
            } else {
                callUpdateProfileApi();
            }
        } else {
            mProfile.setEmail(null);
            callUpdateProfileApi();
        }
    }

    /**
     * Applies the same field rules as updateProfile, but it does not move focus, and it clears the
     * error state of each field that passes. It runs on focus loss and uses the cached New values
     * when set, otherwise the widget text.
     */
    private boolean showInlineErrors() {
        boolean hasError = false;

        // ommit all dashes, spaces and parenthesis.
        String phone = "";
        if (mPhoneNew != null) {
            phone = mPhoneNew.trim();
        } else if (mPhone != null && mPhone.getText() != null) {
            phone = mPhone.getText().toString().trim();
        }
        String phoneNo = null;
        if (!TextUtils.isEmpty(phone)) {
            phoneNo = phone.replaceAll("[^\\d]", "");
        }

        String addressOne = "";
        if (mAddressOneNew != null) {
            addressOne = mAddressOneNew.trim();
        } else if (mAddressOne != null && mAddressOne.getText() != null) {
            addressOne = mAddressOne.getText().toString().trim();
        }
        String addressTwo = "";
        if (mAddressTwoNew != null) {
            addressTwo = mAddressTwoNew.trim();
        } else if (mAddressTwo != null && mAddressTwo.getText() != null) {
            addressTwo = mAddressTwo.getText().toString().trim();
        }
        String city = "";
        if (mCityNew != null) {
            city = mCityNew.trim();
        } else if (mCity != null && mCity.getText() != null) {
            city = mCity.getText().toString().trim();
        }
        String zip = "";
        if (mZipNew != null) {
            zip = mZipNew.trim();
        } else if (mZip != null && mZip.getText() != null) {
            zip = mZip.getText().toString().trim();
        }
        // The rules below apply only to parent logins, so for a child login this method changes
        // nothing and returns false.
        int sPos = mSpinner.getSelectedItemPosition();

        if (NicoPrefs.isLoggedAsParent()) {
            // A non-parent-own profile (the child mode) has its phone error cleared even when the
            // text fails the rule, since no phone is collected there.
            if (!phone.matches(getActivity().getString(R.string.valid_phone_regex)) || phone.length() != 14) {
                if (NicoPrefs.isLoggedAsParent() && mSettingType.equals(PARENT_TYPE)) {
                    mTilPhone.setErrorEnabled(true);
                    mTilPhone.setError(getString(R.string.invalid_phone_input));
                    mPhone.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                    hasError = true;
                } else {
                    mTilPhone.setErrorEnabled(false);
                    mPhone.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
                }
            } else {
                mTilPhone.setErrorEnabled(false);
                mPhone.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }

            // One combined test picks the message: a text shorter than 4 characters gets the
            // length message, anything else that fails isValidAddress gets the
            // invalid_address_pobox message.
            if (addressOne.length() < 4 || !Commons.isValidAddress(addressOne.toUpperCase())) {
                mTilAddr1.setErrorEnabled(true);
                if (addressOne.length() < 4) {
                    mTilAddr1.setError(getString(R.string.invalid_street_addr_input));
                } else {
                    mTilAddr1.setError(getString(R.string.invalid_address_pobox));
                }
                mAddressOne.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            } else {
                mTilAddr1.setErrorEnabled(false);
                mAddressOne.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }

            // Address line two is checked only when non-empty; the short-length message takes
            // priority over the isValidAddress message.
            if (!TextUtils.isEmpty(addressTwo) && (addressTwo.length() < 2 || !Commons.isValidAddress(addressTwo.toUpperCase()))) {
                mTilAddr2.setErrorEnabled(true);
                if (addressTwo.length() < 2) {
                    mTilAddr2.setError(getString(R.string.invalid_street_addr_input));
                } else {
                    mTilAddr2.setError(getString(R.string.invalid_address_pobox));
                }
                mAddressTwo.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            } else {
                mTilAddr2.setErrorEnabled(false);
                mAddressTwo.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }

            // The two city checks share one input layout. The second clears the error only when
            // the first check also passes, so "A" ends with the length error and "St. Paul" keeps
            // the character error.
            if (!Pattern.matches("[a-zA-Z\\s\\-]+", city)) {
                mTilCity.setErrorEnabled(true);
                mTilCity.setError(getString(R.string.invalid_city));
                mCity.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            } else {
                mTilCity.setErrorEnabled(false);
                mCity.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }

            if (city.length() < 2) {
                mTilCity.setErrorEnabled(true);
                mTilCity.setError(getString(R.string.invalid_length));
                mCity.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            } else if (Pattern.matches("[a-zA-Z\\s\\-]+", city)) {
                mTilCity.setErrorEnabled(false);
                mCity.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }

            // A valid state hides the tag and restores the normal background of the spinner's
            // container.
            if (sPos == 0) {
                TextView til_spinner_tag = myView.findViewById(R.id.til_spinner_tag);
                til_spinner_tag.setText(R.string.invalid_state);
                til_spinner_tag.setVisibility(View.VISIBLE);
                myView.findViewById(R.id.llSpinner).setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            } else {
                myView.findViewById(R.id.til_spinner_tag).setVisibility(View.GONE);
                myView.findViewById(R.id.llSpinner).setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }

            if (zip.length() < 5) {
                mTilZip.setErrorEnabled(true);
                mTilZip.setError(getString(R.string.invalid_zip));
                mZip.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                hasError = true;
            } else {
                mTilZip.setErrorEnabled(false);
                mZip.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
            }
        }
        // Returns true if any rule failed during this call.
        return hasError;
    }

    /**
     * Picks the analytics event and the view model for the mode. A parent editing a child uses the
     * child view model; a parent's own profile and a child login both use the parent one. When
     * offline, a snackbar whose action retries the save is shown instead.
     */
    private void callUpdateProfileApi() {
        if (NicoPrefs.isLoggedAsParent()) {
            if (mSettingType.equals(KID_TYPE)) {
                AnalyticsHelper.trackSettingsEvent("ParentSavesKidInfoEdits", mProfile.getId(), null);
                if (TeenApplication.isNetworkConnected()) {
                    mChildProfileViewModel.refreshChildProfile(mProfile);
                } else {
                    UiHelper.showSnackbar(mSaveBtn, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                }
            } else {
                AnalyticsHelper.trackSettingsEvent("ParentSavesProfileChanges", null);
                if (TeenApplication.isNetworkConnected()) {
                    mParentProfileViewModel.refreshParentProfile(mProfile);
                } else {
                    UiHelper.showSnackbar(mSaveBtn, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                }
            }
        } else {
            AnalyticsHelper.trackSettingsEvent("KidSavesProfileEdits", null);
            if (TeenApplication.isNetworkConnected()) {
                mParentProfileViewModel.refreshParentProfile(mProfile);
            } else {
                UiHelper.showSnackbar(mSaveBtn, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
            }
        }
    }

    /**
     * The observer is tied to this fragment's lifecycle. LOADING shows progress, SUCCESS refreshes
     * the cached profile and closes the screen, and ERROR restores the cleared fields and reports
     * the failure.
     */
    private void subscribeChildProfileEvents(UpdateChildProfileViewModel childProfileViewModel) {
        childProfileViewModel.updateChildProfile(mProfile).observe(this, updateChildProfileApiResponse -> {
            if (updateChildProfileApiResponse != null) {
                switch (updateChildProfileApiResponse.status) {
                    case LOADING:
                        mDialog = new Dialog(mContext);
                        Commons.showProgressDialog(mDialog);
                        // Marks that a request from this screen is in flight, which lets the
                        // SUCCESS branch close the screen.
                        mNewDataLoad = true;
                        break;
                    case SUCCESS:
                        // Asks GetProfileViewModel to reload the profile on every SUCCESS, even
                        // when mNewDataLoad is false.
                        mGetProfileViewModel.refreshGetProfile();
                        if (mNewDataLoad) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }

                            mSaveBtn.setEnabled(false);
                            mSaveBtn.setClickable(false);

                            // When the target fragment's toString contains "ActivityFeedFragment",
                            // the screen closes without the confirmation alert; with no target, or
                            // any other target, the alert is shown first.
                            if ((getTargetFragment() != null && !getTargetFragment().toString().contains("ActivityFeedFragment"))
                                    || getTargetFragment() == null) {
                                // Reads the profile again through getEditingProfile rather than
                                // mProfile, whose first name updateProfile set to null before
                                // sending.
                                ParentProfile profile = getEditingProfile();
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
                                builder.setCancelable(true);
                                builder.setTitle(getString(R.string.profile_updated));
                                builder.setMessage(getString(R.string.profile_desc, profile.getFirstname()));
                                builder.setPositiveButton(R.string.message_pending_purchases_got_it, (dialog, which) -> {
                                    mContext.getSupportFragmentManager().popBackStackImmediate();
                                    dialog.dismiss();
                                });
                                androidx.appcompat.app.AlertDialog alert = builder.create();
                                RebrandingUtilsKt.changeFont(alert, mContext);
                                alert.show();
                            } else {
                                mContext.getSupportFragmentManager().popBackStackImmediate();
                            }
                        }
                        break;
                    // An offline status leaves any progress dialog and the screen as they are.
                    case OFFLINE:
                        break;
                    case ERROR:
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        restoreUneditedFields();
                        // Server errors are shown only after a user-triggered save; the fields are
                        // restored either way.
                        if (mShowError) {
                            displayError(updateChildProfileApiResponse.nmError);
                            if (updateChildProfileApiResponse != null
                                    && updateChildProfileApiResponse.nmError != null) {
                                int errorCode = updateChildProfileApiResponse.nmError.getCode();
                                // Code 0 and the three listed codes get the retry snackbar,
                                // Commons.CRITICAL_ERROR gets a custom toast, and any other code
                                // gets the generic dialog with a formatted message. An error with
                                // no NMError also gets the generic dialog.
                                if (errorCode == 0 || errorCode == 50003 || errorCode == 50005 || errorCode == 50035) {
                                    if (mContext != null) {
                                        UiHelper.showSnackbar(mSaveBtn, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                                    }
                                } else if (errorCode == Commons.CRITICAL_ERROR) {
                                    Commons.showToastCustom(mContext, mContext.getString(R.string.msg_critical_error), 88);
                                } else {
                                    Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, updateChildProfileApiResponse.nmError), updateChildProfileApiResponse.nmError);
                                }
                            } else {
                                Commons.showGenericErrorDialog(mContext);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Mirrors the child observer for a parent's own profile and for child logins. On success it
     * pops the screen and shows a toast; on an offline status it offers the retry snackbar; on
     * error it restores the cleared fields and reports the failure.
     */
    private void subscribeParentProfileEvents(UpdateParentProfileViewModel parentProfileViewModel) {
        parentProfileViewModel.updateParentProfile(mProfile).observe(this, updateParentProfileApiResponse -> {
            if (updateParentProfileApiResponse != null) {
                switch (updateParentProfileApiResponse.status) {
                    case LOADING:
                        mDialog = new Dialog(mContext);
                        if (!mDialog.isShowing()) {
                            Commons.showProgressDialog(mDialog);
                        }
                        mNewDataLoad = true;
                        break;
                    case SUCCESS:
                        mGetProfileViewModel.refreshGetProfile();
                        if (mNewDataLoad) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            // The pop and the toast happen only while this fragment is still
                            // attached to a fragment manager.
                            if (getFragmentManager() != null) {
                                if (!NicoPrefs.isLoggedAsParent()) {
                                    mBottomNavigationView = mContext.findViewById(R.id.navigation);
                                    mBottomNavigationView.setVisibility(View.VISIBLE);
                                }
                                // For child logins, the bottom navigation is shown again just
                                // before the pop, matching what the back arrow does.
                                mContext.getSupportFragmentManager().popBackStackImmediate();
                                Commons.showToast(mContext, "Profile updated!");
                            }
                        }
                        break;
                    case OFFLINE:
                        //Show message about network error
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        UiHelper.showSnackbar(mSaveBtn, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                        break;
                    case ERROR:
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // The fields are restored even when mShowError is false, so the in-memory
                        // profile regains its names and email after any failure.
                        restoreUneditedFields();
                        if (mShowError) {
                            displayError(updateParentProfileApiResponse.nmError);
                            if (updateParentProfileApiResponse != null
                                    && updateParentProfileApiResponse.nmError != null) {
                                int errorCode = updateParentProfileApiResponse.nmError.getCode();
                                if (errorCode == 0 || errorCode == 50003 || errorCode == 50005 || errorCode == 50035) {
                                    if (mContext != null) {
                                        UiHelper.showSnackbar(mSaveBtn, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                                    }
                                } else {
                                    if (updateParentProfileApiResponse.nmError.getCode() == Commons.CRITICAL_ERROR) {
                                        Commons.showToastCustom(mContext, mContext.getString(R.string.msg_critical_error), 88);
                                    } else {
                                        Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, updateParentProfileApiResponse.nmError), updateParentProfileApiResponse.nmError);
                                    }
                                }
                            } else {
                                Commons.showGenericErrorDialog(mContext);
                            }
                            // After a reported error a child login's bottom navigation is hidden,
                            // since the screen stays open.
                            if (!NicoPrefs.isLoggedAsParent() && mContext != null) {
                                mBottomNavigationView = mContext.findViewById(R.id.navigation);
                                mBottomNavigationView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Copies server-side field errors onto the matching input layouts, matching parameter names
     * case-insensitively. Unknown names are ignored, and nothing happens when the error has no
     * details or no parameter list.
     */
    private void displayError(NMError nmError) {
        if (nmError != null
                && nmError.getDetails() != null
                && nmError.getDetails().getParams() != null) {
            // Several parameters can name the same field; the last one in the list sets the
            // message that remains visible.
            for (NMError.Parameters methodParam : nmError.getDetails().getParams()) {
                if (methodParam.getParamName().equalsIgnoreCase("phone")) {
                    mTilPhone.setErrorEnabled(true);
                    mTilPhone.setError(methodParam.getParamError());
                }
                if (methodParam.getParamName().equalsIgnoreCase("address1")) {
                    mTilAddr1.setErrorEnabled(true);
                    mTilAddr1.setError(methodParam.getParamError());
                }
                if (methodParam.getParamName().equalsIgnoreCase("address2")) {
                    mTilAddr2.setErrorEnabled(true);
                    mTilAddr2.setError(methodParam.getParamError());
                }
                if (methodParam.getParamName().equalsIgnoreCase("city")) {
                    mTilCity.setErrorEnabled(true);
                    mTilCity.setError(methodParam.getParamError());
                }
                if (methodParam.getParamName().equalsIgnoreCase("state")) {
                    mTilState.setErrorEnabled(true);
                    mTilState.setError(methodParam.getParamError());
                }
                if (methodParam.getParamName().equalsIgnoreCase("zip")) {
                    mTilZip.setErrorEnabled(true);
                    mTilZip.setError(methodParam.getParamError());
                }
            }
        }
    }

    /**
     * Checks with the server whether an email can be used for a child. With saveData true it shows
     * progress and saves on a positive answer; with false, as called from the email watcher, it
     * only flags an email already in use.
     */
    private void validateChildEmail(final String email, final boolean saveData) {
        if (saveData) {
            mDialog = new Dialog(mContext);
            Commons.showProgressDialog(mDialog);
        }
        RestClient.famMoneyWebService().validateChildEmail(email, "Bearer " + NicoPrefs.getSSOAccessToken()).enqueue(new ApiCallback<ValidEmailResponse>() {
            @Override
            public void onFailure(NMError nmError) {
                // A failed check only dismisses the dialog, with no message and no change to the
                // save button.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ValidEmailResponse result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // An email already in use gets an inline error and disables saving, whichever
                // caller asked.
                if (!result.valid) {
                    mTilEmail.setErrorEnabled(true);
                    mTilEmail.setError(getString(R.string.email_already_in_use));
                    mSaveBtn.setEnabled(false);
                    mSaveBtn.setClickable(false);
                } else {
                    if (saveData) {
                        mProfile.setEmail(email);
                        callUpdateProfileApi();
                    }
                }
            }
        });
    }

    /**
     * Validates the email on every keystroke. A well-formed address clears the error, triggers a
     * server check when it differs from the stored one, and enables saving only in that case; a
     * malformed one shows an error and disables saving.
     */
    private class CreateTaskTextWatcherMail implements TextWatcher {
        private boolean isValidEmail(String email) {
            return !(TextUtils.isEmpty(email)) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isValidEmail(charSequence.toString())) {
                mTilEmail.setError(null);
                if (!charSequence.toString().equals(mProfile.getEmail())) {
                    validateChildEmail(charSequence.toString().toLowerCase(), false);
                }
                // This enables saving based on the email alone, without rechecking the address
                // fields.
                if (!mProfile.getEmail().equals(charSequence.toString())) {
                    mSaveBtn.setEnabled(true);
                    mSaveBtn.setClickable(true);
                } else {
                    mSaveBtn.setEnabled(false);
                    mSaveBtn.setClickable(false);
                }
            } else {
                mTilEmail.setErrorEnabled(true);
                mTilEmail.setError("Invalid email address");
                mSaveBtn.setEnabled(false);
                mSaveBtn.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Recomputes the save-button state after an edit to an address, city, zip or phone field. It
     * acts only in the child and parent modes, only while the email equals the stored one, and
     * only when the edit changed the text length.
     */
    private class CreateTaskTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes every cached New value, whichever field fired, so the spinner listener and
            // showInlineErrors see current text.
            mAddressOneNew = mAddressOne.getText().toString();
            mAddressTwoNew = mAddressTwo.getText().toString();
            mPhoneNew = mPhone.getText().toString();
            // Digits only, so the comparison with mPhoneOld ignores the formatting added by
            // PhoneNumberTextWatcher.
            String phoneNo = mPhone.getText().toString().replaceAll("\\D+", "");
            mCityNew = mCity.getText().toString();
            mZipNew = mZip.getText().toString();
            String mail = mMail.getText().toString().trim();

            if (mSettingType.equals(KID_TYPE) || mSettingType.equals(PARENT_TYPE)) {
                // A changed email is handled by CreateTaskTextWatcherMail, so this watcher leaves
                // the button alone in that case.
                if (mail != null && mail.equals(mProfile.getEmail())) {
                    // An edit that replaces characters without changing the count, such as
                    // retyping one selected letter, has before equal to count and is skipped.
                    if (before != count) {
                        // Each old value that is null is skipped, so a field whose stored value
                        // was null does not count as changed here.
                        if ((mAddressOneOld != null && !mAddressOneOld.equals(mAddressOneNew)) || (mAddressTwoOld != null && !mAddressTwoOld.equals(mAddressTwoNew)) ||
                                (mCityOld != null && !mCityOld.equals(mCityNew)) || (mStateOld != null && !mStateOld.equals(mStateNew)) || (mZipOld != null && !mZipOld.equals(mZipNew)) ||
                                (mPhoneOld != null && !mPhoneOld.equals(phoneNo))) {

                            // The child mode needs a zip of exactly 5 characters, a city of at
                            // least 2, address line one of at least 4 that passes isValidAddress,
                            // and address line two empty or at least 2 and valid.
                            if (mSettingType.equals(KID_TYPE)) {
                                if (mZipNew.length() == 5 && (mCityNew.length() >= 2) && Commons.isValidAddress(mAddressOneNew.toUpperCase()) && (mAddressOneNew.length() >= 4) &&
                                        (TextUtils.isEmpty(mAddressTwoNew.toString()) || (!TextUtils.isEmpty(mAddressTwoNew.toString()) &&
                                                mAddressTwoNew.length() >= 2 && Commons.isValidAddress(mAddressTwoNew.toString().toUpperCase())))) {
                                    mSaveBtn.setEnabled(true);
                                    mSaveBtn.setClickable(true);
                                    mTilAddr1.setErrorEnabled(false);
                                    mAddressOne.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
                                } else {
                                    // Only a too-short address line one gets an inline message
                                    // here; other failures just disable saving, and focus loss
                                    // shows their errors.
                                    if (mAddressOneNew.length() < 4) {
                                        mTilAddr1.setError(getString(R.string.invalid_street_addr_input));
                                        mAddressOne.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                                    }
                                    mSaveBtn.setEnabled(false);
                                    mSaveBtn.setClickable(false);
                                }
                            } else if (mSettingType.equals(PARENT_TYPE)) {
                                // The parent mode adds a phone rule: the formatted text must match
                                // valid_phone_regex and be exactly 14 characters long.
                                if (mZipNew.length() == 5 && (mCityNew.length() >= 2) && Commons.isValidAddress(mAddressOneNew.toUpperCase()) && (mAddressOneNew.length() >= 4) &&
                                        (TextUtils.isEmpty(mAddressTwoNew.toString()) || (!TextUtils.isEmpty(mAddressTwoNew.toString()) && mAddressTwoNew.length() >= 2 && Commons.isValidAddress(mAddressTwoNew.toString().toUpperCase()))) && mPhoneNew.matches(getActivity().getString(R.string.valid_phone_regex)) && mPhoneNew.length() == 14) {
                                    mSaveBtn.setEnabled(true);
                                    mSaveBtn.setClickable(true);
                                    mAddressOne.setBackground(getResources().getDrawable(R.drawable.edittext_bg_selector));
                                    mTilAddr1.setErrorEnabled(false);
                                } else {
                                    if (mAddressOneNew.length() < 4) {
                                        mTilAddr1.setError(getString(R.string.invalid_street_addr_input));
                                        mAddressOne.setBackground(getResources().getDrawable(R.drawable.bg_alert_red));
                                    }
                                    mSaveBtn.setEnabled(false);
                                    mSaveBtn.setClickable(false);
                                }
                            }

                        } else {
                            // All fields are back to their stored values, so there is nothing to
                            // save.
                            mSaveBtn.setEnabled(false);
                            mSaveBtn.setClickable(false);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * When any of the watched fields loses focus, the inline validation runs for the whole form;
     * its return value is not used here.
     */
    private class ChangeFieldListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean focused) {
            if (!focused) {
                showInlineErrors();
            }
        }

    }

}
