/*
 * Exercises transfers, wallet top-ups, scheduled transfers and linked banks by tapping through
 * LandingActivity's screens, then reads the test server's family state to check balances,
 * schedules and bank records. A ScreensTest instance supplies the server, the sign-in and the top
 * screen, and its start and stop bracket each test. Helpers find views by text or id and wait on
 * them, and they read or seed server.family under a lock on that object. They also play the
 * bank-linking page's part by fetching the server's redirect and handing its Location to the app's
 * WebView client. The seeded balances are $150 in p-pat's wallet, $25.50 on k-kim's card and $40
 * in k-kim's vault.
 */
package com.pelvatix.visp.famoney.ui

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.settings.AccountStatusInfoFragment
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment
import com.pelvatix.visp.famoney.ui.transfers.ConfirmTransferFragment
import com.pelvatix.visp.famoney.ui.transfers.FrequencySelectionFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.waitFor
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.obj

/** Transfers, the wallet and banks, each from the screen the app opens for it, on ScreensTest's signed-in LandingActivity. */
@RunWith(RobolectricTestRunner::class)
class TransfersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = ScreensTest()
    /**
     * A getter, so each use reads whatever server ScreensTest holds at that moment, including one
     * set after construction.
     */
    private val server get() = screens.server
    /**
     * Redirects are not followed, so answer can read the Location header of the server's reply;
     * the client is built on first use.
     */
    private val http by lazy { OkHttpClient.Builder().followRedirects(false).build() }

    @Before fun start() = screens.start()

    @After fun stop() = screens.stop()

    // ---- transfers and wallet

    @Test
    fun addMoneyLoadsTheWalletFromTheDefaultBank() {
        val landing = parent()
        waitFor { landing.findViewById<Button>(R.id.manage_wallet)?.takeIf { it.text == app.getString(R.string.add_money) } }.performClick()
        // The bank name field stays empty until the default bank is shown, so the view is taken
        // only once it has text.
        val load = waitFor { fragment<LoadWalletFragment>(landing)?.view?.takeIf { it.findViewById<TextView>(R.id.account_type_cash).text.isNotEmpty() } }
        assertEquals("Stand-in Savings Bank", load.findViewById<TextView>(R.id.account_type_cash).text.toString())
        amount(landing, "45")
        waitFor { load.findViewById<Button>(R.id.btn_continue).takeIf { it.isEnabled } }.performClick()
        load.findViewById<Button>(R.id.btn_confirm_pmt_amount).apply { performClick(); performClick() }
        // The wallet starts at $150, so adding $45 gives 195.0; exact double comparison holds for
        // these whole-dollar sums.
        waitFor { (balance("p-pat", "wallet") == 195.0).takeIf { it } }
    }

    @Test
    fun parentSendsMoneyToAKidsCard() {
        val landing = transferTab(parent())
        // The names keep their inner double space because tap compares the trimmed text exactly.
        tap(landing, "Kim  Rivera")
        tap(landing, "Kim's card")
        send(landing, "12")
        // Card 25.50 + 12 = 37.50 and wallet 150 − 12 = 138; the wallet is read once the card has
        // changed, without waiting again.
        waitFor { (balance("k-kim", "card") == 37.5).takeIf { it } }
        assertEquals(138.0, balance("p-pat", "wallet"), 0.0)
    }

    @Test // over the wallet's balance
    fun aTransferOverTheWalletsBalanceCannotContinue() {
        val landing = transferTab(parent())
        tap(landing, "Kim  Rivera")
        tap(landing, "Kim's vault")
        val form = waitFor { screens.firstScreen(landing) as? FundTransferFragment }
        // 151 is one dollar over the $150 wallet, so Continue must end up disabled.
        amount(landing, "151")
        waitFor { form.view?.findViewById<Button>(R.id.btn_continue)?.takeIf { !it.isEnabled } }
    }

    @Test
    fun parentSchedulesAWeeklyAllowance() {
        val landing = transferTab(parent())
        tap(landing, "Kai  Rivera")
        tap(landing, "Kai's vault")
        val form = waitFor { screens.firstScreen(landing) as? FundTransferFragment }
        // Pressed is set only around the click and cleared after it, so the switch is not left
        // pressed.
        form.requireView().findViewById<SwitchCompat>(R.id.togglebtn).apply { isPressed = true; performClick(); isPressed = false } // a tap
        // Turning the switch on opens the frequency sheet; Save keeps the frequency it starts
        // with, which the server records as weekly.
        val sheet = waitFor { find<FrequencySelectionFragment>(landing)?.dialog }
        sheet.findViewById<View>(R.id.btn_save).performClick()
        send(landing, "3")
        val schedule = waitFor { synchronized(server.family) { server.family.scheduled.firstOrNull() } }
        // Keys and expected values pair up by position: recurrence weekly, receiver k-kai, type
        // w2v.
        assertEquals(listOf("weekly", "k-kai", "w2v"), listOf("recurrence", "receiverProfileId", "type").map { schedule.asJsonObject.get(it).asString })
    }

    @Test
    fun parentRemovesMoneyFromAKidsVault() {
        val landing = transferTab(parent())
        // Tab 1 takes money out of the kid's account: vault 40 − 10 = 30 and wallet 150 + 10 =
        // 160.
        waitFor { landing.findViewById<TabLayout>(R.id.tabs) }.getTabAt(1)!!.select()
        tap(landing, "Kim  Rivera")
        tap(landing, "Kim's vault")
        send(landing, "10")
        waitFor { (balance("k-kim", "vault") == 30.0).takeIf { it } }
        assertEquals(160.0, balance("p-pat", "wallet"), 0.0)
    }

    @Test
    fun parentEditsAScheduledTransfer() {
        val landing = parent()
        // The schedule is made on the server first, then its edit form is opened directly with
        // that ScheduleTransfer.
        landing.launchEditScheduleFragment(schedule(), "WalletFragment")
        send(landing, "7")
        // Waits until the stored amount goes from 5 to 7.
        waitFor { synchronized(server.family) { server.family.scheduled.first().asJsonObject.get("amount").asDouble.takeIf { it == 7.0 } } }
    }

    @Test
    fun parentDeletesAScheduledTransfer() {
        val landing = parent()
        landing.launchEditScheduleFragment(schedule(), "WalletFragment")
        val form = waitFor { (screens.firstScreen(landing) as? FundTransferFragment)?.view?.findViewById<Button>(R.id.btn_delete)?.takeIf { it.visibility == View.VISIBLE } }
        form.performClick()
        // Accepts the confirmation dialog that the delete opens.
        positive()
        waitFor { synchronized(server.family) { server.family.scheduled.size() == 0 }.takeIf { it } }
    }

    @Test
    fun kidMovesMoneyFromCardToVault() {
        val landing = screens.landing("kim@stand-in.test", "kim-pass-1")
        // send then moves 5.25 from card to vault: card 25.50 − 5.25 = 20.25 and vault 40 + 5.25 =
        // 45.25.
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.sendmoney
        send(landing, "5.25")
        waitFor { (balance("k-kim", "vault") == 45.25).takeIf { it } }
        assertEquals(20.25, balance("k-kim", "card"), 0.0)
    }

    @Test
    fun theWalletRowOpensTheWalletWithItsScheduledList() {
        // The schedule is created before sign-in, so the wallet's scheduled tab has an entry to
        // show.
        schedule()
        val landing = parent()
        // $150 is the wallet row's balance text; tap climbs from it to the clickable row.
        tap(landing, "$150")
        val wallet = waitFor { fragment<WalletFragment>(landing)?.view }
        // Tab 1 is the scheduled list, and its adapter must hold at least the one schedule made
        // above.
        wallet.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        waitFor { wallet.findViewById<RecyclerView>(R.id.transactions).adapter?.itemCount?.takeIf { it > 0 } }
    }

    @Test
    fun theKeypadStepsByADollarAndRefusesOverTheLimit() {
        val landing = parent()
        waitFor { landing.findViewById<Button>(R.id.manage_wallet)?.takeIf { it.text == app.getString(R.string.add_money) } }.performClick()
        val load = waitFor { fragment<LoadWalletFragment>(landing)?.view }
        amount(landing, "25")
        // 25 + 1 + 1 − 1 = 26, so each plus or minus key moves the amount by one dollar.
        for (key in intArrayOf(R.id.tv_calc_area_plus, R.id.tv_calc_area_plus, R.id.tv_calc_area_minus)) load.findViewById<View>(key).performClick()
        assertEquals("$26", load.findViewById<EditText>(R.id.et_calc_area_dollar_money).text.toString())
        // Typing 300 leaves the field at $26, so an amount past the limit is not taken.
        amount(landing, "300")
        assertEquals("$26", load.findViewById<EditText>(R.id.et_calc_area_dollar_money).text.toString())
    }

    // ---- banks

    @Test
    fun parentLinksASecondBankThroughLink() {
        val landing = parent()
        banks(landing).requireView().findViewById<View>(R.id.ll_add_bank).performClick()
        // The add-bank row first shows a reminder dialog, and its Continue opens the Link screen.
        waitFor { find<com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment>(landing)?.dialog?.findViewById<View>(R.id.btn_continue) }.performClick()
        val (web, token) = link(landing)
        // Chooses the savings account on the server's Link page; funds then holds it next to the
        // seeded checking bank.
        answer(web, "plaid/choose?token=$token&account_id=acc-savings-8765")
        waitFor { funds().size.takeIf { it == 2 } }
    }

    @Test
    fun aManualBankIsVerifiedOnlyAfterTheDepositsArrive() {
        manualBank()
        val landing = parent()
        verifyNow(landing)
        val (web, token) = link(landing)
        answer(web, "plaid/verify?token=$token&amount1=0.12&amount2=0.07")
        // This first try comes before verifyAfter, which is two days after the bank was added, so
        // the app shows the not-arrived toast and the bank stays unverified.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("not arrived") } }
        // Moving the server's clock two days reaches verifyAfter; the second try then uses a new
        // Link token.
        server.clock.advance(Duration.ofDays(2))
        verifyNow(landing)
        val (web2, token2) = link(landing)
        answer(web2, "plaid/verify?token=$token2&amount1=0.07&amount2=0.12")
        waitFor { funds().last().get("fundAccountStatus").asString.takeIf { it == "verified" } }
    }

    @Test
    fun parentRelinksABankWhoseLoginMustBeRenewed() {
        // Marks the seeded bank as needing a new login, which gives row 0 its relink button.
        synchronized(server.family) { funds().first().addProperty("fundUpdateRequired", true) }
        val landing = parent()
        row(banks(landing), 0).findViewById<View>(R.id.relink_bank_acc_button).performClick()
        val (web, token) = link(landing)
        answer(web, "plaid/choose?token=$token&account_id=acc-checking-4321")
        waitFor { funds().first().get("fundUpdateRequired").asBoolean.takeIf { !it } }
    }

    @Test
    fun parentMakesTheSecondBankTheDefault() {
        secondBank()
        val landing = parent()
        val list = banks(landing)
        // Row 1 is the added savings bank; once default_acc is clicked it holds isDefault and the
        // seeded bank loses it.
        row(list, 1).findViewById<View>(R.id.more_button).performClick()
        list.requireView().findViewById<View>(R.id.default_acc).performClick()
        waitFor { funds().last().get("isDefault").asBoolean.takeIf { it } }
        assertFalse(funds().first().get("isDefault").asBoolean)
    }

    @Test
    fun unlinkingTheDefaultBankMakesTheOtherOneTheDefault() {
        secondBank()
        val landing = parent()
        val list = banks(landing)
        // Row 0 is the seeded default bank; once it is unlinked and confirmed, the single bank
        // left must have become the default.
        row(list, 0).findViewById<View>(R.id.more_button).performClick()
        list.requireView().findViewById<View>(R.id.unlink_acc).performClick()
        positive()
        waitFor { funds().singleOrNull()?.takeIf { it.get("isDefault").asBoolean } }
    }

    @Test
    fun threeWrongDepositAmountsUnlinkTheBank() {
        manualBank()
        val landing = parent()
        verifyNow(landing)
        val (web, token) = link(landing)
        // Three wrong answers on the same token remove the manual bank, leaving only the seeded
        // one.
        repeat(3) { answer(web, "plaid/verify?token=$token&amount1=0.01&amount2=0.02") }
        waitFor { funds().size.takeIf { it == 1 } }
    }

    @Test
    fun theStatusLegendListsEachBankStatus() {
        val landing = parent()
        waitFor { landing.findViewById<Button>(R.id.manage_wallet)?.takeIf { it.text == app.getString(R.string.add_money) } }.performClick()
        waitFor { fragment<LoadWalletFragment>(landing)?.view?.findViewById<View>(R.id.toolbar_cl_img) }.performClick()
        val legend = waitFor { find<AccountStatusInfoFragment>(landing)?.dialog?.findViewById<RecyclerView>(R.id.bank_status_rv) }
        // The header sits in the dialog's root view, outside the list, and the list must end up
        // with five status rows.
        assertEquals(app.getString(R.string.bank_status_tooltip_header), legend.rootView.findViewById<TextView>(R.id.bank_status_tooltip_header).text.toString())
        waitFor { legend.adapter?.itemCount?.takeIf { it == 5 } }
    }

    // ---- helpers

    private fun parent() = screens.landing("pat@stand-in.test", "parent-pass")

    /**
     * Selects the transfer item of the bottom bar and returns the same activity, so calls can be
     * nested.
     */
    private fun transferTab(landing: LandingActivity): LandingActivity {
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.sendmoney
        return landing
    }

    /** A tap on the row showing that text, once the row takes taps. */
    private fun tap(landing: LandingActivity, text: String) {
        waitFor {
            val found = ArrayList<View>()
            landing.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            // findViewsWithText matches any view whose text contains the string, ignoring case, so
            // the exact trimmed match picks the one wanted. generateSequence then climbs from it
            // through its parents to the first view with a click listener. The block yields null
            // until such a view exists.
            generateSequence(found.firstOrNull { (it as TextView).text.toString().trim() == text.trim() }) { it.parent as? View }
                .firstOrNull { it.hasOnClickListeners() }
        }.performClick()
    }

    /**
     * Sets the calculator amount field of whichever screen is shown; that screen decides what it
     * accepts, as the keypad test shows with 300.
     */
    private fun amount(landing: LandingActivity, value: String) =
        waitFor { landing.findViewById<EditText>(R.id.et_calc_area_dollar_money) }.setText(value)

    /** The amount on the transfer form, Continue, and the confirm sheet's two taps. */
    private fun send(landing: LandingActivity, value: String) {
        val form = waitFor { screens.firstScreen(landing) as? FundTransferFragment }
        amount(landing, value)
        waitFor { form.view?.findViewById<Button>(R.id.btn_continue)?.takeIf { it.isEnabled } }.performClick()
        // The confirm sheet's button takes two clicks.
        waitFor { find<ConfirmTransferFragment>(landing)?.dialog?.findViewById<Button>(R.id.btn_continue) }.apply { performClick(); performClick() }
    }

    private inline fun <reified T : Fragment> find(landing: LandingActivity): T? =
        all(landing.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isAdded }

    /**
     * Depth first: each fragment comes before those in its child manager, so dialogs opened from
     * nested fragments are found too.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Takes the given dialog, or else waits for the latest showing one, then clicks its positive
     * button whether it is the platform or the appcompat AlertDialog. Any other dialog fails with
     * a ClassCastException.
     */
    private fun positive(shown: Dialog? = null) = (shown ?: waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }).let { dialog: Dialog ->
        ((dialog as? android.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick()
    }

    /**
     * Reads accounts, then profile, then account, then balance from the server state; a missing
     * profile or account throws a NullPointerException.
     */
    private fun balance(profile: String, account: String) = synchronized(server.family) {
        server.family.state.getAsJsonObject("accounts").getAsJsonObject(profile).getAsJsonObject(account).get("balance").asDouble
    }

    /** Pat's weekly $5 to Kim's card, as the app would have made it, in the form the app's edit screens take. */
    private fun schedule(): ScheduleTransfer = synchronized(server.family) {
        // The server makes the schedule and returns its _id; the ScheduleTransfer copies that id
        // and the same fields, with the amount as the string 5.
        val id = server.family.transfer(server.family.profile("p-pat")!!, obj("type" to "w2c", "amount" to 5, "childProfileId" to "k-kim",
            "recurrence" to "weekly", "dayOfWeek" to 1)).get("_id").asString
        ScheduleTransfer().apply { this.id = id; senderProfileId = "p-pat"; receiverProfileId = "k-kim"; type = "w2c"; amount = "5"; recurrence = "weekly"; dayOfWeek = 1 }
    }

    /**
     * Only p-pat's bank records, in the server's list order, so first is the seeded bank and last
     * is the most recently added.
     */
    private fun funds() = synchronized(server.family) { server.family.funds.map { it.asJsonObject }.filter { it.get("profileId").asString == "p-pat" } }

    private fun addFund(id: String, inst: String, subType: String, mask: String, manual: Boolean) = synchronized(server.family) {
        // Instant banks start verified and manual ones unverified; none is made the default.
        server.family.funds.add(obj("_id" to id, "profileId" to "p-pat", "accountType" to "fund", "accountName" to subType, "instName" to inst,
            "accountSubType" to subType, "mask" to mask, "verifyAfter" to server.family.now(), "fundAccountVerifyType" to if (manual) "manual" else "instant",
            "fundAccountStatus" to if (manual) "unverified" else "verified", "isDefault" to false, "createdAt" to server.family.now(), "fundUpdateRequired" to false))
        // Manual banks get a verifyAfter two days past the server clock's now, replacing the value
        // set just above.
        if (manual) server.family.funds.last().asJsonObject.addProperty("verifyAfter", standin.server.iso(server.clock.now().plus(Duration.ofDays(2))))
    }

    private fun secondBank() = addFund("f-savings", "Stand-in Savings Bank", "savings", "8765", false)

    private fun manualBank() = addFund("f-share", "Stand-in Credit Union", "checking", "1122", true)

    /** The bank list of the settings, as the app opens it for the link_bank origin. */
    private fun banks(landing: LandingActivity): ParentOtherSettingsFragment {
        val list = ParentOtherSettingsFragment().apply { arguments = Bundle().apply { putString("origin", app.getString(R.string.link_bank)) } }
        // Replaces main_layout and goes on the back stack, with origin set to the link_bank
        // string.
        landing.supportFragmentManager.beginTransaction().replace(R.id.main_layout, list, list.javaClass.simpleName).addToBackStack(null).commit()
        // Returned only once the list has a row, so row lookups can follow.
        waitFor { list.view?.findViewById<RecyclerView>(R.id.bankAccountsRecyclerView)?.adapter?.itemCount?.takeIf { it > 0 } }
        return list
    }

    private fun row(list: ParentOtherSettingsFragment, position: Int): View =
        waitFor { list.requireView().findViewById<RecyclerView>(R.id.bankAccountsRecyclerView).findViewHolderForAdapterPosition(position)?.itemView }

    /** The manual bank's "Verify now" and the alert's Continue. */
    private fun verifyNow(landing: LandingActivity) {
        // Row 1 is the manual bank, added after the seeded one; its verify button must be visible
        // before the tap.
        row(banks(landing), 1).findViewById<View>(R.id.verify_bank_now_button).also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
        // The alert the tap showed, taken before the looper runs: a dialog shown later by a reply in flight is not it.
        positive(ShadowDialog.getLatestDialog())
    }

    /** Link's WebView with the page the app loaded, and its link token. */
    private fun link(landing: LandingActivity): Pair<WebView, String> {
        // The WebView counts only once a URL has loaded, since the token is read from it; a URL
        // with no token fails the !!.
        val web = waitFor { find<LinkAccountFragment>(landing)?.view?.findViewById<WebView>(R.id.webview)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        return web to Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("token")!!
    }

    /** What the stand-in's Link page does for that choice, handed to the app's WebView as Link would. */
    private fun answer(web: WebView, path: String) {
        // The server answers the choice with a redirect, which is read without following it. Its
        // Location goes to the app's WebViewClient the way Link's navigation would; with no
        // Location, nothing is handed over.
        val location = http.newCall(Request.Builder().url(server.baseUrl + path).build()).execute().use { it.header("Location") }
        if (location != null) shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, location)
    }
}
