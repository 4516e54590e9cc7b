/*
 * Shows a list of date strings in a RecyclerView where at most one row, the one at
 * checkedPosition, shows a check icon. Rows are inflated through data binding. Tapping a row moves
 * checkedPosition to it and refreshes only the old and new rows, while
 * checkItemAndUpdateOldPosition lets outside code move the check and refresh every row.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.DateSelectionItemBinding
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setInvisible
import com.pelvatix.visp.famoney.utils.setVisible

class DateSelectionAdapter(private val dates: List<String>) :
    RecyclerView.Adapter<DateSelectionAdapter.DateSelectionViewHolder>
        () {
    /**
     * Index of the checked row; it starts at the first date, and an index outside the list leaves
     * no row checked.
     */
    var checkedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            DateSelectionViewHolder = DateSelectionViewHolder(
        DataBindingUtil.inflate(
            LayoutInflater.from(
                parent.context
            ),
            R.layout.date_selection_item, parent, false
        )
    )

    override fun getItemCount(): Int = dates.size

    override fun onBindViewHolder(holder: DateSelectionViewHolder, position: Int) {
        val binder = holder.binder
        binder.date.text = dates[position]
        when (position) {
            checkedPosition -> binder.checkIcon.setVisible()
            else -> binder.checkIcon.setInvisible()
        }
        when (position) {
            // The last row hides its separator so nothing is drawn below the final date.
            dates.size - 1 -> binder.separator.setGone()
            else -> binder.separator.setVisible()
        }
        // Applies the binding changes right away so the row is correct before it is drawn.
        holder.binder.executePendingBindings()
    }

    fun checkItemAndUpdateOldPosition(position: Int) {
        notifyDataSetChanged()
        checkedPosition = position
    }

    inner class DateSelectionViewHolder(val binder: DateSelectionItemBinding) : RecyclerView
    .ViewHolder(binder.root) {
        init {
            binder.rootLayout.setOnClickListener {
                // The old index is saved first so both rows get rebound; e.g. tapping row 3 while
                // row 0 is checked refreshes rows 0 and 3.
                val oldPosition = checkedPosition
                checkedPosition = adapterPosition
                notifyItemChanged(oldPosition)
                notifyItemChanged(checkedPosition)
            }
        }
    }
}
