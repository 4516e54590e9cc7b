/*
 * Shows bank accounts as dropdown rows, each with a bank icon, a status badge, an HTML subtitle
 * and a check mark on the selected item. The list comes from the constructor or from
 * updateBankList, which swaps the whole list and redraws. Each getView call builds its row from
 * the item at that position.
 */
package com.pelvatix.visp.famoney.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.DropDownBankItem
import com.pelvatix.visp.famoney.utils.Commons

/**
 * Lint's ViewHolder warning is suppressed because getView inflates a new row on every call and
 * never reuses convertView.
 */
@SuppressLint("ViewHolder")
class DropDownBankAdapter(val context: Context, var bankAccounts: List<DropDownBankItem>) :
    BaseAdapter() {
    override fun getCount(): Int {
        return bankAccounts.size
    }

    override fun getItemId(position: Int): Long {
        // Every position reports id 0, so callers cannot tell rows apart by id.
        return 0
    }

    override fun getItem(position: Int): DropDownBankItem {
        return bankAccounts[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.select_bank_account_item, null)
        val accountIcon = view.findViewById<ImageView>(R.id.account_icon)
        val accountSubIcon = view.findViewById<ImageView>(R.id.account_sub_icon)
        val accountName = view.findViewById<TextView>(R.id.tv_account_title)
        val accountBalance = view.findViewById<TextView>(R.id.tv_account_to_amount)
        val checked = view.findViewById<ImageView>(R.id.img_checked)
        val item = bankAccounts[position]
        accountName.text = item.bankName
        accountIcon.setImageResource(R.drawable.ic_rb_accounts_ic_bank_40)
        // Badge checks run in order and each later match overwrites the earlier one, so relink
        // beats reject, which beats unverified or star. For example, an unverified account with
        // code R03 shows the reject badge. If no check matches, the badge keeps the layout's
        // default.
        if (item.status == "unverified") {
            accountSubIcon.setImageResource(R.drawable.ic_rb_badges_ic_alert_badge_24_white)
        } else if (item.isIsDefault) {
            accountSubIcon.setImageResource(R.drawable.ic_rb_badges_ic_star_24_white)
        }
        // A null code, R01 or R09 leaves the badge from the previous step.
        if (item.ACHReturnCode != null && item.ACHReturnCode != "R01" && item.ACHReturnCode != "R09") {
            accountSubIcon.setImageResource(R.drawable.ic_badges_ic_reject_badge_24_white)
        }
        if (item.requiresRelink) {
            accountSubIcon.setImageResource(R.drawable.ic_badges_ic_unlinked_badge_24_white)
        }
        // Only unverified accounts get the status text. The capitalized, trimmed status and the
        // subtitle are put into the string resource. Other accounts show the bare subtitle.
        val data = if (item.status == "unverified") {
            val btStatus = Commons.capitalizeName(item.status)
            view.context.resources.getString(
                R.string.settings_bank_unverified, item.subtitle,
                btStatus.trim())
        } else {
            item.subtitle
        }
        // The subtitle is parsed as HTML, so any markup in it is rendered rather than shown as
        // text.
        accountBalance.text = Html.fromHtml(data)
        accountBalance.setTextColor(ContextCompat.getColor(view.context, R.color.rb_neutral2))
        if (item.isSelected) checked.visibility = View.VISIBLE else checked.visibility = View.GONE
        return view
    }

    /**
     * The new list replaces the old one by reference, and notifyDataSetChanged makes the dropdown
     * rebuild its rows.
     */
    fun updateBankList(data: List<DropDownBankItem>) {
        this.bankAccounts = data
        notifyDataSetChanged()
    }
}
