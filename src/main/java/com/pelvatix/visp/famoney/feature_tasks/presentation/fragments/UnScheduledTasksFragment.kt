/*
 * Shows a paged list of pending tasks in a RecyclerView and lets a parent open a task's history or
 * go back. onViewCreated reads the arguments, sets up the toolbar, builds the adapter in initView,
 * and then starts collectUiState, which feeds PagingData from TaskListViewModel into the adapter.
 * The adapter's load-state listener drives renderUi, which toggles the list, the progress bar and
 * an error snackbar. initView must run before collectUiState, because every adapter call is a safe
 * call and would do nothing while the adapter is null.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksPagingSource
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.AssignedTasksPagingAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.TasksLoadStateAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskListViewModel
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.task.TaskFragment
import com.pelvatix.visp.famoney.ui.task.clicklistener.AssignedTasksFragmentListener
import com.pelvatix.visp.famoney.ui.task.clicklistener.TaskFragmentListener
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt injects through the generated Hilt_UnScheduledTasksFragment superclass, which extends
 * BaseFragment.
 */
@AndroidEntryPoint(BaseFragment::class)
class UnScheduledTasksFragment : Hilt_UnScheduledTasksFragment(), AssignedTasksFragmentListener {

    /**
     * The view model is scoped to this fragment, so it outlives the view across configuration
     * changes.
     */
    private val viewModel: TaskListViewModel by viewModels()


    /**
     * Set in onAttach and used to send chore-history clicks up to the host activity.
     */
    private var mListener: TaskFragmentListener? = null


    private var mOrigin: String? = null
    private var mUser: String? = null
    /**
     * The value "all" is turned into a null child filter when the paging request is built.
     */
    private var mFilteredChild: String? = null
    private var mType: String? = null

    private var rootView: View? = null

    /**
     * Cleared in onDestroyView, so every use goes through a safe call.
     */
    var assignedTasksPagingAdapter: AssignedTasksPagingAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement TaskFragmentListener crashes the fragment at attach time
        // with a RuntimeException.
        mListener = when (context) {
            is TaskFragmentListener -> context
            else -> {
                throw RuntimeException("$context must implement TaskFragmentListener")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Empties the list held statically on TasksPagingSource, so a recreated view starts with
        // no pages from an earlier load.
        TasksPagingSource.pagingList.clear()
        rootView = inflater.inflate(R.layout.fragment_assigned_tasks, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            mOrigin = it.getString("origin")
            mUser = it.getString("user")
            mFilteredChild = it.getString("filtered_child")
            mType = it.getString("type")
        }
        setToolBar(rootView, getString(R.string.tasks_unscheduled),ToolbarType.PARENT)
        initView()
        // A null page number makes collectUiState start at page 1.
        collectUiState(null)

    }


    private fun initView() {
        assignedTasksPagingAdapter = AssignedTasksPagingAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.assignedChoresRV).apply {
            // The header's retry reloads the whole list through refresh(), while the footer's
            // retry repeats only the failed append through retry().
            adapter = assignedTasksPagingAdapter?.withLoadStateHeaderAndFooter(
                header = TasksLoadStateAdapter { assignedTasksPagingAdapter?.refresh() },
                footer = TasksLoadStateAdapter { assignedTasksPagingAdapter?.retry() }
            )
        }

        // The listener runs on every load-state change, so visibility is recomputed after each
        // refresh or append.
        assignedTasksPagingAdapter?.addLoadStateListener { loadState ->
            renderUi(loadState)
        }
    }


    private fun renderUi(loadState: CombinedLoadStates) {
        val notLoading = loadState.refresh is LoadState.NotLoading
        // For example, a finished refresh with itemCount 0 gives isEmpty true, and the list is
        // hidden.
        val isEmpty = notLoading && assignedTasksPagingAdapter?.itemCount == 0
        requireView().findViewById<RecyclerView>(R.id.assignedChoresRV).isVisible = !isEmpty
        requireView().findViewById<RecyclerView>(R.id.assignedChoresRV).isVisible = !isEmpty && loadState.source.refresh is LoadState.NotLoading
        // The spinner follows the paging source's own refresh state, not the combined one.
        requireView().findViewById<ProgressBar>(R.id.progressBar).isVisible = loadState.source.refresh is LoadState.Loading

        // If the refresh failed, show a snackbar
        if (loadState.refresh is LoadState.Error) {
            // The snackbar is anchored to the RecyclerView and shows a generic retry message.
            Commons.showSnackBar(
                context,
                requireView().findViewById(R.id.assignedChoresRV),
                context?.getString(R.string.sorry_wrong_try_again)
            )
        }
    }


    private fun collectUiState(pageNumber: Int?) {
        val page = pageNumber ?: 1
        // The arguments are positional: pending status, the task type, the page, the default page
        // size, and the optional child filter.
        val pagingTaskInput = PagingTasksInput(
            Commons.PENDING, null, null, null,
            Commons.TASK, null, null, null, page, PagingTasksInput.DEFAULT_PAGE_SIZE, if (mFilteredChild == "all") null else mFilteredChild
        )
        // The coroutine is tied to the view lifecycle, so collection stops when the view is
        // destroyed, and each call starts its own collector.
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops work on an older PagingData once a newer one is emitted.
            viewModel.getPagingTasks(pagingTaskInput).collectLatest { pagingData ->
                Timber.d("paging item = ${assignedTasksPagingAdapter?.snapshot()}")
                assignedTasksPagingAdapter?.submitData(pagingData) }
        }
    }


    override fun assignedCardClicked(task: Task) {
        try {
            // If the history calculation throws ParseException, control jumps to the catch, so
            // neither the analytics event nor the navigation happens.
            val choreHistory = Commons.calculateChoreHistoryList(task)
            val eventParams: HashMap<String, String> = HashMap()
            // String templates turn null task fields into the text "null" rather than leaving the
            // key out.
            eventParams["childSelectorValue"] = "${task.assignee}"
            eventParams["taskName"] = "${task.title}"
            eventParams["taskAmount"] = "${task.rewardAmount}"
            eventParams["choreStatus"] = "${task.status}"
            AnalyticsHelper.trackChoreManagementEvent("ParentViewsChoreActivity", eventParams)
            // The TaskFragment class's simple name is passed along with the history.
            mListener?.onChoreActivityClicked(choreHistory, TaskFragment::class.java.simpleName)
        } catch (e: ParseException) {
            Timber.e("Parse Exception")
        }
    }

    /**
     * The listener interface requires this method; here it does nothing.
     */
    override fun seeAllClicked() {

    }

    override fun loadMoreClicked(pageNumber: Int?) {
        // Starts a new collection at the requested page with the same filters.
        collectUiState(pageNumber)
    }

    override fun setToolBar(view: View?, title: String?, toolbarType: ToolbarType?) {
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.text = title
        requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.visibility = View.GONE
        requireView().findViewById<RoundedImageView>(R.id.family_image)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.title_container_area)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.chevron_down)?.visibility = View.INVISIBLE
        (activity as LandingActivity).hideBottomNavigation()
        // The child image acts as a back button: it brings back the bottom navigation hidden
        // above, then pops the back stack right away.
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.setOnClickListener(
            View.OnClickListener {
                (activity as LandingActivity).showBottomNavigation()
                activity?.supportFragmentManager?.popBackStackImmediate()
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter reference together with the view; a new adapter is built in initView
        // when the view is created again.
        assignedTasksPagingAdapter = null
    }


}
