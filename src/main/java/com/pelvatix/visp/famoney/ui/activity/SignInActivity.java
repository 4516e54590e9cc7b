/*
 * Runs the start-up flow in front of the rest of the app and picks where the user goes next.
 * mSplashHandler drives it as a small message-based state machine: MSG_CHECK_APP_VERSION asks the
 * server for app info, and handleAppUpgradeOptions then queues a forced upgrade, an optional
 * upgrade, or MSG_PROCESS_LOGIN. Login either prompts for fingerprint, silently refreshes the SSO
 * tokens, or shows SignInFragment, whose buttons open the SSO web pages in a custom tab. The web
 * redirect comes back through onNewIntent, the tokens are stored in NicoPrefs, and SignInViewModel
 * fetches the profile. Its observer then sends the user to the landing screen, onboarding, or
 * fingerprint enrollment. The steps share state through NicoPrefs, TeenApplication's started flag
 * and last access time, and fields such as mRole, mDeepLinkUri and wasCallbackSuccessful.
 */
package com.pelvatix.visp.famoney.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.apptentive.android.sdk.Apptentive;
import com.pelvatix.visp.famoney.Environment;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.biometrics.FingerprintActionListener;
import com.pelvatix.visp.famoney.biometrics.FingerprintCommons;
import com.pelvatix.visp.famoney.biometrics.FingerprintEnrollmentFragment;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.error.RefreshTokenApiCallback;
import com.pelvatix.visp.famoney.model.AppInfo;
import com.pelvatix.visp.famoney.model.BiometricInfo;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.SSOAuthenticationResponse;
import com.pelvatix.visp.famoney.model.WrapperResponse;
import com.pelvatix.visp.famoney.ui.AppUpgradeFragment;
import com.pelvatix.visp.famoney.ui.SignInFragment;
import com.pelvatix.visp.famoney.ui.SplashFragment;
import com.pelvatix.visp.famoney.ui.TutorialFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.SignInViewModel;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.evrifen.semver.SemVer;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * The first screen user is presented when starting the application. This
 * activity controls the various screens leading up to Sign in screen and
 * accordingly replace fragments. In a way it controls the flow of the initial
 * application lifecycle.
 * <ul>
 * <li>{@link SplashFragment}</li>
 * <li>{@link SignInFragment}</li>
 * <li>{@link TutorialFragment}</li>
 * <li>{@link AppUpgradeFragment}</li>
 * </ul>
 */
public class SignInActivity extends BaseActivity implements
        SignInFragment.SignInFragmentListener,
        TutorialFragment.TutorialFragmentListener, FingerprintActionListener
{

    /**
     * Extra keys that onCreate reads to decide whether to open the registration page straight
     * away, and for which role.
     */
    public final static String EMAIL = "email";
    public final static String FAMILY_CODE = "family_code";
    public final static String ROLE = "role";
    public final static String REGISTER = "register";
    private static final int START_ON_BOARDING = 1001;

    public final static String FROM_SUBSCRIBE_BTN = "from_subscribe_btn";
    /**
     * Holds the boolean result of the bind call in onStart, not whether the connection callback
     * has fired. It is static, so every instance shares the last value, and handleSSOFlow reads it
     * to choose between a custom tab and a plain VIEW intent.
     */
    private static boolean isCustomTabServiceAvailable = false;
    public static final String CUSTOM_TAB_PACKAGE_NAME ="com.android.chrome";
    private static final String FP_AUTH_DIALOG_FRAGMENT_TAG = "fpAuthDialogFragment";
    private static final String BUILD_TYPE_DEVELOPMENT = "development";
    /**
     * Message codes that mSplashHandler switches on; each step of the start-up flow queues the
     * next one rather than calling it directly.
     */
    private static final int MSG_CHECK_APP_VERSION = 1;
    private static final int MSG_SHOW_FORCE_UPGRADE_FLOW = 2;
    private static final int MSG_SHOW_OPTIONAL_UPGRADE_FLOW = 3;
    private static final int MSG_PROCESS_LOGIN = 4;
    private static final int MSG_SHOW_SIGN_IN = 5;

    private static final int INTERVAL = 1000;
    /**
     * Minimum whole days between optional-upgrade prompts: 14 when the environment is PROD and 1
     * in every other environment.
     */
    private static final int SHOW_OPTIONAL_UPGRADE_DAYS_INTERVAL = 14;
    private static final int SHOW_OPTIONAL_UPGRADE_DAYS_INTERVAL_UAT = 1;
    private SplashFragment mSplashFragment;
    private SignInFragment mSignInFragment;
    private TutorialFragment mTutorialFragment;
    /**
     * Each caller assigns a new Dialog here before calling showErrorDialog, which reads this field
     * and sets it back to null when a button is pressed.
     */
    private Dialog mErrorDialog;
    private boolean mIsError;
    private String mRole;
    /**
     * Deep link and recipient id taken from the launching intent in getIntentInfo;
     * launchLandingScreen forwards the link only to the matching profile.
     */
    private String mDeepLinkUri;
    private String mMessageRecipientId;
    private LinearLayout mErrorView;
    private String mIsChildInvited;
    /**
     * Cleared by getIntentInfo when the intent carries login_required=true, which keeps
     * MSG_PROCESS_LOGIN off the fingerprint path for this launch.
     */
    private boolean mIsFPAuthRequired = true;
    private FingerprintEnrollmentFragment mFingerprintEnrollmentFragment;
    /**
     * Exposed through isLoginWithFingerPrintEnabled; set to false after fingerprint errors and set
     * back to true on a successful prompt or match.
     */
    public boolean mIsLoginWithFingerPrintEnabled = true;
    /**
     * Set when a new intent arrives, such as the SSO redirect, and passed to LandingActivity as
     * the fromLogIn extra.
     */
    private boolean mFromLogIn = false;
    /**
     * Registration state taken from the starting extras; continueOnboardingAfterSSO uses
     * registrationRole to decide between returning a result to the caller and opening onboarding.
     */
    private boolean isRegistration = false;
    private String registrationRole;
    private ConstraintLayout mWelcomeScreenBackground;
    private SignInViewModel signInViewModel;
    /**
     * Together with onResumeCount, these let onResume close the activity when the user comes back
     * from the register page without a server callback.
     */
    private boolean wasCallbackSuccessful = false;
    private boolean wasRegisterFlowLaunched = false;
    private int onResumeCount = 0;
    private String mFlurryNotification;

    /**
     * Bound to the main looper, so every step, including the fragment transactions, runs on the UI
     * thread, and queued steps run only after the current callback returns.
     */
    final Handler mSplashHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case MSG_CHECK_APP_VERSION:
                    verifyAppVersion();
                    break;
                case MSG_SHOW_OPTIONAL_UPGRADE_FLOW:
                    // Days since the optional upgrade was last dismissed, taken from
                    // closeAppUpgradeFragment's saved timestamp. For example, in PROD a dismissal
                    // 15 days ago gives 15 >= 14, so the upgrade screen shows; a dismissal 3 days
                    // ago skips straight to sign-in.
                    long diff = Calendar.getInstance().getTimeInMillis()
                            - NicoPrefs.getOptionalUpgradeDismissedDate();
                    // toDays truncates, so 13 days and 23 hours counts as 13 and does not yet
                    // reach the PROD threshold.
                    long interval = TimeUnit.MILLISECONDS.toDays(diff);
                    int showUpgradeDaysInterval = (TeenApplication.currentEnvironment == Environment.PROD ? SHOW_OPTIONAL_UPGRADE_DAYS_INTERVAL
                            : SHOW_OPTIONAL_UPGRADE_DAYS_INTERVAL_UAT);
                    // msg.obj carries the release notes from handleAppUpgradeOptions; without them
                    // the prompt is skipped and sign-in is queued instead.
                    if (interval >= showUpgradeDaysInterval && msg.obj != null)
                    {
                        showAppUpgradeFragment(false, msg.obj.toString());
                    } else
                    {
                        mSplashHandler.sendEmptyMessage(MSG_SHOW_SIGN_IN);
                    }
                    break;
                case MSG_SHOW_FORCE_UPGRADE_FLOW:
                    showAppUpgradeFragment(true);
                    break;
                case MSG_PROCESS_LOGIN:
                    // The fingerprint path needs API 23 or higher, stored enrolled or reset
                    // biometric data with a refresh token, no login_required extra, and no pending
                    // local logout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && canStartFingerprintAuthentication()
                            && mIsFPAuthRequired && !NicoPrefs.isLocalLogout())
                    {
                        mRole = NicoPrefs.isLoggedAsParent() ? "parent" : "child";

                        // Cold start: the started flag is consumed here so later passes through
                        // this branch fall into the background-resume checks, and the access time
                        // is stamped before prompting.
                        if (TeenApplication.isStarted())
                        {
                            TeenApplication.setStarted(false);
                            NicoPrefs.saveLastAccessTime(System.currentTimeMillis());
                            TeenApplication.setLastAccessTime(NicoPrefs.getLastAccessTime());
                            startFingerprintAuthentication();
                        }
                        //resume from background (timeout of 30 minutes)
                        else if (NicoPrefs.getLastAccessTime() != -1
                                && (System.currentTimeMillis() - TeenApplication.getLastAccessTime()) > 1800000L)
                        {
                            NicoPrefs.saveLastAccessTime(System.currentTimeMillis());
                            TeenApplication.setLastAccessTime(NicoPrefs.getLastAccessTime());
                            startFingerprintAuthentication();
                        } else
                        {
                            refreshTokensAndLaunchAppFlow();
                        }
                    } else if (NicoPrefs.isLoggedIn() && !NicoPrefs.isLocalLogout())
                    {
                        // Hands the deep link to the shared pending field so it survives until
                        // after login; an empty string clears any earlier link.
                        if (!TextUtils.isEmpty(mDeepLinkUri))
                        {
                            PENDING_DEEP_LINK_INTENT_URI = mDeepLinkUri;
                        } else
                        {
                            PENDING_DEEP_LINK_INTENT_URI = "";
                        }
                        mRole = NicoPrefs.isLoggedAsParent() ? "parent" : "child";
                        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
                        // Enrolled fingerprint data exists but the prompt could not start, for
                        // example because the refresh token is missing or a new fingerprint was
                        // added, so the user signs in again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && (biometricInfo != null && (biometricInfo == null
                                || biometricInfo.isFingerprintEnrolled())))
                        {
                            showSignInScreen();
                        } else if (!TeenApplication.isStarted()
                                && (NicoPrefs.getLastAccessTime() == -1
                                || (System.currentTimeMillis()
                                - TeenApplication.getLastAccessTime()) <= 1800000L))
                        {
                            // Not a cold start and either never stamped or within 30 minutes: the
                            // profile is fetched with the stored token, and the observer in
                            // subscribeToSignInViewModelEvents decides the next screen.
                            signInViewModel.fetchLoggedInProfile(false);
                        } else
                        {
                            // reached if the app was launched while it was running in background
                            showSignInScreen();
                        }
                        // The started flag is cleared whichever branch ran, so only the first pass
                        // after launch counts as a cold start.
                        TeenApplication.setStarted(false);
                    } else
                    {
                        TeenApplication.setStarted(false);
                        showSignInScreen();
                    }
                    break;
                // Queued when the optional upgrade is skipped or dismissed, so start-up continues
                // with the sign-in screen rather than the login checks.
                case MSG_SHOW_SIGN_IN:
                    TeenApplication.setStarted(false);
                    showSignInScreen();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_container);
        // The observer must be registered before any path calls fetchLoggedInProfile, or the
        // profile result would have no one to route it.
        signInViewModel = ViewModelProviders.of(this).get(SignInViewModel.class);
        subscribeToSignInViewModelEvents();
        mIsError = false;
        mSplashFragment = new SplashFragment();
        mSignInFragment = new SignInFragment();
        mTutorialFragment = new TutorialFragment();

        mErrorView = findViewById(R.id.error_view);
        mWelcomeScreenBackground = findViewById(R.id.tutorial_bg);
        // The splash fragment covers the container while the version check runs; later screens are
        // added or replaced on top of it in the same container.
        addFragment(mSplashFragment, R.id.frame_container, false);

        //clear pending session messages as user is being logged in again
        clearUserSessionPendingMessages();

        // Get info. from notification
        getIntentInfo(getIntent());
        // This is only queued, so verifyAppVersion runs after onCreate returns; the registration
        // block below opens the browser first.
        mSplashHandler.sendEmptyMessage(MSG_CHECK_APP_VERSION);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (bundle != null)
        {
            isRegistration = bundle.getBoolean(REGISTER, false);
            registrationRole = bundle.getString(ROLE, "");
            if (isRegistration)
            {
                StringBuilder urlBuilder = new StringBuilder(TeenApplication.getBaseUrl());
                urlBuilder.append("register?os=")
                        .append("android")
                        .append("&role=")
                        .append(bundle.getString(ROLE, ""));
                if (bundle.getString(ROLE, "").equals("child"))
                {
                    String email = bundle.getString(EMAIL, "");
                    String familyCode = bundle.getString(FAMILY_CODE, "");
                    urlBuilder.append("&email=")
                            .append(Uri.encode(email));
                }
                // Stored tokens are cleared before the register page opens, so the tokens saved
                // from the later login callback are the only ones present.
                findViewById(R.id.splash_screen).setVisibility(View.VISIBLE);
                NicoPrefs.clearAccessAndRefreshToken();
                handleSSOFlow(urlBuilder.toString());
                // Marks the launch so onResume can finish the activity if the user returns without
                // a successful callback.
                wasRegisterFlowLaunched = true;
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The result of binding to the custom tabs service in that browser package decides how
        // handleSSOFlow opens pages; the connection object itself ignores its callbacks.
        isCustomTabServiceAvailable = CustomTabsClient.bindCustomTabsService(SignInActivity.this,
                CUSTOM_TAB_PACKAGE_NAME, connection);
    }

    @Override
    protected void onDestroy()
    {
        // Pending steps are removed so handleMessage does not add fragments to a destroyed
        // activity; the unbind pairs with the bind in onStart.
        mSplashHandler.removeMessages(MSG_CHECK_APP_VERSION);
        mSplashHandler.removeMessages(MSG_SHOW_FORCE_UPGRADE_FLOW);
        mSplashHandler.removeMessages(MSG_SHOW_OPTIONAL_UPGRADE_FLOW);
        mSplashHandler.removeMessages(MSG_PROCESS_LOGIN);
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first onResume follows onCreate; a count above 1 means the user has come back, for
        // example from the SSO browser tab.
        onResumeCount++;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null && fragment instanceof FingerprintEnrollmentFragment)
        {
            ((FingerprintEnrollmentFragment) fragment).changeBackground(false);
        }

        // mIsError is set when showSignInScreen's delayed commit failed with
        // IllegalStateException; the replacement is retried here, once the activity is resumed
        // again.
        if (mIsError)
        {
            mIsError = false;
            NicoPrefs.setLocalLogout(false);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.frame_container, mSignInFragment,
                    mSignInFragment.getClass().getSimpleName()).disallowAddToBackStack()
                    .commit();
        }
        //close when coming back from the register flow without a successful callback
        if (onResumeCount > 1 && !wasCallbackSuccessful && wasRegisterFlowLaunched)
        {
            finish();
        }
    }


    /**
     * set role, replace the fragment
     */
    @Override
    public void onChildBtnClicked()
    {
        // Hides any fingerprint error, records the chosen role, and stacks a tutorial for that
        // role over the current fragment.
        manageErrorView(false, 0, 0);
        mRole = "child";
        showTutorialFragment();
    }

    /**
     * set role, replace the fragment
     */
    @Override
    public void onParentBtnClicked()
    {
        manageErrorView(false, 0, 0);
        mRole = "parent";
        showTutorialFragment();
        AnalyticsHelper.trackOnBoardingTimedEvent("UserOnTutorial");
    }

    @Override
    public void OnTutorialCancelClicked()
    {
        Timber.d("Need to close tutorial");
        closeTutorial();
    }

    @Override
    public void onLoginBtnClicked()
    {
        // A pending fingerprint reset clears the user preferences before the password login page
        // opens, and the error view is hidden.
        resetBiometricInfo();
        AnalyticsHelper.trackPreOnBoardingEvent("ClickOnSignIn");
        handleLoginFlow();
    }

    private void handleLoginFlow()
    {
        // A saved encoded user id is URL-encoded and sent as enc_uid; otherwise the bare login URL
        // is opened. UTF-8 is a charset every Java platform must support, so the catch branch is
        // not expected to run.
        String encodedUsername = NicoPrefs.getEncodedUsername();
        if (encodedUsername != null)
        {
            try
            {
                String url = TeenApplication.getBaseUrl()
                        + "login?os=android"
                        + "&enc_uid=" + URLEncoder.encode(encodedUsername, "utf-8");
                handleSSOFlow(url);
            } catch (UnsupportedEncodingException e)
            {
            }
        } else
        {
            handleSSOFlow(TeenApplication.getBaseUrl() + "login?os=android");
        }
    }

    @Override
    public void onSignUpBtnClicked()
    {
        // Sign-up drops any pending deep link and marks the fingerprint state as an account switch
        // before opening onboarding in a new task.
        mDeepLinkUri = "";
        AnalyticsHelper.trackPreOnBoardingEvent("ClickOnSignUp");
        FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.ACC_SWITCHED);
        Intent intent = new Intent(mContext, OnBoardingActivity.class);
        intent.putExtra(FROM_SUBSCRIBE_BTN, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAlternateLoginBtnClicked()
    {
    }

    private void handleAlternateLoginFlow()
    {
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        // setIntent must come before getIntentInfo, because getIntentInfo reads the extra values
        // through getIntent() rather than through its argument.
        super.onNewIntent(intent);
        setIntent(intent);
        // Get info. from notification
        getIntentInfo(intent);
        mFromLogIn = true;
        // A forced re-login shows a fresh SignInFragment after one second instead of handling a
        // redirect or prompting for a fingerprint.
        if (intent != null && intent.getBooleanExtra("login_required", false))
        {
            new Handler().postDelayed(() ->
                    replaceFragment(new SignInFragment(),
                            R.id.frame_container, false), 1000);
        } else
        {
            Uri uri = getIntent().getData();

            // A data URI here is the SSO redirect; with no URI and fingerprint data ready, the
            // user is prompted for a fingerprint instead.
            if (uri != null)
            {
                handleRedirect(uri.toString());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && canStartFingerprintAuthentication())
            {
                mRole = NicoPrefs.isLoggedAsParent() ? "parent" : "child";
                manageErrorView(false, 0, 0);
                startFingerprintAuthentication();
            }
            Timber.d("Coming back to SignInActivity");
        }
    }

    /**
     * Sorts redirects by substring in this order: an error (code= and reqId=), the register
     * callback, then the login callback. A URL with error parameters is treated as an error even
     * if it also contains a callback path.
     */
    private void handleRedirect(String url)
    {
        if (url.contains("code=") && url.contains("reqId="))
        {
            String reqId, code, message, title;
            try
            {
                // The whole URL is decoded before parsing. Title and message are registered with a
                // sanitizer that allows all but NUL and angle brackets, so server text keeps its
                // punctuation; other parameters are still accepted as unregistered ones.
                String decodeUrl = URLDecoder.decode(url, "utf-8");
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
                urlQuerySanitizer.setAllowUnregisteredParamaters(true);
                urlQuerySanitizer.registerParameter("title", UrlQuerySanitizer.getAllButNulAndAngleBracketsLegal());
                urlQuerySanitizer.registerParameter("message", UrlQuerySanitizer.getAllButNulAndAngleBracketsLegal());
                urlQuerySanitizer.parseUrl(decodeUrl);
                reqId = urlQuerySanitizer.getValue("reqId");
                code = urlQuerySanitizer.getValue("code");
                title = urlQuerySanitizer.getValue("title");
                message = urlQuerySanitizer.getValue("message");
                mErrorDialog = new Dialog(this, R.style.ErrorDialogTheme);
                // Without both reqId and code, the dialog is built but nothing is shown.
                if (!TextUtils.isEmpty(reqId) && !TextUtils.isEmpty(code))
                {
                    // parseInt throws on a non-numeric code, for example code=abc, which sends
                    // control to the catch block and its generic dialog.
                    String formattedErrorMessage = getString(R.string.error_msg_fmt, reqId,
                            Integer.parseInt(code));
                    // The code decides which server texts appear: invalid role and locked account
                    // show title and message only, invalid session adds the formatted id,
                    // profile-not-found drops the title, and any other code shows only the
                    // formatted id.
                    switch (Integer.parseInt(code))
                    {
                        case Commons.LOGIN_ERROR_INVALID_ROLE:
                        case Commons.LOGIN_ERROR_ACCOUNT_LOCKED:
                            showErrorDialog(title, message, null);
                            break;
                        case Commons.LOGIN_ERROR_INVALID_SESSION:
                            showErrorDialog(title, message, formattedErrorMessage);
                            break;
                        case Commons.PROFILE_NOT_FOUND_ERROR:
                            showErrorDialog(null, message, formattedErrorMessage);
                            break;
                        default:
                            showErrorDialog(null, null, formattedErrorMessage);
                            break;
                    }
                }
            } catch (Exception e)
            {
                showErrorDialog(null, null, null);
            }
            Timber.e("Error while login ");

        } else if (url.contains("callback/register"))
        {
            Timber.d("Received register callback from server");
            wasCallbackSuccessful = true;
            handleLoginFlow();
        } else if (url.contains("callback/login"))
        {
            Timber.d("Received login callback from server");
            // A splash with a progress indicator covers the screen while the profile loads.
            showSplashFragment();
            Uri uri = Uri.parse(url);
            String accessToken = uri.getQueryParameter("access_token");
            String refreshToken = uri.getQueryParameter("refresh_token");
            String jwtToken = uri.getQueryParameter("app_jwt");
            String encodedUserUid = uri.getQueryParameter("enc_uid");
            mIsChildInvited = uri.getQueryParameter("is_child_invited");
            // Boolean.valueOf is true only for "true" in any letter case; a missing parameter
            // gives null, which clears the invite status.
            if (Boolean.valueOf(mIsChildInvited))
            {
                NicoPrefs.saveInviteStatus(true);
            } else
            {
                NicoPrefs.clearInviteStatus();
            }
            NicoPrefs.saveEncodedUsername(encodedUserUid);
            NicoPrefs.saveSSOAccessTokenAndRefreshToken(accessToken, refreshToken);
            Apptentive.setAuthenticationFailedListener((errorMessage) -> Timber.d("Apptentive Authentication Failed: %s", errorMessage.toString()));
            Commons.loginToApptentive(jwtToken);

            // The flag is set before the fetch, so continueOnboardingAfterSSO can tell a profile
            // that came from this callback.
            wasCallbackSuccessful = true;
            signInViewModel.fetchLoggedInProfile(true);
        }
    }


    private void handleAlternateWithoutSSOFlow(String url)
    {
    }

    /**
     * Adds TutorialFragment to the container
     */
    private void showTutorialFragment()
    {
        // A new tutorial is created with the current mRole each time and added on top of the
        // existing fragments.
        mTutorialFragment = TutorialFragment.newInstance(mRole);
        addFragment(mTutorialFragment, R.id.frame_container, false);
    }

    private void showSplashFragment()
    {
        // Unlike the first splash in onCreate, this one is created with show_progress set, and it
        // is used while tokens or profiles load.
        SplashFragment splashFragment = new SplashFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_progress", true);
        splashFragment.setArguments(bundle);
        addFragment(splashFragment, R.id.frame_container, false);
    }

    /**
     * Removes the fragment from activity
     */
    private void closeTutorial()
    {
        replaceFragment(new SignInFragment(), R.id.frame_container, false);
    }

    private void subscribeToSignInViewModelEvents()
    {
        signInViewModel.getLoggedInProfile().observe(SignInActivity.this, loggedInProfileResponse ->
        {
            // Routes every profile result, whether the fetch came from the login callback, the
            // silent path, or a token refresh.
            if (loggedInProfileResponse != null)
            {
                if (loggedInProfileResponse.status == RequestStatus.ERROR)
                {
                    NMError nmError = loggedInProfileResponse.nmError;
                    // Code 0, timeout and database errors are handled as connectivity failures: a
                    // toast, cleared user preferences, and a fresh login flow.
                    if (nmError != null && (nmError.getCode() == 0 || nmError.getCode() == Commons.TIMEOUT_ERROR
                            || nmError.getCode() == Commons.DATABASE_ERROR))
                    {
                        Commons.showToast(mContext, getString(R.string.toast_network_error));
                        NicoPrefs.clearUserPreferences();
                        UiHelper.launchLoginFlow();
                    } else if (nmError != null && nmError.getCode() == Commons.IDP_USER_NOT_FOUND_ON_TOKEN)
                    {
                        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
                        if (biometricInfo != null)
                        {
                            biometricInfo.setFPReset(false);
                            NicoPrefs.setBiometricInfo(biometricInfo);
                            NicoPrefs.clearUserPreferences();
                            NicoPrefs.clearAccessAndRefreshToken();
                            NicoPrefs.setLocalLogout(false);
                        }
                        String errorMessage = nmError.getMessage();
                        mErrorDialog = new Dialog(SignInActivity.this, R.style.ErrorDialogTheme);
                        String displayErrorMessage = nmError != null ? getFormattedErrorMessage(nmError) : null;
                        showErrorDialog(null, errorMessage, displayErrorMessage);
                    } else
                    {
                        mErrorDialog = new Dialog(SignInActivity.this, R.style.ErrorDialogTheme);
                        String displayErrorMessage = nmError != null ? getFormattedErrorMessage(nmError) : null;
                        showErrorDialog(null, null, displayErrorMessage);
                    }
                } else if (loggedInProfileResponse.status == RequestStatus.SUCCESS)
                {
                    ParentProfile profile = loggedInProfileResponse.data;
                    // Read back from the view model so one observer serves both the
                    // fingerprint-aware path and the direct landing path.
                    boolean checkFingerprintFlow = signInViewModel.getCheckFingerprintFlow();
                    if (profile != null)
                    {
                        mRole = profile.getRole();
                        // A profile with no role has not finished sign-up and goes to onboarding
                        // with its email.
                        if (mRole != null)
                        {
                            AnalyticsHelper.setUserInfo(profile.getId(), profile.getRole(), profile.getBillStatus());
                            Apptentive.addCustomPersonData("userId", profile.getId());
                            Apptentive.addCustomPersonData("userRole", profile.getRole());
                            Apptentive.addCustomPersonData("profileCreated", Commons.getProfileCreatedAt());
                            Apptentive.addCustomPersonData("profileCreatedShortDate", Commons.getProfileCreatedAtShortFormat());
                            AnalyticsHelper.trackEndTimedEvents("LoginSuccessful", "next");
                            // Parents need isOnboarded and children need isVerified before the app
                            // opens; the same checks decide fingerprint enrollment eligibility in
                            // canStartFingerprintEnrollment.
                            if ("parent".equalsIgnoreCase(mRole))
                            {
                                if (profile.isOnboarded())
                                {
                                    Commons.registerDeviceForPushNotf();
                                    Timber.d("TM-6606");
                                    RebrandingUtilsKt.printRoleAndProfile(mRole, profile);

                                    NicoPrefs.setLoggedInAsParent("parent".equalsIgnoreCase(mRole));
                                    NicoPrefs.setCurrentLoggedInParentProfile(profile);
                                    NicoPrefs.setParentName(profile.getFirstname());
                                    NicoPrefs.setParentEmail(profile.getEmail()); // parent email added to shared prefs
                                    NicoPrefs.setIdpUserName(profile.getIdpUsername());
                                    AnalyticsHelper.setProfileDates(profile.getCreatedAt(), Commons.getProfileCreatedAtShortFormat());

                                    // The first child in the returned order becomes the current
                                    // child for a parent session.
                                    List<ParentProfile> children = profile.getChildren();
                                    if (children.size() > 0)
                                    {
                                        //set 1st child as current child from parent login
                                        NicoPrefs.setChild(children.get(0));
                                    }
                                    // With the check flag set, handleApplicationFlow may insert
                                    // fingerprint enrollment before the landing screen; otherwise
                                    // the landing screen opens directly.
                                    if (checkFingerprintFlow)
                                    {
                                        handleApplicationFlow(profile);
                                    } else
                                    {
                                        launchLandingScreen(profile);
                                    }
                                    // The key embeds the stored IdP user name, for example
                                    // invitation_user1_show_welcome_trial_sheet, so the flag is
                                    // kept per account.
                                    NicoPrefs.putBoolean(String.format("invitation_%s_show_welcome_trial_sheet",
                                            NicoPrefs.getIdpUserName()), false);
                                } else if (!TextUtils.isEmpty(profile.getIdValidationStatus())
                                        && "failed".equalsIgnoreCase(profile.getIdValidationStatus()))
                                {
                                    launchOnBoardingFlow(profile.getEmail(), true);
                                } else
                                {
                                    continueOnboardingAfterSSO(registrationRole, "parent", null);
                                }
                            } else if ("child".equalsIgnoreCase(mRole))
                            {
                                AnalyticsHelper.setParentId(profile.getParentId());
                                if (profile.isVerified())
                                {
                                    Commons.registerDeviceForPushNotf();
                                    NicoPrefs.setCurrentLoggedInParentProfile(profile);
                                    Timber.d("TM-6606");
                                    RebrandingUtilsKt.printRoleAndProfile(mRole, profile);

                                    NicoPrefs.setLoggedInAsParent("parent".equalsIgnoreCase(mRole));
                                    NicoPrefs.setIdpUserName(profile.getIdpUsername());
                                    AnalyticsHelper.setProfileDates(profile.getCreatedAt(), Commons.getProfileCreatedAtShortFormat());
                                    if (checkFingerprintFlow)
                                    {
                                        handleApplicationFlow(profile);
                                    } else
                                    {
                                        launchLandingScreen(profile);
                                    }
                                } else
                                {
                                    // Unverified children continue onboarding with their own email
                                    // passed on.
                                    continueOnboardingAfterSSO(registrationRole, "child", profile.getEmail());
                                }
                            }
                        } else
                        {
                            launchOnBoardingFlow(profile.getEmail(), false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides how an unfinished sign-up continues. With a successful callback and no registration
     * role, onboarding opens; when the activity was started for registration, the caller receives
     * RESULT_OK with the role. Without a callback the caller receives RESULT_CANCELED. Each path
     * ends by finishing this activity.
     */
    private void continueOnboardingAfterSSO(String registrationRole, String role, String email)
    {
        FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.ACC_SWITCHED);
        if (wasCallbackSuccessful)
        {
            if (registrationRole == null || registrationRole.isEmpty())
            {
                launchOnBoardingFlowNoSSO(role, email);
            } else
            {
                Intent intent = new Intent();
                intent.putExtra("role", registrationRole);
                setResult(RESULT_OK, intent);
                AnalyticsHelper.trackLoginEvent("FinishSignUp");
            }
        } else
        {
            AnalyticsHelper.trackOnBoardingEvent("ParentRegistrationError");
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * FROM_SUBSCRIBE_BTN false tells onboarding it was reached after SSO rather than from the
     * sign-up button, and the role and email are passed along.
     */
    private void launchOnBoardingFlowNoSSO(String role, String email)
    {
        mDeepLinkUri = "";
        Intent intent = new Intent(mContext, OnBoardingActivity.class);
        intent.putExtra(FROM_SUBSCRIBE_BTN, false);
        intent.putExtra("role", role);
        intent.putExtra("email", email);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The kycFailed extra is added only when true, so onboarding sees it absent rather than false
     * on a normal start.
     */
    private void launchOnBoardingFlow(String email, boolean kycFailed)
    {
        FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.ACC_SWITCHED);
        Intent intent = new Intent(mContext, OnBoardingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("email", email);
        intent.putExtra("isChildInvited", NicoPrefs.getInviteStatus());
        if (kycFailed)
            intent.putExtra("kycFailed", true);
        startActivity(intent);
        finish();
    }

    /**
     * Opens an SSO page. With the service bound it uses a custom tab with a black toolbar, pinned
     * to the browser package. Otherwise it sends a plain VIEW intent to the same package. If that
     * package is missing, a non-cancelable dialog appears whose OK button finishes the activity.
     */
    private void handleSSOFlow(String url)
    {
        Timber.d("URL: %s", url);
        if (isCustomTabServiceAvailable == true)
        {
            // Create intent
            CustomTabsIntent intent = new CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(SignInActivity.this, R.color.rb_black)).build();
            intent.intent.setPackage(CUSTOM_TAB_PACKAGE_NAME);
            intent.launchUrl(SignInActivity.this, Uri.parse(url));
        } else
        {
            Timber.e("CustomTab not available, launching browser chooser!");
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } catch (ActivityNotFoundException exception)
            {
                //Browser not installed displaying dialog
                new AlertDialog.Builder(SignInActivity.this,
                        R.style.AppAlertDialogTheme)
                        .setMessage(R.string.tut_login_browser_not_installed_text)
                        .setPositiveButton(getString(android.R.string.ok), (dialog1, which) -> dismissDialogAndFinish(dialog1, which))
                        .setCancelable(false).show();
            }
        }
    }

    private void dismissDialogAndFinish(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        finish();
    }

    /**
     * Each value is overwritten only when its extra is present, so values from an earlier intent
     * stay otherwise. The values themselves are read through getIntent(), which onNewIntent
     * updates first.
     */
    public void getIntentInfo(final Intent intent)
    {
        if (intent != null)
        {
            if (intent.getBooleanExtra("login_required", false))
            {
                mIsFPAuthRequired = !intent.getBooleanExtra("login_required", false);
            }

            if (intent.getStringExtra("deepLink") != null)
            {
                mDeepLinkUri = getIntent().getStringExtra("deepLink");
            }

            if (intent.getStringExtra("recipientId") != null)
            {
                mMessageRecipientId = getIntent().getStringExtra("recipientId");
            }

            if (intent.getStringExtra("flurryNotification") != null)
            {
                mFlurryNotification = getIntent().getStringExtra("flurryNotification");
            }
        }
    }

    /**
     * Expects mErrorDialog to be freshly constructed by the caller. The no-title feature is
     * requested before the content view, as Android requires. Empty texts keep the layout's
     * defaults, and any exception, including a null dialog, is logged and swallowed.
     */
    public void showErrorDialog(String title, String message, String errorInfo)
    {

        try
        {
            mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mErrorDialog.setContentView(R.layout.sorry);
            // set width for displaying popup whole screen
            WindowManager.LayoutParams layoutParams = mErrorDialog
                    .getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            RelativeLayout main = mErrorDialog.findViewById(R.id.sorry_rl_main);
            main.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            if (!TextUtils.isEmpty(title))
            {
                ((TextView) mErrorDialog.findViewById(R.id.textView3)).setText(title);
            }
            if (!TextUtils.isEmpty(message))
            {
                ((TextView) mErrorDialog.findViewById(R.id.textView7)).setText(message);
            }
            if (!TextUtils.isEmpty(errorInfo))
            {
                ((TextView) mErrorDialog.findViewById(R.id.error_detail)).setText(errorInfo);
            }
            // Both buttons do the same thing: wipe user preferences, close the dialog, restart the
            // login flow, and drop the dialog reference.
            mErrorDialog.findViewById(R.id.btn_ignore).setOnClickListener((v) ->
            {
                NicoPrefs.clearUserPreferences();
                mErrorDialog.dismiss();
                UiHelper.launchLoginFlow();
                mErrorDialog = null;
            });

            mErrorDialog.findViewById(R.id.btn_ob_check_list_next).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NicoPrefs.clearUserPreferences();
                    mErrorDialog.dismiss();
                    UiHelper.launchLoginFlow();
                    mErrorDialog = null;
                }
            });
            mErrorDialog.show();
        } catch (Exception e)
        {
            Timber.e("Error while showing Dialog");
        }
    }

    /**
     * For example, an empty request id with code 401 formats the not-applicable string with 401,
     * while code 0 or a negative code returns an empty string.
     */
    private String getFormattedErrorMessage(NMError error)
    {
        String requestId = getString(R.string.not_applicable);
        if (!TextUtils.isEmpty(error.getReqId()))
            requestId = error.getReqId();

        return error.getCode() > 0
                ? getString(R.string.error_msg_fmt, requestId, error.getCode())
                : "";
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);

        // SignInFragment may consume the back press itself, for example to close its own UI, in
        // which case the activity does nothing.
        if (fragment != null && fragment instanceof SignInFragment
                && ((SignInFragment) fragment).onBackPressed())
        {
            return;
        }
        if (fragment != null && fragment instanceof TutorialFragment)
        {
            // Leaving a parent tutorial with back ends the timed tutorial event with the label
            // "back".
            if (mRole != null && "parent".equalsIgnoreCase(mRole))
            {
                AnalyticsHelper.trackEndTimedEvents("UserOnTutorial", "back");
            }
        }
        super.onBackPressed();
    }


    private void verifyAppVersion()
    {
        // Requests the android app configuration. A failure shows a retry dialog; success
        // evaluates the upgrade rules and hides the welcome background.
        RestClient.famMoneyWebService().getAppInfo("android").enqueue(new ApiCallback<WrapperResponse<AppInfo>>()
        {
            @Override
            public void onFailure(NMError error)
            {
                Timber.e("Error while accessing app configuration. Using the last available app info. ");
                handleAppInfoError();
            }

            @Override
            public void onSuccess(WrapperResponse<AppInfo> appInfo)
            {
                handleAppUpgradeOptions(appInfo.getResponseData());
                mWelcomeScreenBackground.setVisibility(View.GONE);
            }
        });
    }

    private void handleAppInfoError()
    {
        // Try Again calls verifyAppVersion again, so the user cannot leave the dialog until a
        // request succeeds.
        final AlertDialog errorAlertDialog = new AlertDialog.Builder(SignInActivity.this, R.style.AppAlertDialogTheme).
                setTitle(R.string.critical_api_error_msg_title).
                setMessage(R.string.critical_api_error_msg_description).
                setPositiveButton(R.string.try_again, (dialogInterface, i) ->
                {
                    verifyAppVersion();
                    dialogInterface.dismiss();
                })
                .setCancelable(false)
                .create();

        // The dialog is shown only while the activity is alive; the dim flag is still cleared on
        // its window, which exists after create().
        if (!isFinishing() && !isDestroyed())
        {
            errorAlertDialog.show();
        }
        errorAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The welcome background is shown above the other views while the configuration is
        // unavailable.
        mWelcomeScreenBackground.setVisibility(View.VISIBLE);
        mWelcomeScreenBackground.bringToFront();
    }

    /**
     * Chooses the next start-up step from the server's version info. For example, installed 2.3.0
     * with minimum 2.4.0 forces an upgrade; minimum 2.0.0 with recommended 2.5.0 offers an
     * optional one; 2.5.0 or newer goes on to login.
     */
    private void handleAppUpgradeOptions(AppInfo appInfo)
    {
        if (appInfo == null)
        {
            handleAppInfoError();
            return;
        } else
        {
            NicoPrefs.setAppInfo(appInfo);
            // Right after a completed logout the version comparison is skipped and the flag is
            // reset, so it applies to one start only.
            if (NicoPrefs.isLogoutComplete())
            {
                mSplashHandler.sendEmptyMessage(MSG_PROCESS_LOGIN);
                NicoPrefs.setLogoutComplete(false);
                return;
            }
            try
            {
                SemVer currentVersion = SemVer.parse(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                String minRequiredVersion = appInfo.getVersionInfo().getMinRequired().getVersionString();
                SemVer minRequiredVersionSemVer = SemVer.parse(minRequiredVersion);
                String recommendedVersion = appInfo.getVersionInfo().getRecommended().getVersionString();
                SemVer recommendedVersionSemVer = SemVer.parse(recommendedVersion);
                if (currentVersion.compareTo(minRequiredVersionSemVer) < 0)
                {
                    mSplashHandler.sendEmptyMessage(MSG_SHOW_FORCE_UPGRADE_FLOW);
                } else if (currentVersion.compareTo(recommendedVersionSemVer) < 0)
                {
                    String optionalUpgradeMessages = appInfo.getVersionInfo().getRecommended().getReleaseNotes();
                    Message message = new Message();
                    message.obj = optionalUpgradeMessages;
                    message.what = MSG_SHOW_OPTIONAL_UPGRADE_FLOW;
                    mSplashHandler.sendMessage(message);
                } else
                {
                    mSplashHandler.sendEmptyMessage(MSG_PROCESS_LOGIN);
                }
            } catch (Exception e)
            {
                mSplashHandler.sendEmptyMessage(MSG_PROCESS_LOGIN);
            }

        }
    }

    /**
     * A forced upgrade uses the no-argument fragment; an optional one passes the first message, or
     * an empty string if none was given. If adding the fragment throws IllegalStateException,
     * start-up continues to login.
     */
    private void showAppUpgradeFragment(boolean forceUpgrade, String... message)
    {
        try
        {
            Fragment fragment;
            if (forceUpgrade)
            {
                fragment = new AppUpgradeFragment();
            } else
            {
                fragment = message.length > 0 ? AppUpgradeFragment.newInstance(message[0]) : AppUpgradeFragment.newInstance("");
            }
            addFragment(fragment
                    , R.id.frame_container, false);
        } catch (final IllegalStateException e)
        {
            mSplashHandler.sendEmptyMessage(MSG_PROCESS_LOGIN);
        }
    }

    public void onAppUpgradeClick(View view)
    {
        // Production builds open the store listing; staging, development and any other environment
        // open their pre-release install page. The activity finishes in every case.
        switch (TeenApplication.currentEnvironment)
        {
            case PROD:
            case PACT_PROD:
                launchAppDetails();
                break;
            case STG:
                launchAppDetailPreProd("https://install.appcenter.ms/orgs/example-org/apps/example-android-stg");
                break;
            case DEV:
                launchAppDetailPreProd("https://install.appcenter.ms/orgs/example-org/apps/example-android-dev");
                break;
            default: // using UAT as a fail safe
                launchAppDetailPreProd("https://install.appcenter.ms/orgs/example-org/apps/example-android-uat");
        }
        finish();
    }

    /**
     * The saved time is what MSG_SHOW_OPTIONAL_UPGRADE_FLOW compares against to space out later
     * prompts.
     */
    public void closeAppUpgradeFragment(View view)
    {
        NicoPrefs.saveOptionalUpgradeDismissedDate(System.currentTimeMillis());
        mSplashHandler.sendEmptyMessage(MSG_SHOW_SIGN_IN);
    }

    private void launchAppDetails()
    {
        final String packageName = getPackageName();
        try
        {
            // Tries the store app's market scheme first and falls back to the store web page when
            // no app handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException exception)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void launchAppDetailPreProd(final String link)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException exception)
        {
            Timber.e("launchAppDetailPreProd ActivityNotFoundException");
        }
    }

    /**
     * Decides between fingerprint enrollment and the landing screen after login. Below API 23 it
     * goes straight to landing. A different stored user with no new fingerprint counts as an
     * account switch. Enrolled users, or users whose deferred enrollment date is still in the
     * future, go to landing. Otherwise enrollment is offered if the device and profile allow it.
     */
    private void handleApplicationFlow(final ParentProfile parentProfile)
    {
        boolean launchLandingScreen = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            launchLandingScreen(parentProfile);
            return;
        }
        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (biometricInfo != null && parentProfile != null && parentProfile.getIdpUsername() != null)
        {
            if (!parentProfile.getIdpUsername().equalsIgnoreCase(biometricInfo.getIdpUserName())
                    && !biometricInfo.isNewFingerPrintAdded())
            {
                // Account switch doesn't require enrollment. Launch landing activity
                WebSocketMessagingService.getInstance().stop();
                FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.ACC_SWITCHED);
                launchLandingScreen(parentProfile);
                return;
            }
            // Fingerprints exist on the device but setup was not recorded, so setup is marked and
            // enrollment becomes due at once (time 0).
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints()
                    && !biometricInfo.hasFingerprintSetUp() && !biometricInfo.isNewFingerPrintAdded())
            {
                biometricInfo.setFingerprintSetUp(true);
                biometricInfo.setNextFingerprintEnrollmentAt(0L);
                NicoPrefs.setBiometricInfo(biometricInfo);
            }
            // Example: nextFingerprintEnrollmentAt one day from now means the user deferred
            // enrollment, so landing opens; a value of 0 falls through to the enrollment checks.
            if (parentProfile.getIdpUsername().equalsIgnoreCase(biometricInfo.getIdpUserName())
                    && !biometricInfo.isNewFingerPrintAdded() && (biometricInfo.isFingerprintEnrolled()
                    || (biometricInfo.getNextFingerprintEnrollmentAt() > 0
                    && new DateTime().getMillis() < biometricInfo.getNextFingerprintEnrollmentAt())))
            {
                launchLandingScreen(parentProfile);
                return;
            }
        }
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected())
        {
            if (canStartFingerprintEnrollment())
            {
                try
                {
                    // launchLandingScreen is cleared only after the fragment was added, so a
                    // failed add still ends on the landing screen.
                    mFingerprintEnrollmentFragment = new FingerprintEnrollmentFragment();
                    addFragment(mFingerprintEnrollmentFragment, R.id.frame_container, false);
                    launchLandingScreen = false;
                } catch (IllegalStateException e)
                {
                    // enrollment screen could not be shown, fall back to the landing screen
                }
                if (!launchLandingScreen)
                {
                    try
                    {
                        // Once enrollment is shown, the new-fingerprint flag is consumed so the
                        // check that triggered it does not repeat.
                        if (biometricInfo != null && biometricInfo.isNewFingerPrintAdded())
                        {
                            biometricInfo.setNewFingerPrintAdded(false);
                            NicoPrefs.setBiometricInfo(biometricInfo);
                        }
                    } catch (IllegalStateException e)
                    {
                    }
                }
            } else
            {
                // Hardware exists but enrollment is not due or allowed, so the fingerprint state
                // returns to INIT and landing opens.
                FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.INIT);
            }
        }
        if (launchLandingScreen)
        {
            launchLandingScreen(parentProfile);
        }
    }

    private void launchLandingScreen(final ParentProfile parentProfile)
    {
        // Opens the landing screen as a fresh task and clears every earlier activity.
        Intent intent = new Intent(mContext, LandingActivity.class);
        intent.putExtra("fromSignIn", false);
        intent.putExtra("fromLogIn", mFromLogIn);
        intent.putExtra("loggedInProfile", parentProfile);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification deep link is forwarded only when its recipient id matches this
        // profile's id, ignoring letter case, so a link meant for another family member is
        // dropped.
        if (parentProfile != null && !TextUtils.isEmpty(mDeepLinkUri) &&
                !TextUtils.isEmpty(mMessageRecipientId) &&
                mMessageRecipientId.equalsIgnoreCase(parentProfile.getId()))
        {
            intent.putExtra("deepLink", mDeepLinkUri);
        }
        if (parentProfile != null && !TextUtils.isEmpty(mFlurryNotification))
        {
            intent.putExtra("deepLink", mDeepLinkUri);
        }
        startActivity(intent);
        refreshSettingsData();
        // The activity finishes 100 ms after starting the landing screen rather than at once.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        }, 100);

        NicoPrefs.setNegBalShown(false);
    }

    /**
     * The sign-in fragment is placed under the prompt first, so cancelling leaves the user on
     * sign-in. A failed commit is only logged and the prompt still launches.
     */
    private void startFingerprintAuthentication()
    {
        try
        {
            NicoPrefs.setLocalLogout(false);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.frame_container, mSignInFragment,
                    mSignInFragment.getClass().getSimpleName()).disallowAddToBackStack()
                    .commit();
        } catch (IllegalStateException e)
        {
            Timber.e("Error while replacing fragment in SignIn Activity...");
        }
        launchFingerprintAuthentication();
    }

    /**
     * Method has the logic to launch the fingerprint authentication confirmation page.
     */
    public void launchFingerprintAuthentication()
    {
        // A false result means the stored fingerprint data no longer matches, so the error view
        // appears and fingerprint login is switched off; true hides the sign-in bottom sheet under
        // the prompt.
        boolean fingerprintChanged = FingerprintCommons.launchFingerprintAuthentication(this, getFragmentManager());
        if (!fingerprintChanged)
        {
            manageErrorView(true, R.string.fp_changed_err_title, R.string.fp_changed_err_msg);
            mIsLoginWithFingerPrintEnabled = false;
        } else
        {
            mIsLoginWithFingerPrintEnabled = true;
            mSignInFragment.hideBottomSheet();
        }
    }

    public void onFingerprintEnrollmentClick(View view)
    {
        boolean fingerprintChanged = FingerprintCommons.processFingerprintEnrollmentFlow(this, getFragmentManager(),
                mFingerprintEnrollmentFragment);
        // When the enrollment call returns false, child sessions log that biometrics were enabled
        // and the landing screen opens.
        if (!fingerprintChanged)
        {
            if (!NicoPrefs.isLoggedAsParent())
            {
                Map<String, String> bEnrollParam = new HashMap<>();
                bEnrollParam.put("biometricsEnabled", "yes");
                AnalyticsHelper.trackOnBoardingEvent("BiometricsOnOnboarding", bEnrollParam);
            }
            launchLandingScreen(NicoPrefs.getCurrentLoggedInParentProfile());
        }
    }

    @Override
    public void onFingerprintEnrollmentSuccess(FingerprintManager.CryptoObject cryptoObject)
    {
        // A true result continues to the landing screen; false shows the enrollment-failed error
        // view.
        boolean problemPresent = FingerprintCommons.handleFingerprintEnrollmentSuccess(cryptoObject);
        if (problemPresent)
        {
            launchLandingScreen(NicoPrefs.getCurrentLoggedInParentProfile());
        } else
        {
            manageErrorView(true, R.string.fp_enroll_fail_title, R.string.fp_enroll_fail_msg);
        }
    }

    @Override
    public void onFingerprintEnrollmentError(int errorId)
    {
        FingerprintCommons.launchFingerprintEnrollmentErrorFragment(getFragmentManager(),
                mFingerprintEnrollmentFragment);
    }

    @Override
    public void onFingerprintAuthenticationSuccess(FingerprintManager.CryptoObject cryptoObject)
    {
        // On a true result the tokens are refreshed and the profile is loaded; otherwise the
        // fingerprint state is set to RESET, which canStartFingerprintAuthentication accepts on
        // the next start.
        boolean isProblemPresent = FingerprintCommons.handleFingerprintAuthenticationSuccess(cryptoObject);
        if (isProblemPresent)
        {
            mIsLoginWithFingerPrintEnabled = true;
            refreshTokensAndLaunchAppFlow();
        } else
        {
            FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.RESET);
            manageErrorView(true, R.string.fp_changed_err_title, R.string.fp_changed_err_msg);
            mIsLoginWithFingerPrintEnabled = false;
        }
    }

    @Override
    public void onFingerprintAuthenticationError(int errorId)
    {
        mIsLoginWithFingerPrintEnabled = false;
        // From API 26 the platform lockout codes choose the message directly, separating temporary
        // from permanent lockout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            switch (errorId)
            {
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    manageErrorView(true, R.string.fp_recon_fail_title, R.string.fp_recon_fail_msg);
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                    manageErrorView(true, R.string.fp_auth_loc_title, R.string.fp_auth_loc_msg);
                    break;
                default:
                    manageErrorView(true, R.string.fp_err_title, R.string.fp_err_msg);
                    break;
            }
        } else
        {
            switch (errorId)
            {
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    // Older versions count lockouts in preferences. Counters 0, 1 and 2 are
                    // incremented and show the retry message; from 3 on, the locked message shows
                    // instead.
                    if (NicoPrefs.getFPLockoutCounter() >= 3)
                    {
                        manageErrorView(true, R.string.fp_auth_loc_title, R.string.fp_auth_loc_msg);
                    } else
                    {
                        NicoPrefs.setFPLockoutCounter(NicoPrefs.getFPLockoutCounter() + 1);
                        manageErrorView(true, R.string.fp_recon_fail_title, R.string.fp_recon_fail_msg);
                    }
                    break;
                default:
                    mIsLoginWithFingerPrintEnabled = false;
                    manageErrorView(true, R.string.fp_err_title, R.string.fp_err_msg);
                    break;
            }
        }
    }

    @Override
    public void onFingerprintEnrollmentDifferClick(View view)
    {
        // Deferring enrollment logs "no" for child sessions and records the DIFFERED state before
        // the landing screen opens.
        if (!NicoPrefs.isLoggedAsParent())
        {
            Map<String, String> bEnrollParam = new HashMap<>();
            bEnrollParam.put("biometricsEnabled", "no");
            AnalyticsHelper.trackOnBoardingEvent("BiometricsOnOnboarding", bEnrollParam);
        }
        FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.DIFFERED);
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        // With hardware but no fingerprints on the device, setup is marked as not done, so
        // handleApplicationFlow can mark it again once fingerprints are added.
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && !fingerprintManager.hasEnrolledFingerprints())
        {
            BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
            if (biometricInfo != null)
            {
                biometricInfo.setFingerprintSetUp(false);
                NicoPrefs.setBiometricInfo(biometricInfo);
            }
        }
        launchLandingScreen(NicoPrefs.getCurrentLoggedInParentProfile());
    }

    @Override
    public void onEnterPasswordClick(View view)
    {
        // The password option reopens the SSO login page, with the saved encoded user id when
        // there is one.
        handleLoginFlow();
    }

    @Override
    public void onFingerprintAuthenticationCancel(View view)
    {

    }

    @Override
    public void onGoToSettingsClick(View view)
    {
        // If the security settings screen could not be opened, a toast explains it and the app
        // continues to landing.
        boolean isError = FingerprintCommons.isSecuritySettingsLaunched(this);
        if (!isError)
        {
            Commons.showToast(this, getString(R.string.sec_launch_err));
            launchLandingScreen(NicoPrefs.getCurrentLoggedInParentProfile());
        }
    }

    /**
     * This method is called on error dialog click on fingerprint enrollment
     * screen when device security settings are not set up.
     *
     * @param view View on which click action is performed
     */
    @Override
    public void onGoToSettingsCancel(View view)
    {
        if (mFingerprintEnrollmentFragment != null)
            mFingerprintEnrollmentFragment.changeBackground(false);
    }

    @Override
    public void onEnrollmentErrorDialogDismiss()
    {
        // Restores the enrollment fragment's background, then continues to landing.
        if (mFingerprintEnrollmentFragment != null)
            mFingerprintEnrollmentFragment.changeBackground(false);
        launchLandingScreen(NicoPrefs.getCurrentLoggedInParentProfile());
    }

    /**
     * Covers the screen with a progress splash, then exchanges the stored refresh token for new
     * SSO tokens. With no refresh token stored, it returns to the sign-in screen.
     */
    private void refreshTokensAndLaunchAppFlow()
    {
        showSplashFragment();
        String refreshToken = NicoPrefs.getSSORefreshToken();
        if (TextUtils.isEmpty(refreshToken))
        {
           showSignInScreen();
        } else
        {
            RestClient.famMoneyWebService().refreshAccessToken(refreshToken, "android")
                    .enqueue(new RefreshTokenApiCallback<SSOAuthenticationResponse>()
                    {
                @Override
                public void onFailure(NMError error)
                {
                    // Only errors other than code 0, timeout and database wipe the user data and
                    // tokens, so a connectivity failure keeps the session for a later retry.
                    if (error != null && (error.getCode() != 0 && error.getCode() != Commons.TIMEOUT_ERROR
                            && error.getCode() != Commons.DATABASE_ERROR))
                    {
                        NicoPrefs.clearUserPreferences();
                        NicoPrefs.clearAccessAndRefreshToken();
                    }

                    // The sign-in replacement is itself delayed one second, and the error view is
                    // scheduled about the same time so it appears over the new sign-in screen.
                    showSignInScreen();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            manageErrorView(true, R.string.fp_err_title, R.string.fp_err_msg);
                        }
                    }, 1000);
                }

                @Override
                public void onSuccess(SSOAuthenticationResponse ssoAuthenticationResponse)
                {
                    if (ssoAuthenticationResponse != null)
                    {
                        // Tokens are saved only when both are present, and the profile fetch then
                        // decides the next screen.
                        if (ssoAuthenticationResponse.getAccessToken() != null
                                && ssoAuthenticationResponse.getRefreshToken() != null)
                        {
                            NicoPrefs.saveSSOAccessTokenAndRefreshToken(ssoAuthenticationResponse.getAccessToken(),
                                    ssoAuthenticationResponse.getRefreshToken());
                            Commons.loginToApptentive(ssoAuthenticationResponse.getJwtToken());
                            signInViewModel.fetchLoggedInProfile(false);
                        }
                    }
                }
            });
        }
    }


    public void onErrorDismissClick(View view)
    {
        resetBiometricInfo();
    }

    /**
     * A pending fingerprint reset clears its flag and the user preferences; the error view is
     * hidden in every case.
     */
    private void resetBiometricInfo()
    {
        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
        if (biometricInfo != null && biometricInfo.isFPReset())
        {
            biometricInfo.setFPReset(false);
            NicoPrefs.setBiometricInfo(biometricInfo);
            NicoPrefs.clearUserPreferences();
        }
        manageErrorView(false, 0, 0);
    }

    /**
     * Method will show the error view with respective title and description message
     * depends on the boolean error state.
     *
     * @param enabled         The boolean indicates the current error state of screen.
     * @param titleResourceId The title resource id of error layout.
     * @param descResourceId  The description resource id of error layout.
     */
    private void manageErrorView(boolean enabled, int titleResourceId, int descResourceId)
    {
        // When disabling, the resource ids are ignored, so callers pass 0. INVISIBLE keeps the
        // view's space in the layout.
        if (mErrorView != null)
        {
            if (enabled)
            {
                ((TextView) mErrorView.findViewById(R.id.title)).setText(titleResourceId);
                ((TextView) mErrorView.findViewById(R.id.txt_message)).setText(descResourceId);
                mErrorView.setVisibility(View.VISIBLE);
            } else
            {
                mErrorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showSignInScreen()
    {
        // The local logout flag is cleared at once, but the fragment swap runs one second later.
        // The same mSignInFragment instance is reused.
        NicoPrefs.setLocalLogout(false);
        new Handler().postDelayed(() ->
        {
            FragmentTransaction transaction;
            try
            {
                transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.frame_container, mSignInFragment,
                        mSignInFragment.getClass().getSimpleName()).disallowAddToBackStack()
                        .commit();
            } catch (IllegalStateException e)
            {
                Timber.e("Error while replacing fragment in SignIn Activity...");
                // The commit fails once the activity state has been saved; mIsError makes onResume
                // repeat the swap.
                mIsError = true;

            }
        }, 1000);
    }

    /**
     * FingerprintManager exists only from API 23, so callers check the SDK level first. This
     * method requires hardware, stored biometric data that is enrolled or awaiting reset, no newly
     * added fingerprint, and a stored refresh token.
     */
    public boolean canStartFingerprintAuthentication()
    {
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();

        return (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && biometricInfo != null && (biometricInfo.isFingerprintEnrolled() || biometricInfo.isFPReset())
                && !biometricInfo.isNewFingerPrintAdded()) && !TextUtils.isEmpty(NicoPrefs.getSSORefreshToken());
    }

    public boolean canStartFingerprintEnrollment()
    {
        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();

        // Eligible profiles are onboarded parents and verified children, compared ignoring letter
        // case; a missing profile or role makes enrollment impossible.
        boolean canStartFingerpringEnrollment = (parentProfile != null && parentProfile.getRole() != null) &&
                (("parent".equalsIgnoreCase(parentProfile.getRole()) && parentProfile.isOnboarded()) ||
                        ("child".equalsIgnoreCase(parentProfile.getRole()) && parentProfile.isVerified()));
        // Besides eligibility, this needs stored biometric data, not the first login, and either a
        // pending reset or no enrollment with the next enrollment time passed. For example, a next
        // time of 0 is always in the past, so enrollment is due.
        return (canStartFingerpringEnrollment && biometricInfo != null
                && !biometricInfo.isFirstLogin() && ((!biometricInfo.isFingerprintEnrolled()
                && new DateTime().getMillis() > biometricInfo.getNextFingerprintEnrollmentAt())
                || biometricInfo.isFPReset()));
    }

    public boolean isLoginWithFingerPrintEnabled()
    {
        return mIsLoginWithFingerPrintEnabled;
    }

    // connection used when binding the custom tabs service
    CustomTabsServiceConnection connection = new CustomTabsServiceConnection()
    {
        @Override
        public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient)
        {

        }

        // Called when the service is disconnected.
        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
        }
    };
}
