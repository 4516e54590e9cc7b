/*
 * Renders filter toggles in a RecyclerView and keeps them single-select. Tapping a row's toggle,
 * title or layout marks only that position selected, redraws every row, then reports the tapped
 * FilterItem through OnActivityFilterChecked. Each title's accessibility text joins the filter
 * title with a selected or unselected string, and each toggle gets a description chosen by
 * matching its position against FilterOrder values. refresh swaps in a whole new list and redraws.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.FilterItem

class ActivityFilterAdapter(var data: ArrayList<FilterItem>, private val onActivityFilterChecked: OnActivityFilterChecked) : RecyclerView.Adapter<ActivityFilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.tv_filter_title)
        val toggleButton: ToggleButton = itemView.findViewById(R.id.filter_toggle_button)
        val layout: RelativeLayout = itemView.findViewById(R.id.filter_item_layout)
        /**
         * The toggle state and the title's content description both follow filterItem.selected, so
         * the spoken text matches the visible check.
         */
        fun bindView(filterItem: FilterItem) {
            titleTextView.text = filterItem.title
            toggleButton.isChecked = filterItem.selected

            val selectString = if (filterItem.selected) {
                layout.context.getString(R.string.selected_state)
            } else {
                layout.context.getString(R.string.unselected_state)
            }
            titleTextView.contentDescription = "${filterItem.title} $selectString"

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_filter, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bindView(data[position])
        // Positions are matched against FilterOrder values, so each description fits only while
        // the list order follows FilterOrder. A position with no matching value keeps whatever
        // description the recycled view already had.
        when (position) {
            FilterOrder.ALL.value -> {
                holder.toggleButton.contentDescription = holder.toggleButton.context.getString(R.string.select_filter_all)
            }
            FilterOrder.TRANSACTION.value -> {
                holder.toggleButton.contentDescription = holder.toggleButton.context.getString(R.string.select_filter_transaction)
            }
            FilterOrder.CHORES.value -> {
                holder.toggleButton.contentDescription = holder.toggleButton.context.getString(R.string.select_filter_chores)
            }
            FilterOrder.MESSAGES.value -> {
                holder.toggleButton.contentDescription = holder.toggleButton.context.getString(R.string.select_filter_messages)
            }
            FilterOrder.INSIGHTS.value -> {
                holder.toggleButton.contentDescription = holder.toggleButton.context.getString(R.string.select_filter_insights)
            }
        }
        // Only the tapped filter stays selected
        val listener = View.OnClickListener {
            (0 until data.size).forEach {
                // Every item is rewritten, and only the item at position ends up true. For
                // example, tapping position 2 of 5 leaves items 0, 1, 3 and 4 false.
                data[it].selected = position == it
            }
            // All rows are redrawn because any row's selected flag may have changed, not just the
            // tapped one.
            notifyDataSetChanged()
            onActivityFilterChecked.onFilterChecked(data[position])
        }
        holder.toggleButton.setOnClickListener(listener)
        holder.titleTextView.setOnClickListener(listener)
        holder.layout.setOnClickListener(listener)
    }

    interface OnActivityFilterChecked {
        fun onFilterChecked(filter: FilterItem)
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later taps change the selected
     * flags on the caller's items.
     */
    fun refresh(data: ArrayList<FilterItem>) {
        this.data = data
        notifyDataSetChanged()
    }
}
