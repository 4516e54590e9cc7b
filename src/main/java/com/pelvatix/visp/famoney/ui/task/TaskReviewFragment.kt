/*
 * Shows the parent's chore review screen and the confirmation screen that follows approving or
 * paying chores, choosing one of three modes from a byte argument (0 new task, 1 confirmation, 2
 * edited task). In the create and edit modes it observes SetTaskViewModel.newTask and fills in
 * avatars, title, description and schedule text. Its confirm button logs analytics and then hands
 * the task to the host through TaskReviewFragmentListener. In the confirmation mode it uses the
 * TaskCreation list from the arguments and from SetTaskViewModel.taskList, splits it into approved
 * and completed chores, and feeds a ParentReviewAdapter with a total. A GetProfileViewModel
 * observer sets isFirstTime and writes the parent profile to NicoPrefs. onCreate must read the
 * arguments before onCreateView, and onActivityCreated sets mContext before onResume uses it.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.adapter.ParentReviewAdapter
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.GetTasksByParent
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.Task
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

/**
 * Screen fragment that also handles its own clicks through View.OnClickListener, so one onClick
 * serves the save, snackbar action and confirm buttons by view id.
 */
class TaskReviewFragment : BaseFragment(), View.OnClickListener {
    /**
     * Host activity, set in onAttach, which throws unless the context implements
     * TaskReviewFragmentListener.
     */
    private var listener: TaskReviewFragmentListener? = null
    private var rootView: View? = null
    /**
     * Task under review in modes 0 and 2, filled only by the SetTaskViewModel.newTask observer.
     */
    private var newTask: Task? = null
    private var toolBar: Toolbar? = null
    /**
     * Mode byte from the arguments: 0 selects the new-task review, 1 the confirmation layout and 2
     * the edit review.
     */
    private var fragmentState: Byte = 0
    private var setTaskViewModel: SetTaskViewModel? = null
    private var getProfileViewModel: GetProfileViewModel? = null
    /**
     * Kid-count text built in setUiHelper from the assignees and sent only with the task-creation
     * analytics event.
     */
    private var recipients = ""
    private var bottomNavigationView: BottomNavigationView? = null
    /**
     * Analytics flag that setUiHelper switches to "Yes" only when the task type is "scheduled".
     */
    private var scheduleDate = "No"
    /**
     * Analytics value that becomes the task type when the task has recurring days, and otherwise
     * stays "none".
     */
    private var recurrenceValue = "none"
    /**
     * Chores for the confirmation mode, first from the arguments and then from
     * SetTaskViewModel.taskList, and also the source for approvalList and calculateRewardAmount.
     */
    private var taskList: ArrayList<TaskCreation>? = null
    /**
     * True in modes 0 and 2, and it decides which setUiHelper branch runs, which LiveData is
     * observed and how onBackPressed behaves.
     */
    private var isCreateTask: Boolean = false
    private var childName: String? = null
    /**
     * Due date passed in newInstance; null or empty makes the weekly and monthly texts work from
     * the current time instead.
     */
    private var calculatedNextDueDate: String? = null
    private var parentProfile: ParentProfile? = null
    /**
     * Copy of the parent profile's completed steps, kept across profile updates whose
     * completedSteps is null.
     */
    private var mCompletedSteps: ArrayList<String>? = null
    private var mContext: FragmentActivity? = null
    /**
     * Passed to the listener on submit; it is reset in onActivityCreated and set only by
     * getProfileData.
     */
    private var isFirstTime: Boolean = false
    private var btnConfirmTask: Button? = null
    /**
     * Five avatar slots, filled in order, one for each assignee up to five.
     */
    private var childProfile1: ProfileAvatarView? = null
    private var childProfile2: ProfileAvatarView? = null
    private var childProfile3: ProfileAvatarView? = null
    private var childProfile4: ProfileAvatarView? = null
    private var childProfile5: ProfileAvatarView? = null
    /**
     * Per-slot status badges; in the confirmation mode only the badge of the last filled slot is
     * visible.
     */
    private var imgIcon1: ImageView? = null
    private var imgIcon2: ImageView? = null
    private var imgIcon3: ImageView? = null
    private var imgIcon4: ImageView? = null
    private var imgIcon5: ImageView? = null
    /**
     * Connectors drawn before avatar slots 2 to 5, each shown only when the slot after it is in
     * use.
     */
    private var imgTransferredFrom3: ImageView? = null
    private var imgTransferredFrom2: ImageView? = null
    private var imgTransferredFrom4: ImageView? = null
    private var imgTransferredFrom5: ImageView? = null
    /**
     * True only in mode 2, and it picks the edit analytics events over the creation ones.
     */
    private var isEditTask = false

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreate.
         */
        private const val TASK_REVIEW_STATE = "task_review_state"
        private const val TASK_REVIEW_NEW_TASK = "task_review_new_state"
        private const val TASK_REVIEW_CURRENT_CHILD_NAME = "task_review_current_child_name"
        private const val TASK_UNPAID_TASKS = "task_paid_state"
        private const val TASK_CALCULATED_NEXT_DUE_DATE = "task_calculated_next_due_date"


        /**
         * Builds the fragment with its mode, child name, optional chore list and due date; the
         * list is stored only when non-null, so a missing list reads back as null in onCreate.
         */
        @JvmStatic
        fun newInstance(fragmentTag: Byte, childName: String, taskList: ArrayList<TaskCreation>? = null, calculatedNextDueDate: String = "") =
            TaskReviewFragment().apply {
                arguments = Bundle().apply {
                    putByte(TASK_REVIEW_STATE, fragmentTag)
                    putString(TASK_REVIEW_CURRENT_CHILD_NAME, childName)
                    putString(TASK_CALCULATED_NEXT_DUE_DATE, calculatedNextDueDate)
                    if (taskList != null) putSerializable(TASK_UNPAID_TASKS, taskList)
                }
            }

    }

    /**
     * Rebuilt on every read, mapping each TaskCreation to a GetTasksByParent with the assignee's
     * profile looked up from the logged-in parent; with taskList present the result is one entry
     * per task, even if the list is empty.
     */
    private val approvalList get() :ArrayList<GetTasksByParent> {
        val list = ArrayList<GetTasksByParent>()
        // The let returns Unit when taskList is non-null, so the newTask branch after the elvis
        // runs only when taskList is null.
        taskList?.let { tasks ->
            tasks.forEach {
                val getTaskByParent = GetTasksByParent()
                getTaskByParent.rewardAmount = it.rewardAmount
                getTaskByParent.title = it.title
                getTaskByParent.status = it.status
                getTaskByParent.asignee = it.assignee
                getTaskByParent.profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), it.assignee)
                list.add(getTaskByParent)
            }
        }
            ?: newTask?.let {
                // Fallback entry built from newTask that carries only the reward and title, with
                // no status, assignee or profile.
                val getTaskByParent = GetTasksByParent()
                getTaskByParent.rewardAmount = newTask?.rewardAmount
                getTaskByParent.title = newTask?.title
                list.add(getTaskByParent)
            }
        return list
    }
    /**
     * Reads the arguments before the view exists, since onCreateView needs fragmentState to pick a
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fragmentState = it.getByte(TASK_REVIEW_STATE)
            childName = it.getString(TASK_REVIEW_CURRENT_CHILD_NAME)
            calculatedNextDueDate = it.getString(TASK_CALCULATED_NEXT_DUE_DATE)
            // Unchecked cast of the serialized ArrayList stored by newInstance; absent when
            // newInstance got no list.
            taskList = it.getSerializable(TASK_UNPAID_TASKS) as ArrayList<TaskCreation>?
        }

    }

    /**
     * Hides the activity's bottom navigation while this screen is shown; onPause shows it again,
     * and the view is looked up each time because the field is not kept between calls.
     */
    override fun onResume() {
        super.onResume()
        bottomNavigationView = mContext?.findViewById(R.id.navigation)
        bottomNavigationView?.visibility = View.GONE
    }

    /**
     * Reverses onResume so other screens keep the bottom navigation when this one is paused or
     * left.
     */
    override fun onPause() {
        super.onPause()

        bottomNavigationView = mContext?.findViewById(R.id.navigation)
        bottomNavigationView?.visibility = View.VISIBLE
    }

    /**
     * Binds the activity-scoped view models, so other fragments of the same activity get these
     * same instances and their data. It then inflates the layout for the mode, and any
     * fragmentState other than 0, 1 or 2 leaves rootView null and every lookup below null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            setTaskViewModel = ViewModelProviders.of(it).get(SetTaskViewModel::class.java)
            getProfileViewModel = ViewModelProviders.of(it).get(GetProfileViewModel::class.java)
        }
        // 0: new task review, 1: approval confirmation, 2: edited task review
        when (fragmentState.toInt()) {
            // Mode 0 and mode 2 share task_review_test and the toolbar and differ only in
            // isEditTask; mode 1 uses task_confirmation and has no toolbar.
            0 -> {
                isCreateTask = true
                isEditTask = false
                rootView = inflater.inflate(R.layout.task_review_test, container, false)
                setToolBar()
            }
            1 -> {
                isCreateTask = false
                isEditTask = false
                rootView = inflater.inflate(R.layout.task_confirmation, container, false)
            }
            2 -> {
                isCreateTask = true
                isEditTask = true
                rootView = inflater.inflate(R.layout.task_review_test, container, false)
                setToolBar()
            }
        }


        // Not every id exists in both layouts; findViewById returns null for a missing one, and
        // the safe calls below then skip that view.
        childProfile1 = rootView?.findViewById(R.id.img_tx_to_1)
        childProfile2 = rootView?.findViewById(R.id.img_tx_to_2)
        childProfile3 = rootView?.findViewById(R.id.img_tx_to_3)
        childProfile4 = rootView?.findViewById(R.id.img_tx_to_4)
        childProfile5 = rootView?.findViewById(R.id.img_tx_to_5)
        imgTransferredFrom3 = rootView?.findViewById(R.id.img_transferred_from3)
        imgTransferredFrom2 = rootView?.findViewById(R.id.img_transferred_from2)
        imgTransferredFrom4 = rootView?.findViewById(R.id.img_transferred_from4)
        imgTransferredFrom5 = rootView?.findViewById(R.id.img_transferred_from5)
        imgIcon1 = rootView?.findViewById(R.id.img_icon_1)
        imgIcon2 = rootView?.findViewById(R.id.img_icon_2)
        imgIcon3 = rootView?.findViewById(R.id.img_icon_3)
        imgIcon4 = rootView?.findViewById(R.id.img_icon_4)
        imgIcon5 = rootView?.findViewById(R.id.img_icon_5)
        // The confirmation mode can render at once from the argument list, while the create modes
        // wait for the newTask observer because newTask is still null here.
        if (!isCreateTask){
            setUiHelper()

        }
        return rootView
    }

    /**
     * Runs after onCreateView, so setUiHelper already ran once for mode 1, and the observer may
     * call it again with newer data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        // Cleared here and set to true only after a profile arrives, so submitting before that
        // passes false.
        isFirstTime = false
        setTaskViewModel?.let {
            subscribeSetTaskEvents(it)
        }
        subscribeGetProfileEvent()
    }

    /**
     * Observes only the LiveData that matches the mode, with this fragment as lifecycle owner, and
     * each emission replaces the stored data and redraws the whole screen through setUiHelper.
     */
    private fun subscribeSetTaskEvents(setTaskViewModel: SetTaskViewModel) {

        val taskCreationListObserver = Observer<ArrayList<TaskCreation>> {
            taskList = it
            setUiHelper()
        }
        val newTaskObserver = Observer<Task> {
            newTask = it
            setUiHelper()
        }
        // Create and edit modes follow the single task being built, and the confirmation mode
        // follows the list of chores.
        if (isCreateTask) {
            setTaskViewModel.newTask.observe(this, newTaskObserver)
        }
        else {
            setTaskViewModel.taskList.observe(this, taskCreationListObserver)
        }
    }

    /**
     * Draws the screen from newTask in the create modes or from taskList in the confirmation mode;
     * it can run many times, so each branch sets visibility on every related view rather than only
     * the ones it turns on.
     */
    private fun setUiHelper() {
        val confirmationTitle = rootView?.findViewById<TextView>(R.id.tv_name)
        if (isCreateTask)
       {
            // The assignee list is cast to ArrayList<String>? before Commons.getChildProfiles maps
            // it to the profiles whose avatars are drawn.
            val childSelected = newTask?.assignee
            val childProfileList = Commons.getChildProfiles(childSelected as ArrayList<String>?)

            recipients = HelperFunctions().getKidsNumberByChildrenList(childProfileList)

            // Set avatar views according to the number of kids
            childProfileList.forEachIndexed { index, childProfile ->
                when (index) {
                    // Slot index+1 gets the profile at 80 size; all earlier slots are set visible
                    // and later ones invisible. For example, three children leave slots 1 to 3 and
                    // connectors 2 and 3 visible, slots 4 and 5 invisible. A sixth child matches
                    // no branch and is not drawn.
                    0 -> {
                        childProfile1?.visibility = View.VISIBLE
                        childProfile1?.profile = childProfile
                        childProfile1?.showText = false
                        childProfile1?.avatarViewWidth = 80F
                        childProfile1?.avatarViewHeight = 80F
                        childProfile1?.initView()
                        childProfile2?.visibility = View.INVISIBLE
                        childProfile3?.visibility = View.INVISIBLE
                        childProfile4?.visibility = View.INVISIBLE
                        childProfile5?.visibility = View.INVISIBLE
                        //Arrow
                        imgTransferredFrom3?.visibility = View.INVISIBLE
                        imgTransferredFrom2?.visibility = View.INVISIBLE
                        imgTransferredFrom4?.visibility = View.INVISIBLE
                        imgTransferredFrom5?.visibility = View.INVISIBLE
                    }
                    1 -> {
                        childProfile2?.visibility = View.VISIBLE
                        childProfile2?.profile = childProfile
                        childProfile2?.showText = false
                        childProfile2?.avatarViewWidth = 80F
                        childProfile2?.avatarViewHeight = 80F
                        childProfile2?.initView()
                        childProfile1?.visibility = View.VISIBLE
                        childProfile3?.visibility = View.INVISIBLE
                        childProfile4?.visibility = View.INVISIBLE
                        childProfile5?.visibility = View.INVISIBLE
                        //Arrow
                        imgTransferredFrom2?.visibility = View.VISIBLE
                        imgTransferredFrom3?.visibility = View.INVISIBLE
                        imgTransferredFrom4?.visibility = View.INVISIBLE
                        imgTransferredFrom5?.visibility = View.INVISIBLE
                    }
                    2 -> {
                        childProfile3?.visibility = View.VISIBLE
                        childProfile3?.profile = childProfile
                        childProfile3?.showText = false
                        childProfile3?.avatarViewWidth = 80F
                        childProfile3?.avatarViewHeight = 80F
                        childProfile3?.initView()
                        childProfile1?.visibility = View.VISIBLE
                        childProfile2?.visibility = View.VISIBLE
                        childProfile4?.visibility = View.INVISIBLE
                        childProfile5?.visibility = View.INVISIBLE
                        //Arrow
                        imgTransferredFrom3?.visibility = View.VISIBLE
                        imgTransferredFrom2?.visibility = View.VISIBLE
                        imgTransferredFrom4?.visibility = View.INVISIBLE
                        imgTransferredFrom5?.visibility = View.INVISIBLE
                    }
                    3 -> {
                        childProfile4?.visibility = View.VISIBLE
                        childProfile4?.profile = childProfile
                        childProfile4?.showText = false
                        childProfile4?.avatarViewWidth = 80F
                        childProfile4?.avatarViewHeight = 80F
                        childProfile4?.initView()
                        childProfile1?.visibility = View.VISIBLE
                        childProfile2?.visibility = View.VISIBLE
                        childProfile3?.visibility = View.VISIBLE
                        childProfile5?.visibility = View.INVISIBLE
                        //Arrow
                        imgTransferredFrom3?.visibility = View.VISIBLE
                        imgTransferredFrom2?.visibility = View.VISIBLE
                        imgTransferredFrom4?.visibility = View.VISIBLE
                        imgTransferredFrom5?.visibility = View.INVISIBLE
                    }
                    4 -> {
                        childProfile5?.visibility = View.VISIBLE
                        childProfile5?.profile = childProfile
                        childProfile5?.showText = false
                        childProfile5?.avatarViewWidth = 80F
                        childProfile5?.avatarViewHeight = 80F
                        childProfile5?.initView()
                        childProfile1?.visibility = View.VISIBLE
                        childProfile2?.visibility = View.VISIBLE
                        childProfile3?.visibility = View.VISIBLE
                        childProfile4?.visibility = View.VISIBLE
                        //Arrow
                        imgTransferredFrom3?.visibility = View.VISIBLE
                        imgTransferredFrom2?.visibility = View.VISIBLE
                        imgTransferredFrom4?.visibility = View.VISIBLE
                        imgTransferredFrom5?.visibility = View.VISIBLE
                    }
                }
            }
            //Button Data Setting
            btnConfirmTask = rootView?.findViewById(R.id.task_review_confirm_new_task_btn)
            // Button text carries the formatted reward, or null in the format arguments when the
            // task has no reward; it is re-enabled here because submitTask disables it.
            btnConfirmTask?.setOnClickListener(this)
            val rewardAmount = this.newTask?.rewardAmount
            btnConfirmTask?.text = getString(R.string.task_review_creation_msg_btn_text, rewardAmount?.let { data -> UiHelper.formatCurrency(data.toDouble()) })
            btnConfirmTask?.isEnabled = true
            btnConfirmTask?.isClickable = true

            //Texts SEttings
            val taskTitleTextView = rootView?.findViewById<TextView>(R.id.task_review_title_h1)
            val taskDescriptionTextView = rootView?.findViewById<TextView>(R.id.task_review_description_h2)
            val kidsNeedApprovalTextview = rootView?.findViewById<TextView>(R.id.task_review_h3)
            val commentView = rootView?.findViewById<LinearLayout>(R.id.comment)

            taskTitleTextView?.let {
                it.text = this.newTask?.title
            }

            (if ((this.newTask?.description?.length ?: 0) > 0) {
                // A non-empty description is shown wrapped in double quotes, and an empty or null
                // one is shown as it is.
                this.newTask?.description.let { "\"${it}\"" }
            } else {
                this.newTask?.description
            }).also {
                taskDescriptionTextView?.text = it
            }
            // Default approval text, replaced below, together with hiding the comment block, when
            // the task needs no approval.
            kidsNeedApprovalTextview?.text = getString(R.string.task_review_creation_msg_h3)
            this.newTask?.let {
                if (!it.isApprovalRequired){
                    kidsNeedApprovalTextview?.text = getString(R.string.task_review_creation_msg_h3_approval_not_required)
                    commentView?.visibility = View.GONE
                }
            }

            val scheduledCl = rootView?.findViewById<ConstraintLayout>(R.id.scheduled_cl)
            val scheduledValue = rootView?.findViewById<TextView>(R.id.scheduled_value)
            val recurringCl = rootView?.findViewById<ConstraintLayout>(R.id.recurring_cl)
            val recurringValue = rootView?.findViewById<TextView>(R.id.recurring_value)
            val cantEditDisclaimer = rootView?.findViewById<TextView>(R.id.cant_edit_disclaimer)
            // A one-off scheduled task shows its next due date as month and day, so a due date on
            // the fifth of March reads "March 05", plus a disclaimer.
            if(this.newTask?.type == "scheduled") {
                scheduleDate = "Yes"
                scheduledCl?.visibility = View.VISIBLE
                val dateToConvert = Calendar.getInstance()
                // An empty string stands in for a missing nextDueDate before it is parsed to
                // millis.
                dateToConvert.timeInMillis = UiHelper.getTimeFromString(this.newTask?.nextDueDate ?: "")
                scheduledValue?.let {
                    it.text = String.format(getString(R.string.task_recurring_review_scheduled_detail), SimpleDateFormat("MMMM dd").format(dateToConvert.time))
                }
                cantEditDisclaimer?.visibility = View.VISIBLE
                cantEditDisclaimer?.text = getString(R.string.scheduled_chores_disclaimer)
            }
            // Recurring tasks are recognised by a non-empty days list, not by type; both schedule
            // rows show, and this disclaimer overwrites the scheduled one if both apply.
            if ((this.newTask?.days != null) && (this.newTask?.days?.isNotEmpty() == true) ) {
                context?.let {ctx ->
                    scheduledCl?.visibility = View.VISIBLE
                    recurringCl?.visibility = View.VISIBLE

                    cantEditDisclaimer?.visibility = View.VISIBLE
                    cantEditDisclaimer?.text = getString(R.string.task_recurring_chores_cant_edit_disclaimer)

                    // Weekday text built from the task for the "%s" slot of the recurring strings.
                    val days = this.newTask?.let { task ->
                        HelperFunctions().getRecurringChoreDaysString(ctx, task)
                    }

                    // Records the task type, for example "weekly" or "monthly", for the analytics
                    // event sent when confirming.
                    recurrenceValue = this.newTask?.type!!
                    when(this.newTask?.type) {
                        "weekly" -> {
                            // Only the first entry of days is used; a null entry returns from
                            // setUiHelper, and since this is the last step nothing else is
                            // skipped.
                            val dayNumber = this.newTask?.days?.get(0) ?: return
                            when {
                                // Without a calculated due date, the start text uses today's date
                                // and the recurring row asks getNextDateOcurrence for the next
                                // matching weekday from now, formatted like "Friday, Mar 08".
                                this.calculatedNextDueDate.isNullOrEmpty() -> {
                                    scheduledValue?.let {
                                        it.text = String.format(getString(R.string.task_recurring_review_scheduled_detail_recurring_weekly), days,SimpleDateFormat("MMMM dd").format(System.currentTimeMillis()))
                                    }
                                    recurringValue?.let {
                                        it.text = SimpleDateFormat("EEEE, MMM dd").format(HelperFunctions().getNextDateOcurrence(System.currentTimeMillis(), Calendar.DAY_OF_WEEK, dayNumber))
                                    }
                                }
                                else -> {
                                    val weekdayCalendar = Calendar.getInstance()
                                    while (weekdayCalendar[Calendar.DAY_OF_WEEK] != HelperFunctions().getCalendarWeekday(dayNumber)) {
                                        weekdayCalendar.add(Calendar.DATE, 1)
                                    }

                                    // With a calculated due date, the start text comes from
                                    // newTask.nextDueDate and the recurring row from
                                    // calculatedNextDueDate.
                                    val dateToConvert =
                                        UiHelper.getTimeFromString(this.calculatedNextDueDate)
                                    scheduledValue?.let {
                                        it.text = String.format(getString(
                                            R.string.task_recurring_review_scheduled_detail_recurring_weekly
                                        ), days, SimpleDateFormat("MMMM dd").format(
                                            UiHelper.getTimeFromString(newTask?.nextDueDate)
                                        ))
                                    }
                                    recurringValue?.let {
                                        it.text = SimpleDateFormat("EEEE, MMM dd").format(
                                            dateToConvert
                                        )
                                    }
                                }
                            }

                        }
                        "monthly" -> {
                            // Monthly tasks follow the weekly pattern but use the monthly string
                            // and DAY_OF_MONTH.
                            val dayNumber = this.newTask?.days?.get(0) ?: return
                            when {
                                this.calculatedNextDueDate.isNullOrEmpty() -> {
                                    scheduledValue?.let {
                                        it.text = String.format(getString(R.string.task_recurring_review_scheduled_detail_recurring_monthly), days,SimpleDateFormat("MMMM dd").format(System.currentTimeMillis()))
                                    }
                                    recurringValue?.let {
                                        // The stored day value is passed to getNextDateOcurrence
                                        // as dayNumber + 1 for the DAY_OF_MONTH field.
                                        it.text = SimpleDateFormat("EEEE, MMM dd").format(HelperFunctions().getNextDateOcurrence(System.currentTimeMillis(), Calendar.DAY_OF_MONTH, dayNumber + 1))
                                    }
                                }
                                else -> {
                                    val dateToConvert =
                                        UiHelper.getTimeFromString(this.calculatedNextDueDate)
                                    scheduledValue?.let {
                                        it.text = String.format(
                                            getString(
                                                R.string.task_recurring_review_scheduled_detail_recurring_monthly
                                            ), days, SimpleDateFormat("MMMM dd").format(
                                                UiHelper.getTimeFromString(newTask?.nextDueDate)
                                            )
                                        )
                                    }
                                    recurringValue?.let {
                                        it.text = SimpleDateFormat("EEEE, MMM dd").format(
                                            dateToConvert
                                        )
                                    }
                                }
                            }

                        }
                        else -> {}
                    }
                }
            }

        }
        else {
            // Confirmation mode: the save button leads to the activity feed through navigate.
            val confirmButton = rootView?.findViewById<Button>(R.id.save)
            confirmButton?.setOnClickListener(this)
            val commentText = rootView?.findViewById<TextView>(R.id.comment_confirm)


            // Distinct assignees decide the avatar layout; with two tasks for the same child the
            // set has size 1 and the single-avatar branch runs.
            taskList?.let { tasks ->
                val taskIdSet = HashSet<String>()
                tasks.forEach {
                    taskIdSet.add(it.assignee)
                }
                // Slots follow HashSet iteration order, not task order, and i counts slots; as in
                // the create branch, at most five assignees get a slot.
                if (taskIdSet.size > 1) {
                    var i = 0
                    taskIdSet.forEach {
                        // Each iteration rewrites the badge visibilities, so after the loop only
                        // the badge of the last filled slot stays visible, and the code below uses
                        // it as the status icon.
                        val profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), it)
                        when (i) {
                            0 -> {
                                childProfile1?.visibility = View.VISIBLE
                                childProfile1?.profile = profile
                                childProfile1?.showText = false
                                childProfile1?.avatarViewWidth = 72F
                                childProfile1?.avatarViewHeight = 72F
                                childProfile1?.initView()
                                childProfile2?.visibility = View.INVISIBLE
                                childProfile3?.visibility = View.INVISIBLE
                                childProfile4?.visibility = View.INVISIBLE
                                childProfile5?.visibility = View.INVISIBLE
                                //Arrow
                                imgTransferredFrom3?.visibility = View.INVISIBLE
                                imgTransferredFrom2?.visibility = View.INVISIBLE
                                imgTransferredFrom4?.visibility = View.INVISIBLE
                                imgTransferredFrom5?.visibility = View.INVISIBLE

                                imgIcon2?.visibility = View.INVISIBLE
                                imgIcon3?.visibility = View.INVISIBLE
                                imgIcon4?.visibility = View.INVISIBLE
                                imgIcon5?.visibility = View.INVISIBLE
                                imgIcon1?.visibility = View.VISIBLE

                            }
                            1 -> {
                                childProfile2?.visibility = View.VISIBLE
                                childProfile2?.profile = profile
                                childProfile2?.showText = false
                                childProfile2?.avatarViewWidth = 72F
                                childProfile2?.avatarViewHeight = 72F
                                childProfile2?.initView()
                                childProfile1?.visibility = View.VISIBLE
                                childProfile3?.visibility = View.INVISIBLE
                                childProfile4?.visibility = View.INVISIBLE
                                childProfile5?.visibility = View.INVISIBLE
                                //Arrow
                                imgTransferredFrom2?.visibility = View.VISIBLE
                                imgTransferredFrom3?.visibility = View.INVISIBLE
                                imgTransferredFrom4?.visibility = View.INVISIBLE
                                imgTransferredFrom5?.visibility = View.INVISIBLE

                                imgIcon1?.visibility = View.INVISIBLE
                                imgIcon3?.visibility = View.INVISIBLE
                                imgIcon4?.visibility = View.INVISIBLE
                                imgIcon5?.visibility = View.INVISIBLE
                                imgIcon2?.visibility = View.VISIBLE


                            }
                            2 -> {
                                childProfile3?.visibility = View.VISIBLE
                                childProfile3?.profile = profile
                                childProfile3?.showText = false
                                childProfile3?.avatarViewWidth = 72F
                                childProfile3?.avatarViewHeight = 72F
                                childProfile3?.initView()
                                childProfile1?.visibility = View.VISIBLE
                                childProfile2?.visibility = View.VISIBLE
                                childProfile4?.visibility = View.INVISIBLE
                                childProfile5?.visibility = View.INVISIBLE
                                //Arrow
                                imgTransferredFrom3?.visibility = View.VISIBLE
                                imgTransferredFrom2?.visibility = View.VISIBLE
                                imgTransferredFrom4?.visibility = View.INVISIBLE
                                imgTransferredFrom5?.visibility = View.INVISIBLE

                                imgIcon1?.visibility = View.INVISIBLE
                                imgIcon2?.visibility = View.INVISIBLE
                                imgIcon4?.visibility = View.INVISIBLE
                                imgIcon5?.visibility = View.INVISIBLE
                                imgIcon3?.visibility = View.VISIBLE
                            }
                            3 -> {
                                childProfile4?.visibility = View.VISIBLE
                                childProfile4?.profile = profile
                                childProfile4?.showText = false
                                childProfile4?.avatarViewWidth = 72F
                                childProfile4?.avatarViewHeight = 72F
                                childProfile4?.initView()
                                childProfile1?.visibility = View.VISIBLE
                                childProfile2?.visibility = View.VISIBLE
                                childProfile3?.visibility = View.VISIBLE
                                childProfile5?.visibility = View.INVISIBLE
                                //Arrow
                                imgTransferredFrom3?.visibility = View.VISIBLE
                                imgTransferredFrom2?.visibility = View.VISIBLE
                                imgTransferredFrom4?.visibility = View.VISIBLE
                                imgTransferredFrom5?.visibility = View.INVISIBLE

                                imgIcon1?.visibility = View.INVISIBLE
                                imgIcon2?.visibility = View.INVISIBLE
                                imgIcon3?.visibility = View.INVISIBLE
                                imgIcon5?.visibility = View.INVISIBLE
                                imgIcon4?.visibility = View.VISIBLE

                            }
                            4 -> {
                                childProfile5?.visibility = View.VISIBLE
                                childProfile5?.profile = profile
                                childProfile5?.showText = false
                                childProfile5?.avatarViewWidth = 72F
                                childProfile5?.avatarViewHeight = 72F
                                childProfile5?.initView()
                                childProfile1?.visibility = View.VISIBLE
                                childProfile2?.visibility = View.VISIBLE
                                childProfile3?.visibility = View.VISIBLE
                                childProfile4?.visibility = View.VISIBLE
                                //Arrow
                                imgTransferredFrom3?.visibility = View.VISIBLE
                                imgTransferredFrom2?.visibility = View.VISIBLE
                                imgTransferredFrom4?.visibility = View.VISIBLE
                                imgTransferredFrom5?.visibility = View.VISIBLE

                                imgIcon1?.visibility = View.INVISIBLE
                                imgIcon2?.visibility = View.INVISIBLE
                                imgIcon3?.visibility = View.INVISIBLE
                                imgIcon4?.visibility = View.INVISIBLE
                                imgIcon5?.visibility = View.VISIBLE

                            }
                        }
                        // Advances to the next slot for the next assignee.
                        i++

                    }
                } else {
                    // Needs at least one assignee, since first() on an empty set throws; when the
                    // profile lookup returns null, nothing on the avatar row is changed.
                    val profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), taskIdSet.first())
                    profile?.let {
                        childProfile1?.visibility = View.VISIBLE
                        childProfile1?.profile = profile
                        childProfile1?.showText = false
                        childProfile1?.avatarViewWidth = 72F
                        childProfile1?.avatarViewHeight = 72F
                        childProfile1?.initView()
                        childProfile2?.visibility = View.INVISIBLE
                        childProfile3?.visibility = View.INVISIBLE
                        childProfile4?.visibility = View.INVISIBLE
                        childProfile5?.visibility = View.INVISIBLE
                        //Arrow
                        imgTransferredFrom3?.visibility = View.INVISIBLE
                        imgTransferredFrom2?.visibility = View.INVISIBLE
                        imgTransferredFrom4?.visibility = View.INVISIBLE
                        imgTransferredFrom5?.visibility = View.INVISIBLE


                        imgIcon1?.visibility = View.VISIBLE
                        imgIcon2?.visibility = View.INVISIBLE
                        imgIcon3?.visibility = View.INVISIBLE
                        imgIcon4?.visibility = View.INVISIBLE
                        imgIcon5?.visibility = View.INVISIBLE
                    }


                }

            }
            // The string from calculateRewardAmount is parsed back to a number only to format it,
            // and the price and the total show the same value.
            val priceTextView = rootView?.findViewById<TextView>(R.id.price)
            val amount =this.calculateRewardAmount().toFloat()
            priceTextView?.text = UiHelper.formatCurrency(amount.toDouble())
            val totalTitle = rootView?.findViewById<TextView>(R.id.Total_title)
            val totalAmount = rootView?.findViewById<TextView>(R.id.total_amount)
            //Total Amount Calculation

            totalAmount?.text = UiHelper.formatCurrency(amount.toDouble())
            // Sorts chores by status into approved and completed lists; entries with any other
            // status, or none, are left out of both.
            val approvalRecyclerView = rootView?.findViewById<RecyclerView>(R.id.rv_approval)
            approvalRecyclerView?.layoutManager = LinearLayoutManager(mContext)
            val approvedList = ArrayList<GetTasksByParent>()
            val completedList = ArrayList<GetTasksByParent>()
            // Each read of approvalList builds a fresh list, so this loop and the title below each
            // see a new copy.
            for (item in approvalList) {
                if (item.status == Commons.APPROVED)
                    approvedList.add(item)
                else if (item.status == Commons.COMPLETED)
                    completedList.add(item)
            }
            val list = arrayListOf<GetTasksByParent>()
            var multipleKids = false
            // Mixed case: approved chores first, then a header row, then completed ones; here
            // multipleKids is set true for the adapter and the first visible status badge gets the
            // alert icon.
            if (completedList.size > 0 && approvedList.size > 0) {
                list.addAll(approvedList)
                val header = GetTasksByParent()
                header.isHeader = true
                header.name = getString(R.string.task_confirm_unpaid_chores_header)
                list.add(header)
                list.addAll(completedList)
                val assigneeList = HashSet<String>()
                completedList.forEach {
                    it.asignee?.let { asignee -> assigneeList.add(asignee) }
                }
                // Picks the first visible badge in slot order, which matches visibleStatusIcon.
                if (imgIcon1?.visibility == View.VISIBLE) {
                    imgIcon1?.setImageDrawable(context?.getDrawable(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4))
                }
                else if (imgIcon2?.visibility == View.VISIBLE) {
                    imgIcon2?.setImageDrawable(context?.getDrawable(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4))
                }
                else if (imgIcon3?.visibility == View.VISIBLE) {
                    imgIcon3?.setImageDrawable(context?.getDrawable(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4))
                }
                else if (imgIcon4?.visibility == View.VISIBLE) {
                    imgIcon4?.setImageDrawable(context?.getDrawable(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4))
                }
                else if (imgIcon5?.visibility == View.VISIBLE) {
                    imgIcon5?.setImageDrawable(context?.getDrawable(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4))
                }
                // Title gets the approved count and the full chore count, so 2 approved out of 3
                // gives the arguments 2 and 3.
                confirmationTitle?.text = getString(R.string.chores_partial_approval, approvedList.size, approvalList.size)
                if (completedList.size >= 1 && approvedList.size > 0) {
                    commentText?.text = UiHelper.fromHtml(resources.getString(R.string.task_confirm_unpaid_batch_approval))
                }
                else {
                    commentText?.text = UiHelper.fromHtml(String.format(
                        resources.getString(R.string.task_confirm_unpaid_signle_kid),
                        completedList.first().profile?.firstname
                    ))
                }

                // Only the mixed case sets this flag, and the adapter receives it with the list.
                multipleKids = true
            } else if (approvedList.size > 0) {
                // Only approved chores: plural or singular title by count, a checkmark on the
                // status badge, and the multi-kid comment.
                list.addAll(approvedList)
                if (approvedList.size > 1) {
                    confirmationTitle?.text = getString(R.string.chores_paid, approvedList.size)
                }
                else {
                    confirmationTitle?.text = getString(R.string.chore_paid)
                }

                // The !! relies on visibleStatusIcon returning a view, which can still be null
                // when the layout lacks img_icon_1 and no badge is visible.
                val statusIcon = visibleStatusIcon()
                statusIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                        statusIcon!!.context,
                        R.drawable.ic_rb_badges_ic_checkmark_badge_24_neutral_4
                    )
                )

                commentText?.text = UiHelper.fromHtml(getString(R.string.task_confirm_mk))
            } else {
                // No approved chores: the list holds only completed ones, which may be none, with
                // an alert badge and unpaid titles.
                list.addAll(completedList)
                visibleStatusIcon()?.setImageDrawable(context?.getDrawable(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4))
                if (completedList.size > 1) {
                    confirmationTitle?.text = getString(R.string.chores_unpaid,completedList.size)
                } else {
                    confirmationTitle?.text = getString(R.string.chore_unpaid)
                }
                val assigneeList = HashSet<String>()
                completedList.forEach {
                    it.asignee?.let { asignee -> assigneeList.add(asignee) }
                }
                // More than one distinct assignee gives the batch comment; a single one puts that
                // child's first name into the comment, and an empty list leaves the comment
                // unchanged.
                if (assigneeList.size > 1) {
                    commentText?.text = UiHelper.fromHtml(resources.getString(R.string.task_confirm_unpaid_batch_approval))
                }
                else {
                    if (completedList.isNotEmpty()) {
                        commentText?.text = UiHelper.fromHtml(String.format(resources.getString(R.string.task_confirm_unpaid_signle_kid), completedList.first().profile?.firstname))
                    }
                }
            }
            // The adapter gets the formatted total text taken from the total view, or the string
            // "null" when that view is absent.
            val adapter = ParentReviewAdapter(list, multipleKids, totalAmount?.text.toString())
            approvalRecyclerView?.adapter = adapter
            val  rowCount =  approvalRecyclerView?.adapter?.itemCount
            // The total row shows only with more than one row, some approved chores and no
            // completed ones; for example 2 approved and 0 completed shows it, and 1 approved
            // hides it. The !! needs the recycler view to exist.
            if (rowCount!! > 1 && approvedList.size > 0 ){
                if (completedList.size > 0 && approvedList.size > 0 ) {
                    totalAmount?.visibility = View.GONE
                    totalTitle?.visibility = View.GONE
                    // In the mixed case the list's bottom is re-anchored to R.id.view's top in
                    // cc_root, so it takes the space of the hidden total rows.
                    ConstraintSet().apply {
                        clone(rootView?.findViewById<ConstraintLayout>(R.id.cc_root))
                        connect(R.id.rv_approval,ConstraintSet.BOTTOM,R.id.view,ConstraintSet.TOP,0)
                        applyTo(rootView?.findViewById<ConstraintLayout>(R.id.cc_root))
                    }

                }
                else {
                    totalAmount?.visibility = View.VISIBLE
                    totalTitle?.visibility = View.VISIBLE
                }

            }
            else {
                // Single-row or unapproved results hide the total, since the one price line
                // already shows the amount.
                totalAmount?.visibility = View.GONE
                totalTitle?.visibility = View.GONE
            }

        }
    }

    /**
     * Sums rewardAmount of APPROVED chores as Float, so approved rewards of 5 and 7.5 give "12.5".
     * Without taskList it takes newTask's reward, and a null reward makes price null, which
     * becomes the string "null".
     */
    private fun calculateRewardAmount(): String {
        var price: Float? = 0.00f
        taskList?.let {
            for (item in it) {
                if (item.status == Commons.APPROVED)
                    price = price?.plus(item.rewardAmount.toFloat())
            }
        } ?: newTask?.let {
            price = it.rewardAmount?.toFloat()?.let { amount -> price?.plus(amount) }
        }
        return "$price"
    }

    /**
     * Returns the first visible badge in slot order, falling back to imgIcon1 when none is
     * visible.
     */
    private fun visibleStatusIcon(): ImageView? {
        return listOf(imgIcon1, imgIcon2, imgIcon3, imgIcon4, imgIcon5)
            .firstOrNull { it?.visibility == View.VISIBLE } ?: imgIcon1
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement
     * TaskReviewFragmentListener, so listener is set whenever the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TaskReviewFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement TaskReviewFragmentListener")
        }
    }

    /**
     * One handler for all clicks this fragment registers, dispatched on the view id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.save -> {
                navigate()
            }
            // Retry from the offline snackbar that submitTask shows with this fragment as its
            // click listener.
            R.id.snackbar_action -> {
                UiHelper.dismissSnackbar()
                submitTask()
            }
            // Only the create and edit modes submit; in mode 1 the id does not come from this
            // fragment's layout, so the branch does nothing.
            R.id.task_review_confirm_new_task_btn -> {
                if (fragmentState.toInt() == 0 || fragmentState.toInt() == 2) {
                    // Analytics is sent only in the parent session, while submitTask below runs
                    // either way.
                    if (NicoPrefs.isLoggedAsParent()) {
                        // New tasks log an assignment event with recipients, schedule and
                        // recurrence and end the creation timed event; edits log a save event with
                        // those three fields null.
                        if (!isEditTask){
                            AnalyticsHelper.trackChoreManagementEvent("ParentAssignsTaskToKid",
                                AnalyticsHelper.constructEventParamsForChore(
                                    newTask?.name,
                                    newTask?.description,
                                    newTask?.rewardAmount,
                                    newTask?.isApprovalRequired.toString(),
                                    newTask?.assignee?.joinToString { it },
                                    recipients,
                                    scheduleDate,
                                    recurrenceValue
                                )
                            )
                            AnalyticsHelper.trackChoreEndTimedEvents("ParentOnTaskCreation",
                                "next", newTask?.name, newTask?.rewardAmount, newTask?.description, newTask?.isApprovalRequired.toString(),
                                Commons.getParentId(), Commons.getChildId())
                        }else{
                            AnalyticsHelper.trackChoreManagementEvent("ParentSavesTaskEdits",
                                AnalyticsHelper.constructEventParamsForChore(
                                    newTask?.name,
                                    newTask?.description,
                                    newTask?.rewardAmount,
                                    newTask?.isApprovalRequired.toString(),
                                    newTask?.assignee?.joinToString { it },
                                    null,
                                    null,
                                    null
                                )
                            )
                            AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask",
                                "next", newTask?.name, newTask?.rewardAmount, newTask?.description, newTask?.isApprovalRequired.toString(),
                                Commons.getParentId(), newTask?.assignee?.joinToString { it })
                        }
                    }
                    // Submitting happens after the analytics calls, whether or not they were sent.
                    submitTask()
                }
            }
        }
    }


    /**
     * Online, it shows a progress dialog, disables the confirm button and passes the task, button,
     * dialog and both flags to the host listener. Offline, it shows a snackbar whose action calls
     * this method again.
     */
    private fun submitTask() {
        if (TeenApplication.isNetworkConnected()) {
            // The dialog needs the activity; without one, mDialog is null and the listener is not
            // called.
            val mDialog = activity?.let { Dialog(it) }
            Commons.showProgressDialog(mDialog)
            // Disabled before handing off so repeated taps cannot submit the same task twice;
            // setUiHelper turns it back on when it redraws.
            btnConfirmTask?.isEnabled = false
            btnConfirmTask?.isClickable = false
            this.newTask?.let {
                btnConfirmTask?.let { mBtnConfirmTaskBtn ->
                    if (mDialog != null) {
                        listener?.onNewTaskCreationReviewed(it, mBtnConfirmTaskBtn, mDialog,this.isEditTask,this.isFirstTime)
                    }
                }
            }
            // Cleared once the task has been handed off, even when newTask or the button was null
            // and the listener was skipped.
            setTaskViewModel?.clearFrequency()
        } else {
            // Snackbar tied to the confirm button and the activity's snackbar anchor view, with
            // this fragment handling its action click.
            UiHelper.showSnackbar(btnConfirmTask, activity?.findViewById(R.id.snackbar_ancher_view), this, "Tasks")
        }
    }


    /**
     * Replaces this screen with the activity feed and, in the parent session, checks the second
     * bottom-navigation item so the bar matches the new screen.
     */
    private fun navigate() {
        val bundle = Bundle()
        bundle.putString("key", "0")
        // Uses the bottomNavigationView found in onResume or onPause, so it can be null if neither
        // has run.
        replaceFragment(ActivityFeedFragment())
        if (NicoPrefs.isLoggedAsParent()) {
            bottomNavigationView?.menu?.getItem(1)?.isChecked = true

        }
    }

    /**
     * Shows the confirm title and a close icon on the toolbar of the review layout; only modes 0
     * and 2 call it.
     */
    private fun setToolBar() {
        toolBar = rootView?.findViewById(R.id.edit_transfer_header)
        toolBar?.run {
            findViewById<TextView>(R.id.toolbar_title)?.apply {
                visibility = View.VISIBLE
                text = getString(R.string.task_confirm)
            }

            val closeIcon =
                findViewById<ImageView>(R.id.close_icon)?.apply {
                    visibility = View.VISIBLE
                }
            // Close leaves the screen by popping the back stack at once, then casts mContext to
            // LandingActivity to hide the bottom navigation.
            closeIcon?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.supportFragmentManager?.popBackStackImmediate()
                    (mContext as LandingActivity).hideBottomNavigation()
                }
            })
        }

    }
    /**
     * Copies the completed steps from the latest profile and marks this as the first time when
     * they lack the performed_action string; it then stores the profile, name and email in
     * NicoPrefs.
     */
    private fun getProfileData() {
        // When the new profile has no completed steps, mCompletedSteps keeps its earlier copy,
        // which the check below then uses.
        parentProfile?.completedSteps?.let {
            mCompletedSteps = ArrayList(parentProfile?.completedSteps!!)
        }

        val completedSteps = mCompletedSteps
        // A null step list leaves isFirstTime unchanged, and only a list without the
        // performed_action string sets it.
        if (completedSteps != null && !completedSteps.contains(getString(R.string.performed_action))) {
            isFirstTime = true
        }

        // Written even when parentProfile is null, so NicoPrefs then gets null values.
        NicoPrefs.setCurrentLoggedInParentProfile(parentProfile)
        NicoPrefs.setParentName(parentProfile?.firstname)
        NicoPrefs.setParentEmail(parentProfile?.email)
    }
    /**
     * Observes the profile with the view's lifecycle owner, so the observer is removed with the
     * view and a new one is added after each onActivityCreated.
     */
    private fun subscribeGetProfileEvent() {
        activity?.let { activity ->
            getProfileViewModel?.userProfile?.observe(
                viewLifecycleOwner,
                Observer { profileApiResponse ->
                    if (!isAdded) {
                        // This observer is owned by the fragment's view lifecycle and is removed
                        // with the view. Returning early avoids getString and other context
                        // calls that need the fragment to be added.
                        return@Observer
                    }

                    // SUCCESS always applies the data, while ERROR and OFFLINE apply it only when
                    // it comes with cached data; LOADING only logs.
                    when (profileApiResponse.status) {
                        RequestStatus.LOADING -> {
                            Timber.d("Get Profile loading..")
                        }
                        RequestStatus.SUCCESS -> {
                            Timber.d("Get Profile success. ")
                            parentProfile = profileApiResponse.data
                            getProfileData()
                        }
                        // Error responses with cached data are treated like success, so the
                        // first-time check still works offline.
                        RequestStatus.ERROR -> {
                            Timber.d("Get Profile error/offline. ")
                            if (profileApiResponse.data != null) {
                                parentProfile = profileApiResponse.data
                                getProfileData()
                            }
                        }
                        RequestStatus.OFFLINE -> {
                            Timber.d("Get Profile error/offline. ")
                            if (profileApiResponse.data != null) {
                                parentProfile = profileApiResponse.data
                                getProfileData()
                            }

                        }
                    }

                })
        }
    }
    /**
     * Host callback for a reviewed task, getting the task, the confirm button, the progress dialog
     * and the edit and first-time flags.
     */
    interface TaskReviewFragmentListener {
        fun onNewTaskCreationReviewed(newTask: Task, mBtnConfirmTaskBtn: Button, mDialog: Dialog, isEditTask: Boolean, isFirstTime: Boolean)
    }

    /**
     * In the create and edit modes back pops this screen and hides the bottom navigation,
     * returning true.
     */
    override fun onBackPressed(): Boolean {
        if (isCreateTask) {
            if (activity != null) {
                activity?.supportFragmentManager?.popBackStackImmediate()
                (mContext as LandingActivity).hideBottomNavigation()
                return  true
            }
            // Returns false only in the create and edit modes when no activity is attached.
            return false
        }
        // The confirmation mode returns true without popping anything, so back does not pop the
        // back stack here.
        return true

    }
}
