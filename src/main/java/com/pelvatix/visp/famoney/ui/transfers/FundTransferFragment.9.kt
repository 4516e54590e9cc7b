package com.pelvatix.visp.famoney.ui.transfers

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.core.content.ContextCompat
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

/**
 * Screen for moving money between a child's spend card and vault, and for deleting a recurring
 * transfer. accountType and transferMode decide which side is "from" and which is "to".
 */
class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    private var transferMode: FundTransferMode? = null
    /**
     * Set to true whenever child account info is present. It is cleared again only for an INACTIVE
     * card.
     */
    private var fundTransferAllowed: Boolean = false
    private var clickListener: View.OnClickListener? = null


    lateinit var transfersViewModel: TransfersViewModel

    private var scheduleTransferInfo: ScheduleTransfer? = null
    private lateinit var accountType: AccountType

    /**
     * The event is tracked before the network check, so it is recorded even when the delete
     * request is never sent. When offline, only a snackbar is shown and the schedule is kept.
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
     * The dialog cannot be cancelled from outside, so it closes only through Cancel or Delete.
     * Only Delete triggers handleDeletion.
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
        // The font is applied after create() and before show(), so it reaches the dialog that is
        // displayed.
        changeFont(alert, context)
        alert.show()
    }

    /**
     * A null childAccountInfo leaves every view and fundTransferAllowed as they were.
     */
    private fun checkChildCardStatus(childAccountInfo: AccountInfo.ChildAccountInfo?,accountType: AccountType) {
        childAccountInfo?.let {
            fundTransferFragmentBinding.toAccIcon?.setImageResource(R.drawable.ic_rb_card_40)

            // These defaults are set first on purpose: every status except INACTIVE keeps them,
            // and INACTIVE undoes them below.
            fundTransferFragmentBinding.kidFromCard.setOnClickListener(clickListener)
            fundTransferAllowed = true
            // A null card or status matches no branch, so only the defaults above apply and
            // transfers stay allowed.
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
                // This branch does not go through updateChildCardView, so accountItemContainer
                // stays non-clickable until another status re-enables it.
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
                        // In card mode, the "card on its way" dialog is attached only outside
                        // KID_MONEY_TRANSFER.
                        if (transferMode != FundTransferMode.KID_MONEY_TRANSFER) {
                            fundTransferFragmentBinding.toAccIcon?.setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(view: View) {
                                    // The cast requires the host activity to be a LandingActivity.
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
                // These statuses pass a null message, so the balance text is left untouched and
                // all four thumbs are hidden.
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
            }
        }
    }

    /**
     * In card mode only fromThumbResourceId and the two card visibilities are used. In vault mode
     * only toThumbResourceId and the two vault visibilities are used. In vault mode the from thumb
     * takes toAccVaultThumbVisibility and the to thumb takes fromAccVaultThumbVisibility. For
     * example, the callers' INVISIBLE and VISIBLE hide the from thumb and show the to thumb.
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

        // Despite the name, this holds a drawable id. Lost/stolen and replaced cards get the
        // disabled card icon; every other status gets the normal one.
        val cardMessage: Int = when(childAccountInfo?.card?.cardStatus){
            CardStatus.DISABLED_LOST_STOLEN -> R.drawable.ic_rb_card_disabled_40
            CardStatus.DISABLED_CARD_REPLACED -> R.drawable.ic_rb_card_disabled_40
            else -> R.drawable.ic_rb_card_40
        }

        // This reverses the non-clickable state an earlier INACTIVE pass may have left.
        fundTransferFragmentBinding.accountItemContainer.isClickable = true
        if (accountType == AccountType.CARD) {
            fundTransferFragmentBinding.toAccName?.alpha = 1F
            fundTransferFragmentBinding.toAccBalance?.alpha = 1F
            fundTransferFragmentBinding.toAccThumb?.alpha = 1F
            fundTransferFragmentBinding.fromAccThumb?.setImageResource(fromThumbResourceId)

            fundTransferFragmentBinding.toAccThumb?.visibility = toAccCardThumbVisibility
            fundTransferFragmentBinding.fromAccThumb?.visibility = fromAccCardThumbVisibility

            // The text is built in two steps: the card balance is formatted into
            // acc_funds_available, and that result plus the status message go into
            // card_status_w_placeholder.
            msgResourceId?.let {
                fundTransferFragmentBinding.fromAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.card_status_w_placeholder),
                    String.format(TeenApplication.appContext.getString(R.string.acc_funds_available),childAccountInfo?.card?.let { card -> UiHelper.formatCurrency(card.balance) }),TeenApplication.appContext.getString(msgResourceId))
            }

            // Card mode puts the spend card on the from side and the vault on the to side.
            setAccountRowItem(R.string.child_spend_card,R.string.child_vault,cardMessage,R.drawable.ic_rb_accounts_ic_vault_40)
        } else {
            fundTransferFragmentBinding.fromAccName?.alpha = 1F
            fundTransferFragmentBinding.fromAccBalance?.alpha = 1F
            fundTransferFragmentBinding.fromAccThumb?.alpha = 1F
            fundTransferFragmentBinding.fromAccThumb?.visibility = toAccVaultThumbVisibility
            fundTransferFragmentBinding.toAccThumb?.visibility = fromAccVaultThumbVisibility
            fundTransferFragmentBinding.toAccThumb?.setImageResource(toThumbResourceId)
            // In vault mode the status slot gets an empty string. The message is appended to
            // toAccBalance below instead.
            msgResourceId?.let {
                fundTransferFragmentBinding.fromAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.card_status_w_placeholder),
                    String.format(TeenApplication.appContext.getString(R.string.acc_funds_available),childAccountInfo?.vault?.let { vault -> UiHelper.formatCurrency(vault.balance) }),"")
            }
            // Both the orange colour and the appended message need a non-null card.
            childAccountInfo?.card?.let {
                if (it.balance < 0 ) {
                    fundTransferFragmentBinding.toAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext,R.color.rb_orange1))
                }
                msgResourceId?.let{
                    // This appends to whatever toAccBalance already shows rather than replacing
                    // it.
                    fundTransferFragmentBinding.toAccBalance?.text = fundTransferFragmentBinding.toAccBalance?.text?.toString() + " "+TeenApplication.appContext.getString(it)
                }
            }

            // Vault mode swaps the sides: vault is from, spend card is to.
            setAccountRowItem(R.string.child_vault,R.string.child_spend_card,R.drawable.ic_rb_accounts_ic_vault_40,cardMessage)
        }
    }
}
