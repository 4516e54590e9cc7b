package com.pelvatix.visp.famoney.ui.transfers

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication.Companion.appContext
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.UiHelper

class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private var transferMode: FundTransferMode? = null

    private lateinit var accountType: AccountType

    /**
     * While this stays 0, every positive amount is over the balance, so Continue stays disabled.
     */
    private var availableBalance: Float = 0.0f
    private var amountValue: Float = 0.0f

    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding

    /**
     * Resets the first row to full opacity and clickable. This undoes the dimmed state the
     * INACTIVE branch can leave.
     */
    private fun updateCardView(accountInfo: AccountInfo.ChildAccountInfo?, @DrawableRes thumbIcon: Int, @StringRes messageID: Int?) {
        val binding = fundTransferFragmentBinding
        binding.accountItemContainer.isClickable = true
        binding.name.alpha = 1F
        binding.status.alpha = 1F
        binding.thumbSmall.alpha = 1F
        binding.thumbSmall.setImageResource(thumbIcon)
        // Assigning text makes let return Unit, so the elvis block runs only when messageID is
        // null.
        messageID?.let {
            // The funds-available text goes into the first placeholder and the status message into
            // the second.
            binding.status.text = String.format(appContext.getString(R.string.card_status_w_placeholder),
                    String.format(appContext.getString(R.string.acc_funds_available),
                            accountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) }),
                    appContext.getString(it))
        } ?: {
            binding.status.text = String.format(appContext.getString(R.string.acc_funds_available),
                    accountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) })
        }.invoke()
        // Orange is applied only for a negative balance. A null card or balance of zero or more
        // leaves the current colour as it is.
        if(accountInfo?.card?.let { it.balance < 0 } == true)
            binding.status.setTextColor(ContextCompat.getColor(appContext, R.color.rb_orange1))
    }

    private fun updateSecondCardView(accountInfo: AccountInfo.ChildAccountInfo?, @DrawableRes thumbIcon: Int, @StringRes messageID: Int?) {
        val binding = fundTransferFragmentBinding
        binding.accountTwoItemContainer.isClickable = true
        // For a CARD source the second row shows the vault balance, and its opacity and icon are
        // left untouched.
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
        // Negative card balance: the arrow is shown but cannot be tapped.
        if(accountInfo?.card?.let { it.balance < 0 } == true){
            binding.rightArrow.visibility = View.VISIBLE
            binding.rightArrow.isClickable = false
            binding.rightArrow.isEnabled = false
            binding.statusTwo.setTextColor(ContextCompat.getColor(appContext, R.color.rb_orange1))
        }
    }

    /**
     * If the account, card or status is null, no view changes.
     */
    private fun checkCardStatus(accountInfo: AccountInfo.ChildAccountInfo?) {
        accountInfo?.card?.cardStatus?.let {
            val binding = fundTransferFragmentBinding
            when (it) {
                CardStatus.INACTIVE -> {
                    // Unlike the other statuses, INACTIVE checks only the mode. Every MOVE
                    // transfer dims the second row, whatever the account type.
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
                    // A MOVE from VAULT shows the card in the second row. All other cases use the
                    // first row.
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
                // No message is passed here, so the status shows the balance alone.
                CardStatus.ACTIVE, CardStatus.ACTIVE_WITH_RESTRICTIONS, CardStatus.UNKNOWN -> {
                    if (transferMode == FundTransferMode.MOVE && accountType == AccountType.VAULT)
                        updateSecondCardView(accountInfo, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4, null)
                    else
                        updateCardView(accountInfo, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4, null)
                }
            }
        }
    }

    private fun validateTransferAmount() {
        // Continue is enabled only for 0.01 up to the smaller of availableBalance and 1500, both
        // ends included. With a balance of 2000, 1600 is rejected by the cap; with a balance of
        // 40, 40 passes and 40.01 fails.
        if(amountValue < 0.01F || amountValue > availableBalance || amountValue > 1500.00F){
            fundTransferFragmentBinding.btnContinue.isEnabled = false
            fundTransferFragmentBinding.btnContinue.isClickable = false
        } else {
            fundTransferFragmentBinding.btnContinue.isEnabled = true
            fundTransferFragmentBinding.btnContinue.isClickable = true
        }
    }
}
