package com.pelvatix.visp.famoney.ui.transfers

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TransferFundInfo
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.underline
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel
import java.util.Calendar

class FundTransferFragment : BaseFragment(), android.view.View.OnClickListener {
    private var transferMode: FundTransferMode? = null
    private lateinit var accountType: AccountType
    private var scheduleTransferInfo: ScheduleTransfer? = null
    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    /**
     * Fixed once per fragment instance and sent as the source of every Frequency update from here.
     * timeInMillis.toInt() keeps only the low 32 bits of the millisecond count, so the value can
     * be negative.
     */
    private val sourceId = Calendar.getInstance().timeInMillis.toInt()

    lateinit var transfersViewModel: TransfersViewModel
    private var amountValue: Float = 0f
    private lateinit var fundTransferInfoWrapper: FundTransferInfoWrapper
    private var profileId: String? = null
    private var walletBalance = 0.0f

    private var fromScreen: String? = null

    /**
     * Sets visibility and listeners for the current transfer mode. A null mode matches else and
     * changes no views.
     */
    private fun setUpViewByTransferMode() {
        when (transferMode) {
            FundTransferMode.EDIT -> {
                scheduleTransferInfo?.let {

                    // Seeds the view model with the existing schedule's recurrence and days, with
                    // recurring disabled. Nothing is seeded when scheduleTransferInfo is null.
                    transfersViewModel.updateFrequency(
                            Frequency(
                                    source = sourceId,
                                    enableRecurring = false,
                                    recurrence = it.recurrence,
                                    dayOfWeek = it.dayOfWeek,
                                    dayOfMonth = it.dayOfMonth))
                    enableScheduleItemView(it.recurrence, it.dayOfWeek, it.dayOfMonth)
                }

                fundTransferFragmentBinding.apply {
                    accountTwoItemContainer.visibility = View.GONE
                    changeKidLink.visibility = View.GONE
                    ivInfo.visibility = View.GONE
                    togglebtn.visibility = View.GONE
                    walletItemContainer.visibility = View.GONE
                    schEditArrow.visibility = View.VISIBLE
                    btnDelete.visibility = View.VISIBLE
                    schEditArrow.setOnClickListener(this@FundTransferFragment)
                    btnDelete.setOnClickListener(this@FundTransferFragment)
                }
                transfersViewModel.transactionDidChange(null)
                // Nothing is tracked when scheduleTransferInfo is null, because trackEvent returns
                // without acting.
                trackEvent("ParentEditsRecurringTransfer", scheduleTransferInfo)
            }
            FundTransferMode.SEND -> {
                // A new send always starts as a one-time transfer, with both day fields set to 0.
                transfersViewModel.updateFrequency(
                        Frequency(
                                source = sourceId,
                                enableRecurring = false,
                                recurrence = "once",
                                dayOfWeek = 0,
                                dayOfMonth = 0))

                fundTransferFragmentBinding.apply {
                    accountTwoItemContainer.visibility = View.GONE
                    changeKidLink.visibility = View.GONE
                    ivInfo.visibility = View.GONE
                    togglebtn.visibility = View.VISIBLE
                    walletItemContainer.visibility = View.GONE
                    schEditArrow.visibility = View.GONE
                    // Clears the listener that EDIT mode sets, so the hidden arrow never triggers
                    // onClick.
                    schEditArrow.setOnClickListener(null)
                    btnDelete.visibility = View.GONE
                }
                fundTransferFragmentBinding.apply {

                    // The context is cast to LandingActivity, so this mode throws
                    // ClassCastException if the fragment is hosted by any other activity.
                    showToolTip(togglebtn, (recurringTransferInfo.context as LandingActivity).findViewById<ViewGroup>(R.id.activity_main), true,
                            getString(R.string.tooltip_automatic_allowances_text), 3,
                            resources.getDimension(R.dimen.padding_tooltip_repeat_allowance).toInt(),
                            "TOOLTIP_AUTOMATIC_ALLOWANCES")

                    fundTransferFragmentBinding.togglebtn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                            // Any change to the switch closes the automatic-allowances tooltip.
                            dismissTooltip()
                            if (isChecked) {
                                // Only user taps act here. Programmatic isChecked changes also
                                // fire this listener, but they are not pressed, so they are
                                // ignored.
                                if (button.isPressed) {
                                    // Unchecks the switch before opening the frequency picker, so
                                    // the tap alone does not leave it on.
                                    fundTransferFragmentBinding.togglebtn.isChecked = false
                                    val fragment = FrequencySelectionFragment()
                                    activity?.let {
                                        fragment.show(it.supportFragmentManager, fragment.javaClass.simpleName)
                                    }
                                }
                            } else {
                                if (button.isPressed) {
                                    disableScheduleItemView()
                                }
                            }
                        }
                    })

                }
            }
            FundTransferMode.REMOVE -> {
                fundTransferFragmentBinding.apply {
                    accountTwoItemContainer.visibility = View.GONE
                    changeKidLink.visibility = View.GONE
                    ivInfo.visibility = View.GONE
                    toText.text = getString(R.string.from)
                    walletItemContainer.visibility = View.VISIBLE
                    recurringTransferInfo.visibility = View.GONE
                    if (FundTransferMode.REMOVE == transferMode) {
                        // Inside apply, walletBalance resolves to the binding's view of that name,
                        // so the Float field is reached through this@FundTransferFragment.
                        walletBalance.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(this@FundTransferFragment.walletBalance))
                    }
                }
            }
            FundTransferMode.MOVE -> {
                fundTransferFragmentBinding.apply {

                    toText.text = getString(R.string.from)
                    walletItemContainer.visibility = View.GONE
                    accountTwoItemContainer.visibility = View.VISIBLE
                    // The link is hidden only when the parent has exactly one child. With a null
                    // children list the check is false, so the link is shown.
                    if (NicoPrefs.currentLoggedInParentProfile.children?.size?.equals(1) == true) {
                        //Hide the link if there is only one child
                        changeKidLink.visibility = View.GONE
                        ivInfo.visibility = View.GONE
                    } else {
                        changeKidLink.visibility = View.VISIBLE
                        ivInfo.visibility = View.VISIBLE
                        changeKidLink.underline()
                        changeKidLink.setOnClickListener(object : android.view.View.OnClickListener {
                            override fun onClick(view: android.view.View) {
                                fundTransferActionListener.onMoveTransferBackPressed(transferMode)
                            }
                        })
                    }
                    ivInfo.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            fundTransferActionListener.onInfoTransferClicked(transferMode)
                        }
                    })

                    recurringTransferInfo.visibility = View.GONE
                    // Only MOVE mode swaps the arrow for the swap icon.
                    rightArrow.setBackgroundResource(R.drawable.swap_icon)
                    if (FundTransferMode.MOVE == transferMode) {
                        // Same view-versus-field naming clash as in REMOVE mode.
                        walletBalance.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(this@FundTransferFragment.walletBalance))
                        updateCardsInfo()
                        updateBalanceInfo()
                    }
                }
            }
            else -> {
            }
        }
        // Runs for every mode, including null.
        manageAccountSkeltonView()
    }

    /**
     * accountType must be initialized before a non-null schedule is passed; otherwise reading the
     * lateinit property throws. The type defaults to W2C and becomes W2V only for VAULT.
     */
    private fun trackEvent(evntName: String, scheduleTransferInfo: ScheduleTransfer?) {
        scheduleTransferInfo?.let {
            // Also replaces the stored fundTransferInfoWrapper as a side effect of tracking.
            fundTransferInfoWrapper = FundTransferInfoWrapper(transferMode, scheduleTransferInfo,
                    TransferFundInfo().apply {
                        type = TransferType.W2C.value.toLowerCase()
                        if (AccountType.VAULT == accountType) {
                            type = TransferType.W2V.value.toLowerCase()
                        }
                        recurrence = scheduleTransferInfo.recurrence
                        dayOfWeek = scheduleTransferInfo.dayOfWeek
                        dayOfMonth = scheduleTransferInfo.dayOfMonth
                        childProfileId = profileId
                        amount = amountValue
                    }, "", "", "", fromScreen)
            AnalyticsHelper.trackTransferEvent(evntName, fundTransferInfoWrapper)
        }
    }
}
