/*
 * Shows one task's history as a list and, depending on whether a parent or a child is signed in,
 * offers approve-and-pay, send-back or mark-done actions through bottom sheets. The task arrives
 * through the ChoreActivityViewModel observer, which stores it in mTask, rebuilds the list with
 * initAdapter, sets up the toolbar and expands or collapses the reward sheet. Pull-to-refresh
 * fetches the task again over REST, maps the TaskCreation to a Task and rebuilds the same list.
 * Account balance updates from AccountViewModel enable or disable the approve and reject buttons.
 * Requests that change the task are handed to the host activity through
 * TaskActivityFragmentListener, which onAttach requires; the nested adapter turns each history
 * entry into a typed row and supplies sticky headers.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.model.ChoreType
import com.pelvatix.visp.famoney.model.ImageType
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.model.TaskApproval
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.RecyclerCustomAnimation
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.ChoreActivityViewModel
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

import java.text.ParseException

import timber.log.Timber

/**
 * Implements View.OnClickListener so it can receive clicks on the snackbar retry action that
 * showNetworkError attaches, and OnRefreshListener for the swipe-to-refresh gesture.
 */
class TaskActivityFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These three view models are obtained with the activity as scope, so other fragments of the
     * same activity share their data; each stays null if the fragment had no activity when the
     * view was created.
     */
    private var mChoreActivityViewModel: ChoreActivityViewModel? = null
    private var mSetTaskViewModel: SetTaskViewModel? = null

    private lateinit var mBtnConfirm: Button
    private lateinit var mBtnCancel: ImageView
    private lateinit var mRewardAmountToPay: TextView
    private lateinit var mSecureTransText: LinearLayout
    /**
     * Set to true by approveTask and back to false by hideBottomLayout and on each activity
     * creation.
     */
    private var isConfirmSheetExpanded: Boolean = false
    private lateinit var mConfirmLayout: BottomSheetBehavior<RelativeLayout>
    /**
     * Makes payment a two-tap action: the first confirm tap only sets this flag and restyles the
     * button, and the second tap sends the payment. Cancel and an offline tap clear it.
     */
    private var mPaymentFlag: Boolean = false
    /**
     * Progress dialog built fresh for each approve or send-back request and handed to the listener
     * together with the request.
     */
    private lateinit var mDialog: Dialog
    /**
     * Filled by approveTask and read by the confirm button, so approveTask has to run before a
     * second confirm tap can send a payment.
     */
    private lateinit var mTaskListForConfirmation: ArrayList<Task>
    private lateinit var mTaskApproval: TaskApproval
    private var mAdapter: ChoreActivityRecyclerViewAdapter? = null
    private lateinit var mTitle: TextView
    private var mChildProfile: ParentProfile? = null
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mContext: FragmentActivity? = null
    /**
     * Rows currently shown: the synthetic toolbar-header row at index 0, followed by a copy of the
     * task's history.
     */
    private var mTasksList: ArrayList<Task.History> = ArrayList()
    /**
     * Rebuilt on every send-back tap with just the current task in it.
     */
    internal lateinit var mTaskListReject: ArrayList<Task>
    lateinit var mRejectChoreLayout:BottomSheetBehavior<RelativeLayout>
    private lateinit var btnTaskCancel:Button
    private lateinit var editTextNote:EditText
    private lateinit var txtCancel:ImageView
    internal lateinit var choreBackLayout: RelativeLayout
    /**
     * Assigned in onAttach; onAttach throws if the host does not implement the interface, so later
     * uses can rely on it being set.
     */
    internal lateinit var mListener: TaskActivityFragmentListener
    var mImageDialog: Dialog? = null
    private lateinit var mRewardLayout: BottomSheetBehavior<RelativeLayout>
    /**
     * The "origin" argument. It is compared with ActivityFeedFragment's simple name to decide
     * whether leaving this screen should bring back the bottom navigation.
     */
    internal lateinit var mOriginFragment: String
    /**
     * Starts as an empty Task and is replaced each time the view model emits a non-null task.
     */
    internal var mTask: Task = Task()
    private var mAccountViewModel: AccountViewModel? = null
    private var mAccInfo: AccountInfo? = null
    private lateinit var mView: View
    private lateinit var mBottomSheet: RelativeLayout
    private lateinit var mApprove:TextView
    private lateinit var mReject:TextView

    /**
     * Only inflates the layout and fetches the view models. The views are wired up later in
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.chore_activity_layout, container, false)
        activity?.let {
            mChoreActivityViewModel = ViewModelProviders.of(it).get(ChoreActivityViewModel::class.java)
            mAccountViewModel = ViewModelProviders.of(it).get(AccountViewModel::class.java)
            mSetTaskViewModel = ViewModelProviders.of(it).get(SetTaskViewModel::class.java)
        }
        return mView
    }

    /**
     * Wires up the three bottom sheets (reward actions, send-back note, payment confirmation) and
     * the observers. LiveData delivers to viewLifecycleOwner only once it is started, so the
     * observers registered below run after every view bound further down in this method exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        isConfirmSheetExpanded = false
        mPaymentFlag = false
        // Missing arguments become empty strings rather than null, so the later string comparisons
        // and analytics calls get a value.
        mOriginFragment = arguments?.getString("origin") ?: ""
        val childId: String = arguments?.getString("profile_id") ?: ""
        // Only a signed-in parent has child profiles to look up; for a child mChildProfile stays
        // null until something sets it.
        if (NicoPrefs.isLoggedAsParent()) {
            mChildProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childId)
        }

        mSwipeRefreshLayout = mView.findViewById(R.id.task_swipe_refresh)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.rb_black)

        // The reward sheet shares a layout with other screens; the totals and wallet rows are
        // hidden because this screen acts on a single task.
        val rewardBottomSheet = mView.findViewById<RelativeLayout>(R.id.reward_bottom_sheet)
        mRewardLayout = BottomSheetBehavior.from(rewardBottomSheet)
        rewardBottomSheet.findViewById<TextView>(R.id.total_rewards).visibility = View.GONE
        rewardBottomSheet.findViewById<TextView>(R.id.total_reward).visibility = View.GONE
        rewardBottomSheet.findViewById<View>(R.id.top_view).visibility = View.GONE
        rewardBottomSheet.findViewById<TextView>(R.id.confirm_transfer_from).visibility = View.GONE
        rewardBottomSheet.findViewById<TextView>(R.id.total_wallet).visibility = View.GONE

        mApprove = rewardBottomSheet.findViewById(R.id.approve)
        mReject = rewardBottomSheet.findViewById(R.id.reject)

        // For a parent both buttons start disabled and are enabled only after the account balance
        // arrives in subscribeAccountEvents. For a child the sheet shows a single
        // send-for-approval button, and reject is hidden.
        if(NicoPrefs.isLoggedAsParent()){
            deactivateButtons()
        }else{
            if(Commons.isUserDeactivated()){
                deactivateButtons()
            }else{
                activateButtons()
            }
            mApprove.visibility = View.VISIBLE
            mReject.visibility = View.GONE
            mApprove.text = getString(R.string.send_approve)
        }

        // A deactivated user gets disabled buttons with no click listeners; everyone else gets the
        // approve and reject handlers.
        if(Commons.isUserDeactivated()){
            deactivateButtons()

            mApprove.setOnClickListener(null)
            mReject.setOnClickListener(null)
        }else {
            setRewardLayoutListeners()
        }

        // Collapsing sets the peek height to 0 so the sheet leaves the screen, and a drag is
        // forced back to expanded, so the user cannot drag the sheet away. The other two sheets
        // below use the same callback pattern.
        mRewardLayout.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(p0: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> mRewardLayout.peekHeight = 0
                    BottomSheetBehavior.STATE_DRAGGING -> mRewardLayout.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(p0: View, p1: Float) { }
        })

        (activity as LandingActivity).hideBottomNavigation()

        mChoreActivityViewModel?.let { subscribeTaskEvents(it) }
        mAccountViewModel?.let { subscribeAccountEvents(it) }

        // The send-back sheet starts hidden, with a peek height of 0, and is hideable. mReject
        // shows it and makes it non-hideable while it is open.
        choreBackLayout = mView.findViewById(R.id.snackBar1)
        choreBackLayout.visibility = View.GONE
        mRejectChoreLayout = BottomSheetBehavior.from(choreBackLayout)
        mRejectChoreLayout.peekHeight = 0
        mRejectChoreLayout.isHideable = true

        mRejectChoreLayout.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(p0: View, newState: Int) {
                when (newState) {

                    BottomSheetBehavior.STATE_COLLAPSED ->mRejectChoreLayout.peekHeight = 0
                    BottomSheetBehavior.STATE_DRAGGING -> mRejectChoreLayout.state = BottomSheetBehavior.STATE_EXPANDED

                }
            }
            override fun onSlide(p0: View, p1: Float) {}
        })

        mTitle = choreBackLayout.findViewById(R.id.toolbar_title_text)
        mTitle.text = getString(R.string.send_chore_back_text)
        txtCancel = choreBackLayout.findViewById(R.id.reject_cancel_editT)
        editTextNote = choreBackLayout.findViewById(R.id.rejection_msg)
        btnTaskCancel = choreBackLayout.findViewById(R.id.cancel_reject_chore)
        // Looks up the same view id as editTextNote. The note sent with the send-back request is
        // read from this reference.
        val rejectComment = choreBackLayout.findViewById<TextView>(R.id.rejection_msg)

        // Closes the send-back sheet without sending anything; the typed note stays in the field.
        txtCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                choreBackLayout.visibility = View.INVISIBLE
                mRejectChoreLayout.isHideable = true
                mRejectChoreLayout.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })
        // Sends the current task back to the child. The task is wrapped in a list, the event is
        // logged, and when online a progress dialog is shown and the task ids, the note, the
        // dialog and the origin go to the listener. A task whose id is null adds nothing to the id
        // list. Offline, a snackbar tagged "TaskReject" appears, and its action re-runs this click
        // through onClick. In both cases the sheet is closed afterwards.
        btnTaskCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mTaskListReject = ArrayList()
                mTaskListReject.add(mTask)
                val taskName = mTaskListReject[0].name
                val taskDescription = mTaskListReject[0].description
                val taskAmount = mTaskListReject[0].rewardAmount?.toString()
                val assigneeName = mTaskListReject[0].assignee
                AnalyticsHelper.trackChoreManagementEvent("ParentConfirmsTaskRejection", AnalyticsHelper.constructEventParamsForChore(taskName, taskDescription, taskAmount, null, assigneeName, null, null, null))

                if (TeenApplication.isNetworkConnected()) {
                    mContext?.let {
                        mDialog = Dialog(it)
                    }
                    Commons.showProgressDialog(mDialog)
                    val taskIdsReject = ArrayList<String>()
                    for (task in mTaskListReject) {
                        task.id?.let { taskIdsReject.add(it) }
                    }
                    mListener.onRejectTaskClicked(taskIdsReject, rejectComment.text.toString(), mDialog, mOriginFragment)
                } else
                    showNetworkError("TaskReject")
                choreBackLayout.visibility = View.INVISIBLE
                mRejectChoreLayout.isHideable = true
                mRejectChoreLayout.state = BottomSheetBehavior.STATE_COLLAPSED

            }
        })


        // The payment confirmation sheet stays hidden until approveTask makes it visible and
        // expands it.
        mBottomSheet = mView.findViewById(R.id.bottom_sheet)
        mBottomSheet.visibility = View.GONE
        mConfirmLayout = BottomSheetBehavior.from(mBottomSheet)
        mBtnCancel = mView.findViewById(R.id.btn_confirmation_cancel)
        mBtnCancel.setOnClickListener(this)
        mBtnConfirm = mView.findViewById(R.id.btn_confirm_transfer)
        mSecureTransText = mView.findViewById(R.id.secure_trans_text)
        mSecureTransText.visibility = View.VISIBLE
        mConfirmLayout.peekHeight = 0
        mConfirmLayout.isHideable = true

        // These alert and total rows belong to other uses of the shared layout and are hidden on
        // this screen.
        mView.findViewById<LinearLayout>(R.id.single_child_alert).visibility = View.GONE
        mView.findViewById<TextView>(R.id.single_child_alert_text).visibility = View.GONE
        mView.findViewById<TextView>(R.id.total_wallet).visibility = View.GONE
        mView.findViewById<View>(R.id.top_view).visibility = View.GONE
        mRewardAmountToPay = mView.findViewById(R.id.total_reward_amt)
        mConfirmLayout.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(p0: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> mConfirmLayout.peekHeight = 0
                    BottomSheetBehavior.STATE_DRAGGING -> mConfirmLayout.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(p0: View, p1: Float) {

            }

        })

        // First tap when online: arms mPaymentFlag, turns the button green and changes its text.
        // Second tap: shows a progress dialog and passes the task list, the approval and the
        // dialog to onPaymentConfirmation1. Offline: the sheet is hidden, the button and flag are
        // reset, and a "TaskApprove" snackbar appears whose retry calls performClick here, which
        // then starts again from the arming step.
        mBtnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TeenApplication.isNetworkConnected()) {
                    if (mPaymentFlag) {
                        context?.let {
                            mDialog = Dialog(it)
                        }
                        Commons.showProgressDialog(mDialog)
                        mListener.onPaymentConfirmation1(mTaskListForConfirmation, mTaskApproval, mDialog)
                    } else {
                        mPaymentFlag = true
                        mBtnConfirm.setBackgroundResource(R.drawable.green_rounded)
                        mBtnConfirm.text = getString(R.string.press_confirm)
                    }
                } else {
                    mBottomSheet.visibility = View.GONE
                    mBtnConfirm.setBackgroundResource(R.drawable.btn_primary_rb_background)
                    showNetworkError("TaskApprove")
                    mPaymentFlag = false
                }
            }
        })
        // A view holds a single click listener, so this replaces the setOnClickListener(this) made
        // earlier, and cancel taps run only this block. It logs the displayed amount without the
        // "$" sign and with whitespace trimmed, then closes the sheet and disarms the confirm
        // button.
        mBtnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var amt: CharSequence? = mRewardAmountToPay.text.toString().replace("$", "")
                var startIndex = 0
                var endIndex = amt!!.length - 1
                var startFound = false
                /*trim whitespace from both ends of the amount*/
                while (startIndex <= endIndex) {
                    // Two-phase scan: while startFound is false it moves startIndex forward past
                    // characters at or below ' '; after that it moves endIndex back until it meets
                    // a non-space. For " 12.50 " the start stops at index 1, the end at index 5,
                    // and the result is "12.50".
                    val index = if (!startFound) startIndex else endIndex
                    val isSpace = amt[index] <= ' '
                    if (!startFound) {
                        if (!isSpace) {
                            startFound = true
                        } else {
                            startIndex++
                        }
                    } else {
                        if (!isSpace) {
                            break
                        }
                        endIndex--
                    }
                }
                // The end index is inclusive, hence the + 1. For an all-space string startIndex
                // passes endIndex (for "   ", start 3 and end 2), and subSequence(3, 3) yields an
                // empty string.
                amt = amt.subSequence(startIndex, endIndex + 1).toString()
                AnalyticsHelper.trackChoreManagementEvent("ParentCancelsTaskApproval", AnalyticsHelper.constructEventParamsForChore(null, null, amt, null, childId, null, null, null))
                hideBottomLayout()
                mBtnConfirm.setBackgroundResource(R.drawable.btn_primary_rb_background)
                mPaymentFlag = false
            }

        })

        // Posted to the current thread's looper, so hiding the navigation runs again after the
        // work that is already queued, including anything queued during this pass that shows it.
        Handler().post {
            (activity as? LandingActivity)?.hideBottomNavigation()
        }
    }

    /**
     * Approve: a parent gets the payment confirmation sheet through approveTask. A child has the
     * task put into SetTaskViewModel and is sent to ChildTaskCompleteFragment, with this class's
     * simple name as "origin". Reject opens the send-back sheet in a non-hideable state, focuses
     * the note field and raises the soft keyboard.
     */
    private fun setRewardLayoutListeners() {
        mApprove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (NicoPrefs.isLoggedAsParent()) {
                    approveTask(mTask)
                } else {
                    val args = Bundle()
                    args.putString("origin", TaskActivityFragment::class.java.simpleName)

                    mSetTaskViewModel?.setDomainTask(mTask)
                    val childTaskCompleteFragment = ChildTaskCompleteFragment()
                    childTaskCompleteFragment.arguments = args
                    replaceFragment(childTaskCompleteFragment)
                }
            }
        })
        mReject.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                choreBackLayout.visibility = View.VISIBLE
                mRejectChoreLayout.isHideable = false
                mRejectChoreLayout.state = BottomSheetBehavior.STATE_EXPANDED
                editTextNote.requestFocus()
                var v = activity
                UiHelper.openSoftKeyboard(activity)
            }
        })
    }

    /**
     * Sets the title by role and sets up the avatar. In the child branch the avatar is hidden only
     * when a parent profile exists; in the other branch it is hidden after setup in every case.
     * The back icon pops the back stack. The right-hand action is chosen by task type and shown
     * only in the cases described below.
     */
    override fun setToolBar(view: View?, title: String, toolbarType: ToolbarType) {
        val toolbar = mView.findViewById<Toolbar>(R.id.edit_transfer_header)
        mTitle = toolbar.findViewById(R.id.toolbar_title)
        mTitle.visibility = View.VISIBLE
        if (NicoPrefs.isLoggedAsParent()) {
            mTitle.setText(R.string.chore_activity)
        } else {
            mTitle.setText(R.string.job_activity)
        }
        val mAvatar = toolbar.findViewById<ProfileAvatarView>(R.id.toolbar_avatar_view)
        if (ToolbarType.CHILD == toolbarType) {
            if (NicoPrefs.getCurrentLoggedInParentProfile() != null) {
                mAvatar?.profile = NicoPrefs.getCurrentLoggedInParentProfile()
                mAvatar?.showText = false
                mAvatar?.applyStroke = true
                mAvatar?.initView()
                mAvatar?.visibility = View.GONE
            }
        } else {
            if (mChildProfile != null) {
                mAvatar?.profile = mChildProfile
                mAvatar?.showText = false
                mAvatar?.initView()
            }
            mAvatar?.visibility = View.GONE
        }
        val menuicon = toolbar.findViewById<ImageView>(R.id.back_action_button)
        menuicon.visibility = View.VISIBLE
        menuicon.setImageResource(R.drawable.ic_rb_header_ic_chevron_back_32_black)
        menuicon.contentDescription = resources.getString(R.string.accessibility_back_button)
        menuicon.visibility = View.VISIBLE
        menuicon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (mContext)?.let {
                    it.getSupportFragmentManager()?.popBackStackImmediate();
                }

                if (mOriginFragment.equals(ActivityFeedFragment::class.java!!.getSimpleName(), ignoreCase = true)) {
                    (mContext as? LandingActivity)?.showBottomNavigation();
                }
            }
        });

        val reviewtype = toolbar.findViewById<ImageView>(R.id.toolbar_right_action_item)
        // Weekly and monthly tasks get a delete action that goes to onTaskDeleteClicked; every
        // other type gets an edit action that logs two analytics events and goes to
        // onPendingTaskEditClicked.
        if(mTask.type == "weekly" || mTask.type == "monthly"){

            reviewtype?.setImageResource(R.drawable.ic_rb_header_ic_trash_32_black)
            reviewtype?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mListener.onTaskDeleteClicked(mTask, mOriginFragment)
                }
            })
        }else{
            reviewtype?.setImageResource(R.drawable.ic_rb_header_ic_edit_32_black)
            reviewtype?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    AnalyticsHelper.trackChoreManagementEvent("ParentEditsPendingTask", null)
                    AnalyticsHelper.trackChoreManagementEvent("ParentInitiatesTaskEdit", AnalyticsHelper.constructEventParamsForChore(mTask.name, null, null, null, mTask.assignee, null, null, null))
                    mListener.onPendingTaskEditClicked(mTask, mOriginFragment)
                }
            })
        }
        var status = mTask.status
        // A child never sees the right-hand action. For a parent it is shown only while the status
        // is "pending", compared without regard to case.
        if(ToolbarType.CHILD == toolbarType){
            reviewtype?.visibility = View.GONE
        }else {
            var statusCheck = status.equals("pending", ignoreCase = true)

            // A recurring task whose second history entry is REJECTED hides the action even when
            // it is pending. Example: history [any, REJECTED, …] with recurrence "recurring" gives
            // statusCheck false.
            if (mTask.history?.size!! >= 2 && mTask.history?.get(1)?.activity == Commons.REJECTED && mTask.recurrence == "recurring") {
                statusCheck = false
            }

            if (statusCheck) {
                reviewtype?.visibility = View.VISIBLE
            } else {
                reviewtype?.visibility = View.GONE
            }
        }

        // For a deactivated user the action is dimmed with the alpha read from a dimension
        // resource, and its listener is removed so taps do nothing.
        if (Commons.isUserDeactivated()) {
            val value = TypedValue()
            resources.getValue(R.dimen.deactivated_alpha_no_view_on_top, value, true)
            reviewtype?.alpha = value.float

            reviewtype?.setOnClickListener(null)
        }
    }

    /**
     * The sheet is made hideable before collapsing. Collapsing then sets the peek height to 0 in
     * the callback, which takes the sheet fully off screen.
     */
    private fun hideBottomLayout() {
        isConfirmSheetExpanded = false
        mConfirmLayout.isHideable = true
        mConfirmLayout.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Prepares a one-task payment. The list and the TaskApproval ids hold the task and its id; a
     * null task leaves both empty and the amount texts unchanged, and a null id is skipped. The
     * confirmation sheet is then shown expanded and made non-hideable so it cannot be dismissed by
     * dragging.
     */
    private fun approveTask(task: Task?) {
        mTaskListForConfirmation = ArrayList<Task>()
        task?.let { mTaskListForConfirmation.add(it) }
        mTaskApproval = TaskApproval()
        val taskIdsTobeApproved = ArrayList<String>()
        task?.id?.let { taskIdsTobeApproved.add(it) }
        mTaskApproval.mTaskIds = taskIdsTobeApproved
        mBottomSheet.visibility = View.VISIBLE
        mConfirmLayout.state = BottomSheetBehavior.STATE_EXPANDED
        mConfirmLayout.isHideable = false
        isConfirmSheetExpanded = true
        if (task != null) {
            // A null rewardAmount passes null to the format string, while any other amount is
            // formatted by UiHelper.formatCurrency.
            mRewardAmountToPay.text = mContext?.getString(R.string.placeholder_dollar_amount, task.rewardAmount?.let { UiHelper.formatCurrency(it) })
            mBtnConfirm.text = mContext?.getString(R.string.task_review_pay_dollar, task.rewardAmount?.let { UiHelper.formatCurrency(it) })
        }
    }

    /**
     * Makes the host activity's listener implementation a requirement: any other host fails as
     * soon as the fragment attaches instead of on the first action.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TaskActivityFragmentListener)
            mListener = context
        else
            throw RuntimeException(context.toString() + " must implement TaskActivityFragmentListener");
    }

    /**
     * Only SUCCESS results with a wallet change the buttons; loading and error are just logged.
     * Reward within balance and the user active: both buttons enabled. Deactivated: both disabled
     * and their listeners removed. Otherwise, for example reward 5.0 with balance 3.0, approve is
     * disabled but reject stays usable. A null balance compares against -1, so a non-negative
     * reward takes the insufficient branch.
     */
    private fun subscribeAccountEvents(viewModel: AccountViewModel) {
        viewModel.accountInfo.observe(viewLifecycleOwner, Observer {
            it?.status?.let { status: RequestStatus ->
                when (status) {
                    RequestStatus.SUCCESS -> {
                        Timber.d("Account Balance success.")
                        mAccInfo = it.data
                        mAccInfo?.wallet?.let {
                            if (mTask.rewardAmount!! <= (mAccInfo?.wallet?.balance
                                            ?: -1f) && !Commons.isUserDeactivated()) {
                                activateButtons()
                            } else if (Commons.isUserDeactivated()) {
                                deactivateButtons()

                                mReject.setOnClickListener(null)
                                mApprove.setOnClickListener(null)
                            } else {
                                deactivateButtons(true)
                            }
                        }
                    }
                    RequestStatus.LOADING -> {
                        Timber.d("Account Balance loading..")
                    }
                    RequestStatus.ERROR -> {
                        Timber.d("Account Balance error. ")
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Refreshing needs a connection. Offline, the spinner is stopped right away and a "Tasks"
     * snackbar is shown, whose retry reaches loadData through onClick's else branch.
     */
    override fun onRefresh() {
        if (TeenApplication.isNetworkConnected()) {
            loadData()
        } else {
            mSwipeRefreshLayout.isRefreshing = false
            showNetworkError("Tasks")
        }
    }

    /**
     * Fetches the current task by mTask.id with a bearer token. A response that arrives after the
     * fragment has been detached is dropped. The response is mapped, passed through
     * Commons.calculateChoreHistoryList and then shown by initAdapter; a ParseException shows a
     * generic error dialog instead.
     */
    private fun loadData() {
        val call = RestClient.famMoneyWebService().getTask("Bearer " + NicoPrefs.getSSOAccessToken(), mTask.id);
        call.enqueue(object : ApiCallback<TaskCreation>() {
            override fun onSuccess(taskcreations: TaskCreation) {
                if (!this@TaskActivityFragment.isAdded()) return
                try {
                    val taskCreationsInstance = Commons.calculateChoreHistoryList(taskCreationToTask(taskcreations))
                    initAdapter(taskCreationsInstance)
                    mSwipeRefreshLayout.isRefreshing = false
                } catch (e: ParseException) {
                    e.printStackTrace()
                    mSwipeRefreshLayout.isRefreshing = false
                    Commons.showGenericErrorDialog(mContext)
                }

            }

            override fun onFailure(error: NMError?) {
                mSwipeRefreshLayout.isRefreshing = false
                error?.let { resp ->
                    if(resp.code == 0 || resp.code == 50003 || resp.code == 50005 || resp.code == 50035 ) {
                        showNetworkError("Tasks")
                    } else {
                        Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, resp), resp)
                    }
                } ?: run {
                    Commons.showGenericErrorDialog(mContext)
                }

            }
        })

    }
    /**
     * Maps the server model to Task.
     */
    private fun taskCreationToTask(taskCreation: TaskCreation) : Task {
        // rewardAmount is widened to Double, and the other scalar fields are copied under their
        // Task names (createdTime becomes createdDateTime, isApprovalRequired becomes
        // approvalRequired).
        return Task(
                approvalRequired = taskCreation.isApprovalRequired,
                assignee = taskCreation.assignee,
                childNotes = taskCreation.childNotes,
                originalDueDate = taskCreation.originalDueDate,
                createdDateTime = taskCreation.createdTime,
                days = taskCreation.days,
                deleted = taskCreation.deleted,
                description = taskCreation.description,
                history = taskCreation.choreHistory.map {
                    // Each history entry is copied field by field into a new Task.History, with
                    // imageId read through getmImageId.
                    Task.History(activity = it.activity, createdAt = it.createdAt,
                            note = it.note, noteOwner = it.noteOwner, imageUrl = it.imageUrl, imageId = it.getmImageId(), choreType = it.choreType, choreActivity = it.choreActivity, choreRecurrence = it.choreRecurrence, recurrenceString = it.recurrenceString)
                },
                id = taskCreation.id,
                lastUpdatedDateTime = taskCreation.lastUpdatedDateTime,
                name = taskCreation.name,
                nextDueDate = taskCreation.nextDueDate,
                recurrence = taskCreation.recurrence,
                rewardAmount = taskCreation.rewardAmount.toDouble(),
                status = taskCreation.status,
                title = taskCreation.title,
                type = taskCreation.type
                )
    }

    /**
     * Handles only the snackbar action. The tag passed to showNetworkError picks the retry:
     * "TaskApprove" repeats the confirm tap, "TaskReject" repeats the send-back tap, and any other
     * tag reloads the task.
     */
    override fun onClick(view: View) {
        if (view.getId() == R.id.snackbar_action) {
            UiHelper.dismissSnackbar()
            val mTagInfo = view.getTag() as TagInfo
            when {
                mTagInfo.tags.contains("TaskApprove") -> {
                    mBtnConfirm.performClick()
                }
                mTagInfo.tags.contains("TaskReject") -> {
                    btnTaskCancel.performClick()
                }
                else -> loadData()
            }
        }
    }

    /**
     * Builds the list shown by the RecyclerView. A synthetic TOOLBARHEADER row comes first and
     * reuses History fields: noteOwner holds the task title and note holds the reward amount as
     * text, which the adapter parses back to a number.
     */
    private fun initAdapter(taskCreationsInstance: Task) {
        val toolbarHeader = Task.History()
        toolbarHeader.activity = "TOOLBARHEADER"
        toolbarHeader.noteOwner = taskCreationsInstance.title
        toolbarHeader.note = taskCreationsInstance.rewardAmount?.toString()
        // When the second history entry is REJECTED, or when the task is not MISSED, the header
        // date is that entry's createdAt; only a MISSED task shows nextDueDate instead.
        toolbarHeader.createdAt =
                if (taskCreationsInstance.history?.get(1)?.activity == Commons.REJECTED) {
                    taskCreationsInstance.history?.get(1)?.createdAt
                } else if (taskCreationsInstance.status == Commons.MISSED) {
                    taskCreationsInstance.nextDueDate
                } else {
                    taskCreationsInstance.history?.get(1)?.createdAt
                }
        // The activity and type strings are upper-cased and looked up with valueOf, so a string
        // that is not an enum name throws IllegalArgumentException.
        toolbarHeader.choreActivity = taskCreationsInstance.history?.get(1)?.activity?.uppercase()?.let { ChoreActivityType.valueOf(it) }
        toolbarHeader.choreType = taskCreationsInstance.type?.uppercase()?.let { ChoreType.valueOf(it) }
        toolbarHeader.choreRecurrence = taskCreationsInstance.recurrence
        // Recurring scheduled tasks describe their recurrence from nextDueDate, and other
        // recurring tasks from originalDueDate. A one-off task that is not scheduled keeps
        // recurrenceString null, which makes the adapter hide the recurrence row.
        if (taskCreationsInstance.recurrence == "recurring") {
            if(taskCreationsInstance.type == "scheduled") {
                toolbarHeader.recurrenceString = UiHelper.getRecurrenceString(taskCreationsInstance.days, taskCreationsInstance.type, context, taskCreationsInstance.nextDueDate, false)
            }else{
                toolbarHeader.recurrenceString = UiHelper.getRecurrenceString(taskCreationsInstance.days, taskCreationsInstance.type, context, taskCreationsInstance.originalDueDate, false)
            }
        } else {
            if(taskCreationsInstance.type == "scheduled"){
                // A formatted timestamp with no comma is kept whole, as UiHelper does.
                val splitStrings = UiHelper.formatFeedItemTimestamp(context, taskCreationsInstance.nextDueDate).split(",".toRegex()).toTypedArray()
                // With a comma, only the second piece is kept, leading space included: "X, Y"
                // gives "Complete by Y", and "X, Y, W" also gives "Complete by Y".
                toolbarHeader.recurrenceString = "Complete by" + if (splitStrings.size > 1) splitStrings[1] else " " + splitStrings[0]
            }
        }
        val taskList = ArrayList<Task.History>()
        taskList.add(toolbarHeader)
        // The history is copied into a new list, so the rows shown do not follow later changes to
        // the task's own history list; the cast requires the history to be an ArrayList at
        // runtime.
        taskList.addAll(ArrayList(taskCreationsInstance.history as ArrayList<Task.History>))
        mTasksList = taskList
        // The adapter is null when the fragment has no activity. The RecyclerView is set up again,
        // with the sticky-header decoration, on every call.
        mAdapter = activity?.let {
            ChoreActivityRecyclerViewAdapter(mListener, it, mTasksList, mChildProfile, taskCreationsInstance)
        }
        val mRecyclerView: RecyclerView = mView.findViewById(R.id.tasks_activity_recyler_view)
        val mLinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.itemAnimator = RecyclerCustomAnimation()
        mRecyclerView.addItemDecoration(HeaderItemDecoration(mAdapter))
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Runs on every task the view model emits. It stores the task, logs a view event for a child,
     * looks up the assignee's profile for a parent, rebuilds the list, sets the toolbar by role
     * and decides whether the reward sheet is shown. A null emission keeps the previous mTask and
     * skips the list rebuild.
     */
    private fun subscribeTaskEvents(awaitingTaskViewModel: ChoreActivityViewModel) {
        awaitingTaskViewModel.domainTasks.observe(viewLifecycleOwner, Observer<Task> {
            it?.let { mTask = it }
            if (!NicoPrefs.isLoggedAsParent()) {
                val taskName = mTask.name
                val taskDescription = mTask.description
                // The amount becomes text with any "$" removed and trimmed; for example 12.5
                // becomes "12.5", and a null amount stays null.
                val taskAmount: String? = mTask.rewardAmount?.let {
                    it.toString().replace("$", "").trim()
                }
                AnalyticsHelper.trackChoreManagementEvent("KidViewsChoreActivity", AnalyticsHelper.constructEventParamsForChore(taskName, taskDescription, taskAmount, null, mTask.assignee, null, null, null, null, mTask.status, null, null, null))
            }
            if (NicoPrefs.isLoggedAsParent()) {
                mChildProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mTask.assignee)
            }
            it?.let { initAdapter(it) }
            if (NicoPrefs.isLoggedAsParent()) {
                setToolBar(mView, getString(R.string.send_for_approval), ToolbarType.PARENT)
            } else {
                setToolBar(mView, getString(R.string.send_for_approval), ToolbarType.CHILD)
            }
            // A parent sees the approve and reject sheet only for a COMPLETED task. A child sees
            // the send-for-approval sheet only for a PENDING or MISSED task. In every other case
            // the sheet collapses with a peek height of 0.
            if (NicoPrefs.isLoggedAsParent()) {
                if (mTask.status.equals(Commons.COMPLETED,ignoreCase = true)) {
                    mRewardLayout.state = BottomSheetBehavior.STATE_EXPANDED
                    mRewardLayout.isHideable = false
                } else {
                    mRewardLayout.state = BottomSheetBehavior.STATE_COLLAPSED
                    mRewardLayout.peekHeight = 0
                    mRewardLayout.isHideable = true
                }
            } else {
                if (!mTask.status.equals(Commons.PENDING, ignoreCase = true) && !mTask.status.equals(Commons.MISSED, ignoreCase = true)) {
                    mRewardLayout.state = BottomSheetBehavior.STATE_COLLAPSED
                    mRewardLayout.peekHeight = 0
                    mRewardLayout.isHideable = true
                } else {
                    mRewardLayout.state = BottomSheetBehavior.STATE_EXPANDED
                    mRewardLayout.isHideable = false
                }
            }
        })
    }

    /**
     * Enables both buttons, then checks the cached balance again. If it is below the reward, for
     * example balance 3.0 against a reward of 5.0, approve loses its listener and is disabled. A
     * missing reward counts as 0.0, and an unknown balance leaves both enabled.
     */
    private fun activateButtons() {
        mApprove.isClickable = true
        mApprove.isEnabled = true
        mReject.isClickable = true
        mReject.isEnabled = true

        mAccountViewModel?.accountInfo?.value?.data?.wallet?.balance?.let { balance ->
            if (balance < (mTask.rewardAmount ?: 0.0)) {
                mApprove.setOnClickListener(null)
                mApprove.isEnabled = false
            }
        }
    }

    /**
     * Approve is disabled in every case. The flag keeps reject usable when the only problem is a
     * low balance, so the task can still be sent back.
     */
    private fun deactivateButtons(insufficientMoney: Boolean = false) {
        mApprove.isClickable = false
        mApprove.isEnabled = false

        if(insufficientMoney) {
            mReject.isClickable = true
            mReject.isEnabled = true
        } else {
            mReject.isClickable = false
            mReject.isEnabled = false
        }
    }

    /**
     * Brings the bottom navigation back when the screen was opened from the activity feed (the
     * host must be LandingActivity for this cast), and returns false in every case.
     */
    override fun onBackPressed(): Boolean {
        if (mOriginFragment.equals(ActivityFeedFragment::class.java!!.getSimpleName(), ignoreCase = true)) {
            (mContext as LandingActivity).showBottomNavigation();
        }

        return false
    }

    /**
     * Renders the history rows. The activity string of each row picks its view type, and "header"
     * rows act as sticky headers through HeaderItemDecoration. The task passed in is used only to
     * work out the date shown in the toolbar-header row.
     */
    class ChoreActivityRecyclerViewAdapter(private val listener: TaskActivityFragmentListener,
                                           private val mContext: Context,
                                           private val mTasks: ArrayList<Task.History>?,
                                           private var childProfile: ParentProfile?,taskCreationsInstance: Task) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), HeaderItemDecoration.StickyHeaderInterface {
        /**
         * View type ids returned by getItemViewType. An unknown or null activity gets -1, which
         * onCreateViewHolder rejects by throwing.
         */
        private var HEADER: Int = 0
        private val PARENTDATA: Int = 1
        private val CHILDDATA: Int = 2
        private val TOOLBARHEADER: Int = 3
        private var mTaskInsatance: Task = taskCreationsInstance

        /**
         * Holder for ASSIGNED, EDITED, REJECTED, PAID and MISSED rows; it shows an activity label,
         * a note, a timestamp and the parent's picture.
         */
        class ParentChoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val taskTitle = itemView.findViewById<TextView>(R.id.chat)
            val taskDate = itemView.findViewById<TextView>(R.id.date)
            val taskDescription = itemView.findViewById<TextView>(R.id.chore_description)
            val profileImage = itemView.findViewById<ImageView>(R.id.img)

        }

        /**
         * Holder for DONE rows. They add a completion photo thumbnail, and tapping the card can
         * open the full image.
         */
        class KidChoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val taskTitle = itemView.findViewById<TextView>(R.id.message)
            val taskDate = itemView.findViewById<TextView>(R.id.timestamp)
            val taskDescription = itemView.findViewById<TextView>(R.id.message_description)
            val taskImage = itemView.findViewById<ImageView>(R.id.chore_completion)
            val profileImage = itemView.findViewById<ProfileAvatarView>(R.id.img)
            val cardView = itemView.findViewById<CardView>(R.id.card_layout)
        }

        class HeaderDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val taskTitle = itemView.findViewById<TextView>(R.id.message)
        }

        /**
         * Holder for the synthetic first row, which shows the status date, the amount, the title,
         * the recurrence line and the assignee's avatar.
         */
        class ToolbarHeaderDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val taskDate = itemView.findViewById<TextView>(R.id.header_date)
            val taskAmount = itemView.findViewById<TextView>(R.id.header_amount)
            val taskDescription = itemView.findViewById<TextView>(R.id.header_desc)
            val taskRecurrence = itemView.findViewById<TextView>(R.id.recurrenceFrequency)
            val profileImage = itemView.findViewById<ProfileAvatarView>(R.id.task_profile_avatar)
            val recurrenceImage = itemView.findViewById<ImageView>(R.id.recurrenceImg)

        }

        /**
         * Each data type has separate layouts for parent and child sign-in, chosen when the holder
         * is created.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when {
                viewType == HEADER -> {
                    val inflater = LayoutInflater.from(parent.context).inflate(R.layout.chore_activity_header, parent, false)
                    return HeaderDataHolder(inflater)
                }
                viewType == TOOLBARHEADER -> {
                    val inflater = LayoutInflater.from(parent.context).inflate(R.layout.chore_activity_toolbar_header, parent, false)
                    return ToolbarHeaderDataHolder(inflater)
                }
                viewType  == PARENTDATA ->{
                    if (NicoPrefs.isLoggedAsParent()) {
                        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.chore_activity_parent, parent, false)
                        return ParentChoreDataHolder(inflater)
                    }
                    else{
                        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.chore_actitvity_parent_child_login, parent, false)
                        return ParentChoreDataHolder(inflater)
                    }
                }
                viewType == CHILDDATA -> {
                    if (NicoPrefs.isLoggedAsParent()) {
                        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.chore_activity_kid, parent, false)
                        return KidChoreDataHolder(inflater)
                    }
                    else{
                        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.chore_activity_kid_child_login, parent, false)
                        return KidChoreDataHolder(inflater)
                    }

                }
                else -> throw UninitializedPropertyAccessException("lateinit property viewHolder has not been initialized");
            }
        }

        override fun getItemCount(): Int {
            return mTasks?.size ?: 0
        }

        /**
         * Binds by view type. Each branch sets or resets visibility and content on the holder,
         * since holders are reused for different positions.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val task: Task.History? = mTasks?.get(position)
            when {
                holder.itemViewType == HEADER -> {
                    val todoParent = holder as HeaderDataHolder
                    todoParent.taskTitle.text = task?.createdAt
                }
                holder.itemViewType == TOOLBARHEADER -> {
                    val todoParent = holder as ToolbarHeaderDataHolder
                    // A MISSED entry anywhere in the history switches the recurrence line to the
                    // orange missed style, even when this row's own activity is different.
                    val checkIfMissed: Boolean = mTasks?.any{ it?.activity == Commons.MISSED } ?: false
                    UiHelper.setTaskStatusText(mContext, task?.choreActivity,todoParent.taskDate,HelperFunctions().getTaskStatusDate(mTaskInsatance), checkIfMissed)

                    todoParent.taskAmount.text = task?.note?.toDouble()?.let { UiHelper.formatCurrency(it) }
                    todoParent.taskDescription.text = task?.noteOwner
                    if(task?.recurrenceString!= null ){
                        todoParent.taskRecurrence.visibility = View.VISIBLE
                        todoParent.taskRecurrence.text = task.recurrenceString
                        todoParent.recurrenceImage.visibility = View.VISIBLE
                        if(task.choreActivity == ChoreActivityType.MISSED || checkIfMissed) {
                            todoParent.taskRecurrence.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.rb_orange1));
                            todoParent.recurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.getAppContext(), R.drawable.ic_missed_alert))
                        }else {
                            if (task.choreType == ChoreType.SCHEDULED) {
                                todoParent.taskRecurrence.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.delta_grey));
                                todoParent.recurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.getAppContext(), R.drawable.ic_scheduled))
                            } else {
                                todoParent.taskRecurrence.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.delta_grey));
                                todoParent.recurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.getAppContext(), R.drawable.ic_info_recurring))
                            }
                        }
                    }else{
                        todoParent.taskRecurrence.visibility = View.GONE
                        todoParent.recurrenceImage.visibility = View.GONE
                    }
                    // PAID titles are struck through for both roles; DONE titles only when a child
                    // is signed in.
                    when(task?.choreActivity) {
                        ChoreActivityType.PAID -> {
                            todoParent.taskDescription.paintFlags = todoParent.taskDescription.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                        ChoreActivityType.DONE -> {
                            if(!NicoPrefs.isLoggedAsParent()) {
                                todoParent.taskDescription.paintFlags = todoParent.taskDescription.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            }
                        }
                        else -> {}
                    }
                    if(NicoPrefs.isLoggedAsParent()) {
                        todoParent.profileImage.visibility = View.VISIBLE
                        if (childProfile != null) {
                            todoParent.profileImage?.profile = childProfile
                            todoParent.profileImage?.showText = false
                            todoParent.profileImage?.initView()
                            todoParent.profileImage?.visibility = View.VISIBLE
                        }
                    }else{
                        todoParent.profileImage.visibility = View.GONE
                    }
                }
                holder.itemViewType == PARENTDATA -> {
                    val todoParent = holder as ParentChoreDataHolder
                    var activity: String = ""
                    // The label depends on the activity and the role. Activities without a case
                    // leave the label empty.
                    when(task?.activity?.uppercase()?.let { ChoreActivityType.valueOf(it) }){
                        ChoreActivityType.ASSIGNED -> {
                            activity = if(NicoPrefs.isLoggedAsParent()){
                                mContext.getString(R.string.chore_assigned_activity)
                            } else
                                mContext.getString(R.string.job_assigned_activity)
                        }
                        ChoreActivityType.EDITED -> {
                            activity = if(NicoPrefs.isLoggedAsParent()){
                                mContext.getString(R.string.chore_updated_activity)
                            } else
                                mContext.getString(R.string.job_updated_activity)
                        }
                        ChoreActivityType.REJECTED -> {
                            activity = if(NicoPrefs.isLoggedAsParent()){
                                mContext.getString(R.string.chore_rejected_activity)
                            } else
                                mContext.getString(R.string.job_rejected_activity)
                        }
                        ChoreActivityType.PAID ->{
                            activity = if(NicoPrefs.isLoggedAsParent()){
                                mContext.getString(R.string.chore_approved_paid_activity)
                            } else
                                mContext.getString(R.string.job_approved_paid_activity)
                        }
                        ChoreActivityType.MISSED -> {
                            activity = if(NicoPrefs.isLoggedAsParent()){
                                mContext.getString(R.string.chore_missed_activity)
                            } else
                                mContext.getString(R.string.job_missed_activity)
                        }
                        else -> {}
                    }
                    // With a parent signed in the picture comes from
                    // Commons.getParentProfileImageUrl; with a child signed in it comes from the
                    // current parent profile's thumbnail. Either one is center-cropped to 100×100,
                    // and the default icon is used when there is no URL.
                    if(NicoPrefs.isLoggedAsParent()){
                        val pImageUrl = Commons.getParentProfileImageUrl()
                        if (!TextUtils.isEmpty(pImageUrl)) {
                            PicassoClient.getInstance()
                                    ?.load(pImageUrl)?.placeholder(R.drawable.ic_rb_profile_active_40)?.centerCrop()?.resize(100, 100)
                                    ?.into(todoParent.profileImage)
                        } else
                            todoParent.profileImage.setImageResource(R.drawable.ic_rb_profile_active_40)
                    }else{
                        var imageUrl: String? = null
                        val profile = NicoPrefs.getCurrentLoggedInParentProfile()
                        if (!TextUtils.isEmpty(profile?.parentProfileReference?.mImageThumbnail)) {
                            imageUrl = profile?.parentProfileReference?.mImageThumbnail
                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            PicassoClient.getInstance()
                                    ?.load(imageUrl)?.placeholder(R.drawable.ic_rb_profile_active_40)?.centerCrop()?.resize(100, 100)
                                    ?.into(todoParent.profileImage)
                        } else
                            todoParent.profileImage.setImageResource(R.drawable.ic_rb_profile_active_40)
                    }
                    todoParent.taskTitle.text = activity
                    if (!TextUtils.isEmpty(task?.note)) {
                        todoParent.taskDescription.visibility = View.VISIBLE
                        todoParent.taskDescription.text = task?.note?:""
                    } else
                        todoParent.taskDescription.visibility = View.GONE
                    todoParent.taskDate.text = UiHelper.alertTimestamp(mContext, task?.createdAt)
                }
                holder.itemViewType == CHILDDATA -> {
                    val todoParent = holder as KidChoreDataHolder
                    // Only DONE rows (compared without regard to case) with an original-size image
                    // react to a tap, by handing the image URL to the listener.
                    todoParent.cardView.setOnClickListener {
                        if(task?.activity.equals("done",true)) {
                            if (!TextUtils.isEmpty(task?.getImageUrl(ImageType.ORIGINAL))) {
                                listener.onTaskImageClicked(task?.getImageUrl(ImageType.ORIGINAL))
                            }
                        }
                    }
                    if (NicoPrefs.isLoggedAsParent()) {
                        if (childProfile != null) {
                            todoParent.profileImage?.profile = childProfile
                            todoParent.profileImage?.showText = false
                            todoParent.profileImage?.initView()
                            todoParent.profileImage?.visibility = View.VISIBLE
                        }
                    } else {
                        if (NicoPrefs.getCurrentLoggedInParentProfile() != null) {
                            todoParent.profileImage?.profile = NicoPrefs.getCurrentLoggedInParentProfile()
                            todoParent.profileImage?.showText = false
                            todoParent.profileImage?.initView()
                            todoParent.profileImage?.visibility = View.VISIBLE
                        }
                    }
                    if(NicoPrefs.isLoggedAsParent()){
                        todoParent.taskTitle.text = mContext.getString(R.string.chore_done_activity)
                    }
                    else{
                        todoParent.taskTitle.text = mContext.getString(R.string.job_done_activity)
                    }
                    if (!TextUtils.isEmpty(task?.note)) {
                        todoParent.taskDescription.visibility = View.VISIBLE
                        todoParent.taskDescription.text = task?.note?:""
                    } else
                        todoParent.taskDescription.visibility = View.GONE
                    todoParent.taskDate.text = UiHelper.alertTimestamp(mContext, task?.createdAt)
                    // Hidden first so that a reused holder does not keep the previous row's photo;
                    // it is shown again only when this row has a thumbnail URL.
                    todoParent.taskImage.visibility = View.GONE
                    if (!TextUtils.isEmpty(task?.getImageUrl(ImageType.THUMBNAIL))) {
                        todoParent.taskImage.visibility = View.VISIBLE
                        PicassoClient.getInstance()?.load(task?.getImageUrl(ImageType.THUMBNAIL))?.placeholder(R.drawable.image_placeholder)?.into(todoParent.taskImage)
                    }
                }
            }
        }

        /**
         * Only DONE maps to CHILDDATA; the parent-side activities map to PARENTDATA. A null
         * activity falls to -1, and an activity that is not an enum name throws in valueOf.
         */
        override fun getItemViewType(position: Int): Int {
            val task: Task.History? = mTasks?.get(position)
            return when (task?.activity?.uppercase()?.let { ChoreActivityType.valueOf(it) }) {
                ChoreActivityType.HEADER -> {
                    HEADER
                }
                ChoreActivityType.TOOLBARHEADER -> {
                    TOOLBARHEADER
                }
                ChoreActivityType.ASSIGNED -> {
                    PARENTDATA
                }
                ChoreActivityType.EDITED -> {
                    PARENTDATA
                }
                ChoreActivityType.REJECTED -> {
                    PARENTDATA
                }
                ChoreActivityType.DONE -> {
                    CHILDDATA
                }
                ChoreActivityType.PAID -> {
                    PARENTDATA
                }
                ChoreActivityType.MISSED -> {
                    PARENTDATA
                }
                else -> -1
            }
        }
        /**
         * Walks back from the given position to the nearest header row. Example: an item at 5 with
         * a header at 2 returns 2; when no header is found, 0 is returned.
         */
        override fun getHeaderPositionForItem(itemPosition: Int): Int {
            var headerPosition = 0
            var itemPosition: Int = itemPosition
            do {
                if (this.isHeader(itemPosition)) {
                    headerPosition = itemPosition
                    break
                }
                itemPosition -= 1
            } while (itemPosition >= 0)

            return headerPosition
        }

        /**
         * Position 0 is skipped, and so are positions past the end of the list. Otherwise the
         * header's date text is set and the text view is then hidden.
         */
        override fun bindHeaderData(header: View, headerPosition: Int) {
            if ((mTasks?.size ?: 0) > headerPosition && headerPosition != 0) {
                val taskHeaderView = header.findViewById<TextView>(R.id.message)
                val task: Task.History? = mTasks?.get(headerPosition)
                taskHeaderView.text = task?.createdAt
                taskHeaderView.visibility = View.GONE
                header.findViewById<View>(R.id.feedHeaderContainer)
            }

        }

        /**
         * A row counts as a header when its activity equals "header", ignoring case; positions
         * past the end of the list are not headers.
         */
        override fun isHeader(itemPosition: Int): Boolean {
            return if ((mTasks?.size ?: 0) > itemPosition) {
                val task: Task.History? = mTasks?.get(itemPosition)
                task?.activity.equals("header", ignoreCase = true)
            } else
                false
        }

        /**
         * The same layout is used for every sticky header, whatever its position.
         */
        override fun getHeaderLayout(headerPosition: Int): Int {
            return R.layout.chore_activity_header
        }
    }
    /**
     * The fragment becomes the snackbar's click listener, and the tag string is what onClick reads
     * to choose the retry.
     */
    private fun showNetworkError(tagInfo: String) {
        UiHelper.showSnackbar(mApprove, activity?.findViewById(R.id.snackbar_ancher_view), this, tagInfo)
    }

    /**
     * Implemented by the host activity, which carries out the task actions this screen starts; the
     * progress dialog passed in goes with the request. originFragment defaults to an empty string.
     */
    interface TaskActivityFragmentListener {
        fun onTaskImageClicked(imageUrl: String?)
        fun onRejectTaskClicked(rejectedTaskList: List<String>, rejectNote: String, dialog: Dialog, originFragment: String = "")
        fun onPaymentConfirmation1(tasks: ArrayList<Task>, tasksToBeApproved: TaskApproval, mDialog: Dialog)
        fun onTaskDeleteClicked(task: Task, originFragment: String = "")
        fun onPendingTaskEditClicked(task: Task, originFragment: String = "")
    }

}
