/*
 * Fetches legal disclosure documents and saves which disclosures the user accepted, publishing
 * each outcome as an ApiResponse through LiveData. Fetching uses a separately configured Retrofit
 * service with its own base address and pinned HTTP client, built lazily and shared across
 * instances, while saving goes through the common RestClient service with the bearer token. Both
 * getDisclosure and saveDisclosureData replace mDisclosure with a fresh LiveData per call, so a
 * caller must observe the object returned or current at that call.
 */
package com.pelvatix.visp.famoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.FamMoneyWebService;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.LegalDisclosureType;
import com.pelvatix.visp.famoney.model.SaveDisclosureData;
import com.pelvatix.visp.famoney.model.SaveDisclosureRequest;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class LegalDisclosureViewModel extends ViewModel {
    private MutableLiveData<ApiResponse<ResponseBody>> mDisclosure = new MutableLiveData<>();
    /**
     * Static so the Retrofit service is built once per process and reused by every instance;
     * generateURL fills it on first use.
     */
    private static FamMoneyWebService sWebService;

    public enum DisclosureStatus {
        OFFLINE,
        SUCCESS,
        ERROR,
        LOADING
    }



    /**
     * Method to fetch the legal disclosures.
     *
     * @return
     */
    public LiveData<ApiResponse<ResponseBody>> getDisclosure(LegalDisclosureType disclosureType) {
        // A new LiveData per call means observers of an earlier call never receive this request's
        // LOADING or result values.
        mDisclosure = new MutableLiveData<>();
        getDisclosureData(disclosureType);
        return mDisclosure;
    }

    /* Only use in case of Legal Disclosure API and other API requests are different.*/
    private FamMoneyWebService generateURL() {
        // Lazy init with no locking; calls come from the main thread via getDisclosureData.
        if (sWebService == null) {

            // If either exception is thrown it is only logged, sWebService stays null and this
            // method returns null.
            try {
                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.legal-host.example/")
                        .client(RestClient.getHttpClient("https://www.legal-host.example/","sha256/x+YuXikfDxnoWJsy8yT14MR8+uoC5O6DEemORCT80lc="))
                        .addConverterFactory(GsonConverterFactory.create()).build();
                sWebService = retrofit.create(FamMoneyWebService.class);
            }catch (NoSuchAlgorithmException e){
                Timber.e("Problem creating Retrofit: %s", e.getLocalizedMessage());
            }catch (KeyManagementException e) {
                Timber.e("Problem creating Retrofit: %s", e.getLocalizedMessage());
            }
        }
        return sWebService;
    }

    /**
     * Method to hit the LegalDisclosure api.
     * @param disclosureType
     */
    private void getDisclosureData(LegalDisclosureType disclosureType) {
        if (TeenApplication.isNetworkConnected()) {

            // LOADING is published before the request so the observer can show progress; offline
            // skips the request entirely.
            mDisclosure.setValue(ApiResponse.loading(null));
            // The callback writes to this captured instance, not the field, so a later
            // getDisclosure that swaps mDisclosure cannot receive this older call's result.
            final MutableLiveData<ApiResponse<ResponseBody>> disclosure = mDisclosure;
            Call<ResponseBody> call = generateURL().getLegalDisclosure(disclosureType.getValue());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Reading the response is wrapped so any exception still ends in an ERROR
                    // value rather than leaving the observer at LOADING.
                    try {
                        // Non-2xx responses are published as errors.
                        if (response.isSuccessful()) {
                            disclosure.setValue(ApiResponse.success(response.body()));
                        } else {
                            disclosure.setValue(ApiResponse.error(null));
                        }
                    } catch (Exception e) {
                        disclosure.setValue(ApiResponse.error(null));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures carry no NMError here; ERROR is published with a null
                    // payload just like non-2xx responses.
                    disclosure.setValue(ApiResponse.error(null));
                    Timber.d(LegalDisclosureViewModel.class.getName() + t.getMessage());
                }
            });
        } else {
            mDisclosure.setValue(ApiResponse.offline(null));
        }
    }

    /**
     * Method to update Consent Disclosure data.
     */
    public void saveDisclosureData(ArrayList<LegalDisclosureType.SaveDisclosureType> saveDisclosure) {
        mDisclosure = new MutableLiveData<>();
        ArrayList<SaveDisclosureData> data = null;
        // An empty list leaves data null, so the save request is built with a null list rather
        // than an empty one.
        if (!saveDisclosure.isEmpty() && saveDisclosure.size() > 0) {
            data = new ArrayList<>();
            for (int index = 0; index < saveDisclosure.size(); index++)
                data.add(new SaveDisclosureData(saveDisclosure.get(index).getValue()));
        }
        // Captured for the same reason as in getDisclosureData: results stay tied to the LiveData
        // created by this call.
        final MutableLiveData<ApiResponse<ResponseBody>> result = mDisclosure;
        if (TeenApplication.isNetworkConnected()) {
            RestClient
                    .famMoneyWebService()
                    .saveLegalDisclosure("Bearer " + NicoPrefs.getSSOAccessToken(), new SaveDisclosureRequest(data))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                result.setValue(ApiResponse.success(response.body()));
                            } else {
                                result.setValue(ApiResponse.error(null));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            result.setValue(ApiResponse.error(null));
                            Timber.e("TAG : onFailure");
                        }
                    });
        } else {
            // Offline publishes OFFLINE straight away without a request, and no LOADING value is
            // ever set on this path.
            result.setValue(ApiResponse.offline(null));
        }
    }

}
