/*
 * Shows a bottom sheet with a pending fund transfer's source and destination, and runs the
 * transfer only after the continue button is tapped twice. setupDialog inflates the layout and
 * reads a FundTransferInfoWrapper from the "fund_transfer_info" argument. It fills the views
 * through initViews, then gets TransfersViewModel. initViews picks icons by transfer mode and
 * type, then shows either the one-time layout or the schedule details from
 * updateScheduleTransferDetails. onClick marks the first continue tap in
 * isConfirmTransferActionClicked; the second tap hands the edit or the transfer to the view model,
 * closes the sheet and logs analytics.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.ConfirmTransferSheetBinding
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel
import org.joda.time.LocalDate

/**
 * The fragment is its own click listener, and onClick picks an action by view id.
 */
class ConfirmTransferFragment : BottomSheetDialogFragment(), View.OnClickListener {
    private lateinit var fragmentBinding: ConfirmTransferSheetBinding
    /**
     * Set in setupDialog, and read by initViews and onClick, so those must run after setupDialog.
     */
    private lateinit var fundTransferInfoWrapper: FundTransferInfoWrapper
    private lateinit var transfersViewModel: TransfersViewModel
    /**
     * False until the first continue tap, and reset to false each time setupDialog runs, so a
     * rebuilt sheet starts again at the first step.
     */
    private var isConfirmTransferActionClicked: Boolean = false
    /**
     * Holds the sheet's own dialog, taken in setupDialog; hideBottomSheet dismisses it and sets it
     * to null.
     */
    private var infoDialog: Dialog? = null
    /**
     * Checked through isDialogShowing before it is dismissed, so a null value is skipped.
     */
    private var loadSettingsDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * An instance method, not a companion one, so a caller needs an existing fragment to build a
     * new one; the profile id goes under "selected_child_profile_id".
     */
    fun newInstance(profileId: String): ConfirmTransferFragment {
        val fragment = ConfirmTransferFragment()
        val args = Bundle()
        args.putString("selected_child_profile_id", profileId)
        fragment.arguments = args
        return fragment
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The layout is inflated with no parent and then attached by setContentView, so the
        // binding must exist before initViews reads its views.
        fragmentBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.confirm_transfer_sheet, null, false)
        dialog.setContentView(fragmentBinding.root)
        this.infoDialog = dialog
        isConfirmTransferActionClicked = false
        fundTransferInfoWrapper = arguments?.get("fund_transfer_info") as FundTransferInfoWrapper
        (fragmentBinding.root.parent as View).setBackgroundColor(Color.TRANSPARENT)
        initViews()
        // Fetched after initViews; only onClick uses the view model, so this order is fine.
        transfersViewModel =
            getViewModelProvider().get(TransfersViewModel::class.java)
    }

    private fun initViews() {
        fragmentBinding.btnExit.setOnClickListener(this)
        fragmentBinding.btnContinue.setOnClickListener(this)
        fragmentBinding.fromAccValue.text = fundTransferInfoWrapper.fromAcc
        fragmentBinding.toAccValue.text = fundTransferInfoWrapper.toAcc
        fragmentBinding.btnContinue.text = fundTransferInfoWrapper.transferActionMessage
        // Type strings are compared with lowercased enum values, so a type is matched only when it
        // is stored in lowercase.
        when (fundTransferInfoWrapper.fundTransferMode) {
            FundTransferMode.REMOVE -> {
                fragmentBinding.cardIcon.setImageResource(R.drawable.ic_rb_accounts_ic_wallet_40)
                // A missing type counts as C2W here, so only "v2w" gets the vault wallet icon; a
                // null type gets the card icon.
                val type = fundTransferInfoWrapper.transferFundInfo?.type
                    ?: TransferType.C2W.value.lowercase()
                if (type == TransferType.V2W.value.lowercase()) {
                    fragmentBinding.walletIcon.setImageResource(R.drawable.ic_rb_accounts_ic_vault_40)
                } else {
                    fragmentBinding.walletIcon.setImageResource(R.drawable.ic_rb_card_40)
                }
            }
            FundTransferMode.MOVE -> {
                // A null or non-V2C type takes the else branch, where the card and vault icons
                // swap places.
                val type = fundTransferInfoWrapper.transferFundInfo?.type
                if (type == TransferType.V2C.value.lowercase()) {
                    fragmentBinding.walletIcon.setImageResource(R.drawable.ic_rb_accounts_ic_vault_40)
                    fragmentBinding.cardIcon.setImageResource(R.drawable.ic_rb_card_40)
                } else {
                    fragmentBinding.walletIcon.setImageResource(R.drawable.ic_rb_card_40)
                    fragmentBinding.cardIcon.setImageResource(R.drawable.ic_rb_accounts_ic_vault_40)
                }
            }
            FundTransferMode.SEND, FundTransferMode.EDIT -> {
                // SEND and EDIT change only cardIcon, and only for W2V; other types keep the icons
                // set in the layout.
                if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.W2V.value.lowercase()) {
                    fragmentBinding.cardIcon.setImageResource(R.drawable.ic_rb_accounts_ic_vault_40)
                }
            }
            else -> {
            }
        }
        // Edit info always leads to the schedule layout; without it, recurrence "once" shows the
        // one-time layout, and any other value, null included, shows the schedule.
        if (fundTransferInfoWrapper.editSchTransferInfo != null) {
            updateScheduleTransferDetails(fundTransferInfoWrapper)
        } else {
            if ("once" == fundTransferInfoWrapper.transferFundInfo?.recurrence) {
                fragmentBinding.fromAccElements.visibility = View.VISIBLE
                fragmentBinding.schTransferElements.visibility = View.GONE
                if (fundTransferInfoWrapper.fundTransferMode == FundTransferMode.KID_MONEY_TRANSFER) {
                    // Reaching this line means the safe call above matched "once", so
                    // transferFundInfo is non-null and the !! cannot fail here. C2V shows card
                    // then vault; every other type swaps them.
                    if (fundTransferInfoWrapper.transferFundInfo!!.type == TransferType.C2V.value.lowercase()) {
                        fragmentBinding.walletIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_card_40, null))
                        fragmentBinding.cardIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_accounts_ic_vault_40, null))
                    } else {
                        fragmentBinding.walletIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_accounts_ic_vault_40, null))
                        fragmentBinding.cardIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_card_40, null))
                    }
                }
            } else {
                updateScheduleTransferDetails(fundTransferInfoWrapper)
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Edit info wins over transferFundInfo, and
     * "monthly" gets the month text while any other recurrence is shown as weekly.
     * formatScheduleTimestamp gets either the day of week or the day of month, with 0 in the other
     * slot.
     */
    private fun updateScheduleTransferDetails(fundTransferInfoWrapper: FundTransferInfoWrapper) {
        fragmentBinding.fromAccElements.visibility = View.GONE
        fragmentBinding.schTransferElements.visibility = View.VISIBLE
        var dateValue: String? = null
        if (fundTransferInfoWrapper.editSchTransferInfo != null) {
            if ("monthly" == fundTransferInfoWrapper.editSchTransferInfo?.recurrence) {
                fragmentBinding.sendOnValue.text = String.format(getString(R.string.sch_transfer_monthly_star, fundTransferInfoWrapper.editSchTransferInfo
                    ?.let { UiHelper.ordinal(it.dayOfMonth) }))
                if (fundTransferInfoWrapper.editSchTransferInfo != null) {
                    dateValue = UiHelper.formatScheduleTimestamp(activity, 0, fundTransferInfoWrapper.editSchTransferInfo!!.dayOfMonth)
                }
                fragmentBinding.scheduleStartDate.text = String.format(getString(R.string.sch_start_time), dateValue)
            } else {
                // Joda's withDayOfWeek moves today's date to that ISO weekday (1 Monday to 7
                // Sunday) in the current week, and asText gives the localized name. For example, 3
                // gives "Wednesday" in an English locale. A value outside 1–7 throws.
                val schTransferDate: LocalDate? = fundTransferInfoWrapper.editSchTransferInfo
                    ?.let { LocalDate().withDayOfWeek(it.dayOfWeek) }
                fragmentBinding.sendOnValue.text = String.format(getString(R.string.sch_transfer_weekly_star), schTransferDate?.dayOfWeek()?.asText)
                if (fundTransferInfoWrapper.editSchTransferInfo != null) {
                    dateValue = UiHelper.formatScheduleTimestamp(activity, fundTransferInfoWrapper.editSchTransferInfo!!.dayOfWeek, 0)
                }
                fragmentBinding.scheduleStartDate.text = String.format(getString(R.string.sch_start_time), dateValue)
            }
        } else {
            if ("monthly" == fundTransferInfoWrapper.transferFundInfo?.recurrence) {
                fragmentBinding.sendOnValue.text = String.format(getString(R.string.sch_transfer_monthly_star, fundTransferInfoWrapper.transferFundInfo
                    ?.dayOfMonth?.let { UiHelper.ordinal(it) }))
                // If the monthly day is missing, dateValue stays null and still goes into the
                // start-time text.
                if (fundTransferInfoWrapper.transferFundInfo != null && fundTransferInfoWrapper.transferFundInfo!!.dayOfMonth != null) {
                    dateValue = UiHelper.formatScheduleTimestamp(activity, 0, fundTransferInfoWrapper.transferFundInfo!!.dayOfMonth!!)
                }
                fragmentBinding.scheduleStartDate.text = String.format(getString(R.string.sch_start_time), dateValue)
            } else {
                val schTransferDate: LocalDate? = fundTransferInfoWrapper.transferFundInfo
                    ?.dayOfWeek?.let { LocalDate().withDayOfWeek(it) }
                fragmentBinding.sendOnValue.text = String.format(getString(R.string.sch_transfer_weekly_star), schTransferDate?.dayOfWeek()?.asText)
                if (fundTransferInfoWrapper.transferFundInfo != null && fundTransferInfoWrapper.transferFundInfo!!.dayOfWeek != null) {
                    dateValue = UiHelper.formatScheduleTimestamp(activity, fundTransferInfoWrapper.transferFundInfo!!.dayOfWeek!!, 0)
                }
                fragmentBinding.scheduleStartDate.text = String.format(getString(R.string.sch_start_time), dateValue)
            }
        }
        // Set on both the edit and the new-transfer paths, whatever the recurrence.
        fragmentBinding.scheduleTimings.text = UiHelper.UtcToLocalScheduleTransferTime()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_exit -> hideBottomSheet()
            // Closes any open settings dialog, then the sheet; the edit event is logged only if
            // the first continue tap had already happened.
            R.id.btn_back -> {
                if (isDialogShowing(loadSettingsDialog)) {
                    loadSettingsDialog?.dismiss()
                }
                hideBottomSheet()
                if (isConfirmTransferActionClicked) {
                    AnalyticsHelper.trackTransferEvent("EventTransferEdit", fundTransferInfoWrapper)
                }
            }
            R.id.btn_continue -> {
                // Only the flag, the button look and an analytics event change here; no transfer
                // runs yet.
                if (!isConfirmTransferActionClicked) {
                    // First click of the 2-step CTA — update UI and wait for confirmation.
                    isConfirmTransferActionClicked = true
                    fragmentBinding.btnContinue.setBackgroundResource(R.drawable.green_rounded)
                    fragmentBinding.btnContinue.text = getString(R.string.press_confirm)
                    AnalyticsHelper.trackTransferEvent("EventTransferInit", fundTransferInfoWrapper)
                } else {
                    // Second click — execute the transfer.
                    if (fundTransferInfoWrapper.editSchTransferInfo != null) {
                        transfersViewModel.updateScheduleTransfer(fundTransferInfoWrapper.editSchTransferInfo!!)
                    } else {
                        transfersViewModel.transferFund(fundTransferInfoWrapper.transferFundInfo)
                    }
                    // The sheet closes as soon as the view-model call is made; this fragment does
                    // not wait for a result.
                    hideBottomSheet()
                    // The event name depends on the role stored in NicoPrefs. If amount is null,
                    // Kotlin's toString on a nullable value sends the text "null".
                    AnalyticsHelper.trackTransferEvent(
                        if (NicoPrefs.isLoggedAsParent()) "ParentStartsTransfer" else "KidStartsTransfer",
                        fundTransferInfoWrapper.fromAcc,
                        fundTransferInfoWrapper.transferFundInfo?.childProfileId,
                        fundTransferInfoWrapper.toAcc,
                        fundTransferInfoWrapper.transferFundInfo?.recurrence,
                        fundTransferInfoWrapper.transferFundInfo?.amount.toString()
                    )
                }
            }
        }
    }

    private fun isDialogShowing(dialog: Dialog?): Boolean {
        return dialog != null && dialog.isShowing
    }

    /**
     * Dismisses only a showing dialog and then clears the reference, so repeated calls do nothing
     * until setupDialog stores a dialog again.
     */
    fun hideBottomSheet() {
        if (isDialogShowing(infoDialog)) {
            infoDialog?.dismiss()
            infoDialog = null
        }
    }

}
