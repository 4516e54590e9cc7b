/*
 * Fetches the signed-in parent's profile with the stored access token and exposes the outcome as
 * LiveData of ApiResponse. The fingerprint flag passed to the fetch is copied to
 * checkFingerprintFlow only on success, and before the profile is published. An observer reacting
 * to that success therefore reads the flag that belongs to this request.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.utils.NicoPrefs

class SignInViewModel: ViewModel() {

    private val _loggedInProfile = MutableLiveData<ApiResponse<ParentProfile>>()
    val loggedInProfile: LiveData<ApiResponse<ParentProfile>>
        get() = _loggedInProfile

    var checkFingerprintFlow = false

    fun fetchLoggedInProfile(fingerprintFlow: Boolean) {
        RestClient.famMoneyWebService().getNicoProfile(
            "Bearer " + NicoPrefs.getSSOAccessToken()).also {
            it.enqueue(object : ApiCallback<ParentProfile>(){
                override fun onFailure(error: NMError?) {
                    _loggedInProfile.value = ApiResponse.error(error)
                }

                override fun onSuccess(response: ParentProfile?) {
                    checkFingerprintFlow = fingerprintFlow
                    // A null body still updates the flag but publishes nothing, so the previous
                    // value stays in place.
                    response?.let {
                        _loggedInProfile.value = ApiResponse.success(it)
                    }
                }
            })
        }
    }
}
