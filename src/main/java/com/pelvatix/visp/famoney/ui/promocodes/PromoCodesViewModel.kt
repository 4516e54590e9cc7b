/*
 * Holds the promo-code screen's state: a list of title and promo-code rows for the adapter, and
 * the status of the latest code submission. On creation it fetches the current plan. If that plan
 * requires a promo code, it seeds the list with a title row followed by one promo-codes row. Each
 * successful submission adds the returned plan to that promo-codes row and republishes the same
 * mutable list through adapterList. The submission status moves from LOADING to SUCCESS or ERROR
 * through postPromoCodeResult.
 */
package com.pelvatix.visp.famoney.ui.promocodes

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.model.PromoCode
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.utils.NicoPrefs
import retrofit2.Call
import retrofit2.Callback

class PromoCodesViewModel : ViewModel() {

    /**
     * Backing list shared by both network callbacks; the code expects the title at index 0 and the
     * promo-codes row at index 1.
     */
    val promoCodeList = mutableListOf<PromoCodeModules>()

    private val _adapterList = MutableLiveData<List<PromoCodeModules>>()
    val adapterList: LiveData<List<PromoCodeModules>> = _adapterList

    /**
     * Set to LOADING when a submission starts, then to SUCCESS with the returned plan or to ERROR
     * with the failure.
     */
    private val _postPromoCodeResult = MutableLiveData<ApiResponse<PricePlans>>()
    val postPromoCodeResult: LiveData<ApiResponse<PricePlans>> = _postPromoCodeResult

    init {
        // The fetch starts as soon as the ViewModel is built, so the list can fill before any
        // screen observes it; LiveData replays the latest value to late observers.
        getPromoCodes()
    }

    /**
     * LOADING is set synchronously, before the call is queued, so observers see it at once.
     */
    fun postPromoCode(code: String) {
        _postPromoCodeResult.value = ApiResponse(
            RequestStatus.LOADING,
            null,
            null
        )

        RestClient
            .famMoneyWebService()
            .postPromoCode("Bearer ${NicoPrefs.getSSOAccessToken()}", PromoCode(code))
            ?.enqueue(object : ApiCallback<PricePlans>() {
                override fun onSuccess(data: PricePlans?) {
                    // A success with a null body changes neither the list nor the result, which
                    // then stays at LOADING.
                    data?.let { response ->
                        val isTitleAlreadyAdded = promoCodeList.filterIsInstance<PromoCodeModules.Title>().isNotEmpty()
                        val isPromoCodeAlreadyAdded = promoCodeList.filterIsInstance<PromoCodeModules.PromoCodes>().isNotEmpty()

                        // The title is added only when it is missing, so the list never holds two
                        // titles.
                        if (!isTitleAlreadyAdded) { promoCodeList.add(PromoCodeModules.Title("")) }

                        if (isPromoCodeAlreadyAdded) {
                            promoCodeList.filterIsInstance<PromoCodeModules.PromoCodes>()
                                .firstOrNull()
                                ?.let { codes ->
                                    val updatedData = codes.data?.toMutableList()?.apply { add(response) }

                                    // The promo codes item sits right after the title
                                    promoCodeList.removeAt(1)
                                    // Example: [Title, PromoCodes([A])] plus response B becomes
                                    // [Title, PromoCodes([A, B])]; if codes.data is null, the old
                                    // row is put back unchanged.
                                    promoCodeList.add(updatedData?.let { PromoCodeModules.PromoCodes(it) } ?: codes)
                                }
                        } else {
                            // This is the first code when no row exists yet, giving [Title,
                            // PromoCodes([response])].
                            promoCodeList.add(PromoCodeModules.PromoCodes(listOf(response)))
                        }

                        // The same list instance is posted each time, and setting the value still
                        // notifies observers.
                        _adapterList.value = promoCodeList
                        _postPromoCodeResult.value = ApiResponse(
                            RequestStatus.SUCCESS,
                            response,
                            null
                        )
                    }
                }

                override fun onFailure(error: NMError) {
                    _postPromoCodeResult.value = ApiResponse(
                        RequestStatus.ERROR,
                        null,
                        error
                    )
                }
            })
    }

    private fun getPromoCodes() {
        RestClient
            .famMoneyWebService()
            .getPromoCodes("Bearer ${NicoPrefs.getSSOAccessToken()}")
            ?.enqueue(object : Callback<PricePlans> {
                override fun onResponse(call: Call<PricePlans>, response: retrofit2.Response<PricePlans>) {
                    // Non-successful HTTP responses and empty bodies are dropped without logging.
                    if (response.isSuccessful) {
                        response.body()?.run {
                            // When no promo code is required, nothing is added and adapterList is
                            // not set by this call.
                            if (promoCodeRequired) {
                                promoCodeList.add(PromoCodeModules.Title(""))
                                promoCodeList.add(PromoCodeModules.PromoCodes(listOf(this)))

                                _adapterList.value = promoCodeList
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<PricePlans>, t: Throwable) {
                    // Network failures are only logged, and the list stays empty until a
                    // submission succeeds.
                    Log.e("getPromoCodes", t.localizedMessage)
                }
            })
    }
}
