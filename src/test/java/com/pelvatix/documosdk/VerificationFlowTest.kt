package com.pelvatix.documosdk

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvatix.documosdk.data.model.FileObject
import com.pelvatix.documosdk.ui.activities.IdentityActivity
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity
import com.pelvatix.documosdk.ui.activities.VerificationStatusActivity
import com.pelvatix.documosdk.utis.AppData
import com.pelvatix.documosdk.utis.AppDataManagement
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController

/** The checklist, the fax submit and the status screen, against a local fax API. */
@RunWith(RobolectricTestRunner::class)
class VerificationFlowTest {
    private val server = MockWebServer()
    private lateinit var app: Application
    private val broadcasts = mutableListOf<Intent>()
    private var screen: ActivityController<VerificationScreenActivity>? = null

    @Before
    fun setUp() {
        server.start()
        app = RuntimeEnvironment.getApplication()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
        }
        val actions = listOf("MESSAGE_ID_TO_CORE_APP", "Document_Sent", "Documents_Received",
            "Documents_Received_Failed", "Documents_Sent_Failed", "CLOSE_DOCUMO_SDK")
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter().apply { actions.forEach(::addAction) })
    }

    /** The checklist keeps its state in static fields until the activity is destroyed. */
    @After
    fun tearDown() {
        screen?.destroy()
        server.shutdown()
    }

    private fun appData(messageId: String = "") = AppData("Ann", "Lee", "ann@example.com", messageId, "", "",
        "KEY1", "18005550100", "18005550111", server.url("/").toString())

    private fun proof(extra: String, name: String) = Intent().putExtra(extra,
        FileObject(File(app.cacheDir, name).apply { writeText("content of $name") }.path, "image/png", 1, "", false))

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun submitIsEnabledOnlyOnceAllThreeProofsAreChosen() {
        val controller = Robolectric.buildActivity(VerificationScreenActivity::class.java,
            proof("IdentityFileObject", "id.png").putExtra("AppDataBundle", appData())).setup()
        screen = controller
        val submit = controller.get().findViewById<View>(R.id.btnSubmit)
        assertFalse(submit.isEnabled)
        controller.newIntent(proof("AddressFileObject", "address.png"))
        assertFalse(submit.isEnabled)
        controller.newIntent(proof("SSNFileObject", "ssn.png"))
        assertTrue(submit.isEnabled)
    }

    @Test
    fun submitFaxesTheThreeFilesAndHandsTheMessageIdToTheApp() {
        server.enqueue(MockResponse().setBody("""{"messageId":"msg-1","status":"processing"}"""))
        val intent = proof("IdentityFileObject", "id.png").putExtra("AppDataBundle", appData())
            .putExtras(proof("AddressFileObject", "address.png")).putExtras(proof("SSNFileObject", "ssn.png"))
        val controller = Robolectric.buildActivity(VerificationScreenActivity::class.java, intent).setup()
        screen = controller
        controller.get().findViewById<View>(R.id.btnSubmit).performClick()

        idleUntil { server.requestCount > 0 }
        val request = server.takeRequest()
        assertEquals("POST /v1/faxes HTTP/1.1", request.requestLine)
        assertEquals("Basic KEY1", request.getHeader("Authorization"))
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val body = request.body.readUtf8()
        for (name in listOf("id.png", "address.png", "ssn.png")) {
            assertTrue(body.contains("name=\"attachments\"; filename=\"$name\""))
            assertTrue(body.contains("content of $name"))
        }
        assertTrue(body.contains("18005550100"))

        val started = shadowOf(app)
        idleUntil { started.peekNextStartedActivity() != null }
        assertEquals(IdentityActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertEquals("msg-1", broadcasts.single { it.action == "MESSAGE_ID_TO_CORE_APP" }.getStringExtra("MESSAGE_ID"))
    }

    @Test
    fun statusScreenBroadcastsWhatEachFaxStatusMeans() {
        server.dispatcher = object : Dispatcher() {
            // The message id is the status this fax has, e.g. /v1/fax/success/info.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"status":"${request.path!!.removePrefix("/v1/fax/").removeSuffix("/info")}"}""")
        }
        val expected = mapOf("processing" to null, "success" to "Documents_Received",
            "cancelled" to "Documents_Received_Failed", "failed" to "Documents_Sent_Failed")
        for ((status, broadcast) in expected) {
            broadcasts.clear()
            val intent = Intent().putExtra("AppDataBundle", appData(messageId = status))
            val activity = Robolectric.buildActivity(VerificationStatusActivity::class.java, intent).setup().get()
            val line1 = activity.findViewById<TextView>(R.id.tv_body_line_1)
            idleUntil { line1.text.isNotEmpty() }
            assertEquals("Basic KEY1", server.takeRequest().getHeader("Authorization"))
            assertEquals(status, listOfNotNull("Document_Sent", broadcast), broadcasts.map { it.action })
        }
    }

    /** Call support dials the support line; Leave, in the close sheet, drops the stored app data and closes the SDK. */
    @Test
    fun callSupportDialsAndLeaveClosesTheSdk() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val controller = Robolectric.buildActivity(VerificationScreenActivity::class.java,
            Intent().putExtra("AppDataBundle", appData())).setup()
        screen = controller
        val activity = controller.get()
        activity.findViewById<View>(R.id.txtCallSupport).performClick()
        assertEquals(Intent.ACTION_CALL, shadowOf(app).nextStartedActivity.action)

        activity.findViewById<View>(R.id.ic_close_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_bottom_sheet_leave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("CLOSE_DOCUMO_SDK"), broadcasts.map { it.action })
        assertFalse(app.getSharedPreferences(VerificationScreenActivity.APP_DATA_FILE_NAME, 0).contains(AppDataManagement.EMAIL_ADDRESS))
        assertTrue(activity.isFinishing)
    }
}
