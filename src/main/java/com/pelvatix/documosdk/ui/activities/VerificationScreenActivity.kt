/*
 * Collects three documents (identity, address and SSN), shows them as a three-row list, and
 * submits them together in one request. Files arrive as FileObject extras on the launch intent or
 * on later intents, and each one flips its row from pending to complete. Submit is enabled once
 * the identity, address and SSN enable flags are all true. Paths, user data and flags live in
 * companion-object statics, so they outlast a single instance until reinitializeViews resets them.
 * On submit, APIUtil builds a multipart body, the view model sends it, and the observer deletes
 * temp files, broadcasts the message id and opens either IdentityActivity or
 * VerificationStatusActivity.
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
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.api.DocumoAPIServiceImpl
import com.pelvatix.documosdk.data.model.FileObject
import com.pelvatix.documosdk.data.model.Identity
import com.pelvatix.documosdk.data.model.SendDocumentsResponse
import com.pelvatix.documosdk.ui.adapters.VerificationScreenRecyclerAdapter
import com.pelvatix.documosdk.ui.viewmodels.VerificationScreenViewModel
import com.pelvatix.documosdk.ui.viewmodels.VerificationScreenViewModelFactory
import com.pelvatix.documosdk.utis.APIUtil
import com.pelvatix.documosdk.utis.AppData
import com.pelvatix.documosdk.utis.AppDataManagement
import com.pelvatix.documosdk.utis.Resource
import com.pelvatix.documosdk.utis.Status
import java.io.File
import kotlinx.android.synthetic.main.activity_verification_screen.*
import retrofit2.Response

/**
 * Implementing View.OnClickListener lets the close icon, submit button, info icon and call-support
 * text share one dispatcher in onClick.
 */
class VerificationScreenActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Rebuilt on every initView pass over the shared identitiesList; reinitializeViews calls
     * notifyDataSetChanged on it, so initView must have reached the adapter assignment before any
     * reset runs.
     */
    private lateinit var adapter: VerificationScreenRecyclerAdapter
    /**
     * Holds whichever bottom sheet was shown last, the close confirmation or the info sheet,
     * because both dialog builders assign to it; closeBottomSheetDialog acts on this reference.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewModel: VerificationScreenViewModel
    /**
     * Listens for the local "CLOSE_DOCUMO_SDK" action, which the leave button in the close sheet
     * sends, so the same reset-and-finish path also runs when the close request comes from
     * elsewhere in the process.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            //Reset all data when the SDK close event is received
            reinitializeViews()
            finish()
        }
    }

    /**
     * Static state is shared by every instance of this activity and keeps its values after
     * finish() until reinitializeViews or process death. The lateinit paths, MIME types and user
     * fields must be assigned from intent extras before setupObservers reads them, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        @JvmStatic
        var messageId: String? = null
        @JvmStatic
        lateinit var identityPath: String
        @JvmStatic
        lateinit var identityMimeType: String
        @JvmStatic
        var identityFileSize: Long = 0L
        @JvmStatic
        lateinit var addressPath: String
        @JvmStatic
        lateinit var addressMimeType: String
        @JvmStatic
        var addressFileSize: Long = 0L
        @JvmStatic
        lateinit var firstName: String
        @JvmStatic
        lateinit var lastName: String
        @JvmStatic
        lateinit var emailAddress: String
        @JvmStatic
        lateinit var ssnPath: String
        @JvmStatic
        lateinit var ssnMimeType: String
        @JvmStatic
        var ssnFileSize: Long = 0L
        @JvmStatic
        lateinit var appDataBundle: AppData
        @JvmStatic
        lateinit var documoAPIKey: String
        @JvmStatic
        lateinit var documoFaxNumber: String
        @JvmStatic
        lateinit var documoCallerId: String
        @JvmStatic
        lateinit var documoAPIUrl: String
        /**
         * Positions are fixed: 0 is identity, 1 is address and 2 is SSN; the FileObject handlers
         * in initView overwrite rows by these indexes.
         */
        @JvmStatic
        var identitiesList: ArrayList<Identity> = arrayListOf()
        /**
         * Each enable flag becomes true when that document's FileObject arrives. Submit is turned
         * on only by the handler that finds the other two already set. Example: identity, then
         * address, then SSN in three separate intents; only the SSN pass enables the button.
         */
        @JvmStatic
        var enableAddressRow = false
        @JvmStatic
        var enableIdentityRow = false
        @JvmStatic
        var enableSSNRow = false
        /**
         * Handed to the adapter constructor as plain booleans, so the adapter sees the values from
         * when it was built; setResubmitStatus sets all three per-document flags to true.
         */
        @JvmStatic
        var resubmitDocs = false
        @JvmStatic
        var identityResubmitStatus = false
        @JvmStatic
        var addressResubmitStatus = false
        @JvmStatic
        var ssnResubmitStatus = false
        /**
         * deleteTmpFiles removes a cached copy only when its matching isXTmpFileDelete flag is
         * true and its path is non-empty; both values come from the FileObject's delFileName and
         * isDelete.
         */
        @JvmStatic
        var identityTmpFileDeletePath: String = ""
        @JvmStatic
        var addressTmpFileDeletePath: String = ""
        @JvmStatic
        var ssnTmpFileDeletePath: String = ""
        @JvmStatic
        var isIdentityTmpFileDelete = false
        @JvmStatic
        var isAddressTmpFileDelete = false
        @JvmStatic
        var isSSNTmpFileDelete = false
        private const val REQUEST_PERMISSION_CODE = 2

        /**
         * Preferences file that maps an email address to a message id, read by
         * getMessageIdFromCache.
         */
        const val SHARED_PREFERENCES_FILE_NAME = "fm_sdk_info"
        /**
         * Action and extra key of the local broadcast that sendMessageIdToCoreApp uses to pass the
         * submission's message id outward.
         */
        const val MESSAGE_ID_TO_CORE_APP = "MESSAGE_ID_TO_CORE_APP"
        const val MESSAGE_ID = "MESSAGE_ID"
        /**
         * File name passed to AppDataManagement for saving, reading and deleting the persisted
         * AppData.
         */
        const val APP_DATA_FILE_NAME = "core_app_data"
        const val APP_DATA_FILE_KEY_NAME = "usr_app_data_key"
        /**
         * Request code that onRequestPermissionsResult matches to resume the support call after
         * CALL_PHONE is granted.
         */
        const val PHONE_REQUEST_CODE = 6661
    }

    /**
     * The activity instance is reused, for example when a document screen sends back a new
     * FileObject. setIntent must come before initView because initView reads intent.extras;
     * without it, the old extras would be processed again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d("VerificationScreen", "onNewIntent: ")
        setIntent(intent)
        initView()
    }


    /**
     * Runs on create and on every new intent. It re-registers the close receiver, disables submit,
     * seeds the list if empty and applies the resubmit extras. It then rebuilds the adapter,
     * persists any AppData, may jump to the status screen, and finally applies whichever file
     * objects this intent carries.
     */
    private fun initView() {

        val intentFilter = IntentFilter()
        intentFilter.addAction("CLOSE_DOCUMO_SDK")

        // Unregistering first keeps the receiver to a single registration across repeated initView
        // and onResume calls, so one close broadcast triggers onReceive once.
        LocalBroadcastManager.getInstance(this@VerificationScreenActivity)
            .unregisterReceiver(closeReceiver)
        LocalBroadcastManager.getInstance(this@VerificationScreenActivity)
            .registerReceiver(closeReceiver, intentFilter)


        ic_close_btn.setOnClickListener(this@VerificationScreenActivity)
        btnSubmit.setOnClickListener(this@VerificationScreenActivity)
        ic_message_info.setOnClickListener(this@VerificationScreenActivity)
        txtCallSupport.setOnClickListener(this@VerificationScreenActivity)

        // Submit starts disabled on this pass and is re-enabled below only inside a FileObject
        // branch that completes the third row.
        btnSubmit.isEnabled = false
        btnSubmit.isClickable = false
        //Open event of SDK
        val intentSDKOpenEvent = Intent()
        // Sent on every initView pass, which includes each onNewIntent, not just the first open.
        intentSDKOpenEvent.action = "SDK_Open"
        LocalBroadcastManager.getInstance(this@VerificationScreenActivity)
            .sendBroadcast(intentSDKOpenEvent)
        val dividerItemDecoration = DividerItemDecoration(
            this@VerificationScreenActivity,
            DividerItemDecoration.VERTICAL
        )

        // initView runs repeatedly on the same RecyclerView, and this guard stops divider
        // decorations from stacking.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration)
        }

        // Seeding only an empty list keeps rows that earlier intents already marked complete.
        if (identitiesList.isEmpty()) {
            identitiesList.add(
                Identity(
                    R.drawable.ic_identity_image,
                    getString(R.string.identity_txt),
                    "Upload proof of identity, status: pending"
                )
            )
            identitiesList.add(
                Identity(
                    R.drawable.ic_address_image,
                    getString(R.string.address_txt),
                    "Upload proof of address, status: pending"
                )
            )
            identitiesList.add(
                Identity(
                    R.drawable.ic_ssn_image,
                    getString(R.string.ssn_txt),
                    "Upload proof of social security  number, status: pending"
                )
            )
        }

        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent, so ordinary launches skip
            // the resubmit branch.
            val status = bundle.getBoolean("Resubmit")
            if (status) {
                resubmitDocs = bundle.getBoolean("Resubmit")
                setResubmitStatus()
            }
        }

        if (bundle != null) {
            // A flag is cleared only when the extra is exactly the string "false"; other values or
            // an absent key leave it unchanged. Example: after setResubmitStatus sets all three to
            // true, an intent with IdentityResubmit="false" leaves identity false and address and
            // SSN true.
            if (bundle.getString("IdentityResubmit") == "false") {
                identityResubmitStatus = false
            }
        }

        if (bundle != null) {
            if (bundle.getString("AddressResubmit") == "false") {
                addressResubmitStatus = false
            }
        }
        if (bundle != null) {
            if (bundle.getString("SSNResubmit") == "false") {
                ssnResubmitStatus = false
            }
        }

        linearLayoutManager = LinearLayoutManager(this@VerificationScreenActivity)
        recyclerView.layoutManager = linearLayoutManager
        // The four flag arguments are copied as values here, so later changes to the statics reach
        // the adapter only when the next initView builds a new one.
        adapter = VerificationScreenRecyclerAdapter(
            identitiesList,
            resubmitDocs,
            identityResubmitStatus,
            addressResubmitStatus,
            ssnResubmitStatus
        )
        recyclerView.adapter = adapter

        if (bundle != null) {
            val status = bundle.getBoolean("Resubmit")
            // On a resubmit launch, the rows go back to pending and the enable flags are cleared
            // after the adapter exists, because reinitializeViews notifies it. That call also sets
            // the three resubmit flags to true, after this adapter has already captured the
            // earlier values.
            if (status) {
                reinitializeViews()
            }
        }

        if (bundle != null) {
            if (null != bundle.getSerializable("AppDataBundle")) {
                // The AppData is persisted through AppDataManagement and unpacked into the statics
                // that later build the request and the AppData handed to the next screen.
                appDataBundle = bundle.getSerializable("AppDataBundle") as AppData
                if (null != appDataBundle) {
                    val appDataManagement = AppDataManagement()
                    appDataManagement.saveAppData(
                        this,
                        APP_DATA_FILE_NAME,
                        appDataBundle
                    )
                }
                firstName = appDataBundle.firstName
                lastName = appDataBundle.lastName
                emailAddress = appDataBundle.emailAddress
                documoAPIKey = appDataBundle.documoAPIKey
                documoFaxNumber = appDataBundle.faxNumber
                documoCallerId = appDataBundle.callerId
                documoAPIUrl = appDataBundle.documoAPIUrl
                // A non-blank message id stored under this email on a non-resubmit launch opens
                // VerificationStatusActivity with that id. The two empty strings sit in the
                // positions where the submit paths pass fax status and screen name. This activity
                // is not finished here; the status screen opens on top of it.
                val tmpMsgId = getMessageIdFromCache(emailAddress)
                Log.d("MSGID Intent:", tmpMsgId.toString())
                if (!bundle.getBoolean("Resubmit")) {
                    if (null != tmpMsgId && tmpMsgId.isNotBlank()) {
                        val appData = AppData(
                            firstName, lastName, emailAddress, tmpMsgId,
                            "", "",
                            documoAPIKey, documoFaxNumber, documoCallerId, documoAPIUrl
                        )
                        val intent =
                            Intent(this@VerificationScreenActivity, VerificationStatusActivity::class.java)
                        val bundleTosend = Bundle()
                        bundleTosend.putSerializable("AppDataBundle", appData)
                        intent.putExtras(bundleTosend)
                        startActivity(intent)
                    }
                }
            }
        }

        if (bundle != null) {
            if (null != bundle.getSerializable("IdentityFileObject")) {
                // Stores the identity file's path, MIME type and size for the upload, plus its
                // cache-delete path and flag. It marks row 0 complete and sets enableIdentityRow.
                // Submit turns on here only if the address and SSN rows were completed earlier.
                val fileObjectBundle = bundle.getSerializable("IdentityFileObject") as FileObject
                if (null != fileObjectBundle) {
                    identityPath = fileObjectBundle.fileName
                    identityMimeType = fileObjectBundle.mimeType
                    identityFileSize = fileObjectBundle.size
                    identityTmpFileDeletePath = fileObjectBundle.delFileName
                    isIdentityTmpFileDelete = fileObjectBundle.isDelete
                    identitiesList.set(
                        0,
                        Identity(
                            R.drawable.ic_identityuploadsuccess,
                            getString(R.string.identity_txt),
                            "Upload proof of identity, status: complete"
                        )
                    )
                    adapter.notifyDataSetChanged()
                    enableIdentityRow = true
                    if (enableSSNRow && enableAddressRow) {
                        btnSubmit.isEnabled = true
                        btnSubmit.isClickable = true
                        btnSubmit.setBackgroundResource(R.drawable.rounded_corner_black)
                    }
                    Log.d(
                        "IdentityFileObject",
                        "$identityPath, $identityMimeType, $identityFileSize"
                    )
                }
            }
        }
        if (bundle != null) {
            if (null != bundle.getSerializable("AddressFileObject")) {
                // Same flow as identity, for row 1: the address details feed the upload and
                // cleanup, and submit turns on only if identity and SSN are already enabled.
                val fileObjectBundle = bundle.getSerializable("AddressFileObject") as FileObject
                if (null != fileObjectBundle) {
                    addressPath = fileObjectBundle.fileName
                    addressMimeType = fileObjectBundle.mimeType
                    addressFileSize = fileObjectBundle.size
                    addressTmpFileDeletePath = fileObjectBundle.delFileName
                    isAddressTmpFileDelete = fileObjectBundle.isDelete
                    identitiesList.set(
                        1,
                        Identity(
                            R.drawable.ic_addressuploadsuccess,
                            getString(R.string.address_txt),
                            "Upload proof of address, status: complete"
                        )
                    )
                    adapter.notifyDataSetChanged()
                    enableAddressRow = true
                    if (enableIdentityRow && enableSSNRow) {
                        btnSubmit.isEnabled = true
                        btnSubmit.isClickable = true
                        btnSubmit.setBackgroundResource(R.drawable.rounded_corner_black)
                    }
                    Log.d("AddressFileObject", "$addressPath, $addressMimeType, $addressFileSize")
                }
            }
        }
        if (bundle != null) {
            if (null != bundle.getSerializable("SSNFileObject")) {
                // Same flow for row 2: the SSN details feed the upload and cleanup, and submit
                // turns on only if identity and address are already enabled.
                val fileObjectBundle = bundle.getSerializable("SSNFileObject") as FileObject
                if (null != fileObjectBundle) {
                    ssnPath = fileObjectBundle.fileName
                    ssnMimeType = fileObjectBundle.mimeType
                    ssnFileSize = fileObjectBundle.size
                    ssnTmpFileDeletePath = fileObjectBundle.delFileName
                    isSSNTmpFileDelete = fileObjectBundle.isDelete
                    identitiesList.set(
                        2,
                        Identity(
                            R.drawable.ic_ssnuploadsuccess,
                            getString(R.string.ssn_txt),
                            "Upload proof of social security  number, status: complete"
                        )
                    )
                    adapter.notifyDataSetChanged()
                    enableSSNRow = true
                    if (enableIdentityRow && enableAddressRow) {
                        btnSubmit.isEnabled = true
                        btnSubmit.isClickable = true
                        btnSubmit.setBackgroundResource(R.drawable.rounded_corner_black)
                    }
                    enableSSNRow = true
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("VerificationScreen", "onCreate: ")
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic accessors such as
        // btnSubmit and recyclerView look their views up in it.
        setContentView(R.layout.activity_verification_screen)
        initView()
    }

    override fun onStart() {
        super.onStart()
        Log.d("VerificationScreen", "onStart: ")
    }

    override fun onPause() {
        super.onPause()
        Log.d("VerificationScreen", "onPause: ")
    }

    override fun onStop() {
        super.onStop()
        Log.d("VerificationScreen", "onStop: ")


    }

    override fun onRestart() {
        super.onRestart()
        Log.d("VerificationScreen", "onRestart: ")
    }

    /**
     * Nothing extra is saved because the screen's state sits in companion statics, which survive
     * recreation within the same process.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        Log.d("VerificationScreen", "onResume: ")

        // Uses the same unregister-then-register pattern as initView, restoring the single
        // registration that onDestroy removes.
        val intentFilter = IntentFilter()
        intentFilter.addAction("CLOSE_DOCUMO_SDK")

        LocalBroadcastManager.getInstance(this@VerificationScreenActivity)
            .unregisterReceiver(closeReceiver)
        LocalBroadcastManager.getInstance(this@VerificationScreenActivity)
            .registerReceiver(closeReceiver, intentFilter)
    }

    /**
     * Unless the activity is being recreated for a configuration change, clears the shared
     * companion state so the next instance starts with pending rows and submit disabled. It also
     * leaves resubmitDocs and all three resubmit flags set to true.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("VerificationScreen", "onDestroy: ")
        Log.d("Before Destroy Method:", "Destroy Method Called")
        // The receiver is dropped before the reset, so a close broadcast cannot reach an instance
        // that is being destroyed.
        LocalBroadcastManager.getInstance(this@VerificationScreenActivity)
            .unregisterReceiver(closeReceiver)
        if (!isChangingConfigurations) {
            reinitializeViews()
        }
        Log.d("After Destroy Method:", "Destroy Method Called")


    }

    /**
     * Back press opens the leave confirmation sheet instead of finishing the activity.
     */
    override fun onBackPressed() {
        showBottomSheetDialogForClose()
    }

    /**
     * Restores three pending rows, clears the enable flags and disables submit; it also sets
     * resubmitDocs and the three per-document flags to true. It is called from the close receiver,
     * from onDestroy and from resubmit launches, and it touches adapter and btnSubmit, so both
     * must already exist.
     */
    private fun reinitializeViews() {

        identitiesList.clear()
        resubmitDocs = true
        setResubmitStatus()
        identitiesList.add(
            Identity(
                R.drawable.ic_identity_image,
                getString(R.string.identity_txt),
                "Upload proof of identity, status: pending"
            )
        )
        identitiesList.add(
            Identity(
                R.drawable.ic_address_image,
                getString(R.string.address_txt), "Upload proof of address, status: pending"
            )
        )
        identitiesList.add(
            Identity(
                R.drawable.ic_ssn_image,
                getString(R.string.ssn_txt), "Upload proof of social security  number, status: pending"
            )
        )

        adapter.notifyDataSetChanged()
        enableIdentityRow = false
        enableAddressRow = false
        enableSSNRow = false
        btnSubmit.isEnabled = false
        btnSubmit.isClickable = false
    }

    private fun setupViewModel() {
        // ViewModelProviders keeps one VerificationScreenViewModel per activity scope, so the
        // factory with its DocumoAPIServiceImpl is used only when none exists yet.
        var vmFactory = VerificationScreenViewModelFactory(DocumoAPIServiceImpl())
        viewModel = ViewModelProviders.of(this, vmFactory)
            .get(VerificationScreenViewModel::class.java)
    }

    /**
     * Builds the multipart request from the static fields and starts observing the send. Submit is
     * enabled only after all three FileObjects arrived, which is what assigns the lateinit paths
     * and MIME types used here.
     */
    private fun setupObservers() {
        val apiUtil = APIUtil()
        Log.d("AppData Is Null", "AppData Is Null")

        val appDataManagement = AppDataManagement()
        appDataManagement.getAppData(this, APP_DATA_FILE_NAME)

        // Each file's name is its last path segment and is sent alongside the File itself.
        val identityFile = File(identityPath)
        val identityFileName = identityFile.name

        val addressFile = File(addressPath)
        val addressFileName = addressFile.name

        val ssnFile = File(ssnPath)
        val ssnFileName = ssnFile.name

        val multipartBody = apiUtil.prepareReqObjUsingFiles(
            this,
            firstName,
            lastName,
            emailAddress,
            documoFaxNumber,
            documoCallerId,
            identityFileName,
            identityMimeType,
            identityFile,
            addressFileName,
            addressMimeType,
            addressFile,
            ssnFileName,
            ssnMimeType,
            ssnFile,
        )

        // The observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        viewModel.sendDocuments(multipartBody, documoAPIKey, documoAPIUrl)
            .observe(this,
                object : Observer<Resource<Response<SendDocumentsResponse>>> {

                    override fun onChanged(t: Resource<Response<SendDocumentsResponse>>?) {
                        // A null resource gives a null status and falls through to the empty else
                        // branch.
                        when (t?.status) {
                            Status.SUCCESS -> {
                                // Temp copies are deleted on both success and error, before any
                                // navigation.
                                deleteTmpFiles()
                                progressBar.visibility = View.GONE
                                btnSubmit.isEnabled = true
                                btnSubmit.isClickable = true
                                t.data?.let { apiResponse ->
                                    val messageId = apiResponse.body()?.messageId
                                    val fxStatus = apiResponse.body()?.status
                                    // Both fields null, or the literal string "null", route to the
                                    // status screen with blank values; a body() of null gives
                                    // exactly this case.
                                    if ((messageId == "null" || messageId == null) && (fxStatus == "null" || fxStatus == null)) {
                                        sendUserToStatusScreen(null, null)
                                    }
                                    // Only when both fields are non-empty is the id broadcast and
                                    // a route chosen. For example, "scheduled" opens the submitted
                                    // screen and "failed" opens the status screen. If only one of
                                    // the two is present, neither branch runs and the user stays
                                    // here with submit re-enabled.
                                    if (!messageId.isNullOrEmpty() && !fxStatus.isNullOrEmpty()) {
                                        sendMessageIdToCoreApp(messageId)
                                        if (fxStatus == "processing" || fxStatus == "transmitting" || fxStatus == "scheduled" || fxStatus == "success") {
                                            sendUserToDocSubmittedScreen(messageId, fxStatus)
                                        } else {
                                            sendUserToStatusScreen(messageId, fxStatus)
                                        }
                                    }

                                }
                            }

                            Status.ERROR -> {
                                deleteTmpFiles()
                                // On error, the status screen opens with a blank message id and
                                // fax status.
                                sendUserToStatusScreen(null, null)
                                progressBar.visibility = View.GONE
                            }

                            Status.LOADING -> {
                                progressBar.visibility = View.VISIBLE
                            }

                            else -> {}
                        }
                    }

                })

        // This is set as soon as the request is started, not when its result arrives.
        resubmitDocs = true
    }

    /**
     * The order matters: setupObservers calls viewModel.sendDocuments, so the view model must be
     * created first.
     */
    private fun apiCall() {

            setupViewModel()
            setupObservers()

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ic_close_btn -> {
                showBottomSheetDialogForClose()
            }

            R.id.btnSubmit -> {
                // Submit is disabled before the request so repeat taps do not send it again; the
                // SUCCESS branch turns it back on.
                btnSubmit.isEnabled = false
                btnSubmit.isClickable = false
                apiCall()
            }

            R.id.ic_message_info -> {
                openInfoMessageModal()
            }
            R.id.txtCallSupport -> {
                showCallPhoneNumberdialog()
            }
        }
    }



    /**
     * Dismisses the last-shown sheet only if it is visible; a null reference does nothing.
     */
    private fun closeBottomSheetDialog() {
        bottomSheetDialog?.apply {
            if (isShowing) {
                bottomSheetDialog!!.dismiss()
            }
        }
    }

    /**
     * Builds a new close-confirmation sheet on each call and stores it in bottomSheetDialog,
     * replacing the previous reference. The expanded state shows the whole sheet at once.
     */
    private fun showBottomSheetDialogForClose() {
        val bottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        val bottomSheetView: View = layoutInflater.inflate(R.layout.bottom_sheet_verification_close,null)
        bottomSheetDialog = BottomSheetDialog(bottomSheetView.context)
        bottomSheetDialog?.apply {
            setContentView(bottomSheetView)
            // The behavior attaches to the container that setContentView wraps the view in, so
            // this has to follow setContentView.
            BottomSheetBehavior.from(bottomSheetView.parent as View)?.addBottomSheetCallback(bottomSheetBehaviorCallback)
            BottomSheetBehavior.from(bottomSheetView.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
        }
        bottomSheetDialog?.show()
        val ic_close_btn_bottom_sheet: ImageView = bottomSheetView!!.findViewById(R.id.ic_close_btn_bottom_sheet)
        ic_close_btn_bottom_sheet.setOnClickListener(this@VerificationScreenActivity)
        val btn_bottom_sheet_leave: AppCompatButton = bottomSheetView.findViewById(R.id.btn_bottom_sheet_leave)
        btn_bottom_sheet_leave.setOnClickListener(this@VerificationScreenActivity)



        // setOnClickListener replaces the activity listener assigned above, so taps on these two
        // views run the lambdas instead of onClick.
        ic_close_btn_bottom_sheet.setOnClickListener {
            closeBottomSheetDialog()
        }
        btn_bottom_sheet_leave.setOnClickListener {

            // Leaving deletes the persisted AppData and broadcasts the close action; this
            // activity's own receiver then resets the shared state and finishes.
            val appDataManagement = AppDataManagement()
            appDataManagement.deleteAppData(this@VerificationScreenActivity, APP_DATA_FILE_NAME)
            val intent = Intent()
            intent.action = "CLOSE_DOCUMO_SDK"
            LocalBroadcastManager.getInstance(this@VerificationScreenActivity).sendBroadcast(intent)

        }

    }

    private fun showCallPhoneNumberdialog() {
        // Below Android M, CALL_PHONE is granted at install time, so the call starts at once. On
        // newer versions it starts only after a runtime grant, either now or via
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callToSupport()

        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                callToSupport()

            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    PHONE_REQUEST_CODE
                )
            }
        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // A cancelled request gives empty result arrays, so the call proceeds only on an
            // explicit grant of the first permission.
            PHONE_REQUEST_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    callToSupport()

                }
                return
            }
        }
    }

    //Open Phone App with the support number registered
    private fun callToSupport() {
        // ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
        // permission checked by the callers.
        val intent = Intent(Intent.ACTION_CALL)
        intent.data =
            Uri.parse(resources.getString(R.string.verification_status_phone_call)) //this is the phone number calling
        startActivity(intent)
    }

    /**
     * Builds the info sheet with the same inflate, expand and show sequence as the close sheet.
     * Its Done button and close icon both end up dismissing the dialog through the lambdas set
     * last.
     */
    private fun openInfoMessageModal() {

        val bottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        val bottomSheetView: View = layoutInflater.inflate(R.layout.info_message_screen,null)
        bottomSheetDialog = BottomSheetDialog(bottomSheetView.context)
        bottomSheetDialog?.apply {
            setContentView(bottomSheetView)
            BottomSheetBehavior.from(bottomSheetView.parent as View)?.addBottomSheetCallback(bottomSheetBehaviorCallback)
            BottomSheetBehavior.from(bottomSheetView.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
        }
        bottomSheetDialog?.show()

        val btnDoneInfoMessage: AppCompatButton = bottomSheetView!!.findViewById(R.id.btnDoneInfoMessage)
        btnDoneInfoMessage.setOnClickListener(this@VerificationScreenActivity)
        val infoMessageClose: ImageView = bottomSheetView.findViewById(R.id.infoMessageClose)
        infoMessageClose.setOnClickListener(this@VerificationScreenActivity)

        btnDoneInfoMessage.setOnClickListener {
            bottomSheetDialog!!.dismiss()
        }
        infoMessageClose.setOnClickListener {
            bottomSheetDialog!!.dismiss()
        }

    }





    /* --------Send User to Document Submitted Screen --------*/
    private fun sendUserToDocSubmittedScreen(msgId: String, faxStatus: String) {

        // finish() only schedules this activity to close, so the startActivity below still runs.
        // The next screen receives the new id and status, the "docs_submitted_screen" marker and
        // the IdentitySubmittedToDocumo extra.
        finish()
        val intent = Intent(this, IdentityActivity::class.java)
        val bundle = Bundle()
        val appData = AppData(
            firstName, lastName, emailAddress,
            msgId, faxStatus, "docs_submitted_screen",
            documoAPIKey, documoFaxNumber, documoCallerId, documoAPIUrl
        )
        bundle.putSerializable("AppDataBundle", appData)
        intent.putExtras(bundle)
        intent.putExtra("IdentitySubmittedToDocumo", "identity")
        startActivity(intent)
    }

    /* --------Send User to Success or Warning message Screen --------*/
    private fun sendUserToStatusScreen(msgId: String?, faxStatus: String?) {

        finish()
        val intent = Intent(this, VerificationStatusActivity::class.java)
        val bundle = Bundle()
        // A null id or fax status becomes an empty string, so AppData receives non-null values.
        val emptyMsgId = msgId ?: ""
        val emptyFaxStatus = faxStatus ?: ""
        val appData = AppData(
            firstName, lastName, emailAddress,
            emptyMsgId, emptyFaxStatus,
            "docs_submitted_screen", documoAPIKey,
            documoFaxNumber, documoCallerId,
            documoAPIUrl
        )

        bundle.putSerializable("AppDataBundle", appData)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /* --------Set the resubmit condition to true --------*/
    private fun setResubmitStatus() {
        Log.d("Setting Values to True", "True")
        identityResubmitStatus = true
        addressResubmitStatus = true
        ssnResubmitStatus = true
    }

    /* --------Send the Message Id generated by Documo back to core app --------*/
    private fun sendMessageIdToCoreApp(msgId: String) {
        // Empty ids are not broadcast.
        if (msgId.isNotEmpty()) {
            Log.d("MSGID To FMAPP: ", msgId)
            val intent = Intent()
            intent.action = MESSAGE_ID_TO_CORE_APP
            intent.putExtra(MESSAGE_ID, msgId)
            LocalBroadcastManager.getInstance(this@VerificationScreenActivity).sendBroadcast(intent)

        }
    }

    //Delete the temp files stored in the App cache
    private fun deleteTmpFiles() {
        Log.d("deleteTmpFiles:", "Method Call")
        val apiUtil = APIUtil()

        // Each document is cleaned up independently, so one skipped or empty entry does not stop
        // the other two deletions.
        if (isIdentityTmpFileDelete) {
            if (identityTmpFileDeletePath.isNotEmpty()) {
                Log.d("deleteTmpFiles:", "IdentityDelete")
                apiUtil.deleteCacheFile(identityTmpFileDeletePath)
           }
        }
        if (isAddressTmpFileDelete) {
            if (addressTmpFileDeletePath.isNotEmpty()) {
                Log.d("deleteTmpFiles:", "AddressDelete")
                apiUtil.deleteCacheFile(addressTmpFileDeletePath)
            }
        }
        if (isSSNTmpFileDelete) {
            if (ssnTmpFileDeletePath.isNotEmpty()) {
                Log.d("deleteTmpFiles:", "SSNDelete")
                apiUtil.deleteCacheFile(ssnTmpFileDeletePath)
            }
        }

    }

    private fun getMessageIdFromCache(usrEmailAddress: String): String? {
        val sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, MODE_PRIVATE)
        // Returns null when no id is stored under this email, which the caller treats like a blank
        // id and does not redirect.
        val msgId = sharedPreferences.getString(usrEmailAddress, null)
        Log.d("MSGID from the VS.....", "$msgId")
        return msgId
    }

}
