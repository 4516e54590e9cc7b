package com.pelvatix.visp.famoney.ui.billing

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ParentProfileBilling
import com.pelvatix.visp.famoney.utils.NicoPrefs
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * The steps of CancelDialogFragment: CANCELLING (what cancelling means), DOUBLE_CHECK (confirm),
 * LOADING (the cancel request runs) and PLAN_CANCELED. A failed request goes back to DOUBLE_CHECK.
 * The dialog saves the new bill status into the profile from getCancelPricePlan.
 */
class CancelPlanViewModel : ViewModel() {

    enum class CancelStatus {
        LOADING,
        DOUBLE_CHECK,
        CANCELLING,
        PLAN_CANCELED
    }

    private val _cancelStatus = MutableLiveData(CancelStatus.CANCELLING)
    val cancelStatus: LiveData<CancelStatus> = _cancelStatus

    private val showing = MutableLiveData<Boolean>()
    private val cancelPricePlan = MutableLiveData<ApiResponse<ParentProfileBilling>>()
    private lateinit var currentProfile: ParentProfile

    /**
     * The profile whose plan or trial is cancelled.
     */
    val profile: ParentProfile
        get() = currentProfile

    fun setProfile(profile: ParentProfile) {
        currentProfile = profile
    }

    /**
     * Whether the dialog's card is on screen, as the dialog reports it.
     */
    fun isShowing(): LiveData<Boolean> = showing

    fun setShowingState(isShowing: Boolean) {
        showing.value = isShowing
    }

    fun getCancelPricePlan(): LiveData<ApiResponse<ParentProfileBilling>> = cancelPricePlan

    /**
     * Moves one step on: CANCELLING to DOUBLE_CHECK, and DOUBLE_CHECK to the cancel request.
     */
    fun updateCancellationFlow() {
        when (_cancelStatus.value) {
            CancelStatus.CANCELLING -> _cancelStatus.value = CancelStatus.DOUBLE_CHECK
            CancelStatus.DOUBLE_CHECK -> cancelPlan()
            else -> {
            }
        }
    }

    /**
     * The answer is held back by RESULT_DELAY, so the dialog's card has slid out and its loading
     * view shows before the result arrives.
     */
    private fun cancelPlan() {
        _cancelStatus.value = CancelStatus.LOADING
        RestClient.famMoneyWebService().cancelPlan("Bearer ${NicoPrefs.getSSOAccessToken()}")
            .enqueue(object : ApiCallback<ParentProfileBilling>() {
                override fun onSuccess(response: ParentProfileBilling?) {
                    Handler().postDelayed({
                        _cancelStatus.value = CancelStatus.PLAN_CANCELED
                        cancelPricePlan.value = ApiResponse.success(response)
                    }, RESULT_DELAY)
                }

                override fun onFailure(error: NMError) {
                    Handler().postDelayed({
                        _cancelStatus.value = CancelStatus.DOUBLE_CHECK
                        cancelPricePlan.value = ApiResponse.error(error)
                    }, RESULT_DELAY)
                }
            })
    }

    /**
     * Whole days from today to the next bill date, the days left of the plan or trial; 0 without
     * a bill date or once it has passed.
     */
    fun calculateDays(): Int {
        val billDate = currentProfile.billDate ?: return 0
        return try {
            maxOf(0, Days.daysBetween(LocalDate.now(), DateTime(billDate).toLocalDate()).days)
        } catch (e: IllegalArgumentException) {
            0
        }
    }

    /**
     * Back to the first step with the stored profile, for the next dialog.
     */
    fun resetValues() {
        NicoPrefs.getCurrentLoggedInParentProfile()?.let { currentProfile = it }
        _cancelStatus.value = CancelStatus.CANCELLING
        showing.value = null
        cancelPricePlan.value = null
    }

    companion object {
        private const val RESULT_DELAY = 1000L
    }
}
