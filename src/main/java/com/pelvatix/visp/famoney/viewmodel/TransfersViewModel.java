/*
 * Keeps the state for fund-transfer screens as observable LiveData: the transfer list, one-off
 * results of transfer, schedule delete and schedule update calls, and the user's current choices
 * of frequency, mode, account type and child profile. Each network method posts a loading state,
 * sends an authorised request through RestClient with the stored SSO token, then posts success or
 * error from the callback. The frequency picker and schedule updates share `cachedFrequency`:
 * `updateScheduleTransfer` stamps it through `updateCachedFrequency`, and the next
 * `updateFrequency` drops and re-seeds it.
 */
package com.pelvatix.visp.famoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.Frequency;
import com.pelvatix.visp.famoney.model.FundTransferMode;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.TransferFundInfo;
import com.pelvatix.visp.famoney.model.TransferFundResponse;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.SingleLiveEvent;

import retrofit2.Call;

import timber.log.Timber;

/**
 * View Model class for Transfers
 */
public class TransfersViewModel extends ViewModel {
    /**
     * Private so screens only observe it through getTransfers; holds the loading, success or error
     * result of the list request.
     */
    private MutableLiveData<ApiResponse<TransferFundResponse>> mTransfers = new MutableLiveData<>();
    public MutableLiveData<ApiResponse<TransferFundInfo>> mTransferStatus = new SingleLiveEvent<>();
    public MutableLiveData<ApiResponse<ScheduleTransfer>> mScheduleTransferDeleteStatus = new SingleLiveEvent<>();
    public MutableLiveData<ApiResponse<ScheduleTransfer>> mScheduleTransferUpdateStatus = new SingleLiveEvent<>();
    public MutableLiveData<Frequency> mFrequency = new MutableLiveData<>();
    public MutableLiveData<FundTransferMode> mTransferMode = new MutableLiveData<>();
    public MutableLiveData<Boolean> transactionChanges = new MutableLiveData<>();
    public MutableLiveData<AccountType> transactionAccountType = new MutableLiveData<>();
    public MutableLiveData<ParentProfile> transactionChildProfile = new MutableLiveData<>();
    /**
     * Snapshot of a frequency kept alongside mFrequency; it holds the value shown before the
     * latest picker change, or a copy overwritten by a schedule update (change source 2).
     */
    public Frequency cachedFrequency = null;

    public TransfersViewModel() {
        // Starts in SEND mode so observers get a mode before any updateTransferMode call.
        mTransferMode.setValue(FundTransferMode.SEND);
    }

    /**
     * Get transfer list
     *
     * @return Transfer list
     */
    public LiveData<ApiResponse<TransferFundResponse>> getTransfers() {
        Timber.d(" Returned future response.. ");

        // Fetches only while nothing has been posted; getTransferList posts loading at once, so
        // repeated calls during a request start no new one, and refreshTransferList is the way to
        // force a reload.
        if (mTransfers.getValue() == null) {
            getTransferList();
        }

        return mTransfers;
    }

    /**
     * Get transfer list
     */
    private void getTransferList() {
        // Loading is posted before the request is queued, so the list screen can show progress and
        // getTransfers sees a value.
        mTransfers.setValue(ApiResponse.loading(null));
        Call<TransferFundResponse> call = RestClient.famMoneyWebService()
                .getAllTransfers("Bearer " + NicoPrefs.getSSOAccessToken());
        call.enqueue(new ApiCallback<TransferFundResponse>() {
            @Override
            public void onSuccess(TransferFundResponse transfers) {
                mTransfers.setValue(ApiResponse.success(transfers));
            }

            @Override
            public void onFailure(NMError error) {
                mTransfers.setValue(ApiResponse.error(error));
            }
        });
    }

    /**
     * REST call for fund transfer; it also accepts a schedule, which is
     * irrelevant for a one time fund transfer
     *
     * @param transferFundInfo Fund detail
     */
    public void transferFund(final TransferFundInfo transferFundInfo) {
        // A day of week of 7 is sent as 0; this changes the caller's object in place, and a null
        // transferFundInfo is passed through to the request unchanged.
        if (transferFundInfo != null && transferFundInfo.getDayOfWeek() == 7) {
            transferFundInfo.setDayOfWeek(0);
        }
        mTransferStatus.setValue(ApiResponse.loading(null));
        Call<TransferFundResponse.Transfer> call = RestClient.famMoneyWebService()
                .transferFund("Bearer " + NicoPrefs.getSSOAccessToken(),
                        transferFundInfo);
        call.enqueue(new ApiCallback<TransferFundResponse.Transfer>() {
            @Override
            public void onSuccess(TransferFundResponse.Transfer transferFundResponse) {
                // Reverses the earlier rewrite on success: an input of 7 goes out as 0 and reads 7
                // again here; an input that was already 0 also ends as 7. The posted success
                // carries this request object, not the server's Transfer body.
                if(transferFundInfo != null && transferFundInfo.getDayOfWeek() == 0){
                    transferFundInfo.setDayOfWeek(7);
                }
                mTransferStatus.setValue(ApiResponse.success(transferFundInfo));

            }

            @Override
            public void onFailure(NMError error) {
                mTransferStatus.setValue(ApiResponse.error(error));
            }
        });
    }

    /**
     * Delete transfer
     *
     * @param scheduleTransfer Transfer detail
     */
    public void deleteScheduleTransfer(final ScheduleTransfer scheduleTransfer) {
        // getId is read before loading is posted, so a null scheduleTransfer throws before the
        // status holder changes.
        Call<Void> call = RestClient.famMoneyWebService()
                .deleteScheduleTransfers("Bearer " +
                                NicoPrefs.getSSOAccessToken(),
                        scheduleTransfer.getId());
        mScheduleTransferDeleteStatus.setValue(ApiResponse.loading(null));

        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                // The delete endpoint returns no body, so success carries null data.
                mScheduleTransferDeleteStatus.setValue(ApiResponse.success(null));
            }

            @Override
            public void onFailure(NMError error) {
                mScheduleTransferDeleteStatus.setValue(ApiResponse.error(error));
            }
        });
    }

    /**
     * Update scheduled transfer details
     *
     * @param scheduleTransfer Transfer detail
     */
    public void updateScheduleTransfer(final ScheduleTransfer scheduleTransfer) {
        // Same 7 to 0 rewrite as transferFund, but nothing turns it back here; observers get the
        // server's ScheduleTransfer instead.
        if(scheduleTransfer != null && scheduleTransfer.getDayOfWeek() == 7){
            scheduleTransfer.setDayOfWeek(0);
        }
        // Copies the edited schedule into cachedFrequency before the request, so the cache
        // reflects the edit whether the call succeeds or fails.
        updateCachedFrequency(scheduleTransfer);
        Call<ScheduleTransfer> call = RestClient.famMoneyWebService()
                .updateScheduleTransfers("Bearer " +
                                NicoPrefs.getSSOAccessToken(),
                        scheduleTransfer.getId(), scheduleTransfer);
        mScheduleTransferUpdateStatus.setValue(ApiResponse.loading(null));

        call.enqueue(new ApiCallback<ScheduleTransfer>() {
            @Override
            public void onSuccess(ScheduleTransfer response) {
                mScheduleTransferUpdateStatus.setValue(ApiResponse.success(response));
            }

            @Override
            public void onFailure(NMError error) {
                mScheduleTransferUpdateStatus.setValue(ApiResponse.error(error));
            }
        });
    }

    /**
     * Update Frequency
     *
     * @param frequency Frequency
     */
    public void updateFrequency(Frequency frequency) {
        // A cached value marked with change source 2 was written by updateCachedFrequency; it is
        // dropped so a fresh snapshot is taken below.
        if (cachedFrequency != null) {
            // Drop a cached frequency that came from a schedule transfer update
            if(cachedFrequency.getChangeSourceId() == 2){
                clearCachedFrequency();
            }
        }

        // With no cache, the previous mFrequency becomes the snapshot, or the incoming frequency
        // on the first pick when mFrequency is still null.
        if(cachedFrequency == null){
            if(mFrequency.getValue() != null){
                cachedFrequency = mFrequency.getValue();
            } else {
                cachedFrequency = frequency;
            }
        }

        mFrequency.setValue(frequency);

        // The first call after creation posts false and every later call posts true, e.g. picking
        // weekly then monthly yields false then true.
        if (transactionChanges.getValue() == null) {
            transactionDidChange(false);
        } else {
            transactionDidChange(true);
        }

    }

    public void clearCachedFrequency(){
        cachedFrequency = null;
    }

    /**
     * Stamps the existing cachedFrequency with the schedule's day of month, day of week and
     * recurrence and marks it source 2; cachedFrequency must already be set whenever
     * scheduleTransfer is non-null.
     */
    public void updateCachedFrequency(ScheduleTransfer scheduleTransfer){
        if(scheduleTransfer != null){
            cachedFrequency.setChangeSourceId(2);
            cachedFrequency.setDayOfMonth(scheduleTransfer.getDayOfMonth());
            cachedFrequency.setDayOfWeek(scheduleTransfer.getDayOfWeek());
            cachedFrequency.setRecurrence(scheduleTransfer.getRecurrence());
        }
    }

    public void transactionDidChange(Boolean flag) {
        transactionChanges.setValue(flag);
    }

    public void updateTransactionAccountType(AccountType accountType) {
        transactionAccountType.setValue(accountType);
    }

    public void updateTransferMode(FundTransferMode fundTransferMode) {
        mTransferMode.setValue(fundTransferMode);
    }

    public void updateTransactionChildProfile(ParentProfile profile) {
        transactionChildProfile.setValue(profile);
    }

    public void refreshTransferList(){
        getTransferList();
    }

    /**
     * Clears only mFrequency; cachedFrequency is left as it is.
     */
    public void resetSchTransferInfo() {
        mFrequency.setValue(null);
    }
}
