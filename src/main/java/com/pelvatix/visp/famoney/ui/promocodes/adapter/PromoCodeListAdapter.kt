/*
 * Shows a flat list of PricePlans. Each row is inflated from item_promo_code and filled by
 * PromoCodeHolder. Assigning pricePlans redraws the whole list.
 */
package com.pelvatix.visp.famoney.ui.promocodes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.ui.promocodes.viewholder.PromoCodeHolder

class PromoCodeListAdapter(private val context: Context) : RecyclerView.Adapter<PromoCodeHolder>() {

    /**
     * Only reassignment triggers notifyDataSetChanged, so a list changed in place is not redrawn
     * until it is assigned again.
     */
    var pricePlans: List<PricePlans> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoCodeHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_promo_code, parent, false)

        return PromoCodeHolder(view)
    }

    override fun getItemCount(): Int = pricePlans.size

    override fun onBindViewHolder(holder: PromoCodeHolder, position: Int) {
        holder.bind(pricePlans[position])
    }
}
