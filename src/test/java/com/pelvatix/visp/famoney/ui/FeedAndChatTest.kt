package com.pelvatix.visp.famoney.ui

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity
import com.pelvatix.documosdk.utis.AppData
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.adapter.ActivityFeedAdapter
import com.pelvatix.visp.famoney.notifs.FCMessagingService
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity
import com.pelvatix.visp.famoney.ui.onboarding.KycErrorsDialogFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.viewmodel.ActivityViewModel
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel
import com.pelvatix.visp.famoney.waitFor
import com.pelvatix.visp.famoney.ws.WSEvent
import com.pelvatix.visp.famoney.ws.WSEventType
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService
import java.util.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.objects
import standin.server.str

/** The Activity tab's feed and chat, real-time items, deep links, device registration and the SDK's way in and out. */
@RunWith(RobolectricTestRunner::class)
class FeedAndChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = ScreensTest()
    private val server get() = screens.server

    @Before fun start() = screens.start()
    @After fun stop() = screens.stop()

    /** The feed's query lists Kim's message; the parent's reply goes out as a chat frame and shows in the open feed. */
    @Test
    fun feedListsKimsMessageAndTheParentsReplyReachesTheServerAndTheFeed() {
        synchronized(server.family) { server.family.chat(server.family.profile("k-kim")!!, "p-pat", "Can I buy a book?") }
        val list = feed(screens.landing("pat@stand-in.test", "parent-pass"))
        waitFor { list.takeIf { shows(it, "Can I buy a book?") } }

        val bar = list.rootView.findViewById<View>(R.id.floating).also { it.performClick() }.rootView.findViewById<ViewGroup>(R.id.send_message)
        bar.findViewById<EditText>(R.id.message).setText("Yes, one")
        bar.findViewById<View>(R.id.send).performClick()
        waitFor { synchronized(server.family) { server.family.feed.objects().firstOrNull { it.str("senderId") == "p-pat" && it.str("content")!!.contains("Yes, one") } } }
        waitFor { list.takeIf { shows(it, "Yes, one") } }
    }

    /** A transfer made while the (empty) feed is open arrives over the websocket and shows in place of the setup prompt, after a chore's payment item the feed has no line for. */
    @Test
    fun aTransferPushedOverTheWebsocketReachesTheOpenFeed() {
        val list = feed(screens.landing("pat@stand-in.test", "parent-pass"))
        val adapter = list.adapter as ActivityFeedAdapter
        waitFor { list.rootView.findViewById<View>(R.id.loadingPanel).takeIf { it.visibility == View.GONE } }
        synchronized(server.family) { server.family.post("transaction", "task_approved", "p-pat", "k-kim", JsonObject()) }
        synchronized(server.family) { server.family.transfer(server.family.profile("p-pat")!!, move(recurrence = "once")) }
        val item = waitFor { adapter.messageList.firstOrNull { it.type == "transaction" } }
        waitFor { list.takeIf { shows(it, item.displayMessage) } }
    }

    /** A negative-balance card item's "Add money" opens the transfer to that kid's card. */
    @Test
    fun cardItemsAddMoneyOpensTheTransfer() {
        synchronized(server.family) { server.family.post("card_status", "neg_bal", "k-kim", "k-kim", JsonObject()) }
        val landing = screens.landing("pat@stand-in.test", "parent-pass")
        val list = feed(landing)
        waitFor { list.findViewById<View>(R.id.add_money)?.takeIf { it.isShown } }.performClick()
        val transfer = waitFor { landing.supportFragmentManager.findFragmentByTag(FundTransferHostFragment::class.java.simpleName) }
        assertEquals("k-kim", transfer.requireArguments().getString("selected_child_profile_id"))
    }

    /** The connectivity broadcast marks the app offline (the overview's refresh shows the network error) and, when back, refetches the settings. */
    @Test
    fun networkLostAndBackRefreshesTheSettings() {
        val landing = screens.landing("pat@stand-in.test", "parent-pass")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { TeenApplication.isNetworkConnected().takeIf { !it } }
        waitFor { landing.supportFragmentManager.fragments.firstOrNull { it is ParentOverviewFragment } as ParentOverviewFragment? }.onRefresh()
        assertTrue(UiHelper.isSnackBarShowing())

        synchronized(server.family) { server.family.putSettings(server.family.profile("p-pat")!!, null, JsonObject().apply { addProperty("pushNotification", false) }) }
        shadowOf(cm).setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val settings = ViewModelProviders.of(landing).get(SettingsViewModel::class.java).allSettings
        waitFor { settings.value?.data?.takeIf { it.pushNotification == false } }
    }

    /** The scheduled-transfers deep link opens the feed, which asks for the schedules (the one made here) and, once the feed has arrived too, shows them. */
    @Test
    fun scheduledDeepLinkListsTheScheduledTransfer() {
        synchronized(server.family) { server.family.transfer(server.family.profile("p-pat")!!, move(recurrence = "weekly", kid = "k-kai")) }
        screens.landing("pat@stand-in.test", "parent-pass")
        val landing = Robolectric.buildActivity(LandingActivity::class.java, Intent(app, LandingActivity::class.java)
            .putExtra("deepLink", "com.nicomoney://nav/activity/scheduled")).setup().get()
        val list = feed(landing, select = false)
        val adapter = list.adapter as ActivityFeedAdapter
        assertEquals("k-kai", waitFor { adapter.scheduleList?.firstOrNull() }.receiverProfileId)
        waitFor { ViewModelProviders.of(landing).get(ActivityViewModel::class.java).messages.value }
        assertTrue(waitFor { list.takeIf { it.isShown && adapter.itemCount == 1 } }.isShown)
        waitFor { shows(list, app.getString(R.string.sch_transfer_to_card_parent, UiHelper.formatCurrency(5f), "weekly", "Kai")).takeIf { it } } // its own kid, not the first
    }

    /** Signed out, a push posts a system notification that opens sign-in with its deep link; signed in, the app shows it as its dialog. */
    @Test
    fun pushIsASystemNotificationSignedOutAndAnInAppDialogSignedIn() {
        val fcm = Robolectric.buildService(FCMessagingService::class.java).create().get()
        val push = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Kim"); putString("gcm.n.body", "Can I buy a book?")
            putString("deepLink", "com.nicomoney://nav/activity"); putString("type", "chat"); putString("subType", "message")
        })
        Thread { fcm.onMessageReceived(push) }.apply { start(); join() }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("com.nicomoney://nav/activity", shadowOf(posted.contentIntent).savedIntent.getStringExtra("deepLink"))

        val landing = screens.landing("pat@stand-in.test", "parent-pass")
        Thread { fcm.onMessageReceived(push) }.apply { start(); join() }
        waitFor { landing.supportFragmentManager.findFragmentByTag("in_app_notification") }
    }

    /** The app's part of push registration, as the Firebase token's success listener calls it. */
    @Test
    fun deviceTokenIsRegisteredForTheSignedInParent() {
        screens.landing("pat@stand-in.test", "parent-pass")
        Commons.registerDeviceToServer("fcm-token-1", Commons.DEVICE_OS)
        val device = waitFor { synchronized(server.family) { server.family.devices.objects().firstOrNull { it.str("token") == "fcm-token-1" } } }
        assertEquals("p-pat", device.str("profileId"))
        assertEquals("android", device.str("os"))
    }

    /** start() while a socket is still held (as on an account switch) makes the closing socket open again. */
    @Test
    fun aSocketStartedWhileClosingReconnects() {
        screens.landing("pat@stand-in.test", "parent-pass")
        val ws = WebSocketMessagingService.instance
        waitFor { ws.isConnected.takeIf { it } }
        val events = mutableListOf<WSEventType>()
        ws.addObserver(Observer { _, arg -> if (arg is WSEvent) synchronized(events) { events += arg.event } })
        ws.stop()
        ws.start()
        waitFor { synchronized(events) { events.toList() }.takeIf { it == listOf(WSEventType.DISCONNECTED, WSEventType.CONNECTED) } }
    }

    /** The KYC-failed dialog's button sends the KYC email and opens the SDK's checklist with the parent's data. */
    @Test
    fun kycFailedDialogOpensTheSdkChecklist() {
        val landing = screens.landing("pat@stand-in.test", "parent-pass")
        KycErrorsDialogFragment.newInstance(50103).show(landing.supportFragmentManager, "kyc")
        waitFor { landing.supportFragmentManager.findFragmentByTag("kyc")?.view?.findViewById<View>(R.id.resend_kyc_email) }.performClick()
        val started = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == VerificationScreenActivity::class.java.name } }
        assertEquals("pat@stand-in.test", (started.getSerializableExtra("AppDataBundle") as AppData).emailAddress)
        waitFor { synchronized(server.family) { server.family.emails.objects().firstOrNull { it.str("type") == "kyc" } } }
    }

    /** The SDK's message id, broadcast in the app, reaches OnBoardingActivity's receiver and the profile on the server. */
    @Test
    fun sdkMessageIdUpdatesTheProfilesKycKey() {
        screens.landing("pat@stand-in.test", "parent-pass")
        Robolectric.buildActivity(OnBoardingActivity::class.java).setup()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("MESSAGE_ID_TO_CORE_APP").putExtra("MESSAGE_ID", "fax-1"))
        waitFor { synchronized(server.family) { server.family.profile("p-pat")!!.str("kycUploadId")?.takeIf { it == "fax-1" } } }
    }

    private fun move(recurrence: String, kid: String = "k-kim") = JsonObject().apply {
        addProperty("type", "w2c"); addProperty("amount", 5); addProperty("childProfileId", kid)
        addProperty("recurrence", recurrence); addProperty("dayOfWeek", 1)
    }

    /** The Activity tab's list, once the feed fragment is on screen. */
    private fun feed(landing: LandingActivity, select: Boolean = true): RecyclerView {
        if (select) landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.activity
        return waitFor { landing.findViewById<RecyclerView>(R.id.recyler_view)?.takeIf { it.adapter is ActivityFeedAdapter } }
    }

    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.isShown && view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }
}
