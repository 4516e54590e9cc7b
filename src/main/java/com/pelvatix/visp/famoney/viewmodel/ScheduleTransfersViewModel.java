package com.pelvatix.visp.famoney.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * ViewModel class for fetching Schedule Transfers API details.
 */

public class ScheduleTransfersViewModel extends ViewModel {

    /**
     * Created on the first getScheduleTransfers call, which also issues the first request.
     */
    private MutableLiveData<ApiResponse<List<ScheduleTransfer>>> mTransfers;
    private List<ScheduleTransfer> mCachedTransfers;
    private boolean fromMyWallet = false;

    /**
     * Think of this method as a calling code to the server for all Schedule Transfers.
     *
     * @return LiveData typed result for schedule transfers
     */
    public LiveData<ApiResponse<List<ScheduleTransfer>>> getScheduleTransfers() {
        Timber.d(" Returned future response.. ");

        // Later calls fetch again only after an ERROR or OFFLINE result, or while offline.
        // Otherwise the existing LiveData is returned unchanged.
        if (mTransfers == null) {
            mTransfers = new MutableLiveData<>();
            getSchTransfers();
        }
        // If the previous request Errored out due to any network exception / ( Server not found Exception), call the API
        else if (mTransfers != null && (mTransfers.getValue().status == RequestStatus.ERROR || mTransfers.getValue().status == RequestStatus.OFFLINE)) {
            getSchTransfers();
        }
        // If the device is offline, publish the cached transfers as offline data.
        else if (mTransfers != null && !TeenApplication.isNetworkConnected()) {
            getSchTransfers();
        }

        return mTransfers;
    }

    /**
     * Use CallBack to get results from repository layer. This is the entry point for ViewModel to perform actions of Schedule
     * Transfers.
     */
    private void getSchTransfers() {

        if (mTransfers == null) {
            mTransfers = new MutableLiveData<>();
        }
        if (!TeenApplication.isNetworkConnected()) {

            // mCachedTransfers is null until the first successful response.
            mTransfers.setValue(ApiResponse.offline(mCachedTransfers));
        } else {

            mTransfers.setValue(ApiResponse.loading(null));
            RestClient.famMoneyWebService()
                    .getScheduleTransfers("Bearer " + NicoPrefs.getSSOAccessToken()).enqueue(new ApiCallback<List<ScheduleTransfer>>() {
                @Override
                public void onFailure(NMError error) {
                    Log.d("Nico App", "Error" + error);
                    mTransfers.setValue(ApiResponse.error(error, mCachedTransfers));
                }

                @Override
                public void onSuccess(List<ScheduleTransfer> response) {
                    try {
                        if (response != null) {
                            if (response.size() > 0) {
                                // Orders transfers by their next occurrence, computed from day of
                                // week, day of month and recurrence, earliest first. An entry
                                // whose date is null or cannot be computed compares equal to
                                // everything. Collections.sort is stable, so such entries keep
                                // their relative order where the contract holds.
                                Collections.sort(response, (first, second) -> {
                                    try {
                                        DateTime firstTransferDateTime = UiHelper.getNextDate(first.getDayOfWeek(), first.getDayOfMonth(), first.getRecurrence());
                                        DateTime secondTransferDateTime = UiHelper.getNextDate(second.getDayOfWeek(), second.getDayOfMonth(), second.getRecurrence());
                                        if (firstTransferDateTime != null && secondTransferDateTime != null)
                                            return firstTransferDateTime.compareTo(secondTransferDateTime);
                                    } catch (Exception e) {
                                        Timber.d(e);
                                    }
                                    return 0;
                                });
                            }
                        }
                    } catch (Exception e) {
                        Timber.d("Exception while sorting list" + e);
                    }
                    // Copied after sorting, so the cache is sorted too, and later changes to the
                    // published list do not alter it. The elements themselves are shared.
                    if (response == null) {
                        response = new ArrayList<>();
                    }
                    mCachedTransfers = new ArrayList<>(response);
                    mTransfers.setValue(ApiResponse.success(response));
                }
            });
        }
    }

    /**
     * API call for schedule Transfer happens here again.
     *
     */
    public void refreshTransferList() {
        getSchTransfers();
    }

    /**
     * Return whether clicked from wallet
     *
     * @return
     */

    public boolean isFromMyWallet() {
        return fromMyWallet;
    }
    /**
     * Set if the ScheduleTransfer request is from the Wallet Module.
     *
     * @param fromWallet
     */
    public void setFromMyWallet(boolean fromWallet) {
        this.fromMyWallet = fromWallet;
    }
}
