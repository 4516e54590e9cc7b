package com.pelvatix.visp.famoney.viewmodel;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import timber.log.Timber;

/**
 * View Model for Family Profile API.s
 */
public class GetProfileViewModel extends ViewModel {

    // Nico parent's profile.
    private ParentProfile mCachedProfile;
    // Logged in parent profile.
    private ParentProfile loggedInProfile;

    // global live data to update the Family Profile data.
    private MutableLiveData<ApiResponse<ParentProfile>> mGetProfile = new MutableLiveData<>();

    private final MutableLiveData<String> mChildProfileId = new MutableLiveData();

    // Variable to track the status of Bill
    private BillStatus billStatus = null;
    // Flag to check if the Bill Status (Paid, Over due etc.. ) is changed for the logged in user  or not.
    private boolean billStatusChanged = false;
    // Check if it is after login flow.
    private boolean afterLogin = false;
    // Live data that holds childProfile and it's live event.
    private LiveData<ParentProfile> mChildProfile;
    /**
     * Declared after mGetProfile and mChildProfileId because field initializers run in textual
     * order; placed earlier, it would get null sources. It keeps the instances present at
     * construction, so a later replacement of mGetProfile would not reach mChildProfile.
     */
    private ChildProfileLiveData trigger = new ChildProfileLiveData(mGetProfile, mChildProfileId);

    public GetProfileViewModel() {
        // getChildProfile runs again whenever either the profile response or the selected child ID
        // changes, but only while mChildProfile has an active observer.
        mChildProfile = Transformations.map(trigger, (Pair<ApiResponse<ParentProfile>, String> input) -> getChildProfile(input));
        //Send request to GET family profile.
        getProfile();
    }

    /**
     * Return child profile data associated with the passed ID.
     *
     * @param responseInput
     * @return
     */
    private ParentProfile getChildProfile(Pair<ApiResponse<ParentProfile>, String> responseInput) {

        // Either half of the pair can be null: until the first response or the first
        // setChildProfileId call, that source has no value. Null is returned then, and also when
        // no child matches.
        ApiResponse<ParentProfile> response = responseInput.first;
        String childId = responseInput.second;
        if (response != null){
            if (response.data != null) {
                if (response.data.getChildren() != null) {
                    if (childId != null) {
                        for (ParentProfile p : response.data.getChildren()) {
                            // The matched child is the same object held in the response, so
                            // setting its family code also changes that child inside
                            // mCachedProfile.
                            if (p.getId().equals(childId)) {
                                //Map the family code for the CHILD ID.
                                p.setFamilyCode(response.data.getFamilyCode());
                                return p;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        Timber.d("GetProfileViewModel Freeing up.");
    }

    /**
     * GET the family profile.
     *
     * @return
     */
    public MutableLiveData<ApiResponse<ParentProfile>> getUserProfile() {

        Timber.d(" Returned future response.. ");
        // Only the first call, a last result of ERROR or OFFLINE, or being offline causes a new
        // request. Otherwise the existing LiveData is returned as is. Offline, getProfile
        // republishes the cached profile as OFFLINE.
        if (mGetProfile == null) {
            mGetProfile = new MutableLiveData<>();
            getProfile();
        }
        // If the previous request Errored out due to any network exception / ( Server not found Exception), call the API
        else if (mGetProfile.getValue().status == RequestStatus.ERROR || mGetProfile.getValue().status == RequestStatus.OFFLINE) {
            getProfile();
        }
        // If the device is offline, publish the cached profile as offline data.
        else if(!TeenApplication.isNetworkConnected()){
            getProfile();
        }

        return mGetProfile;
    }

    /**
     * Make the profile API call.
     */
    private void getProfile() {

        // Uses setValue, so it must run on the main thread. getProfileOnBackgroundThread is the
        // postValue variant.
        if (this.mGetProfile == null) {
            this.mGetProfile = new MutableLiveData<>();
        }
        if (TeenApplication.isNetworkConnected()) {
            // Loading carries null data, so observers see no profile while the request runs, even
            // if one is cached.
            this.mGetProfile.setValue(ApiResponse.loading(null));
            RestClient.famMoneyWebService()
                    .getNicoProfile("Bearer " + NicoPrefs.getSSOAccessToken())
                    .enqueue(new ApiCallback<ParentProfile>() {
                        @Override
                        public void onFailure(NMError error) {
                            // The last successful profile goes with the error so the UI can still
                            // show it. It is null before any success.
                            mGetProfile.setValue(ApiResponse.error(error, mCachedProfile));
                        }

                        @Override
                        public void onSuccess(ParentProfile response) {
                            Timber.d("** Profile Api Triggered **");

                            // Read before the new profile is stored, so checkForBillStatusChanges
                            // compares this value with one read after the update. On the first
                            // response mCachedProfile is null and billStatus is left as it was.
                            if (mCachedProfile != null)
                                billStatus = Commons.getCurrentUserBillStatus();

                            mCachedProfile = response;
                            //Cache the Parent Profile to the Nico Pref storage
                            NicoPrefs.setCurrentLoggedInParentProfile(response);

                            // Runs before success is published so observers calling
                            // didBillStatusChange() see the result for this response.
                            checkForBillStatusChanges();
                            mGetProfile.setValue(ApiResponse.success(mCachedProfile));
                        }
                    });
        } else {
            this.mGetProfile.setValue(ApiResponse.offline(mCachedProfile));
        }

    }

    /**
     * Make the profile API call in Background thread.
     */
    public void refreshProfileOnBackground() {

        getProfileOnBackgroundThread();
    }

    public void setChildProfileId(String childId) {
        mChildProfileId.setValue(childId);
    }

    /**
     * Uses postValue, so it can be called off the main thread. Values reach observers later on the
     * main thread, and several posts before delivery collapse to the last one. Unlike getProfile,
     * it does not write the profile to NicoPrefs.
     */
    private void getProfileOnBackgroundThread() {

        if (this.mGetProfile == null) {
            this.mGetProfile = new MutableLiveData<>();
        }
        if (TeenApplication.isNetworkConnected()) {
            this.mGetProfile.postValue(ApiResponse.loading(null));
            RestClient.famMoneyWebService()
                    .getNicoProfile("Bearer " + NicoPrefs.getSSOAccessToken())
                    .enqueue(new ApiCallback<ParentProfile>() {
                        @Override
                        public void onFailure(NMError error) {
                            mGetProfile.postValue(ApiResponse.error(error, mCachedProfile));
                        }

                        @Override
                        public void onSuccess(ParentProfile response) {

                            if (mCachedProfile != null)
                                billStatus = Commons.getCurrentUserBillStatus();

                            mCachedProfile = response;

                            checkForBillStatusChanges();
                            mGetProfile.postValue(ApiResponse.success(mCachedProfile));
                        }
                    });
        } else {
            this.mGetProfile.postValue(ApiResponse.offline(mCachedProfile));
        }

    }

    /**
     * After successful return of the data ( Edit Family or DELETE / ADD Child) the UI will send request to refresh Home View data.
     *
     */
    public void refreshGetProfile() {
        getProfile();
    }

    /**
     * Returns true if the bill status (<b>Paid</b>, <b>Pending</b> etc..) changed for current logged in profile.
     *
     * @return
     */
    public boolean didBillStatusChange() {
        return billStatusChanged;
    }

    public boolean comesFromLogin() {
        return afterLogin;
    }

    public void setComesFromLogin(boolean comesFromLogin) {
        this.afterLogin = comesFromLogin;
    }

    /**
     * Check the Bill Status of the current logged in user.
     * The check is basically to see if the bill is marked as <b>Paid</b> or not!
     */
    private void checkForBillStatusChanges(){
        // First check after creation: there is no earlier status, so the current one is recorded
        // and the after-login flag is set. billStatusChanged keeps its previous value.
        if(billStatus == null){
            billStatus = Commons.getCurrentUserBillStatus();
            afterLogin = true;
        }
        else{
            // Compared with !=, that is, by reference.
            if(billStatus != Commons.getCurrentUserBillStatus()){
                billStatusChanged = true;
            }
            else{
                billStatusChanged = false;
            }
        }

    }

    /**
     * Get the ChildProfile for the ID set, otherwise return "null".
     *
     * @return Parent Profile data
     */
    public LiveData<ParentProfile> getChildProfile() {

        return mChildProfile;
    }


    /**
     * Custom class to hold 2 LiveData objects.
     */
    class ChildProfileLiveData extends MediatorLiveData<Pair<ApiResponse<ParentProfile>, String>> {

        public ChildProfileLiveData(
                LiveData<ApiResponse<ParentProfile>> profileSource, LiveData<String> childIdSource) {
            // Each source pairs its new value with the other source's current value, so the
            // mediator emits on a change to either.
            addSource(profileSource, (ApiResponse<ParentProfile> a) -> setValue(Pair.create(a, childIdSource.getValue())));
            addSource(childIdSource, (String a) -> setValue(Pair.create(profileSource.getValue(), a)));
        }
    }

    /**
     * Returns the Logged In Parent profile data.
     *
     * @return
     */
    public ParentProfile getLoggedInProfile() {
        return loggedInProfile;
    }

    /**
     * Set the Logged In Parent profile data.
     *
     * @param parentProfileData
     */
    public void setLoggedInProfile(ParentProfile parentProfileData) {
        this.loggedInProfile = parentProfileData;
    }
}
