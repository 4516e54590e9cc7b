package com.pelvatix.visp.famoney.ui.transfers

import android.view.View

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.model.TransferFundInfo
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

/**
 * Screen for entering a fund transfer. One click handler routes snackbar actions, the frequency
 * picker, delete, account change and continue, and hands the built FundTransferInfoWrapper to the
 * listener.
 */
class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private var transferMode: FundTransferMode? = null
    private lateinit var childProfile: ParentProfile
    private lateinit var accountType: AccountType
    private var profileId: String? = null
    private lateinit var fundTransferInfoWrapper: FundTransferInfoWrapper
    private var fromScreen: String? = null

    private var amountValue: Float = 0.toFloat()

    private lateinit var fundTransferActionListener: FundTransferActionListener
    private lateinit var accountViewModel: AccountViewModel

    lateinit var transfersViewModel: TransfersViewModel

    private var scheduleTransferInfo: ScheduleTransfer? = null
            /**
             * Left unset until a frequency is chosen; the send path checks isInitialized before
             * reading it.
             */
            internal lateinit var transferFrequency: Frequency
            private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding

    interface FundTransferActionListener {
        fun onFundTransferSelected(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onFundTransferCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onFundTransferEditCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper?)
        fun onChangeAccountSelected(
            profileId: String?,
            transferMode: FundTransferMode?, scheduleTransferInfo: ScheduleTransfer?, source: String?
        )

        fun onInfoTransferClicked(transferMode: FundTransferMode?)
        fun onMoveTransferBackPressed(transferMode: FundTransferMode?)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.snackbar_action) {
            // The snackbar action retries whatever raised the snackbar, and its tags say which:
            // schedule deletion, an account refresh, or (for any other tag, such as
            // "FundTransfer") another press of continue.
            val tagInfo = view.tag as TagInfo
            UiHelper.dismissSnackbar()
            if (tagInfo != null) {
                if (tagInfo.tags.contains("SchTransferDelete")) {
                    handleDeletion()
                } else if (tagInfo.tags.contains("Account")) {
                    if (NicoPrefs.isLoggedAsParent()) {
                        accountViewModel.refreshAccountInfo()
                    } else {
                        accountViewModel.refreshChildAccountInfo()
                    }
                } else {
                    // Re-clicking continue runs the network check again, so an offline retry just
                    // shows the snackbar again.
                    fundTransferFragmentBinding.btnContinue.performClick()
                }
            }
        } else if (view === fundTransferFragmentBinding.schEditArrow || view === fundTransferFragmentBinding.recurringTransferInfo) {
            val dialog = FrequencySelectionFragment()
            dialog.show(requireActivity().supportFragmentManager, dialog.javaClass.simpleName)
            // A change is recorded only if none is recorded yet. The enabled state of continue
            // decides whether opening the picker counts as a change.
            if (transfersViewModel.transactionChanges.value == null) {
                if (fundTransferFragmentBinding.btnContinue.isEnabled) {
                    transfersViewModel.transactionDidChange(true)
                } else {
                    transfersViewModel.transactionDidChange(false)
                }
            }

        } else if (view === fundTransferFragmentBinding.btnDelete) {
            deleteTransaction()
        } else if (view === fundTransferFragmentBinding.rightArrow) {
            // In MOVE mode the arrow swaps the two cards in place instead of opening the account
            // chooser. The return also skips marking the transaction as changed.
            if (transferMode === FundTransferMode.MOVE) {
                swapMoveCards()
                return
            }
            fundTransferActionListener.onChangeAccountSelected(
                profileId,
                transferMode,
                scheduleTransferInfo,
                fromScreen
            )
            // Picking another account always counts as a change.
            transfersViewModel.transactionDidChange(true)
        } else if (view === fundTransferFragmentBinding.btnContinue) {
            // Nothing is built while offline. The "FundTransfer" tag sends the snackbar action to
            // the re-click branch above.
            if (!TeenApplication.isNetworkConnected()) {
                UiHelper.showSnackbar(
                    fundTransferFragmentBinding.btnDelete,
                    activity?.findViewById(R.id.snackbar_ancher_view),
                    this, "FundTransfer", false
                )
                return
            }

            var transferFundInfo = TransferFundInfo()
                transferFundInfo.message = getString(R.string.transfer_money_confirm)
                transferFundInfo.amount = amountValue

                // Parents send, remove, move or edit for the child in profileId. Any other login
                // gets the child's own card/vault move.
                if (NicoPrefs.isLoggedAsParent()) {
                    transferFundInfo.message = getString(R.string.transfer_money_confirm)
                    transferFundInfo.amount = amountValue
                    transferFundInfo.childProfileId = profileId
                    // Default labels are kid card as source and wallet as destination. Each mode
                    // below overrides them as needed.
                    var resSource = R.string.kid_card
                    var resDestination = R.string.nico_wallet

                    when (transferMode) {
                        FundTransferMode.SEND//credit
                        -> {
                            // Transfer type codes are sent lowercased. The vault account type
                            // switches a wallet transfer to the vault variant.
                            transferFundInfo.type = TransferType.W2C.value.toLowerCase()
                            if (AccountType.VAULT === accountType) {
                                transferFundInfo.type = TransferType.W2V.value.toLowerCase()
                                resSource = R.string.kid_vault
                            }
                            val snackbarTextFN = getString(R.string.send_money_string)
                            val snackbarText =
                                String.format(snackbarTextFN, childProfile.firstname, UiHelper.formatCurrency(amountValue))

                            //add schedule transfer info
                            if (fundTransferFragmentBinding.togglebtn.isChecked) {
                                if (::transferFrequency.isInitialized) {
                                    when (transferFrequency.recurrence) {
                                        "weekly" -> {
                                            transferFundInfo.recurrence = "weekly"
                                            transferFundInfo.dayOfWeek = transferFrequency.dayOfWeek
                                        }
                                        "monthly" -> {
                                            transferFundInfo.recurrence = "monthly"
                                            transferFundInfo.dayOfMonth = transferFrequency.dayOfMonth
                                        }

                                    }
                                }

                            } else {
                                transferFundInfo.recurrence = "once"
                            }
                            fundTransferInfoWrapper = FundTransferInfoWrapper(
                                transferMode,
                                null,
                                transferFundInfo,
                                getString(resDestination),
                                String.format(getString(resSource), childProfile.firstname),
                                snackbarText,
                                fromScreen
                            )
                        }

                        // Unlike SEND and EDIT, this wrapper carries "" rather than fromScreen as
                        // its last argument.
                        FundTransferMode.REMOVE//debit
                        -> {
                            transferFundInfo.type = TransferType.C2W.value.toLowerCase()
                            if (AccountType.VAULT === accountType) {
                                transferFundInfo.type = TransferType.V2W.value.toLowerCase()
                                resSource = R.string.kid_vault
                            }
                            fundTransferInfoWrapper = FundTransferInfoWrapper(
                                transferMode,
                                null,
                                transferFundInfo,
                                String.format(getString(resSource), childProfile.firstname),
                                getString(resDestination),
                                String.format(
                                    getString(R.string.remove_money_action_title),
                                    UiHelper.formatCurrency(amountValue)
                                ),
                                ""
                            )
                        }

                        FundTransferMode.MOVE//C2V or V2C
                        -> {
                            // The account type picks the direction. For a type other than VAULT or
                            // CARD no transfer type is set and only the destination label changes.
                            if (accountType === AccountType.VAULT) {//V2C
                                transferFundInfo.type = TransferType.V2C.value.toLowerCase()
                                resSource = R.string.kid_card
                                resDestination = R.string.kid_vault
                            } else if (accountType === AccountType.CARD) {
                                transferFundInfo.type = TransferType.C2V.value.toLowerCase()
                                resSource = R.string.kid_vault
                                resDestination = R.string.kid_card
                            } else {
                                resDestination = R.string.kid_vault
                            }
                            fundTransferInfoWrapper = FundTransferInfoWrapper(
                                transferMode,
                                null,
                                transferFundInfo,
                                String.format(getString(resDestination), childProfile.firstname),
                                String.format(getString(resSource), childProfile.firstname),
                                String.format(
                                    getString(R.string.move_money_action_title),
                                    UiHelper.formatCurrency(amountValue)
                                ),
                                ""
                            )
                        }

                        // An edit builds a wrapper only when a schedule is present. Recurrence and
                        // day come from the existing schedule, not from the toggle.
                        FundTransferMode.EDIT -> {
                            if (null != scheduleTransferInfo) {
                                transferFundInfo.type = TransferType.W2C.value.toLowerCase()
                                if (AccountType.VAULT === accountType) {
                                    transferFundInfo.type = TransferType.W2V.value.toLowerCase()
                                    resSource = R.string.kid_vault
                                }
                                transferFundInfo.recurrence = scheduleTransferInfo?.recurrence
                                transferFundInfo.dayOfWeek= scheduleTransferInfo?.dayOfWeek
                                transferFundInfo.dayOfMonth= scheduleTransferInfo?.dayOfMonth

                                var actionTitle = String.format(
                                    getString(R.string.sch_transfer_monthly_action_title_amount),
                                    UiHelper.formatCurrency(amountValue)
                                )
                                if ("monthly" == scheduleTransferInfo?.recurrence) {
                                    actionTitle = String.format(
                                        getString(R.string.sch_transfer_monthly_action_title_amount),
                                        UiHelper.formatCurrency(amountValue)
                                    )
                                }

                                // The new amount is written back into the schedule with two
                                // decimals, e.g. 12.5 becomes "12.50". The default locale decides
                                // the decimal separator.
                                scheduleTransferInfo?.amount = java.lang.String.format("%.2f", amountValue)
                                fundTransferInfoWrapper = FundTransferInfoWrapper(
                                    transferMode,
                                    scheduleTransferInfo,
                                    transferFundInfo,
                                    getString(R.string.nico_wallet),
                                    String.format(getString(resSource), childProfile.firstname),
                                    actionTitle,
                                    fromScreen
                                )
                            }
                        }

                    }
                } else {
                    // This overwrites the field, so later clicks on this screen also see
                    // KID_MONEY_TRANSFER.
                    transferMode = FundTransferMode.KID_MONEY_TRANSFER
                    var text =
                        String.format(
                            getString(R.string.move_amt_to_account),
                            UiHelper.formatCurrency(amountValue),
                            getString(R.string.child_vault)
                        )

                    var source = getString(R.string.child_spend_card)
                    var destination = getString(R.string.child_vault)

                    // The default is spend card to vault. A vault account reverses the source,
                    // destination, text and type together.
                    transferFundInfo.type = TransferType.C2V.value.toLowerCase()

                    if (AccountType.VAULT === accountType) {
                        text =  String.format(
                            getString(R.string.move_amt_to_account),
                            UiHelper.formatCurrency(amountValue),
                            getString(R.string.child_spend_card)
                        )

                        source = getString(R.string.child_vault)
                        destination = getString(R.string.child_spend_card)
                        transferFundInfo.type = TransferType.V2C.value.toLowerCase()
                    }

                    fundTransferInfoWrapper = FundTransferInfoWrapper(
                        transferMode,
                        null, transferFundInfo,
                        source, destination, text,

                        "fromScreen"
                    )

                }
            // The tooltip is dismissed before control passes to the listener.
            dismissTooltip()
            fundTransferActionListener.onFundTransferSelected(fundTransferInfoWrapper)
        }
    }
}
