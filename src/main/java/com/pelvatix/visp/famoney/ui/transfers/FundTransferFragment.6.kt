package com.pelvatix.visp.famoney.ui.transfers

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TransferFundInfo
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment
import com.pelvatix.visp.famoney.ui.WalletFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.utils.removeCurrencySymbols
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel
import timber.log.Timber

/**
 * This fragment shows an interface to either initiate a fund transfer or show the details of a
 * scheduled transfer.
 *
 */
class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private lateinit var keyboardDataViewModel: SendKeyboardDataViewModel

    lateinit var transfersViewModel: TransfersViewModel

    // Variable to hold the user input amount value.
    private var amountValue: Float = 0f

    // Source Id
    private val sourceId = 0

    /**
     * The value "ChildOverviewFragment" decides where a successful schedule delete navigates.
     */
    private var fromScreen: String? = null
    /**
     * Set only from frequency updates that came from another source.
     */
    internal var transferFrequency: Frequency? = null

    private var profileId: String? = null

    /**
     * Variable to hold the mode with which fragment is launched, such as
     * [FundTransferMode.EDIT] to edit a scheduled transfer.
     */
    private var transferMode: FundTransferMode? = null

    /**
     * One progress dialog field is shared by the transfer, delete and update observers. Each
     * LOADING replaces it.
     */
    private var updateSettingsDialog: Dialog? = null

    private var scheduleTransferInfo: ScheduleTransfer? = null

    /**
     * Setup the key value chunk viewModel.
     *
     * @see SendKeyboardDataViewModel
     */
    private fun subscribeKeyBoardEvents() {

        // create an observer that receives the formatted amount value
        val keyValueObserver = Observer<String> { value ->
            try {
                // If the formatted text does not parse, amountValue keeps its previous value. The
                // finally block still refreshes the Next button on every emission.
                amountValue = removeCurrencySymbols(value).toFloat()
            } catch (e: NumberFormatException) {
                Timber.d(e)
            } finally {
                manageNextButton()
            }
        }
        keyboardDataViewModel.keyValueFormatted.removeObserver(keyValueObserver)
        keyboardDataViewModel.keyValueFormatted.observe(this, keyValueObserver)
    }

    /**
     * Helper method to listen to the view model object which notifies about the transfer events.
     */
    private fun subscribeTransferEvents() {
        transfersViewModel.mTransferStatus?.observe(this, Observer<ApiResponse<TransferFundInfo>> { response ->
            if (!isAdded) return@Observer
            val status = response?.status
            // The failure analytics event fires only for error codes that leave this true: 50004
            // and the velocity codes handled below. Codes 0, 50003, 50005, 50035, 40057 for a
            // parent, and unlisted codes reset it. A missing nmError sends no event.
            var isTransferFailed = false
            if (status != null) {
                when (status) {
                    RequestStatus.LOADING -> {
                        context?.let {
                            // The dialog is kept in a field so the SUCCESS, ERROR and OFFLINE
                            // branches can dismiss it. Without a context no dialog is created, and
                            // those dismiss calls do nothing.
                            updateSettingsDialog = Dialog(it)
                            Commons.showProgressDialog(updateSettingsDialog!!)
                        }
                    }
                    RequestStatus.SUCCESS -> if (response.data != null) {
                        // Parent sessions refresh the schedule list before the listener is told
                        // the transfer completed.
                        if (NicoPrefs.isLoggedAsParent()) {
                            scheduleTransfersViewModel.refreshTransferList()
                        }
                        updateSettingsDialog?.dismiss()

                        //let the listener know, fund transfer was completed
                        fundTransferActionListener.onFundTransferCompleted(fundTransferInfoWrapper)

                    }
                    RequestStatus.ERROR -> {
                        updateSettingsDialog?.dismiss()
                        isTransferFailed = true
                        val errorObject = response.nmError
                        if (errorObject != null) {
                            val profileInfo: ParentProfile
                            // For a parent this is the child matching profileId; for a child it is
                            // the logged-in parent. Its first name is used in the messages below.
                            profileInfo = if (NicoPrefs.isLoggedAsParent()) {
                                UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(),
                                        profileId)
                            } else {
                                NicoPrefs.getCurrentLoggedInParentProfile()
                            }
                            // Code 0 shows a toast formatted with 500 and is not counted as a
                            // failed transfer.
                            if (errorObject.code == 0) {
                                Commons.showToast(activity, resources.getString(R.string.send_money_alert,
                                        500.toString()))
                                isTransferFailed = false
                            } else if (errorObject.code == 50003
                                    || errorObject.code == 50005
                                    || errorObject.code == 50035) {
                                isTransferFailed = false
                                // Codes 50003, 50005 and 50035 show a snackbar tagged
                                // "FundTransfer" and are not counted as failures.
                                UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete, activity?.findViewById(R.id.snackbar_ancher_view),
                                        this, "FundTransfer", false)
                            } else if (errorObject.code == 40057 && NicoPrefs.isLoggedAsParent()) {
                                // The dialog cannot be cancelled, so only the "got it" button
                                // closes it.
                                val magBox = AlertDialog.Builder(activity)
                                magBox.setTitle(getString(R.string.inactive_kid_title, profileInfo.firstname))
                                        .setMessage(resources.getString(R.string.inactive_kid_message))
                                        .setCancelable(false)
                                        .setNegativeButton(getString(R.string.message_pending_purchases_got_it)) { dialog, _ -> dialog.dismiss() }
                                val alert = magBox.create()
                                // The font is applied after create() and before show().
                                changeFont(alert, context)
                                alert.show()
                                isTransferFailed = false
                            } else if (errorObject.code == 50004) {
                                // 50004 shows a toast and still counts as a failed transfer.
                                Commons.showToast(activity, getString(R.string.msg_critical_error))
                            } else if (errorObject.code == 50105 || errorObject.code == 40097
                                    || errorObject.code == 40099 || errorObject.code == 40810) {
                                if (profileInfo != null) {
                                    val inviteNotificationFragment = AddChildInviteNotificationFragment
                                            .newInstance("",
                                                    UiHelper.formatVelocityErrorMessage(fundTransferInfoWrapper.transferFundInfo?.type,
                                                            true, profileInfo.firstname, errorObject.message),
                                                    false)
                                    inviteNotificationFragment.show(requireActivity().supportFragmentManager, "")
                                }
                            } else if (errorObject.code == 50106
                                    || errorObject.code == 40099
                                    || errorObject.code == 40140
                                    || errorObject.code == 40100
                                    || errorObject.code == 40098) {
                                if (profileInfo != null) {
                                    val inviteNotificationFragment = AddChildInviteNotificationFragment
                                            .newInstance("",
                                                    UiHelper.formatVelocityErrorMessage(fundTransferInfoWrapper.transferFundInfo?.type,
                                                            false, profileInfo.firstname, errorObject.message),
                                                    false)
                                    inviteNotificationFragment.show(requireActivity().supportFragmentManager, "")
                                }
                            } else if (errorObject.code == 40142 || errorObject.code == 40141) {
                                if (profileInfo != null) {
                                    val inviteNotificationFragment = AddChildInviteNotificationFragment
                                            .newInstance("",
                                                    UiHelper.formatVelocityErrorMessage(fundTransferInfoWrapper.transferFundInfo?.type,
                                                            false, profileInfo.firstname, errorObject.message),
                                                    false)
                                    inviteNotificationFragment.show(requireActivity().supportFragmentManager, "")
                                }
                            } else {
                                isTransferFailed = false
                                Commons.showGenericErrorDialog(activity, UiHelper.getFormattedErrorMessage(errorObject), errorObject)
                            }

                            if(isTransferFailed){
                                AnalyticsHelper.trackTransferEvent("EventTransferFailed",
                                        fundTransferInfoWrapper)
                            }

                        } else {
                            Commons.showGenericErrorDialog(activity)
                        }
                    }
                    // When offline, only the progress dialog is closed; no message is shown here.
                    RequestStatus.OFFLINE -> updateSettingsDialog?.dismiss()
                    else -> {

                    }
                }
            }
        })
        transfersViewModel.mFrequency.observe(this, Observer<Frequency> { frequency ->
            if (!isAdded) return@Observer
            // Frequency updates whose changeSourceId equals this fragment's sourceId (0) are
            // ignored. Only updates from another source are stored, copied into the scheduled
            // transfer being edited, and switch the schedule toggle on.
            if (frequency != null && frequency.changeSourceId != sourceId) {
                this.transferFrequency = frequency
                if (FundTransferMode.EDIT == transferMode) {
                    scheduleTransferInfo?.let {
                        it.recurrence = frequency.recurrence
                        it.dayOfWeek = frequency.dayOfWeek
                        it.dayOfMonth = frequency.dayOfMonth
                    }
                }
                fundTransferFragmentBinding.togglebtn.isChecked = true
                enableScheduleItemView(frequency.recurrence,
                        frequency.dayOfWeek, frequency.dayOfMonth)
            }
        })
        transfersViewModel.mScheduleTransferDeleteStatus.observe(this, Observer<ApiResponse<ScheduleTransfer>> { response ->
            if (!isAdded) return@Observer
            if (response?.status != null) {
                when (response.status) {
                    RequestStatus.SUCCESS -> {
                        updateSettingsDialog?.dismiss()
                        showNotification(1, getString(R.string.allowance_schedule_delete), "")
                        scheduleTransfersViewModel.refreshTransferList()
                        // A delete reached from ChildOverviewFragment pops back only when a
                        // scheduled transfer was loaded. From any other screen it opens
                        // WalletFragment with show_schedule set.
                        if ("ChildOverviewFragment" == fromScreen) {
                            if (scheduleTransferInfo != null) {
                                if (activity != null) {
                                    activity?.supportFragmentManager?.popBackStack()
                                }
                            }
                        } else {
                            val walletFrag = WalletFragment()
                            val bundle = Bundle()
                            bundle.putBoolean("show_schedule", true)
                            walletFrag.arguments = bundle
                            replaceFragment(walletFrag)
                        }
                    }
                    RequestStatus.ERROR -> {
                        updateSettingsDialog?.dismiss()
                        val errorObject = response.nmError
                        if (errorObject != null) {
                            // Unlike the transfer observer, code 0 here shows the snackbar (tagged
                            // "SchTransferDelete") instead of a toast.
                            if (errorObject.code == 0 || errorObject.code == 50003
                                    || errorObject.code == 50005
                                    || errorObject.code == 50035) {
                                UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete, activity?.findViewById(R.id.snackbar_ancher_view),
                                        this, "SchTransferDelete", false)
                            } else {
                                //Error dialog code here
                                Commons.showGenericErrorDialog(activity,
                                        UiHelper.getFormattedErrorMessage(errorObject), errorObject)
                            }
                        } else {
                            Commons.showGenericErrorDialog(activity)
                        }
                    }
                    RequestStatus.LOADING -> {
                        context?.let {
                            updateSettingsDialog = Dialog(it)
                            Commons.showProgressDialog(updateSettingsDialog!!)
                        }
                    }
                    else -> {

                    }
                }
            }
        })
        transfersViewModel.mScheduleTransferUpdateStatus.observe(this, Observer<ApiResponse<ScheduleTransfer>> { response ->
            if (!isAdded) return@Observer
            if (response?.status != null) {
                when (response.status) {
                    RequestStatus.SUCCESS -> {
                        updateSettingsDialog?.dismiss()
                        scheduleTransfersViewModel.refreshTransferList()
                        showNotification(5, getString(R.string.allowance_schedule_update), "")
                        fundTransferInfoWrapper.editSchTransferInfo?.let {
                            // A dayOfWeek of 0 is rewritten as 7 before the edited schedule goes
                            // to the listener. Other values pass through unchanged.
                            if (it.dayOfWeek == 0) {
                                it.dayOfWeek = 7
                            }
                        }
                        fundTransferActionListener.onFundTransferEditCompleted(fundTransferInfoWrapper)
                    }
                    RequestStatus.ERROR -> {
                        updateSettingsDialog?.dismiss()
                        val errorObject = response.nmError
                        if (errorObject != null) {
                            // Same code grouping as the delete observer, with the snackbar tagged
                            // "SchTransferUpdate".
                            if (errorObject.code == 0 || errorObject.code == 50003
                                    || errorObject.code == 50005
                                    || errorObject.code == 50035) {
                                UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete, activity?.findViewById(R.id.snackbar_ancher_view),
                                        this, "SchTransferUpdate", false)
                            } else {
                                //Error dialog code here
                                Commons.showGenericErrorDialog(activity,
                                        UiHelper.getFormattedErrorMessage(errorObject), errorObject)
                            }
                        } else {
                            Commons.showGenericErrorDialog(activity)
                        }
                    }
                    RequestStatus.LOADING -> {
                        context?.let {
                            updateSettingsDialog = Dialog(it)
                            Commons.showProgressDialog(updateSettingsDialog!!)
                        }
                    }
                    else -> {

                    }
                }
            }
        })

        transfersViewModel.mTransferMode.observe(this, object : Observer<FundTransferMode> {
            override fun onChanged(t: FundTransferMode?) {
                // The mode is recorded for every user, but the view is rebuilt for it only in a
                // parent session.
                transferMode = t
                if (NicoPrefs.isLoggedAsParent()) {
                    setUpViewByTransferMode()
                }
            }
        })
    }

}
