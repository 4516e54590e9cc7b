/*
 * Shows a paged history of missed or approved chores for a parent or a child inside
 * LandingActivity. Arguments read in onCreate pick the chore type, the user type and an optional
 * child. onViewCreated builds the paging adapter and launches a coroutine that passes a
 * PagingTasksInput to the fragment-scoped view model and submits each PagingData to the adapter,
 * whose load states drive renderUi. A list-based path filters mAllTasks, groups them under month
 * header rows with calculateChoreList, and then chooses the empty, setup or network-error layout
 * in setAdapter. Scroll state saved in loadMoreClicked is restored once in renderUi.
 */
package com.pelvatix.visp.famoney.ui.task

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksPagingSource
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.AssignedTasksPagingAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.TasksLoadStateAdapter
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.TaskApproval
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment.ToolbarType
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment
import com.pelvatix.visp.famoney.ui.task.clicklistener.AssignedTasksFragmentListener
import com.pelvatix.visp.famoney.ui.task.viewholder.RecentChoresHistoryViewHolder
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.Commons.APPROVED
import com.pelvatix.visp.famoney.utils.Commons.DESCENDING
import com.pelvatix.visp.famoney.utils.Commons.DONE
import com.pelvatix.visp.famoney.utils.Commons.MISSED
import com.pelvatix.visp.famoney.utils.Commons.PENDING
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewholder.HeaderViewHolder
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView

import dagger.hilt.android.AndroidEntryPoint

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

/**
 * Hilt-injected fragment. With the annotation argument, the generated Hilt_TaskHistoryFragment
 * base extends BaseFragment, so BaseFragment overrides such as setToolBar and onBackPressed apply
 * here. It also serves as its own swipe-refresh, click and paging-card listener, and hands card
 * clicks on to the host activity.
 */
@AndroidEntryPoint(BaseFragment::class)
class TaskHistoryFragment : Hilt_TaskHistoryFragment(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, AssignedTasksFragmentListener {
    /**
     * Byte read from the ADAPTER_TYPE argument. The retry button forwards it to TaskFragment under
     * the "tab" key.
     */
    private var mPagerType: Byte? = 0
    /**
     * Child whose chores are shown, taken from the "filtered_child" argument. onActivityCreated
     * clears it and filterTasks reads it back from the arguments, so its value depends on which of
     * these ran last.
     */
    private var mFilteredChild: ParentProfile? = null
    private var mTasksMap: Map<String, TaskCreation>? = null
    /**
     * Fragment-scoped view model from viewModels() that supplies the PagingData flow. It is a
     * different class from the activity-scoped TaskListViewModel in mTaskListViewModel, even
     * though the two share a simple name.
     */
    internal val pagingTaskListViewModel: com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskListViewModel by viewModels()
    internal var mListener: TaskPendingFragmentListener? = null
    internal var mContext: FragmentActivity? = null
    /**
     * Activity-scoped instance obtained in onCreateView, so it is shared with other fragments of
     * the same LandingActivity.
     */
    private var mTaskListViewModel: com.pelvatix.visp.famoney.viewmodel.TaskListViewModel? = null
    private var mSetTaskViewModel: SetTaskViewModel? = null
    internal var mPendingAndWaitTasksRecyclerView: RecyclerView? = null
    private var mToolBar: Toolbar? = null
    private var mEmptyLayout: View? = null
    /**
     * Grouped rows built by calculateChoreList, month header rows included, so its size counts
     * headers as well as chores. initData or filterTasks assigns it, and setAdapter reads it after
     * calling filterTasks.
     */
    private lateinit var mApprovedTasks: ArrayList<TaskCreation>
    /**
     * Written by mMessageReceiver from the "flagVal" extra and reset to false in
     * onActivityCreated.
     */
    private var mPaymentFlag: Boolean = false
    /**
     * User type from the USER argument. setAdapter and the list adapter branch on it, while mUser
     * holds the login type from NicoPrefs, and the two can differ.
     */
    private var mUserType: String? = null
    private var mNetworkErrorTitle: TextView? = null
    private var mTapToRetryBtn: Button? = null
    internal var mProgress: ProgressBar? = null
    private var mTaskValue: Float? = null
    /**
     * Unfiltered task list that filterTasks reads. Null yields an empty grouped list, and
     * onActivityCreated resets it to null.
     */
    internal var mAllTasks: ArrayList<TaskCreation>? = null
    internal var mCount: Int = 0
    internal lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mSelectorPosition: Int = 0
    private var mChoresType: String? = null
    private var mCompleteSetupLayout: View? = null
    private var mCompleteSetupImage: ImageView? = null
    private var mCompleteSetupHeader: TextView? = null
    private var mGetCompleteSetupDesc: TextView? = null
    private var mTaskButton: Button? = null
    private var mAccInfo: AccountInfo? = null
    private var mAccountViewModel: AccountViewModel? = null
    private var mShowConfirmLayout: Boolean = false
    private var mShowRejectLayout: Boolean = false
    private var rootView: View? = null
    /**
     * PARENT_USER or CHILD_USER, set from the login state at the end of onActivityCreated.
     * collectUiState reads it to decide whether to send an assignee.
     */
    private var mUser: String? = null
    /**
     * Layout manager state saved by loadMoreClicked and applied by the next renderUi call. It is
     * cleared after use and in onDestroyView.
     */
    private var recyclerViewState: Parcelable? = null
    internal lateinit var mDialog: Dialog
    internal var assignedTasksPagingAdapter :AssignedTasksPagingAdapter? = null
    private var source: String? = ""
    /**
     * Current paging collector. collectUiState cancels it before starting a new one, so at most
     * one collector held by this field runs at a time.
     */
    private var collectJob: Job? = null
    /**
     * The host activity must implement TaskPendingFragmentListener, and any other host makes
     * attachment fail with a RuntimeException. Later mListener calls therefore find it set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TaskHistoryFragment.TaskPendingFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException( "$context must implement TaskPendingFragmentListener")
        }
    }
    /**
     * Receives the local "PAYMENT_FLAG_VAL" broadcast. A missing "flagVal" extra sets the flag to
     * false.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mPaymentFlag = intent.getBooleanExtra("flagVal", false)
        }
    }


    /**
     * Reads the screen's arguments and registers the payment receiver. onDestroy unregisters the
     * same receiver, so registration spans onCreate to onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pagingList is reached through the TasksPagingSource class rather than an instance, so
        // this fragment empties it before its own first load. onRefresh does the same.
        TasksPagingSource.pagingList.clear()
        val bundle = arguments
        if (bundle != null) {
            mUserType = bundle.getString(USER)
            mPagerType = bundle.getByte(ADAPTER_TYPE)
            mChoresType = bundle.getString(TASK_TYPE)
            // getSerializable returns null when the key is absent, and the nullable cast then
            // leaves the filter null.
            mFilteredChild = bundle.getSerializable("filtered_child") as ParentProfile?
            mSelectorPosition = bundle.getInt("position")
            source = bundle.getString("source")
        }
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mMessageReceiver, IntentFilter("PAYMENT_FLAG_VAL")) }
    }

    override fun onDestroy() {
        activity?.let {  LocalBroadcastManager.getInstance(it).unregisterReceiver(mMessageReceiver) }
        super.onDestroy()
    }

    /**
     * Drops a saved scroll state so it is never applied to a newly created view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerViewState = null
    }

    /**
     * Inflates the layout and fetches activity-scoped view models. The cast requires the host to
     * be LandingActivity, or a ClassCastException follows.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.task_history_layout, container, false)
        // Resets the count held on TasksPagingSource each time this fragment creates its view.
        TasksPagingSource.unScheduledChoresCount = 0
        activity?.let {
            mTaskListViewModel = ViewModelProviders.of(it).get(com.pelvatix.visp.famoney.viewmodel.TaskListViewModel::class.java)
            mSetTaskViewModel = ViewModelProviders.of(it).get(SetTaskViewModel::class.java)
            mAccountViewModel = ViewModelProviders.of(it).get(AccountViewModel::class.java)
            (it as LandingActivity).hideBottomNavigation()
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before collectUiState, because emissions reach
        // assignedTasksPagingAdapter through a safe call and would be dropped while no adapter
        // exists.
        initView()
        collectUiState()
        activity?.let { (it as LandingActivity).hideBottomNavigation() }
    }

    /**
     * Binds the remaining views after onViewCreated and resets several fields. This includes
     * clearing the mFilteredChild that onCreate read, so later collectUiState calls from onRefresh
     * or loadMoreClicked send a null assignee unless filterTasks has reloaded it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        mTaskButton = null
        mFilteredChild = null
        mTaskValue = 0F
        mAllTasks = null
        mCount = 0
        mProgress = rootView?.findViewById(R.id.child_task_progress)
        mProgress?.visibility = View.VISIBLE
        mPaymentFlag = false
        val mLayoutManager = LinearLayoutManager(activity)
        mPendingAndWaitTasksRecyclerView =
            rootView?.findViewById(R.id.pending_and_wait_for_approval_recyler_view)
        mPendingAndWaitTasksRecyclerView?.layoutManager = mLayoutManager
        initSetupCompletionLayout()
        mEmptyLayout = rootView?.findViewById(R.id.empty_chores_layout)
        mNetworkErrorTitle = rootView?.findViewById(R.id.network_error_title)
        mTapToRetryBtn = rootView?.findViewById(R.id.tap_to_retry_btn)
        mNetworkErrorTitle?.visibility = View.GONE
        mTapToRetryBtn?.visibility = View.GONE
        // Retry hides the error views and replaces this screen with a new TaskFragment, passing
        // mPagerType as "tab".
        mTapToRetryBtn?.setOnClickListener {
            mNetworkErrorTitle?.visibility = View.GONE
            mTapToRetryBtn?.visibility = View.GONE
            val arguments1 = Bundle()
            mPagerType?.let { it1 -> arguments1.putByte("tab", it1) }
            val nextFragment = TaskFragment()
            nextFragment.arguments = arguments1
            replaceFragment(nextFragment)
        }
        // The layout must contain swipe_to_refresh, or the !! throws.
        mSwipeRefreshLayout = rootView?.findViewById(R.id.swipe_to_refresh)!!
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.rb_black)
        // MISSED gives the job-history title and APPROVED the paid title. Any other or null type
        // gets the generic past-chores title.
        val title  = when (mChoresType) {
                                MISSED -> getString(R.string.job_history)
                            APPROVED -> getString(R.string.paid)
                            else -> getString(R.string.chore_history_past)
                }
        if (NicoPrefs.isLoggedAsParent()) {
            setToolBar(rootView, title,ToolbarType.PARENT)
            mUser= PARENT_USER
        } else {
            setToolBar(rootView, title, ToolbarType.CHILD)
            mUser = CHILD_USER
        }
    }
    /**
     * Prepares the shared toolbar and sets the title. When called from onActivityCreated,
     * mFilteredChild has just been cleared, so a parent takes the run branch and sees the second
     * profile image. The back button hides bottom navigation and pops the back stack immediately.
     */
    override fun setToolBar(contentView: View?, title:String, toolbarType: ToolbarType){
        mToolBar = contentView?.findViewById(R.id.toolbar)
        mToolBar?.findViewById<RelativeLayout>(R.id.admin_profile_alert_reward_layout)?.visibility = View.VISIBLE
        mToolBar?.findViewById<View>(R.id.back_btn)?.visibility = View.VISIBLE
        mToolBar?.findViewById<View>(R.id.toolbar_title)?.visibility = View.VISIBLE
        val imageView = mToolBar?.findViewById<ProfileAvatarView>(R.id.child_task_list)
        val imageView2 = mToolBar?.findViewById<RoundedImageView>(R.id.admin_profile_circularImageView)

        // In the parent branch the avatar view ends GONE either way, and only the case with no
        // child shows the second image. In the child branch the avatar is filled with the parent
        // profile and hidden only when that profile is non-null.
        if (toolbarType == ToolbarType.PARENT) {
            mFilteredChild?.let { profile ->
                imageView?.profile = profile
                imageView?.showText = false
                imageView?.initView()
                imageView?.visibility = View.GONE
                imageView2?.visibility = View.GONE
            } ?: run {
                imageView?.visibility = View.GONE
                imageView2?.visibility = View.VISIBLE
            }
        } else {
            NicoPrefs.getCurrentLoggedInParentProfile()?.let { parent ->
                imageView?.profile = parent
                imageView?.showText = false
                imageView?.applyStroke = true
                imageView?.initView()
                imageView?.visibility = View.GONE
            }
        }
        mToolBar?.findViewById<View>(R.id.tab_layout)?.visibility = View.GONE
        mToolBar?.findViewById<View>(R.id.can_you_text_layout)?.visibility = View.GONE
        // INVISIBLE hides the image while keeping its space in the toolbar layout.
        mToolBar?.findViewById<ImageView>(R.id.admin_profile_alert_reward_img)?.apply {
            setImageResource(R.drawable.chore_history)
            visibility = View.INVISIBLE
        }
        mToolBar?.findViewById<TextView>(R.id.toolbar_title)?.text = title
        mToolBar?.findViewById<RoundedImageView>(R.id.back_btn)?.apply {
            background =
                mContext?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_header_ic_chevron_back_32_black) }
            contentDescription = resources.getString(R.string.accessibility_back_button)
            setOnClickListener {
                (activity as LandingActivity).hideBottomNavigation()
                mContext?.supportFragmentManager?.popBackStackImmediate()
            }
        }
    }

    /**
     * Replaces the task map and the grouped list with new empty ones.
     */
    internal fun initData() {

        mTasksMap = null
        mTasksMap = HashMap()
        mApprovedTasks = ArrayList()
    }

    /**
     * Creates a new paging adapter and installs it on the list, wrapped with load-state rows. The
     * footer's action retries, and the header's action refreshes. onRefresh calls this again,
     * which swaps the adapter that both the RecyclerView and the collector use.
     */
    private fun initView() {
        assignedTasksPagingAdapter = AssignedTasksPagingAdapter(this)
        view!!.findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view).adapter =
            assignedTasksPagingAdapter?.withLoadStateHeaderAndFooter(footer = TasksLoadStateAdapter{assignedTasksPagingAdapter?.retry()} ,
                header = TasksLoadStateAdapter{assignedTasksPagingAdapter?.refresh()})


        // Every load-state change of this adapter calls renderUi.
        assignedTasksPagingAdapter?.addLoadStateListener {loadState-> renderUi(loadState)}
    }
    /**
     * Reacts to paging load states. It shows the central progress bar, restores a pending scroll
     * state and reports refresh errors.
     */
    private fun renderUi(loadState: CombinedLoadStates) {
        // The bar shows only while the source refresh is loading and the adapter holds no items.
        // With 20 rows already listed, a reload keeps it hidden, and a null adapter also keeps it
        // hidden because null never equals 0.
        view!!.findViewById<ProgressBar>(R.id.pb_task).isVisible =
            loadState.source.refresh is LoadState.Loading && assignedTasksPagingAdapter?.itemCount == 0


        // Applies the state saved by loadMoreClicked on the first load-state change after it, then
        // clears it so later changes do not jump back.
        recyclerViewState?.let {
            mPendingAndWaitTasksRecyclerView?.layoutManager?.onRestoreInstanceState(
                it
            )
            recyclerViewState = null
        }

        // Only the combined refresh state is checked, so append errors do not show this snackbar.
        if (loadState.refresh is LoadState.Error) {
            Commons.showSnackBar(
                context,
                view?.findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view),
                context?.getString(R.string.sorry_wrong_try_again)
            )
        }
    }
    /**
     * page defaults to 0, which leaves the page to the paging key, with a fixed limit of 50. The first call comes from
     * onViewCreated, before onActivityCreated sets mUser. mUser is therefore still null, so the
     * filtered child's id is sent for either login type.
     */
    private fun collectUiState(page : Int? = null) {
        val pageNumber = page ?: 0
        // Only a non-parent login sends an assignee, so for a parent it is always null. Once
        // onActivityCreated has cleared mFilteredChild, a child login also sends null until
        // filterTasks reloads it.
        val childID = if (mUser != PARENT_USER) mFilteredChild?.id else null
        val choresType = if(mChoresType == APPROVED) DONE else MISSED
        // The raw mChoresType is sent as the status, and it is null when the TASK_TYPE argument is
        // missing.
        val pagingTasksInput = PagingTasksInput(
            mChoresType,
            sort = DESCENDING,
            pageNumber = pageNumber,
            pageLimit = 50,
            assignee = childID
        )
        // Tied to the view lifecycle, so collection stops when the view is destroyed. Each call
        // cancels the collector started by the previous call before launching a new one. Every emission goes
        // to whichever adapter the field holds at that moment.
        collectJob?.cancel()
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            // If getPagingTasks returns null, the safe-call chain does nothing.
            // distinctUntilChanged skips a PagingData equal to the previous one, and collectLatest
            // cancels the pending submit of an older page set when a newer one arrives.
            pagingTaskListViewModel.getPagingTasks(pagingTasksInput)?.
            distinctUntilChanged()
                ?.collectLatest {
                    assignedTasksPagingAdapter?.submitData(it)
                }
            // Reached only if collection ends without cancellation. A job cancelled by the next
            // collectUiState call or by view destruction skips this line.
            recyclerViewState = null

        }


    }

    /**
     * Shows the grouped list or a fallback layout. errorCode 1 shows the network-error title with
     * a retry button, while 0, -1 and any other code show the setup layout with role-specific
     * empty texts through setEmptyLayout. The swipe indicator is stopped on every path.
     */
    internal fun setAdapter(errorCode: Int) {
        filterTasks()
        // mUserType from the arguments, not the login state, picks the child or parent texts.
        if (mUserType == CHILD_USER) {
            // mApprovedTasks includes header rows, so it is empty only when no chore matched. Any
            // match adds at least one header plus the chore.
            if (mApprovedTasks.size == 0) {
                mPendingAndWaitTasksRecyclerView?.visibility = View.GONE

                when (errorCode) {
                    0, -1 -> {
                        mEmptyLayout?.visibility = View.GONE
                        mNetworkErrorTitle?.visibility = View.GONE
                        mTapToRetryBtn?.visibility = View.GONE
                        mCompleteSetupLayout?.visibility = View.VISIBLE
                        var completed_empty_tab_msg = getString(R.string.child_completed_empty_tab_msg)
                        val completed_empty_tab_descriotion = getString(R.string.child_completed_empty_tab_description)
                        setEmptyLayout(completed_empty_tab_msg, completed_empty_tab_descriotion)
                    }
                    // Any open snackbar is dismissed so that only the inline error shows. The
                    // child text comes from rebranding_network_error, while the parent branch uses
                    // network_error.
                    1 -> {
                        mEmptyLayout?.visibility = View.VISIBLE
                        mNetworkErrorTitle?.visibility = View.VISIBLE
                        mTapToRetryBtn?.visibility = View.VISIBLE
                        UiHelper.dismissSnackbar()
                        mNetworkErrorTitle?.text = UiHelper.fromHtml(getString(R.string.rebranding_network_error) )
                    }
                    else -> {
                        mCompleteSetupLayout?.visibility = View.VISIBLE
                        mEmptyLayout?.visibility = View.GONE
                        mNetworkErrorTitle?.visibility = View.GONE
                        mTapToRetryBtn?.visibility = View.GONE
                        val completed_empty_tab_msg = getString(R.string.child_completed_empty_tab_msg)
                        val completed_empty_tab_descriotion = getString(R.string.child_completed_empty_tab_description)
                        setEmptyLayout(completed_empty_tab_msg, completed_empty_tab_descriotion)
                    }
                }
                mSwipeRefreshLayout.isRefreshing = false
            } else {

                val postList = ArrayList<TaskCreation>()
                postList.addAll(mApprovedTasks)

                mCompleteSetupLayout?.visibility = View.GONE
                mEmptyLayout?.visibility = View.GONE
                mPendingAndWaitTasksRecyclerView?.visibility = View.VISIBLE
                mSwipeRefreshLayout.isRefreshing = false
            }

        } else {
            if (mApprovedTasks.size == 0) {
                mPendingAndWaitTasksRecyclerView?.visibility = View.GONE

                when (errorCode) {
                    0, -1 -> {
                        if (Commons.isChildAdded()) {
                            mEmptyLayout?.visibility = View.GONE
                            mCompleteSetupLayout?.visibility = View.VISIBLE
                        } else {
                            mEmptyLayout?.visibility = View.GONE
                            mCompleteSetupLayout?.visibility = View.VISIBLE
                        }
                        mNetworkErrorTitle?.visibility = View.GONE
                        mTapToRetryBtn?.visibility = View.GONE
                        val completed_empty_tab_msg = getString(R.string.parent_completed_empty_tab_msg)
                        val completed_empty_tab_descriotion = getString(R.string.parent_completed_empty_tab_description)
                        setEmptyLayout(completed_empty_tab_msg, completed_empty_tab_descriotion)
                    }
                    1 -> {
                        mCompleteSetupLayout?.visibility = View.GONE
                        mEmptyLayout?.visibility = View.VISIBLE
                        mNetworkErrorTitle?.visibility = View.VISIBLE
                        mTapToRetryBtn?.visibility = View.VISIBLE
                        UiHelper.dismissSnackbar()
                        mNetworkErrorTitle?.text = UiHelper.fromHtml(getString(R.string.network_error))
                    }
                    else -> {
                        if (Commons.isChildAdded()) {
                            mEmptyLayout?.visibility = View.GONE
                            mCompleteSetupLayout?.visibility = View.VISIBLE
                        } else {
                            mEmptyLayout?.visibility = View.GONE
                            mCompleteSetupLayout?.visibility = View.VISIBLE
                        }
                        mNetworkErrorTitle?.visibility = View.GONE
                        mTapToRetryBtn?.visibility = View.GONE
                        val completed_empty_tab_msg = getString(R.string.parent_completed_empty_tab_msg)
                        val completed_empty_tab_descriotion = getString(R.string.parent_completed_empty_tab_description)
                        setEmptyLayout(completed_empty_tab_msg, completed_empty_tab_descriotion)
                    }
                }
                mSwipeRefreshLayout.isRefreshing = false
            } else {
                mCompleteSetupLayout?.visibility = View.GONE
                mEmptyLayout?.visibility = View.GONE
                mPendingAndWaitTasksRecyclerView?.visibility = View.VISIBLE
                val postList = ArrayList<TaskCreation>()
                postList.addAll(mApprovedTasks)
                mSwipeRefreshLayout.isRefreshing = false
            }
        }
    }
    /**
     * Picks chores from mAllTasks whose status equals mChoresType, limited to the filtered child's
     * id when one is set, then groups them by month. Example: with mChoresType APPROVED and child
     * id "c1", an APPROVED task assigned to "c1" is kept and one assigned elsewhere is dropped.
     * Statuses must match exactly here, but calculateChoreList compares them lowercased. A
     * ParseException prints its stack trace and leaves mApprovedTasks at its earlier value.
     */
    private fun filterTasks() {
        try {
            val tasks = java.util.ArrayList<TaskCreation>()
            // Reloads the child filter from the arguments, undoing the clear done in
            // onActivityCreated.
            val bundle = arguments
            if (bundle != null) {
                mFilteredChild = bundle.getSerializable("filtered_child") as ParentProfile?
                mSelectorPosition = bundle.getInt("position")
            }
            if (mFilteredChild != null) {
                if (mAllTasks != null) {
                    // This branch and the general one select the same rows, since the general one
                    // compares status with mChoresType, which is MISSED here.
                    if (mChoresType == MISSED) {
                        val mMissedTasks: List<TaskCreation>? = mAllTasks?.filter {
                            it.assignee == mFilteredChild?.id &&
                                    it.status == MISSED
                        }
                        mMissedTasks?.let { tasks.addAll(it) }
                    } else {
                        mAllTasks?.forEach { task ->
                            if (task.assignee == mFilteredChild?.id &&
                                task.status == mChoresType) {
                                tasks.add(task)
                            }
                        }
                    }
                }
                mApprovedTasks = calculateChoreList(tasks)
            } else {
                if (mAllTasks != null) {
                    if (mChoresType == MISSED) {
                        val mMissedTasks: List<TaskCreation>? = mAllTasks?.filter {
                            it.status == MISSED
                        }
                        mMissedTasks?.let { tasks.addAll(it) }
                    } else {
                        mAllTasks?.forEach { task ->
                            if (task.status == mChoresType) {
                                tasks.add(task)
                            }
                        }
                    }
                }
                mApprovedTasks = calculateChoreList(tasks)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }
    /**
     * Observes the activity-scoped task LiveData with the activity as owner, so the observer lasts
     * as long as the activity rather than this view. Each emission ignores its value and rebuilds
     * from mAllTasks through setAdapter(0).
     */
    private fun subscribeTaskEvents(taskListViewModel: com.pelvatix.visp.famoney.viewmodel.TaskListViewModel) {
        activity?.let { owner ->
            taskListViewModel.getTasks().observe(owner, Observer {
                setAdapter(0)
            })
        }
    }
    /**
     * Binds the setup-completion views and picks parent or kid texts from the login state.
     */
    private fun initSetupCompletionLayout() {
        mCompleteSetupLayout = rootView?.findViewById(R.id.empty_task_completed_layout)
        mCompleteSetupImage = rootView?.findViewById(R.id.task_completed_imageview)
        mCompleteSetupImage?.setBackgroundResource(R.drawable.ic_rb_o_illustration_past_chores)
        mCompleteSetupHeader = rootView?.findViewById(R.id.task_completed_desc)
        mCompleteSetupHeader?.setText( if(NicoPrefs.isLoggedAsParent())R.string.empty_task_history_title_parent else R.string.empty_task_history_title_kid)
        mGetCompleteSetupDesc = rootView?.findViewById(R.id.task_completed_desc_two)
        mGetCompleteSetupDesc?.setText(if (NicoPrefs.isLoggedAsParent())  R.string.empty_task_history_desc_parent else R.string.empty_task_history_desc_kid)
    }

    /**
     * Only the snackbar action is handled, and it dismisses the current snackbar. showNetworkError
     * passes this fragment to UiHelper.showSnackbar as the listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.snackbar_action -> UiHelper.dismissSnackbar()
        }
    }

    /**
     * When online, it rebuilds the adapter, clears the shared page list and starts a new
     * collection from page 0. The spinner stops at once rather than when loading ends, and
     * renderUi shows its own progress bar while the new adapter is empty and loading. When
     * offline, it shows a snackbar tagged "Tasks".
     */
    override fun onRefresh() {
        if (TeenApplication.isNetworkConnected()) {
            initView()
            TasksPagingSource.pagingList.clear()
            collectUiState()
            mSwipeRefreshLayout.isRefreshing = false
        }else{
            mSwipeRefreshLayout.isRefreshing = false
            showNetworkError("Tasks")
        }
    }

    /**
     * Converts dp margins to pixels, rounding half up, and applies them. At density 1.5, 15 dp
     * gives 15 × 1.5 + 0.5 = 23 px and 3 dp gives 4.5 + 0.5 = 5 px. params must be
     * MarginLayoutParams, or the cast throws ClassCastException.
     */
    fun setViewMargins(con:Context, params : ViewGroup.LayoutParams, left:Int, top : Int,
                       right:Int, bottom:Int, view :View
    ){
        // Get the display metrics
        val metrics = con.resources.displayMetrics

        // Calculate margins (dp to px)
        val leftMargin = (left * metrics.density + 0.5f).toInt()
        val topMargin = (top * metrics.density + 0.5f).toInt()
        val rightMargin = (right * metrics.density + 0.5f).toInt()
        val bottomMargin = (bottom * metrics.density + 0.5f).toInt()

        // Set margins
        (params as ViewGroup.MarginLayoutParams).setMargins(
            leftMargin, topMargin, rightMargin, bottomMargin
        )
        // Set the updated layout parameters to the view
        view.layoutParams = params

    }

    /**
     * Fills the empty-state title, description and button. The layout must contain title,
     * description and btn_text views, or the !! calls throw.
     */
    private fun setEmptyLayout(title_text: String, description_text: String) {

        val empty_layout_title : TextView = rootView?.findViewById(R.id.title)!!
        val empty_layout_description : TextView = rootView?.findViewById(R.id.description)!!
        val empty_layout_button : Button = rootView?.findViewById(R.id.btn_text)!!

       // A parent without a linked bank account sees the link-account prompt in place of the given
       // texts.
       if(NicoPrefs.isLoggedAsParent() && !NicoPrefs.isBankAccountLinked()){
           empty_layout_title.setText(R.string.link_account_title)
           empty_layout_description.text = UiHelper.fromHtml(getString(R.string.link_account_message))
           empty_layout_button.visibility = View.VISIBLE
           empty_layout_button.setText(R.string.link_account)
           empty_layout_button.setOnClickListener {
               val profile = NicoPrefs.getCurrentLoggedInParentProfile()
               // A parent on a NEW bill status whose bank account status is not "unverified" gets
               // the pricing dialog, and all others get the link reminder dialog. Both dialogs are
               // shown on the activity's fragment manager.
               if (profile.billStatus == BillStatus.NEW && NicoPrefs.getBankAccountStatus() != "unverified") {
                   val pricingFragment = PricingFragment()
                   val fm: FragmentManager = requireActivity().supportFragmentManager
                   pricingFragment.show(fm, "PricingFragment")
               } else {
                   val reminderDialogFragment = LinkBankReminderDialogFragment.newInstance("ParentOverview")
                   val fm: FragmentManager = requireActivity().supportFragmentManager
                   reminderDialogFragment.show(fm, "LinkReminderDialog")
               }
           }

       }else{
           empty_layout_title.text = title_text
           empty_layout_description.text = UiHelper.fromHtml(description_text)
           // INVISIBLE hides the button while keeping its space, so the layout keeps the same
           // shape in both states.
           empty_layout_button.visibility = View.INVISIBLE
       }
    }

    override fun onBackPressed(): Boolean {
        activity?.let {
            (it as LandingActivity).hideBottomNavigation()
        }
        return false
    }
    /**
     * Binds a chore to a recent-history card. For a parent, the assignee's avatar is looked up
     * from the logged-in parent's profile, and a MISSED chore gets the missed icon. The status
     * text uses the first history entry's activity and whether any entry is MISSED, and the
     * comment count is the number of history entries.
     */
    private fun setCardValues(chore: TaskCreation, holder: RecentChoresHistoryViewHolder) {
        if (NicoPrefs.isLoggedAsParent() == true) {
            holder.profileAvatar.visibility = View.VISIBLE
            holder.profileAvatar.showText = false
            holder.profileAvatar.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), chore.assignee)
            holder.profileAvatar.initView()
        }
        if(chore.status== Commons.MISSED){
            holder.childTaskImage?.setImageDrawable(context?.let { ContextCompat.getDrawable(it,R.drawable.ic_missed) })
        }
        // The first entry's activity is uppercased and passed to valueOf, so a value with no
        // matching ChoreActivityType throws IllegalArgumentException. An empty history throws on
        // get(0), and a null activity yields a null type.
        val activityType = chore.choreHistory?.get(0)?.activity?.uppercase()?.let { ChoreActivityType.valueOf(it) }
        UiHelper.setTaskStatusText(
            context,
            activityType,
            holder.choreStatus, HelperFunctions().getTaskStatusDate(chore), chore.choreHistory.any { it.activity == Commons.MISSED }
        )
        holder.title.text  = chore.title
        // Shows "$" followed by rewardAmount's string form without currency formatting, whereas
        // updateCardItems uses UiHelper.formatCurrency.
        holder.choreAmount.text = "$" + chore.rewardAmount
        if ((chore.description?.length ?: 0) > 0) {
            holder.choreInstruction.visibility = View.VISIBLE
            holder.choreInstruction.text = chore.description
        } else {
            holder.choreInstruction.visibility = View.GONE
        }
        holder.commentsCount.text = chore.choreHistory.size.toString()
        holder.choreStatus.visibility = View.VISIBLE
        holder.commentsCount.visibility = View.VISIBLE
        holder.notDone?.visibility = View.GONE
        holder.approveAndPay?.visibility = View.GONE
        holder.choreImage.visibility = View.GONE
        UiHelper.setRecurrenceTextAndImage(mContext,chore, holder.recurrenceFrequency,holder.choreRecurrenceImage)
    }

    /**
     * Shows a snackbar only while the inline network-error title is absent or not visible, so the
     * two error displays never appear together.
     */
    internal fun showNetworkError(tagInfo: String) {
        if (mNetworkErrorTitle == null || mNetworkErrorTitle?.visibility != View.VISIBLE) UiHelper.showSnackbar(
            mPendingAndWaitTasksRecyclerView, activity?.findViewById(R.id.snackbar_ancher_view),
            this, tagInfo
        )
    }

    override fun seeAllClicked() {
    }

    /**
     * Converts the paging card's Task with Commons.calculateChoreHistoryList and forwards it to
     * the host, tagged with TaskFragment's simple name, while the list adapter's cards pass
     * TaskHistoryFragment's name. A ParseException is logged and the click has no further effect.
     */
    override fun assignedCardClicked(task: Task) {
        Timber.d("card clicked.")
        try {
            val task = Commons.calculateChoreHistoryList(task)
            if (mListener != null)
                mListener!!.onChoreActivityClicked(task, TaskFragment::class.java.simpleName)
        } catch (e: ParseException) {
            Timber.e("Parse Exception")
        }
    }

    /**
     * Starts collection for the requested page, and a null pageNumber falls back to page 0. The
     * scroll state is saved right after the new collector is launched, and renderUi applies it on
     * the next load-state change.
     */
    override fun loadMoreClicked(pageNumber: Int?) {
        collectUiState(pageNumber)
        recyclerViewState =
            mPendingAndWaitTasksRecyclerView?.layoutManager?.onSaveInstanceState()
    }

    /**
     * Contract the host activity must implement, which onAttach checks. This fragment forwards
     * chore card clicks through onChoreActivityClicked.
     */
    interface TaskPendingFragmentListener {
        fun onPendingTaskEditClicked(mTasks: Task,from:String?="")
        fun onChoreActivityClicked(tasks: Task, tag: String)
        fun createTaskButtonClicked()
        fun onAwaitingApprovalTaskClicked(mTasks: Task)
        fun onRejectTaskClicked(
            rejectedTaskList: List<String>,
            rejectNote: String?,
            dialog: Dialog,
            from:String?=""

        )
        fun onPaymentConfirmation2(
            task: ArrayList<Task>,
            tasksToBeApproved: TaskApproval,
            dialog: Dialog?
        )
    }

    /**
     * RecyclerView adapter for grouped rows such as those from calculateChoreList: month headers,
     * chore rows and missed-chore rows. Its layouts depend on the login state, and its click
     * behaviour depends on the outer mUserType.
     */
    inner class TasksRecyclerViewAdapter(
        private val mContext: Context,
        private val mTasks: ArrayList<Task>?,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val HEADER = 0
        private val DATA = 1
        private val DATA_MISSED = 2
        /**
         * Outer fragment instance, reachable because this is an inner class.
         */
        internal val fragment: TaskHistoryFragment
            get() = this@TaskHistoryFragment
        /**
         * Header rows use a plain text layout. Chore rows use the parent or child task card
         * depending on the login state, and missed rows use the parent or child chore card.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == HEADER) {
                val v: View = inflater.inflate(R.layout.text_view, parent, false)
                viewHolder = HeaderViewHolder(v)
            } else if (viewType == DATA) {
                var v: View
                v = if (NicoPrefs.isLoggedAsParent()) {
                    inflater.inflate(R.layout.task_item, parent, false)
                } else {
                    inflater.inflate(R.layout.task_item_child, parent, false)
                }
                viewHolder = DataHolder(v)
            }else if (viewType == DATA_MISSED) {
                val v: View = inflater.inflate(if (NicoPrefs.isLoggedAsParent()) R.layout.chores_card_item else R.layout.chores_card_item_child , parent, false)
                viewHolder = RecentChoresHistoryViewHolder(v)
            } else {
                // Any other view type falls back to the parent task card.
                val v: View = inflater.inflate(R.layout.task_item, parent, false)
                viewHolder = DataHolder(v)
            }
            return viewHolder
        }

        /**
         * Sets the title and the reward, formatted from rewardAmount as a Float, and hides the
         * review text and approve or reject buttons.
         */
        private fun updateCardItems(
            txtView: TextView,
            txtReward: TextView,
            llReview: Group,
            llButtons: Group,
            task: TaskCreation
        ) {
            txtView.text = task.title
            txtReward.text = UiHelper.formatCurrency(task.rewardAmount.toFloat())
            llReview.visibility = View.GONE
            llButtons.visibility = View.GONE
        }

        /**
         * Header rows show the month label kept in the row's status field. APPROVED chore rows get
         * a neutral background, a struck-through title and a description shown only when
         * non-empty. For mUserType PARENT_USER the card opens the chore through mListener and
         * shows the assignee's avatar; otherwise it gets 15/3/15/4 dp margins and a click only
         * logs the title.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder.itemViewType == HEADER) {
                val holder = viewHolder as HeaderViewHolder
                val headerItem = mTasks?.get(position)
                holder.mTvHeader?.text = headerItem?.status
            } else if (viewHolder.itemViewType == DATA) {
                val task = mTasks?.get(position)
                val holder = viewHolder as DataHolder
                // Cleared on every bind because holders are recycled and could still show an
                // earlier row's text.
                holder.taskHistoryNumber.text = ""
                UiHelper.setRecurrenceTextAndImage(mContext,task, holder.recurrenceFrequency,holder.choreRecurrenceImage)
                if (task != null && task.status == APPROVED) {

                        holder.cardView.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.rb_neutral4
                            )
                        )
                        val desc = task.description
                        if ((desc?.length ?: 0) > 0) {
                            holder.taskDesc.visibility = View.VISIBLE
                        } else {
                            holder.taskDesc.visibility = View.GONE
                        }
                        if (mUserType == PARENT_USER) {
                            holder.cardView.setOnClickListener {
                                mListener?.onChoreActivityClicked(task, TaskHistoryFragment::class.java.simpleName)
                            }
                            holder.profileAvatarView.visibility = View.VISIBLE
                            holder.profileAvatarView.showText = false
                            holder.profileAvatarView.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(),task.assignee)
                            holder.profileAvatarView.initView()
                        } else {
                            holder.roundImageView?.visibility = View.GONE
                            // The card's parent in the child layout must be a ConstraintLayout, or
                            // this cast throws.
                            val params = holder.cardView.layoutParams as ConstraintLayout.LayoutParams
                            setViewMargins(mContext, params,15,3,15,4, holder.cardView)
                            holder.cardView.setOnClickListener {
                                Timber.d("Task card clicked: %s", task.title)
                            }

                        }
                        holder.taskDesc.text = desc
                        // The strike-through flag is OR'd into the existing paint flags, keeping
                        // the others.
                        holder.taskTitle.paintFlags = holder.taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }else if (viewHolder.itemViewType == DATA_MISSED) {
            }

        }


        /**
         * Header rows are recognised by name and chore rows by status: MISSED gives DATA_MISSED
         * and everything else DATA.
         */
        override fun getItemViewType(position: Int): Int {
            // === compares references. Header rows from calculateChoreList match because they are
            // assigned the same "HEADER" literal, which the JVM interns.
            return if (mTasks?.get(position)?.name === "HEADER") HEADER else {
                if (mTasks?.get(position)?.status == MISSED) DATA_MISSED else {
                    DATA
                }
            }
        }

        /**
         * A null list counts as empty.
         */
        override fun getItemCount(): Int {
            return mTasks?.size ?: 0
        }



        /**
         * Holds the task card views, so findViewById runs once per holder rather than on every
         * bind.
         */
        inner class DataHolder : RecyclerView.ViewHolder {
            val cardView: CardView = itemView.findViewById(R.id.task_item_card)
            val taskTitle: TextView
            val taskDate: TextView
            val taskDesc: TextView
            val taskReward: TextView
            val taskCompletedDesc: TextView
            val taskReviewDescription: Group
            val taskReviewButtons: Group
            val approveBtn: Button
            val rejectBtn: Button
            val taskImg: ImageView
            val relTaskHistory: Group
            val taskHistoryNumber: TextView
            val profileAvatarView : ProfileAvatarView
            val recurrenceFrequency: TextView
            val choreRecurrenceImage: ImageView
            var roundImageView: ImageView? = null

            constructor(itemView: View) : super(itemView) {
                taskTitle = itemView.findViewById(R.id.task_item_task_title)
                taskDate = itemView.findViewById(R.id.task_item_date)
                taskDesc = itemView.findViewById(R.id.task_item_desc)
                taskReward = itemView.findViewById(R.id.task_item_reward)
                taskCompletedDesc = itemView.findViewById(R.id.task_completed_desc)
                taskReviewDescription = itemView.findViewById(R.id.ll_task_completed_desc)
                taskReviewButtons = itemView.findViewById(R.id.ll_task_completed_approve_reject_btns)
                approveBtn = itemView.findViewById(R.id.btn_task_item_approve)
                rejectBtn = itemView.findViewById(R.id.btn_task_item_reject)
                taskImg = itemView.findViewById(R.id.image_completion)
                relTaskHistory = itemView.findViewById(R.id.ll_task_date_segment)
                taskHistoryNumber = itemView.findViewById(R.id.chore_activity_number)
                profileAvatarView = itemView.findViewById(R.id.task_avatar)
                recurrenceFrequency = itemView.findViewById(R.id.recurrenceFrequency)
                choreRecurrenceImage = itemView.findViewById(R.id.choreRecurrenceImg)
                // Only the child layout's image is looked up, so for a parent login it stays null.
                // onBindViewHolder reaches it only through a safe call.
                if(!NicoPrefs.isLoggedAsParent()) roundImageView = itemView.findViewById(R.id.child_task_img)

            }
        }




    }
    /**
     * Argument keys and user-type values. USER, ADAPTER_TYPE and TASK_TYPE are read in onCreate,
     * and PARENT_USER and CHILD_USER are compared with mUser and mUserType.
     */
    companion object {

        private const val ADAPTER_TYPE = "adapter_type"
        private const val PENDING_TASKS = "pending_tasks"
        private const val APPROVED_TASKS = "approved_tasks"
        private const val TASK_TYPE = "type"
        private const val AWAITING_APPROVAL_TASKS = "awaiting_approval_tasks"
        private const val USER = "user"
        private const val PARENT_USER = "Parent"
        private const val CHILD_USER = "Child"

        /**
         * Builds display rows from tasks whose lowercased status equals APPROVED or MISSED. A
         * header row is added whenever a task's local month differs from the previous kept task's,
         * then the task itself follows. Input must be ordered by lastUpdatedDateTime for each
         * month to get one header: months A, A, B give header A, task, task, header B, task, while
         * A, B, A give three headers. Other statuses are dropped, and a null or empty list returns
         * an empty list.
         */
        @Throws(ParseException::class)
        fun calculateChoreList(tasks: ArrayList<TaskCreation>?): ArrayList<TaskCreation> {

            // lastUpdatedDateTime must match this pattern, including milliseconds and a literal Z.
            // Joda's parseDateTime throws IllegalArgumentException, not ParseException, on a
            // mismatch.
            var formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // SimpleDateFormat uses the default locale, the same one Joda's printer uses for the
            // month name, so parsing back the printed label succeeds.
            val sdf = SimpleDateFormat("MMMM yyyy");
            val sdf2 = SimpleDateFormat("MMMM yyyy");
            var previousDate: Date? = null
            val choreRows = ArrayList<TaskCreation>()
            if (tasks != null && tasks.size > 0) {
                for (choreActivity in tasks) {
                    if (choreActivity.status.lowercase() == APPROVED) {
                        val parsedTime =
                            formatter.withZone(DateTimeZone.UTC)
                                .parseDateTime(choreActivity.lastUpdatedDateTime);
                        // The UTC instant is shifted into the device zone before the month is
                        // taken. So 23:30 UTC on a month's last day counts toward the next month
                        // on a device one hour or more ahead of UTC.
                        val scheduleDateTime = DateTime(parsedTime, DateTimeZone.getDefault())
                        val scheduleDateString =
                            DateTimeFormat.forPattern("MMMM yyyy").print(scheduleDateTime);
                        val currentDate = scheduleDateTime.toDate()

                        if (previousDate == null) {
                            // The first kept task stores its month and always opens the list with
                            // a header.
                            previousDate = sdf.parse(scheduleDateString)
                            val taskActivity = TaskCreation()
                            taskActivity.name = "HEADER"
                            taskActivity.status = sdf2.format(currentDate)
                            choreRows.add(taskActivity)
                        }
                        // Dates parsed from "MMMM yyyy" fall on the first of the month at local
                        // midnight, so equal labels give equal Dates and only a month change adds
                        // a header. For the first task, previousDate was just set to this month,
                        // so no second header is added.
                        if (sdf.parse(scheduleDateString) != previousDate) {
                            val taskActivity = TaskCreation()
                            taskActivity.name = "HEADER"
                            taskActivity.status = sdf2.format(currentDate)
                            choreRows.add(taskActivity)

                        }
                        previousDate = sdf.parse(scheduleDateString)
                        choreRows.add(choreActivity)

                    }
                    // Missed rows go through the same header logic and the same previousDate as
                    // approved rows, so both share one month sequence.
                    if(choreActivity.status.lowercase() == MISSED){
                        if(choreActivity.status.toString() == PENDING){
                            choreActivity.status=MISSED
                        }
                        val parsedTime =
                            formatter.withZone(DateTimeZone.UTC).parseDateTime(choreActivity.lastUpdatedDateTime);
                        val scheduleDateTime = DateTime(parsedTime, DateTimeZone.getDefault());
                        val scheduleDateString = DateTimeFormat.forPattern("MMMM yyyy").print(scheduleDateTime);
                        val currentDate = scheduleDateTime.toDate()

                        if (previousDate == null) {
                            previousDate = sdf.parse(scheduleDateString)
                            val taskActivity = TaskCreation()
                            taskActivity.name = "HEADER"
                            taskActivity.status = sdf2.format(currentDate)
                            choreRows.add(taskActivity)
                        }
                        if (sdf.parse(scheduleDateString) != previousDate) {
                            val taskActivity = TaskCreation()
                            taskActivity.name = "HEADER"
                            taskActivity.status = sdf2.format(currentDate)
                            choreRows.add(taskActivity)
                        }
                        previousDate = sdf.parse(scheduleDateString)
                        choreRows.add(choreActivity)
                    }
                }
            }
            return choreRows
        }
    }
}
