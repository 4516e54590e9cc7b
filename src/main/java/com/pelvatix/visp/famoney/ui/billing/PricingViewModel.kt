package com.pelvatix.visp.famoney.ui.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.utils.NicoPrefs

/**
 * Loads the available price plans as soon as the model is created.
 */
class PricingViewModel : ViewModel() {

    var pricePlans = MutableLiveData<ApiResponse<List<PricePlans>>>()

    init {
        fetchPricePlans()
    }

    fun fetchPricePlans(){
        // With no network, no request is made and pricePlans gets an offline response instead of
        // loading.
        if (TeenApplication.isNetworkConnected()) {
            pricePlans.value = ApiResponse.loading(null)
            val call = RestClient.famMoneyWebService().getPricePlans(NicoPrefs.getCurrentLoggedInParentProfile().id)
            call.enqueue(object : ApiCallback<List<PricePlans>>() {
                // A null body leaves the value at loading. A non-null list is published and cached
                // in prefs.
                override fun onSuccess(response: List<PricePlans>?) {
                    response?.let {
                        pricePlans.value = ApiResponse.success(it)
                        NicoPrefs.setPricePlans(response)
                    }
                }

                override fun onFailure(error: NMError) {
                    pricePlans.value = ApiResponse.error(error)
                }
            })
        } else {
            pricePlans.value = ApiResponse.offline(null)
        }
    }

    /**
     * Loads the plans again, as on creation: the pricing screen after a promo code is removed.
     * The JVM name keeps it apart from the pricePlans getter.
     */
    @JvmName("reloadPricePlans")
    fun getPricePlans() = fetchPricePlans()

    /**
     * Loads the plans again for the overview's retry.
     */
    fun getPricePlans_2() = fetchPricePlans()

}
