/*
 * Shows date labels with a check mark on each selected row and keeps the selection as row
 * positions in checkedPositions. A tap toggles its row's position after rules chosen by type:
 * "monthly" refuses a sixth selection with a toast, and with "weekly" the first row excludes all
 * others. After each accepted tap, every row is redrawn and the listener gets the type and the
 * live position list. checkItem lets a caller toggle several positions at once.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.DateSelectionItemBinding
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setInvisible
import com.pelvatix.visp.famoney.utils.setVisible

/**
 * recurring task dates selection adapter
 */
class MultipleDateSelectionAdapter(
    private val dates: List<String>,
    private val type: String,
    private val onMultipleDateSelected: OnMultipleDateSelected
) : RecyclerView.Adapter<MultipleDateSelectionAdapter.MultipleDateSelectionViewHolder>() {

    /**
     * Holds positions, not date strings, and is public and replaceable, so callers can preset or
     * read the selection.
     */
    var checkedPositions: MutableList<Int> = mutableListOf()

    override fun getItemCount() = dates.size

    override fun onBindViewHolder(holder: MultipleDateSelectionViewHolder, position: Int) {
        with(holder.binder) {
            date.text = dates[position]
            // Unchecked rows use invisible rather than gone, so the icon keeps its space and the
            // rows stay aligned.
            checkedPositions?.let { checkedPositions ->
                if (checkedPositions.contains(position)) {
                    checkIcon.setVisible()
                } else {
                    checkIcon.setInvisible()
                }
            }

            // The separator is removed entirely below the last date.
            if (position == dates.size - 1) {
                separator.setGone()
            } else {
                separator.setVisible()
            }
        }
        holder.binder.executePendingBindings()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MultipleDateSelectionViewHolder {
        val binding = DataBindingUtil.inflate<DateSelectionItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.date_selection_item,
            parent,
            false
        )
        return MultipleDateSelectionViewHolder(binding)
    }

    fun checkItem(positions: List<Int>) {
        notifyDataSetChanged()
        // Toggles as a group: if every given position is already checked, all are removed,
        // otherwise all are added, even ones already present.
        if (this.checkedPositions.containsAll(positions)) {
            this.checkedPositions.removeAll(positions)
        } else {
            this.checkedPositions.addAll(positions)
        }
    }

    inner class MultipleDateSelectionViewHolder(val binder: DateSelectionItemBinding) :
        RecyclerView.ViewHolder(binder.root) {
        init {
            // The listener is set once per holder and reads adapterPosition at tap time, so it
            // follows the row the holder currently shows.
            binder.rootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (type) {
                        "monthly" -> {
                            // at most five monthly dates can be selected
                            if (checkedPositions.size >= 5 && !checkedPositions.contains(adapterPosition)) {
                                binder.root?.context?.let { context ->
                                    Commons.showToast(context, context.getString(R.string.task_recurring_dates_limit_error))
                                }
                                // Returning here skips the toggle and the callback, so the
                                // selection stays as it was.
                                return
                            }
                        }
                        "weekly" -> {
                            // Example: with [2, 4] checked, tapping row 0 clears them and the
                            // toggle below gives [0]; with [0] checked, tapping row 3 removes the
                            // value 0 and gives [3].
                            if (adapterPosition == 0) {
                                checkedPositions.removeAll {
                                    it != 0
                                }
                            } else {
                                checkedPositions.remove(0)
                            }
                        }
                    }
                    // The same row toggles, so a second tap removes it; types other than "monthly"
                    // and "weekly" reach here with no limit.
                    if (checkedPositions.contains(adapterPosition)) {
                        checkedPositions.remove(adapterPosition)
                    } else {
                        checkedPositions.add(adapterPosition)
                    }
                    notifyDataSetChanged()
                    // The listener receives the adapter's own mutable list, so later taps change
                    // what it was given.
                    onMultipleDateSelected.onMultipleDatesSelected(type, checkedPositions)

                }

            })
        }

    }

    interface OnMultipleDateSelected {
        fun onMultipleDatesSelected(type: String, checkedPositions: List<Int>)
    }


}
