/*
 * Shows a fixed list of AccountStatusInfoModel entries in a RecyclerView, with one inflated
 * AccountStatusInfoItemBinding row per entry. onCreateViewHolder inflates a row, and
 * onBindViewHolder copies the entry at that position into the row's icon, title and secondary
 * title.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.databinding.AccountStatusInfoItemBinding
import com.pelvatix.visp.famoney.model.AccountStatusInfoModel

/**
 * The list is held as given, and no method here replaces it, so the row count stays data.size.
 */
class AccountStatusInfoAdapter(private val data: List<AccountStatusInfoModel>) : RecyclerView.Adapter<AccountStatusInfoAdapter.AccountStatusInfoViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountStatusInfoViewHolder {
        val binder = AccountStatusInfoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountStatusInfoViewHolder(binder)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AccountStatusInfoViewHolder, position: Int) {
        val item = data[position]
        // The icon is applied as the view's background from the model's resource id, not as an
        // image source.
        holder.binder.statusIcon.setBackgroundResource(item.imageResource)
        holder.binder.title.text = item.title
        holder.binder.secondaryTitle.text = item.description
    }

    inner class AccountStatusInfoViewHolder(val binder: AccountStatusInfoItemBinding) : RecyclerView.ViewHolder(binder.root)
}
