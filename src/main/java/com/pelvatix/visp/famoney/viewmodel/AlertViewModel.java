/*
 * Loads the parent's alerts from the web service, turns them into a display list with day header
 * rows, and exposes that list, a pending-new-alert flag and delete results through LiveData. The
 * constructor and checkForNewAlerts read the last-viewed time and the children's first names from
 * the stored parent profile. getAlerts uses the time to flag newer alerts as new and calls
 * setSubType to fill each alert's icons and message. A full load through getMessages also calls
 * updateAlertLastViewed, which sends the current UTC time, stores it in the profile and posts true
 * to the profile-refresh flag. The last successful list is kept so that offline and error states
 * still carry data, and getNewAlertsCount reads it.
 */
package com.pelvatix.visp.famoney.viewmodel;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.Alert;
import com.pelvatix.visp.famoney.model.AlertMessageType;
import com.pelvatix.visp.famoney.model.AlertType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.DeleteAlertRequest;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;

import timber.log.Timber;

public class AlertViewModel extends ViewModel {

    /**
     * Shared by getMessages and checkForNewAlerts. Both write loading, success, error or offline
     * states here, so observers see the results of either kind of load.
     */
    private MutableLiveData<ApiResponse<List<Alert>>> mMessages;

    /**
     * Reused across deleteAlerts calls. Each call pushes loading and then success or error, or
     * pushes offline at once.
     */
    private MutableLiveData<ApiResponse<ResponseBody>> mDeletedAlerts;

    /**
     * Copy of the last successfully built display list, headers included. It is null until the
     * first success and is handed back with offline and error states.
     */
    private List<Alert> mCachedAlertList;

    /**
     * True when a check-only load found an alert created after mLastViewedTime. A full load always
     * sets it to false.
     */
    private MutableLiveData<Boolean> mPendingAlert = new MutableLiveData<>();

    /**
     * Maps a child id to that child's first name with its first letter upper-cased. It is filled
     * once in the constructor and used in alert messages; an id missing here gives an empty name.
     */
    private HashMap<String, String> childNameMap = new HashMap<>();

    /**
     * Posted true after the server accepted a new last-viewed time and the stored profile was
     * updated.
     */
    private MutableLiveData<Boolean> mIsProfileRefreshedRequired = new MutableLiveData<>();

    /**
     * Alerts created strictly after this instant are flagged new. It stays null when the profile
     * has no time or the time fails to parse, and then nothing is flagged.
     */
    private DateTime mLastViewedTime;

    /**
     * Returns the flag that updateAlertLastViewed posts to. If the field is null, this creates it
     * and posts false.
     */
    public MutableLiveData<Boolean> mIsProfileRefreshedRequired() {

        if (mIsProfileRefreshedRequired == null) {
            mIsProfileRefreshedRequired = new MutableLiveData<>();
            mIsProfileRefreshedRequired.postValue(false);
        }
        return mIsProfileRefreshedRequired;

    }


    public MutableLiveData<Boolean> getPendingAlert() {
        if (mPendingAlert== null) {
            mPendingAlert= new MutableLiveData<>();
            mPendingAlert.postValue(false);
        }
        return mPendingAlert;
    }

    /**
     * Uses setValue, which LiveData only allows on the main thread.
     */
    public void setPendingAlert(boolean pendingAlert) {
        mPendingAlert.setValue(pendingAlert);
    }

    /**
     * Runs only for a parent login. It reads the profile's last-viewed string into
     * mLastViewedTime, leaving it null if the string is empty or unparseable, and builds
     * childNameMap before any load. Example: a child with id c1 and first name "sam" maps c1 to
     * "Sam". Children with an empty first name are skipped, and a repeated id keeps the later
     * name.
     */
    public AlertViewModel() {
        boolean isParentLoggedIn = NicoPrefs.isLoggedAsParent();
        if (isParentLoggedIn) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {
                String lastViewedTime = parentProfile.getAlertsLastViewedAt();
                if (!TextUtils.isEmpty(lastViewedTime)) {
                    try {
                        Date lastTimeStamp = Commons.DATE_FORMAT.parse(lastViewedTime);
                            mLastViewedTime = new DateTime(lastTimeStamp.getTime());
                        Timber.d("LAST VIEWED" + mLastViewedTime);
                    } catch (ParseException e) {
                        // Do nothing for now
                    }
                }
                if (parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0) {
                    for (ParentProfile child : parentProfile.getChildren()) {
                        String firstName = child.getFirstname();
                        if (!TextUtils.isEmpty(firstName)) {
                            String name = firstName.substring(0, 1).toUpperCase() + firstName.substring(1);
                            childNameMap.put(child.getId(), name);
                        }
                    }
                }
            }
        }

    }

    /**
     * Every call starts a new fetch, even when mMessages already holds data, and returns the same
     * LiveData object.
     */
    public LiveData<ApiResponse<List<Alert>>> getMessages() {
        Timber.d(" Returned future response.. ");
        if (mMessages == null) {
            mMessages = new MutableLiveData<>();
        }

        // false: a full load, which also marks the alerts as viewed
        getAlerts(false);
        return mMessages;
    }

    /**
     Call API to update the latest alert viewing time
     **/
    public void updateAlertLastViewed() {

        // ISO-8601 string in UTC from Joda. The same string is sent to the server and later stored
        // in the profile.
        final String updatedLastViewedTimeStamp = DateTime.now(DateTimeZone.UTC).toString();

        String authToken = "Bearer " + NicoPrefs.getSSOAccessToken();

        RestClient.famMoneyWebService().updateLastViewedAlertTime(authToken,
                updatedLastViewedTimeStamp).enqueue(new ApiCallback<ResponseBody>() {

            @Override
            public void onFailure(NMError error) {
                Timber.e("Error while update alert last viewed timestamp.");
            }

            @Override
            public void onSuccess(ResponseBody data) {
                Timber.e("Success update alert last viewed timestamp.");
                // Update last updated timeStamp into ParentProfile.
                updateParentProfile(updatedLastViewedTimeStamp);
                // postValue can be called from any thread.
                mIsProfileRefreshedRequired.postValue(true);

            }
        });
    }

    /**
     Update shared preference Parent Profile object with latest alert last viewed at timestamp
     @param updateLastViewedTimeStamp The timestamp that was sent to the API.
     **/
    private void updateParentProfile(String updateLastViewedTimeStamp) {

        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();

        // If the string does not parse with Commons.DATE_FORMAT, mLastViewedTime keeps its old
        // value, but the profile is still updated below.
        try {
            Date lastTimeStamp = Commons.DATE_FORMAT.parse(updateLastViewedTimeStamp);
                mLastViewedTime = new DateTime(lastTimeStamp.getTime());
        } catch (ParseException e) {
            // Do nothing for now
        }

        if (parentProfile != null) {

            parentProfile.setAlertsLastViewedAt(updateLastViewedTimeStamp);
            NicoPrefs.setCurrentLoggedInParentProfile(parentProfile);
        }
    }

    /**
     * When noRefresh is true, the load only checks for new alerts: it sets the pending flag and
     * leaves the viewed time alone. When false, it is a full load that marks alerts as viewed.
     * mMessages must already exist, and both public callers create it first.
     */
    private void getAlerts(boolean noRefresh) {
        if (!TeenApplication.isNetworkConnected()) {
            // When offline, returns the cached list without a network call; the list is null
            // before the first success.
            mMessages.setValue(ApiResponse.offline(mCachedAlertList));
            return;
        }

        String accessToken = "Bearer " + NicoPrefs.getSSOAccessToken();

        Call<List<Alert>> alertCall = RestClient.famMoneyWebService().getAlerts(accessToken);
        // Loading is set before enqueue, so observers see it before any result.
        mMessages.setValue(ApiResponse.loading(null));
        alertCall.enqueue(new ApiCallback<List<Alert>>() {
            @Override
            public void onFailure(NMError error) {
                mMessages.setValue(ApiResponse.error(error, mCachedAlertList));
            }

            @Override
            public void onSuccess(List<Alert> data) {
                // The update runs asynchronously and replaces mLastViewedTime only when it
                // succeeds. This pass still flags new alerts against the old time.
                if (!noRefresh) {
                    updateAlertLastViewed();
                }

                List<Alert> alertList = new ArrayList<>();
                // Formats to the day only, so two alerts on the same local day parse to equal
                // Dates, which drives the header grouping.
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat headerFormat = new SimpleDateFormat("EEEE, MMM d");
                Date currentDate = null;
                boolean isLastViewedSet = mLastViewedTime != null;
                boolean hasNewAlert = false;
                for (Alert alert : data) {
                    try {
                        // valueOf throws for a type outside AlertType, and toUpperCase throws for
                        // a null type; the catch below then drops the alert. BILLING, ACCOUNT and
                        // BANKLINK get their own message types, and every other known type is
                        // shown as a transaction.
                        AlertType alertType = AlertType.valueOf(alert.getType().toUpperCase(Locale.ROOT));
                        if (alertType.getValue().equals(AlertType.BILLING.getValue()))
                            alert.setMessageType(AlertMessageType.SIMPLE);
                        else if (alertType.getValue().equals(AlertType.ACCOUNT.getValue()))
                            alert.setMessageType(AlertMessageType.ACCOUNT);
                        else if (alertType.getValue().equals(AlertType.BANKLINK.getValue()))
                            alert.setMessageType(AlertMessageType.BANKLINK);
                        else
                            alert.setMessageType(AlertMessageType.TRANSACTION);

                        // Also throws for an unknown subtype, which drops the alert.
                        setSubType(alert);

                        // If any alerts is later then last viewed time set hasNewAlert to true.
                        Date alertDate = Commons.DATE_FORMAT.parse(alert.getCreatedAt());
                        if (isLastViewedSet) {
                            // The check is strictly later: an alert created at exactly the
                            // last-viewed instant is not new.
                            if (mLastViewedTime.isBefore(alertDate.getTime())) {
                                hasNewAlert = true;
                                alert.setIsNew(true);
                                hasNewAlert = true;
                            }
                        }

                        // The first kept alert gets a "Today" header if it was created today,
                        // otherwise a header with its formatted local day. After that, a header is
                        // added whenever an alert's local day differs from the previous alert's.
                        // Example: alerts from today, today and an earlier day D give Today, a1,
                        // a2, a header for D, a3. A later alert from today, after alerts from
                        // other days, gets a date header, not "Today".
                        if (DateUtils.isToday(UiHelper.getTimeFromString(alert.getCreatedAt())) && currentDate == null) {
                            currentDate = sdfDate.parse(UiHelper.getLocalDateFromUtcDate(alert.getCreatedAt()));
                            alertList.add(getHeader("Today"));
                        } else {

                            if (currentDate == null) {
                                currentDate = sdfDate.parse(UiHelper.getLocalDateFromUtcDate(alert.getCreatedAt()));
                                alertList.add(getHeader(headerFormat.format(currentDate)));
                            }


                            // For the first alert this equals the currentDate just set, so no
                            // second header is added.
                            Date anotherDate = sdfDate.parse(UiHelper.getLocalDateFromUtcDate(alert.getCreatedAt()));
                            if (!anotherDate.equals(currentDate)) {
                                alertList.add(getHeader(headerFormat.format(anotherDate)));
                            }
                        }
                        // currentDate always holds the local day of the previous kept alert.
                        currentDate = sdfDate.parse(UiHelper.getLocalDateFromUtcDate(alert.getCreatedAt()));
                        alertList.add(alert);
                    } catch (Exception e) {
                        // Any failure skips only this alert after logging it. Alerts and headers
                        // added earlier stay in the list.
                        Timber.e(e.getMessage());
                    }
                }
                // If call only for checking for new alerts then
                // setPendingAlerts with new one else do not care.
                setPendingAlert(noRefresh ? hasNewAlert : noRefresh );
                // The cache gets its own list copy, so adding or removing items in the posted list
                // does not change it.
                mCachedAlertList = new ArrayList<>(alertList);
                mMessages.setValue(ApiResponse.success(alertList));
            }
        });
    }

    /**
     * Picks thumbnail drawables and a localized message from the subtype, filling in the child's
     * name from childNameMap, or an empty string when the name is unknown. A subtype with no case
     * here gets no message or icons.
     */
    private void setSubType(Alert alert) {
        AlertType.AlertSubType alertSubType = AlertType.AlertSubType.valueOf(alert.getSubType().toUpperCase(Locale.ROOT));

        String child = childNameMap.get(alert.getChildId());
        if (TextUtils.isEmpty(child))
            child = "";

        switch (alertSubType) {
            case LOW_BALANCE_WALLET:
                alert.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_wallet_40);
                alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.low_balance_wallet));
                break;
            case ALMOST_EMPTY_WALLET:
                alert.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_wallet_40);
                alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.almost_empty_wallet));
                break;
            case LOW_BALANCE_AUTO_APPROVAL:
                alert.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_wallet_40);
                alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                // The task-specific messages need a content object, a task name and a known child
                // name; otherwise the generic low-balance text is used. A null or unrecognized
                // content type uses the plain task-name message with child and name. "weekly" and
                // "monthly" pass the type word and the name, but not the child.
                if (alert.getContent() != null && !TextUtils.isEmpty(alert.getContent().getName())
                        && !TextUtils.isEmpty(child)) {
                    if (alert.getContent().getType() == null) {
                        alert.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.low_balance_auto_approval_wt_task_name),
                                child, alert.getContent().getName()));
                    } else {
                        switch (alert.getContent().getType()) {
                            case "scheduled":
                                alert.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.low_balance_auto_approval_wt_task_name_one_time),
                                        child, alert.getContent().getName()));
                                break;
                            case "weekly":
                            case "monthly":
                                alert.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.low_balance_auto_approval_wt_task_name_recurring),
                                        alert.getContent().getType().toLowerCase(Locale.ROOT), alert.getContent().getName()));
                                break;
                            default:
                                alert.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.low_balance_auto_approval_wt_task_name),
                                        child, alert.getContent().getName()));
                                break;
                        }
                    }
                } else
                    alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.low_balance_auto_approval));
                break;
            case UPCOMING_TRANSFER_NOTICE:
            // Both spellings of the subtype name get the same display.
            case UPCOMIMG_TRANSFER_NOTICE:
                alert.setThumbnailBackground(R.drawable.ic_rb_info_ic_alert_40_orange);
                alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_scheduled_badge_24_neutral_4);
                alert.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.upcomimg_transfer_notice), child));

                break;
            case RECURRENT_TRANSFER_FAILED:
                // Copies the child id into profileId, as MAX_LIMIT_VAULT also does.
                alert.setProfileId(alert.getChildId());
                // The content type is compared with the string values of AlertSubType entries to
                // pick the message. Content and its type must be non-null here; otherwise the
                // exception drops the alert in getAlerts.
                if (alert.getContent().getType().equals(AlertType.AlertSubType.RECURRENT_MAX_LIMIT_VAULT.getValue())) {
                    alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                    alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.recurrent_max_limit_vault_msg, child));
                } else if (alert.getContent().getType().equals(AlertType.AlertSubType.RECURRENT_MAX_LIMIT_CARD.getValue())) {
                    alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                    alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.recurrent_max_limit_card_msg, child));
                } else if (alert.getContent().getType().equals(AlertType.AlertSubType.INSUFFICIENT_BALANCE.getValue())) {
                    alert.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_wallet_40);
                    alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                    alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.balance_low));
                } else {
                    alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.msg_recurring_failed_parent_other, child));
                    alert.setThumbnailBackground(R.drawable.ic_rb_badges_ic_scheduled_badge_24_neutral_4);
                    alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                }
                break;
            case PLAN_ACTIVE:
                alert.setThumbnailBackground(R.drawable.ic_rb_info_ic_logo_40_circle);
                alert.setThumbnailForeground(R.drawable.transparent_subicon);
                alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.plan_active_alert));
                break;
            case TRIAL_ENDS_SOON:
                alert.setThumbnailBackground(R.drawable.ic_rb_info_ic_logo_40_circle);
                alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.trial_ends_soon_alert));
                break;
            case MAX_LIMIT_VAULT:
                alert.setProfileId(alert.getChildId());
                alert.setThumbnailBackground(R.drawable.ic_rb_info_ic_logo_40_circle);
                alert.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                // Uses the same content-type split as LOW_BALANCE_AUTO_APPROVAL, but without the
                // name check. The name comes before the child, and recurring messages put the type
                // word first.
                if (alert.getContent().getType() == null) {
                    alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.max_limit_vault_msg, alert.getContent().getName(),
                            child));
                } else {
                    switch (alert.getContent().getType()) {
                        case "scheduled":
                            alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.max_limit_vault_msg_one_time,
                                    alert.getContent().getName(), child));
                            break;
                        case "weekly":
                        case "monthly":
                            alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.max_limit_vault_msg_recurring,
                                    alert.getContent().getType().toLowerCase(Locale.ROOT), alert.getContent().getName(),
                                    child));
                            break;
                        default:
                            alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.max_limit_vault_msg,
                                    alert.getContent().getName(), child));
                            break;
                    }
                }
                break;
            case RELINK_BANK:
                alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.relink_account_alert_message));
                alert.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_bank_40);
                alert.setThumbnailForeground(R.drawable.ic_badges_ic_unlinked_badge_24_white);
                break;
            case BLOCKED_ACCOUNT:
                alert.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.blocked_account_alert_message));
                alert.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_bank_40);
                alert.setThumbnailForeground(R.drawable.ic_badges_ic_reject_badge_24_white);
                break;
        }
    }

    /**
     * A header row is a plain Alert with only the HEADER message type and the display text set.
     */
    private Alert getHeader(String text) {
        Alert alert = new Alert();
        alert.setMessageType(AlertMessageType.HEADER);
        alert.setDisplayMessage(text);
        return alert;
    }

    /**
     * Re-reads the last-viewed time from the stored profile, picking up any time saved since
     * construction; an empty or unparseable value keeps the previous one. It then loads without
     * marking alerts as viewed, so the pending flag reports unseen alerts.
     */
    public void checkForNewAlerts() {
        if(mMessages == null){
            mMessages= new MutableLiveData<>();
        }
        boolean isParentLoggedIn = NicoPrefs.isLoggedAsParent();
        if (isParentLoggedIn) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {
                String lastViewedTime = parentProfile.getAlertsLastViewedAt();
                if (!TextUtils.isEmpty(lastViewedTime)) {
                    try {
                        Date lastTimeStamp = Commons.DATE_FORMAT.parse(lastViewedTime);
                            mLastViewedTime = new DateTime(lastTimeStamp.getTime());
                    } catch (ParseException e) {
                        // Do nothing for now
                    }
                }
            }
        }

        // true: only check for new alerts, without marking them as viewed
        getAlerts(true);
    }

    /**
     * Counts the items flagged new in the last cached list. mCachedAlertList must have been set by
     * a successful load first.
     */
    public int getNewAlertsCount() {
        int alertsCount = 0;
        for (int i = 0; i < mCachedAlertList.size(); i++) {
            if (mCachedAlertList.get(i).getIsNew())
                alertsCount++;
        }
        return alertsCount;
    }

    /**
     * Sends the given list in one request and reports the outcome through mDeletedAlerts. The
     * cached list and mMessages are not changed, so deleted items stay there until the next load.
     */
    public LiveData<ApiResponse<ResponseBody>> deleteAlerts(List<String> alertList) {
        if (mDeletedAlerts == null) {
            mDeletedAlerts = new MutableLiveData<>();
        }
        if (!TeenApplication.isNetworkConnected()) {
            // The offline state is reported at once, and no request is made.
            mDeletedAlerts.setValue(ApiResponse.offline(null));
            return mDeletedAlerts;
        }

        DeleteAlertRequest request = new DeleteAlertRequest(alertList);
        String accessToken = "Bearer " + NicoPrefs.getSSOAccessToken();

        Call<ResponseBody> alertCall = RestClient.famMoneyWebService().deleteAlerts(accessToken, request);
        mDeletedAlerts.setValue(ApiResponse.loading(null));
        alertCall.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(NMError error) {
                mDeletedAlerts.setValue(ApiResponse.error(error));
            }

            @Override
            public void onSuccess(ResponseBody data) {
                mDeletedAlerts.setValue(ApiResponse.success(data));
            }
        });
        return mDeletedAlerts;
    }
}
