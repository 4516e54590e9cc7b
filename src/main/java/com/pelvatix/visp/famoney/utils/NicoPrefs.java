/*
 * Persists the app's session, profile, plan and UI flags in one private SharedPreferences file,
 * mostly through static getter and setter pairs. with(Context) must run first: it opens the file
 * into the static sSharedPrefs that every accessor reads and writes, so before that call each
 * accessor throws NullPointerException. Objects such as the parent profile, price plans, app info
 * and biometric info are stored as Gson JSON strings and parsed back on read. clearUserPreferences
 * wipes the file on logout, but first snapshots the values that must survive and then writes them
 * back. Most writes use apply, which updates the in-memory map at once and saves to disk in the
 * background.
 */
package com.pelvatix.visp.famoney.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.instabug.crash.CrashReporting;
import com.pelvatix.visp.famoney.Environment;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.AppInfo;
import com.pelvatix.visp.famoney.model.BiometricInfo;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.PricePlan;
import com.pelvatix.visp.famoney.model.PricePlans;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

public class NicoPrefs {
    /**
     * Name of the file opened in with(); every key below lives in this one file, so a clear()
     * removes all of them together.
     */
    private static final String NICO_SHARED_PREFS = "teen-money";
    private static final String SSO_ACCESS_TOKEN = "access_token";
    private static final String SSO_REFRESH_TOKEN = "refresh_token";
    public static final String ENCODED_USERNAME = "enc_uname";
    private static final String LOGIN_RESPONSE = "login_response";
    private static final String LOGGEDIN_PARENT_PROFILE = "current_logged_in_parent";
    private static final String FIREBASE_TOKEN = "firebase_token";
    public static final String PRICE_PLAN = "PRICE_PLAN";
    public static final String PRICE_PLANS = "PRICE_PLANS";
    private static final String LOGIN_ROLE = "role";
    private static final String NEG_BAL_SHOWN = "neg_bal";
    /**
     * Public boolean keys such as this one can also be used directly with the generic getBoolean
     * and putBoolean methods.
     */
    public static final String IS_LOCAL_LOG_OUT = "IS_LOCAL_LOG_OUT";
    public static final String IS_LOG_OUT_COMPLETE = "IS_LOG_OUT_COMPLETE";
    private static final String PLAID_LINKED = "plaid_linked";
    public static final String LAST_ACTIVE_TIME = "last_active_time";
    public static final String INVITE_STATUS = "invite_status";
    private static final String BANK_ACCOUNT_NAME = "bank_account_name";
    private static final String BANK_ACCOUNT_STATUS = "bank_account_status";
    private static final String PARENT_ID = "parent_id";
    private static final String PARENT_NAME = "parent_name";
    private static final String PARENT_EMAIL = "parent_email";
    private static final String CHILD = "child";
    private static final String CHILD_NAME = "child_name";
    private static final String USER_NAME = "user_name";
    private static final String APP_INFO = "app_info";
    private static final String BIOMETRIC_INFO = "biometric_info";
    public static final String LAST_FILTERED_SELECTION = "FILTERING_DATA";
    private static final String IDP_USERNAME = "idp_username";
    public static final String CHAT_ERROR_STATE = "CHAT_ERROR";
    public static final String OPTIONAL_UPGRADE_DISMISSED_DATE = "optional_upgrade_dismissed_date";
    public static final String VERIFY_BANK_DIALOG_DISPLAYED = "VERIFY_BANK_DIALOG_DISPLAYED";
    public static final String ADD_MONEY_TO_WALLET_DISPLAYED = "ADD_MONEY_TO_WALLET_DISPLAYED";
    public static final String SELECTED_ENV = "selected_env";

    private static final String IV_DATA = "iv_data";
    private static final String FP_LOCK_COUNTER = "fp_lock_counter";

    /**
     * These keys are String.format templates: each %s must be filled before the result is used as
     * a key, and INVITATION_SEEN takes two arguments. For example, formatting
     * INVITATION_GOT_IT_CLICK with "abc" gives invitation_abc_got_it_click, so each argument value
     * gets its own flag.
     */
    public static final String INVITATION_GOT_IT_CLICK = "invitation_%s_got_it_click";
    public static final String INVITATION_SEEN = "invitation_%s_%s_seen";

    public static final String IS_FIRST_TIME_TRANSFER = "invitation_%s_transfer_seen";
    public static final String TRIAL_SHOW_VERIFY_BANK_DIALOG = "trial_%s_show_verify_bank_dialog";
    public static final String SHOW_TRIAL_DIALOG = "invitation_%s_show_welcome_trial_sheet";

    public static final String TOOLTIP_MOVE = "invitation_%s_ft_tb_move_seen";
    public static final String TOOLTIP_CHILD_OV_MANAGE_CARD_SEEN = "invitation_%s_cv_manage_card_seen";
    public static final String TOOLTIP_FT_TB_AMOUNT_BUTTON = "invitation_%s_ft_tb_amount_seen";
    public static final String TOOLTIP_SWAP_BUTTON = "invitation_%s_swap_button_seen";
    public static final String TOOLTIP_AUTOMATIC_ALLOWANCES = "invitation_%s_automatic_allowance_seen";
    public static final String TOOLTIP_TASK_WITH_MULTIPLE_KIDS_SEEN = "invitation_%s_task_with_multiple_kids_seen";
    public static final String TOOLTIP_ACTIVE_KID_SEEN = "invitation_%s_active_kid_seen";
    public static final String TOOLTIP_PO_SETUP_FINISHED = "invitation_%s_po_setup_finished_seen";
    public static final String IS_CHILD_ADDED_AFTER_LINK_BANK = "IS_CHILD_ADDED_AFTER_LINK_BANK";

    /**
     * Replaced by every with() call; getInstance creates one only when none exists yet.
     */
    private static NicoPrefs sInstance;
    /**
     * Shared by every accessor; a later with() call reassigns it, and because the name and mode
     * stay the same, the platform hands back the same preferences object for the process.
     */
    private static SharedPreferences sSharedPrefs;
    private static Context mContext;
    private static String mFirebaseToken = "";


    private NicoPrefs(){
    }

    private NicoPrefs(Context ctx) {
        mContext = ctx;
    }


    /**
     * Creates a context-less instance only when none exists; unlike with(), it leaves sSharedPrefs
     * untouched, so the static accessors still depend on with() having run.
     */
    public NicoPrefs getInstance(){
        if(sInstance == null)
            sInstance = new NicoPrefs();
        return sInstance;
    }

    /**
     * Each call builds a new instance, records the context and opens the preferences file in
     * private mode. The instance is returned, but every accessor is static and reads only
     * sSharedPrefs.
     */
    public static NicoPrefs with(Context ctx){
        sInstance = new NicoPrefs(ctx);
        sSharedPrefs = ctx.getSharedPreferences(NICO_SHARED_PREFS,Context.MODE_PRIVATE);
        return sInstance;
    }

    /**
     * Both tokens go through one editor, so they are applied together; this writes the same two
     * keys as saveSSOToken.
     */
    public static void saveSSOAccessTokenAndRefreshToken(String access, String refreshToken){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(SSO_ACCESS_TOKEN, access);
        editor.putString(SSO_REFRESH_TOKEN, refreshToken);
        editor.apply();
    }

    public static void saveEncodedUsername(String encUname){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(ENCODED_USERNAME, encUname);
        editor.apply();
    }

    public static void saveLastAccessTime(long time){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putLong(LAST_ACTIVE_TIME, time);
        editor.apply();
    }


    /**
     * Returns -1 when no time has been saved, including after clearUserPreferences, which does not
     * keep this key.
     */
    public static long getLastAccessTime(){
        return sSharedPrefs.getLong(LAST_ACTIVE_TIME, -1);
    }

    public static void saveInviteStatus(boolean status){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(INVITE_STATUS, status);
        editor.apply();
    }

    public static boolean getInviteStatus(){
        return sSharedPrefs.getBoolean(INVITE_STATUS, false);
    }

    /**
     * Removing the key makes getInviteStatus fall back to false, the same result as a stored
     * false.
     */
    public static void clearInviteStatus() {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.remove(INVITE_STATUS);
        editor.apply();
    }

    public static String getEncodedUsername(){
        return sSharedPrefs.getString(ENCODED_USERNAME, null);
    }

    /**
     * putBoolean unboxes the Boolean, so null throws NullPointerException; the same holds for
     * setNegBalShown, setLocalLogout, setLogoutComplete and setBankAccountLinked.
     */
    public static void setLoggedInAsParent(Boolean role){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(LOGIN_ROLE, role);
        editor.apply();
    }

    public static void setNegBalShown(Boolean shown){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(NEG_BAL_SHOWN, shown);
        editor.apply();
    }


    public static String getSSOAccessToken(){
        return sSharedPrefs.getString(SSO_ACCESS_TOKEN, null);
    }

    public static String getSSORefreshToken(){
        return sSharedPrefs.getString(SSO_REFRESH_TOKEN, null);
    }

    /**
     * Both tokens must be present; an empty string still counts. clearAccessAndRefreshToken makes
     * this false, as does clearUserPreferences unless fingerprint data is restored.
     */
    public static boolean isLoggedIn() {
        return NicoPrefs.getSSOAccessToken() != null && NicoPrefs.getSSORefreshToken() != null ;
    }

    /**
     * With nothing saved, the "" default makes Gson return null, so callers get null rather than
     * an empty profile; stored text that is not valid JSON makes fromJson throw.
     */
    public static ParentProfile getCurrentLoggedInParentProfile() {
        Gson gson = new Gson();
        String json = sSharedPrefs.getString(LOGGEDIN_PARENT_PROFILE, "");
        return gson.fromJson(json, ParentProfile.class);
    }

    public static void setCurrentLoggedInParentProfile(ParentProfile profile) {
        Gson gson = new Gson();
        String json =gson.toJson(profile);
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(LOGGEDIN_PARENT_PROFILE, json);
        editor.apply();
    }

    /**
     * Uses the literal key PRICE_PLAN_ID, which is separate from PRICE_PLAN, and returns "" rather
     * than null when unset.
     */
    public static String getPricePlanId() {
        return sSharedPrefs.getString("PRICE_PLAN_ID","");
    }

    public static void putPricePlanId(String id) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString("PRICE_PLAN_ID", id);
        editor.apply();
    }

    public static void setPricePlans(List<PricePlans> plans) {
        Gson gson = new Gson();
        String json = gson.toJson(plans);
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(PRICE_PLANS, json);
        editor.apply();
    }

    public static List<PricePlans> getPricePlans() {
        Gson gson = new Gson();
        // The TypeToken keeps the element type that erasure would drop; without it Gson would
        // build maps instead of PricePlans objects. Nothing stored yields null.
        Type listType = new TypeToken<List<PricePlans>>() {}.getType();
        return gson.fromJson(sSharedPrefs.getString(PRICE_PLANS,""), listType);
    }

    public static void setPlanInfo(PricePlan plan) {
        Gson gson = new Gson();
        String json = gson.toJson(plan);
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(PRICE_PLAN, json);
        editor.apply();
    }

    public static PricePlan getPlanInfo() {
        Gson gson = new Gson();
        // The null default makes fromJson return null, the same result the empty-string default
        // gives elsewhere.
        String json = sSharedPrefs.getString(PRICE_PLAN, null);
        return gson.fromJson(json, PricePlan.class);
    }

    public static void saveFirebaseToken(String token){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(FIREBASE_TOKEN, token);
        editor.apply();
    }

    public static String getFirebaseToken(){
        return sSharedPrefs.getString(FIREBASE_TOKEN, null);
    }

    /**
     * Reads false when the role was never set, so a missing role counts as not a parent.
     */
    public static boolean isLoggedAsParent() {
       return sSharedPrefs.getBoolean(LOGIN_ROLE, false);
    }

    public static boolean isNegBalShown() {
        return sSharedPrefs.getBoolean(NEG_BAL_SHOWN, false);
    }

    public static void setLocalLogout(Boolean status){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(IS_LOCAL_LOG_OUT, status);
        editor.apply();
    }

    public static Boolean isLocalLogout(){
        return sSharedPrefs.getBoolean(IS_LOCAL_LOG_OUT, false);
    }

    public static void setLogoutComplete(Boolean status){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(IS_LOG_OUT_COMPLETE, status);
        editor.apply();
    }

    public static Boolean isLogoutComplete(){
        return sSharedPrefs.getBoolean(IS_LOG_OUT_COMPLETE, false);
    }

    public static boolean isBankAccountLinked(){
        return sSharedPrefs.getBoolean(PLAID_LINKED, false);
    }

    public static void setBankAccountLinked(Boolean linked){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(PLAID_LINKED, linked);
        editor.apply();
    }

    public static void setBankAccountName(String bankAccountName){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(BANK_ACCOUNT_NAME, bankAccountName);
        editor.apply();
    }

    public static void setBankAccountStatus(String bankAccountStatus){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(BANK_ACCOUNT_STATUS, bankAccountStatus);
        editor.apply();
    }

    public static String getBankAccountName(){
        // When no name has been saved, falls back to a string resource read through
        // TeenApplication's app context, which must therefore be available.
        return sSharedPrefs.getString(BANK_ACCOUNT_NAME, TeenApplication.getAppContext().getString(R.string.wallet_my_bank));
    }

    public static String getBankAccountStatus(){
        return sSharedPrefs.getString(BANK_ACCOUNT_STATUS, "");
    }

    public static void setParentId(String parentId){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(PARENT_ID, parentId);
        editor.apply();
    }

    /**
     * Null when unset; the other name and email getters below behave the same way.
     */
    public static String getParentId(){
        return sSharedPrefs.getString(PARENT_ID, null);
    }

    public static void setChildName(String childName){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(CHILD_NAME, childName);
        editor.apply();
    }

    public static String getChildName(){
        return sSharedPrefs.getString(CHILD_NAME, null);
    }

    public static void setParentName(String parentName){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(PARENT_NAME, parentName);
        editor.apply();
    }
    public static void setParentEmail(String parentEmail){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(PARENT_EMAIL, parentEmail);
        editor.apply();
    }


    public static String getParentName(){
        return sSharedPrefs.getString(PARENT_NAME, null);
    }

    public static String getParentEmail(){
        return sSharedPrefs.getString(PARENT_EMAIL, null);
    }

    public static void setChild(ParentProfile profile){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        // Stores first and last name joined by a space as plain text, not JSON; a null name part
        // is written as "null", and a null profile throws NullPointerException.
        editor.putString(CHILD, profile.getFirstname() + " " + profile.getLastname());
        editor.apply();
    }

    public static String getChild(){
        return sSharedPrefs.getString(CHILD, null);
    }

    public static void saveSSOToken(String access, String refresh){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(SSO_ACCESS_TOKEN, access);
        editor.putString(SSO_REFRESH_TOKEN, refresh);
        editor.apply();
    }

    /**
     * clear() removes every key in the file, so each value to keep is read before the wipe. On API
     * 23+ with fingerprint enrolled, the tokens, role, IV data, user name and fingerprint counter
     * come back. On other paths only the idp user name, encoded username, upgrade-dismissal date
     * and environment are written back (plus biometric info on API 23+), so isLoggedIn turns
     * false.
     */
    public static void clearUserPreferences(){
        String encodedUsername = NicoPrefs.getEncodedUsername();
        String userName = NicoPrefs.getUserName();
        String idpUserName = NicoPrefs.getIdpUserName();
        long timeForOptionalUpgradeDismissal = NicoPrefs.getOptionalUpgradeDismissedDate();
        int environment = NicoPrefs.getSelectedEnvironment();
        String ivData = NicoPrefs.getIVData();
        String accessToken = NicoPrefs.getSSOAccessToken();
        String refreshToken = NicoPrefs.getSSORefreshToken();
        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
        Boolean loggedInAsParent = NicoPrefs.isLoggedAsParent();
        int noOfFPAttempts = NicoPrefs.getFPLockoutCounter();

        // With no saved biometric info, a new one with first login set to false is stored in its
        // place, so after a wipe on API 23+ getBiometricInfo returns an object rather than null.
        if (biometricInfo == null) {
            biometricInfo = new BiometricInfo();
            biometricInfo.setFirstLogin(false);
        }
        try{
            // apply updates the in-memory map immediately, so the restoring writes below land on
            // the cleared store rather than being wiped. An exception here is only reported, and
            // the restore still runs.
            sSharedPrefs.edit().clear().apply();
        }catch (Exception e){
            CrashReporting.reportException(e);
        }

        Timber.d("TM-6606 Build version " +Build.VERSION.SDK_INT);
        // Biometric data and the fingerprint-gated values are written back only from API 23 on; on
        // older versions they stay cleared.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NicoPrefs.setBiometricInfo(biometricInfo);
            if (biometricInfo.isFingerprintEnrolled()) {
                NicoPrefs.setFPLockoutCounter(noOfFPAttempts);
                RebrandingUtilsKt.printRoleAndProfile(loggedInAsParent.toString(), null);
                NicoPrefs.setLoggedInAsParent(loggedInAsParent);
                // A token that was absent before the wipe stays absent, because putString with
                // null acts as remove.
                NicoPrefs.saveSSOAccessTokenAndRefreshToken(accessToken, refreshToken);
                NicoPrefs.saveIVData(ivData);
                NicoPrefs.setUserName(userName);
            }
        }
        // Written back on every path. A missing date or environment is written as its default, -1
        // or the current environment's ordinal, so both keys always exist after a wipe.
        NicoPrefs.setIdpUserName(idpUserName);
        NicoPrefs.saveEncodedUsername(encodedUsername);
        NicoPrefs.saveOptionalUpgradeDismissedDate(timeForOptionalUpgradeDismissal);
        NicoPrefs.saveSelectedEnvironment(environment);
    }


    public static void setUserName(String userName){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(USER_NAME, userName);
        editor.apply();
    }

    public static String getUserName(){
        return sSharedPrefs.getString(USER_NAME, null);
    }

    public static void setAppInfo(AppInfo appInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(appInfo);
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(APP_INFO, json);
        editor.apply();
    }

    public static AppInfo getAppInfo() {
        Gson gson = new Gson();
        String json = sSharedPrefs.getString(APP_INFO, "");
        return gson.fromJson(json, AppInfo.class);
    }

    public static void setBiometricInfo(BiometricInfo bioInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(bioInfo);
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(BIOMETRIC_INFO, json);
        editor.apply();
    }

    public static BiometricInfo getBiometricInfo() {
        Gson gson = new Gson();
        String json = sSharedPrefs.getString(BIOMETRIC_INFO, "");
        // Returns null when nothing is stored; clearUserPreferences relies on this to decide
        // whether to create a fresh object.
        return gson.fromJson(json, BiometricInfo.class);
    }

    public static void saveIVData(String iv){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(IV_DATA, iv);
        editor.apply();
    }

    public static String getIVData(){
        return sSharedPrefs.getString(IV_DATA, null);
    }



    public static void setFPLockoutCounter(int counter) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putInt(FP_LOCK_COUNTER, counter);
        editor.apply();
    }


    public static int getFPLockoutCounter() {
        // Defaults to 0; the counter survives clearUserPreferences only when fingerprint is
        // enrolled on API 23+.
        return sSharedPrefs.getInt(FP_LOCK_COUNTER, 0);
    }

    /**
     * Works with any boolean key, including the formatted templates above; this one-argument form
     * defaults to false.
     */
    public static boolean getBoolean(String key) {
        return sSharedPrefs.getBoolean(key, false);
    }
    public static boolean getBoolean(String key, boolean defaultValue) {
        return sSharedPrefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean bool) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }

    public static void setIdpUserName(String idpUsername){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(IDP_USERNAME, idpUsername);
        editor.apply();
    }

    public static String getIdpUserName(){
        return sSharedPrefs.getString(IDP_USERNAME, null);
    }

    public static void setLastFilteredSelection(String filterData) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putString(LAST_FILTERED_SELECTION, filterData);
        editor.apply();
    }

    public static String getLastFilteredSelection() {
        return sSharedPrefs.getString(LAST_FILTERED_SELECTION, null);
    }

    public static void showNotificationChatError(boolean show){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(CHAT_ERROR_STATE, show);
        editor.apply();
    }

    // Returns whether the chat error notification should be shown
    public static boolean getNotificationChatError() {
        return sSharedPrefs.getBoolean(CHAT_ERROR_STATE, false);
    }

    public static boolean getIsChildAddedAfterLinkBank() {
        return sSharedPrefs.getBoolean(IS_CHILD_ADDED_AFTER_LINK_BANK, false);
    }

    public static void setIsChildAddedAfterLinkBank(boolean status) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putBoolean(IS_CHILD_ADDED_AFTER_LINK_BANK, status);
        editor.apply();
    }

    public static void saveOptionalUpgradeDismissedDate(long date){
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putLong(OPTIONAL_UPGRADE_DISMISSED_DATE, date);
        editor.apply();
    }

    public static long getOptionalUpgradeDismissedDate(){
        return sSharedPrefs.getLong(OPTIONAL_UPGRADE_DISMISSED_DATE, -1);
    }

    public static void saveSelectedEnvironment(int environmentOrdinal) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.putInt(SELECTED_ENV, environmentOrdinal);
        // Unlike the other setters this uses commit, which writes to disk before returning; the
        // success flag it returns is ignored.
        editor.commit();
    }

    /**
     * Stored as an ordinal, so reordering the Environment constants changes which environment a
     * saved value selects. With nothing saved, the environment of TeenApplication's setting is
     * used.
     */
    public static int getSelectedEnvironment() {
        return sSharedPrefs.getInt(SELECTED_ENV, TeenApplication.currentEnvironment.ordinal());
    }

    public static void clearAccessAndRefreshToken() {
        // Both tokens are removed in one edit, so isLoggedIn turns false while the rest of the
        // user data stays.
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.remove(SSO_ACCESS_TOKEN);
        editor.remove(SSO_REFRESH_TOKEN);
        editor.apply();
    }
}
