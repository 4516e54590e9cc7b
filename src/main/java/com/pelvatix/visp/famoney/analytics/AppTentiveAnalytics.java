/*
 * Holds the fixed event-name strings for the app's analytics, each a public static final String
 * that pairs a Java identifier with the exact text to record. Callers pass the constant instead of
 * typing the name. The class has no methods and no state besides these constants, so there is no
 * call order to keep. Names are grouped by flow: onboarding exits, account and consent events,
 * overview and transaction screens, tasks, settings, wallet loads and first logins. Some constants
 * share one string, and code given only the string cannot tell which constant produced it.
 */
package com.pelvatix.visp.famoney.analytics;

/**
 * Nothing here needs an instance, so read every value statically through the class name.
 */
public class AppTentiveAnalytics {
	/**
	 * The screen being left is named in each OB_EXIT_ identifier, while its string ends in a step
	 * number. ParentKYCBack1, 2 and 3 are the personal info, address info and confirm ID screens,
	 * declared here in the order 3, 1, 2. ParentKidInvitationBack4 to 6 are the kid personal,
	 * address and review screens.
	 */
	public static final String OB_EXIT_FROM_CONFIRM_ID_SCREEN = "ParentKYCBack3";
	/**
	 * The two checklist exits are told apart only by their trailing digit: 2 is after account
	 * creation and 3 is after ID confirmation.
	 */
	public static final String OB_EXIT_AFTER_ACCOUNT_CREATION = "ParentExitChecklist2";
	public static final String OB_EXIT_AFTER_ID_CONFIRM = "ParentExitChecklist3";
	public static final String OB_EXIT_FROM_PERSONAL_INFO_SCREEN = "ParentKYCBack1";
	public static final String OB_EXIT_FROM_ADDRESS_INFO_SCREEN = "ParentKYCBack2";
	public static final String OB_EXIT_FROM_KID_PERSONAL_INFO_SCREEN = "ParentKidInvitationBack4";
	public static final String OB_EXIT_FROM_KID_ADDRESS_INFO_SCREEN = "ParentKidInvitationBack5";
	public static final String OB_EXIT_FROM_KID_REVIEW_INFO_SCREEN = "ParentKidInvitationBack6";
	/**
	 * These are compile-time constants, so Java copies their values into any class that reads
	 * them. A changed string reaches only the callers that are rebuilt.
	 */
	public static final String EVENT_PARENT_CREATE_ACCOUNT_SUCCESS = "ParentAccountCreationSuccessful";
	/**
	 * Agreeing and disagreeing have separate names rather than one event with a flag, so each
	 * choice is counted under its own name.
	 */
	public static final String EVENT_PARENT_CONSENT_AGREE = "ParentalConsentAgree";
	public static final String EVENT_PARENT_CONSENT_DISAGREE = "ParentalConsentDisagree";
	public static final String EVENT_INVITE_SUCCESS = "ParentSendInvitationSuccessful";
	public static final String EVENT_PARENT_STARTS_PAID_PRODUCT = "ParentStartsPaidProduct";
	public static final String EVENT_PARENT_STARTS_TRIAL = "ParentStartsTrial";
	public static final String EVENT_PARENT_USES_PROMO_CODE = "ParentUsesPromoCode";
	public static final String EVENT_PARENT_CANCEL_PLAN = "ParentCancelsPlan";
	public static final String EVENT_PARENT_TO_START_TRIAL = "ParentToStartTrial";
	/**
	 * The success and failure outcomes use different stems, ParentKYCSuccessful and
	 * ParentCallFailedKYC, so a search on one stem will not find the other.
	 */
	public static final String EVENT_KYC_SUCCESS = "ParentKYCSuccessful";
	public static final String EVENT_KYC_FAIL = "ParentCallFailedKYC";
	public static final String EVENT_PARENT_EXITS_KID_INFO_PAGE = "ParentExitsKidInfoPage";
	public static final String EVENT_PARENT_EXITS_KID_REVIEW_PAGE = "ParentExitsKidReviewPage";
	public static final String EVENT_PARENT_REACTIVATE_PLAN = "ParentReactivatesPlan";
	public static final String EVENT_KID_CREATE_ACCOUNT_SUCCESS = "KidAccountCreationSuccessful";
	public static final String EVENT_ADD_KID_SUCCESS = "KidAddingSuccessful";
	public static final String EVENT_PARENT_FAQ = "ParentViewsFAQs";
	public static final String EVENT_PARENT_VIEW_LOGIN = "ParentViewsLoginCredentials";
	public static final String EVENT_PARENT_VIEW_PAYMENT_HISTORY = "ParentViewsBillingHistory";
	public static final String EVENT_PARENT_VIEW_LEGAL = "ParentViewsLegalDocs";
	public static final String EVENT_PARENT_CALL_US = "ParentViewsCSNumber";
	public static final String EVENT_KID_CALL_US = "KidViewsCSNumber";
	public static final String EVENT_KID_FAQ = "KidViewsFAQs";
	public static final String EVENT_KID_VIEW_LEGAL = "KidViewsLegalDocs";
	public static final String EVENT_AP_KID_ADDITION = "ParentInitiatesKidAddition";
	public static final String EVENT_AP_COMPLETE_PROFILE = "ParentCompletesProfile";
	public static final String EVENT_AP_LINK_ACCOUNT_STARTED = "ParentInitiatesBankLinking";
	public static final String EVENT_PARENT_MY_PLAN = "ParentViewsPlan";
	public static final String EVENT_AP_WALLET_LOAD_STARTED = "ParentInitiatesWalletLoad";
	public static final String EVENT_AP_WALLET_LOAD_EXIT = "ParentCancelsFirstWalletLoad";
	public static final String EVENT_AP_WALLET_LOAD_SUCCESS_FIRST_LOGIN = "ParentFinishesWalletLoadOnFirstLogin";
	/**
	 * Each kid event from here through the transaction views has a parent counterpart further down
	 * with the same suffix. For example, KidViewsFood pairs with ParentViewsFood, so the two roles
	 * differ only by their Kid or Parent prefix.
	 */
	public static final String EVENT_KID_LANDS_ON_OVERVIEW = "KidLandsOnOverview";
	public static final String EVENT_KID_TOGGLE_CARD = "KidTogglesCard";
	public static final String EVENT_KID_TOGGLE_NOTOFICATION = "KidTogglesNotifications";
	public static final String EVENT_KID_VIEWS_CARD_ACTIVITY = "KidClicksCardActivity";
	public static final String EVENT_KID_ADD_MONEY_TO_CARD = "KidClicksAddMoneyCardActivity";
	public static final String EVENT_KID_VIEWS_VAULT_ACTIVITY = "KidClicksVaultActivity";
	public static final String EVENT_KID_ADD_MONEY_TO_VAULT = "KidClicksAddMoneyVaultActivity";
	public static final String EVENT_KID_CHECK_JOBS = "KidClicksOnCheckNewJobsActivity";
	public static final String EVENT_KID_CHECK_REJECTED_JOBS = "KidClicksOnCheckNewJobsActivity";
	public static final String EVENT_KID_TRAN_FILTER = "KidClicksTransactionsFilterActivity";
	public static final String EVENT_KID_CHANGE_MONTH = "KidChangesMonthView";
	public static final String EVENT_KID_INSIGHT_FILTER = "KidClicksInsightsFilterActivity";
	public static final String EVENT_KID_SCH_FILTER = "KidClicksScheduledFilterActivity";
	public static final String EVENT_KID_TASK_PENDING = "KidClicksOnPendingTask";
	/**
	 * There is one constant per spending category, and each string spells the category in full.
	 * For example, EVENT_KID_AUTO is KidViewsAutoTransport and EVENT_KID_GIFTS is
	 * KidViewsGiftsDonation. The matching parent set follows the same pattern.
	 */
	public static final String EVENT_KID_AUTO = "KidViewsAutoTransport";
	public static final String EVENT_KID_FOOD = "KidViewsFood";
	public static final String EVENT_KID_SHOPPING = "KidViewsShopping";
	public static final String EVENT_KID_ENTERTAINMENT = "KidViewsEntertainment";
	public static final String EVENT_KID_PERSONALCARE = "KidViewsPersonalCare";
	public static final String EVENT_KID_EDUCATION = "KidViewsEducation";
	public static final String EVENT_KID_TRAVEL = "KidViewsTravel";
	public static final String EVENT_KID_GIFTS = "KidViewsGiftsDonation";
	public static final String EVENT_KID_OTHERS = "KidViewsOthers";
	public static final String EVENT_KID_ALL_TRANS = "KidViewsAllTransactions";
	/**
	 * Kid and parent chat sends are separate names, so a message is attributed by the sender's
	 * role.
	 */
	public static final String EVENT_KID_SENDS_CHAT = "KidSendsChat";
	public static final String EVENT_PARENT_SENDS_CHAT = "ParentSendsChat";
	public static final String EVENT_PARENT_LOGIN_SUCCESS = "ParentLoginSuccessful";
	public static final String EVENT_PARENT_FEEDBACK = "ParentTriesSubmittingFeedback";
	public static final String EVENT_KID_FEEDBACK = "KidTriesSubmittingFeedback";
	public static final String EVENT_KID_LOGIN_SUCCESS = "KidLoginSuccessful";
	public static final String EVENT_KID_CONFIRM = "KidSendMoneyConfirmation";
	public static final String EVENT_KID_INIT_ACCOUNT_SETUP = "KidInitiatesAccountSetup";
	/**
	 * The parent toggle strings don't follow the kid pattern exactly. ParentToggleNotifications
	 * drops the s that KidTogglesNotifications has, so build no string from a shared template.
	 */
	public static final String EVENT_PARENT_TOGGLE_CARD = "ParentTogglesCard";
	public static final String EVENT_PARENT_TOGGLE_NOTOFICATION = "ParentToggleNotifications";
	public static final String EVENT_PARENT_LANDS_ON_OVERVIEW = "ParentLandsOnOverview";
	public static final String EVENT_PARENT_VIEWS_CARD_ACTIVITY = "ParentClicksCardActivity";
	public static final String EVENT_PARENT_ADD_MONEY_TO_CARD = "ParentClicksAddMoneyCardActivity";
	public static final String EVENT_PARENT_VIEWS_VAULT_ACTIVITY = "ParentClicksVaultActivity";
	public static final String EVENT_PARENT_ADD_MONEY_TO_VAULT = "ParentClicksAddMoneyVaultActivity";
	public static final String EVENT_PARENT_TRAN_FILTER = "ParentClicksTransactionsFilterActivity";
	public static final String EVENT_PARENT_CHANGE_MONTH = "ParentChangesMonthView";
	public static final String EVENT_PARENT_INSIGHT_FILTER = "ParentClicksInsightsFilterActivity";
	public static final String EVENT_PARENT_AUTO = "ParentViewsAutoTransport";
	public static final String EVENT_PARENT_FOOD = "ParentViewsFood";
	public static final String EVENT_PARENT_SHOPPING = "ParentViewsShopping";
	public static final String EVENT_PARENT_ENTERTAINMENT = "ParentViewsEntertainment";
	public static final String EVENT_PARENT_PERSONALCARE = "ParentViewsPersonalCare";
	public static final String EVENT_PARENT_EDUCATION = "ParentViewsEducation";
	public static final String EVENT_PARENT_TRAVEL = "ParentViewsTravel";
	public static final String EVENT_PARENT_GIFTS = "ParentViewsGiftsDonation";
	public static final String EVENT_PARENT_OTHERS = "ParentViewsOthers";
	public static final String EVENT_PARENT_ALL_TRANS = "ParentViewsAllTransactions";
	/**
	 * The parent scheduled filter mirrors the kid one. The EDIT variant inserts Edit after Clicks
	 * for the parent-only edit action.
	 */
	public static final String EVENT_PARENT_SCH_FILTER = "ParentClicksScheduledFilterActivity";
	public static final String EVENT_PARENT_SCH_EDIT = "ParentClicksEditOnScheduledFilterActivity";
	/**
	 * The recurring-transfer flow is spread over four constants: the edit start here, the
	 * confirmation next, and the save and delete further down.
	 */
	public static final String EVENT_PARENT_RECURRING_EDIT = "ParentInitiatesRecurringTransferEdit";
	public static final String EVENT_PARENT_RECURRING_CONFIRM = "ParentRecurringTransferConfirmation";
	public static final String EVENT_PARENT_ONETIME_CONFIRM = "ParentOneTimeSendMoneyConfirmation";
	// Task Events for parents
	public static final String EVENT_PARENT_TASK_CREATION_START = "ParentInitiatesTaskCreation";
	/**
	 * The generic finish event is followed by one finish event per schedule type: one-time, weekly
	 * and monthly.
	 */
	public static final String EVENT_PARENT_TASK_ASSIGN_FINISH = "ParentFinishesTaskAssignment";
	public static final String EVENT_PARENT_ASSIGN_ONE_TIME_TASK = "ParentFinishesScheduledOneTimeTaskAssignment";
	public static final String EVENT_PARENT_ASSIGN_WEEKLY_TIME_TASK = "ParentFinishesWeeklyTaskAssignment";
	public static final String EVENT_PARENT_ASSIGN_MONTHLY_TIME_TASK = "ParentFinishesMonthlyTaskAssignment";
	public static final String EVENT_PARENT_TASK_CANCEL_PAY = "ParentCancelsApprovalTask";
	public static final String EVENT_PARENT_TASK_REJECT = "ParentRejectsCompletedTask";
	public static final String EVENT_PARENT_TASK_APPROVE_PAY = "ParentApprovesAndPaysTask";
	public static final String EVENT_PARENT_VIEWS_TASKS = "ParentClicksOnSeeMoreTasks";
	public static final String EVENT_PARENT_TASK_EDIT_SAVE = "ParentEditsAndSavesPendingTask";
	public static final String EVENT_PARENT_TASK_DISCARD = "ParentDiscardsEditsToPendingTask";
	public static final String EVENT_PARENT_TASK_DELETE = "ParentDeletesPendingTask";

	/**
	 * These settings events record either opening settings or submitting a change to one area:
	 * profile, kid profile, spend control, merchant control or bank account.
	 */
	public static final String EVENT_PARENT_CLICKS_ON_SETTINGS = "ParentClicksOnSettings";
	public static final String EVENT_PARENT_SUBMIT_PROFILE = "ParentSubmitsProfileChanges";
	public static final String EVENT_PARENT_SUBMIT_KID_PROFILE = "ParentSubmitsKidProfileChanges";
	public static final String EVENT_PARENT_SUBMIT_SPEND_CONTROL = "ParentSubmitsSpendControlChanges";
	public static final String EVENT_PARENT_SUBMIT_MERCHANT_CONTROL = "ParentSubmitsMerchantControlChanges";
	public static final String EVENT_PARENT_EDIT_BANK = "ParentEditsBankAccount";
	public static final String EVENT_PARENT_CLICKS_ON_ALERTS = "ParentClicksOnAlerts";

	// Wallet Load Start
	public static final String EVENT_PARENT_CLICKS_ON_WALLET_LOAD = "ParentInitiatesWalletLoad";
	/**
	 * The start constant above has the same string, ParentInitiatesWalletLoad, as
	 * EVENT_AP_WALLET_LOAD_STARTED, so the two record one identical event. The finish and cancel
	 * names here differ from the first-login ones, ParentFinishesWalletLoadOnFirstLogin and
	 * ParentCancelsFirstWalletLoad.
	 */
	public static final String EVENT_PARENT_WALLET_LOAD_FINISH = "ParentFinishesWalletLoad";
	public static final String EVENT_WALLET_LOAD_CANCEL = "ParentCancelsWalletLoad";

	/**
	 * The kid submits a completed task under this name. The parent approve, reject and cancel task
	 * events above have their own names.
	 */
	public static final String EVENT_KID_TASK_COMPLETE = "KidSubmitsCompletedTask";

	public static final String EVENT_PARENT_TASK_CREATION_CANCEL = "ParentCancelsTaskCreation";

	/**
	 * Saving and deleting an edited recurring transfer have distinct names. Neither matches the
	 * confirmation strings for recurring or one-time sends.
	 */
	public static final String EVENT_PARENT_SAVE_RECURRING_EDIT = "ParentSavesEditedRecurringTransfer";

	public static final String EVENT_PARENT_DELETE_RECURRING_EDIT = "ParentDeletesRecurringTransfer";
	public static final String EVENT_PARENT_MONEY_FAILED_TRANSFER = "ParentAddsMoneyFailedTransfer";

	// First App login
	public static final String EVENT_PARENT_FIRST_APP_LANDING = "ParentFirstAppLanding";
	/**
	 * First logins use their own strings, distinct from ParentLoginSuccessful and
	 * KidLoginSuccessful, so a first login is recorded under a different name from later ones.
	 */
	public static final String EVENT_PARENT_FIRST_LOGIN_SUCCESS = "ParentFirstLoginSuccessful";
	public static final String EVENT_KID_FIRST_APP_LANDING = "KidFirstAppLanding";
	public static final String EVENT_KID_FIRST_LOGIN_SUCCESS = "KidFirstLoginSuccessful";
	/**
	 * Both NICO constants reuse the first-app-landing strings, KidFirstAppLanding and
	 * ParentFirstAppLanding, so they record the same event as the constants above.
	 */
	public static final String EVENT_KID_FIRST_NICO_LANDING = "KidFirstAppLanding";
	public static final String EVENT_PARENT_FIRST_NICO_LANDING = "ParentFirstAppLanding";

}
