/*
 * Renders a mixed list of chore rows for a RecyclerView, where some entries in the task list act
 * as section headers and the rest as chore cards. The owner calls setUpTasksList with the full
 * list and a user string; getItemViewType then marks every entry whose name equals the header
 * marker as a header and all others as data. onBindViewHolder chooses the card's look by the
 * task's status and by whether the stored user is the parent. Card taps, see-all taps, approve and
 * reject are all forwarded to the ChoresFeedFragmentListener, with analytics events logged along
 * the way.
 */
package com.pelvatix.visp.famoney.ui.task.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.model.ImageType
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.task.clicklistener.ChoresFeedFragmentListener
import com.pelvatix.visp.famoney.ui.task.viewholder.HeaderViewHolder
import com.pelvatix.visp.famoney.ui.task.viewholder.TasksDataViewHolder
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import timber.log.Timber
import java.text.ParseException

/**
 * Context and account info may be null. A null context only skips the icon drawables and the
 * completed-task string, while a null account info only skips the balance check on the approve
 * button.
 */
class TasksAdapter(
    val context: Context?,
    val accountInfo: AccountInfo?,
    private val seeAllClickListener: ChoresFeedFragmentListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds headers and chores in display order, and position indexes straight into it. Starts
     * empty, so the list shows nothing until setUpTasksList runs.
     */
    private var tasksList: List<TaskCreation> = emptyList()
    /**
     * Compared by exact match against PARENT_USER in onBindViewHolder, so any other value,
     * including the initial empty string, gets the child layout logic.
     */
    private var user: String = ""
    private var assigned: List<TaskCreation> = mutableListOf()
    private var missed: List<TaskCreation> = mutableListOf()
    private var completed: List<TaskCreation> = mutableListOf()

    private var mRejectButton: Button? = null
    private var mTaskButton: Button? = null
    private var mTaskValue: Float? = null

    /**
     * Replaces the whole list and the user string in one step. Callers must pass headers already
     * interleaved, because no grouping or sorting happens here.
     */
    fun setUpTasksList(
        tasksList: List<TaskCreation> = mutableListOf(),
        user: String
    ) {
        this.tasksList = tasksList
        this.user = user

        assigned = tasksList.filter {
            it.status == Commons.PENDING && it.choreHistory?.filter { history -> history.activity.toLowerCase() == Commons.ASSIGNED }?.size!! > 0
        }
        missed = tasksList.filter {
            it.status.toLowerCase() == Commons.MISSED
        }
        completed = tasksList.filter {
            it.status.toLowerCase() == Commons.COMPLETED
        }
        // Rebinds every visible row, because the new list may differ at any position and no diff
        // is computed.
        notifyDataSetChanged()
    }

    /**
     * Only two view types come from getItemViewType, so the else branch inflates the parent card
     * layout for any other value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewholder: RecyclerView.ViewHolder
        when (viewType) {
            HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_header_view, parent, false)
                viewholder = HeaderViewHolder(view, {})
            }
            DATA -> {
                // The data layout follows the login mode stored in NicoPrefs when the holder is
                // inflated, while binding branches on the user string passed to setUpTasksList.
                val isLoggedAsParent = NicoPrefs.isLoggedAsParent()
                val view = LayoutInflater.from(parent.context)
                    .inflate(if (isLoggedAsParent) R.layout.task_item else R.layout.task_item_child, parent, false)

                viewholder = TasksDataViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.task_item, parent, false)

                viewholder = TasksDataViewHolder(view)
            }
        }
        return viewholder

    }

    /**
     * Resets the fields that status branches toggle before applying the branch for this row,
     * because holders are recycled between rows of different status. A data row whose status
     * matches none of the three constants gets only that reset plus its history count and
     * recurrence.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows are TaskCreation entries too, so both view types read the same list.
        val task = tasksList[position]

        when (holder.itemViewType) {

            DATA -> {
                // Read once per bind. A null profile or null children list counts as not more than
                // one child, which hides the avatar.
                val numChildren = NicoPrefs.getCurrentLoggedInParentProfile()?.children?.size
                (holder as TasksDataViewHolder).apply {
                    // Shows the history count as text. A null history gives the text "null",
                    // because toString is called on a nullable Int.
                    taskHistoryNumber.text = task.choreHistory?.size.toString()
                    UiHelper.setRecurrenceTextAndImage(context, task, recurrenceFrequency, choreRecurrenceImage)
                    taskImg.visibility = View.GONE
                    taskCompletedDesc.visibility = View.GONE
                    taskDescOnly.visibility = View.GONE
                    // A recycled holder may keep a completed or missed row's strike-through, grey
                    // texts and grey card; the date's text colour is never changed.
                    taskTitle.paintFlags = taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    listOf(taskTitle, taskReward, taskHistoryNumber, taskDesc).forEach { it.setTextColor(taskDate.textColors) }
                    cardView.setCardBackgroundColor(Color.WHITE)
                    // Matches status exactly, with no lower-casing, unlike the header branch,
                    // which lower-cases before matching.
                    when (task.status) {
                        Commons.PENDING -> {
                            // The first history entry drives the status label. valueOf throws
                            // IllegalArgumentException if the uppercased activity names no
                            // ChoreActivityType constant, and get(0) throws on an empty history.
                            val status = task.choreHistory?.get(0)?.activity?.uppercase()?.let {
                                ChoreActivityType.valueOf(
                                    it
                                )
                            }
                            // The last argument tells the helper whether any history entry was a
                            // miss, compared by exact string rather than lower-cased.
                            UiHelper.setTaskStatusText(
                                context,
                                status,
                                taskDate,
                                HelperFunctions().getTaskStatusDate(task),
                                task.choreHistory.any { it.activity == Commons.MISSED })

                            // A null description counts as length 0, so the description view hides
                            // for both null and empty text.
                            if ((task.description?.length ?: 0) > 0) {
                                taskDesc.visibility = View.VISIBLE
                            } else {
                                taskDesc.visibility = View.GONE
                            }
                            // The event fields come from the task bound to this row, so they
                            // match the row as it was displayed.
                            holder.cardView?.setOnClickListener {
                                try {
                                    val eventsParams = java.util.HashMap<String, String>()
                                    eventsParams["childSelectorValue"] = task.assignee
                                    eventsParams["taskName"] = task.title
                                    eventsParams["taskAmount"] = task.rewardAmount
                                    eventsParams["choreStatus"] = task.status
                                    AnalyticsHelper.trackChoreManagementEvent(
                                        "ParentViewsChoreActivity",
                                        eventsParams
                                    )
                                    seeAllClickListener.choreCardClicked(task, Commons.PENDING)
                                } catch (pe: ParseException) {
                                    Timber.e("Parse Exception")
                                }
                            }
                            // Parent rows show the assignee's avatar when there are several
                            // children. Child rows instead get a status icon with its own tap
                            // handler.
                            if(user == PARENT_USER) {
                                // With exactly one child the avatar is hidden, since every chore
                                // belongs to that child. For example, numChildren 1 hides it and 2
                                // shows it.
                                if(numChildren != null && numChildren > 1) {
                                    profileAvatarView.visibility = View.VISIBLE
                                    profileAvatarView.showText = false
                                    profileAvatarView.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), task.assignee)
                                    profileAvatarView.initView()
                                } else {
                                    profileAvatarView.visibility = View.GONE
                                }
                                // Sets title and reward and hides both review groups, which only
                                // parent completed cards show.
                                updateCardItems(
                                    taskTitle,
                                    taskReward,
                                    taskReviewDescription,
                                    taskReviewButtons,
                                    task
                                )
                                taskDesc.text = task.description
                            } else {

                                updateCardItems(
                                    taskTitle,
                                    taskReward,
                                    taskReviewDescription,
                                    taskReviewButtons,
                                    task
                                )
                                taskDesc.text = task.description
                                // With a null context this passes null, which clears the icon
                                // rather than leaving the recycled one.
                                roundImageView?.setImageDrawable(
                                    context?.let {
                                        ContextCompat.getDrawable(
                                            it, R.drawable.ic_assigned
                                        )
                                    }
                                )

                                // Deactivated users get the listener removed, so a recycled holder
                                // does not keep a tap handler from an earlier row.
                                if (!Commons.isUserDeactivated()) {
                                    roundImageView?.setOnClickListener {
                                        AnalyticsHelper.trackChoreManagementEvent(
                                            "KidClicksOnPendingTask", null
                                        )
                                        AnalyticsHelper.trackChoreManagementEvent(
                                            "KidOnCompletedTask", null
                                        )
                                    }
                                } else {
                                    roundImageView?.setOnClickListener(null)
                                }
                            }
                        }
                        // Completed rows are the review step. Parents get approve and reject,
                        // while children see a greyed, struck-through card.
                        Commons.COMPLETED -> {
                            mTaskButton = approveBtn
                            mRejectButton = rejectBtn
                            // Approve may have been disabled by an earlier insufficient-balance
                            // row bound to this holder, so it is re-enabled before the balance
                            // check runs again.
                            mTaskButton?.setClickable(true)
                            mTaskButton?.setEnabled(true)
                            mTaskValue = task.rewardAmount?.toFloat()
                            // Same status lookup as the pending branch, with the same exceptions
                            // on an empty history or an unknown activity.
                            val status = task.choreHistory?.get(0)?.activity?.uppercase()?.let {
                                ChoreActivityType.valueOf(
                                    it
                                )
                            }
                            UiHelper.setTaskStatusText(
                                context, status, taskDate,
                                HelperFunctions().getTaskStatusDate(task),
                                task.choreHistory.any { it.activity == Commons.MISSED })

                            taskDesc.visibility = View.GONE

                            // Parent branch, which shows the child's submission (optional photo
                            // and notes) and the approve and reject controls.
                            if (user == PARENT_USER) {
                                Timber.d(" task.getImageUrl()  " + task.getImageUrl(ImageType.THUMBNAIL))
                                if(numChildren != null && numChildren > 1) {
                                    profileAvatarView.visibility = View.VISIBLE
                                    profileAvatarView.showText = false
                                    profileAvatarView.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), task.assignee)
                                    profileAvatarView.initView()
                                } else {
                                    profileAvatarView.visibility = View.GONE
                                }

                                // Made visible here because updateCardItems, used by the other
                                // branches, hides both groups.
                                taskReviewDescription.visibility = View.VISIBLE
                                taskReviewButtons.visibility = View.VISIBLE
                                taskTitle.text = task.title

                                // Child notes are used only when not blank after trimming. For
                                // example, notes of three spaces trim to empty, so the string
                                // resource is shown instead.
                                val freeformText = if (task.childNotes != null && task.childNotes!!.trim().isNotEmpty()) task.childNotes else {
                                    val kiddoName = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), task.assignee)?.firstname
                                    context?.getString(R.string.task_completed_desc_parent).toString()
                                }

                                // With a thumbnail URL the photo sits beside the notes in
                                // taskCompletedDesc. Without one the notes move to the full-width
                                // taskDescOnly and the image is hidden.
                                if (!TextUtils.isEmpty(task.getImageUrl(ImageType.THUMBNAIL)) && task.getImageUrl(ImageType.THUMBNAIL) != null) {
                                    PicassoClient.getInstance()
                                        .load(task.getImageUrl(ImageType.THUMBNAIL)!!)
                                        .placeholder(R.drawable.image_placeholder).into(taskImg)
                                    taskDescOnly.visibility = View.GONE
                                    taskCompletedDesc.visibility = View.VISIBLE
                                    taskCompletedDesc.text = freeformText
                                    taskImg.visibility = View.VISIBLE
                                    taskDesc.visibility = View.GONE
                                } else {
                                    taskImg.visibility = View.GONE
                                    taskCompletedDesc.visibility = View.GONE
                                    taskDescOnly.visibility = View.VISIBLE
                                    taskDescOnly.text = freeformText
                                    taskDesc.visibility = View.GONE
                                }
                                taskCompletedDesc.text = freeformText
                                // The same parsed value feeds both the displayed amount and the
                                // balance comparison below. A rewardAmount that is not numeric
                                // throws NumberFormatException.
                                val rewardValue = task.rewardAmount.toFloat()
                                taskReward.text = UiHelper.formatCurrency(rewardValue)

                                // A deactivated user sees the overlay and both buttons lose their
                                // listeners, so taps do nothing, though the buttons stay visible.
                                if (Commons.isUserDeactivated()) {
                                    deactivatedView?.visibility = View.VISIBLE
                                    rejectBtn.setOnClickListener(null)
                                    approveBtn.setOnClickListener(null)
                                } else {
                                    val insufficientBalance: Boolean
                                    // Approve is disabled only when the balance is known and below
                                    // the reward. For example, a balance of 5.0 against a reward
                                    // of "7.50" gives 5.0 < 7.5, so approve is disabled, while a
                                    // null wallet or balance leaves it enabled.
                                    val parentBalance = accountInfo?.wallet?.balance
                                    if (parentBalance != null) {
                                         insufficientBalance = parentBalance < rewardValue
                                        if (insufficientBalance) {
                                            approveBtn.isEnabled = false
                                        }
                                    }
                                    deactivatedView?.visibility = View.GONE
                                    // Approve goes straight to the listener with the bound task
                                    // and logs no analytics here, unlike reject.
                                    approveBtn.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            seeAllClickListener.approveAndPayChore(task)
                                        }
                                    })
                                    // Reject logs a rejection event with name, amount and
                                    // assignee, then asks the listener to show its send-back
                                    // dialog rather than rejecting directly.
                                    rejectBtn.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            AnalyticsHelper.trackChoreManagementEvent(
                                                "ParentInitiatesTaskRejection",
                                                AnalyticsHelper.constructEventParamsForChore(
                                                    task.name,
                                                    null,
                                                    task.rewardAmount,
                                                    null,
                                                    task.assignee,
                                                    null,
                                                    null,
                                                    null
                                                )
                                            )
                                            seeAllClickListener.showSentChoreBackDialog(task)
                                        }
                                    })
                                }

                                // Parent completed cards forward taps with the COMPLETED tag after
                                // logging the same view event as the other statuses.
                                holder?.cardView?.setOnClickListener {
                                    try {
                                        val eventsParams = java.util.HashMap<String, String>()
                                        eventsParams["childSelectorValue"] =
                                            task.assignee
                                        eventsParams["taskName"] = task.title
                                        eventsParams["taskAmount"] =
                                            task.rewardAmount
                                        eventsParams["choreStatus"] =
                                            task.status

                                        AnalyticsHelper.trackChoreManagementEvent(
                                            "ParentViewsChoreActivity",
                                            eventsParams
                                        )
                                        seeAllClickListener.choreCardClicked(
                                            task,
                                            Commons.COMPLETED
                                        )
                                    } catch (pe: ParseException) {
                                        Timber.e("Parse Exception")
                                    }
                                }
                            } else {
                                // Kiddo view
                                context?.resources?.let {
                                    // The child's completed card is greyed and struck through to
                                    // show it is waiting for approval. The reset at the top of the
                                    // bind undoes this when the holder is reused.
                                    holder.cardView.setCardBackgroundColor(it.getColor(R.color.rb_neutral4))
                                }
                                // Adds the strike-through bit while keeping the other paint flags.
                                taskTitle.paintFlags = taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                taskTitle.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2));
                                taskReward.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2));
                                taskHistoryNumber.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2));
                                taskTitle.text = task.title
                                roundImageView?.setImageDrawable(
                                    context?.let {
                                        ContextCompat.getDrawable(
                                            it,
                                            R.drawable.ic_pending_approval
                                        )
                                    }
                                )
                                // Set here, but both image branches below hide taskDesc again, so
                                // the description ends up in taskCompletedDesc or taskDescOnly.
                                if ((task.description?.length ?: 0) > 0) {
                                    taskDesc.visibility = View.VISIBLE
                                } else {
                                    taskDesc.visibility = View.GONE
                                }
                                taskDesc.text = task.description
                                taskDesc.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2));
                                // Same photo-or-text layout as the parent branch, but showing the
                                // task description instead of the child's notes.
                                if (!TextUtils.isEmpty(task.getImageUrl(ImageType.THUMBNAIL)) && task.getImageUrl(ImageType.THUMBNAIL) != null) {
                                    PicassoClient.getInstance()
                                        .load(task.getImageUrl(ImageType.THUMBNAIL)!!)
                                        .placeholder(R.drawable.image_placeholder).into(taskImg)
                                    taskDescOnly.visibility = View.GONE
                                    taskCompletedDesc.visibility = View.VISIBLE
                                    taskCompletedDesc.text = task.description
                                    taskImg.visibility = View.VISIBLE
                                    taskDesc.visibility = View.GONE
                                } else {
                                    taskImg.visibility = View.GONE
                                    taskCompletedDesc.visibility = View.GONE
                                    taskDescOnly.visibility = View.VISIBLE
                                    taskDescOnly.text = task.description
                                    taskDesc.visibility = View.GONE
                                    // Called only in the no-image branch. It also rewrites title
                                    // and reward, which are set elsewhere in this branch either
                                    // way.
                                    updateCardItems(
                                        taskTitle,
                                        taskReward,
                                        taskReviewDescription,
                                        taskReviewButtons,
                                        task
                                    )
                                }

                                // Children never review, so the buttons stay hidden whichever
                                // image branch ran.
                                taskReviewButtons.visibility=View.GONE

                                taskReward.text = UiHelper.formatCurrency(task.rewardAmount.toFloat())

                                // Child completed cards forward taps with no analytics event.
                                holder?.cardView?.setOnClickListener {
                                    try {
                                        seeAllClickListener.choreCardClicked(
                                            task,
                                            Commons.COMPLETED
                                        )
                                    } catch (pe: ParseException) {
                                        Timber.e("Parse Exception")
                                    }
                                }
                            }
                        }
                        // Missed rows use the grey card for parent and child alike, and the child
                        // icon switches to the missed drawable.
                        Commons.MISSED -> {
                            val status = task.choreHistory?.get(0)?.activity?.uppercase()?.let {
                                ChoreActivityType.valueOf(
                                    it
                                )
                            }
                            UiHelper.setTaskStatusText(
                                context, status, taskDate,
                                HelperFunctions().getTaskStatusDate(task),
                                task.choreHistory.any { it.activity == Commons.MISSED }
                            )

                            // Uses the application context here, so the grey applies even when the
                            // adapter's context is null.
                            holder.cardView.setCardBackgroundColor(
                                ContextCompat.getColor(
                                    TeenApplication.appContext, R.color.rb_neutral4
                                )
                            )

                            // Null or empty descriptions hide the description view, as in the
                            // pending branch.
                            if ((task.description?.length ?: 0) > 0) {
                                taskDesc.visibility = View.VISIBLE
                            } else {
                                taskDesc.visibility = View.GONE
                            }

                            // Set for both user types and logs the parent-named view event before
                            // forwarding the MISSED tag.
                            holder?.cardView?.setOnClickListener {
                                try {
                                    val eventsParams = java.util.HashMap<String, String>()
                                    eventsParams["childSelectorValue"] = task.assignee
                                    eventsParams["taskName"] = task.title
                                    eventsParams["taskAmount"] = task.rewardAmount
                                    eventsParams["choreStatus"] = task.status
                                    AnalyticsHelper.trackChoreManagementEvent(
                                        "ParentViewsChoreActivity",
                                        eventsParams
                                    )
                                    seeAllClickListener.choreCardClicked(task, Commons.MISSED)
                                } catch (pe: ParseException) {
                                    Timber.e("Parse Exception")
                                }
                            }
                            // Same avatar rule as pending, where more than one child is needed to
                            // show the assignee.
                            if (user == PARENT_USER) {
                                if(numChildren != null && numChildren > 1) {
                                    profileAvatarView.visibility = View.VISIBLE
                                    profileAvatarView.showText = false
                                    profileAvatarView.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), task.assignee)
                                    profileAvatarView.initView()
                                } else {
                                    profileAvatarView.visibility = View.GONE
                                }
                                updateCardItems(
                                    taskTitle,
                                    taskReward,
                                    taskReviewDescription,
                                    taskReviewButtons,
                                    task
                                )
                                taskDesc.text = task.description
                            } else {
                                updateCardItems(
                                    taskTitle,
                                    taskReward,
                                    taskReviewDescription,
                                    taskReviewButtons,
                                    task
                                )
                                taskDesc.text = task.description
                                // Shows the missed icon for child rows. A null context clears the
                                // icon instead.
                                roundImageView?.setImageDrawable(
                                    context?.let {
                                        ContextCompat.getDrawable(
                                            it,
                                            R.drawable.ic_missed
                                        )
                                    }
                                )
                                // Like the pending branch, the icon tap only logs two analytics
                                // events and is removed for deactivated users.
                                if (!Commons.isUserDeactivated()) {
                                    roundImageView?.setOnClickListener {
                                        AnalyticsHelper.trackChoreManagementEvent(
                                            "KidClicksOnPendingTask", null
                                        )
                                        AnalyticsHelper.trackChoreManagementEvent(
                                            "KidOnCompletedTask", null
                                        )
                                    }
                                } else {
                                    roundImageView?.setOnClickListener(null)
                                }
                            }
                        }
                    }
                }
            }
            // Header rows reuse task fields as display data: title holds the date text, typeSize
            // the section count, and status picks the section.
            HEADER -> {

                holder as HeaderViewHolder
                holder.apply {
                    // For header rows, title carries the date text. An empty title hides the
                    // date view.
                    if (task.title?.isNotEmpty() == true) {
                        assignedDate.visibility = View.VISIBLE
                        assignedDate.text = task.title
                    } else {
                        assignedDate.visibility = View.GONE
                    }
                    // See all appears only when the section holds more than one item. For example,
                    // typeSize 1 hides it and 2 shows it.
                    if(task.typeSize > 1)
                    seeAll.visibility =  View.VISIBLE
                    else
                        seeAll.visibility = View.GONE
                    // Lower-cases before matching, so any casing of the three section statuses is
                    // accepted. Any other status leaves the header text and see-all listener as
                    // they were.
                    when (task.status.toLowerCase()) {
                        Commons.PENDING -> {
                            // The count comes from typeSize, not from the list. For example,
                            // typeSize 3 gives "Pending approval ( 3 )".
                            header.text = "Pending approval ( ${task.typeSize} )"
                            holder.seeAll.setOnClickListener {
                                seeAllClickListener.seeAllClicked(Commons.PENDING)
                            }
                        }

                        Commons.ASSIGNED -> {
                            header.text = "Assigned ( ${task.typeSize} )"
                            holder.seeAll.setOnClickListener {
                                seeAllClickListener.seeAllClicked(Commons.ASSIGNED)
                            }
                        }

                        Commons.MISSED -> {
                            header.text = "Missed ( ${task.typeSize} )"
                            holder.seeAll.setOnClickListener {
                                seeAllClickListener.seeAllClicked(Commons.MISSED)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Header detection relies only on the name field, so a real chore named exactly "HEADER" would
     * render as a header.
     */
    override fun getItemViewType(position: Int): Int {

        if (tasksList[position].name != HEADER_TEXT) {
            return DATA
        } else return HEADER
    }

    /**
     * Counts headers and chores together, because both live in tasksList.
     */
    override fun getItemCount(): Int {
        return tasksList.size
    }


    /**
     * Sets the plain card state: title, formatted reward and both review groups hidden.
     * rewardAmount must parse as a float or NumberFormatException is thrown.
     */
    private fun updateCardItems(
        txtView: TextView,
        txtReward: TextView,
        llReview: Group,
        llButtons: Group,
        task: TaskCreation
    ) {
        txtView.text = task.title
        txtReward.text = UiHelper.formatCurrency(task.rewardAmount!!.toFloat())
        llReview.visibility = View.GONE
        llButtons.visibility = View.GONE
    }

    /**
     * PARENT_USER and HEADER_TEXT are matched by exact, case-sensitive comparison against the user
     * string and task names.
     */
    private companion object {
        private const val PARENT_USER = "Parent"
        private const val HEADER_TEXT = "HEADER"
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val HEADER = 0
        private const val DATA = 1
    }
}
