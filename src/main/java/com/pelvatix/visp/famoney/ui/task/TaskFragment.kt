/*
 * Shows the chores screen for a logged-in parent or the jobs screen for a child, built from the
 * task list that mTaskListViewModel publishes as LiveData. Each emission is copied into tasksList
 * and narrowed to the child chosen in the family selector, or to the whole family. filterTasks
 * then condenses it into section headers, each followed by one task, and the result is given to a
 * TasksAdapter. Card callbacks open an approve-and-pay sheet or a send-back sheet, and confirming
 * either one passes a progress Dialog with the request to the host's TaskFragmentListener. The
 * host must also be a LandingActivity, and the selector position travels between screens through
 * the arguments bundle.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.adapter.FamilySelectorAdapter
import com.pelvatix.visp.famoney.adapter.FamilySelectorItem
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TaskApproval
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment
import com.pelvatix.visp.famoney.ui.task.adapter.TasksAdapter
import com.pelvatix.visp.famoney.ui.task.clicklistener.ChoresFeedFragmentListener
import com.pelvatix.visp.famoney.ui.task.clicklistener.TaskFragmentListener
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.addFragment
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.ChoreActivityViewModel
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel
import com.pelvatix.visp.famoney.widget.FamilySelectorView
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Month
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

/**
 * Hilt's entry-point annotation here names BaseTaskFragment as the superclass that
 * Hilt_TaskFragment extends, so this fragment is field-injected. The fragment acts as its own
 * listener in four roles: it handles clicks on the confirm-sheet buttons and the snackbar action,
 * it is the FamilySelectorAdapter callback, it is the swipe-refresh listener, and it is the
 * ChoresFeedFragmentListener handed to every TasksAdapter it builds.
 */
@AndroidEntryPoint(BaseTaskFragment::class)
class TaskFragment : Hilt_TaskFragment(), View.OnClickListener, FamilySelectorAdapter.Callback,
    SwipeRefreshLayout.OnRefreshListener, ChoresFeedFragmentListener {

    /**
     * Despite its name, this holds the rows the adapter shows. filterTasks clears it and refills
     * it with one header TaskCreation per non-empty section, each followed by one task from that
     * section. It is created with the instance and never reassigned, so its ?. calls never find
     * null here.
     */
    private var awaitingApprovalTasks: ArrayList<TaskCreation>? = ArrayList()
    /**
     * The host activity, stored in onAttach. Every create, reject, payment and open-activity
     * request leaves this fragment through it.
     */
    private var clickListener: TaskFragmentListener? = null
    private var pendingTasks: ArrayList<TaskCreation>? = null
    /**
     * Behaviour of the send-back (reject) sheet, bound in onViewCreated. Its callback turns a drag
     * back into expanded and zeroes the peek height on collapse, so a collapsed sheet is out of
     * view.
     */
    var rejectChoreLayout: BottomSheetBehavior<*>? = null
    /**
     * Behaviour of the approve-and-pay confirmation sheet, wired the same way as
     * rejectChoreLayout.
     */
    private var confirmLayout: BottomSheetBehavior<*>? = null
    /**
     * The last full task list from the LiveData. Any SUCCESS, OFFLINE or ERROR emission that
     * carries data copies its list into a new ArrayList here. filterTasks and seeAllClicked both
     * read from it, so it has to be set before either of them has anything to show.
     */
    private var tasksList: ArrayList<TaskCreation>? = null
    /**
     * showSentChoreBackDialog sets this to a list holding exactly one task. The send-back sheet
     * reads index 0 for analytics and every entry for the ids it rejects. It is null until the
     * first send-back.
     */
    private var mTaskListReject: ArrayList<TaskCreation>? = null
    private var mRetry = 0
    /**
     * Index of the chosen entry in the family selector. onPause and seeAllClicked write it into
     * the arguments under SELECTED_POSITION_KEY, and onResume reads it back, so a parent returning
     * from a pushed screen keeps the same child selected.
     */
    private var mSelectorPosition = 0
    /**
     * The task shown in the approve-and-pay sheet, paired with mTaskApproval holding its id.
     * approveAndPayChore replaces both each time the sheet opens, and the second confirm press
     * passes them to approveTask.
     */
    private var mTaskListForConfirmation: ArrayList<TaskCreation>? = null
    private var mTaskApproval: TaskApproval? = null
    private var mShowConfirmLayout: Boolean = false
    /**
     * Counts emissions that carried cached data. An OFFLINE emission with data adds one, and ERROR
     * shows the network toast only while the count is 0, then adds one. onViewCreated resets it,
     * so each new view shows that toast at most once, and never after cached data has arrived
     * offline.
     */
    private var mCount = 0
    /**
     * The child whose tasks are shown, or null for the whole family. It comes from the
     * "filtered_child" argument, from the logged-in parent's children by childId, or from the
     * selector through filterDataForChildSelection.
     */
    private var filteredChild: ParentProfile? = null
    /**
     * Whether the confirmation sheet is open. Fields outlive the view, so a fragment that comes
     * back from the back stack with this still true rebuilds the sheet expanded in onViewCreated.
     */
    private var showConfirmLayout = false
    /**
     * True while the send-back sheet is open. onViewCreated hides and collapses that sheet only
     * when this is false.
     */
    private var showRejectLayout: Boolean = false
    /**
     * Arms the two-press payment. While false, the next confirm press turns the button green and
     * asks for another press; while true, the next press pays. It is reset after paying and after
     * cancelling.
     */
    private var mPaymentFlag: Boolean = false
    private var mIsConfirmSheetExpanded: Boolean = false
    /**
     * Set to PARENT_USER or CHILD_USER in onViewCreated, based on the login role. It sets the
     * section order in filterTasks, the branch taken in setAdapter, and the user extras passed to
     * other screens. It stays empty until onViewCreated runs.
     */
    private var user: String = ""
    /**
     * Progress dialog shown while a reject or payment request runs. A new one is built for each
     * request and passed to clickListener along with it.
     */
    private var dialog: Dialog? = null
    /**
     * Obtained with the activity as owner, so other fragments of the same activity that ask for
     * ChoreActivityViewModel get this same instance. choreCardClicked stores the expanded history
     * in it before opening TaskActivityFragment.
     */
    private var mChoreActivityViewModel: ChoreActivityViewModel? = null
    /**
     * The "tab" byte from the arguments, or 0 when absent. The retry button copies it into the
     * arguments of the replacement fragment.
     */
    private var mPagerType: Byte? = 0
    /**
     * Child profile id from "selected_child_profile_id". For a parent it is used to look up
     * filteredChild, and to preselect that child in the selector when no position was passed.
     */
    private var childId: String? = null

    /**
     * Fails at attach time with a RuntimeException unless the host implements
     * TaskFragmentListener, so clickListener is non-null whenever the fragment is attached. The
     * code also casts activity to LandingActivity in many places, so the host has to be that
     * activity too.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TaskFragmentListener) {
            clickListener = context
        } else {
            throw RuntimeException("$context must implement TaskFragmentListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRetry = 0
        return inflater.inflate(R.layout.task_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restarts the count, so the first network-error toast for this view can appear again.
        mCount = 0
        // Bundle.getByte and getInt return 0 when a key is absent, so an empty bundle means tab 0
        // and selector position 0. When a serialized profile is present, it takes precedence over
        // the lookup by childId below.
        val profileBundle = arguments
        if (profileBundle != null) {
            mPagerType =
                profileBundle.getByte("tab")
            filteredChild =
                profileBundle.getSerializable("filtered_child") as ParentProfile?
            mSelectorPosition =
                profileBundle.getInt("position")
            childId =
                profileBundle.getString("selected_child_profile_id")
        }
        // Keyed by the activity rather than this fragment, so the same view model survives this
        // fragment being replaced.
        activity?.let {
            mChoreActivityViewModel = ViewModelProviders.of(it)[ChoreActivityViewModel::class.java]
        }
        // Only a parent resolves a child by id, and only when no profile came in the arguments.
        if (NicoPrefs.isLoggedAsParent() && filteredChild == null) {
            filteredChild =
                UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childId)
        }
        // Stays visible until the first LiveData emission, whatever its status, hides it in
        // subscribeTaskEvent.
        requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.VISIBLE
        // This applies only when the create button is already visible as inflated and the account
        // is deactivated. Both create buttons then get the deactivated drawable and fab_alpha
        // loses its click listener. fab_create_task is given no listener on this path, so tapping
        // it does nothing.
        if (requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility == View.VISIBLE &&
            Commons.isUserDeactivated()
        ) {
            requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.background =
                activity?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.chat_floating_button_deactivated
                    )
                }
            requireView().findViewById<Button>(R.id.new_chore_button)?.background =
                activity?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.chat_floating_button_deactivated
                    )
                }
            view.findViewById<View>(R.id.fab_alpha).setOnClickListener(null)
        } else {
            // Set Listener
            view.findViewById<RelativeLayout>(R.id.fab_create_task).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val parameters:MutableMap<String,String> = HashMap()
                    parameters["origin"] = "Chores"
                    AnalyticsHelper.trackChoreManagementEvent("ParentEvokesCreateTask",parameters)
                    AnalyticsHelper.trackChoreManagementEvent("ParentOnTaskCreation",null)
                    // Both analytics events are sent first. The listener then receives an empty
                    // string when the whole family is shown, and otherwise the selected child's
                    // id.
                    clickListener?.createTaskButtonClicked(if (filteredChild == null) "" else filteredChild?.id.toString())
                }
            })
        }
        mIsConfirmSheetExpanded = false
        requireView().findViewById<BottomNavigationView>(R.id.navigation_view)?.visibility = View.VISIBLE
        // The selector appears only for a parent with more than one child. A null children list
        // counts as none.
        if (NicoPrefs.isLoggedAsParent()) {
            val children = NicoPrefs.getCurrentLoggedInParentProfile().children
            if ((children?.size ?: 0) > 1) {
                requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                    View.VISIBLE
                val items = HelperFunctions().childrenList
                if (items != null) {
                    // Registers this fragment as the selector's callback, so taps on entries
                    // arrive in onItemClick.
                    requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.setValues(items,this)
                }
                // The selection follows three rules. An explicit non-zero position wins; position
                // 0 with a known childId selects by id; and no filtered child selects index 0. For
                // example, arguments carrying position 2 select entry 2, while position 0 with a
                // childId selects that child's entry wherever it sits.
                if (filteredChild != null) {
                    if (mSelectorPosition != 0 || childId == null) {
                        requireView().findViewById<FamilySelectorView>(R.id.family_selector)
                            ?.setSelection(mSelectorPosition)
                    } else{
                        requireView().findViewById<FamilySelectorView>(R.id.family_selector)
                            ?.setSelectionById(childId?:"")
                    }
                } else {
                    requireView().findViewById<FamilySelectorView>(R.id.family_selector)
                        ?.setSelection(0)
                }
            } else {
                requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                View.GONE
        }
        // The confirmation sheet's visibility and behaviour are rebuilt from showConfirmLayout
        // every time the view is created.
        confirmLayout = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.bottom_sheet))
        requireView().findViewById<ImageView>(R.id.btn_confirmation_cancel)?.setOnClickListener(this)
        // Confirm main button click listener
        requireView().findViewById<Button>(R.id.btn_confirm_transfer)?.setOnClickListener(this)
        // If the sheet was open before the view was rebuilt, it reopens expanded and non-hideable
        // and the bottom navigation is hidden. Otherwise it is hidden, with peek height 0 and
        // hiding allowed, so it takes no space until approveAndPayChore opens it.
        if (showConfirmLayout) {
            requireView().findViewById<RelativeLayout>(R.id.bottom_sheet)?.visibility =
                View.VISIBLE
            confirmLayout?.state = BottomSheetBehavior.STATE_EXPANDED
            confirmLayout?.isHideable = false
            (activity as LandingActivity).hideBottomNavigation()
            showConfirmLayout = true
        } else {
            requireView().findViewById<RelativeLayout>(R.id.bottom_sheet)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_secure_trans)?.visibility =
                View.VISIBLE
            confirmLayout?.peekHeight = 0
            confirmLayout?.isHideable = true
            showConfirmLayout = false
        }
        // The confirmation sheet's schedule row, recipient title, recipient text and divider are
        // hidden, leaving only the reward amount and the confirm button for chore payment.
        requireView().findViewById<LinearLayout>(R.id.ll_schedule_tx)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.to_title)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.confirm_transfer_to)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.top_view4)?.visibility = View.GONE
        // Collapsing sets the peek height back to 0, so a collapsed sheet is fully out of view. A
        // drag is turned straight back into expanded, so the user cannot drag the sheet shut; it
        // closes through its buttons.
        confirmLayout?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    confirmLayout?.peekHeight = 0
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // When in dragging state, we set STATE_EXPANDED explicitly
                    confirmLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // The send-back sheet gets the same treatment as the confirmation sheet, except that an
        // open sheet is not re-expanded here when the view is rebuilt.
        rejectChoreLayout = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.send_chore_bottom_sheet))

        if (!showRejectLayout) {
            requireView().findViewById<RelativeLayout>(R.id.send_chore_bottom_sheet)?.visibility =
                View.GONE
            rejectChoreLayout?.peekHeight = 0
            rejectChoreLayout?.isHideable = true
        }
        rejectChoreLayout?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    rejectChoreLayout?.peekHeight = 0
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // When in dragging state, we set STATE_EXPANDED explicitly
                    rejectChoreLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })


        requireView().findViewById<TextView>(R.id.head_title)?.text = getString(R.string.send_chore_back_text)

        // Close the send-back bottom sheet without rejecting the chore
        requireView().findViewById<ImageView>(R.id.text_cancel)?.setOnClickListener(object : View.OnClickListener {
            // Closing without rejecting brings back the create button and the bottom navigation
            // and hides and collapses the sheet. It also logs a cancel event built from the chosen
            // task and clears the note, so the next send-back starts empty.
            override fun onClick(v: View) {
                UiHelper.hideSoftKeyboard(activity)
                requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.VISIBLE
                (activity as LandingActivity).showBottomNavigation()
                requireView().findViewById<RelativeLayout>(R.id.send_chore_bottom_sheet)?.visibility = View.INVISIBLE
                rejectChoreLayout?.isHideable = true
                rejectChoreLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
                // Once showSentChoreBackDialog has run, mTaskListReject holds one task, so index 0
                // is that task. If it has never run, the ?. chain yields nulls.
                val taskName = mTaskListReject?.get(0)?.name
                val taskDescription = mTaskListReject?.get(0)?.description
                val taskBudget = mTaskListReject?.get(0)?.rewardAmount
                val assignedChild = mTaskListReject?.get(0)?.assignee

                val parameters = AnalyticsHelper.constructEventParamsForChore(taskName,taskDescription,taskBudget,null,assignedChild,null,null,null)
                AnalyticsHelper.trackChoreManagementEvent("ParentCancelsTaskRejection",parameters)
                showRejectLayout = false
                requireView().findViewById<TextInputEditText>(R.id.et_task_info)?.setText("")

            }
        })
        requireView().findViewById<Button>(R.id.btn_confirm_chore_back)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is created before the network check and shown only when the request is
                // sent; it is handed to the listener together with every rejected id and the typed note.
                dialog = activity?.let { Dialog(it) }
                val taskName = mTaskListReject?.get(0)?.name
                val taskDescription = mTaskListReject?.get(0)?.description
                val taskBudget = mTaskListReject?.get(0)?.rewardAmount
                val assignedChild = mTaskListReject?.get(0)?.assignee

                val parameters = AnalyticsHelper.constructEventParamsForChore(taskName,taskDescription,taskBudget,null,assignedChild,null,null,null)
                AnalyticsHelper.trackChoreManagementEvent("ParentConfirmsTaskRejection",parameters)
                // Offline, nothing is sent and only a toast appears. The Dialog built above is
                // never shown, and the sheet is still closed and the note cleared below.
                if (TeenApplication.isNetworkConnected()) {
                    Commons.showProgressDialog(dialog)
                    // Every task in mTaskListReject is rejected by id. The note is read from the
                    // field here, before the field is cleared further down, which is why that
                    // clearing has to come after this block.
                    val taskList: ArrayList<String> = ArrayList()
                    mTaskListReject?.forEach { taskCreation ->
                        taskList.add(taskCreation.id)
                    }
                    // If there was no activity to build the dialog with, the request is not sent.
                    dialog?.let {
                        clickListener?.onRejectTaskClicked(
                            taskList,
                            requireView().findViewById<TextInputEditText>(R.id.et_task_info).text.toString(),
                            it
                        )
                    }
                } else {
                    Commons.showToast(
                        activity,
                        getString(R.string.toast_network_error)
                    )
                }
                requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.VISIBLE
                (activity as LandingActivity).showBottomNavigation()
                requireView().findViewById<RelativeLayout>(R.id.send_chore_bottom_sheet)?.visibility = View.INVISIBLE
                rejectChoreLayout?.isHideable = true
                rejectChoreLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
                showRejectLayout = false
                requireView().findViewById<TextInputEditText>(R.id.et_task_info)?.setText("")
            }
        })

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.setHasFixedSize(true)
        // Setup refresh layout listener which triggers new data loading
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setOnRefreshListener(this)
        // Configuring refresh layout colors
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setColorSchemeResources(
            R.color.rb_black
        )
        // The image and texts of the empty/setup panel depend only on role and bill status, so
        // they are set once per view here.
        initSetupCompletionLayout()
        // Retry hides the error, asks for tasks again, and then replaces this fragment with a
        // fresh TaskFragment. The new arguments hold only the tab, so the selected child and the
        // selector position start over in the new instance.
        requireView().findViewById<Button>(R.id.tap_to_retry)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<Button>(R.id.tap_to_retry)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.error_title)?.visibility = View.GONE
                mTaskListViewModel?.refreshGetTasks()
                val bundle = Bundle()
                val tabType = mPagerType   // tabType of TaskFragment
                if (tabType != null) {
                    bundle.putByte("tab", tabType)
                }
                val fragment = TaskFragment()
                fragment.arguments = bundle
                this@TaskFragment.replaceFragment(fragment)
            }
        })

        // A parent gets the chores toolbar, and the create button only once setup is finished.
        // Before that, both create views are hidden and, when online, the setup panel and its
        // popup are shown. A child gets the jobs toolbar and never sees the create button or the
        // setup panel.
        if (NicoPrefs.isLoggedAsParent()) {
            setToolBar(view, getString(R.string.chores), BaseFragment.ToolbarType.PARENT)
            user = PARENT_USER
            if (isSetupFinish()) {
                requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.include_setup_complete)?.visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.fab_alpha)?.visibility = View.GONE
                if (TeenApplication.isNetworkConnected()) {
                    requireView().findViewById<View>(R.id.include_setup_complete)?.visibility = View.VISIBLE
                    showSetupCompletePopup()
                }
            }
        } else {
            setToolBar(view, getString(R.string.jobs), BaseFragment.ToolbarType.CHILD)
            user = CHILD_USER
            requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.fab_alpha)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.include_setup_complete)?.visibility = View.GONE
        }

        // Listen to live data updates from VM/Room DB
        mTaskListViewModel?.let { subscribeTaskEvent(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("lastSelectedPosition", mSelectorPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Every resume asks for tasks again. For a parent, a non-zero position saved in the arguments
     * by onPause or seeAllClicked is reapplied: the selector moves there and the list is
     * refiltered for the profile at that index. Position 0 is left to the selection already made
     * in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        mTaskListViewModel?.refreshGetTasks()
        val bundle = arguments
        if (bundle != null && bundle.getInt(SELECTED_POSITION_KEY) != 0 && NicoPrefs.isLoggedAsParent()) {
            mSelectorPosition = bundle.getInt(SELECTED_POSITION_KEY)
            requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.setSelection(mSelectorPosition)
            val selectedColour = context?.let { ContextCompat.getColor(it,R.color.dark_grey) }
            val value = requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.getProfileAtPosition(mSelectorPosition)
            value?.let { filterDataForChildSelection(it) }
        }
        (activity as LandingActivity).showBottomNavigation()
    }

    /**
     * The arguments bundle lives as long as the fragment instance, so the position survives a trip
     * through the back stack during which the view is destroyed.
     */
    override fun onPause() {
        super.onPause()
        arguments?.putInt(SELECTED_POSITION_KEY, mSelectorPosition)
    }

    /**
     * Offline, the spinner stops and the retry layout appears at once. For a parent who has not
     * finished setup, only the spinner is stopped. Otherwise the spinner keeps turning until the
     * observer or setAdapter clears isRefreshing.
     */
    override fun onRefresh() {
        if (TeenApplication.isNetworkConnected()) {
            if (NicoPrefs.isLoggedAsParent()) {
                if (isSetupFinish()) {
                    mTaskListViewModel?.refreshGetTasks()
                } else requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                    false
            } else {
                mTaskListViewModel?.refreshGetTasks()
            }
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
            showNetworkErrorLayout()
        }
    }

    /**
     * Both roles use the parent toolbar layout, with the title in tv_activity_feed_title. The
     * chevron gets the history icon and opens RecentTaskHistoryFragment for either role, but a
     * parent sees it only after setup. For a parent with exactly one child, the avatar is filled
     * with that child but left hidden.
     */
    override fun setToolBar(
        view: View,
        title: String,
        toolbarType: BaseFragment.ToolbarType
    ) {
        requireView().findViewById<RelativeLayout>(R.id.parent_toolbar)?.visibility = View.VISIBLE
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.visibility = View.VISIBLE
        when (toolbarType) {
            BaseFragment.ToolbarType.PARENT -> {
                // Reads the stored parent profile three separate times. The size check guarantees
                // that index 0 exists for the children?.get(0) below.
                if (NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile()
                        .children != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile()
                        .children
                        ?.size == 1
                ) {
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.profile =
                        NicoPrefs.getCurrentLoggedInParentProfile()
                            .children?.get(
                                0
                            )
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.showText = false
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.initView()
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.visibility =
                        View.GONE
                }
                if (isSetupFinish()) requireView().findViewById<ImageView>(R.id.chevron_down)?.visibility =
                    View.VISIBLE else requireView().findViewById<ImageView>(R.id.chevron_down)?.visibility =
                    View.GONE
            }
            else ->
            {
                // Any role other than PARENT gets the stored profile itself, drawn with a stroke
                // and then hidden.
                if (NicoPrefs.getCurrentLoggedInParentProfile() != null) {
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.profile =
                        NicoPrefs.getCurrentLoggedInParentProfile()
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.showText = false
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)
                        ?.applyStroke = true
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.initView()
                    requireView().findViewById<ProfileAvatarView>(R.id.activity_feed_avatar)?.visibility =
                        View.GONE
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_activity_title)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.image_container_area)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.chevron_down)?.setImageResource(R.drawable.ic_rb_header_ic_history_32_black)
        // Tapping the child image, which is hidden above, pops the back stack immediately and
        // brings the bottom navigation back.
        requireView().findViewById<RoundedImageView>(R.id.parent_toolbar_child_image)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                (activity as LandingActivity).showBottomNavigation()
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
        })
        requireView().findViewById<ImageView>(R.id.chevron_down)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (NicoPrefs.isLoggedAsParent()) {
                    AnalyticsHelper.trackChoreManagementEvent("ParentViewsPastTasksTab",null)
                }
                else
                {
                    AnalyticsHelper.trackChoreManagementEvent("KidViewsPastTasksTab",null)
                }
                val fragment = RecentTaskHistoryFragment()
                val bundle = Bundle()
                bundle.putString("origin", RecentTaskHistoryFragment::class.java.simpleName)
                bundle.putString("user", user)

                // The filter and the position are passed only when a child is filtered; with the
                // whole family shown, neither is sent.
                filteredChild?.let {
                    bundle.putSerializable("filtered_child", it)
                    bundle.putInt("position", mSelectorPosition)
                }

                fragment.arguments = bundle
                (activity as LandingActivity).hideBottomNavigation()
                this@TaskFragment.addFragment(
                    fragment,
                    R.id.main_layout, true
                )
            }
        })
        requireView().findViewById<TextView>(R.id.tv_activity_feed_title)?.text = title
    }

    /**
     * Selector callback. parentProfile is a ParentProfile for a child entry, or some other item
     * type such as FamilySelectorItem for the family entry; filterDataForChildSelection tells them
     * apart.
     */
    override fun onItemClick(parentProfile: Any, position: Int) {
        requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.setSelection(position)
        mSelectorPosition = position
        val selectedColour = context?.let { ContextCompat.getColor(it,R.color.dark_grey) }
        filterDataForChildSelection(parentProfile)
    }

    /**
     * Observes the task LiveData with viewLifecycleOwner and turns each emission into tasksList
     * plus a setAdapter call. LOADING only logs. SUCCESS and ERROR are handled for a child or for
     * a parent whose setup is finished; OFFLINE additionally needs a connection in the child case.
     * A parent who has not finished setup therefore keeps the setup panel.
     */
    private fun subscribeTaskEvent(taskDetails: TaskListViewModel) {
        activity?.let {
            // The observer is tied to the view's lifecycle, so it is removed when the view is
            // destroyed. isAdded below stops updates once the fragment is detached.
            taskDetails.getTasks().observe(
                viewLifecycleOwner,
                Observer { apiResponse ->
                    // A hub left on the back stack has no view until it comes back.
                    if (!isAdded || view == null) return@Observer
                    // Any emission, LOADING included, ends the initial progress spinner.
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    when (apiResponse.status) {
                        RequestStatus.LOADING -> Timber.d("Get Tasks loading..")
                        RequestStatus.OFFLINE -> {
                            // && binds tighter than ||, so this condition reads (online and child)
                            // or (parent with setup finished). A child who is offline therefore
                            // gets the retry layout, while a parent who has finished setup gets
                            // cached data. setAdapter still shows the network error layout
                            // whenever there is no connection at render time.
                            if (TeenApplication.isNetworkConnected() && !NicoPrefs.isLoggedAsParent() || NicoPrefs.isLoggedAsParent() && isSetupFinish()) {

                                Timber.d("Get Tasks offline. ")
                                if (activity != null && apiResponse?.data != null) {
                                    mCount += 1
                                }

                                // Cached data renders with code -1, the normal path. With no data,
                                // code 1 is passed, which setAdapter treats as the network-retry
                                // layout when online.
                                if (apiResponse != null && apiResponse.data != null) {
                                    tasksList = ArrayList(apiResponse.data)
                                    if (filteredChild != null) {
                                        setAdapter(-1, filteredChild?.id)
                                    } else {
                                        setAdapter(-1, Commons.FAMILY_FILTER)
                                    }

                                } else {
                                    if (filteredChild != null) {
                                        setAdapter(1, filteredChild?.id)
                                    } else {
                                        setAdapter(1, Commons.FAMILY_FILTER)
                                    }

                                }

                            } else {
                                showNetworkErrorLayout()
                            }
                        }
                        RequestStatus.SUCCESS -> {
                            // An empty or missing list shows the setup panel instead of the list
                            // and stops. A filtered child with no linked bank account does the
                            // same. The family view renders regardless of the bank link.
                            if (!NicoPrefs.isLoggedAsParent() || NicoPrefs.isLoggedAsParent() && isSetupFinish()) {

                                Timber.d("Get Tasks success. ")
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                                    false
                                // Copied into a new list, so later filtering never works on the
                                // LiveData's own list object.
                                tasksList = apiResponse.data?.let { data -> ArrayList(data) }
                                // If user has is empty tasks record show set up complete
                                if (tasksList == null || tasksList!!.isEmpty()) {
                                    requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.visibility =
                                        View.GONE
                                    return@Observer
                                } else {
                                    if (filteredChild != null && filteredChild != null) {
                                        if (!NicoPrefs.isBankAccountLinked()) {
                                            requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.visibility =
                                                View.GONE
                                            return@Observer
                                        }
                                        setAdapter(-1, filteredChild?.id)
                                    } else {
                                        setAdapter(-1, Commons.FAMILY_FILTER)
                                    }
                                }
                            }
                        }
                        RequestStatus.ERROR -> {
                            if (!NicoPrefs.isLoggedAsParent() || NicoPrefs.isLoggedAsParent() && isSetupFinish()) {

                                Timber.d("Get Tasks error. ")
                                mRetry = 0
                                if (apiResponse.nmError != null) {
                                    val code = apiResponse.nmError.code
                                    // Codes 0, timeout, database and service-unavailable are
                                    // treated as connectivity problems. They only toast, and only
                                    // the first time for this view while cached data exists. Any
                                    // other code gets a dialog built from the error, and an error
                                    // with no nmError gets the plain generic dialog.
                                    if (code == 0
                                        || code == Commons.TIMEOUT_ERROR
                                        || code == Commons.DATABASE_ERROR
                                        || code == Commons.SERVICE_UNAVAILABLE
                                    ) {
                                        if (activity != null && mCount == 0 && apiResponse?.data != null) {
                                            Commons.showToast(
                                                activity,
                                                activity?.getString(R.string.toast_network_error)
                                            )
                                            mCount += 1
                                        }
                                    } else {
                                        Commons.showGenericErrorDialog(
                                            context,
                                            Commons.getFormattedErrorMessage(
                                                context,
                                                apiResponse.nmError
                                            ), apiResponse.nmError
                                        )
                                    }
                                } else {
                                    Commons.showGenericErrorDialog(context)
                                }

                                // With cached data, the error code itself is passed on. A code of
                                // 0 renders like success, 1 gives the retry layout, and any other
                                // code the empty layout with a message. Without data, code 1
                                // forces the retry layout.
                                if (apiResponse != null && apiResponse.data != null) {
                                    tasksList = ArrayList(apiResponse.data)
                                    val nmError = apiResponse.nmError
                                    if (nmError != null) {
                                        val error = nmError.code
                                        if (filteredChild != null) {
                                            setAdapter(error, filteredChild?.id)
                                        } else {
                                            setAdapter(error, Commons.FAMILY_FILTER)
                                        }
                                    }
                                } else {
                                    if (filteredChild != null) {
                                        setAdapter(1, filteredChild?.id)
                                    } else {
                                        setAdapter(1, Commons.FAMILY_FILTER)
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                })
        }
    }

    /**
     * A ParentProfile becomes the filter, but an unlinked bank account hides the list behind the
     * setup panel and stops there. Any other item clears the filter. Only an item whose title
     * equals the localized family string redraws the family list, so this depends on the
     * selector's item text.
     */
    private fun filterDataForChildSelection(item: Any) {
        if (item is ParentProfile) {
            filteredChild = item
            if (!NicoPrefs.isBankAccountLinked()) {
                requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                    View.VISIBLE
                return
            }
        } else {
            filteredChild = null
            if (item is FamilySelectorItem) {
                if (item.title == getString(R.string.family)) {
                    setAdapter(-1, Commons.FAMILY_FILTER)
                }
            }
        }
        if (filteredChild != null) {
            displayFilteredTask(filteredChild!!)
        }
    }

    /**
     * The role picks the default image and texts, then the bill status of the stored parent
     * profile overrides them. New, trial, price-plan, grace and ACH-pending states show the trail
     * image in the foreground over a transparent background, with the parent or kid header; a
     * parent also gets the new-state description. Deactivated states show the parent texts for
     * either role. Any other status only swaps the background to the jobs illustration and keeps
     * the role texts.
     */
    private fun initSetupCompletionLayout() {
        requireView().findViewById<ImageView>(R.id.setup_icon)?.setBackgroundResource(
            when (NicoPrefs.isLoggedAsParent()) {
                true -> R.drawable.ic_empty_trail
                false -> R.drawable.ic_rb_o_illustration_jobs
            }
        )
        requireView().findViewById<TextView>(R.id.text_setup_header)?.setText(
            if (NicoPrefs.isLoggedAsParent()) R.string.empty_chores_title_parent else R.string.empty_chores_title_kid
        )
        requireView().findViewById<TextView>(R.id.text_setup_desc)?.setText(
            if (NicoPrefs.isLoggedAsParent()) R.string.empty_chores_desc_parent else R.string.empty_chores_desc_kid
        )
        val billStatus = NicoPrefs.getCurrentLoggedInParentProfile().billStatus
        when (billStatus) {
            BillStatus.NEW, BillStatus.IN_TRIAL_NO_PP, BillStatus.IN_TRIAL_PP, BillStatus.PRICE_PLAN,
                BillStatus.GRACE1, BillStatus.GRACE1_ACH_PEND, BillStatus.PRICE_PLAN_ACH_PEND -> {
                requireView().findViewById<ImageView>(R.id.setup_icon)?.setImageDrawable(
                    context?.getDrawable(R.drawable.ic_empty_trail)
                )
                requireView().findViewById<ImageView>(R.id.setup_icon)
                    ?.setBackgroundResource(android.R.color.transparent)
                if (NicoPrefs.isLoggedAsParent()) {
                    requireView().findViewById<TextView>(R.id.text_setup_header)?.setText(
                        getText(R.string.empty_chores_title_parent)
                    )
                    requireView().findViewById<TextView>(R.id.text_setup_desc)?.setText(
                        getText(R.string.empty_chores_new_state)
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.text_setup_header)?.setText(
                        getText(R.string.empty_chores_title_kid)
                    )
                    requireView().findViewById<TextView>(R.id.text_setup_desc)?.setText(
                        getText(R.string.empty_chores_desc_kid)
                    )
                }
            }
            BillStatus.DEACTIVATE, BillStatus.DEACTIVATE_PEND -> {
                requireView().findViewById<ImageView>(R.id.setup_icon)?.setImageDrawable(
                    context?.getDrawable(R.drawable.ic_empty_trail)
                )
                requireView().findViewById<ImageView>(R.id.setup_icon)
                    ?.setBackgroundResource(android.R.color.transparent)
                requireView().findViewById<TextView>(R.id.text_setup_header)?.setText(
                    getText(R.string.empty_chores_title_parent)
                )
                requireView().findViewById<TextView>(R.id.text_setup_desc)?.setText(
                    getText(R.string.empty_chores_new_state)
                )
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.setup_icon)?.setBackgroundResource(
                    R.drawable.ic_rb_o_illustration_jobs
                )
            }
        }
    }

    private fun displayFilteredTask(childProfile: ParentProfile) {
        setAdapter(-1, childProfile.id)
    }

    /**
     * This is the rendering entry point. errorCode -1 or 0 means normal, 1 means the network-retry
     * layout, and any other value an empty layout with a message; the code matters only when no
     * rows come out. kidId is a child id or Commons.FAMILY_FILTER. With no connection at call
     * time, only the network error layout is shown, whatever errorCode says.
     */
    private fun setAdapter(
        errorCode: Int,
        kidId: String?
    ) {
        if (TeenApplication.isNetworkConnected()) {
            // Has to run first: it rebuilds awaitingApprovalTasks, which both the emptiness checks
            // and setUpTasksList read.
            filterTasks(kidId)
            // A new adapter is built for each render, with this fragment as its card listener, so
            // card callbacks come back to this fragment.
            val adapter =
                TasksAdapter(context, mAccountViewModel?.accountInfo?.value?.data, this)
            // PREVENT_WHEN_EMPTY holds back restoring the saved scroll state until the adapter has
            // items. That matters because the rows are given to the adapter only after it is
            // attached.
            adapter.stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            if (user == PARENT_USER) {
                // Parent path. When there are no rows at all, errorCode chooses the create-button
                // state and one of three empty layouts.
                if ((pendingTasks == null || pendingTasks!!.isEmpty())
                    && (awaitingApprovalTasks == null || awaitingApprovalTasks!!.isEmpty())
                ) {
                    when (errorCode) {
                        -1, 0 -> {
                            // For -1 or 0, the create button is enabled only after setup, and the
                            // setup panel is shown. When a child has been added, the list is also
                            // made invisible rather than gone, so it keeps its space.
                            if (isSetupFinish()) enableFabButton() else disableFabButton()
                            if (Commons.isChildAdded()) {
                                requireView().findViewById<View>(R.id.include_empty)?.visibility =
                                    View.GONE
                                requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view).visibility =
                                    View.INVISIBLE
                            } else {
                                requireView().findViewById<View>(R.id.include_empty)?.visibility =
                                    View.GONE
                                requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                                    View.VISIBLE
                            }
                            requireView().findViewById<TextView>(R.id.error_title)?.visibility =
                                View.GONE
                            requireView().findViewById<Button>(R.id.tap_to_retry)?.visibility =
                                View.GONE
                        }
                        // Connection failure: every empty panel, both create buttons and the
                        // selector are hidden, and the HTML network message and the retry button
                        // take over the screen.
                        1 -> {
                            requireView().findViewById<View>(R.id.include_setup_complete).visibility =
                                View.GONE
                            requireView().findViewById<View>(R.id.include_empty).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.fab_create_task).visibility =
                                View.INVISIBLE
                            requireView().findViewById<Button>(R.id.new_chore_button).visibility =
                                View.GONE
                            requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.error_title).visibility =
                                View.VISIBLE
                            requireView().findViewById<Button>(R.id.tap_to_retry).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.error_title)
                                .text = UiHelper.fromHtml(getString(R.string.rebranding_network_error))
                            disableFabButton()
                        }
                        else -> {
                            // For other codes the layout is like -1/0, except that without
                            // children the create button is always disabled. The empty-panel texts
                            // are set for the parent pending state.
                            if (isSetupFinish()) enableFabButton() else disableFabButton()
                            if (Commons.isChildAdded()) {
                                requireView().findViewById<View>(R.id.include_empty).visibility =
                                    View.GONE
                                requireView().findViewById<View>(R.id.include_setup_complete).visibility =
                                    View.VISIBLE
                            } else {
                                disableFabButton()
                                requireView().findViewById<View>(R.id.include_empty).visibility =
                                    View.GONE
                                requireView().findViewById<View>(R.id.include_setup_complete).visibility =
                                    View.VISIBLE
                            }
                            requireView().findViewById<TextView>(R.id.error_title).visibility =
                                View.GONE
                            requireView().findViewById<Button>(R.id.tap_to_retry).visibility =
                                View.GONE
                            setEmptyLayout(
                                getString(R.string.parent_pending_task_empty_title),
                                getString(R.string.parent_pending_task_empty_text)
                            )
                        }
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                        false
                } else {
                    // When rows exist, the create button is enabled, the list is shown and the
                    // adapter is attached; setUpTasksList below supplies its rows.
                    enableFabButton()
                    val tasks =
                        ArrayList<TaskCreation>()
                    if (awaitingApprovalTasks != null && awaitingApprovalTasks!!.size != 0) {
                        val taskHead =
                            TaskCreation()
                        taskHead.name = "HEADER"
                        taskHead.status = Commons.COMPLETED
                        taskHead.title = "NAME"
                        tasks.add(taskHead)
                        awaitingApprovalTasks?.let { tasks.add(it[0]) }

                        tasks[tasks.size - 1].let {
                            if (it.name == "HEADER")
                                awaitingApprovalTasks?.let { tasks.add(it[1]) }
                        }
                    }

                    // Assigned / pending section
                    requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.visibility =
                        View.VISIBLE
                    if (pendingTasks != null && pendingTasks!!.size != 0) {
                        val taskHead =
                            TaskCreation()
                        taskHead.name = "HEADER"
                        taskHead.status = Commons.PENDING
                        taskHead.title = "NAME"
                        tasks.add(taskHead)
                    }
                    pendingTasks?.let { tasks.addAll(it) }

                    requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.include_empty)?.visibility =
                        View.GONE

                    requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.adapter =
                        adapter
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                        false
                }
            } else {
                // Child path. Unlike the parent test, this one needs both lists to be non-null and
                // empty. A null list falls through to the else branch, where the second check
                // below shows the empty and setup panels instead of the list.
                if (pendingTasks != null && pendingTasks!!.isEmpty() &&
                    awaitingApprovalTasks != null && awaitingApprovalTasks!!.isEmpty()
                ) {
                    // For a child, -1/0 and other codes both show the setup panel with the child
                    // pending-task texts and leave the create button enabled. Code 1 shows the
                    // empty panel with the network message and the retry button.
                    when (errorCode) {
                        -1, 0 -> {
                            requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.error_title)?.visibility =
                                View.GONE
                            requireView().findViewById<Button>(R.id.tap_to_retry)?.visibility =
                                View.GONE
                            setEmptyLayout(
                                getString(R.string.child_pending_task_empty_title),
                                getString(R.string.child_pending_task_empty_text)
                            )
                            enableFabButton()
                        }
                        1 -> {
                            requireView().findViewById<View>(R.id.include_empty)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.error_title)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.error_title)
                                ?.text = UiHelper.fromHtml(getString(R.string.rebranding_network_error))
                            requireView().findViewById<Button>(R.id.tap_to_retry)?.visibility =
                                View.VISIBLE
                            disableFabButton()

                        }
                        else -> {
                            requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.error_title)?.visibility =
                                View.GONE
                            requireView().findViewById<Button>(R.id.tap_to_retry)?.visibility =
                                View.GONE
                            setEmptyLayout(
                                getString(R.string.child_pending_task_empty_title),
                                getString(R.string.child_pending_task_empty_text)
                            )
                            enableFabButton()
                        }
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                        false
                } else {
                    enableFabButton()
                    val tasks =
                        ArrayList<TaskCreation>()

                    // Assigned / pending section
                    if (pendingTasks != null && pendingTasks!!.size != 0) {
                        val taskHead =
                            TaskCreation()
                        taskHead.name = "HEADER"
                        taskHead.status = Commons.PENDING
                        taskHead.title = "NAME"
                        tasks.add(taskHead)
                        pendingTasks?.let { tasks.addAll(it) }
                    }

                    if (awaitingApprovalTasks != null && awaitingApprovalTasks!!.size != 0) {
                        val taskHead =
                            TaskCreation()
                        taskHead.name = "HEADER"
                        taskHead.status = Commons.COMPLETED
                        taskHead.title = "NAME"
                        tasks.add(taskHead)
                        awaitingApprovalTasks?.let { tasks.addAll(it) }
                    }
                    // With no rows, the list is hidden, both panels are shown, and the adapter is
                    // not attached.
                    if ((null == awaitingApprovalTasks || awaitingApprovalTasks!!.isEmpty()) &&
                        (null == pendingTasks || pendingTasks!!.isEmpty())
                    ) {
                        requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.include_empty)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.include_empty)?.visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.include_setup_complete)?.visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.pending_and_wait_for_approval_recyler_view)?.adapter =
                            adapter
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                        false
                }
            }


            // The rows come from awaitingApprovalTasks together with the role. This runs after the
            // adapter is attached, so the attached list receives them.
            awaitingApprovalTasks?.let {
                adapter.setUpTasksList(
                    it,
                    user
                )
            }
        } else {
            showNetworkErrorLayout()
        }
    }

    /**
     * A parent without a linked bank account gets a link-account prompt instead of the given
     * texts. Its button opens pricing while billing is NEW and the bank status is not
     * "unverified", and the link reminder dialog in every other case. Otherwise the given HTML
     * texts are shown, and the button is INVISIBLE so it keeps its space.
     */
    private fun setEmptyLayout(title: String, description: String) {
        if (NicoPrefs.isLoggedAsParent() && !NicoPrefs.isBankAccountLinked()) {
            requireView().findViewById<TextView>(R.id.title).setText(R.string.link_account_title)
            requireView().findViewById<TextView>(R.id.description)
                .setText(UiHelper.fromHtml(getString(R.string.link_account_message)))
            requireView().findViewById<Button>(R.id.btn_send_money).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_send_money).setText(R.string.link_account)
            requireView().findViewById<Button>(R.id.btn_send_money)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
                        if(parentProfile.billStatus == BillStatus.NEW &&
                            NicoPrefs.getBankAccountStatus() != "unverified"){
                            val pricingFragment = PricingFragment()
                            pricingFragment.show(requireActivity().supportFragmentManager, "PricingFragment")
                        }else {
                            val linkBankReminderDialogFragment = LinkBankReminderDialogFragment.newInstance(
                                "ParentOverview")
                            linkBankReminderDialogFragment.show(requireActivity().supportFragmentManager,"LinkReminderDialog")
                        }
                    }
                })
        } else {
            requireView().findViewById<TextView>(R.id.title).setText(title)
            requireView().findViewById<TextView>(R.id.description)
                .setText(UiHelper.fromHtml(description))
            requireView().findViewById<Button>(R.id.btn_send_money).visibility = View.INVISIBLE
        }
    }

    /**
     * Asks mTaskListViewModel for the pending, assigned and missed subsets of tasksList for kidId,
     * then rebuilds awaitingApprovalTasks. A parent sees pending first and a child sees assigned
     * first; missed always comes last. Each non-empty section adds a header plus one task. For
     * example, a parent with 3 pending, 0 assigned and 2 missed gets four rows: a Pending header
     * (typeSize 3), the first pending task, a Missed header (typeSize 2), and the first missed
     * task.
     */
    private fun filterTasks(kidId: String?) {
        var pendingChores: List<TaskCreation>? = null
        var assignedChore: List<TaskCreation>? = null
        var missedChore: List<TaskCreation>? = null
        if (tasksList != null && mTaskListViewModel != null) {
            pendingChores = this.mTaskListViewModel?.filterPendingChores(tasksList!!, kidId)
        }

        if (tasksList != null && mTaskListViewModel != null) {
            assignedChore = this.mTaskListViewModel?.filterAssignedChores(tasksList!!, kidId)
        }
        if (tasksList != null) {
            missedChore =
                this.mTaskListViewModel?.filterMissedChores(tasksList!!, kidId)
        }
        // Cleared before refilling, so a null tasksList leaves it empty and the render shows an
        // empty state.
        awaitingApprovalTasks?.clear()
        if (user == PARENT_USER) {
            addPending(pendingChores)
            addAssigned(assignedChore)
            addMissed(missedChore)
        } else {
            addAssigned(assignedChore)
            addPending(pendingChores)
            addMissed(missedChore)
        }
    }

    /**
     * Missed section: a header carrying the total count in typeSize, followed only by the first
     * missed task in the order the view model returned.
     */
    private fun addMissed(missedChore: List<TaskCreation>?) {
        if (missedChore != null && missedChore.isNotEmpty()) {
            val total =
                TaskCreation()
            total.name = "HEADER"
            total.status = "Missed"
            total.typeSize = missedChore.size
            awaitingApprovalTasks?.add(total)
            awaitingApprovalTasks?.addAll(missedChore.take(1))
        }

    }

    /**
     * Assigned-section header. Non-TASK types, held in Jobs, take priority. The one with the
     * earliest nextDueDate is shown, and the header title becomes its local month and day followed
     * by the number of jobs on that day in parentheses, for example "(2)" when two jobs share it.
     * With only TASK items, the first one is shown, titled with the date of its first history
     * entry and no count.
     */
    private fun addAssigned(assignedChore: List<TaskCreation>?) {
        if (assignedChore != null && assignedChore.isNotEmpty()) {
            val total =
                TaskCreation()
            total.name = "HEADER"
            total.status = "Assigned"
            total.typeSize = assignedChore.size

            awaitingApprovalTasks?.add(total)
            var assignedTask: List<TaskCreation> = assignedChore
            val Jobs = assignedTask.filter { it.type != Commons.TASK }
            assignedTask = assignedTask.filter { it.type == Commons.TASK }
            // If assigned task is task, show time and date of assigned task created time else .. show
            // nexDueDate
            var relatedDate = ""
            if (Jobs.isNotEmpty()) {
                // nextDueDate is compared as text. For fixed-width timestamps in the
                // yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern, text order matches time order.
                assignedTask = Jobs.sortedBy { it.nextDueDate }.take(1)

                relatedDate = getMonthAndDate(assignedTask[0].nextDueDate).toString()
                val size = getChoreCountForDay(Jobs, assignedTask)
                total.title = relatedDate + "(" + size + ")"
                awaitingApprovalTasks?.addAll(assignedTask.take(1))

            } else if (assignedTask.isNotEmpty()) {
                assignedTask = assignedTask.take(1)

                // Takes the task's date from the first history entry's createdAt, so choreHistory
                // needs at least one entry here.
                val choreHistory = assignedTask[0].choreHistory[0]
                relatedDate = getMonthAndDate(choreHistory.createdAt.toString()).toString()
                total.title = relatedDate
                awaitingApprovalTasks?.addAll(assignedTask)
            }
        }
    }

    /**
     * Counts the jobs whose nextDueDate falls on the same month and day as the earliest job's,
     * after parsing as UTC and shifting to the device time zone. The shift changes which day
     * counts: on a device at UTC-5, a job due at 01:00 UTC on the next UTC day lands at 20:00
     * local time on the same day, so it is counted. The year is not compared. A missing or
     * malformed nextDueDate makes parseDateTime throw.
     */
    private fun getChoreCountForDay(assignedChore: List<TaskCreation>, assignedTask: List<TaskCreation>) : String {
        val dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val sameDayChore = arrayListOf<TaskCreation>()
        assignedChore.forEach { task ->
            val dt = DateTime(dateTimeFormatter.withZone(DateTimeZone.UTC).
            parseDateTime(task.nextDueDate), DateTimeZone.getDefault())
            val dtOne = DateTime(dateTimeFormatter.withZone(DateTimeZone.UTC).
            parseDateTime(assignedTask[0].nextDueDate), DateTimeZone.getDefault())
            val monthdate = if((dt.toLocalDate().monthOfYear == dtOne.toLocalDate().monthOfYear)
                && (dt.toLocalDate().dayOfMonth == dtOne.toLocalDate().dayOfMonth ))
            { true } else { false
            }

            if(monthdate){
                sameDayChore.add(task)
            }
        }
        return sameDayChore.size.toString()
    }


    /**
     * Pending section: the same header-plus-first-task shape as addMissed.
     */
    private fun addPending(pendingChore: List<TaskCreation>?) {
        if (pendingChore != null && pendingChore.isNotEmpty()) {
            val total =
                TaskCreation()
            total.name = "HEADER"
            total.status = "Pending"
            total.typeSize = pendingChore.size
            awaitingApprovalTasks?.add(total)
            awaitingApprovalTasks?.addAll(pendingChore.take(1))
        }
    }

    /**
     * Turns a UTC timestamp in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern into a month-and-day label
     * in the device time zone. An empty input returns an empty string.
     */
    private fun getMonthAndDate(assignedTask: String): String? {
        if (assignedTask != "") {
            var date:String? = ""
            // On API 26 and up, java.time.Month supplies the name, lowercased and then capitalized
            // (MARCH becomes "March"), and the day has no padding, so day 5 appears as "5". A
            // malformed input makes Joda throw here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                date =  DateTime(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
                withZone(DateTimeZone.UTC).parseDateTime(assignedTask), DateTimeZone.getDefault()).toLocalDate()
                    .let {
                        Month.of(it.monthOfYear).name.toLowerCase().capitalize()+" "+
                                DateTime(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
                                withZone(DateTimeZone.UTC).parseDateTime(assignedTask), DateTimeZone.getDefault())
                                    .toLocalDate().dayOfMonth
                    }

            } else {
                // Older devices format with SimpleDateFormat in English: the full month name plus
                // a two-digit day, so the same day 5 appears as "05". The parser reads UTC, while
                // the formatters use the default zone. A parse failure is swallowed and the label
                // stays empty.
                val monthName = SimpleDateFormat(MONTH_FORMAT, Locale.ENGLISH)
                val day = SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH)
                val dateTimeFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
                dateTimeFormatter.timeZone = TimeZone.getTimeZone("UTC")

                try {
                    date = monthName.format(dateTimeFormatter.parse(assignedTask)) + " " +
                            day.format(dateTimeFormatter.parse(assignedTask))
                }catch (ex:Exception){
                    //ignored
                }
            }
            return date.toString()
        } else {
            return ""
        }
    }

    /**
     * Opens the send-back sheet for one task. The task is stored as the only entry in
     * mTaskListReject, the create button and bottom navigation are hidden, the sheet is expanded
     * with hiding disabled so it stays up, and the note field gets focus.
     */
    override fun showSentChoreBackDialog(task: TaskCreation) {
        mTaskListReject = ArrayList<TaskCreation>()
        mTaskListReject!!.add(task)
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.fab_alpha)?.visibility = View.GONE
        (activity as LandingActivity).hideBottomNavigation()
        requireView().findViewById<RelativeLayout>(R.id.send_chore_bottom_sheet)?.visibility = View.VISIBLE
        rejectChoreLayout?.isHideable = false
        rejectChoreLayout?.state = BottomSheetBehavior.STATE_EXPANDED
        showRejectLayout = true
        requireView().findViewById<TextInputEditText>(R.id.et_task_info)?.requestFocus()
        // The keyboard opens on a later pass of the current thread's looper, after the focus and
        // sheet changes have been processed.
        Handler().post(object : Runnable {
            override fun run() {
                activity
                UiHelper.openSoftKeyboard(activity)
            }
        })
    }

    /**
     * Opens the confirmation sheet for one task. mTaskListForConfirmation and mTaskApproval are
     * rebuilt to hold just that task and its id, with no id if it is null. The amount, formatted
     * by UiHelper.formatCurrency, is shown both in the total and in the button label.
     */
    override fun approveAndPayChore(task: TaskCreation) {
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.fab_alpha)?.visibility = View.GONE
        mTaskListForConfirmation = null
        mTaskListForConfirmation = ArrayList<TaskCreation>()
        mTaskListForConfirmation!!.add(task)

        mTaskApproval = null
        mTaskApproval = TaskApproval()
        val ids: MutableList<String> =
            ArrayList()
        task.id?.let { ids.add(it) }
        mTaskApproval?.mTaskIds = ids
        requireView().findViewById<RelativeLayout>(R.id.bottom_sheet)?.visibility =
            View.VISIBLE
        confirmLayout?.state = BottomSheetBehavior.STATE_EXPANDED
        confirmLayout?.isHideable = false
        showConfirmLayout = true

        requireView().findViewById<TextView>(R.id.total_reward_amt)?.text =
            context?.getString(
                R.string.placeholder_dollar_amount, UiHelper.formatCurrency(
                    task.rewardAmount.toFloat()
                )
            )
        requireView().findViewById<Button>(R.id.btn_confirm_transfer)?.text =
            getString(
                R.string.task_review_pay_dollar, UiHelper.formatCurrency(
                    task.rewardAmount.toFloat()
                )
            )
        (activity as LandingActivity).hideBottomNavigation()
    }

    /**
     * Matches the lowercased section status against Commons constants; any other status does
     * nothing.
     */
    override fun seeAllClicked(taskStatus: String) {
        when (taskStatus.toLowerCase()) {
            // This branch lists the tasks whose lowercased status equals Commons.COMPLETED,
            // narrowed to the filtered child's assignee when one is set. It hands them to
            // mAwaitingTaskViewModel and pushes SelectAllFragment with the role and task type. The
            // position is saved first, so onResume restores the selection afterwards.
            Commons.PENDING -> {
                var pendingList = if (filteredChild == null) {
                    (tasksList?.filter { (it.status.toLowerCase() == Commons.COMPLETED) })
                } else {
                    (tasksList?.filter {
                        it.status.toLowerCase() == Commons.COMPLETED
                                && it.assignee == filteredChild?.id
                    })
                }
                pendingList?.let { mAwaitingTaskViewModel?.setTasks(it) }
                val selectAllFragment =
                    SelectAllFragment()
                val bundle = Bundle()

                if (user == CHILD_USER) {
                    bundle.putString("user_type", CHILD_USER)
                    bundle.putString("task_type", Commons.COMPLETED)
                    selectAllFragment.arguments = bundle
                } else {
                    val parameters:MutableMap<String,String> = HashMap()
                    val childSelected = if (filteredChild == null) "Family" else filteredChild!!.id!!
                    parameters["childSelectorValue"] = childSelected
                    AnalyticsHelper.trackChoreManagementEvent("ParentViewsWaitingForApprovalTasks",parameters)
                    bundle.putString("user_type", PARENT_USER)
                    bundle.putString("task_type", Commons.COMPLETED)
                    if (filteredChild != null) {
                        bundle.putSerializable("child", filteredChild)
                    }
                    selectAllFragment.arguments = bundle

                }
                arguments?.putInt(SELECTED_POSITION_KEY, mSelectorPosition)
                addFragment(
                    selectAllFragment,
                    addToBackStack = true
                )

            }
            // Assigned goes through replaceFragment and passes the child id, or
            // Commons.FAMILY_FILTER, as a plain string. The other two branches instead add their
            // screen on top with addToBackStack set.
            Commons.ASSIGNED -> {
                val fragment =
                    AssignedTasksFragment()
                val bundle = Bundle()
                bundle.putString("origin", TaskFragment::class.java.simpleName)
                bundle.putString("user", user)
                val childId = if (filteredChild == null) Commons.FAMILY_FILTER else filteredChild!!.id!!
                bundle.putString("filtered_child", childId)
                bundle.putString("type", Commons.ASSIGNED)
                fragment.arguments = bundle
                replaceFragment(fragment)
            }
            // Missed opens TaskHistoryFragment, passing the whole filtered profile when one is
            // set.
            Commons.MISSED -> {
                val fragment =
                    TaskHistoryFragment()
                val bundle = Bundle()
                bundle.putString("origin", TaskHistoryFragment::class.java.simpleName)
                bundle.putString("user", user)
                bundle.putString("type", Commons.MISSED)
                bundle.putString("source", TaskFragment::class.java.simpleName)
                if (filteredChild != null) {
                    bundle.putSerializable("filtered_child", filteredChild)
                }
                fragment.arguments = bundle
                addFragment(
                    fragment,
                    addToBackStack = true
                )
            }
        }
    }


    @Throws(ParseException::class)
    override fun choreCardClicked(task: TaskCreation, type: String) {

        if (type == Commons.COMPLETED) {
            val taskCreate = Commons.calculateChoreHistoryList(taskCreationToTask(task))
            mChoreActivityViewModel?.setTasks(taskCreate)

            val taskActivityFragment = TaskActivityFragment()
            val bundle = Bundle()
            bundle.putString("origin", TaskFragment::class.java.simpleName)
            taskActivityFragment.arguments = bundle
            addFragment(
                taskActivityFragment,
                addToBackStack = true
            )

        } else {
            clickListener?.let { listener ->
                val taskCreate = Commons.calculateChoreHistoryList(taskCreationToTask(task))
                listener.onChoreActivityClicked(
                    taskCreate,
                    TaskFragment::class.java.simpleName
                )
            }
        }
    }

    /**
     * Copies field by field into the domain model. History entries keep their order, but every id
     * is set to an empty string, and rewardAmount is widened to Double.
     */
    private fun taskCreationToTask(taskCreation: TaskCreation): Task {

        val historyList = mutableListOf<Task.History>()

        taskCreation.choreHistory.forEach { currentHistory ->
            val eachHistory = Task.History(
                activity = currentHistory.activity,
                createdAt = currentHistory.createdAt,
                id = "",
                note = currentHistory.note,
                noteOwner = currentHistory.noteOwner,
                imageUrl = currentHistory.imageUrl,
                imageId = currentHistory.getmImageId(),
                choreType = currentHistory.choreType,
                choreActivity = currentHistory.choreActivity,
                choreRecurrence = currentHistory.choreRecurrence,
                recurrenceString = currentHistory.recurrenceString
            )
            historyList.add(eachHistory)
        }

        return Task(
                approvalRequired = taskCreation.isApprovalRequired,
                assignee = taskCreation.assignee,
                childNotes = taskCreation.childNotes,
                completedDateTime = taskCreation.completedTime,
                createdDateTime = taskCreation.createdTime,
                days = taskCreation.days,
                deleted = taskCreation.deleted,
                description = taskCreation.description,
                history = historyList,
                id = taskCreation.id,
                lastUpdatedDateTime = taskCreation.lastUpdatedDateTime,
                name = taskCreation.name,
                nextDueDate = taskCreation.nextDueDate,
                originalDueDate = taskCreation.originalDueDate,
                recurrence = taskCreation.recurrence,
                rewardAmount = taskCreation.rewardAmount.toDouble(),
                status = taskCreation.status,
                title = taskCreation.title,
                type = taskCreation.type
            )
    }

    /**
     * Handles the snackbar action and the two confirmation-sheet buttons registered in
     * onViewCreated.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Snackbar action: dismiss the snackbar and ask for tasks again.
            R.id.snackbar_action -> {
                UiHelper.dismissSnackbar()
                mTaskListViewModel?.refreshGetTasks()
            }

            // First press arms the payment, the second press confirms it
            R.id.btn_confirm_transfer ->
                if (mPaymentFlag) {
                    // Second press: pays and disarms. approveTask closes the sheet when online.
                    approveTask(mTaskListForConfirmation, mTaskApproval)
                    requireView().findViewById<Button>(R.id.btn_confirm_transfer)
                        ?.setBackgroundResource(R.drawable.btn_primary_rb_background)
                    mPaymentFlag = false
                } else {
                    // First press only arms the payment: the button turns green and shows the
                    // press-confirm text, and nothing is sent.
                    mPaymentFlag = true
                    requireView().findViewById<Button>(R.id.btn_confirm_transfer)
                        ?.setBackgroundResource(R.drawable.green_rounded)
                    requireView().findViewById<Button>(R.id.btn_confirm_transfer)?.text =
                        getString(R.string.press_confirm)
                }

            // Cancel transaction button listener
            R.id.btn_confirmation_cancel -> {
                // The amount is read back from the displayed text: the "$" is removed and
                // surrounding whitespace and control characters are trimmed, so "$12.50 " becomes
                // "12.50".
                val rewardAmount = requireView().findViewById<TextView>(R.id.total_reward_amt)?.text.toString()
                    .replace("$", "").trim { it <= ' ' }
                AnalyticsHelper.trackChoreManagementEvent(
                    "ParentCancelsTaskApproval",
                    AnalyticsHelper.constructEventParamsForChore(null, null, rewardAmount, null, null, null, null, null)
                )
                // Cancelling also disarms the flag and restores the button background, so the next
                // sheet needs two presses again.
                hideBottomLayout()
                requireView().findViewById<Button>(R.id.btn_confirm_transfer)
                    ?.setBackgroundResource(R.drawable.btn_primary_rb_background)
                (activity as LandingActivity).showBottomNavigation()
                mPaymentFlag = false
            }
        }
    }

    /**
     * Shows a progress dialog and passes the approval to the listener.
     *
     * @param taskCreation Tasks list
     * @param taskApproval Ids of the tasks to approve
     */
    private fun approveTask(
        taskCreation: ArrayList<TaskCreation>?,
        taskApproval: TaskApproval?
    ) {
        (activity as LandingActivity).showBottomNavigation()
        // Online, the sheet is hidden by visibility and the create button returns. A new progress
        // dialog is then built on the LandingActivity, shown, and passed to the listener with the
        // tasks and the approval. Offline, the fragment's navigation view is hidden and a toast
        // asks the user to try again, while the sheet stays as it was.
        if (TeenApplication.isNetworkConnected()) {
            requireView().findViewById<RelativeLayout>(R.id.bottom_sheet)?.visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility =
                View.VISIBLE
            showConfirmLayout = false
            dialog = Dialog(activity as LandingActivity)
            Commons.showProgressDialog(dialog)
            dialog?.let {
                clickListener?.onPaymentConfirmation(taskCreation, taskApproval, it)
            }
        } else {
            requireView().findViewById<BottomNavigationView>(R.id.navigation_view)?.visibility =
                View.GONE
            Commons.showToast(
                activity,
                getString(R.string.sorry_wrong_try_again)
            )
        }
    }

    /**
     * hide bottom panel
     */
    private fun hideBottomLayout() {
        // Hiding has to be allowed before collapsing. With the peek height at 0, the collapsed
        // sheet is out of view.
        confirmLayout?.isHideable = true
        confirmLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.visibility = View.VISIBLE
        showConfirmLayout = false
    }

    /**
     * Restores full opacity and turns clicks and the enabled state back on; the counterpart of
     * disableFabButton.
     */
    private fun enableFabButton() {
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.alpha =
            1f
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.isClickable =
            true
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.isEnabled =
            true
    }

    /**
     * Dims the create button to 12% opacity and turns off both clicks and the enabled state.
     */
    private fun disableFabButton() {
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.alpha =
            0.12f
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.isClickable =
            false
        requireView().findViewById<RelativeLayout>(R.id.fab_create_task)?.isEnabled =
            false
    }

    /**
     * Shows a snackbar, with this fragment as its action listener, only when the inline error
     * title is absent or not visible, so the two never appear together. The action arrives in
     * onClick as snackbar_action.
     */
    private fun showNetworkError(tagInfo: String) {
        if (requireView().findViewById<TextView>(R.id.error_title) == null ||
            requireView().findViewById<TextView>(R.id.error_title).visibility != View.VISIBLE
        ) {
            UiHelper.showSnackbar(
                requireView().findViewById<RelativeLayout>(R.id.fab_create_task),
                activity?.findViewById(R.id.snackbar_ancher_view), this,
                tagInfo
            )
        }
    }

    /**
     * Retry layout. The selector is visible only for a parent after setup, the setup panel is
     * hidden, and the empty panel is shown with the HTML network message and the retry button. The
     * list itself is left as it was.
     */
    private fun showNetworkErrorLayout() {
        if (isSetupFinish()) {
            if (NicoPrefs.isLoggedAsParent()) {
                requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<FamilySelectorView>(R.id.family_selector)?.visibility =
                View.GONE
        }
        requireView().findViewById<View>(R.id.include_setup_complete)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.include_empty)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.error_title)
            ?.text = UiHelper.fromHtml(getString(R.string.rebranding_network_error))
        requireView().findViewById<TextView>(R.id.error_title)?.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.tap_to_retry)?.visibility = View.VISIBLE
    }

    /**
     * MONTH_FORMAT and DATE_FORMAT serve the pre-API-26 branch of getMonthAndDate.
     * SELECTED_POSITION_KEY links onPause, seeAllClicked and onResume through the arguments.
     * CHILD_USER and PARENT_USER are the values held in user and passed on in the user extras.
     */
    companion object {
        private const val MONTH_FORMAT = "MMMM"
        private const val DATE_FORMAT = "dd"
        private const val SELECTED_POSITION_KEY = "selectedPosition"
        private const val CHILD_USER = "Child"
        private const val PARENT_USER = "Parent"
    }

}
