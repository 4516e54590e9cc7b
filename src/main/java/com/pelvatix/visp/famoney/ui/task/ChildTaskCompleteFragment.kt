/*
 * Lets a child send a task for approval as completed, optionally with a photo and a comment. The
 * task comes in through the shared SetTaskViewModel's domainTask, which fills the title, reward
 * and description and stores both the domain Task and a small TaskCreation used for analytics. A
 * camera or gallery image is turned into a thumbnail, written to the cache directory and uploaded
 * at once, and the image id the server returns is kept for the later submission. Save turns the
 * Task into a TaskCreation and calls UpdateTaskViewModel, and that request's LOADING, SUCCESS and
 * ERROR states drive the progress dialog, the return to the task list and the error dialogs.
 * Storage permission has to be granted before the photo chooser opens.
 */
package com.pelvatix.visp.famoney.ui.task

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.FileChooser
import com.pelvatix.visp.famoney.utils.NMImageUploadHelper
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.ChoreActivityViewModel
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel
import com.pelvatix.visp.famoney.viewmodel.UpdateTaskViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import timber.log.Timber

/**
 * Implements View.OnClickListener only for the snackbar retry action that onClick handles.
 */
class ChildTaskCompleteFragment : BaseFragment(), View.OnClickListener {
    /**
     * Request code given to requestPermissions and matched in onRequestPermissionsResult. It is
     * separate from the activity-result codes CAMERA_REQUEST and FILE_REQUEST.
     */
    private val EXTERNAL_STORAGE_REQUEST = 100
    var mBtnSave: Button? = null
    private var mTaskImage: ImageView? = null
    private var mTaskDescription: TextView? = null
    private var mTaskActivityNumber: TextView? = null
    private var mTvCamera: LinearLayout? = null
    private var mEtComment: TextInputEditText? = null
    private var mImgDelete: ImageView? = null
    /**
     * Filled in onActivityCreated from the "origin" argument, or empty when that argument is
     * missing. The toolbar back button compares it with TaskActivityFragment's simple name,
     * ignoring case, to decide between popping the back stack and loading a new TaskFragment.
     */
    private lateinit var mOriginFragment: String
    var mContext: FragmentActivity? = null
    /**
     * The full domain task last delivered by domainTask. taskComplete sends nothing while it is
     * null.
     */
    private var mTask1: Task? = null
    var mTaskListViewModel: TaskListViewModel? = null
    private var mSetTaskViewModel: SetTaskViewModel? = null
    private var mUpdateTaskViewModel: UpdateTaskViewModel? = null
    private var mChoreActivityViewModel: ChoreActivityViewModel? = null
    /**
     * Together with FILE_REQUEST, tells onActivityResult whether the returned image came from the
     * camera or from the gallery chooser.
     */
    private val CAMERA_REQUEST = 8
    private val FILE_REQUEST = 1
    private var mView: View? = null
    private var mToolBar: Toolbar? = null
    private var mConstraintlayout: ConstraintLayout? = null

    companion object {
        /**
         * Shared by every instance. It holds the progress dialog of the latest completion request,
         * and both error-dialog buttons dismiss it along with the error dialog.
         */
        var mDialog: Dialog? = null
        /**
         * Cached error dialog. It is reused while non-null and set back to null when either button
         * closes it, so the next error builds a new one.
         */
        private var mErrorDialog: Dialog? = null
        /**
         * Builds the dialog only on the first call after a reset, stretches its window to the full
         * screen, and replaces the text in textView7 only when the message is non-empty, so a null
         * or empty message keeps the layout's own text. If the context is null when the dialog is
         * built, mErrorDialog stays null and nothing is shown.
         */
        fun showGenericErrorDialog(context: Context?, errorMessage: String?) {
            if (mErrorDialog == null) {
                mErrorDialog = context?.let { Dialog(it, R.style.ErrorDialogTheme) }
                mErrorDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                mErrorDialog?.setContentView(R.layout.sorry)
            }
            // The window's attribute object is changed in place, which makes the dialog fill the
            // screen in both directions.
            val lp = mErrorDialog?.window?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            if (!errorMessage.isNullOrEmpty()) {
                (mErrorDialog?.findViewById<View>(R.id.textView7) as TextView).text = errorMessage
            }
            mErrorDialog?.findViewById<View>(R.id.btn_ob_check_list_next)?.setOnClickListener {
                mDialog?.dismiss()
                mErrorDialog?.dismiss()
                mErrorDialog = null
            }
            mErrorDialog?.findViewById<View>(R.id.btn_se_check_list_next)?.setOnClickListener {
                mDialog?.dismiss()
                mErrorDialog?.dismiss()
                mErrorDialog = null
            }
            mErrorDialog?.show()
        }

        /**
         * Returns "" for a null error or an empty message. With a positive code, the message and
         * the code go through the error_msg_fmt_version_second format. For example, message
         * "Failed" with code 50010 is formatted, while the same message with code 0 comes back as
         * plain "Failed". A null context gives "" even for a positive code.
         */
        fun getFormattedErrorMessage(context: Context?, error: NMError?): String {
            var message = ""
            if (error != null && !TextUtils.isEmpty(error.message)) {
                val errorMsg: String = error.message
                val code = error.code
                message = if (code > 0)
                    context?.getString(R.string.error_msg_fmt_version_second, errorMsg, code)
                            ?: ""
                else
                    errorMsg
            }
            return message
        }
    }

    private var mBottomNavigationView: BottomNavigationView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in mView because onActivityCreated and the observers look up all other views from
        // it.
        mView = inflater.inflate(R.layout.child_task_status, container, false)
        activity?.run {
            // These come from the activity's provider, so this fragment shares the same ViewModel
            // instances with the other fragments of that activity. That is how domainTask reaches
            // this screen.
            mTaskListViewModel = ViewModelProviders.of(this)[TaskListViewModel::class.java]
            mSetTaskViewModel = ViewModelProviders.of(this)[SetTaskViewModel::class.java]
            mChoreActivityViewModel = ViewModelProviders.of(this)[ChoreActivityViewModel::class.java]
        }

        val title = getString(R.string.send_job_for_approval)
        setToolBar(mView, title, ToolbarType.CHILD)
        return mView
    }

    /**
     * Server id of the uploaded photo. It is null when no photo has been uploaded or after the
     * trash icon clears it, and it is passed to completeTaskById.
     */
    private var mImageId: String? = null
    /**
     * File Uri that the camera is told to write to. setImageUri sets it before the camera starts,
     * and onActivityResult reads it back for CAMERA_REQUEST instead of using the returned intent.
     */
    private var mImageUri: Uri? = null

    /**
     * True once a picked image has been accepted. It blocks the camera tile and enables the trash
     * icon, and it is reported in every analytics event.
     */
    private var mImageAdded = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        // Replaces the shared progress dialog with one bound to the current activity.
        mDialog = activity?.let { Dialog(it) }

        //bundle arguments and views
        val bundle = arguments
        mOriginFragment = bundle?.getString("origin") ?: ""
        mTaskImage = mView?.findViewById(R.id.task_image)
        mTaskDescription = mView?.findViewById(R.id.job_description)
        mUpdateTaskViewModel = activity?.run { ViewModelProviders.of(this)[UpdateTaskViewModel::class.java] }
        // subscribeSetTaskEvents uses viewLifecycleOwner, which is available here because
        // onCreateView has already returned a view.
        subscribeTaskCompleteEvent()
        mSetTaskViewModel?.run { subscribeSetTaskEvents(this) }
        mImgDelete = mView?.findViewById(R.id.trash)
        // Does nothing unless a photo is present. It clears the local image id, tells the
        // ViewModel to drop the image, and puts back the empty placeholder and the camera tile.
        mImgDelete?.setOnClickListener {
            if (mImageAdded) {
                mImageId = null
                mUpdateTaskViewModel?.removeImage()
                mImageAdded = false
                mTvCamera?.visibility = View.VISIBLE
                mTaskImage?.setImageBitmap(null)
                mTaskImage?.setBackgroundResource(R.color.light_silver)
                mImgDelete?.visibility = View.GONE
            }
        }
        mEtComment = mView?.findViewById(R.id.et_create_task_comment)
        mBtnSave = mView?.findViewById(R.id.save)
        // The button starts enabled. The click handler turns it off, and the offline path of
        // taskComplete or an ERROR response turns it back on.
        mBtnSave?.isEnabled = true
        mBtnSave?.isClickable = true
        // Disabled before submitting to block double taps. The offline branch of taskComplete
        // and a failed request enable it again.
        mBtnSave?.setOnClickListener {
            mBtnSave?.isEnabled = false
            mBtnSave?.isClickable = false
            taskComplete()
        }
        mTvCamera = mView?.findViewById(R.id.camera_img)
        // Ignored while a photo is attached, so the trash icon has to be used before a new one can
        // be picked.
        mTvCamera?.setOnClickListener {
            if (!mImageAdded) {
                selectImage()
            }
        }
    }

    /**
     * Holds only the name, reward amount and type taken from the domain task. It feeds analytics
     * and is never submitted.
     */
    private var mTask: TaskCreation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // mContext is set in onActivityCreated, which runs before onResume, so the activity's
        // bottom navigation can be found and hidden here.
        mBottomNavigationView = mContext?.findViewById(R.id.navigation)
        mBottomNavigationView?.visibility = View.GONE
    }


    private fun setTaskFragmentVals() {
        val fragment = activity?.supportFragmentManager
            ?.findFragmentByTag(TaskFragment::class.java.simpleName)
        val taskFragment = fragment as TaskFragment?
    }

    /**
     * Shows the title area, hides the balance, image and fund views, and hides the profile avatar
     * and spinner when a parent profile is logged in. The back arrow is wired to log a
     * cancellation before navigating.
     */
    override fun setToolBar(view: View?, title: String, toolbarType: ToolbarType) {
        mToolBar = view?.findViewById(R.id.toolbar)
        mToolBar?.findViewById<RelativeLayout>(R.id.rel_title_balance)?.visibility = View.VISIBLE
        mToolBar?.findViewById<View>(R.id.spinner_nav)?.visibility = View.VISIBLE
        mToolBar?.findViewById<View>(R.id.toolbar_title)?.visibility = View.VISIBLE
        val profileView = mToolBar?.findViewById<ProfileAvatarView>(R.id.image_profile)
        if (NicoPrefs.getCurrentLoggedInParentProfile() != null) {
            profileView?.run {
                profile = NicoPrefs.getCurrentLoggedInParentProfile()
                showText = false
                initView()
                visibility = View.GONE
            }
            mToolBar?.findViewById<View>(R.id.spinner_nav)?.visibility = View.GONE
        }
        mToolBar?.findViewById<View>(R.id.tv_bal)?.visibility = View.GONE
        mToolBar?.findViewById<View>(R.id.rel_image)?.visibility = View.GONE
        mToolBar?.findViewById<ImageView>(R.id.fund)?.visibility = View.GONE
        mToolBar?.findViewById<TextView>(R.id.toolbar_title)?.text =
            title
        // Records the cancellation with the photo flag and trimmed comment. It then pops back when
        // the screen was opened from TaskActivityFragment and otherwise replaces the content with
        // a fresh TaskFragment.
        mToolBar?.findViewById<ImageView>(R.id.back)?.apply { visibility = View.VISIBLE }?.apply {
                setOnClickListener {
                    val map = HashMap<String, String>().apply {
                        put("photo", mImageAdded.toString())
                        put("SubmissionComment", mEtComment?.text.toString().trim { it <= ' ' })
                    }
                    AnalyticsHelper.trackChoreManagementEvent("KidCancelsTaskSubmission", map)
                    AnalyticsHelper.trackChoreEndTimedEvents("KidOnCompletedTask",
                            "back",
                            mTask?.name,
                            mTask?.rewardAmount,
                            mEtComment?.text.toString().trim { it <= ' ' },
                            mImageAdded.toString(),
                            com.pelvatix.visp.famoney.utils.Commons.getParentId(),
                            com.pelvatix.visp.famoney.utils.Commons.getChildId())
                    setTaskFragmentVals()
                    if (mOriginFragment.equals(TaskActivityFragment::class.java.simpleName, true))
                        mContext?.supportFragmentManager?.popBackStackImmediate()
                    else refreshTaskFragment()
                }
            }
    }

    /**
     * Uses the replaceFragment extension, so a new TaskFragment instance is loaded each time.
     */
    fun refreshTaskFragment() {
        replaceFragment(TaskFragment())
    }

    /**
     * The snackbar is shown with this fragment as its listener, so pressing its action retries the
     * submission and closes the snackbar.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.snackbar_action) {
            taskComplete()
            UiHelper.dismissSnackbar()
        }
    }

    /**
     * Copies the domain task field by field into the request model. approvalRequired is unwrapped
     * with !!, so a task without that flag throws here. Each history entry becomes a new
     * ChoreHistory, and null entries produce entries whose fields are all null. The reward amount
     * is sent in string form.
     */
    private fun taskToTaskCreation(task: Task): TaskCreation {
        val taskCreation = TaskCreation().apply {
            isApprovalRequired = task.approvalRequired!!
            assignee = task.assignee
            childNotes = task.childNotes
            days = task.days
            deleted = task.deleted
            title = task.title
            description = task.description
        }
        val choreHistories = ArrayList<TaskCreation.ChoreHistory>()
        task.history?.forEach { history ->
            val choreHistory = TaskCreation.ChoreHistory()
            choreHistory.activity = history?.activity
            choreHistory.createdAt = history?.createdAt
            choreHistory.note = history?.note
            choreHistory.noteOwner = history?.noteOwner
            choreHistory.imageUrl = history?.imageUrl
            choreHistory.setmImageId(history?.imageId)
            choreHistory.choreType = history?.choreType
            choreHistory.choreActivity = history?.choreActivity
            choreHistory.recurrenceString = history?.recurrenceString
            choreHistory.choreRecurrence = history?.choreRecurrence

            choreHistories.add(choreHistory)

        }
        taskCreation.choreHistory = choreHistories
        taskCreation.id = task.id
        taskCreation.lastUpdatedDateTime = task.lastUpdatedDateTime
        taskCreation.name = task.name
        taskCreation.nextDueDate = task.nextDueDate
        taskCreation.recurrence = task.recurrence
        taskCreation.rewardAmount = task.rewardAmount.toString()
        taskCreation.status = task.status
        taskCreation.type = task.type
        taskCreation.originalDueDate = task.originalDueDate
        return taskCreation
    }

    /**
     * Returns early if the fragment is detached. Online, it sends the completion, and the observer
     * in subscribeTaskCompleteEvent handles the result. Offline, it shows a retry snackbar and
     * enables save again. The analytics events below are sent in both cases.
     */
    private fun taskComplete() {
        if (!isAdded) {
            return
        }
        if (TeenApplication.isNetworkConnected()) {
            // The raw, untrimmed comment is written into the domain task first so that
            // taskToTaskCreation carries it as childNotes.
            mTask1?.childNotes = mEtComment?.text.toString()
            mTask1?.let {
                mUpdateTaskViewModel?.completeTaskById(taskToTaskCreation(it), mImageId)
            }
        } else {
            UiHelper.showSnackbar(mBtnSave, activity?.findViewById(R.id.snackbar_ancher_view), this, "Tasks")
            mBtnSave?.isEnabled = true
            mBtnSave?.isClickable = true
        }

        val map = HashMap<String, String>().apply {
            put("photoAttached", if (mImageAdded) "Yes" else "No")
            put("SubmissionComment", mEtComment?.text.toString().trim { it <= ' ' })
            // Only "monthly" and "weekly" are passed through. For example, type "weekly" gives
            // recurrenceValue "weekly" and scheduleDate "No", type "scheduled" gives "none" and
            // "Yes", and a missing task gives "none" and "No".
            put("recurrenceValue",
                    when (mTask?.type) {
                        "monthly" -> "monthly"
                        "weekly" -> "weekly"
                        else -> "none"
                    })
            put("scheduleDate", if (mTask?.type == "scheduled") "Yes" else "No")
        }
        AnalyticsHelper.trackChoreManagementEvent("KidSubmitsCompletedTask", map)
        AnalyticsHelper.trackChoreEndTimedEvents("KidOnCompletedTask",
                "next",
                mTask?.name,
                mTask?.rewardAmount,
                mEtComment?.text.toString().trim { it <= ' ' },
                mImageAdded.toString(),
                com.pelvatix.visp.famoney.utils.Commons.getParentId(),
                com.pelvatix.visp.famoney.utils.Commons.getChildId())
    }

    /**
     * Each new domain task replaces both mTask1 and mTask and refreshes the title, the formatted
     * reward and the description.
     */
    private fun subscribeSetTaskEvents(tasksSetTaskViewModel: SetTaskViewModel) {
        tasksSetTaskViewModel.domainTask.observe(viewLifecycleOwner, object : Observer<Task> {
            override fun onChanged(task: Task?) {
                mTask1 = task
                // The reward amount is turned into a string only when present, so
                // mTask.rewardAmount stays null for a task without one.
                mTask = task?.let { TaskCreation().apply { name = it.name; rewardAmount = it.rewardAmount?.toString(); type = it.type } }
                val jobTitle: TextView? = mView?.findViewById(R.id.title)
                val jobCost: TextView? = mView?.findViewById(R.id.price)
                jobTitle?.text = mTask1?.title
                jobCost?.text = mTask1?.rewardAmount?.let { UiHelper.formatCurrency(it) }
                if (!TextUtils.isEmpty(mTask1?.description)) {
                    mTaskDescription?.visibility = View.VISIBLE
                    mTaskDescription?.text = mTask1?.description
                } else {
                    // INVISIBLE rather than GONE keeps the description's space in the layout when
                    // the description is empty.
                    mTaskDescription?.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * Observed with the fragment itself as lifecycle owner. Each state is ignored once the
     * fragment is detached.
     */
    private fun subscribeTaskCompleteEvent() {
        mUpdateTaskViewModel?.mTask?.observe(this, object : androidx.lifecycle.Observer<ApiResponse<TaskCreation>?> {
            override fun onChanged(response: ApiResponse<TaskCreation>?) {
                if (!isAdded) {
                    return
                }

                if (response != null) {
                    when (response.status) {
                        RequestStatus.LOADING -> {
                            // A new dialog goes into the shared mDialog so that the SUCCESS and
                            // ERROR branches dismiss the one shown for this request.
                            mDialog = activity?.let { Dialog(it) }
                            Commons.showProgressDialog(mDialog)
                        }
                        RequestStatus.SUCCESS -> {

                            // The task list is refreshed before the task screen is rebuilt, so the
                            // completed task shows its new state.
                            mTaskListViewModel?.refreshGetTasks()
                            mDialog?.dismiss()
                            // Runs after a 20 ms delay on the current thread's looper. The host
                            // activity has to be a LandingActivity, because the cast would throw
                            // otherwise.
                            Handler().postDelayed({
                                (mContext as LandingActivity).refreshTaskFragment()
                                val title = TeenApplication.appContext.getString(R.string.task_approval)
                                val notification_message = ""
                                (mContext as LandingActivity).showTaskNotification(2, title, notification_message)
                            }, 20)

                        }
                        // Refreshes the list, hides the progress dialog and enables save again so
                        // the child can retry.
                        RequestStatus.ERROR -> {
                            mTaskListViewModel?.refreshGetTasks()
                            mDialog?.dismiss()
                            mBtnSave?.isEnabled = true
                            mBtnSave?.isClickable = true
                            response.nmError?.run {
                                // Code 40400 opens a non-cancelable dialog whose only button leads
                                // back to the task list. Codes 0, 50003, 50005 and 50035 show the
                                // retry snackbar, any other code shows the generic dialog with the
                                // formatted message, and a response without an error object shows
                                // the generic dialog with its default text.
                                if (this.code == 40400) {
                                    val builder = android.app.AlertDialog.Builder(mContext)
                                    builder.setTitle(resources.getString(R.string.child_multiple_chore))
                                            .setMessage(resources.getString(R.string.child_multiple_chore_desc))
                                            .setCancelable(false).setNegativeButton(getString(R.string.ob_go_back)) { dialog, _ ->
                                                refreshTaskFragment()
                                                dialog.cancel()
                                            }
                                    val alertDialog = builder.create()
                                    alertDialog.changeFont(context)
                                    alertDialog.show()

                                } else if (this.code == 40708) {

                                } else if (this.code == 0 ||
                                        this.code == 50003 ||
                                        this.code == 50005 ||
                                        this.code == 50035) {
                                    UiHelper.showSnackbar(mBtnSave,
                                            activity?.findViewById(R.id.snackbar_ancher_view),
                                            this@ChildTaskCompleteFragment, "Tasks")
                                } else {
                                    showGenericErrorDialog(mContext, getFormattedErrorMessage(context, this))
                                }
                            } ?: run { showGenericErrorDialog(mContext, null) }
                        }

                        else -> {
                        }
                    }
                }
            }
        })
    }


    /**
     * When permission is missing, checkPermission starts the request, and
     * onRequestPermissionsResult opens the chooser if it is granted.
     */
    private fun selectImage() {
        if (checkPermission(mContext)) {
            showImageSelectorDialog()
        }
    }

    /**
     * The tapped item is found by comparing its label with the same string resources used to build
     * the list.
     */
    private fun showImageSelectorDialog() {
        val items = arrayOf<CharSequence>(getString(R.string.take_photo), getString(R.string.choose_from_lib), getString(R.string.cancel))
        val builder = mContext?.let { AlertDialog.Builder(it) }
        builder?.setTitle("Add Photo!")
        builder?.setItems(items) { dialogInterface, pos ->
            if (items[pos] == getString(R.string.take_photo)) {
                cameraIntent()
            } else if (items[pos] == getString(R.string.choose_from_lib)) {
                galleryIntent()
            } else if (items[pos] == getString(R.string.cancel)) {
                dialogInterface.dismiss()
            }
        }
        builder?.show()
    }

    /**
     * Before API 23 it always returns true. From API 23 on, it returns true only when both read
     * and write storage access are granted. Otherwise it requests the first missing permission,
     * with a rationale dialog when the system asks for one, and returns false.
     */
    private fun checkPermission(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Provide an additional rationale to the user if the permission was not granted
                        // and the user would benefit from additional context for the use of the permission.
                        val builder = AlertDialog.Builder(context)
                        builder.setCancelable(true)
                        builder.setTitle(getString(R.string.camera_pm_title))
                        builder.setMessage(getString(R.string.camera_pm_desc))
                        builder.setPositiveButton(android.R.string.yes) { _, _ ->
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                        }

                        val alertDialog = builder.create()
                        alertDialog.show()
                    } else {
                        // Storage permission has not been granted yet. Request it directly.
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                    }
                    return false
                }
            } else {
                // Read access is checked first, so only READ_EXTERNAL_STORAGE is requested here.
                // Write access is asked for on a later attempt.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Provide an additional rationale to the user if the permission was not granted
                    // and the user would benefit from additional context for the use of the permission.
                    val builder = context?.let { AlertDialog.Builder(it) }
                    builder?.setCancelable(true)
                    builder?.setTitle(getString(R.string.camera_pm_title))
                    builder?.setMessage(getString(R.string.camera_pm_desc))
                    builder?.setPositiveButton(android.R.string.yes) { _, _ ->
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                    }

                    val alertDialog = builder?.create()
                    alertDialog?.show()
                } else {
                    // Storage permission has not been granted yet. Request it directly.
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                }
                return false
            }
        } else {
            return true
        }
    }

    private fun cameraIntent() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                // ignore this
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        startActivityForResult(intent, CAMERA_REQUEST)
    }

    /**
     * The file name is the app_name string followed by the current time in milliseconds and
     * ".png". For example, at time 1000 the name is app_name plus "1000.png". With external
     * storage mounted, the file goes in DCIM under the storage root. Otherwise it goes in an
     * app_name folder under the public Pictures directory, which is created if missing.
     */
    private fun setImageUri(): Uri {
        val uri: Uri
        val state: String = Environment.getExternalStorageState()
        uri = if (Environment.MEDIA_MOUNTED == state) {
            val folder_camera = Environment.getExternalStorageDirectory().toString() + "/DCIM/"
            val mImageName = getString(R.string.app_name) + Calendar.getInstance().timeInMillis + ".png"
            Uri.fromFile(File(folder_camera, mImageName))
        } else {
            val folder_camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            var file = File(folder_camera, getString(R.string.app_name))
            if (!file.exists()) {
                file.mkdirs()
            }
            val mImageName = getString(R.string.app_name) + Calendar.getInstance().timeInMillis + ".png"
            file = File(file, mImageName)
            Uri.fromFile(file)
        }
        mImageUri = uri

        return uri
    }

    /**
     * Uses ACTION_GET_CONTENT for any image type inside a system chooser. The result comes back to
     * onActivityResult under FILE_REQUEST.
     */
    private fun galleryIntent() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT

        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_REQUEST)
    }

    /**
     * Only the first grant result is checked, which matches the single permission asked for in
     * each request. A denial shows a notice that photos are unavailable.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            EXTERNAL_STORAGE_REQUEST -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSelectorDialog()
                } else {
                    // Permission was denied; tell the user the photo feature is unavailable.
                    val builder = mContext?.let { AlertDialog.Builder(it) }
                    builder?.setCancelable(true)
                    builder?.setTitle(getString(R.string.camera_pm_title))
                    builder?.setMessage(getString(R.string.camera_pm_not_avail_desc))
                    builder?.setPositiveButton(android.R.string.yes) { dialog, _ ->
                        dialog.dismiss()
                    }

                    val alertDialog = builder?.create()
                    alertDialog?.show()
                }
            }
        }
    }

    /**
     * Cancelled or failed results are ignored. A gallery result takes the Uri from the returned
     * intent, and a camera result takes the Uri that setImageUri saved.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            var selectedImageUri: Uri? = null
            if (requestCode == FILE_REQUEST) {
                selectedImageUri = data?.data
            } else if (requestCode == CAMERA_REQUEST) {
                selectedImageUri = mImageUri
            }
            if (selectedImageUri != null) {
                onCameraGalleryResultRecived(selectedImageUri)
            }
        }
    }


    /**
     * Makes a thumbnail, copies it into the cache directory, builds a multipart part from that
     * copy and uploads it. A failure to make the thumbnail or to resolve a path leaves the photo
     * state cleared and stops before any upload.
     */
    private fun onCameraGalleryResultRecived(selectedImageUri: Uri) {
        val thumbnail: Bitmap?
        try {
            thumbnail = NMImageUploadHelper.getThumbnail(context, selectedImageUri)

        } catch (e: Exception) {
            handleError()
            return
        }

        val path = FileChooser.getPath(context, selectedImageUri) ?: run {
            mImageAdded = false
            mTvCamera?.visibility = View.VISIBLE
            mImgDelete?.visibility = View.GONE
            Commons.showToast(mContext, getString(R.string.external_directory_failure))
            return
        }
        // Only the last path segment is kept. For example, "/storage/emulated/0/DCIM/pic.jpg"
        // becomes "pic.jpg" in cacheDir, and the PNG bytes written below replace any earlier file
        // with that name.
        val file = File(activity?.cacheDir, path.substring(path.lastIndexOf("/") + 1))
        try {
            file.createNewFile()
            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality argument of 0 here. The thumbnail is
            // recycled once it has been compressed.
            thumbnail?.compress(Bitmap.CompressFormat.PNG, 0, bos)
            if (thumbnail != null) {
                thumbnail.recycle()
            }
            val bitmapData = bos.toByteArray()

            //write the bytes in file
            val fos = FileOutputStream(file)
            fos.write(bitmapData)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            handleError()
        }

        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        val body = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
        // The photo is marked as added before the upload finishes. onFailure or the offline path
        // below reverts this.
        mImageAdded = true
        mTvCamera?.visibility = View.GONE
        mImgDelete?.visibility = View.VISIBLE
        if (TeenApplication.isNetworkConnected()) {
            var dialog: Dialog? = null
            mContext?.let {
                dialog = Dialog(it)
            }
            Commons.showProgressDialog(dialog)
            // The dialog is passed on so that the upload callback can dismiss it on success or
            // failure.
            dialog?.run { childUploadPhotoOfTaskCompletion(body, mTaskImage, file, this@run) }
        } else {
            // Offline, nothing is uploaded and the camera tile comes back.
            UiHelper.showSnackbar(mBtnSave, activity?.findViewById(R.id.snackbar_ancher_view))
            mImageAdded = false
            mTvCamera?.visibility = View.VISIBLE
            mImgDelete?.visibility = View.GONE
        }
    }

    /**
     * Posts the image with the SSO access token as a Bearer header. On success, it shows the
     * cached file in the task image and reads "imageId" from the JSON body into mImageId, which
     * taskComplete later sends.
     */
    fun childUploadPhotoOfTaskCompletion(
        body: MultipartBody.Part,
        imageView: ImageView?,
        file: File?,
        dialog: Dialog
    ) {

        RestClient.famMoneyWebService()
            .postImage("Bearer " + NicoPrefs.getSSOAccessToken(), body)
            .enqueue(object : ApiCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody) {
                    dialog.dismiss()
                    val myBitmap = BitmapFactory.decodeFile(file?.absolutePath)
                    imageView?.setImageBitmap(myBitmap)
                    Timber.d("SUCCESS IN FILE UPLOAD: %s", response.toString())
                    try {
                        // The body is read as a string once here. A body that is not JSON, or has
                        // no "imageId", is caught and leaves mImageId unchanged.
                        val jsonObject = JSONObject(response.string())
                        mImageId = jsonObject.getString("imageId")
                        if (mImageId == null) {
                            handleError()
                        }
                    } catch (e: Exception) {

                    }

                }

                override fun onFailure(error: NMError?) {
                    dialog.dismiss()
                    // When an error object is present, the photo state is cleared and a
                    // photo-failure toast is shown.
                    error?.run {
                        mImageAdded = false
                        mTvCamera?.visibility = View.VISIBLE
                        mImgDelete?.visibility = View.GONE
                        Commons.showToast(mContext, TeenApplication.appContext.getString(R.string.photo_failure))
                    }
                }
            })
    }

    /**
     * Resets the photo state and puts the placeholder drawable in the task image, but does not
     * change mImageId.
     */
    private fun handleError() {
        mImageAdded = false
        mTvCamera?.visibility = View.VISIBLE
        mTaskImage?.setImageResource(R.drawable.image_placeholder)
        mImgDelete?.visibility = View.GONE
    }

    /**
     * Logs the back-navigation end event with the current comment and photo flag, then returns
     * false.
     */
    override fun onBackPressed(): Boolean {
        AnalyticsHelper.trackChoreEndTimedEvents("KidOnCompletedTask",
                "back",
                mTask?.name,
                mTask?.rewardAmount,
                mEtComment?.text.toString().trim { it <= ' ' },
                mImageAdded.toString(),
                com.pelvatix.visp.famoney.utils.Commons.getParentId(),
                com.pelvatix.visp.famoney.utils.Commons.getChildId())
        return false
    }

}
