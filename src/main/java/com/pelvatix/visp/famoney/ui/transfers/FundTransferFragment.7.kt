package com.pelvatix.visp.famoney.ui.transfers

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel
import org.joda.time.LocalDate

class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    private var profileId: String? = null
    private var fundTransferAllowed: Boolean = false
    private lateinit var accountType: AccountType
    private lateinit var childProfile: ParentProfile
    private var vaultBalance: Float = 0f
    private var walletBalance: Float = 0f
    private var cardBalance: Float = 0f
    private var availableBalance: Float = 0f
    private var accBalanceAvailable: Boolean = false
    /**
     * This is fixed at zero and passed as the first argument of every Frequency built here.
     */
    private val sourceId: Int = 0
    private var transferMode: FundTransferMode? = null
    private var childAccountInfo: ApiResponse<AccountInfo.ChildAccountInfo>? = null
    private lateinit var accountViewModel: AccountViewModel
    private lateinit var profileViewModel: GetProfileViewModel
    lateinit var transfersViewModel: TransfersViewModel


    private fun disableScheduleItemView() {
        fundTransferFragmentBinding.schIcon.setBackgroundResource(R.drawable.ic_rb_info_ic_scheduled_40_black)
        fundTransferFragmentBinding.schFrequency.text = getString(R.string.no)
        fundTransferFragmentBinding.schFrequency.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.dark_nico))
        // The schedule row is clickable only while a recurrence is shown. Enabling it sets this
        // fragment as the listener again.
        fundTransferFragmentBinding.recurringTransferInfo.setOnClickListener(null)
        // Turning the schedule off also resets the view model to a one-time frequency, so the view
        // model matches the "no" label.
        val frequency = Frequency(sourceId, false, "once", 0, 0)
        transfersViewModel.updateFrequency(frequency)
    }

    private fun enableScheduleItemView(recurrence: String, dayOfWeek: Int, dayOfMonth: Int) {
        fundTransferFragmentBinding.schIcon.setBackgroundResource(R.drawable.ic_rb_info_ic_scheduled_40_black)
        fundTransferFragmentBinding.recurringTransferInfo.setOnClickListener(this)
        // Any recurrence other than "monthly" or "weekly" leaves the label text unchanged, but the
        // click listener and the text colour are still applied.
        when (recurrence) {
            "monthly" -> {

                fundTransferFragmentBinding.schFrequency.text =
                    String.format(getString(R.string.sch_transfer_monthly,
                            UiHelper.ordinal(dayOfMonth)))
            }
            "weekly" -> {
                // Joda's withDayOfWeek accepts only 1 (Monday) to 7 (Sunday) and throws outside
                // that range. The date is built only to get the localized day name, so dayOfWeek 3
                // shows as "Wednesday".
                val date = LocalDate().withDayOfWeek(dayOfWeek)
                fundTransferFragmentBinding.schFrequency.text =
                    String.format(getString(R.string.sch_transfer_weekly, date.dayOfWeek().asText))
            }
        }
        fundTransferFragmentBinding.schFrequency.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.rb_black))
    }

    /**
     *  This method is used to update the next button and the available balance for the current transfer mode.
     *
     */
    private fun manageNextButton() {

        // check transfer mode... if it is edit or send then user will be parent and balance will be wallet.
        if (NicoPrefs.isLoggedAsParent()) {
            if (FundTransferMode.EDIT == transferMode)
                fundTransferFragmentBinding.btnContinue.text = getString(R.string.save)
            // A parent editing or sending spends from the wallet. Any other parent mode uses the
            // vault or card balance, depending on the account type.
            availableBalance =
                    if (FundTransferMode.EDIT == transferMode || FundTransferMode.SEND == transferMode) {
                        walletBalance
                    } else {
                        if (AccountType.VAULT == accountType) vaultBalance else cardBalance
                    }
        } else {
            // a child can only continue when the fund transfer is allowed.
            if (!fundTransferAllowed) return
            availableBalance = if (AccountType.CARD == accountType)
                cardBalance
            else vaultBalance
        }

        // The negative-balance and disabled-card check runs only for MOVE, and only after the
        // amount has been validated.
        validateTransferAmount()
        if (transferMode == FundTransferMode.MOVE) validateNegativeBalanceAndDisabledCard()
    }

    private fun subscribeGetProfileEvent() {
        profileViewModel.userProfile?.observe(this, Observer { response ->
            if (!isAdded) return@Observer
            val status = response?.status ?: return@Observer
            when (status) {
                RequestStatus.SUCCESS -> showProfileData(response)
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    // When a request fails or the app is offline, cached data is still shown if
                    // the response carries any.
                    if (response.data != null) {
                        showProfileData(response)
                    }
                }
                RequestStatus.LOADING -> {

                }

            }

        })
    }

    private fun subscribeContinueButtonEvents() {
        transfersViewModel.transactionChanges.observe(this, Observer {

            // Null updates are ignored. True re-runs the same validation as manageNextButton.
            // False disables the button without validating.
            if (it != null) {
                if (it) {
                    validateTransferAmount()
                    if (transferMode == FundTransferMode.MOVE) {
                        validateNegativeBalanceAndDisabledCard()
                    }
                } else {
                    fundTransferFragmentBinding.btnContinue.isEnabled = it
                    fundTransferFragmentBinding.btnContinue.isClickable = it
                }
            }

        })
    }

    /**
     * This method is used to show profile information.
     *
     * @param profileResponse : API response for profile details.
     */
    private fun showProfileData(profileResponse: ApiResponse<ParentProfile>) {

        profileResponse.data?.let {
            // If no child profile matches profileId, nothing is updated and childProfile stays
            // uninitialized.
            UiHelper.getChildProfileInfo(it, profileId)?.let { profile ->
                childProfile = profile
                transfersViewModel.updateTransactionChildProfile(childProfile)
                // show information of both cards
                updateCardsInfo()
            }
        }
    }

    /**
     * This method is used to subscribe account events for parent as well as for child view.
     */
    private fun subscribeAccountEvents() {
        if (NicoPrefs.isLoggedAsParent()) {
            accountViewModel.accountInfo?.observe(this, Observer { response ->
                val status = response?.status ?: return@Observer
                when (status) {
                    RequestStatus.LOADING -> {
                        // The shimmer placeholder appears only when no balance has been shown yet.
                        // On a reload, the skeleton is hidden and the earlier values stay in view.
                        if (accBalanceAvailable) {
                            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.INVISIBLE, false)
                        } else {
                            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.VISIBLE, true)
                        }
                    }
                    RequestStatus.SUCCESS -> {
                        accBalanceAvailable = true
                        showAccountData(response)
                        manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.INVISIBLE, false)

                    }
                    RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                        if (response.data != null) {
                            accBalanceAvailable = true
                            showAccountData(response)
                            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.INVISIBLE, false)
                            UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete,
                                    activity?.findViewById(R.id.snackbar_ancher_view), this, "Account", false)
                        } else {
                            // With no data, the skeleton stays visible without shimmer, and the
                            // next LOADING event starts the shimmer again.
                            accBalanceAvailable = false
                            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.VISIBLE, false)
                            UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete,
                                    activity?.findViewById(R.id.snackbar_ancher_view), this, "Account", false)
                        }
                    }
                }
            })
        } else {
            accountViewModel.childAccountInfo?.observe(this, Observer { response ->
                val status = response?.status ?: return@Observer
                when (status) {

                    RequestStatus.LOADING -> {
                        // The card control is disabled while loading, and none of the later
                        // branches re-enable it.
                        fundTransferFragmentBinding.kidFromCard.isEnabled = false
                        // These views are nullable in the binding, so they are missing from some
                        // layout variants, and ?. skips them there.
                        fundTransferFragmentBinding.fromAccBalance?.visibility = View.INVISIBLE
                        fundTransferFragmentBinding.toAccBalance?.visibility = View.INVISIBLE
                        manageSkeltonView(fundTransferFragmentBinding.fromAccSkeletonLayout, View.VISIBLE, true)
                        manageSkeltonView(fundTransferFragmentBinding.toAccSkeletonLayout, View.VISIBLE, true)
                    }

                    RequestStatus.SUCCESS -> {
                        fundTransferFragmentBinding.fromAccBalance?.visibility = View.VISIBLE
                        fundTransferFragmentBinding.toAccBalance?.visibility = View.VISIBLE
                        manageSkeltonView(fundTransferFragmentBinding.fromAccSkeletonLayout, View.INVISIBLE, false)
                        manageSkeltonView(fundTransferFragmentBinding.toAccSkeletonLayout, View.INVISIBLE, false)
                        // The last response that carried data is kept in childAccountInfo.
                        childAccountInfo = response
                        showChildAccountData(response)
                    }
                    RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                        if (response.data != null) {
                            fundTransferFragmentBinding.fromAccBalance?.visibility = View.VISIBLE
                            fundTransferFragmentBinding.toAccBalance?.visibility = View.VISIBLE
                            manageSkeltonView(fundTransferFragmentBinding.fromAccSkeletonLayout, View.INVISIBLE, false)
                            manageSkeltonView(fundTransferFragmentBinding.toAccSkeletonLayout, View.INVISIBLE, false)
                            childAccountInfo = response
                            showChildAccountData(response)
                            UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete,
                                    activity?.findViewById(R.id.snackbar_ancher_view), this, "Account", false)
                        } else {
                            manageSkeltonView(fundTransferFragmentBinding.fromAccSkeletonLayout, View.VISIBLE, false)
                            manageSkeltonView(fundTransferFragmentBinding.toAccSkeletonLayout, View.VISIBLE, false)
                            UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete,
                                    activity?.findViewById(R.id.snackbar_ancher_view), this, "Account", false)
                        }

                    }
                }
            })
        }
    }

    /**
     * This method is used to managed skeleton loading for accounts which are loading.
     *
     * @param skeletonLayout SkeletonLayout instance.
     * @param visiblity Visibility to apply to the skeleton layout.
     * @param shimmer If loading show shimmer animation.
     */
    private fun manageSkeltonView(skeletonLayout: SkeletonLayout?, visiblity: Int, shimmer: Boolean) {

        // A null skeleton layout makes this method do nothing.
        skeletonLayout?.let { skeleton ->
            skeleton.visibility = visiblity
            try {
                // An IllegalArgumentException here is ignored. The visibility has already been
                // applied and showSkeleton still runs.
                skeleton.showShimmer = shimmer
            } catch (e: IllegalArgumentException) {
                // We can safely ignore this exception.
            }
            // showSkeleton runs for every visibility, including INVISIBLE.
            skeleton.showSkeleton()
        }

    }


}
