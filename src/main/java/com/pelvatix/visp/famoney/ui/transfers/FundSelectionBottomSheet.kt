/*
 * Bottom sheet that lets the user pick card or vault as the funding account and shows the balance
 * of each. setupDialog inflates the layout, reads the selected account type and both balances from
 * the arguments, then wires the exit button and fills the views. Tapping either area stores the
 * choice, moves the check icon, reports the choice to the target fragment through onActivityResult
 * and closes the sheet. The exit button closes the sheet without reporting anything.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.BottomSheetFundSelectionBinding
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setVisible

class FundSelectionBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binder: BottomSheetFundSelectionBinding
    private var cardBalance: Float = 0.0f
    private var vaultBalance: Float = 0.0f
    /**
     * Selected account; starts as CARD until the arguments or a tap replace it.
     */
    private var accountType: AccountType? = AccountType.CARD

    override fun setupDialog(dialog: Dialog, style: Int) {
        binder =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.bottom_sheet_fund_selection,
                null,
                false
            )
        val view = binder.root
        dialog.setContentView(view)
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)

        // extract arguments
        arguments?.let {
            // A missing key gives null here and 0 for the balances, overriding the defaults; null
            // then shows the vault check.
            accountType = it.getSerializable(ACCOUNT_TYPE) as AccountType?
            cardBalance = it.getFloat(CARD_BALANCE)
            vaultBalance = it.getFloat(VAULT_BALANCE)
        }

        setUpListeners()
        setUpViews()
    }


    private fun setUpViews() {
        binder.cardBalanceText.text =
            getString(R.string.acc_funds_available, UiHelper.formatCurrency(cardBalance))
        binder.vaultBalanceText.text =
            getString(R.string.acc_funds_available, UiHelper.formatCurrency(vaultBalance))
        updateCheckIcon()

        binder.clickAreaCard.setOnClickListener {
            accountType = AccountType.CARD
            updateCheckIcon()
            sendResponseBackToFragment()
        }

        binder.clickAreaVault.setOnClickListener {
            accountType = AccountType.VAULT
            updateCheckIcon()
            sendResponseBackToFragment()
        }

    }

    /**
     * Exactly one check icon is visible: CARD shows the card icon, any other value, including
     * null, shows the vault icon.
     */
    private fun updateCheckIcon() {
        if (accountType == AccountType.CARD) {
            binder.checkIconCard.setVisible()
            binder.checkIconVault.setGone()
        } else {
            binder.checkIconCard.setGone()
            binder.checkIconVault.setVisible()
        }
    }

    private fun setUpListeners() {
        binder.btnExit.setOnClickListener {
            this.dismiss()
        }
    }


    /**
     * Calls the target fragment's onActivityResult directly with request code 100 and result 0.
     * When no target fragment is set, nothing is sent, but the sheet still dismisses.
     */
    private fun sendResponseBackToFragment() {
        val data = Intent()
        data.putExtra(ACCOUNT_TYPE, accountType)

        targetFragment?.onActivityResult(FRAGMENT_REQUEST_CODE, RESULT_ACCOUNT_SELECTED, data)
        dismiss()
    }

    companion object {
        const val ACCOUNT_TYPE = "account_type"
        const val CARD_BALANCE = "card_balance"
        const val VAULT_BALANCE = "vault_balance"
        const val FRAGMENT_REQUEST_CODE = 100
        const val RESULT_ACCOUNT_SELECTED = 0
    }
}
