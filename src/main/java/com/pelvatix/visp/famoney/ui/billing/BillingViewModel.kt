package com.pelvatix.visp.famoney.ui.billing

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ParentProfileBilling
import com.pelvatix.visp.famoney.utils.NicoPrefs

/**
 * Starts the paid plan from the trial, for BillingDialogFragment: the monthly fee is charged and
 * the plan begins. The dialog checks the wallet balance against the fee before it asks for this.
 */
class BillingViewModel : ViewModel() {

    enum class PurchaseStatus {
        CHECKOUT,
        LOADING,
        PLAN_ACTIVATED
    }

    /**
     * Where the dialog is in the purchase; the dialog moves it too.
     */
    val purchaseStatus = MutableLiveData<PurchaseStatus>()

    private val _chargeAndStartPlan = MutableLiveData<ApiResponse<ParentProfileBilling>>()
    val chargeAndStartPlan: LiveData<ApiResponse<ParentProfileBilling>> = _chargeAndStartPlan

    /**
     * The purchase button at checkout.
     */
    fun onClick() {
        chargeAndStartPlan()
    }

    /**
     * Offline posts an offline status without a request. The answer is held back by RESULT_DELAY,
     * so the dialog's card has slid out and its progress bar shows before the result arrives.
     */
    private fun chargeAndStartPlan() {
        if (!TeenApplication.isNetworkConnected()) {
            _chargeAndStartPlan.value = ApiResponse.offline(null)
            return
        }
        _chargeAndStartPlan.value = ApiResponse.loading(null)
        val parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        RestClient.famMoneyWebService().adminPayFee(parentProfile.id)
            .enqueue(object : ApiCallback<ParentProfileBilling>() {
                override fun onSuccess(response: ParentProfileBilling?) {
                    Handler().postDelayed({
                        // The stored profile takes the new bill status; it is kept when the
                        // answer has none.
                        response?.billStatus?.let { billStatus ->
                            parentProfile.billStatus = billStatus
                            NicoPrefs.setCurrentLoggedInParentProfile(parentProfile)
                        }
                        purchaseStatus.value = PurchaseStatus.PLAN_ACTIVATED
                        _chargeAndStartPlan.value = ApiResponse.success(response)
                    }, RESULT_DELAY)
                }

                override fun onFailure(error: NMError) {
                    Handler().postDelayed({ _chargeAndStartPlan.value = ApiResponse.error(error) }, RESULT_DELAY)
                }
            })
    }

    /**
     * true when the dialog opens: back to checkout. false when it closes: no status. Either way an
     * earlier answer is dropped, so it is not shown again.
     */
    fun resetStatus(isDialogShowing: Boolean) {
        purchaseStatus.value = if (isDialogShowing) PurchaseStatus.CHECKOUT else null
        _chargeAndStartPlan.value = null
    }

    companion object {
        private const val RESULT_DELAY = 1000L
    }
}
