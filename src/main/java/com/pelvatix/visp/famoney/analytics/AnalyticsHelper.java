/*
 * Sends the app's analytics events to two libraries: Flurry, through FlurryAgent for plain and
 * timed events, and Apptentive, through Apptentive.engage. Most track methods build a fresh Flurry
 * parameter map, usually seeded by getCommonFlurryEventData, plus a separate Apptentive map
 * holding the user id and role. Each then switches on the incoming event name to decide which
 * library receives which event, and the name it is sent under often differs from the name passed
 * in. Static fields for user id, role, parent id, bill status, promo code and profile dates are
 * written by the setters and read when an event is logged, so the setters must run before tracking
 * for those values to appear. Timed events are started in one method and ended by name in another,
 * so the start and the end must use the identical string constant.
 */
package com.pelvatix.visp.famoney.analytics;

import android.text.TextUtils;

import com.apptentive.android.sdk.Apptentive;
import com.flurry.android.FlurryAgent;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Locale;

/**
 * Every member is static and nothing reads instance state. The public constants give screens and
 * the switch statements below one shared set of event and parameter strings.
 */
public class AnalyticsHelper {

    public static final String VALUE_YES = "Yes";
    public static final String VALUE_NO = "No";

    // screen names
    public static final String EVENT_PARENT_ON_WALKTHROUGH = "ParentOnWalkthrough";
    /**
     * Logged as a plain Flurry event by trackOnBoardingEvent. trackOnBoardingTimedEvent also fires
     * it just before it starts the KidOnActivation timer.
     */
    public static final String EVENT_KID_FINISHES_ACCOUNT_CREATION = "KidFinishesAccountCreation";
    /**
     * Trial-screen timers are started by trackOnBoardingTimedEvent and ended by name in
     * trackEndTimedEvents. Flurry pairs the end call with its start by this exact string.
     */
    public static final String EVENT_PARENT_ON_TRIAL_START = "ParentOnTrialStart";
    public static final String EVENT_PARENT_ON_TRIAL_TERMS = "ParentOnTrialTerms";
    public static final String EVENT_PARENT_ON_SEND_INVITE = "ParentOnSendInvite";
    public static final String EVENT_PARENT_ON_OVERVIEW_FIRST_LANDING = "ParentOnOverviewFirstLanding";
    /**
     * The bank-linking timer is started when linking begins, either by trackOnBoardingEvent from
     * the overview or by trackSettingsEvent from settings. It ends in one of the two link-success
     * cases of trackOnBoardingEvent.
     */
    public static final String EVENT_PARENT_ON_BANK_LINKING = "ParentOnBankLinking";
    /**
     * The three checklist timers can be ended explicitly through trackEndTimedEvents.
     * Back-navigation cases in trackOnBoardingEvent restart checklist 2 and checklist 3 when the
     * user leaves the step that follows them.
     */
    public static final String EVENT_PARENT_ON_CHECKLIST_1 = "ParentOnChecklist1";
    public static final String EVENT_PARENT_ON_CHECKLIST_2 = "ParentOnChecklist2";
    public static final String EVENT_PARENT_ON_CHECKLIST_3 = "ParentOnChecklist3";
    public static final String EVENT_PARENT_ON_PERSONAL_INFO = "ParentOnPersonalInfo";
    public static final String EVENT_PARENT_ON_COPPA = "ParentOnCOPPA";
    public static final String EVENT_PARENT_ON_KID_INFO = "ParentOnKidInfo";
    public static final String EVENT_KID_ON_WALKTHROUGH = "KidOnWalkThrough";
    public static final String EVENT_PARENT_ON_KID_FINAL_INFO = "ParentOnKidFinalInfo";
    public static final String EVENT_PARENT_ON_CARD_ADDRESS = "ParentOnCardAddress";
    public static final String EVENT_KID_ON_ACTIVATION = "KidOnActivation";
    /**
     * The value "userIdKid" differs in letter case from PARAM_USER_ID_KID ("useridKid"). As map
     * keys the two are distinct, so they produce separate parameters.
     */
    public static final String USER_ID_OPTIONAL = "userIdKid";

    /**
     * Holds the same string as EVENT_KID_RESEND_INVITE. A Java string switch will not compile with
     * both as case labels.
     */
    public static final String EVENT_KID_RESEND_CODE = "KidResendsCode";
    public static final String EVENT_PARENT_RESENDS_INVITE = "ParentResendsInvite";
    public static final String EVENT_PARENT_PROFILE_SAVE = "ParentSavesProfileChanges";

    public static final String ONBOARD_PARENT_WALLET_LOAD = "firstTimeWalletLoad";
    /**
     * The wallet-load timer is started in several places: trackOnBoardingTimedEvent, the
     * wallet-load-started, link-success and ParentOnWalletLoad cases of trackOnBoardingEvent. It
     * is ended by trackWalletLoadEndTimedEvents, trackEndTimedEvents, or the first-time
     * wallet-load success case.
     */
    public static final String EVENT_PARENT_ON_WALLET_LOAD = "ParentOnWalletLoad";
    public static final String EVENT_WALK_THROUGH_COMPLETE = "FinishesOverview";
    public static final String EVENT_WALLET_FIRST_LOAD_SUCCESS = "ParentFinishesFirstWalletLoad";
    public final static String EVENT_USER_ON_TUTORIAL = "UserOnTutorial";

    /**
     * Timer started by trackPreOnBoardingEvent when sign-in is chosen. trackEndTimedEvents ends it
     * on EVENT_LOGIN_SUCCESS through trackLoginSuccessTimedEvents.
     */
    public static final String SIGN_IN_WITH_SSO = "SignInWithSSO";
    /**
     * The parent and kid sign-in timers are started by trackPreOnBoardingEvent right after the
     * matching sign-up timer ends on FinishSignUp.
     */
    public static final String EVENT_PARENT_SIGN_IN_WITH_SSO = "ParentSignInWithSSO";
    public static final String EVENT_KID_ON_SIGN_IN_WITH_SSO = "KidOnSignInWithSSO";

    /**
     * Ended in trackPreOnBoardingEvent on FinishSignUp with navigationType "next". The parent one
     * can also be ended directly by trackEndTimedEvents.
     */
    public static final String EVENT_PARENT_SIGN_UP_WITH_SSO = "ParentSignUpWithSSO";
    public static final String EVENT_KID_ON_SIGN_UP_WITH_SSO = "KidOnSignUpWithSSO";
    /**
     * Timer started with no parameters by trackSendMoneyEvent. trackSendMoneyEndTimedEvents ends
     * it and attaches the transfer details.
     */
    public static final String EVENT_USER_SEND_MONEY = "ParentSendsMoney";
    /**
     * These three task timers start with no parameters in trackChoreManagementEvent.
     * trackChoreEndTimedEvents closes them with the task details attached.
     */
    public static final String EVENT_USER_ON_TASK_CREATION = "ParentOnTaskCreation";
    public static final String EVENT_USER_ON_TASK_COMPLETE = "KidOnCompletedTask";
    public static final String EVENT_USER_ON_TASK_EDIT = "ParentEditsPendingTask";

    /**
     * Key names used by getCommonFlurryEventData. The full creation date goes under
     * "onboardedDate" here, but the end-timed and login builders store it under PROFILE_CREATED
     * ("profileCreated"). The same value therefore arrives under two key names depending on which
     * method sent it.
     */
    public static final String PARAM_ON_BOARDED_DATE_FLURRY = "onboardedDate";
    public static final String PARAM_PROF_CREATE_SHORT_DATE_FLURRY = "profileCreatedShortDate";
    public static final String PROFILE_CREATED = "profileCreated";
    /**
     * Same string as PARAM_PROF_CREATE_SHORT_DATE_FLURRY, so the short date keeps one key name in
     * every builder.
     */
    public static final String PROF_CREATE_SHORT = "profileCreatedShortDate";

    /**
     * Handled by trackPreOnBoardingEvent. Any name it does not list falls to its default and is
     * logged to Flurry unchanged.
     */
    public static final String EVENT_ROLE_SELECTED = "UserSelectsRole";
    public static final String EVENT_SIGN_IN_SELECTED = "ClickOnSignIn";
    public static final String EVENT_SIGN_UP_SELECTED = "ClickOnSignUp";
    public static final String EVENT_SIGN_UP_SUCCESS = "FinishSignUp";
    public static final String EVENT_LOGIN_SUCCESS = "LoginSuccessful";
    public static final String EVENT_FIRST_LOGIN_SUCCESS = "FirstLoginSuccessful";
    public static final String EVENT_PARENT_FIRST_LANDING = "ParentFirstLanding";
    public static final String EVENT_KID_FIRST_LANDING = "KidFirstLanding";
    /**
     * Not passed in directly: trackOnBoardingEvent logs this Flurry name when it receives either
     * EVENT_LINK_ACCOUNT_SUCCESS_FROM_OVERVIEW or EVENT_LINK_ACCOUNT_SUCCESS_FROM_SETTINGS.
     */
    public static final String EVENT_LINK_ACCOUNT_SUCCESS = "ParentLinksBankAccount";
    /**
     * Holds a different string from EVENT_WALLET_LOAD_STARTED. Only the latter is a case in
     * trackOnBoardingEvent's wallet-load branch.
     */
    public static final String WALLET_LOAD_STARTED = "firstTimeWalletLoadScreen";
    public static final String EVENT_ADD_KID_SUCCESS = "AddKidSuccess";
    public static final String EVENT_KID_ACTIVATION_ERROR = "KidActivationCodeFailure";
    public static final String EVENT_KID_INVALID_CODE = "KidInvalidCode";
    public static final String EVENT_LINK_ACCOUNT_STARTED = "ParentInitiatesAccountLinking";
    /**
     * trackOnBoardingEvent turns this into the Apptentive event "ParentToStartTrial" and sends
     * nothing to Flurry.
     */
    public static final String EVENT_PARENT_AUTO_RENEWAL_AGREE = "parentAutoRenewalAgree";

    public static final String EXIT_FROM_COPPA_SCREEN = "ExitFromCOPPAScreen";

    public static final String EVENT_ACCOUNT_ACTIVATION_FAIL = "KidAccountActivationFail";
    public static final String EVENT_ACCOUNT_ACTIVATION = "KidAccountActivation";
    public static final String EVENT_ACCOUNT_ACTIVATION_SUCCESS = "KidAccountActivationSuccess";
    public static final String EVENT_ACCOUNT_CREATION_SUCCESS = "AccountCreationSuccessful";
    public static final String EXIT_FROM_KID_INFO_SCREEN = "ExitKidPersonalInfo";
    /**
     * Spending-category names handled by trackStatsEvent. The Flurry name is the same for both
     * roles. The Apptentive name gets a Parent or Kid prefix from NicoPrefs.isLoggedAsParent().
     */
    public static final String EVENT_PARENT_KID_AUTO = "StatsViewsAuto";
    public static final String EVENT_PARENT_KID_ENTERTAINMENT = "StatsViewsEntertainment";
    public static final String EVENT_PARENT_KID_TRAVEL = "StatsViewsTravel";
    public static final String EVENT_PARENT_KID_EDUCATION = "StatsViewsEducation";
    public static final String EVENT_PARENT_KID_SHOPPING = "StatsViewsShopping";
    public static final String EVENT_PARENT_KID_PERSONALCARE = "StatsViewsPersonalCare";
    public static final String EVENT_PARENT_KID_GIFTS = "StatsViewsGifts";
    public static final String EVENT_PARENT_KID_FOOD = "StatsViewsFood";
    public static final String EVENT_PARENT_KID_OTHERS = "StatsViewsOthers";
    /**
     * A billing event: trackBillingEvent attaches the stored bill status when one is set.
     */
    public static final String EVENT_PARENT_TRIES_PAYMENT_FIX = "ParentTriesPaymentFix";

    /**
     * Exit names that trigger back navigation in trackOnBoardingEvent. Each one ends the current
     * screen timer with navigationType "back" and restarts the timer of the screen before it.
     */
    public static final String EXIT_FROM_ADDRESS_INFO_SCREEN = "ExitAddressInfo";
    public static final String EXIT_FROM_CONFIRM_ID_SCREEN = "ExitConfirmId";
    public static final String EVENT_PARENT_ON_ID = "ParentOnID";
    public static final String EXIT_FROM_PERSONAL_INFO_SCREEN = "ExitPersonalInfo";
    public static final String EXIT_FROM_KID_ADDRESS_INFO_SCREEN = "ExitKidAddressInfo";
    public static final String EXIT_FROM_KID_REVIEW_INFO_SCREEN = "ExitKidReviewScreen";

    /**
     * Completion and cancel names for the parent setup steps. Completions end the step's timer
     * with "next". The two checklist cancels end the checklist timer with "back".
     */
    public static final String EVENT_PERSONAL_INFO_COMPLETE = "ParentFinishPersonalInfo";
    public static final String EVENT_PERSONAL_INFO_CANCEL = "ParentCancelsPersonalInfo";
    public static final String EVENT_ID_CHECK_CALLED = "ParentCallsForIdentityCheck";
    public static final String EVENT_ID_CHECK_SUCCESS = "ParentFinishIdentityCheck";
    public static final String EVENT_ID_CHECK_FAIL = "ParentFailIdentityCheck";
    public static final String EVENT_ADDRESS_INFO_COMPLETE = "ParentFinishAddress";
    public static final String EVENT_ADDRESS_INFO_CANCEL = "ParentCancelAddress";
    public static final String EVENT_KID_INFO_CONFIRMED = "ParentFinalKidConfirmation";
    public static final String EVENT_KID_INFO_CANCEL = "ParentCancelsKidConfirmation";
    public static final String EVENT_KID_PER_INFO_COMPLETE = "ParentSubmitsKidsInfo";
    public static final String EVENT_KID_PER_INFO_CANCEL = "ParentCancelsKidInfo";
    public static final String EVENT_KID_ADDRESS_COMPLETE = "ParentSubmitsShippingAddress";
    public static final String EVENT_KID_ADDRESS_CANCEL = "ParentCancelsShippingAddress";
    public static final String EVENT_INVITE_SENT = "ParentSendsInvitation";
    public static final String EVENT_ID_INFO_COMPLETE = "ParentSubmitsID";
    public static final String EVENT_ID_INFO_CANCEL = "ParentCancelsID";
    public static final String EVENT_INVITE_SUCCESS = "InviteSucess";
    public static final String EVENT_KID_NOT_INVITED = "KidNotInvited";
    /**
     * Key for the family selector. PARAM_SELECTED_CHILD ("childSelectorValue") is a different key
     * with a similar meaning.
     */
    public static final String EVENT_CHILD_SEL_VALUE = "familySelectorValue";
    public static final String EVENT_PARENT_SELECTS_ADD_MONEY_TO_CARD = "ParentClicksAddMoneyCard";
    public static final String EVENT_KID_SELECTS_ADD_MONEY_TO_CARD = "KidClicksAddMoneyCard";
    public static final String EVENT_KID_SELECTS_ADD_MONEY_TO_VAULT = "KidClicksAddMoneyVault";
    public static final String EVENT_PARENT_SELECTS_ADD_MONEY_TO_VAULT = "ParentClicksAddMoneyVault";

    /**
     * Same string as FROM_AC, so both constants write to one map entry.
     */
    public static final String FROM_ACCOUNT = "fromAccount";
    public static final String SPEND_LIMIT_VALUE = "spendLimit";
    /**
     * Key for a kid's number as returned by HelperFunctions.getKidNumberById. Several builders use
     * the same key for the kid count from getKidSizeEventMap.
     */
    public static final String KID_NUMBER = "kidNumber";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String STATE = "state";
    public static final String CITY = "city";
    public static final String ADDRESS_1 = "address1";
    public static final String ADDRESS_2 = "address2";
    public static final String ZIP_CODE = "zipCode";
    /**
     * trackOnBoardingEvent fills this with "Y" on EVENT_ACCOUNT_ACTIVATION.
     */
    public static final String KID_ACC_ACT_STATUS = "kidAccountActivationSuccess";

    public static final String EVENT_PARENT_OPT_IN_POPUP = "ParentOptInPopUp";

    public static final String EVENT_KID_CHANGE_MONTH = "KidChangesMonthView";
    /**
     * Kid transfer stages. The initial, edit and confirm names come from getTransferInitEventName,
     * getTransferEditEventName and getTransferFinalEventName whenever the role is not parent.
     */
    public static final String EVENT_KID_STARTS_TRANSFER = "KidStartsTransfer";
    public static final String EVENT_KID_TRANSFER_EDIT = "KidTransferEditBeforeConfirmation";
    public static final String EVENT_KID_TRANSFER_CONFIRM = "KidTransferFinalConfirmation";
    public static final String EVENT_KID_TRANSFER_SUCCESS = "KidTransferSubmissionSuccessful";
    public static final String EVENT_KID_TRANSFER_FAILED = "KidSendMoneyFailedDueToServerError";
    public static final String EVENT_KID_TRANSFER_INITIAL = "KidTransferInitialConfirmation";
    public static final String EVENT_PARENT_CLICK_KID = "ParentClicksOnKidSettings";
    public static final String EVENT_PARENT_BATCH_APPROVE = "ParentPerformsBatchApproval";
    public static final String EVENT_PARENT_BATCH_REJECT = "ParentInitiatesBatchRejection";

    /**
     * Parameter keys that trackChoreEndTimedEvents attaches when it ends a task timer.
     */
    public static final String COMMENT = "comment";
    public static final String DAY_DATE = "dayDate";
    public static final String MONTH_SELECTED = "month";
    public static final String YEAR_SELECTED = "year";

    /**
     * Duplicates FROM_ACCOUNT's value. TO_AC has no twin and is the destination key in every
     * builder.
     */
    public static final String FROM_AC = "fromAccount";
    public static final String TO_AC = "toAccount";
    public static final String TRANSFER_AMOUNT = "transferAmount";
    public static final String TASK_NAME = "taskName";
    public static final String TASK_AMOUNT = "taskAmount";
    public static final String LOAD_AMOUNT = "loadAmount";
    /**
     * Same string as PARAM_APPROVAL_REQD. It is written by constructEventParamsForChore and by
     * trackChoreEndTimedEvents for parents.
     */
    public static final String TASK_APPROVAL = "approvalRequired";
    public static final String RECURRENCE = "recurrence";

    /**
     * trackOverviewEvent logs this confirmation to Flurry only.
     */
    public static final String EVENT_WALLET_LOAD_CONFIRMED = "ParentConfirmsWalletLoad";
    public static final String EVENT_WALLET_LOAD_EXIT = "ParentCancelsFirstWalletLoad";
    public static final String EVENT_WALLET_LOAD_SUCCESS = "ParentFinishesWalletLoad";
    public static final String EVENT_LINK_ACCOUNT_SUCCESS_FROM_OVERVIEW = "LinksBankAccountSuccessFromOverview";
    public static final String EVENT_LINK_ACCOUNT_SUCCESS_FROM_SETTINGS = "LinksBankAccountSuccessFromSettings";
    /**
     * trackOnBoardingEvent ends the wallet-load timer with from set to linkBankAccount when it
     * receives this name.
     */
    public static final String EVENT_WALLET_LOAD_SUCCESS_OB = "ParentWalletLoadSuccessFirstTime";
    public static final String EVENT_WALLET_LOAD_FAIL = "ParentWalletLoadFail";
    /**
     * trackOnBoardingEvent logs this name, then starts the wallet-load timer with from set to
     * linkBankAccount.
     */
    public static final String EVENT_WALLET_LOAD_STARTED = "ParentInitiatesFirstWalletLoad";
    public static final String EVENT_WALLET_LOAD_CANCEL = "ParentCancelsWalletLoad";

    /**
     * Generic stage names accepted by trackTransferEvent(String, FundTransferInfoWrapper). That
     * method swaps each for a role- and recurrence-specific name and never sends these strings
     * themselves.
     */
    public static final String EVENT_TRANSFER_INIT = "EventTransferInit";
    public static final String EVENT_TRANSFER_EDIT = "EventTransferEdit";
    public static final String EVENT_TRANSFER_FINAL = "EventTransferFinal";
    public static final String EVENT_TRANSFER_COMPLETE = "EventTransferComplete";
    public static final String EVENT_TRANSFER_FAILED = "EventTransferFailed";
    /**
     * Differs by one letter from EVENT_PARENT_CANCELS_PAID_PLAN ("ParentCancelPlan").
     * trackBillingEvent sends that other constant to Apptentive under this name, and it also
     * starts a timer with this name.
     */
    public static final String EVENT_PARENT_CANCELS_PLAN = "ParentCancelsPlan";
    public static final String EVENT_PARENT_REACTIVATES = "ParentReactivates";
    public static final String EVENT_PARENT_CANCELS_TASK = "ParentCancelsTaskApproval";
    public static final String EVENT_PARENT_CANCELS_PAID_PLAN = "ParentCancelPlan";
    public static final String EVENT_PARENT_REACTIVATE_PAID_PLAN = "ParentReactivatePlan";
    public static final String EVENT_PARENT_STARTS_PAID_PLAN = "ParentStartPlan";

    /**
     * trackStatsEvent sends these two all-transactions names to Apptentive only.
     */
    public static final String EVENT_PARENT_ALL_TRANS = "ParentViewsAllTransactions";
    public static final String EVENT_KID_ALL_TRANS = "KidViewsAllTransactions";
    public static final String EVENT_KID_ASK_PARENT = "KidAsksParentDueToInsufficientFunds";
    public static final String EVENT_KID_CHANGE_NOTIFICATION = "KidChangesNotifications";
    public static final String EVENT_KID_SUBMIT_TASK = "KidSubmitsCompletedTask";
    public static final String EVENT_KID_CANCEL_TASK = "KidCancelsTaskSubmission";

    public static final String EVENT_PARENT_REGISTRATION_ERROR = "ParentRegistrationError";
    public static final String EVENT_PARENT_ADD_MONEY = "ParentAddsMoneyDueToInsufficientFunds";

    /**
     * Same string as EVENT_WALLET_LOAD_EXIT.
     */
    public static final String EVENT_PARENT_CANCEL_WALLET_LOAD = "ParentCancelsFirstWalletLoad";

    // ** events for the stats begin
    public static final String EVENT_PARENT_VAULT_STATS = "ParentViewsVaultFromStats";
    /**
     * Together with the parent vault name above, these share one trackStatsEvent case that logs to
     * Flurry only.
     */
    public static final String EVENT_KID_VAULT_STATS = "KidViewsVaultFromStats";
    public static final String EVENT_PARENT_CARD_STATS = "ParentViewsCardFromStats";
    public static final String EVENT_KID_CARD_STATS = "KidViewsCardFromStats";
    public static final String EVENT_STATS_CHANGE_MONTH = "StatsChangesMonthView";
    public static final String EVENT_KID_CLICK_SUGGESTIONS = "KidAccessesSuggestions";
    public static final String EVENT_STATS_VIEWS_ALL_TRANSACTIONS = "StatsViewsAllTransactions";
    // ** events for the stats end

    public static final String EVENT_KID_CALL_CENTER = "KidAccessesCS";
    /**
     * trackOverviewEvent logs these job-list names to Flurry under their own names.
     */
    public static final String EVENT_KID_VIEWS_ASSIGNED_JOBS = "KidClicksOnAssignedJobs";
    public static final String EVENT_VIEW_TASKS = "ParentClicksOnSeeMoreTasks";
    public static final String EVENT_KID_VIEWS_DONE_JOBS = "KidClicksOnDoneJobs";
    public static final String EVENT_PARENT_VIEWS_DONE_JOBS = "ParentClicksOnDoneJobs";
    public static final String EVENT_PARENT_VIEWS_ASSIGNED_JOBS = "ParentClicksOnAssignedJobs";
    /**
     * Same string as EVENT_PARENT_CLICK_FAQS. trackSettingsEvent also reports it to Apptentive as
     * "ParentViewsFAQs".
     */
    public static final String EVENT_PARENT_HELP_CENTER = "ParentAccessesFAQs";
    public static final String EVENT_KID_CLICK_CHANGE_PIN = "KidClicksOnChangePIN";
    public static final String EVENT_KID_HELP_CENTER = "KidAccessesFAQs";
    public static final String EVENT_KID_MESSAGE_CENTER = "KidAccessesMessageCenter";
    public static final String EVENT_KID_CLICK_LOGOUT = "KidClicksOnLogOut";
    public static final String EVENT_PARENT_CLICK_PIN = "ParentViewsPIN";
    public static final String EVENT_PARENT_CLICK_SUGGESTIONS = "ParentAccessSuggestions";
    public static final String EVENT_PARENT_TOGGLE_CARD = "ParentTogglesLockCard";
    public static final String EVENT_PARENT_CLICK_SET_DEFAULT = "ParentSetsDefault";
    public static final String EVENT_PARENT_CHANGES_PRIVACY = "ParentChangesPrivacy";
    public static final String EVENT_KID_BIOMETRICS_ONBOARDING = "BiometricsOnOnboarding";
    /**
     * Role-specific names chosen by trackBiometricEvent from the generic EVENT_BIOMETRIC_ENABLED
     * and EVENT_BIOMETRIC_TOGGLED.
     */
    public static final String EVENT_PARENT_BIOMETRIC_ENABLED = "ParentEnablesBiometrics";
    public static final String EVENT_KID_BIOMETRIC_ENABLED = "KidEnablesBiometrics";
    public static final String EVENT_PARENT_BIOMETRIC_TOGGLED = "ParentTogglesBiometrics";
    public static final String EVENT_KID_BIOMETRIC_TOGGLED = "KidTogglesBiometrics";
    public static final String EVENT_PARENT_TOGGLE_TRAVEL = "ParentTogglesTravelCategory";

    /**
     * Same string as PARAM_USER_ROLE ("userRole"), so either constant reaches the same entry. This
     * is why trackPreOnBoardingEvent can remove the common role entry through PARAM_USER_ROLE.
     */
    public static final String PARAM_USER_ROLE_FLURRY = "userRole";
    public static final String PARAM_ORIGIN_FLURRY = "origin";
    public static final String PARAM_CARD_STATUS_FLURRY = "cardStatus";
    public static final String PARAM_BILL_STATUS_FLURRY = "billStatus";
    /**
     * The kid-side key for the linked parent's id, filled from the parentId field.
     */
    public static final String PARAM_USER_ID_PARENT = "useridParent";
    public static final String PARAM_USER_ID_KID = "useridKid";

    /**
     * navigationType values attached when a screen timer ends. "next" marks forward, "back" marks
     * an exit, and "agree" or "disagree" record the consent choice.
     */
    public static final String EVENT_PARAM_NAVIGATION_TYPE = "navigationType";
    public static final String EVENT_NAVIGATION_TYPE_DISAGREE = "disagree";
    public static final String EVENT_NAVIGATION_TYPE_AGREE = "agree";
    public static final String EVENT_NAVIGATION_TYPE_NEXT = "next";
    public static final String EVENT_NAVIGATION_TYPE_BACK = "back";

    public static final String RECIPIENT_ID = "recipientId";
    /**
     * Recipient key. It holds a kid number, the literal "parent", or a raw id, depending on the
     * builder.
     */
    public static final String PARAM_RECIPIENT_FLURRY = "recipient";
    public static final String PARAM_USER_ROLE = "userRole";
    public static final String PARAM_USER_ID = "userId";

    /**
     * Compared case-insensitively with "parent" by isRoleParent. Null, empty or any other value
     * sends role-dependent code down the kid branch.
     */
    private static String role;
    /**
     * Read only in the ParentUsesPromoCode case of trackBillingEvent. It is stored there even when
     * null.
     */
    private static String promoCode;

    /**
     * Generic chat names that trackActivityEvents maps to the Parent or Kid variants below.
     */
    public static final String EVENT_SENDS_CHAT = "SendsChat";
    public static final String EVENT_KID_SENDS_CHAT = "KidSendsChat";
    public static final String EVENT_PARENT_SENDS_CHAT = "ParentSendsChat";
    public static final String EVENT_INIT_CHAT = "InitiatesChat";
    public static final String EVENT_KID_INIT_CHAT = "KidInitiatesChat";
    public static final String EVENT_PARENT_INIT_CHAT = "ParentInitiatesChat";

    /**
     * Generic activity-filter names that trackActivityEvents maps to Parent or Kid variants.
     */
    public static final String EVENT_VISITS_ACTIVITY_TRANSACTIONS = "VisitsActivityTransactions";
    public static final String EVENT_VISITS_ACTIVITY_MESSAGES = "VisitsActivityMessages";
    public static final String EVENT_VISITS_ACTIVITY_CHORES = "VisitsActivityChores";
    public static final String EVENT_VISITS_ACTIVITY_SCHEDULED = "VisitsActivityScheduled";
    public static final String EVENT_VISITS_ACTIVITY_INSIGHTS = "VisitsActivityInsights";

    public static final String EVENT_KID_VISITS_ACTIVITY_TRANSACTIONS = "KidVisitsActivityTransactions";
    public static final String EVENT_KID_VISITS_ACTIVITY_MESSAGES = "KidVisitsActivityMessages";
    public static final String EVENT_KID_VISITS_ACTIVITY_CHORES = "KidVisitsActivityChores";
    public static final String EVENT_KID_VISITS_ACTIVITY_SCHEDULED = "KidVisitsActivityScheduled";
    public static final String EVENT_KID_VISITS_ACTIVITY_INSIGHTS = "KidVisitsActivityInsights";

    public static final String EVENT_PARENT_VISITS_ACTIVITY_TRANSACTIONS = "ParentVisitsActivityTransactions";
    public static final String EVENT_PARENT_VISITS_ACTIVITY_MESSAGES = "ParentVisitsActivityMessages";
    public static final String EVENT_PARENT_VISITS_ACTIVITY_CHORES = "ParentVisitsActivityChores";
    public static final String EVENT_PARENT_VISITS_ACTIVITY_SCHEDULED = "ParentVisitsActivityScheduled";
    public static final String EVENT_PARENT_VISITS_ACTIVITY_INSIGHTS = "ParentVisitsActivityInsights";

    /**
     * trackOverviewEvent turns both add-kid names into the single Apptentive event
     * "ParentInitiatesKidAddition".
     */
    public static final String EVENT_PARENT_ADD_KID_OVERVIEW = "ParentKidAdditionOverview";
    public static final String EVENT_PARENT_ADD_KID_SETTINGS = "ParentKidAdditionSettings";
    public static final String EVENT_PARENT_COMPLETE_PROFILE = "ParentCompletesProfile";
    /**
     * trackEditScheduleEvents logs this name whatever its origin. trackSendMoneyEvent also accepts
     * it as a Flurry-only case.
     */
    public static final String EVENT_PARENT_CLICKS_EDIT_SCHEDULE_FROM_WALLET = "ParentClicksEditScheduledWallet";

    public static final String EVENT_KID_VIEW_PENDING = "KidViewsPendingTasks";
    public static final String EVENT_KID_VIEW_PAST_TASKS = "KidViewsPastTasksTab";
    public static final String EVENT_KID_VIEW_TUTORIAL_ACTIVITY = "KidActivityTutorialView";
    public static final String EVENT_KID_VIEW_TUTORIAL_SPENDING = "KidSpendingTutorialView";
    public static final String EVENT_KID_VIEW_TUTORIAL_CHORES = "KidChoresTutorialView";
    public static final String EVENT_KID_VIEW_TUTORIAL_TRANSFER = "KidTransferTutorialView";
    public static final String EVENT_KID_VIEW_TUTORIAL_SETTINGS = "KidSettingsTutorialView";
    public static final String EVENT_KID_VIEW_TUTORIAL_GENERAL_WALK_THROUGH = "KidGeneralTutorial";

    /**
     * trackTutorialsEvent sends the learn-more and not-now names to both Flurry and Apptentive
     * under the same string.
     */
    public static final String EVENT_PARENT_CLICK_LEARN_MORE_FROM_OVERVIEW = "ParentOverviewLearnMore";
    public static final String EVENT_KID_CLICK_LEARN_MORE_FROM_ACTIVITY = "KidActivityLearnMore";
    public static final String EVENT_KID_CLICK_LEARN_MORE_FROM_SPENDING = "KidSpendingLearnMore";
    public static final String EVENT_KID_CLICK_LEARN_MORE_FROM_CHORES = "KidChoresLearnMore";
    public static final String EVENT_KID_CLICK_LEARN_MORE_FROM_TRANSFER = "KidTransferLearnMore";
    public static final String EVENT_KID_CLICK_LEARN_MORE_FROM_SETTINGS = "KidSettingsLearnMore";

    public static final String EVENT_PARENT_CLICK_NOT_NOW_FROM_OVERVIEW = "ParentOverviewNotNow";
    public static final String EVENT_KID_CLICK_NOT_NOW_FROM_ACTIVITY = "KidActivityNotNow";
    public static final String EVENT_KID_CLICK_NOT_NOW_FROM_SPENDING = "KidSpendingNotNow";
    public static final String EVENT_KID_CLICK_NOT_NOW_FROM_CHORES = "KidChoresNotNow";
    public static final String EVENT_KID_CLICK_NOT_NOW_FROM_TRANSFER = "KidTransferNotNow";
    public static final String EVENT_KID_CLICK_NOT_NOW_FROM_SETTINGS = "KidSettingsNotNow";

    public static final String EVENT_PARENT_CLICK_MY_PLAN = "ParentClicksOnMyPlan";
    public static final String EVENT_PARENT_VIEW_MY_PLAN = "ParentSettingsMyPlan";
    public static final String EVENT_PARENT_CHANGE_NOTIFICATION = "ParentChangesNotifications";

    public static final String EVENT_PARENT_VIEWS_ALERTS = "ParentViewsAlerts";
    public static final String EVENT_DELETES_ALL_ALERTS = "ParentDeletesAllAlerts";

    /**
     * Keys for constructToggleButtonEventParamsForSettings, each holding "ON" or "OFF".
     */
    public static final String TOGGLE_BUTTON_NOTIFICATION = "notifications";
    public static final String TOGGLE_BUTTON_CARD = "lockCard";
    public static final String TOGGLE_BUTTON_TRAVEL_BLOCKED = "travelBlocked";

    public static final String EVENT_PARENT_VIEW_COMPLETED = "ParentViewsCompletedTab";
    public static final String EVENT_PARENT_VIEW_PENDING = "ParentViewsPendingTab";
    public static final String EVENT_PARENT_VIEW_PAST_TASKS = "ParentViewsPastTasksTab";
    public static final String EVENT_PARENT_VIEWS_KID_OVERVIEW = "ParentViewsKidFromOverview";
    public static final String EVENT_PARENT_VIEWS_KID_SETTINGS = "ParentViewsKidSettings";
    public static final String EVENT_PARENT_PAYS_TASK = "ParentApprovesAndPaysTask";
    /**
     * The weekly and monthly initial names are logged only through trackSendMoneyEvent.
     * getTransferInitEventName never returns them.
     */
    public static final String EVENT_PARENT_WEEKLY_TRANSFER_INITIAL = "ParentWeeklyTransferInitialConfirmation";
    public static final String EVENT_PARENT_MONTHLY_TRANSFER_INITIAL = "ParentMonthlyTransferInitialConfirmation";
    public static final String EVENT_PARENT_CONFIRM_DELETE_TASK = "ParentConfirmsTaskDeletion";
    public static final String EVENT_PARENT_VIEW_COMPLETED_TASK = "ParentViewsACompletedTask";
    public static final String EVENT_PARENT_INIT_DELETE_TASK = "ParentInitiatesTaskDeletion";
    public static final String EVENT_PARENT_INIT_EDIT_TASK = "ParentInitiatesTaskEdit";
    public static final String EVENT_PARENT_CANCEL_REJECT = "ParentCancelsTaskRejection";
    public static final String EVENT_PARENT_ASSIGNS_TASK = "ParentAssignsTaskToKid";
    public static final String EVENT_PARENT_SAVE_EDIT_TASK = "ParentSavesTaskEdits";
    public static final String EVENT_PARENT_FINISH_TASK_DETAIL = "ParentFinishesTaskDetails";
    public static final String EVENT_PARENT_VIEW_WAITING_TASK = "ParentViewsWaitingForApprovalTasks";

    /**
     * trackActivityEvents sends this to Apptentive only.
     */
    public static final String EVENT_SCH_EDIT = "ParentClicksEditOnScheduledFilterActivity";

    public static final String EVENT_PARENT_OK_INSUFFICIENT_FUND = "ParentClicksOkInsufficientFunds";
    public static final String EVENT_PARENT_VIEW_SCHEDULED_TAB = "ParentViewsScheduledTabAfterTransferSuccess";
    public static final String EVENT_PARENT_CLICKS_ON_BANK_DATA = "ParentClicksOnBankData";
    public static final String EVENT_PARENT_CHANGE_MONTH = "ParentChangesMonthView";
    public static final String EVENT_PARENT_VIEWS_WALLET_TRANSACTIONS = "ParentViewsWalletTransactions";
    public static final String EVENT_PARENT_VIEWS_SETTINGS = "ParentViewsSettings";
    public static final String EVENT_PARENT_UNLINK_BANK = "ParentUnlinksBank";
    public static final String EVENT_PARENT_CANCEL_UNLINK_BANK = "ParentCancelsBankUnlinking";
    /**
     * Same string as EVENT_PARENT_HELP_CENTER. The next constant has the same value as
     * EVENT_PARENT_CALL_CENTER.
     */
    public static final String EVENT_PARENT_CLICK_FAQS = "ParentAccessesFAQs";
    public static final String EVENT_PARENT_CLICK_CS = "ParentAccessCS";
    public static final String EVENT_PARENT_CLICK_LEGAL = "ParentClicksOnLegal";
    public static final String EVENT_PARENT_CLICK_OWN_PROFILE = "ParentClicksOnOwnProfile";
    public static final String EVENT_PARENT_CLICK_NOTIFICATION = "ParentClicksOnNotifications";
    public static final String EVENT_PARENT_CLICK_LINKED_BANK = "ParentClicksOnLinkedBank";
    public static final String EVENT_PARENT_CLICK_LOGOUT = "ParentClicksOnLogOut";
    public static final String EVENT_PARENT_CLICK_LOGIN = "ParentClicksOnLoginSettings";
    public static final String EVENT_PARENT_CLICK_TUTORIALS = "SettingsTutorialsView";
    public static final String EVENT_PARENT_CLICK_HELP = "ParentClicksOnHelp";
    public static final String EVENT_KID_CLICK_HELP = "KidClicksOnHelp";
    public static final String EVENT_KID_CLICK_REPORT_CARD = "KidClicksOnReportCard";
    public static final String EVENT_KID_CLICK_SPEND_LIMIT = "KidClicksOnSpendLimits";
    public static final String EVENT_KID_LOCK_CARD = "KidLocksCard";
    public static final String EVENT_KID_TOGGLE_CARD = "KidTogglesLockCard";
    public static final String EVENT_KID_CLICK_TUTORIALS = "KidSettingsTutorialsView";

    // For Insufficient Fund Pop Up
    public static final String EVENT_PARENT_INSUFFICIENT_FUND = "PopUpToParentInsufficientFunds";
    public static final String EVENT_KID_INSUFFICIENT_FUND = "PopUpToKidInsufficientFunds";

    /**
     * Kid task-view names that trackChoreManagementEvent logs to Flurry only.
     */
    public static final String EVENT_KID_VIEW_COMPLETED = "KidViewsCompletedTasks";
    public static final String EVENT_CHECK_JOBS = "KidClicksOnCheckNewJobsActivity";
    public static final String EVENT_CHECK_REJECTED_JOBS = "KidClicksOnCheckRejectedJobActivity";

    /**
     * Rejection flow: initiate and cancel go to Flurry only. Confirm also goes to Apptentive as
     * "ParentRejectsCompletedTask".
     */
    public static final String EVENT_PARENT_TASK_REJECT = "ParentInitiatesTaskRejection";
    public static final String EVENT_PARENT_CONFIRM_REJECT = "ParentConfirmsTaskRejection";
    public static final String EVENT_PARENT_LACK_FUND_TASK = "ParentLacksFundForTask";
    public static final String EVENT_PARENT_AGREE_TRIAL = "ParentAcceptsTrialTerms";
    public static final String EVENT_PARENT_CANCEL_TRIAL = "ParentCancelsTrialTerms";
    public static final String EVENT_PARENT_AGREE_PAY_TERMS = "ParentAcceptsPaymentTerms";
    public static final String EVENT_PARENT_CANCEL_PAY_TERMS = "ParentCancelsPaymentTerms";
    public static final String EVENT_PARENT_AGREE_BANK_DISCLOSURES = "ParentAgreestoBankDisclosures";
    public static final String EVENT_PARENT_CANCEL_BANK_DISCLOSURES = "ParentCancelsBankDisclosures";
    public static final String EVENT_PARENT_PAYMENT_HISTORY = "ParentSettingsPaymentHistory";
    public static final String EVENT_PARENT_APPLIES_PROMO = "ParentAppliesPromo";
    public static final String EVENT_PARENT_TRANSFER_FAILED = "ParentSendMoneyFailedDueToServerError";
    public static final String EVENT_PARENT_CANCEL_TRANSFER = "ParentCancelsMoneyTransfer";
    public static final String EVENT_PARENT_ACTED_LOW_BALANCE_ACCOUNT_ALERT = "ParentAddsMoneyLowBalanceAlert";
    public static final String EVENT_PARENT_ACTED_LOW_BALANCE_TASK_ALERT = "ParentAddsMoneyNoFundsTaskAlert";

    public static final String EVENT_PARENT_TRANSFER_SUCCESS = "ParentTransferSubmissionSuccessful";

    /**
     * Recurring-transfer stage names returned by the transfer name helpers when the recurrence is
     * anything other than "once".
     */
    public static final String EVENT_PARENT_RECURRING_TRANSFER_EDIT = "ParentRecurringTransferEditBeforeConfirmation";
    public static final String EVENT_PARENT_CONFIRM_WALLET_LOAD = "ParentConfirmsFirstWalletLoad";
    public static final String EVENT_PARENT_CONFIRMS_TRANSFER = "ParentConfirmsTransfer";
    public static final String EVENT_PARENT_RECURRING_TRANSFER_INITIAL = "ParentRecurringTransferInitialConfirmation";
    public static final String EVENT_PARENT_VIEWS_PAYMENT_HISTORY = "ParentViewsPaymentHistory";
    public static final String EVENT_PARENT_RECURRING_TRANSFER_CONFIRM = "ParentRecurringTransferFinalConfirmation";

    /**
     * A separate key from EVENT_CHILD_SEL_VALUE ("familySelectorValue").
     */
    public static final String PARAM_SELECTED_CHILD = "childSelectorValue";
    /**
     * getTransferEditEventName returns EVENT_PARENT_SINGLE_TRANSFER_EDIT, not this constant, for
     * parent one-time edits.
     */
    public static final String EVENT_PARENT_TRANSFER_EDIT = "ParentSingleTransferEditBeforeConfirmation";
    public static final String EVENT_PARENT_SINGLE_TRANSFER_CONFIRM = "ParentSingleTransferFinalConfirmation";
    public static final String EVENT_PARENT_SINGLE_TRANSFER_EDIT = "ParentEditSingleTransferBeforeConfirmation";
    public static final String EVENT_PARENT_SINGLE_TRANSFER_INITIAL = "ParentSingleTransferInitialConfirmation";
    public static final String EVENT_PARENT_RECURRING_EDIT = "ParentEditsRecurringTransfer";
    public static final String EVENT_PARENT_RECURRING_DELETE = "ParentDeletesRecurringTransfer";
    public static final String EVENT_PARENT_CLICK_EDIT_SCHEDULE = "ParentClicksEditScheduledActivity";
    public static final String EVENT_PARENT_CLICK_EDIT_SCHEDULED_ALLOWANCE = "ParentClicksEditScheduledAllowance";
    public static final String EVENT_PARENT_STARTS_TRANSFER = "ParentStartsTransfer";

    public static final String EVENT_KID_EMAIL_CODE_WRONG = "KidEmailCodeWrong";
    /**
     * Optional chore keys filled by the long overload of constructEventParamsForChore.
     */
    public static final String PARAM_TASK_STATUS_FLURRY = "taskStatus";
    public static final String PARAM_TASK_PAID_FLURRY = "taskPaid";
    public static final String PARAM_BATCH_APPROVAL_FLURRY = "batchApproval";

    public static final String PARAM_TASK_COMMENT_FLURRY = "taskComment";
    public static final String PARAM_PHOTO_ATTACH = "photoAttached";
    public static final String PARAM_PHOTO = "photo";
    public static final String PARAM_SUBMISSION_COMMENT_FLURRY = "submissionComment";

    public static final String EVENT_PARENT_SSO_SIGN_UP_CANCEL = "ParentSSOSignUpCancel";

    /**
     * Origin values. ACTION_FROM_OVERVIEW_VALUE and ACTION_FROM_WALLET_VALUE are input strings,
     * compared case-insensitively. They map to ACTION_FROM_KID_OVERVIEW and
     * ACTION_FROM_WALLET_OVERVIEW.
     */
    public static final String ACTION_FROM_CHECK_LIST = "CheckList";
    public static final String ACTION_FROM_KID_OVERVIEW = "KidOverview";
    public static final String ACTION_FROM_KID_SETTINGS = "Settings";
    public static final String ACTION_FROM_OVERVIEW = "Overview";
    public static final String ACTION_FROM_OVERVIEW_VALUE = "ChildOverviewFragment";
    public static final String ACTION_FROM_PARENT_OVERVIEW = "ParentOverview";
    public static final String ACTION_FROM_TRANSFER = "Transfer";
    public static final String ACTION_FROM_WALLET_OVERVIEW = "WalletOverview";
    public static final String ACTION_FROM_WALLET_VALUE = "WalletFragment";
    public static final String ACTION_FROM_WELCOME_DIALOG = "WelcomePopup";
    /**
     * Toggle values written by constructToggleButtonEventParamsForSettings.
     */
    public static final String ACTION_SETTINS_OFF = "OFF";
    public static final String ACTION_SETTINS_ON = "ON";
    /**
     * Same key, "origin", as PARAM_ORIGIN_FLURRY.
     */
    public static final String ACTION_TAKEN_FROM = "origin";
    public static final String BANK_NAME = "bankName";
    public static final String CHORE_STATUS = "choreStatus";
    public static final String DEFAULT_BANK = "defaultBank";
    /**
     * Key for where bank linking or wallet loading started, set to linkBankAccount, Overview or
     * Settings.
     */
    public static final String EVENT_ACTION_FROM = "from";
    public static final String EVENT_ACTION_FROM_LINK_BANK = "linkBankAccount";
    public static final String EVENT_ACTION_FROM_OVERVIEW = "Overview";
    public static final String EVENT_ACTION_FROM_SETTINGS = "Settings";
    public static final String EVENT_ACTION_FROM_WALLET_DETAIL = "walletDetail";
    /**
     * Generic add-money names that trackActivityEvents resolves into Parent or Kid variants for
     * both libraries.
     */
    public static final String EVENT_ADD_MONEY_TO_CARD = "ClicksAddMoneyCard";
    public static final String EVENT_ADD_MONEY_TO_VAULT = "ClicksAddMoneyVault";
    public static final String EVENT_AGREE_CONSENT = "ParentAgreesToConsent";
    /**
     * Generic inputs for trackBiometricEvent. These strings are never sent themselves.
     */
    public static final String EVENT_BIOMETRIC_ENABLED = "Biometric_Enabled";
    public static final String EVENT_BIOMETRIC_TOGGLED = "Biometric_Toggled";
    public static final String EVENT_DISAGREE_CONSENT = "ParentDisagreesToConsent";
    public static final String EVENT_ID_CHECK_FAILED_DUPLICATE_ID = "ParentFailsKYCDuplicateID";
    public static final String EVENT_KID_CLICK_LEGAL = "KidClicksOnLegal";
    public static final String EVENT_KID_CLICK_LOGIN = "KidClicksOnLoginSettings";
    public static final String EVENT_KID_CLICK_NOTIFICATION = "KidClicksOnNotifications";
    public static final String EVENT_KID_CLICK_PROFILE = "KidClicksOnOwnProfile";
    public static final String EVENT_KID_CONFIRMS_TRANSFER = "KidConfirmsTransfer";
    public static final String EVENT_KID_LANDS_ON_OVERVIEW = "KidLandsOnOverview";
    public static final String EVENT_KID_REGISTER_AGAIN = "KidRegistersAgain";
    /**
     * Same string as EVENT_KID_RESEND_CODE.
     */
    public static final String EVENT_KID_RESEND_INVITE = "KidResendsCode";
    public static final String EVENT_KID_SAVE_PROFILE = "KidSavesProfileEdits";
    public static final String EVENT_KID_VIEWS_CARD_ACTIVITY = "KidViewsCardActivity";
    public static final String EVENT_KID_VIEWS_CARD_DETAILS = "KidViewsCardFromActivity";
    public static final String EVENT_KID_VIEWS_SETTINGS = "KidViewsSettings";
    public static final String EVENT_KID_VIEWS_VAULT_ACTIVITY = "KidViewsVaultActivity";
    public static final String EVENT_KID_VIEWS_VAULT_DETAILS = "KidViewsVaultFromActivity";
    public static final String EVENT_KID_VIEW_CHORE_ACTIVITY = "KidViewsChoreActivity";
    /**
     * Same string as EVENT_PARENT_CLICK_CS.
     */
    public static final String EVENT_PARENT_CALL_CENTER = "ParentAccessCS";
    public static final String EVENT_PARENT_CHANGE_SPEND_LIMIT = "ParentChangesSpendLimit";
    public static final String EVENT_PARENT_CHECKLIST = "ParentClicksOnChecklist";
    public static final String EVENT_PARENT_CLICK_LEARN_MORE_FROM_ACTIVITY = "ParentActivityLearnMore";
    public static final String EVENT_PARENT_CLICK_LEARN_MORE_FROM_CHORES = "ParentChoresLearnMore";
    public static final String EVENT_PARENT_CLICK_LEARN_MORE_FROM_SETTINGS = "ParentSettingsLearnMore";
    public static final String EVENT_PARENT_CLICK_LEARN_MORE_FROM_SPENDING = "ParentSpendingLearnMore";
    public static final String EVENT_PARENT_CLICK_LEARN_MORE_FROM_TRANSFER = "ParentTransferLearnMore";
    public static final String EVENT_PARENT_CLICK_LOGIN_SETTINGS = "ParentClicksOnLoginSettings";
    public static final String EVENT_PARENT_CLICK_LOST_STOLEN_CARD = "ParentViewsLostMenu";
    public static final String EVENT_PARENT_CLICK_NOT_NOW_FROM_ACTIVITY = "ParentActivityNotNow";
    public static final String EVENT_PARENT_CLICK_NOT_NOW_FROM_CHORES = "ParentChoresNotNow";
    public static final String EVENT_PARENT_CLICK_NOT_NOW_FROM_SETTINGS = "ParentSettingsNotNow";
    public static final String EVENT_PARENT_CLICK_NOT_NOW_FROM_SPENDING = "ParentSpendingNotNow";
    public static final String EVENT_PARENT_CLICK_NOT_NOW_FROM_TRANSFER = "ParentTransferNotNow";
    public static final String EVENT_PARENT_CLICK_ON_MANAGE = "ParentClicksOnManage";
    public static final String EVENT_PARENT_CLOSE_KID_INFO = "parentExitKidInfo";
    public static final String EVENT_PARENT_CLOSE_KID_REVIEW = "parentExitKidReview";
    public static final String EVENT_PARENT_CREATE_TASK = "ParentEvokesCreateTask";
    public static final String EVENT_PARENT_INITIATES_PLAN_CANCELATION = "ParentInitiatesPlanCancelation";
    public static final String EVENT_PARENT_INITIATES_RESEND_INVITE = "ParentInitiatesResendInvite";
    public static final String EVENT_PARENT_INIT_WALLET_LOAD = "ParentInitiatesWalletLoad";
    public static final String EVENT_PARENT_INIT_WALLET_LOAD_FROM_WALLET_DETAILS = "ParentInitiatesWalletLoadFromWalletDetails";
    public static final String EVENT_PARENT_MESSAGE_CENTER = "ParentAccessMessageCenter";
    public static final String EVENT_PARENT_NO_PLAN_IN_TRIAL = "ParentNoPlanInTrial";
    public static final String EVENT_PARENT_NO_TRIAL_AMD_BANK = "ParentOnOverviewNoTrialAMDBank";
    public static final String EVENT_PARENT_NO_TRIAL_MANUAL_BANK = "ParentOnOverviewNoTrialManualBank";
    public static final String EVENT_PARENT_ON_ADDRESS = "ParentOnAddress";
    public static final String EVENT_PARENT_ON_DISCLOSURES = "ParentOnDisclosures";
    public static final String EVENT_PARENT_PAYMENT_ERROR = "ParentTaskPaymentSystemError";
    public static final String EVENT_PARENT_REGISTER_AGAIN = "ParentRegistersAgain";
    public static final String EVENT_PARENT_SAVE_KID_INFO = "ParentSavesKidInfoEdits";
    public static final String EVENT_PARENT_SET_UP = "ParentCompleteSetUp";
    public static final String EVENT_PARENT_START_PLAN_IN_TRIAL = "ParentStartsPlanInTrial";
    public static final String EVENT_PARENT_START_TRIAL_LINK_BANK = "parentStartTrialLinkBank";
    public static final String EVENT_PARENT_START_TRIAL_PROMO_CODE = "parentStartTrialPromoCode";
    public static final String EVENT_PARENT_USES_PROMO_CODE = "ParentUsesPromoCode";
    public static final String EVENT_PARENT_VIEWS_CARD_ACTIVITY = "ParentViewsCardActivity";
    public static final String EVENT_PARENT_VIEWS_CARD_DETAILS = "ParentViewsCardFromActivity";
    public static final String EVENT_PARENT_VIEWS_NOTIFICATIONS = "ParentViewsNotifications";
    public static final String EVENT_PARENT_VIEWS_VAULT_ACTIVITY = "ParentViewsVaultActivity";
    public static final String EVENT_PARENT_VIEWS_VAULT_DETAILS = "ParentViewsVaultFromActivity";
    public static final String EVENT_PARENT_VIEW_CHORE_ACTIVITY = "ParentViewsChoreActivity";
    public static final String EVENT_PARENT_VIEW_TUTORIAL_ACTIVITY = "ParentActivityTutorialView";
    public static final String EVENT_PARENT_VIEW_TUTORIAL_CHORES = "ParentChoresTutorialView";
    public static final String EVENT_PARENT_VIEW_TUTORIAL_OVERVIEW = "ParentOverviewTutorialView";
    public static final String EVENT_PARENT_VIEW_TUTORIAL_SETTINGS = "ParentSettingsTutorialView";
    public static final String EVENT_PARENT_VIEW_TUTORIAL_SPENDING = "ParentSpendingTutorialView";
    public static final String EVENT_PARENT_VIEW_TUTORIAL_TRANSFER = "ParentTransferTutorialView";
    public static final String EVENT_PARENT_VISITS_KID_OVERVIEW = "ParentVisitsKidsOverview";
    public static final String EVENT_PARENT_VISITS_OVERVIEW = "ParentVisitsOverview";
    /**
     * Timer started by trackOnBoardingTimedEvent and ended by trackEndTimedEvents.
     */
    public static final String EVENT_ROLE_SELECTION = "RoleSelection";
    /**
     * Generic names that trackActivityEvents maps to role-specific Flurry and Apptentive names.
     */
    public static final String EVENT_VIEWS_CARD_DETAILS = "ViewsCardFromActivity";
    public static final String EVENT_VIEWS_VAULT_DETAILS = "ViewsVaultFromActivity";
    /**
     * The literal "frequency" used in trackEditScheduleEvents and getTransferEventParams is this
     * same key. The parent failure case of trackTransferEvent removes it through this constant.
     */
    public static final String FREQUENCY = "frequency";
    /**
     * Same string as TASK_APPROVAL.
     */
    public static final String PARAM_APPROVAL_REQD = "approvalRequired";
    public static final String PARAM_PERCENT_COMPLETION_FLURRY = "percentCompletion";
    public static final String PARAM_PROMO_CODE_FLURRY = "promoCode";
    /**
     * Written from the frequency argument of constructEventParamsForChore and read by the
     * task-assignment case of trackChoreManagementEvent.
     */
    public static final String PARAM_RECURRENCE_VALUE = "recurrenceValue";
    public static final String PARAM_SCHEDULE_DATE = "scheduleDate";
    public static final String PARAM_SHIPPING = "defaultShipping";

    /**
     * Put into most Apptentive maps. Several methods put it even when null or empty, and
     * trackLoginEvent also adds it to the Flurry map.
     */
    private static String userId;

    /**
     * One shared instance used for every lookup from a profile id to a kid number. A null result
     * means the id has no number, and callers then omit the key or fall back to the raw id.
     */
    private static HelperFunctions helperFunctions = new HelperFunctions();
    /**
     * Written only by setUserInfo. When non-null, its getValue() is attached as billStatus by the
     * billing, overview, settings and cancel-plan end events.
     */
    private static BillStatus billStatus;
    /**
     * Written by setParentId. It is sent as useridParent on kid activation, kid first landing and
     * kid transfer events.
     */
    private static String parentId;
    private static String profileCreatedDate;
    private static String profileCreatedShortDate;

    /**
     * Replaces only the role and leaves userId and billStatus as they were. Every later
     * isRoleParent check sees the new value at once.
     */
    public static void setRole(String role) {
        AnalyticsHelper.role = role;
    }

    public static void setPromoCode(String promoCode) {
        AnalyticsHelper.promoCode = promoCode;
    }

    /**
     * Replaces all three fields together. A null billStatusModel makes every bill-status branch
     * skip its parameter.
     */
    public static void setUserInfo(final String userId, final String role, BillStatus billStatusModel) {
        AnalyticsHelper.userId = userId;
        AnalyticsHelper.role = role;
        AnalyticsHelper.billStatus = billStatusModel;
    }

    /**
     * Values that are null or empty are skipped later, because each builder tests them with
     * TextUtils.isEmpty.
     */
    public static void setProfileDates(String profileCreated, String profileCreatedShort) {
        AnalyticsHelper.profileCreatedDate = profileCreated;
        AnalyticsHelper.profileCreatedShortDate = profileCreatedShort;
    }

    public static void setParentId(final String parentId) {
        AnalyticsHelper.parentId = parentId;
    }

    /**
     * Sets the fields to "" rather than null. Builders guarded by TextUtils.isEmpty treat both the
     * same, but methods that put userId or role without a guard send "" afterwards. billStatus and
     * promoCode keep their values, and isRoleParent returns false until a role is set again.
     */
    public static void clearUserInfo() {
        userId = "";
        role = "";
        parentId = "";
        profileCreatedDate = "";
        profileCreatedShortDate = "";
    }

    /**
     * Returns a new LinkedHashMap on each call, so callers may add to it or remove from it freely.
     * Entries keep insertion order: onboardedDate, profileCreatedShortDate, userRole, each present
     * only when non-empty. For example, with role "parent" and no dates it returns
     * {userRole=parent}.
     */
    private static LinkedHashMap<String, String> getCommonFlurryEventData() {
        LinkedHashMap<String, String> flurryEventData = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(profileCreatedDate)) {
            flurryEventData.put(PARAM_ON_BOARDED_DATE_FLURRY, profileCreatedDate);
        }
        if (!TextUtils.isEmpty(profileCreatedShortDate)) {
            flurryEventData.put(PARAM_PROF_CREATE_SHORT_DATE_FLURRY, profileCreatedShortDate);
        }
        if (!TextUtils.isEmpty(role)) {
            flurryEventData.put(PARAM_USER_ROLE_FLURRY, role);
        }
        return flurryEventData;
    }

    /**
     * Handles activity-screen events. Flurry gets the common data plus selector and recipient
     * keys, and Apptentive gets the user id and role. Names not listed in the switch are logged
     * nowhere.
     */
    public static void trackActivityEvents(String eventNameStr, String selectedChild, String recipientId) {
        // flurry data
        Map<String, String> commonEventData = getCommonFlurryEventData();
        // The selector check uses NicoPrefs login state, not the role field. "Family" is stored as
        // is. Any other selection stores the kid number looked up from recipientId; selectedChild
        // only decides whether the key is added.
        if (NicoPrefs.isLoggedAsParent() && selectedChild != null && !TextUtils.isEmpty(selectedChild)) {
            if (selectedChild.equals("Family")) {
                commonEventData.put(EVENT_CHILD_SEL_VALUE, selectedChild);
            } else {
                // When the id has no kid number, the selector key is left out.
                Integer childNumber = helperFunctions.getKidNumberById(recipientId);
                if (childNumber != null) {
                    commonEventData.put(EVENT_CHILD_SEL_VALUE, helperFunctions.getKidNumberById(recipientId).toString());
                }
            }
        }
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        // Both entries are added even when null, so Apptentive may get null values here.
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        // For a parent with a recipient id, the recipient is that kid's number. For a kid it is
        // the literal "parent". A parent with no recipient id gets no recipient key.
        if (isRoleParent() && recipientId != null && !recipientId.isEmpty()) {
            Integer childNumber = helperFunctions.getKidNumberById(recipientId);
            if (childNumber != null) {
                commonEventData.put(PARAM_RECIPIENT_FLURRY, helperFunctions.getKidNumberById(recipientId).toString());
            }
        } else if (!isRoleParent()) {
            commonEventData.put(PARAM_RECIPIENT_FLURRY, "parent");
        }

        // A null eventNameStr throws NullPointerException in a string switch. Names without a case
        // produce no event.
        switch (eventNameStr) {
            // Chat events drop the family selector but keep the recipient. Initiating a chat goes
            // only to Flurry, while sending one also goes to Apptentive.
            case EVENT_SENDS_CHAT:
                commonEventData.remove(EVENT_CHILD_SEL_VALUE);
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_SENDS_CHAT : EVENT_KID_SENDS_CHAT, commonEventData);
                logAppTentiveEvent(isRoleParent() ? EVENT_PARENT_SENDS_CHAT : EVENT_KID_SENDS_CHAT, eventData);
                break;
            case EVENT_INIT_CHAT:
                commonEventData.remove(EVENT_CHILD_SEL_VALUE);
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_INIT_CHAT : EVENT_KID_INIT_CHAT, commonEventData);
                break;
            // The Flurry and Apptentive names differ here: Flurry gets the Views...FromActivity
            // name, and Apptentive gets Clicks...CardActivity.
            case EVENT_VIEWS_CARD_DETAILS:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VIEWS_CARD_DETAILS : EVENT_KID_VIEWS_CARD_DETAILS, commonEventData);
                logAppTentiveEvent(isRoleParent() ? "ParentClicksCardActivity" : "KidClicksCardActivity",
                        eventData);
                break;
            case EVENT_VIEWS_VAULT_DETAILS:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VIEWS_VAULT_DETAILS : EVENT_KID_VIEWS_VAULT_DETAILS, commonEventData);
                logAppTentiveEvent(isRoleParent() ? "ParentClicksVaultActivity" : "KidClicksVaultActivity",
                        eventData);
                break;
            // New and rejected job checks both report the single Apptentive event
            // KidClicksOnCheckNewJobsActivity, with nothing sent to Flurry.
            case EVENT_CHECK_REJECTED_JOBS:
            case EVENT_CHECK_JOBS:
                logAppTentiveEvent(EVENT_CHECK_JOBS, eventData);
                break;
            case EVENT_VIEW_TASKS:
                logAppTentiveEvent(EVENT_VIEW_TASKS, eventData);
                break;
            case EVENT_VISITS_ACTIVITY_TRANSACTIONS:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VISITS_ACTIVITY_TRANSACTIONS : EVENT_KID_VISITS_ACTIVITY_TRANSACTIONS,
                        commonEventData);
                logAppTentiveEvent(
                        isRoleParent() ? "ParentClicksTransactionsFilterActivity"
                                : "KidClicksTransactionsFilterActivity",
                        eventData);
                break;
            // Chores and messages filters go to Flurry only. The transactions, scheduled and
            // insights filters also go to Apptentive.
            case EVENT_VISITS_ACTIVITY_CHORES:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VISITS_ACTIVITY_CHORES : EVENT_KID_VISITS_ACTIVITY_CHORES, commonEventData);
                break;
            case EVENT_VISITS_ACTIVITY_MESSAGES:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VISITS_ACTIVITY_MESSAGES : EVENT_KID_VISITS_ACTIVITY_MESSAGES, commonEventData);
                break;
            case EVENT_VISITS_ACTIVITY_SCHEDULED:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VISITS_ACTIVITY_SCHEDULED : EVENT_KID_VISITS_ACTIVITY_SCHEDULED, commonEventData);
                logAppTentiveEvent(
                        isRoleParent() ? "ParentClicksScheduledFilterActivity" : "KidClicksScheduledFilterActivity",
                        eventData);
                break;
            case EVENT_VISITS_ACTIVITY_INSIGHTS:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VISITS_ACTIVITY_INSIGHTS : EVENT_KID_VISITS_ACTIVITY_INSIGHTS, commonEventData);
                logAppTentiveEvent(
                        isRoleParent() ? "ParentClicksInsightsFilterActivity" : "KidClicksInsightsFilterActivity",
                        eventData);
                break;
            case EVENT_SCH_EDIT:
                logAppTentiveEvent(EVENT_SCH_EDIT, eventData);
                break;
            case EVENT_ADD_MONEY_TO_CARD:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_SELECTS_ADD_MONEY_TO_CARD : EVENT_KID_SELECTS_ADD_MONEY_TO_CARD,
                        commonEventData);
                logAppTentiveEvent(
                        isRoleParent() ? "ParentClicksAddMoneyCardActivity" : "KidClicksAddMoneyCardActivity",
                        eventData);
                break;
            case EVENT_ADD_MONEY_TO_VAULT:
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_SELECTS_ADD_MONEY_TO_VAULT : EVENT_KID_SELECTS_ADD_MONEY_TO_VAULT,
                        commonEventData);
                logAppTentiveEvent(
                        isRoleParent() ? "ParentClicksAddMoneyVaultActivity" : "KidClicksAddMoneyVaultActivity",
                        eventData);
                break;
        }
    }

    /**
     * Handles subscription and billing events. The Apptentive map here carries only the user id,
     * without the role. A null eventName throws, and names without a case are ignored.
     */
    public static void trackBillingEvent(String eventName) {
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        Map<String, String> commonEventData = getCommonFlurryEventData();

        switch (eventName) {
            case EVENT_PARENT_STARTS_PAID_PLAN:
                logAppTentiveEvent("ParentStartsPaidProduct", eventData);
                break;
            // Logs the initiation, then starts a ParentCancelsPlan timer with no parameters.
            // trackEndTimedEvents ends that timer and attaches the bill status at that point.
            case EVENT_PARENT_INITIATES_PLAN_CANCELATION:
                if (billStatus != null) {
                    commonEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                }
                logFlurryEvent(eventName, commonEventData);
                logTimedFlurryEvent(EVENT_PARENT_CANCELS_PLAN, null);
                break;
            case EVENT_PARENT_VIEWS_PAYMENT_HISTORY:
            // Logs a plain, untimed event under the same ParentCancelsPlan name that the case
            // above uses for its timer.
            case EVENT_PARENT_CANCELS_PLAN:
                if (billStatus != null) {
                    commonEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                }
                logFlurryEvent(eventName, commonEventData);
                break;
            case EVENT_PARENT_REACTIVATE_PAID_PLAN:
                logAppTentiveEvent("ParentReactivatesPlan", eventData);
                break;
            case EVENT_PARENT_TRIES_PAYMENT_FIX:
                if (billStatus != null) {
                    commonEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                }
                logFlurryEvent(eventName, commonEventData);
                break;
            // Uses the promoCode field set by setPromoCode. If it was never set, the key holds
            // null.
            case EVENT_PARENT_USES_PROMO_CODE:
                commonEventData.put(PARAM_PROMO_CODE_FLURRY, promoCode);
                logFlurryEvent(eventName, commonEventData);
                logAppTentiveEvent(EVENT_PARENT_USES_PROMO_CODE, eventData);
                break;
            // The timer starts with no parameters and is closed by
            // trackEndTimedEvents(EVENT_PARENT_APPLIES_PROMO, ...).
            case EVENT_PARENT_APPLIES_PROMO:
                logTimedFlurryEvent(eventName, null);
                break;
            // Input "ParentCancelPlan" is reported to Apptentive as "ParentCancelsPlan", with no
            // Flurry event.
            case EVENT_PARENT_CANCELS_PAID_PLAN:
                logAppTentiveEvent(EVENT_PARENT_CANCELS_PLAN, eventData);
                break;
            case EVENT_PARENT_REACTIVATES:
                if (billStatus != null) {
                    commonEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                }
                logFlurryEvent(eventName, commonEventData);

                break;

        }
    }

    /**
     * Handles task (chore) events. The eventParams, usually from constructEventParamsForChore, are
     * merged after the common data, so a key they share replaces the common one; a "userRole"
     * entry, for example, would override the stored role.
     */
    public static void trackChoreManagementEvent(String eventNameStr, Map<String, String> eventParams) {
        Map<String, String> commonEventData = getCommonFlurryEventData();
        if (eventParams != null) {
            commonEventData.putAll(eventParams);
        }

        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        // A null name throws. Names without a case, including the two literal-string ones not
        // covered by a constant, log nothing.
        switch (eventNameStr) {
            case EVENT_PARENT_CREATE_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentInitiatesTaskCreation", eventData);
                break;
            case EVENT_KID_SUBMIT_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(EVENT_KID_SUBMIT_TASK, eventData);
                break;
            // The Apptentive name depends on recurrenceValue, matched exactly and in lower case.
            // For example, "weekly" gives ParentFinishesWeeklyTaskAssignment. A missing key or any
            // other value, such as "Monthly", sends only the Flurry event. The value must not be
            // null when the key is present, because the inner switch would throw.
            case EVENT_PARENT_ASSIGNS_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                if (commonEventData.containsKey(PARAM_RECURRENCE_VALUE)) {
                    String recurrenceValue = commonEventData.get(PARAM_RECURRENCE_VALUE);
                    switch (recurrenceValue) {
                        case "monthly":
                            logAppTentiveEvent("ParentFinishesMonthlyTaskAssignment", eventData);
                            break;
                        case "none":
                            logAppTentiveEvent("ParentFinishesScheduledOneTimeTaskAssignment", eventData);
                            break;
                        case "weekly":
                            logAppTentiveEvent("ParentFinishesWeeklyTaskAssignment", eventData);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case EVENT_PARENT_PAYS_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(eventNameStr, eventData);
                break;
            // This long group of view and flow events goes to Flurry only, under the name passed
            // in.
            case EVENT_KID_CANCEL_TASK:
            case EVENT_PARENT_VIEW_COMPLETED_TASK:
            case EVENT_PARENT_INIT_DELETE_TASK:
            case EVENT_PARENT_VIEW_WAITING_TASK:
            case EVENT_PARENT_FINISH_TASK_DETAIL:
            case EVENT_PARENT_INIT_EDIT_TASK:
            case EVENT_PARENT_CANCEL_REJECT:
            case EVENT_PARENT_OK_INSUFFICIENT_FUND:
            case EVENT_PARENT_LACK_FUND_TASK:
            case EVENT_PARENT_PAYMENT_ERROR:
            case EVENT_PARENT_BATCH_APPROVE:
            case EVENT_PARENT_TASK_REJECT:
            case EVENT_PARENT_VIEW_COMPLETED:
            case EVENT_PARENT_BATCH_REJECT:
            case EVENT_PARENT_VIEW_PENDING:
            case EVENT_KID_VIEW_PAST_TASKS:
            case EVENT_PARENT_VIEW_CHORE_ACTIVITY:
            case EVENT_KID_VIEW_COMPLETED:
            case EVENT_KID_VIEW_PENDING:
            case EVENT_KID_VIEW_CHORE_ACTIVITY:
            case EVENT_PARENT_VIEW_PAST_TASKS:
                logFlurryEvent(eventNameStr, commonEventData);
                break;
            case EVENT_PARENT_CONFIRM_DELETE_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentDeletesPendingTask", eventData);
                break;
            case EVENT_PARENT_CONFIRM_REJECT:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentRejectsCompletedTask", eventData);
                break;
            // These two names are matched as literals with no constant and go to Apptentive only.
            case "KidClicksOnPendingTask":
                logAppTentiveEvent("KidClicksOnPendingTask", eventData);
                break;
            case "ParentDiscardsEditsToPendingTask":
                logAppTentiveEvent("ParentDiscardsEditsToPendingTask", eventData);
                break;
            case EVENT_PARENT_CANCELS_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentCancelsApprovalTask", eventData);
                break;
            case EVENT_PARENT_SAVE_EDIT_TASK:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentEditsAndSavesPendingTask", eventData);
                break;
            // The task timers start with no parameters. The details are attached when
            // trackChoreEndTimedEvents ends them.
            case EVENT_USER_ON_TASK_CREATION:
            case EVENT_USER_ON_TASK_EDIT:
            case EVENT_USER_ON_TASK_COMPLETE:
                logTimedFlurryEvent(eventNameStr, null);
                break;
            case "ParentCancelsTaskCreation":
                logAppTentiveEvent("ParentCancelsTaskCreation", eventData);
                break;
        }

    }

    /**
     * Handles overview-screen events. additionalParams go in first, then kidNumber and origin, so
     * these two replace any same-named keys from the caller. selectedChild is a profile id, not a
     * display value.
     */
    public static void trackOverviewEvent(String eventNameStr, String selectedChild, String fromScreen, Map<String, String> additionalParams) {
        // flurry data
        Map<String, String> commonEventData = getCommonFlurryEventData();
        if (additionalParams != null) {
            commonEventData.putAll(additionalParams);
        }

        String childNumber = "";
        // childNumber stays "" when the id is empty or unmapped, and then the kidNumber key is
        // omitted.
        if (!TextUtils.isEmpty(selectedChild) && helperFunctions.getKidNumberById(selectedChild) != null) {
            childNumber = helperFunctions.getKidNumberById(selectedChild).toString();
        }
        if (!TextUtils.isEmpty(childNumber)) {
            commonEventData.put(KID_NUMBER, childNumber);
        }
        if (!TextUtils.isEmpty(fromScreen)) {
            commonEventData.put(PARAM_ORIGIN_FLURRY, fromScreen);
        }
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        // The default case logs to Flurry under the given name, so any name without a case still
        // reaches Flurry; the large group below does the same explicitly.
        switch (eventNameStr) {
            case EVENT_PARENT_ACTED_LOW_BALANCE_TASK_ALERT:
                logAppTentiveEvent(EVENT_PARENT_ACTED_LOW_BALANCE_TASK_ALERT, eventData);
                break;
            case EVENT_PARENT_VIEWS_CARD_ACTIVITY:
            case EVENT_PARENT_VIEWS_WALLET_TRANSACTIONS:
            case EVENT_WALLET_LOAD_CONFIRMED:
            case EVENT_KID_VIEWS_DONE_JOBS:
            case EVENT_KID_VIEWS_SETTINGS:
            case EVENT_PARENT_VISITS_KID_OVERVIEW:
            case EVENT_PARENT_CLICK_ON_MANAGE:
            case EVENT_PARENT_VIEWS_ALERTS:
            case EVENT_PARENT_CLICK_EDIT_SCHEDULED_ALLOWANCE:
            case EVENT_PARENT_INITIATES_RESEND_INVITE:
            case EVENT_DELETES_ALL_ALERTS:
            case EVENT_PARENT_VIEWS_KID_SETTINGS:
            case EVENT_PARENT_VIEWS_ASSIGNED_JOBS:
            case EVENT_PARENT_SELECTS_ADD_MONEY_TO_CARD:
            case EVENT_PARENT_VIEWS_DONE_JOBS:
            case EVENT_KID_VIEWS_ASSIGNED_JOBS:
                logFlurryEvent(eventNameStr, commonEventData);
                break;
            // Logs nothing. For this name, the wallet-load timer is ended separately by
            // trackWalletLoadEndTimedEvents.
            case EVENT_PARENT_INIT_WALLET_LOAD_FROM_WALLET_DETAILS:
                break;
            case EVENT_PARENT_ADD_KID_OVERVIEW:
            case EVENT_PARENT_ADD_KID_SETTINGS:
                logAppTentiveEvent("ParentInitiatesKidAddition", eventData);
                break;
            case EVENT_KID_LANDS_ON_OVERVIEW:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(EVENT_KID_LANDS_ON_OVERVIEW, eventData);
                break;
            // Although the input is the Parent vault name, the Apptentive name follows the current
            // role.
            case EVENT_PARENT_VIEWS_VAULT_ACTIVITY:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(isRoleParent() ? "ParentClicksVaultActivity" : "KidClicksVaultActivity", eventData);
                break;
            case EVENT_PARENT_COMPLETE_PROFILE:
                logAppTentiveEvent(EVENT_PARENT_COMPLETE_PROFILE, eventData);
                break;
            case EVENT_PARENT_RESENDS_INVITE:
                logAppTentiveEvent(EVENT_PARENT_RESENDS_INVITE, eventData);
                break;
            case EVENT_KID_SELECTS_ADD_MONEY_TO_CARD:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidClicksAddMoneyCardActivity", eventData);
                break;
            case EVENT_KID_VIEWS_CARD_ACTIVITY:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidClicksCardActivity", eventData);
                break;
            case EVENT_KID_SELECTS_ADD_MONEY_TO_VAULT:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidClicksAddMoneyVaultActivity", eventData);
                break;
            // The bill status is added only for a parent. For a kid role, both libraries get the
            // KidLandsOnOverview name instead.
            case EVENT_PARENT_VISITS_OVERVIEW:
                if (isRoleParent() && billStatus != null) {
                    commonEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                }
                logFlurryEvent(isRoleParent() ? EVENT_PARENT_VISITS_OVERVIEW : EVENT_KID_LANDS_ON_OVERVIEW, commonEventData);
                logAppTentiveEvent(isRoleParent() ? "ParentLandsOnOverview" : EVENT_KID_LANDS_ON_OVERVIEW, eventData);
                break;
            case EVENT_PARENT_VIEWS_SETTINGS:
                if (billStatus != null) {
                    commonEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                }
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentClicksOnSettings", eventData);
                break;
            case EVENT_PARENT_INIT_WALLET_LOAD:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(EVENT_PARENT_INIT_WALLET_LOAD, eventData);
                break;
            case EVENT_PARENT_SELECTS_ADD_MONEY_TO_VAULT:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentClicksAddMoneyVaultActivity", eventData);
                break;
            case EVENT_PARENT_ACTED_LOW_BALANCE_ACCOUNT_ALERT:
                logAppTentiveEvent(EVENT_PARENT_ACTED_LOW_BALANCE_ACCOUNT_ALERT, eventData);
                break;
            // The Flurry event goes out as ParentViewsAlerts, so viewing notifications and viewing
            // alerts share one Flurry name.
            case EVENT_PARENT_VIEWS_NOTIFICATIONS:
                logFlurryEvent(EVENT_PARENT_VIEWS_ALERTS, commonEventData);
                logAppTentiveEvent("ParentClicksOnAlerts", eventData);
                break;
            case EVENT_KID_VIEWS_VAULT_ACTIVITY:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidClicksVaultActivity", eventData);
                break;
            case EVENT_WALLET_LOAD_SUCCESS:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(EVENT_WALLET_LOAD_SUCCESS, eventData);
                break;
            case EVENT_WALLET_LOAD_CANCEL:
                logFlurryEvent(eventNameStr, commonEventData);
                break;
            default:
                logFlurryEvent(eventNameStr, commonEventData);
                break;
        }
    }

    /**
     * Shortcut with no child, origin or extra parameters. Only the common data is sent.
     */
    public static void trackOverviewEvent(String eventNameStr) {
        trackOverviewEvent(eventNameStr, null, null, null);
    }

    /**
     * Shortcut that skips the child and origin but keeps extra parameters, for example the map
     * from getKidSizeEventMap, which may be null.
     */
    public static void trackOverviewEvent(String eventNameStr, Map<String, String> additionalParams) {
        trackOverviewEvent(eventNameStr, null, null, additionalParams);
    }

    /**
     * Handles settings events. The kid number is computed first but added only by the cases that
     * use it, after the caller's parameters, so it wins over a kidNumber supplied there. It is
     * added even as "" when the id is unmapped. The Apptentive role uses PARAM_USER_ROLE, which is
     * the same key as elsewhere.
     */
    public static void trackSettingsEvent(String eventNameStr, String selectedChild, Map<String, String> additionalParams) {
        // flurry data
        Map<String, String> commonEventData = getCommonFlurryEventData();
        String childNumber = "";
        if (!TextUtils.isEmpty(selectedChild) && helperFunctions.getKidNumberById(selectedChild) != null) {
            childNumber = helperFunctions.getKidNumberById(selectedChild).toString();
        }
        if (additionalParams != null) {
            commonEventData.putAll(additionalParams);
        }
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE, role);

        // Names without a case, including the default, produce no event.
        switch (eventNameStr) {
            case EVENT_KID_CLICK_NOTIFICATION:
            case EVENT_KID_CLICK_SPEND_LIMIT:
            case EVENT_KID_CLICK_REPORT_CARD:
            case EVENT_KID_SAVE_PROFILE:
            case EVENT_PARENT_CANCEL_UNLINK_BANK:
            case EVENT_PARENT_CLICKS_ON_BANK_DATA:
            case EVENT_KID_CLICK_LOGOUT:
            case EVENT_KID_CLICK_TUTORIALS:
            case EVENT_PARENT_CLICK_SUGGESTIONS:
            case EVENT_PARENT_UNLINK_BANK:
            case EVENT_PARENT_CLICK_LOGOUT:
            case EVENT_PARENT_CLICK_MY_PLAN:
            case EVENT_PARENT_CLICK_LINKED_BANK:
            case EVENT_KID_CLICK_SUGGESTIONS:
            case EVENT_KID_CLICK_PROFILE:
            case EVENT_PARENT_CLICK_TUTORIALS:
            case EVENT_PARENT_CHANGES_PRIVACY:
            case EVENT_KID_LOCK_CARD:
            case EVENT_PARENT_CLICK_SET_DEFAULT:
            case EVENT_PARENT_CLICK_HELP:
            case EVENT_KID_CLICK_HELP:
            case EVENT_KID_CLICK_LOGIN:
            case EVENT_KID_CLICK_CHANGE_PIN:
            case EVENT_PARENT_CLICK_OWN_PROFILE:
            case EVENT_PARENT_CLICK_NOTIFICATION:
                logFlurryEvent(eventNameStr, commonEventData);
                break;
            case EVENT_KID_TOGGLE_CARD:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidTogglesCard", eventData);
                break;
            case EVENT_PARENT_CLICK_LEGAL:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentViewsLegalDocs", eventData);
                break;
            case EVENT_PARENT_CLICK_PIN:
            case EVENT_PARENT_CLICK_KID:
            case EVENT_PARENT_CLICK_LOST_STOLEN_CARD:
                commonEventData.put(KID_NUMBER, childNumber);
                logFlurryEvent(eventNameStr, commonEventData);
                break;
            // Flurry gets ParentClicksOnMyPlan, so viewing and clicking My Plan share one Flurry
            // name.
            case EVENT_PARENT_VIEW_MY_PLAN:
                logAppTentiveEvent("ParentViewsPlan", eventData);
                logFlurryEvent(EVENT_PARENT_CLICK_MY_PLAN, commonEventData);
                break;
            case EVENT_PARENT_HELP_CENTER:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentViewsFAQs", eventData);
                break;
            case EVENT_PARENT_PROFILE_SAVE:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentSubmitsProfileChanges", eventData);
                break;
            case EVENT_PARENT_PAYMENT_HISTORY:
                logAppTentiveEvent("ParentViewsBillingHistory", eventData);
                break;
            case EVENT_KID_HELP_CENTER:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidViewsFAQs", eventData);
                break;
            case EVENT_PARENT_CALL_CENTER:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentViewsCSNumber", eventData);
                break;
            case EVENT_PARENT_CHANGE_SPEND_LIMIT:
                commonEventData.put(KID_NUMBER, childNumber);
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentSubmitsSpendControlChanges", eventData);
                break;
            case EVENT_KID_MESSAGE_CENTER:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidTriesSubmittingFeedback", eventData);
                break;
            case EVENT_PARENT_RESENDS_INVITE:
                logFlurryEvent(EVENT_PARENT_RESENDS_INVITE, commonEventData);
                logAppTentiveEvent(EVENT_PARENT_RESENDS_INVITE, eventData);
                break;
            case EVENT_KID_CLICK_LEGAL:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidViewsLegalDocs", eventData);
                break;
            case EVENT_PARENT_CHANGE_NOTIFICATION:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentToggleNotifications", eventData);
                break;
            // Bank linking started from settings: from is set to Settings, the first-landing timer
            // is ended, then the bank-linking timer starts. Both calls carry from=Settings.
            // trackOnBoardingEvent ends that timer on link success.
            case "ParentInitiatesBankLinking":
                logAppTentiveEvent("ParentInitiatesBankLinking", eventData);
                commonEventData.put(EVENT_ACTION_FROM, EVENT_ACTION_FROM_SETTINGS);
                endTimedFlurryEvent(EVENT_PARENT_ON_OVERVIEW_FIRST_LANDING, commonEventData);
                logTimedFlurryEvent(EVENT_PARENT_ON_BANK_LINKING, commonEventData);
                break;
            case EVENT_PARENT_MESSAGE_CENTER:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentTriesSubmittingFeedback", eventData);
                break;
            case EVENT_PARENT_CLICK_LOGIN_SETTINGS:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentViewsLoginCredentials", eventData);
                break;
            case EVENT_KID_CHANGE_NOTIFICATION:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidTogglesNotifications", eventData);
                break;
            case EVENT_PARENT_TOGGLE_TRAVEL:
                commonEventData.put(KID_NUMBER, childNumber);
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentSubmitsMerchantControlChanges", eventData);
                break;
            case "ParentEditsBankAccount":
                logAppTentiveEvent("ParentEditsBankAccount", eventData);
                break;
            case EVENT_PARENT_SAVE_KID_INFO:
                commonEventData.put(KID_NUMBER, childNumber);
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentSubmitsKidProfileChanges", eventData);
                break;
            case EVENT_KID_CALL_CENTER:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("KidViewsCSNumber", eventData);
                break;
            case EVENT_PARENT_TOGGLE_CARD:
                commonEventData.put(KID_NUMBER, childNumber);
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent("ParentTogglesCard", eventData);
                break;
            default:
                break;
        }
    }

    /**
     * Overload without a selected child, so cases that add kidNumber will add "".
     */
    public static void trackSettingsEvent(String eventNameStr, Map<String, String> additionalParams) {
        trackSettingsEvent(eventNameStr, null, additionalParams);
    }

    /**
     * Handles stats-screen events. Unlike the other builders, the selected child is stored as
     * given, not turned into a kid number, and only when logged in as a parent. Names without a
     * case are ignored.
     */
    public static void trackStatsEvent(String eventNameStr, String selectedChild) {
        // flurry data
        Map<String, String> commonEventData = getCommonFlurryEventData();
        if (NicoPrefs.isLoggedAsParent() && !TextUtils.isEmpty(selectedChild))
            commonEventData.put(EVENT_CHILD_SEL_VALUE, selectedChild);
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        switch (eventNameStr) {
            case EVENT_PARENT_KID_AUTO:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsAutoTransport" : "KidViewsAutoTransport", eventData);
                break;
            case EVENT_PARENT_KID_FOOD:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsFood" : "KidViewsFood", eventData);
                break;
            case EVENT_PARENT_KID_PERSONALCARE:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsPersonalCare" : "KidViewsPersonalCare", eventData);
                break;
            case EVENT_PARENT_KID_ENTERTAINMENT:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsEntertainment" : "KidViewsEntertainment", eventData);
                break;
            case EVENT_PARENT_KID_EDUCATION:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsEducation" : "KidViewsEducation", eventData);
                break;
            case EVENT_PARENT_KID_SHOPPING:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsShopping" : "KidViewsShopping", eventData);
                break;
            case EVENT_PARENT_KID_OTHERS:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsOthers" : "KidViewsOthers", eventData);
                break;
            case EVENT_PARENT_KID_TRAVEL:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsTravel" : "KidViewsTravel", eventData);
                break;
            case EVENT_PARENT_KID_GIFTS:
                logFlurryEvent(eventNameStr, commonEventData);
                logAppTentiveEvent(NicoPrefs.isLoggedAsParent() ? "ParentViewsGiftsDonation" : "KidViewsGiftsDonation", eventData);
                break;
            // These stats views go to Flurry only. The all-transactions and month-change names
            // below go to Apptentive only.
            case EVENT_PARENT_VAULT_STATS:
            case EVENT_PARENT_CARD_STATS:
            case EVENT_KID_VAULT_STATS:
            case EVENT_KID_CARD_STATS:
            case EVENT_STATS_CHANGE_MONTH:
            case EVENT_STATS_VIEWS_ALL_TRANSACTIONS:
                logFlurryEvent(eventNameStr, commonEventData);
                break;
            case EVENT_KID_ALL_TRANS:
                logAppTentiveEvent(EVENT_KID_ALL_TRANS, eventData);
                break;
            case EVENT_KID_CHANGE_MONTH:
                logAppTentiveEvent(EVENT_KID_CHANGE_MONTH, eventData);
                break;
            case EVENT_PARENT_ALL_TRANS:
                logAppTentiveEvent(EVENT_PARENT_ALL_TRANS, eventData);
                break;
            case EVENT_PARENT_CHANGE_MONTH:
                logAppTentiveEvent(EVENT_PARENT_CHANGE_MONTH, eventData);
                break;
        }
    }

    /**
     * Logs a transfer from display strings. fundAccount and tpAccount must not be null, since
     * split is called on them directly. Each is split on a single space and the second token is
     * kept if there is one, else the first: "Main Wallet" gives "Wallet", "Card" gives "Card", and
     * "Kid Vault 01" gives "Vault".
     */
    public static void trackTransferEvent(String eventNameStr, String fundAccount, String kidNumber, String tpAccount, String schedule,
                                          String amount) {
        Map<String, String> commonEventData = getCommonFlurryEventData();

        Map<String, String> eventData = new HashMap<>();
        String[] fundAccountInfoArray = fundAccount.split(" ");
        String[] tpAccountInfoArray = tpAccount.split(" ");
        eventData.put(FROM_AC,
                fundAccountInfoArray.length > 1 ? fundAccountInfoArray[1] : fundAccountInfoArray[0]);
        eventData.put(TO_AC,
                tpAccountInfoArray.length > 1 ? tpAccountInfoArray[1] : tpAccountInfoArray[0]);
        // The amount is stored even when null. The kid number and frequency are added only when
        // given.
        eventData.put(TRANSFER_AMOUNT, amount);
        if (kidNumber != null) {
            eventData.put(KID_NUMBER, kidNumber);
        }
        if (schedule != null) {
            eventData.put(FREQUENCY, schedule);
        }
        // Merged after the common data, so these transfer keys win on any clash.
        commonEventData.putAll(eventData);

        logFlurryEvent(eventNameStr, commonEventData);

        // Apptentive is told only on ParentConfirmsTransfer. Every name goes to Flurry.
        if (eventNameStr.equals(EVENT_PARENT_CONFIRMS_TRANSFER)) {
            Map<String, Object> eventDataApptentive = new HashMap<>();
            eventDataApptentive.put(PARAM_USER_ID, userId);
            eventDataApptentive.put(PARAM_USER_ROLE_FLURRY, role);
            logAppTentiveEvent("ParentOneTimeSendMoneyConfirmation", eventDataApptentive);
        }

    }

    /**
     * Logs transfer stages from the wrapper. The generic stage name picks a role- and
     * recurrence-specific name and parameters from getTransferEventParams. Names without a case
     * are ignored.
     */
    public static void trackTransferEvent(String eventNameStr, FundTransferInfoWrapper fundTransferInfoWrapper) {
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);
        switch (eventNameStr) {
            case EVENT_TRANSFER_INIT:
                Map<String, String> eventParamsForTransferInit = getTransferEventParams(fundTransferInfoWrapper);
                // An origin is added only to a recurring initial event for a new schedule, meaning
                // one with no edit info. The action "from_child_overview" gives KidOverview, and
                // anything else gives Transfer. Edits of an existing schedule get no origin here.
                if (EVENT_PARENT_RECURRING_TRANSFER_INITIAL.equalsIgnoreCase(getTransferInitEventName(fundTransferInfoWrapper))) {
                    if (fundTransferInfoWrapper != null && fundTransferInfoWrapper.getEditSchTransferInfo() == null) {   // event for new schedule transfer
                        if (fundTransferInfoWrapper.getActionFrom() != null &&
                                "from_child_overview".equalsIgnoreCase(fundTransferInfoWrapper.getActionFrom())) {
                            eventParamsForTransferInit.put(PARAM_ORIGIN_FLURRY, ACTION_FROM_KID_OVERVIEW);
                        } else {
                            eventParamsForTransferInit.put(PARAM_ORIGIN_FLURRY, ACTION_FROM_TRANSFER);
                        }
                    }
                }

                // Calls the name helper again, which returns the same name because the role and
                // the wrapper have not changed.
                logFlurryEvent(getTransferInitEventName(fundTransferInfoWrapper), eventParamsForTransferInit);
                break;
            case EVENT_TRANSFER_EDIT:
                logFlurryEvent(getTransferEditEventName(fundTransferInfoWrapper), getTransferEventParams(fundTransferInfoWrapper));
                break;
            case EVENT_TRANSFER_FINAL:
                logFlurryEvent(getTransferFinalEventName(fundTransferInfoWrapper), getTransferEventParams(fundTransferInfoWrapper));
                logAppTentiveEvent(getTransferFinalEventNameApptentive(fundTransferInfoWrapper), eventData);
                break;
            // For a parent, the frequency key is removed before the failure is logged. For a kid,
            // no frequency is present to begin with.
            case EVENT_TRANSFER_FAILED:
                if (isRoleParent()) {
                    Map<String, String> eventParamsForTransferFailed = getTransferEventParams(fundTransferInfoWrapper);
                    eventParamsForTransferFailed.remove(FREQUENCY);
                    logFlurryEvent(EVENT_PARENT_TRANSFER_FAILED, eventParamsForTransferFailed);
                } else {
                    logFlurryEvent(EVENT_KID_TRANSFER_FAILED, getTransferEventParams(fundTransferInfoWrapper));
                }
                break;
            case EVENT_TRANSFER_COMPLETE:
                if (isRoleParent()) {
                    logFlurryEvent(EVENT_PARENT_TRANSFER_SUCCESS, getTransferEventParams(fundTransferInfoWrapper));
                } else {
                    logFlurryEvent(EVENT_KID_TRANSFER_SUCCESS, getTransferEventParams(fundTransferInfoWrapper));
                }
                break;
            // The wrapper must be non-null in the two cases below, since getActionFrom is called
            // on it directly. The origin comes from getActionFromStr, which falls back to
            // Transfer.
            case EVENT_PARENT_RECURRING_DELETE:
                Map<String, String> eventParamsForDelTransfer = getTransferEventParams(fundTransferInfoWrapper);
                eventParamsForDelTransfer.put(PARAM_ORIGIN_FLURRY, getActionFromStr(fundTransferInfoWrapper.getActionFrom()));
                logFlurryEvent(EVENT_PARENT_RECURRING_DELETE, eventParamsForDelTransfer);
                logAppTentiveEvent(EVENT_PARENT_RECURRING_DELETE, eventData);
                break;
            case EVENT_PARENT_RECURRING_EDIT:
                Map<String, String> eventParamsForEditTransfer = getTransferEventParams(fundTransferInfoWrapper);
                eventParamsForEditTransfer.put(PARAM_ORIGIN_FLURRY, getActionFromStr(fundTransferInfoWrapper.getActionFrom()));
                logFlurryEvent(EVENT_PARENT_RECURRING_EDIT, eventParamsForEditTransfer);
                logAppTentiveEvent("ParentSavesEditedRecurringTransfer", eventData);
                break;
        }
    }

    /**
     * Starts Flurry timed events for onboarding screens, with the common data as start parameters.
     * Names without a case start nothing.
     */
    public static void trackOnBoardingTimedEvent(String eventName) {
        LinkedHashMap<String, String> flurryEventData = getCommonFlurryEventData();
        switch (eventName) {
            case EVENT_PARENT_ON_WALKTHROUGH:
            case EVENT_PARENT_ON_TRIAL_START:
            case EVENT_PARENT_ON_SEND_INVITE:
            case EVENT_PARENT_ON_OVERVIEW_FIRST_LANDING:
            case EVENT_PARENT_ON_BANK_LINKING:
            case EVENT_PARENT_ON_CHECKLIST_1:
            case EVENT_PARENT_ON_CHECKLIST_2:
            case EVENT_PARENT_ON_CHECKLIST_3:
            case EVENT_PARENT_ON_PERSONAL_INFO:
            case EVENT_PARENT_ON_CARD_ADDRESS:
            case EVENT_PARENT_ON_ID:
            case EVENT_PARENT_ON_KID_FINAL_INFO:
            case EVENT_PARENT_ON_WALLET_LOAD:
            case EVENT_PARENT_SIGN_IN_WITH_SSO:
            case EVENT_PARENT_SIGN_UP_WITH_SSO:
            case SIGN_IN_WITH_SSO:
            case EVENT_PARENT_ON_TRIAL_TERMS:
            case EVENT_PARENT_ON_KID_INFO:
            case EVENT_KID_ON_SIGN_IN_WITH_SSO:
            case EVENT_KID_ON_SIGN_UP_WITH_SSO:
            case EVENT_PARENT_ON_COPPA:
            case EVENT_KID_ON_WALKTHROUGH:
            case EVENT_USER_ON_TUTORIAL:
            case EVENT_PARENT_ON_ADDRESS:
            case EVENT_PARENT_ON_DISCLOSURES:
                logTimedFlurryEvent(eventName, flurryEventData);
                break;
            // The KidFinishesAccountCreation plain event is logged first, through
            // trackOnBoardingEvent, and the activation timer starts after it.
            case EVENT_KID_ON_ACTIVATION:
                trackOnBoardingEvent(EVENT_KID_FINISHES_ACCOUNT_CREATION);
                logTimedFlurryEvent(eventName, flurryEventData);
                break;
            case EVENT_ROLE_SELECTION:
                logTimedFlurryEvent(eventName, flurryEventData);
                break;
        }
    }

    /**
     * A successful login ends the SignInWithSSO timer that trackPreOnBoardingEvent started.
     */
    private static void trackLoginSuccessTimedEvents(Map<String, String> flurryEventData) {
        endTimedFlurryEvent(SIGN_IN_WITH_SSO, flurryEventData);
    }

    /**
     * Ends the wallet-load timer. It builds its own map with the profileCreated key names; userId
     * is added only when non-empty, while role and from are added even when null. Only the two
     * wallet-load initiation names end the timer, and any other name does nothing.
     */
    public static void trackWalletLoadEndTimedEvents(String eventName, String from) {
        Map<String, String> flurryEventData = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(profileCreatedDate)) {
            flurryEventData.put(PROFILE_CREATED, profileCreatedDate);
        }
        if (!TextUtils.isEmpty(profileCreatedShortDate)) {
            flurryEventData.put(PROF_CREATE_SHORT, profileCreatedShortDate);
        }
        if (!TextUtils.isEmpty(userId)) {
            flurryEventData.put(PARAM_USER_ID, userId);
        }
        flurryEventData.put(PARAM_USER_ROLE, role);
        flurryEventData.put(EVENT_ACTION_FROM, from);

        switch (eventName) {
            case EVENT_PARENT_INIT_WALLET_LOAD_FROM_WALLET_DETAILS:
            case EVENT_PARENT_INIT_WALLET_LOAD:
                endTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);
                break;
        }
    }

    /**
     * Ends the screen timer named by eventName, attaching profile dates, role and an optional
     * navigationType. Every case ends the timer of the same name except EVENT_LOGIN_SUCCESS, which
     * ends SignInWithSSO. Names without a case do nothing.
     */
    static public void trackEndTimedEvents(String eventName, String navigationType) {
        Map<String, String> flurryEventData = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(profileCreatedDate)) {
            flurryEventData.put(PROFILE_CREATED, profileCreatedDate);
        }
        if (!TextUtils.isEmpty(profileCreatedShortDate)) {
            flurryEventData.put(PROF_CREATE_SHORT, profileCreatedShortDate);
        }
        if (!TextUtils.isEmpty(role)) {
            flurryEventData.put(PARAM_USER_ROLE, role);
        }
        if (!TextUtils.isEmpty(navigationType)) {
            flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, navigationType);
        }
        switch (eventName) {
            case EVENT_USER_ON_TUTORIAL:
                endTimedFlurryEvent(EVENT_USER_ON_TUTORIAL, flurryEventData);
                break;
            case EVENT_PARENT_ON_CHECKLIST_1:
                endTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_1, flurryEventData);
                break;
            case EVENT_PARENT_ON_CHECKLIST_2:
                endTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_2, flurryEventData);
                break;
            case EVENT_PARENT_ON_CHECKLIST_3:
                endTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_3, flurryEventData);
                break;
            case EVENT_ROLE_SELECTION:
                endTimedFlurryEvent(EVENT_ROLE_SELECTION, flurryEventData);
                break;
            case EVENT_LOGIN_SUCCESS:
                trackLoginSuccessTimedEvents(flurryEventData);
                break;
            case EVENT_PARENT_CANCELS_PLAN:
                // The bill status is attached only when setUserInfo has stored a non-null status
                // before the cancel-plan timer ends.
                if (billStatus != null && !TextUtils.isEmpty(billStatus.getValue()))
                    flurryEventData.put(PARAM_BILL_STATUS_FLURRY, billStatus.getValue());
                endTimedFlurryEvent(EVENT_PARENT_CANCELS_PLAN, flurryEventData);
                break;
            case EVENT_PARENT_APPLIES_PROMO:
                endTimedFlurryEvent(EVENT_PARENT_APPLIES_PROMO, flurryEventData);
                break;
            case EVENT_PARENT_ON_TRIAL_START:
                endTimedFlurryEvent(EVENT_PARENT_ON_TRIAL_START, flurryEventData);
                break;
            case EVENT_PARENT_ON_TRIAL_TERMS:
                endTimedFlurryEvent(EVENT_PARENT_ON_TRIAL_TERMS, flurryEventData);
                break;
            case EVENT_PARENT_ON_DISCLOSURES:
                endTimedFlurryEvent(EVENT_PARENT_ON_DISCLOSURES, flurryEventData);
                break;
            case EVENT_KID_ON_SIGN_UP_WITH_SSO:
                endTimedFlurryEvent(EVENT_KID_ON_SIGN_UP_WITH_SSO, flurryEventData);
                break;
            case EVENT_PARENT_SIGN_UP_WITH_SSO:
                endTimedFlurryEvent(EVENT_PARENT_SIGN_UP_WITH_SSO, flurryEventData);
                break;
            case EVENT_PARENT_ON_WALLET_LOAD:
                endTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);
                break;
            case EVENT_KID_ON_ACTIVATION:
                endTimedFlurryEvent(EVENT_KID_ON_ACTIVATION, flurryEventData);
                break;
        }
    }

    /**
     * Ends a task timer with the task details. The navigation type, task name, amount and comment
     * are added even when null. The approval argument goes under approvalRequired for a parent and
     * photoAttached for a kid; for example, a kid passing "Yes" sends photoAttached=Yes.
     */
    public static void trackChoreEndTimedEvents(String eventName, String navigationType, String taskName, String taskAmount,
                                                String comment, String approval, String useridParent, String useridKid) {
        Map<String, String> flurryEventData = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(profileCreatedDate)) {
            flurryEventData.put(PROFILE_CREATED, profileCreatedDate);
        }
        if (!TextUtils.isEmpty(profileCreatedShortDate)) {
            flurryEventData.put(PROF_CREATE_SHORT, profileCreatedShortDate);
        }
        flurryEventData.put(PARAM_USER_ROLE, role);
        flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, navigationType);
        flurryEventData.put(TASK_NAME, taskName);
        flurryEventData.put(TASK_AMOUNT, taskAmount);
        flurryEventData.put(COMMENT, comment);

        if (isRoleParent()) {
            flurryEventData.put(TASK_APPROVAL, approval);
            // The kid number is added only for a parent whose kid id maps to a number.
            if (!TextUtils.isEmpty(useridKid) && helperFunctions.getKidNumberById(useridKid) != null) {
                flurryEventData.put(KID_NUMBER, helperFunctions.getKidNumberById(useridKid).toString());
            }
        } else {
            flurryEventData.put(PARAM_PHOTO_ATTACH, approval);
        }

        switch (eventName) {
            case EVENT_USER_ON_TASK_CREATION:
                endTimedFlurryEvent(EVENT_USER_ON_TASK_CREATION, flurryEventData);
                break;
            case EVENT_USER_ON_TASK_EDIT:
                endTimedFlurryEvent(EVENT_USER_ON_TASK_EDIT, flurryEventData);
                break;
            case EVENT_USER_ON_TASK_COMPLETE:
                endTimedFlurryEvent(EVENT_USER_ON_TASK_COMPLETE, flurryEventData);
                break;
        }
    }

    /**
     * Ends the send-money timer. It uses a HashMap, so parameters have no set order. The from and
     * to accounts are added only when both strings are non-empty, each reduced to its second
     * space-separated token as in trackTransferEvent.
     */
    public static void trackSendMoneyEndTimedEvents(String eventName, String navigationType,
                                                    String recurrence, String fromAc, String toAc, String transferAmount, String recipient) {
        Map<String, String> flurryEventData = new HashMap<>();
        if (!TextUtils.isEmpty(profileCreatedDate)) {
            flurryEventData.put(PROFILE_CREATED, profileCreatedDate);
        }
        if (!TextUtils.isEmpty(profileCreatedShortDate)) {
            flurryEventData.put(PROF_CREATE_SHORT, profileCreatedShortDate);
        }
        if (!TextUtils.isEmpty(fromAc) && !TextUtils.isEmpty(toAc)) {
            String[] fromAcInfoArr = fromAc.split(" ");
            String[] toAcInfoArr = toAc.split(" ");
            flurryEventData.put(FROM_ACCOUNT,
                    fromAcInfoArr.length > 1 ? fromAcInfoArr[1] : fromAcInfoArr[0]);
            flurryEventData.put(TO_AC,
                    toAcInfoArr.length > 1 ? toAcInfoArr[1] : toAcInfoArr[0]);
        }
        flurryEventData.put(PARAM_USER_ROLE, role);
        flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, navigationType);
        flurryEventData.put(RECURRENCE, recurrence);
        flurryEventData.put(TRANSFER_AMOUNT, transferAmount);

        // The kid number is added only for a parent whose recipient id maps to a number.
        if (isRoleParent() && !TextUtils.isEmpty(recipient) && helperFunctions.getKidNumberById(recipient) != null) {
            flurryEventData.put(KID_NUMBER, helperFunctions.getKidNumberById(recipient).toString());
        }

        // Only EVENT_USER_SEND_MONEY ends a timer. Any other name does nothing.
        switch (eventName) {
            case EVENT_USER_SEND_MONEY:
                endTimedFlurryEvent(EVENT_USER_SEND_MONEY, flurryEventData);
                break;
        }
    }

    /**
     * Maps a generic biometric name to the role-specific one and sends that to both libraries.
     * userId and role go into the Apptentive map only when non-empty. Other names are ignored.
     */
    public static void trackBiometricEvent(String biometricEventStr) {
        LinkedHashMap<String, String> commonEventData = getCommonFlurryEventData();
        Map<String, Object> eventData = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            eventData.put(PARAM_USER_ID, userId);
        }
        if (!TextUtils.isEmpty(role)) {
            eventData.put(PARAM_USER_ROLE_FLURRY, role);
        }

        switch (biometricEventStr) {
            case EVENT_BIOMETRIC_ENABLED:
                if (isRoleParent()) {
                    logFlurryEvent(EVENT_PARENT_BIOMETRIC_ENABLED, commonEventData);
                    logAppTentiveEvent(EVENT_PARENT_BIOMETRIC_ENABLED, eventData);
                } else {
                    logFlurryEvent(EVENT_KID_BIOMETRIC_ENABLED, commonEventData);
                    logAppTentiveEvent(EVENT_KID_BIOMETRIC_ENABLED, eventData);
                }
                break;
            case EVENT_BIOMETRIC_TOGGLED:
                if (isRoleParent()) {
                    logFlurryEvent(EVENT_PARENT_BIOMETRIC_TOGGLED, commonEventData);
                    logAppTentiveEvent(EVENT_PARENT_BIOMETRIC_TOGGLED, eventData);
                } else {
                    logFlurryEvent(EVENT_KID_BIOMETRIC_TOGGLED, commonEventData);
                    logAppTentiveEvent(EVENT_KID_BIOMETRIC_TOGGLED, eventData);
                }
                break;
        }
    }

    /**
     * Handles events before onboarding, such as role choice, sign-in and sign-up. The default logs
     * any other name to Flurry unchanged.
     */
    public static void trackPreOnBoardingEvent(String eventName) {
        Map<String, String> flurryEventData = getCommonFlurryEventData();
        Map<String, Object> eventData = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            eventData.put(PARAM_USER_ID, userId);
        }
        if (!TextUtils.isEmpty(role)) {
            eventData.put(PARAM_USER_ROLE_FLURRY, role);
        }

        switch (eventName) {
            case EVENT_ROLE_SELECTED:
                logFlurryEvent(eventName, flurryEventData);
                break;
            // Also starts the SignInWithSSO timer, which trackEndTimedEvents ends on a successful
            // login.
            case EVENT_SIGN_IN_SELECTED:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(SIGN_IN_WITH_SSO, flurryEventData);
                break;
            // Flurry gets the event for both roles. A kid also sends KidInitiatesAccountSetup to
            // Apptentive with an empty map, so no user id or role is attached.
            case EVENT_SIGN_UP_SELECTED:
                logFlurryEvent(eventName, flurryEventData);
                if (isRoleParent()) {
                    flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                } else {
                    logAppTentiveEvent("KidInitiatesAccountSetup", new HashMap<String, Object>());
                }
                break;
            // Removes the common role entry before logging, and that removal carries into the end
            // and start calls below. The role's sign-up timer then ends with navigationType
            // "next". The navigation key is dropped before the sign-in timer starts, so that start
            // carries no navigation type.
            case EVENT_SIGN_UP_SUCCESS:
                flurryEventData.remove(PARAM_USER_ROLE);
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent(EVENT_ACCOUNT_CREATION_SUCCESS, eventData);

                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                if (isRoleParent()) {
                    endTimedFlurryEvent(EVENT_PARENT_SIGN_UP_WITH_SSO, flurryEventData);

                    flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                    logTimedFlurryEvent(EVENT_PARENT_SIGN_IN_WITH_SSO, flurryEventData);
                } else {
                    endTimedFlurryEvent(EVENT_KID_ON_SIGN_UP_WITH_SSO, flurryEventData);

                    flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                    logTimedFlurryEvent(EVENT_KID_ON_SIGN_IN_WITH_SSO, flurryEventData);
                }
                break;
            default:
                logFlurryEvent(eventName, flurryEventData);
                break;
        }
    }

    /**
     * Shortcut with no extra parameters.
     */
    public static void trackOnBoardingEvent(String eventName) {
        trackOnBoardingEvent(eventName, null);
    }

    /**
     * Handles onboarding-step events and the screen-timer hand-offs between steps. A caller's
     * extra parameters are merged after the common data. A null eventName throws, and names
     * without a case fall to the default and go to Flurry unchanged.
     */
    public static void trackOnBoardingEvent(String eventName, Map<String, String> additionalParams) {
        Map<String, String> flurryEventData = getCommonFlurryEventData();

        Map<String, Object> eventData = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            eventData.put(PARAM_USER_ID, userId);
        }
        if (!TextUtils.isEmpty(role)) {
            eventData.put(PARAM_USER_ROLE_FLURRY, role);
        }

        if (additionalParams != null) {
            flurryEventData.putAll(additionalParams);
        }

        // These steps are logged to Flurry only, with no timer or Apptentive call.
        switch (eventName) {
            case EVENT_WALLET_LOAD_FAIL:
            case EVENT_KID_NOT_INVITED:
            case EVENT_PARENT_SET_UP:
            case EVENT_ADDRESS_INFO_CANCEL:
            case EVENT_KID_FINISHES_ACCOUNT_CREATION:
            case EVENT_KID_ADDRESS_CANCEL:
            case EVENT_ID_CHECK_FAILED_DUPLICATE_ID:
            case EVENT_PARENT_INITIATES_RESEND_INVITE:
            case EVENT_KID_RESEND_CODE:
            case EVENT_ID_INFO_CANCEL:
            case EVENT_WALLET_LOAD_SUCCESS:
            case EVENT_KID_INFO_CANCEL:
                logFlurryEvent(eventName, flurryEventData);
                break;

            case EVENT_WALLET_LOAD_SUCCESS_OB:
                flurryEventData.put(EVENT_ACTION_FROM, EVENT_ACTION_FROM_LINK_BANK);
                endTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);
                logAppTentiveEvent("ParentFinishesWalletLoadOnFirstLogin", eventData);
                break;
            case EVENT_PARENT_START_TRIAL_PROMO_CODE:
                logAppTentiveEvent(EVENT_PARENT_USES_PROMO_CODE, eventData);
                break;
            case EVENT_ID_CHECK_FAIL:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentCallFailedKYC", eventData);
                break;
            // The plain event is logged before from is added, so only the timer start carries
            // from=linkBankAccount.
            case EVENT_WALLET_LOAD_STARTED:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_ACTION_FROM, EVENT_ACTION_FROM_LINK_BANK);
                logTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);
                logAppTentiveEvent(EVENT_PARENT_INIT_WALLET_LOAD, eventData);
                break;
            case EVENT_PARENT_CLOSE_KID_INFO:
                logAppTentiveEvent("ParentExitsKidInfoPage", eventData);
                break;
            // Back-exit pattern: end the current screen's timer with navigationType "back", remove
            // that key, then start the previous screen's timer. Without the removal, the new timer
            // would start tagged "back". Here the personal-info timer ends and checklist 2
            // restarts.
            case EXIT_FROM_PERSONAL_INFO_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_PERSONAL_INFO, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_2, flurryEventData);
                logAppTentiveEvent("ParentKYCBack1", eventData);
                break;
            case EVENT_ADD_KID_SUCCESS:
                logAppTentiveEvent("KidAddingSuccessful", eventData);
                break;
            case EVENT_ID_CHECK_SUCCESS:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentKYCSuccessful", eventData);
                logAppTentiveEvent(isRoleParent() ? "ParentFirstAppLanding" : "KidFirstAppLanding", eventData);
                break;
            case EVENT_PARENT_AUTO_RENEWAL_AGREE:
                logAppTentiveEvent("ParentToStartTrial", eventData);
                break;
            // Going back from the kid review ends ParentOnKidFinalInfo and restarts
            // ParentOnCardAddress.
            case EXIT_FROM_KID_REVIEW_INFO_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_KID_FINAL_INFO, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_CARD_ADDRESS, flurryEventData);
                logAppTentiveEvent("ParentKidInvitationBack6", eventData);
                break;
            // Forward pattern: log the step, then end its screen timer with navigationType "next".
            // Nothing new starts here.
            case EVENT_KID_PER_INFO_COMPLETE:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_KID_INFO, flurryEventData);
                break;
            // Declining COPPA consent ends the COPPA timer with "disagree" and restarts the
            // kid-info timer.
            case EXIT_FROM_COPPA_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_DISAGREE);
                endTimedFlurryEvent(EVENT_PARENT_ON_COPPA, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_KID_INFO, flurryEventData);
                break;
            // The wallet-load timer starts before from is added, so it has no from value. Only the
            // bank-linking end carries from=Overview.
            case EVENT_LINK_ACCOUNT_SUCCESS_FROM_OVERVIEW:
                logFlurryEvent(EVENT_LINK_ACCOUNT_SUCCESS, flurryEventData);
                logTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);

                flurryEventData.put(EVENT_ACTION_FROM, EVENT_ACTION_FROM_OVERVIEW);
                endTimedFlurryEvent(EVENT_PARENT_ON_BANK_LINKING, flurryEventData);
                break;
            // Going back from ID confirmation ends ParentOnID and restarts ParentOnAddress.
            case EXIT_FROM_CONFIRM_ID_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_ID, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_ADDRESS, flurryEventData);
                logAppTentiveEvent("ParentKYCBack3", eventData);
                break;
            // Going back from kid info ends ParentOnKidInfo and restarts checklist 3.
            case EXIT_FROM_KID_INFO_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_KID_INFO, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_3, flurryEventData);
                logAppTentiveEvent("ParentKidInvitationBack4", eventData);
                break;
            case EVENT_KID_ADDRESS_COMPLETE:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_CARD_ADDRESS, flurryEventData);
                break;
            case EVENT_DISAGREE_CONSENT:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentalConsentDisagree", eventData);
                break;
            case EVENT_INVITE_SENT:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_SEND_INVITE, flurryEventData);
                break;
            case EVENT_ADDRESS_INFO_COMPLETE:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_ADDRESS, flurryEventData);
                break;
            // Going back from the kid address ends ParentOnCardAddress and restarts ParentOnCOPPA.
            case EXIT_FROM_KID_ADDRESS_INFO_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_CARD_ADDRESS, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_COPPA, flurryEventData);
                logAppTentiveEvent("ParentKidInvitationBack5", eventData);
                break;
            case EVENT_INVITE_SUCCESS:
                logAppTentiveEvent("ParentSendInvitationSuccessful", eventData);
                break;
            // Activation is always tagged with kidAccountActivationSuccess="Y".
            case EVENT_ACCOUNT_ACTIVATION:
                flurryEventData.put(KID_ACC_ACT_STATUS, "Y");
                logFlurryEvent(eventName, flurryEventData);
                break;
            // The parent's id is attached only when setParentId stored a non-empty value.
            case EVENT_ACCOUNT_ACTIVATION_SUCCESS:
                if (!TextUtils.isEmpty(parentId)) {
                    flurryEventData.put(PARAM_USER_ID_PARENT, parentId);
                }
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("KidFinishesActivation", eventData);
                break;
            case EVENT_ID_INFO_COMPLETE:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_ID, flurryEventData);
                break;
            // Same sequence as the overview link success, but the bank-linking timer ends with
            // from=Settings.
            case EVENT_LINK_ACCOUNT_SUCCESS_FROM_SETTINGS:
                logFlurryEvent(EVENT_LINK_ACCOUNT_SUCCESS, flurryEventData);
                logTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);
                flurryEventData.put(EVENT_ACTION_FROM, EVENT_ACTION_FROM_SETTINGS);
                endTimedFlurryEvent(EVENT_PARENT_ON_BANK_LINKING, flurryEventData);
                break;
            case EVENT_WALLET_LOAD_EXIT:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent(EVENT_WALLET_LOAD_EXIT, eventData);
                break;
            // Linking started from the overview: from=Overview is added, the first-landing timer
            // ends and the bank-linking timer starts, both carrying that value.
            case EVENT_LINK_ACCOUNT_STARTED:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_ACTION_FROM, EVENT_ACTION_FROM_OVERVIEW);
                endTimedFlurryEvent(EVENT_PARENT_ON_OVERVIEW_FIRST_LANDING, flurryEventData);
                logTimedFlurryEvent(EVENT_PARENT_ON_BANK_LINKING, flurryEventData);
                logAppTentiveEvent("ParentInitiatesBankLinking", eventData);
                break;
            case EVENT_KID_INFO_CONFIRMED:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_KID_FINAL_INFO, flurryEventData);
                break;
            case EVENT_PARENT_START_TRIAL_LINK_BANK:
                logAppTentiveEvent("ParentStartsTrial", eventData);
                break;
            case EVENT_PARENT_CLOSE_KID_REVIEW:
                logAppTentiveEvent("ParentExitsKidReviewPage", eventData);
                break;
            case EVENT_PERSONAL_INFO_CANCEL:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_2, flurryEventData);
                logAppTentiveEvent("ParentExitChecklist2", eventData);
                break;
            // Cancelling SSO sign-up ends the checklist 1 timer with "back" and starts no other
            // timer.
            case EVENT_PARENT_SSO_SIGN_UP_CANCEL:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_1, flurryEventData);
                break;
            case EVENT_PARENT_ON_WALLET_LOAD:
                logTimedFlurryEvent(EVENT_PARENT_ON_WALLET_LOAD, flurryEventData);
                break;
            case EVENT_PERSONAL_INFO_COMPLETE:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                endTimedFlurryEvent(EVENT_PARENT_ON_PERSONAL_INFO, flurryEventData);
                break;
            case EVENT_AGREE_CONSENT:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_AGREE);
                endTimedFlurryEvent(EVENT_PARENT_ON_COPPA, flurryEventData);
                logAppTentiveEvent("ParentalConsentAgree", eventData);
                break;
            // Going back from the address screen ends ParentOnAddress and restarts
            // ParentOnPersonalInfo.
            case EXIT_FROM_ADDRESS_INFO_SCREEN:
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_ADDRESS, flurryEventData);
                flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                logTimedFlurryEvent(EVENT_PARENT_ON_PERSONAL_INFO, flurryEventData);
                logAppTentiveEvent("ParentKYCBack2", eventData);
                break;
            // A parent ends the walkthrough timer and starts the first-landing timer without a
            // navigation type. A kid only ends the kid walkthrough timer. Both roles send the
            // first-landing Apptentive event.
            case EVENT_WALK_THROUGH_COMPLETE:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_NEXT);
                if (isRoleParent()) {
                    endTimedFlurryEvent(EVENT_PARENT_ON_WALKTHROUGH, flurryEventData);
                    flurryEventData.remove(EVENT_PARAM_NAVIGATION_TYPE);
                    logTimedFlurryEvent(EVENT_PARENT_ON_OVERVIEW_FIRST_LANDING, flurryEventData);
                } else {
                    endTimedFlurryEvent(EVENT_KID_ON_WALKTHROUGH, flurryEventData);
                }
                logAppTentiveEvent(isRoleParent() ? "ParentFirstAppLanding" : "KidFirstAppLanding", eventData);
                break;
            // Cancelling kid info ends the checklist 3 timer with "back" and sends
            // ParentExitChecklist3 to Apptentive.
            case EVENT_KID_PER_INFO_CANCEL:
                logFlurryEvent(eventName, flurryEventData);
                flurryEventData.put(EVENT_PARAM_NAVIGATION_TYPE, EVENT_NAVIGATION_TYPE_BACK);
                endTimedFlurryEvent(EVENT_PARENT_ON_CHECKLIST_3, flurryEventData);
                logAppTentiveEvent("ParentExitChecklist3", eventData);
                break;
            default:
                logFlurryEvent(eventName, flurryEventData);
                break;
        }
    }

    /**
     * Logs that a scheduled transfer is being edited, always under ParentClicksEditScheduledWallet
     * and ParentInitiatesRecurringTransferEdit. If model is non-null, its type must be a
     * TransferType constant name in any case, or valueOf throws. Upper-casing with Locale.ROOT
     * keeps the conversion independent of the device language.
     */
    public static void trackEditScheduleEvents(ScheduleTransfer model, String fromScreen) {
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        Map<String, String> flurryEventData = getCommonFlurryEventData();
        if (model != null) {
            // The receiver id and recurrence are stored unchanged. getTransferEventParams, by
            // contrast, lower-cases the recurrence.
            flurryEventData.put(PARAM_USER_ID_KID, model.getReceiverProfileId());
            flurryEventData.put("frequency", model.getRecurrence());
            TransferType transferType = TransferType
                    .valueOf(model.getType().toUpperCase(Locale.ROOT));
            // Each code maps to a source account and a destination account; W2V, for example,
            // writes WALLET then VAULT. A constant not listed leaves both keys absent.
            switch (transferType) {
                case W2V:
                    flurryEventData.put(FROM_ACCOUNT, AccountType.WALLET.getValue());
                    flurryEventData.put(TO_AC, AccountType.VAULT.getValue());
                    break;
                case W2C:
                    flurryEventData.put(FROM_ACCOUNT, AccountType.WALLET.getValue());
                    flurryEventData.put(TO_AC, AccountType.CARD.getValue());
                    break;
                case C2W:
                    flurryEventData.put(FROM_ACCOUNT, AccountType.CARD.getValue());
                    flurryEventData.put(TO_AC, AccountType.WALLET.getValue());
                    break;
                case V2W:
                    flurryEventData.put(FROM_ACCOUNT, AccountType.VAULT.getValue());
                    flurryEventData.put(TO_AC, AccountType.WALLET.getValue());
                    break;
                case V2C:
                    flurryEventData.put(FROM_ACCOUNT, AccountType.VAULT.getValue());
                    flurryEventData.put(TO_AC, AccountType.CARD.getValue());
                    break;
                case C2V:
                    flurryEventData.put(FROM_ACCOUNT, AccountType.CARD.getValue());
                    flurryEventData.put(TO_AC, AccountType.VAULT.getValue());
                    break;
            }
            if (model.getAmount() != null)
                flurryEventData.put(TRANSFER_AMOUNT, model.getAmount().toString());
        }
        // WalletFragment maps to WalletOverview and ChildOverviewFragment maps to KidOverview,
        // case-insensitively. Any other value adds no origin, unlike getActionFromStr, which falls
        // back to Transfer.
        if (!TextUtils.isEmpty(fromScreen)) {
            if (ACTION_FROM_WALLET_VALUE.equalsIgnoreCase(fromScreen)) {
                flurryEventData.put(PARAM_ORIGIN_FLURRY, ACTION_FROM_WALLET_OVERVIEW);
            } else if (ACTION_FROM_OVERVIEW_VALUE.equalsIgnoreCase(fromScreen)) {
                flurryEventData.put(PARAM_ORIGIN_FLURRY, ACTION_FROM_KID_OVERVIEW);
            }
        }
        logFlurryEvent(EVENT_PARENT_CLICKS_EDIT_SCHEDULE_FROM_WALLET, flurryEventData);
        logAppTentiveEvent("ParentInitiatesRecurringTransferEdit", eventData);
    }

    /**
     * Logs a wallet load to Flurry under the given name. fromAccount is optional, while toAccount
     * and amount are stored even when null. Apptentive is told only about a cancel.
     */
    public static void trackLoadWalletEvents(String eventName, String fromAccount, String toAccount, String amount) {
        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        Map<String, String> flurryEventData = getCommonFlurryEventData();
        if (fromAccount != null) {
            flurryEventData.put(FROM_ACCOUNT, fromAccount);
        }
        flurryEventData.put(TO_AC, toAccount);
        flurryEventData.put(LOAD_AMOUNT, amount);

        logFlurryEvent(eventName, flurryEventData);
        if (eventName.equals(EVENT_WALLET_LOAD_CANCEL)) {
            logAppTentiveEvent(EVENT_WALLET_LOAD_CANCEL, eventData);
        }
    }

    /**
     * Handles login and first-landing events using its own map. PARAM_USER_ROLE_FLURRY and
     * PARAM_USER_ROLE are the same key, so the role appears once. The user id goes to both
     * libraries even when empty.
     */
    public static void trackLoginEvent(String eventName) {
        Map<String, String> flurryEventData = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(profileCreatedDate)) {
            flurryEventData.put(PROFILE_CREATED, profileCreatedDate);
        }
        if (!TextUtils.isEmpty(profileCreatedShortDate)) {
            flurryEventData.put(PROF_CREATE_SHORT, profileCreatedShortDate);
        }
        flurryEventData.put(PARAM_USER_ID, userId);
        flurryEventData.put(PARAM_USER_ROLE_FLURRY, role);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        flurryEventData.put(PARAM_USER_ROLE, role);

        switch (eventName) {
            case EVENT_SIGN_UP_SUCCESS:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent(isRoleParent() ? "ParentAccountCreationSuccessful" : "KidAccountCreationSuccessful", eventData);
                break;
            case EVENT_LOGIN_SUCCESS:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent(isRoleParent() ? "ParentLoginSuccessful" : "KidLoginSuccessful", eventData);
                break;
            // Also starts the first-landing timer with these parameters. trackOnBoardingEvent ends
            // it when linking starts from the overview, and trackSettingsEvent ends it when
            // linking starts from settings.
            case EVENT_PARENT_FIRST_LANDING:
                logFlurryEvent(eventName, flurryEventData);
                logTimedFlurryEvent(EVENT_PARENT_ON_OVERVIEW_FIRST_LANDING, flurryEventData);
                logAppTentiveEvent("ParentFirstLoginSuccessful", eventData);
                break;
            case EVENT_KID_FIRST_LANDING:
                if (!TextUtils.isEmpty(parentId)) {
                    flurryEventData.put(PARAM_USER_ID_PARENT, parentId);
                }
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("KidFirstLoginSuccessful", eventData);
                break;
        }
    }

    /**
     * Handles send-money and transfer events. A caller's extra parameters are merged after the
     * common data. Names without a case log nothing.
     */
    public static void trackSendMoneyEvent(String eventName, Map<String, String> additionalParams) {
        Map<String, String> flurryEventData = getCommonFlurryEventData();
        if (additionalParams != null) {
            flurryEventData.putAll(additionalParams);
        }

        // apptentive data
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        switch (eventName) {
            case EVENT_PARENT_TRANSFER_SUCCESS:
            case EVENT_PARENT_VIEW_SCHEDULED_TAB:
            case EVENT_PARENT_TRANSFER_FAILED:
            case EVENT_PARENT_CANCEL_TRANSFER:
            case EVENT_PARENT_RECURRING_TRANSFER_EDIT:
            case EVENT_PARENT_WEEKLY_TRANSFER_INITIAL:
            case EVENT_PARENT_MONTHLY_TRANSFER_INITIAL:
            case EVENT_PARENT_SINGLE_TRANSFER_INITIAL:
            case EVENT_PARENT_SINGLE_TRANSFER_EDIT:
            case EVENT_KID_TRANSFER_FAILED:
            case EVENT_KID_TRANSFER_SUCCESS:
            case EVENT_KID_TRANSFER_INITIAL:
            case EVENT_KID_TRANSFER_EDIT:
                logFlurryEvent(eventName, flurryEventData);
                break;
            case EVENT_PARENT_ADD_MONEY:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentAddsMoneyFailedTransfer", eventData);
                break;
            case EVENT_PARENT_CLICK_EDIT_SCHEDULE:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentInitiatesRecurringTransferEdit", eventData);
                break;
            case EVENT_KID_TRANSFER_CONFIRM:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("KidSendMoneyConfirmation", eventData);
                break;
            // Starts the send-money timer with no parameters. trackSendMoneyEndTimedEvents ends it
            // and adds the transfer details.
            case EVENT_USER_SEND_MONEY:
                logTimedFlurryEvent(eventName, null);
                break;
            case EVENT_PARENT_CLICKS_EDIT_SCHEDULE_FROM_WALLET:
                logFlurryEvent(eventName, flurryEventData);
                break;
            case EVENT_PARENT_RECURRING_TRANSFER_CONFIRM:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentRecurringTransferConfirmation", eventData);
                break;
            case EVENT_PARENT_RECURRING_EDIT:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentSavesEditedRecurringTransfer", eventData);
                break;

            case EVENT_PARENT_SINGLE_TRANSFER_CONFIRM:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent("ParentOneTimeSendMoneyConfirmation", eventData);
                break;
            case EVENT_PARENT_INSUFFICIENT_FUND:
            case EVENT_KID_INSUFFICIENT_FUND:
                logFlurryEvent(eventName, flurryEventData);
                break;
            case EVENT_PARENT_RECURRING_DELETE:
                logFlurryEvent(eventName, flurryEventData);
                logAppTentiveEvent(EVENT_PARENT_RECURRING_DELETE, eventData);
                break;
        }
    }

    /**
     * Tutorial views go to Flurry only. Learn-more and not-now clicks go to both libraries under
     * the same name. Other names are ignored.
     */
    public static void trackTutorialsEvent(String event, Map<String, String> additionalParams) {
        Map<String, String> flurryEventData = getCommonFlurryEventData();
        if (additionalParams != null) {
            flurryEventData.putAll(additionalParams);
        }

        Map<String, Object> eventData = new HashMap<>();
        eventData.put(PARAM_USER_ID, userId);
        eventData.put(PARAM_USER_ROLE_FLURRY, role);

        switch (event) {
            case EVENT_KID_VIEW_TUTORIAL_ACTIVITY:
            case EVENT_PARENT_VIEW_TUTORIAL_SPENDING:
            case EVENT_PARENT_VIEW_TUTORIAL_CHORES:
            case EVENT_PARENT_VIEW_TUTORIAL_TRANSFER:
            case EVENT_PARENT_VIEW_TUTORIAL_SETTINGS:
            case EVENT_PARENT_VIEW_TUTORIAL_ACTIVITY:
            case EVENT_PARENT_VIEW_TUTORIAL_OVERVIEW:
            case EVENT_KID_VIEW_TUTORIAL_CHORES:
            case EVENT_KID_VIEW_TUTORIAL_SETTINGS:
            case EVENT_KID_VIEW_TUTORIAL_TRANSFER:
            case EVENT_KID_VIEW_TUTORIAL_SPENDING:
                logFlurryEvent(event, flurryEventData);
                break;
            case EVENT_KID_CLICK_LEARN_MORE_FROM_SETTINGS:
            case EVENT_KID_CLICK_NOT_NOW_FROM_CHORES:
            case EVENT_KID_CLICK_NOT_NOW_FROM_SETTINGS:
            case EVENT_KID_CLICK_NOT_NOW_FROM_SPENDING:
            case EVENT_PARENT_CLICK_NOT_NOW_FROM_TRANSFER:
            case EVENT_KID_VIEW_TUTORIAL_GENERAL_WALK_THROUGH:
            case EVENT_PARENT_CLICK_LEARN_MORE_FROM_SETTINGS:
            case EVENT_PARENT_CLICK_NOT_NOW_FROM_ACTIVITY:
            case EVENT_KID_CLICK_LEARN_MORE_FROM_SPENDING:
            case EVENT_PARENT_CLICK_NOT_NOW_FROM_CHORES:
            case EVENT_KID_CLICK_NOT_NOW_FROM_TRANSFER:
            case EVENT_PARENT_CLICK_LEARN_MORE_FROM_CHORES:
            case EVENT_PARENT_CLICK_NOT_NOW_FROM_SETTINGS:
            case EVENT_PARENT_CLICK_LEARN_MORE_FROM_SPENDING:
            case EVENT_KID_CLICK_NOT_NOW_FROM_ACTIVITY:
            case EVENT_PARENT_CLICK_LEARN_MORE_FROM_OVERVIEW:
            case EVENT_KID_CLICK_LEARN_MORE_FROM_CHORES:
            case EVENT_PARENT_CLICK_LEARN_MORE_FROM_TRANSFER:
            case EVENT_KID_CLICK_LEARN_MORE_FROM_TRANSFER:
            case EVENT_KID_CLICK_LEARN_MORE_FROM_ACTIVITY:
            case EVENT_PARENT_CLICK_NOT_NOW_FROM_OVERVIEW:
            case EVENT_PARENT_CLICK_LEARN_MORE_FROM_ACTIVITY:
            case EVENT_PARENT_CLICK_NOT_NOW_FROM_SPENDING:
                logFlurryEvent(event, flurryEventData);
                logAppTentiveEvent(event, eventData);
                break;
        }
    }

    /**
     * Echoes the name and parameters to standard output, then records a plain Flurry event.
     */
    private static void logFlurryEvent(String eventName, Map<String, String> eventParams) {
        System.out.println("***** Flurry event: " + eventName);
        System.out.println("***** Flurry eventParams: " + eventParams);

        FlurryAgent.logEvent(eventName, eventParams);
    }

    /**
     * The third argument, true, makes this a timed event. Its duration runs until
     * endTimedFlurryEvent is called with the same name.
     */
    private static void logTimedFlurryEvent(String eventName, Map<String, String> eventParams) {
        System.out.println("-----> Start Flurry timed event: " + eventName);
        System.out.println("       Start Flurry timed eventParams: " + eventParams);

        FlurryAgent.logEvent(eventName, eventParams, true);
    }

    /**
     * Parameters passed here are added to the timed event when it ends, in addition to any given
     * when it started.
     */
    private static void endTimedFlurryEvent(String eventName, Map<String, String> eventParams) {
        System.out.println("<----- End Flurry timed event: " + eventName);
        System.out.println("       End Flurry timed eventParams: " + eventParams);

        FlurryAgent.endTimedEvent(eventName, eventParams);
    }

    /**
     * Engages Apptentive with the application context from TeenApplication, so a call does not
     * depend on any particular screen.
     */
    private static void logAppTentiveEvent(String eventName, Map<String, Object> eventParams) {
        System.out.println("***** Apptentive event: " + eventName);
        System.out.println("***** Apptentive event params: " + eventParams);

        Apptentive.engage(TeenApplication.getAppContext(), eventName, eventParams);
    }

    /**
     * Builds Flurry parameters for a transfer and is also used directly by trackTransferEvent. A
     * null wrapper or null transfer info returns only the common data. A parent gets the kid id
     * and lower-cased recurrence; a kid gets parentId, even when null.
     */
    public static Map<String, String> getTransferEventParams(FundTransferInfoWrapper fundTransferInfoWrapper) {
        Map<String, String> flurryEventData = getCommonFlurryEventData();
        if (fundTransferInfoWrapper != null && fundTransferInfoWrapper.getTransferFundInfo() != null) {
            if (isRoleParent()) {
                if (fundTransferInfoWrapper.getTransferFundInfo().getChildProfileId() != null) {
                    flurryEventData.put(PARAM_USER_ID_KID, fundTransferInfoWrapper.getTransferFundInfo().getChildProfileId());
                }
                if (fundTransferInfoWrapper.getTransferFundInfo().getRecurrence() != null)
                    flurryEventData.put("frequency", fundTransferInfoWrapper.getTransferFundInfo().getRecurrence().toLowerCase());
            } else {
                flurryEventData.put(PARAM_USER_ID_PARENT, parentId);
            }
            if (fundTransferInfoWrapper.getTransferFundInfo().getType() != null) {
                // The type string is upper-cased and turned into a TransferType. A string that
                // names no constant makes valueOf throw IllegalArgumentException.
                TransferType transferType = TransferType.valueOf(fundTransferInfoWrapper.getTransferFundInfo().getType().toUpperCase(Locale.ROOT));
                switch (transferType) {
                    case W2V:
                        flurryEventData.put(FROM_ACCOUNT, AccountType.WALLET.getValue());
                        flurryEventData.put(TO_AC, AccountType.VAULT.getValue());
                        break;
                    case W2C:
                        flurryEventData.put(FROM_ACCOUNT, AccountType.WALLET.getValue());
                        flurryEventData.put(TO_AC, AccountType.CARD.getValue());
                        break;
                    case C2W:
                        flurryEventData.put(FROM_ACCOUNT, AccountType.CARD.getValue());
                        flurryEventData.put(TO_AC, AccountType.WALLET.getValue());
                        break;
                    case V2W:
                        flurryEventData.put(FROM_ACCOUNT, AccountType.VAULT.getValue());
                        flurryEventData.put(TO_AC, AccountType.WALLET.getValue());
                        break;
                    case V2C:
                        flurryEventData.put(FROM_ACCOUNT, AccountType.VAULT.getValue());
                        flurryEventData.put(TO_AC, AccountType.CARD.getValue());
                        break;
                    case C2V:
                        flurryEventData.put(FROM_ACCOUNT, AccountType.CARD.getValue());
                        flurryEventData.put(TO_AC, AccountType.VAULT.getValue());
                        break;
                }
            }

            if (fundTransferInfoWrapper.getTransferFundInfo().getAmount() != null) {
                flurryEventData.put(TRANSFER_AMOUNT, fundTransferInfoWrapper.getTransferFundInfo().getAmount().toString());
            }
        }
        return flurryEventData;
    }

    /**
     * For a parent, any recurrence other than "once" (compared case-insensitively) counts as
     * recurring. "ONCE" gives the single-transfer name, while "weekly" or a null recurrence give
     * the recurring name. A parent with a null wrapper gets the single-transfer name. A kid always
     * gets the kid name.
     */
    private static String getTransferInitEventName(FundTransferInfoWrapper fundTransferInfoWrapper) {
        if (isRoleParent()) {
            if (fundTransferInfoWrapper != null && fundTransferInfoWrapper.getTransferFundInfo() != null &&
                    !"once".equalsIgnoreCase(fundTransferInfoWrapper.getTransferFundInfo().getRecurrence())
                    ) {
                return EVENT_PARENT_RECURRING_TRANSFER_INITIAL;
            }

            return EVENT_PARENT_SINGLE_TRANSFER_INITIAL;
        } else {
            return EVENT_KID_TRANSFER_INITIAL;
        }
    }

    /**
     * Uses the same rule as the initial-name helper, returning the final-confirmation Flurry
     * names.
     */
    private static String getTransferFinalEventName(FundTransferInfoWrapper fundTransferInfoWrapper) {
        if (isRoleParent()) {
            if (fundTransferInfoWrapper != null && fundTransferInfoWrapper.getTransferFundInfo() != null &&
                    !"once".equalsIgnoreCase(fundTransferInfoWrapper.getTransferFundInfo().getRecurrence())
                    ) {
                return EVENT_PARENT_RECURRING_TRANSFER_CONFIRM;
            }

            return EVENT_PARENT_SINGLE_TRANSFER_CONFIRM;
        } else {
            return EVENT_KID_TRANSFER_CONFIRM;
        }
    }

    /**
     * Uses the same rule again, returning Apptentive names. These match the Apptentive names
     * trackSendMoneyEvent sends for the same confirmations.
     */
    private static String getTransferFinalEventNameApptentive(FundTransferInfoWrapper fundTransferInfoWrapper) {
        if (isRoleParent()) {
            if (fundTransferInfoWrapper != null && fundTransferInfoWrapper.getTransferFundInfo() != null &&
                    !"once".equalsIgnoreCase(fundTransferInfoWrapper.getTransferFundInfo().getRecurrence())
                    ) {
                return "ParentRecurringTransferConfirmation";
            }

            return "ParentOneTimeSendMoneyConfirmation";
        } else {
            return "KidSendMoneyConfirmation";
        }
    }

    /**
     * Uses the same rule again. A one-time parent edit gives EVENT_PARENT_SINGLE_TRANSFER_EDIT.
     */
    private static String getTransferEditEventName(FundTransferInfoWrapper fundTransferInfoWrapper) {
        if (isRoleParent()) {
            if (fundTransferInfoWrapper != null && fundTransferInfoWrapper.getTransferFundInfo() != null &&
                    !"once".equalsIgnoreCase(fundTransferInfoWrapper.getTransferFundInfo().getRecurrence())
                    ) {
                return EVENT_PARENT_RECURRING_TRANSFER_EDIT;
            }

            return EVENT_PARENT_SINGLE_TRANSFER_EDIT;
        } else {
            return EVENT_KID_TRANSFER_EDIT;
        }
    }


    /**
     * ChildOverviewFragment maps to KidOverview and WalletFragment to WalletOverview,
     * case-insensitively. Null, empty or any other value gives Transfer.
     */
    private static String getActionFromStr(String originStr) {
        if (!TextUtils.isEmpty(originStr)) {
            if (ACTION_FROM_OVERVIEW_VALUE.equalsIgnoreCase(originStr)) {
                return ACTION_FROM_KID_OVERVIEW;
            } else if (ACTION_FROM_WALLET_VALUE.equalsIgnoreCase(originStr)) {
                return ACTION_FROM_WALLET_OVERVIEW;
            }
        }

        return ACTION_FROM_TRANSFER;
    }

    /**
     * Shorter form that passes null for origin, family selector, taskPaid, batchApproval and
     * taskStatus, so those keys are left out.
     */
    public static Map<String, String> constructEventParamsForChore(String taskName, String comment, String amount, String approval,
                                                                   String userIdOptional, String recipient, String scheduleDate, String frequency) {
        return constructEventParamsForChore(taskName, comment, amount, approval, userIdOptional,
                null, null, null, null,
                null, recipient, scheduleDate, frequency);
    }

    /**
     * Builds chore parameters in insertion order, adding only the arguments that are non-null.
     * userIdOptional becomes the recipient as a kid number, or as the raw id when it has no
     * number.
     */
    public static Map<String, String> constructEventParamsForChore(String taskName, String comment, String amount, String approval,
                                                                   String userIdOptional, String origin, String familySelectorValue,
                                                                   String taskPaid, String batchApproval, String taskStatus,
                                                                   String recipient, String scheduleDate, String frequency) {
        Map<String, String> eventData = new LinkedHashMap<>();
        if (userIdOptional != null) {
            Integer childNumber = helperFunctions.getKidNumberById(userIdOptional);
            if (childNumber != null) {
                eventData.put(PARAM_RECIPIENT_FLURRY, helperFunctions.getKidNumberById(userIdOptional).toString());
            } else {
                eventData.put(PARAM_RECIPIENT_FLURRY, userIdOptional);
            }
        }
        if (comment != null) {
            eventData.put(PARAM_TASK_COMMENT_FLURRY, comment);
        }
        if (approval != null) {
            eventData.put(TASK_APPROVAL, approval);
        }
        if (taskName != null) {
            eventData.put(TASK_NAME, taskName);
        }
        if (amount != null) {
            eventData.put(TASK_AMOUNT, amount);
        }
        if (origin != null) {
            eventData.put(PARAM_ORIGIN_FLURRY, origin);
        }
        if (familySelectorValue != null) {
            eventData.put(EVENT_CHILD_SEL_VALUE, familySelectorValue);
        }
        if (taskPaid != null) {
            eventData.put(PARAM_TASK_PAID_FLURRY, taskPaid);
        }
        if (batchApproval != null) {
            eventData.put(PARAM_BATCH_APPROVAL_FLURRY, batchApproval);
        }
        if (taskStatus != null) {
            eventData.put(PARAM_TASK_STATUS_FLURRY, taskStatus);
        }
        // Uses the same recipient key, so a non-null recipient replaces the value derived from
        // userIdOptional. The entry keeps its original position in the LinkedHashMap.
        if (recipient != null) {
            eventData.put(PARAM_RECIPIENT_FLURRY, recipient);
        }

        if (scheduleDate != null) {
            eventData.put(PARAM_SCHEDULE_DATE, scheduleDate);
        }

        // Stored under recurrenceValue, the key trackChoreManagementEvent reads to pick the
        // Apptentive task-assignment name.
        if (frequency != null) {
            eventData.put(PARAM_RECURRENCE_VALUE, frequency);
        }
        return eventData;
    }

    /**
     * Shortcut with no origin.
     */
    public static Map<String, String> constructToggleButtonEventParamsForSettings(String key, boolean value) {
        return constructToggleButtonEventParamsForSettings(key, value, null);
    }

    /**
     * Stores the toggle under the caller's key as "ON" or "OFF". For example, (TOGGLE_BUTTON_CARD,
     * true, "Overview") gives {lockCard=ON, origin=Overview}. An empty or null origin is left out.
     */
    public static Map<String, String> constructToggleButtonEventParamsForSettings(String key, boolean value, String origin) {
        Map<String, String> eventData = new LinkedHashMap<>();
        eventData.put(key, value ? ACTION_SETTINS_ON : ACTION_SETTINS_OFF);

        if (!TextUtils.isEmpty(origin))
            eventData.put(PARAM_ORIGIN_FLURRY, origin);

        return eventData;
    }

    /**
     * Returns the spend limit, stored even when null, plus the origin when it is non-empty.
     */
    public static Map<String, String> constructSpendLimitEventParamsForSettings(String spendLimit, String kidNumber, String origin) {
        Map<String, String> eventData = new LinkedHashMap<>();
        eventData.put(SPEND_LIMIT_VALUE, spendLimit);

        if (!TextUtils.isEmpty(origin))
            eventData.put(PARAM_ORIGIN_FLURRY, origin);

        return eventData;
    }

    /**
     * Case-insensitive and null-tolerant, because the constant is the receiver of
     * equalsIgnoreCase. "Parent" or "PARENT" count as a parent, while null or "" do not.
     */
    private static boolean isRoleParent() {
        if ("parent".equalsIgnoreCase(role)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null unless the user is logged in as a parent whose profile and child list are
     * present. Otherwise kidNumber is the child count plus one; with two children it is "3". The
     * declared type is HashMap, but the object is a LinkedHashMap.
     */
    public static HashMap<String, String> getKidSizeEventMap() {
        HashMap<String, String> eventData = null;
        if (NicoPrefs.isLoggedAsParent() && NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null) {
            eventData = new LinkedHashMap<>();
            eventData.put(KID_NUMBER, String.valueOf(NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() + 1));
        }

        return eventData;
    }

    /**
     * Holds the kid id under useridKid and the origin under "origin", each only when non-empty.
     * The map may be empty, but it is never null.
     */
    public static HashMap<String, String> getResendInviteExtraParams(String kidId, String actFrom) {
        HashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(kidId)) {
            params.put(PARAM_USER_ID_KID, kidId);
        }
        if (!TextUtils.isEmpty(actFrom)) {
            params.put(ACTION_TAKEN_FROM, actFrom);
        }
        return params;
    }
}
