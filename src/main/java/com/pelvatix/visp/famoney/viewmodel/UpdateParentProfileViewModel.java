/*
 * Sends a parent's edited profile and marketing opt-in choice to the web service, and exposes the
 * profile result as LiveData. refreshParentProfile calls updateParent, which sets offline,
 * loading, then success or error on one shared LiveData that updateParentProfile returns to
 * observers. On success the stored logged-in profile is overwritten with the server's fields. A
 * separate LiveData is posted true when the image URL changes. Both requests send the stored SSO
 * access token as a bearer header.
 */
package com.pelvatix.visp.famoney.viewmodel;

import android.text.TextUtils;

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
import com.pelvatix.visp.famoney.model.MarketingOptInStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.UpdateParentProfile;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.util.List;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class UpdateParentProfileViewModel extends ViewModel {

    /**
     * Carries the state of the latest profile update. The same instance is reused for every
     * refresh, so observers see each one.
     */
    private MutableLiveData<ApiResponse<UpdateParentProfile>> mParentProfileData;
    private MutableLiveData<Boolean> mProfileImageChanged;

    public UpdateParentProfileViewModel() {
        mParentProfileData = new MutableLiveData<>();
        mProfileImageChanged = new MutableLiveData<>();
    }

    /**
     * False is posted only when the field is null. Since the constructor always creates it,
     * observers get no value until an image change is detected.
     */
    public MutableLiveData<Boolean> isProfileImageChanged() {
        if (mProfileImageChanged == null) {
            mProfileImageChanged = new MutableLiveData<>();
            mProfileImageChanged.postValue(false);
        }
        return mProfileImageChanged;
    }

    /**
     * A request is sent from here only when the field is null, which the constructor prevents.
     * Callers start an update through refreshParentProfile and observe the returned LiveData.
     */
    public LiveData<ApiResponse<UpdateParentProfile>> updateParentProfile(ParentProfile mProfile) {
        Timber.d(" Returned future response.. ");
        if (mParentProfileData == null) {
            mParentProfileData = new MutableLiveData<>();
            updateParent(mProfile);
        }
        return mParentProfileData;
    }

    /**
     * Nothing is sent when offline, and the request's success and failure are both ignored, so
     * callers get no feedback.
     */
    public void updateOptIn(boolean isChecked) {
        if (TeenApplication.isNetworkConnected()) {
            MarketingOptIn marketingOptIn = new MarketingOptIn();
            if (isChecked) {
                marketingOptIn.setStatus(MarketingOptInStatus.TRUE);
            } else {
                marketingOptIn.setStatus(MarketingOptInStatus.FALSE);
            }
            RestClient
                    .famMoneyWebService()
                    .updateMarketingOptIn("Bearer " + NicoPrefs.getSSOAccessToken(), new MarketingOptInRequest(marketingOptIn))
                    .enqueue(new ApiCallback<ResponseBody>() {
                @Override
                public void onFailure(NMError error) {
                    //Don't handle error. Just Ignore
                }

                @Override
                public void onSuccess(ResponseBody response) {
                    //Nothing to do on success
                }
            });
        }
    }
    public void refreshParentProfile(ParentProfile mProfile) {
        updateParent(mProfile);
    }



    /**
     * When offline, an offline response is set and no request is made. Otherwise observers see
     * loading first, and the callback then replaces it.
     */
    private void updateParent(ParentProfile mProfile) {
        if (!TeenApplication.isNetworkConnected()) {
            mParentProfileData.setValue(ApiResponse.offline(null));
           return;
       }

        mParentProfileData.setValue(ApiResponse.loading(null));

        RestClient.famMoneyWebService().updateProfile("Bearer " + NicoPrefs.getSSOAccessToken(), mProfile)
                .enqueue(new ApiCallback<UpdateParentProfile>() {
                    @Override
                    public void onFailure(NMError error) {
                        Timber.d("Could not complete submit profile calls");
                        mParentProfileData.setValue(ApiResponse.error(error));
                    }

                    @Override
                    public void onSuccess(UpdateParentProfile parentProfile) {
                        Timber.d("Completed submit profile calls");
                        // The old image path is read before setImageUrl overwrites it, because the
                        // comparison below needs it. When no profile is stored, nothing is set, so
                        // observers stay on loading.
                        ParentProfile current = NicoPrefs.getCurrentLoggedInParentProfile();
                        if (current != null) {
                            String imagePath = current.getImageUrl();
                            current.setFirstname(parentProfile.getFirstName());
                            current.setLastname(parentProfile.getLastname());
                            current.setEmail(parentProfile.getEmail());
                            current.setPhone(parentProfile.getPhone());
                            current.setAddress1(parentProfile.getAddress1());
                            current.setAddress2(parentProfile.getAddress2());
                            current.setCity(parentProfile.getCity());
                            current.setZip(parentProfile.getZip());
                            current.setState(parentProfile.getState());
                            current.setImageUrl(parentProfile.getImageUrl());
                            current.setAlertsLastViewedAt(parentProfile.getAlertLastViewed());

                            // Old empty and new "a.png" counts as a change. Old "a.png" and new
                            // "A.PNG" does not, because the compare ignores case. Old "a.png" and
                            // new null counts as a change, since equalsIgnoreCase(null) is false.
                            if ((TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(parentProfile.getImageUrl())) ||
                                    (!TextUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase(parentProfile.getImageUrl()))) {
                                mProfileImageChanged.postValue(true);
                            }
                            // Both branches store the merged profile. Only a parent login also
                            // caches the first child, if there is one, and the parent's first
                            // name.
                            if (NicoPrefs.isLoggedAsParent()) {
                                NicoPrefs.setCurrentLoggedInParentProfile(current);
                                List<ParentProfile> children = current.getChildren();
                                if (children != null && children.size() > 0) {
                                    NicoPrefs.setChild(children.get(0));
                                }
                                NicoPrefs.setParentName(current.getFirstname());
                            } else {
                                NicoPrefs.setCurrentLoggedInParentProfile(current);
                            }
                            // Observers receive the server response, not the merged stored
                            // profile.
                            mParentProfileData.setValue(ApiResponse.success(parentProfile));
                        }
                    }



                });
    }
}
