/*
 * Checks the settings rows of a parent and of a kid, and the screens those rows open, through a
 * signed-in LandingActivity. parentSettings() and kidSettings() reach the settings RecyclerView
 * from the overview, and tapRow() scrolls it row by row and clicks the row showing a given text.
 * other() and toggle() find the ParentOtherSettingsFragment that most rows lead to, and its
 * switch. Results are read back from the UI, from started intents, or from server.family under its
 * lock; shows() and tapRow() are also used by PlansTest.
 */
package com.pelvatix.visp.famoney.ui

import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.settings.EditProfileFragment
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsLegalAgreementFragment
import com.pelvatix.visp.famoney.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowFingerprintManager
import standin.server.str

/**
 * The settings home of a parent (from the overview's gear) and of a kid (from their
 * overview's toolbar), and the screens its rows open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : StandInScreenTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsHomeListsTheParentsRows() {
        // Waits for both the plan row and the kid's name, because each appears only after its data
        // has loaded.
        val settings = parentSettings(landing(server, http, "pat@stand-in.test", "parent-pass"))
        waitFor { shows(settings, app.getString(R.string.my_plan_status)) }
        waitFor { shows(settings, "Kim Rivera") }
    }

    @Test // a parent who has linked no bank yet (the account's fund list is empty)
    fun settingsHomeListsItsRowsForAParentWithNoBank() {
        // The iterator's own remove() deletes every p-pat fund while the iteration is running;
        // this happens under the lock and before sign-in.
        synchronized(server.family) { server.family.funds.iterator().apply { while (hasNext()) if (next().asJsonObject.str("profileId") == "p-pat") remove() } }
        val settings = parentSettings(landing(server, http, "pat@stand-in.test", "parent-pass"))
        waitFor { shows(settings, "Kim Rivera") }
    }

    @Test
    fun editProfileRefusesAShortPhoneAndSavesANewOne() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.my_profile))
        val edit = waitFor { fragment<EditProfileFragment>(landing)?.view }
        val phone = edit.findViewById<EditText>(R.id.et_phone)
        // Six digits leaves Save (tv_create_task_yes) disabled, while the ten-digit number enables
        // it.
        phone.setText("555012")
        assertEquals(false, edit.findViewById<View>(R.id.tv_create_task_yes).isEnabled) // too short: Save stays off
        phone.setText("5555550123")
        edit.findViewById<View>(R.id.tv_create_task_yes).apply { assertEquals(true, isEnabled) }.performClick()
        // Polled until the server has stored the new phone.
        waitFor { synchronized(server.family) { server.family.profile("p-pat")!!.get("phone").asString.takeIf { it == "5555550123" } } }
    }

    @Test
    fun thePushNotificationSwitchIsSavedOnTheServer() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.notify_title))
        // The switch is marked pressed before the click, just as it would be under a finger, and
        // the click is then confirmed in the alert.
        waitFor { toggle(landing) }.apply { isPressed = true }.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the server's pushNotification flag reads false.
        waitFor { synchronized(server.family) { server.family.accounts.getAsJsonObject("p-pat").get("pushNotification").asBoolean.takeIf { !it } } }
    }

    @Test
    fun theDataSharingOptInIsSwitchedOnAndOff() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.setting_data_sharing_preferences_title))
        // As a user does, the switch is tapped again while it shows the other state: a settings reply
        // asked for before a tap can redraw the stored state after it.
        for (expected in listOf("TRUE", "FALSE")) waitFor {
            // The tap is made only while the switch shows the opposite of expected, and it is
            // repeated on later polls if a late reply has redrawn the stored state. The block's
            // result is the next line, so the loop moves on only once the server's marketingOptIn
            // status equals expected, first TRUE and then FALSE.
            toggle(landing)?.takeIf { it.isChecked != (expected == "TRUE") }?.apply { isPressed = true; performClick(); isPressed = false }
            synchronized(server.family) { server.family.profile("p-pat")!!.getAsJsonObject("marketingOptIn").get("status").asString.takeIf { it == expected } }
        }
    }

    @Test
    fun changePasswordInLoginAndSecurityShowsTheAlert() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.login_and_sec))
        // Login and security opens a ParentOtherSettingsFragment with its own list, in which
        // Change password shows an alert.
        tapRow(waitFor { other(landing)?.view?.findViewById<RecyclerView>(R.id.settings) }, app.getString(R.string.change_pwd_desc))
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
    }

    @Test
    fun helpOpensTheFaqPage() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.setting_help_title))
        // On the Help screen, tapping main_content starts a VIEW intent for web_address.
        waitFor { other(landing)?.view?.findViewById<View>(R.id.main_content) }.performClick()
        val page = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(app.getString(R.string.web_address), page.dataString)
    }

    @Test
    fun legalListOpensTwoDocumentsFromTheServer() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.setting_legal_title))
        tapRow(waitFor { other(landing)?.view?.findViewById<RecyclerView>(R.id.settings) }, app.getString(R.string.privacy_pol))
        val web = waitFor { fragment<SettingsLegalAgreementFragment>(landing)?.view?.findViewById<WebView>(R.id.legal_webview) }
        // Waits until the loaded HTML contains the document's title.
        waitFor { shadowOf(web).lastLoadDataWithBaseURL?.data?.takeIf { it.contains("Privacy Policy") } }
        landing.onBackPressed() // the list again; its Terms row passes the origin "terms"
        tapRow(waitFor { other(landing)?.view?.findViewById<RecyclerView>(R.id.settings) }, app.getString(R.string.terms))
        // The !== check keeps the old Privacy Policy WebView from being taken for the new one
        // while the back stack settles.
        val terms = waitFor { fragment<SettingsLegalAgreementFragment>(landing)?.view?.findViewById<WebView>(R.id.legal_webview)?.takeIf { it !== web } }
        waitFor { shadowOf(terms).lastLoadDataWithBaseURL?.data?.takeIf { it.contains("Terms") } }
    }

    @Test
    fun theTutorialsRowListsTheTutorialsAndOneOpensItsSheet() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.setting_tutorial_title))
        tapRow(waitFor { other(landing)?.view?.findViewById<RecyclerView>(R.id.settings) }, app.getString(R.string.tut_transfer_title))
        waitFor { landing.supportFragmentManager.fragments.filterIsInstance<TutorialBottomSheetFragment>().firstOrNull() }
    }

    @Test
    fun aKidsChangePinRowOpensItsSupportScreen() {
        val landing = landing(server, http, "kim@stand-in.test", "kim-pass-1")
        tapRow(kidSettings(landing), app.getString(R.string.change_pin_title))
        // The kid's Change PIN row opens the same ParentOtherSettingsFragment, with its origin
        // argument set to change_pin_kid.
        assertEquals(app.getString(R.string.change_pin_kid), waitFor { other(landing) }.requireArguments().getString("origin"))
    }

    @Test
    fun turningFingerprintOnWithoutAScreenLockShowsWhyNot() {
        // Hardware detected and one fingerprint enrolled, but no screen lock, so turning the
        // switch on must show the reason it cannot.
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        tapRow(parentSettings(landing), app.getString(R.string.login_and_sec))
        waitFor { toggle(landing) }.apply { isPressed = true }.performClick()
        // This dialog lives in the platform fragmentManager, not in supportFragmentManager.
        waitFor { landing.fragmentManager.findFragmentByTag("fingerprintDisableDialogFragment") }
    }

    private fun other(landing: LandingActivity): ParentOtherSettingsFragment? = fragment<ParentOtherSettingsFragment>(landing)

    /**
     * Only a switch that is actually shown counts, so waitFor waits out layout and animation.
     */
    private fun toggle(landing: LandingActivity): SwitchCompat? = other(landing)?.view?.findViewById<SwitchCompat>(R.id.togglebtn)?.takeIf { it.isShown }

    /** The parent's settings list, from the overview's gear. */
    private fun parentSettings(landing: LandingActivity): RecyclerView {
        // Taps the gear on the parent overview, then waits for the settings list to exist.
        waitFor { fragment<ParentOverviewFragment>(landing) }.requireView().findViewById<View>(R.id.right_button_settings).performClick()
        return waitFor { fragment<SettingsFragment>(landing)?.view?.findViewById<RecyclerView>(R.id.settings) }
    }

    /** The kid's settings list, from the toolbar of their overview. */
    private fun kidSettings(landing: LandingActivity): RecyclerView {
        // A kid's overview has no gear; its toolbar's right action opens the same
        // SettingsFragment.
        waitFor { fragment<ChildOverviewFragment>(landing) }.requireView().findViewById<View>(R.id.toolbar_right_action_item).performClick()
        return waitFor { fragment<SettingsFragment>(landing)?.view?.findViewById<RecyclerView>(R.id.settings) }
    }
}

/** The first shown view under root whose text is this text. */
internal fun shows(root: View, text: String): View? {
    val found = ArrayList<View>()
    // FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case, so the next
    // line keeps only exact, shown matches.
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.firstOrNull { (it as TextView).text.toString() == text && it.isShown }
}

/** Taps the row of a list that shows this text (scrolled into view), as a finger would: its nearest clickable view. */
internal fun tapRow(list: RecyclerView, text: String) {
    // Waits until the adapter has at least one row, and uses that count as the number of positions
    // to try.
    val rows = waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
    for (i in 0 until rows) {
        // Scrolling each position into view makes the RecyclerView lay out its view; the next line
        // waits until no layout is pending before searching.
        list.scrollToPosition(i)
        // shows() searches the whole list, so any shown row with the text counts; if none is shown
        // at this position, the loop moves on to the next one.
        var view = waitFor { list.takeIf { !it.isLayoutRequested } }.let { shows(it, text) } ?: continue
        // Climbs from the matched text to the nearest clickable ancestor, stopping at the row
        // itself (the list's direct child).
        while (!view.isClickable && view.parent !== list) view = view.parent as View
        view.performClick()
        return
    }
    // Reached only when no position showed the text.
    throw AssertionError("no row \"$text\"")
}
