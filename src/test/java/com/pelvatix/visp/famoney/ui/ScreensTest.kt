/*
 * Holds the set-up shared by the screen tests, the sign-in path they all use, and ScreensTest's
 * own checks. StandInScreenTest starts a new StandInServer before each test, and after the test it
 * calls settle() and shuts the server down. landing() takes the launcher's SignInActivity through
 * the server's login form and returns the LandingActivity that this starts. fragment(),
 * firstScreen() and purchase() then find screens and dialogs by type or tag, and return only
 * resumed or added ones, so waitFor keeps polling until they appear.
 */
package com.pelvatix.visp.famoney.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.settle
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activity.SignInActivity
import com.pelvatix.visp.famoney.ui.billing.BillingDialogFragment
import com.pelvatix.visp.famoney.ui.onboarding.WelcomeBackDialogFragment
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.task.TaskRecurringSelectionFragment
import com.pelvatix.visp.famoney.ui.transfers.ChildAccountsFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.waitFor
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StandInServer

/** A screen test's set-up: a fresh stand-in server and a fresh app start for each test. */
abstract class StandInScreenTest {
    lateinit var server: StandInServer
    /**
     * followRedirects(false) lets landing() read the login reply's Location header instead of
     * following it.
     */
    protected val http by lazy { OkHttpClient.Builder().followRedirects(false).build() } // after start() has written the truststore

    @Before fun start() {
        server = StandInServer().start()
        // Set in each @Before, before the test builds any activity.
        TeenApplication.setStarted(true)
    }

    @After fun stop() {
        // Runs before shutdown(), so the server is still answering while settle() runs.
        settle()
        server.shutdown()
    }
}

/**
 * The transfer host's first screen for each mode its callers open it in, and the
 * paid plan's wallet check and charge, on a LandingActivity signed in against the stand-in server;
 * and the sheets that the system makes again.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest : StandInScreenTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test // as the system makes them again after a rotation or a process restore
    fun theSheetsAreMadeAgainWithoutTheirCallers() {
        // FragmentFactory.instantiate calls each class's no-argument constructor, as the system
        // does when it restores fragments; the test passes as long as neither class throws.
        for (sheet in listOf(TaskRecurringSelectionFragment::class.java, WelcomeBackDialogFragment::class.java)) {
            FragmentFactory().instantiate(javaClass.classLoader!!, sheet.name)
        }
    }

    // ---- the transfer host's first screen

    @Test
    fun parentsTransferTabOpensTheChildList() {
        val landing = landing("pat@stand-in.test", "parent-pass")
        // Setting selectedItemId runs the navigation's selection listener just as a tap on the
        // sendmoney item would.
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.sendmoney
        assertEquals(ChildListFragment::class.java, firstScreen(landing).javaClass)
    }

    @Test
    fun editingAScheduleOpensTheTransfer() {
        val landing = landing("pat@stand-in.test", "parent-pass")
        // A weekly schedule from p-pat to k-kim; the second argument names the screen the edit was
        // opened from.
        landing.launchEditScheduleFragment(ScheduleTransfer().apply {
            id = "s-1"; senderProfileId = "p-pat"; receiverProfileId = "k-kim"; type = "w2c"; amount = "5"; recurrence = "weekly"; dayOfWeek = 1
        }, "ActivityFeedFragment")
        assertEquals(FundTransferFragment::class.java, firstScreen(landing).javaClass)
    }

    @Test
    fun kidsMoveTabOpensTheTransfer() {
        val landing = landing("kim@stand-in.test", "kim-pass-1")
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.sendmoney
        assertEquals(FundTransferFragment::class.java, firstScreen(landing).javaClass)
    }

    @Test
    fun aChildsEmptyScheduleOpensTheirAccounts() {
        val landing = landing("pat@stand-in.test", "parent-pass")
        // The overview handlers are called directly with k-kim's id, not reached by tapping list
        // items.
        waitFor { fragment<ParentOverviewFragment>(landing) }.onChildItemClick("k-kim")
        waitFor { fragment<ChildOverviewFragment>(landing) }.onEmptyScheduleItemClick("k-kim")
        assertEquals(ChildAccountsFragment::class.java, firstScreen(landing).javaClass)
    }

    // ---- the paid plan

    @Test
    fun thePlanIsRefusedWhenTheWalletIsBelowTheRate() {
        synchronized(server.family) {
            // Written before sign-in, so the app loads a wallet balance of 1.0, which is below the
            // plan's rate.
            server.family.state.getAsJsonObject("accounts").getAsJsonObject("p-pat").getAsJsonObject("wallet").addProperty("balance", 1.0)
        }
        val dialog = purchase(landing("pat@stand-in.test", "parent-pass"))
        // The refusal shows as a plain AlertDialog whose title is not_enough_money.
        assertEquals(app.getString(R.string.not_enough_money), shadowOf(waitFor { ShadowAlertDialog.getLatestAlertDialog() }).title)
        // The billing dialog must also remove itself after the refusal.
        waitFor { dialog.isAdded.not().takeIf { it } }
    }

    @Test
    fun thePlanIsChargedThroughTheApiWhenTheWalletCoversTheRate() {
        // Marked paid before sign-in, so the charge goes through and the dialog's title changes to
        // monthly_plan_activated.
        server.billing.markPaid("p-pat")
        val dialog = purchase(landing("pat@stand-in.test", "parent-pass"))
        waitFor { dialog.requireView().findViewById<TextView>(R.id.dialog_title).text.toString().takeIf { it == app.getString(R.string.monthly_plan_activated) } }
        // Null means no AlertDialog was shown, so a successful charge produces no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    /** Opens the billing dialog as the app's trial screens do, and taps its button once the plan and wallet are in. */
    private fun purchase(landing: LandingActivity): BillingDialogFragment {
        val dialog = BillingDialogFragment.newInstance()
        dialog.show(landing.supportFragmentManager, "BillingDialogFragment")
        // ViewModelProvider(landing) returns the AccountViewModel scoped to the activity; waiting
        // for its accountInfo to reach SUCCESS, and then for btn_purchase to become visible, keeps
        // the tap from landing before the account data is in.
        val accounts = ViewModelProvider(landing).get(AccountViewModel::class.java)
        waitFor { accounts.accountInfo.value?.takeIf { it.status == RequestStatus.SUCCESS } }
        val button = waitFor { dialog.view?.findViewById<Button>(R.id.btn_purchase)?.takeIf { it.visibility == View.VISIBLE } }
        button.performClick()
        return dialog
    }

    /** The screen the transfer host put in its content area. */
    internal fun firstScreen(landing: LandingActivity): Fragment = waitFor {
        (landing.supportFragmentManager.findFragmentByTag("FundTransferHostFragment") as FundTransferHostFragment?)
            ?.takeIf { it.isAdded }?.childFragmentManager?.findFragmentById(R.id.send_money_content_layout)
    }

    /**
     * The class's own http client, built lazily after start() has run.
     */
    internal fun landing(user: String, pass: String): LandingActivity = landing(server, http, user, pass)
}

/**
 * Searches only the activity's top-level fragments, not child fragments, and returns the first
 * resumed one of type T.
 */
internal inline fun <reified T : Fragment> fragment(landing: LandingActivity): T? =
    landing.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }

/**
 * For callers that hold only a server: builds its own client, which also does not follow
 * redirects.
 */
internal fun landing(server: StandInServer, user: String, pass: String) = landing(server, OkHttpClient.Builder().followRedirects(false).build(), user, pass)

/** The launcher, the Log in button, the sign-in page's redirect back to the app, and the LandingActivity it starts. */
internal fun landing(server: StandInServer, http: OkHttpClient, user: String, pass: String): LandingActivity {
    val app = RuntimeEnvironment.getApplication()
    // Starts SignInActivity with the package's launch intent, as the launcher would.
    val signIn = Robolectric.buildActivity(SignInActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    // The login button is tapped only once a SignInFragment is visible.
    waitFor { signIn.get().supportFragmentManager.fragments.firstOrNull { it is SignInFragment && it.isVisible } }
    signIn.get().findViewById<View>(R.id.btn_parent_login).performClick()
    // The login tap starts an outside activity, which Robolectric records instead of opening;
    // nextStartedActivity hands it over once.
    val page = waitFor { shadowOf(app).nextStartedActivity }
    // Fetches the page the intent points at, as a browser would, before the form is posted.
    http.newCall(Request.Builder().url(page.dataString!!).build()).execute().close()
    val form = FormBody.Builder().add("username", user).add("password", pass).add("os", "android").build()
    // Because redirects are not followed, the reply's Location header holds the app's return link;
    // the !! fails the sign-in if the server sent none.
    val redirect = http.newCall(Request.Builder().url(server.baseUrl + "login").post(form).build()).execute().use { it.header("Location")!! }
    // Delivers the return link to the running SignInActivity as a VIEW intent, which must then
    // start LandingActivity.
    signIn.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
    val next = waitFor { shadowOf(app).nextStartedActivity }
    assertEquals(LandingActivity::class.java.name, next.component!!.className)
    val landing = Robolectric.buildActivity(LandingActivity::class.java, next).setup().get()
    signIn.pause().stop().destroy() // as on a device: launchLandingScreen clears the task and finishes the sign-in activity
    // Idling the main looper runs the work that setup and destroy posted before the activity is
    // returned.
    shadowOf(Looper.getMainLooper()).idle()
    return landing
}
