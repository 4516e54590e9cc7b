/*
 * Renders the ViewModel's promo-code rows as a list with two row types. Each row's viewType
 * ordinal, returned by getItemViewType, picks the layout in onCreateViewHolder: a title header or
 * a nested promo-code list. onBindViewHolder then binds by holder class. Assigning listData
 * redraws every row.
 */
package com.pelvatix.visp.famoney.ui.promocodes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.promocodes.PromoCodeModules
import com.pelvatix.visp.famoney.ui.promocodes.ViewType
import com.pelvatix.visp.famoney.ui.promocodes.viewholder.PromoCodeListHolder
import com.pelvatix.visp.famoney.ui.promocodes.viewholder.TitleHolder

class PromoCodesAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each new list must be assigned, because notifyDataSetChanged runs only in this setter.
     */
    var listData: List<PromoCodeModules> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // View type ids are enum ordinals, matching getItemViewType, so both sides change
            // together if ViewType is reordered.
            ViewType.HEADER.ordinal -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_title_promo_codes, parent, false)
                TitleHolder(view)
            }

            ViewType.ITEM.ordinal -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_promo_code_list, parent, false)
                PromoCodeListHolder(view)
            }


            else -> throw UnsupportedOperationException(
                    "PromoCodesAdapter doesn't support more ViewHolders, " +
                            "add the implementation for more viewTypes"
            )
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A PromoCodeListHolder is bound only when its row is PromoCodes with non-null data;
        // otherwise it keeps whatever it showed before. Title rows always get an empty string.
        when (holder) {
            is PromoCodeListHolder -> (listData[position] as? PromoCodeModules.PromoCodes)?.data?.run { holder.bind(this) }
            is TitleHolder -> holder.bind("")
        }
    }

    override fun getItemCount(): Int = listData.size

    /**
     * For example, a Title row whose viewType is HEADER returns 0, and a PromoCodes row whose
     * viewType is ITEM returns 1.
     */
    override fun getItemViewType(position: Int): Int = listData[position].viewType.ordinal
}
