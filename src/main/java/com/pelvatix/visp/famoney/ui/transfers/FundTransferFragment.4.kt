package com.pelvatix.visp.famoney.ui.transfers

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private var profileId: String? = null

    private var fromScreen: String? = null

    private var transferMode: FundTransferMode? = null

    private var vaultBalance = 0f

    private var cardBalance = 0f

    private var availableBalance = 0.0f

    private var accBalanceAvailable = false

    private var scheduleTransferInfo: ScheduleTransfer? = null

    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding

    private lateinit var accountType: AccountType

    private lateinit var accountViewModel: AccountViewModel

    private lateinit var childProfile: ParentProfile

    private lateinit var scheduleTransfersViewModel: ScheduleTransfersViewModel

    lateinit var transfersViewModel: TransfersViewModel

    private lateinit var fundTransferActionListener: FundTransferActionListener

    /**
     * Interface to communicate with the Activity
     */
    interface FundTransferActionListener {
        fun onFundTransferSelected(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onFundTransferCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onFundTransferEditCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onChangeAccountSelected(profileId: String?, transferMode: FundTransferMode?, scheduleTransferInfo: ScheduleTransfer?,
                                    source: String?)
        fun onInfoTransferClicked(transferMode: FundTransferMode?)
        fun onMoveTransferBackPressed(transferMode: FundTransferMode?)
    }

    /**
     * Toggles the source account between CARD and VAULT; any other account type is left unchanged.
     * The view model is updated before the cards and balances are redrawn, so both read the new
     * type.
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
     * Sets the source and destination balance labels and availableBalance from the latest account
     * data. A vault or card balance that is missing keeps its previous value instead of being
     * reset to zero. If accountType is neither VAULT nor CARD, the labels and availableBalance are
     * left unchanged.
     */
    private fun updateBalanceInfo() {
        val accountInfo = accountViewModel.accountInfo?.value?.data
        val childAccountInfo = UiHelper.getChildAccountInfo(accountInfo, profileId)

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
            // availableBalance always follows the source account, the first card here.
            availableBalance = vaultBalance

        } else if (accountType == AccountType.CARD) {
            fundTransferFragmentBinding.status.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.card?.let { UiHelper.formatCurrency(it.balance) })
            fundTransferFragmentBinding.statusTwo.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.vault?.let { UiHelper.formatCurrency(it.balance) })
            fundTransferFragmentBinding.statusTwo.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))
            availableBalance = cardBalance
        }

        // Runs after the labels are set, then tells the view model the transaction changed.
        checkCardStatus(childAccountInfo)
        transfersViewModel.transactionDidChange(true)
    }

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

        // Only MOVE shows a second card and the change and info links; every other mode hides
        // those links.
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
        // The listener is set only when the host implements the interface. Otherwise it stays
        // uninitialized, and any later call on it throws.
        if (context is FundTransferActionListener) {
            fundTransferActionListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The guard is needed because the fragment can detach before the view model has been
        // assigned.
        if (::transfersViewModel.isInitialized)
            transfersViewModel.transactionDidChange(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving an edit makes the scheduled transfer list reload.
        if (transferMode == FundTransferMode.EDIT) {
            scheduleTransfersViewModel.refreshTransferList()
        }
        if (::transfersViewModel.isInitialized)
            // Clears the selected frequency so the next transfer does not start with it.
            transfersViewModel.mFrequency.value = null
    }

    /**
     * Returns true when the back press is handled here. In every mode the pending transaction
     * change is cleared first.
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
                FundTransferMode.EDIT -> {
                    // Puts back the cached day and recurrence so unsaved frequency edits are
                    // dropped. The cache is cleared only after it has been copied.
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
            // Any mode other than MOVE, EDIT or KID_MONEY_TRANSFER goes back to account selection
            // with the current state.
            fundTransferActionListener.onChangeAccountSelected(profileId, transferMode, scheduleTransferInfo, fromScreen)
            return true
        }
    }

    private fun manageAccountSkeltonView() {
        // The skeleton covers the balance area until balances are loaded. INVISIBLE keeps its
        // layout space.
        if (accBalanceAvailable) {
            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.INVISIBLE, false)
        } else {
            manageSkeltonView(fundTransferFragmentBinding.accSkeletonLayout, View.VISIBLE, true)
        }
    }

}
