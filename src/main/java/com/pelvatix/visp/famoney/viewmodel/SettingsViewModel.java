/*
 * Loads the user's settings and sends setting or marketing opt-in changes, publishing results as
 * ApiResponse values. Loaded settings flow through mSettings, with the last successful result kept
 * in cachedSettings and attached to OFFLINE and ERROR responses. Update outcomes flow through the
 * shared mSettingsUpdateStatus event, which echoes the submitted map back in every non-loading
 * result. Because mSettings starts with no value, getAllSettings only triggers a fetch after
 * setLoading has marked it LOADING, or after refreshSettings is called directly.
 */
package com.pelvatix.visp.famoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.MarketingOptIn;
import com.pelvatix.visp.famoney.model.MarketingOptInRequest;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.SingleLiveEvent;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class SettingsViewModel extends ViewModel {
    private MutableLiveData<ApiResponse<Settings>> mSettings = new MutableLiveData<>();
    private Settings cachedSettings;
    //Status of the settings update requests.
    public SingleLiveEvent<ApiResponse<HashMap>> mSettingsUpdateStatus = new SingleLiveEvent<>();

    /**
     * Marks the current holder LOADING, which is the signal getAllSettings uses to build a new
     * holder and refetch.
     */
    public void setLoading() {
        if (mSettings != null) {
            mSettings.setValue(ApiResponse.loading(null));
        }
    }

    /**
     * Fetches only when the holder is null or LOADING; a fresh holder with no value, or one
     * holding SUCCESS, ERROR or OFFLINE, is returned as is.
     */
    public LiveData<ApiResponse<Settings>> getAllSettings() {

        if (mSettings == null) {
            mSettings = new MutableLiveData<>();
            getSettings();
        }
        // If a reload was requested through setLoading, call the API again.
        else if (mSettings != null && mSettings.getValue() != null && (mSettings.getValue().status == RequestStatus.LOADING)) {
            // The LOADING value set by setLoading stays on the old holder; observers must
            // subscribe to the returned new one to see the result.
            mSettings = new MutableLiveData<>();
            getSettings();
        }

        return mSettings;
    }

    /**
     * Unlike the other view models, no LOADING value is published here before the request.
     */
    private void getSettings() {

        if (mSettings == null) {
            mSettings = new MutableLiveData<>();
        }

        if (TeenApplication.isNetworkConnected()) {
            RestClient.famMoneyWebService()
                    .getAllSettings("Bearer " + NicoPrefs.getSSOAccessToken())
                    .enqueue(new ApiCallback<Settings>() {
                        @Override
                        public void onFailure(NMError error) {
                            mSettings.setValue(ApiResponse.error(error, cachedSettings));
                        }

                        @Override
                        public void onSuccess(Settings response) {
                            cachedSettings = response;
                            mSettings.setValue(ApiResponse.success(response));

                        }
                    });
        } else {
            // Offline returns the last successful settings, which are null if no fetch has
            // succeeded yet.
            mSettings.setValue(ApiResponse.offline(cachedSettings));
        }
    }

    /**
     * Fetch the settings again.
     */
    public void refreshSettings() {
        getSettings();
    }

    /**
     * Make an Async request to the server to update the current settings of the app.
     *
     * @param settings Settings Map Data
     */
    public void updateSettings(HashMap settings) {

        mSettingsUpdateStatus.setValue(ApiResponse.loading(null));

        String childId = null;

        // The child id is taken from the map and passed as its own request argument, while the
        // whole map, including that key, is also sent as the body.
        if(settings.containsKey("childId") && settings.get("childId") != null){
            childId = settings.get("childId").toString();
        }

        RestClient.famMoneyWebService()
                .setSettings("Bearer " + NicoPrefs.getSSOAccessToken(), childId, settings).enqueue(new ApiCallback<Settings>() {
            @Override
            public void onFailure(NMError error) {
                // Error codes 0, 50003 and 50005 are published as OFFLINE; any other code, or a
                // null error, as ERROR. Both carry the submitted map.
                if (error != null && (error.getCode() == 0 || error.getCode() == 50003 || error.getCode() == 50005)) {
                    mSettingsUpdateStatus.setValue(ApiResponse.offline(settings));
                } else {
                    mSettingsUpdateStatus.setValue(ApiResponse.error(error, settings));
                }

            }

            @Override
            public void onSuccess(Settings response) {
                mSettingsUpdateStatus.setValue(ApiResponse.success(settings));
            }
        });
    }

    /**
     * Make an Async request to the server to update the Data Sharing preference for the app.
     *
     * @param settings Settings Map Data
     */
    public void updateDataSharing(HashMap settings, MarketingOptIn marketingOptInItem) {

        mSettingsUpdateStatus.setValue(ApiResponse.loading(null));

        // Only the opt-in item is sent to the server; the settings map is not part of the request
        // and is used just to echo back in the published status.
        RestClient.famMoneyWebService()
                .updateMarketingOptIn("Bearer " + NicoPrefs.getSSOAccessToken(), new MarketingOptInRequest(marketingOptInItem))
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onFailure(NMError error) {
                        if (error != null && (error.getCode() == 0 || error.getCode() == 50003 || error.getCode() == 50005)) {
                            mSettingsUpdateStatus.setValue(ApiResponse.offline(settings));
                        } else {
                            mSettingsUpdateStatus.setValue(ApiResponse.error(error, settings));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseBody response) {
                        mSettingsUpdateStatus.setValue(ApiResponse.success(settings));
                    }
                });
    }

}
