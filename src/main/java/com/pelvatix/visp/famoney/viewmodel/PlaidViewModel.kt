/*
 * Fetches a link token for the Plaid flow as soon as the ViewModel is created and exposes the
 * result through linkToken as offline, loading, success or error. The request carries the host
 * name, the current SSO access token and the idpUserId given at construction. A ViewModelProvider
 * factory must supply that argument.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.PlaidLinkToken
import com.pelvatix.visp.famoney.utils.NicoPrefs

class PlaidViewModel(private var idpUserId: String): ViewModel() {

    private val _linkToken = MutableLiveData<ApiResponse<PlaidLinkToken>>()
    val linkToken: LiveData<ApiResponse<PlaidLinkToken>>
        get() = _linkToken

    /**
     * Running from init means each instance makes exactly one attempt, and generateToken is
     * private.
     */
    init {
        generateToken()
    }

    private fun generateToken() {

        // Offline ends here, and no request is made.
        if (!TeenApplication.isNetworkConnected()) {
            _linkToken.value = ApiResponse.offline()
            return
        }

        _linkToken.value = ApiResponse.loading()

        RestClient
                .famMoneyWebService()
                .generatePlaidToken(
                        TeenApplication.getHostName(),
                        "Bearer ${NicoPrefs.getSSOAccessToken()}",
                        idpUserId)
                .enqueue(object : ApiCallback<PlaidLinkToken>() {
                    override fun onSuccess(response: PlaidLinkToken?) {
                        _linkToken.value = ApiResponse.success(response)
                    }

                    override fun onFailure(error: NMError?) {
                        _linkToken.value = ApiResponse.error(error)
                    }
                })
    }
}
