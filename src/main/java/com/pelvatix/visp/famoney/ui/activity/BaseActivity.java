/*
 * Provides the shared base for the app's screens: a secure window, toolbar setup, network
 * observation, fragment helpers, an inactivity logout flow and child email invites. Session timing
 * runs through mSessionHandler. manageUserSession clears any pending messages and then queues a
 * warning at 28 minutes and a logout just after 30 minutes, so each call restarts both. The
 * warning shows the shared LogoutMessageDialog, whose two-minute countdown offers Continue, which
 * reschedules the session, or Log off, which calls processRemoteLogout. On each of its branches
 * processRemoteLogout ends in processLocalLogout, which clears stored user data and then either
 * launches the login flow or, in the background, only records a local-logout flag. Static fields
 * hold the most recently created instance and the dialog singleton with its running flag.
 */
package com.pelvatix.visp.famoney.ui.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.apptentive.android.sdk.Apptentive;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.InviteResponse;
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment;
import com.pelvatix.visp.famoney.ui.components.ApplicationLifecycleObserver;
import com.pelvatix.visp.famoney.utils.AlarmManagerBroadcastReceiver;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel;
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.net.URLDecoder;

import dagger.hilt.android.AndroidEntryPoint;

import okhttp3.ResponseBody;

import timber.log.Timber;

@AndroidEntryPoint(AppCompatActivity.class)
public abstract class BaseActivity extends Hilt_BaseActivity {

    /**
     * Progress dialog created anew by each sendEmailInviteToChild call and dismissed in whichever
     * of its callbacks runs.
     */
    public Dialog mDialog;
    public static String PENDING_DEEP_LINK_INTENT_URI = "";
    /**
     * Set to this activity in onCreate and used for toasts and intents; null before then.
     */
    protected Context mContext;
    private static final int MSG_PRE_LOGOUT = 1;
    private static final int MSG_EXEC_LOGOUT = 2;
    /**
     * Logout deadline: 30 × 60 × 1000 + 10 = 1,800,010 ms. It is used for the handler's logout
     * message, the wake-up alarm and the check in isValidLogin.
     */
    private static long MAX_ACTIVITY_TIME = 30 * 60 * 1000 + 10;
    /**
     * Warning point: 28 × 60 × 1000 = 1,680,000 ms. The gap to MAX_ACTIVITY_TIME, 120,010 ms, is
     * the length of the dialog's countdown.
     */
    private static long MIN_ACTIVITY_TIME = 28 * 60 * 1000;
    private LogoutMessageDialog mLogoutMessageDialog;
    /**
     * Overwritten by every onCreate, so it refers to the most recently created BaseActivity
     * subclass.
     */
    private static BaseActivity mBaseActivity;
    private AlarmManager am;
    private PendingIntent pi;
    /**
     * Forwarded to LandingActivity as the "originFragment" extra after an invite completes.
     */
    private String mCurrentFragment;

    private NetworkViewModel mNetworkViewModel;
    private AccountViewModel mAccountViewModel;
    private SettingsViewModel mSettingsViewModel;

    /**
     * Returns the instance from the latest onCreate, or null if none has run.
     */
    public static BaseActivity getInstance() {
        return mBaseActivity;
    }

    /**
     * Bound to the main looper, so the warning dialog and the logout run on the UI thread whoever
     * posts the message.
     */
    final Handler mSessionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXEC_LOGOUT:
                    processRemoteLogout();
                    break;
                case MSG_PRE_LOGOUT:
                    super.handleMessage(msg);
                    showPreLogoutMessage();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is secure from the start; the platform then
        // blocks screenshots and display on non-secure screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        mContext = BaseActivity.this;
        // Usually finds no toolbar here because no layout is set yet; the setContentView override
        // calls it again once the layout exists.
        setUpToolBar();

        mNetworkViewModel = ViewModelProviders.of(this).get(NetworkViewModel.class);
        mAccountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        mSettingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);

        subscribeNetworkEvents();
        mBaseActivity = this;
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
        // Request code 2 with FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent and
        // creates a new one, which setAlarm and cancelAlarm then use.
        pi = PendingIntent.getBroadcast(mContext, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        RebrandingUtilsKt.setInvertedStatusBar(this, false);
    }

    /**
     * Makes the layout's toolbar the action bar with a back arrow and no title; it does nothing
     * when the layout has no R.id.toolbar.
     */
    private void setUpToolBar() {
        Toolbar mToolBar = findViewById(R.id.toolbar);
        if (mToolBar == null)
            return;

        setSupportActionBar(mToolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vc_back);
        }
    }

    private boolean isSignInActivityInstance() {
        return this instanceof SignInActivity;
    }

    private void subscribeNetworkEvents() {
        mNetworkViewModel.getNetwork().observe(this, connectionModel -> {

            // Compares before the app-wide flag is updated below, so only a real change in
            // connectivity triggers a refresh; the sign-in screen is skipped.
            if ((TeenApplication.isNetworkConnected() != connectionModel.getIsConnected())
                    && !isSignInActivityInstance()) {
               // The logged-in parent profile is checked when the delayed task runs, 1000 ms
               // later, not when the change is observed.
               new Handler().postDelayed(() -> {
                   if(NicoPrefs.getCurrentLoggedInParentProfile() != null) {
                       mSettingsViewModel.refreshSettings();
                   }
               },1000);
            }
            // Stores the new state so the next emission is compared against it.
            TeenApplication.setNetworkConnected(connectionModel.getIsConnected());
            Timber.d("Connect Available : %s", String.valueOf(TeenApplication.isNetworkConnected()));
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpToolBar();
    }

    /**
     * Tags the fragment, and names its back-stack entry, with its simple class name. A commit that
     * throws IllegalStateException, for example after state is saved, is only logged and the
     * fragment is not added.
     */
    public void addFragment(Fragment fragment, int layoutId, boolean addToBackStack) {
        try {
            if (addToBackStack) {
                getSupportFragmentManager().beginTransaction()
                        .add(layoutId, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(layoutId, fragment, fragment.getClass().getSimpleName())
                        .disallowAddToBackStack()
                        .commit();
            }
        } catch (IllegalStateException e) {
            Timber.e("Error while adding fragment.");
        }
    }

    /**
     * Same as addFragment, but replaces whatever fragments are in the layoutId container.
     */
    public void replaceFragment(Fragment fragment, int layoutId, boolean addToBackStack) {
        try {
            if (addToBackStack) {
                getSupportFragmentManager().beginTransaction()
                        .replace(layoutId, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(layoutId, fragment, fragment.getClass().getSimpleName())
                        .disallowAddToBackStack()
                        .commit();
            }
        } catch (IllegalStateException e) {
            Timber.e("Error while replacing fragment...");
        }
    }

    /**
     * Call on user activity: when logged in it restarts both timeouts from now; otherwise it logs
     * out locally at once.
     */
    public void manageUserSession() {
        if (NicoPrefs.isLoggedIn()) {
            //reset the timers
            if (mLogoutMessageDialog != null && mLogoutMessageDialog.isAdded()) {
                mLogoutMessageDialog.dismiss();
            }
            clearUserSessionPendingMessages();
            scheduleUserSessionMessages();
        } else {
            clearUserSessionPendingMessages();
            processLocalLogout();
        }
    }

    /**
     * -1 means no recorded access and counts as valid. Otherwise, for example, a last access 31
     * minutes ago gives 1,860,000 ≥ 1,800,010, so the result is false.
     */
    public boolean isValidLogin() {
        long lastUpdateTime = TeenApplication.getLastAccessTime();

        return lastUpdateTime == -1 || (System.currentTimeMillis() - lastUpdateTime) < MAX_ACTIVITY_TIME;
    }

    public void clearUserSessionPendingMessages() {
        Timber.d("Stopping user session handling..");
        // Removes only messages still queued; a warning dialog already on screen stays up.
        mSessionHandler.removeMessages(MSG_PRE_LOGOUT);
        mSessionHandler.removeMessages(MSG_EXEC_LOGOUT);
    }

    private void scheduleUserSessionMessages() {
        Timber.d("Starting user session handling..");
        // Both messages are queued from the same moment: the warning fires at 1,680,000 ms and the
        // logout at 1,800,010 ms, about two minutes apart.
        mSessionHandler.sendEmptyMessageDelayed(MSG_PRE_LOGOUT, MIN_ACTIVITY_TIME);
        mSessionHandler.sendEmptyMessageDelayed(MSG_EXEC_LOGOUT, MAX_ACTIVITY_TIME);
    }

    /**
     * Replaces any earlier alarm with an exact RTC_WAKEUP alarm at wall-clock now + 1,800,010 ms,
     * which fires even while the device sleeps and broadcasts to AlarmManagerBroadcastReceiver.
     */
    public void setAlarm() {
        cancelAlarm();

        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MAX_ACTIVITY_TIME, pi);
    }

    public void cancelAlarm() {
        try {
            // Any exception is logged and ignored, so callers need no guard.
            am.cancel(pi);
        }catch (Exception e){
            Timber.d("cancelAlarm exception");
        }

    }

    private void showPreLogoutMessage() {
        // In the background no dialog is shown; the queued MSG_EXEC_LOGOUT still logs the user
        // out.
        if (ApplicationLifecycleObserver.isAppInForeground()) {
            if (mLogoutMessageDialog == null) {
                mLogoutMessageDialog = LogoutMessageDialog.newInstance();
            }
            // The dialog is a single shared instance that may still be attached, so it is
            // dismissed before being added again.
            if (mLogoutMessageDialog.isAdded()) {
                mLogoutMessageDialog.dismiss();
            }
            // Uses the platform FragmentManager because LogoutMessageDialog extends
            // android.app.DialogFragment.
            mLogoutMessageDialog.show(getFragmentManager(), "logout_dialog");
        } else {
            Timber.d("App is in background. Skipping logout info dialog");
        }
    }

    /**
     * Called from the dialog's Continue button after it has saved the new access time.
     */
    public void doPositiveBtnClick() {
        Timber.d("Reset user session handling");
        manageUserSession();
    }

    public void doNegativeBtnClick() {
        Timber.d("Logging out the user");
        processRemoteLogout();
    }

    private void processLocalLogout() {
        // Signs out of the SDK, wipes stored preferences and stops the web socket before any
        // navigation.
        Apptentive.logout();
        NicoPrefs.clearUserPreferences();
        WebSocketMessagingService.getInstance().stop();
        if(ApplicationLifecycleObserver.isAppInForeground()){
            // The static flag is true while a countdown runs, so a warning still ticking is
            // dismissed before the login flow opens.
            if(LogoutMessageDialog.mIsTimerRunning){
                LogoutMessageDialog.newInstance().dismiss();
            }
            LogoutMessageDialog.mIsTimerRunning = false;
            // Marks logout as complete before opening login and finishing this screen.
            NicoPrefs.setLogoutComplete(true);
            UiHelper.launchLoginFlow();
            finish();
        } else {
            finish();
            // In the background the activity only finishes and records that the logout happened
            // locally, without showing login.
            NicoPrefs.setLocalLogout(true);
            Timber.d("App is in background. Skipping launching login flow ");
        }
    }

    public void processRemoteLogout() {
        // With no access token there is nothing to revoke on the server, so the logout is local
        // only.
        if (TextUtils.isEmpty(NicoPrefs.getSSOAccessToken())) {
            processLocalLogout();
            return;
        }
        try {
            // The token is URL-decoded as UTF-8 before sending. Both callbacks run
            // processLocalLogout, so the server's answer never prevents the local sign-out, which
            // happens asynchronously.
            RestClient.famMoneyWebService().logout(URLDecoder.decode(NicoPrefs.getSSOAccessToken(), "utf-8")).enqueue(new ApiCallback<ResponseBody>() {
                @Override
                public void onFailure(NMError error) {
                    processLocalLogout();
                }

                @Override
                public void onSuccess(ResponseBody response) {
                    processLocalLogout();
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or enqueuing the call, including an
            // UnsupportedEncodingException from decode.
            processLocalLogout();
        }
    }

    /**
     * Session-expiry warning with a live countdown and two buttons that call back into the host
     * BaseActivity.
     */
    public static class LogoutMessageDialog extends DialogFragment {
        private CountDownTimer mCountDownTimer;
        private TextView mMessageView;
        /**
         * Static and shared: true from startTimer until stopTimer or the countdown's end;
         * processLocalLogout reads it.
         */
        public static boolean mIsTimerRunning;

        /**
         * The single shared instance returned by newInstance.
         */
        private static LogoutMessageDialog logoutMessageDialog;

        /**
         * Lazily creates the one instance and makes it non-cancelable on each call, so back
         * presses and outside taps leave it open and only the buttons close it.
         */
        public static LogoutMessageDialog newInstance() {
            if (logoutMessageDialog == null) {
                Timber.d("Getting new LogoutMessageDialog Instance ");
                logoutMessageDialog = new LogoutMessageDialog();
            }
            logoutMessageDialog.setCancelable(false);
            return logoutMessageDialog;
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // Adds the fragment through an explicit transaction so that an IllegalStateException,
            // for example after state is saved, is logged instead of crashing.
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commit();
            } catch (IllegalStateException e) {
                Timber.e("Pre-Logout Dialog error...");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
            // Both buttons cast getActivity() to BaseActivity, so the dialog must only be shown
            // from a BaseActivity.
            builder.setTitle(R.string.pop_h_session_expire).setMessage(R.string.pop_b_session_expire_in_x).setPositiveButton(R.string.pop_bn_continue, (dialog, id) -> {
                // Continue records now as the last access time, both in preferences and on the
                // application, then stops the countdown and restarts the session timers.
                NicoPrefs.saveLastAccessTime(System.currentTimeMillis());
                TeenApplication.setLastAccessTime(NicoPrefs.getLastAccessTime());
                stopTimer();
                ((BaseActivity) getActivity()).doPositiveBtnClick();
            }).setNegativeButton(R.string.pop_bn_log_off, (dialog, id) -> {
                // The countdown stops before the logout starts, so no tick updates a dialog that
                // is going away.
                stopTimer();
                ((BaseActivity) getActivity()).doNegativeBtnClick();
            });
            return builder.create();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The countdown starts once the dialog is attached to its activity.
            startTimer();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Get the alert dialog TextView widget reference
            mMessageView = getDialog().findViewById(android.R.id.message);
            mMessageView.setTextAppearance(getActivity(), R.style.dialog_msg_text_style);
            mMessageView.setLineSpacing(1.2f, 1.3f);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels the countdown so no ticks arrive after the dialog is destroyed.
            stopTimer();
        }

        private void startTimer() {
            mIsTimerRunning = true;
            // Runs for 120,010 ms, the gap between the warning and the logout, ticking every 1,000
            // ms.
            mCountDownTimer = new CountDownTimer(MAX_ACTIVITY_TIME - MIN_ACTIVITY_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 119,000 ms gives 1 minute and 59 seconds, "01:59", and dropping
                    // the leading zero gives "1:59"; 59,000 ms gives "0:59".
                    String minSec = String.format("%02d:%02d", millisUntilFinished / 60000, (millisUntilFinished / 1000) % 60).replaceFirst("^0", "");
                    // The session-expire string is used as a format pattern, with the remaining
                    // time substituted in.
                    String str = String.format(getString(R.string.pop_b_session_expire_in_x), minSec);
                    //Only change part of words bold
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    // Bolds only the first occurrence of the time text within the message.
                    spannableStringBuilder.setSpan(boldSpan, str.indexOf(minSec), str.indexOf(minSec) + minSec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (mMessageView != null)
                        mMessageView.setText(spannableStringBuilder);
                }

                @Override
                public void onFinish() {
                    // Only clears the flag; the logout itself comes from the handler's
                    // MSG_EXEC_LOGOUT.
                    mIsTimerRunning = false;
                }
            }.start();
        }

        private void stopTimer() {
            // Clears the flag even if no countdown was ever started.
            mIsTimerRunning = false;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }
    }

    public void setCurrentFragmentForAddKid(String fragment) {
        this.mCurrentFragment = fragment;
    }

    /**
     * Shows a progress dialog, requests the invite with the stored token, and then either shows an
     * in-place notification (walkthrough) or opens LandingActivity with the result and finishes.
     */
    public void sendEmailInviteToChild(String childId, String childEmail, String childName, boolean launchWalkthroughFlow) {

        mDialog = new Dialog(this);
        Commons.showProgressDialog(mDialog);
        RestClient.famMoneyWebService().sendEmailInviteToChild("Bearer " + NicoPrefs.getSSOAccessToken(), childId).enqueue(new ApiCallback<InviteResponse>() {
            @Override
            public void onFailure(NMError error) {
                mDialog.dismiss();
                // A network-error toast appears only for codes 0, TIMEOUT_ERROR and
                // DATABASE_ERROR; other failures go straight to the result screen.
                if (error != null && (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR || error.getCode() == Commons.DATABASE_ERROR)) {
                    Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
                }
                if (launchWalkthroughFlow) {
                    // The walkthrough case stays on this screen and shows the failure notice with
                    // false as the success flag.
                    AddChildInviteNotificationFragment.newInstance(getString(R.string.notif_send_invite_failure_title), getString(R.string.notif_send_invite_failure_msg), false).show(getSupportFragmentManager(), "");
                } else {
                    Intent intent = new Intent(BaseActivity.this, LandingActivity.class);
                    intent.getExtras();
                    intent.putExtra("originFragment", mCurrentFragment);
                    intent.putExtra("emailInviteSuccess", false);
                    // NEW_TASK plus finish means this screen is not kept under LandingActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(InviteResponse results) {
                mDialog.dismiss();
                AnalyticsHelper.trackOnBoardingEvent("InviteSucess");
                if (launchWalkthroughFlow) {
                    // The success message is formatted with the child's name.
                    AddChildInviteNotificationFragment.newInstance(getString(R.string.notif_send_invite_success_title), getString(R.string.notif_send_invite_success_msg, childName), true).show(getSupportFragmentManager(), "");

                } else {
                    Intent intent = new Intent(BaseActivity.this, LandingActivity.class);
                    intent.getExtras();
                    intent.putExtra("originFragment", mCurrentFragment);
                    intent.putExtra("emailInviteSuccess", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * Sends the same invite request in the background, with no progress dialog, navigation or
     * user-facing error.
     */
    public void sendEmail(String childId) {

        RestClient.famMoneyWebService().sendEmailInviteToChild("Bearer " + NicoPrefs.getSSOAccessToken(), childId).enqueue(new ApiCallback<InviteResponse>() {
            @Override
            public void onFailure(NMError error) {
                Timber.e("Send Email to Kid Failed");
            }

            @Override
            public void onSuccess(InviteResponse results) {
                AnalyticsHelper.trackOnBoardingEvent("InviteSucess");
            }
        });
    }

    /**
     * Fills the given dialog with the R.layout.sorry layout. Its button wipes stored preferences
     * and opens the login flow.
     */
    public void showAccountLockedErrorDialog(Dialog errorDialog, String title, String message) {
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.sorry);
        WindowManager.LayoutParams layoutParams = errorDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // An empty or null title keeps the layout's own text; the message is handled the same way.
        if (!TextUtils.isEmpty(title)) {
            TextView textView = errorDialog.findViewById(R.id.textView3);
            textView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView textView = errorDialog.findViewById(R.id.textView7);
            textView.setText(message);
        }
        errorDialog.findViewById(R.id.btn_ob_check_list_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NicoPrefs.clearUserPreferences();
                errorDialog.dismiss();
                UiHelper.launchLoginFlow();
            }
        });
        errorDialog.show();
    }

    public void refreshSettingsData() {
        // Guards against calls made before onCreate has created the view model.
        if(mSettingsViewModel!= null) {
            mSettingsViewModel.refreshSettings();
        }
    }
}
