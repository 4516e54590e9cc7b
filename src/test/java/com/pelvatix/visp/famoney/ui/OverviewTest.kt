package com.pelvatix.visp.famoney.ui

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activityfeed.AccountFragment
import com.pelvatix.visp.famoney.ui.onboarding.LinkAccountSuccessFragment
import com.pelvatix.visp.famoney.ui.onboarding.TrialStartedDialogFragment
import com.pelvatix.visp.famoney.ui.overview.CardSettingsFragment
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment
import com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment
import com.pelvatix.visp.famoney.ui.overview.ParentChecklistDialogFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.overview.ResendInviteDialogFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsKidFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.waitFor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StandInServer
import standin.server.obj

/**
 * Overview and kids: the parent's overview and setup checklist, the opt-in prompt, a
 * kid's overview for the parent and for the kid, its card tile, its settings and invite, each tapped
 * as a user would on a LandingActivity signed in against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // a tall screen lays out every row of the overview lists
class OverviewTest : StandInScreenTest() {
    // ---- the family overview

    @Test
    fun parentOverviewShowsWalletAndEachKidsBalances() {
        val overview = waitFor { shown<ParentOverviewFragment>(landing(server, "pat@stand-in.test", "parent-pass")) }.requireView()
        for (figure in listOf("$150", "Kim Rivera", "$65.50", "$25.50", "$40", "Kai Rivera", "$20")) waitFor { find(overview, figure) }
    }

    @Test // the overview's title follows its first row, and a layout can leave the list with none
    fun theTitleFollowsNoRowOnAListLeftEmpty() {
        val context = RuntimeEnvironment.getApplication()
        val rows = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            var count = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = count
        }
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = rows }
        UiHelper.manageTitleTextAnimation(list, TextView(context), "parent")
        val size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        list.measure(size, size); list.layout(0, 0, 100, 100)
        rows.count = 0
        rows.notifyDataSetChanged()
        list.measure(size, size); list.layout(0, 0, 100, 100)
    }

    // ---- the setup checklist

    @Test
    fun checklistListsTheStepsAndTheOpenOneLeadsToATransfer() {
        val landing = landing(server, "pat@stand-in.test", "parent-pass")
        tap(waitFor { shown<ParentOverviewFragment>(landing)?.view?.let { find(it, "86% complete") } })
        val sheet = waitFor { landing.supportFragmentManager.fragments.filterIsInstance<ParentChecklistDialogFragment>().firstOrNull()?.dialog?.window?.decorView }
        for (step in listOf("Link your bank", "Add money to your wallet", "Add a kid", "Your kid activates their card")) waitFor { find(sheet, step) }
        tap(waitFor { find(sheet, "Send money to your kid") })
        waitFor { shown<FundTransferHostFragment>(landing) }
    }

    // ---- the marketing opt-in

    @Test
    fun unansweredOptInIsAskedAndTheAnswerSaved() {
        landing(server, "sam@stand-in.test", "sam-pass-1")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { profile(server, "p-sam").getAsJsonObject("marketingOptIn")?.get("status")?.asString?.takeIf { it == "TRUE" } }
    }

    // ---- a parent views a kid, then the card's activity

    @Test
    fun parentOpensAKidsOverviewAndItsCardTileOpensTheCardActivity() {
        val landing = landing(server, "pat@stand-in.test", "parent-pass")
        waitFor { shown<ParentOverviewFragment>(landing)?.view?.let { find(it, "Kim Rivera") } }.let { tap(it) }
        val kid = waitFor { shown<ChildOverviewFragment>(landing) }.requireView()
        waitFor { find(kid, "$40") }
        tap(waitFor { find(kid, "$25.50") })
        assertEquals("CARD", waitFor { shown<AccountFragment>(landing) }.requireArguments().getSerializable("account_type").toString())
    }

    // ---- a kid's own overview

    @Test
    fun kidSeesTheirOwnCardAndVault() {
        val landing = landing(server, "kim@stand-in.test", "kim-pass-1")
        val overview = waitFor { shown<ChildOverviewFragment>(landing) }.requireView()
        for (figure in listOf("$25.50", "$40")) waitFor { find(overview, figure) }
    }

    // ---- alerts: listed (a transfer that leaves the wallet under $20 makes one), marked viewed, deleted one and all

    @Test
    fun alertsAreListedMarkedViewedAndDeletedOneAndAll() {
        synchronized(server.family) {
            val pat = profile(server, "p-pat")
            server.family.transfer(pat, obj("type" to "w2c", "amount" to 135, "childProfileId" to "k-kim")) // $150 to $15
            server.family.alert(pat, "transfer", "recurrent_transfer_failed", profile(server, "k-kai"), // as Family.tick leaves for a weekly transfer the wallet cannot cover
                obj("name" to "Kai", "recurrence" to "weekly", "type" to "insufficientBalance"), null)
        }
        val landing = landing(server, "pat@stand-in.test", "parent-pass")
        waitFor { landing.findViewById<View>(R.id.left_button_notifications)?.takeIf { it.isShown } }.performClick()
        val list = waitFor { shown<OverviewNotificationFragment>(landing) }.requireView()
        waitFor { find(list, "Your wallet is almost empty.") }
        waitFor { profile(server, "p-pat").get("alertsLastViewedAt") }
        (waitFor { find(list, "Your balance is low.") }.parent as View).findViewById<View>(R.id.btn_clear_alert).performClick()
        waitFor { alerts().takeIf { it == 1 } }
        list.findViewById<View>(R.id.toolbar_right_action_item).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { alerts().takeIf { it == 0 } }
    }

    private fun alerts() = synchronized(server.family) { server.family.alerts.size() }

    // ---- the trial sheet after a parent's first bank link

    @Test
    fun aParentsFirstBankLinkShowsTheTrialSheet() {
        synchronized(server.family) { server.family.funds.run { remove(first { it.asJsonObject.get("profileId").asString == "p-sam" }) } } // Sam without a bank
        val landing = landing(server, "sam@stand-in.test", "sam-pass-1")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the opt-in (25)
        tap(waitFor { shown<ParentOverviewFragment>(landing)?.view?.let { find(it, "20% complete") } })
        tap(waitFor { landing.supportFragmentManager.fragments.filterIsInstance<ParentChecklistDialogFragment>().firstOrNull()?.dialog?.window?.decorView?.let { find(it, "Link your bank") } })
        waitFor { shown<LinkBankReminderDialogFragment>(landing)?.dialog?.findViewById<View>(R.id.btn_continue) }.performClick()
        val web = waitFor { shown<LinkAccountFragment>(landing)?.view?.findViewById<WebView>(R.id.webview)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val token = Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("token")
        val choose = Request.Builder().url(server.baseUrl + "plaid/choose?token=$token&account_id=acc-checking-4321").build()
        val link = OkHttpClient.Builder().followRedirects(false).build().newCall(choose).execute().use { it.header("Location")!! } // what Link hands the app
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        waitFor { shown<LinkAccountSuccessFragment>(landing)?.view?.findViewById<View>(R.id.btn_not_now) }.performClick()
        waitFor { shown<TrialStartedDialogFragment>(landing) }
    }

    // ---- the card-info tutorial the transfer tab opens on a parent's first visit

    @Test
    fun transferTabsFirstVisitShowsTheCardInfoSheet() {
        val landing = landing(server, "pat@stand-in.test", "parent-pass")
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.sendmoney
        tap(waitFor { find(landing.window.decorView, "Kim  Rivera ") })
        val sheet = waitFor { landing.supportFragmentManager.fragments.filterIsInstance<TutorialBottomSheetFragment>().firstOrNull()?.dialog?.window?.decorView }
        waitFor { find(sheet, "Card info") }
        sheet.findViewById<View>(R.id.btn_exit).performClick()
        waitFor { landing.supportFragmentManager.fragments.none { it is TutorialBottomSheetFragment }.takeIf { it } }
    }

    // ---- the kid screen's card sheet locks and unlocks the card

    @Test
    fun cardSheetLocksAndUnlocksTheCard() {
        val kid = kidOverview(server, "Kim Rivera")
        waitFor { kid.requireView().findViewById<View>(R.id.manage_card)?.takeIf { it.isShown } }.performClick()
        val sheet = waitFor { kid.requireActivity().supportFragmentManager.fragments.filterIsInstance<CardSettingsFragment>().firstOrNull()?.dialog?.window?.decorView }
        // Taps wait for the card's settings to be drawn: a reply drawn after a tap resets the switch.
        val status = sheet.findViewById<TextView>(R.id.card_status_text)
        val toggle = waitFor { sheet.findViewById<View>(R.id.togglebtn).takeIf { status.text.isNotEmpty() } }
        press(toggle)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { card(server, "k-kim").get("isLocked").asBoolean.takeIf { it } }
        waitFor { status.takeIf { it.text.toString() == kid.getString(R.string.msg_card_locked) } }
        press(toggle)
        waitFor { card(server, "k-kim").get("isLocked").asBoolean.takeIf { !it } }
    }

    /** A user's tap on a switch: pressed only while the tap lasts, so the sheet's own redraws are not taken for taps. */
    private fun press(toggle: View) {
        toggle.isPressed = true
        toggle.performClick()
        toggle.isPressed = false
    }

    // ---- the kid screen's edit icon opens the kid's settings

    @Test
    fun editIconOpensTheKidsSettings() {
        val kid = kidOverview(server, "Kai Rivera")
        val landing = kid.requireActivity() as LandingActivity
        kid.requireView().findViewById<View>(R.id.toolbar_right_action_item).performClick()
        waitFor { shown<SettingsKidFragment>(landing) }
    }

    // ---- resending an invite to a kid who has not joined

    @Test
    fun unjoinedKidsInviteShowsTheFamilyCodeAndIsResent() {
        profile(server, "k-kai").addProperty("verified", false)
        val kid = kidOverview(server, "Kai Rivera")
        waitFor { kid.requireView().findViewById<View>(R.id.resend_invite_action).takeIf { it.isShown } }.performClick()
        val sheet = waitFor { kid.requireActivity().supportFragmentManager.fragments.filterIsInstance<ResendInviteDialogFragment>().firstOrNull()?.dialog?.window?.decorView }
        assertEquals("Family code: 482913", waitFor { sheet.findViewById<TextView>(R.id.family_code_value).text.toString().takeIf { it.isNotEmpty() } })
        sheet.findViewById<View>(R.id.send_invite_action).performClick()
        waitFor { profile(server, "k-kai").get("invitedAt") }
    }

}

/** The kid's settings a parent opens from the kid screen's edit icon. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class KidSettingsTest : StandInScreenTest() {
    @Test
    fun spendLimitRowsSetTheCardLimit() {
        val limits = setting("Spending limit")
        tap(waitFor { find(limits, "$500") })
        waitFor { card(server, "k-kim").get("cardLimit").asInt.takeIf { it == 500 } }
        tap(waitFor { find(limits, "$100") })
        waitFor { card(server, "k-kim").get("cardLimit").asInt.takeIf { it == 100 } }
    }

    @Test
    fun travelToggleBlocksTheCategory() {
        val toggle = setting("Blocked categories").findViewById<View>(R.id.togglebtn)
        toggle.isPressed = true
        toggle.performClick()
        waitFor { card(server, "k-kim").get("isTravelBlocked").asBoolean.takeIf { it } }
    }


    @Test
    fun changePinShowsHowToReachSupport() {
        waitFor { find(setting("Change PIN"), "Please call us at 555.010.0199.") }
    }

    // ---- a kid's profile: the screen sends the address fields (not the names, which it nulls)

    @Test
    fun updateProfileSavesANewAddressAndRefusesAnEmptyCity() {
        for ((k, v) in listOf("address1" to "1 Main Street", "city" to "Springfield", "state" to "IL", "zip" to "62701")) profile(server, "k-kim").addProperty(k, v)
        val edit = setting("Update profile")
        val save = edit.findViewById<View>(R.id.tv_create_task_yes)
        edit.findViewById<EditText>(R.id.et_city).setText("")
        assertFalse(save.isEnabled)
        edit.findViewById<EditText>(R.id.et_city).setText("Springfield")
        edit.findViewById<EditText>(R.id.et_address_1).setText("22 Lake Road")
        save.performClick()
        waitFor { profile(server, "k-kim").get("address1").asString.takeIf { it == "22 Lake Road" } }
    }

    /** Kim's settings from the kid screen's edit icon, then the row with this title: the screen it opens. */
    private fun setting(title: String): View {
        val kid = kidOverview(server, "Kim Rivera")
        val landing = kid.requireActivity() as LandingActivity
        kid.requireView().findViewById<View>(R.id.toolbar_right_action_item).performClick()
        tap(waitFor { shown<SettingsKidFragment>(landing)?.view?.let { find(it, title) } })
        return waitFor { landing.supportFragmentManager.fragments.lastOrNull { it.isResumed && it !is SettingsKidFragment && it !is ChildOverviewFragment } }.requireView()
    }
}

/** The parent's overview, then the named kid's row. */
private fun kidOverview(server: StandInServer, name: String): ChildOverviewFragment {
    val landing = landing(server, "pat@stand-in.test", "parent-pass")
    tap(waitFor { shown<ParentOverviewFragment>(landing)?.view?.let { find(it, name) } })
    return waitFor { shown<ChildOverviewFragment>(landing) }
}

private fun profile(server: StandInServer, id: String) = synchronized(server.family) {
    server.family.state.getAsJsonArray("profiles").map { it.asJsonObject }.first { it.get("_id").asString == id }
}

private fun card(server: StandInServer, id: String) = synchronized(server.family) {
    server.family.state.getAsJsonObject("accounts").getAsJsonObject(id).getAsJsonObject("card")
}

private inline fun <reified T : Fragment> shown(landing: LandingActivity): T? =
    landing.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }

/** The view showing exactly this text under root, once laid out. */
private fun find(root: View, text: String): View? {
    val found = ArrayList<View>()
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.firstOrNull { (it as TextView).text.toString() == text && it.isShown }
}

/** A user's tap on a text: the nearest view from it up that takes taps. */
private fun tap(view: View) {
    var v = view
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}
