/*
 * Shows PricingObject rows, each in its own data-bound item layout, and fills the icon, title and
 * info text from the entry at each position. The list is public and mutable, and the adapter reads
 * it again on every count and bind call.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.PricingItemLayoutBinding

class PricingRecyclerAdapter(
    val list: MutableList<PricingObject> = ArrayList()
) : RecyclerView.Adapter<PricingRecyclerAdapter.PricingViewHolder>() {
    /**
     * Keeps only the binding created last; onBindViewHolder uses each holder's own binder instead.
     */
    private lateinit var binder: PricingItemLayoutBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PricingViewHolder {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        binder = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.pricing_item_layout,
            parent,
            false
        ) as PricingItemLayoutBinding
        return PricingViewHolder(binder)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PricingViewHolder, position: Int) {
        holder.binder.icon.setImageResource(list[position].iconId)
        holder.binder.title.text = list[position].title
        holder.binder.infoText.text = list[position].infoText
    }

    inner class PricingViewHolder(val binder: PricingItemLayoutBinding) :
        RecyclerView.ViewHolder(binder.root)
}
