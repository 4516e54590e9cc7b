/*
 * Shows a parent's pending assigned chores in one RecyclerView: a short list of unscheduled tasks
 * above a paged list of scheduled, weekly and monthly tasks. Arguments read in onViewCreated
 * choose the toolbar title and the child filter, and collectUiState builds the two requests and
 * sends them through two view models. Unscheduled rows arrive through LiveData, while paged rows
 * are collected as a flow into the paging adapter, whose load-state listener drives the progress
 * bar, the empty state and the error snackbar. Adapter callbacks open chore details, open the
 * see-all screen, or load another page while keeping the scroll position.
 */
package com.pelvatix.visp.famoney.ui.task

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksPagingSource
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.AssignedTasksPagingAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.TasksLoadStateAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.UnscheduledTasksAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.fragments.UnScheduledTasksFragment
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.AssignedTaskListViewModel
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskListViewModel
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.task.clicklistener.AssignedTasksFragmentListener
import com.pelvatix.visp.famoney.ui.task.clicklistener.TaskFragmentListener
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

/**
 * Receives row callbacks from both adapters as their AssignedTasksFragmentListener and forwards
 * chore-detail requests to the host activity.
 */
@AndroidEntryPoint(BaseFragment::class)
class AssignedTasksFragment : Hilt_AssignedTasksFragment(), AssignedTasksFragmentListener {

    /**
    Assigned Tasks Fragment View variables
     */
    // region Private Fields

    private var rootView: View? = null
    /**
     * Filled from the "type" argument; Commons.ASSIGNED and Commons.TASK pick a title, and any
     * other value leaves the title null.
     */
    private var mType: String? = null
    private var mOrigin: String? = null
    private var mUser: String? = null
    /**
     * Child filter from arguments; the value "all" becomes a null assignee in both requests.
     */
    private var mFilteredChild: String? = null
    private var mListener: TaskFragmentListener? = null
    /**
     * Layout-manager state saved on load-more and applied once by the next renderUi call.
     */
    private var recyclerViewState: Parcelable? = null
    /**
     * Running collection; each collectUiState cancels it before starting a new one, so only one
     * flow submits into the paging adapter.
     */
    private var collectJob: Job? = null

    // endregion

    // region Internal Fields
    /**
    Assigned Tasks Fragment Adapters
     */
    private var assignedTasksPagingAdapter: AssignedTasksPagingAdapter? = null
    private var recentTasksAdapter: UnscheduledTasksAdapter? = null
    internal val pagingTaskListViewModel: TaskListViewModel by viewModels()
    /**
    Assigned Tasks Fragment viewmodel for the unscheduled tasks adapter
     */
    internal val assignedTaskViewModel: AssignedTaskListViewModel by viewModels()

    // endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The list and count live on TasksPagingSource rather than in this fragment, so they are
        // reset here and each new view starts from an empty list and a zero count.
        TasksPagingSource.pagingList.clear()
        TasksPagingSource.unScheduledChoresCount = 0
        rootView = inflater.inflate(R.layout.fragment_assigned_tasks, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the title and requests are built, because both depend on these values.
        arguments?.let {
            mOrigin = it.getString("origin")
            mUser = it.getString("user")
            mFilteredChild = it.getString("filtered_child")
            mType = it.getString("type")
        }
        val title = when (mType) {
            Commons.ASSIGNED -> {
                getString(R.string.assigned)
            }
            Commons.TASK -> {
                getString(R.string.tasks_unscheduled)
            }
            else -> {
                null
            }
        }
        setToolBar(rootView, title, ToolbarType.PARENT)
        initView()

        // Passing null makes collectUiState use page 1.
        collectUiState(pageNumber = null)
        observeUnscheduledTasks()
    }

    /**
     * The view parameter is not used; every lookup goes through requireView(), so this must run
     * after the view exists.
     */
    override fun setToolBar(
        view: View?, title: String?,
        toolbarType: ToolbarType?
    ) {
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.text =
            title
        requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.visibility =
            View.GONE
        requireView().findViewById<RoundedImageView>(R.id.family_image)?.visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.title_container_area)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.chevron_down)?.visibility =
            View.INVISIBLE
        (activity as LandingActivity).hideBottomNavigation()
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)
            ?.setOnClickListener(object : View.OnClickListener {
                // Brings the bottom navigation back before popping this screen, because setToolBar
                // hid it.
                override fun onClick(clickedView: View?) {
                    (activity as LandingActivity).showBottomNavigation()
                    activity?.let {
                        it.supportFragmentManager?.popBackStackImmediate()
                    }
                }
            })
    }

    /**
     * The host activity must implement TaskFragmentListener, otherwise attaching fails with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TaskFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement TaskFragmentListener"
            )
        }
    }

    /**
     * Passes the same four argument keys that onViewCreated reads; a null filter is replaced by
     * Commons.FAMILY_FILTER.
     */
    override fun seeAllClicked() {
        val unscheduledTasksFragment = UnScheduledTasksFragment()
        val bundle = Bundle()
        bundle.putString("origin", TaskFragment::class.java.simpleName)
        bundle.putString("user", mUser)
        bundle.putString("filtered_child", mFilteredChild ?: Commons.FAMILY_FILTER)
        bundle.putString("type", Commons.TASK)
        unscheduledTasksFragment.arguments = bundle
        replaceFragment(
            fragment = unscheduledTasksFragment
        )
    }


    /**
     * If a ParseException is thrown, it is only logged, so the analytics event and the navigation
     * may not happen.
     */
    override fun assignedCardClicked(task: Task) {
        try {
            val taskDetails = Commons.calculateChoreHistoryList(task)
            val map = HashMap<String, String>()
            map["childSelectorValue"] = "${task.assignee}"
            map["taskName"] = "${task.title}"
            map["taskAmount"] = "${task.rewardAmount}"
            map["choreStatus"] = "${task.status}"
            AnalyticsHelper.trackChoreManagementEvent("ParentViewsChoreActivity", map)
            mListener?.onChoreActivityClicked(
                taskDetails,
                TaskFragment::class.java.simpleName
            )
        } catch (e: ParseException) {
            Timber.e("Parse Exception")
        }
    }

    /**
     * Saves the scroll state right after starting the new collection, so renderUi can restore it
     * when the next page's load state arrives.
     */
    override fun loadMoreClicked(pageNumber: Int?) {
        collectUiState(pageNumber)
        recyclerViewState = requireView().findViewById<RecyclerView>(R.id.assignedChoresRV)?.layoutManager?.onSaveInstanceState()

    }


    /**
     * In the ConcatAdapter the unscheduled rows come first, then the paged rows between load-state
     * header and footer; the header retries with refresh() and the footer with retry().
     */
    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.assignedChoresRV).layoutManager?.smoothScrollToPosition(
            requireView().findViewById<RecyclerView>(R.id.assignedChoresRV),
            null, 0
        )
        assignedTasksPagingAdapter = AssignedTasksPagingAdapter(this)
        recentTasksAdapter = UnscheduledTasksAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.assignedChoresRV).adapter =
            ConcatAdapter(
                recentTasksAdapter,
                assignedTasksPagingAdapter?.withLoadStateHeaderAndFooter(
                    header = TasksLoadStateAdapter { assignedTasksPagingAdapter?.refresh() },
                    footer = TasksLoadStateAdapter { assignedTasksPagingAdapter?.retry() }
                )
            )


        assignedTasksPagingAdapter?.addLoadStateListener { loadState ->

            renderUi(loadState)
        }

    }

    /**
     * Called on every load-state change of the paging adapter.
     */
    private fun renderUi(loadState: CombinedLoadStates) {

        // Shows the spinner only while the first load runs with no paged rows yet, so it stays
        // hidden during later appends.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.isVisible =
            loadState.source.refresh is LoadState.Loading && assignedTasksPagingAdapter?.itemCount == 0

        // Counts as empty only when refresh has finished and both adapters have zero rows; for
        // example, three unscheduled rows and zero paged rows keep the list visible.
        val isListEmpty = loadState.refresh is LoadState.NotLoading
                && assignedTasksPagingAdapter?.itemCount == 0
                && (recentTasksAdapter?.itemCount ?: 0) == 0
        requireView().findViewById<RecyclerView>(R.id.assignedChoresRV)?.isVisible = !isListEmpty
        if (loadState.refresh is LoadState.Error) {
            Commons.showSnackBar(
                context,
                requireView().findViewById<RecyclerView>(R.id.assignedChoresRV),
                context?.getString(R.string.sorry_wrong_try_again)
            )
        }
        // Restores the saved position once, then clears it so later load-state changes do not jump
        // back to it.
        if (recyclerViewState != null) {
            requireView().findViewById<RecyclerView>(R.id.assignedChoresRV)?.layoutManager?.onRestoreInstanceState(recyclerViewState)
            recyclerViewState = null
        }
    }

    private fun observeUnscheduledTasks() {

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        assignedTaskViewModel.unscheduledTasksLiveData.observe(viewLifecycleOwner, Observer { data ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            recentTasksAdapter?.setList(data as ArrayList<Task>)
            // The unscheduled rows share the list with the paged ones, so they show it again.
            if ((recentTasksAdapter?.itemCount ?: 0) > 0)
                requireView().findViewById<RecyclerView>(R.id.assignedChoresRV)?.isVisible = true

        })

    }

    /**
     * Example: loadMoreClicked(2) sets page 2 in both requests; the unscheduled request asks for 3
     * items per page and the paged request for 50.
     */
    private fun collectUiState(pageNumber: Int?) {

        val page = pageNumber ?: 1
        var unScheduledChoresModel: PagingTasksInput? = null
        var assignedTasksModel: PagingTasksInput? = null

        // Unscheduled request: pending, assigned tasks of type Commons.TASK, with no sort.
        unScheduledChoresModel = PagingTasksInput(
            status = Commons.PENDING,
            activity = Commons.ASSIGNED,
            type1 = Commons.TASK,
            pageNumber = page,
            pageLimit = 3,
            assignee = if (mFilteredChild == "all") /*ALL FAMILY*/ null else /*CHILD*/ mFilteredChild
        )

        // Paged request: pending, assigned tasks of the scheduled, weekly and monthly types,
        // ascending by next due date.
        assignedTasksModel = PagingTasksInput(
            status = Commons.PENDING,
            activity = Commons.ASSIGNED,
            sort = Commons.ASCENDING,
            sortBy = Commons.NEXT_DUE_DATE,
            type1 = "scheduled",
            type2 = "weekly",
            type3 = "monthly",
            pageNumber = page,
            pageLimit = 50,
            assignee = if (mFilteredChild == "all") /*ALL FAMILY*/ null else /*CHILD*/ mFilteredChild
        )


        collectJob?.cancel()
        // Tied to the view lifecycle; the block waits until the view is at least STARTED.
        collectJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {

            // Awaiting right away makes the unscheduled step finish before the paged request
            // starts; the progress bar is shown after that step.
            async {
                assignedTaskViewModel.getUnscheduledChores(unScheduledChoresModel!!)
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }.await()


            async {
                // collectLatest cancels the previous submitData when a newer PagingData arrives.
                pagingTaskListViewModel.getPagingTasks(assignedTasksModel!!)
            }.await()
                .collectLatest { pagingData ->
                    assignedTasksPagingAdapter?.submitData(pagingData)
                }
        }

    }

    /**
     * Drops the paging adapter and the saved scroll state with the view; the next onViewCreated
     * builds a new adapter in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        assignedTasksPagingAdapter = null
        recyclerViewState = null
    }
}
