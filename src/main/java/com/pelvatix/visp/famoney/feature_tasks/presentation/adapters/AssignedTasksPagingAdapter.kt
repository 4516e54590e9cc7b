/*
 * Shows a paged list of TaskModule items in a RecyclerView, where each item's viewType picks a
 * header, a task card or a footer row. getItemViewType turns that enum into its ordinal, and
 * onCreateViewHolder and onBindViewHolder map the ordinal back through
 * TaskModuleViewType.values(), so the enum's declaration order links the three. Task cards use a
 * parent or child layout depending on NicoPrefs.isLoggedAsParent(), and setCardValues fills them
 * from a Task. Header, footer and card clicks all go to the AssignedTasksFragmentListener passed
 * in by the caller.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.adapters

import android.graphics.Color
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder.FooterViewHolder
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.HeaderItem
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.LoadMore
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskItem
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskModule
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

class AssignedTasksPagingAdapter(private val assignedTasksFragmentListener: AssignedTasksFragmentListener)
    : PagingDataAdapter<TaskModule, RecyclerView.ViewHolder>(DiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The ordinal came from getItemViewType for this same position, so values() turns it back
        // into the enum constant.
        val viewType = TaskModuleViewType.values()[getItemViewType(position)]
        when (viewType) {
            TaskModuleViewType.HEADER -> {
                // If the holder type does not match the view type, the is-check skips binding
                // without any error.
                if (holder is HeaderViewHolder) {
                    val headerItem = getItem(position) as HeaderItem
                    holder.bind(headerItem)
                }
            }
            TaskModuleViewType.TASK -> {
                if (holder is RecentChoresHistoryViewHolder) {
                    val data = getItem(position) as TaskItem
                    setCardValues(data.data, holder)
                }
            }
            TaskModuleViewType.FOOTER -> {
                // Unlike the other branches, this is an unchecked cast, so a holder of any other
                // type throws ClassCastException here.
                holder as FooterViewHolder
                // The footer's visibility is reset on each bind because a recycled footer may
                // still show the loading state left by an earlier click.
                holder.progressBar.visibility = View.GONE
                holder.footer.visibility = View.VISIBLE
                holder.footer.visibility = View.VISIBLE
                holder.footer.setOnClickListener {
                    // The position is read when the click happens, not captured at bind time,
                    // because items can move after binding; NO_POSITION means the holder is no
                    // longer bound.
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // With this safe cast, a click is ignored when the item at that position is
                    // not a LoadMore.
                    val loadMore = getItem(currentPosition) as? LoadMore ?: return@setOnClickListener
                    // The footer swaps to the spinner before the listener gets the page number
                    // carried by the LoadMore item.
                    holder.progressBar.visibility = View.VISIBLE
                    holder.footer.visibility = View.GONE
                    assignedTasksFragmentListener.loadMoreClicked(loadMore.pageNumber)
                }
            }

            else -> {}
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This only works because getItemViewType returns an ordinal; a value outside the enum's
        // range throws.
        val viewType = TaskModuleViewType.values()[viewType]
        return when (viewType) {
            TaskModuleViewType.HEADER -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_header_view, parent, false)
                ) { assignedTasksFragmentListener.seeAllClicked() }
            }
            TaskModuleViewType.TASK -> {
                // The layout is chosen each time a holder is created, and setCardValues checks the
                // same flag to decide which views to fill.
                val layout = if (NicoPrefs.isLoggedAsParent())
                    R.layout.chores_card_item else R.layout.chores_card_item_child
                RecentChoresHistoryViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(layout, parent, false)
                )
            }
            TaskModuleViewType.FOOTER -> {
                FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.task_footer, parent, false)
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item falls back to ordinal 0, which is the first declared TaskModuleViewType
        // constant.
        return getItem(position)?.viewType?.ordinal ?: 0
    }

    /**
     * Both identity and contents are judged by equals, so an item whose fields change is treated
     * as removed and reinserted rather than updated in place.
     */
    private class DiffCallback : DiffUtil.ItemCallback<TaskModule>() {
        override fun areItemsTheSame(oldItem: TaskModule, newItem: TaskModule): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: TaskModule, newItem: TaskModule): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Each visibility, image and paint flag is set on every call because holders are recycled and
     * would otherwise keep state from the previous task.
     */
    private fun setCardValues(chore: Task?, holder: RecentChoresHistoryViewHolder) {
        holder.cardView.setCardBackgroundColor(Color.WHITE)
        if (NicoPrefs.isLoggedAsParent()) {
            holder.parentLayout.setBackgroundColor(Color.WHITE)
            holder.profileAvatar.visibility = View.VISIBLE
            holder.profileAvatar.showText = false
            holder.profileAvatar.profile =
                UiHelper.getChildProfileInfo(
                    NicoPrefs.getCurrentLoggedInParentProfile(),
                    chore?.assignee
                )
            holder.profileAvatar.initView()
        } else {
            holder.childTaskImage?.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.cardView.context, R.drawable.ic_assigned
                )
            )
            holder.childTaskImage?.visibility = View.VISIBLE
        }
        // Strike-through is cleared first; without this, a recycled title struck through for an
        // APPROVED task would stay struck through when the holder shows a MISSED one.
        holder.title.paintFlags = holder.title.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
        // Approved tasks hide the status image and strike the title, and missed tasks switch the
        // image to ic_missed; any other status keeps what the branch above set.
        if (chore?.status == Commons.APPROVED) {
            holder.childTaskImage?.visibility = View.GONE
            holder.title.paintFlags = holder.title.paintFlags or STRIKE_THRU_TEXT_FLAG
        } else if (chore?.status == Commons.MISSED) {
            holder.childTaskImage?.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.cardView.context, R.drawable.ic_missed
                )
            )
        }
        // The status type comes from the first history entry's activity
        val activity = chore?.history?.firstOrNull()?.activity
        // The type stays null when there is no history or when the activity matches no constant;
        // for example, "approved" becomes "APPROVED" and is found only if a constant has that
        // name.
        val type: ChoreActivityType?
        type = if (activity != null) {
            // The activity string is upper-cased with the root locale to match the enum constant
            // names.
            ChoreActivityType.values().firstOrNull { it.name == activity.uppercase(Locale.ROOT) }
        } else {
            null
        }
        // The last argument is true if any history entry's activity equals Commons.MISSED exactly,
        // with no case change, unlike the lookup above.
        UiHelper.setTaskStatusText(
            holder.cardView.context, type, holder.choreStatus,
            HelperFunctions().getTaskStatusDate(chore),
            chore?.history?.any { history -> history?.activity == Commons.MISSED } == true
        )
        holder.title.text = chore?.title
        holder.choreAmount.text = UiHelper.formatCurrency(
            chore?.rewardAmount!!
        )

        val instruction = chore?.description
        // A null description and an empty description both hide the instruction view.
        if (instruction?.isNotEmpty() == true) {
            holder.choreInstruction.visibility = View.VISIBLE
            holder.choreInstruction.text = instruction
        } else {
            holder.choreInstruction.visibility = View.GONE
        }
        // The count shown is the number of history entries, or 0 when history is null.
        holder.commentsCount.text = (chore?.history?.size ?: 0).toString()
        holder.choreRecurrenceImage.visibility = View.GONE
        holder.recurrenceFrequency.visibility = View.GONE
        holder.choreStatus.visibility = View.VISIBLE
        holder.commentsCount.visibility = View.VISIBLE
        holder.notDone?.visibility = View.GONE
        holder.approveAndPay?.visibility = View.GONE
        holder.choreImage.visibility = View.GONE


        // This runs after the recurrence views are set to GONE above, so any visibility UiHelper
        // sets here takes effect.
        UiHelper.setRecurrenceTextAndImage(
            holder.cardView.context, chore, holder.recurrenceFrequency,
            holder.choreRecurrenceImage
        )

        // The listener captures this chore, so rebinding a recycled holder replaces it with the
        // new task, and a null chore makes the click do nothing.
        holder.cardView.setOnClickListener {
            chore?.let { taskModel ->
                assignedTasksFragmentListener.assignedCardClicked(taskModel)
            }
        }
    }
}
