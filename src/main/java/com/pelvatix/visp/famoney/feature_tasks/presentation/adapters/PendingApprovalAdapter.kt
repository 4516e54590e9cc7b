/*
 * Shows a paged list of pending-approval tasks made of header, task and footer rows.
 * getItemViewType maps each TaskModule's view type to its ordinal, and onCreateViewHolder and
 * onBindViewHolder turn that ordinal back into a layout and binding. For completed tasks, binding
 * depends on the user. When user is "Parent", each row gets a checkmark that adds or removes the
 * task's id in mApprovedTaskList and reports every toggle to the listener; any other user sees a
 * greyed, struck-through card with a pending icon. The footer becomes a progress bar when tapped
 * and asks the listener for the page held by its LoadMore item.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.adapters

import android.content.Context
import android.graphics.Paint
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder.DataHolder
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder.FooterViewHolder
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.LoadMore
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskItem
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskModule
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskModuleViewType
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.model.ImageType
import com.pelvatix.visp.famoney.ui.task.clicklistener.PendingApprovalFragmentListener
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewholder.HeaderViewHolder

class PendingApprovalAdapter(
    private val context: Context?,
    private val user: String?,
    private val listener: PendingApprovalFragmentListener?
) : PagingDataAdapter<TaskModule, RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * Holds checked flags keyed by the adapter position at bind time. Each checkmark tap writes to
     * it.
     */
    private val itemStateArray = SparseBooleanArray()
    /**
     * Holds the ids of tasks the parent has checked. Keying by id, not position, keeps the checks
     * right when holders are recycled or new pages shift positions. The set lasts as long as the
     * adapter instance.
     */
    private var mApprovedTaskList: MutableList<String> = ArrayList()

    companion object {
        // The user is matched by exact, case-sensitive equality. Any other value, including null,
        // takes the non-parent branch.
        private const val PARENT_USER = "Parent"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        // viewType is always an ordinal produced by getItemViewType, so indexing values() reverses
        // it. An index outside the enum's range would throw.
        when (TaskModuleViewType.values()[viewType]) {
            TaskModuleViewType.HEADER -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_header_view, parent, false)
                return HeaderViewHolder(itemView)
            }

            TaskModuleViewType.TASK -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.select_all_task_item, parent, false)
                return DataHolder(itemView)
            }

            TaskModuleViewType.FOOTER -> {
                itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.task_footer, parent, false)
                return FooterViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem can return null for a placeholder. The safe cast also gives null data for header
        // and LoadMore items, so every later use of data is null-guarded.
        val taskModule: TaskModule? = getItem(position)
        val data = (taskModule as? TaskItem)?.data

        when (TaskModuleViewType.values()[getItemViewType(position)]) {
            TaskModuleViewType.TASK -> {
                val taskDataHolder = holder as DataHolder
                // When data or history is null this shows 0.
                taskDataHolder.taskHistoryNumber.text = (data?.history?.size ?: 0).toString()
                // Runs for every TASK row before the status check, so recurrence is bound whatever
                // the status is.
                UiHelper.setRecurrenceTextAndImage(
                    context,
                    data,
                    taskDataHolder.recurrenceFrequency,
                    taskDataHolder.choreRecurrenceImage
                )
                // Only COMPLETED tasks get the rest of the binding. The inner branch splits parent
                // review mode from the read-only view.
                if (data?.status == Commons.COMPLETED) {
                    if (user == PARENT_USER) {
                        taskDataHolder.taskDescOnly.text =
                            (context?.getString(R.string.tasks_review_required_all))
                        taskDataHolder.selectAllTaskImg.visibility = View.VISIBLE
                        taskDataHolder.selectAllTaskImg.setImageDrawable(
                            context?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_controllers_ic_checkmark_40_neutral_2) }
                        )
                        // An empty history gives no status. The first entry's
                        // activity is uppercased to match ChoreActivityType constant names, and a
                        // value with no matching constant makes valueOf throw. The missed flag is
                        // true if any entry in the history is MISSED.
                        data?.history?.let {
                            UiHelper.setTaskStatusText(
                                context,
                                it.firstOrNull()?.activity?.uppercase()
                                    ?.let { activityName -> ChoreActivityType.valueOf(activityName) },
                                taskDataHolder.taskDate,
                                data?.completedDateTime,
                                it.any { choreHistory -> choreHistory?.activity == Commons.MISSED }
                            )
                        }
                        taskDataHolder.taskReviewDescription.visibility = View.VISIBLE
                        // trim drops every character up to and including the space, so control
                        // characters go too. For example, notes of "  \n" trim to "", ifEmpty
                        // turns that into null, and the review-required string is used. If
                        // childNotes is null the let block never runs and the description stays
                        // null.
                        var taskDescription = data?.childNotes?.let { notes ->
                            notes.trim { it <= ' ' }
                                .ifEmpty { null } ?: (context?.getString(R.string.tasks_review_required_all))
                        }

                        val imageUrl = data?.getImageUrl(ImageType.THUMBNAIL)
                        // Both branches set visibility on every view they touch because holders
                        // are reused. With a thumbnail, the notes go in taskCompletedDesc; without
                        // one, they go in taskDescOnly and the other text is cleared.
                        if (!imageUrl.isNullOrEmpty()) {
                            PicassoClient.getInstance().load(imageUrl)
                                .placeholder(R.drawable.image_placeholder)
                                .into(taskDataHolder.taskImg)

                            taskDataHolder.taskDescOnly.visibility = View.GONE
                            taskDataHolder.taskCompletedDesc.visibility = View.VISIBLE
                            taskDataHolder.taskCompletedDesc.text = taskDescription
                            taskDataHolder.taskImg.visibility = View.VISIBLE
                        } else {
                            taskDataHolder.taskImg.visibility = View.GONE
                            taskDataHolder.taskCompletedDesc.visibility = View.GONE
                            taskDataHolder.taskCompletedDesc.text = ""
                            taskDataHolder.taskDescOnly.visibility = View.VISIBLE
                            taskDataHolder.taskDescOnly.text = taskDescription
                        }

                        data?.let {
                            updateCardItems(
                                taskDataHolder.taskTitle,
                                taskDataHolder.taskReward,
                                it
                            )
                        }

                        // Holders are recycled, so the checkmark is restored from mApprovedTaskList
                        // by task id on every bind. This overrides the drawable set above.
                        if (!mApprovedTaskList.contains(data?.id)) {
                            taskDataHolder.selectAllTaskImg.setImageDrawable(
                                context?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_controllers_ic_checkmark_40_neutral_2) })
                        } else {
                            // item is checked
                            taskDataHolder.selectAllTaskImg.setImageDrawable(
                                context?.let { ContextCompat.getDrawable(it, R.drawable.ic_check_xl) }
                            )
                        }

                        // The listener captures this bind's data. A null task is checked when the
                        // card is tapped, not when the listener is set.
                        taskDataHolder.cardView.setOnClickListener {
                            if (data != null) {
                                listener?.assignedCardClicked(data)
                            }
                        }

                        // The avatar is resolved from the current logged-in parent profile and the
                        // task's assignee, with the text label turned off.
                        taskDataHolder.profileAvatarView.visibility = View.VISIBLE
                        taskDataHolder.profileAvatarView.showText = false
                        taskDataHolder.profileAvatarView.profile =
                            UiHelper.getChildProfileInfo(
                                NicoPrefs.getCurrentLoggedInParentProfile(),
                                data?.assignee
                            )

                        taskDataHolder.profileAvatarView.initView()

                        // A deactivated user gets the neutral_3 icon and a null listener, which
                        // replaces any listener left from an earlier bind on this holder.
                        // Otherwise each tap checks the current list, so repeated taps alternate
                        // between check and uncheck.
                        val onClickListener = if (!Commons.isUserDeactivated()) View.OnClickListener {
                            if (!mApprovedTaskList.contains(data?.id)) {
                                // item is not checked

                                taskDataHolder.selectAllTaskImg.setImageDrawable(
                                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_check_xl) }
                                )
                                itemStateArray.put(position, true)
                                // The contains check above keeps the same id from being added
                                // twice, so remove on uncheck clears it fully.
                                data?.id?.let { mApprovedTaskList.add(it) }
                            } else {
                                // item is checked
                                taskDataHolder.selectAllTaskImg.setImageDrawable(
                                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_controllers_ic_checkmark_40_neutral_2) }
                                )
                                itemStateArray.put(position, false)
                                mApprovedTaskList.remove(data?.id)
                            }
                            // Called after both checking and unchecking, with the same task and no
                            // flag saying which happened.
                            listener?.approveAndPayChore(data)
                        } else {
                            taskDataHolder.selectAllTaskImg.setImageDrawable(
                                context?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_controllers_ic_checkmark_40_neutral_3) }
                            )
                            null
                        }
                        taskDataHolder.selectAllTaskImg.setOnClickListener(onClickListener)

                    } else {
                        // Non-parent view of a completed task. The status text is built the same
                        // way as in the parent branch, including the valueOf lookup on the first
                        // history entry.
                        data?.history?.let {
                            UiHelper.setTaskStatusText(
                                context,
                                it.firstOrNull()?.activity?.uppercase()
                                    ?.let { activityName -> ChoreActivityType.valueOf(activityName) },
                                taskDataHolder.taskDate,
                                data?.completedDateTime,
                                it.any { choreHistory -> choreHistory?.activity == Commons.MISSED }
                            )
                        }

                        taskDataHolder.taskReviewDescription.visibility = View.VISIBLE
                        // Same trimming as the parent branch, but blank notes become "" instead of
                        // the review-required string. A null childNotes still gives null.
                        var taskDescription = data?.childNotes?.let { notes ->
                            notes.trim { it <= ' ' }.ifEmpty { null } ?: ""
                        }

                        val imageUrl = data?.getImageUrl(ImageType.THUMBNAIL)
                        if (!imageUrl.isNullOrEmpty()) {
                            PicassoClient.getInstance().load(imageUrl)
                                .placeholder(R.drawable.image_placeholder)
                                .into(taskDataHolder.taskImg)

                            taskDataHolder.taskDescOnly.visibility = View.GONE
                            taskDataHolder.taskCompletedDesc.visibility = View.VISIBLE
                            taskDataHolder.taskCompletedDesc.text = taskDescription
                            taskDataHolder.taskImg.visibility = View.VISIBLE
                        } else {
                            taskDataHolder.taskImg.visibility = View.GONE
                            taskDataHolder.taskCompletedDesc.visibility = View.GONE
                            taskDataHolder.taskCompletedDesc.text = ""
                            taskDataHolder.taskDescOnly.visibility = View.VISIBLE
                            taskDataHolder.taskDescOnly.text = taskDescription
                        }

                        data?.let {
                            updateCardItems(
                                taskDataHolder.taskTitle,
                                taskDataHolder.taskReward,
                                it
                            )
                        }

                        // The pending icon replaces the checkmark. No click listener is set on it
                        // in this branch.
                        taskDataHolder.selectAllTaskImg.setImageDrawable(
                            context?.let { ContextCompat.getDrawable(it, R.drawable.ic_pending_approval) }
                        )

                        // The card listener is only set when data is non-null.
                        data?.let { tsk ->
                            taskDataHolder.cardView.setOnClickListener {
                                listener?.assignedCardClicked(tsk)
                            }
                        }

                        // Greys the card by setting the background to neutral4 and the title and
                        // reward text to neutral2. All three are skipped when context is null.
                        context?.let {
                            taskDataHolder.cardView.setCardBackgroundColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.rb_neutral4
                                )
                            )
                            taskDataHolder.taskTitle.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.rb_neutral2
                                )
                            )
                            taskDataHolder.taskReward.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.rb_neutral2
                                )
                            )
                        }
                        // OR adds the strike-through flag and keeps the other paint flags already
                        // set.
                        taskDataHolder.taskTitle.paintFlags =
                            taskDataHolder.taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }
            }

            TaskModuleViewType.FOOTER -> {
                val footerViewHolder = holder as FooterViewHolder
                // Each bind resets the footer to its tappable state, since a recycled holder may
                // still be showing the progress bar from an earlier tap.
                footerViewHolder.progressBar.visibility = View.GONE
                footerViewHolder.footer.visibility = View.VISIBLE
                footerViewHolder.footer.visibility = View.VISIBLE
                footerViewHolder.footer.setOnClickListener {
                    // The position is read at click time, and the tap is ignored unless the item
                    // there is a LoadMore.
                    val currentPosition = footerViewHolder.bindingAdapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val loadMore = getItem(currentPosition) as? LoadMore ?: return@setOnClickListener
                    // The progress bar stays visible and the footer stays hidden until this holder
                    // is bound again.
                    footerViewHolder.progressBar.visibility = View.VISIBLE
                    footerViewHolder.footer.visibility = View.GONE
                    val pageNumber = loadMore.pageNumber
                    listener?.loadMoreClicked(pageNumber)
                }
            }

            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null placeholder item maps to ordinal 0, which is whichever TaskModuleViewType
        // constant is declared first.
        return getItem(position)?.viewType?.ordinal ?: 0
    }

    private class DiffCallback : DiffUtil.ItemCallback<TaskModule>() {
        /**
         * Both checks use ==. An item whose data changes is therefore not matched to its old
         * version, and DiffUtil treats it as one removal plus one insertion, not as a change.
         */
        override fun areItemsTheSame(oldItem: TaskModule, newItem: TaskModule): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: TaskModule, newItem: TaskModule): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * A null rewardAmount sets the reward text to null, which a TextView shows as empty. Otherwise
     * the amount is formatted by UiHelper.formatCurrency.
     */
    private fun updateCardItems(txtView: TextView, txtReward: TextView, task: Task) {
        txtView.text = task.title
        txtReward.text = task.rewardAmount?.let { UiHelper.formatCurrency(it) }

    }
}
