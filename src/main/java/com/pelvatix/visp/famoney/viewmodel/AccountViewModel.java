/*
 * Holds account-related server state for the UI as LiveData wrapped in ApiResponse, so screens
 * observe loading, success, error and offline states instead of calling the web service
 * themselves. Account info and child account info follow the same path: a getter lazily creates
 * the LiveData and triggers a fetch, the fetch publishes loading and then success or error from an
 * ApiCallback, and the last successful body is cached so error and offline states can still carry
 * data. Price-plan, promo-code and Plaid update-token requests each publish their result on their
 * own LiveData.
 */
package com.pelvatix.visp.famoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.PlaidLinkToken;
import com.pelvatix.visp.famoney.model.PlaidUpdateObject;
import com.pelvatix.visp.famoney.model.PricePlan;
import com.pelvatix.visp.famoney.model.PricePlans;
import com.pelvatix.visp.famoney.model.PromoCode;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AccountViewModel extends ViewModel {

    private MutableLiveData<ApiResponse<AccountInfo>> mAccountInfo;
    private MutableLiveData<ApiResponse<PricePlan>> mPricePlan;
    public MutableLiveData<ApiResponse<PricePlans>> setPlanWithPromo;
    /**
     * Last successfully fetched child account body, passed into offline and error responses so
     * observers can keep showing earlier data; it is null until the first success.
     */
    private AccountInfo.ChildAccountInfo mCachedChildAccountInfo;
    private MutableLiveData<ApiResponse<AccountInfo.ChildAccountInfo>> mChildAccountInfo;
    /**
     * Last successfully fetched account body, reused by offline and error responses in the same
     * way; it is null until the first success.
     */
    private AccountInfo mCachedAccountInfo;
    /**
     * Created by onUpdateModeTokenGenerated, so an observer should obtain it there before
     * getUpdateModeToken publishes a result.
     */
    public MutableLiveData<PlaidUpdateObject> mPlaidUpdateToken;

    public LiveData<ApiResponse<AccountInfo>> getAccountInfo() {

        Timber.d(" Returned future response.. ");

        // The first call creates the LiveData and fetches. Later calls fetch again only when the
        // last status was ERROR or OFFLINE, or when the network is down, which re-emits OFFLINE
        // with the cached body. A held success or an in-flight loading is returned unchanged, so
        // re-observing does not hit the server again.
        if (mAccountInfo == null) {
            mAccountInfo = new MutableLiveData<>();
            getAccInfo();
        } else if( mAccountInfo != null && (mAccountInfo.getValue().status == RequestStatus.ERROR || mAccountInfo.getValue().status == RequestStatus.OFFLINE) ) {
            getAccInfo();
        } else if( mAccountInfo != null && ! TeenApplication.isNetworkConnected() ) {
            getAccInfo();
        }
        return mAccountInfo;
    }

    public LiveData<ApiResponse<AccountInfo.ChildAccountInfo>> getChildAccountInfo() {

        Timber.d(" Returned future response.. ");

        // Uses the same refetch rules as getAccountInfo, applied to the child account data.
        if (mChildAccountInfo == null) {
            mChildAccountInfo = new MutableLiveData<>();
            getChildAccInfo();
        } else if(mChildAccountInfo != null && (mChildAccountInfo.getValue().status == RequestStatus.ERROR || mChildAccountInfo.getValue().status == RequestStatus.OFFLINE) ) {
            getChildAccInfo();
        } else if( mChildAccountInfo != null && ! TeenApplication.isNetworkConnected() ) {
            getChildAccInfo();
        }

        return mChildAccountInfo;
    }

    public AccountViewModel() { //no-op
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Timber.d("AccountViewModel Freeing up.");
    }

    private void getAccInfo() {
        if (mAccountInfo == null) {
            mAccountInfo = new MutableLiveData<>();
        }

        // The connectivity check comes first, so no request is queued without a network; observers
        // get OFFLINE with whatever was cached, possibly null.
        if(! TeenApplication.isNetworkConnected()) {
            mAccountInfo.setValue(ApiResponse.offline(mCachedAccountInfo));
            return;
        }

        mAccountInfo.setValue(ApiResponse.loading(null));

        // The Authorization value is "Bearer " plus the stored SSO token; the second argument is
        // passed as null.
        RestClient.famMoneyWebService().getAccountInfo("Bearer " + NicoPrefs.getSSOAccessToken(), null).enqueue(new ApiCallback<AccountInfo>() {
            @Override
            public void onFailure(NMError nmError)
            {
                mAccountInfo.setValue(ApiResponse.error(nmError, mCachedAccountInfo));
            }

            @Override
            public void onSuccess(AccountInfo accountInfo)
            {
                // The body is cached before it is published, so any later error or offline
                // response reuses this result.
                mCachedAccountInfo = accountInfo;
                mAccountInfo.setValue(ApiResponse.success(accountInfo));
            }
        });
    }

    private void getChildAccInfo() {
        if (mChildAccountInfo == null) {
            mChildAccountInfo = new MutableLiveData<ApiResponse<AccountInfo.ChildAccountInfo>>();
        }

        if(!TeenApplication.isNetworkConnected()) {
            mChildAccountInfo.setValue(ApiResponse.offline(mCachedChildAccountInfo));
            return;
        }

        mChildAccountInfo.setValue(ApiResponse.loading(null));

        RestClient.famMoneyWebService().getChildAccountInfo("Bearer " + NicoPrefs.getSSOAccessToken(), null).enqueue(
                new ApiCallback<AccountInfo.ChildAccountInfo>() {
                    @Override
                    public void onFailure(NMError nmError)
                    {
                        mChildAccountInfo.setValue(ApiResponse.error(nmError, mCachedChildAccountInfo));
                    }

                    @Override
                    public void onSuccess(AccountInfo.ChildAccountInfo accountInfo)
                    {
                        // Caches the child body before publishing it, for the same reason as the
                        // account fetch.
                        mCachedChildAccountInfo = accountInfo;
                        mChildAccountInfo.setValue(ApiResponse.success(accountInfo));
                    }

                });
    }

    public void refreshAccountInfo() {
        getAccInfo();
    }

    /**
     * Publishes a locally changed object as a success without any request. mCachedAccountInfo is
     * not updated here, so a later offline or error response still carries the previously fetched
     * body.
     */
    public void updateAccountInfo(AccountInfo accountInfo) {
        mAccountInfo.setValue(ApiResponse.success(accountInfo));
    }

    public void refreshChildAccountInfo() {
        getChildAccInfo();
    }

    /**
     * Returns the field as it stands, which is null until setPricePlan has run once.
     */
    public LiveData<ApiResponse<PricePlan>> getPricePlan() {
        return this.mPricePlan;
    }

    public void setPricePlan(final String pricePlanId) {
        if (mPricePlan == null)
            mPricePlan = new MutableLiveData<>();
        // postValue queues the loading state for the main thread instead of setting it
        // immediately, unlike the callbacks below.
        mPricePlan.postValue(ApiResponse.loading(null));
        // This request is sent without a connectivity check or bearer header, so any failure
        // reaches observers only through onFailure.
        RestClient.famMoneyWebService().updatePricePlan(pricePlanId)
            .enqueue(new ApiCallback<PricePlan>() {
                @Override
                public void onFailure(NMError error)
                {
                    mPricePlan.setValue(ApiResponse.error(error));
                }

                @Override
                public void onSuccess(PricePlan response)
                {
                    mPricePlan.setValue(ApiResponse.success(response));
                }
            });
    }

    public void setPricePlanWithPromo(PromoCode promoCode) {

        if (setPlanWithPromo == null) {
            setPlanWithPromo = new MutableLiveData<>();
        }
        // When offline, no request is made and OFFLINE is emitted with a null body; otherwise
        // LOADING is followed by SUCCESS or ERROR.
        if (TeenApplication.isNetworkConnected()) {
            setPlanWithPromo.setValue(ApiResponse.loading(null));

            RestClient.famMoneyWebService()
                    .setPricePlanWithPromoCode("Bearer " + NicoPrefs.getSSOAccessToken(), promoCode)
                    .enqueue(new ApiCallback<PricePlans>() {
                        @Override
                        public void onFailure(NMError error) {
                            setPlanWithPromo.setValue(ApiResponse.error(error));
                        }

                        @Override
                        public void onSuccess(PricePlans response) {
                            setPlanWithPromo.setValue(ApiResponse.success(response));
                        }
                    });

        } else {
            setPlanWithPromo.setValue(ApiResponse.offline(null));
        }
    }

    public void getUpdateModeToken(String fundId, boolean isRelink) {
        // A plain Retrofit Callback is used here, so the raw Response, including non-success HTTP
        // codes, is wrapped with fundId and isRelink for the observer to interpret.
        RestClient.famMoneyWebService().verifyAccount("Bearer " + NicoPrefs.getSSOAccessToken(), fundId).enqueue(
                new Callback<PlaidLinkToken>() {
                    @Override
                    public void onResponse(Call<PlaidLinkToken> call, Response<PlaidLinkToken> response) {
                        mPlaidUpdateToken.setValue(new PlaidUpdateObject(response, fundId, isRelink));
                    }

                    // A transport failure publishes nothing, so observers of mPlaidUpdateToken see
                    // no state change in that case.
                    @Override
                    public void onFailure(Call<PlaidLinkToken> call, Throwable t) {

                    }
                });
    }

    public LiveData<PlaidUpdateObject> onUpdateModeTokenGenerated() {
        // Creates the LiveData only once, so every call returns the same instance that
        // getUpdateModeToken writes to.
        if(mPlaidUpdateToken == null) {
            mPlaidUpdateToken = new MutableLiveData<>();
        }
        return mPlaidUpdateToken;
    }
}
