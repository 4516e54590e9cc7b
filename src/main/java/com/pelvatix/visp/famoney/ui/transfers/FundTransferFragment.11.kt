package com.pelvatix.visp.famoney.ui.transfers

import android.content.Intent
import android.view.View
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private lateinit var accountViewModel: AccountViewModel
    private lateinit var transfersViewModel: TransfersViewModel
    // region Variables
    private lateinit var accountType: AccountType
    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    private var childAccountInfo: ApiResponse<AccountInfo.ChildAccountInfo>? = null

    /**
     * Balances start at 0, so validating before they are loaded disables the button.
     */
    private var vaultBalance = 0f

    private var cardBalance = 0f

    private var profileId: String? = null
    // endregion
    interface FundTransferActionListener{
        fun onFundTransferSelected(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onFundTransferCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onFundTransferEditCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper)
        fun onMoveTransferBackPressed(transferMode: FundTransferMode)
        fun  onChangeAccountSelected(profileId: String, transferMode: FundTransferMode, scheduleTransferInfo: ScheduleTransfer, source: String)
        fun  onInfoTransferClicked(transferMode: FundTransferMode)
    }

    // Disables the continue button when the source balance is not positive or the card is inactive.
    private fun validateNegativeBalanceAndDisabledCard() {
        // If no child account matches profileId, the card-status checks are false and only the
        // balance can disable the button.
        val childAccountInfo = UiHelper.getChildAccountInfo(accountViewModel.getAccountInfo()?.value?.data, profileId)
        // Zero counts as not positive, so an empty account disables the button. Account types
        // other than VAULT and CARD never disable it.
        if (when (accountType) {
                AccountType.VAULT ->
                    vaultBalance <= 0 || childAccountInfo?.card?.cardStatus == CardStatus.INACTIVE
                AccountType.CARD ->
                    cardBalance <= 0 || childAccountInfo?.card?.cardStatus == CardStatus.INACTIVE
                else ->
                    false
            }) {
            // This only disables the button and never re-enables it.
            with(fundTransferFragmentBinding.btnContinue) {
                isEnabled = false
                isClickable = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            if (resultCode == 0) {
                // A non-null result must carry an AccountType under "account_type", or the cast
                // throws. A null result keeps the current type.
                val accountType =
                    if (data != null)
                        data.getSerializableExtra("account_type") as AccountType
                    else
                        accountType

                if (accountType != this.accountType)
                    this.accountType = accountType

                // The view model gets the type before the swap, so the swap and button state see
                // the same type.
                transfersViewModel.updateTransactionAccountType(this.accountType)
                swapTransfer()
            }
        }
    }

    private fun swapTransfer() {
        with(fundTransferFragmentBinding) {
            dismissTooltip()

            // Swapping the balance texts keeps them under the rows as the rows exchange places.
            val temp = fromAccBalance.text
            fromAccBalance.text = toAccBalance.text
            toAccBalance.text = temp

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
            // Stays null until loaded, and then the row data is skipped.
            childAccountInfo?.let {
                showChildAccountData(it)
            }
            manageNextButton()
        }
    }

}
