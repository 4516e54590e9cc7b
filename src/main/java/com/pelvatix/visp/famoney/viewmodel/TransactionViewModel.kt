/*
 * Loads a child's transactions and card refunds with two requests and exposes them as one combined
 * LiveData, in which refund entries are appended to the transaction list. With a network, each
 * loader publishes loading and then either success or an error carrying its last successful
 * result. Without a network, it publishes an offline state carrying that cache. getTransactions
 * decides from the current status whether to fetch again, while refreshTransactionList always
 * fetches.
 */
package com.pelvatix.visp.famoney.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.common.combineWith
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TransactionData
import com.pelvatix.visp.famoney.utils.NicoPrefs

import timber.log.Timber

class TransactionViewModel : ViewModel() {

    /**
     * Created here, before the init block, because init combines it; Kotlin runs initializers and
     * init blocks in source order.
     */
    private var mTransactionData: MutableLiveData<ApiResponse<TransactionData>>? = MutableLiveData()
    private var mCachedTransactionData: TransactionData? = null
    /**
     * Has no initializer; the init block assigns it before combining.
     */
    private var mTransactionRefundData: MutableLiveData<ApiResponse<TransactionData>>?
    private var mCachedRefundsData: TransactionData? = null
    private var mConsolidatedTransactions: LiveData<ApiResponse<TransactionData>>? = null

    /**
     * Example: with a network, a childId of "c1" and a value left by a successful load, no request
     * is made and the existing combined LiveData is returned. With status ERROR or OFFLINE, both
     * lists are fetched again.
     */
    fun getTransactions(childId: String?): LiveData<ApiResponse<TransactionData>>? {
        Timber.d(" Returned future response.. ")

        if (mTransactionData == null) {
            mTransactionData = MutableLiveData()
            getTransactionList(childId)
            getRefundsList(childId)
        } else if (mTransactionData?.value != null && mTransactionData?.value!!.status == RequestStatus.ERROR) {
            getTransactionList(childId)
            getRefundsList(childId)
        } else if (mTransactionData?.value != null && mTransactionData?.value!!.status == RequestStatus.OFFLINE) {
            getTransactionList(childId)
            getRefundsList(childId)
        } else {
            // Otherwise both lists are requested again only when nothing was requested yet, when
            // offline, where each publishes its cache, or when childId is empty.
            if (mTransactionData?.value == null || !TeenApplication.isNetworkConnected() || childId?.isEmpty() == true) {
                // offline this serves the cached data
                getTransactionList(childId)
                getRefundsList(childId)
            }
        }
        return mConsolidatedTransactions
    }

    init {
        mTransactionRefundData = MutableLiveData()

        // refunds are appended to the regular transaction list, once: a list published again
        // (cached, offline or on error) drops the refunds an earlier emission appended to it
        mConsolidatedTransactions = mTransactionData?.combineWith(
            mTransactionRefundData!!,
        ) { transaction, refunds ->
            refunds?.data?.let {
                // Removing first means a refund entry already present (by equals) is not
                // duplicated when the refunds emit again onto the same list object.
                transaction?.data?.getTransactionList()?.removeAll(it.getTransactionList())
                transaction?.data?.getTransactionList()?.addAll(it.getTransactionList())
            }
            // The transaction response is returned even when refunds are missing or still loading,
            // so its status is the one observers see.
            transaction
        }
    }

    private fun getTransactionList(childId: String?) {
        if (TeenApplication.isNetworkConnected()) {
            // The loading state carries no data, so the combined value holds no list until a
            // result arrives.
            mTransactionData?.value = ApiResponse.loading(null)
            val param = HashMap<String, String?>()
            // TextUtils.isEmpty treats null and "" alike, so no childId parameter is sent for
            // either.
            if (!TextUtils.isEmpty(childId)) {
                param["childId"] = childId
            }
            RestClient.famMoneyWebService()
                .getAllTransactions("Bearer " + NicoPrefs.getSSOAccessToken(), param)
                .enqueue(object : ApiCallback<TransactionData>() {
                    override fun onFailure(error: NMError) {
                        Timber.d("Nico App", "Error" + error)
                        // The error keeps the last successful list, which is null if no request
                        // has succeeded yet.
                        mTransactionData?.value = ApiResponse.error(error, mCachedTransactionData)
                    }

                    override fun onSuccess(transfers: TransactionData) {
                        mCachedTransactionData = transfers
                        mTransactionData?.value = ApiResponse.success(transfers)
                    }
                })
        } else {
            // No request is made offline; observers get the cache from the last success, which may
            // be null.
            mTransactionData?.value = ApiResponse.offline(mCachedTransactionData)
        }
    }

    private fun getRefundsList(childId: String?) {
        if (TeenApplication.isNetworkConnected()) {
            mTransactionRefundData?.value = ApiResponse.loading(null)

            val param = HashMap<String, String?>()
            // Unlike the transaction request, childId is always put into the map here, even when
            // it is null or empty.
            param["childId"] = childId
            param["transType"] = "cardRefunds"

            RestClient.famMoneyWebService()
                .getAllTransactions("Bearer " + NicoPrefs.getSSOAccessToken(), param)
                .enqueue(object : ApiCallback<TransactionData>() {
                    override fun onFailure(error: NMError) {
                        Timber.d("Nico App", "Error" + error)
                        mTransactionRefundData?.value = ApiResponse.error(error, mCachedRefundsData)
                    }

                    override fun onSuccess(transfers: TransactionData) {
                        mCachedRefundsData = transfers
                        mTransactionRefundData?.value = ApiResponse.success(transfers)
                    }
                })
        } else {
            mTransactionRefundData?.value = ApiResponse.offline(mCachedRefundsData)
        }
    }

    /**
     * Fetches both lists whatever the current status is, unlike getTransactions.
     */
    fun refreshTransactionList(childId: String) {
        if (mTransactionData == null) {
            mTransactionData = MutableLiveData()
        }
        getTransactionList(childId)

        if (mTransactionRefundData == null) {
            mTransactionRefundData = MutableLiveData()
        }
        getRefundsList(childId)
    }
}
