/*
 * Fetches the logged-in parent's price plan as soon as it is created and can cancel the
 * subscription. Each request is published as loading, success or error through its own LiveData.
 * Both calls take the parent id from getParentId, which caches it from the stored profile. A
 * successful plan is also saved to preferences.
 */
package com.pelvatix.visp.famoney.ui.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.PricePlan
import com.pelvatix.visp.famoney.utils.NicoPrefs
import okhttp3.ResponseBody
import timber.log.Timber

class PlanInfoViewModel : ViewModel() {
    /**
     * Filled lazily by getParentId and then kept for the view model's lifetime.
     */
    private var parentProfileId: String?=null

    var plan = MutableLiveData<ApiResponse<PricePlan>>()
    var cancelPlan = MutableLiveData<ApiResponse<ResponseBody>>()

    init {
        getPricePlan()
    }

    fun getParentId(): String {
        if (parentProfileId == null) {
            // With no stored profile the id stays null and is looked up again on the next call.
            if (NicoPrefs.getCurrentLoggedInParentProfile() != null) parentProfileId = NicoPrefs.getCurrentLoggedInParentProfile().id
        }
        // Falls back to an empty string, which is then sent in the request as is.
        return parentProfileId ?: ""
    }

    fun getPricePlan(){
        plan.value = ApiResponse.loading(null)
        val call = RestClient.famMoneyWebService().getPricePlan(getParentId())
        call.enqueue(object : ApiCallback<PricePlan>() {
            override fun onSuccess(response: PricePlan?) {
                // A null body sets nothing, so plan stays in its loading state.
                response?.let {
                    plan.value = ApiResponse.success(it)
                    NicoPrefs.setPlanInfo(it)
                }
            }

            override fun onFailure(error: NMError) {
                plan.value = ApiResponse.error(error)
            }
        })
    }

    fun cancelPlan(){
        cancelPlan.value = ApiResponse.loading(null)
        val call = RestClient.famMoneyWebService().unsubscribe(getParentId())
        call.enqueue(object : ApiCallback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody) {
                cancelPlan.value = ApiResponse.success(response)
            }

            override fun onFailure(error: NMError) {
                cancelPlan.value = ApiResponse.error(error)
            }
        })
    }
    /**
     * Repeats getPricePlan, which first resets plan to loading.
     */
    fun refreshPricePlan() {
        Timber.d( "** Invoking Price Plan api **")
        getPricePlan()
    }
}
