/*
 * Lists linked bank funding accounts in a RecyclerView and turns each fund's state into badges,
 * status text and action buttons. onBindViewHolder first resets visibilities, then applies the
 * verification status, then the ACH return-code check, and last the update-required check, so a
 * later step overrides the badge set by an earlier one. Clicks and blocked accounts are reported
 * through BankAccountListener, using row positions as indexes into fundList. updateList swaps the
 * list and redraws every row.
 */
package com.pelvatix.visp.famoney.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.BankLinkingStatus
import com.pelvatix.visp.famoney.utils.Commons

class BankAccountAdapter(

        private var fundList: List<AccountInfo.Fund>,
        private val bankAccountListener: BankAccountListener) : RecyclerView.Adapter<BankAccountAdapter.BankViewHolder>() {


    interface BankAccountListener {
        fun onEditBank(position: Int)
        fun onUpdateBank(position: Int, isRelink: Boolean = false)
        fun onBankAccountBlocked()
        fun onVerifyingBankClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        return BankViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_bank, parent, false))
    }

    override fun getItemCount(): Int {
        return fundList.size
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        val bankDetails = fundList[position]

        holder.titleTextView.text = bankDetails.bankName
        // Recycled rows keep their earlier visibilities, so these are reset before the state
        // checks below.
        holder.secondaryTitleTextView.visibility = View.VISIBLE
        holder.bankBadge.visibility = View.VISIBLE
        holder.verifyBankText.visibility = View.GONE
        holder.bankBlockedAlertIcon.visibility = View.GONE
        holder.relinkBankButton.visibility = View.GONE

        // A null accSubType falls back to an empty title. The label is the capitalized subtype,
        // then a space, an asterisk and the mask.
        val bankTitle = bankDetails.accSubType?.capitalize() ?: ""
        val bankName = "${Commons.capitalizeName(bankTitle)} *${bankDetails.mask}"

        // The status is compared with the lowercased UNVERIFIED value, so a match needs the status
        // to be lowercase already.
        if (bankDetails.status == BankLinkingStatus.UNVERIFIED.value.toLowerCase()) {
            val strStatus = Commons.capitalizeName(bankDetails.status)

            // Auto-verified accounts get a verifying message built from the label alone, and the
            // others also show the capitalized status.
            val text = if (bankDetails.fundAccountVerifyType == FundAccountVerifyType.auto.toString()) {
                holder.itemView.context.resources.getString(R.string.settings_bank_verifying, "$bankName")
            } else {
                holder.itemView.context.resources.getString(R.string.settings_bank_unverified, "$bankName", "${strStatus.trim()}")
            }
            // The formatted string resource goes through Html.fromHtml, so it may carry markup.
            holder.secondaryTitleTextView.text = Html.fromHtml(text)

            // Auto verification shows a pending badge and the verifying link. Other types show an
            // alert badge and a verify-now button.
            if (bankDetails.fundAccountVerifyType == FundAccountVerifyType.auto.toString()) {
                holder.bankBadge.setImageResource(R.drawable.ic_rb_badges_ic_pending_badge_24_white)
                holder.verifyBankText.visibility = View.VISIBLE
                holder.verifyBankButton.text = holder.itemView.context.resources.getString(R.string.verifying_bank_account)

            } else {
                holder.bankBadge.setImageResource(R.drawable.ic_rb_badges_ic_alert_badge_24_white)
                holder.verifyBankButton.text = holder.itemView.context.resources.getString(R.string.verifyBank_now)
                holder.verifyBankButton.visibility = View.VISIBLE
            }

        } else {
            // A verified account gets a star badge and a default suffix only when isIsDefault is
            // set, and otherwise it shows no badge.
            if (bankDetails.isIsDefault) {
                holder.bankBadge.visibility = View.VISIBLE
                holder.bankBadge.setImageResource(R.drawable.ic_rb_badges_ic_star_24_white)
                val bankNameDefault = "$bankName (${holder.itemView.context.resources.getString(R.string.default_title)})"
                holder.secondaryTitleTextView.text = bankNameDefault
            } else {
                holder.bankBadge.visibility = View.GONE
                holder.secondaryTitleTextView.text = bankName
            }
            holder.verifyBankButton.visibility = View.GONE
        }

        // Any ACH return code other than R01 or R09 marks the account as blocked. A reject badge
        // replaces the earlier badge, the alert icon appears, and the listener is notified each
        // time such a row is bound.
        if (bankDetails.achReturnCode != null && bankDetails.achReturnCode != "R01"
                && bankDetails.achReturnCode != "R09") {
            holder.bankBadge.visibility = View.VISIBLE
            holder.bankBadge.setImageResource(R.drawable.ic_badges_ic_reject_badge_24_white)
            holder.bankBlockedAlertIcon.visibility = View.VISIBLE
            bankAccountListener.onBankAccountBlocked()
        }

        // This check runs last, so an update-required account's unlinked badge overrides both the
        // status badge and the reject badge, and the relink button appears.
        if(bankDetails.isFundUpdateRequired){
            holder.bankBadge.visibility = View.VISIBLE
            holder.bankBadge.setImageResource(R.drawable.ic_badges_ic_unlinked_badge_24_white)
            holder.relinkBankButton.visibility = View.VISIBLE
        }

        // The position captured at bind time is passed back. isRelink is false here and true from
        // the relink button, which tells the listener which button was pressed.
        holder.verifyBankButton.setOnClickListener {
            bankAccountListener.onUpdateBank(position, false)
        }

        holder.moreImageView.setOnClickListener {
            bankAccountListener.onEditBank(position)

        }

        holder.verifyBankText.setOnClickListener {
            bankAccountListener.onVerifyingBankClick()
        }

        holder.relinkBankButton.setOnClickListener {
            bankAccountListener.onUpdateBank(position, true)
        }
    }


    class BankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var bankImageView: ImageView = itemView.findViewById(R.id.bank_image)
        var bankBadge: ImageView = itemView.findViewById(R.id.bank_badge)
        var bankBlockedAlertIcon: ImageView = itemView.findViewById(R.id.bank_blocked_image)
        var titleTextView: TextView = itemView.findViewById(androidx.media.R.id.title)
        var secondaryTitleTextView: TextView = itemView.findViewById(R.id.secondarytitle)
        var verifyBankButton: Button = itemView.findViewById(R.id.verify_bank_now_button)
        var relinkBankButton: Button = itemView.findViewById(R.id.relink_bank_acc_button)
        var moreImageView: ImageView = itemView.findViewById(R.id.more_button)
        var verifyBankText: LinearLayout = itemView.findViewById(R.id.verify_bank_text)
    }

    /**
     * Replaces the list reference and redraws every row, because no per-item change is computed.
     */
    fun updateList(newData: List<AccountInfo.Fund>) {
        this.fundList = newData
        notifyDataSetChanged()
    }
}
