/*
 * Puts a nested list of price plans inside one outer row. The holder creates its own adapter once
 * and attaches it to the inner RecyclerView at construction, so bind only hands over the new plan
 * list.
 */
package com.pelvatix.visp.famoney.ui.promocodes.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.ui.promocodes.adapter.PromoCodeListAdapter

class PromoCodeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val adapter = PromoCodeListAdapter(itemView.context)
    private val rvPromoCodeList = itemView.findViewById<RecyclerView>(R.id.rvPromoCodeList)

    init {
        rvPromoCodeList.adapter = adapter
    }

    fun bind(data: List<PricePlans>) {
        adapter.pricePlans = data
    }
}
