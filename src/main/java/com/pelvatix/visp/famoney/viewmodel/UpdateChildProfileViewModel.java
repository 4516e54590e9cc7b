/*
 * Sends an edited child profile to the server and exposes the result as LiveData.
 * updateChildProfile returns the holder, and refreshChildProfile sends the update. On success the
 * returned profile replaces the matching child in the stored parent profile, kept in NicoPrefs,
 * when the user is logged in as a parent.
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
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import timber.log.Timber;

public class UpdateChildProfileViewModel extends ViewModel {

    /**
     * Created at declaration and reused for every update, so observers of one instance see all
     * results.
     */
    private MutableLiveData<ApiResponse<ParentProfile>> mProfileData =  new MutableLiveData<>();

    public LiveData<ApiResponse<ParentProfile>> updateChildProfile(ParentProfile mProfile) {
        Timber.d(" Returned future response.. ");

        // Creates the holder and sends the update only when the holder is null.
        if (mProfileData == null) {
            mProfileData = new MutableLiveData<>();
            updateChild(mProfile);
        }

        return mProfileData;
    }

    private void updateChild(ParentProfile mProfile) {
        // Offline, no request is made and OFFLINE with null data is posted instead of loading.
        if(TeenApplication.isNetworkConnected()) {
            mProfileData.setValue(ApiResponse.loading(null));

            Call<ParentProfile> call = RestClient.famMoneyWebService()
                    .updateChildNicoProfile("Bearer " + NicoPrefs.getSSOAccessToken(), mProfile,
                            mProfile.getId());
            call.enqueue(new ApiCallback<ParentProfile>() {
                @Override
                public void onSuccess(ParentProfile childProfile) {
                    Timber.d("Completed submit profile calls");
                    // Rebuilds the child list with the returned profile in place of the one with
                    // the same id, e.g. children A and B with a response B' give A and B'; if the
                    // stored parent has no children the list stays empty.
                    ParentProfile parent = NicoPrefs.getCurrentLoggedInParentProfile();
                    List<ParentProfile> profileList = new ArrayList<>();
                    if(parent != null){
                        if(parent.getChildren() != null && parent.getChildren().size() > 0){
                            for(ParentProfile profile : parent.getChildren()){
                                if(profile.getId().equals(childProfile.getId())){
                                    profileList.add(childProfile);
                                } else {
                                    profileList.add(profile);
                                }
                            }
                        }
                    }
                    // The rebuilt list is saved only for a parent login with a stored parent
                    // profile; the success result is posted in every case.
                    if (NicoPrefs.isLoggedAsParent() && parent != null) {
                        parent.setChildren(profileList);
                        NicoPrefs.setCurrentLoggedInParentProfile(parent);
                    }
                    mProfileData.setValue(ApiResponse.success(childProfile));
                }

                @Override
                public void onFailure(NMError error) {
                    Timber.d("Could not complete submit profile calls");
                    mProfileData.setValue(ApiResponse.error(error));
                }
            });
        } else {
            mProfileData.setValue(ApiResponse.offline(null));
        }
    }

    public void refreshChildProfile(ParentProfile mProfile){
        updateChild(mProfile);
    }
}
