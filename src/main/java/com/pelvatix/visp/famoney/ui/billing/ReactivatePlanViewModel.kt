/*
 * Calls the reactivate-plan endpoint with the stored SSO token as a bearer header, and exposes the
 * result through planStatus as offline, loading, success or error. On success it copies the
 * returned bill status into its cached parent profile and saves that profile back to NicoPrefs, so
 * later reads see the new status. resetValues reloads the profile and clears planStatus to null;
 * the bottom sheet calls it before dismissing.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ParentProfileBilling
import com.pelvatix.visp.famoney.utils.NicoPrefs

class ReactivatePlanViewModel : ViewModel() {

    private var _planStatus: MutableLiveData<ApiResponse<ParentProfileBilling>> = MutableLiveData()
    val planStatus: LiveData<ApiResponse<ParentProfileBilling>> = _planStatus
    /**
     * Loaded at construction and reloaded by resetValues; onSuccess changes and saves this copy.
     */
    var parentProfile: ParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()

    fun reactivatePlan() {
        if (!TeenApplication.isNetworkConnected()) {
            // Offline is reported without any network call or loading state.
            _planStatus.value = ApiResponse.offline(null)
            return
        }
        _planStatus.value = ApiResponse.loading(null)
        RestClient.famMoneyWebService()
            .reactivatePlan("Bearer ${NicoPrefs.getSSOAccessToken()}").enqueue(object :
                ApiCallback<ParentProfileBilling>() {
                override fun onSuccess(response: ParentProfileBilling?) {
                    // A null body posts nothing, which leaves planStatus at loading.
                    response?.let {
                        // A null billStatus leaves the cached status unchanged, but the profile is
                        // still saved and success is still posted.
                        it.billStatus?.let { billStatus ->
                           parentProfile.billStatus = billStatus
                        }
                        NicoPrefs.setCurrentLoggedInParentProfile(parentProfile)
                        _planStatus.value = ApiResponse.success(response)
                        AnalyticsHelper.trackBillingEvent("ParentReactivates")
                        AnalyticsHelper.trackBillingEvent("ParentReactivatePlan")
                    }
                }

                override fun onFailure(error: NMError) {
                    // The error is posted one second after the failure rather than at once.
                    Handler().postDelayed(
                        {
                            _planStatus.value =
                                ApiResponse.error(error)
                        },
                        1000
                    )
                }
            })
    }

    fun resetValues() {
        parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        // Null tells observers there is no result to act on.
        _planStatus.value = null
    }

}
