/*
 * Holds the app's shared constants and static helpers: intent and bundle keys, status strings,
 * server error codes, money limits, date patterns and regexes, plus UI, session and task-model
 * utilities. Profile helpers all read the logged-in profile from NicoPrefs and branch on whether a
 * parent or a child is logged in. Two pieces of static state are shared across calls: a cached
 * child list, and one reused error dialog that the error-dialog methods create, fill and clear
 * again on dismiss. Push registration flows from a Firebase token request into a REST call that
 * also hands the token to Flurry messaging. Task helpers convert between TaskCreation and Task and
 * insert day-header rows into their history lists for display.
 */
package com.pelvatix.visp.famoney.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.apptentive.android.sdk.Apptentive;
import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task;
import com.pelvatix.visp.famoney.model.AppInfo;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.Child;
import com.pelvatix.visp.famoney.model.ImageType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TaskCreation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class Commons {
    public static final String LOG_TAG = "Nico App";
    public static String NEXT_DUE_DATE = "nextDueDate";
    public static String CONTAINER_ID = "container_id";
    public static String CREATED_DATE_TIME = "createdDateTime";
    public static String ORIGINAL_DUE_DATE = "originalDueDate";
    public static String TASK = "task";
    //TaskFlow
    public static String PAID = "paid";
    public static String COMPLETED = "completed";
    public static String REJECTED = "rejected";
    public static String MISSED = "missed";
    public static String EDITED = "edited";
    public static String PENDING = "pending";
    public static String ASSIGNED = "assigned";
    public static String APPROVED = "approved";
    public static String DONE = "done";
    //filter
    public static String FAMILY_FILTER = "all";
    public static String ASCENDING = "asc";
    public static String DESCENDING = "desc";
    public static final String KEY_DEEP_LINK = "deepLink";
    public static final String KEY_USER = "user";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";

    public static final String PRICE_PLAN_ID = "PRICE_PLAN_ID";

    public static final String KEY_VELOCITY_RECEIVER = "velocity_error_message";
    public static final String KEY_FLOW = "key_flow";
    public static final String KEY_ORIGIN = "origin";
    public static final String KEY_PARENT_INFO = "parent_info";
    public static final String KEY_CHILD_INFO = "child_info";
    public static final String KEY_STATE_INFO = "info_state";
    public static final String KEY_ERROR_INFO = "error_info";
    public static final String KEY_IS_USER_HAS_FULL_ACCESS = "is_user_has_full_access";
    public static final String KEY_SETTINGS_OPENED_FROM = "settings_opened_from";
    public static final String FROM_OVERVIEW = "from_overview";
    public static final String FROM_SETTINGS = "from_settings";
    public static final String KEY_RESEND_INVITE = "resend_invite";
    public static final String SHOW_DEACTIVATED_KID_DIALOG = "show_dk_dialog";
    public static final String SHOW_PROGRESS = "show_progress";
    /**
     * Format template: the %s is filled with String.format to build one setup-complete key per
     * value, so each value gets its own flag.
     */
    public static final String SETUP_COMPLETE = "setup_complete_%s";


    public static final String EMAIL_INVITE_FLAG = "emailInviteFlag";
    public static final String BACK_STACK_ORIGIN = "backStack_origin";

    public static final String FROM_CHILD_OVERVIEW = "from_child_overview";
    public static final String IS_KYC_FAILED = "kycFailed";
    public static final String KYC_FAIL = "kycfail";
    public static final String SHOW_SCHEDULE_TAB = "showScheduleTab";

    public static final String TAG_INFO_ACCOUNT = "Account";
    public static final String TAG_INFO_TRANSFERS = "Transfers";
    public static final String TAG_INFO_TASKS = "Tasks";
    public static final String TAG_INFO_SETTINGS = "Settings";
    public static final String TAG_INFO_CARD_SETTINGS = "CardSettings";
    public static final String TAG_INFO_PROFILE = "Profile";
    public static final String TAG_INFO_BLOCK_CATEGORIES = "BlockCategories";
    public static final String TAG_INFO_UPDATE_BANK_ACCOUNT = "UpdateBankAccount";
    public static final String TAG_INFO_DELETE_BANK_ACCOUNT = "DeleteBankAccount";
    public static final String TAG_INFO_ADD_BANK_ACCOUNT = "AddeBankAccount";
    public static final String TAG_FUND_TRANSFER = "FundTransfer";
    public static final String TAG_INFO_TASK_APPROVE = "TaskApprove";
    public static final String TAG_INFO_TASK_REJECT = "TaskReject";
    public static final String TAG_INFO_TASK_EDIT = "TaskEdit";
    public static final String TAG_INFO_TASK_DELETE = "TaskDelete";
    public static final String TAG_SCH_TRANSFER_UPDATE = "SchTransferUpdate";
    public static final String TAG_SCH_TRANSFER_DELETE = "SchTransferDelete";
    public static final String MONTHLY = "monthly";
    /**
     * Amounts here are whole dollars; the lower limits below are floats because they carry cents,
     * such as 0.01.
     */
    public static final int RECURRENT_TRANSFER_UPPER_LIMIT = 500;
    public static final String TAG_INFO_PRICE_PLAN = "pricePlan";
    public static final int MORE_THAN_ONE_EMAIL_ERROR_CODE = 40029;

    /**
     * JSON template filled with String.format: the first %s is the recipient id and the second is
     * the message text, both inserted as given.
     */
    public static final String MSG_CHAT_CONTENT = "{\"type\" : \"chat\", \"recipientId\": \"%s\", \"content\" : { \"message\":\"%s\"}}";
    public static final String OPT_IN_VALUE = "optInValue";
    /**
     * Takes four arguments in order: recipient id, query type, then page number and page limit as
     * integers for the two %d slots.
     */
    public static final String MSG_QUERY_CONTENT = "{\"type\" : \"query\", \"recipientId\": \"%s\", \"content\" : { \"params\": { \"type\": \"%s\", \"pageNumber\": %d, \"pageLimit\": %d}}}";
    public static final String MSG_PARENT_TRANSFER_TO_WALLET = "<b>$%s</b> transferred from %s's Vault to your Family Money Wallet.";
    public static final String MSG_PARENT_TRANSFER_TO_WALLET_FROM_CARD = "<b>$%s</b> transferred from %s's Card to your Family Money Wallet.";
    public static final String MSG_CHILD_TRANSFER_COMPLETE = "%s moved from your %s to your %s.";
    public static final String PARENT_ENCOURAGE_TEXT = "Have them use their Family Money Card to get spending insights.";
    public static final String PARENT_ENCOURAGE_TEXT_CHILD = "Get spending insights by using your Family Money Card.";
    public static final String TRANSACTION_KEY = "childId";
    public static final String FP_ENROLL = "fingerprint_enroll";
    public static final String IS_CHILD_INVITED = "is_child_invited";
    public static final String CHILD_ENCOURAGE = "Track where your money goes here, to learn how to keep more of it.";
    /**
     * %1s is a width flag, not an argument index: it consumes the next argument and pads only
     * values shorter than one character.
     */
    public static final String PARENT_INSIGHT = "No insights on %1s's \nspending habits yet...";
    public static final String PARENT_INSIGHT_FAMILY = "No insights on family’s spending habits yet...";
    public static final String CHILD_INSIGHT = "No insights on your spending yet...";
    /**
     * %1s and %2s are widths, not positions, so the two arguments are used in order and %2s
     * left-pads a one-character value to two characters.
     */
    public static final String PARENT_ENCOURAGE_TEXT_LONGER = "Encourage %1s to use the Spend Card for more expenses. Then we’ll get better insights on how %2s can save.";
    public static final String FROM_LINK_ACCOUNT_FLOW = "fromLinkAccount";
    public static final String KEY_SCH_TRANSFER_OBJECT = "transfer_obj";
    public static final String KEY_FROM_SCHEDULE = "schedule_tab";
    public static final String TRANSACTION_TYPE_KEY = "transType";
    public static final String TRANSACTION_TYPE_VALUE_REFUNDS = "cardRefunds";
    public static final String FROM_ACCOUNT_DETAILS = "from_account_details";
    public static final String FROM_ACTIVITY_FEED = "from_activity_feed";
    public static final String FAMILY_SELECTOR_DEFAULT_VALUE = "Family";
    public static final String KYC_CHECK_PASS = "passed";
    public static final String KYC_CHECK_FAIL = "failed";
    public static final String SHOW_CHAT_WINDOW = "showChatWindow";
    public static final String CARD_LOCKED_STATUS_CST = "cst";
    public static final String ENCODED_USERNAME = "enc_uid";
    public static final String LOGOUT_DLG_ID = "logout_dialog";
    public static final String CANCEL_PLAN_DIALOG_PROFILE = "cancelPlanDialogProfile";
    public static final String EDIT_TRANSACTION = "edit_transaction";
    public static final String RELINK_BANK = "relink_bank";
    public static final String TAG_IN_APP_NOTIFICATION = "in_app_notification";
    public static final String SHOW_WELCOME_SCREEN = "show_wc_screen";
    public static final String BILLING_PROBLEM_TAG = "BILLING_PROBLEM_TAG";
    public static final String BILLING_PROBLEM = "BILLING_PROBLEM";
    public static final String TAG_TOOLTIP_SWAP = "TOOLTIP_SWAP";
    public static final String SELECTED_CHILD_LIST = "selected_child_profile_ids";
    public static final String SELECTED_CHILD_PROFILE_ID = "selected_child_profile_id";
    public static final String SELECTED_ACCOUNT_TYPE = "selected_account_type";
    public static final String FUND_TRANSFER_MODE = "fund_transfer_mode";
    public static final String ACH_CODE_R01 = "R01";
    public static final String ACH_CODE_R09 = "R09";
    public static final int DATABASE_ERROR = 50005;
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String ONCE = "once";
    public static final String RECURRING = "recurring";
    public static final int WALLET_BALANCE_LIMIT = 5000;
    public static final String OB_FLOW = "onboarding_flow";

    public static final String SCHEDULED = "scheduled";
    public static final String KID_SELECTION_ALLOWED = "kid_selection_allowed";
    public static final String FUND_TRANSFER_INFO = "fund_transfer_info";
    public static final String ITEM_NO_ERROR = "item-no-error";
    public static final String FLURRY_NOTIFICATION = "flurryNotification";
    public static final String DEVICE_OS = "android";
    public static final int PROFILE_IMG_SIZE = 100;

    /**
     * The trailing * lets an empty string match; non-empty input may hold only ASCII letters,
     * digits, spaces, hyphens and apostrophes.
     */
    public static final String REGEX_GALILEO_NAME_PATTERN = "^[-a-zA-Z0-9 ']*$";
    private static final String ADDR_REGEX = "([\\w\\s*\\W]*(P(OST)?.?\\s*((O(FF(ICE)?)?)?.?\\s*(B(IN|OX|.?))|B(IN|OX))+))[\\w\\s*\\W]*";
    public static final int ADDR_1_MIN_LEN = 4;
    public static final int ADDR_2_MIN_LEN = 2;

    // Number formatting
    public static final String REGEX_DOLLAR_AMT = "\\$[0-9]+\\.*[0-9]*";
    /**
     * Compiled once from REGEX_DOLLAR_AMT; \.* allows any number of dots, so "$12", "$12.50" and
     * "$12..5" all match, and find() can pick the amount out of longer text.
     */
    public static final Pattern REGEX_DOLLAR_AMT_PATTERN = Pattern.compile(REGEX_DOLLAR_AMT);
    // Date & time formatting
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static final String FEED_ITEM_SCHEDULED_DATE_FORMAT = "MMMM dd yyyy";
    public static final String FEED_ITEM_SCHEDULED_DATE_FORMAT_UTIL = "EEEE, MMM d";
    /**
     * Same pattern as DATE_FORMAT: the trailing Z is a quoted literal, so no offset is read from
     * the text and the caller picks the zone (calculateChoreHistoryList forces UTC).
     */
    public static final String FEED_ITEM_DATE_FORMAT_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String API_DATE_FORMAT = "yyyy-MM-dd";
    public static final String TASK_DATE_FORMAT = "MMMM yyyy";
    public static final String ASSIGNED_TASK_DATE_FORMAT = "MMMM";
    public static final String SCHEDULED_DATE_FORMAT = "EEEE, MMMM dd";
    /**
     * Unlike the pattern above, + needs at least one character, and only letters, whitespace and
     * hyphens are allowed, with no digits or apostrophes.
     */
    public static final String REGEX_NAME = "[a-zA-Z\\s\\-]+";
    public static final String BLOCKED_BANK = "blocked_bank";
    public static final int MAX_NUMBER_OF_STATS_CATEGORIES = 3;
    public static final String BG_COLOR_REQUIRED = "bg_color_required";
    public static final int FRAGMENT_CODE = 99;
    public static final int NETWORK_CALL_TIMEOUT_VALUE = 30;
    public static final String ACTION_DEVICE_REGISTRATION = "nicomoney.intent.action.DEVICE_REGISTRATION";
    public static final String ACTION_BACKPRESS = "com.pelvatix.visp.famoney.intent.action.BACKPRESS";
    public static final float SEND_MONEY_LOWER_LIMIT = 20.00f;
    public static final int SEND_MONEY_UPPER_LIMIT = 250;
    public static final float MOVE_MONEY_LOWER_LIMIT = 0.01f;
    public static final int MOVE_MONEY_UPPER_LIMIT = 1500;
    public static final int TRANSFER_MONEY_UPPER_LIMIT = 1500;
    public static final int PROFILE_OVERVIEW_IMG_SIZE = 56;
    public static final int IMAGE_ASSOCIATION_ERROR = 50006;

    public static final int BILLING_STATUS_CODE = 400;
    public static final int CARD_LOCK_ERROR = 40030;
    public static final int UPDATE_CARD_LOCK_FAILED_NICO = 50600;
    public static final int UPDATE_CARD_LOCK_FAILED_GALILEO = 50601;
    public static final int UPDATE_TRAVEL_RESTRICTIONS_FAILED_NICO = 50602;
    public static final int UPDATE_TRAVEL_RESTRICTIONS_FAILED_GALILEO = 50603;
    public static final int UPDATE_CARD_LIMIT_FAILED_NICO = 50604;
    public static final int UPDATE_CARD_LIMIT_FAILED_GALILEO = 50605;

    public static final String SERIAL = "com.visp.nico.serial";

    //Onboarding dates format
    public static final String ONBOARDING_DATE_FORMAT = "MMMM dd, yyyy";
    public static final String PLAN_DATE_FORMAT_CROP = "EEEE, MMM dd, yyyy";
    public static final String PLAN_DATE_FORMAT = "EEEE, MMMM dd, yyyy";
    public static final String PLAN_DATE_FORMAT_NO_ZERO = "EEEE, MMM d, yyyy";
    public static final String PLAN_DATE_FORMAT_NO_DAY = "MMM dd, yyyy";
    public static final String APP_DATE_FORMAT = "EEEE, MMM dd";

    public static final String SETTING_PUSH_NOTIFICATION = "pushNotification";
    public static final String SETTING_CARD_LOCK = "cardLock";
    /**
     * Used with Joda in getProfileCreatedAtShortFormat, where it prints a two-digit month, a dash
     * and the year.
     */
    public static final String ANALYTICS_DATE_FORMAT = "MM-YYYY";

    public static final String LEGAL_DIALOG_TITLE = "legalDialogTitle";
    public static final String LEGAL_DIALOG_BUTTONS = "legalDialogButtons";
    public static final String LEGAL_DIALOG_TYPE = "legalDialogType";
    public static final String LEGAL_DIALOG_SCROLL = "legalDialogScroll";
    public static final String LEGAL_DIALOG_DISCLOSURE_TYPE = "legalDialogDisclosureType";
    // ACH bank status
    public static final String BANK_VERIFIED = "verified";
    public static final String BANK_UNVERIFIED = "unverified";
    //Tags and Fragment Id
    public static final String TAG_TOOLTIP_TB_AMOUNT_SELECTOR = "TOOLTIP_AMOUNT_SELECTOR";
    public static final String TAG_TOOLTIP_AUTOMATIC_ALLOWANCES = "TOOLTIP_AUTOMATIC_ALLOWANCES";
    public static final String TAG_TOOLTIP_MOVE = "TAG_TOOLTIP_MOVE";
    public static final String TAG_SHOW_SCHEDULE = "show_schedule";
    public static final int INTERNAL_SERVER_ERROR = 50001;

    // app error code constants
    public static final int TIMEOUT_ERROR = 50003;
    public static final int CRITICAL_ERROR = 50004;
    public static final int CRITICAL_ERROR_OB_CHILD_PROFILE_CREATION = 50450;
    public static final int CRITICAL_ERROR_OB_CHILD_CARD_CREATION_GALILIEO = 50451;
    public static final int CRITICAL_ERROR_OB_CHILD_CARD_CREATION_NICO = 50452;
    public static final int CRITICAL_ERROR_OB_CHILD_VAULT_CREATION_GALILIEO = 50453;
    public static final int CRITICAL_ERROR_OB_CHILD_VAULT_CREATION_NICO = 50454;
    public static final int CRITICAL_ERROR_OB_CHILD_PARENT_PROFILE_PATCHING = 50455;
    public static final String PROFILE_ID = "profile_id";
    public static final int CHILD_NOT_ACTIVATED_ERROR = 40057;
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static final int BATCH_APPROVAL_OF_CHORES_LIMIT = 50;
    public static final int FEED_ITEM_DATE_FORMAT = 64 * 1024 + 18;
    public static final String SERIAL_LIST = "com.visp.nico.serial.list";
    public static final int PROFILE_NOT_FOUND_ERROR = 40107;
    //ACH Transfer
    public static final int INSTANT_BANK_LINKING_ERROR_PLAID = 50501;
    public static final int INSTANT_BANK_LINKING_ERROR_ACH_ACT_FAILED = 50502;
    public static final int INSTANT_BANK_LINKING_ERROR_FUND_ACT_FAILED = 50503;
    public static final int INSTANT_BANK_LINKING_ERROR_TOKEN_FAILED = 50504;
    public static final int INSTANT_BANK_LINKING_ERROR_ACT_CREATION_FAILED_NICO = 50505;
    public static final int KYC_ERROR_CODE = 50103;
    // Error Code
    public static final int MANUAL_BANK_LINKING_ERROR = 50506;
    public static final int FEATURE_NOT_AVAILABLE = 40302;
    public static final int FEATURE_NOT_AVAILABLE_BILLING_ERROR = 40708;
    public static final int IDP_USER_NOT_FOUND_ON_TOKEN = 40103;
    public static final int VELOCITY_KID_VAULT_TO_CARD = 40100;
    public static final int INVALID_FAMILY_CODE_ERROR = 40034;
    public static final int TASK_APPROVAL_TASK_REVERSE_FAILED = 50552;
    public static final int PLAID_TOKEN_GENERATION_ERROR = 50055;
    public static final int TASK_APPROVAL_TASK_UPDATE_FAILED = 50551;
    public static final int VELOCITY_KID_CARD_TO_VAULT = 40098;
    public static final int PARENT_NOT_ACTIVE = 40125;
    public static final int WALLET_PROFILE_ACCNT_CREATION_FAILURE = 50401;
    public static final int WALLET_PROFILE_CREATION_FAILURE = 50402;
    public static final int WALLET_CREATION_FAILURE = 50403;
    public static final int ACH_VELOCITY_DAILY_AMOUNT_FAILURE = 50152;
    public static final int ACH_VELOCITY_MAX_WALLET_BALANCE_FAILURE = 50110;
    //Velocity Error
    public static final int VELOCITY_PARENT_CARD_TO_VAULT = 40142;
    public static final int VELOCITY_PARENT_VAULT_TO_CARD = 40141;
    public static final int BLOCKED_BANK_ERROR_CODE = 40201;
    public static final int VELOCITY_SCHEDULE_KID_CARD_TO_CARD_OR_VAULT = 40810;
    public static final int VELOCITY_WALLET_TO_VAULT = 40097;
    /**
     * VELOCITY_WALLET_TO_CARD and VELOCITY_VAULT_TO_CARD hold the same value, so a code comparison
     * cannot tell them apart and a switch cannot list both as labels.
     */
    public static final int VELOCITY_WALLET_TO_CARD = 40099;
    public static final int VELOCITY_VAULT_TO_CARD = 40099;
    public static final int VELOCITY_VAULT_TO_WALLET = 40140;
    public static final int VELOCITY_TASK_APPROVAL_RECEIVER = 40059;
    public static final int VELOCITY_TASK_APPROVAL_SENDER = 40058;
    public static final int VELOCITY_SENDER_ERROR_CODE = 50105;
    public static final int VELOCITY_RECEIVER_ERROR_CODE = 50106;
    public static final int ACH_VELOCITY_ERROR_CODE = 50108;
    public static final int ACH_VELOCITY_MAXIMUN_IN_30_DAYS = 50109;
    public static final int IN_APP_MESSAGE_DURATION = 5000;
    public static final int MAX_NUMBER_OF_MONTHLY_DAYS_FOR_RECURRING_CHORES = 5;

    public static final int ERROR_CODE_ZERO_BALANCE = 50102;
    public static final int DUPLICATE_ID_ERROR_CODE = 50104;
    public static final int LOGIN_ERROR_ACCOUNT_LOCKED = 40023;
    public static final int LOGIN_ERROR_INVALID_ROLE = 40011;
    public static final int LOGIN_ERROR_INVALID_SESSION = 40105;
    public static final int LOGIN_ERROR_CHILD_NOT_INVITED = 40106;
    public static final int INSUFFICIENT_BALANCE = 40704;
    public static final int TASK_UPPER_LIMIT = 250;
    public static final int INVALID_INVITE_CODE_ERROR = 40400;
    /**
     * Equal to INVALID_INVITE_CODE_ERROR; the meaning of a 40400 reply depends on which call
     * returned it.
     */
    public static final int TASK_NOT_FOUND_ERROR = 40400;
    public static final int SERVICE_UNAVAILABLE = 50035;
    public static final int INVALID_ACCESS_TOKEN = 40102;
    public final static String REGEX_EMAIL_REPLACEMENT = "(?<=.{2}).(?=.*@)";
    public final static String WEEKLY = "weekly";
    /**
     * Character class matching any single listed symbol, backslash and double quote included;
     * replaceAll with "" strips them all.
     */
    public static final String SPECIAL_SYMBOLS_FILTER = "[$&+:;=\\\\\\\\?@#|/'<>^*()%!_\"]";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_CHILD_INVITED = "isChildInvited";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String JWT_TOKEN = "app_jwt";
    public static final String LOGIN_REQUIRED = "login_required";
    public static final int INVALID_OR_EXPIRED_ACCESS_TOKEN = 50033;
    public static final int INVALID_OR_EXPIRED_REFRESH_TOKEN = 50034;
    public static final String KEY_MESSAGE_CHILD_ID = "childId";
    public static final String KEY_MESSAGE_SUB_TYPE = "subType";
    public static final String KEY_MESSAGE_RECIPIENT_ID = "recipientId";
    public static final String KEY_MESSAGE_TYPE = "type";
    public static final String REDIRECT_URI = "yourmobileid-00000000-0000-0000-0000-000000000000://callback";
    public static final String SELECTION_TYPE = "approval_type";
    //Update now URL
    public static final String UPDATE_NOW_DEV = "https://install.appcenter.ms/orgs/example-org/apps/example-app-DEV";
    public static final String UPDATE_NOW_UAT = "https://install.appcenter.ms/orgs/example-org/apps/example-app-UAT";
    public static final String UPDATE_NOW_STG = "https://install.appcenter.ms/orgs/example-org/apps/example-app-STG";
    public static final int PAGE_LIMIT = 50;
    public static final int TOAST_NOTIFICATION_POSITION = 88;
    /**
     * Shared child list; created lazily and never null once read through getChildArrayList.
     */
    private static ArrayList<Child> sChildArrayList;
    /**
     * Holds only the toast from showToastCustomWithDescription, so dissmissCustomToast can cancel
     * it later; each call replaces the previous one.
     */
    private static Toast toast;
    /**
     * Single error dialog shared by both error-dialog methods; it is set back to null on dismiss
     * so the next call builds a fresh one.
     */
    private static Dialog mErrorDialog;

    /**
     * Defines common interface for all roles in family money project
     */
    public interface ROLE {
        /**
         * Role names compared against the stored login role.
         */
        String PARENT = "parent";
        String CHILD = "child";
    }

    //validating email
    public static boolean isValidEmail(CharSequence target) {
        // Null input returns false instead of throwing; otherwise the whole sequence must match
        // the platform email pattern.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns the live shared list, not a copy, so changes made by a caller are seen by every
     * later caller.
     */
    public static ArrayList<Child> getChildArrayList() {
        if (sChildArrayList == null) {
            sChildArrayList = new ArrayList<>();
        }
        return sChildArrayList;
    }

    public static void setChildArrayList(ArrayList<Child> sChildArrayList) {

        // Null is stored as an empty list, which keeps the getter's never-null rule.
        Commons.sChildArrayList = sChildArrayList == null ? new ArrayList<>() : sChildArrayList;
    }

    /**
     * Children a parent may add, read from the stored parent profile; child logins and a missing
     * profile both give 0.
     */
    public static int getKidsLimit() {
        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {
                return parentProfile.getMaxChildren();
            }
        }
        return 0;
    }


    /**
     * Unlike getKidsLimit, the fallback is 3, used for child logins or when no app info is stored.
     */
    public static int getFundAccountsLimit() {
        if (NicoPrefs.isLoggedAsParent()) {
            AppInfo appInfo = NicoPrefs.getAppInfo();
            if (appInfo != null) {
                return appInfo.getMaxFundAccounts();
            }
        }
        return 3;
    }

    /**
     * Builds a stock short toast, then swaps in the custom snack_bar layout; a null message shows
     * "Unknown Error" in both places.
     */
    public static void showToast(final Context context, String message) {
        Toast toast;

        if (message == null) {
            toast = Toast.makeText(context, "Unknown Error", Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.snack_bar, null);
        TextView toastMessage = view.findViewById(R.id.toast);
        toastMessage.setText(message == null ? "Unknown Error" : message);
        // Bottom-aligned and stretched to the full width, with no offsets.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setView(view);
        toast.show();

        // The handler cancels the toast after IN_APP_MESSAGE_DURATION (5000 ms); new Handler()
        // binds to the calling thread's looper, so this must run on a looper thread such as the
        // main thread.
        final Toast finalToast = toast;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalToast.cancel();
            }
        }, IN_APP_MESSAGE_DURATION);
    }

    /**
     * Long toast raised by positionFromBottom dp, converted to pixels; the toast is kept only
     * locally, so dissmissCustomToast cannot cancel it.
     */
    public static void showToastCustom(final Context context, String message, int positionFromBottom) {
        View view = LayoutInflater.from(context).inflate(R.layout.snack_bar, null);
        TextView toastMessage = view.findViewById(R.id.toast);
        toastMessage.setText(message);

        final Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, UiHelper.dpToPx(positionFromBottom));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Two-line variant with a title and a description; it is stored in the static toast field so
     * dissmissCustomToast can cancel it.
     */
    public static void showToastCustomWithDescription(Context context, String message, String desc, int positionFromBottom) {
        View view = LayoutInflater.from(context).inflate(R.layout.snack_bar_with_desc, null);
        TextView toastMessage = view.findViewById(R.id.toast);
        toastMessage.setText(message);
        TextView descMessage = view.findViewById(R.id.desc);
        descMessage.setText(desc);

        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, UiHelper.dpToPx(positionFromBottom));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }


    /**
     * Cancels only the last toast made by showToastCustomWithDescription; nothing happens if none
     * was shown.
     */
    public static void dissmissCustomToast(){
        if(toast!=null){
            toast.cancel();
        }
    }

    /**
     * Long snackbar with a minimum height, translucent background, small bold font and vertically
     * centred text, all taken from resources.
     */
    public static void showSnackBar(Context context, View view, String message) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight((int) context.getResources().getDimension(R.dimen.snackbar_height));
        snackbar.getView().setBackgroundResource(R.color.rb_neutral1_opacity_85);
        TextView textview = snackbar.getView().findViewById(R.id.snackbar_text);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // twice.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_small_11sp));
        textview.setGravity(Gravity.CENTER_VERTICAL);
        textview.setTypeface(ResourcesCompat.getFont(context, R.font.verizon_nhg_tx_bold));
        snackbar.show();
    }

    /**
     * A new list on each call, so callers may change it; index 0 is January, giving zero-based
     * month indexes.
     */
    public static List<String> getMonths() {

        List<String> monthsList = new ArrayList<>();
        monthsList.add("January");
        monthsList.add("February");
        monthsList.add("March");
        monthsList.add("April");
        monthsList.add("May");
        monthsList.add("June");
        monthsList.add("July");
        monthsList.add("August");
        monthsList.add("September");
        monthsList.add("October");
        monthsList.add("November");
        monthsList.add("December");
        return monthsList;
    }

    /**
     * Shows the notification layout as it is inflated, near the top with a vertical margin of 50
     * (a fraction of the screen height).
     */
    public static void showToast(FragmentActivity context, String title, String description) {
        // Inflate the custom view
        View customView = context.getLayoutInflater().inflate(R.layout.notification, null);

        // Create and configure the custom toast
        Toast customToast = new Toast(context.getApplicationContext());
        customToast.setView(customView);
        customToast.setGravity(Gravity.TOP, 0, 0);
        customToast.setMargin(0, 50);
        customToast.setDuration(Toast.LENGTH_LONG);
        customToast.show();
    }


    /**
     * Formats an ISO date string as the short month name, a comma, the day, a space and the year,
     * such as "Mar,5 " plus the year; any parse failure gives "N/A".
     */
    public static String parseDate(String dateStr) {
        try {
            String monthValue;
            DateTime dt = DateTime.parse(dateStr);
            // Only the month of the parsed date is used, moved onto the current time so the month
            // name is printed in the default locale.
            monthValue = DateTime.now().withMonthOfYear(dt.getMonthOfYear()).toString("MMM");
            return monthValue + "," + dt.getDayOfMonth() + " " + dt.getYear();
        } catch (Exception ex) {
            return "N/A";
        }
    }


    /**
     * Formats the trial end date for trial users, otherwise the bill date, with
     * PLAN_DATE_FORMAT_CROP; no profile, an empty date or any exception gives "".
     */
    public static String formatDateForWelcomeTrailDlg() {
        try {
            String dateString = "";
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {
                dateString = UiHelper.getLocalDateFromUtcDate(parentProfile.getBillStatus() == BillStatus.IN_TRIAL_PP ? parentProfile.getTrialEndDate() : parentProfile.getBillDate());
            }

            if (dateString == null || TextUtils.isEmpty(dateString)) return "";
            // UiHelper's result is parsed with DATE_FORMAT, so it must follow that pattern or the
            // catch returns "".
            Date date1 = DATE_FORMAT.parse(dateString);
            return (new SimpleDateFormat(PLAN_DATE_FORMAT_CROP)).format(date1);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * True when the package set on the intent exposes a Custom Tabs service; an empty or null
     * query result means false.
     */
    public static boolean isChromeCustomTabsSupported(@NonNull final Context context) {
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    /**
     * Lists the package of every activity that can view a bare http URI; a package with several
     * matching activities appears more than once.
     */
    public static List<String> availableBrowserPackages(@NonNull final Context context) {
        List<String> packageNames = new ArrayList<>();
        Intent activityIntent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("http://"));
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(activityIntent, 0);
        for (ResolveInfo info : resolveInfos) {
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Capitalises the first letter of each space-separated word, leaving the rest unchanged; empty
     * words from repeated spaces are skipped, and every kept word gets a trailing space, so "ab
     * cd" becomes "Ab Cd ".
     */
    public static String capitalizeName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }

        String[] arr = name.split(" ");
        StringBuilder res = new StringBuilder();

        for (String s : arr) {

            if (s != null && !s.equals("")) {
                String str = s.substring(0, 1).toUpperCase() +
                        s.substring(1);
                res.append(str).append(" ");
            }
        }

        return res.toString();
    }

    /**
     * color is a color resource id, resolved through the view's context, not an ARGB value.
     */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_IN keeps each drawable's shape and replaces its colours with the tint; unset
                // compound drawable slots are skipped.
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Fills a caller-owned, not yet shown dialog with the full-screen progress layout and shows
     * it; any failure is logged, not thrown.
     */
    public static void showProgressDialog(final Dialog mDialog, boolean isVisible) {

        try {
            // Window features must be requested before content is added, so this call has to stay
            // ahead of setContentView.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.layout_progress_dialog);
            if (isVisible) {
                // isVisible only reveals the title view; when false it keeps the visibility set in
                // the layout.
                TextView title = mDialog.findViewById(androidx.media.R.id.title);
                title.setVisibility(View.VISIBLE);
            }

            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Colour 0 is fully transparent, so only the layout content is drawn over the screen.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Back presses and outside taps cannot close it; the caller must dismiss the dialog
            // when the work ends.
            mDialog.setCancelable(false);
            AccessibilityUtil accessibilityUtil = new AccessibilityUtil();
            accessibilityUtil.setAccessibilityText(mDialog.findViewById(androidx.media.R.id.title), TeenApplication.getAppContext().getString(R.string.accessibility_content_loading));
            mDialog.show();

        } catch (Exception e) {
            Timber.e("Error: %s", e.getMessage());
        }
    }

    /**
     * Same as above with the title shown.
     */
    public static void showProgressDialog(final Dialog mDialog) {
        showProgressDialog(mDialog, true);
    }

    /**
     * Creating a notification channel for pushNotifications
     */
    public static void createNotificationChannel(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets notifications on this channel pop up; its id, name and
            // description come from string resources.
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.default_notification_channel_id),
                    context.getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(context.getString(R.string.default_notification_channel_descr));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Register device to server
     */
    public static void registerDeviceToServer(final String token, final String os) {
        // The same token goes to Flurry messaging first, then to the app server.
        FlurryMessaging.setToken(token);
        final long mCurrentTimeMillis = DateTimeUtils.currentTimeMillis();
        final String mDeviceModel = GetDeviceModel();
        final String mTimezone = TimeZone.getDefault().getID();
        // The request is authorised with the stored access token as a Bearer header and carries
        // the token, OS, device model, current time in milliseconds and time-zone ID.
        RestClient.famMoneyWebService().registerDevice("Bearer " + NicoPrefs.getSSOAccessToken(), new HashMap<String, Object>() {{
            put("token", token);
            put("os", os);
            put("model", mDeviceModel);
            put("timestamp", mCurrentTimeMillis);
            put("timezone", mTimezone);
        }}).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for every HTTP reply, error statuses included, so this
                // line does not check the status code; onFailure covers network and conversion
                // errors.
                Timber.i("Device registered successfully");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e("Problem registering device token: %s", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Joins the manufacturer and model, each with its first letter uppercased; both build strings
     * must be non-empty, as substring(0, 1) throws on an empty string.
     */
    public static String GetDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String upperCaseManufacturer = manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1, manufacturer.length());
        String model = Build.MODEL;
        String upperCaseModel = model.substring(0, 1).toUpperCase() + model.substring(1, model.length());
        return upperCaseManufacturer + " " + upperCaseModel;
    }

    /**
     * Rejects post-office-box style addresses and accepts anything else; a null address throws.
     */
    public static boolean isValidAddress(String address) {
        // Only spaces are removed before matching, so "P.O. Box 12" becomes "p.o.box12" and fails
        // on the "p.o.box" check.
        address = address.trim().replace(" ", "").toLowerCase();
        if (address.contains("pobox") || address.contains("p.o.box") || address.contains("po.box")
                || address.contains("p.obox") || address.contains("postoffice")) {
            return false;
        }
        return true;
    }


    /**
     * Parent login only: first name of the first child in the profile's list, otherwise "".
     */
    public static String getChildName() {
        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null && parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0)
                return parentProfile.getChildren().get(0).getFirstname();
        }
        return "";
    }

    /**
     * First and last name of the first child, joined by the child_full_name string resource; ""
     * for child logins or no children.
     */
    public static String getChildFullName() {
        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null && parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0)
                return TeenApplication.getAppContext().getString(R.string.child_full_name, parentProfile.getChildren().get(0).getFirstname(), parentProfile.getChildren().get(0).getLastname());
        }
        return "";
    }

    /**
     * True only for a parent login whose profile lists at least one child.
     */
    public static boolean isChildAdded() {

        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null && parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0)
                return true;
        }
        return false;
    }

    /**
     * Number of children on the parent profile; 0 for child logins, no profile or a null list.
     */
    public static int getKidsCount() {
        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null && parentProfile.getChildren() != null)
                return parentProfile.getChildren().size();
        }
        return 0;
    }

    /**
     * Id of the first child in the list, or "" when there is none.
     */
    public static String getChildId() {
        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null && parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0)
                return parentProfile.getChildren().get(0).getId();
        }
        return "";
    }

    /**
     * Reads the stored profile whatever the role and returns null, not "", when none is stored.
     */
    public static String getParentId() {
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        return parentProfile != null ? parentProfile.getId() : null;
    }

    public static String getParentName() {
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        return parentProfile != null ? parentProfile.getFirstname() : null;
    }

    /**
     * Unlike the getters around it, a missing profile gives "" rather than null.
     */
    public static String getProfileCreatedAt() {

        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        return parentProfile != null ? parentProfile.getCreatedAt() : "";

    }

    /**
     * Thumbnail of the first child only; "" when the parent has none or a child is logged in.
     */
    public static String getChildProfileImageUrl() {
        if (NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null && parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0)
                return parentProfile.getChildren().get(0).getMImageThumbnail();
        }
        return "";
    }

    /**
     * Returns null, not "", when no profile is stored.
     */
    public static String getParentProfileImageUrl() {

        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        return parentProfile != null ? parentProfile.getMImageThumbnail() : null;
    }

    /**
     * Re-prints the profile creation time with ANALYTICS_DATE_FORMAT; a value that does not match
     * the server pattern throws, as nothing here catches it.
     */
    public static String getProfileCreatedAtShortFormat() {
        DateTimeFormatter createdAt = DateTimeFormat.forPattern(FEED_ITEM_DATE_FORMAT_SERVER);
        DateTimeFormatter updatedAt = DateTimeFormat.forPattern(ANALYTICS_DATE_FORMAT);

        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        // The stored value is trimmed first, since the parser rejects surrounding spaces.
        if (parentProfile != null && parentProfile.getCreatedAt() != null)
            return updatedAt.print(createdAt.parseDateTime(parentProfile.getCreatedAt().trim()));

        return "";
    }


    /**
     * Shows the shared full-screen error dialog with the error message as its title and msg as its
     * detail; the billing-feature error code returns without showing anything.
     */
    public static void showGenericErrorDialog(Context context, String msg, NMError NMError) {
        if (NMError != null && NMError.getCode() == Commons.FEATURE_NOT_AVAILABLE_BILLING_ERROR)
            return;

        try {
            // Reuses the open dialog if there is one, so repeated errors fill the same dialog
            // instead of stacking.
            if (mErrorDialog == null) {
                mErrorDialog = new Dialog(context, R.style.ErrorDialogTheme);
                // Clears the field only if it still refers to this dialog, so an old dialog
                // closing late cannot drop a newer one.
                mErrorDialog.setOnDismissListener(d -> {
                    if (mErrorDialog == d) {
                        mErrorDialog = null;
                    }
                });
            }
            // Must stay before setContentView, as window features can only be requested before
            // content is set; any failure here lands in the catch and is logged.
            mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mErrorDialog.setContentView(R.layout.sorry);
            Window window = mErrorDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // The layout's default title stays when there is no error or its message is empty.
            if (NMError != null && !TextUtils.isEmpty(NMError.getMessage())) {
                ((TextView) mErrorDialog.findViewById(R.id.textView7)).setText(NMError.getMessage());
            }

            // An empty msg hides the detail view instead of leaving blank space.
            if (!TextUtils.isEmpty(msg)) {
                ((TextView) mErrorDialog.findViewById(R.id.error_detail)).setText(msg);
            } else {
                ((TextView) mErrorDialog.findViewById(R.id.error_detail)).setVisibility(View.GONE);
            }

            // Both buttons only close the dialog and clear the shared field.
            mErrorDialog.findViewById(R.id.btn_ob_check_list_skip).setOnClickListener(v -> {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            });
            mErrorDialog.findViewById(R.id.btn_ob_check_list_next).setOnClickListener(v -> {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            });

            mErrorDialog.show();
        } catch (Exception ex) {
            Timber.e("Error while showing Dialog");
        }
    }

    /**
     * Same dialog and rules as showGenericErrorDialog, but the detail text is black and the next
     * button also logs the user out.
     */
    public static void showGenericErrorAccountLockDialog(Context context, String msg, NMError NMError) {
        if (NMError != null && NMError.getCode() == Commons.FEATURE_NOT_AVAILABLE_BILLING_ERROR)
            return;

        try {
            if (mErrorDialog == null) {
                mErrorDialog = new Dialog(context, R.style.ErrorDialogTheme);
                mErrorDialog.setOnDismissListener(d -> {
                    if (mErrorDialog == d) {
                        mErrorDialog = null;
                    }
                });
            }
            mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mErrorDialog.setContentView(R.layout.sorry);
            Window window = mErrorDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            if (NMError != null && !TextUtils.isEmpty(NMError.getMessage())) {
                ((TextView) mErrorDialog.findViewById(R.id.textView7)).setText(NMError.getMessage());
            }

            if (!TextUtils.isEmpty(msg)) {
                ((TextView) mErrorDialog.findViewById(R.id.error_detail)).setText(msg);
                ((TextView) mErrorDialog.findViewById(R.id.error_detail)).setTextColor(ContextCompat.getColor(context, R.color.rb_black));
            } else {
                ((TextView) mErrorDialog.findViewById(R.id.error_detail)).setVisibility(View.GONE);
            }

            mErrorDialog.findViewById(R.id.btn_ob_check_list_skip).setOnClickListener(v -> {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            });
            mErrorDialog.findViewById(R.id.btn_ob_check_list_next).setOnClickListener(v -> {
                // Stored preferences are cleared before the dialog closes and the login flow
                // starts, so the login screen opens with no saved session.
                NicoPrefs.clearUserPreferences();
                mErrorDialog.dismiss();
                mErrorDialog = null;
                UiHelper.launchLoginFlow();
            });

            mErrorDialog.show();
        } catch (Exception ex) {
            Timber.e("Error while showing Dialog");
        }
    }

    /**
     * No detail text and no error, so the layout's default title shows and the detail view is
     * hidden.
     */
    public static void showGenericErrorDialog(Context context) {
        showGenericErrorDialog(context, null, null);
    }

    /**
     * Builds an error reference from the request id; no error or an empty request id gives "".
     */
    public static String getFormattedErrorMessage(Context context, NMError NMError) {
        String errStr = "";
        if (NMError != null && !TextUtils.isEmpty(NMError.getReqId())) {
            errStr = NMError.getReqId();
            // A positive code is added through the error_msg_fmt resource; zero or a negative code
            // leaves just the request id.
            if (NMError.getCode() > 0) {
                errStr = context.getString(R.string.error_msg_fmt, errStr, NMError.getCode());
            }
        }
        return errStr;
    }

    /**
     * Logs the user into Apptentive; a null id skips the call, and both outcomes are only logged.
     */
    public static void loginToApptentive(String userId) {
        if (userId != null) {
            Apptentive.login(userId, new Apptentive.LoginCallback() {
                @Override
                public void onLoginFinish() {
                    Timber.d("Logged into Apptentive: %s", "successfully");
                }

                @Override
                public void onLoginFail(String s) {
                    Timber.d("Log in Failed into Apptentive: %s", s);
                }
            });
        }
    }

    /**
     * Only for a logged-in user: fetches the Firebase instance token asynchronously and sends it
     * to the server as an Android device.
     */
    public static void registerDeviceForPushNotf() {
        if (NicoPrefs.isLoggedIn()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    // A null token is skipped, so nothing is registered with the server.
                    if (token != null) {
                        registerDeviceToServer(token, DEVICE_OS);
                    }
                }
            });
        }
    }

    /**
     * Maps child profile ids to the logged-in parent's child profiles, keeping the order of
     * profileIds; ids with no match are dropped, and a repeated id gives a repeated profile.
     */
    public static ArrayList<ParentProfile> getChildProfiles(ArrayList<String> profileIds) {
        ArrayList<ParentProfile> profiles = null;
        // A null id list returns null rather than an empty list.
        if (profileIds != null) {
            profiles = new ArrayList<>();
            HashMap<String, ParentProfile> profilesMap = new HashMap<>();

            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            // Needs a stored parent profile; when none is stored this line throws.
            List<ParentProfile> originalProfiles = parentProfile.getChildren();
            if (originalProfiles != null) {
                for (ParentProfile profile : originalProfiles) {
                    if (profile != null)
                        profilesMap.put(profile.getId(), profile);
                }
            }

            // With children A and B and ids [B, X, B], the result is [B, B].
            for (String id : profileIds) {
                if (profilesMap.containsKey(id)) {
                    profiles.add(profilesMap.get(id));
                }
            }
        }

        return profiles;
    }

    /**
     * Returns ids in the list's order; a null list or a null element throws.
     */
    public static ArrayList<String> getChildIds(ArrayList<ParentProfile> childProfile) {
        ArrayList<String> ids = new ArrayList<>();
        for (ParentProfile parentProfile : childProfile) {
            ids.add(parentProfile.getId());
        }
        return ids;
    }


    /**
     * Copies each chore history entry into a Task.History in the same order; getChoreHistory must
     * not be null.
     */
    public static List<Task.History> taskHistory(TaskCreation taskCreation) {
        List<Task.History> historyList = new ArrayList<>();
        // The same image id is passed in two argument positions of the Task.History constructor.
        for (int i = 0; i < taskCreation.getChoreHistory().size(); i++) {
            Task.History history = new Task.History(taskCreation.getChoreHistory().get(i).getActivity(), taskCreation.getChoreHistory().get(i).getCreatedAt(),
                    taskCreation.getChoreHistory().get(i).getmImageId(), taskCreation.getChoreHistory().get(i).getNote(), taskCreation.getChoreHistory().get(i).getNoteOwner(),
                    taskCreation.getChoreHistory().get(i).getImageUrl(), taskCreation.getChoreHistory().get(i).getmImageId(), taskCreation.getChoreHistory().get(i).getChoreType(),
                    taskCreation.getChoreHistory().get(i).getChoreActivity(), taskCreation.getChoreHistory().get(i).getChoreRecurrence(), taskCreation.getChoreHistory().get(i).getRecurrenceString()
            );
            historyList.add(history);
        }
        return historyList;
    }

    /**
     * Builds a Task from a TaskCreation with a thumbnail image URL; the reward string goes through
     * Double.parseDouble, so null throws NullPointerException and non-numeric text throws
     * NumberFormatException, such as "5" giving 5.0.
     */
    public static Task taskCreationToTask(TaskCreation taskCreation) {

        List<Task.History> history = taskHistory(taskCreation);
        // The "" and the trailing zero and null arguments fill Task fields that TaskCreation has
        // no value for.
        return new Task(taskCreation.isApprovalRequired(), taskCreation.getAssignee(), taskCreation.getChildNotes(), taskCreation.getOriginalDueDate(),
                taskCreation.getCreatedTime(), taskCreation.getCompletedTime(), taskCreation.getDays(), taskCreation.getDeleted(), taskCreation.getDescription(),
                history, taskCreation.getId(), taskCreation.getmImageId(), taskCreation.getImageUrl(ImageType.THUMBNAIL), taskCreation.getLastUpdatedDateTime(),
                taskCreation.getName(), taskCreation.getNextDueDate(), "", taskCreation.getRecurrence(), Double.parseDouble(taskCreation.getRewardAmount()),
                taskCreation.getStatus(), taskCreation.getTitle(), taskCreation.getType(), 0, null, null, null, 0, 0);
    }

    /**
     * Reverse of taskCreationToTask for the fields set here; created and completed times and
     * task-level image fields are left at TaskCreation's defaults.
     */
    public static TaskCreation taskToTaskCreation(Task task) {

        TaskCreation taskCreation = new TaskCreation();
        taskCreation.setApprovalRequired((task.getApprovalRequired()));
        taskCreation.setAssignee((task.getAssignee()));
        taskCreation.setChildNotes((task.getChildNotes()));
        taskCreation.setDays(task.getDays());
        taskCreation.setDeleted((task.getDeleted()));
        taskCreation.setTitle((task.getTitle()));
        taskCreation.setDescription(task.getDescription());
        List<TaskCreation.ChoreHistory> choreHistoryList = new ArrayList<>();
        // A null history leaves an empty list; a null entry becomes a ChoreHistory whose fields
        // are all null.
        if (task.getHistory() != null) {
            for (int i = 0; i < task.getHistory().size(); i++) {
                Task.History history = task.getHistory().get(i);
                TaskCreation.ChoreHistory choreHistory = new TaskCreation.ChoreHistory();
                choreHistory.setActivity((history != null ? history.getActivity() : null));
                choreHistory.setCreatedAt((history != null ? history.getCreatedAt() : null));
                choreHistory.setNote((history != null ? history.getNote() : null));
                choreHistory.setNoteOwner((history != null ? history.getNoteOwner() : null));
                choreHistory.setImageUrl((history != null ? history.getImageUrl() : null));
                choreHistory.setmImageId((history != null ? history.getImageId() : null));
                choreHistory.setChoreType((history != null ? history.getChoreType() : null));
                choreHistory.setChoreActivity((history != null ? history.getChoreActivity() : null));
                choreHistory.setRecurrenceString((history != null ? history.getRecurrenceString() : null));
                choreHistory.setChoreRecurrence(history != null ? history.getChoreRecurrence() : null);
                choreHistoryList.add(choreHistory);
            }
        }
        taskCreation.setChoreHistory(choreHistoryList);
        taskCreation.setId((task.getId()));
        taskCreation.setLastUpdatedDateTime(task.getLastUpdatedDateTime());
        taskCreation.setName((task.getName()));
        taskCreation.setNextDueDate(task.getNextDueDate());
        taskCreation.setRecurrence((task.getRecurrence()));
        // String.valueOf on the double adds a decimal part, so a reward of "5" comes back as "5.0"
        // after a round trip.
        taskCreation.setRewardAmount((String.valueOf(task.getRewardAmount())));
        taskCreation.setStatus((task.getStatus()));
        taskCreation.setType((task.getType()));
        taskCreation.setOriginalDueDate((task.getOriginalDueDate()));
        return taskCreation;
    }

    /**
     * Returns a copy of the task whose history has header rows before each run of items on the
     * same local day; the original items are reused by reference, and fields not copied below stay
     * at their defaults.
     */
    @SuppressLint("SimpleDateFormat")
    public static TaskCreation calculateChoreHistoryList(TaskCreation taskDTO) throws ParseException {
        org.joda.time.format.DateTimeFormatter choreCreationDateTimeFormatter = DateTimeFormat.forPattern(Commons.FEED_ITEM_DATE_FORMAT_SERVER);
        SimpleDateFormat model = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat modelOutput = new SimpleDateFormat(Commons.FEED_ITEM_SCHEDULED_DATE_FORMAT_UTIL);

        List<TaskCreation.ChoreHistory> taskDTOChoreHistory = taskDTO.getChoreHistory();

        String todayResult;

        List<TaskCreation.ChoreHistory> mergedModelItems = new ArrayList<>();

        // insert a date header before each group of history items of the same local day
        if (taskDTOChoreHistory != null && taskDTOChoreHistory.size() > 0) {

            Date latestDate = null;

            for (TaskCreation.ChoreHistory choreHistory : taskDTOChoreHistory) {

                // A createdAt that does not match the server pattern makes Joda throw
                // IllegalArgumentException, not the declared ParseException.
                DateTime dateTime = choreCreationDateTimeFormatter.withZone(DateTimeZone.UTC).parseDateTime(choreHistory.getCreatedAt());

                // Same instant in the device time zone, so items are grouped by the user's local
                // day and not by UTC day.
                DateTime mLocalTime = new DateTime(dateTime, DateTimeZone.getDefault());
                DateTimeFormatter outputDateTimeFormatter = DateTimeFormat.forPattern(Commons.API_DATE_FORMAT);
                // Day key as yyyy-MM-dd; consecutive items share a header only when their keys are
                // equal.
                todayResult = outputDateTimeFormatter.print(mLocalTime);
                Date createdDate = mLocalTime.toDate();
                Date todayDate = new Date();

                // A "Today" header is added only when the first item is from today; a today item
                // later in the list gets a dated header instead.
                if (DateUtils.isToday(createdDate.getTime()) && latestDate == null) {
                    Date todayDateWithoutHour = model.parse(todayResult);
                    // first item is from today: add a "Today" header
                    TaskCreation.ChoreHistory headerItem = new TaskCreation.ChoreHistory();
                    headerItem.setActivity("header");
                    headerItem.setCreatedAt("Today");

                    mergedModelItems.add(headerItem);
                } else {
                    // First item not from today: its header shows the weekday, short month and day
                    // from FEED_ITEM_SCHEDULED_DATE_FORMAT_UTIL.
                    if (latestDate == null) {
                        latestDate = model.parse(todayResult);
                        // add first header
                        TaskCreation.ChoreHistory headerItem = new TaskCreation.ChoreHistory();
                        headerItem.setActivity("header");
                        headerItem.setCreatedAt(modelOutput.format(createdDate));
                        mergedModelItems.add(headerItem);
                    }
                    // Only the previous item's day is compared, so input is expected sorted by
                    // time; a day that comes back after another day gets a second header.
                    if (!model.parse(todayResult).equals(latestDate)) {
                        // date changed so we should add a new header to the list
                        TaskCreation.ChoreHistory headerItem = new TaskCreation.ChoreHistory();
                        headerItem.setActivity("header");
                        headerItem.setCreatedAt(modelOutput.format(createdDate));

                        mergedModelItems.add(headerItem);
                    }
                }

                // Records this item's day for the next comparison; for three items (today, today,
                // an older day) the result is Today header, item, item, dated header, item.
                latestDate = model.parse(todayResult);
                // Header rows store their label in createdAt with activity "header", so readers
                // must check activity before parsing createdAt as a timestamp.
                mergedModelItems.add(choreHistory);
            }
        }

        // Only the fields set below carry over; child notes, deletion flag, images and timestamps
        // are not copied.
        TaskCreation taskDTO1 = new TaskCreation();
        taskDTO1.setName(taskDTO.getName());
        taskDTO1.setId(taskDTO.getId());
        taskDTO1.setAssignee(taskDTO.getAssignee());
        taskDTO1.setType(taskDTO.getType());
        taskDTO1.setDescription(taskDTO.getDescription());
        taskDTO1.setRewardAmount(taskDTO.getRewardAmount());
        taskDTO1.setTitle(taskDTO.getTitle());
        taskDTO1.setRecurrence(taskDTO.getRecurrence());
        taskDTO1.setStatus(taskDTO.getStatus());
        taskDTO1.setApprovalRequired(taskDTO.isApprovalRequired());
        taskDTO1.setDays(taskDTO.getDays());
        taskDTO1.setNextDueDate(taskDTO.getNextDueDate());
        taskDTO1.setChoreHistory(mergedModelItems);
        taskDTO1.setOriginalDueDate(taskDTO.getOriginalDueDate());
        taskDTO1.setLastUpdatedDateTime(taskDTO.getLastUpdatedDateTime());
        return taskDTO1;

    }

    /**
     * Task version of the method above with the same header rules; Task.History entries are reused
     * by reference and header rows mark themselves with activity "header".
     */
    @SuppressLint("SimpleDateFormat")
    public static Task calculateChoreHistoryList(Task taskDTO) throws ParseException {
        org.joda.time.format.DateTimeFormatter choreCreationDateTimeFormatter = DateTimeFormat.forPattern(Commons.FEED_ITEM_DATE_FORMAT_SERVER);
        SimpleDateFormat model = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat modelOutput = new SimpleDateFormat(Commons.FEED_ITEM_SCHEDULED_DATE_FORMAT_UTIL);

        List<Task.History> taskDTOChoreHistory = taskDTO.getHistory();

        String todayResult;

        List<Task.History> mergedModelItems = new ArrayList<>();

        // insert a date header before each group of history items of the same local day
        if (taskDTOChoreHistory != null && taskDTOChoreHistory.size() > 0) {

            Date latestDate = null;

            for (Task.History choreHistory : taskDTOChoreHistory) {

                // A createdAt that does not match the server pattern throws
                // IllegalArgumentException here.
                DateTime dateTime = choreCreationDateTimeFormatter.withZone(DateTimeZone.UTC).parseDateTime(choreHistory.getCreatedAt());

                DateTime mLocalTime = new DateTime(dateTime, DateTimeZone.getDefault());
                DateTimeFormatter outputDateTimeFormatter = DateTimeFormat.forPattern(Commons.API_DATE_FORMAT);
                todayResult = outputDateTimeFormatter.print(mLocalTime);
                Date createdDate = mLocalTime.toDate();
                Date todayDate = new Date();

                if (DateUtils.isToday(createdDate.getTime()) && latestDate == null) {
                    Date todayDateWithoutHour = model.parse(todayResult);
                    // first item is from today: add a "Today" header
                    Task.History headerItem = new Task.History();
                    headerItem.setActivity("header");
                    headerItem.setCreatedAt("Today");

                    mergedModelItems.add(headerItem);
                } else {
                    if (latestDate == null) {
                        latestDate = model.parse(todayResult);
                        // add first header
                        Task.History headerItem = new Task.History();
                        headerItem.setActivity("header");
                        headerItem.setCreatedAt(modelOutput.format(createdDate));
                        mergedModelItems.add(headerItem);
                    }
                    if (!model.parse(todayResult).equals(latestDate)) {
                        // date changed so we should add a new header to the list
                        Task.History headerItem = new Task.History();
                        headerItem.setActivity("header");
                        headerItem.setCreatedAt(modelOutput.format(createdDate));

                        mergedModelItems.add(headerItem);
                    }
                }

                latestDate = model.parse(todayResult);
                mergedModelItems.add(choreHistory);
            }
        }

        // As in the TaskCreation version, only the fields set below are copied into the new Task.
        Task taskDTO1 = new Task();
        taskDTO1.setName(taskDTO.getName());
        taskDTO1.setId(taskDTO.getId());
        taskDTO1.setAssignee(taskDTO.getAssignee());
        taskDTO1.setType(taskDTO.getType());
        taskDTO1.setDescription(taskDTO.getDescription());
        taskDTO1.setRewardAmount(taskDTO.getRewardAmount());
        taskDTO1.setTitle(taskDTO.getTitle());
        taskDTO1.setRecurrence(taskDTO.getRecurrence());
        taskDTO1.setStatus(taskDTO.getStatus());
        taskDTO1.setApprovalRequired((taskDTO.getApprovalRequired()));
        taskDTO1.setDays(taskDTO.getDays());
        taskDTO1.setNextDueDate(taskDTO.getNextDueDate());
        taskDTO1.setHistory(mergedModelItems);
        taskDTO1.setOriginalDueDate(taskDTO.getOriginalDueDate());
        taskDTO1.setLastUpdatedDateTime(taskDTO.getLastUpdatedDateTime());
        return taskDTO1;

    }

    /**
     * Picks the verification webhook URL for the environment the app runs in.
     */
    public static String plaidWebHook() {
        String plaid_web_hook = "";

        switch (TeenApplication.currentEnvironment) {
            case STG:
                plaid_web_hook = "https://api-stg.example/plaid/mdverify";
                break;
            case DEV:
                plaid_web_hook = "https://api-dev.example/plaid/mdverify";
                break;
            case PROD:
                plaid_web_hook = "https://api-prod.example/plaid/mdverify";
                break;
            // Every environment other than the three listed gets the QA URL.
            default:
                plaid_web_hook = "https://api-qa.example/plaid/mdverify";
                break;
        }

        return plaid_web_hook;
    }

    /**
     * True when the billing status is DEACTIVATE; a parent's own profile is checked, while a child
     * login checks the parent reference stored on its profile.
     */
    public static boolean isUserDeactivated() {
        boolean isValid = false;
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        if (parentProfile != null) {
            // Child logins also store their profile as a ParentProfile, so the role decides which
            // billing status applies.
            if (NicoPrefs.isLoggedAsParent()) {
                if (parentProfile.getBillStatus() != null)
                    isValid = parentProfile.getBillStatus() == BillStatus.DEACTIVATE;
            } else {
                // A missing parent reference or status leaves the result false.
                if (parentProfile.getParentProfileReference() != null && parentProfile.getParentProfileReference().getBillStatus() != null)
                    isValid = parentProfile.getParentProfileReference().getBillStatus() == BillStatus.DEACTIVATE;
            }
        }
        return isValid;
    }

    /**
     * Same role rule as isUserDeactivated, returning the status itself; null when no profile or
     * status is stored.
     */
    public static BillStatus getCurrentUserBillStatus() {
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        if (parentProfile != null) {
            if (NicoPrefs.isLoggedAsParent()) {
                if (parentProfile.getBillStatus() != null)
                    return parentProfile.getBillStatus();
            } else {
                if (parentProfile.getParentProfileReference() != null && parentProfile.getParentProfileReference().getBillStatus() != null)
                    return parentProfile.getParentProfileReference().getBillStatus();
            }
        }
        return null;
    }


    /**
     * True only for the six card-update failure codes (card lock, travel restrictions, card
     * limit); a null error gives false.
     */
    public static boolean isErrorOnDatabaseOrGalileo(NMError NMError) {
        if (NMError == null) return false;

        return NMError.getCode() == UPDATE_CARD_LOCK_FAILED_NICO
                || NMError.getCode() == UPDATE_CARD_LOCK_FAILED_GALILEO
                || NMError.getCode() == UPDATE_TRAVEL_RESTRICTIONS_FAILED_NICO
                || NMError.getCode() == UPDATE_TRAVEL_RESTRICTIONS_FAILED_GALILEO
                || NMError.getCode() == UPDATE_CARD_LIMIT_FAILED_NICO
                || NMError.getCode() == UPDATE_CARD_LIMIT_FAILED_GALILEO;
    }

    /**
     * Same role rule as isUserDeactivated, but true only for the IN_TRIAL_PP status; any missing
     * data gives false.
     */
    public static boolean isUserInTrial() {
        boolean isValid = false;
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        if (parentProfile != null) {
            if (NicoPrefs.isLoggedAsParent()) {
                if (parentProfile.getBillStatus() != null)
                    isValid = parentProfile.getBillStatus() == BillStatus.IN_TRIAL_PP;
            } else {
                if (parentProfile.getParentProfileReference() != null && parentProfile.getParentProfileReference().getBillStatus() != null)
                    isValid = parentProfile.getParentProfileReference().getBillStatus() == BillStatus.IN_TRIAL_PP;
            }
        }
        return isValid;
    }

}
