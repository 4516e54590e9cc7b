/*
 * Holds the views of a section header row in a task list and fills them either from a HeaderItem
 * through bind or from a Task through setHeaderItem. Taps on the see-all label go to the onClick
 * callback given at construction.
 */
package com.pelvatix.visp.famoney.ui.task.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.HeaderItem

class HeaderViewHolder(itemView: View, val onClick: () -> Unit) : RecyclerView.ViewHolder(itemView) {
    val header: TextView = itemView.findViewById(R.id.headerTitle)
    val seeAll: TextView = itemView.findViewById(R.id.seeAll)
    val assignedDate: TextView = itemView.findViewById(R.id.assignedDateHeader)

    init {
        seeAll.setOnClickListener {
            onClick()
        }
    }

    fun bind(item: HeaderItem) {
        // A null count gives an empty suffix, so a title without a date still ends with a trailing
        // space.
        val countSuffix = if (item.count != null) {
            "(${item.count})"
        } else ""
        if (item.title != null) {
            // When a date exists the count moves to the date line: count 5, title Today and date
            // Mon give the header Today and the date line Mon (5).
            val title = if (item.assignedDate != null) item.title else item.title + " " + countSuffix
            header.text = title
            header.visibility = View.VISIBLE
        } else {
            header.visibility = View.GONE
        }

        item.assignedDate?.let {
            assignedDate.text = it + " " + countSuffix
        }
        assignedDate.visibility = if (item.assignedDate != null) View.VISIBLE else View.GONE
        seeAll.visibility = if (!item.seeAll) View.GONE else View.VISIBLE
    }

    fun setHeaderItem(item: Task) {
        if (item.title != null) {
            header.text = item.title + " (${item.unscheduledCount})"
            header.visibility = View.VISIBLE
        } else {
            header.visibility = View.GONE
        }
        // Four or more unscheduled tasks show see-all, and three or fewer hide it.
        seeAll.visibility = if (item.unscheduledCount > 3) View.VISIBLE else View.GONE
    }
}
