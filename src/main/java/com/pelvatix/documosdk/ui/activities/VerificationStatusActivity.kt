/*
 * Shows how far a fax submission has progressed and lets the user call support, leave the flow or
 * resubmit. onCreate copies an AppData extra into instance fields and companion values, then gets
 * a status from that extra, from a SharedPreferences cache, or from a view model that queries the
 * API. Each of these paths ends in updateScreen, which sets icons and text and then calls
 * updateAccessibilityData with the same status. The cache maps an email address to its last
 * message id, and that id to its last status, so a later launch without a message id can still
 * find both. Local broadcasts report each shown state to the rest of the process, and a
 * "CLOSE_DOCUMO_SDK" broadcast dismisses any open sheet and finishes this screen.
 */
package com.pelvatix.documosdk.ui.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.api.DocumoAPIServiceImpl
import com.pelvatix.documosdk.ui.viewmodels.VerificationScreenViewModel
import com.pelvatix.documosdk.ui.viewmodels.VerificationScreenViewModelFactory
import com.pelvatix.documosdk.utis.AppData
import com.pelvatix.documosdk.utis.AppDataManagement
import com.pelvatix.documosdk.utis.Status
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The activity is its own click listener, so onClick routes the support, close and resubmit
 * buttons by view id.
 */
class VerificationStatusActivity : AppCompatActivity(), View.OnClickListener {
    val logger = Logger.getLogger(VerificationStatusActivity::class.java.name)

    private lateinit var viewModel: VerificationScreenViewModel
    lateinit var imgRow1: ImageView
    lateinit var imgRow2: ImageView
    lateinit var imgRow3: ImageView

    /**
     * Holds the current status string. It starts from the extra or the cache, may be replaced by
     * the API result, and may be rewritten to SEND_FAILED before it is shown.
     */
    var mfaxStatus: String? = null
    lateinit var textRow1: TextView
    lateinit var textRow2: TextView
    lateinit var textRow3: TextView
    lateinit var textRow4: TextView
    lateinit var btnCallSupport: Button
    lateinit var imgCloseIcon: ImageView
    lateinit var btnResubmitDocs: Button

    /**
     * Holds the message id whose status is shown. When the extra gives none, it is read from the
     * cache under the user's email address.
     */
    var mMsgId: String? = null
    /**
     * Compared against DOCS_SUBMITTED_SCREEN to decide whether the status in the extra is taken as
     * given or looked up.
     */
    var mComingFrom: String? = null

    lateinit var textDocsSent: TextView
    lateinit var textDocsReceived: TextView
    lateinit var textDocsReviewed: TextView
    /**
     * Holds only the most recently built sheet, either close or resubmit, so
     * closeBottomSheetDialog dismisses whichever one was opened last.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private var closeReceiver: BroadcastReceiver? = null

    companion object {
        const val EMAIL_ADDRESS = "email_address"
        const val FIRST_NAME = "first_name"
        const val LAST_NAME = "last_name"
        const val MESSAGE_ID = "message_id"
        const val COMING_FROM = "coming_from"
        const val DOCS_STATUS = "docs_status"
        const val PARENT_APP = "parent_app"
        const val SHARED_PREFERENCES_FILE_NAME = "fm_sdk_info"
        const val DATA_TO_STATUS_SCREEN = "data_to_status_screen"
        const val DOCS_SUBMITTED_SCREEN = "docs_submitted_screen"
        /**
         * These status strings are matched exactly against the stored or fetched status in
         * onCreate, updateScreen and updateAccessibilityData.
         */
        const val SCHEDULED = "scheduled"
        const val TRANSMITTING = "transmitting"
        const val PROCESSING = "processing"
        const val SUCCESS = "success"
        const val FAILED = "failed"
        const val CANCELLED = "cancelled"
        /**
         * Local value that is never received from outside. onCreate and the observer substitute it
         * for an empty status or for "failed" (any letter case).
         */
        const val SEND_FAILED = "send_failed"
        /**
         * Request code for the CALL_PHONE prompt. onRequestPermissionsResult acts only on this
         * code.
         */
        const val PHONE_REQUEST_CODE = 6661
        /**
         * These companion values outlive any single instance. They are set only when an AppData
         * extra arrives, so a launch without one depends on an earlier instance having set them.
         * Otherwise reading emailAddress throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var emailAddress: String
        @JvmStatic
        lateinit var firstName: String
        @JvmStatic
        lateinit var lastName: String
        @JvmStatic
        lateinit var documoAPIKey: String
        @JvmStatic
        lateinit var documoAPIUrl: String
        @JvmStatic
        lateinit var documoFaxNumber: String
        @JvmStatic
        lateinit var documoCallerId: String
        /**
         * Kept statically so the resubmit sheet can pass the same AppData on to
         * VerificationScreenActivity.
         */
        @JvmStatic
        lateinit var appDataBundle: AppData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById call, including the ones inside
        // updateScreen, which can run later in this method.
        setContentView(R.layout.activity_verification_st)
        val intentFilter = IntentFilter()
        intentFilter.addAction("CLOSE_DOCUMO_SDK")

        // The receiver dismisses any open sheet before finishing. This broadcast is sent by the
        // leave button below and possibly by other screens in the process.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                closeBottomSheetDialog()
                finish()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
        closeReceiver = receiver


        // The extra is optional. With no AppData, the fields below stay null and the lookup falls
        // back to the cache.
        val userData: Bundle? = intent.extras
        var data = userData?.getSerializable("AppDataBundle")


        // "Document_Sent" is broadcast only when the extra is present, which tells listeners in
        // the process that this screen opened with fresh data.
        if (data != null) {
            val intent = Intent()
            intent.action = "Document_Sent"
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            appDataBundle = data as AppData
            mMsgId = appDataBundle.messageId
            firstName = appDataBundle.firstName
            lastName = appDataBundle.lastName
            emailAddress = appDataBundle.emailAddress
            mComingFrom = appDataBundle.comingFrom
            mfaxStatus = appDataBundle.docStatus
            documoAPIKey = appDataBundle.documoAPIKey
            documoAPIUrl = appDataBundle.documoAPIUrl
            documoFaxNumber = appDataBundle.faxNumber
            documoCallerId = appDataBundle.callerId
            logger.info("VS AppDataBundle" + firstName)
            logger.info("VS AppDataBundle" + lastName)
            logger.info("VS AppDataBundle" + emailAddress)
            logger.info("VS AppDataBundle" + documoAPIUrl)
            logger.info("VS AppDataBundle" + mComingFrom)
            logger.info("VS AppDataBundle" + documoFaxNumber)
            logger.info("VS AppDataBundle" + documoCallerId)
            logger.info("VS AppDataBundle" + mMsgId)
        }

        logger.info("Mcoming From Value In the Activity Class........." + mComingFrom)

        // In the submitted-screen branch the extra's status is trusted and no API call is made.
        // The raw status is cached before it is normalized, so a cached value can still read
        // "failed".
        if (mComingFrom != null && mComingFrom.equals(DOCS_SUBMITTED_SCREEN)) {
            logger.info("Fax Status Received From The Activity Class Is:::::" + mfaxStatus)
            if (!mMsgId.isNullOrEmpty() && (!mfaxStatus.isNullOrEmpty())) {
                mMsgId?.let { cacheData(it, mfaxStatus!!, emailAddress) }
            }
            // Example: a status of null, "" or "FAILED" becomes SEND_FAILED, so updateScreen takes
            // its send-failed branch. "cancelled" is left unchanged.
            if (mfaxStatus.isNullOrEmpty() || mfaxStatus.equals(FAILED, true)) {
                mfaxStatus = SEND_FAILED
            }
            mfaxStatus?.let { updateScreen(it) }
        } else {
            // Example: with no message id but email "a@b" cached to "m1" and "m1" cached to
            // "success", the id becomes "m1" and the status becomes "success". The screen is then
            // drawn without any network call.
            if (mMsgId.isNullOrEmpty()) {
                mMsgId = getMessageIdFromCache(emailAddress)
            }
            if (!mMsgId.isNullOrEmpty()) {
                mfaxStatus = mMsgId?.let { getStatusFromCache(it) }
            }
            // Only the three final statuses are served from the cache, using case-sensitive ==.
            // Any other cached value, or none, triggers a fresh API lookup. A cached "failed" is
            // not normalized here, so it reaches updateScreen's FAILED/CANCELLED branch.
            if (!mfaxStatus.isNullOrEmpty() &&
                ((mfaxStatus == CANCELLED) || (mfaxStatus == FAILED) || (mfaxStatus == SUCCESS))
            ) {
                mfaxStatus?.let { updateScreen(it) }
            } else {
                makeAPICalls()
            }
        }

        // The buttons are wired after the status is drawn. updateScreen looks up its own views, so
        // it does not depend on these assignments.
        btnCallSupport = findViewById(R.id.btnCallToSupport)
        btnCallSupport.setOnClickListener(this)

        imgCloseIcon = findViewById(R.id.ic_close_btn)
        imgCloseIcon.setOnClickListener(this)

        btnResubmitDocs = findViewById(R.id.btnReSubmit)
        btnResubmitDocs.setOnClickListener(this)


    }

    /**
     * Back does not leave directly. It opens the same confirmation sheet as the close icon.
     */
    override fun onBackPressed() {
        showBottomSheetDialogForClose()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the LocalBroadcastManager singleton stops holding
        // this activity.
        closeReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        closeReceiver = null
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.btnCallToSupport -> showCallPhoneNumberdialog()
            R.id.ic_close_btn -> showBottomSheetDialogForClose()
            R.id.btnReSubmit -> showBottomSheetDialogForResubmitDocs()
        }
    }

    /**
     * Creates the view model before attaching observers, because setupObservers reads the lateinit
     * viewModel.
     */
    private fun makeAPICalls() {
        setupViewModel()
        setupObservers()
    }


    private fun setupViewModel() {
        // The factory supplies the API service. ViewModelProviders returns the same instance for
        // this activity across configuration changes.
        viewModel = ViewModelProviders.of(
            this,
            VerificationScreenViewModelFactory(DocumoAPIServiceImpl())
        ).get(VerificationScreenViewModel::class.java)
    }

    /**
     * Nothing is observed when mMsgId is null. Only a Status.SUCCESS result changes the screen.
     * Other results are ignored, so the layout's default rows stay visible.
     */
    private fun setupObservers() {
        mMsgId?.let {
            viewModel.getFaxStatus(it, documoAPIKey, documoAPIUrl)
                .observe(this, Observer {
                    when (it.status) {
                        Status.SUCCESS -> {
                            // The fetched status is cached raw under this message id and the
                            // user's email, then normalized the same way as in onCreate before it
                            // is drawn.
                            mfaxStatus = it.data
                            cacheData(mMsgId!!, mfaxStatus!!, emailAddress)
                            if (mfaxStatus.isNullOrEmpty() || mfaxStatus.equals(FAILED, true)) {
                                mfaxStatus = SEND_FAILED
                            }
                            logger.info("setupObserver Return Value Is::::::" + mfaxStatus)
                            mfaxStatus?.let { status -> updateScreen(status) }
                        }
                        else -> {
                        }
                    }
                })
        }
    }

    fun getFaxStatus(msgId: String, apiKey: String): String? {
        var faxStatus: String? = null
        runBlocking {
            faxStatus = fetchFaxStatus(msgId, apiKey)
        }
        return faxStatus
    }

    /**
     * Returns the status field of the fax info response, or null when the response has no body.
     */
    private suspend fun fetchFaxStatus(msgId: String, apiKey: String): String? =
        DocumoAPIServiceImpl().getFaxInfo(msgId, apiKey, documoAPIUrl).body()?.status

    /**
     * Looks up the views on each call and then maps the status to icons, text and one local
     * broadcast. Unknown statuses fall to else, which draws the same as SEND_FAILED but sends no
     * broadcast.
     */
    private fun updateScreen(mfaxStatus: String) {
        logger.info("Inside the updateScreen method....." + mfaxStatus)
        imgRow1 = findViewById(R.id.img_row_1)
        imgRow2 = findViewById(R.id.img_row_2)
        imgRow3 = findViewById(R.id.img_row_3)

        textRow1 = findViewById(R.id.tv_body_line_1)
        textRow2 = findViewById(R.id.tv_body_line_2)
        textRow3 = findViewById(R.id.tv_body_line_3)
        textRow4 = findViewById(R.id.tv_body_line_4)

        textDocsReceived = findViewById(R.id.tv_row_2)
        textDocsReviewed = findViewById(R.id.tv_row_3)

        logger.info("After finding the image")
        when (mfaxStatus) {
            // All three in-progress statuses draw alike: the sent row is checked and the received
            // row is marked active. Rows 3 and 4 keep whatever text the layout gives them.
            SCHEDULED, TRANSMITTING, PROCESSING -> {
                logger.info("Updating the Scheduled Status....." + mfaxStatus)
                imgRow1.setImageResource(R.drawable.ic_checkmark_green)
                imgRow2.setImageResource(R.drawable.ic_documents_received_solid)
                textRow1.setText(R.string.verification_status_body_line_1_2)
                textRow2.setText(R.string.verification_status_body_line_2_2)
                textDocsReceived.setTextColor(resources.getColor(R.color.solid_black))
                updateAccessibilityData(mfaxStatus)
            }
            // Success checks the sent and received rows, marks the reviewed row active and
            // broadcasts "Documents_Received".
            SUCCESS -> {
                logger.info("Updating the Success Status....." + mfaxStatus)
                val intent = Intent()
                intent.action = "Documents_Received"
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                imgRow1.setImageResource(R.drawable.ic_checkmark_green)
                imgRow2.setImageResource(R.drawable.ic_checkmark_green)
                imgRow3.setImageResource(R.drawable.ic_documents_reviewed_solid)
                textRow1.setText(R.string.verification_status_body_line_1_3)
                textRow2.setText(R.string.verification_status_body_line_2_3)
                textRow3.setText(R.string.verification_status_body_line_3_2)
                textRow4.setText(R.string.verification_status_body_line_4_2)
                textDocsReceived.setTextColor(resources.getColor(R.color.solid_black))
                textDocsReviewed.setTextColor(resources.getColor(R.color.solid_black))
                updateAccessibilityData(mfaxStatus)
            }
            // The sent row is checked while the received row shows an alert, and
            // "Documents_Received_Failed" is broadcast.
            FAILED, CANCELLED -> {
                logger.info("Updating the Cancelled Status....." + mfaxStatus)
                val intent = Intent()
                intent.action = "Documents_Received_Failed"
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                imgRow1.setImageResource(R.drawable.ic_checkmark_green)
                imgRow2.setImageResource(R.drawable.ic_alert_orange)
                textRow1.setText(R.string.verification_status_body_line_1_5)
                textRow2.setText(R.string.verification_status_body_line_2_2)
                textRow3.setText(R.string.verification_status_body_line_3_3)
                textRow4.setText(R.string.verification_status_body_line_4_3)
                textDocsReceived.setTextColor(resources.getColor(R.color.solid_black))
                updateAccessibilityData(mfaxStatus)
            }
            // The alert is placed on the sent row itself, and "Documents_Sent_Failed" is
            // broadcast.
            SEND_FAILED -> {
                logger.info("Updating the Send Failed Status....." + mfaxStatus)
                val intent = Intent()
                intent.action = "Documents_Sent_Failed"
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                imgRow1.setImageResource(R.drawable.ic_alert_orange)
                textRow1.setText(R.string.verification_status_body_line_1_4)
                textRow2.setText(R.string.verification_status_body_line_2_1)
                textRow3.setText(R.string.verification_status_body_line_3_3)
                textRow4.setText(R.string.verification_status_body_line_4_3)
                updateAccessibilityData(mfaxStatus)
            }
            else -> {
                logger.info("Updating the Else Status....." + mfaxStatus)
                imgRow1.setImageResource(R.drawable.ic_alert_orange)
                textRow1.setText(R.string.verification_status_body_line_1_4)
                textRow2.setText(R.string.verification_status_body_line_2_1)
                textRow3.setText(R.string.verification_status_body_line_3_3)
                textRow4.setText(R.string.verification_status_body_line_4_3)
                updateAccessibilityData(mfaxStatus)
            }

        }
    }

    private fun showCallPhoneNumberdialog() {
        // Below API 23 (M) the permission is granted at install time, so the call starts
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callToSupport()
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                callToSupport()
            } else {
                // The call then continues in onRequestPermissionsResult once the user answers.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    PHONE_REQUEST_CODE
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PHONE_REQUEST_CODE -> {
                // An empty result array means the request was interrupted. That case and a denial
                // both leave the screen as it is.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callToSupport()
                }
            }
        }
    }

    private fun callToSupport() {
        // ACTION_CALL dials straight away rather than opening the dialer, which is why CALL_PHONE
        // is checked first. The number comes from a string resource.
        val intent =
            Intent(Intent.ACTION_CALL, Uri.parse(resources.getString(R.string.verification_status_phone_call)))
        startActivity(intent)
    }


    /**
     * Builds a new close-confirmation sheet on each call and stores it in bottomSheetDialog,
     * replacing any earlier reference.
     */
    private fun showBottomSheetDialogForClose() {
        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }
        val view = layoutInflater.inflate(R.layout.bottom_sheet_verification_close, null)
        bottomSheetDialog = BottomSheetDialog(view.context)
        bottomSheetDialog?.setContentView(view)
        // The parent exists only after setContentView, because the dialog wraps the view in its
        // own sheet container. The behavior is taken from that container.
        val bottomSheetBehavior =
            BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        // Expanding the sheet shows it at full height instead of the default collapsed peek.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)

        bottomSheetDialog?.show()
        val imageView = view.findViewById<View>(R.id.ic_close_btn_bottom_sheet) as ImageView
        imageView.setOnClickListener(this)
        val button = view.findViewById<View>(R.id.btn_bottom_sheet_leave) as AppCompatButton
        button.setOnClickListener(this)

        // The close icon only dismisses the sheet and leaves the activity open.
        view.findViewById<ImageView>(R.id.ic_close_btn_bottom_sheet).setOnClickListener {
            closeBottomSheetDialog()
        }
        // Leaving deletes the stored "core_app_data" and then broadcasts "CLOSE_DOCUMO_SDK". This
        // activity's own receiver handles that broadcast, dismissing the sheet and finishing, as
        // does any other receiver registered for the action.
        view.findViewById<AppCompatButton>(R.id.btn_bottom_sheet_leave).setOnClickListener {
            /* This will delete the previously stored input data */
            val appDataManagement = AppDataManagement()
            appDataManagement.deleteAppData(this@VerificationStatusActivity, "core_app_data")
            val intent = Intent()
            intent.action = "CLOSE_DOCUMO_SDK"
            LocalBroadcastManager.getInstance(this@VerificationStatusActivity).sendBroadcast(intent)
        }
    }

    /**
     * Builds a new resubmit-confirmation sheet, expanded in the same way as the close sheet.
     */
    private fun showBottomSheetDialogForResubmitDocs() {
        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }
        val view = layoutInflater.inflate(R.layout.bottom_sheet_resubmit_documents, null)
        bottomSheetDialog = BottomSheetDialog(view.context)
        bottomSheetDialog?.setContentView(view)
        val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)

        bottomSheetDialog?.show()
        val imageView =
            view.findViewById<View>(R.id.ic_close_btn_bottom_sheet_resubmit) as ImageView
        imageView.setOnClickListener(this)
        val button = view.findViewById<View>(R.id.btn_bottom_sheet_resubmit) as AppCompatButton
        button.setOnClickListener(this)

        view.findViewById<ImageView>(R.id.ic_close_btn_bottom_sheet_resubmit).setOnClickListener {
            closeBottomSheetDialog()
        }
        // Confirming restarts VerificationScreenActivity with the same AppData plus a "Resubmit"
        // flag. NEW_TASK with CLEAR_TOP reuses an existing instance of that activity in the stack,
        // clearing everything above it.
        view.findViewById<AppCompatButton>(R.id.btn_bottom_sheet_resubmit).setOnClickListener {
            /* CLose the Bottom Sheet Dialog */
            closeBottomSheetDialog()
            /* Finish the Current Activity*/
            finish()

            /* Restart the verification screen with the same data */
            val landingScreenIntent = Intent(
                this@VerificationStatusActivity,
                VerificationScreenActivity::class.java
            )
            val bundle = Bundle()
            bundle.putSerializable("AppDataBundle", appDataBundle)
            landingScreenIntent.putExtras(bundle)
            landingScreenIntent.putExtra("Resubmit", true)
            landingScreenIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(landingScreenIntent)
            finish()
        }
    }

    /**
     * Safe to call when no sheet was ever built or the sheet is already hidden. In those cases it
     * does nothing.
     */
    private fun closeBottomSheetDialog() {
        if (bottomSheetDialog != null && bottomSheetDialog?.isShowing == true) {
            bottomSheetDialog?.dismiss()
        }
    }

    /**
     * Writes two entries to the shared "fm_sdk_info" file: email to message id, and message id to
     * status. Example: ("m1", "success", "a@b") stores a@b→m1 and m1→success. Nothing is written
     * when the id or the status is empty.
     */
    private fun cacheData(mMsgId: String, status: String, userEmailAddress: String) {
        logger.info("Caching the msg id....." + mMsgId)
        logger.info("Caching the Status is....." + status)

        val msgIdStatusMap =
            getSharedPreferences(
                SHARED_PREFERENCES_FILE_NAME,
                MODE_PRIVATE
            )
        msgIdStatusMap?.let {
            val editor = msgIdStatusMap.edit()
            if (mMsgId.isNotEmpty() && status.isNotEmpty()) {
                editor.putString(userEmailAddress, mMsgId)
                editor.putString(mMsgId, status)
                // apply writes asynchronously, but the in-memory preferences update at once, so a
                // read in the same process sees the new values.
                editor.apply()
            }
        }
    }

    /**
     * Returns the last message id cached for this email, or null if none was stored.
     */
    private fun getMessageIdFromCache(userEmailAddress: String): String? {
        val msgIdStatusMap =
            getSharedPreferences(
                SHARED_PREFERENCES_FILE_NAME,
                MODE_PRIVATE
            )
        val cachedMessageId = msgIdStatusMap.getString(userEmailAddress, null)
        logger.info("Reading the msg id from the cache....." + cachedMessageId)
        return cachedMessageId
    }

    /**
     * Returns the cached status for the message id, or null when nothing was stored for it.
     */
    private fun getStatusFromCache(cachedMessageId: String): String? {
        val msgIdStatusMap =
            getSharedPreferences(
                SHARED_PREFERENCES_FILE_NAME,
                MODE_PRIVATE
            )
        val cachedMessageStatus = msgIdStatusMap.getString(cachedMessageId, null)
        logger.info("Reading the status from the cache....." + cachedMessageStatus)
        return cachedMessageStatus
    }

    /**
     * Sets content descriptions that screen readers announce. Body rows repeat the visible
     * strings, and the sent, received and reviewed rows announce each stage's state for the given
     * status.
     */
    private fun updateAccessibilityData(mfaxStatus: String) {
        textRow1 = findViewById(R.id.tv_body_line_1)
        textRow2 = findViewById(R.id.tv_body_line_2)
        textRow3 = findViewById(R.id.tv_body_line_3)
        textRow4 = findViewById(R.id.tv_body_line_4)
        textDocsSent = findViewById(R.id.tv_row_1)
        textDocsReceived = findViewById(R.id.tv_row_2)
        textDocsReviewed = findViewById(R.id.tv_row_3)
        when (mfaxStatus) {

            SUCCESS -> {
                textRow1.setContentDescription(resources.getString(R.string.verification_status_body_line_1_3))
                textRow2.setContentDescription(resources.getString(R.string.verification_status_body_line_2_3))
                textRow3.setContentDescription(resources.getString(R.string.verification_status_body_line_3_2))
                textRow4.setContentDescription(resources.getString(R.string.verification_status_body_line_4_2))
                textDocsSent.setContentDescription(resources.getString(R.string.verification_status_type_1))
                textDocsReceived.setContentDescription(resources.getString(R.string.verification_status_type_2))
                textDocsReviewed.setContentDescription(resources.getString(R.string.accessibility_documents_not_reviewed_data))
            }
            FAILED, CANCELLED -> {
                textRow1.setContentDescription(resources.getString(R.string.verification_status_body_line_1_5))
                textRow2.setContentDescription(resources.getString(R.string.verification_status_body_line_2_2))
                textRow3.setContentDescription(resources.getString(R.string.verification_status_body_line_3_3))
                textRow4.setContentDescription(resources.getString(R.string.verification_status_body_line_4_3))
                textDocsSent.setContentDescription(resources.getString(R.string.verification_status_type_1))
                textDocsReceived.setContentDescription(resources.getString(R.string.accessibility_documents_not_received_data))
                textDocsReviewed.setContentDescription(resources.getString(R.string.accessibility_documents_not_reviewed_data))
            }
            // The descriptions for rows 3 and 4 use the _3_1 and _4_1 strings, which updateScreen
            // does not set as visible text in this state.
            SCHEDULED, TRANSMITTING, PROCESSING -> {
                textRow1.setContentDescription(resources.getString(R.string.verification_status_body_line_1_2))
                textRow2.setContentDescription(resources.getString(R.string.verification_status_body_line_2_2))
                textRow3.setContentDescription(resources.getString(R.string.verification_status_body_line_3_1))
                textRow4.setContentDescription(resources.getString(R.string.verification_status_body_line_4_1))
                textDocsSent.setContentDescription(resources.getString(R.string.verification_status_type_1))
                textDocsReceived.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_received_data)
                )
                textDocsReviewed.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_reviewed_data)
                )
            }
            // Send failure and any unknown status describe all three stages as not done.
            SEND_FAILED -> {
                textRow1.setContentDescription(resources.getString(R.string.verification_status_body_line_1_4))
                textRow2.setContentDescription(resources.getString(R.string.verification_status_body_line_2_1))
                textRow3.setContentDescription(resources.getString(R.string.verification_status_body_line_3_3))
                textRow4.setContentDescription(resources.getString(R.string.verification_status_body_line_4_3))
                textDocsSent.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_sent_data)
                )
                textDocsReceived.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_received_data)
                )
                textDocsReviewed.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_reviewed_data)
                )
            }
            else -> {
                textRow1.setContentDescription(resources.getString(R.string.verification_status_body_line_1_4))
                textRow2.setContentDescription(resources.getString(R.string.verification_status_body_line_2_1))
                textRow3.setContentDescription(resources.getString(R.string.verification_status_body_line_3_3))
                textRow4.setContentDescription(resources.getString(R.string.verification_status_body_line_4_3))
                textDocsSent.setContentDescription(resources.getString(R.string.accessibility_documents_not_sent_data))
                textDocsReceived.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_received_data)
                )
                textDocsReviewed.setContentDescription(
                    resources.getString(R.string.accessibility_documents_not_reviewed_data)
                )
            }
        }
    }
}
