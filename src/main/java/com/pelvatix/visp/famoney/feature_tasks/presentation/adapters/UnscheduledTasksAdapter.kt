/*
 * Shows a list of tasks in which each row whose name is exactly "HEADER" becomes a header with a
 * see-all action, and every other row becomes a task card. setList replaces the whole backing list
 * and redraws it. getItemViewType turns each row into an enum ordinal, and onCreateViewHolder
 * turns that ordinal back into the enum to choose a holder. Task cards use a parent or a child
 * layout depending on the logged-in role, and setCardValues fills them. Header see-all taps and
 * card taps are both passed to the listener given in the constructor.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.adapters

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskModuleViewType
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.ui.task.clicklistener.AssignedTasksFragmentListener
import com.pelvatix.visp.famoney.ui.task.viewholder.HeaderViewHolder
import com.pelvatix.visp.famoney.ui.task.viewholder.RecentChoresHistoryViewHolder
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper

import java.util.Locale

class UnscheduledTasksAdapter(private val unscheduledTasksFragmentListener: AssignedTasksFragmentListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list and copies items into it, so later changes to the caller's list
     * do not reach it until setList is called again.
     */
    private val unscheduledTasksList = ArrayList<Task>()
    companion object {
        private const val HEADER = "HEADER"
    }
    /**
     * Clears the list, then adds the new items, and rebinds every row without diffing; an empty
     * input leaves zero rows.
     */
    fun setList(list: ArrayList<Task>) {
        this.unscheduledTasksList.clear()
        this.unscheduledTasksList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() works only
        // while the enum keeps its constant order.
        return when (TaskModuleViewType.values()[viewType]) {
            TaskModuleViewType.HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_header_view, parent, false)
            ) { unscheduledTasksFragmentListener.seeAllClicked() }
            else -> {
                // The role is read when a holder is created, so holders made before a role change
                // keep the layout of the earlier role.
                val taskItemLayout = when (NicoPrefs.isLoggedAsParent()) {
                    true -> R.layout.chores_card_item
                    else -> R.layout.chores_card_item_child
                }
                RecentChoresHistoryViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        taskItemLayout, parent, false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (TaskModuleViewType.values()[getItemViewType(position)]) {
            TaskModuleViewType.HEADER -> if(holder is HeaderViewHolder) holder.setHeaderItem((unscheduledTasksList[position]))
            else -> {
                if (holder is RecentChoresHistoryViewHolder) {
                    val chores = unscheduledTasksList[position]
                    setCardValues(chores, holder)
                }
            }
        }
    }

    override fun getItemCount() = unscheduledTasksList.size

    override fun getItemViewType(position: Int): Int {
        // The match is exact and case-sensitive: a task named "Header" is shown as an ordinary
        // card.
        return if (unscheduledTasksList[position].name == HEADER) TaskModuleViewType.HEADER.ordinal
        else TaskModuleViewType.TASK.ordinal
    }

    private fun setCardValues(
        chore: Task?,
        holder: RecentChoresHistoryViewHolder
    ) {
        // Holders are recycled, so every visual property is set again on each bind instead of
        // being left from an earlier task.
        holder.cardView.setCardBackgroundColor(Color.WHITE)
        when (NicoPrefs.isLoggedAsParent()) {
            true -> {
                holder.parentLayout.setBackgroundColor(Color.WHITE)
                holder.profileAvatar.visibility = View.VISIBLE
                holder.profileAvatar.showText = false
                holder.profileAvatar.profile =
                    UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), chore?.assignee)
                holder.profileAvatar.initView()
            }
            false -> {
                holder.childTaskImage?.visibility = View.VISIBLE
                holder.childTaskImage?.setImageDrawable(
                    holder.cardView.context?.let {
                        ContextCompat.getDrawable(it,
                            R.drawable.ic_assigned
                        )
                    }
                )
            }
        }

        // Clears the strikethrough bit first, because a recycled holder may still carry it from an
        // approved task: flags AND NOT STRIKE removes only that bit, and only APPROVED sets it
        // again below.
        holder.title.paintFlags = holder.title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        when (chore?.status) {
            Commons.APPROVED -> {
                holder.childTaskImage?.visibility = View.GONE
                holder.title.paintFlags = holder.title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            Commons.MISSED -> {
                holder.childTaskImage?.setImageDrawable(
                    holder.cardView.context?.let {
                        ContextCompat.getDrawable(it,
                            R.drawable.ic_missed
                        )
                    }
                )
            }
        }


        // Uses the first history entry's activity, upper-cased with Locale.ROOT to match the enum
        // constant names; the result is null when there is no history, and valueOf throws
        // IllegalArgumentException if the activity names no constant.
        val type = chore?.history?.firstOrNull()?.activity?.uppercase(Locale.ROOT)?.let { ChoreActivityType.valueOf(it) }
        // The last argument is true when any history entry's activity equals MISSED, even if that
        // entry is not the first.
        UiHelper.setTaskStatusText(
            holder.cardView.context, type, holder.choreStatus, HelperFunctions().getTaskStatusDate(chore),
            chore?.history?.any { it?.activity == Commons.MISSED } == true)
        holder.title.text = chore?.title
        // The !! throws NullPointerException when chore or its rewardAmount is null; after this
        // line chore is smart-cast to non-null, so the lines below use plain access.
        holder.choreAmount.text = UiHelper.formatCurrency(chore?.rewardAmount!!)
        // The instruction is shown only for a non-null, non-empty description; an empty string
        // hides it.
        if (chore.description?.length?.let { it > 0 } == true) {
            holder.choreInstruction.visibility =View.VISIBLE
            holder.choreInstruction.text = chore.description
        } else {
            holder.choreInstruction.visibility = View.GONE
        }
        // The count is the number of history entries, and 0 when history is null.
        holder.commentsCount.text = (chore.history?.size ?: 0).toString()
        // Hidden by default before the recurrence helper below is handed these two views.
        holder.choreRecurrenceImage.visibility = View.GONE
        holder.recurrenceFrequency.visibility = View.GONE
        holder.choreStatus.visibility = View.VISIBLE
        holder.commentsCount.visibility = View.VISIBLE
        holder.notDone?.visibility = View.GONE
        holder.approveAndPay?.visibility = View.GONE
        holder.choreImage.visibility = View.GONE
        UiHelper.setRecurrenceTextAndImage(
            holder.cardView.context,
            chore,
            holder.recurrenceFrequency,
            holder.choreRecurrenceImage
        )
        // The listener is set again on every bind so that a tap reports the task currently bound,
        // not one from a recycled earlier position.
        holder.cardView.setOnClickListener {
            unscheduledTasksFragmentListener.assignedCardClicked(chore)
        }
    }

}
