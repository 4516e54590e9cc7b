/*
 * Runs the signed-in home screen. A five-tab bottom bar swaps fragments into main_layout, and many
 * listener callbacks let those fragments ask the activity to navigate, call the task API or
 * refresh data. onCreate reads launch flags from the intent and creates the view models with their
 * LiveData observers. Only then does it pick the first screen from a deep link or the role-based
 * default, so later callbacks can rely on the view models existing. Task create, edit, reject and
 * approve requests go straight through RestClient with a Bearer token, then refresh the task list
 * and show a TaskNotificationFragment. Messages observed from NotificationViewModel and
 * ActivityViewModel trigger refreshes, tab badges, snackbars or dialogs. mPutToBackground is set
 * in onPause and cleared in onResume, and decides whether fragment commits allow state loss.
 */
package com.pelvatix.visp.famoney.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.ChildAccountsAdapter;
import com.pelvatix.visp.famoney.adapter.ChildListAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.biometrics.FingerprintActionListener;
import com.pelvatix.visp.famoney.biometrics.FingerprintCommons;
import com.pelvatix.visp.famoney.biometrics.FingerprintSettingsChangeListener;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.Alert;
import com.pelvatix.visp.famoney.model.AlertType;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.ChoreType;
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper;
import com.pelvatix.visp.famoney.model.FundTransferMode;
import com.pelvatix.visp.famoney.model.LegalDisclosureType;
import com.pelvatix.visp.famoney.model.LinkAccountSuccess;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.Task;
import com.pelvatix.visp.famoney.model.TaskApproval;
import com.pelvatix.visp.famoney.model.TaskCalculateFirstDateRequest;
import com.pelvatix.visp.famoney.model.TaskCreation;
import com.pelvatix.visp.famoney.model.TaskRejection;
import com.pelvatix.visp.famoney.model.TutorialTypes;
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment;
import com.pelvatix.visp.famoney.ui.CalculationAreaFragment;
import com.pelvatix.visp.famoney.ui.ChildListFragment;
import com.pelvatix.visp.famoney.ui.KeyboardFragment;
import com.pelvatix.visp.famoney.ui.LegalDialogFragment;
import com.pelvatix.visp.famoney.ui.LinkAccountFragment;
import com.pelvatix.visp.famoney.ui.LinkBankBottomDialog;
import com.pelvatix.visp.famoney.ui.NotificationDialog;
import com.pelvatix.visp.famoney.ui.OverviewNotificationFragment;
import com.pelvatix.visp.famoney.ui.TutorialBottomSheetFragment;
import com.pelvatix.visp.famoney.ui.VerifyBankDialogFragment;
import com.pelvatix.visp.famoney.ui.WalletFragment;
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment;
import com.pelvatix.visp.famoney.ui.billing.DeactivatedKidDialog;
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment;
import com.pelvatix.visp.famoney.ui.onboarding.LinkAccountSuccessFragment;
import com.pelvatix.visp.famoney.ui.onboarding.TrialStartedDialogFragment;
import com.pelvatix.visp.famoney.ui.overview.CardSettingsFragment;
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment;
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment;
import com.pelvatix.visp.famoney.ui.stats.StatsFragment;
import com.pelvatix.visp.famoney.ui.task.SelectAllFragment;
import com.pelvatix.visp.famoney.ui.task.TaskActivityFragment;
import com.pelvatix.visp.famoney.ui.task.TaskCreateFragment;
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment;
import com.pelvatix.visp.famoney.ui.task.TaskFragment;
import com.pelvatix.visp.famoney.ui.task.TaskHistoryFragment;
import com.pelvatix.visp.famoney.ui.task.TaskIdeasFragment;
import com.pelvatix.visp.famoney.ui.task.TaskImageDialogFragment;
import com.pelvatix.visp.famoney.ui.task.TaskNotificationFragment;
import com.pelvatix.visp.famoney.ui.task.TaskReviewFragment;
import com.pelvatix.visp.famoney.ui.task.clicklistener.TaskFragmentListener;
import com.pelvatix.visp.famoney.ui.transfers.ChildAccountsFragment;
import com.pelvatix.visp.famoney.ui.transfers.ConfirmTransferFragment;
import com.pelvatix.visp.famoney.ui.transfers.FundTransferFragment;
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment;
import com.pelvatix.visp.famoney.ui.transfers.FundTransferSuccessFragment;
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment;
import com.pelvatix.visp.famoney.ui.transfers.WalletTransferCompleteFragment;
import com.pelvatix.visp.famoney.utils.BottomNavigationViewHelper;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.ActivityViewModel;
import com.pelvatix.visp.famoney.viewmodel.AlertViewModel;
import com.pelvatix.visp.famoney.viewmodel.ChoreActivityViewModel;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel;
import com.pelvatix.visp.famoney.viewmodel.NotificationViewModel;
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel;
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel;
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel;
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel;
import com.pelvatix.visp.famoney.viewmodel.TaskType;
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

import timber.log.Timber;

/**
 * Fragments and dialogs reach this activity through these interface types. Several callbacks find
 * their target fragment with findFragmentByTag on its simple class name (or the literal
 * "FundTransferHostFragment", "TaskFragment", "TaskCreateHostFragment"). Those fragments must
 * therefore be committed under exactly that tag, or the lookups return null.
 */
public class LandingActivity extends BaseActivity implements KeyboardFragment.TextClicked,
        TaskIdeasFragment.TaskIdeaFragmentListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        WalletFragment.WalletFragmentListener,
        OverviewNotificationFragment.NotificationFragmentListener,
        SettingsFragment.SettingsFragmentListener, LinkAccountFragment.LinkAccountFragmentListener,
        TaskFragmentListener,
        CalculationAreaFragment.CalculationAreaFragmentListener,
        TaskCreateFragment.TaskCreateFragmentListener,
        TaskReviewFragment.TaskReviewFragmentListener,
        TaskHistoryFragment.TaskPendingFragmentListener,
        SelectAllFragment.SelectAllFragmentListener,
        WalletTransferCompleteFragment.WalletTransferCompleteFragmentListener,
        BaseFragment.BackHandlerInterface,
        FingerprintActionListener, FingerprintSettingsChangeListener,
        ParentOverviewFragment.ParentOverviewFragmentListener,
        AddChildInviteNotificationFragment.KidInviteDialogDismissListener,
        TaskActivityFragment.TaskActivityFragmentListener,
        LinkBankBottomDialog.LinkBankDialogFragmentListener, ChildListAdapter.ChildListItemClickListener, ChildAccountsAdapter.AccountListItemClickListener, FundTransferFragment.FundTransferActionListener, View.OnClickListener, LegalDialogFragment.OnClickListener {

  /**
   * Intent extra key that loadDefaultFragment reuses as a ParentOverviewFragment argument key, so
   * the launching side and the overview must agree on this one string.
   */
  private static final String FROM_SIGN_IN = "fromSignIn";
  /**
   * Mode values passed to TaskReviewFragment.newInstance: CONFIRM_TASK when a new task is reviewed
   * before it is posted, PAID_NOTIF when the approve-and-pay result is shown.
   */
  private static final byte TASK_REVIEW_CONFIRM_TASK = 0;
  private static final byte TASK_REVIEW_TASK_PAID_NOTIF = 1;
  /**
   * Kinds passed to TaskNotificationFragment through showTaskNotification. In this class REJECT
   * follows a rejection, DELETE a deletion, UPDATE an edit, and APPROVE follows a successful task
   * creation.
   */
  private static final byte TASK_NOTIFICATION_TYPE_REJECT = 0;
  private static final byte TASK_NOTIFICATION_TYPE_DELETE = 1;
  public static final byte TASK_NOTIFICATION_TYPE_APPROVE = 2;
  private static final byte TASK_NOTIFICATION_TYPE_UPDATE = 3;
  public static final byte NOTIFICATION_TYPE_CHAT_MSG_ERROR = 4;
  /**
   * Menu items are addressed by index throughout: 0 overview, 1 activity, 2 transfer, 3 tasks, 4
   * stats. This matches setupBottomNavigationView, the deep-link handlers and the badge code,
   * which all assume this order.
   */
  private BottomNavigationView mBottomNavigationView;
  /**
   * The fragment that gets first refusal of the back button. Fragments register themselves through
   * setSelectedFragment, and onBackPressed asks it before default handling runs.
   */
  private BaseFragment selectedFragment;
  private AlertViewModel mAlertViewModel;
  /**
   * Launch flags read from the intent in onCreate. For a parent, loadDefaultFragment forwards them
   * unchanged as ParentOverviewFragment arguments.
   */
  private boolean emailInviteSuccess;
  private boolean mFromSignIn;
  private boolean mFromLogIn;
  /**
   * True from onPause until onResume. While it is set, fragment commits switch to
   * commitAllowingStateLoss, because a plain commit after state has been saved throws
   * IllegalStateException, and API callbacks can arrive in that window.
   */
  private boolean mPutToBackground;
  private boolean mFromOnboardLaunchPriceFragment;
  private boolean mAddKidsPopup = false;
  private boolean mShowWelcomePopup;
  /**
   * The single popup built by showAlertDialog. It is kept in a field so a new popup first
   * dismisses the previous one, and both of its buttons set the field back to null.
   */
  private Dialog mAlertDialog;
  private GetProfileViewModel mGetProfileViewModel;
  private ActivityViewModel mActivityViewModel;
  private ChoreActivityViewModel mChoreActivityViewModel;
  private TaskListViewModel mTaskListViewModel;
  private AccountViewModel mAccountViewModel;
  private ParentProfile mParentProfile;
  private TransfersViewModel mTransferViewModel;
  private ScheduleTransfersViewModel mScheduleTransferViewModel;
  /**
   * Name of the screen an add-kid flow started from. When it equals SettingsFragment's simple
   * name, loadDefaultFragment reopens settings instead of the overview.
   */
  private String mCurrentFragmentForAddKid;
  private RelativeLayout mTooltipSetupFinished;
  private SetTaskViewModel mSetTaskViewModel;
  private SendKeyboardDataViewModel mSendKeyboardDataViewModel;

  private LegalDisclosureViewModel legalViewModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_landing);
    // Each flag starts false and is overwritten only when the matching extra is true, so a missing
    // extra keeps the default.
    emailInviteSuccess = false;
    mFromSignIn = false;
    mPutToBackground = false;
    mFromOnboardLaunchPriceFragment = false;
    NicoPrefs.putBoolean("ADD_MONEY_TO_WALLET_DISPLAYED", false);

    // Comes back from the add-kid flow; loadDefaultFragment uses it to decide between settings and
    // the overview.
    if (getIntent().getStringExtra("originFragment") != null) {
      mCurrentFragmentForAddKid = getIntent().getStringExtra("originFragment");
    }
    if (getIntent().getBooleanExtra(FROM_SIGN_IN, false)) {
      mFromSignIn = getIntent().getBooleanExtra(FROM_SIGN_IN, false);
    }
    if (getIntent().getBooleanExtra("fromLogIn", false)) {
      mFromLogIn = getIntent().getBooleanExtra("fromLogIn", false);
    }
    // Profile handed over in the intent. It must be read before subscribeGetProfileEvents, which
    // seeds GetProfileViewModel with it.
    if (getIntent().getSerializableExtra("loggedInProfile") != null) {
      mParentProfile = (ParentProfile) getIntent().getSerializableExtra("loggedInProfile");
    }
    if (getIntent().getBooleanExtra("emailInviteSuccess", false)) {
      emailInviteSuccess = getIntent().getBooleanExtra("emailInviteSuccess", false);
    }
    if (getIntent().getBooleanExtra("showAlert", false)) {
      mShowWelcomePopup = getIntent().getBooleanExtra("showAlert", false);
    }
    if (getIntent().getBooleanExtra("showAddKidsPopUp", false)) {
      mAddKidsPopup = getIntent().getBooleanExtra("showAddKidsPopUp", false);
    }
    if (getIntent().getBooleanExtra("fromOnboard", false)) {
      mFromOnboardLaunchPriceFragment =
              getIntent().getBooleanExtra("fromOnboard", false);
    }

    NicoPrefs.saveFirebaseToken(NicoPrefs.getFirebaseToken());
    mBottomNavigationView = findViewById(R.id.navigation);
    // Tab taps arrive in onNavigationItemSelected; disableShiftMode and setupBottomNavigationView
    // then fix the bar's look and the role-based titles.
    mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);
    setupBottomNavigationView();
    // All view models are obtained before the first fragment is chosen below. loadDefaultFragment
    // reads mGetProfileViewModel, and the deep-link cases call refresh methods on the transfer
    // view model.
    mTaskListViewModel = ViewModelProviders.of(this).get(TaskListViewModel.class);
    mAccountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
    mTransferViewModel = ViewModelProviders.of(this).get(TransfersViewModel.class);
    legalViewModel = ViewModelProviders.of(this).get(LegalDisclosureViewModel.class);

    // Only the observer keeps a hold on this view model; each message it emits is handled in
    // subscribeNotificationEvents.
    subscribeNotificationEvents(ViewModelProviders.of(this).get(NotificationViewModel.class));

    mGetProfileViewModel = ViewModelProviders.of(this).get(GetProfileViewModel.class);
    // Runs after intent parsing so the view model gets mParentProfile instead of null before
    // loadDefaultFragment asks it for the logged-in profile.
    subscribeGetProfileEvents(mGetProfileViewModel);

    mActivityViewModel = ViewModelProviders.of(this).get(ActivityViewModel.class);
    subscribeActivityEvents(mActivityViewModel);

    mAlertViewModel = ViewModelProviders.of(this).get(AlertViewModel.class);
    subscribeAlertEvents(mAlertViewModel);

    mSetTaskViewModel = ViewModelProviders.of(this).get(SetTaskViewModel.class);
    mScheduleTransferViewModel =
            ViewModelProviders.of(this).get(ScheduleTransfersViewModel.class);
    mChoreActivityViewModel = ViewModelProviders.of(this).get(ChoreActivityViewModel.class);
    mSendKeyboardDataViewModel = ViewModelProviders.of(this).get(SendKeyboardDataViewModel.class);

    // Needs mSetTaskViewModel, so it must stay after that assignment; it registers the single
    // observer for task deletions.
    observeTaskDeletion();

    // A deepLink extra is routed through handleDeepLinkIntent; otherwise the role-based default
    // overview is committed.
    if (getIntent() != null && getIntent().getStringExtra("deepLink") != null){
      handleDeepLinkIntent(getIntent().getStringExtra("deepLink"));
    }else {
      loadDefaultFragment();
    }

    // After every back-stack change, a TaskFragment that ends up on top of main_layout has its
    // onResume invoked again.
    getSupportFragmentManager().addOnBackStackChangedListener(getListener());

    mTooltipSetupFinished = findViewById(R.id.tooltip);
    // The socket messaging service is started only when a session is logged in.
    if (NicoPrefs.isLoggedIn()) {
      WebSocketMessagingService.getInstance().start();
    }

    AnalyticsHelper.trackLoginEvent("LoginSuccessful");

    //Hand this activity to the OkHttp interceptor.
    RestClient.getInterceptor().setActivity(new WeakReference<>(this));
  }

  /**
   * Opens the parent consent dialog before the first child is added. This activity implements
   * LegalDialogFragment.OnClickListener: agreeing saves the consent and continues into add-kid,
   * while disagreeing or closing returns to the trial dialog.
   */
  public void showCoppaConsent() {
    AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnCOPPA");
    LegalDialogFragment coppaDialog = LegalDialogFragment.newInstance(LegalDisclosureType.PARENT_CONSENT, "", LegalDialogFragment.AGREE_AND_DISAGREE, LegalDialogFragment.CHILD_COPPA_CONSENT, false, null);
    coppaDialog.show(getSupportFragmentManager(), "LegalDialogFragment");
  }

  @Override
  protected void onSaveInstanceState(Bundle InstanceState) {
    super.onSaveInstanceState(InstanceState);

    // Clearing after super drops everything super wrote, including saved fragment state. A
    // recreated activity therefore gets an empty bundle, and onCreate rebuilds the screen from the
    // intent rather than restoring old fragments.
    InstanceState.clear();

  }

  /**
   * Shows the service unavailable snackbar; its action retries the given call.
   */
  public <T> void showServiceUnavailableSnackBar(Call<T> call, ApiCallback<T> callback) {
    // A Retrofit Call can be enqueued only once, so the retry enqueues a clone. Each tap sends a
    // fresh request with the same callback. With a null call or callback the action only dismisses
    // the snackbar.
    View.OnClickListener onSnackBarActionClick = v -> {
      if (callback != null && call != null) {
        call.clone().enqueue(callback);
      }
      UiHelper.dismissSnackbar();
    };
    UiHelper.showSnackbar(findViewById(R.id.snackbar_container), findViewById(R.id.snackbar_ancher_view), onSnackBarActionClick, "");
  }

  /**
   * Shows the service unavailable snackbar; its action retries the given task operation.
   */
  public void showServiceUnavailableSnackbarFromViewModel(TaskType taskType) {
    // The retry is handed to SetTaskViewModel with the task type, because view-model-driven
    // operations such as delete keep their call there rather than here.
    View.OnClickListener onSnackBarActionClick = v -> {
      mSetTaskViewModel.retryTask(taskType);
      UiHelper.dismissSnackbar();
    };
    UiHelper.showSnackbar(findViewById(R.id.snackbar_container), findViewById(R.id.snackbar_ancher_view), onSnackBarActionClick, "");
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // By the time the window gains focus the bar has been laid out, so the rects and widths read
    // in prepareToolTip are real values instead of zero.
    if (hasFocus) {
      prepareToolTip();
    }
  }

  /**
   * Centres tip1 over the transfer tab and tip2 over the tasks tab by setting their left margins
   * from on-screen rects. Example: a transfer tab at left 200 with width 160 and a tip 40 wide
   * gives a margin of 200 + 80 - 20 = 260, the tab centre minus half the tip.
   */
  public void prepareToolTip() {
    Rect sendmoneyRect = new Rect();
    Rect taskRect = new Rect();
    View sendMoney = mBottomNavigationView.findViewById(R.id.sendmoney);
    View tasks = mBottomNavigationView.findViewById(R.id.tasks);

    ImageView tip1View = findViewById(R.id.tip1);
    ImageView tip2View = findViewById(R.id.tip2);

    sendMoney.getGlobalVisibleRect(sendmoneyRect);
    tasks.getGlobalVisibleRect(taskRect);

    ViewGroup.LayoutParams layoutParams = tip1View.getLayoutParams();
    ((RelativeLayout.LayoutParams) layoutParams).setMargins(sendmoneyRect.left + sendmoneyRect.width() / 2 - tip1View.getWidth() / 2, 0, 0, 0);

    ((RelativeLayout.LayoutParams) tip2View.getLayoutParams()).setMargins(taskRect.centerX() - (tip2View.getWidth() / 2), 0, 0, 0);

    // Same view as tip1View. Setting its params again applies the margin change, since editing
    // LayoutParams in place does not request a new layout by itself.
    final ImageView overly_stats = findViewById(R.id.tip1);
    overly_stats.setLayoutParams(layoutParams);


    final View view = findViewById(R.id.overlay3Tutorial);
    // The tutorial overlay is made at least three tab widths wide, measured from the transfer tab.
    view.setMinimumWidth(sendmoneyRect.width() * 3);
  }


  public RelativeLayout getSetupFinishedTooltip() {
    return mTooltipSetupFinished;
  }


  @Override
  public void onAddKidClicked(String originFragment) {
    // Separate analytics events mark additions started from settings or from the overview; any
    // other origin, or null, logs nothing.
    if (originFragment != null && originFragment.equalsIgnoreCase(SettingsFragment.class.getSimpleName())) {
      AnalyticsHelper.trackOverviewEvent("ParentKidAdditionSettings");
    }
    if (originFragment != null && originFragment.equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
      AnalyticsHelper.trackOverviewEvent("ParentKidAdditionOverview");
    }
    mCurrentFragmentForAddKid = originFragment;

    // Adding a child runs in OnBoardingActivity. The origin goes along as an extra, and the addKid
    // flag marks the purpose of the launch.
    Intent intent = new Intent(mContext, OnBoardingActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("mCurrentFragmentForAddKid", mCurrentFragmentForAddKid);
    intent.putExtra("addKid", true);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_up,
            R.anim.slide_out_up);
  }

  @Override
  public void onTaskImageClicked(String imageUrl) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    Bundle args = new Bundle();
    args.putString("imageUrl", imageUrl);
    TaskImageDialogFragment taskImageDialogFragment = new TaskImageDialogFragment();
    taskImageDialogFragment.setArguments(args);
    // Replaces main_layout and adds a back-stack entry, so back returns to the screen that showed
    // the image.
    fragmentTransaction.replace(R.id.main_layout, taskImageDialogFragment,
            ParentOverviewFragment.class.getSimpleName())
            .addToBackStack(TaskImageDialogFragment.class.getSimpleName())
            .commit();
  }

  @Override
  public void addKidReject() {
    // The key is per user, built from the signed-in user name. Writing false stops the welcome
    // trial sheet for that user, because showTrialDialog and returnToTrialDialog only show it when
    // this key reads true.
    NicoPrefs.putBoolean(String.format("invitation_%s_show_welcome_trial_sheet", NicoPrefs.getIdpUserName()), false);
  }

  @Override
  public void addKidAccept() {
    // Example with a limit of 3: zero kids show the consent dialog first, two or three kids go
    // straight to add-kid, and four kids do nothing.
    int numberOfKids = Commons.getKidsCount();
    int maxNumberOfKids = Commons.getKidsLimit();
    if (numberOfKids <= maxNumberOfKids) {
      if (numberOfKids < 1) {
        showCoppaConsent();
      } else {
        onAddKidClicked(ParentOverviewFragment.class.getSimpleName());
      }
    }
  }

  private void handleDeepLinkIntent(final String deepLinkUri) {
    // Clears the pending link before handling it. onResume replays any non-empty pending link, so
    // without this reset the same link would run again on the next resume.
    PENDING_DEEP_LINK_INTENT_URI = "";  //Reset the deeplink intent storage
    switch (deepLinkUri) {
      // Each case launches its target fragment and then checks the matching tab index, so the
      // bottom bar shows the right section.
      case "com.nicomoney://nav/activity":

        ActivityFeedFragment activityFeedFragment = new ActivityFeedFragment();
        UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), activityFeedFragment, activityFeedFragment.getClass().getSimpleName());
        updateMenuSelection(1);
        break;
      case "com.nicomoney://nav/activity/scheduled":

        // The scheduled variant opens the feed with its schedule tab argument set and also reloads
        // the scheduled transfer list.
        ActivityFeedFragment scheduleFeedFragment = new ActivityFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schedule_tab", "true");
        scheduleFeedFragment.setArguments(bundle);
        UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), scheduleFeedFragment, scheduleFeedFragment.getClass().getSimpleName());
        updateMenuSelection(1);
        refreshScheduleTransfers();

        break;
      case "com.nicomoney://nav/task":

        TaskFragment taskFragment = new TaskFragment();
        UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), taskFragment, taskFragment.getClass().getSimpleName());
        updateMenuSelection(3);

        break;
      case "com.nicomoney://nav/overview/wallet":

        //1. set the overview tab to be selected
        updateMenuSelection(0);

        //2. And load wallet fragment after overview fragment
        if (NicoPrefs.isLoggedAsParent()) {
          // For parents, the overview is committed first and the wallet is launched 500 ms later
          // on top of it. Kids just get their default overview.
          loadDefaultFragment();

          new Handler().postDelayed(() -> {
            WalletFragment walletFragment = new WalletFragment();
            UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), walletFragment, walletFragment.getClass().getSimpleName());
          }, 500);
        } else {
          loadDefaultFragment();
        }

        break;
      case "com.nicomoney://nav/overview/addMoney":

        // Opens the parent overview with origin set to the add-money string and leaves the tab
        // selection as it is.
        ParentOverviewFragment overviewFragment = new ParentOverviewFragment();
        Bundle bundleOverview = new Bundle();
        bundleOverview.putString("origin", getResources().getString(R.string.add_money));
        overviewFragment.setArguments(bundleOverview);
        UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), overviewFragment, overviewFragment.getClass().getName());

        break;
      case "com.nicomoney://nav/accounts/verify":
      case "com.nicomoney://nav/settings/myPlan":

        //1. before firing the settings base fragment, we will set overview fragment.

        ParentOverviewFragment parentOverview = new ParentOverviewFragment();
        // Both links stack the overview, then settings, then either the plan page for the plan
        // link or bank settings with the link-bank origin for the verify link.
        UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), parentOverview, parentOverview.getClass().getSimpleName());

        //2. fire settings base fragment

        SettingsFragment settingsFragment = new SettingsFragment();
        UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), settingsFragment, settingsFragment.getClass().getSimpleName());

        //3. And then to be set for either Bill or Bank link fragment

        if (deepLinkUri.equals("com.nicomoney://nav/settings/myPlan")) {

          PlanInfoFragment planInfoFragment = new PlanInfoFragment();
          UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), planInfoFragment, planInfoFragment.getClass().getSimpleName());

        } else {

          ParentOtherSettingsFragment parentBankLinkFragment = new ParentOtherSettingsFragment();
          Bundle bundleOther = new Bundle();
          bundleOther.putString("origin", getResources().getString(R.string.link_bank));
          parentBankLinkFragment.setArguments(bundleOther);
          UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), parentBankLinkFragment, parentBankLinkFragment.getClass().getName());

        }

        break;
      case "com.nicomoney://nav/overview":
      // Unknown links fall through to here. For a child login nothing is launched, and the current
      // screen stays.
      default:
        if (NicoPrefs.isLoggedAsParent()) {
          loadDefaultFragment();
          updateMenuSelection(0);
        }
        break;
    }
  }

  @Override
  public void calculationAreaDollarValue(double value, boolean hasDecimal, String originatingFrag) {
    // Sends the keypad amount back to the screen named by originatingFrag. That fragment must be
    // attached under its simple class name. Any other origin is ignored, and hasDecimal is passed
    // only to LoadWalletFragment.
    if (originatingFrag.equals(TaskCreateFragment.class.getSimpleName())) {
      TaskCreateFragment taskCreateFragment = (TaskCreateFragment) getSupportFragmentManager()
              .findFragmentByTag(TaskCreateFragment.class.getSimpleName());
      taskCreateFragment.updateDollarValue(value);
    } else if (originatingFrag.equals(LoadWalletFragment.class.getSimpleName())) {
      LoadWalletFragment loadWalletFragment = (LoadWalletFragment) getSupportFragmentManager()
              .findFragmentByTag(LoadWalletFragment.class.getSimpleName());
      loadWalletFragment.updateDollarValue(value, hasDecimal);
    }
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    // Every touch or key stamps the last-access time, and the same stored value is handed to
    // TeenApplication before manageUserSession runs, so the session check sees the latest
    // activity.
    NicoPrefs.saveLastAccessTime(System.currentTimeMillis());
    TeenApplication.setLastAccessTime(NicoPrefs.getLastAccessTime());
    manageUserSession();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The background flag is raised first, so any callback arriving after this point commits with
    // state loss allowed.
    mPutToBackground = true;
    clearUserSessionPendingMessages();
    setAlarm();
  }

  private void setupBottomNavigationView() {
    // Titles and the overview icon follow the role. Parents see "transfer" and "chores" with the
    // parent icon; kids see "move" and "jobs" with the kid icon. The stored role must be set
    // before onCreate calls this.
    mBottomNavigationView.getMenu().getItem(0).setIcon(NicoPrefs.isLoggedAsParent() ?
            R.drawable.ic_rb_nav_ic_overview_parent_32_black :
            R.drawable.ic_rb_nav_ic_overview_kid_32_black).setTitle(R.string.overview);
    mBottomNavigationView.getMenu().getItem(1).setIcon(R.drawable.ic_rb_nav_ic_activity_32_black).setTitle(R.string.activity);
    mBottomNavigationView.getMenu().getItem(2).setIcon(R.drawable.ic_rb_nav_ic_transfer_32_black).setTitle(
            NicoPrefs.isLoggedAsParent() ? R.string.transfer : R.string.move);
    mBottomNavigationView.getMenu().getItem(3).setIcon(R.drawable.ic_rb_nav_ic_chores_32_neutral_2).setTitle(NicoPrefs.isLoggedAsParent() ?
            R.string.chores : R.string.jobs);
    mBottomNavigationView.getMenu().getItem(4).setIcon(R.drawable.ic_rb_nav_ic_stats_32_black).setTitle(R.string.stats);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mPutToBackground = false;
    cancelAlarm();
    manageUserSession();

    // Replays a deep link still pending when the activity resumes; handleDeepLinkIntent clears it
    // first, so it runs once.
    if (!TextUtils.isEmpty(PENDING_DEEP_LINK_INTENT_URI)) {
      handleDeepLinkIntent(PENDING_DEEP_LINK_INTENT_URI);
    }
  }

  @Override
  public void onBackPressed() {
    // onBackPressed on the fragment returns true when it consumed the press. False, or no
    // registered fragment, falls back to the default back behaviour.
    if (null != selectedFragment) {
      if (!selectedFragment.onBackPressed()) {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void setSelectedFragment(BaseFragment selectedFragment) {
    this.selectedFragment = selectedFragment;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    clearUserSessionPendingMessages();
  }

  @Override
  public void onTaskIdeaSelected(String task) {
    // Copies the chosen idea into the open TaskCreateFragment, which must be attached under its
    // simple class name.
    TaskCreateFragment taskCreateFragment = (TaskCreateFragment) getSupportFragmentManager()
            .findFragmentByTag(TaskCreateFragment.class.getSimpleName());
    taskCreateFragment.updateTaskText(task);
  }

  private void updateAccountBalance() {
    if (mAccountViewModel != null) {
      // Parents refresh their own account info and kids their child account info. Before the view
      // model exists nothing happens.
      if (NicoPrefs.isLoggedAsParent()) {
        mAccountViewModel.refreshAccountInfo();
      } else {
        mAccountViewModel.refreshChildAccountInfo();
      }
    }
  }

  private void refreshProfile() {
    if (mGetProfileViewModel != null) {
      mGetProfileViewModel.refreshGetProfile();
    }
  }

  public void refreshProfileFromBackground() {
    if (mGetProfileViewModel != null) {
      // Lets other code trigger the view model's background refresh instead of refreshGetProfile.
      mGetProfileViewModel.refreshProfileOnBackground();
    }
  }

  private void refreshGetTasks() {
    if (mTaskListViewModel != null) {
      mTaskListViewModel.refreshGetTasks();
    }
  }

  private void refreshScheduleTransfers() {
    if (mScheduleTransferViewModel != null) {
      mScheduleTransferViewModel.refreshTransferList();
    }
  }

  private void checkBottomNavigationView() {
    // Looks the bar up again if the field is still null, so showing and hiding also work before or
    // apart from onCreate's lookup.
    if (mBottomNavigationView == null) {
      mBottomNavigationView = findViewById(R.id.navigation);
    }
  }

  public void showBottomNavigation() {
    checkBottomNavigationView();
    if (mBottomNavigationView != null) {
      mBottomNavigationView.setVisibility(View.VISIBLE);
    }
  }

  public void hideBottomNavigation() {
    checkBottomNavigationView();
    if (mBottomNavigationView != null) {
      mBottomNavigationView.setVisibility(View.GONE);
    }
  }

  public void setViewPager(int previousItem, int currentItem) {
    // Marks currentItem checked, then unchecks items 1 to 4. Example: currentItem 0 leaves the
    // overview tab checked with the other four cleared.
    mBottomNavigationView.getMenu().getItem(currentItem).setChecked(true);
    mBottomNavigationView.getMenu().getItem(1).setChecked(false);
    mBottomNavigationView.getMenu().getItem(2).setChecked(false);
    mBottomNavigationView.getMenu().getItem(3).setChecked(false);
    mBottomNavigationView.getMenu().getItem(4).setChecked(false);
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Every tab change resets the shared send-money amount to 0 and "$0", so a transfer screen
    // opened later starts from zero.
    if(null != mSendKeyboardDataViewModel){
      mSendKeyboardDataViewModel.setKeyValue(0f);
      mSendKeyboardDataViewModel.setKeyValueFormatted("$0");
    }
    UiHelper.dismissSnackbar();
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    switch (item.getItemId()) {
      case R.id.overview:
        updateBottomNavigationText(0);
        // The parent overview joins the back stack as "OverViewFragment". The child overview is
        // committed with no back-stack entry and also clears the activity tab badge.
        if (NicoPrefs.isLoggedAsParent()) {
          transaction.replace(R.id.main_layout, new ParentOverviewFragment(), ParentOverviewFragment.class.getSimpleName())
                  .addToBackStack("OverViewFragment").commit();
        } else {
          UiHelper.removeBadgeNotification(mBottomNavigationView);
          transaction.replace(R.id.main_layout, new ChildOverviewFragment(), ChildOverviewFragment.class.getSimpleName()).commit();
        }
        break;
      case R.id.activity:
        updateBottomNavigationText(1);
        // Opening the activity tab removes the unread badge that addBadgeNotification placed on
        // it.
        UiHelper.removeBadgeNotification(mBottomNavigationView);
        transaction.replace(R.id.main_layout, new ActivityFeedFragment(), ActivityFeedFragment.class.getSimpleName()).commit();
        break;
      case R.id.sendmoney:
        FundTransferHostFragment fundTransferHostFragment = (FundTransferHostFragment)getSupportFragmentManager().findFragmentByTag("FundTransferHostFragment");
        // Tapping the transfer tab while its host is visible does nothing, so a transfer in
        // progress is not replaced by a fresh host.
        if (fundTransferHostFragment == null || !fundTransferHostFragment.isVisible()) {
          //navigate to the send money fragment, updating the bottom nav title first
          updateBottomNavigationText(2);
          transaction.replace(R.id.main_layout, new FundTransferHostFragment(), FundTransferHostFragment.class.getSimpleName()).commit();
        }else {
          Timber.d("fundTransferHostFragment On top do nothing");
        }
        break;
      case R.id.tasks:
        TaskFragment taskFragment = (TaskFragment) getSupportFragmentManager()
                .findFragmentByTag("TaskFragment");
        // An existing TaskFragment found by tag is reused. Only a new one gets the "key" argument
        // "0" and the label padding update.
        if (taskFragment == null) {
          updateBottomNavigationText(3);
          Bundle bundle = new Bundle();
          bundle.putString("key", "0");
          taskFragment = new TaskFragment();
          taskFragment.setArguments(bundle);
        }
        transaction.replace(R.id.main_layout, taskFragment, taskFragment.getClass().getSimpleName()).commit();
        break;
      case R.id.stats:
        updateBottomNavigationText(4);
        transaction.replace(R.id.main_layout, new StatsFragment(), StatsFragment.class.getSimpleName()).commit();
        break;
    }
    // Returning true tells BottomNavigationView to show the tapped item as selected, for every
    // branch including the ignored transfer tap.
    return true;
  }

  @Override
  public void sendText(String value, String originatingFrag) {
    // Forwards each keypad entry to CalculationAreaFragment, which must be attached under its
    // simple class name.
    CalculationAreaFragment calculationAreaFragment = (CalculationAreaFragment) getSupportFragmentManager()
            .findFragmentByTag(CalculationAreaFragment.class.getSimpleName());
    calculationAreaFragment.updateKeyedValue(value);
  }

  public void setViewPager(int position) {
    checkBottomNavigationView();
    if (mBottomNavigationView != null) {
      // Posting defers the check to a later turn of the main thread, after work already queued,
      // such as a pending fragment commit.
      new Handler().post(() -> mBottomNavigationView.getMenu().getItem(position).setChecked(true));
    }
  }

  private FragmentManager.OnBackStackChangedListener getListener() {
    return () -> {
      // Only a TaskFragment on top of main_layout is touched. Calling its onResume directly makes
      // it redo its resume work whenever a back-stack change reveals it.
      final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
      if (fragment instanceof TaskFragment) {
        fragment.onResume();
      }
    };
  }

  private void loadDefaultFragment() {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The role comes from the loaded profile when there is one ("parent" in any letter case);
    // otherwise the stored flag is used. Writing it back keeps later isLoggedAsParent checks in
    // step with that choice.
    ParentProfile mLoggedInProfile = mGetProfileViewModel.getLoggedInProfile();
    boolean isLoggedInParent = false;
    if (mLoggedInProfile != null) {
      isLoggedInParent = "parent".equalsIgnoreCase(mLoggedInProfile.getRole());
    } else {
      isLoggedInParent = NicoPrefs.isLoggedAsParent();
    }

    NicoPrefs.setLoggedInAsParent(isLoggedInParent);

    if (isLoggedInParent) {
      AnalyticsHelper.trackLoginEvent("ParentFirstLanding");
      // An add-kid flow that began in settings returns to SettingsFragment. Every other parent
      // launch gets the overview, with the launch flags as arguments.
      if (mCurrentFragmentForAddKid != null &&
              mCurrentFragmentForAddKid.equals(SettingsFragment.class.getSimpleName())) {
        SettingsFragment settingsFragment = new SettingsFragment();
        transaction.replace(R.id.main_layout, settingsFragment, SettingsFragment.class.getSimpleName())
                .addToBackStack(ParentOverviewFragment.class.getSimpleName())
                .commit();
      } else {
        Bundle args = new Bundle();
        args.putBoolean("emailInviteSuccess", emailInviteSuccess);
        args.putBoolean(FROM_SIGN_IN, mFromSignIn);
        args.putBoolean("fromLogIn", mFromLogIn);
        args.putBoolean("fromOnboard", mFromOnboardLaunchPriceFragment);
        args.putBoolean("showWelcomePopup", mShowWelcomePopup);
        args.putBoolean("showAddKidsPopUp", mAddKidsPopup);

        ParentOverviewFragment parentOverviewFragment = new ParentOverviewFragment();
        parentOverviewFragment.setArguments(args);
        transaction.replace(R.id.main_layout, parentOverviewFragment, ParentOverviewFragment.class.getSimpleName())
                .addToBackStack(ParentOverviewFragment.class.getSimpleName())
                .commit();
      }
    } else {
      // Kids get the overview built with a welcome-screen flag from the intent, plus a deactivated
      // dialog flag that is true when the stored parent profile's bill status is DEACTIVATE.
      boolean toShowMaturityOnRotationAfter18 = getIntent().getBooleanExtra("show_wc_screen", false);
      boolean show_deactivated_bill_status_dialog = NicoPrefs.getCurrentLoggedInParentProfile().getParentProfileReference().getBillStatus() == BillStatus.DEACTIVATE;
      transaction.replace(R.id.main_layout, new ChildOverviewFragment.Builder().welcomeScreen(toShowMaturityOnRotationAfter18).deactivatedKidDialog(show_deactivated_bill_status_dialog).build(), ChildOverviewFragment.class.getSimpleName()).commit();
    }
  }

  @Override
  public void onWalletTransferDoneBtnClicked(int menuItemId) {
    showBottomNavigation();
    // The bar is always shown again, but only for parents is the given tab index re-checked.
    if (NicoPrefs.isLoggedAsParent()) {
      mBottomNavigationView.getMenu().getItem(menuItemId).setChecked(true);
    }
  }

  @Override
  public void onDoneButtonClicked(Boolean addMoneyToWallet) {
    // The bar stays hidden when the done action continues into adding money to the wallet.
    if (!addMoneyToWallet) {
      showBottomNavigation();
    }
  }

  @Override
  public void onWalletCancelClicked() {
    showBottomNavigation();
  }

  @Override
  public void onAccountLinkingFailure() {
    showBottomNavigation();
  }

  @Override
  public void onAccountLinkingNetworkFailure(boolean isFromOverview) {
    // On the overview, the network error uses the snackbar whose listener is this activity; its
    // action reaches onClick and opens bank linking. Elsewhere a plain toast is shown.
    if (isFromOverview) {
      UiHelper.showSnackbar(findViewById(R.id.snackbar_container), findViewById(R.id.snackbar_ancher_view), this, "show network error");
    } else {
      Commons.showToast(this, this.getString(R.string.toast_network_error));
    }
  }

  @Override
  public void onAccountLinkingSuccess(LinkAccountSuccess success, String eCode, int isFullAccess) {
    // The bank is marked linked and verified locally before the profile and account refreshes, so
    // screens reading these flags see the new state at once.
    NicoPrefs.setBankAccountLinked(true);
    NicoPrefs.setBankAccountStatus("verified");
    if (mGetProfileViewModel != null) {
      mGetProfileViewModel.refreshGetProfile();
    }
    if (mAccountViewModel != null) {
      mAccountViewModel.refreshAccountInfo();
    }

    Bundle args = new Bundle();

    // An empty eCode and an isFullAccess of 0 are left out of the arguments. Example: eCode ""
    // with isFullAccess 1 gives a bundle holding only is_user_has_full_access = 1 plus any origin.
    if (!eCode.isEmpty()) {
      args.putString("PRICE_PLAN_ID", eCode);
    }
    if (isFullAccess != 0) {
      args.putInt("is_user_has_full_access", isFullAccess);
    }

    // Origin is set only for overview or settings success; any other success value opens the
    // success screen with no origin.
    if (success == LinkAccountSuccess.FROM_OVERVIEW) {
      AnalyticsHelper.trackOnBoardingEvent("LinksBankAccountSuccessFromOverview");
      args.putString("origin", LinkAccountFragment.class.getSimpleName());
    } else if (success == LinkAccountSuccess.FROM_SETTINGS) {
      AnalyticsHelper.trackOnBoardingEvent("LinksBankAccountSuccessFromSettings");
      args.putString("origin", SettingsFragment.class.getSimpleName());
    }

    LinkAccountSuccessFragment linkAccountSuccessFragment = new LinkAccountSuccessFragment();
    linkAccountSuccessFragment.setArguments(args);
    replaceFragment(linkAccountSuccessFragment, R.id.main_layout, true);
  }

  @Override
  public void onDeleteAccountSuccess() {
    if (mAccountViewModel != null) {
      mAccountViewModel.refreshAccountInfo();
    }
  }

  @Override
  public void onRelinkAccountSuccess() {
    if (mAccountViewModel != null) {
      mAccountViewModel.refreshAccountInfo();
    }
  }

  @Override
  public void onNotificationBackClicked() {
    showBottomNavigation();
  }

  @Override
  public void onSettingsBackClicked() {
    showBottomNavigation();
  }

  @Override
  public void createTaskButtonClicked() {

  }

  @Override
  public void createTaskButtonClicked(String childId) {
    // Create mode with no task; the empty origin and the given child id go to
    // openCreateEditTaskFragment.
    openCreateEditTaskFragment(null, childId, "");
  }

  private String getChildNameForTaskActions(Task newTask) {
    // Only the first assignee is used. A null task, no assignees or a profile that cannot be found
    // all give "".
    if (newTask != null && newTask.getAssignee() != null && !newTask.getAssignee().isEmpty()) {
      String assignedChild = newTask.getAssignee().get(0);

      ParentProfile childProfileInfo = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), assignedChild);
      if (childProfileInfo != null) {
        return childProfileInfo.getFirstname();
      }
    }
    return "";
  }

  @Override
  public void taskCreationComplete(Task newTask) {
    // The draft is stored in SetTaskViewModel before the review opens. With a next due date, the
    // server first computes the first due date behind a non-cancelable progress dialog; without
    // one, the review opens at once with an empty date.
    mSetTaskViewModel.setNewTask(newTask);
    TaskCalculateFirstDateRequest taskCalculateFirstDateRequest = new TaskCalculateFirstDateRequest();
    taskCalculateFirstDateRequest.setNextDueDate(newTask.getNextDueDate());
    taskCalculateFirstDateRequest.setDays(newTask.getDays());
    taskCalculateFirstDateRequest.setType(newTask.getType());

    String ssoToken = NicoPrefs.getSSOAccessToken();
    Call<TaskCreation> taskCalculateFirstDateCall = RestClient.famMoneyWebService()
            .calculateTaskFirstDate("Bearer " + ssoToken, taskCalculateFirstDateRequest);

    ApiCallback taskCalculateFirstDateCallback = new ApiCallback<TaskCreation>() {
      @Override
      public void onSuccess(TaskCreation response) {
        // Both outcomes dismiss the progress dialog held in mDialog; on failure only the generic
        // error dialog is shown and the review does not open.
        if (mDialog != null) {
          mDialog.dismiss();
        }
        showTaskReviewFragment(response, newTask);
      }

      @Override
      public void onFailure(NMError error) {
        Commons.showGenericErrorDialog(LandingActivity.this.mContext);
        if (mDialog != null) {
          mDialog.dismiss();
        }
      }
    };

    if (newTask.getNextDueDate() != null) {
      mDialog = new Dialog(this);
      mDialog.setCancelable(false);
      Commons.showProgressDialog(mDialog);
      taskCalculateFirstDateCall.enqueue(taskCalculateFirstDateCallback);
    } else {
      showTaskReviewFragment(null, newTask);
    }
  }

  private void showTaskReviewFragment(TaskCreation taskCreation, Task task) {
    String assignedChild = getChildNameForTaskActions(task);
    // Passes the server's next due date, or "" when none was fetched, with the assignee's first
    // name.
    addFragment(TaskReviewFragment
                    .newInstance(TASK_REVIEW_CONFIRM_TASK, assignedChild, null,
                            taskCreation != null ? taskCreation.getNextDueDate() : ""),
            R.id.main_layout, true);
  }

  @Override
  public void taskEdit(Task taskToEdit, Button btnConfirm, Dialog mDialog, String originFragment) {
    // The task is stored in the view model before editTask clears fields on it.
    mSetTaskViewModel.setNewTask(taskToEdit);
    editTask(taskToEdit, btnConfirm, mDialog, originFragment);
  }

  private void editTask(Task taskToEdit, Button btnConfirm, Dialog mDialog, String originFragment) {
    // The id is read before setMId(null) below, because it travels in the request path rather than
    // in the body.
    String taskId = taskToEdit.getMId();
    String ssoToken = NicoPrefs.getSSOAccessToken();

    // Assignee, notes, status, image and id are nulled on this object before it becomes the update
    // body, so those values are not set in it.
    taskToEdit.setAssignee(null);
    taskToEdit.setChildNotes(null);
    taskToEdit.setStatus(null);
    taskToEdit.setImageUrl(null);
    taskToEdit.setImageId(null);
    taskToEdit.setMId(null);

    Call<TaskCreation> taskEditCall = RestClient.famMoneyWebService()
            .updateTask("Bearer " + ssoToken, taskId, taskToEdit);
    taskEditCall.enqueue(
            new ApiCallback<TaskCreation>() {
              @Override
              public void onSuccess(TaskCreation response) {
                // All success handling runs only for a parent login, including dismissing the
                // dialog, re-enabling the button and refreshing tasks.
                if (NicoPrefs.isLoggedAsParent()) {
                  mDialog.dismiss();
                  btnConfirm.setEnabled(true);
                  btnConfirm.setClickable(true);

                  mTaskListViewModel.refreshGetTasks();
                  // An edit started from the activity feed goes back to a fresh feed; any other
                  // origin rebuilds the task tab.
                  if (originFragment.equalsIgnoreCase(ActivityFeedFragment.class.getSimpleName())) {
                    replaceFragment(new ActivityFeedFragment(), R.id.main_layout, true);
                  } else {
                    refreshTaskFragment();
                  }

                  String notificationTitle;
                  // A response of the scheduled type gets the scheduled-updated title; every other
                  // type gets the plain updated title.
                  if (response.getType().equalsIgnoreCase(ChoreType.SCHEDULED.getValue())) {
                    notificationTitle = getString(R.string.scheduled_chore_updated);
                  } else {
                    notificationTitle = getString(R.string.chore_updated);
                  }

                  showTaskNotification(TASK_NOTIFICATION_TYPE_UPDATE, notificationTitle, "");
                }
              }

              @Override
              public void onFailure(NMError nmError) {
                if (nmError != null) {
                  // Code 0, timeout and database errors are shown as network trouble. Service
                  // unavailable offers a retry through a cloned call, passing this same callback.
                  if (nmError.getCode() == 0 || nmError.getCode() == Commons.TIMEOUT_ERROR ||
                          nmError.getCode() == Commons.DATABASE_ERROR) {
                    Commons.showToast(LandingActivity.this, LandingActivity.this.getString(R.string.toast_network_error));
                  } else if (nmError.getCode() == Commons.SERVICE_UNAVAILABLE) {
                    showServiceUnavailableSnackBar(taskEditCall.clone(), this);
                  } else if (nmError.getCode() == 40400) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity.this.mContext);
                    builder.setTitle(LandingActivity.this.getResources().getString(
                            R.string.parent_multiple_chore)).setMessage(LandingActivity.this.getResources().getString(
                            R.string.parent_multiple_chore_desc)).setCancelable(false)
                            .setPositiveButton(LandingActivity.this.getString(R.string.ob_go_back),
                                    (dialog, id) -> {
                                      mTaskListViewModel.refreshGetTasks();
                                      refreshTaskFragment();
                                      dialog.cancel();
                                    });

                    AlertDialog alert = builder.create();
                    RebrandingUtilsKt.changeFont(alert, LandingActivity.this.mContext);
                    alert.show();
                  } else {
                    Commons.showGenericErrorDialog(LandingActivity.this.mContext, Commons.getFormattedErrorMessage(LandingActivity.this, nmError), nmError);
                  }
                } else {
                  Commons.showGenericErrorDialog(LandingActivity.this.mContext);
                }
                // Whatever the error, the progress dialog is dismissed and the confirm button
                // re-enabled so the user can try again.
                mDialog.dismiss();
                btnConfirm.setEnabled(true);
                btnConfirm.setClickable(true);
              }
            });
  }

  public void observeTaskDeletion() {
    // Drives the delete flow from SetTaskViewModel's LiveData. LOADING opens a non-cancelable
    // progress dialog in mDialog, and SUCCESS or ERROR dismisses it. A null emission is ignored.
    mSetTaskViewModel.getDeleteTaskResponse().observe(this, taskApiResponse -> {
      if (taskApiResponse == null) {
        return;
      }
      switch (taskApiResponse.status) {
        case LOADING:
          mDialog = new Dialog(this);
          mDialog.setCancelable(false);
          Commons.showProgressDialog(mDialog);
          break;
        case SUCCESS:
          if (mDialog != null) {
            mDialog.dismiss();
          }

          FragmentManager fragmentManager = getSupportFragmentManager();
          mTaskListViewModel.refreshGetTasks();
          // The origin was stored by taskDeletion or onTaskDeleteClicked before the delete
          // request. A feed origin shows the bar and a fresh feed; any other origin gets a new
          // TaskFragment.
          if (mSetTaskViewModel.getOriginFragment().equalsIgnoreCase(ActivityFeedFragment.class.getSimpleName())) {
            showBottomNavigation();
            replaceFragment(new ActivityFeedFragment(), R.id.main_layout, true);
          } else {
            replaceFragment(new TaskFragment(), R.id.main_layout, false);
          }
          String notificationTitle = getString(R.string.notif_task_deleted_h1);
          // A task whose recurrence is anything other than "once" gets a title that names the
          // assignee's first name.
          if (taskApiResponse.data != null && !taskApiResponse.data.getRecurrence().equals("once")) {
            ParentProfile childProfile = new HelperFunctions().findChildProfile(taskApiResponse.data.getAssignee());
            notificationTitle = getString(R.string.notif_recurring_task_deleted_h1,
                    childProfile.getFirstname());
          }
          showTaskNotification(TASK_NOTIFICATION_TYPE_DELETE, notificationTitle, "");
          break;
        case ERROR:
          if (mDialog != null) {
            mDialog.dismiss();
          }
          NMError nmError = taskApiResponse.nmError;
          if (nmError != null) {
            if (nmError.getCode() == 0 || nmError.getCode() == Commons.TIMEOUT_ERROR ||
                    nmError.getCode() == Commons.DATABASE_ERROR) {
              Commons.showToast(this, getString(R.string.toast_network_error));
            } else if (nmError.getCode() == Commons.SERVICE_UNAVAILABLE) {
              // The retry goes back through the view model with TaskType.DELETE, because the
              // delete call lives there.
              showServiceUnavailableSnackbarFromViewModel(TaskType.DELETE);
            } else {
              Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(this, nmError), nmError);
            }
          } else {
            Commons.showGenericErrorDialog(mContext);
          }
          break;
      }

    });
  }

  @Override
  public void taskDeletion(Task taskToDelete, String originFragment) {
    // Without an id nothing is sent; the origin is stored first, so the SUCCESS branch of
    // observeTaskDeletion can read it.
    if (taskToDelete.getMId() != null) {
      mSetTaskViewModel.setOriginFragment(originFragment);
      mSetTaskViewModel.deleteTask(taskToDelete.getMId());
    }
  }

  @Override
  public void onTaskDeleteClicked(com.pelvatix.visp.famoney.feature_tasks.domain.model.Task taskToDelete, String originFragment) {
    // Same as taskDeletion for the newer task model, which exposes its id through getId.
    if (taskToDelete.getId() != null) {
      mSetTaskViewModel.setOriginFragment(originFragment);
      mSetTaskViewModel.deleteTask(taskToDelete.getId());
    }
  }

  @Override
  public void onNewTaskCreationReviewed(Task newTask, Button btnConfirm, Dialog mDialog,
                                        boolean isEditTask, boolean profileUpdateRequired) {
    // Edits are not handled here and return at once. Creation posts the task with its id cleared.
    if (!isEditTask) {
      String ssoToken = NicoPrefs.getSSOAccessToken();
      newTask.setMId(null);

      Call<TaskCreation> taskCreationCall = RestClient.famMoneyWebService()
              .createTask("Bearer " + ssoToken, newTask);
      taskCreationCall.enqueue(new ApiCallback<TaskCreation>() {
        @Override
        public void onSuccess(TaskCreation response) {

          // The profile is refreshed only when the caller says this creation changes it. The task
          // list and task tab are always refreshed.
          if (profileUpdateRequired) {
            mGetProfileViewModel.refreshGetProfile();
          }
          mTaskListViewModel.refreshGetTasks();
          refreshTaskFragment();

          mDialog.dismiss();
          btnConfirm.setEnabled(true);
          btnConfirm.setClickable(true);

          ArrayList<String> assignees = (ArrayList<String>) newTask.getAssignee();
          ArrayList<ParentProfile> parentProfiles = Commons.getChildProfiles(assignees);

          // First names are joined as "A, B and C": the second-to-last name gets " and ", every
          // other name ", ", and the last two characters are trimmed. Examples: [Ann] gives "Ann",
          // [Ann, Bo] gives "Ann and Bo", [Ann, Bo, Cy] gives "Ann, Bo and Cy".
          String childName = "";
          for (int i = 0; i < parentProfiles.size(); i++) {
            if (i == parentProfiles.size() - 2 && parentProfiles.size() != 1) {
              childName += (parentProfiles.get(i).getFirstname() + " and ");
            } else {
              childName += (parentProfiles.get(i).getFirstname() + ", ");
            }
          }
          String notificationTitle = "";
          // Title choice: a type equal to Commons.TASK uses the task title. A non-null next due
          // date with a type other than "scheduled" uses the recurrence title, which includes the
          // type. Every other case uses the one-time title.
          if (newTask.getType().equals(Commons.TASK)) {
            notificationTitle =
                    LandingActivity.this.getString(R.string.notif_task_creation_complete_h1,
                            childName.substring(0, childName.length() - 2));
          } else if (newTask.getNextDueDate() != null
                  && (newTask.getNextDueDate() == null || !newTask.getType().equals("scheduled"))) {
            notificationTitle = LandingActivity.this.getString
                    (R.string.notif_task_creation_recurrence_complete_h1, newTask.getType(),
                            childName.substring(0, childName.length() - 2));
          } else {
            notificationTitle = LandingActivity.this.getString
                    (R.string.notif_task_creation_one_time_complete_h1,
                            childName.substring(0, childName.length() - 2));
          }

          // APPROVE is the notification kind shown after a successful creation.
          showTaskNotification(TASK_NOTIFICATION_TYPE_APPROVE, notificationTitle, "");
        }

        @Override
        public void onFailure(NMError error) {
          if (error != null) {
            if (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR ||
                    error.getCode() == Commons.DATABASE_ERROR) {
              Commons.showToast(LandingActivity.this, LandingActivity.this.getString(R.string.toast_network_error));
            } else if (error.getCode() == Commons.SERVICE_UNAVAILABLE) {
              showServiceUnavailableSnackBar(taskCreationCall.clone(), this);
            } else {
              Commons.showGenericErrorDialog(LandingActivity.this.mContext,
                      Commons.getFormattedErrorMessage(LandingActivity.this, error), error);
            }
          } else {
            Commons.showGenericErrorDialog(LandingActivity.this.mContext);
          }

          mDialog.dismiss();
          btnConfirm.setEnabled(true);
          btnConfirm.setClickable(true);
        }
      });
    }
  }

  public void refreshTaskFragment() {
    // Always builds a new TaskFragment. Its commit allows state loss while backgrounded, because
    // API callbacks that call this can arrive after onPause.
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    TaskFragment newTaskFragment = new TaskFragment();
    if (mPutToBackground) {
      fragmentTransaction.replace(R.id.main_layout, newTaskFragment,
              newTaskFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    } else {
      fragmentTransaction.replace(R.id.main_layout, newTaskFragment,
              newTaskFragment.getClass().getSimpleName()).commit();
    }
  }

  @Override
  public void onPendingTaskEditClicked(com.pelvatix.visp.famoney.feature_tasks.domain.model.Task task, String originFragment) {
    openCreateEditTaskFragment(task, "", originFragment);
  }

  @Override
  public void onAwaitingApprovalTaskClicked(com.pelvatix.visp.famoney.feature_tasks.domain.model.Task task) {
    // Only stores the task in SetTaskViewModel; this activity does no navigation for it.
    mSetTaskViewModel.setDomainTask(task);
  }

  @Override
  public void onChoreActivityClicked(TaskCreation tasks, String origin) {
    // The task is shared through ChoreActivityViewModel. Origin and the assignee's profile id go
    // to TaskActivityFragment as arguments.
    mChoreActivityViewModel.setTasks(tasks);
    TaskActivityFragment taskActivityFragment = new TaskActivityFragment();
    Bundle bundle = new Bundle();
    bundle.putString("origin", origin);
    bundle.putString("profile_id", tasks.getAssignee());
    taskActivityFragment.setArguments(bundle);
    addFragment(taskActivityFragment, R.id.main_layout, true);
  }

  @Override
  public void onChoreActivityClicked(com.pelvatix.visp.famoney.feature_tasks.domain.model.Task tasks, String origin) {
    // Same flow for the newer task model.
    mChoreActivityViewModel.setTasks(tasks);
    TaskActivityFragment taskActivityFragment = new TaskActivityFragment();
    Bundle bundle = new Bundle();
    bundle.putString("origin", origin);
    bundle.putString("profile_id", tasks.getAssignee());
    taskActivityFragment.setArguments(bundle);
    addFragment(taskActivityFragment, R.id.main_layout, true);
  }

  @Override
  public void onRejectTaskClicked(List<String> rejectedTaskIdList, String rejectNotes, Dialog mDialog, String originFragment) {
    String ssoToken = NicoPrefs.getSSOAccessToken();

    // All listed ids are rejected in one request with one shared note.
    TaskRejection taskRejection = new TaskRejection();
    taskRejection.mTaskIds = rejectedTaskIdList;
    taskRejection.rejectNote = rejectNotes;

    Call<ResponseBody> taskRejectCall = RestClient.famMoneyWebService()
            .rejectTask("Bearer " + ssoToken, taskRejection);
    taskRejectCall.enqueue(new ApiCallback<ResponseBody>() {
      @Override
      public void onSuccess(ResponseBody response) {
        mDialog.dismiss();
        mTaskListViewModel.refreshGetTasks();
        if (originFragment.equalsIgnoreCase(ActivityFeedFragment.class.getSimpleName())) {
          showBottomNavigation();
          replaceFragment(new ActivityFeedFragment(), R.id.main_layout, true);
        } else {
          refreshTaskFragment();
        }

        String notificationTitle = "";
        String notificationDesc = "";
        // More than one id uses the plural title and description; zero or one uses the singular
        // texts.
        if (rejectedTaskIdList.size() > 1) {
          notificationTitle = LandingActivity.this.getString(R.string.notif_tasks_rejected_h1);
          notificationDesc = LandingActivity.this.getString(R.string.notif_tasks_rejected_description);
        } else {
          notificationTitle = LandingActivity.this.getString(R.string.notif_task_rejected_h1);
          notificationDesc = LandingActivity.this.getString(R.string.notif_task_rejected_description);
        }

        showTaskNotification(TASK_NOTIFICATION_TYPE_REJECT, notificationTitle, notificationDesc);
      }

      @Override
      public void onFailure(NMError error) {
        mDialog.dismiss();
        if (error != null) {
          if (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR ||
                  error.getCode() == Commons.DATABASE_ERROR) {
            Commons.showToast(LandingActivity.this, LandingActivity.this.getString(R.string.toast_network_error));
          } else if (error.getCode() == Commons.SERVICE_UNAVAILABLE) {
            showServiceUnavailableSnackBar(taskRejectCall.clone(), this);
          } else {
            Commons.showGenericErrorDialog(LandingActivity.this.mContext,
                    Commons.getFormattedErrorMessage(LandingActivity.this, error), error);
          }
        } else {
          Commons.showGenericErrorDialog(LandingActivity.this.mContext);
        }
      }
    });
  }

  public void onApproveTaskClicked(ArrayList<TaskCreation> tasks, TaskApproval taskToBeApproved,
                                   Dialog tasksToBeApprovedDialog) {
    // Approves and pays in one request. tasks is the caller's list, used for the child's name and
    // for analytics on the velocity codes; response holds the server's results. tasks needs at
    // least one element, since get(0) is read both on success and on those errors.
    String ssoToken = NicoPrefs.getSSOAccessToken();
    Call<ArrayList<TaskCreation>> taskApproveCall = RestClient.famMoneyWebService()
            .approveTask("Bearer " + ssoToken, taskToBeApproved);
    taskApproveCall.enqueue(new ApiCallback<ArrayList<TaskCreation>>() {
      @Override
      public void onSuccess(ArrayList<TaskCreation> response) {

        // Only a parent refreshes tasks and balance; the dialog is dismissed for every role.
        if (NicoPrefs.isLoggedAsParent()) {
          mTaskListViewModel.refreshGetTasks();
          mAccountViewModel.refreshAccountInfo();
        }

        tasksToBeApprovedDialog.dismiss();

        // The server's result list is stored in SetTaskViewModel before the paid review screen
        // replaces the current one.
        mSetTaskViewModel.setTaskList(response);
        ParentProfile childProfile;

        // The paid screen names only the first task's assignee, or shows "" if that profile is not
        // found.
        TaskCreation creation = tasks.get(0);
        childProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(),
                creation.getAssignee());
        String profileName = "";
        if (childProfile != null) {
          profileName = childProfile.getFirstname();
        }

        // Per returned task: "scheduled" is logged as chore type none and one-time yes, "weekly"
        // as weekly, and any other type as monthly. The "$" is stripped from the reward, so
        // "$5.00" is logged as "5.00".
        for (TaskCreation taskCreation : response) {
          String choreType = "weekly";
          String oneTimeChore = "no";
          if (taskCreation.getType().equals("scheduled")) {
            choreType = "none";
            oneTimeChore = "yes";
          } else if (!taskCreation.getType().equals("weekly")) {
            choreType = "monthly";
          }
          AnalyticsHelper.trackChoreManagementEvent("ParentApprovesAndPaysTask",
                  AnalyticsHelper.constructEventParamsForChore(taskCreation.getName(), null,
                          taskCreation.getRewardAmount().replace("$","").trim(), null, null, null,
                          null, "yes",
                          String.valueOf(response.size() > 0), null, "1", oneTimeChore,
                          choreType));
        }

        TaskReviewFragment taskReviewFragment = TaskReviewFragment.newInstance(TASK_REVIEW_TASK_PAID_NOTIF,
                profileName, null, "");
        replaceFragment(taskReviewFragment, R.id.main_layout, true);

      }

      @Override
      public void onFailure(NMError error) {
        tasksToBeApprovedDialog.dismiss();
        if (error != null) {
          if (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR ||
                  error.getCode() == Commons.DATABASE_ERROR) {
            Commons.showToast(LandingActivity.this, LandingActivity.this.getString(R.string.toast_network_error));
          } else if (error.getCode() == Commons.SERVICE_UNAVAILABLE) {
            showServiceUnavailableSnackBar(taskApproveCall.clone(), this);
          } else if (error.getCode() == Commons.TASK_APPROVAL_TASK_UPDATE_FAILED || error.getCode() == Commons.TASK_APPROVAL_TASK_REVERSE_FAILED) {
            Commons.showToast(LandingActivity.this, LandingActivity.this.getString(R.string.msg_critical_error_task_approval));
          } else if (error.getCode() == Commons.ERROR_CODE_ZERO_BALANCE) {
            AnalyticsHelper.trackChoreManagementEvent("ParentLacksFundForTask", null);
            AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity.this.mContext);
            builder.setTitle(LandingActivity.this.getResources().getString(R.string.negative_wallet_balance_send_money_parent))
                    .setMessage(LandingActivity.this.getResources().getString(R.string.negative_wallet_balance_desc))
                    .setCancelable(false)
                    .setNegativeButton(LandingActivity.this.getString(R.string.child_walk_through_got_it),
                            (dialog, id) -> {
                              AnalyticsHelper.trackChoreManagementEvent("ParentClicksOkInsufficientFunds", null);
                              dialog.cancel();
                            });

            AlertDialog alert = builder.create();
            alert.setTitle(LandingActivity.this.getResources().getString(R.string.negative_wallet_balance_send_money_parent));
            alert.show();
          } else if (error.getCode() == Commons.VELOCITY_TASK_APPROVAL_RECEIVER || error.getCode() == Commons.VELOCITY_TASK_APPROVAL_SENDER) {
            TaskCreation creation = tasks.get(0);
            String choreType = "weekly";
            String oneTimeChore = "no";
            if (creation.getType().equals("scheduled")) {
              choreType = "none";
              oneTimeChore = "yes";
            } else if (!creation.getType().equals("weekly")) {
              choreType = "monthly";
            }
            AnalyticsHelper.trackChoreManagementEvent("ParentApprovesAndPaysTask",
                    AnalyticsHelper.constructEventParamsForChore(creation.getName(), null,
                            creation.getRewardAmount().replace("$","").trim(), null, null,
                            null, null, "no",
                            String.valueOf(tasks.size() > 0), null, "1", oneTimeChore,
                            choreType));

            ParentProfile childProfile = null;
            childProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(),
                    creation.getAssignee());
            String profileName = "";
            if (childProfile != null) {
              profileName = childProfile.getFirstname();
            }
            TaskReviewFragment taskReviewFragment = TaskReviewFragment.newInstance(TASK_REVIEW_TASK_PAID_NOTIF,
                    profileName, tasks, "");
            addFragment(taskReviewFragment, R.id.main_layout, true);
          } else {
            // Any other error, coded or null, logs a payment system error before the generic
            // dialog.
            AnalyticsHelper.trackChoreManagementEvent("ParentTaskPaymentSystemError", null);
            Commons.showGenericErrorDialog(LandingActivity.this.mContext,
                    Commons.getFormattedErrorMessage(LandingActivity.this, error), error);
          }
        } else {
          AnalyticsHelper.trackChoreManagementEvent("ParentTaskPaymentSystemError", null);
          Commons.showGenericErrorDialog(LandingActivity.this.mContext);
        }
      }
    });
  }

  @Override
  public void onPaymentConfirmation(ArrayList<TaskCreation> tasks, TaskApproval tasksToBeApproved,
                                    Dialog tasksToBeApprovedDialog) {
    // Older confirmation entry point; passes its arguments to onApproveTaskClicked unchanged.
    onApproveTaskClicked(tasks, tasksToBeApproved, tasksToBeApprovedDialog);
  }

  public void showTaskNotification(byte notificationType, String notificationTitle,
                                   String notificationDesc) {
    // The fragment is added with no container view, under the tag "fragment_alert", so main_layout
    // is left as it is.
    TaskNotificationFragment newFragment = TaskNotificationFragment
            .newInstance(notificationType, notificationTitle, notificationDesc);
    String TAG = "fragment_alert";
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(newFragment, TAG);
    // A plain commit while backgrounded would throw after state was saved, so state loss is
    // allowed then.
    if (!mPutToBackground) {
      ft.commit();
    } else {
      ft.commitAllowingStateLoss();
    }
  }

  public void openCreateEditTaskFragment(com.pelvatix.visp.famoney.feature_tasks.domain.model.Task task, String childProfileId, String originFragment) {
    // A given task opens TaskCreateFragment in edit mode for its assignee.
    if (task != null) {
      mSetTaskViewModel.setDomainTask(task);
      replaceFragment(
              TaskCreateFragment.newInstance(task.getAssignee(), true, originFragment),
              R.id.main_layout, true);
    } else if (NicoPrefs.isLoggedAsParent()) {
      // With no task, parents get the create host with the given child preselected; for a kid with
      // no task nothing opens.
      mSetTaskViewModel.setTask(null);
      TaskCreateHostFragment taskCreateHostFragment = new TaskCreateHostFragment();
      Bundle mBundle = new Bundle();
      mBundle.putSerializable("selected_child_profile_id", childProfileId);
      taskCreateHostFragment.setArguments(mBundle);
      replaceFragment(
              taskCreateHostFragment,
              R.id.main_layout, true);
    }

  }

  public void onTakeALookClick(View view) {
    // The view's tag must hold an ActivityFeed item; this handler only logs its message text.
    ActivityFeed activityFeed = (ActivityFeed) view.getTag();
    Timber.d("onTakeALookClick  Activity Feed: %s", activityFeed.getContent().getMessage());
  }

  /**
   * Opens the schedule edit screen for the given transfer.
   */
  public void launchEditScheduleFragment(ScheduleTransfer scheduleTransfer,
                                         String originFragmentExtra) {
    if (scheduleTransfer != null) {
      // A stored day of week 0 is changed to 7 before the edit screen gets it; every other value
      // passes unchanged, and a null transfer is forwarded as null.
      if (scheduleTransfer.getDayOfWeek() == 0) {
        scheduleTransfer.setDayOfWeek(7);
      }
    }

    FundTransferHostFragment fundTransferHostFragment = new FundTransferHostFragment();
    Bundle mBundle = new Bundle();
    // The host opens in edit mode with the transfer and the name of the screen to return to.
    mBundle.putString("origin", "edit_transaction");
    mBundle.putString("backStack_origin", originFragmentExtra);
    mBundle.putSerializable("transfer_obj", scheduleTransfer);
    fundTransferHostFragment.setArguments(mBundle);
    replaceFragment(fundTransferHostFragment,
            R.id.main_layout, true);
    AnalyticsHelper.trackEditScheduleEvents(scheduleTransfer, originFragmentExtra);
  }

  public void onScheduleEditClick(View view) {
    ActivityFeed activityFeed = (ActivityFeed) view.getTag();
    AnalyticsHelper.trackSendMoneyEvent(activityFeed.getEventName(),null);
    ScheduleTransfer scheduleTransfer = activityFeed.getScheduleTransfer();
    // The event name picks the return screen: the activity feed for the edit-from-activity event,
    // the wallet for any other.
    if (activityFeed.getEventName().equals("ParentClicksEditScheduledActivity")) {
      launchEditScheduleFragment(scheduleTransfer, ActivityFeedFragment.class.getSimpleName());
    } else {
      launchEditScheduleFragment(scheduleTransfer, WalletFragment.class.getSimpleName());
    }
  }

  public void onTaskDetailClick(View view) {

    ActivityFeed activityFeed = (ActivityFeed) view.getTag();

    // Completed, created, rejected and missed items fetch that task and open its activity history
    // behind a progress dialog. Every other subtype opens the task tab.
    ActivityMessageType.Task messageMetaType = ActivityMessageType.Task.valueOf(activityFeed.getSubType().toUpperCase(Locale.ROOT));
    if (messageMetaType == ActivityMessageType.Task.COMPLETED ||
            messageMetaType == ActivityMessageType.Task.CREATED ||
            messageMetaType == ActivityMessageType.Task.REJECTED ||
            messageMetaType == ActivityMessageType.Task.MISSED) {
      Dialog mDialog = new Dialog(this);
      mDialog.setCancelable(false);
      Commons.showProgressDialog(mDialog);

      String taskId = activityFeed.getContent().getRefId();
      RestClient.famMoneyWebService()
              .getTask("Bearer " + NicoPrefs.getSSOAccessToken(), taskId)
              .enqueue(new ApiCallback<TaskCreation>() {
                @Override
                public void onSuccess(TaskCreation response) {
                  mDialog.dismiss();
                  // A null body means the task no longer exists. Otherwise the item is marked
                  // read, the task is converted and its chore history computed; a date parse
                  // failure is only logged.
                  if (response == null) {
                    Commons.showToast(LandingActivity.this, "This task no longer exists.");
                  } else {
                    try {
                      mActivityViewModel.markMessageListItemAsRead(true);
                      onChoreActivityClicked(Commons.calculateChoreHistoryList(Commons.taskCreationToTask(response)),
                              ActivityFeedFragment.class.getSimpleName());
                    } catch (ParseException e) {
                      Timber.e("Parse Exception");
                    }
                  }
                }

                @Override
                public void onFailure(NMError error) {
                  mDialog.dismiss();
                  if (error != null) {
                    // Here service unavailable is folded into the network toast; no retry is
                    // offered.
                    if (error.getCode() == 0 || error.getCode() == Commons.TIMEOUT_ERROR ||
                            error.getCode() == Commons.DATABASE_ERROR ||
                            error.getCode() == Commons.SERVICE_UNAVAILABLE) {
                      Commons.showToast(LandingActivity.this, LandingActivity.this.getString(R.string.toast_network_error));
                    } else {
                      Commons.showGenericErrorDialog(
                              mContext,
                              Commons.getFormattedErrorMessage(LandingActivity.this.mContext,
                                      error), error);
                    }
                  } else {
                    Commons.showGenericErrorDialog(LandingActivity.this.mContext);
                  }
                }
              });
    } else {
      updateMenuSelection(3);
      final FragmentTransaction transaction =
              getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.main_layout, new TaskFragment(),
              TaskFragment.class.getSimpleName()).commit();
    }


    // The subtype is parsed again only for analytics; an unknown subtype is logged and ignored.
    if (activityFeed != null && activityFeed.getSubType() != null) {
      try {
        final ActivityMessageType.Task messageType =
                ActivityMessageType.Task.valueOf(activityFeed.getSubType().toUpperCase(Locale.ROOT));
        switch (messageType) {
          case COMPLETED:
            AnalyticsHelper.trackActivityEvents("ParentClicksOnSeeMoreTasks", "", "");
            break;
          case CREATED:
            AnalyticsHelper.trackActivityEvents("KidClicksOnCheckNewJobsActivity", "", "");
            break;
          case REJECTED:
            AnalyticsHelper.trackActivityEvents("KidClicksOnCheckRejectedJobActivity","","");
            break;
          default:
            break;
        }
      } catch (IllegalArgumentException e) {
        Timber.e("Unknown subtype. ");
      }
    }
  }

  public void onMoreInfoClick(View view) {
    // Building or showing the dialog is wrapped so a failure is only logged.
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
      builder.setTitle(getString(R.string.title_pending_purchases))
              .setMessage(getString(R.string.message_pending_purchases))
              .setCancelable(false)
              .setPositiveButton(getString(R.string.message_pending_purchases_got_it),
                      (dialog, id) -> {
                        dialog.cancel();
                      });

      AlertDialog alert = builder.create();
      alert.show();
    } catch (Exception e) {
      Timber.e("Error while showing onMoreInfoClick dialog");
    }
  }

  public void onAlertItemClick(View alertItemView) {

    // The view's tag must hold the Alert. Blocked-account and relink-bank alerts open bank
    // settings; a failed recurring transfer opens the transfer flow for that alert's child. Both
    // return early. Every other alert, including one whose type does not parse, falls through to
    // load wallet for parents. Example: a TASK alert logs its event, then opens load wallet.
    Alert alert = (Alert) alertItemView.getTag();

    if (alert != null && alert.getType() != null) {
      try {
        AlertType alertType = AlertType.valueOf(alert.getType().toUpperCase(Locale.ROOT));

        switch (alertType) {
          case ACCOUNT:
          case BANKLINK:
            // ACCOUNT or BANKLINK alerts with any other subtype fall through to the wallet below.
            if (AlertType.AlertSubType.BLOCKED_ACCOUNT.getValue()
                    .equalsIgnoreCase(alert.getSubType()) ||
                    AlertType.AlertSubType.RELINK_BANK.getValue()
                            .equalsIgnoreCase(alert.getSubType())) {
              ParentOtherSettingsFragment parentOtherSettingsFragment =
                      new ParentOtherSettingsFragment();
              Bundle mBundle = new Bundle();
              mBundle.putString("origin", getResources().getString(R.string.link_bank));
              parentOtherSettingsFragment.setArguments(mBundle);
              UiHelper.launchFragment(getSupportFragmentManager().beginTransaction(), parentOtherSettingsFragment,
                      parentOtherSettingsFragment.getClass().getSimpleName());
              return;
            }
            break;
          case TRANSFER:
            AnalyticsHelper.trackOverviewEvent("ParentAddsMoneyLowBalanceAlert");
            if (alert.getSubType().equals(AlertType.AlertSubType.RECURRENT_TRANSFER_FAILED.getValue())) {
              // Parents get the transfer host for the alert's child, added to the back stack, with
              // the transfer tab checked.
              if (NicoPrefs.isLoggedAsParent()) {
                Bundle args = new Bundle();
                args.putString("origin", OverviewNotificationFragment.class.getSimpleName());
                args.putString("selected_child_profile_id", alert.getChildId());
                FundTransferHostFragment fundTransferHostFragment = new FundTransferHostFragment();
                fundTransferHostFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_layout, fundTransferHostFragment, fundTransferHostFragment.getClass().getSimpleName())
                        .addToBackStack(fundTransferHostFragment.getClass().getSimpleName()).commit();
                mBottomNavigationView.getMenu().getItem(2).setChecked(true);
              }
              // Returns even for kids, who then get no screen.
              return;
            }
            break;
          case TASK:
            AnalyticsHelper.trackOverviewEvent("ParentAddsMoneyNoFundsTaskAlert");
            break;
        }
      } catch (Exception e) {
        Timber.e(e.getMessage());
      }
      // Load wallet goes on the back stack with the overview alert screen as origin, and the
      // overview tab stays checked.
      if (NicoPrefs.isLoggedAsParent()) {
        Bundle args = new Bundle();
        args.putString("origin", OverviewNotificationFragment.class.getSimpleName());
        LoadWalletFragment loadWalletFragment = new LoadWalletFragment();
        loadWalletFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, loadWalletFragment, loadWalletFragment.getClass().getSimpleName())
                .addToBackStack(loadWalletFragment.getClass().getSimpleName()).commit();
        mBottomNavigationView.getMenu().getItem(0).setChecked(true);
      }
    }
  }

  public void onTransactionWalletEditClick(View alertItemView) {
    showBottomNavigation();
    // Unchecks the transfer tab and pads its label before a fresh transfer host replaces
    // main_layout.
    mBottomNavigationView.getMenu().getItem(2).setChecked(false);
    updateBottomNavigationText(2);
    final FragmentTransaction transaction =
            getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new FundTransferHostFragment(), FundTransferHostFragment.class.getSimpleName()).commit();
  }

  private void subscribeAlertEvents(AlertViewModel viewModel) {
    // A true emission reloads the profile; false is ignored.
    viewModel.mIsProfileRefreshedRequired().observe(this, isRefreshRequired -> {
      if (isRefreshRequired) {
        Timber.d("Updating Profile....");
        refreshProfile();
      }
    });
  }

  private void subscribeActivityEvents(ActivityViewModel viewModel) {
    // Each refresh flag triggers only when it emits true. The profile flag refreshes both the
    // profile and the balance.
    viewModel.mIsAccountRefreshedRequired().observe(this, isRefreshRequired -> {
      if (isRefreshRequired) {
        Timber.d("Updating Account Balance....");
        updateAccountBalance();
      }
    });
    viewModel.mIsTaskRefreshedRequired().observe(this, isRefreshRequired -> {
      if (isRefreshRequired) {
        Timber.d("Updating Task List....");
        refreshGetTasks();
      }
    });
    viewModel.mIsProfileRefreshedRequired().observe(this, isRefreshRequired -> {
      if (isRefreshRequired) {
        Timber.d("Updating Profile....");
        refreshProfile();
        updateAccountBalance();
      }
    });
    // Chat messages badge the activity tab unless the feed is visible. Other messages badge it
    // unless isSubCategoryForTransaction holds or, for a parent, the message is an APPROVED task.
    // Every non-null message is then marked read.
    viewModel.onNewMessageReceived().observe(this, newActivityFeedMessage -> {
      if (newActivityFeedMessage != null) {
        if (ActivityMessageType.CHAT.getValue().equalsIgnoreCase(newActivityFeedMessage.getType())) {
          ActivityFeedFragment activityFeedFragment = (ActivityFeedFragment) getSupportFragmentManager()
                  .findFragmentByTag(ActivityFeedFragment.class.getSimpleName());
          if (activityFeedFragment == null || !activityFeedFragment.isVisible()) {
            addBadgeNotification();
          }
        } else {
          // Example: a parent receiving an APPROVED task message gets no badge; a kid receiving
          // the same message does.
          if (!isSubCategoryForTransaction(newActivityFeedMessage)) {
            if (!NicoPrefs.isLoggedAsParent() ||
                    !ActivityMessageType.TASK.getValue().equalsIgnoreCase(newActivityFeedMessage.getType()) ||
                    !ActivityMessageType.Task.valueOf(newActivityFeedMessage.getSubType().toUpperCase(Locale.ROOT))
                            .equals(ActivityMessageType.Task.APPROVED)) {
              addBadgeNotification();
            }
          }
        }
        viewModel.markMessageRead();
      }
    });
  }

  private boolean isSubCategoryForTransaction(ActivityFeed newActivityFeedMessage) {
    // True only for TRANSACTION messages whose subtype is one of five: a one-time completion to
    // vault, card or REV, or a move between card and vault.
    return (ActivityMessageType.TRANSACTION.getValue().equalsIgnoreCase(newActivityFeedMessage.getType()) &&
            (ActivityMessageType.Transaction.valueOf(newActivityFeedMessage.getSubType().toUpperCase(Locale.ROOT)).equals(ActivityMessageType.Transaction.ONETIME_COMPLETED_VAULT)
                    || ActivityMessageType.Transaction.valueOf(newActivityFeedMessage.getSubType().toUpperCase(Locale.ROOT)).equals(ActivityMessageType.Transaction.ONETIME_COMPLETED_CARD)
                    || ActivityMessageType.Transaction.valueOf(newActivityFeedMessage.getSubType().toUpperCase(Locale.ROOT)).equals(ActivityMessageType.Transaction.ONETIME_COMPLETED_REV)

                    || ActivityMessageType.Transaction.valueOf(newActivityFeedMessage.getSubType().toUpperCase(Locale.ROOT)).equals(ActivityMessageType.Transaction.TRANSFER_FROM_CARD_TO_VAULT)
                    || ActivityMessageType.Transaction.valueOf(newActivityFeedMessage.getSubType().toUpperCase(Locale.ROOT)).equals(ActivityMessageType.Transaction.TRANSFER_FROM_VAULT_TO_CARD)));
  }


  private void subscribeNotificationEvents(NotificationViewModel mNotificationViewModel) {
    // Each message goes through two stages. First its type triggers data refreshes. Then, if it
    // carries a deep link, the link badges a tab and the subtype decides between a snackbar and
    // the NotificationDialog. An unparsable type is only logged and does not stop the second
    // stage.
    mNotificationViewModel.getMessage().observe(this, message -> {

      FragmentManager fm = getSupportFragmentManager();

      if (message != null && message.type != null) {
        try {
          ActivityMessageType messageType = ActivityMessageType.valueOf(message.type.toUpperCase(Locale.ROOT));
          switch (messageType) {
            case TRANSACTION:
              Timber.d("Message Handling - Updating Account balance. ");
              updateAccountBalance();
              if (message.subType != null) {
                ActivityMessageType.Transaction transaction = ActivityMessageType.Transaction.valueOf(message.subType.toUpperCase(Locale.ROOT));
                switch (transaction) {
                  // Low balance and failed recurring transfers flag a pending overview alert;
                  // recurring scheduled moves reload scheduled transfers.
                  case LOW_BALANCE:
                  case RECURRENT_TRANSFER_FAILED:
                    Timber.d("Message Handling - Enabling  Overview Alert.");
                    if (mAlertViewModel != null) {
                      mAlertViewModel.setPendingAlert(true);
                    }
                    break;
                  case RECURRENT_SCHEDULED_CARD:
                  case RECURRENT_SCHEDULED_VAULT:
                    refreshScheduleTransfers();
                    break;
                  default:
                    break;
                }
              }
              break;
            case TASK:
              if (message.subType != null) {
                ActivityMessageType.Task task = ActivityMessageType.Task.valueOf(message.subType.toUpperCase(Locale.ROOT));
                switch (task) {
                  // An approved task changes money, so the balance and the task list are both
                  // refreshed; a low balance flags the overview alert.
                  case APPROVED:
                    Timber.d("Message Handling - Updating Account balance. ");
                    updateAccountBalance();
                    refreshGetTasks();
                    break;
                  case LOW_BALANCE:
                    Timber.d("Message Handling - Enabling  Overview Alert.");
                    if (mAlertViewModel != null) {
                      mAlertViewModel.setPendingAlert(true);
                    }
                    break;
                  default:
                    break;
                }
              }
              break;
            case CHAT:
              ActivityFeedFragment activityFeedFragment = (ActivityFeedFragment) getSupportFragmentManager().findFragmentByTag(ActivityFeedFragment.class.getSimpleName());
              // When the feed is visible with filter "", ALL or CHAT_OUTBOUND, the observer
              // returns here and the deep-link stage below is skipped.
              if (activityFeedFragment != null && activityFeedFragment.isVisible()) {
                if (mActivityViewModel != null && mActivityViewModel.getFilter() != null &&
                        (mActivityViewModel.getFilter().equals("") ||
                                mActivityViewModel.getFilter().equals(ActivityFeedFragment.FeedFilter.ALL.toString()) ||
                                mActivityViewModel.getFilter().equals(ActivityFeedFragment.FeedFilter.CHAT_OUTBOUND.toString()))) {
                  Timber.d("Message Handling - Type of CHAT message received Activity feed Fragment is visible. So skipping");
                  return;
                }
              }
              break;

            case CARD_STATUS:
            case SYSTEM:
            // Card status, system and billing messages all reload the profile and the balance.
            case BILLING:
              //Refresh CARD STATUS, System messages and Billing Messages
              refreshProfile();
              updateAccountBalance();
              break;
            default:
              break;
          }
        } catch (IllegalArgumentException e) {
          Timber.d("IllegalArgumentException: " + e.getMessage());
        }

        // Task, activity and scheduled links badge the activity tab. The task link also reloads
        // tasks, and the scheduled link reloads scheduled transfers.
        if (!TextUtils.isEmpty(message.deepLink)) {
          switch (message.deepLink) {
            case "com.nicomoney://nav/task":
              addBadgeNotification();
              refreshGetTasks();
              break;
            case "com.nicomoney://nav/activity":
              addBadgeNotification();
              break;
            case "com.nicomoney://nav/activity/scheduled":
              addBadgeNotification();
              refreshScheduleTransfers();
              break;
            default:
              break;
          }

          // A dialog instance is built for every linked message, but some branches below show a
          // snackbar instead and never show it.
          NotificationDialog alertDialog = NotificationDialog.newInstance(message);
          ActivityMessageType.CardStatus cardStatusType = null;
          ActivityMessageType.Transaction transaction = null;
          // The subtype is tried as CardStatus and as Transaction; a failed parse leaves that one
          // null and is logged. When both parse, the CardStatus branch wins.
          try {
            try {
              cardStatusType = ActivityMessageType.CardStatus.valueOf(message.subType.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException | IllegalStateException i) {
              Timber.e(i);
            }

            try {
              transaction = ActivityMessageType.Transaction.valueOf(message.subType.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException | IllegalStateException i) {
              Timber.e(i);
            }
            // A subtype matching neither enum falls back to the notification dialog.
            if (cardStatusType == null && transaction == null){
              displayNotificationDialog(fm, alertDialog);
            } else if (cardStatusType != null) {
              switch (cardStatusType) {
                // Negative balance shows a snackbar for that child and records that it was shown.
                case NEG_BAL:
                  UiHelper.showSnackbarNegBal(message.childId, this);
                  NicoPrefs.setNegBalShown(true);
                  break;
                // Onboarded shows the dialog directly rather than through
                // displayNotificationDialog, then reloads the activity feed.
                case ONBOARDED:
                  alertDialog.show(fm, "in_app_notification");
                  if (mActivityViewModel != null) {
                    mActivityViewModel.refreshActivityFeed("", "", 1, 100);
                  }
                  break;
                // Card shipped and add money show a snackbar for the child found by the message's
                // child id.
                case CARDSHIPPED:
                  ParentProfile childProfile = new HelperFunctions().findChildProfile(message.childId);
                  UiHelper.showSnackbarMessage(null, getString(R.string.kids_card_is_on_its_way),
                          0, this, childProfile, null);
                  break;
                default:
                  displayNotificationDialog(fm, alertDialog);
                  break;
              }
            } else {
              // Fee reversal and the two card/vault moves show the message text in a snackbar with
              // their own icons; other transactions use the dialog.
              switch (transaction) {
                case ADD_MONEY:
                  ParentProfile childProfile = new HelperFunctions().findChildProfile(message.childId);
                  UiHelper.showSnackbarMessage(null, getString(R.string.add_money_to_your_wallet_snackbar),
                          0, this, childProfile, null);
                  break;
                case FEE_REVERSAL_MONTHLY:
                  UiHelper.showSnackbarMessage(null, message.message, R.drawable.ic_info_ic_logo_40, this, null, null);
                  break;
                case TRANSFER_FROM_CARD_TO_VAULT_P:
                case TRANSFER_FROM_VAULT_TO_CARD_P:
                  UiHelper.showSnackbarMessage(null, message.message, R.drawable.ic_info_ic_move_40_blue_filled, this, null, R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                  break;
                default:
                  displayNotificationDialog(fm, alertDialog);
                  break;
              }
            }
          } catch (Exception e) {
            Timber.e(e);
          }
        }
      }
    });
  }

  /**
   * Seeds the view model with the intent's profile before observing, so loadDefaultFragment can
   * read the role from it.
   */
  private void subscribeGetProfileEvents(GetProfileViewModel getProfileViewModel) {
    //Set the profile passed in with the intent
    getProfileViewModel.setLoggedInProfile(mParentProfile);

    //Observe the getProfile api reponse here
    getProfileViewModel.getUserProfile().observe(this, profileResponse -> {

      // Only a successful profile response checks billing.
      if (profileResponse.status == RequestStatus.SUCCESS) {
        checkForBillingProblemToast();
      }
    });
  }

  private void checkForBillingProblemToast() {
    // Acts only when the bill status changed or on the first profile after login, and then clears
    // the login flag so that case fires once. GRACE1_ACH_PEND, GRACE1 and DEACTIVATE show the
    // parent billing snackbar, and any older one is dismissed first. Any other status removes it.
    // Kids see the deactivated dialog only for DEACTIVATE.
    BillStatus currentBillStatus = Commons.getCurrentUserBillStatus();
    boolean showSnackbarInOverview = (currentBillStatus == BillStatus.GRACE1_ACH_PEND
            || currentBillStatus == BillStatus.GRACE1 || currentBillStatus == BillStatus.DEACTIVATE);
    if (mGetProfileViewModel.didBillStatusChange() || mGetProfileViewModel.comesFromLogin()) {
      if (NicoPrefs.isLoggedAsParent()) {
        if (showSnackbarInOverview) {
          Timber.d("** Trigger Billing Problem toast **");
          UiHelper.dismissBillingProblemDialog((ViewGroup) findViewById(R.id.billing_problem_ancher_view));
          UiHelper.showBillingProblemSnackbar(this, (ViewGroup) findViewById(R.id.billing_problem_ancher_view), currentBillStatus);
        } else {
          UiHelper.dismissBillingProblemDialog((ViewGroup) findViewById(R.id.billing_problem_ancher_view));
        }
      } else if (currentBillStatus == BillStatus.DEACTIVATE) {
        DeactivatedKidDialog deactivatedKidDialog = new DeactivatedKidDialog();
        deactivatedKidDialog.show(getSupportFragmentManager(), DeactivatedKidDialog.class.getName());
      }
      mGetProfileViewModel.setComesFromLogin(false);
    }
  }

  /**
   * The child of the the {@link BottomNavigationMenuView} is an array of
   * {@link BottomNavigationItemView}. We get individual item's via index and
   * get TextView via {@link BottomNavigationItemView}
   *
   * @param menuItemIndex menu index
   */
  public void updateBottomNavigationText(int menuItemIndex) {
    // Relies on BottomNavigationView's first child being its menu view, whose children are the
    // item views in menu order. Example: index 2 reaches the transfer item.
    BottomNavigationMenuView menuView =
            (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
    BottomNavigationItemView menuItemView =
            (BottomNavigationItemView) menuView.getChildAt(menuItemIndex);
    // The large label is the one shown for the selected item; its top padding is set to 0 when it
    // is a TextView.
    View textLabelChild = menuItemView.findViewById(R.id.largeLabel);
    int textPadding = 0;
    if (null != textLabelChild &&
            textLabelChild instanceof TextView) {
      TextView textLabel = (TextView) textLabelChild;
      textLabel.setPadding(0, textPadding, 0, 0);
    }
  }

  public void updateMenuSelection(int menuItemIndex) {
    // Also makes the bar visible. Only the check mark changes; the fragment shown is left to the
    // caller.
    if (mBottomNavigationView != null) {
      mBottomNavigationView.setVisibility(View.VISIBLE);
      mBottomNavigationView.getMenu().getItem(menuItemIndex).setChecked(true);
    }
  }

  private void addBadgeNotification() {
    BottomNavigationMenuView itemView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);

    // No badge is added while the activity tab is checked. Otherwise one is added only when the
    // tab has no badge_frame view yet, so repeated messages do not stack badges.
    if (!mBottomNavigationView.getMenu().getItem(1).isChecked()) {

      BottomNavigationItemView itemViewActivityTab = (BottomNavigationItemView) itemView.getChildAt(1);
      View badgeLayout = LayoutInflater.from(this)
              .inflate(R.layout.badge_layout, mBottomNavigationView, false);
      if (itemViewActivityTab != null) {
        FrameLayout badge =
                itemViewActivityTab.findViewById(R.id.badge_frame);
        if (badge == null) {
          itemViewActivityTab.addView(badgeLayout);
        }
      }
    }
  }

  public void showAlertDialog(int alertImage, int alertHeader, int alertDesc, int btnText,
                              int fragType, String name) {
    // Dismisses any earlier popup so only one is on screen at a time.
    if (mAlertDialog != null) {
      mAlertDialog.dismiss();
    }
    mAlertDialog = new Dialog(this);
    mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mAlertDialog.setContentView(R.layout.parent_progressive_popup);
    Window window = mAlertDialog.getWindow();
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_alert_color)));
    mAlertDialog.setCancelable(false);

    // An alertImage of 0 hides the icon instead of loading a drawable.
    if (alertImage != 0) {
      ImageView progressiveImage = mAlertDialog.findViewById(R.id.alert_icon);
      progressiveImage.setImageDrawable(getDrawable(alertImage));
    } else {
      mAlertDialog.findViewById(R.id.alert_icon).setVisibility(View.GONE);
    }

    TextView header = mAlertDialog.findViewById(R.id.text_alert_header);
    header.setText(alertHeader);

    TextView desc = mAlertDialog.findViewById(R.id.text_alert_desc);
    desc.setText(alertDesc);


    // fragType 3 formats the header with name; 2 and 4 may turn the phone text in the description
    // into a link; any other value keeps the plain texts set above.
    if (fragType == 3) {
      header.setText(getString(alertHeader, name));
      desc.setText(getString(alertDesc));
    } else if (fragType == 2 || fragType == 4) {
      header.setText(getString(alertHeader));
      String clickableText = getString(R.string.phone);
      SpannableString ss = new SpannableString(getString(alertDesc));

      desc.setText(ss);
      // The link is added only for parents and only when the description contains the phone
      // string.
      if (NicoPrefs.isLoggedAsParent()) {

        if (getString(alertDesc).contains(clickableText)) {
          ClickableSpan mClickListner = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              // Dialling starts only when the phone string matches Patterns.PHONE.
              if (Patterns.PHONE.matcher(clickableText).matches()) {
                //Phone number
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + clickableText.toString()));
                // The dial activity is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TeenApplication.getAppContext().startActivity(intent);
              }
            }
          };
          // Underline and click span cover the first occurrence of the phone text. Example: text
          // found at index 30 with length 14 covers 30 to 44. LinkMovementMethod makes the span
          // respond to taps.
          ss.setSpan(new UnderlineSpan(), getString(alertDesc).indexOf(clickableText), getString(alertDesc).indexOf(clickableText) + clickableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          ss.setSpan(mClickListner, getString(alertDesc).indexOf(clickableText), getString(alertDesc).indexOf(clickableText) + clickableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          desc.setText(ss);
          desc.setMovementMethod(LinkMovementMethod.getInstance());
        }
      }
    }

    ImageView closeBtn = mAlertDialog.findViewById(R.id.exit_button);
    // Close and action buttons share this listener; both dismiss the popup and clear the field.
    View.OnClickListener onFragBtnClick = v -> {
      mAlertDialog.dismiss();
      mAlertDialog = null;
    };
    closeBtn.setOnClickListener(onFragBtnClick);
    Button button = mAlertDialog.findViewById(R.id.btn_alert_action);
    button.setText(btnText);
    button.setOnClickListener(onFragBtnClick);

    mAlertDialog.show();
  }

  @Override
  public void onGoToSettingsClick(View view) {
    // Resets the settings screen as cancelled before launching the system security settings.
    refreshFingerprintSettings(true);
    FingerprintCommons.isSecuritySettingsLaunched(this);
  }

  @Override
  public void onGoToSettingsCancel(View view) {
    refreshFingerprintSettings(true);
  }

  @Override
  public void onFingerprintAuthenticationSuccess(FingerprintManager.CryptoObject cryptoObject) {
    // do nothing because not required in Landing Activity
  }

  @Override
  public void onFingerprintAuthenticationError(int action) {
    // do nothing because not required in Landing Activity
  }

  @Override
  public void onEnterPasswordClick(View view) {
    // do nothing because not required in Landing Activity
  }

  @Override
  public void onFingerprintAuthenticationCancel(View view) {
    //do nothing because not required in Landing Activity
  }

  @Override
  public void onFingerprintEnrollmentSuccess(FingerprintManager.CryptoObject cryptoObject) {
    FingerprintCommons.handleFingerprintEnrollmentSuccess(cryptoObject);
  }

  @Override
  public void onFingerprintEnrollmentError(final int error) {
    // The enrollment error screen is shown only when ParentOtherSettingsFragment is on top of
    // main_layout.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
    if (fragment instanceof ParentOtherSettingsFragment) {
      FingerprintCommons.launchFingerprintEnrollmentErrorFragment(getFragmentManager(), (ParentOtherSettingsFragment) fragment);
    }
  }

  @Override
  public void onFingerprintEnrollmentDifferClick(View view) {
    // Only a kid deferring logs the onboarding event with biometricsEnabled "no"; the state
    // becomes DIFFERED for every role.
    if (!NicoPrefs.isLoggedAsParent()) {
      Map<String, String> eventParams = new HashMap<>();
      eventParams.put("biometricsEnabled", "no");
      AnalyticsHelper.trackOnBoardingEvent("BiometricsOnOnboarding", eventParams);
    }
    // Passing false refreshes the settings view as not cancelled.
    FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.DIFFERED);
    refreshFingerprintSettings(false);
  }

  @Override
  public void onEnrollmentErrorDialogDismiss() {
    refreshFingerprintSettings(true);
  }

  @Override
  public void onFingerprintSettingChange(boolean isChecked) {
    AnalyticsHelper.trackBiometricEvent("Biometric_Toggled");

    // Turning the switch on starts enrollment only when the settings screen is on top; turning it
    // off sets DISABLED whatever is shown.
    if (isChecked) {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
      if (fragment instanceof ParentOtherSettingsFragment) {
        FingerprintCommons.processFingerprintEnrollmentFlow(this, getFragmentManager(), (ParentOtherSettingsFragment) fragment);
      }
    } else {
      FingerprintCommons.updateFingerprintState(FingerprintCommons.BiometricStatus.DISABLED);
    }
  }

  private void refreshFingerprintSettings(boolean isCancel) {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
    // Only ParentOtherSettingsFragment on top is refreshed: its background reset and its login and
    // security view redrawn with isCancel.
    if (fragment != null && fragment instanceof ParentOtherSettingsFragment) {
      ParentOtherSettingsFragment parentOtherSettingsFragment = (ParentOtherSettingsFragment) fragment;
      parentOtherSettingsFragment.changeBackground(false);
      parentOtherSettingsFragment.refreshLoginAndSecurityView(isCancel);
    }
  }

  /**
   * Forwards the kid invitation dismissal to the fragment currently shown.
   */
  @Override
  public void kidInviteAlertDismissed() {
    // Check on the fragment, so that this clicks will reach respective fragment only
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
    // Any other fragment on top ignores the dismissal.
    if (fragment instanceof ParentOverviewFragment) {
      ((ParentOverviewFragment) fragment).kidInviteAlertDismissed();
    } else if (fragment instanceof SettingsFragment) {
      ((SettingsFragment) fragment).kidInviteAlertDismissed();
    }
  }

  /**
   * Handles a click on blocked categories in the card settings.
   */
  public void onBlockedCategoriesClick(View view) {

    // The card settings sheet is hidden and shows loading rather than being dismissed.
    Fragment cardSettings = getSupportFragmentManager().findFragmentByTag(CardSettingsFragment.class.getSimpleName());
    if (cardSettings instanceof CardSettingsFragment) {
      CardSettingsFragment cardSettingsFragment = (CardSettingsFragment) cardSettings;
      cardSettingsFragment.hideBottomSheet();
      cardSettingsFragment.showLoading();
    }

    // A null Settings tag means no child id is passed; the screen still opens from the overview
    // with the blocked-category origin.
    Settings settings = (Settings) view.getTag();
    ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();

    Bundle bundle = new Bundle();
    if (settings != null) {
      bundle.putString("selected_child_profile_id", settings.getProfileId());
    }
    bundle.putString("settings_opened_from", "from_overview");
    bundle.putString("origin", getString(R.string.block_cat));
    parentOtherSettingsFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_layout, parentOtherSettingsFragment, parentOtherSettingsFragment.getClass().getSimpleName())
            .addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
  }

  /**
   * Handles a click on the spending limit in the card settings.
   */
  public void onSpendingLimitClick(View view) {

    // Unlike blocked categories, the card settings sheet is dismissed here.
    Fragment cardSettings = getSupportFragmentManager().findFragmentByTag(CardSettingsFragment.class.getSimpleName());
    if (cardSettings instanceof CardSettingsFragment) {
      ((CardSettingsFragment) cardSettings).dismiss();
    }

    Settings settings = (Settings) view.getTag();
    ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();

    Bundle bundle = new Bundle();

    if (settings != null) {
      // The card limit goes in as a string together with the child id when a Settings tag is
      // present.
      bundle.putString("amount", String.valueOf(settings.getCardLimit()));
      bundle.putString("selected_child_profile_id", settings.getProfileId());
    }
    bundle.putString("settings_opened_from", "from_overview");
    // The origin string depends on the role, so kids get their own spending-limit variant.
    bundle.putString("origin", NicoPrefs.isLoggedAsParent() ? getString(R.string.spend_limit) : getString(R.string.spend_limit_kid));
    parentOtherSettingsFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_layout, parentOtherSettingsFragment, parentOtherSettingsFragment.getClass().getSimpleName())
            .addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
  }

  public void showCardSettingsFragment(String childProfileId) {
    CardSettingsFragment cardSettingsFragment;
    // An empty or null id opens the sheet with no child; otherwise newInstance builds it for that
    // child.
    if (TextUtils.isEmpty(childProfileId)) {
      cardSettingsFragment = new CardSettingsFragment();
    } else {
      cardSettingsFragment =
              new CardSettingsFragment().newInstance(childProfileId);
    }
    cardSettingsFragment.show(getSupportFragmentManager(), cardSettingsFragment.getClass().getSimpleName());
  }

  public void showOverview() {
    Bundle bundle = new Bundle();
    // The origin argument is the boolean true here, and the back-stack entry shares the name used
    // by the overview tab.
    bundle.putBoolean("origin", true);
    ParentOverviewFragment parentOverviewFragment = new ParentOverviewFragment();
    parentOverviewFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_layout, parentOverviewFragment, ParentOverviewFragment.class.getSimpleName())
            .addToBackStack("OverViewFragment").commit();
  }

  @Override
  public void onChildSelect(String childProfileId, boolean isTransferAllowed,
                            FundTransferMode deeplinkSource, String originFragment) {

    String TAG_CHILD_LIST_FRAGMENT = "ChildListFragment";
    // MOVE mode skips the account list and opens the transfer form with the VAULT account; other
    // modes show account selection with no schedule.
    if (deeplinkSource == FundTransferMode.MOVE) {
      onAccountSelected(childProfileId, AccountType.VAULT, null, TAG_CHILD_LIST_FRAGMENT);
      FundTransferHostFragment fundTransferHostFragment =
              (FundTransferHostFragment) getSupportFragmentManager()
                      .findFragmentByTag("FundTransferHostFragment");
      if (fundTransferHostFragment != null) {
        fundTransferHostFragment.showBackButton();
      }
    } else {
      launchAccountSelectionFragment(childProfileId, isTransferAllowed, null, "");
    }
  }

  private void launchAccountSelectionFragment(String childProfileId, boolean isTransferAllowed,
                                              ScheduleTransfer scheduleTransfer, String originFragment) {

    // The host must be attached: showBackButton below is called on it without a null check.
    FundTransferHostFragment fundTransferHostFragment =
            (FundTransferHostFragment) getSupportFragmentManager()
                    .findFragmentByTag("FundTransferHostFragment");
    if (null != fundTransferHostFragment) {
      fundTransferHostFragment.updateLayoutConstraints(false);
    }

    Bundle args = new Bundle();
    args.putString("selected_child_profile_id", childProfileId);
    args.putBoolean("kid_selection_allowed", isTransferAllowed);
    // Schedule arguments are added only with a transfer; its origin becomes the back-stack origin.
    if (null != scheduleTransfer) {
      args.putString("backStack_origin", originFragment);
      args.putSerializable("transfer_obj", scheduleTransfer);
    }
    fundTransferHostFragment.showBackButton();
    ChildAccountsFragment childAccountsFragment = new ChildAccountsFragment();
    childAccountsFragment.setArguments(args);
    replaceChildFragment(childAccountsFragment,
            R.id.send_money_content_layout, true);
  }

  @Override
  public void onAccountSelected(String childProfileId, AccountType accountType, ScheduleTransfer scheduleTransfer, String originFragment) {
    Bundle args = new Bundle();
    FundTransferHostFragment fundTransferHostFragment =
            (FundTransferHostFragment) getSupportFragmentManager()
                    .findFragmentByTag("FundTransferHostFragment");
    // Expands the host layout and copies its current transfer mode into the form's arguments.
    if (null != fundTransferHostFragment) {
      fundTransferHostFragment.updateLayoutConstraints(true);
      args.putSerializable("fund_transfer_mode", fundTransferHostFragment.getFundTransferMode());
    }

    FundTransferFragment fundTransferFragment = new FundTransferFragment();
    args.putString("selected_child_profile_id", childProfileId);
    args.putSerializable("selected_account_type", accountType);
    if (null != scheduleTransfer) {
      // An amount already typed on the keypad overrides the schedule's stored amount before the
      // form gets it.
      if(null!=mSendKeyboardDataViewModel.getKeyValue().getValue()){
        scheduleTransfer.setAmount(mSendKeyboardDataViewModel.getKeyValue().getValue().toString());
      }
      args.putSerializable("transfer_obj", scheduleTransfer);
    }
    // The return origin is passed only when it is non-empty.
    if (!TextUtils.isEmpty(originFragment)){
      args.putString("backStack_origin", originFragment);
    }
    fundTransferFragment.setArguments(args);
    replaceChildFragment(fundTransferFragment, R.id.send_money_content_layout,
            true);

    // A change is signalled only if the transfer view model already holds a transactionChanges
    // value.
    if (mTransferViewModel.transactionChanges != null) {
      mTransferViewModel.transactionDidChange(true);
    }
  }

  @Override
  public void onChangeKidSelected() {

    FundTransferHostFragment fundTransferHostFragment =
            (FundTransferHostFragment) getSupportFragmentManager()
                    .findFragmentByTag("FundTransferHostFragment");
    // Hides the host's back button before the child list replaces the content area.
    if (null != fundTransferHostFragment) {
      fundTransferHostFragment.hideBackButton();
    }
    ChildListFragment childListFragment = new ChildListFragment();
    replaceChildFragment(childListFragment,
            R.id.send_money_content_layout, true);
  }

  @Override
  public void onMoveTransferBackPressed(FundTransferMode deeplinkSource) {
    FundTransferHostFragment fundTransferHostFragment =
            (FundTransferHostFragment) getSupportFragmentManager()
                    .findFragmentByTag("FundTransferHostFragment");

    // Collapses the host layout and hides its back button, then reopens the child list with the
    // same transfer mode.
    if (null != fundTransferHostFragment) {
      fundTransferHostFragment.updateLayoutConstraints(false);
      fundTransferHostFragment.hideBackButton();
    }

    ChildListFragment childListFragment = new ChildListFragment();
    Bundle args = new Bundle();
    args.putSerializable("fund_transfer_mode", deeplinkSource);
    childListFragment.setArguments(args);
    replaceChildFragment(childListFragment,
            R.id.send_money_content_layout, true);
  }

  private void onMoveTransferKidSelected() {
  }

  @Override
  public void onInfoClicked() {
    TutorialBottomSheetFragment tutorialBottomSheetFragment =
            TutorialBottomSheetFragment.newInstance(TutorialTypes.CARD_INFO);
    tutorialBottomSheetFragment.show(getSupportFragmentManager(),
            tutorialBottomSheetFragment.getClass().getSimpleName());
  }

  @Override
  public void onInactiveCardAccountSelected(String name) {
    // fragType 2 lets a parent tap the phone text in the card-on-the-way description.
    showAlertDialog(R.drawable.card_mail, R.string.card_on_way, R.string.card_on_way_desc, R.string.child_walk_through_got_it, 2, name);
  }

  @Override
  public void onTaskChildSelect(ArrayList<String> profileIds) {
    TaskCreateHostFragment taskCreateHostFragment =
            (TaskCreateHostFragment) getSupportFragmentManager()
                    .findFragmentByTag("TaskCreateHostFragment");
    // Expands the create host and passes the chosen profile ids to its button; without the host
    // nothing happens.
    if (null != taskCreateHostFragment) {
      taskCreateHostFragment.updateLayoutConstraints(true);
      taskCreateHostFragment.setUIButton(profileIds);
    }
  }

  @Override
  public void onChangeAccountSelected(String childProfileId, FundTransferMode transferMode, ScheduleTransfer scheduleTransfer, String originFragment) {
    // Kid selection is allowed only outside EDIT mode and when the parent has more than one child.
    // Example: two children in MOVE mode give true; one child, or EDIT mode, gives false.
    launchAccountSelectionFragment(childProfileId,
            transferMode != FundTransferMode.EDIT && NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 1,
            scheduleTransfer, originFragment);
  }

  @Override
  public void onFundTransferSelected(FundTransferInfoWrapper fundTransferInfoWrapper) {
    // ConfirmTransferFragment is shown as a dialog, so the transfer form stays underneath.
    ConfirmTransferFragment confirmTransferFragment = new ConfirmTransferFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("fund_transfer_info", fundTransferInfoWrapper);
    confirmTransferFragment.setArguments(bundle);
    confirmTransferFragment.show(getSupportFragmentManager(),
            confirmTransferFragment.getClass().getSimpleName());
  }

  @Override
  public void onFundTransferCompleted(FundTransferInfoWrapper fundTransferInfoWrapper) {
    // Parents refresh their account and reset scheduled-transfer state; kids refresh the child
    // account.
    hideBottomNavigation();
    if (NicoPrefs.isLoggedAsParent()) {
      mAccountViewModel.refreshAccountInfo();
      mTransferViewModel.resetSchTransferInfo();
      mTransferViewModel.transactionDidChange(null);
    } else {
      mAccountViewModel.refreshChildAccountInfo();
    }
    FundTransferSuccessFragment fundTransferSuccessFragment = new FundTransferSuccessFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("fund_transfer_info", fundTransferInfoWrapper);
    fundTransferSuccessFragment.setArguments(bundle);
    // While backgrounded the success screen is added with a back-stack entry and state loss
    // allowed; in the foreground it is added with no back-stack entry.
    if (mPutToBackground) {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.main_layout, fundTransferSuccessFragment, fundTransferSuccessFragment.getClass().getSimpleName())
              .addToBackStack(null).commitAllowingStateLoss();
    } else {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.main_layout, fundTransferSuccessFragment, fundTransferSuccessFragment.getClass().getSimpleName()).commit();
    }
  }

  @Override
  public void onFundTransferEditCompleted(FundTransferInfoWrapper fundTransferInfoWrapper) {
    if (NicoPrefs.isLoggedAsParent()) {
      mAccountViewModel.refreshAccountInfo();
      mTransferViewModel.resetSchTransferInfo();
      mTransferViewModel.transactionDidChange(null);
    } else {
      mAccountViewModel.refreshChildAccountInfo();
    }
    // Pops synchronously back to the screen that opened the edit.
    getSupportFragmentManager().popBackStackImmediate();
  }

  private void replaceChildFragment(Fragment fragment, int layoutId,
                                    boolean replaceRequired) {
    // Works inside the transfer host's child manager and does nothing when no host is attached.
    FundTransferHostFragment fundTransferHostFragment =
            (FundTransferHostFragment) getSupportFragmentManager().findFragmentByTag("FundTransferHostFragment");
    if (null != fundTransferHostFragment) {
      // With replaceRequired the step joins the host's child back stack, so back returns to the
      // previous step.
      if (replaceRequired) {
        fundTransferHostFragment.getChildFragmentManager().beginTransaction()
                .replace(layoutId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
      } else {
        fundTransferHostFragment.getChildFragmentManager().beginTransaction()
                .replace(layoutId, fragment, fragment.getClass().getSimpleName()).commit();
      }
    }
  }

  public void showTrialDialog() {
    // Shown only when the per-user flag is true and the top fragment is not already a trial
    // dialog, so two do not stack. It is added over android.R.id.content with a back-stack entry.
    if (NicoPrefs.getBoolean(String.format("invitation_%s_show_welcome_trial_sheet", NicoPrefs.getIdpUserName()))
            && !(getSupportFragmentManager()
            .getFragments()
            .get(getSupportFragmentManager().getFragments().size() - 1) instanceof TrialStartedDialogFragment)) {
      TrialStartedDialogFragment trialStartedDialogFragment = new TrialStartedDialogFragment();
      FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
      fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      fm.add(android.R.id.content, trialStartedDialogFragment).addToBackStack(null).commit();
    }
  }

  private void returnToTrialDialog() {
    // Same as showTrialDialog but with no check for a trial dialog already on top.
    if (NicoPrefs.getBoolean(String.format("invitation_%s_show_welcome_trial_sheet", NicoPrefs.getIdpUserName()))) {
      TrialStartedDialogFragment trialStartedDialogFragment = new TrialStartedDialogFragment();
      FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
      fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      fm.add(android.R.id.content, trialStartedDialogFragment).addToBackStack(null).commit();
    }
  }

  public void showVerifyBankDialog(String verifyType) {
    // A dialog already attached under this tag stops a second one.
    if (getSupportFragmentManager().findFragmentByTag(VerifyBankDialogFragment.class.getSimpleName()) != null) {
      return;
    }
    VerifyBankDialogFragment verifyBankDialogFragment = VerifyBankDialogFragment.newInstance(verifyType);
    if (!verifyBankDialogFragment.isAdded()) {
      // showNow commits synchronously, so the tag check above sees the dialog at once if this
      // method is called again.
      verifyBankDialogFragment.showNow(getSupportFragmentManager(), VerifyBankDialogFragment.class.getSimpleName());
    }

    // The per-user verify flag is turned off and a global flag records that the dialog has been
    // shown.
    NicoPrefs.putBoolean(String.format("trial_%s_show_verify_bank_dialog", NicoPrefs.getIdpUserName()), false);
    NicoPrefs.putBoolean("VERIFY_BANK_DIALOG_DISPLAYED", true);
  }

  private void displayNotificationDialog(FragmentManager fm, NotificationDialog alertDialog) {
    try {
      // An instance that is already added gets another show attempt 5000 ms later; otherwise it is
      // shown now. Any exception is only logged.
      if (alertDialog.isAdded()) {
        new Handler().postDelayed(() -> {
          alertDialog.show(fm, "in_app_notification");
        }, 5000);
      } else {
        alertDialog.show(fm, "in_app_notification");
      }
    } catch (Exception e) {
      Timber.e(e.getMessage());
    }
  }

  @Override
  public void onClick(View v) {
    // The link-bank snackbar action hides the bar and opens the link account sheet with this
    // activity as origin.
    if (v.getId() == R.id.snackbar_action) {
      hideBottomNavigation();
      LinkAccountFragment linkAccountFragment = new LinkAccountFragment();
      Bundle args = new Bundle();
      args.putString("origin", LandingActivity.class.getSimpleName());
      linkAccountFragment.setArguments(args);
      linkAccountFragment.show(getSupportFragmentManager(), "linkBank");
      UiHelper.dismissSnackbar();
    }
  }

  public BottomNavigationView getBottomNavigationView() {
    return mBottomNavigationView;
  }

  public BaseFragment getSelectedFragment() {
    return selectedFragment;
  }

  @Override
  public void onAgreeClick(int type) {
    // Consent was agreed: it is saved, add-kid starts and the per-user trial sheet is not offered again.
    legalViewModel.saveDisclosureData(new ArrayList<>(Collections.singletonList(LegalDisclosureType.SaveDisclosureType.PARENT_CONSENT)));
    onAddKidClicked(ParentOverviewFragment.class.getSimpleName());
    NicoPrefs.putBoolean(String.format("invitation_%s_show_welcome_trial_sheet", NicoPrefs.getIdpUserName()), false);
  }

  @Override
  public void onDisagreeClick(int disagreeType) {
    // Both disagreeing and closing the consent dialog reopen the trial dialog when the per-user
    // flag allows it.
    returnToTrialDialog();
  }

  @Override
  public void onCloseClick(int closeType) {
    returnToTrialDialog();
  }

  @Override
  public void onPaymentConfirmation1(ArrayList<com.pelvatix.visp.famoney.feature_tasks.domain.model.Task> tasks, TaskApproval taskToBeApproved, Dialog tasksToBeApprovedDialog) {
    ArrayList<TaskCreation> taskCreations = new ArrayList<>();
    // Domain tasks are converted to TaskCreation; a null list becomes an empty one before
    // approval.
    if(null!=tasks){
      for(com.pelvatix.visp.famoney.feature_tasks.domain.model.Task task:tasks){
        taskCreations.add(Commons.taskToTaskCreation(task));
      }
    }
    onApproveTaskClicked(taskCreations, taskToBeApproved, tasksToBeApprovedDialog);
  }

  @Override
  public void onPaymentConfirmation2(ArrayList<com.pelvatix.visp.famoney.feature_tasks.domain.model.Task> tasks, TaskApproval taskToBeApproved, Dialog tasksToBeApprovedDialog) {
    // Forwards unchanged to onPaymentConfirmation1.
    onPaymentConfirmation1(tasks,taskToBeApproved,tasksToBeApprovedDialog);
  }

  @Override
  public void onInfoTransferClicked(FundTransferMode mode) {
    // Only MOVE mode shows the card info tutorial; other modes do nothing.
    if (mode == FundTransferMode.MOVE) {
      onInfoClicked();
    }
  }

  public void verifyBankAccount(String token, String fundId, boolean relinkBank) {
    // Opens bank linking as a sheet with the token, fund id and relink flag, and marks the
    // other-settings screen as origin.
    LinkAccountFragment linkAccountFragment = new LinkAccountFragment();
    Bundle args = new Bundle();
    args.putString("origin", ParentOtherSettingsFragment.class.getSimpleName());
    args.putString("plaid_token", token);
    args.putString("fund_id", fundId);
    args.putBoolean("relink_bank", relinkBank);
    linkAccountFragment.setArguments(args);
    linkAccountFragment.show(getSupportFragmentManager(), "linkBank");
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  }

}
