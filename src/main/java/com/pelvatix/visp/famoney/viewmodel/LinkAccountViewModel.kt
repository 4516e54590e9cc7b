/*
 * Sends bank account link and delete requests to the web service and reports each one as loading,
 * then success or error, through live data. linkPlaidAccount reads a string map and builds a
 * LinkAccountRequest, which carries metadata only for pending verification links, then enqueues
 * it. deletePlaidAccount enqueues a delete by fund id. Both set hasNewData on start and again in
 * every callback, and nothing here clears it. Calls must start on the main thread because the
 * loading state is set directly, while the callbacks post.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.Account
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.Institution
import com.pelvatix.visp.famoney.model.LinkAccountRequest
import com.pelvatix.visp.famoney.model.LinkAccountResponse
import com.pelvatix.visp.famoney.model.PlaidMetadata
import com.pelvatix.visp.famoney.model.WrapperResponse
import com.pelvatix.visp.famoney.utils.NicoPrefs

import java.util.HashMap

import retrofit2.Call

import timber.log.Timber

/**
 * View model that links and deletes Plaid bank accounts
 * and exposes the results as live data.
 */
class LinkAccountViewModel : ViewModel() {
    private val _linkPlaidLiveData = MutableLiveData<ApiResponse<WrapperResponse<LinkAccountResponse>>>()
    /**
     * The public linkPlaidLiveData and deletePlaidLiveData are the same mutable objects, so
     * outside code can also set or post values to them.
     */
    val linkPlaidLiveData: MutableLiveData<ApiResponse<WrapperResponse<LinkAccountResponse>>> = _linkPlaidLiveData

    private val _deletePlaidLiveData = MutableLiveData<ApiResponse<AccountInfo>>()
    val deletePlaidLiveData: MutableLiveData<ApiResponse<AccountInfo>> = _deletePlaidLiveData

    /**
     * Set by each link call from the verification status and read by callers after the result
     * arrives.
     */
    var isAMD = false
    var hasNewData = false
    var isManualBankLinking = false

    fun linkPlaidAccount(linkData: HashMap<String, String>): MutableLiveData<ApiResponse<WrapperResponse<LinkAccountResponse>>> {
        hasNewData = true
        _linkPlaidLiveData.value = ApiResponse.loading(null)

        // Manual linking covers both pending_manual_verification and
        // pending_automatic_verification, and isAMD is true only for the automatic one. Any other
        // or missing status gives a plain request.
        isManualBankLinking = linkData["account_verification_status"] == "pending_manual_verification" || linkData["account_verification_status"] == "pending_automatic_verification"
        isAMD = linkData["account_verification_status"] == "pending_automatic_verification"

        var linkParam: LinkAccountRequest

        if (isManualBankLinking) {

            val gson = Gson()
            val accountListType = object : TypeToken<List<Account>>() {

            }.type
            // The accounts entry is a JSON array string, and Gson needs the TypeToken to build a
            // typed List<Account>.
            val accounts = gson.fromJson<List<Account>>(linkData["accounts"], accountListType)

            // Every field is forced with !!, so a missing key throws NullPointerException before
            // any request is sent, after loading has already been set.
            val plaidMetadata = PlaidMetadata(
                linkData["public_token"]!!,
                linkData["account_mask"]!!,
                linkData["link_session_id"]!!,
                accounts,
                linkData["account_verification_status"]!!,
                linkData["account_subtype"]!!,
                linkData["account_type"]!!,
                linkData["account_name"]!!,
                linkData["account_id"]!!
            )

            // Institution is optional, and an absent key gives null.
            val institution: Institution? =
                if (linkData["institution"] != null) gson.fromJson(
                    linkData["institution"],
                    Institution::class.java
                ) else null


            linkParam = LinkAccountRequest(
                publicToken = linkData["public_token"]!!,
                accountId = linkData["account_id"]!!,
                plaidMetadata = plaidMetadata,
                institution = institution
            )
        } else {

            linkParam = LinkAccountRequest(
                publicToken = linkData["public_token"]!!,
                accountId = linkData["account_id"]!!,
                plaidMetadata = null,
                institution = null
            )
        }

        RestClient.famMoneyWebService().linkAccount(
            "Bearer " + NicoPrefs.getSSOAccessToken(), linkParam
        ).enqueue(object : ApiCallback<WrapperResponse<LinkAccountResponse>>() {
            override fun onFailure(error: NMError?) {
                hasNewData = true
                _linkPlaidLiveData.postValue(ApiResponse.error(error))
            }

            override fun onSuccess(response: WrapperResponse<LinkAccountResponse>?) {
                hasNewData = true
                // A successful call with a null body posts nothing, which leaves observers at
                // loading.
                response?.let {
                    _linkPlaidLiveData.postValue(ApiResponse.success(it))
                }
            }
        })

        // Returns the same live data at once; the result arrives later through postValue.
        return _linkPlaidLiveData
    }

    fun deletePlaidAccount(mFundId: String) {
        hasNewData = true
        _deletePlaidLiveData.value = ApiResponse.loading(null)

        val call: Call<AccountInfo> =
            RestClient.famMoneyWebService().deleteAccount(
                "Bearer " + NicoPrefs.getSSOAccessToken(), mFundId
            )

        call.enqueue(object : ApiCallback<AccountInfo>() {
            override fun onFailure(error: NMError?) {
                Timber.e(error.toString())
                hasNewData = true
                _deletePlaidLiveData.postValue(ApiResponse.error(error))
            }

            override fun onSuccess(response: AccountInfo?) {
                hasNewData = true
                // Unlike the link call, a null delete body is still posted as success.
                _deletePlaidLiveData.postValue(ApiResponse.success(response))
            }
        })
    }
}
