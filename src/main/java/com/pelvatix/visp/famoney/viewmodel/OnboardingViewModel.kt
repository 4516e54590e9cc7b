/*
 * Holds the state of the onboarding screens and runs their server calls. The public methods
 * enqueue requests through RestClient and post outcomes to private MutableLiveData fields that
 * screens observe through read-only LiveData; most of them post a loading state first, then
 * success or error from the callback. Plain fields such as wallet, email, familyCode and imagePath
 * carry user input between screens. validateEmailAndFamilyCode must run before activateChild,
 * because activateChild reads familyCode. Values are set through LiveData's value setter, which
 * must run on the main thread.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ChildValidation
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ProfileWalletResponse
import com.pelvatix.visp.famoney.model.UpdateParentProfile
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.model.WrapperResponse
import com.pelvatix.visp.famoney.utils.NicoPrefs

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import timber.log.Timber

import kotlin.properties.Delegates

class OnboardingViewModel : ViewModel() {

    var loggedInProfile: ParentProfile? = null

    /**
     * Sent as the request body by createWalletAccountOnServer, so callers fill it before that
     * call.
     */
    val wallet = WalletAccountInfo()

    var role: String? = ""

    private val _photoUploadStatus = MutableLiveData<ApiResponse<ResponseBody>>()
    val photoUploadStatus: LiveData<ApiResponse<ResponseBody>>
        get() = _photoUploadStatus

    var imagePath = ""

    var imageId = ""

    // Always derived from the local image path
    var imageLink = ""
        get() = if (imagePath.isNotEmpty()) "file://$imagePath" else ""

    var kidDob = ""

    /**
     * Set by validateEmailAndFamilyCode; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var email: String

    /**
     * Set by validateEmailAndFamilyCode; reading it earlier throws IllegalStateException, and
     * activateChild reads it to build its request.
     */
    var familyCode: Int by Delegates.notNull()

    var fromSubscribeBtn = false

    /**
     * Built once when the ViewModel is created. updateProfileKycKey and unregisterUserFromSSO
     * therefore send the token as it was at creation, while the other calls read the current token
     * from NicoPrefs each time.
     */
    private val token = "Bearer ${NicoPrefs.getSSOAccessToken()}"

    private val _isSSOUnregisterCompleted = MutableLiveData<Boolean>()
    val isSSOUnregisterCompleted: LiveData<Boolean>
        get() = _isSSOUnregisterCompleted

    private val _continueKidOnboarding = MutableLiveData<ApiResponse<WrapperResponse<ChildValidation>>>()
    val continueKidOnboarding: LiveData<ApiResponse<WrapperResponse<ChildValidation>>>
        get() = _continueKidOnboarding

    private val _childActivation = MutableLiveData<ApiResponse<ResponseBody>>()
    val childActivation: LiveData<ApiResponse<ResponseBody>>
        get() = _childActivation

    private val _childProfile = MutableLiveData<ApiResponse<ParentProfile>>()
    val childProfile: LiveData<ApiResponse<ParentProfile>>
        get() = _childProfile

    private val _completeOnboarding = MutableLiveData<ApiResponse<ResponseBody>>()
    val completeOnboardingResponse: LiveData<ApiResponse<ResponseBody>>
        get() = _completeOnboarding

    val shouldCloseApp = MutableLiveData<Boolean>()

    val shouldOpenElectronicCommunicationsAgreement = MutableLiveData<Boolean>()

    private val _createWalletResponse = MutableLiveData<ApiResponse<WrapperResponse<ProfileWalletResponse>>>()
    val createWalletResponse: LiveData<ApiResponse<WrapperResponse<ProfileWalletResponse>>>
        get() = _createWalletResponse

    private val _inviteStatus = MutableLiveData<ApiResponse<Void>>()
    val inviteStatus: LiveData<ApiResponse<Void>>
        get() = _inviteStatus

    /**
     * Set by sendInviteCode before its request starts; reading it earlier throws
     * IllegalStateException.
     */
    var inviteCodeFlag: Int by Delegates.notNull()

    private val _kycStatusResponse = MutableLiveData<ApiResponse<ParentProfile>>()
    val kycStatusResponse: LiveData<ApiResponse<ParentProfile>>
        get() = _kycStatusResponse

    /**
     * Observers of these two receive false as soon as they subscribe, before any request has run.
     */
    init {
        shouldCloseApp.value = false
        _isSSOUnregisterCompleted.value = false
    }

    /**
     * The outcome reaches no observer; a failure is only logged.
     */
    fun updateProfileKycKey(parentProfile: ParentProfile) {
        val call = RestClient
                .famMoneyWebService()
                .updateProfile(token, parentProfile)

        call.enqueue(object : ApiCallback<UpdateParentProfile>() {
            override fun onSuccess(response: UpdateParentProfile?) {
            }

            override fun onFailure(error: NMError?) {
                Timber.e("Profile KYC key update failed: %s", error)
            }
        })
    }

    fun unregisterUserFromSSO() {

        val call = RestClient
                .famMoneyWebService()
                .unregisterSSO(token)

        // Both outcomes post true, so observers learn only that the attempt finished, not whether
        // it succeeded.
        call.enqueue(object : ApiCallback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody?) {
                _isSSOUnregisterCompleted.value = true
            }

            override fun onFailure(error: NMError?) {
                _isSSOUnregisterCompleted.value = true
            }
        })
    }

    fun uploadProfilePictureToServer(body: MultipartBody.Part) {
        // The call object is built before the network check but is enqueued only when the device
        // is online.
        val call = RestClient
                .famMoneyWebService()
                .postImage("Bearer ${NicoPrefs.getSSOAccessToken()}", body)
        // When offline, the method posts the offline state and returns without posting loading.
        if (!TeenApplication
                        .isNetworkConnected()) {
            _photoUploadStatus.value = ApiResponse.offline()
            return
        }

        _photoUploadStatus.value = ApiResponse.loading()

        call.enqueue(object : ApiCallback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody) {
                _photoUploadStatus.value = ApiResponse.success(response)
            }

            override fun onFailure(error: NMError) {
                _photoUploadStatus.value = ApiResponse.error(error)
            }
        })
    }

    fun createWalletAccountOnServer() {

        _createWalletResponse.value = ApiResponse.loading()

        // The linked flag is cleared before the request, whatever the outcome of the request.
        NicoPrefs.setBankAccountLinked(false)

        val call = RestClient
                .famMoneyWebService()
                .createWalletAccount("Bearer ${NicoPrefs.getSSOAccessToken()}", wallet)

        call.enqueue(object : ApiCallback<WrapperResponse<ProfileWalletResponse>>() {
            override fun onSuccess(response: WrapperResponse<ProfileWalletResponse>?) {
                // A null body posts nothing, so observers keep the loading state.
                if (response != null) {
                    _createWalletResponse.value = ApiResponse.success(response)
                }
            }

            override fun onFailure(error: NMError?) {
                _createWalletResponse.value = ApiResponse.error(error)
            }
        })
    }

    /**
     * The role parameter shadows the role property, and that property is left unchanged. Email and
     * code are stored before the request, so they keep the new values even if the request fails.
     * No loading state is posted.
     */
    fun validateEmailAndFamilyCode(role: String, email: String, code: Int) {
        this.email = email
        this.familyCode = code

        val call = RestClient
                .famMoneyWebService()
                .validateEmailAndRoleForKid(role, email, code)

        call.enqueue(object : ApiCallback<WrapperResponse<ChildValidation>>() {
            override fun onSuccess(response: WrapperResponse<ChildValidation>?) {
                if (response != null) {
                    _continueKidOnboarding.value = ApiResponse.success(response)
                }
            }

            override fun onFailure(error: NMError?) {
                _continueKidOnboarding.value = ApiResponse.error(error)
            }
        })
    }

    fun activateChild() {
        _childActivation.value = ApiResponse.loading()

        val call = RestClient
                .famMoneyWebService()
                .childProfileActivate("Bearer ${NicoPrefs.getSSOAccessToken()}", familyCode)

        call.enqueue(object : ApiCallback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody?) {
                // A null body posts nothing here, so observers keep the loading state.
                if (response != null) {
                    Timber.d("Child data activation success!")
                    _childActivation.value = ApiResponse.success(response)
                }
            }

            override fun onFailure(error: NMError) {
                // The onboarding analytics event is recorded only when activation fails.
                AnalyticsHelper.trackOnBoardingEvent("KidAccountActivationFail")
                Timber.d("Child data activation error!")
                _childActivation.value = ApiResponse.error(error)
            }
        })
    }

    fun fetchChildProfile() {
        _childProfile.value = ApiResponse.loading()

        val call = RestClient
                .famMoneyWebService()
                .getNicoProfile("Bearer ${NicoPrefs.getSSOAccessToken()}")

        call.enqueue(object : ApiCallback<ParentProfile>() {
            override fun onSuccess(response: ParentProfile?) {
                Timber.d("Child profile access success!")
                // A null body leaves the loading state in place.
                if (response != null) {
                    _childProfile.value = ApiResponse.success(response)
                }
            }

            override fun onFailure(error: NMError?) {
                _childProfile.value = ApiResponse.error(error)
            }
        })
    }

    fun completeChildOnboarding() {

        // Sends true to mark onboarding as done; no loading state is posted before the result.
        val call = RestClient
                .famMoneyWebService()
                .setParentOnBoardedNicoProfile("Bearer ${NicoPrefs.getSSOAccessToken()}", true)

        call.enqueue(object : ApiCallback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody?) {
                if (response != null) {
                    _completeOnboarding.value = ApiResponse.success(response)
                }
            }

            override fun onFailure(error: NMError?) {
                _completeOnboarding.value = ApiResponse.error(error)
            }
        })
    }

    fun sendInviteCode(state: Int) {
        // Stored before the request, so screens reacting to inviteStatus can read which state
        // triggered it.
        inviteCodeFlag = state
        _inviteStatus.value = ApiResponse.loading()
        RestClient
                .famMoneyWebService()
                .sendInviteCode("Bearer ${NicoPrefs.getSSOAccessToken()}")
                .enqueue(object : ApiCallback<Void>() {
                    override fun onSuccess(response: Void?) {
                        // A Void body carries no data, so success here only signals that the
                        // request completed.
                        _inviteStatus.value = ApiResponse.success(response)
                    }

                    override fun onFailure(error: NMError?) {
                        _inviteStatus.value = ApiResponse.error(error)
                    }
                })
    }

    fun checkKycStatus() {
        _kycStatusResponse.value = ApiResponse.loading()
        // Uses the same endpoint as fetchChildProfile but posts to its own LiveData. Unlike
        // fetchChildProfile, a null body still posts success here.
        val call = RestClient.famMoneyWebService().getNicoProfile(
                "Bearer ${NicoPrefs.getSSOAccessToken()}")
        call
                .enqueue(object : ApiCallback<ParentProfile>() {
                    override fun onSuccess(response: ParentProfile?) {
                        _kycStatusResponse.value = ApiResponse.success(response)
                    }

                    override fun onFailure(error: NMError?) {
                        _kycStatusResponse.value = ApiResponse.error(error)
                    }
                })
    }

    companion object {
        /**
         * Passed to onExitSelected when the app is left for good; it is none of the screens'
         * states, so no screen's exit is logged.
         */
        const val EXIT_APP: Byte = 0
    }
}
