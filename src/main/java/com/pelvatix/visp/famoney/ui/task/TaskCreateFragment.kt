/*
 * Runs the screen where a parent creates a chore for one or more children, or edits or deletes an
 * existing one. The form collects a title, a description, a reward, a parent-approval switch, and
 * either a one-time date or a weekly/monthly recurrence. The arguments choose create or edit mode.
 * SetTaskViewModel's task, domainTask and frequency streams fill the form, and setUiHelper then
 * binds the widgets and attaches the switch listeners. Each input change re-evaluates the
 * Continue/Save button; in edit mode it is compared against mTaskToEdit. On submit, crudTask
 * validates the input, builds a model Task and passes it to the host activity through
 * TaskCreateFragmentListener, while offline edits and deletes go to a retry snackbar.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.ext.showScheduleDateInfoBottomSheet
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.MultipleDateFrequency
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.model.normalizeRecurringChoreDatesForServer
import com.pelvatix.visp.famoney.ui.CalculationAreaFragment
import com.pelvatix.visp.famoney.ui.KeyboardFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.addFragment
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * The fragment is also the click listener for its buttons and snackbar action. It receives the
 * recurrence picker's result through frequencyListener, and the calendar dialog's result through
 * onDateSet and onCalendarCancelAction.
 */
class TaskCreateFragment : BaseFragment(), View.OnClickListener,
    TaskRecurringSelectionFragment.FrequencyChangeListener,
    FamilyMoneyCalendarDialog.FamilyMoneyCalendarListener {

    private var mBtnTaskIdeas: Button? = null
    private var mBtnContinue: Button? = null
    private var mBtnDelete: Button? = null
    /**
     * Host activity, captured in onActivityCreated. Bottom-navigation changes, back-stack pops and
     * toasts all go through it, so most of that work is skipped while it is null.
     */
    internal var mContext: FragmentActivity? = null
    private var mEtTitle: EditText? = null
    private var mEtDescription: EditText? = null
    private var mToggleApprovalButton: SwitchCompat? = null
    private var mToggleRecurringButton: SwitchCompat? = null
    /**
     * Chosen one-time date as a yyyy-MM-dd string, or null when no date is chosen.
     * updateSaveButtonInEditChore compares it with the stored due date.
     */
    private var mSelectedDateTime: String? = null
    /**
     * Reward passed in by the multi-child factory. Bundle.getDouble gives 0.0 when the key is
     * absent. It seeds mDollarAmount in create mode, and its text form seeds the calculator.
     */
    private var mCalcValue: Double? = 0.0
    /**
     * Current reward the form would save. Kept up to date by updateDollarValue, and loaded from
     * mTaskToEdit in edit mode.
     */
    private var mDollarAmount: Double = 0.0
    /**
     * Mirrors the approval switch; setYesBtnSelected and setNoBtnSelected keep the two in step.
     */
    private var mParentApproval: Boolean = false
    /**
     * True when the arguments ask to edit a chore. It switches validation, toolbar text, delete
     * visibility and back handling.
     */
    var mIsEditTask = false
    /**
     * Chore as it stood before editing. It is filled by the view-model observers and supplies the
     * id, the assignee and the original values used to detect changes.
     */
    var mTaskToEdit: TaskCreation? = null

    private var mSelectedChildId: String? = null
    /**
     * Children the chore is for. In create mode it feeds the avatar row and the assignee ids. When
     * a single child id was passed, setUiHelper replaces it with a one-element list.
     */
    private var mListChildId: ArrayList<ParentProfile>? = null

    // mToggleDateButton controls one-time scheduled chores (opens calendar);
    // mToggleRecurringButton controls repeating chores (opens weekly/monthly picker).
    private var mToggleDateButton: SwitchCompat? = null
    private var mLabelMainDate: TextView? = null
    private var mLabelMainRecurring: TextView? = null
    private var mLabelSelectedDate: TextView? = null
    private var mValueSelectedDate: TextView? = null
    private var mSelectedDateView: ConstraintLayout? = null
    private var mSelectedRecurringView: ConstraintLayout? = null
    private var mValueSelectedRecurring: TextView? = null
    private var mInfoSchedule: ImageView? = null
    /**
     * Chosen date parts in Calendar convention: the month is zero-based, so 2 means March. Zero
     * year and day mean no date, which is also the start state.
     */
    private var mSelectedDay: Int = 0
    private var mSelectedMonth: Int = 0
    private var mSelectedYear: Int = 0
    /**
     * Selected recurrence days: weekly values as delivered, monthly values shifted to 1-based days
     * of the month.
     */
    private var mSelectedDays: List<Int>? = null

    private var mChildSelectionArrow: ImageView? = null
    private var profileAvatarView1: ProfileAvatarView? = null
    private var profileAvatarView2: ProfileAvatarView? = null
    private var profileAvatarView3: ProfileAvatarView? = null
    private var profileAvatarView4: ProfileAvatarView? = null
    private var profileAvatarView5: ProfileAvatarView? = null
    private var img_transferred_from2_small: ImageView? = null
    private var img_transferred_from3_small: ImageView? = null
    private var img_transferred_from4_small: ImageView? = null
    private var img_transferred_from5_small: ImageView? = null
    private var mView: View? = null
    private var mAlertLayout: BottomSheetBehavior<RelativeLayout>? = null
    private var mCalculationAreaFragment: CalculationAreaFragment? = null
    private var mChildrenName: TextView? = null
    private var mChoreToText: TextView? = null
    private var mChoreToEdit: EditText? = null
    private var mChoreToView: View? = null
    private var mFrameChoreTo: FrameLayout? = null
    /**
     * True while the save/discard bottom sheet is expanded, so that onBackPressed collapses it
     * first instead of leaving.
     */
    private var isExpanded = false
    /**
     * Set once a new chore is handed to the listener. Later task deliveries from the view model
     * then clear mTaskToEdit instead of refilling the form.
     */
    private var isButonPressed: Boolean = false
    private var mTitle: TextView? = null
    private var mBottomNavigationView: BottomNavigationView? = null
    private var mSetTaskViewModel: SetTaskViewModel? = null
    private lateinit var mSetTaskObserver: Observer<TaskCreation>
    private lateinit var mNewEditTaskObserver: Observer<Task>
    /**
     * Holds the reward at the moment the ideas screen was opened; it is only written here.
     */
    private var mLocalTaskReward = 0.0
    /**
     * Origin label from the arguments, passed unchanged to the listener's delete and edit
     * callbacks.
     */
    private var mOriginFragment=""
    /**
     * Recurrence name from the last frequency delivery, such as "weekly" or "monthly". It selects
     * the saved type and goes into analytics.
     */
    private var mRecurrentType:String?=null

    /**
     * Reward callback. It stores the amount, forwards it to a TaskCreateHostFragment found by tag
     * in the same fragment manager (if one is there), then re-checks the save button in edit mode.
     */
    fun updateDollarValue(doubleVal: Double) {
        mDollarAmount = doubleVal
        val parentFragment = fragmentManager?.findFragmentByTag(TaskCreateHostFragment::class.java.simpleName)
        parentFragment?.let {
            (parentFragment as TaskCreateHostFragment).calculationDollarValue(mDollarAmount)
        }

        updateSaveButtonInEditChore()
    }

    /**
     * Clears the view model's frequency before the view goes away, so a stale recurrence is not
     * kept in it.
     */
    override fun onDestroyView() {
        mSetTaskViewModel?.clearFrequency()
        super.onDestroyView()
    }

    /**
     * Shows or clears the one-time date. A year or day of 0 or less, or a negative month, counts
     * as "no date": the selected-date row is hidden and mSelectedDateTime becomes null. That is
     * how the date switch's (0, 0, 0) clears the date.
     */
    private fun updateScheduledDate(year: Int, month: Int, day: Int) {
        mSelectedYear = year
        mSelectedMonth = month
        mSelectedDay = day

        if (mSelectedYear <= 0 || mSelectedMonth < 0 || mSelectedDay <= 0) {
            mSelectedDateView?.visibility = View.GONE
            mLabelMainDate?.visibility = View.VISIBLE
            mInfoSchedule?.visibility = View.VISIBLE
            mSelectedDateTime = null
        } else {
            // Two formats from one Calendar: a long month name and day for display (month 2, day 9
            // shows as "March 09"), and yyyy-MM-dd for comparing with the stored due date.
            val sdf = SimpleDateFormat("MMMM dd", Locale.US)
            val displaySdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            val c = Calendar.getInstance()
            // Only the date fields are set; the current time of day stays in the Calendar, but
            // neither format prints it.
            c.set(year, month, day)

            mSelectedDateTime = displaySdf.format(c.time)

            mValueSelectedDate?.text = sdf.format(c.time)

            mSelectedDateView?.visibility = View.VISIBLE
            mLabelMainDate?.visibility = View.GONE
            mInfoSchedule?.visibility = View.GONE
        }

        // Re-bound on every call, so tapping the row reopens the picker at the date just applied.
        mSelectedDateView?.setOnClickListener {
            showDatePickerDialog(year, month, day)
        }

        // A changed date can by itself make an edited chore saveable.
        updateSaveButtonInEditChore()
    }

    /**
     * Fills the recurrence summary from a picker result. Only "weekly" and "monthly" rewrite the
     * text. Any recurrence still reveals the summary row and hides the main label and the info
     * icon.
     */
    private fun updateRecurring(selectedFrequency: MultipleDateFrequency) {
        when (selectedFrequency.recurrence) {
            "weekly" -> {
                mValueSelectedRecurring?.let {
                    val resFormat = getString(R.string.task_recurring_frequency_weekly)
                    val resValue = resFormat.format(HelperFunctions().generateDaysStringByMultipleDateFrequency(context, selectedFrequency))
                    it.text = resValue
                }
            }
            "monthly" -> {
                mValueSelectedRecurring?.let {
                    val resFormat = getString(R.string.task_recurring_frequency_monthly)
                    val resValue = resFormat.format(HelperFunctions().generateDaysStringByMultipleDateFrequency(context, selectedFrequency))
                    it.text = resValue
                }
            }
        }

        mSelectedRecurringView?.visibility = View.VISIBLE
        mLabelMainRecurring?.visibility = View.GONE
        mInfoSchedule?.visibility = View.GONE

        // Tapping the summary reopens the picker. Its result comes back through frequencyListener
        // and the view model's frequency stream.
        mSelectedRecurringView?.setOnClickListener {
            TaskRecurringSelectionFragment(frequencyChangeListener = this).let {
                activity?.let { safeActivity ->
                    it.show(safeActivity.supportFragmentManager, TaskRecurringSelectionFragment::class.java.simpleName)
                }
            }
        }
    }

    /**
     * Hides the summary and pushes a null frequency to the view model. The frequency observer
     * skips null, so the old mSelectedDays and mRecurrentType stay as they were.
     */
    private fun resetRecurring() {
        mSelectedRecurringView?.visibility = View.GONE
        mLabelMainRecurring?.visibility = View.VISIBLE
        mSetTaskViewModel?.updateFrequency(null)
    }

    /**
     * Picker callback. CompoundButton notifies its listener only when the checked state changes,
     * so setting it to false from checked runs resetRecurring through
     * mToggleRecurrenceButtonListener.
     */
    override fun frequencyListener(isRecurringFrequencySelected: Boolean) {
        mToggleRecurringButton?.isChecked = isRecurringFrequencySelected
    }

    /**
     * Watches both the title and the description field, so s is the text of whichever of the two
     * just changed.
     */
    private inner class CreateTaskTextWatcher : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Create mode: the button is enabled only while the changed field is non-empty and the
            // reward is positive.
            if (!mIsEditTask) {
                if (s.toString() != "" && mDollarAmount > 0) {
                    enableSave()
                } else {
                    mBtnContinue?.isEnabled = false
                }
            } else {
                val rewardAmount =  mDollarAmount
                val title = mEtTitle?.getText().toString()
                val comment = mEtDescription?.getText().toString()
                val parentApproval = mParentApproval

                // Edit mode: the button stays off while the reward, title, description and
                // approval all still equal the stored chore. The stored reward string is parsed,
                // so "5" matches 5.0.
                if (( rewardAmount == mTaskToEdit?.rewardAmount?.toDouble()) && (title == mTaskToEdit?.name) && (comment == mTaskToEdit?.description) && (mTaskToEdit != null) && (parentApproval == mTaskToEdit?.isApprovalRequired)) {
                    mBtnContinue?.isEnabled = false

                } else {
                    // trim { it <= ' ' } removes spaces and control characters, so a title of only
                    // blanks does not count.
                    if ((rewardAmount > 0 && (title.trim { it <= ' ' }.isNotEmpty()) )) {
                        enableSave()
                    } else {
                      mBtnContinue?.isEnabled = false
                    }
               }
            }

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize mode lets the layout shrink above the soft keyboard instead of being covered by
        // it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Which keys are present depends on the newInstance overload that built this fragment.
        // Keys it did not set come back as null, 0.0 or false.
        arguments?.let {
            mSelectedChildId = it.getString(CURRENT_CHILD_ID)
            mListChildId = it.getSerializable(CURRENT_LIST_CHILD_ID) as ArrayList<ParentProfile>?
            mCalcValue = it.getDouble(CALC_VAL)
            mIsEditTask = it.getBoolean(IS_EDIT_TASK, false)
            mOriginFragment = it.getString("origin").toString()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is only inflated here. Widgets are looked up in onActivityCreated, which relies
        // on mView being set.
        mView = inflater.inflate(R.layout.create_tasks_fragment, container, false)
        mSetTaskViewModel = getViewModelProvider().get(SetTaskViewModel::class.java)

        return mView
    }

    /**
     * The bottom navigation is hidden while this screen is in the foreground and shown again when
     * it pauses.
     */
    override fun onResume() {
        super.onResume()
        mBottomNavigationView = mContext?.findViewById(R.id.navigation)
        mBottomNavigationView?.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        mBottomNavigationView = mContext?.findViewById(R.id.navigation)
        mBottomNavigationView?.visibility = View.VISIBLE

    }

    /**
     * LiveData delivers to viewLifecycleOwner observers only once it is started. The observers
     * registered first therefore still find all the widgets looked up below when they first fire.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        isButonPressed = false
        mSetTaskViewModel?.let { subscribeSetTaskEvents(it) }
        isExpanded = false
        mEtTitle = mView?.findViewById(R.id.et_title)
        mEtDescription = mView?.findViewById(R.id.et_create_task_comment)
        mBtnTaskIdeas = mView?.findViewById(R.id.btn_create_task_ideas)
        mBtnTaskIdeas?.setOnClickListener(this)
        mToggleApprovalButton = mView?.findViewById(R.id.togglebtn)

        mToggleDateButton = mView?.findViewById(R.id.togglebtn_date)
        mToggleRecurringButton = mView?.findViewById(R.id.togglebtn_recurring)
        mLabelSelectedDate = mView?.findViewById(R.id.txt_date_selected_label)
        mValueSelectedDate = mView?.findViewById(R.id.txt_date_selected_value)
        mValueSelectedRecurring = mView?.findViewById(R.id.txt_recurring_selected_value)
        mLabelMainDate = mView?.findViewById(R.id.txt_date)
        mLabelMainRecurring = mView?.findViewById(R.id.txt_recurring)
        mSelectedDateView = mView?.findViewById(R.id.selected_date_cl)
        mSelectedRecurringView = mView?.findViewById(R.id.selected_recurring_cl)
        mInfoSchedule = mView?.findViewById(R.id.img_info_schedule)

        // New chores start with approval required.
        setYesBtnSelected()
        mBtnContinue = mView?.findViewById(R.id.btn_create_task_continue)
        mBtnContinue?.setOnClickListener(this)
        mBtnDelete = mView?.findViewById(R.id.btn_create_task_delete)
        mBtnDelete?.setOnClickListener(this)

        // One watcher instance serves both fields.
        var textWatcher = CreateTaskTextWatcher()
        mEtTitle?.addTextChangedListener(textWatcher)
        mEtDescription?.addTextChangedListener(textWatcher)

        profileAvatarView1 = mView?.findViewById(R.id.thumb_pa1)
        profileAvatarView2 = mView?.findViewById(R.id.thumb_pa2)
        profileAvatarView3 = mView?.findViewById(R.id.thumb_pa3)
        profileAvatarView4 = mView?.findViewById(R.id.thumb_pa4)
        profileAvatarView5 = mView?.findViewById(R.id.thumb_pa5)

        img_transferred_from2_small = mView?.findViewById(R.id.img_transferred_from2_small)
        img_transferred_from3_small = mView?.findViewById(R.id.img_transferred_from3_small)
        img_transferred_from4_small = mView?.findViewById(R.id.img_transferred_from4_small)
        img_transferred_from5_small = mView?.findViewById(R.id.img_transferred_from5_small)

        mChildrenName = mView?.findViewById(R.id.name)

        mChoreToText = mView?.findViewById(R.id.txt_to)
        mChoreToEdit = mView?.findViewById(R.id.et_to)
        mChoreToView = mView?.findViewById(R.id.view_to)
        mFrameChoreTo = mView?.findViewById(R.id.task_send_to_container)

        mChildSelectionArrow = mView?.findViewById<ImageView>(R.id.right_arrow)
        // Child-selection arrow: snapshots the typed title, description and approval into a fresh
        // TaskCreation and pushes it to the view model, then pops back. The snapshot can be read
        // back when the form is shown again.
        mChildSelectionArrow?.setOnClickListener {
            var newTask = TaskCreation()
            newTask.isApprovalRequired = mToggleApprovalButton?.isChecked!!
            newTask.description = mEtDescription?.text.toString()
            newTask.name =mEtTitle?.text.toString()
            // Detaching this observer first keeps the snapshot from being fed straight back into
            // this instance's form.
            mSetTaskViewModel?.task?.removeObserver(mSetTaskObserver)
            mSetTaskViewModel?.setTask(newTask)
            mContext?.let {
                it.supportFragmentManager?.popBackStackImmediate()
            }
        }
    }

    /**
     * Converts the domain Task into the TaskCreation form used by the rest of this class.
     * approvalRequired must be non-null because of the !! below. rewardAmount becomes its string
     * form.
     */
    private fun taskToTaskCreation(task:Task):TaskCreation{
        var taskCreation=TaskCreation()
        taskCreation.isApprovalRequired=task.approvalRequired!!
        taskCreation.assignee=task.assignee
        taskCreation.childNotes=task.childNotes
        taskCreation.days=task.days
        taskCreation.deleted=task.deleted
        taskCreation.title=task.title
        taskCreation.description=task.description
        var histories= mutableListOf<TaskCreation.ChoreHistory>()
        // map is used only for its side effect: each history entry is copied field by field into
        // histories.
        task.history?.let { it.map {

            var history=TaskCreation.ChoreHistory()
            history.activity=it?.activity
            history.createdAt=it?.createdAt
            history.note=it?.note
            history.noteOwner=it?.noteOwner
            history.imageUrl=it?.imageUrl
            history.setmImageId(it?.imageId)
            history.choreType=it?.choreType
            history.choreActivity=it?.choreActivity
            history.recurrenceString=it?.recurrenceString
            history.choreRecurrence=it?.choreRecurrence
            histories.add(history)

        } }
        taskCreation.choreHistory=histories
        taskCreation.id=task.id
        taskCreation.lastUpdatedDateTime=task.lastUpdatedDateTime
        taskCreation.name=task.name
        taskCreation.nextDueDate=task.nextDueDate
        taskCreation.recurrence=task.recurrence
        taskCreation.rewardAmount=task.rewardAmount.toString()
        taskCreation.status=task.status
        taskCreation.type=task.type
        taskCreation.originalDueDate = task.originalDueDate
        return taskCreation
    }

    /**
     * Wires the two task sources and the recurrence stream. task delivers a TaskCreation directly,
     * and domainTask delivers a domain Task that is converted first. Both then run the same refill
     * path.
     */
    private fun subscribeSetTaskEvents(setTaskViewModel: SetTaskViewModel) {
        mSetTaskObserver=Observer {
            mTaskToEdit = it
            // Before submission, a delivery rebuilds the calculator, rebinds the whole form, and
            // for "scheduled" chores restores the due date. After submission it just drops
            // mTaskToEdit.
            if (!isButonPressed) {
                // Each accepted delivery replaces the CalculationAreaFragment in the container.
                addCalculationAreaFragment()
                setUiHelper()
                // The elvis binds tighter than ==, so a null type compares as "" and is not
                // "scheduled".
                if(mTaskToEdit?.type ?: "" == "scheduled")
                    autocompleteSelectedScheduleDate()
            } else mTaskToEdit =null
        }
        mNewEditTaskObserver= Observer {
            // Null domain tasks, which the screen posts when clearing, are ignored here.
            if(it!=null){
            mTaskToEdit=taskToTaskCreation(it)
                if (!isButonPressed) {
                    addCalculationAreaFragment()
                    setUiHelper()
                    if(mTaskToEdit?.type ?: "" == "scheduled")
                        autocompleteSelectedScheduleDate()
                } else mTaskToEdit =null
            }
        }

        setTaskViewModel.task.observe(viewLifecycleOwner, mSetTaskObserver)
        setTaskViewModel.domainTask.observe(viewLifecycleOwner,mNewEditTaskObserver)

        // Picker results arrive here through the view model. Null, as posted by resetRecurring and
        // onDestroyView, is skipped.
        setTaskViewModel.frequency.observe(viewLifecycleOwner, Observer {
            it?.let {
                mRecurrentType=it.recurrence
                if(mRecurrentType!=null) {
                    when (mRecurrentType) {
                        "weekly" -> {
                            mSelectedDays = it.daysOfWeek
                        }

                        "monthly" -> {
                            // Monthly days arrive zero-based and are stored 1-based: [0, 14]
                            // becomes [1, 15].
                            mSelectedDays = it.daysOfMonth.map { it + 1 }
                        }
                    }
                }


                updateRecurring(it)
                // In edit mode the switch is on only if the chosen days differ from the stored
                // ones. In create mode it is on when any day was picked. Changing it can fire
                // mToggleRecurrenceButtonListener.
                if (mIsEditTask) mToggleRecurringButton?.isChecked = mSelectedDays != mTaskToEdit?.days
                else mToggleRecurringButton?.isChecked = (it.daysOfMonth != null && !it.daysOfMonth.isEmpty()) || (it.daysOfWeek != null && !(it.daysOfWeek.isEmpty()))

                updateSaveButtonInEditChore()
            }
        })
    }

    /**
     * Shows an edited chore's stored due date. nextDueDate is read as a UTC timestamp with
     * milliseconds, but the day, month and year are taken in the device's default time zone.
     */
    private fun autocompleteSelectedScheduleDate() {
        val sdf = SimpleDateFormat("MMMM dd", Locale.US)
        val scheduledTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(DateTimeZone.UTC).parseDateTime(mTaskToEdit?.nextDueDate)
        val scheduledDate = scheduledTime.toDate()

        var formattedDate = sdf.format(scheduledDate)

        val c = Calendar.getInstance()
        c.timeInMillis = scheduledTime.millis

        mSelectedDay = c.get(Calendar.DATE)
        mSelectedMonth = c.get(Calendar.MONTH)
        mSelectedYear = c.get(Calendar.YEAR)

        // The listener is detached while checking the switch, because the listener would otherwise
        // open the date picker. It is reattached at the end.
        mToggleDateButton?.setOnCheckedChangeListener(null)
        mToggleDateButton?.isChecked = true
        mValueSelectedDate?.text = formattedDate
        mSelectedDateView?.visibility = View.VISIBLE
        mSelectedDateView?.setOnClickListener {
            showDatePickerDialog(mSelectedYear, mSelectedMonth, mSelectedDay)
        }
        mLabelMainDate?.visibility = View.GONE
        mInfoSchedule?.visibility = View.GONE
        mToggleDateButton?.setOnCheckedChangeListener(mToggleDateButtonListener)
    }

    /**
     * Enables the button, then turns it off again unless the reward is positive and the title is
     * not blank.
     */
    private fun checkButtonVisibility() {
        enableSave()
        val dollarValue = mDollarAmount > 0
        val name = mEtTitle?.text.toString().trim { it <= ' ' }.isNotEmpty()
        if (!dollarValue || !name) {
            mBtnContinue?.isEnabled = false
        }
    }

    /**
     * The host activity must implement TaskCreateFragmentListener; otherwise attaching fails with
     * a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TaskCreateFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement TaskCreateFragmentListener")
        }
    }

    private var mListener: TaskCreateFragmentListener? = null

    /**
     * Callbacks through which the host performs the actual create, delete and edit of the
     * assembled model Task.
     */
    interface TaskCreateFragmentListener {
        fun taskCreationComplete(newTask: com.pelvatix.visp.famoney.model.Task)
        fun taskDeletion(newTask: com.pelvatix.visp.famoney.model.Task, originFragment:String="")
        /**
         * For an edit, the disabled action button and the progress dialog being shown are passed
         * along with the task.
         */
        fun taskEdit(
            newTask: com.pelvatix.visp.famoney.model.Task,
            btnAction: Button?,
            progressDlg: Dialog,
            originFragment:String=""
        )
    }

    /**
     * Reward check for an amount given directly; mDollarAmount is not changed here. Edit mode
     * applies the same "unchanged means off" rule as the text watcher. When mTaskToEdit is null
     * the comparison fails and only the positivity and title checks decide.
     */
    fun calculationDollarValue(doubleVal: Double) {
        if (!mIsEditTask) {
            val title = mEtTitle?.text.toString().trim { it <= ' ' }
            if ((title == "") || (doubleVal <= 0)) {
                mBtnContinue?.isEnabled = false
            } else {
                enableSave()
            }
        } else {
            var title = mEtTitle?.getText().toString()
            var description = mEtDescription?.getText().toString()
            var approvalRequired = mParentApproval
            if (( doubleVal == mTaskToEdit?.rewardAmount?.toDouble()) && (title == mTaskToEdit?.name) && (description == mTaskToEdit?.description) && (approvalRequired == mTaskToEdit?.isApprovalRequired )) {
                mBtnContinue?.isEnabled = false
            } else {
                if ((doubleVal > 0 && (title.trim { it <= ' ' }.isNotEmpty()) )) {
                    enableSave()
                } else {
                    mBtnContinue?.isEnabled = false
                }
            }

        }
    }

    /**
     * Edit-mode gate for the save button. Any difference makes it saveable: recurrence switched
     * on, reward, title, description, approval switch, or due date. For the date, both set but
     * different and exactly one set all count. With no stored date and no chosen date, the date
     * adds nothing.
     */
    internal fun updateSaveButtonInEditChore() {
        if (mIsEditTask) {
            val title = mEtTitle?.getText().toString()
            val description = mEtDescription?.getText().toString()

            val scheduledDate = getYearMonthDateFormat(mTaskToEdit?.nextDueDate)
            val parentApproval = mToggleApprovalButton?.isChecked
            val isRecurring = mToggleRecurringButton?.isChecked

            val isParentPermissionMatching = parentApproval == mTaskToEdit?.isApprovalRequired
            if ((isRecurring == true) || (mDollarAmount != mTaskToEdit?.rewardAmount?.toDouble()) || title != mTaskToEdit?.name || (description != mTaskToEdit?.description) || (mSelectedDateTime != null && scheduledDate != null && mSelectedDateTime != scheduledDate) || (scheduledDate == null && mSelectedDateTime != null) || (mSelectedDateTime == null && scheduledDate != null) || !isParentPermissionMatching) {
                enableSave()
            } else {
                disableSave()
            }
        }
    }


    /**
     * Turns a stored due date into yyyy-MM-dd, or null for null or "". It parses
     * mTaskToEdit.nextDueDate; every caller passes that same value.
     */
    private fun getYearMonthDateFormat(nextDueDate: String?): String? {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        if ((nextDueDate != null) && (nextDueDate) != "") {
            val scheduledTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(DateTimeZone.UTC).parseDateTime(mTaskToEdit?.nextDueDate)
            return formatter.format(scheduledTime.toDate())
        } else {
            return null
        }
    }

    /**
     * Hides the keyboard only when some view in the activity holds focus.
     */
    private fun hideSoftKeyboard() {
        if (mContext?.currentFocus != null) {
            val inputMethodManager = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(mContext?.currentFocus?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the ideas list with the current title in "ideas". The keyboard is closed first
            // so it does not cover the new screen.
            R.id.btn_create_task_ideas -> {
                hideSoftKeyboard()
                mEtTitle?.clearFocus()
                mEtDescription?.clearFocus()
                mLocalTaskReward = mDollarAmount
                val taskIdeasFragment = TaskIdeasFragment()
                val bundle = Bundle().apply {
                    putString("ideas", mEtTitle?.text.toString())
                }
                taskIdeasFragment.arguments = bundle
                addFragment(taskIdeasFragment, addToBackStack = true)
            }
            R.id.btn_create_task_continue -> {
                // Two creation analytics events are sent with identical parameters before the
                // chore is built.
                if (!mIsEditTask) {
                    AnalyticsHelper.trackChoreManagementEvent("ParentFinishesTaskDetails", AnalyticsHelper.constructEventParamsForChore(mEtTitle?.text.toString(), mEtDescription?.text.toString(), mDollarAmount.toString(), mParentApproval.toString(), null, HelperFunctions().getKidsNumberByChildrenList(mListChildId!!), if (mSelectedDay > 0) "Yes" else "No",mRecurrentType))

                    AnalyticsHelper.trackChoreManagementEvent("ParentAssignsTaskToKid", AnalyticsHelper.constructEventParamsForChore(mEtTitle?.text.toString(), mEtDescription?.text.toString(), mDollarAmount.toString(), mParentApproval.toString(), null, HelperFunctions().getKidsNumberByChildrenList(mListChildId!!), if (mSelectedDay > 0) "Yes" else "No",mRecurrentType))

                }
                hideSoftKeyboard()
                mEtTitle?.clearFocus()
                mEtDescription?.clearFocus()
                if (mIsEditTask) {
                    // When online, both task sources are cleared after submitting so neither
                    // observer refills this form with the edited chore.
                    crudTask(CRUD_OP_TYPE_TASK_EDIT)
                    if (TeenApplication.isNetworkConnected()) {
                        mSetTaskViewModel?.setTask(null)
                        mSetTaskViewModel?.setDomainTask(null)
                    }
                } else crudTask(CRUD_OP_TYPE_TASK_CREATE)
            }

            R.id.et_dollar -> {
                enableSave()
                val keyboardFragment = KeyboardFragment()
                val bundle = Bundle().apply {
                    putString("amount", mDollarAmount.toString())
                }
                keyboardFragment.arguments = bundle

                addFragment(keyboardFragment, addToBackStack = true)
            }

            R.id.tv_create_task_yes -> {
                enableSave()
                setYesBtnSelected()
            }

            R.id.btn_create_task_delete -> {
                if (mIsEditTask) {
                    AnalyticsHelper.trackChoreManagementEvent("ParentInitiatesTaskDeletion", AnalyticsHelper.constructEventParamsForChore(mTaskToEdit?.name, mTaskToEdit?.description, mTaskToEdit?.rewardAmount, mTaskToEdit?.isApprovalRequired.toString(), null, null, null,null))
                }
                showDeleteDialog()
            }

            R.id.right_button -> {
                mContext?.supportFragmentManager?.popBackStackImmediate()
            }

            R.id.btn_titlebar_return -> handleEditTaskBack(true)

            // Retry from the offline snackbar. The last entry of the view's TagInfo tags decides:
            // "TaskEdit" retries the edit, and any other value retries the delete. These match the
            // labels this class passes to UiHelper.showSnackbar.
            R.id.snackbar_action -> {
                UiHelper.dismissSnackbar()
                if ((v.tag as TagInfo).tags!![(v.tag as TagInfo).tags.size - 1].compareTo(
                        "TaskEdit"
                    ) == 0
                ) {
                    crudTask(CRUD_OP_TYPE_TASK_EDIT)
                    if (TeenApplication.isNetworkConnected()) {
                        mSetTaskViewModel?.setTask(null)
                        mSetTaskViewModel?.setDomainTask(null)
                    }
                } else {
                    deleteChore()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Toolbar back. In create mode it clears the view model and leaves. In edit mode it compares
     * the reward as text after a Double round trip ("5" becomes "5.0", matching 5.0) together with
     * title, description and approval. If all are equal it leaves when boolVal is true; otherwise
     * it raises the save sheet.
     */
    private fun handleEditTaskBack(boolVal: Boolean) {
        if (!mIsEditTask) {
            mSetTaskViewModel?.setTask(null)
            mSetTaskViewModel?.setDomainTask(null)
            // Show the bottom navigation again when the parent has a single child.
            val childList = NicoPrefs.getCurrentLoggedInParentProfile().children
            if (childList != null && childList.size == 1) {
                // Posting defers the navigation change until after the current click has finished,
                // including the pop below.
                Handler().post { (mContext as LandingActivity).showBottomNavigation() }

                mContext?.supportFragmentManager?.popBackStackImmediate()

            } else {
                // With more than one child the amount is also returned to the target fragment.
                Handler().post { (mContext as LandingActivity).hideBottomNavigation() }
                saveChoreTotalAmount()
            }

            AnalyticsHelper.trackChoreManagementEvent("ParentCancelsTaskCreation", null)
            AnalyticsHelper.trackChoreEndTimedEvents("ParentOnTaskCreation", "back", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId())

            return
        }

        Handler().post { (mContext as LandingActivity).hideBottomNavigation() }

        val originalDollarValue = mTaskToEdit?.rewardAmount?.toDouble()?.toString()
        val currentDollarValue = mDollarAmount.toString()

        val originalTitle = mTaskToEdit?.name
        val currentTitle = mEtTitle?.getText().toString()

        val originalDescription = mTaskToEdit?.description
        val currentDescription = mEtDescription?.getText().toString()

        val originaParentApproval = mTaskToEdit?.isApprovalRequired
        val currentParentApproval = mParentApproval

        if ((originalDollarValue == currentDollarValue) && (originalTitle == currentTitle) && (originalDescription == currentDescription) && (originaParentApproval == currentParentApproval)) {
            AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask", "back", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId())

            if (boolVal) {
                if (mIsEditTask){
                    mSetTaskViewModel?.updateFrequency(null)
                    mSetTaskViewModel?.setTask(null)
                    mSetTaskViewModel?.setDomainTask(null)
                }
                // The recurrence, task and domainTask are cleared before leaving, so no stale
                // values stay in the view model.
                mContext?.supportFragmentManager?.popBackStackImmediate()
            }
        } else {
            showSaveDialog()
        }
    }

    /**
     * The Intent only carries the reward under CHORES_TOTAL; it is handed straight to the target
     * fragment's onActivityResult with CHORES_REQUEST_CODE and TASK_CREATE_FRAGMENT_RESULT_CODE,
     * after the pop.
     */
    private fun saveChoreTotalAmount() {
        val intent = Intent(context, TaskCreateFragment::class.java)
        intent.putExtra(CHORES_TOTAL, mDollarAmount)
        mContext?.supportFragmentManager?.popBackStackImmediate()
        targetFragment?.onActivityResult(CHORES_REQUEST_CODE, TASK_CREATE_FRAGMENT_RESULT_CODE, intent)
    }

    /**
     * Builds and dispatches the model Task. The steps are: validate, set assignee, set
     * type/date/days, set text fields, check the reward limit, normalise dates, then call the
     * listener for the given operation.
     */
    private fun crudTask(crudOperationType: Byte) {
        if (crudOperationType != CRUD_OP_TYPE_TASK_DELETE && TextUtils.isEmpty(mEtTitle?.text.toString().trim { it <= ' ' })) {
            Commons.showToast(mContext, resources.getString(R.string.enter_task_name))
            return
        }

        // Only an amount of exactly 0.0 is rejected here. A delete skips this check and the
        // blank-title check.
        if (crudOperationType != CRUD_OP_TYPE_TASK_DELETE && mDollarAmount == 0.0) {
            Commons.showToast(mContext, resources.getString(R.string.enter_reward_amount))
            return
        }

        val mNewTask = com.pelvatix.visp.famoney.model.Task()

        mNewTask.name = mEtTitle?.text.toString().trim { it <= ' ' }

        if (mIsEditTask) {
            // An edit keeps the chore's single stored assignee; a new chore goes to every child in
            // mListChildId.
            val assignees = ArrayList<String>()
            mTaskToEdit?.assignee?.let { assignees.add(it) }
            mNewTask.assignee = assignees
        } else {
            mNewTask.assignee = Commons.getChildIds(mListChildId)
        }

        // Due timestamp: from the chosen date when all parts are valid, otherwise the current
        // timestamp.
        val recurringChoreTimestampFormated = if (mSelectedYear > 0 && mSelectedMonth >= 0 && mSelectedDay > 0) HelperFunctions().getRecurringChoreTimestamp(mSelectedYear, mSelectedMonth, mSelectedDay) else HelperFunctions().getRecurringChoreCurrentTimestamp()

        // Overwrite task type if set
        if (mToggleDateButton?.isChecked == true && recurringChoreTimestampFormated.isNotEmpty()) {
            // A one-time date wins first. Edits of recurring chores keep their type and days.
            // Anything else becomes a plain Commons.TASK.
            mNewTask.type = "scheduled"
            mNewTask.nextDueDate = recurringChoreTimestampFormated
        } else if (mIsEditTask && (mTaskToEdit?.type == "weekly" || mTaskToEdit?.type == "monthly")) {
            mNewTask.type = mTaskToEdit?.type ?: Commons.TASK
            // Stored weekly days use 0 for Sunday; the normaliser below reads 0 as every day and 7 as Sunday.
            mNewTask.days = if (mTaskToEdit?.type == "weekly") mTaskToEdit?.days?.map { if (it == 0) 7 else it } else mTaskToEdit?.days
            mNewTask.nextDueDate = recurringChoreTimestampFormated
        } else {
            mNewTask.type = Commons.TASK
        }

        // Overwrite task type if set
        if ((mToggleRecurringButton?.isChecked == true && !mRecurrentType.isNullOrEmpty())&&(!mSelectedDays.isNullOrEmpty())) {
            if(mRecurrentType=="weekly")
            mNewTask.type = "weekly"
            else
                if(mRecurrentType=="monthly")
                mNewTask.type = "monthly"
            mNewTask.days = mSelectedDays
            mNewTask.nextDueDate = recurringChoreTimestampFormated
        }

        mNewTask.description = mEtDescription?.text.toString().trim { it <= ' ' }
        // Two decimals, so 5.0 becomes "5.00"; the limit checks below parse this string back.
        mNewTask.rewardAmount = String.format("%.2f", mDollarAmount)
        mNewTask.title = mEtTitle?.text.toString().trim { it <= ' ' }
        mNewTask.isApprovalRequired = mParentApproval

        // The stored id is copied whenever mTaskToEdit is set, for create as well as edit.
        if (mTaskToEdit != null) {
            mNewTask.mId = mTaskToEdit?.id
        }

        if (crudOperationType == CRUD_OP_TYPE_TASK_CREATE) {
            val reward = mNewTask.rewardAmount?.toFloat()!!
            // A reward over Commons.TASK_UPPER_LIMIT shows an alert and stops; nothing is sent.
            if (reward > Commons.TASK_UPPER_LIMIT) {
                Commons.showToastCustom(mContext, getString(R.string.pay_money_alert, Commons.TASK_UPPER_LIMIT.toString()), 88)
                return
            }

            mNewTask.normalizeRecurringChoreDatesForServer()

            // Set before the callback, so task deliveries that follow no longer refill this form.
            isButonPressed = true

            mListener?.taskCreationComplete(mNewTask)
        } else if (crudOperationType == CRUD_OP_TYPE_TASK_EDIT) {
            val reward = mNewTask.rewardAmount?.toFloat()!!
            if (reward > Commons.TASK_UPPER_LIMIT) {
                Commons.showToastCustom(mContext, getString(R.string.pay_money_alert, Commons.TASK_UPPER_LIMIT.toString()), 88)
                return
            }
            mNewTask.normalizeRecurringChoreDatesForServer()
            triggerEditTask(mNewTask)
        } else if (crudOperationType == CRUD_OP_TYPE_TASK_DELETE) {
            // A delete sends the assembled task together with the origin label.
            if (mListener != null) mListener?.taskDeletion(mNewTask,mOriginFragment)
        }
    }

    /**
     * Sends the edit analytics. Online, it shows a progress dialog, disables the button and hands
     * everything to the listener. Offline, it shows a snackbar whose action returns through
     * onClick as "TaskEdit".
     */
    private fun triggerEditTask(mNewTask: com.pelvatix.visp.famoney.model.Task) {
        AnalyticsHelper.trackChoreManagementEvent("ParentSavesTaskEdits", AnalyticsHelper.constructEventParamsForChore(mNewTask.name, mNewTask.description, mNewTask.rewardAmount, mNewTask.isApprovalRequired.toString(), mNewTask.assignee?.joinToString(separator = ", ",transform = { "$it" }), HelperFunctions().getKidsNumberByChildrenList(mListChildId!!), if (mNewTask.type=="scheduled") "Yes" else "No",mRecurrentType))

        AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask", "next", mNewTask.name, mNewTask.rewardAmount, mNewTask.description, mNewTask.isApprovalRequired.toString(), Commons.getParentId(), mNewTask.assignee?.joinToString(separator = ", ",transform = { "$it" }))

        if (TeenApplication.isNetworkConnected()) {
            val progressDlg = activity?.let { Dialog(it) }
            Commons.showProgressDialog(progressDlg)
            mBtnContinue?.isEnabled = false
            mBtnContinue?.isClickable = false

            // No activity means no dialog, and then the listener is not called.
            if (progressDlg != null) mListener?.taskEdit(mNewTask, mBtnContinue, progressDlg,mOriginFragment)
        } else {
            UiHelper.showSnackbar(mBtnContinue, activity?.findViewById(R.id.snackbar_ancher_view), this, "TaskEdit")
        }
    }

    /**
     * Sets the header title by mode. In edit mode the assignee's profile is loaded into the
     * avatar, which stays hidden.
     */
    private fun setToolBar() {
        val toolbar = mView?.findViewById<Toolbar>(R.id.edit_transfer_header)
        val mAvatar = toolbar?.findViewById<ProfileAvatarView>(R.id.toolbar_avatar_view)
        mTitle = toolbar?.findViewById<TextView>(R.id.title)
        mTitle?.visibility = View.VISIBLE
        if (mIsEditTask && mTaskToEdit != null) {
            val myProfile = NicoPrefs.getCurrentLoggedInParentProfile()
            val kidProfile = UiHelper.getChildProfileInfo(myProfile, mTaskToEdit?.assignee)
            mAvatar?.profile = kidProfile
            mAvatar?.showText = false
            mAvatar?.initView()
            mAvatar?.visibility = View.GONE
            mTitle?.text = getString(R.string.task_details)
        } else {
            mAvatar?.visibility = View.GONE
            mTitle?.text = getString(R.string.new_task_header)
        }
        var mBtnCancel =toolbar?.findViewById<ImageView>(R.id.btn_titlebar_return)
        mBtnCancel?.visibility = View.VISIBLE
        mBtnCancel?.setOnClickListener(this)

    }

    /**
     * setText fires the text watcher, so the save button is re-evaluated for the new title.
     */
    fun updateTaskText(task: String) {
        mEtTitle?.setText(task, TextView.BufferType.EDITABLE)
    }

    /**
     * Save from the discard sheet. It sends only the name, description, reward, title, approval,
     * assignee and id; type, days and due date are not set here, and no date normalisation is
     * done. A positive reward and a non-empty name are required; otherwise a toast explains.
     */
    private fun editCurrentTask() {
        val mNewTask = com.pelvatix.visp.famoney.model.Task()

        mNewTask.name = mEtTitle?.getText().toString().trim { it <= ' ' }
        mNewTask.description = mEtDescription?.getText().toString().trim { it <= ' ' }
        mNewTask.rewardAmount = String.format("%.2f", mDollarAmount)
        mNewTask.title = mEtTitle?.getText().toString().trim { it <= ' ' }
        mNewTask.isApprovalRequired = mParentApproval

        if (mTaskToEdit != null) {
            val assignees = ArrayList<String>()
            mTaskToEdit?.assignee?.let { assignees.add(it) }
            mNewTask.assignee = assignees
            mNewTask.mId = mTaskToEdit?.id
        }

        if (mNewTask.rewardAmount?.toFloat()!! > 0 && (mNewTask.name != "" ) )
        triggerEditTask(mNewTask)
        else
            Toast.makeText(mContext, "Task cannot be edited!", Toast.LENGTH_SHORT).show()
    }


    /**
     * Delete confirmation that cannot be dismissed by tapping outside. The confirm button calls
     * deleteChore, and cancel does nothing.
     */
    private fun showDeleteDialog() {
        if (mContext != null) {
            val dialogBuilder = AlertDialog.Builder(mContext as Context)
            dialogBuilder.setCancelable(false)
                .setPositiveButton(
                    getString(R.string.task_create_delete_task)
                ) { dialog, id -> deleteChore() }
                .setNegativeButton(getString(R.string.cancel)) { dialog, id -> }

            val alert1 = dialogBuilder.create()
            alert1.setTitle(resources.getString(R.string.task_create_delete_title))

            alert1.show()

            // Button colours are set after show(), because AlertDialog creates its buttons only
            // when shown.
            alert1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black))
            alert1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black))
        }
    }

    /**
     * Sends the deletion analytics when a stored chore exists. Online it deletes at once; offline
     * it shows a snackbar whose action retries as "TaskDelete".
     */
    private fun deleteChore() {
        if (mTaskToEdit != null) {
            AnalyticsHelper.trackChoreManagementEvent("ParentConfirmsTaskDeletion", AnalyticsHelper.constructEventParamsForChore(mTaskToEdit?.name, mTaskToEdit?.description, mTaskToEdit?.rewardAmount, mTaskToEdit?.isApprovalRequired.toString(), null, HelperFunctions().getKidsNumberByChildrenList(mListChildId!!), if (mSelectedDay > 0) "Yes" else "No",mTaskToEdit?.recurrence))

            AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask", "next", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId())
        }

        if (TeenApplication.isNetworkConnected()) {
            crudTask(CRUD_OP_TYPE_TASK_DELETE)
        } else {
            UiHelper.showSnackbar(mBtnContinue, activity?.findViewById(R.id.snackbar_ancher_view), this, "TaskDelete")
        }
    }

    /**
     * Expands the save/discard sheet and makes it non-hideable so it cannot be swiped away.
     * isExpanded lets the back key collapse it first.
     */
    private fun showSaveDialog() {
        isExpanded = true

        mAlertLayout?.isHideable = false
        mAlertLayout?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Binds the whole form from mode, arguments and mTaskToEdit. It attaches switch listeners only
     * after the values are filled, so filling does not open pickers or toggle state. It also
     * resets the save/discard sheet to hidden.
     */
    private fun setUiHelper() {
        setToolBar()
        var childrenName = ""
        if (mIsEditTask && mTaskToEdit != null) {
            // The stored reward string must parse as a Double here.
            mDollarAmount = mTaskToEdit?.rewardAmount?.toDouble()!!
            mBtnContinue?.setText(R.string.save)
            mBtnDelete?.visibility = View.VISIBLE
            mEtTitle?.setText(mTaskToEdit?.name)
            mEtDescription?.setText(mTaskToEdit?.description)
            // The calculator shows the stored reward too, so both displays start in agreement.
            mCalculationAreaFragment?.setDollarValue(mTaskToEdit?.rewardAmount ?: "")
            mParentApproval = mTaskToEdit?.isApprovalRequired ?: true
            mSelectedDateTime = getYearMonthDateFormat(mTaskToEdit?.nextDueDate)
            // The listener is removed while the switch is set from the stored value and restored
            // right after.
            mToggleApprovalButton?.setOnCheckedChangeListener(null)
            if (mParentApproval) setYesBtnSelected() else setNoBtnSelected()
            mToggleApprovalButton?.setOnCheckedChangeListener(mToggleApprovalButtonListener)
            mEtTitle?.setText(mTaskToEdit?.name)

            mChoreToText?.visibility = View.GONE
            mChoreToEdit?.visibility = View.GONE
            mChoreToEdit?.isClickable = false
            mChoreToEdit?.isEnabled = false
            val myProfile = NicoPrefs.getCurrentLoggedInParentProfile()
            val kidProfile = UiHelper.getChildProfileInfo(myProfile, mTaskToEdit?.assignee)
            var chName  = "${kidProfile.firstname} ${kidProfile.lastname}"
            mChoreToEdit?.setText(chName)
            mContext?.let {
                mChoreToEdit?.setTextColor(ContextCompat.getColor(
                    it,
                    R.color.dark_grey
                ))
            }
            mChoreToView?.visibility = View.GONE
            mFrameChoreTo?.visibility = View.VISIBLE
            mChildSelectionArrow?.visibility = View.VISIBLE

            // A single child passed by id replaces the list and hides the arrow, because there is
            // no choice to make.
            if (mSelectedChildId !=null) {
                var childProfile =UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mSelectedChildId)
                mListChildId = ArrayList()
                mListChildId?.add(childProfile)
                mChildSelectionArrow?.visibility = View.INVISIBLE
            }

            // Edit mode shows only the first child's avatar; the other slots stay invisible,
            // keeping their space in the layout.
            mListChildId?.indices?.let { indices ->
                for (i in indices) {
                    if (i == 0) {
                        profileAvatarView1?.visibility = View.VISIBLE
                        profileAvatarView1?.profile = mListChildId?.get(i)
                        profileAvatarView1?.showText = false
                        profileAvatarView1?.avatarViewWidth = 40.0f
                        profileAvatarView1?.avatarViewHeight = 40.0f
                        profileAvatarView1?.initView()
                        profileAvatarView2?.visibility = View.INVISIBLE
                        profileAvatarView3?.visibility = View.INVISIBLE
                        profileAvatarView4?.visibility = View.INVISIBLE
                        profileAvatarView5?.visibility = View.INVISIBLE
                        childrenName += Commons.capitalizeName(mListChildId?.get(i)?.firstname)
                    }
                }
            }

            if(mListChildId?.size == 1)
                mChildrenName?.text=childrenName.substring(0, childrenName.length - 0)
            else
            mChildrenName?.text=childrenName.substring(0, childrenName.length - 0)
        } else {
            // Create mode shows up to five avatars, with the connector image between neighbours.
            // List entries past the fifth are not drawn.
            mChildSelectionArrow?.visibility = View.VISIBLE

            if (mSelectedChildId !=null) {
                var childProfile =UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mSelectedChildId)
                mListChildId = ArrayList<ParentProfile>()
                mListChildId?.add(childProfile)
                mChildSelectionArrow?.visibility = View.INVISIBLE
            }

            mListChildId?.indices?.let { indices ->
                for (i in indices) {

                    if (i == 0) {
                        profileAvatarView1?.visibility = View.VISIBLE
                        profileAvatarView1?.profile = mListChildId?.get(i)
                        profileAvatarView1?.showText = false
                        profileAvatarView1?.avatarViewWidth = 40.0f
                        profileAvatarView1?.avatarViewHeight = 40.0f
                        profileAvatarView1?.initView()
                        profileAvatarView2?.visibility = View.GONE
                        profileAvatarView3?.visibility = View.GONE
                        profileAvatarView4?.visibility = View.GONE
                        profileAvatarView5?.visibility = View.GONE
                        img_transferred_from2_small?.visibility = View.GONE
                        img_transferred_from3_small?.visibility = View.GONE
                        img_transferred_from4_small?.visibility = View.GONE
                        img_transferred_from5_small?.visibility = View.GONE
                        // Names are joined with ","; the third name ends with ",\n", which starts
                        // a new line. Four children A, B, C, D build "A,B,C,\nD,".
                        childrenName += Commons.capitalizeName(mListChildId?.get(i)?.firstname) +","

                    } else if (i == 1) {
                        profileAvatarView2?.visibility = View.VISIBLE
                        profileAvatarView2?.profile = mListChildId?.get(i)
                        profileAvatarView2?.showText = false
                        profileAvatarView2?.avatarViewWidth = 40.0f
                        profileAvatarView2?.avatarViewHeight = 40.0f
                        profileAvatarView2?.initView()
                        profileAvatarView1?.visibility = View.VISIBLE
                        profileAvatarView3?.visibility = View.GONE
                        profileAvatarView4?.visibility = View.GONE
                        profileAvatarView5?.visibility = View.GONE
                        img_transferred_from2_small?.visibility = View.VISIBLE
                        img_transferred_from3_small?.visibility = View.GONE
                        img_transferred_from4_small?.visibility = View.GONE
                        img_transferred_from5_small?.visibility = View.GONE
                        childrenName += Commons.capitalizeName(mListChildId?.get(i)?.firstname) + ","

                    } else if (i == 2) {
                        profileAvatarView3?.visibility = View.VISIBLE
                        profileAvatarView3?.profile = mListChildId?.get(i)
                        profileAvatarView3?.showText = false
                        profileAvatarView3?.avatarViewWidth = 40.0f
                        profileAvatarView3?.avatarViewHeight = 40.0f
                        profileAvatarView3?.initView()
                        profileAvatarView1?.visibility = View.VISIBLE
                        profileAvatarView2?.visibility = View.VISIBLE
                        profileAvatarView4?.visibility = View.GONE
                        profileAvatarView5?.visibility = View.GONE
                        img_transferred_from2_small?.visibility = View.VISIBLE
                        img_transferred_from3_small?.visibility = View.VISIBLE
                        img_transferred_from4_small?.visibility = View.GONE
                        img_transferred_from5_small?.visibility = View.GONE
                        childrenName += Commons.capitalizeName(mListChildId?.get(i)?.firstname) + ",\n"

                    } else if (i == 3) {
                        profileAvatarView4?.visibility = View.VISIBLE
                        profileAvatarView4?.profile = mListChildId?.get(i)
                        profileAvatarView4?.showText = false
                        profileAvatarView4?.avatarViewWidth = 40.0f
                        profileAvatarView4?.avatarViewHeight = 40.0f
                        profileAvatarView4?.initView()
                        profileAvatarView1?.visibility = View.VISIBLE
                        profileAvatarView2?.visibility = View.VISIBLE
                        profileAvatarView3?.visibility = View.VISIBLE
                        profileAvatarView5?.visibility = View.GONE
                        img_transferred_from2_small?.visibility = View.VISIBLE
                        img_transferred_from4_small?.visibility = View.VISIBLE
                        img_transferred_from5_small?.visibility = View.GONE
                        childrenName += Commons.capitalizeName(mListChildId?.get(i)?.firstname) + ","

                    } else if (i == 4) {
                        profileAvatarView5?.visibility = View.VISIBLE
                        profileAvatarView5?.profile = mListChildId?.get(i)
                        profileAvatarView5?.showText = false
                        profileAvatarView5?.avatarViewWidth = 40.0f
                        profileAvatarView5?.avatarViewHeight = 40.0f
                        profileAvatarView5?.initView()
                        profileAvatarView1?.visibility = View.VISIBLE
                        profileAvatarView2?.visibility = View.VISIBLE
                        profileAvatarView3?.visibility = View.VISIBLE
                        profileAvatarView4?.visibility = View.VISIBLE
                        img_transferred_from2_small?.visibility = View.VISIBLE
                        img_transferred_from3_small?.visibility = View.VISIBLE
                        img_transferred_from4_small?.visibility = View.VISIBLE
                        img_transferred_from5_small?.visibility = View.VISIBLE
                        childrenName += Commons.capitalizeName(mListChildId?.get(i)?.firstname) + ","
                    }
                }
            }

            // Drop the trailing separator; three names end with ",\n"
            if (mListChildId?.size == 3)
                // With exactly three names the string ends in ",\n", so two characters are
                // removed: "A,B,C,\n" becomes "A,B,C". Other counts drop only the last comma, so
                // "A,B,C,\nD," becomes "A,B,C,\nD".
                mChildrenName?.text = childrenName.substring(0, childrenName.length - 2)
            else
                mChildrenName?.text = childrenName.substring(0, childrenName.length - 1)

            mBtnContinue?.setText(R.string.ob_check_list_next)
            mBtnDelete?.visibility = View.GONE
            mChoreToText?.visibility = View.GONE
            mChoreToEdit?.visibility = View.GONE
            mChoreToView?.visibility = View.GONE
            mFrameChoreTo?.visibility = View.VISIBLE

            // A snapshot left by the child-selection arrow restores the typed title, description
            // and approval.
            if (mTaskToEdit != null) {
                mEtTitle?.setText(mTaskToEdit?.name)
                mEtDescription?.setText(mTaskToEdit?.description)
                mParentApproval = mTaskToEdit?.isApprovalRequired ?: true
            }

            // In create mode the reward starts at the calculator value from the arguments, which
            // is 0.0 when none was given.
            mCalcValue?.let { mDollarAmount = it }
            checkButtonVisibility()
        }

        mToggleDateButton?.setOnCheckedChangeListener(mToggleDateButtonListener)

        mInfoSchedule?.setOnClickListener {
            activity?.let { it1 ->
                it1.showScheduleDateInfoBottomSheet()
            }
        }
        mToggleRecurringButton?.setOnCheckedChangeListener(mToggleRecurrenceButtonListener)

        mToggleApprovalButton?.setOnCheckedChangeListener(mToggleApprovalButtonListener)
        // The sheet starts hideable, collapsed and with a peek height of 0, which hides it until
        // showSaveDialog expands it.
        val parentLayout = mView?.findViewById<RelativeLayout>(R.id.alert_bottom_sheet)!!
        mAlertLayout = BottomSheetBehavior.from(parentLayout)
        mAlertLayout?.isHideable = true
        mAlertLayout?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        mAlertLayout?.peekHeight = 0
        parentLayout.setVisibility(View.VISIBLE)
        val title =  parentLayout.findViewById<TextView>(R.id.title)
        title?.setText(R.string.discard_txt)
        val text1 = parentLayout.findViewById<TextView>(R.id.text1)
        text1?.setText(getString(R.string.save))
        // Save: collapses the sheet and submits through editCurrentTask.
        text1?.setOnClickListener {
            if(mTaskToEdit!=null){
            AnalyticsHelper.trackChoreManagementEvent("ParentSavesTaskEdits", AnalyticsHelper.constructEventParamsForChore(
                mTaskToEdit?.name,
                mTaskToEdit?.description,
                mTaskToEdit?.rewardAmount,
                mTaskToEdit?.isApprovalRequired.toString(),
                null,
                HelperFunctions().getKidsNumberByChildrenList(mListChildId!!),
                if (mTaskToEdit?.type=="scheduled") "Yes" else "No",
                mRecurrentType
            ))

            AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask", "next", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId())
            }

            mAlertLayout?.setHideable(true)
            mAlertLayout?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            mAlertLayout?.peekHeight = 0
            isExpanded = false
            editCurrentTask()
        }

        val text2 = parentLayout.findViewById<TextView>(R.id.text2)
        text2?.visibility = View.VISIBLE
        text2?.setText(R.string.discard_change)
        // Discard: collapses the sheet and pops back, keeping the stored chore unchanged.
        text2?.setOnClickListener {
            AnalyticsHelper.trackChoreManagementEvent("ParentDiscardsEditsToPendingTask", null)

            mAlertLayout?.setHideable(true)
            mAlertLayout?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            mAlertLayout?.peekHeight = 0
            mContext?.supportFragmentManager?.popBackStackImmediate()
            isExpanded = false

            AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask", "next", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId()
            )
        }
        val text3 = parentLayout.findViewById<TextView>(R.id.text3)
        // The third option only collapses the sheet and stays on the form.
        text3?.setOnClickListener {
            mAlertLayout?.setHideable(true)
            mAlertLayout?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            mAlertLayout?.peekHeight = 0
            isExpanded = false

        }
        // Hide the bottom navigation while this screen is shown
        mBottomNavigationView = mContext?.findViewById(R.id.navigation)
        mBottomNavigationView?.visibility = View.GONE
    }

    /**
     * The calendar lives in the child fragment manager. Its results come back through onDateSet
     * and onCalendarCancelAction. Null arguments open it without a preset date.
     */
    private fun showDatePickerDialog(year: Int? = null, month: Int? = null, day: Int? = null) {
        if (activity != null) {
            FamilyMoneyCalendarDialog.getInstance(year, month, day).show(childFragmentManager, "FamilyMoneyCalendarDialog")
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(childId: String?, isEdit: Boolean, originFragment:String = ""): TaskCreateFragment {
            val args = Bundle()
            val fragment = TaskCreateFragment()
            args.putString(CURRENT_CHILD_ID, childId)
            args.putBoolean(IS_EDIT_TASK, isEdit)
            args.putString("origin",originFragment)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(childIds: ArrayList<ParentProfile>, value: Double?, originFragment: String=""): TaskCreateFragment {
            val args = Bundle()
            val fragment = TaskCreateFragment()
            args.putSerializable(CURRENT_LIST_CHILD_ID, childIds)
            args.putString("origin",originFragment)
            if (value != null) args.putDouble(CALC_VAL, value)
            fragment.arguments = args
            return fragment
        }

        const val CHORES_TOTAL = "CHORES_TOTAL"
        const val TASK_CREATE_FRAGMENT_RESULT_CODE = 1

        private val CURRENT_CHILD_ID = "current_child_id"
        private val CURRENT_LIST_CHILD_ID = "current_child_id_list"
        private val CALC_VAL = "calc_val"
        const val CHORES_REQUEST_CODE = 100
        private val IS_EDIT_TASK = "isEditTask"

        /**
         * Operation codes for crudTask; a delete skips both the title and the amount checks.
         */
        private val CRUD_OP_TYPE_TASK_CREATE: Byte = 0
        private val CRUD_OP_TYPE_TASK_EDIT: Byte = 1
        private val CRUD_OP_TYPE_TASK_DELETE: Byte = 2
    }

    /**
     * Keeps the flag and the switch in step. When this runs from the switch's own listener, the
     * switch already has this state, so setting it causes no further change event.
     */
    internal fun setYesBtnSelected() {
        mParentApproval = true
        mToggleApprovalButton?.isChecked = true
    }

    internal fun setNoBtnSelected() {
        mParentApproval = false
        mToggleApprovalButton?.isChecked = false
    }

    private fun enableSave() {
        mBtnContinue?.isEnabled = true
    }

    private fun disableSave() {
        mBtnContinue?.isEnabled = false
    }

    /**
     * Replaces the calculator in its container. In edit mode it is built from the stored chore;
     * otherwise from mCalcValue's text form, for example "0.0".
     */
    private fun addCalculationAreaFragment() {
        mCalculationAreaFragment = if (mIsEditTask && mTaskToEdit != null) {
            CalculationAreaFragment.newInstance(TaskCreateFragment::class.java.simpleName, CHORES_REQUEST_CODE, mTaskToEdit!!)
        } else {
            CalculationAreaFragment.newInstance(TaskCreateFragment::class.java.simpleName, CHORES_REQUEST_CODE, mCalcValue.toString())
        }
        if (mCalculationAreaFragment != null) {
            childFragmentManager.beginTransaction().replace(R.id.create_task_calculation_area_container,
                    mCalculationAreaFragment as Fragment,
                    CalculationAreaFragment::class.java.simpleName
                ).commit()
        }
    }

    /**
     * Syncs the approval flag from the switch, then re-checks whether an edit has changed.
     */
    private val mToggleApprovalButtonListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                setYesBtnSelected()
            } else {
                setNoBtnSelected()
            }
            updateSaveButtonInEditChore()
        }
    }

    /**
     * Turning recurrence on opens the picker, whose result arrives through the view model. Turning
     * it off clears the summary and the frequency.
     */
    private val mToggleRecurrenceButtonListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                TaskRecurringSelectionFragment(frequencyChangeListener = this@TaskCreateFragment).let {
                    activity?.let { safeActivity ->
                        it.show(safeActivity.supportFragmentManager, TaskRecurringSelectionFragment::class.java.simpleName)
                    }
                }
            } else {
                resetRecurring()
            }

            updateSaveButtonInEditChore()
        }
    }

    /**
     * Turning the date on opens the calendar with no preset date. Turning it off passes (0, 0, 0),
     * which updateScheduledDate treats as no date.
     */
    private val mToggleDateButtonListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                showDatePickerDialog()
            } else {
                updateScheduledDate(0, 0, 0)
            }
        }
    }

    /**
     * Calendar result; the month is zero-based, as in Calendar.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        updateScheduledDate(year, month, dayOfMonth)
    }

    override fun onCalendarCancelAction() {
        // Uncheck calendar switch button when cancel button is pressed in case no option was previously selected
        if (mSelectedYear <=0 && mSelectedMonth <= 0 && mSelectedDay <= 0)
            mToggleDateButton?.isChecked = false
    }

    /**
     * Returns true when the back press was handled here. Without a fragment manager the host
     * activity is finished. Create mode clears the view model and leaves the same way as the
     * toolbar back.
     */
    override fun onBackPressed(): Boolean {
        val fragmentManager = fragmentManager
        if (fragmentManager == null && mContext != null) {
            mContext?.finish()
            return true
        }

        if (!mIsEditTask) {
            mSetTaskViewModel?.setTask(null)
            mSetTaskViewModel?.setDomainTask(null)
            AnalyticsHelper.trackChoreManagementEvent("ParentCancelsTaskCreation", null)

            AnalyticsHelper.trackChoreEndTimedEvents("ParentOnTaskCreation", "back", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId())

            // Show the bottom navigation again when the parent has a single child.
            val childList = NicoPrefs.getCurrentLoggedInParentProfile().children
            if (childList != null && childList.size == 1) {
                Handler().post {

                    (mContext as LandingActivity).showBottomNavigation()
                }
                mContext?.supportFragmentManager?.popBackStackImmediate()
            } else {
                Handler().post { (mContext as LandingActivity).hideBottomNavigation() }
                saveChoreTotalAmount()
            }

            return true
        } else {
            // The stored reward must be a String here.
            val originalDollarValue = (mTaskToEdit?.rewardAmount as String).toDouble().toString()
            val currentDollarValue = mDollarAmount.toString()

            val originalTitle = mTaskToEdit?.name
            val currentTitle = mEtTitle?.getText().toString()

            val originalDescription = mTaskToEdit?.description
            val currentDescription = mEtDescription?.getText().toString()

            val originaParentApproval = mTaskToEdit?.isApprovalRequired
            val currentParentApproval = mParentApproval

            // An open save sheet is collapsed first, and the back press is consumed.
            if (isExpanded) {
                mAlertLayout?.isHideable = true
                mAlertLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
                mAlertLayout?.peekHeight = 0
                isExpanded = false
                return true
            }

            // Any change to the reward, title, description or approval raises the save sheet
            // instead of leaving.
            if ((originalDollarValue != currentDollarValue) || (originalTitle != currentTitle) || (originalDescription != currentDescription) || (originaParentApproval != currentParentApproval)) {
                showSaveDialog()
                return true
            } else {
                AnalyticsHelper.trackChoreEndTimedEvents("ParentEditsPendingTask", "back", mEtTitle?.text.toString(), mDollarAmount.toString(), mEtDescription?.text.toString(), mParentApproval.toString(), Commons.getParentId(), Commons.getChildId())
                Handler().post { (mContext as LandingActivity).hideBottomNavigation() }

                // When the only back-stack entry is named TaskCreateFragment or
                // ParentOverviewFragment, the host refreshes its task list.
                if ((fragmentManager != null) &&
                    (fragmentManager.backStackEntryCount == 1) &&
                    (fragmentManager.getBackStackEntryAt(0).name == "TaskCreateFragment" ||
                            fragmentManager.getBackStackEntryAt(0).name == "ParentOverviewFragment")
                )
                    (activity as LandingActivity).refreshTaskFragment()

                // False reports the back press as not handled by this fragment.
                return false
            }
        }
    }


}
