/*
 * Runs the screen where a parent sends money from the wallet to a child's card or vault, takes it
 * back, moves it between the child's card and vault, or edits or deletes a recurring transfer, and
 * where a child moves money between its own card and vault. The arguments and the mTransferMode
 * LiveData set transferMode and accountType, which choose the layout, the labels and the
 * TransferType code. Account LiveData fill the balance fields, and the keypad LiveData fills
 * amountValue. Each of these changes re-runs manageNextButton, which enables Continue only while
 * the amount fits the balance of the current source. Continue builds a FundTransferInfoWrapper and
 * hands it to the host activity through FundTransferActionListener. The view model's status
 * LiveData then drive progress dialogs, retry snackbars, error dialogs and the completion
 * callbacks.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.TeenApplication.Companion.appContext
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.model.TransferFundInfo
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment
import com.pelvatix.visp.famoney.ui.WalletFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.removeCurrencySymbols
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.utils.underline
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel
import org.joda.time.LocalDate
import timber.log.Timber

/**
 * Every click handled here goes through one onClick, which matches the view by identity:
 * rightArrow, btnContinue, schEditArrow, recurringTransferInfo, btnDelete and snackbar action
 * buttons. Results leave only through FundTransferActionListener, so the host activity has to
 * implement it before any click or transfer result arrives.
 */
@Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
/**
 * This fragment used to transfer money from card or vault to child
 *
 * Screen for entering a fund transfer. One click handler routes snackbar actions, the frequency
 * picker, delete, account change and continue, and hands the built FundTransferInfoWrapper to the
 * listener.
 *
 * This fragment shows an interface to either initiate a fund transfer or show the details of a
 * scheduled transfer.
 *
 * Screen for moving money between a child's spend card and vault, and for deleting a recurring
 * transfer. accountType and transferMode decide which side is "from" and which is "to".
 */
class FundTransferFragment : BaseFragment(), View.OnClickListener {

    /**
     * Source id stamped on every Frequency this fragment posts to transfersViewModel. The
     * mFrequency observer drops updates that carry this id, so the fragment's own posts (the SEND
     * default, the EDIT prefill and the toggle-off reset) do not echo back into the toggle and
     * schedule row. Only frequencies posted with a different id are applied.
     */
    private val sourceId: Int = 0
    /**
     * Callbacks for fund transfer actions
     * Interface to communicate with the Activity
     */
    interface FundTransferActionListener {
        /**
         * Called when back is pressed in MOVE mode and when the change-kid link is tapped.
         */
        fun onMoveTransferBackPressed(transferMode: FundTransferMode?)
        /**
         * Receives the wrapper built by the Continue branch of onClick, after the tooltip is
         * dismissed.
         */
        fun onFundTransferSelected(fundTransferInfoWrapper: FundTransferInfoWrapper?)
        /**
         * Called from the info icon shown in MOVE mode.
         */
        fun onInfoTransferClicked(transferMode: FundTransferMode?)
        /**
         * Called from the right arrow outside MOVE mode, and from back in every mode except MOVE,
         * EDIT and KID_MONEY_TRANSFER. It passes enough state to return to this screen later.
         */
        fun onChangeAccountSelected(profileId: String?, transferMode: FundTransferMode?, scheduleTransferInfo: ScheduleTransfer?, source: String?)
        /**
         * Called only when a transfer status arrives as SUCCESS with data, using the wrapper last
         * stored in fundTransferInfoWrapper.
         */
        fun onFundTransferCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper?)
        /**
         * Called when a schedule update succeeds. A dayOfWeek of 0 in the wrapper's schedule has
         * already been changed to 7 at that point.
         */
        fun onFundTransferEditCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper?)
    }

    /**
     * View binding variable to hold all view elements
     */
    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    /**
     * Non-null only in EDIT mode, when the arguments carry transfer_obj. The frequency observer
     * writes new picks straight into it, onBackPressed restores it from the cached frequency, and
     * Continue stamps the edited amount on it before it goes out in the wrapper.
     */
    private var scheduleTransferInfo: ScheduleTransfer? = null
    // Variable to hold the user input amount value.
    private var amountValue: Float = 0.0f
    /**
     * Becomes true once parent account data has arrived, whether fresh or cached. While it is
     * false, LOADING keeps the shimmering skeleton over the balance. While it is true, a refresh
     * hides the skeleton so the old balances stay in view.
     */
    private var accBalanceAvailable: Boolean = false
    private lateinit var accountViewModel: AccountViewModel
    private lateinit var accountType: AccountType
    /**
     * Upper bound for the entered amount in validateTransferAmount. manageNextButton sets it to
     * walletBalance for SEND and EDIT, and to the vault or card balance otherwise.
     * updateBalanceInfo also sets it after a MOVE swap.
     */
    private var availableBalance: Float = 0.0f
    /**
     * Last known balances. All start at 0 until account data arrives, so any amount of at least
     * 0.01 exceeds the limit and Continue stays disabled until then.
     */
    private var walletBalance: Float = 0.0f
    private var vaultBalance: Float = 0.0f
    private var cardBalance: Float = 0.0f
    /**
     * Progress dialog shared by the three request observers. Each LOADING creates and shows a new
     * Dialog and replaces this reference. SUCCESS, ERROR and OFFLINE dismiss whichever dialog is
     * current.
     */
    private var updateSettingsDialog: Dialog? = null
    /**
     * Last kid account response that carried data, stored by the child account observer.
     * swapTransfer uses it to redraw both rows after the user picks another source, without a new
     * request.
     */
    private var childAccountInfo: ApiResponse<AccountInfo.ChildAccountInfo>? = null
    private lateinit var profileViewModel: GetProfileViewModel
    /**
     * Child id from the arguments, set only when a parent is logged in. It selects the child's
     * entry in the parent account data and profile. On the kid path it stays null.
     */
    private var profileId: String? = null
    internal lateinit var transfersViewModel: TransfersViewModel
    private lateinit var scheduleTransfersViewModel: ScheduleTransfersViewModel
    /**
     * Origin tag read from backStack_origin. It is passed on in the wrapper for SEND and EDIT.
     * After a delete, it decides between popping back (for "ChildOverviewFragment") and opening
     * WalletFragment.
     */
    private var fromScreen: String? = null
    /**
     * Kid-only gate. It is false until checkChildCardStatus has seen account data, and false again
     * for an INACTIVE card. While it is false, manageNextButton returns before touching Continue.
     */
    private var fundTransferAllowed: Boolean = false
    /**
     * Bottom sheet that tells a kid the card is not activated. It is kept in a field so repeated
     * account updates do not stack a second sheet while one is already showing.
     */
    lateinit var mBottomSheetDialog: BottomSheetDialog
    /**
     * Left unset until a frequency is chosen; the send path checks isInitialized before
     * reading it.
     * Set only from frequency updates that came from another source.
     */
    internal lateinit var transferFrequency: Frequency
    /**
     * Variable to hold the mode with which fragment is launched, such as
     * [FundTransferMode.EDIT] to edit a scheduled transfer.
     */
    private var transferMode: FundTransferMode? = null

    /**
     * Set by showProfileData on the parent path only. updateCardsInfo and the SEND, REMOVE, MOVE
     * and EDIT branches of Continue read its first name, so parent profile data has to arrive
     * before those run.
     */
    private lateinit var childProfile: ParentProfile

    /**
     * Keypad state shared with the amount entry. In EDIT mode the saved amount is pushed into it,
     * and its formatted value flows back into amountValue through subscribeKeyBoardEvents.
     */
    private lateinit var keyboardDataViewModel: SendKeyboardDataViewModel
    /**
     * Last wrapper built by Continue or by trackEvent. The transfer and update observers read it
     * to report completion, show velocity messages and log failures, so it has to be assigned
     * before a result arrives.
     */
    private lateinit var fundTransferInfoWrapper: FundTransferInfoWrapper
    /**
     * Host activity, assigned in onAttach only when the context implements the interface.
     */
    private lateinit var fundTransferActionListener: FundTransferActionListener

    // Opens the fund source picker with the current account type and balances
    private var clickListener = View.OnClickListener {
        val fragmentManager = fragmentManager ?: return@OnClickListener
        val mDialogFragment = FundSelectionBottomSheet()
        val bundle = Bundle().apply {
            putSerializable("account_type", accountType)
            putFloat("card_balance", cardBalance)
            putFloat("vault_balance", vaultBalance)
        }
        mDialogFragment.setTargetFragment(this, FundSelectionBottomSheet.FRAGMENT_REQUEST_CODE)
        mDialogFragment.arguments = bundle
        mDialogFragment.show(fragmentManager, javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates the data-binding layout. View models, arguments and listeners are all
        // wired in onActivityCreated.
        fundTransferFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fund_transfer_fragment, container, false)
        return fundTransferFragmentBinding.root
    }

    /**
     * Setup runs in a fixed order: view models, then state from the arguments (mode, account type,
     * amount), then the role-specific layout, then the observers, then a first button check. The
     * observers come after the arguments because LiveData hands its current value to a new
     * observer at once, and handlers such as the keypad observer read transferMode and
     * accountType.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        transfersViewModel = getViewModelProvider().get(TransfersViewModel::class.java)
        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        scheduleTransfersViewModel = getViewModelProvider().get(ScheduleTransfersViewModel::class.java)
        keyboardDataViewModel = getViewModelProvider().get(SendKeyboardDataViewModel::class.java)

        // Later keys win. A fund_transfer_mode key replaces the role default, and transfer_obj
        // forces EDIT over both. selected_account_type has to be present in every case, because
        // the cast to AccountType fails on a missing value.
        arguments?.let { bundle ->
            if (NicoPrefs.isLoggedAsParent()) {
                profileId = bundle.getString("selected_child_profile_id")
                accountType = bundle.getSerializable("selected_account_type") as AccountType
                transfersViewModel.updateTransactionAccountType(accountType)
            } else {
                // A kid starts in KID_MONEY_TRANSFER. The mTransferMode observer can still
                // overwrite transferMode, which is why Continue sets it again on the kid path.
                transferMode = FundTransferMode.KID_MONEY_TRANSFER
                accountType = bundle.getSerializable("selected_account_type") as AccountType
                transfersViewModel.updateTransactionAccountType(accountType)
            }

            if (bundle.containsKey("fund_transfer_mode")) {
                transferMode = bundle.getSerializable("fund_transfer_mode") as FundTransferMode
            }

            // Editing a saved schedule. The saved amount string is parsed into amountValue and
            // pushed to the keypad view model both raw and formatted, so the keypad shows it and
            // the keyboard observer parses it back. For example, "25.00" becomes 25.0. A
            // non-numeric amount string makes toFloat throw here.
            if (bundle.containsKey("transfer_obj")) {
                transferMode = FundTransferMode.EDIT
                scheduleTransferInfo = bundle.getSerializable("transfer_obj") as ScheduleTransfer
                scheduleTransferInfo?.let {
                    it.amount?.let {amount->
                        amountValue = amount.toFloat()
                        keyboardDataViewModel.setKeyValue(amountValue)
                        keyboardDataViewModel.setKeyValueFormatted(
                            HelperFunctions().formatMoneyValue(amountValue.toString(),"",amountValue,false))
                    }

                }
            }

            // Reads the account type again along with the origin tag, and pushes it to the view
            // model again.
            if (bundle.containsKey("backStack_origin")) {
                fromScreen = bundle.getString("backStack_origin")
                accountType = bundle.getSerializable("selected_account_type") as AccountType
                transfersViewModel.updateTransactionAccountType(accountType)
            }
        }

        // Only a parent observes the profile, which is needed for childProfile, and
        // transactionChanges. The kid's own transfer row is hidden.
        if (NicoPrefs.isLoggedAsParent()) {
            subscribeGetProfileEvent()
            subscribeContinueButtonEvents()
            fundTransferFragmentBinding.kidTransferItemContainer?.visibility = View.GONE
        } else { // KID
            fundTransferFragmentBinding.walletItemContainer.visibility = View.GONE
            fundTransferFragmentBinding.accountItemContainer.visibility = View.GONE
            fundTransferFragmentBinding.recurringTransferInfo.visibility = View.GONE
            fundTransferFragmentBinding.kidTransferItemContainer?.visibility = View.VISIBLE

            if (AccountType.CARD == accountType) {
                setAccountRowItem(
                    R.string.child_spend_card,
                    R.string.child_vault, R.drawable.ic_rb_card_40, R.drawable.ic_rb_accounts_ic_vault_40
                )
            } else {
                setAccountRowItem(
                    R.string.child_vault,
                    R.string.child_spend_card, R.drawable.ic_rb_accounts_ic_vault_40, R.drawable.ic_rb_card_40
                )
            }

            fundTransferFragmentBinding.fromAccBalance?.visibility = View.INVISIBLE
            fundTransferFragmentBinding.toAccBalance?.visibility = View.INVISIBLE
            manageSkeltonView(fundTransferFragmentBinding.fromAccSkeletonLayout, View.VISIBLE, true)
            manageSkeltonView(fundTransferFragmentBinding.toAccSkeletonLayout, View.VISIBLE, true)

            // Pins Continue to both sides of the container with a 24dp margin. applyDimension
            // converts dp to pixels, so 24dp becomes 72px at a density of 3.0, and the Int cast
            // drops any fraction.
            fundTransferFragmentBinding.fundTransferContainer?.let {containerLayout->
                val constraintSet = ConstraintSet()
                constraintSet.clone(containerLayout)
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f,
                    TeenApplication.appContext.resources.displayMetrics
                ).toInt()
                constraintSet.connect(R.id.btn_continue, ConstraintSet.LEFT, containerLayout.id, ConstraintSet.LEFT, margin);
                constraintSet.connect(R.id.btn_continue, ConstraintSet.RIGHT, containerLayout.id, ConstraintSet.RIGHT, margin);
                constraintSet.applyTo(containerLayout);
            }
            // A deactivated kid is locked to the vault with the source picker disabled. Otherwise,
            // tapping the kid row opens the source picker.
            if (Commons.isUserDeactivated()) {
                updateUiForDeactivatedKid(fundTransferFragmentBinding)
            }
            else fundTransferFragmentBinding.kidFromCard.setOnClickListener(clickListener)

            showToolTip(fundTransferFragmentBinding.kidFromCard, (fundTransferFragmentBinding.recurringTransferInfo.context as LandingActivity)
                .findViewById<ViewGroup>(R.id.activity_main), true, getString(R.string.tooltip_swap_button_text), 1,
                resources.getDimension(R.dimen.padding_tooltip_swap_button).toInt(),"TOOLTIP_SWAP")
        }


        // Common to both roles. manageNextButton runs once here with the amount from the arguments
        // (or 0) while the balances are still 0. For a parent this leaves Continue disabled. For a
        // kid it returns early until the card status is known.
        subscribeKeyBoardEvents()
        subscribeAccountEvents()
        subscribeTransferEvents()
        manageNextButton()
        fundTransferFragmentBinding.rightArrow.setOnClickListener(this)
        fundTransferFragmentBinding.btnContinue.setOnClickListener(this)
    }

    /**
     * Forces VAULT as the source, greys both row names and the chevron, disables kidFromCard, and
     * shows a zero balance with an alert badge on the from row. showChildAccountData also calls it
     * every time vault data arrives for a deactivated kid, so it has to give the same result when
     * repeated.
     */
    private fun updateUiForDeactivatedKid(binding: FundTransferFragmentBinding?) {
        binding?.let {
            accountType = AccountType.VAULT
            transfersViewModel.updateTransactionAccountType(accountType)
            setAccountRowItem(R.string.child_spend_card, R.string.child_vault, R.drawable.ic_rb_accounts_ic_card_disabled_40, R.drawable.ic_rb_accounts_ic_vault_40)
            it.fromAccName.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
            it.toAccName.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
            it.kidRightArrow.setBackgroundResource(R.drawable.ic_rb_header_ic_chevron_down_32_neutral_3)
            val kidFromCard = fundTransferFragmentBinding.kidFromCard
            kidFromCard.setOnClickListener(null)
            kidFromCard.isClickable = false
            kidFromCard.isEnabled = false
            it.fromAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.acc_funds_available_deactivated), UiHelper.formatCurrency(0.0))
            val outValue = TypedValue()
            resources.getValue(R.dimen.deactivated_alpha_no_view_on_top, outValue, true)
            it.fromAccThumb?.setImageResource(R.drawable.ic_rb_info_ic_alert_16_orange_filled)
            it.fromAccThumb?.setVisibility(View.VISIBLE)
            it.toAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(0.0))
        }
    }

    /**
     * Writes the labels and icons of the kid's from and to rows. Callers pass the source first, so
     * swapping the argument pairs is how the rows swap.
     */
    private fun setAccountRowItem(fromAccName: Int, toAccName: Int, fromAccIcon: Int, toAccIcon: Int) {
        fundTransferFragmentBinding.fromAccName?.text = getString(fromAccName)
        fundTransferFragmentBinding.toAccName?.text = getString(toAccName)
        fundTransferFragmentBinding.fromAccIcon?.setImageResource(fromAccIcon)
        fundTransferFragmentBinding.toAccIcon?.setImageResource(toAccIcon)
    }

    /**
     * Snackbar actions retry whatever failed, chosen by the tag given when the snackbar was shown.
     * SchTransferDelete reruns the delete, and Account refetches balances for the current role.
     * Any other tag, such as FundTransfer or SchTransferUpdate, presses Continue again.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.snackbar_action) {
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
                    fundTransferFragmentBinding.btnContinue.performClick()
                }
            }
        } else if (view === fundTransferFragmentBinding.schEditArrow || view === fundTransferFragmentBinding.recurringTransferInfo) {
            val dialog = FrequencySelectionFragment()
            dialog.show(requireActivity().supportFragmentManager, dialog.javaClass.simpleName)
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
            transfersViewModel.transactionDidChange(true)
        } else if (view === fundTransferFragmentBinding.btnContinue) {
            // When offline, a snackbar tagged FundTransfer is shown instead; its action presses
            // Continue again. Otherwise a TransferFundInfo is built for the current role and mode,
            // wrapped, and handed to the host through onFundTransferSelected.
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

                if (NicoPrefs.isLoggedAsParent()) {
                    transferFundInfo.message = getString(R.string.transfer_money_confirm)
                    transferFundInfo.amount = amountValue
                    transferFundInfo.childProfileId = profileId
                    // Default labels. Both later go through String.format with the child's first
                    // name, except the wallet label. SEND, REMOVE and EDIT switch resSource to the
                    // vault label when the vault is the child account.
                    var resSource = R.string.kid_card
                    var resDestination = R.string.nico_wallet

                    when (transferMode) {
                        // Wallet to child: the type is W2C, or W2V when the vault is the child
                        // account, lower-cased from the TransferType value. The snackbar text
                        // carries the child's first name and the formatted amount.
                        FundTransferMode.SEND//credit
                        -> {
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

                        // Child to wallet: the type is C2W, or V2W from the vault. The child
                        // account label comes first and the wallet label second, the reverse of
                        // SEND, and the origin slot is empty.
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

                        // Between the child's accounts: VAULT gives V2C and CARD gives C2V, and
                        // any other account type leaves the type unset. The fourth argument
                        // receives resDestination and the fifth resSource, so for V2C the vault
                        // label comes first.
                        FundTransferMode.MOVE//C2V or V2C
                        -> {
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

                        // Rebuilds the saved schedule with the edited amount. Recurrence and days
                        // come from scheduleTransferInfo, which the frequency observer has already
                        // updated with any new pick. The wallet is the from label and the child
                        // account the to label. Without a schedule, no wrapper is built here.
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

                                // Stores the amount with two decimals in the default locale, so
                                // 12.5f becomes "12.50" in an English locale. The schedule object
                                // travels in the wrapper's second slot, which the update observer
                                // later reads as editSchTransferInfo.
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

                        else -> {}
                    }
                } else {
                    // Kid path: the default is card to vault (C2V). A VAULT source flips the
                    // labels and the type to V2C. The text names the amount and the destination
                    // account.
                    transferMode = FundTransferMode.KID_MONEY_TRANSFER
                    var text =
                        String.format(
                            getString(R.string.move_amt_to_account),
                            UiHelper.formatCurrency(amountValue),
                            getString(R.string.child_vault)
                        )

                    var source = getString(R.string.child_spend_card)
                    var destination = getString(R.string.child_vault)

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
            // The tooltip is dismissed before the host takes over the wrapper.
            dismissTooltip()
            fundTransferActionListener.onFundTransferSelected(fundTransferInfoWrapper)
        }
    }

    /**
     * Toggles between CARD and VAULT and leaves any other type unchanged, then redraws both cards
     * and balances. updateBalanceInfo ends with transactionDidChange(true), which makes the
     * continue-button observer validate again against the new source balance.
     */
    private fun swapMoveCards() {
        accountType = if (accountType == AccountType.CARD) {
            AccountType.VAULT
        } else if (accountType == AccountType.VAULT) {
            AccountType.CARD
        } else accountType
        transfersViewModel.updateTransactionAccountType(accountType)
        updateCardsInfo()
        updateBalanceInfo()
    }

    /**
     * Reads the latest parent account data from the view model rather than a stored copy, and
     * keeps a previous balance when a field is missing. The source balance goes to status and the
     * other account's balance to statusTwo. For example, vault 40 and card 10 with VAULT as the
     * source give an availableBalance of 40.
     */
    private fun updateBalanceInfo() {
        val childAccountInfo = UiHelper.getChildAccountInfo(accountViewModel.accountInfo?.value?.data, profileId)

        childAccountInfo?.vault?.balance?.let { it ->
            vaultBalance = it
        }

        childAccountInfo?.card?.balance?.let { it ->
            cardBalance = it
        }
        if (accountType == AccountType.VAULT) {
            fundTransferFragmentBinding.status.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.vault?.let { UiHelper.formatCurrency(it.balance) })
            fundTransferFragmentBinding.status.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))

            fundTransferFragmentBinding.statusTwo.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.card?.let { UiHelper.formatCurrency(it.balance) })
            availableBalance = vaultBalance

        } else if (accountType == AccountType.CARD) {
            fundTransferFragmentBinding.status.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.card?.let { UiHelper.formatCurrency(it.balance) })
            fundTransferFragmentBinding.statusTwo.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.vault?.let { UiHelper.formatCurrency(it.balance) })
            fundTransferFragmentBinding.statusTwo.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))
            availableBalance = cardBalance
        }

        checkCardStatus(childAccountInfo)
        transfersViewModel.transactionDidChange(true)
    }

    /**
     * Draws the first card for the current accountType. In MOVE mode it also draws the second card
     * as the opposite account, along with the change-kid link and info icon. childProfile has to
     * be set before this runs.
     */
    private fun updateCardsInfo() {
        fundTransferFragmentBinding.thumb.profile = childProfile
        fundTransferFragmentBinding.thumb.applyStroke = true
        fundTransferFragmentBinding.thumb.initView()
        if (AccountType.CARD == accountType) {
            fundTransferFragmentBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4)
            fundTransferFragmentBinding.name.text = String.format(getString(R.string.kid_card), childProfile.firstname)
        } else {
            fundTransferFragmentBinding.name.text = String.format(getString(R.string.kid_vault), childProfile.firstname)
            fundTransferFragmentBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4)
        }

        if (transferMode == FundTransferMode.MOVE) {
            fundTransferFragmentBinding.changeKidLink.visibility = View.VISIBLE
            fundTransferFragmentBinding.ivInfo.visibility = View.VISIBLE
            fundTransferFragmentBinding.thumbTwo.profile = childProfile
            fundTransferFragmentBinding.thumbTwo.applyStroke = true
            fundTransferFragmentBinding.thumbTwo.initView()
            // The second card always shows the account opposite to the first one
            if (AccountType.VAULT == accountType) {
                fundTransferFragmentBinding.thumbSmallTwo.setImageResource(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4)
                fundTransferFragmentBinding.nameTwo.text = String.format(getString(R.string.kid_card), childProfile.firstname)
            } else {
                fundTransferFragmentBinding.nameTwo.text = String.format(getString(R.string.kid_vault), childProfile.firstname)
                fundTransferFragmentBinding.thumbSmallTwo.setImageResource(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4)
            }
        } else {
            fundTransferFragmentBinding.changeKidLink.visibility = View.GONE
            fundTransferFragmentBinding.ivInfo.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a context that implements the interface is kept, and nothing else assigns the
        // listener.
        if (context is FundTransferActionListener) {
            fundTransferActionListener = context
        }
    }

    /**
     * Resets transactionChanges to null, the value onClick treats as not yet set. The
     * isInitialized guard covers a detach that comes before onActivityCreated has run.
     */
    override fun onDetach() {
        super.onDetach()
        if (::transfersViewModel.isInitialized)
            transfersViewModel.transactionDidChange(null)
    }

    /**
     * After an edit the schedule list is refreshed. mFrequency is cleared so that an observer
     * attached later does not receive this screen's last frequency, since LiveData delivers its
     * current value to new observers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (transferMode == FundTransferMode.EDIT) {
            scheduleTransfersViewModel.refreshTransferList()
        }
        if (::transfersViewModel.isInitialized)
            transfersViewModel.mFrequency.value = null
    }

    /**
     * Clears transactionChanges, then consumes the press in every mode. A kid's activity finishes,
     * MOVE returns to the host, and EDIT restores the schedule from the cache before popping.
     * Every other mode goes back to account selection with the current state.
     */
    override fun onBackPressed(): Boolean {
        transfersViewModel.transactionDidChange(null)
        if (FundTransferMode.MOVE == transferMode ||
                FundTransferMode.EDIT == transferMode || FundTransferMode.KID_MONEY_TRANSFER == transferMode) {

            when (transferMode) {
                FundTransferMode.KID_MONEY_TRANSFER -> {
                    this.activity?.finish()
                }
                FundTransferMode.MOVE -> {
                    fundTransferActionListener.onMoveTransferBackPressed(transferMode)
                }
                // The frequency observer writes picks straight into scheduleTransferInfo. Backing
                // out therefore copies the cached frequency back to undo unsaved changes, then
                // clears the cache.
                FundTransferMode.EDIT -> {
                    scheduleTransferInfo?.let {
                        it.dayOfMonth = transfersViewModel.cachedFrequency.dayOfMonth
                        it.dayOfWeek = transfersViewModel.cachedFrequency.dayOfWeek
                        it.recurrence = transfersViewModel.cachedFrequency.recurrence
                    }
                    transfersViewModel.clearCachedFrequency()
                    activity?.supportFragmentManager?.popBackStackImmediate()
                }
                else -> {
                    return false
                }
            }
            return true
        } else {
            fundTransferActionListener.onChangeAccountSelected(profileId, transferMode, scheduleTransferInfo, fromScreen)
            return true
        }
    }

    /**
     * Shows a shimmering skeleton while no balance is known and hides it once one is.
     * setUpViewByTransferMode runs it after every layout change.
     */
    private fun manageAccountSkeltonView() {
        if (accBalanceAvailable) {
            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.INVISIBLE, false)
        } else {
            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.VISIBLE, true)
        }
    }

    /**
     * Parent-only layout switch, run again on each mTransferMode emission. Each branch sets the
     * visibility of the second card, wallet row, change-kid link, repeat toggle and schedule
     * controls. EDIT and SEND also post a starting frequency with this fragment's sourceId, so the
     * frequency observer ignores it.
     */
    private fun setUpViewByTransferMode() {
        when (transferMode) {
            FundTransferMode.EDIT -> {
                scheduleTransferInfo?.let {

                    // Posts the saved schedule as the current frequency and shows it on the
                    // schedule row. transactionChanges is reset to null so the continue-button
                    // observer waits for a real edit, and an analytics event records that editing
                    // began.
                    transfersViewModel.updateFrequency(
                            Frequency(
                                    changeSourceId = sourceId,
                                    isEnabled = false,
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
                trackEvent("ParentEditsRecurringTransfer", scheduleTransferInfo)
            }
            FundTransferMode.SEND -> {
                // Starts as a one-off transfer: recurrence once, with both days set to zero.
                transfersViewModel.updateFrequency(
                        Frequency(
                                changeSourceId = sourceId,
                                isEnabled = false,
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
                    schEditArrow.setOnClickListener(null)
                    btnDelete.visibility = View.GONE
                }
                fundTransferFragmentBinding.apply {

                    showToolTip(togglebtn, (recurringTransferInfo.context as LandingActivity).findViewById<ViewGroup>(R.id.activity_main), true,
                            getString(R.string.tooltip_automatic_allowances_text), 3,
                            resources.getDimension(R.dimen.padding_tooltip_repeat_allowance).toInt(),
                            "TOOLTIP_AUTOMATIC_ALLOWANCES")

                    // isPressed tells a user tap apart from a change made in code. A tapped check
                    // is undone at once and the frequency picker opens. The box is checked again
                    // only by the frequency observer when a pick arrives, and that check does not
                    // reopen the picker. A tapped uncheck resets the schedule row and the
                    // frequency to once.
                    fundTransferFragmentBinding.togglebtn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                            dismissTooltip()
                            if (isChecked) {
                                if (button.isPressed) {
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
            // Money comes back to the wallet, so the wallet row is shown with its balance, and the
            // schedule row is hidden.
            FundTransferMode.REMOVE -> {
                fundTransferFragmentBinding.apply {
                    accountTwoItemContainer.visibility = View.GONE
                    changeKidLink.visibility = View.GONE
                    ivInfo.visibility = View.GONE
                    toText.text = getString(R.string.from)
                    walletItemContainer.visibility = View.VISIBLE
                    recurringTransferInfo.visibility = View.GONE
                    if (FundTransferMode.REMOVE == transferMode) {
                        walletBalance.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(this@FundTransferFragment.walletBalance))
                    }
                }
            }
            // Card-and-vault layout: the second card row is shown and the arrow becomes a swap
            // icon. The change-kid link is hidden only when the children list has exactly one
            // entry; a null list shows it. Both cards and balances are first drawn here.
            FundTransferMode.MOVE -> {
                fundTransferFragmentBinding.apply {

                    toText.text = getString(R.string.from)
                    walletItemContainer.visibility = View.GONE
                    accountTwoItemContainer.visibility = View.VISIBLE
                    if (NicoPrefs.getCurrentLoggedInParentProfile().children?.size?.equals(1) == true) {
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
                    rightArrow.setBackgroundResource(R.drawable.swap_icon)
                    if (FundTransferMode.MOVE == transferMode) {
                        walletBalance.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(this@FundTransferFragment.walletBalance))
                        updateCardsInfo()
                        updateBalanceInfo()
                    }
                }
            }
            else -> {
            }
        }
        manageAccountSkeltonView()
    }

    /**
     * Builds a wallet-to-child wrapper from the schedule (W2C, or W2V by accountType) and sends it
     * to analytics. Nothing happens without a schedule. It assigns the shared
     * fundTransferInfoWrapper field, which the status observers also read.
     */
    private fun trackEvent(evntName: String, scheduleTransferInfo: ScheduleTransfer?) {
        scheduleTransferInfo?.let {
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

    /**
     * Setup the key value chunk viewModel.
     *
     * @see SendKeyboardDataViewModel
     */
    private fun subscribeKeyBoardEvents() {

        // create an observer that receives the formatted amount value
        val keyValueObserver = Observer<String> { value ->
            try {
                amountValue = value.removeCurrencySymbols().toFloat()
            } catch (e: NumberFormatException) {
                Timber.d(e)
            } finally {
                manageNextButton()
            }
        }
        keyboardDataViewModel.keyValueFormatted.removeObserver(keyValueObserver)
        // The observer is bound to this fragment's lifecycle, so it stops receiving values once
        // the fragment is destroyed.
        keyboardDataViewModel.keyValueFormatted.observe(this, keyValueObserver)
    }

    /**
     * Helper method to listen to the view model object which notifies about the transfer events.
     */
    private fun subscribeTransferEvents() {
        // Updates that arrive while the fragment is not added are dropped. isTransferFailed is set
        // on ERROR and cleared for the errors that get their own message. Only CRITICAL_ERROR and
        // the listed code groups are therefore logged as EventTransferFailed.
        transfersViewModel.mTransferStatus?.observe(this, Observer<ApiResponse<TransferFundInfo>> { response ->
            if (!isAdded) return@Observer
            val status = response?.status
            var isTransferFailed = false
            if (status != null) {
                when (status) {
                    RequestStatus.LOADING -> {
                        context?.let {
                            updateSettingsDialog = Dialog(it)
                            Commons.showProgressDialog(updateSettingsDialog!!)
                        }
                    }
                    // Acts only when data is present. A parent's schedule list is refreshed, the
                    // progress dialog is closed, and the wrapper built at Continue is passed back
                    // through onFundTransferCompleted.
                    RequestStatus.SUCCESS -> if (response.data != null) {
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
                            // Name used in the messages: the selected child for a parent, and the
                            // kid's own profile otherwise.
                            val profileInfo: ParentProfile
                            profileInfo = if (NicoPrefs.isLoggedAsParent()) {
                                UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(),
                                        profileId)
                            } else {
                                NicoPrefs.getCurrentLoggedInParentProfile()
                            }
                            // Code 0 shows a toast built from send_money_alert with 500 as its
                            // argument, and is not logged as a failure.
                            if (errorObject.code == 0) {
                                Commons.showToast(activity, resources.getString(R.string.send_money_alert,
                                        500.toString()))
                                isTransferFailed = false
                            } else if (errorObject.code == Commons.TIMEOUT_ERROR
                                    || errorObject.code == Commons.DATABASE_ERROR
                                    || errorObject.code == Commons.SERVICE_UNAVAILABLE) {
                                // Timeout, database and service-unavailable errors offer the
                                // FundTransfer retry snackbar, whose action presses Continue
                                // again.
                                isTransferFailed = false
                                UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete, activity?.findViewById(R.id.snackbar_ancher_view),
                                        this, "FundTransfer", false)
                            } else if (errorObject.code == Commons.CHILD_NOT_ACTIVATED_ERROR && NicoPrefs.isLoggedAsParent()) {
                                // A parent sending to a child whose account is not activated gets
                                // a dialog that cannot be cancelled and names the child.
                                val magBox = AlertDialog.Builder(activity)
                                magBox.setTitle(getString(R.string.inactive_kid_title, profileInfo.firstname))
                                        .setMessage(resources.getString(R.string.inactive_kid_message))
                                        .setCancelable(false)
                                        .setNegativeButton(getString(R.string.message_pending_purchases_got_it)) { dialog, _ -> dialog.dismiss() }
                                val alert = magBox.create()
                                alert.changeFont(context)
                                alert.show()
                                isTransferFailed = false
                            } else if (errorObject.code == Commons.CRITICAL_ERROR) {
                                Commons.showToast(activity, getString(R.string.msg_critical_error))
                            } else if (errorObject.code == 50105 || errorObject.code == 40097
                                    || errorObject.code == 40099 || errorObject.code == 40810) {
                                // These codes open AddChildInviteNotificationFragment with a
                                // message from formatVelocityErrorMessage. It is given the
                                // transfer type of the last wrapper, the child's first name and
                                // the server message. This group passes true as the second
                                // argument, and the next two groups pass false.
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
                                // Any other code gets the generic error dialog with a formatted
                                // message and is not logged as a failure.
                                Commons.showGenericErrorDialog(activity, UiHelper.getFormattedErrorMessage(errorObject), errorObject)
                            }

                            if(isTransferFailed){
                                AnalyticsHelper.trackTransferEvent("EventTransferFailed",
                                        fundTransferInfoWrapper)
                            }

                        } else {
                            // An error without an error object gets the plain generic dialog. It
                            // is not logged, because the failure event is sent only inside the
                            // branch above.
                            Commons.showGenericErrorDialog(activity)
                        }
                    }
                    RequestStatus.OFFLINE -> updateSettingsDialog?.dismiss()
                    else -> {

                    }
                }
            }
        })
        // Applies only frequencies from other sources, where changeSourceId differs from sourceId,
        // and ignores the null that onDestroyView posts. It stores the pick for Continue, copies
        // it into the schedule in EDIT mode, checks the toggle and redraws the schedule row.
        transfersViewModel.mFrequency.observe(this, Observer<Frequency> { frequency ->
            if (!isAdded) return@Observer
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
        // On success: a notification, a list refresh, then navigation. Opened from
        // ChildOverviewFragment with a schedule, the screen pops back; otherwise it is replaced
        // with WalletFragment with show_schedule set. Code 0 and transient errors offer the
        // SchTransferDelete snackbar, whose action reruns handleDeletion.
        transfersViewModel.mScheduleTransferDeleteStatus.observe(this, Observer<ApiResponse<ScheduleTransfer>> { response ->
            if (!isAdded) return@Observer
            if (response?.status != null) {
                when (response.status) {
                    RequestStatus.SUCCESS -> {
                        updateSettingsDialog?.dismiss()
                        showNotification(1, getString(R.string.allowance_schedule_delete), "")
                        scheduleTransfersViewModel.refreshTransferList()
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
                            if (errorObject.code == 0 || errorObject.code == Commons.TIMEOUT_ERROR
                                    || errorObject.code == Commons.DATABASE_ERROR
                                    || errorObject.code == Commons.SERVICE_UNAVAILABLE) {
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
        // Results of saving in EDIT mode. On success: a notification and a list refresh, then the
        // wrapper goes back through onFundTransferEditCompleted. Code 0 and transient errors offer
        // a SchTransferUpdate snackbar, whose action falls to the last branch of onClick and
        // presses Continue again.
        transfersViewModel.mScheduleTransferUpdateStatus.observe(this, Observer<ApiResponse<ScheduleTransfer>> { response ->
            if (!isAdded) return@Observer
            if (response?.status != null) {
                when (response.status) {
                    RequestStatus.SUCCESS -> {
                        updateSettingsDialog?.dismiss()
                        scheduleTransfersViewModel.refreshTransferList()
                        showNotification(5, getString(R.string.allowance_schedule_update), "")
                        fundTransferInfoWrapper.editSchTransferInfo?.let {
                            // A dayOfWeek of 0 is stored as 7 before the wrapper leaves. Joda-Time
                            // numbers the days of the week 1 to 7, so 0 lies outside that range.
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
                            if (errorObject.code == 0 || errorObject.code == Commons.TIMEOUT_ERROR
                                    || errorObject.code == Commons.DATABASE_ERROR
                                    || errorObject.code == Commons.SERVICE_UNAVAILABLE) {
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

        // After the arguments, this observer is the one thing that sets transferMode. A parent's
        // layout is rebuilt on every emission; a kid's layout is not.
        transfersViewModel.mTransferMode.observe(this, object : Observer<FundTransferMode> {
            override fun onChanged(t: FundTransferMode?) {
                transferMode = t
                if (NicoPrefs.isLoggedAsParent()) {
                    setUpViewByTransferMode()
                }
            }
        })
    }


    /**
     * Returns to a one-off transfer. The row reads no, stops opening the picker, and once is
     * posted with this fragment's sourceId. The frequency observer therefore ignores the post and
     * transferFrequency keeps its old value; Continue still sends once because the toggle is off.
     */
    private fun disableScheduleItemView() {
        fundTransferFragmentBinding.schIcon.setBackgroundResource(R.drawable.ic_rb_info_ic_scheduled_40_black)
        fundTransferFragmentBinding.schFrequency.text = getString(R.string.no)
        fundTransferFragmentBinding.schFrequency.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.dark_nico))
        fundTransferFragmentBinding.recurringTransferInfo.setOnClickListener(null)
        transfersViewModel.updateFrequency(Frequency(sourceId, false, "once", 0, 0))
    }

    /**
     * Shows the chosen schedule and makes the row reopen the picker through onClick. Monthly text
     * uses UiHelper.ordinal of the day of the month. Weekly text uses the localized day name from
     * Joda-Time, so 3 gives Wednesday in English, and a value outside 1 to 7 makes withDayOfWeek
     * throw. Any other recurrence keeps the old text but turns it black.
     */
    private fun enableScheduleItemView(recurrence: String, dayOfWeek: Int, dayOfMonth: Int) {
        fundTransferFragmentBinding.schIcon.setBackgroundResource(R.drawable.ic_rb_info_ic_scheduled_40_black)
        fundTransferFragmentBinding.recurringTransferInfo.setOnClickListener(this)
        when (recurrence) {
            "monthly" -> {

                fundTransferFragmentBinding.schFrequency.text =
                    String.format(getString(R.string.sch_transfer_monthly,
                            UiHelper.ordinal(dayOfMonth)))
            }
            "weekly" -> {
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
            // In EDIT mode the button reads Save. SEND and EDIT draw from the wallet; REMOVE and
            // MOVE draw from the child's vault or card, by accountType.
            if (FundTransferMode.EDIT == transferMode)
                fundTransferFragmentBinding.btnContinue.text = getString(R.string.save)
            availableBalance =
                    if (FundTransferMode.EDIT == transferMode || FundTransferMode.SEND == transferMode) {
                        walletBalance
                    } else {
                        if (AccountType.VAULT == accountType) vaultBalance else cardBalance
                    }
        } else {
            // a child can only continue when the fund transfer is allowed.
            if (!fundTransferAllowed) return
            // A kid moves only between its own accounts, so the limit is the balance of whichever
            // one is the source.
            availableBalance = if (AccountType.CARD == accountType)
                cardBalance
            else vaultBalance
        }

        // validateTransferAmount can enable the button, while the MOVE check can only disable it,
        // so the MOVE check has to run second.
        validateTransferAmount()
        if (transferMode == FundTransferMode.MOVE) validateNegativeBalanceAndDisabledCard()
    }

    private fun subscribeGetProfileEvent() {
        // Profile data is used whether fresh or cached. Errors without data are ignored, and
        // childProfile then stays unset.
        profileViewModel.userProfile?.observe(this, Observer { response ->
            if (!isAdded) return@Observer
            val status = response?.status ?: return@Observer
            when (status) {
                RequestStatus.SUCCESS -> showProfileData(response)
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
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
        // Null means no change has been recorded and is ignored. True runs the amount checks
        // again, plus the balance check in MOVE mode. False disables Continue outright.
        transfersViewModel.transactionChanges.observe(this, Observer {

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

        // Finds the selected child in the parent profile by profileId; if no child matches,
        // nothing changes. The child is passed to the view model before the cards are drawn.
        profileResponse.data?.let {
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
                    // A refresh after data has arrived hides the skeleton so old balances stay
                    // visible. Before any data, it shows the skeleton with shimmer.
                    RequestStatus.LOADING -> {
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
                    // Cached data is still shown, with an Account retry snackbar. Without data,
                    // the skeleton stays visible without shimmer and the same snackbar is offered.
                    RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                        if (response.data != null) {
                            accBalanceAvailable = true
                            showAccountData(response)
                            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.INVISIBLE, false)
                            UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete,
                                    activity?.findViewById(R.id.snackbar_ancher_view), this, "Account", false)
                        } else {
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

                    // While loading, the source picker is disabled and both balances are covered
                    // by shimmering skeletons. showChildAccountData enables the picker again when
                    // data arrives.
                    RequestStatus.LOADING -> {
                        fundTransferFragmentBinding.kidFromCard.isEnabled = false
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
                        // The response is kept so swapTransfer can redraw without another request.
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

        // showSkeleton is called in every case, even when hiding. An IllegalArgumentException from
        // the shimmer setter is dropped, and the rest of the method still runs.
        skeletonLayout?.let { skeleton ->
            skeleton.visibility = visiblity
            try {
                skeleton.showShimmer = shimmer
            } catch (e: IllegalArgumentException) {
                // We can safely ignore this exception.
            }
            skeleton.showSkeleton()
        }

    }


    /**
     * Used on the kid path and after a source swap. The card and vault balances have to be present
     * in the data, because both are read with !!. Rows are drawn for accountType,
     * checkChildCardStatus sets fundTransferAllowed, and manageNextButton runs last so that it
     * sees this flag.
     */
    private fun showChildAccountData(accountInfoApiResponse: ApiResponse<AccountInfo.ChildAccountInfo>?) {
        accountInfoApiResponse?.data?.let { data ->
            cardBalance = data.card?.balance!!
            vaultBalance = data.vault?.balance!!
            val cardDeactivated = data.card?.cardStatus == CardStatus.INACTIVE
            // A kid whose card is INACTIVE gets a bottom sheet. If one is already showing, nothing
            // new is built.
            if (!NicoPrefs.isLoggedAsParent() && cardDeactivated) {
                // show Bottom Sheet
                if (this::mBottomSheetDialog.isInitialized && mBottomSheetDialog.isShowing) {
                    Timber.d("mBottomSheetDialog is shown already")
                } else {
                    mBottomSheetDialog = BottomSheetDialog(requireActivity())
                    mBottomSheetDialog.setCancelable(true)
                    val sheetView = requireActivity().layoutInflater.inflate(R.layout.card_not_linked, null)
                    sheetView.findViewById<TextView>(R.id.tv_title).setText(R.string.kid_card_not_activated_title)
                    sheetView.findViewById<TextView>(R.id.tv_desc).setText(R.string.kid_card_not_activated_desc)
                    UiHelper.stripUnderlines(sheetView.findViewById(R.id.tv_desc))
                    sheetView.findViewById<TextView>(R.id.tv_desc).setLinkTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black))
                    sheetView.findViewById<ImageView>(R.id.btn_close).setOnClickListener { mBottomSheetDialog.dismiss() }
                    sheetView.findViewById<Button>(R.id.btn_next).setOnClickListener { mBottomSheetDialog.dismiss() }
                    mBottomSheetDialog.setContentView(sheetView)

                    //Expand the bottomSheet dialog
                    var params = (sheetView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
                    val displayMetrics = DisplayMetrics()
                    requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val height: Int = displayMetrics.heightPixels
                    val maxPeekHeight = (height * 0.7).toInt()
                    params.height = maxPeekHeight
                    val behavior = BottomSheetBehavior.from((sheetView.parent as View))
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = maxPeekHeight
                    (sheetView.parent as View).setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    sheetView.rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.rb_neutral1_opacity_85))
                    mBottomSheetDialog.show()
                }
            }
            when (accountType) {
                AccountType.VAULT -> with(fundTransferFragmentBinding) {
                    // Vault as the source. A negative card balance turns the to balance orange and
                    // bold. With an INACTIVE card, the to row shows the vault balance instead of
                    // the card's.
                    if (!NicoPrefs.isLoggedAsParent() && Commons.isUserDeactivated()) {
                        updateUiForDeactivatedKid(this)
                    } else {
                        fromAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(vaultBalance))
                        if (cardBalance < 0) {
                            fromAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))
                            toAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                            toAccBalance.setTypeface(toAccBalance.typeface, Typeface.BOLD)
                        }
                        // For Deactivated card as not showing negative or CurrentCardBalance
                        if (data.card?.cardStatus == CardStatus.INACTIVE) {
                            toAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(vaultBalance))
                        } else {
                            toAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(cardBalance))
                        }
                        setAccountRowItem(R.string.child_vault, R.string.child_spend_card, R.drawable.ic_rb_accounts_ic_vault_40, R.drawable.ic_rb_card_40)
                        checkChildCardStatus(data, accountType)
                    }
                }
                // Card as the source. A negative card balance turns the from balance orange and
                // bold and the vault balance grey.
                AccountType.CARD -> {
                    with(fundTransferFragmentBinding) {
                        fromAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(cardBalance))
                        if (cardBalance < 0) {
                            fromAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                            fromAccBalance.setTypeface(fromAccBalance.typeface, Typeface.BOLD)
                            toAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))
                        }
                        toAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(vaultBalance))
                        setAccountRowItem(R.string.child_spend_card, R.string.child_vault, R.drawable.ic_rb_card_40, R.drawable.ic_rb_accounts_ic_vault_40)
                        checkChildCardStatus(data, accountType)
                    }
                }
                else -> {}
            }

            // kidFromCard stays disabled for a deactivated kid. For everyone else this re-enables
            // what the LOADING branch disabled.
            fundTransferFragmentBinding.kidFromCard.isEnabled = !Commons.isUserDeactivated()
        }
        manageNextButton()
    }

    private fun showAccountData(accountInfoApiResponse: ApiResponse<AccountInfo>) {
        // Parent account data: stores the wallet and child balances. With the card as the source,
        // the first row's card status is drawn. With the vault as the source, the vault balance is
        // drawn, and in MOVE mode the card on the second row. manageNextButton then runs with the
        // new balances.
        accountInfoApiResponse.data?.apply {
            walletBalance = wallet.balance
            if (FundTransferMode.REMOVE == transferMode) {
                fundTransferFragmentBinding.walletBalance.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(this.wallet?.balance!!))
            }

            val childAccountInfo = UiHelper.getChildAccountInfo(this, profileId)
            childAccountInfo?.card?.let { cardBalance = it.balance }
            childAccountInfo?.vault?.let { vaultBalance = it.balance }
            when (accountType) {
                AccountType.CARD -> {
                    with(fundTransferFragmentBinding) {
                        checkCardStatus(childAccountInfo)
                    }
                }
                AccountType.VAULT -> {
                    fundTransferFragmentBinding.status.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.vault?.let { UiHelper.formatCurrency(it.balance) })
                    if (transferMode == FundTransferMode.MOVE) {
                        fundTransferFragmentBinding.statusTwo.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.card?.let { UiHelper.formatCurrency(it.balance) })
                        checkCardStatus(childAccountInfo)
                    }
                }
                AccountType.WALLET -> {
                }
                AccountType.FUND -> {
                }
            }
        }
        manageNextButton()
    }

    /**
     * Logs the delete event first, even when offline. Offline, the SchTransferDelete snackbar
     * offers a retry that calls this method again.
     */
    private fun handleDeletion() {
        trackEvent("ParentDeletesRecurringTransfer", scheduleTransferInfo)
        if (TeenApplication.isNetworkConnected()) {
            transfersViewModel.deleteScheduleTransfer(scheduleTransferInfo)
        }else {
            UiHelper.showSnackbar(fundTransferFragmentBinding.btnDelete, activity?.findViewById(R.id.snackbar_ancher_view), this, "SchTransferDelete", false)
        }
    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside. Only the delete button
     * reaches handleDeletion; cancel just closes the dialog.
     */
    private fun deleteTransaction() {
        val alertDlg = AlertDialog.Builder(activity)
        alertDlg.setCancelable(false)
            .setNegativeButton(getString(R.string.cancel)) { di, _ -> di.dismiss() }
            .setPositiveButton(
                getString(R.string.delete),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        handleDeletion()
                        di.dismiss()
                    }
                })
        val alert = alertDlg.create()
        alert.setTitle(
            getString(
                R.string.delete_recurring_text
            )
        )
        alert.changeFont(context)
        alert.show()
    }

    /**
     * Card status on the kid rows. It first restores the allowed state (card to icon, picker
     * click, fundTransferAllowed true), so a card that leaves INACTIVE unlocks again on the next
     * update. Lost or stolen, replaced and locked cards get a badge and message through
     * updateChildCardView. INACTIVE blocks transfers, and active, restricted and unknown show no
     * badge.
     */
    private fun checkChildCardStatus(childAccountInfo: AccountInfo.ChildAccountInfo?,accountType: AccountType) {
        childAccountInfo?.let {
            fundTransferFragmentBinding.toAccIcon?.setImageResource(R.drawable.ic_rb_card_40)

            fundTransferFragmentBinding.kidFromCard.setOnClickListener(clickListener)
            fundTransferAllowed = true
            when (childAccountInfo.card?.cardStatus) {
                CardStatus.DISABLED_LOST_STOLEN -> { // Lost/stolen
                    updateChildCardView(
                        childAccountInfo,
                        R.drawable.ic_rb_badges_ic_alert_badge_24_white,
                        R.drawable.ic_rb_badges_ic_alert_badge_24_white,
                        R.string.card_status_deactivated_msg,
                        View.INVISIBLE,
                        View.VISIBLE,
                        View.INVISIBLE,
                        View.VISIBLE
                    )
                }
                CardStatus.DISABLED_CARD_REPLACED -> { // Card replaced
                    updateChildCardView(
                        childAccountInfo,
                        R.drawable.ic_rb_badges_ic_pending_badge_24_white,
                        R.drawable.ic_rb_badges_ic_pending_badge_24_white,
                        R.string.card_status_not_active_msg,
                        View.INVISIBLE,
                        View.VISIBLE,
                        View.INVISIBLE,
                        View.VISIBLE
                    )
                }
                CardStatus.LOCKED -> { // Locked
                    updateChildCardView(
                        childAccountInfo,
                        R.drawable.ic_rb_badges_ic_lock_badge_24_white,
                        R.drawable.ic_rb_badges_ic_lock_badge_24_white,
                        R.string.card_status_locked_msg,
                        View.INVISIBLE,
                        View.VISIBLE,
                        View.INVISIBLE,
                        View.VISIBLE
                    )
                }
                // Transfers are blocked: the picker and the arrow are disabled. With CARD as the
                // source, the card row is greyed and the to icon becomes the vault. Tapping it
                // opens the card-on-the-way dialog, except in KID_MONEY_TRANSFER.
                CardStatus.INACTIVE -> { // Not Activated
                    fundTransferAllowed = false
                    fundTransferFragmentBinding.rightArrow.visibility = View.INVISIBLE
                    fundTransferFragmentBinding.accountItemContainer.isClickable = false
                    fundTransferFragmentBinding.accountItemContainer.setOnClickListener(null)
                    fundTransferFragmentBinding.kidFromCard.setOnClickListener(null)

                    if (AccountType.CARD == accountType) {
                        fundTransferFragmentBinding.fromAccName?.alpha = 0.3f
                        fundTransferFragmentBinding.toAccIcon?.setImageResource(
                            R.drawable.ic_rb_accounts_ic_vault_40)
                        fundTransferFragmentBinding.toAccThumb?.visibility = View.INVISIBLE
                        fundTransferFragmentBinding.fromAccThumb?.visibility = View.INVISIBLE
                        fundTransferFragmentBinding.fromAccIcon?.setImageResource(
                            R.drawable.ic_rb_badges_ic_card_off_badge_24_white)
                        fundTransferFragmentBinding.fromAccBalance?.text =
                            TeenApplication.appContext.getText(R.string.inactive_card)
                        fundTransferFragmentBinding.kidRightArrow.setBackgroundResource(
                            R.drawable.ic_rb_header_ic_chevron_down_32_neutral_3)
                        if (transferMode != FundTransferMode.KID_MONEY_TRANSFER) {
                            fundTransferFragmentBinding.toAccIcon?.setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(view: View) {
                                    activity?.let { (activity as LandingActivity).showAlertDialog(
                                        R.drawable.ic_rb_card_72,
                                        R.string.kid_card_on_way_msg,
                                        R.string.card_on_way_desc,
                                        R.string.child_walk_through_got_it,
                                        2,
                                        "")
                                    }
                                }
                            })
                        }
                    } else {
                        // With VAULT as the source, the from row is greyed with the card-off icon,
                        // and for a kid the labels are reset to card then vault. Tapping the from
                        // icon opens the card-on-the-way dialog.
                        fundTransferFragmentBinding.fromAccName?.alpha = 0.3f
                        fundTransferFragmentBinding.fromAccBalance?.alpha = 0.3f
                        if (transferMode == FundTransferMode.KID_MONEY_TRANSFER) {
                            fundTransferFragmentBinding.toAccIcon?.setImageResource(
                                R.drawable.ic_rb_accounts_ic_vault_40)
                            fundTransferFragmentBinding.fromAccName?.text =
                                getString(R.string.child_spend_card)
                            fundTransferFragmentBinding.toAccName?.text =
                                getString(R.string.child_vault)
                            fundTransferFragmentBinding.kidRightArrow.setBackgroundResource(
                                R.drawable.ic_rb_header_ic_chevron_down_32_neutral_3)


                        }
                        fundTransferFragmentBinding.fromAccIcon?.setImageResource(
                            R.drawable.ic_rb_badges_ic_card_off_badge_24_white)
                        fundTransferFragmentBinding.fromAccThumb?.visibility = View.INVISIBLE
                        fundTransferFragmentBinding.toAccThumb?.visibility = View.INVISIBLE
                        fundTransferFragmentBinding.fromAccBalance?.text =
                            TeenApplication.appContext.getText(R.string.inactive_card)
                        fundTransferFragmentBinding.fromAccIcon?.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(view: View) {
                                activity?.let { (activity as LandingActivity).showAlertDialog(
                                    R.drawable.card_mail,
                                    R.string.kid_card_on_way_msg,
                                    R.string.card_on_way_desc,
                                    R.string.child_walk_through_got_it,
                                    2,
                                    "")
                                }
                            }
                        })
                    }
                }
                // Normal statuses: transparent badges and no message, so the balance texts already
                // drawn stay as they are.
                CardStatus.ACTIVE, CardStatus.ACTIVE_WITH_RESTRICTIONS, CardStatus.UNKNOWN -> {   // Others
                    updateChildCardView(
                        childAccountInfo,
                        R.drawable.transparent_subicon,
                        R.drawable.transparent_subicon,
                        null,
                        View.INVISIBLE,
                        View.INVISIBLE,
                        View.INVISIBLE,
                        View.INVISIBLE
                    )
                }
                null -> {}
            }
        }
    }

    /**
     * Draws one card status on whichever kid row holds the card. With CARD as the source the card
     * is the from row and the badge goes there. With VAULT as the source the card is the to row,
     * so fromAccVaultThumbVisibility lands on toAccThumb and toAccVaultThumbVisibility on
     * fromAccThumb. A null message leaves the balance texts alone.
     */
    private fun updateChildCardView(
        childAccountInfo: AccountInfo.ChildAccountInfo?,
        toThumbResourceId: Int,
        fromThumbResourceId: Int,
        msgResourceId: Int?,
        toAccCardThumbVisibility: Int,
        fromAccCardThumbVisibility: Int,
        toAccVaultThumbVisibility: Int,
        fromAccVaultThumbVisibility: Int

    ) {

        // Lost/stolen and replaced cards get the disabled card icon; every other status gets the
        // normal one.
        val cardIcon: Int = when(childAccountInfo?.card?.cardStatus){
            CardStatus.DISABLED_LOST_STOLEN -> R.drawable.ic_rb_card_disabled_40
            CardStatus.DISABLED_CARD_REPLACED -> R.drawable.ic_rb_card_disabled_40
            else -> R.drawable.ic_rb_card_40
        }

        fundTransferFragmentBinding.accountItemContainer.isClickable = true
        if (accountType == AccountType.CARD) {
            fundTransferFragmentBinding.toAccName?.alpha = 1F
            fundTransferFragmentBinding.toAccBalance?.alpha = 1F
            fundTransferFragmentBinding.toAccThumb?.alpha = 1F
            fundTransferFragmentBinding.fromAccThumb?.setImageResource(fromThumbResourceId)

            fundTransferFragmentBinding.toAccThumb?.visibility = toAccCardThumbVisibility
            fundTransferFragmentBinding.fromAccThumb?.visibility = fromAccCardThumbVisibility

            // The card balance and the status message are combined through
            // card_status_w_placeholder on the from row.
            msgResourceId?.let {
                fundTransferFragmentBinding.fromAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.card_status_w_placeholder),
                    String.format(TeenApplication.appContext.getString(R.string.acc_funds_available),childAccountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) }),TeenApplication.appContext.getString(msgResourceId))
            }

            setAccountRowItem(R.string.child_spend_card,R.string.child_vault,cardIcon,R.drawable.ic_rb_accounts_ic_vault_40)
        } else {
            fundTransferFragmentBinding.fromAccName?.alpha = 1F
            fundTransferFragmentBinding.fromAccBalance?.alpha = 1F
            fundTransferFragmentBinding.fromAccThumb?.alpha = 1F
            fundTransferFragmentBinding.fromAccThumb?.visibility = toAccVaultThumbVisibility
            fundTransferFragmentBinding.toAccThumb?.visibility = fromAccVaultThumbVisibility
            fundTransferFragmentBinding.toAccThumb?.setImageResource(toThumbResourceId)
            // The vault row is formatted through the same placeholder with an empty message, since
            // the status belongs to the card.
            msgResourceId?.let {
                fundTransferFragmentBinding.fromAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.card_status_w_placeholder),
                    String.format(TeenApplication.appContext.getString(R.string.acc_funds_available),childAccountInfo?.vault?.let { vault -> UiHelper.formatCurrency(vault.balance) }),"")
            }
            childAccountInfo?.card?.let {
                if (it.balance < 0 ) {
                    fundTransferFragmentBinding.toAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext,R.color.rb_orange1))
                }
                // The message is appended, after a space, to the card balance already shown on the
                // to row.
                msgResourceId?.let{
                    fundTransferFragmentBinding.toAccBalance?.text = fundTransferFragmentBinding.toAccBalance?.text?.toString() + " "+TeenApplication.appContext.getString(it)
                }
            }

            setAccountRowItem(R.string.child_vault,R.string.child_spend_card,R.drawable.ic_rb_accounts_ic_vault_40,cardIcon)
        }
    }

    /**
     * Status of the parent's first-row card: badge, full opacity, and the card balance with the
     * status message. With no message it shows the plain balance; the elvis block runs only then,
     * because let returns Unit otherwise. A negative card balance turns the text orange.
     */
    private fun updateCardView(accountInfo: AccountInfo.ChildAccountInfo?, @DrawableRes thumbIcon: Int, @StringRes messageID: Int?) {
        val binding = fundTransferFragmentBinding
        binding.accountItemContainer.isClickable = true
        binding.name.alpha = 1F
        binding.status.alpha = 1F
        binding.thumbSmall.alpha = 1F
        binding.thumbSmall.setImageResource(thumbIcon)
        messageID?.let {
            binding.status.text = String.format(appContext.getString(R.string.card_status_w_placeholder),
                    String.format(appContext.getString(R.string.acc_funds_available),
                            accountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) }),
                    appContext.getString(it))
        } ?: {
            binding.status.text = String.format(appContext.getString(R.string.acc_funds_available),
                    accountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) })
        }.invoke()
        if(accountInfo?.card?.let { it.balance < 0 } == true)
            binding.status.setTextColor(ContextCompat.getColor(appContext, R.color.rb_orange1))
    }

    /**
     * Second row in MOVE mode. With CARD as the source this row is the vault, and only its balance
     * text changes. Otherwise it is the card, with badge and message. A negative card balance
     * leaves the swap arrow visible but disabled and turns the row's text orange.
     */
    private fun updateSecondCardView(accountInfo: AccountInfo.ChildAccountInfo?, @DrawableRes thumbIcon: Int, @StringRes messageID: Int?) {
        val binding = fundTransferFragmentBinding
        binding.accountTwoItemContainer.isClickable = true
        if (accountType == AccountType.CARD) {
            messageID?.let {
                binding.statusTwo.text = String.format(appContext.getString(R.string.card_status_w_placeholder),
                        String.format(appContext.getString(R.string.acc_funds_available),
                                accountInfo?.vault?.let { vault -> UiHelper.formatCurrency(vault.balance) }),
                        appContext.getString(it))
            } ?: {
                binding.statusTwo.text = String.format(appContext.getString(R.string.acc_funds_available),
                        accountInfo?.vault?.let { vault -> UiHelper.formatCurrency(vault.balance) })
            }.invoke()
        } else {
            binding.nameTwo.alpha = 1F
            binding.statusTwo.alpha = 1F
            binding.thumbSmallTwo.alpha = 1F
            binding.thumbSmallTwo.setImageResource(thumbIcon)
            messageID?.let {
                binding.statusTwo.text = String.format(appContext.getString(R.string.card_status_w_placeholder),
                        String.format(appContext.getString(R.string.acc_funds_available),
                                accountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) }),
                        appContext.getString(it))
            } ?: {
                binding.statusTwo.text = String.format(appContext.getString(R.string.acc_funds_available),
                        accountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) })
            }.invoke()
        }
        if(accountInfo?.card?.let { it.balance < 0 } == true){
            binding.rightArrow.visibility = View.VISIBLE
            binding.rightArrow.isClickable = false
            binding.rightArrow.isEnabled = false
            binding.statusTwo.setTextColor(ContextCompat.getColor(appContext, R.color.rb_orange1))
        }
    }

    /**
     * Card status for the parent rows. Statuses other than INACTIVE go to the second row when MOVE
     * has the vault as the source, and to the first row otherwise. INACTIVE greys the second row
     * and disables the swap in MOVE mode, or greys the first row and hides the arrow elsewhere.
     * Without a card or status, nothing changes.
     */
    private fun checkCardStatus(accountInfo: AccountInfo.ChildAccountInfo?) {
        accountInfo?.card?.cardStatus?.let {
            val binding = fundTransferFragmentBinding
            when (it) {
                CardStatus.INACTIVE -> {
                    if(transferMode == FundTransferMode.MOVE) {
                        binding.nameTwo.alpha = 0.3F
                        binding.thumbSmallTwo?.setImageResource(R.drawable.ic_rb_badges_ic_card_off_badge_24_white)
                        binding.statusTwo.alpha = 0.3F
                        binding.statusTwo.text = appContext.getText(R.string.inactive_card)
                        binding.accountTwoItemContainer.isClickable = false
                        binding.accountTwoItemContainer.setOnClickListener(null)
                        binding.rightArrow.visibility = View.VISIBLE
                        binding.rightArrow.isClickable = false
                        binding.rightArrow.isEnabled = false
                    } else {
                        binding.rightArrow.visibility = View.INVISIBLE
                        binding.accountItemContainer.isClickable = false
                        binding.accountItemContainer.setOnClickListener(null)
                        binding.name.alpha = 0.3F
                        binding.thumbSmall?.setImageResource(R.drawable.ic_rb_badges_ic_card_off_badge_24_white)
                        binding.status.alpha = 0.3F
                        binding.status.text = appContext.getText(R.string.inactive_card)
                    }
                }
                CardStatus.DISABLED_CARD_REPLACED -> {
                    if (transferMode == FundTransferMode.MOVE && accountType == AccountType.VAULT)
                        updateSecondCardView(accountInfo, R.drawable.ic_rb_badges_ic_card_off_badge_24_white, R.string.card_status_not_active_msg)
                    else
                        updateCardView(accountInfo, R.drawable.ic_rb_badges_ic_card_off_badge_24_white, R.string.card_status_not_active_msg)
                }
                CardStatus.DISABLED_LOST_STOLEN -> {
                    if (transferMode == FundTransferMode.MOVE && accountType == AccountType.VAULT)
                        updateSecondCardView(accountInfo, R.drawable.ic_rb_badges_ic_alert_badge_24_white, R.string.card_status_deactivated_msg)
                    else
                        updateCardView(accountInfo, R.drawable.ic_rb_badges_ic_alert_badge_24_white, R.string.card_status_deactivated_msg)
                }
                CardStatus.LOCKED -> {
                    if (transferMode == FundTransferMode.MOVE && accountType == AccountType.VAULT)
                        updateSecondCardView(accountInfo, R.drawable.ic_rb_badges_ic_lock_badge_24_white, R.string.card_status_locked_msg)
                    else
                        updateCardView(accountInfo, R.drawable.ic_rb_badges_ic_lock_badge_24_white, R.string.card_status_locked_msg)
                }
                CardStatus.ACTIVE, CardStatus.ACTIVE_WITH_RESTRICTIONS, CardStatus.UNKNOWN -> {
                    if (transferMode == FundTransferMode.MOVE && accountType == AccountType.VAULT)
                        updateSecondCardView(accountInfo, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4, null)
                    else
                        updateCardView(accountInfo, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4, null)
                }
            }
        }
    }

    /**
     * Enables Continue only for amounts from 0.01 up to both availableBalance and 1500, inclusive.
     * With a balance of 100, an amount of 100 passes, while 100.01, 0 or 0.005 disable the button.
     * With a balance of 2000, 1500.01 is rejected.
     */
    private fun validateTransferAmount() {
        if(amountValue < 0.01F || amountValue > availableBalance || amountValue > 1500.00F){
            fundTransferFragmentBinding.btnContinue.isEnabled = false
            fundTransferFragmentBinding.btnContinue.isClickable = false
        } else {
            fundTransferFragmentBinding.btnContinue.isEnabled = true
            fundTransferFragmentBinding.btnContinue.isClickable = true
        }
    }

    // Disables the continue button when the source balance is not positive or the card is inactive.
    private fun validateNegativeBalanceAndDisabledCard() {
        // Re-reads the parent account data on every call. Either source with a balance of zero or
        // less, or an INACTIVE card, disables Continue; for example, a vault balance of 0 with
        // VAULT as the source. It never enables the button.
        val childAccountInfo = UiHelper.getChildAccountInfo(accountViewModel.getAccountInfo()?.value?.data, profileId)
        if (when (accountType) {
                AccountType.VAULT ->
                    vaultBalance <= 0 || childAccountInfo?.card?.cardStatus == CardStatus.INACTIVE
                AccountType.CARD ->
                    cardBalance <= 0 || childAccountInfo?.card?.cardStatus == CardStatus.INACTIVE
                else ->
                    false
            }) {
            with(fundTransferFragmentBinding.btnContinue) {
                isEnabled = false
                isClickable = false
            }
        }
    }

    /**
     * Result from the source picker. A missing intent keeps the current account type. The view
     * model is updated in both cases, and the rows are swapped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FundSelectionBottomSheet.FRAGMENT_REQUEST_CODE) {
            if (resultCode == FundSelectionBottomSheet.RESULT_ACCOUNT_SELECTED) {
                val accountType =
                    if (data != null)
                        data.getSerializableExtra("account_type") as AccountType
                    else
                        accountType

                if (accountType != this.accountType)
                    this.accountType = accountType

                transfersViewModel.updateTransactionAccountType(this.accountType)
                swapTransfer()
            }
        }
    }

    /**
     * Exchanges the two balance texts and sets the rows for the new type. If account data is
     * cached, showChildAccountData then sets the rows again from the data for CARD or VAULT.
     * manageNextButton re-validates against the new source last.
     */
    private fun swapTransfer() {
        with(fundTransferFragmentBinding) {
            dismissTooltip()

            val temp = fromAccBalance.text
            fromAccBalance.text = toAccBalance.text
            toAccBalance.text = temp

            // A type other than CARD lists the card first and the vault second; CARD gives the
            // reverse order.
            if (AccountType.CARD != accountType) {
                setAccountRowItem(
                    R.string.child_spend_card,
                    R.string.child_vault,
                    R.drawable.ic_rb_card_40,
                    R.drawable.ic_rb_accounts_ic_vault_40
                )
            } else {
                setAccountRowItem(
                    R.string.child_vault,
                    R.string.child_spend_card,
                    R.drawable.ic_rb_accounts_ic_vault_40,
                    R.drawable.ic_rb_card_40
                )
            }
            // Without cached data, only the swapped texts and row labels change until the next
            // account update arrives.
            childAccountInfo?.let {
                showChildAccountData(it)
            }
            manageNextButton()
        }
    }

}
