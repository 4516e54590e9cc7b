/*
 * Shows a short summary of past chores, split into paid and missed groups. It observes the view
 * model's task list, converts each TaskCreation into a domain Task, and keeps up to three tasks
 * per group, each group under a header row. The result goes to RecentTasksAdapter. Arguments read
 * in onCreate (the filtered child and the user kind) pick the toolbar title and the filter id, and
 * are passed on to TaskHistoryFragment when "see all" is tapped. Card taps go to the host's
 * TaskFragmentListener. The empty-state layout gets its text once and is shown or hidden on each
 * filter pass.
 */
package com.pelvatix.visp.famoney.ui.task

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.task.adapter.RecentTasksAdapter
import com.pelvatix.visp.famoney.ui.task.clicklistener.PastChoresListener
import com.pelvatix.visp.famoney.ui.task.clicklistener.TaskFragmentListener
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.addFragment
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import timber.log.Timber

class RecentTaskHistoryFragment : BaseTaskFragment(), PastChoresListener {
    private var rootView: View? =null

    private var mListener: TaskFragmentListener? = null
    /**
     * Holds the converted tasks from the latest successful response until filterTasks replaces its
     * contents with header rows and at most three tasks per group.
     */
    private var pastChoresList: ArrayList<Task>? = ArrayList()
    private var filteredChild: ParentProfile? = null

    /**
     * Compared only with PARENT_USER to choose the toolbar title, so the empty default or null
     * gets the job title. It is also passed unchanged to TaskHistoryFragment.
     */
    private var user:String? = ""
    private val PARENT_USER = "Parent"
    private val CHILD_USER = "Child"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast is to a nullable type, so a missing key leaves filteredChild null, and
            // filtering then falls back to Commons.FAMILY_FILTER.
            filteredChild = arguments?.getSerializable(FILTERED_CHILD) as ParentProfile?
            user = arguments?.getString(USER)
        }
    }
    override fun onAttach(context: Context){
        super.onAttach(context)
        // The fragment can only be attached to a context that implements TaskFragmentListener; any
        // other host throws here on attach.
        if (context is TaskFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement TaskFragmentListener")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_recent_task_history, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is made here because viewLifecycleOwner exists only once the view is
        // created. If mTaskListViewModel is null, nothing observes tasks and the list stays empty.
        mTaskListViewModel?.let { subscribeTaskEvents(it) }
        // Calling equals on the constant handles a null user, which falls to the else branch just
        // like "Child".
        if (PARENT_USER.equals(user)) {

            setToolBar(rootView,getString(R.string.chore_history_past),BaseFragment.ToolbarType.PARENT)
        } else {
            setToolBar(rootView,getString(R.string.job_history_past),BaseFragment.ToolbarType.PARENT)
        }
        initSetupCompletionLayout()

    }

    /**
     * The activity is cast to LandingActivity without a check, so another host activity would
     * throw a ClassCastException here.
     */
    override fun onResume() {
        super.onResume()
        // Hide the navigation menu
        activity?.let {
            (it as LandingActivity).hideBottomNavigation()
        }
    }

    /**
     * The title comes from the title argument, while the view and toolbarType arguments are not
     * read. All lookups go through requireView, so this must run after onCreateView has returned a
     * view, as it does from onViewCreated.
     */
    override fun setToolBar(
        view: View?,
        title: String?,
        toolbarType: BaseFragment.ToolbarType?
    ) {

        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.apply {
            setText(title)
        }

        requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.apply {
            visibility = View.GONE
        }

        requireView().findViewById<RoundedImageView>(R.id.family_image)?.apply {
            visibility = View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.title_container_area)?.apply {
            visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.chevron_down)?.apply {
            visibility = View.INVISIBLE
        }
        // Tapping the child image pops the back stack at once, which closes this screen and
        // returns to the previous fragment.
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.setOnClickListener {
            activity?.supportFragmentManager?.popBackStackImmediate()
        }

    }

    /**
     * Only status, the user and the optional child reach TaskHistoryFragment. The tasks parameter
     * is not forwarded, and FILTERED_CHILD is left out entirely for the family view.
     */
    override fun seeAllClicked(tasks: ArrayList<Task>, status: String) {
        var taskHistoryFragment = TaskHistoryFragment()
        var bundle = Bundle()
        bundle.putString(REQUESTED_FEATURE,TaskHistoryFragment::class.java.simpleName)
        bundle.putString(USER,user)
        bundle.putString(TASK_TYPE,status)
        filteredChild?.let {
            bundle.putSerializable(FILTERED_CHILD,it)
        }
        taskHistoryFragment.arguments = bundle
        this.addFragment(taskHistoryFragment, addToBackStack = true)

    }

    /**
     * Commons builds the history list from the tapped chore, and the listener receives it tagged
     * with this class's simple name as its source.
     */
    override fun assignedCardClicked(chore: Task) {
        val taskHistoryList =Commons.calculateChoreHistoryList(chore)

        mListener?.onChoreActivityClicked(taskHistoryList,RecentTaskHistoryFragment::class.java.simpleName)
    }

    /**
     * Builds the displayed rows. For example, 5 approved and 2 missed tasks give [header "Paid
     * (5)", three paid tasks, header "Missed (2)", two missed tasks]. The header's status and
     * typeSize carry the full group count, even when only three tasks follow it.
     */
    private fun filterTasks() {
        val filteredChores=ArrayList<Task>()
        val paidTasks = pastChoresList?.let {
             // The filter uses the selected child's id, or Commons.FAMILY_FILTER when no child was
             // passed, so the family view covers all assignees.
             mTaskListViewModel?.filterApprovedChores(it,filteredChild?.id?:Commons.FAMILY_FILTER)
        }
        val missedTasks = pastChoresList?.let {
            mTaskListViewModel?.filterMissedDomainChores(it,filteredChild?.id?:Commons.FAMILY_FILTER)
        }
        // A group with no tasks adds neither a header nor rows, so an empty group leaves no trace
        // in the list.
        if (!paidTasks.isNullOrEmpty()){
            val taskList0 = Task()
            taskList0.name= HEADER
            taskList0.status="Paid (${paidTasks.size})"
            taskList0.title=NAME
            taskList0.typeSize=paidTasks.size
            taskList0.type=Commons.APPROVED
            filteredChores.add(taskList0)

            filteredChores.addAll(paidTasks.take(3))
        }
        if (!missedTasks.isNullOrEmpty()){
            val taskList1 = Task()
            taskList1.name= HEADER
            taskList1.status="Missed (${missedTasks.size})"
            taskList1.title=NAME
            taskList1.typeSize=missedTasks.size
            taskList1.type=Commons.MISSED
            filteredChores.add(taskList1)

            filteredChores.addAll(missedTasks.take(3))
        }
        // The list is refilled in place rather than replaced, so it now holds the grouped rows and
        // no longer holds the full converted tasks.
        pastChoresList?.clear()
        pastChoresList?.addAll(filteredChores)

        // The empty state shows only when no group produced rows. With 2 paid and 0 missed tasks
        // the list holds three rows, so it stays hidden.
        requireView().findViewById<View>(R.id.include_setup_complete)
            ?.setVisibleIfTrue {
                missedTasks.isNullOrEmpty() && pastChoresList.isNullOrEmpty()
            }


    }
    /**
     * Runs the condition once and sets VISIBLE or GONE, so a hidden view takes no layout space.
     */
    private fun View.setVisibleIfTrue(condition: () -> Boolean) {
        if (condition()) {
            this.visibility = View.VISIBLE
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Sets only the icon and text of the empty-state layout. Whether it shows is decided later in
     * filterTasks.
     */
    private fun initSetupCompletionLayout() {
        requireView().findViewById<ImageView>(R.id.setup_icon)?.apply {
            setBackgroundResource(R.drawable.ic_empty_state_history)
        }

        requireView().findViewById<TextView>(R.id.text_setup_header)?.apply {
            setText(R.string.empty_or_missed_task_history_title)
        }

        requireView().findViewById<TextView>(R.id.text_setup_desc)?.apply {
            setText(R.string.empty_or_missed_task_history)
        }


    }

    /**
     * filterTasks must run first, so the adapter receives the grouped rows. Each successful
     * response creates a new adapter and attaches it to the RecyclerView.
     */
    private fun setAdapter() {
        filterTasks()
        val recentTasksAdapter = RecentTasksAdapter(context,this)
        val recentChoresRV: RecyclerView = requireView().findViewById(R.id.recentChoresRV)
        recentChoresRV.adapter = recentTasksAdapter
        pastChoresList?.let { recentTasksAdapter.setupRecentChores(it) }
    }

    private fun subscribeTaskEvents(taskListViewModel: TaskListViewModel) {
        // Passing the view lifecycle owner keeps this subscription alive as long as the
        // fragment's view, and it is removed when the view is destroyed.
        activity?.let { activity ->
            taskListViewModel.getTasks().observe(
                viewLifecycleOwner,
                Observer<ApiResponse<List<TaskCreation>>> { response ->
                    // If the fragment is no longer added, it returns here before any view work.
                    if (!isAdded) return@Observer
                    // The progress bar is hidden for every response status, including ones that
                    // bring no data.
                    val listTaskProgressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
                    listTaskProgressBar?.visibility = View.GONE

                    // Only SUCCESS changes the list. Any other status leaves the previous rows on
                    // screen.
                    when (response.status) {
                        RequestStatus.SUCCESS -> {
                            // Actual response
                            Timber.d("Get Tasks success. ")

                            // Assign Tasks Data
                            pastChoresList = response.data?.let { ArrayList(taskCreationToTask(it)) }

                            // Set adapter data
                            setAdapter()

                        }

                        else -> {
                        }
                    }
                }
            )
        }
    }

    /**
     * Copies each TaskCreation field by field into a new Task, keeping input order. An empty input
     * gives an empty list.
     */
    private fun taskCreationToTask(taskCreation: List<TaskCreation>): ArrayList<Task> {
        val list = ArrayList<Task>()
        for (task in taskCreation){

            val approvalRequired = task.isApprovalRequired
            val assigneeId = task.assignee
            val childNotes = task.childNotes
            val createdTime = task.createdTime
            val days = task.days
            val deleted = task.deleted
            val description = task.description
            val choreHistory = task.choreHistory
            val taskHistoryArray = ArrayList<Task.History>()
            // Each chore history entry becomes a Task.History with an empty string as its third
            // argument, and entry order is kept.
            for (chorehis in choreHistory){
                val activity = chorehis.activity
                val createdAt = chorehis.createdAt
                val note = chorehis.note
                val noteOwner = chorehis.noteOwner
                val imgaeUrl = chorehis.imageUrl
                val imageId = chorehis.getmImageId()
                val chorehistype = chorehis.choreType
                val choreActivity = chorehis.choreActivity
                val recurrenceString = chorehis.recurrenceString
                val choreRecurrence = chorehis.choreRecurrence
                val history = Task.History(activity,createdAt,"",note,noteOwner,imgaeUrl,imageId,chorehistype,choreActivity,choreRecurrence,recurrenceString)

                taskHistoryArray.add(history)
            }
            val id = task.id
            val lastUpdatedDateTime = task.lastUpdatedDateTime
            val name = task.name
            val nextDueDate = task.nextDueDate
            val recurrence = task.recurrence
            val rewardAmount = task.rewardAmount
            val rewardAmountDouble = rewardAmount.toDouble()
            val status = task.status
            val title = task.title
            val type = task.type
            val originalDueDate = task.originalDueDate

            val tasks = Task(approvalRequired = approvalRequired, assignee = assigneeId, childNotes =  childNotes, createdDateTime = createdTime, days = days, deleted = deleted, description = description, history = taskHistoryArray, id = id, lastUpdatedDateTime =  lastUpdatedDateTime, name = name, nextDueDate =  nextDueDate, recurrence = recurrence, rewardAmount =  rewardAmountDouble, status = status, title = title, type = type, originalDueDate = originalDueDate)

            list.add(tasks)
        }
        return list
    }
    /**
     * The first four constants are the bundle keys written by seeAllClicked and read in onCreate.
     * HEADER and NAME are the name and title values that mark header rows.
     */
    companion object {
        private const val REQUESTED_FEATURE = "origin"
        private const val FILTERED_CHILD = "filtered_child"
        private const val USER = "user"
        private const val TASK_TYPE = "type"
        private const val HEADER = "HEADER"
        private const val NAME = "NAME"
        private const val INT_ZERO = 0
        private const val INT_ONE = 1
    }
}
