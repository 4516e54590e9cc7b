/*
 * Runs the sign-up flow for parents and kids inside one screen by swapping fragments into the
 * onboarding frame: a checklist, a multi-step info form, role selection and kid invite or
 * activation screens. Each fragment reports back through one of the listener interfaces, and the
 * activity keeps the current step in two byte counters, advancing them mainly in
 * onContinuePressedOnBoardingInfo. Most server work goes through OnboardingViewModel, whose
 * LiveData results are handled by observers registered in onCreate; creating a kid profile and the
 * profile fetch after it use RestClient callbacks directly. A finished flow starts LandingActivity
 * and finishes this one, while a local broadcast receiver writes a KYC message id into the parent
 * profile. Date picker state lives in static fields shared with the nested dialog fragment.
 */
package com.pelvatix.visp.famoney.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apptentive.android.sdk.Apptentive;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.biometrics.FingerprintCommons;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.ChildActivation;
import com.pelvatix.visp.famoney.model.ChildProfile;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ProfileWalletResponse;
import com.pelvatix.visp.famoney.model.LegalDisclosureType;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.WalletAccountInfo;
import com.pelvatix.visp.famoney.model.WrapperResponse;
import com.pelvatix.visp.famoney.ui.LegalDialogFragment;
import com.pelvatix.visp.famoney.ui.LinkBankBottomDialog;
import com.pelvatix.visp.famoney.ui.MyCodeDialog;
import com.pelvatix.visp.famoney.ui.RoleSelectionFragment;
import com.pelvatix.visp.famoney.ui.billing.BillingErrorDialogFragment;
import com.pelvatix.visp.famoney.ui.onboarding.KycErrorsDialogFragment;
import com.pelvatix.visp.famoney.ui.onboarding.OnBoardingCheckListFragment;
import com.pelvatix.visp.famoney.ui.onboarding.OnBoardingChildInviteFragment;
import com.pelvatix.visp.famoney.ui.onboarding.OnBoardingInfoFragment;
import com.pelvatix.visp.famoney.ui.task.TaskNotificationFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel;
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel;
import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.json.JSONObject;

import retrofit2.Call;

import timber.log.Timber;

/**
 * Every fragment and dialog shown here calls back into this activity through these listener
 * interfaces, so the activity alone decides which screen comes next and keeps the step counters in
 * step with what is on screen.
 */
public class OnBoardingActivity extends BaseActivity implements OnBoardingCheckListFragment.OnBoardingChecklistFragmentListener,
        OnBoardingInfoFragment.OnBoardingInfoFragmentListener, OnBoardingChildInviteFragment.OnBoardingInviteChildFragmentListener,
        RoleSelectionFragment.RoleSelectionFragmentListener, MyCodeDialog.MyCodeDialogFragmentListener,
        LinkBankBottomDialog.LinkBankDialogFragmentListener, LegalDialogFragment.OnClickListener {

    /**
     * Checklist steps passed to insertOnBoardingCheckListFragment and
     * onNextBtnClickedOnBoardingChecklist. Only CREATE_CHILD_PROFILE (3) makes the checklist
     * insertion leave for LandingActivity; every other value takes the role-based branch there.
     */
    private static final byte CHECK_LIST_STATE_CREATE_YOUR_ACCOUNT = 1;
    private static final byte CHECK_LIST_STATE_VERIFY_IDENTITY = 2;
    private static final byte CHECK_LIST_STATE_CREATE_CHILD_PROFILE = 3;
    /**
     * Info form steps 1 to 7, stored in mInfoStateCounter and handed to OnBoardingInfoFragment as
     * "info_state". Parent steps are 1 to 3 and kid steps are 4 to 7;
     * onContinuePressedOnBoardingInfo, onBackPressed and logEvents all switch on these values.
     */
    private static final byte INFO_STATE_PERSONAL_INFO = 1;
    private static final byte INFO_STATE_ADDRESS = 2;
    private static final byte INFO_STATE_CONFIRM_ID = 3;
    public static final byte INFO_STATE_KID_INFO = 4;
    private static final byte INFO_STATE_KID_PRIVACY = 5;
    private static final byte INFO_STATE_KID_ADDRESS = 6;
    private static final byte INFO_STATE_KID_REVIEW_INFO = 7;
    /**
     * Value 4 is used both as a checklist state, where onNextBtnClickedOnBoardingChecklist opens
     * role selection, and as a child screen state handed to OnBoardingChildInviteFragment.
     */
    private static final byte CHILD_INFO_NOT_ON_FILE = 4;
    private static final byte CHILD_OB_INVITE = 1;
    /**
     * CHILD_OB_NO_SSO and CHILD_OB_ACC_ACTIVATED both have the value 4, the same as
     * CHILD_INFO_NOT_ON_FILE.
     */
    public static final byte CHILD_OB_NO_SSO = 4;
    private static final byte CHILD_OB_ACTIVATE = 3;
    private static final byte CHILD_OB_WALLET_WALK_THROUGH = 2;
    private static final byte CHILD_OB_ACC_ACTIVATED = 4;
    private static final byte CHILD_OB_WELCOME = 5;
    private static final byte CHILD_OB_CHILD_WALK_THROUGH = 6;
    /**
     * Flags passed to onboardingViewModel.sendInviteCode and read back through getInviteCodeFlag.
     * Only SUCCESS (1) gives snackbar feedback on success or failure; any other flag gives nothing
     * on success and a toast on failure.
     */
    private static final byte CHILD_OB_IVITE_CODE_STATE_NOT_APPLICABLE = 0;
    private static final byte CHILD_OB_IVITE_CODE_STATE_SUCCESS = 1;
    private static final byte CHILD_OB_IVITE_CODE_STATE_MORE_THAN_ONE_EMAIL = 2;
    private static final byte CHILD_OB_IVITE_CODE_STATE_FROM_EMAIL = 3;
    /**
     * Fragment tag used each time the shared DatePickerFragment is shown.
     */
    private static final String DATE_PICKER_DIALOG = "datePicker";
    private boolean mIsAddChild;
    /**
     * Last picked date, with the month 0-based as DatePicker uses it. The value -1 means nothing
     * has been picked yet. These are static so that the static nested DatePickerFragment can read
     * and write them.
     */
    private static int mDay;
    private static int mMonth;
    private static int mYear;
    public Dialog mErrorDialog;
    private ParentProfile mParentProfile;
    /**
     * Request code for SignInActivity, started both for the parent registration and the kid SSO
     * launch; onActivityResult tells the two apart by the "role" extra in the result.
     */
    private static final int PARENT_ONBOARDING_REQUEST_CODE = 100;
    /**
     * Gates insertOnBoardingErrorInfoChildFragment. It is set to true in onCreate, read from the
     * "isChildInvited" extra, and set to true again after a kid profile is created.
     */
    private Boolean mIsChildInvited;
    private WalletAccountInfo mWalletAccountInfo;
    /**
     * Static so that the static nested DatePickerFragment can push picked dates into it. Each
     * onCreate replaces it with the instance tied to the newest activity.
     */
    private static ProfileViewModel mProfileViewModel;
    private String mRole;
    /**
     * Last checklist step entered. It is set from the "on_boarding_flow" extra and set to
     * CREATE_CHILD_PROFILE once the ID check passes.
     */
    private byte mCheckListCounter;
    /**
     * Taken from the "mCurrentFragmentForAddKid" extra and handed on to LandingActivity as
     * "originFragment". addKidAccept also carries it into the restarted activity.
     */
    private String mCurrentFragment;
    /**
     * Info step currently shown. onActivityResult reads it to decide whether to forward a result
     * to the info fragment, so each fragment insertion sets it first.
     */
    private byte mInfoStateCounter;
    private String mUserEmail;
    private ChildActivation mChildProfileByChild;
    /**
     * Collects the kid's fields across the info and address steps, and receives the parent's
     * address on review, before it is posted by addChildProfileOnServer.
     */
    private ChildProfile mChildProfileByParent;
    /**
     * Local broadcast actions registered in kycEventListener. Only MESSAGE_ID_TO_CORE_APP is acted
     * on by the receiver; the other actions are received and ignored.
     */
    private static final String SDK_OPEN = "SDK_Open";
    private static final String DOCUMENT_SENT = "Document_Sent";
    private static final String DOCUMENTS_RECEIVED = "Documents_Received";
    private static final String DOCUMENTS_RECEIVED_FAILED = "Documents_Received_Failed";
    private static final String DOCUMENTS_SENT_FAILED = "Documents_Sent_Failed";
    private static final String DOCUMENTS_SUBMITTED = "Documents_Submitted";
    private static final String UPLOAD_PROOF_OF_ADDRESS = "Upload_Proof_of_Address";
    private static final String UPLOAD_PROOF_OF_IDENTITY = "Upload_Proof_of_Identity";
    private static final String UPLOAD_PROOF_OF_SSN = "Upload_Proof_of_SSN";
    private static final String MESSAGE_ID_TO_CORE_APP = "MESSAGE_ID_TO_CORE_APP";
    /**
     * Set when a photo pick or capture returns RESULT_OK with request code 1 or 8. It is reported
     * as the "photo" attribute and reset to false once the kid info is submitted or abandoned.
     */
    private boolean isPhotoAttached = false;
    private OnboardingViewModel onboardingViewModel;
    /**
     * When true, back on an info fragment skips the per-step handling and simply pops with the
     * slide animation.
     */
    private boolean mParentalConsentDisagreed;
    /**
     * Last server validation error from wallet or kid creation. It is passed to the address step
     * by onContinuePressedOnBoardingInfo so field errors can be shown there, and it is cleared on
     * each successful create.
     */
    private NMError mApiError;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    public OnBoardingActivity() {
    }

    /**
     * Takes a Parcel but reads nothing from it; every field gets its value in onCreate as with the
     * no-argument constructor.
     */
    public OnBoardingActivity(Parcel in) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static date fields outlive earlier instances of this activity, so they are reset
        // here, together with the per-instance flags, before any fragment can open the date
        // picker.
        mIsChildInvited = true;
        mIsAddChild = false;
        mDay = -1;
        mMonth = -1;
        mYear = -1;
        mParentalConsentDisagreed = false;
        setContentView(R.layout.activity_on_boarding);
        mChildProfileByParent = new ChildProfile();
        Intent toOpen = getIntent();
        // Both view models must exist before the observers below subscribe to them, and the static
        // mProfileViewModel must be set before the date picker can deliver a date.
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        onboardingViewModel = ViewModelProviders.of(this).get(OnboardingViewModel.class);
        // Observers are registered before any fragment is inserted, so results from requests that
        // a fragment starts immediately still arrive here.
        subscribeOnboardingEvents();
        observeKYCStatus();
        kycEventListener();
        if (toOpen != null && toOpen.getExtras() != null) {
            // These extras seed the view model that insertOnBoardingCheckListFragment reads later:
            // the subscribe flag and the role decide which first screen appears.
            mCurrentFragment = toOpen.getStringExtra("mCurrentFragmentForAddKid");
            onboardingViewModel.setFromSubscribeBtn(toOpen.getBooleanExtra("from_subscribe_btn", false));
            onboardingViewModel.setRole(toOpen.getStringExtra("role"));
            String email = toOpen.getStringExtra("email");
            // A missing email becomes the empty string so later code reading
            // onboardingViewModel.getEmail gets a non-null value.
            onboardingViewModel.setEmail((email != null) ? email : "");
        }
        /**
         * Checks if a kid is being added
         */
        if (toOpen != null && toOpen.getExtras() != null && toOpen.getBooleanExtra("addKid", false)) {
            // Add-kid entry, as used by addKidAccept: it goes straight to the kid info step with
            // the stored parent profile, and the counter set here is kept because of the check
            // further down.
            mIsAddChild = toOpen.getBooleanExtra("addKid", false);

            if (mIsAddChild) {
                mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
                AnalyticsHelper.trackEndTimedEvents("ParentOnChecklist3", "next");
                mInfoStateCounter = INFO_STATE_KID_INFO;
                insertOnBoardingInfoFragment(INFO_STATE_KID_INFO, false);
            }

        }
        // A KYC-failed launch shows the confirm-ID step with the error dialog and returns early,
        // so neither the checklist nor the role extras below are processed.
        if (handleKYCFailedState(toOpen)) return;
        if (toOpen != null && toOpen.getExtras() != null) {
            // Without the "on_boarding_flow" extra the flow starts at VERIFY_IDENTITY (2). That
            // value makes insertOnBoardingCheckListFragment choose the first screen from the
            // subscribe flag and the role.
            mCheckListCounter = toOpen.getByteExtra("on_boarding_flow", CHECK_LIST_STATE_VERIFY_IDENTITY);
            mRole = toOpen.getStringExtra("role");
            mIsChildInvited = toOpen.getBooleanExtra("isChildInvited", true);
            mUserEmail = toOpen.getStringExtra("email");

            if (!TextUtils.isEmpty(mRole) && "parent".equalsIgnoreCase(mRole)) {
                // A parent profile is loaded from prefs only for the parent role, because
                // insertOnBoardingCheckListFragment and the info fragment arguments read
                // mParentProfile.
                mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            }

        } else {
            mCheckListCounter = CHECK_LIST_STATE_VERIFY_IDENTITY;
        }
        // Keeps INFO_STATE_KID_INFO when the add-kid branch above set it; otherwise 0 means no
        // info step is showing yet.
        if (!mIsAddChild) mInfoStateCounter = 0;
        insertOnBoardingCheckListFragment(mCheckListCounter);
    }

    /**
     * Returns true after handling a launch flagged "kycFailed", so callers stop. Setting the
     * counter to ADDRESS (2) and calling onContinuePressedOnBoardingInfo moves it to CONFIRM_ID
     * (3) and shows that step, and the KYC error dialog opens on top of it.
     */
    private boolean handleKYCFailedState(Intent toOpen) {
        if (toOpen != null && toOpen.getExtras() != null
                && toOpen.getBooleanExtra("kycFailed", false)) {
            mInfoStateCounter = INFO_STATE_ADDRESS;
            onContinuePressedOnBoardingInfo(mInfoStateCounter);
            KycErrorsDialogFragment kycErrorsDialogFragment =
                    KycErrorsDialogFragment.Companion.newInstance(Commons.KYC_ERROR_CODE);
            kycErrorsDialogFragment.show(getSupportFragmentManager(), "KYC_ERROR_DIALOG");
            return true;
        }
        return false;
    }

    /**
     * Registers the observers for the view model results; each one lives as long as this activity.
     * Called once from onCreate.
     */
    private void subscribeOnboardingEvents() {
        onboardingViewModel.getPhotoUploadStatus().observe(this, response -> {
            if (response != null) {
                if (response.status == RequestStatus.ERROR) {
                    Commons.showToast(OnBoardingActivity.this, getString(R.string.photo_failure));
                    // A failed upload clears the stored image id so a stale id from an earlier
                    // upload is not sent with the wallet.
                    onboardingViewModel.setImageId("");
                } else if (response.status == RequestStatus.SUCCESS) {
                    try {
                        String responseStr = null;
                        if (response.data != null) {
                            // An OkHttp ResponseBody can be read only once, so its text is taken
                            // into a local string before parsing.
                            responseStr = response.data.string();
                        }

                        if (responseStr != null) {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // The id from the server's "imageId" field is kept both in
                            // mWalletAccountInfo and in the view model; a body without that field
                            // throws and ends up in the catch, leaving the previous id in place.
                            String imageId = jsonObject.getString("imageId");
                            if (mWalletAccountInfo == null) {
                                mWalletAccountInfo = new WalletAccountInfo();
                            }
                            mWalletAccountInfo.setImageId(imageId);
                            onboardingViewModel.setImageId(imageId);
                        }
                    } catch (Exception e) {
                        timber.log.Timber.d("ERROR IN FILE UPLOAD");
                    }
                }
            }
        });

        onboardingViewModel.getShouldCloseApp().observe(this, shouldCloseApp -> {
            // The app is closed only when both the close request and the SSO unregistration are
            // true. Each of the two observers checks the other LiveData, so whichever arrives
            // second triggers the close; a value not yet set counts as false.
            boolean isSSOUnregisterCompleted = onboardingViewModel.isSSOUnregisterCompleted().getValue() != null ? onboardingViewModel.isSSOUnregisterCompleted().getValue() : false;
            if (shouldCloseApp && isSSOUnregisterCompleted) {
                closeAppAndCleanData();
            }
        });
        onboardingViewModel.isSSOUnregisterCompleted().observe(OnBoardingActivity.this, isSSOUnregisterCompleted -> {
            boolean shouldCloseApp = onboardingViewModel.getShouldCloseApp().getValue() != null ? onboardingViewModel.getShouldCloseApp().getValue() : false;

            if (shouldCloseApp && isSSOUnregisterCompleted) {
                closeAppAndCleanData();
            }

        });
        onboardingViewModel.getContinueKidOnboarding().observe(this, response -> {
            if (response != null) {
                if (response.status == RequestStatus.SUCCESS) {
                    if (response.data != null && response.data.getResponseData() != null) {
                        // A true value means the email and family code matched; the SSO
                        // registration starts only in the subscribe flow, otherwise nothing
                        // happens here. A false value shows the invalid email or code notice with
                        // dialog type 6.
                        if (response.data.getResponseData().getValue()) {
                            // Continue from landing page flow
                            if (onboardingViewModel.getFromSubscribeBtn()) {
                                launchChildSSO();
                            }
                        } else {
                            AnalyticsHelper.trackOnBoardingEvent("KidEmailCodeWrong");
                            showInvalidEmailOrCodeDialog((byte) 6, getString(R.string.onboarding_invalid_email_code_title), getString(R.string.onboarding_invalid_email_code_msg));
                        }
                    }
                } else if (response.status == RequestStatus.ERROR
                        && (response.nmError == null || response.nmError.getCode() != 40125)) {
                    AnalyticsHelper.trackOnBoardingEvent("KidActivationCodeFailure");
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
                    alertDialog.setTitle(
                            getString(R.string.activation_error));
                    alertDialog.setMessage(getString(R.string.activation_retry));
                    // Both buttons only dismiss the dialog; "yes" additionally records the
                    // analytics event.
                    alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        AnalyticsHelper.trackOnBoardingEvent("KidRegistersAgain");
                        dialog.dismiss();
                    });
                    alertDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                    // AlertDialog buttons exist only once the dialog has been shown, so the
                    // colours are applied after show().
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.blue_nico));
                    nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.blue_nico));
                    alert.setCancelable(false);
                    return;
                }
            }

        });

        onboardingViewModel.getChildActivation().observe(OnBoardingActivity.this, response -> {
            if (response != null) {
                switch (response.status) {
                    case SUCCESS:
                        // A successful activation starts the profile fetch, whose result arrives
                        // in the getChildProfile observer below; the chain continues from there to
                        // onBoardingComplete.
                        onboardingViewModel.fetchChildProfile();
                        break;
                    case ERROR:
                        AnalyticsHelper.trackOnBoardingEvent("KidAccountActivationFail");
                        Timber.d("Child data activation error!");
                        NMError nmError = response.nmError;
                        // Only the account-locked code gets its own dialog; other activation
                        // errors are logged and tracked with no message shown.
                        if (nmError != null && Commons.LOGIN_ERROR_ACCOUNT_LOCKED == nmError.getCode()) {

                            // Show Dialog for account lock
                            String errorMessage = Commons.getFormattedErrorMessage(OnBoardingActivity.this, nmError);
                            Commons.showGenericErrorAccountLockDialog(OnBoardingActivity.this,
                                    errorMessage, nmError);
                            return;
                        }
                        break;
                    case LOADING:
                        AnalyticsHelper.trackEndTimedEvents("KidOnActivation", "next");
                        break;
                }
            }
        });
        onboardingViewModel.getChildProfile().observe(OnBoardingActivity.this, it -> {
            if (it != null) {
                switch (it.status) {
                    case SUCCESS:
                        // The fetched profile is stored in prefs and the analytics and Apptentive
                        // user data are set before onBoardingComplete, so the completion request
                        // and LandingActivity see the new user.
                        ParentProfile parentProfile = it.data;
                        if (parentProfile != null) {
                            NicoPrefs.setCurrentLoggedInParentProfile(parentProfile);
                            Commons.registerDeviceForPushNotf();
                            NicoPrefs.setIdpUserName(parentProfile.getIdpUsername());
                            AnalyticsHelper.setUserInfo(parentProfile.getId(), parentProfile.getRole(), parentProfile.getBillStatus());
                            AnalyticsHelper.setProfileDates(parentProfile.getCreatedAt(), Commons.getProfileCreatedAtShortFormat());
                            AnalyticsHelper.setParentId(parentProfile.getParentId());
                            Apptentive.addCustomPersonData("userId", parentProfile.getId());
                            Apptentive.addCustomPersonData("userRole", parentProfile.getRole());
                            Apptentive.addCustomPersonData("profileCreated", Commons.getProfileCreatedAt());
                            Apptentive.addCustomPersonData("profileCreatedShortDate", Commons.getProfileCreatedAtShortFormat());
                            AnalyticsHelper.trackOnBoardingEvent("KidAccountActivationSuccess");
                            onboardingViewModel.setLoggedInProfile(parentProfile);
                            onBoardingComplete();
                            Timber.d(parentProfile.toString());
                        }
                        break;
                    case ERROR:
                        NMError apiError = it.nmError;
                        if (apiError != null) {
                            // Errors are sorted the same way in several observers here: code 0,
                            // timeout or database errors give a network toast, service unavailable
                            // gives a retry snackbar, and any other error gives the generic dialog
                            // with its formatted message.
                            if (apiError.getCode() == 0 || apiError.getCode() == Commons.TIMEOUT_ERROR || apiError.getCode() == Commons.DATABASE_ERROR) {
                                Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
                            } else if (apiError.getCode() == Commons.SERVICE_UNAVAILABLE) {
                                fetchChildProfileSnackbar();
                            } else {
                                Commons.showGenericErrorDialog(this, Commons.getFormattedErrorMessage(getApplicationContext(), apiError), apiError);
                            }
                        } else {
                            Commons.showGenericErrorDialog(this);
                        }

                        break;
                    case LOADING:
                        break;
                }
            }
        });

        onboardingViewModel.getCompleteOnboardingResponse().observe(this, response -> {
            if (response != null) {
                if (response.status == RequestStatus.SUCCESS) {
                    Timber.d("Parent on boarded!");
                    FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.INIT);
                    Intent intent = new Intent(OnBoardingActivity.this, LandingActivity.class);
                    // LandingActivity gets the profile kept in the view model by the
                    // getChildProfile observer. For a kid login the welcome screen flag is added
                    // as well.
                    intent.putExtra("loggedInProfile", onboardingViewModel.getLoggedInProfile());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (!NicoPrefs.isLoggedAsParent()) {
                        AnalyticsHelper.trackLoginEvent("KidFirstLanding");
                        intent.putExtra("show_wc_screen", true);
                    }
                    startActivity(intent);
                    finish();
                } else if (response.status == RequestStatus.ERROR) {
                    NMError apiError = response.nmError;
                    if (apiError != null) {
                        if (apiError.getCode() == 0 || apiError.getCode() == Commons.TIMEOUT_ERROR || apiError.getCode() == Commons.DATABASE_ERROR) {
                            Commons.showToast(mContext, getString(R.string.toast_network_error));
                        } else if (apiError.getCode() == Commons.SERVICE_UNAVAILABLE) {
                            completeOnboardingSnackbar();
                        } else {
                            Commons.showGenericErrorDialog(OnBoardingActivity.this, Commons.getFormattedErrorMessage(getApplicationContext(), apiError), apiError);
                        }
                    } else {
                        Commons.showGenericErrorDialog(OnBoardingActivity.this);
                    }
                }
            }
        });

        onboardingViewModel.getInviteStatus().observe(this, response -> {
            if (response != null) {
                switch (response.status) {
                    case SUCCESS:
                        // mDialog is created by the LOADING case below, so this relies on LOADING
                        // arriving before SUCCESS or ERROR for the same request.
                        mDialog.dismiss();

                        //No Error
                        if (onboardingViewModel.getInviteCodeFlag() == CHILD_OB_IVITE_CODE_STATE_SUCCESS)
                            Commons.showSnackBar(OnBoardingActivity.this, findViewById(R.id.on_boarding_parent_layout), getString(R.string.email_sent));
                        break;
                    case ERROR:
                        mDialog.dismiss();

                        NMError apiError = response.nmError;
                        int inviteCodeStatus = onboardingViewModel.getInviteCodeFlag();

                        if (apiError != null) {
                            // Network, timeout, database, internal and critical errors all give
                            // the same "not sent" feedback; inviteCodeStatus decides whether that
                            // is a snackbar or a toast.
                            if (apiError.getCode() == 0 || apiError.getCode() == Commons.TIMEOUT_ERROR || apiError.getCode() == Commons.DATABASE_ERROR || apiError.getCode() == Commons.INTERNAL_SERVER_ERROR || apiError.getCode() == Commons.CRITICAL_ERROR) {
                                showErrorInvitationCodeLayout(inviteCodeStatus);
                            } else if (apiError.getCode() == Commons.LOGIN_ERROR_ACCOUNT_LOCKED) {
                                //Account lock
                                String errorMessage = Commons.getFormattedErrorMessage(OnBoardingActivity.this, apiError);
                                Commons.showGenericErrorAccountLockDialog(OnBoardingActivity.this, errorMessage, apiError);
                            } else if (apiError.getCode() == Commons.PROFILE_NOT_FOUND_ERROR) {
                                //No KID exists
                                addFragment(OnBoardingCheckListFragment.newInstance(CHILD_INFO_NOT_ON_FILE, mUserEmail), R.id.onboarding_frame_container, false);
                            } else {
                                showErrorInvitationCodeLayout(inviteCodeStatus);
                            }
                        } else {
                            showErrorInvitationCodeLayout(inviteCodeStatus);
                        }
                        break;
                    case LOADING:
                        mDialog = new Dialog(this);
                        Commons.showProgressDialog(mDialog);
                        break;
                }
            }
        });
        // The wallet is created after the electronic communications agreement is accepted;
        // onCreateWalletError and onCreateWalletSuccess each dismiss the progress dialog opened in
        // the LOADING case.
        onboardingViewModel.getCreateWalletResponse().observe(this, response -> {
            if (response != null) {
                switch (response.status) {
                    case LOADING:
                        mDialog = new Dialog(this);
                        Commons.showProgressDialog(mDialog);
                        break;
                    case ERROR:
                        NMError nmError = response.nmError;
                        onCreateWalletError(nmError);
                        break;
                    case SUCCESS:
                        onCreateWalletSuccess(response);
                        break;
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: the KYC code and the duplicate ID code each show their dialog;
     * network and wallet-creation failures show the billing error dialog; an error with field
     * params goes back to the matching form step; service unavailable offers a retry. Because the
     * params check comes first, a service-unavailable error that carries params is treated as a
     * field error.
     */
    private void onCreateWalletError(NMError nmError) {
        mDialog.dismiss();
        Timber.d("Create wallet account call failed!");
        AnalyticsHelper.trackOnBoardingEvent("ParentFailIdentityCheck");
        // The continue button on the current info fragment is re-enabled so the user can try again
        // after any failure.
        enableNextButton();
        if (nmError != null) {
            if (Commons.KYC_ERROR_CODE == nmError.getCode()) {
                KycErrorsDialogFragment kycErrorsDialogFragment = KycErrorsDialogFragment.Companion.newInstance(Commons.KYC_ERROR_CODE);
                kycErrorsDialogFragment.show(getSupportFragmentManager(), "KYC_ERROR_DIALOG");
            } else if (Commons.DUPLICATE_ID_ERROR_CODE == nmError.getCode()) {
                KycErrorsDialogFragment kycErrorsDialogFragment = KycErrorsDialogFragment.Companion.newInstance(Commons.DUPLICATE_ID_ERROR_CODE);
                kycErrorsDialogFragment.show(getSupportFragmentManager(), "KYC_ERROR_DIALOG");
            } else if (nmError.getCode() == 0
                    || nmError.getCode() == Commons.TIMEOUT_ERROR || nmError.getCode() == Commons.DATABASE_ERROR
                    || nmError.getCode() == Commons.WALLET_PROFILE_ACCNT_CREATION_FAILURE || nmError.getCode() == Commons.WALLET_PROFILE_CREATION_FAILURE || nmError.getCode() == Commons.WALLET_CREATION_FAILURE) {
                String type = "walletcreationfailure";
                BillingErrorDialogFragment dialogFragment = BillingErrorDialogFragment.newInstance(type);
                String fragmentTag = dialogFragment.getClass().getSimpleName();
                dialogFragment.show(getSupportFragmentManager(), fragmentTag);
            } else if (nmError.getDetails() != null && nmError.getDetails().getParams() != null) {
                // Kept so that the address step, reached through onContinuePressedOnBoardingInfo,
                // can show these field errors too.
                mApiError = nmError;
                //Handle invalid input arguments
                handleParentInfoError(nmError);

            } else if (nmError.getCode() == Commons.SERVICE_UNAVAILABLE) {
                View.OnClickListener listener = v -> {
                    // Retry sends the same wallet request again using the data already collected
                    // in the view model.
                    onboardingViewModel.createWalletAccountOnServer();
                    UiHelper.dismissSnackbar();
                };
                UiHelper.showSnackbar(findViewById(R.id.on_boarding_parent_layout), findViewById(R.id.snackbar_ancher_view), listener, "");
            } else {
                Commons.showGenericErrorDialog(this, Commons.getFormattedErrorMessage(getApplicationContext(), nmError), nmError);
            }
        } else {
            Commons.showGenericErrorDialog(this);
        }
    }

    /**
     * Proceeds only when the response carries a profile; with no profile, the progress dialog is
     * dismissed and nothing else happens.
     */
    private void onCreateWalletSuccess(ApiResponse<WrapperResponse<ProfileWalletResponse>> response) {
        mDialog.dismiss();
        mApiError = null;
        if (response.data != null && response.data.getResponseData() != null &&
                response.data.getResponseData().getProfile() != null) {

            mParentProfile = response.data.getResponseData().getProfile();

            // Errors in a successful response are not fatal. Each image-association error only
            // gives a toast saying the profile photo was not saved.
            if (response.data.getErrors() != null && !response.data.getErrors().isEmpty()) {
                List<NMError> nmErrors = response.data.getErrors();

                for (NMError nmError : nmErrors) {
                    if (nmError.getCode() == Commons.IMAGE_ASSOCIATION_ERROR) {
                        Commons.showToast(mContext, (getString(R.string.profile_photo_failure)));
                    }
                }
            }

            // The ID check passed only for an onboarded parent whose idValidationStatus is
            // "passed", compared case-insensitively. Any other profile, including a kid role or a
            // null status, gets the KYC error dialog.
            if (mParentProfile != null && "parent".equalsIgnoreCase(mParentProfile.getRole())
            && mParentProfile.isOnboarded()
                    && mParentProfile.getIdValidationStatus()!=null
                    && mParentProfile.getIdValidationStatus().equalsIgnoreCase("passed")) {
                Commons.registerDeviceForPushNotf();
                NicoPrefs.setIdpUserName(mParentProfile.getIdpUsername());
                NicoPrefs.setCurrentLoggedInParentProfile(mParentProfile);
                List<ParentProfile> list = response.data.getResponseData().getProfile().getChildren();
                if (list != null && list.size() > 0) {
                    // The first child in the list is stored as the current child.
                    NicoPrefs.setChild(list.get(0));
                }
                NicoPrefs.setParentName(response.data.getResponseData().getProfile().getFirstname());
                NicoPrefs.setParentEmail(response.data.getResponseData().getProfile().getEmail());
                AnalyticsHelper.setUserInfo(mParentProfile.getId(), mRole, mParentProfile.getBillStatus());
                AnalyticsHelper.setProfileDates(mParentProfile.getCreatedAt(), Commons.getProfileCreatedAtShortFormat());
                Apptentive.addCustomPersonData("userId", mParentProfile.getId());
                Apptentive.addCustomPersonData("userRole", mRole);
                Apptentive.addCustomPersonData("profileCreated", Commons.getProfileCreatedAt());
                Apptentive.addCustomPersonData("profileCreatedShortDate", Commons.getProfileCreatedAtShortFormat());
                enableNextButton();
                Timber.d("Create wallet account created!");
                // Passing CONFIRM_ID makes onContinuePressedOnBoardingInfo set the checklist to
                // CREATE_CHILD_PROFILE, and that checklist insertion saves the profile and starts
                // LandingActivity.
                onContinuePressedOnBoardingInfo(INFO_STATE_CONFIRM_ID);
            } else {
                Timber.d("Create wallet account success but KYC Fails");
                AnalyticsHelper.trackOnBoardingEvent("ParentFailIdentityCheck");
                enableNextButton();
                KycErrorsDialogFragment kycErrorsDialogFragment = KycErrorsDialogFragment.Companion.newInstance(Commons.KYC_ERROR_CODE);
                kycErrorsDialogFragment.show(getSupportFragmentManager(), "KYC_ERROR_DIALOG");
            }
        }
    }

    /**
     * Opens sign-in in register mode as a kid with the email from the launch intent.
     * onActivityResult sees the "role" extra and, if it is not "parent", activates the kid.
     */
    private void launchChildSSO() {
        Intent intent = new Intent(this, SignInActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("role", "child");
        bundle.putString("email", onboardingViewModel.email);
        bundle.putBoolean("register", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, PARENT_ONBOARDING_REQUEST_CODE);
    }

    /**
     * clearApplicationUserData erases all of the app's data, and the system then stops the app's
     * process. finishAndRemoveTask also removes this task from recents.
     */
    private void closeAppAndCleanData() {
        if (getSystemService(Context.ACTIVITY_SERVICE) != null) {
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            finishAndRemoveTask();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        NicoPrefs.saveLastAccessTime(System.currentTimeMillis());
        TeenApplication.setLastAccessTime(NicoPrefs.getLastAccessTime());
    }

    @Override
    public void onChildBtnClicked() {
        // The kid path skips the parent prefs flag set in onParentBtnClicked and opens the kid
        // activation screen in invite state.
        mRole = "child";
        Timber.d("TM-6606");
        RebrandingUtilsKt.printRoleAndProfile(mRole, null);
        AnalyticsHelper.setRole("child");
        AnalyticsHelper.trackPreOnBoardingEvent("UserSelectsRole");
        AnalyticsHelper.trackEndTimedEvents("RoleSelection", null );
        launchChildOnboardingScreen(CHILD_OB_INVITE, null);
    }

    /**
     * The fragment's stage is always CHILD_OB_ACTIVATE; childState and userEmail only choose how
     * that screen starts.
     */
    private void launchChildOnboardingScreen(byte childState, String userEmail) {
        addFragment(OnBoardingChildInviteFragment.newInstance(CHILD_OB_ACTIVATE, childState, null, null, userEmail, -1, null, null, null), R.id.onboarding_frame_container, true);
    }


    @Override
    public void onParentBtnClicked() {
        mRole = "parent";
        Timber.d("TM-6606");
        RebrandingUtilsKt.printRoleAndProfile(mRole, null);
        // The parent flag is saved in prefs at once, because later branches such as
        // insertOnBoardingErrorInfoChildFragment and onSendInviteClicked read it there.
        NicoPrefs.setLoggedInAsParent("parent".equalsIgnoreCase(mRole));
        AnalyticsHelper.setRole("parent");
        AnalyticsHelper.trackPreOnBoardingEvent("UserSelectsRole");
        AnalyticsHelper.trackEndTimedEvents("RoleSelection", null );
        // A launch flagged as KYC failed goes to the confirm-ID step with the error dialog instead
        // of personal info.
        if (handleKYCFailedState(getIntent())) return;
        mInfoStateCounter = INFO_STATE_PERSONAL_INFO;
        insertOnBoardingInfoFragment(INFO_STATE_PERSONAL_INFO, false);
    }

    @Override
    public void onNextBtnClickedOnBoardingChecklist(byte checkListCounter) {
        mCheckListCounter = checkListCounter;
        switch (checkListCounter) {
            case CHECK_LIST_STATE_CREATE_YOUR_ACCOUNT:
                AnalyticsHelper.trackEndTimedEvents("ParentOnChecklist1", "next");
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case CHECK_LIST_STATE_VERIFY_IDENTITY:
                AnalyticsHelper.trackEndTimedEvents("ParentOnChecklist2", "next");
                mInfoStateCounter = INFO_STATE_PERSONAL_INFO;
                insertOnBoardingInfoFragment(INFO_STATE_PERSONAL_INFO, false);
                break;
            case CHECK_LIST_STATE_CREATE_CHILD_PROFILE:
               AnalyticsHelper.trackEndTimedEvents("ParentOnChecklist3", "next");
                mInfoStateCounter = INFO_STATE_KID_INFO;
                insertOnBoardingInfoFragment(INFO_STATE_KID_INFO, false);
                break;
            case CHILD_INFO_NOT_ON_FILE:
                addFragment(RoleSelectionFragment.newInstance(), R.id.onboarding_frame_container, false);
                AnalyticsHelper.trackLoginEvent("FinishSignUp");
                break;
            default:
                break;
        }
    }

    @Override
    public void onExitBtnClickedOnBoardingChecklist(final byte checkListCounter) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        alertDialog.setTitle(R.string.progress_title).setMessage(R.string.ob_exit_msg)
                .setPositiveButton(getString(R.string.ob_stay), (dialog, id) -> dialog.dismiss())
                .setNegativeButton(getString(R.string.ob_leave), (dialog, id) -> {
                    dialog.dismiss();
                    NicoPrefs.clearUserPreferences();
                    UiHelper.launchLoginFlow();
                    finish();
                }).setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        RebrandingUtilsKt.changeFont(dialog);
        dialog.show();
    }

    @Override
    public void onContinuePressedOnBoardingInfo(byte infoStateCounter) {
        mInfoStateCounter = infoStateCounter;
        switch (infoStateCounter) {
            case INFO_STATE_PERSONAL_INFO:
                mInfoStateCounter = INFO_STATE_ADDRESS;
               // The address step is the only one that gets mApiError here, so field errors saved
               // from an earlier wallet attempt show again when the user reaches it.
               insertOnBoardingErrorInfoFragment(INFO_STATE_ADDRESS, false, mApiError);
                break;
            case INFO_STATE_ADDRESS:
                mInfoStateCounter = INFO_STATE_CONFIRM_ID;
                insertOnBoardingInfoFragment(INFO_STATE_CONFIRM_ID, false);
                break;
            case INFO_STATE_CONFIRM_ID:
                mCheckListCounter = CHECK_LIST_STATE_CREATE_CHILD_PROFILE;
                insertOnBoardingCheckListFragment(mCheckListCounter);
                break;
            case INFO_STATE_KID_INFO:
            case INFO_STATE_KID_ADDRESS:
                mInfoStateCounter = INFO_STATE_KID_REVIEW_INFO;
                insertOnBoardingInfoFragment(mInfoStateCounter, true);
                break;
            case INFO_STATE_KID_REVIEW_INFO:
                // Without a connection, no request is sent; the no-internet snackbar appears and
                // the continue button is re-enabled so the user can press it again.
                if (TeenApplication.isNetworkConnected()) {
                    addChildProfileOnServer();
                } else {
                    //No Internet
                    UiHelper.showSnackbar(findViewById(R.id.onboarding_frame_container), findViewById(R.id.snackbar_ancher_view));
                    enableNextButton();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onSendInviteClicked(String childId) {
        // The profile is read fresh from prefs, because addChildInviteFragment stored the newest
        // copy there.
        mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        // Below the kid limit the parent lands with the add-kid popup flag; at the limit the user
        // goes to LandingActivity with the origin fragment instead.
        if (mParentProfile.getChildren().size() < Commons.getKidsLimit()) {
            Intent intent = new Intent(this, LandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (NicoPrefs.isLoggedAsParent()) {
                AnalyticsHelper.trackLoginEvent("KidFirstLanding");
                intent.putExtra("show_wc_screen", false);
                //setting flag for showing kids popup
                intent.putExtra("showAddKidsPopUp", true);
            }
            startActivity(intent);
            finish();
        } else {
            setCurrentFragmentForAddKid(mCurrentFragment);
            launchLandingScreen();
        }
    }


    @Override
    public void addKidReject() {
        setCurrentFragmentForAddKid(mCurrentFragment);
        launchLandingScreen();
    }


    @Override
    public void onExitSelected(byte byteCounter) {
        if (byteCounter == INFO_STATE_KID_INFO) {
            AnalyticsHelper.trackOnBoardingEvent("parentExitKidInfo");
        }

        if (byteCounter == INFO_STATE_KID_REVIEW_INFO) {
            AnalyticsHelper.trackOnBoardingEvent("parentExitKidReview");
        }

        logEvents(byteCounter);
    }

    @Override
    public void addKidAccept() {
        mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();

        Intent refresh = new Intent(mContext, OnBoardingActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refresh.putExtra("mCurrentFragmentForAddKid", mCurrentFragment);
        refresh.putExtra("addKid", true);
        startActivity(refresh);
        finish();

    }


    @Override
    public void onBoardingComplete() {
        // Asks the view model to complete kid onboarding; the result arrives in the
        // getCompleteOnboardingResponse observer, which opens LandingActivity.
        onboardingViewModel.completeChildOnboarding();
    }

    @Override
    public void onChildProfileActivateClicked(ChildActivation childProfileActivation) {
       if (childProfileActivation.getEmail() != null){
           if (onboardingViewModel.getFromSubscribeBtn()){
               onboardingViewModel.validateEmailAndFamilyCode("child", childProfileActivation.getEmail(), childProfileActivation.getFamilyCode());
           }else{
               onboardingViewModel.setFamilyCode(childProfileActivation.getFamilyCode());
               completeChildOnboarding();
           }
       }
    }

    @Override
    public void onChildProfileActivatedNextClicked() {
        insertOnBoardingChildFragment(CHILD_OB_WELCOME, null, null, null, -1, null, null);
    }

    @Override
    public void onWelcomeLayoutClick() {
        insertOnBoardingChildFragment(CHILD_OB_CHILD_WALK_THROUGH, null, null, null, -1, null, null);
    }

    @Override
    public void resendCode(byte byteCounter, String childId, String childName, String childEmail, int inviteCode, String photoUrl, NMError error) {
        onboardingViewModel.sendInviteCode(CHILD_OB_IVITE_CODE_STATE_SUCCESS);
    }

    @Override
    public void resendCode(Byte byteCounter, String childId, String childName, String childEmail, int inviteCode, String photoUrl, NMError error) {
        onboardingViewModel.sendInviteCode(CHILD_OB_IVITE_CODE_STATE_SUCCESS);
    }

    @Override
    public void onInfoBackPressed(boolean parentalConsentDisagreed) {
        mParentalConsentDisagreed = parentalConsentDisagreed;
        onBackPressed();
    }

    @Override
    public void onParentProfileCreation(WalletAccountInfo walletAccountInfo) {
        onboardingViewModel.getWallet().setFirstName(walletAccountInfo.getFirstName());
        onboardingViewModel.getWallet().setLastName(walletAccountInfo.getLastName());
        onboardingViewModel.getWallet().setPhone(walletAccountInfo.getPhone());
        onboardingViewModel.getWallet().setDob(walletAccountInfo.getDob());

        // In the subscribe flow, the saved tokens are cleared and the user must register through
        // sign-in first; a "parent" result in onActivityResult then moves on to the address step.
        // Otherwise the flow moves to the address step at once.
        if (onboardingViewModel.getFromSubscribeBtn()){
            NicoPrefs.clearAccessAndRefreshToken();
            Intent intent = new Intent(this, SignInActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("role", "parent");
            bundle.putBoolean("register", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, PARENT_ONBOARDING_REQUEST_CODE);
        }
        else {
            onContinuePressedOnBoardingInfo(INFO_STATE_PERSONAL_INFO);
        }
        AnalyticsHelper.trackOnBoardingEvent("ParentFinishPersonalInfo");
        AnalyticsHelper.trackOnBoardingTimedEvent("ParentSignUpWithSSO");
    }

    @Override
    public void onParentProfileComplete(ParentProfile parentProfile) {
        if (parentProfile != null) {
            onboardingViewModel.getWallet().setAddress1(parentProfile.getAddress1());
            onboardingViewModel.getWallet().setAddress2(parentProfile.getAddress2());
            onboardingViewModel.getWallet().setCity(parentProfile.getCity());
            onboardingViewModel.getWallet().setState(parentProfile.getState());
            onboardingViewModel.getWallet().setZip(parentProfile.getZip());
            enableNextButton();
            // Passing ADDRESS moves the flow on to the confirm-ID step.
            onContinuePressedOnBoardingInfo(INFO_STATE_ADDRESS);
            AnalyticsHelper.trackOnBoardingEvent("ParentFinishAddress");
        }
    }

    @Override
    public void onWalletCreation(WalletAccountInfo walletAccountInfo) {
        if (walletAccountInfo != null) {
            onboardingViewModel.getWallet().setSsn(walletAccountInfo.getSsn());
            onboardingViewModel.getWallet().setMarketingOptIn(walletAccountInfo.getMarketingOptIn());
            onboardingViewModel.getShouldOpenElectronicCommunicationsAgreement().setValue(true);
        }
    }

    @Override
    public void onChildProfileCreation(ChildProfile childProfile) {
        // The fields are copied one by one into the kept kid profile, so any address already
        // stored there by an earlier address step stays in place.
        mChildProfileByParent.setFirstname(childProfile.getFirstname());
        mChildProfileByParent.setLastname(childProfile.getLastname());
        mChildProfileByParent.setDob(childProfile.getDob());
        mChildProfileByParent.setDateOfBirth(childProfile.getDateOfBirth());
        mChildProfileByParent.setEmail(childProfile.getEmail());
        mChildProfileByParent.setConfirmEmail(childProfile.getConfirmEmail());
        mChildProfileByParent.setPhone(childProfile.getPhone());
        mChildProfileByParent.setFormattedPhone(childProfile.getFormattedPhone());
        mChildProfileByParent.setImageUrl(childProfile.getImageUrl());
        mChildProfileByParent.setImageId(childProfile.getImageId());
        // Kid info leads straight to the review: a kid with no address yet gets the parent's there.
        mChildProfileByParent.setAddressCopied(mChildProfileByParent.getAddress1() == null);
        // The LinkedHashMap keeps "photo" ahead of the kid-size entries. The photo flag is reset
        // after being read, so the next kid starts with "No".
        HashMap<String, String> attributes = new LinkedHashMap<>();
        String eventStr = isPhotoAttached ? "Yes" : "No";
        attributes.put("photo", eventStr);
        HashMap<String, String> kidSizeEventMap = AnalyticsHelper.getKidSizeEventMap();
        if (kidSizeEventMap != null) {
            attributes.putAll(kidSizeEventMap);
        }
        isPhotoAttached = false;
        AnalyticsHelper.trackOnBoardingEvent("ParentSubmitsKidsInfo", attributes);

    }


    @Override
    public void onChildProfileComplete(ChildProfile childProfile) {
        // The address and the copy flag are taken from the address step; the flag replaces
        // whatever the info step had set.
        mChildProfileByParent.setAddress1(childProfile.getAddress1());
        mChildProfileByParent.setAddress2(childProfile.getAddress2());
        mChildProfileByParent.setCity(childProfile.getCity());
        mChildProfileByParent.setState(childProfile.getState());
        mChildProfileByParent.setZip(childProfile.getZip());
        mChildProfileByParent.setAddressCopied(childProfile.isAddressCopied());

        HashMap<String, String> attributes = new LinkedHashMap<>();
        String event = childProfile.isAddressCopied() ? "Yes" : "No";
        attributes.put("defaultShipping", event);
        HashMap<String, String> kidSizeEventMap = AnalyticsHelper.getKidSizeEventMap();
        if (kidSizeEventMap != null) {
            attributes.putAll(kidSizeEventMap);
        }
        AnalyticsHelper.trackOnBoardingEvent("ParentSubmitsShippingAddress", attributes);
        // Passing KID_ADDRESS makes onContinuePressedOnBoardingInfo move to the review step.
        onContinuePressedOnBoardingInfo(INFO_STATE_KID_ADDRESS);
    }

    /**
     * Runs after a kid is created. It fetches the parent's profile to get the new child list and
     * family code, and then shows the invite screen for the newest unverified kid.
     */
    private void addChildInviteFragment(final String childId) {
        mDialog = new Dialog(this);
        Commons.showProgressDialog(mDialog);


        final retrofit2.Call<ParentProfile> getProfileCall = RestClient.famMoneyWebService().getNicoProfile("Bearer " + NicoPrefs.getSSOAccessToken());

        getProfileCall.enqueue(new ApiCallback<ParentProfile>() {
            @Override
            public void onFailure(NMError error) {
                mDialog.dismiss();
                if (error != null) {
                    if (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR || error.getCode() == Commons.DATABASE_ERROR) {
                        // Network-type failures only show the no-internet snackbar; no retry is
                        // offered from it.
                        UiHelper.showSnackbar(findViewById(R.id.onboarding_frame_container), findViewById(R.id.snackbar_ancher_view));
                    } else if (error.getCode() == Commons.SERVICE_UNAVAILABLE) {
                        // Passing this callback lets the retry send a clone of the same call to
                        // the same handler.
                        showServiceUnavailableSnackBar(getProfileCall, this);
                    } else {
                        Commons.showGenericErrorDialog(OnBoardingActivity.this, Commons.getFormattedErrorMessage(getApplicationContext(), error), error);
                    }
                } else {
                    Commons.showGenericErrorDialog(OnBoardingActivity.this);
                }
            }

            @Override
            public void onSuccess(ParentProfile response) {
                mDialog.dismiss();
                // sendEmail is called before the profile is stored and before the invite screen is
                // shown.
                sendEmail(childId);
                NicoPrefs.setCurrentLoggedInParentProfile(response);
                List<ParentProfile> list = response.getChildren();
                ParentProfile currentChildInvite = null;
                if (list != null && list.size() > 0) {
                    NicoPrefs.setChild(list.get(0));
                    // Scans from the end for the last unverified child. For example, with children
                    // [A verified, B unverified, C verified], the scan checks C and then picks B.
                    // If every child is verified, the last child is used.
                    currentChildInvite = list.get(list.size() - 1);
                    for (int i = list.size() - 1; i > -1; i--) {
                        if (!list.get(i).isVerified()) {
                            currentChildInvite = list.get(i);
                            break;
                        }
                    }
                }
                NicoPrefs.setParentName(response.getFirstname());
                NicoPrefs.setParentEmail(response.getEmail());
                // The invite screen gets the first child's id and the family code parsed with
                // Integer.valueOf, so the family code must be numeric text. The name, email and
                // image come from the kid just entered.
                OnBoardingActivity.this.insertOnBoardingChildFragment(CHILD_OB_INVITE, response.getChildren().get(0).getId(),
                        mChildProfileByParent.getFirstname(),
                        mChildProfileByParent.getEmail(), Integer.valueOf(response.getFamilyCode()), mChildProfileByParent.getImageUrl(), currentChildInvite);
            }
        });
    }

    private void enableNextButton() {
        // Only an OnBoardingInfoFragment has a continue button to re-enable; with any other
        // fragment on screen this does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.onboarding_frame_container);
        if (fragment != null && fragment instanceof OnBoardingInfoFragment) {
            ((OnBoardingInfoFragment) fragment).setEnabledContinueBtn(true);
        }
    }

    private void showErrorInvitationCodeLayout(int inviteCodeStatus) {
        // The SUCCESS flag means the user asked to send or resend the email, so the failure is
        // shown in a snackbar; any other flag gets the shorter "failed to send code" toast.
        if (inviteCodeStatus == CHILD_OB_IVITE_CODE_STATE_SUCCESS)
            Commons.showSnackBar(OnBoardingActivity.this, findViewById(R.id.on_boarding_parent_layout), getString(R.string.email_not_sent));
        else
            Commons.showToast(mContext, getString(R.string.fail_send_code));
    }

    private void addChildProfileOnServer() {
        mDialog = new Dialog(this);
        Commons.showProgressDialog(mDialog);

        // The email must be set by this point, since it is lowercased before sending. The
        // formatted phone and dateOfBirth strings are cleared, leaving the phone and dob fields
        // set in onChildProfileCreation.
        mChildProfileByParent.setEmail(mChildProfileByParent.getEmail().toLowerCase());
        mChildProfileByParent.setFormattedPhone("");
        mChildProfileByParent.setDateOfBirth("");

        HashMap<String, String> attributes = AnalyticsHelper.getKidSizeEventMap();
        AnalyticsHelper.trackOnBoardingEvent("ParentFinalKidConfirmation", attributes);

        Call<ResponseBody> confirmCall = RestClient.famMoneyWebService().addChild("Bearer " + NicoPrefs.getSSOAccessToken(), mChildProfileByParent);
        confirmCall.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(NMError error) {
                mDialog.dismiss();
                enableNextButton();
                if (error != null) {
                    if (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR || error.getCode() == Commons.DATABASE_ERROR) {
                        UiHelper.showSnackbar(findViewById(R.id.onboarding_frame_container), findViewById(R.id.snackbar_ancher_view));
                    } else if (error.getCode() == Commons.CRITICAL_ERROR_OB_CHILD_PROFILE_CREATION || error.getCode() == Commons.CRITICAL_ERROR_OB_CHILD_CARD_CREATION_GALILIEO
                            || error.getCode() == Commons.CRITICAL_ERROR_OB_CHILD_CARD_CREATION_NICO || error.getCode() == Commons.CRITICAL_ERROR_OB_CHILD_VAULT_CREATION_GALILIEO
                            || error.getCode() == Commons.CRITICAL_ERROR_OB_CHILD_VAULT_CREATION_NICO || error.getCode() == Commons.CRITICAL_ERROR_OB_CHILD_PARENT_PROFILE_PATCHING
                            || error.getCode() == Commons.CRITICAL_ERROR) {
                        String type = "kidaccountcreation";
                        BillingErrorDialogFragment dialogFragment = BillingErrorDialogFragment.newInstance(type);
                        if (dialogFragment != null) {
                            String fragmentTag = dialogFragment.getClass().getSimpleName();
                            dialogFragment.show(((OnBoardingActivity) mContext).getSupportFragmentManager(), fragmentTag);
                        }
                    } else if (error.getDetails() != null
                            && error.getDetails().getParams() != null) {
                        mApiError = error;

                        // Personal fields are searched across all params before any address field.
                        // For example, params [zip, email] send the user back to kid info, not the
                        // address step. If none of the listed names is present, nothing is shown
                        // beyond the log line.
                        for (NMError.Parameters parameters : error.getDetails().getParams()) {
                            if (parameters.getParamName().equalsIgnoreCase(
                                    "dob")
                                    || parameters.getParamName().equalsIgnoreCase("firstName")
                                    || parameters.getParamName().equalsIgnoreCase("lastName")
                                    || parameters.getParamName().equalsIgnoreCase("phone")
                                    ||
                                    parameters.getParamName().equalsIgnoreCase("email")
                                    ) {

                                mInfoStateCounter = INFO_STATE_KID_INFO;
                                insertOnBoardingErrorInfoFragment(mInfoStateCounter, true, error);
                                return;
                            }
                        }

                        //Handling address error

                        for (NMError.Parameters parameters : error.getDetails().getParams()) {
                            if (parameters.getParamName().equalsIgnoreCase("address1")
                                    || parameters.getParamName().equalsIgnoreCase("address2")
                                    ||
                                    parameters.getParamName().equalsIgnoreCase("city")
                                    || parameters.getParamName().equalsIgnoreCase("state")
                                    || parameters.getParamName().equalsIgnoreCase("zip")) {

                                mInfoStateCounter = INFO_STATE_KID_ADDRESS;
                                insertOnBoardingErrorInfoFragment(mInfoStateCounter, true, error);

                                return;
                            }
                        }
                    } else {
                        Commons.showGenericErrorDialog(OnBoardingActivity.this, Commons.getFormattedErrorMessage(getApplicationContext(), error), error);
                    }
                } else {
                    Commons.showGenericErrorDialog(OnBoardingActivity.this);
                }
                Timber.d("Can not create child profile");
            }

            @Override
            public void onSuccess(ResponseBody response) {
                // A body that cannot be parsed leaves childId empty, and the flow still goes on to
                // the invite step.
                String childId = "";
                try {
                    String json = response.string();
                    JSONObject jsonObject = new JSONObject(json);
                    childId = jsonObject.getString("_id");

                } catch (Exception e) {
                }
                // The callback can arrive after the activity is destroyed; the dialog and the
                // fragment work below are skipped in that case.
                if (!OnBoardingActivity.this.isDestroyed()) {
                    mDialog.dismiss();
                    mApiError = null;
                    // Set to true so the invite screen is shown through
                    // insertOnBoardingErrorInfoChildFragment.
                    mIsChildInvited = true;
                    AnalyticsHelper.trackOnBoardingEvent("AddKidSuccess");
                    Timber.d("Child profile created!");
                    enableNextButton();
                    addChildInviteFragment(childId);
                }

            }
        });
    }


    /**
     * With an invited kid, a parent gets the invite screen and a kid session sends the invite
     * code, but only when there is no error. Without an invite, a kid session gets the not-on-file
     * checklist and a parent session gets nothing.
     */
    private void insertOnBoardingErrorInfoChildFragment(byte childOnBoardingStage, String childId, String childName, String childEmail, int inviteCode, String imageURl, NMError nmError, ParentProfile childProfile) {
        if (mIsChildInvited) {
            if (NicoPrefs.isLoggedAsParent()) {
                addFragment(OnBoardingChildInviteFragment.newInstance(childOnBoardingStage, (byte) 0, childId, childName, childEmail, inviteCode, imageURl, nmError, childProfile),
                        R.id.onboarding_frame_container, true);
            } else {
                if (nmError == null)
                    onboardingViewModel.sendInviteCode(CHILD_OB_IVITE_CODE_STATE_NOT_APPLICABLE);
            }
        } else if (!NicoPrefs.isLoggedAsParent())
            addFragment(OnBoardingCheckListFragment.newInstance(CHILD_INFO_NOT_ON_FILE, mUserEmail), R.id.onboarding_frame_container, false);
    }

    /**
     * Same as the error variant with no error attached.
     */
    private void insertOnBoardingChildFragment(byte childOnBoardingStage, String childId, String childName, String childEmail, int inviteCode, String imageURl, ParentProfile childProfile) {
        insertOnBoardingErrorInfoChildFragment(childOnBoardingStage, childId, childName, childEmail, inviteCode, imageURl, null, childProfile);
    }

    /**
     * Only CREATE_CHILD_PROFILE needs mParentProfile to be set. It saves the parent to prefs,
     * resets the fingerprint state and leaves for LandingActivity in a new task. Other states pick
     * the first screen: role selection in the subscribe flow, otherwise by the view model's role.
     */
    private void insertOnBoardingCheckListFragment(byte checkListState) {
        if (checkListState == CHECK_LIST_STATE_CREATE_CHILD_PROFILE) {
            Timber.d("TM-6606");
            RebrandingUtilsKt.printRoleAndProfile(mParentProfile.getRole(), mParentProfile);
            NicoPrefs.setLoggedInAsParent("parent".equalsIgnoreCase(mParentProfile.getRole()));
            AnalyticsHelper.trackOnBoardingEvent("ParentFinishIdentityCheck");
            NicoPrefs.setCurrentLoggedInParentProfile(mParentProfile);
            NicoPrefs.setParentName(mParentProfile.getFirstname());
            NicoPrefs.setParentEmail(mParentProfile.getEmail());
            FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.INIT);

            Intent intent = new Intent(mContext, LandingActivity.class);
            intent.putExtra("fromSignIn", false);
            intent.putExtra("fromOnboard", true);
            intent.putExtra("showAlert", false);
            intent.putExtra("loggedInProfile", mParentProfile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            if (onboardingViewModel.getFromSubscribeBtn()){
                addFragment(RoleSelectionFragment.newInstance(), R.id.onboarding_frame_container, false);
                AnalyticsHelper.trackLoginEvent("FinishSignUp");
            }
            else {
                if (onboardingViewModel.getRole() != null && !onboardingViewModel.getRole().isEmpty()) {
                    // The role is compared case-sensitively here: exactly "parent" opens personal
                    // info, any other non-empty role opens the kid screen in not-on-file state,
                    // and a null or empty role shows nothing.
                    if ("parent".equals(onboardingViewModel.getRole())) {
                        mInfoStateCounter=INFO_STATE_PERSONAL_INFO;
                        insertOnBoardingInfoFragment(mInfoStateCounter, false);
                    } else {
                        launchChildOnboardingScreen(CHILD_INFO_NOT_ON_FILE, onboardingViewModel.getEmail());
                    }
                }
            }
        }
    }

    private void insertOnBoardingErrorInfoFragment(byte infoStateCounter, boolean isInfo, NMError apiError) {
        OnBoardingInfoFragment onBoardingInfoFragment = OnBoardingInfoFragment.newInstance(infoStateCounter);
        // setArguments replaces whatever bundle newInstance stored, so "info_state" is written
        // again into this new bundle.
        Bundle args = new Bundle();
        args.putByte("info_state", infoStateCounter);
        if (mParentProfile != null)
            args.putSerializable("parent_info", mParentProfile);

        if (mChildProfileByParent != null) {

            // The parent's address is copied into the kid only when the review step opens with the
            // copy flag set, which then requires mParentProfile. For example, a kid submitted with
            // no address1 reaches review with the flag true, gets the parent's address and city,
            // and the flag is cleared.
            if (infoStateCounter == INFO_STATE_KID_REVIEW_INFO && mChildProfileByParent.isAddressCopied()) {
                mChildProfileByParent.setAddress1(mParentProfile.getAddress1());
                mChildProfileByParent.setAddress2(mParentProfile.getAddress2());
                mChildProfileByParent.setCity(mParentProfile.getCity());
                mChildProfileByParent.setState(mParentProfile.getState());
                mChildProfileByParent.setZip(mParentProfile.getZip());
                mChildProfileByParent.setAddressCopied(false);
            }

            // The same kid profile object is handed to each info fragment, so later steps see
            // fields already entered.
            args.putSerializable("child_info", mChildProfileByParent);
        }
        if (apiError != null) {
            args.putSerializable("error_info", apiError);
        }
        onBoardingInfoFragment.setArguments(args);
        addFragment(onBoardingInfoFragment, R.id.onboarding_frame_container, true);
    }

    private void insertOnBoardingInfoFragment(byte infoStateCounter, boolean isInfo) {
        insertOnBoardingErrorInfoFragment(infoStateCounter, isInfo, null);
    }

    @Override
    public void onKidEditInfoClicked() {
        mInfoStateCounter = INFO_STATE_KID_INFO;
        insertOnBoardingInfoFragment(mInfoStateCounter, true);
    }

    @Override
    public void onKidEditAddressClicked() {
        mInfoStateCounter = INFO_STATE_KID_ADDRESS;
        insertOnBoardingInfoFragment(mInfoStateCounter, true);
    }

    public void showDatePicker(int type) {
        // newInstance returns the one shared instance, so it is dismissed if still added before
        // being shown again under the same tag.
        DatePickerFragment dialog = DatePickerFragment.newInstance(null, type);
        if (dialog.isAdded())
            dialog.dismiss();
        dialog.show(getSupportFragmentManager(), DATE_PICKER_DIALOG);
    }

    public void resetDatePicker() {
        // After a reset the picker opens on its default date, not the last one picked.
        mDay = -1;
        mMonth = -1;
        mYear = -1;
    }

    @Override
    public void onAgreeClick(int tag) {
        // Tag 13 saves the agreement and starts wallet creation; other tags only end the timed event.
        if (tag == LegalDialogFragment.ELECTRONIC_COMMUNICATIONS_AGREEMENT) {
            // The view model is looked up here, scoped to this activity, and the agreement is
            // saved before the wallet request is sent.
            ViewModelProviders.of(this).get(LegalDisclosureViewModel.class).saveDisclosureData(new ArrayList<>(
                    Collections.singletonList(LegalDisclosureType.SaveDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT)));
            onboardingViewModel.createWalletAccountOnServer();
        }
        // The timed disclosure event ends for every tag, whether or not a wallet request was
        // started.
        AnalyticsHelper.trackEndTimedEvents("ParentOnDisclosures", null );
    }

    @Override
    public void onCloseClick(int tag) {
        if (tag == LegalDialogFragment.ELECTRONIC_COMMUNICATIONS_AGREEMENT) {
            onboardingViewModel.getShouldOpenElectronicCommunicationsAgreement().setValue(false);
        }
    }

    @Override
    public void onDisagreeClick(int tag) {
        // Disagreeing with the kid consent only records analytics; what happens next is left to
        // the dialog and onInfoBackPressed.
        if (tag == LegalDialogFragment.CHILD_COPPA_CONSENT) {
            AnalyticsHelper.trackOnBoardingEvent("ParentDisagreesToConsent", AnalyticsHelper.getKidSizeEventMap());
        } else if (tag == LegalDialogFragment.ELECTRONIC_COMMUNICATIONS_AGREEMENT) {
            onboardingViewModel.getShouldOpenElectronicCommunicationsAgreement().setValue(false);
        }
    }

    /**
     * Static nested dialog for a date of birth. It keeps one shared instance in a static field and
     * works through the outer class's static date fields and mProfileViewModel; type 1 sets the
     * parent's date of birth and type 2 the kid's.
     */
    public static class DatePickerFragment extends DialogFragment {

        private static DatePickerFragment datePickerDialog;
        private int type;
        private DatePicker datePicker;
        private TextView negativeAction;
        private TextView positionAction;

        /**
         * Reuses the single instance. A bundle already attached is updated in place, so
         * setArguments is not called again on a fragment that may already be added. The message
         * argument is stored but not read in onCreateDialog.
         */
        public static DatePickerFragment newInstance(DateTime message, int type) {

            if (datePickerDialog == null) {
                datePickerDialog = new DatePickerFragment();
            }
            datePickerDialog.setCancelable(false);
            if (datePickerDialog.getArguments() == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                // The type is stored as a boxed Integer through putSerializable; getInt reads it
                // back because the Bundle holds that same Integer object.
                bundle.putSerializable("type", type);
                datePickerDialog.setArguments(bundle);
            } else {
                datePickerDialog.getArguments().putSerializable("message", message);
                datePickerDialog.getArguments().putSerializable("type", type);
            }
            return datePickerDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getArguments() != null) {
                // Any type other than 1 or 2 lets the user pick a date but stores it only in the
                // static fields.
                type = getArguments().getInt("type");
            }
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

            View view = getActivity().getLayoutInflater().inflate(R.layout.date_picker, null);

            builder.setView(view);
            builder.setCancelable(false);

            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

            datePicker = view.findViewById(R.id.datePicker);
            // Blocking descendant focus keeps the picker's text fields from taking focus, so dates
            // are chosen with the spinners and not typed.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            long currentTime = System.currentTimeMillis();
            // The current time is the upper limit, so no future birth date can be picked.
            datePicker.setMaxDate(currentTime);

            // Reopens on the last confirmed date when all three parts are set.
            if (mDay != -1 && mMonth != -1 && mYear != -1) {
                datePicker.updateDate(mYear, mMonth, mDay);
            }

            positionAction = view.findViewById(R.id.done);

            positionAction.setOnClickListener(v -> {
                int day = datePicker.getDayOfMonth();
                // DatePicker months run 0 to 11 and Joda months 1 to 12, so 1 is added for the
                // DateTime and removed again when saved. For example, March gives getMonth 2,
                // DateTime month 3, and mMonth 2.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                // The DateTime is built at midnight in the device's default time zone.
                DateTime date = new DateTime(year, month, day, 0, 0);
                if (type == 1) {
                    mProfileViewModel.setParentDOB(date);
                } else if (type == 2) {
                    mProfileViewModel.setChildDOB(date);
                }
                mDay = day;
                mMonth = month - 1;
                mYear = year;
                dialog.dismiss();
            });

            negativeAction = view.findViewById(R.id.cancel);
            // Cancel leaves the date fields and view model untouched.
            negativeAction.setOnClickListener(view1 -> dialog.dismiss());
            dialog.show();
            return dialog;
        }
    }

    @Override
    public void onBackPressed() {
        // Each fragment type handles back itself, except OnBoardingInfoFragment, whose back is
        // decided here from its current step; with no fragment, back is the plain animated pop.
        Fragment webViewFrag = getSupportFragmentManager().findFragmentById(R.id.onboarding_frame_container);

        if (webViewFrag != null && webViewFrag instanceof OnBoardingCheckListFragment) {
            ((OnBoardingCheckListFragment) webViewFrag).onBackPressed();
        }else if (webViewFrag != null && webViewFrag instanceof OnBoardingChildInviteFragment) {
            ((OnBoardingChildInviteFragment) webViewFrag).onBackPressed();
        }
        else if (webViewFrag!=null && webViewFrag instanceof RoleSelectionFragment){
            ((RoleSelectionFragment) webViewFrag).onBackPressed();
        }
        else if (webViewFrag != null && webViewFrag instanceof OnBoardingInfoFragment) {
            if(mParentalConsentDisagreed) {
                callSuperOnBackPressedWithAnimation();
            } else {
            OnBoardingInfoFragment fragment = ((OnBoardingInfoFragment) webViewFrag);
            byte i = fragment.getCurrentState();
            switch (i) {

                case INFO_STATE_PERSONAL_INFO:
                    // In the subscribe flow, back from personal info falls through to logEvents,
                    // which pops the step; otherwise the session is cleared and the login flow
                    // starts.
                    if (onboardingViewModel.getFromSubscribeBtn()) {
                        break;
                    }
                    launchSignInFlow();
                    return;
                case INFO_STATE_ADDRESS:
                    // In the subscribe flow, back from the address step asks through the exit
                    // dialog whether to leave.
                    if (onboardingViewModel.getFromSubscribeBtn()) {
                        onExitBtnClickedOnBoardingChecklist(CHECK_LIST_STATE_VERIFY_IDENTITY);
                        return;
                    }
                    break;
                case INFO_STATE_CONFIRM_ID:
                    break;
                case INFO_STATE_KID_INFO:
                    break;
                case INFO_STATE_KID_PRIVACY:
                    // Back from the privacy step marks the kid info step as current again before
                    // logEvents pops the screen.
                    mInfoStateCounter = INFO_STATE_KID_INFO;
                    break;
                case INFO_STATE_KID_ADDRESS:
                    break;
                case INFO_STATE_KID_REVIEW_INFO:
                    break;
            }
            // logEvents both records the exit and moves the user: it pops for most steps, but for
            // KID_INFO and KID_REVIEW it leaves for LandingActivity.
            logEvents(fragment.getCurrentState());
            }
        } else {
            callSuperOnBackPressedWithAnimation();
        }
    }

    /**
     * Three passes give priority to where the user is sent: name or phone go to personal info,
     * then address fields go to the address step, then id or dob go to confirm ID. For example,
     * params [dob, city] go to the address step. With no match, no screen changes.
     */
    private void handleParentInfoError(NMError nmError) {
        //Handling Name phone number params
        for (NMError.Parameters parameters : nmError.getDetails().getParams()) {
            if (parameters.getParamName().equalsIgnoreCase("firstName")
                    || parameters.getParamName().equalsIgnoreCase("lastName")
                    || parameters.getParamName().equalsIgnoreCase("phone")) {
                mInfoStateCounter = INFO_STATE_PERSONAL_INFO;
                insertOnBoardingErrorInfoFragment(mInfoStateCounter, true, nmError);
                return;
            }
        }
        //Handling address error
        for (NMError.Parameters parameters : nmError.getDetails().getParams()) {
            if (parameters.getParamName().equalsIgnoreCase("address1")
                    || parameters.getParamName().equalsIgnoreCase("address2")
                    || parameters.getParamName().equalsIgnoreCase("city")
                    || parameters.getParamName().equalsIgnoreCase("state")
                    || parameters.getParamName().equalsIgnoreCase("zip")) {
                mInfoStateCounter = INFO_STATE_ADDRESS;
                insertOnBoardingErrorInfoFragment(mInfoStateCounter, true, nmError);
                return;
            }
        }
        //Handling Identification + DOB i.e., making the user go to identification screen
        for (NMError.Parameters parameters : nmError.getDetails().getParams()) {
            if (parameters.getParamName().equalsIgnoreCase("id")
                    || parameters.getParamName().equalsIgnoreCase("dob")) {
                mInfoStateCounter = INFO_STATE_CONFIRM_ID;
                insertOnBoardingErrorInfoFragment(mInfoStateCounter, true, nmError);
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only RESULT_OK results are acted on here. Request codes 1 and 8 mark a photo as
        // attached; the sign-in result starts the parent address step or the kid activation,
        // depending on the returned role.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1
                || requestCode == 8) {
                isPhotoAttached = true;
            } else if (requestCode == PARENT_ONBOARDING_REQUEST_CODE) {
                String roleFromSignIn = result.getStringExtra("role");
                if (roleFromSignIn != null) {
                    if (roleFromSignIn.equals("parent")) {
                        //start onboarding
                       onContinuePressedOnBoardingInfo(INFO_STATE_PERSONAL_INFO);
                    } else { //Child flow
                        completeChildOnboarding();
                    }
                }
            }
        }
        // The result is forwarded to the info fragment, whatever the result code, only on the
        // personal info, address, kid info and kid review steps, the ones where mInfoStateCounter
        // says a photo or sign-in result may matter.
        Fragment webViewFrag = getSupportFragmentManager().findFragmentById(R.id.onboarding_frame_container);
        if (webViewFrag != null && webViewFrag instanceof OnBoardingInfoFragment && (mInfoStateCounter == INFO_STATE_KID_REVIEW_INFO ||
                mInfoStateCounter == INFO_STATE_ADDRESS || mInfoStateCounter == INFO_STATE_PERSONAL_INFO || mInfoStateCounter == INFO_STATE_KID_INFO)) {
            webViewFrag.onActivityResult(requestCode, resultCode, result);
        }
    }

    private void completeChildOnboarding() {
        // The result of activateChild arrives in the getChildActivation observer, which goes on to
        // fetch the kid's profile.
        AnalyticsHelper.trackEndTimedEvents("KidOnActivation", "next");
        onboardingViewModel.activateChild();
    }


    /*
     *Redirect to landing screen from kid on boarding
     */

    private void launchLandingScreen() {
        // The origin fragment is passed so LandingActivity can return to it, and this activity
        // finishes so back does not reopen onboarding.
        Intent intent = new Intent(this, LandingActivity.class);
        intent.putExtra("originFragment", mCurrentFragment);
        intent.putExtra("fromSignIn", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        finish();
    }

    private void launchSignInFlow() {
        // Preferences are cleared before the login flow starts, so the next session starts with
        // nothing saved.
        NicoPrefs.clearUserPreferences();
        UiHelper.launchLoginFlow();
        finish();
    }

    /**
     * Records the exit events for the given step and also moves the user: most steps pop back with
     * the slide animation, while kid info and kid review go to LandingActivity. A step with no
     * case does nothing.
     */
    public void logEvents(byte byteCounter) {
        getFragmentManager();
        switch (byteCounter) {
            case INFO_STATE_PERSONAL_INFO:
                AnalyticsHelper.trackOnBoardingEvent("ExitPersonalInfo");
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsPersonalInfo");
                callSuperOnBackPressedWithAnimation();
                break;

            case INFO_STATE_ADDRESS:
                AnalyticsHelper.trackOnBoardingEvent("ExitAddressInfo");
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelAddress");
                callSuperOnBackPressedWithAnimation();
                break;

            case INFO_STATE_CONFIRM_ID:
                AnalyticsHelper.trackOnBoardingEvent("ExitConfirmId");
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsID");
                callSuperOnBackPressedWithAnimation();
                break;

            case INFO_STATE_KID_INFO:
                AnalyticsHelper.trackOnBoardingEvent("ExitKidPersonalInfo");
                // The same "photo" and kid-size attributes as a submitted kid info step, with the
                // photo flag reset after being read.
                HashMap<String, String> attributes = new LinkedHashMap<>();
                String eventStr = isPhotoAttached ? "Yes" : "No";
                attributes.put("photo", eventStr);
                HashMap<String, String> kidSizeEventMap = AnalyticsHelper.getKidSizeEventMap();
                if (kidSizeEventMap != null) {
                    attributes.putAll(kidSizeEventMap);
                }
                isPhotoAttached = false;
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsKidInfo", attributes);

                launchLandingScreen();
                break;

            case INFO_STATE_KID_PRIVACY:
                AnalyticsHelper.trackOnBoardingEvent("ExitFromCOPPAScreen");
                callSuperOnBackPressedWithAnimation();
                break;

            case INFO_STATE_KID_ADDRESS:
                AnalyticsHelper.trackOnBoardingEvent("ExitKidAddressInfo");
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsShippingAddress", AnalyticsHelper.getKidSizeEventMap());
                callSuperOnBackPressedWithAnimation();
                break;

            case INFO_STATE_KID_REVIEW_INFO:
                AnalyticsHelper.trackOnBoardingEvent("ExitKidReviewScreen");
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsKidConfirmation", AnalyticsHelper.getKidSizeEventMap());
                launchLandingScreen();
                break;

        }
    }

    private void observeKYCStatus() {
        // Handles the result of an ID check. An error is sorted into a network toast or a generic
        // dialog; a success moves on only for an onboarded parent whose validation status is
        // "passed", and any other profile is ignored without a message.
        onboardingViewModel.getKycStatusResponse().observe(this, response -> {
            if (response.status == RequestStatus.ERROR) {
                NMError apiError = response.nmError;
                if (apiError != null) {
                    if (apiError.getCode() == 0 || apiError.getCode() == Commons.TIMEOUT_ERROR || apiError.getCode() == Commons.DATABASE_ERROR) {
                        Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
                    } else {
                        Commons.showGenericErrorDialog(this, Commons.getFormattedErrorMessage(getApplicationContext(), apiError), apiError);
                    }
                } else {
                    Commons.showGenericErrorDialog(this);
                }
            } else if (response.status == RequestStatus.SUCCESS) {
                ParentProfile parentProfile = response.data;

                if (parentProfile != null && "parent".equalsIgnoreCase(parentProfile.getRole())
                && parentProfile.isOnboarded()
                        && parentProfile.getIdValidationStatus()!=null
                        && parentProfile.getIdValidationStatus().equalsIgnoreCase("passed")) {
                    AnalyticsHelper.trackOnBoardingEvent("ParentFinishIdentityCheck");
                    mParentProfile = parentProfile;
                    NicoPrefs.setCurrentLoggedInParentProfile(mParentProfile);
                    List<ParentProfile> list = parentProfile.getChildren();
                    if (list != null && list.size() > 0) {
                        NicoPrefs.setChild(list.get(0));
                    }
                    NicoPrefs.setParentName(parentProfile.getFirstname());
                    NicoPrefs.setParentEmail(parentProfile.getEmail());
                    NicoPrefs.setIdpUserName(mParentProfile.getIdpUsername());
                    AnalyticsHelper.setUserInfo(mParentProfile.getId(), mRole, mParentProfile.getBillStatus());
                    AnalyticsHelper.setProfileDates(mParentProfile.getCreatedAt(), Commons.getProfileCreatedAtShortFormat());
                    Apptentive.addCustomPersonData("userId", mParentProfile.getId());
                    Apptentive.addCustomPersonData("userRole", mRole);
                    Apptentive.addCustomPersonData("profileCreated", Commons.getProfileCreatedAt());

                    // Passing CONFIRM_ID sends the flow through the checklist's landing path, as
                    // after a successful wallet creation.
                    onContinuePressedOnBoardingInfo(INFO_STATE_CONFIRM_ID);
                    Timber.d("Wallet account created!");
                }
            }
        });
    }

    private void callSuperOnBackPressedWithAnimation() {
        // Runs the normal back handling and then replaces the transition with the slide
        // animations.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    /**
     * A Retrofit Call can be run only once, so the retry sends a clone with the same callback.
     */
    private <T> void showServiceUnavailableSnackBar(Call<T> call, ApiCallback<T> callback) {
        View.OnClickListener retryClick = v -> {
            if (callback != null && call != null) {
                call.clone().enqueue(callback);
            }
            UiHelper.dismissSnackbar();
        };
        UiHelper.showSnackbar(findViewById(R.id.on_boarding_parent_layout), findViewById(R.id.snackbar_ancher_view), retryClick, "");
    }

    private void fetchChildProfileSnackbar() {
        View.OnClickListener retryClick = v -> {
            // Retry starts the profile fetch again; its result arrives in the same getChildProfile
            // observer.
            onboardingViewModel.fetchChildProfile();
            UiHelper.dismissSnackbar();
        };
        UiHelper.showSnackbar(findViewById(R.id.on_boarding_parent_layout), findViewById(R.id.snackbar_ancher_view), retryClick, "");
    }

    private void completeOnboardingSnackbar() {
        View.OnClickListener retryClick = v -> {
            // Retry sends the completion request again; the getCompleteOnboardingResponse observer
            // handles the result.
            onboardingViewModel.completeChildOnboarding();
            UiHelper.dismissSnackbar();
        };
        UiHelper.showSnackbar(findViewById(R.id.on_boarding_parent_layout), findViewById(R.id.snackbar_ancher_view), retryClick, "");
    }

    public void showInvalidEmailOrCodeDialog(byte type, String title, String errormsg) {
        // Added as a view-less fragment under "fragment_alert"; commit runs asynchronously, so it
        // appears after this call returns.
        TaskNotificationFragment fragment = TaskNotificationFragment.newInstance(type, title, errormsg);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "fragment_alert");
        transaction.commit();
    }

    private void kycEventListener() {
        // Registered with LocalBroadcastManager, so only broadcasts from inside this app arrive.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_ID_TO_CORE_APP);
        intentFilter.addAction(OnBoardingActivity.SDK_OPEN);
        intentFilter.addAction(OnBoardingActivity.DOCUMENT_SENT);
        intentFilter.addAction(OnBoardingActivity.DOCUMENTS_RECEIVED);
        intentFilter.addAction(OnBoardingActivity.DOCUMENTS_RECEIVED_FAILED);
        intentFilter.addAction(OnBoardingActivity.DOCUMENTS_SENT_FAILED);
        intentFilter.addAction(OnBoardingActivity.DOCUMENTS_SUBMITTED);
        intentFilter.addAction(OnBoardingActivity.UPLOAD_PROOF_OF_ADDRESS);
        intentFilter.addAction(OnBoardingActivity.UPLOAD_PROOF_OF_IDENTITY);
        intentFilter.addAction(OnBoardingActivity.UPLOAD_PROOF_OF_SSN);
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Cleared after unregistering so that a second onDestroy cannot unregister the same
        // receiver twice.
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
            mLocalBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class, so it reaches mParentProfile and the view model of the activity that registered
     * it.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only MESSAGE_ID_TO_CORE_APP has a case; every other registered action falls through
            // without effect.
            switch (intent.getAction()) {
                case OnBoardingActivity.MESSAGE_ID_TO_CORE_APP:
                    String messgaeId = intent.getStringExtra("MESSAGE_ID");
                    // Fall back to the stored profile if none is loaded yet
                    if (mParentProfile == null) {
                        mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
                    }
                    // A missing message id or profile leaves everything unchanged. Otherwise the
                    // id is saved as the KYC upload id and the whole profile is sent to the
                    // server.
                    if (messgaeId != null && mParentProfile != null) {
                        mParentProfile.setKycUploadId(messgaeId);
                        onboardingViewModel.updateProfileKycKey(mParentProfile);
                    }
                    break;
            }

        }
    }


}
