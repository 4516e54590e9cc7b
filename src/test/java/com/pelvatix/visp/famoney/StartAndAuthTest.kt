/*
 * Drives the app's start, sign-in, session and logout flows end to end under Robolectric, against
 * the StandInServer. Each test launches SignInActivity from the package's launch intent and lets
 * the main looper run until a screen or a started intent appears. It then checks the result
 * against the server's state over OkHttp. Sign-in fetches the login page the app opened, posts its
 * form with redirects off, and hands the Location header back to the activity as a new VIEW
 * intent. start() resets the server and process-wide statics before each test, and stop() settles
 * calls still in flight before the server goes away.
 */
package com.pelvatix.visp.famoney

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelvatix.visp.famoney.ui.AppUpgradeFragment
import com.pelvatix.visp.famoney.ui.LegalDialogFragment
import com.pelvatix.visp.famoney.ui.SignInFragment
import com.pelvatix.visp.famoney.ui.TutorialFragment
import com.pelvatix.visp.famoney.ui.activity.BaseActivity
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity
import com.pelvatix.visp.famoney.ui.activity.SignInActivity
import com.pelvatix.visp.famoney.ui.activity.WebViewActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs
import java.net.URLDecoder
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystem
import standin.server.StandInServer

/**
 * The start, sign-in, session, logout, the environment switcher: the app launched from
 * its LAUNCHER activity under Robolectric against the stand-in server, the sign-in page's form
 * posted the way the browser tab would, and its redirect handed back to SignInActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pelvatix.visp.famoney.ui"]) // the screens read the clock the looper moves, as a device's would
class StartAndAuthTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Not a val, because a test replaces the server mid-run and stop() must shut down whichever
     * one is current.
     */
    internal lateinit var server: StandInServer
    /**
     * Redirects are off so each post ends at its 30x response, whose Location header post() and
     * pageRedirect() return instead of following it.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    @Before fun start() {
        // A fresh server per test, so changes a test makes to server state, such as a locked
        // account or edited versions, do not carry into the next test.
        server = StandInServer().start()
        TeenApplication.setStarted(true) // a fresh process: Robolectric keeps the app's statics between tests
        // ...and ProcessLifecycleOwner's count of started activities; a device's InitializationProvider (manifest) attaches it to the new process
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true))
            // Sets these private fields back to a new process's values by reflection, so the
            // process reads as having no started or resumed activity before this test's first
            // launch.
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
        // Reattaches the owner to the application, and must follow the reset above.
        ProcessLifecycleInitializer().create(app)
    }

    @After fun stop() {
        // Runs first so callbacks from calls still in flight land in this test's app rather than
        // the next one's.
        settle()
        server.shutdown()
    }

    // ---- the version gate

    @Test
    fun forceUpgradeBlocksLoginAndUpdateLeavesForTheStore() {
        // The test expects the installed version to be below this minimum, which makes the upgrade
        // mandatory.
        version("minRequired", "1.8.0")
        val signIn = launch()
        val upgrade = waitFor { fragment(signIn.get(), AppUpgradeFragment::class.java) }
        assertNull(fragment(signIn.get(), SignInFragment::class.java))
        // A forced upgrade hides Later, so Update is the only way on.
        assertEquals(View.GONE, upgrade.requireView().findViewById<View>(R.id.btn_later).visibility)
        click(upgrade.requireView(), "Update")
        // The Update button starts a VIEW intent for the store and finishes the sign-in screen.
        assertEquals(Intent.ACTION_VIEW, started().action)
        assertTrue(signIn.get().isFinishing)
    }

    @Test
    fun optionalUpgradeShowsReleaseNotesAndLaterGoesOnToLogin() {
        version("recommended", "1.8.0")
        val signIn = launch()
        val upgrade = waitFor { fragment(signIn.get(), AppUpgradeFragment::class.java) }
        assertEquals("New in 1.8.0", upgrade.requireView().findViewById<TextView>(R.id.tv_release_notes).text.toString())
        upgrade.requireView().findViewById<View>(R.id.btn_later).performClick()
        waitFor { fragment(signIn.get(), SignInFragment::class.java) }
        // Dismissing with Later records the date as a timestamp greater than zero.
        assertTrue(NicoPrefs.getOptionalUpgradeDismissedDate() > 0)
    }

    @Test
    fun failedAppInfoFetchBlocksUntilTryAgainSucceeds() {
        // With no server, the app-info fetch fails and the test expects a blocking dialog in place
        // of the sign-in fragment.
        server.shutdown()
        val signIn = launch()
        val dialog = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertNull(fragment(signIn.get(), SignInFragment::class.java))
        // A new server comes up before Try again, so the retry reaches it.
        server = StandInServer().start()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { fragment(signIn.get(), SignInFragment::class.java) }
    }

    // ---- Terms from the intro pager

    @Test
    fun termsLinkOnTheIntroPagerShowsTheDocumentFromTheLegalHost() {
        val signIn = launch()
        val terms = waitFor { fragment(signIn.get(), SignInFragment::class.java) }.requireView().findViewById<TextView>(R.id.terms_and_privacy_text)
        val text = terms.text as Spanned
        // Finds the clickable span whose covered text ends in "Terms" and calls its onClick
        // directly rather than touching the text.
        text.getSpans(0, text.length, ClickableSpan::class.java).first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).endsWith("Terms") }.onClick(terms)
        val dialog = waitFor { signIn.get().supportFragmentManager.fragments.filterIsInstance<LegalDialogFragment>().firstOrNull()?.view }
        val web = dialog.findViewById<WebView>(R.id.legal_webview)
        // Waits until the WebView has received HTML through loadDataWithBaseURL, then compares it
        // verbatim with the same document fetched directly from the legal host.
        val shown = waitFor { shadowOf(web).lastLoadDataWithBaseURL?.data }
        val served = http.newCall(Request.Builder().url("https://${StandInServer.LEGAL_HOST}/solutions-and-services/family-money/docs/ts-and-cs.html").build()).execute().use { it.body()!!.string() }
        assertEquals(served, shown)
        assertTrue(shown.contains("<title>Terms and Conditions</title>"))
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun theTutorialShowsItsPages() {
        val signIn = launch().get()
        // commitNow adds the fragment synchronously, so the pager exists for the count check on
        // the next line.
        signIn.supportFragmentManager.beginTransaction().add(R.id.frame_container, TutorialFragment.newInstance("parent")).commitNow()
        assertEquals(4, signIn.findViewById<ViewPager>(R.id.pager_tutorial).adapter?.count)
    }

    @Test
    fun theWebViewScreenLoadsThePageAtItsAddress() {
        val url = "https://${StandInServer.LEGAL_HOST}/solutions-and-services/family-money/docs/ts-and-cs.html"
        // setup() creates, starts and resumes the activity with the address in EXTRA_URL.
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, url)).setup().get()
        assertEquals(url, shadowOf(waitFor { screen.findViewById<WebView>(R.id.webview) }).lastLoadedUrl)
    }

    // ---- SSO sign-in

    @Test
    fun onboardedParentSignsInToLanding() {
        // signIn returns the intent the app started after the redirect, and for an onboarded
        // parent it targets LandingActivity.
        val landing = signIn("pat@stand-in.test", "parent-pass")
        assertEquals(LandingActivity::class.java.name, landing.component!!.className)
        assertTrue(NicoPrefs.isLoggedIn())
        assertEquals("Pat", NicoPrefs.getParentName())
    }

    @Test
    fun lockedAccountRedirectShowsTheSorryDialogWhoseButtonRestartsLogin() {
        // Five wrong-password posts, which the test expects to lock the account, so the correct
        // password then redirects to the locked outcome.
        repeat(5) { post("login", "username" to "pat@stand-in.test", "password" to "wrong") }
        val signIn = launch()
        waitFor { fragment(signIn.get(), SignInFragment::class.java) }
        signIn.get().findViewById<View>(R.id.btn_parent_login).performClick()
        // Delivers the redirect as a VIEW intent, the way a browser tab returning to the app
        // would.
        signIn.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(pageRedirect(started(), "pat@stand-in.test", "parent-pass"))))
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Account locked", dialog.findViewById<TextView>(R.id.textView3).text.toString())
        dialog.findViewById<View>(R.id.btn_ignore).performClick()
        // The dialog's button starts a new intent flagged login_required.
        assertTrue(started().getBooleanExtra("login_required", false))
        assertFalse(NicoPrefs.isLoggedIn())
    }

    // ---- auto-login

    @Test
    fun relaunchWithin30MinutesSkipsSignInButNotAfter() {
        val landing = landing()
        // Records a last interaction, from which the 30-minute window is counted.
        landing.get().onUserInteraction()
        landing.pause().stop()
        idle(Duration.ofMinutes(29))
        launch()
        // At 29 minutes, within 30, the launcher goes straight to LandingActivity.
        assertEquals(LandingActivity::class.java.name, started().component!!.className)
        idle(Duration.ofMinutes(2))
        val again = launch()
        // Two more minutes make 31, past the window, so the sign-in fragment shows and nothing
        // else is started.
        waitFor { fragment(again.get(), SignInFragment::class.java) }
        assertNull(nextStarted())
    }

    // ---- session timeout, alarm and logout

    @Test
    fun warningAt28MinutesThenLogoutAt30() {
        val landing = landing()
        val token = token()
        idle(Duration.ofMinutes(28))
        // The warning is a framework DialogFragment, found through the activity's fragmentManager
        // rather than the support one.
        assertTrue((landing.get().fragmentManager.findFragmentByTag("logout_dialog") as android.app.DialogFragment).dialog!!.isShowing)
        // 28 plus 2 makes 30 minutes, at which the session ends.
        idle(Duration.ofMinutes(2))
        assertLoggedOut(token)
    }

    @Test
    fun logOffInTheSessionDialogLogsOutOnTheServer() {
        landing()
        val token = token()
        idle(Duration.ofMinutes(28))
        // The negative button is the one that logs off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertLoggedOut(token)
    }


    @Test
    fun sessionAlarmWhileInBackgroundEndsTheSession() {
        val landing = landing()
        val token = token()
        // ShadowSystem's clock follows the looper's, so this is the time the app sees at the
        // pause.
        val paused = ShadowSystem.currentTimeMillis()
        landing.pause().stop()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The background alarm must be set at least 30 minutes after the pause.
        assertTrue(alarm.triggerAtTime >= paused + Duration.ofMinutes(30).toMillis())
        // Sends the alarm's PendingIntent directly instead of advancing the clock to it.
        alarm.operation!!.send()
        // waitFor only stops on non-null, so being logged out is mapped to true.
        waitFor { if (NicoPrefs.isLoggedIn()) null else true }
        assertEquals(401, profileStatus(token))
    }

    // ---- leaving onboarding

    @Test
    fun leavingOnboardingClearsPrefsAndReturnsToLogin() {
        // Registers a new parent who has not been onboarded, so sign-in leads to
        // OnBoardingActivity.
        post("register", "role" to "parent", "email" to "new@stand-in.test", "password" to "new-pass-1")
        val onboarding = signIn("new@stand-in.test", "new-pass-1")
        assertEquals(OnBoardingActivity::class.java.name, onboarding.component!!.className)
        // signIn only returns the intent, so the activity is built from it here.
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, onboarding).setup().get()
        idleMain()
        activity.onBackPressed() // a new parent starts on the personal-info step, whose back leaves onboarding
        assertEquals(SignInActivity::class.java.name, started().component!!.className)
        assertFalse(NicoPrefs.isLoggedIn())
        assertTrue(activity.isFinishing)
    }

    // ---- the hidden environment switcher

    @Test
    fun tenTapsRevealTheEnvironmentSwitcherAndAChoiceIsSavedAndRestarts() {
        val signIn = launch()
        val fragment = waitFor { fragment(signIn.get(), SignInFragment::class.java) }
        val spinner = fragment.requireView().findViewById<Spinner>(R.id.spinner_environment)
        val pager = fragment.requireView().findViewById<View>(R.id.pager_tutorial)
        // Nine taps leave the switcher hidden, and the tenth reveals it.
        repeat(9) { tap(pager) }
        assertEquals(View.GONE, spinner.visibility)
        tap(pager)
        assertEquals(View.VISIBLE, spinner.visibility)
        // Selecting by ordinal requires the spinner's entries to follow the Environment enum's
        // order.
        spinner.setSelection(Environment.DEV.ordinal)
        idleMain()
        assertEquals(Environment.DEV.ordinal, NicoPrefs.getSelectedEnvironment())
        // Saving a choice restarts the process by launching the restart library's activity.
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", started().component!!.className)
    }

    // ---- helpers

    private fun version(which: String, to: String) = synchronized(server.family) {
        // Edits the version block under the lock on server.family, which the server's threads also
        // read.
        server.family.state.getAsJsonObject("app").getAsJsonObject("version").getAsJsonObject(which).apply {
            addProperty("versionString", to)
            addProperty("releaseNotes", "New in $to")
        }
    }

    /**
     * Uses the package's launch intent, so whichever activity the manifest marks as LAUNCHER is
     * started, then resumed by setup().
     */
    internal fun launch(): ActivityController<SignInActivity> =
        Robolectric.buildActivity(SignInActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    /** The launcher, the Log in button, the sign-in page in the browser, its redirect to the app: what the app starts next. */
    internal fun signIn(user: String, pass: String): Intent {
        val signIn = launch()
        waitFor { fragment(signIn.get(), SignInFragment::class.java) }
        // The first started intent after this click is the login page, consumed by started() on
        // the next line, and nextStarted() then returns what the app starts after the redirect.
        signIn.get().findViewById<View>(R.id.btn_parent_login).performClick()
        signIn.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(pageRedirect(started(), user, pass))))
        return waitFor { nextStarted() }
    }

    internal fun landing(): ActivityController<LandingActivity> {
        val landing = Robolectric.buildActivity(LandingActivity::class.java, signIn("pat@stand-in.test", "parent-pass")).setup()
        // Lets the work that LandingActivity posted while starting run before the test continues.
        idleMain()
        return landing
    }

    internal fun pageRedirect(page: Intent, user: String, pass: String): String {
        // The app must have opened the server's login page.
        assertTrue(page.dataString!!.startsWith(server.baseUrl + "login"))
        // The page is fetched as a browser would and its body discarded before the form is posted.
        http.newCall(Request.Builder().url(page.dataString!!).build()).execute().close()
        // The !! fails the test when the post does not redirect.
        return post("login", "username" to user, "password" to pass, "os" to "android")!!
    }

    internal fun post(path: String, vararg fields: Pair<String, String>): String? {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        // Returns the response's Location header, or null when there is none, and use closes the
        // response.
        return http.newCall(Request.Builder().url(server.baseUrl + path).post(body).build()).execute().use { it.header("Location") }
    }

    /**
     * The stored token is decoded from its URL-encoded form before it goes into a Bearer header.
     */
    private fun token(): String = URLDecoder.decode(NicoPrefs.getSSOAccessToken(), "utf-8")

    private fun profileStatus(token: String) =
        http.newCall(Request.Builder().url(server.baseUrl + "profiles").header("Authorization", "Bearer $token").build()).execute().use { it.code() }

    private fun assertLoggedOut(token: String) {
        // Consumes the next started intent, which must be SignInActivity after a logout.
        assertEquals(SignInActivity::class.java.name, waitFor { nextStarted() }.component!!.className)
        assertFalse(NicoPrefs.isLoggedIn())
        assertEquals(401, profileStatus(token))
    }

    internal fun <T : androidx.fragment.app.Fragment> fragment(activity: FragmentActivity, type: Class<T>): T? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull { it.isVisible }

    internal fun click(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches text containing the word in any case, so this keeps only an
        // exact match.
        found.first { (it as TextView).text.toString() == text }.performClick()
    }

    private fun tap(view: View) {
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Each tap is a DOWN then an UP at point (1, 1), and every event is recycled after
            // dispatch.
            val e = MotionEvent.obtain(0, 0, action, 1f, 1f, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    internal fun started(): Intent = waitFor { nextStarted() }

    /**
     * Pops one intent off the application's queue, or null when there is none, so each started
     * intent is seen only once.
     */
    internal fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    internal fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    private fun idle(time: Duration) {
        // Advances the looper clock and runs the tasks that fall due, then idleMain runs whatever
        // those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(time)
        idleMain()
    }
}

/** Lets the main looper's clock run on until the condition holds, while OkHttp's threads answer. */
internal fun <T> waitFor(condition: () -> T?): T {
    // 300 rounds of 50 ms move the looper clock up to 15 s, while each 20 ms sleep gives OkHttp's
    // threads real time to answer.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()?.let { return it }
        Thread.sleep(20)
    }
    // Reached only if the condition never returned non-null in any round.
    throw AssertionError("timed out")
}

/**
 * A test's end: lets the app's calls still in flight (a list reloaded after the step the test waited
 * for on the server) answer and their callbacks run here; posted later, they ran in the next test's
 * app, before its sign-in stored a profile. An open websocket's reader is not a call in flight.
 */
internal fun settle() {
    var quiet = 0
    repeat(150) {
        shadowOf(Looper.getMainLooper()).idle()
        // Busy means some OkHttp call thread exists whose stack is not inside RealWebSocket.
        val busy = Thread.getAllStackTraces().any { (thread, stack) ->
            thread.name.startsWith("OkHttp https://") && stack.none { it.className == "okhttp3.internal.ws.RealWebSocket" }
        }
        quiet = if (busy) 0 else quiet + 1
        // Three quiet rounds in a row end the wait, and otherwise it gives up without error after
        // 150 rounds.
        if (quiet == 3) return
        Thread.sleep(20)
    }
}
