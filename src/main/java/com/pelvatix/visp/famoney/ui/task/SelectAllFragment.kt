/*
 * Lets a parent pick completed tasks from a paged list, keep a running reward total against the
 * wallet balance, and then approve-and-pay or send back the whole selection. Task taps arrive
 * through approveAndPayChore, which keeps mTaskListForConfirmation and mApprovedTaskList in step,
 * changes mTotalRewardBalance and the shown wallet figure through updateBalances, and enables or
 * disables the buttons through calculateBalances. Three bottom sheets carry the flow: the reward
 * summary, a confirm sheet whose button needs two presses, and a send-back sheet with a note. The
 * approve or reject work itself is handed to the host activity through SelectAllFragmentListener,
 * together with a progress dialog. Views and sheets are bound in onActivityCreated, which runs
 * after onViewCreated has read the arguments, so setToolBar can already use the filtered child.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

import com.apptentive.android.sdk.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.feature_tasks.data.data_source.TasksPagingSource
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.PendingApprovalAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.adapters.TasksLoadStateAdapter
import com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels.TaskListViewModel
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.model.TaskApproval
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.task.clicklistener.PendingApprovalFragmentListener
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.addFragment
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.AllAwaitingApprovalTaskViewModel
import com.pelvatix.visp.famoney.viewmodel.ChoreActivityViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView

import dagger.hilt.android.AndroidEntryPoint

import java.math.BigDecimal
import java.text.ParseException

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Hilt-injected fragment whose generated base Hilt_SelectAllFragment sits on BaseFragment; it is
 * also the click listener for offline retry snackbars and receives the list adapter's callbacks as
 * PendingApprovalFragmentListener.
 */
@AndroidEntryPoint(BaseFragment::class)
class SelectAllFragment : Hilt_SelectAllFragment(), View.OnClickListener, PendingApprovalFragmentListener {

    /**
     * Host activity, captured in onActivityCreated; hideBottomBar, showBottomBar and the wallet
     * text colours read it, so they do nothing before it is set.
     */
    private var mContext: FragmentActivity? = null
    private var mRewardBalance: TextView? = null
    private var mTvTotalReward: TextView? = null
    private var mTvTotalWallet: TextView? = null
    private var mTvTasksCount: TextView? = null
    private var mTxtChoreTotal: TextView? = null
    /**
     * Sum of the reward amounts of the selected tasks, as a float; raised and lowered in
     * updateBalances and compared with the wallet balance to decide whether approve is enabled.
     */
    private var mTotalRewardBalance = 0f
    private var mRewardLayout: BottomSheetBehavior<RelativeLayout>? = null
    private var mConfirmLayout: BottomSheetBehavior<RelativeLayout>? = null
    private var mBottomNavigationView: BottomNavigationView? = null
    private var mListener: SelectAllFragmentListener? = null
    private var mWalletBalance: BigDecimal? = null
    private var mTotalReward: BigDecimal? = null
    private var mTvApprove: TextView? = null
    private var mBtnConfirm: Button? = null
    private var mTvReject: TextView? = null
    private var mAccountViewModel: AccountViewModel? = null
    private var mTvWalletBalance: TextView? = null
    private var mAccInfo: AccountInfo? = null
    private var mAwaitingTaskViewModel: AllAwaitingApprovalTaskViewModel? = null
    private var mChoreActivityViewModel: ChoreActivityViewModel? = null

    /**
     * Child whose tasks alone are requested, read from the "child" argument; when absent the
     * assignee filter is null.
     */
    private var mFilteredChild: ParentProfile? = null
    private var mTitle: TextView? = null

    /**
     * Selected tasks, sent to the host on payment and counted in the sheets; kept in step with
     * mApprovedTaskList, which holds the same tasks' ids. Both are created fresh in
     * onActivityCreated.
     */
    internal lateinit var mTaskListForConfirmation: ArrayList<TaskCreation>
    internal lateinit var mApprovedTaskList: MutableList<String>

    private var mView: View? = null

    /**
     * Progress dialog shown while the host handles a payment or rejection; the host receives it so
     * it can close it.
     */
    internal var mDialog: Dialog? = null

    val taskListViewModel: TaskListViewModel by viewModels()

    private var mTasksCount: Int = 0

    /**
     * True once the confirm button has been pressed a first time; the next press pays. Closing the
     * sheet, back, paying or going offline clears it.
     */
    private var mPaymentFlag: Boolean = false
    private var mSecureTransText: LinearLayout? = null

    private var txtCancel: ImageView? = null
    private var btnTaskCancel: Button? = null
    private var editTextNote: EditText? = null
    private var userType: String? = null
    private var taskType: String? = null
    /**
     * Layout manager state saved by loadMoreClicked and restored exactly once by renderUi, so the
     * list keeps its scroll position when a further page loads.
     */
    private var recyclerViewState: Parcelable? = null
    private var mTaskApproval: TaskApproval? = null
    private var taskApprovalButtons: ConstraintLayout? = null

    internal var assignedTasksPagingAdapter: PendingApprovalAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Empties the list held on TasksPagingSource itself rather than on an instance, so this
        // screen's paging starts from an empty list.
        TasksPagingSource.pagingList.clear()
        mView = inflater.inflate(R.layout.selectall_layout, container, false)
        activity?.let {
            // These view models come from the activity's store, so they are shared with the host
            // and with any other fragment of that activity asking for the same classes.
            mAwaitingTaskViewModel =
                ViewModelProviders.of(it).get(AllAwaitingApprovalTaskViewModel::class.java)
            mAccountViewModel = ViewModelProviders.of(it).get(AccountViewModel::class.java)
            mChoreActivityViewModel = ViewModelProviders.of(it).get(ChoreActivityViewModel::class.java)
        }
        return mView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener because approve and reject are carried out by it;
        // any other host fails here with a RuntimeException.
        if (context !is SelectAllFragment.SelectAllFragmentListener) {
            throw RuntimeException("$context must implement SelectAllFragmentListener")
        }

        mListener = context
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        // Every new view starts unarmed, with empty selection lists and no sheet marked as open.
        mPaymentFlag = false
        hideBottomBar()
        setToolBar()
        mTaskListForConfirmation = ArrayList()
        mApprovedTaskList = ArrayList()
        mIsConfirmSheetExpanded = false
        // The reward sheet starts collapsed with zero peek height, so it stays out of sight until
        // showChoreApprovalBottomSheet expands it once a task is selected.
        mRewardLayout = BottomSheetBehavior.from(mView!!.findViewById<RelativeLayout>(R.id.reward_bottom_sheet))
        mRewardLayout?.setPeekHeight(0)
        mRewardLayout?.isHideable = true
        mRewardLayout?.state = BottomSheetBehavior.STATE_COLLAPSED

        mRewardLayout?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Collapsing resets the peek to zero, and a drag is turned straight back into
                // expanded, so the user cannot drag the sheet shut; only code closes it.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mRewardLayout?.setPeekHeight(0)
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mRewardLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        val view = mView!!.findViewById<RelativeLayout>(R.id.reward_bottom_sheet)
        mTvWalletBalance = view.findViewById(R.id.total_wallet)
        mRewardBalance = view.findViewById(R.id.total_reward)
        // The reward total is shown as a dollar amount with two decimals, starting at 0.00.
        mRewardBalance?.let { it.text = "$" + String.format("%.2f", 0.00f) }
        mWalletBalance = BigDecimal.ZERO
        mTotalReward = BigDecimal.ZERO
        taskApprovalButtons = view.findViewById(R.id.task_approval_buttons)
        mTvApprove = view.findViewById(R.id.approve)
        mTvReject = view.findViewById(R.id.reject)
        mTxtChoreTotal = view.findViewById(R.id.total_rewards)

        // The total label counts selected tasks, which is 0 at this point.
        mTxtChoreTotal?.text = getString(R.string.total_reward, mApprovedTaskList.size.toString())
        // For a deactivated user approve is disabled and no click listeners are set on approve or
        // reject at all.
        if(Commons.isUserDeactivated()){
            deactivateButtons()
        }else{
            setRewardLayoutListeners()
        }
        mConfirmLayout =
            BottomSheetBehavior.from(mView!!.findViewById<RelativeLayout>(R.id.confirm_bottom_sheet))
        val parentLayout = mView!!.findViewById<RelativeLayout>(R.id.confirm_bottom_sheet)

        val closeSheetButton = parentLayout.findViewById<View>(R.id.btn_cancel_sheet) as ImageView

        // Closing the confirm sheet also disarms the two-press confirm and restores the button's
        // normal background.
        closeSheetButton.setOnClickListener(View.OnClickListener {
            mConfirmLayout?.isHideable = true
            mConfirmLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            mIsConfirmSheetExpanded = false
            mPaymentFlag = false
            mBtnConfirm?.setBackgroundResource(R.drawable.btn_primary_rb_background)
        })

        mConfirmLayout?.peekHeight = 0
        mConfirmLayout?.isHideable = true
        mSecureTransText = mView?.findViewById<View>(R.id.secure_transaction_confirm) as LinearLayout
        mSecureTransText?.visibility = LinearLayout.VISIBLE

        // Same rule as the reward sheet: collapse means zero peek, and a drag is forced back to
        // expanded.
        mConfirmLayout?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mConfirmLayout?.setPeekHeight(0)
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mConfirmLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        mBtnConfirm = parentLayout.findViewById(R.id.btn_confirm)
        mTvTotalWallet = parentLayout.findViewById<TextView>(R.id.amount)
        mTvTotalReward = parentLayout.findViewById(R.id.estimated_reward)
        mTvTasksCount = parentLayout.findViewById<TextView>(R.id.num_tasks)

        // Every press goes through approveTasks, which arms on the first press and pays on the
        // second.
        mBtnConfirm?.setOnClickListener {
            approveTasks()
        }
        //  region bottom sheet for ChoreBackLayout

        choreBackLayout = mView?.findViewById<View>(R.id.bottom_sheet) as RelativeLayout
        // The send-back sheet stays gone until showSentChoreBackDialog makes it visible and
        // expands it.
        choreBackLayout?.visibility = View.GONE

        // init the bottom sheet behavior
        mRejectChoreLayout = BottomSheetBehavior.from(choreBackLayout!!)

        mRejectChoreLayout?.peekHeight = 0
        mRejectChoreLayout?.isHideable = true
        // Same drag rule as the other two sheets, so this sheet too is closed only by code.
        mRejectChoreLayout?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mRejectChoreLayout?.peekHeight = 0

                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mRejectChoreLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        mTitle = choreBackLayout?.findViewById<View>(R.id.title) as TextView
        mTitle?.text = getString(R.string.send_chore_back_text)

        txtCancel = choreBackLayout?.findViewById<View>(R.id.txtCancel) as ImageView
        editTextNote = choreBackLayout?.findViewById<View>(R.id.edittext_task_cancel) as EditText
        btnTaskCancel = choreBackLayout?.findViewById<View>(R.id.btnTaskCancel) as Button

        // Cancelling clears the note, so a later send-back starts with an empty field, then
        // collapses the sheet.
        txtCancel?.setOnClickListener({
            editTextNote?.setText("")
            mRejectChoreLayout?.isHideable = true
            mRejectChoreLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            mIsConfirmSheetExpanded = false
        })
        btnTaskCancel?.setOnClickListener {
            // trigger service to reject task
            rejectTasks()
        }

        // endregion

        mAccountViewModel?.let {
            // Wallet balance arrives from here; until the first successful response mAccInfo stays
            // null and approve stays disabled.
            subscribeAccountEvents(it)
        }

    }

    internal var mRejectChoreLayout: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Tells onBackPressed whether back should close a sheet instead of leaving the screen; set
     * only when the confirm sheet opens and cleared by every sheet close.
     */
    internal var mIsConfirmSheetExpanded: Boolean = false
    internal var choreBackLayout: RelativeLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The user type is passed to the adapter; taskType is read here as well.
        userType = arguments?.getString("user_type")
        taskType = arguments?.getString("task_type")
        mFilteredChild = arguments?.getSerializable("child") as ParentProfile?

        initView()
        // The first load passes 0, which is kept as is, because only a null page number becomes 1.
        collectUiState(0)
    }

    private fun initView() {
        // The adapter gets this fragment as its listener, so card taps, selection toggles and
        // load-more requests come back to assignedCardClicked, approveAndPayChore and
        // loadMoreClicked.
        assignedTasksPagingAdapter = PendingApprovalAdapter(
            context, userType,
            this
        )
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.tasks_recyler_view_list)
        // The header's retry refreshes the whole list while the footer's retries only the failed
        // load.
        recyclerView.adapter = assignedTasksPagingAdapter?.withLoadStateHeaderAndFooter(
            header = TasksLoadStateAdapter { assignedTasksPagingAdapter?.refresh() },
            footer = TasksLoadStateAdapter { assignedTasksPagingAdapter?.retry() })
        assignedTasksPagingAdapter?.addLoadStateListener { loadState ->
            renderUi(loadState)
        }
    }

    private fun renderUi(loadState: CombinedLoadStates) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        // The spinner shows only for a refresh while nothing is listed yet; later refreshes keep
        // the rows on screen without it.
        progressBar.isVisible =
            loadState.source.refresh is LoadState.Loading && assignedTasksPagingAdapter?.itemCount == 0

        // Restores the position saved by loadMoreClicked on the next load-state change, then drops
        // it so later changes do not jump back there.
        recyclerViewState?.apply {
            requireView().findViewById<RecyclerView>(R.id.tasks_recyler_view_list)
                ?.layoutManager?.onRestoreInstanceState(this)
            recyclerViewState = null
        }

        // Only a failed refresh shows the snackbar; errors while appending a page do not reach
        // this check.
        if (loadState.refresh is LoadState.Error) {
            Commons.showSnackBar(
                context,
                requireView().findViewById(R.id.tasks_recyler_view_list),
                context?.getString(R.string.sorry_wrong_try_again)
            )
        }
    }

    private fun collectUiState(pageNumber: Int?) {
        // Asks for completed tasks of the filtered child, 50 per page. For example
        // loadMoreClicked(3) requests page 3, while a null page number requests page 1.
        val input = PagingTasksInput(
            status = Commons.COMPLETED,
            assignee = mFilteredChild?.id,
            pageNumber = pageNumber ?: 1,
            pageLimit = 50
        )
        // Each call launches a further collection in the view lifecycle scope; the coroutine is
        // cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            this@SelectAllFragment.collectUiState(input)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A saved scroll position must not be applied to a later view.
        recyclerViewState = null
    }

    private fun setRewardLayoutListeners() {

        // Approve hides the balance rows, locks the confirm sheet open, fills it with the total
        // and task count, then records an analytics event for the selection.
        mTvApprove?.setOnClickListener {
            mView?.findViewById<LinearLayout>(R.id.secure_transaction_balance)
                ?.setVisibility(View.GONE)
            mView?.findViewById<TextView>(R.id.reward_balance)?.visibility = View.GONE
            mView?.findViewById<TextView>(R.id.childName)?.visibility = View.GONE
            mView?.findViewById<View>(R.id.include)?.visibility = View.GONE
            mConfirmLayout?.isHideable = false
            mConfirmLayout?.state = BottomSheetBehavior.STATE_EXPANDED
            mIsConfirmSheetExpanded = true
            mBtnConfirm?.let {
                it.text = getString(R.string.task_review_pay_dollar_single_child, UiHelper.formatCurrency(mTotalRewardBalance))
            }

            mTvTotalReward?.text = UiHelper.formatCurrency(mTotalRewardBalance)
            // Shown as, for example, "(3 tasks)" for three selected tasks.
            mTvTasksCount?.text = "(" + mTaskListForConfirmation.size + " tasks)"

            val taskInfoMap = java.util.HashMap<String, String>()

            taskInfoMap["numberOfTasks"] = mTaskListForConfirmation.size.toString()
            val taskNames = arrayOfNulls<String>(mTaskListForConfirmation.size)
            var childSelectorValue = ""
            // After the loop childSelectorValue holds the assignee of the last task in the list.
            for (i in 0 until mTaskListForConfirmation.size) {
                taskNames[i] = mTaskListForConfirmation[i].name
                childSelectorValue = mTaskListForConfirmation[i].assignee
            }

            val joinedTaskNames = StringUtils.join(taskNames, ",")
            taskInfoMap["taskAmount"] = mTotalRewardBalance.toString()
            taskInfoMap["taskName"] = joinedTaskNames
            var walletBalance: Float? = 0f
            // The projected balance is wallet minus total, for example 20 minus 7.5 gives "12.5";
            // it and the child value are only recorded when a wallet is known.
            if (mAccInfo != null && mAccInfo?.wallet != null) {
                walletBalance = mAccInfo?.wallet?.balance?.minus(mTotalRewardBalance)
                taskInfoMap["walletBalance"] = walletBalance.toString()
                taskInfoMap["childSelectorValue"] = childSelectorValue
            }
            AnalyticsHelper.trackChoreManagementEvent(
                "ParentPerformsBatchApproval",
                taskInfoMap
            )
        }

        mTvReject?.setOnClickListener {
            // Reject only opens the send-back sheet and records an event when at least one task is
            // selected.
            if (mTaskListForConfirmation.size > 0) {
                showSentChoreBackDialog()

                val taskInfoMap = java.util.HashMap<String, String>()

                taskInfoMap["numberOfTasks"] = mTaskListForConfirmation.size.toString()
                taskInfoMap["totalPayment"] = mTotalRewardBalance.toString()
                var walletBalance: Float? = 0f
                if (mAccInfo != null && mAccInfo?.wallet != null) {
                    walletBalance = mAccInfo?.wallet?.balance?.minus(mTotalRewardBalance)
                    taskInfoMap["walletBalance"] = walletBalance.toString()

                }
                AnalyticsHelper.trackChoreManagementEvent(
                    "ParentInitiatesBatchRejection", taskInfoMap
                )
            }
        }

    }

    /**
     * Sends the selected task ids and the note to the host when online; in both cases the
     * send-back sheet is collapsed and hidden.
     */
    private fun rejectTasks() {
        if (TeenApplication.isNetworkConnected()) {
            // The dialog exists only while an activity is attached; without it the listener is not
            // called, though the sheet still closes.
            mDialog = activity?.let { Dialog(it) }
            Commons.showProgressDialog(mDialog)
            val rejectChoreList = ArrayList<String>()
            // Only ids go to the host, not the task objects.
            val taskIterator = mTaskListForConfirmation.iterator()
            while (taskIterator.hasNext()) {
                rejectChoreList.add(taskIterator.next().id)
            }
            val txtChoreReasonNote =
                choreBackLayout?.findViewById<View>(R.id.edittext_task_cancel) as TextView

            mDialog?.let {
                mListener?.onRejectTaskClicked(
                    rejectChoreList,
                    txtChoreReasonNote.text.toString(),
                    it
                )
            }
            choreBackLayout?.visibility = View.INVISIBLE
            mRejectChoreLayout?.isHideable = true
            mRejectChoreLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            mRejectChoreLayout?.peekHeight = 0
            mIsConfirmSheetExpanded = false
        } else {
            choreBackLayout?.visibility = View.INVISIBLE
            mRejectChoreLayout?.isHideable = true
            mRejectChoreLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            mRejectChoreLayout?.peekHeight = 0
            mIsConfirmSheetExpanded = false

            // Offline, a snackbar is shown with this fragment as its click listener, and onClick
            // routes its action to rejectTasks because the tag given here lacks "TaskApprove".
            UiHelper.showSnackbar(
                btnTaskCancel,
                activity?.findViewById(R.id.snackbar_ancher_view),
                this,
                "TaskReject"
            )
        }
    }

    // First press arms the confirm button, second press hands the payment to the listener
    private fun approveTasks() {
        // Offline, each press disarms instead, so the first press after reconnecting arms again.
        Log.e("TAG", "approveTasks")
        if (TeenApplication.isNetworkConnected()) {
            if (mPaymentFlag) {
                // A fresh TaskApproval carries the selected ids for each payment; the selection
                // lists themselves are not cleared here.
                mTaskApproval = null
                mTaskApproval = TaskApproval()
                mTaskApproval?.mTaskIds = mApprovedTaskList
                mDialog = activity?.let { Dialog(it) }
                Commons.showProgressDialog(mDialog)
                mDialog?.let {
                    mListener?.onPaymentConfirmation(
                        mTaskListForConfirmation,
                        mTaskApproval,
                        it
                    )
                }
                // After handing over, the confirm sheet closes and the button returns to its
                // unarmed look.
                mConfirmLayout?.isHideable = true
                mConfirmLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
                mIsConfirmSheetExpanded = false
                mPaymentFlag = false
                mBtnConfirm?.setBackgroundResource(R.drawable.btn_primary_rb_background)
            } else {
                // First press only changes the button to the armed look and text; nothing is sent
                // yet.
                mPaymentFlag = true
                mBtnConfirm?.setBackgroundResource(R.drawable.green_rounded)
                mBtnConfirm?.text = getString(R.string.press_confirm)
            }
        } else {
            // The sheet becomes hideable but its state is left as is, and a toast reports the
            // failure.
            mConfirmLayout?.isHideable = true
            mIsConfirmSheetExpanded = false
            mBtnConfirm?.setBackgroundResource(R.drawable.btn_primary_rb_background)
            mPaymentFlag = false
            Commons.showToast(activity, getString(R.string.sorry_wrong_try_again))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.snackbar_action -> {
                // The snackbar action's tag decides the retry: any tag containing "TaskApprove"
                // retries approval, any other retries rejection.
                val tagInfo = view.tag as? TagInfo
                tagInfo?.let {
                    if (tagInfo.tags.contains("TaskApprove")) {
                        approveTasks()
                    } else {
                        rejectTasks()
                    }
                }
                UiHelper.dismissSnackbar()
            }
        }
    }


    /**
     * Uses mContext, so it has effect only after mContext is assigned in onActivityCreated.
     */
    private fun hideBottomBar() {
        mBottomNavigationView =
            mContext?.findViewById<BottomNavigationView>(R.id.navigation)
        mBottomNavigationView?.visibility = BottomNavigationView.GONE
    }

    private fun showBottomBar() {
        mBottomNavigationView =
            mContext?.findViewById<BottomNavigationView>(R.id.navigation)
        mBottomNavigationView?.visibility = BottomNavigationView.VISIBLE
    }

    /**
     * Opens the send-back sheet locked open and focuses the note field.
     */
    private fun showSentChoreBackDialog() {
        choreBackLayout?.visibility = View.VISIBLE
        mRejectChoreLayout?.isHideable = false
        mRejectChoreLayout?.state = BottomSheetBehavior.STATE_EXPANDED
        editTextNote?.requestFocus()
        // Handler() binds to the current thread's looper, so opening the keyboard is deferred
        // until after the current message, once focus has moved.
        Handler().post {
            activity
            UiHelper.openSoftKeyboard(activity)
        }
    }

    /**
     * Contract the host activity must meet: it performs payment and rejection and receives the
     * progress dialog to close.
     */
    interface SelectAllFragmentListener {
        fun onPaymentConfirmation(
            tasks: java.util.ArrayList<TaskCreation>,
            tasksToBeApproved: TaskApproval?,
            mDialog: Dialog
        )

        fun onRejectTaskClicked(
            rejectedTaskList: List<String>,
            rejectNote: String,
            dialog: Dialog,
            originFragment: String = ""
        )
    }

    /**
     * The avatar is given the child's profile yet hidden either way; the right image shows only
     * when no child filter is set. The header icon is set up but left invisible.
     */
    private fun setToolBar() {
        val toolBar = mView?.findViewById<Toolbar>(R.id.toolbar)
        toolBar?.findViewById<RelativeLayout>(R.id.leftLayout)?.visibility = View.VISIBLE
        toolBar?.findViewById<View>(R.id.imgLeft)?.visibility = View.VISIBLE
        toolBar?.findViewById<View>(R.id.txtTitle)?.visibility = View.VISIBLE

        val imgTitle = toolBar?.findViewById<ProfileAvatarView>(R.id.icon_image)
        val imgRight = toolBar?.findViewById<RoundedImageView>(R.id.imgRight)
        if (mFilteredChild != null) {
            imgTitle?.let {
                it.profile = mFilteredChild
            }
            imgTitle?.let {
                it.showText = false
            }
            imgTitle?.initView()
            imgTitle?.visibility = View.GONE
            imgRight?.visibility = View.GONE
        } else {
            imgTitle?.visibility = View.GONE
            imgRight?.visibility = View.VISIBLE
        }

        toolBar?.findViewById<View>(R.id.rightLayout)?.visibility = View.GONE
        toolBar?.findViewById<View>(R.id.imgSettings)?.visibility = View.GONE
        toolBar?.findViewById<ImageView>(R.id.imgHeader)?.apply {
            setImageResource(R.drawable.ic_rb_header_ic_history_32_black)
            contentDescription =
                resources.getString(R.string.accessibility_history_button)
            visibility = View.INVISIBLE
        }

        toolBar?.findViewById<TextView>(R.id.txtTitle)?.setText(R.string.waiting_for_approval)
        toolBar?.findViewById<RoundedImageView>(R.id.imgLeft)?.setOnClickListener {
            // Pops this fragment at once and restores the bottom bar that hideBottomBar hid on
            // entry.
            mContext?.supportFragmentManager?.popBackStackImmediate()
            showBottomBar()
        }
    }


    /**
     * Updates the reward total and the shown wallet figure by rewardAmount: type 0 removes a task,
     * type 1 adds one, type 2 adds to the shown wallet only, type 3 redraws both from state. For
     * example, with wallet "$10.00" and a 4.00 task selected, type 1 makes the total 4.00 and the
     * wallet "$6.00".
     */
    private fun updateBalances(rewardAmount: String, type: Int) {
        // Returns when the fragment is not attached.
        if (!isAdded) return

        var currentBalance = 0f
        when (type) {

            0 -> { // For balance transation for reject

                // Unselecting: the total drops, and at zero or below it shows 0.00 and disables
                // approve.
                mTotalRewardBalance -= rewardAmount.toFloat()
                if (mTotalRewardBalance <= 0){
                    mRewardBalance?.let { it.text = "$" + String.format("%.2f", 0.00f) }
                    deactivateButtons()
                } else{
                    mRewardBalance?.let { it.text = "$" + String.format("%.2f", mTotalRewardBalance) }
                }

                // The wallet figure is parsed from its own text, stripping "$" and turning a comma
                // into a dot, so "$12,50" reads as 12.5; the text is therefore the running
                // projection.
                currentBalance = mTvWalletBalance?.text.toString().replace("$", "").replace(",", ".").toFloat()
                currentBalance += rewardAmount.toFloat()
                mTvWalletBalance?.let { it.text = "$" + String.format("%.2f", currentBalance) }
            }

            1 -> { // For balance transation for total estimated reward

                // Selecting: the total rises and the projected wallet falls by the same amount.
                mTotalRewardBalance += rewardAmount.toFloat()
                mRewardBalance?.let { it.text = "$" + String.format("%.2f", mTotalRewardBalance) }

                //For balance transation for estimated balance in Wallet
                currentBalance = mTvWalletBalance?.text.toString().replace("$", "").replace(",", ".").toFloat()
                currentBalance -= rewardAmount.toFloat()
                mTvWalletBalance?.let { it.text = "$" + String.format("%.2f", currentBalance) }
            }
            2 -> { // For adding the amount to the shown wallet balance
                // Adds to whatever figure is currently shown rather than replacing it.
                currentBalance = mTvWalletBalance?.text.toString().replace("$", "").replace(",", ".").toFloat()
                currentBalance += rewardAmount.toFloat()
                mTvWalletBalance?.let { it.text = "$" + String.format("%.2f", currentBalance) }

            }
            3 -> { // For set wallet and rewards balance
                mRewardBalance?.let { it.text = "$" + String.format("%.2f", mTotalRewardBalance) }
                // Type 3 falls back to 0.00 when no wallet is known.
                mAccInfo?.wallet?.let {
                    mTvWalletBalance?.let {
                        it.text = "$" + String.format("%.2f", mAccInfo?.wallet?.balance)
                    }
                } ?: run {
                    mTvWalletBalance?.let { it.text = "$" + String.format("%.2f", 0f) }
                }
            }

        }

        // A negative projected wallet turns red and disables approve; otherwise it turns black and
        // approve is enabled when the total is positive and the user is active. Types 2 and 3 set
        // no projection here: type 3 leaves currentBalance at 0 and so takes the else branch.
        if(currentBalance < 0) {
            mContext?.let { mTvWalletBalance?.setTextColor(ContextCompat.getColor(it, R.color.red_nico)) }
            deactivateButtons()
        } else {
            mContext?.let { mTvWalletBalance?.setTextColor(ContextCompat.getColor(it, R.color.rb_black)) }
            if(mTotalRewardBalance > 0L && !Commons.isUserDeactivated()){
                activateButtons()
            }
        }
    }

    /**
     * Enables approve only when the user is active, the total is positive, a wallet is known and
     * its balance covers the total.
     */
    private fun calculateBalances() {
        if(Commons.isUserDeactivated()){
            deactivateButtons()
        } else if (mTotalRewardBalance <= 0) {
            deactivateButtons()
        } else {
            if (mAccInfo?.wallet != null) {
                val result: Float? = mAccInfo?.wallet?.balance
                // Reads as (balance known and below total) or deactivated; with balance 5 and
                // total 6.25 approve is disabled, and a null balance falls through to enabling.
                if (result != null && result < mTotalRewardBalance || Commons.isUserDeactivated()) {
                    deactivateButtons()
                } else {
                    activateButtons()
                }
            } else {
                deactivateButtons()
            }
        }

    }

    /**
     * Expands and locks the reward sheet while any task is selected, otherwise collapses it, and
     * sets the list's bottom padding to match so rows can scroll clear of the sheet.
     */
    private fun showChoreApprovalBottomSheet() {
        if (mApprovedTaskList.size > 0) {
            mRewardLayout?.isHideable = false
            mRewardLayout?.state = BottomSheetBehavior.STATE_EXPANDED
            val rvTaskList: RecyclerView? =
                requireView().findViewById<RecyclerView>(R.id.tasks_recyler_view_list)
            rvTaskList?.setPadding(
                0,
                0,
                0,
                resources.getDimension(R.dimen.bottom_padding_select_all_chores_list).toInt()
            )
        } else {
            mRewardLayout?.isHideable = true
            mRewardLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            val rvTaskList: RecyclerView? =
                requireView().findViewById<RecyclerView>(R.id.tasks_recyler_view_list)
            rvTaskList?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Enables both approve and reject.
     */
    private fun activateButtons() {
        mTvApprove?.let {
            it.setClickable(true)
        }
        mTvApprove?.let {
            it.setEnabled(true)
        }
        mTvReject?.let {
            it.setClickable(true)
        }
        mTvReject?.let {
            it.setEnabled(true)
        }

    }

    /**
     * Disables only approve; reject stays clickable and enabled.
     */
    private fun deactivateButtons() {
            mTvApprove?.let {
                it.setClickable(false)
            }
            mTvApprove?.let {
                it.setEnabled(false)
            }
            mTvReject?.let {
                it.setClickable(true)
            }
            mTvReject?.let {
                it.setEnabled(true)
            }
    }

    //To fetch Account Balance
    private fun subscribeAccountEvents(viewModel: AccountViewModel) {

        // Observed with the view's lifecycle, so updates stop when the view is destroyed; statuses
        // other than success are only logged.
        viewModel.getAccountInfo().observe(viewLifecycleOwner, Observer { response ->
            when (response?.status) {
                RequestStatus.LOADING -> Timber.d("Account Balance loading..")
                RequestStatus.ERROR -> Timber.d("Account Balance error. ")
                RequestStatus.SUCCESS -> {
                    Timber.d("Account Balance success.")
                    mAccInfo = response.data
                    if (mAccInfo != null && mAccInfo?.wallet != null) {
                        val accountBalance: Float? = mAccInfo?.wallet?.balance
                        // Type 2 adds the balance to the figure already shown, so from a shown
                        // 0.00 the wallet shows the balance; each further success adds it again.
                        updateBalances(
                            accountBalance.toString(),
                            2
                        )
                        calculateBalances()
                    }
                }
                RequestStatus.OFFLINE -> Timber.d("Account Balance offline")
                null -> {
                    Timber.d("Account Balance was null")
                }
            }
        })
    }

    /**
     * Returns true to consume back while a sheet is flagged open, collapsing and disarming the
     * confirm sheet if it is expanded; otherwise restores the bottom bar and returns false so back
     * proceeds.
     */
    override fun onBackPressed(): Boolean {
        return if(mIsConfirmSheetExpanded) {
            mIsConfirmSheetExpanded = false
            if (mConfirmLayout != null && mConfirmLayout?.state == BottomSheetBehavior.STATE_EXPANDED) {
                mBtnConfirm?.setBackgroundResource(R.drawable.btn_primary_rb_background)
                mPaymentFlag = false
                mConfirmLayout?.isHideable = true
                mConfirmLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            true
        }else{
            showBottomBar()
            false
        }
    }

    /**
     * Converts the task, puts it in the activity-scoped ChoreActivityViewModel and adds
     * TaskActivityFragment with an origin argument naming this class; a ParseException from the
     * conversion is logged and nothing opens.
     */
    override fun assignedCardClicked(task: Task) {
        try {
            val taskCreate = Commons.calculateChoreHistoryList(task)

            mChoreActivityViewModel?.setTasks(taskCreate)
            val fragment = TaskActivityFragment()
            val args = Bundle()
            args.putString("origin", SelectAllFragment::class.java.simpleName)
            fragment.arguments = args
            addFragment(fragment, addToBackStack = true)

        } catch (e: ParseException) {
            Timber.e("Parse Exception")
        }

    }

    /**
     * Starts loading the requested page, then saves the current scroll position for renderUi to
     * restore when the load state next changes.
     */
    override fun loadMoreClicked(pageNumber: Int?) {
        collectUiState(pageNumber)
        recyclerViewState =
            requireView().findViewById<RecyclerView>(R.id.tasks_recyler_view_list)?.layoutManager?.onSaveInstanceState()
    }

    /**
     * Toggles a task in the selection: an unselected task is added to both lists and its reward
     * added, a selected one is removed from both and its reward taken back; the sheet and buttons
     * are updated after either.
     */
    override fun approveAndPayChore(task: Task?) {
        // A new task is refused with a toast once the selection has reached
        // BATCH_APPROVAL_OF_CHORES_LIMIT; unselecting is always allowed.
        if (!mApprovedTaskList.contains(task?.id) && mApprovedTaskList.size >= Commons.BATCH_APPROVAL_OF_CHORES_LIMIT) {
            Commons.showToastCustom(
                context,
                context?.getString(R.string.chore_approval_limit_message, Commons.BATCH_APPROVAL_OF_CHORES_LIMIT),
                200
            )
            return
        }
        if (!mApprovedTaskList.contains(task?.id)) {
            task?.let {
                mTaskListForConfirmation.add(Commons.taskToTaskCreation(it))
            }
            task?.id?.let {
                mApprovedTaskList.add(it)
            }

            task?.rewardAmount?.let { updateBalances(it.toString(), 1) }
            calculateBalances()
            mTxtChoreTotal?.text =
                context?.getString(R.string.total_reward, mApprovedTaskList.size.toString())

        } else {
            // Removed by id from both lists, so the two stay matched.
            mTaskListForConfirmation.removeAll { it.id == task?.id }
            mApprovedTaskList.remove(task?.id)
            task?.rewardAmount?.let { updateBalances(it.toString(), 0) }
            calculateBalances()
            mTxtChoreTotal?.text =
                context?.getString(R.string.total_reward, mApprovedTaskList.size.toString())
        }
        // The reward sheet follows the selection size, opening at the first pick and closing when
        // the last is removed.
        showChoreApprovalBottomSheet()
    }

}
