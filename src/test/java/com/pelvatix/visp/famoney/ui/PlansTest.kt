/*
 * Drives the pricing screen and the My plan screen of a signed-in LandingActivity, then checks
 * both what the UI shows and what the server's family profile p-pat records afterwards. Each test
 * may first set server state (billStatus through pat(), the server clock, or billing marked paid)
 * and then signs in with landing(). It reaches its screen through pricing() or myPlan(), which tap
 * the same controls a user would. Each waitFor block yields null until its condition holds, which
 * is why so many steps end in takeIf, and its result is then used as non-null. Profile reads and
 * writes hold the server.family lock.
 */
package com.pelvatix.visp.famoney.ui

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.billing.BillingDialogFragment
import com.pelvatix.visp.famoney.ui.billing.BillingErrorDialogFragment
import com.pelvatix.visp.famoney.ui.billing.CancelDialogFragment
import com.pelvatix.visp.famoney.ui.billing.DeactivatedKidDialog
import com.pelvatix.visp.famoney.ui.billing.FixPaymentBS
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.ui.billing.PromoCodeBottomSheet
import com.pelvatix.visp.famoney.ui.billing.ReactivatePlanBottomSheet
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.promocodes.PromoCodesFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment
import com.pelvatix.visp.famoney.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Price plans: the pricing screen of a parent in the trial-start state, My plan and what
 * its buttons open, against the stand-in server, whose billing declines unless a test marks it paid.
 */
@RunWith(RobolectricTestRunner::class)
class PlansTest : StandInScreenTest() {
    /**
     * Expected texts come from the app's own string resources, so the assertions follow whatever
     * those resources hold.
     */
    private val app = RuntimeEnvironment.getApplication()

    // ---- the pricing screen

    @Test
    fun trialStartAcceptsTheTermsThenLinksTheBankWithThePlan() {
        // Set before landing(), so the profile already reads new when the app loads it at sign-in;
        // pricing() then opens the screen from the link-bank card.
        pat("billStatus", "new")
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        val pricing = pricing(landing)
        val start = pricing.requireView().findViewById<Button>(R.id.button_trial_link_bank)
        // The start button stays disabled until the terms box is ticked on the next line.
        assertEquals(false, start.isEnabled)
        pricing.requireView().findViewById<CheckBox>(R.id.terms_checkbox).performClick()
        start.performClick()
        // dialog() returns the fragment only once it is resumed, so this waits until the legal
        // dialog is fully shown.
        val terms = waitFor { dialog(landing, "LegalDialogFragment") }
        // The scroll happens only after loadDataWithBaseURL has been called on the WebView, so it
        // acts on the loaded document; the next step then waits for btn_agree to become both
        // enabled and visible before tapping it.
        waitFor { terms.view?.findViewById<WebView>(R.id.legal_webview)?.takeIf { shadowOf(it).lastLoadDataWithBaseURL != null } }.scrollTo(0, 1) // read to the end
        waitFor { terms.view?.findViewById<Button>(R.id.btn_agree)?.takeIf { it.isEnabled && it.visibility == View.VISIBLE } }.performClick()
        val link = waitFor { dialog(landing, "linkBank") }
        // The link-bank dialog receives the chosen plan id as its PRICE_PLAN_ID argument.
        assertEquals("plan-monthly", link.requireArguments().getString("PRICE_PLAN_ID"))
    }

    /**
     * The same sheet takes three steps: an unknown code only marks the input with an error,
     * WELCOME10 is stored on the profile and its description shown, and removing the code closes
     * the sheet.
     */
    @Test
    fun aPromoCodeAtTrialStartIsRefusedWhenUnknownAppliedWhenValidAndRemoved() {
        pat("billStatus", "new")
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        val pricing = pricing(landing)
        pricing.requireView().findViewById<CheckBox>(R.id.terms_checkbox).performClick()
        pricing.requireView().findViewById<Button>(R.id.button_promo_code).performClick()
        val sheet = waitFor { dialog(landing, "PromoCodeBottomSheet") }
        // The first call waits for the sheet's view to exist; later calls find the same input
        // again.
        fun send(code: String) {
            waitFor { sheet.view?.findViewById<EditText>(R.id.etPromoInput) }.setText(code)
            sheet.requireView().findViewById<Button>(R.id.btnAction).performClick()
        }
        send("NOSUCHCODE")
        // An error enabled on the input's TextInputLayout is the only sign of refusal that the
        // test waits for.
        waitFor { sheet.view?.findViewById<TextInputLayout>(R.id.til_promo_code)?.takeIf { it.isErrorEnabled } }
        send("WELCOME10")
        // Takes the last resumed PromoCodeBottomSheet from all those added, instead of reusing
        // sheet, so the check holds whichever instance draws the success state; it waits until
        // llPromoSuccess is actually shown.
        val success = waitFor { landing.supportFragmentManager.fragments.filterIsInstance<PromoCodeBottomSheet>().lastOrNull { it.isResumed }?.view?.takeIf { it.findViewById<View>(R.id.llPromoSuccess).isShown } }
        assertEquals("WELCOME10", synchronized(server.family) { server.family.profile("p-pat")!!.get("promoCode").asString })
        // $5.39 against the $5.99 that My plan shows with no code (5.99 × 0.9 = 5.391).
        assertEquals("30-day free trial, then \$5.39 per month", success.findViewById<android.widget.TextView>(R.id.tvPromoDesc).text.toString())
        success.findViewById<View>(R.id.tvRemovePromoCode).performClick() // the plans load again and the sheet closes
        // takeIf { it } turns false into null, so waitFor keeps waiting until no
        // PromoCodeBottomSheet is added at all.
        waitFor { landing.supportFragmentManager.fragments.none { it is PromoCodeBottomSheet && it.isAdded }.takeIf { it } }
        // Asserted without a wait, so the plans must have finished reloading by the time the sheet
        // is gone.
        assertEquals(View.GONE, pricing.requireView().findViewById<View>(R.id.loading_screen).visibility)
    }

    // ---- My plan

    @Test
    fun myPlanShowsTheTrialAndItsPrice() {
        // With no pat() call, the profile keeps the server's initial billStatus, which the next
        // test shows to be inTrialPP.
        val plan = myPlan(landing(server, http, "pat@stand-in.test", "parent-pass"))
        waitFor { shows(plan.requireView(), "Free trial") }
        waitFor { shows(plan.requireView(), "Your plan costs \$5.99 per month.") }
    }

    /**
     * The server declines the purchase here, and the test checks that the error dialog appears and
     * that the status is left as it was.
     */
    @Test
    fun startingThePlanFromTheTrialIsRefusedWhileBillingIsUnpaid() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        val plan = myPlan(landing)
        plan.requireView().findViewById<Button>(R.id.buttonStartPlan).performClick()
        // The cast keeps the result typed; a fragment with that tag that is not a
        // BillingDialogFragment would throw here.
        val billing = waitFor { dialog(landing, "BillingDialogFragment") as BillingDialogFragment? }
        // The purchase button is tapped only once it is shown, not as soon as the dialog's view
        // exists.
        waitFor { billing.view?.findViewById<Button>(R.id.btn_purchase)?.takeIf { it.isShown } }.performClick()
        waitFor { dialog(landing, BillingErrorDialogFragment::class.java.simpleName) }
        // A declined purchase must leave billStatus at inTrialPP.
        assertEquals("inTrialPP", status())
    }

    @Test
    fun cancellingTheTrialLeavesItPendingUntilTheBillDate() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        val plan = myPlan(landing)
        plan.requireView().findViewById<Button>(R.id.buttonCancelPlan).performClick()
        // Found by type, not by tag, and waited for until its view exists.
        val cancel = waitFor { landing.supportFragmentManager.fragments.filterIsInstance<CancelDialogFragment>().firstOrNull()?.view }
        // The first tap only reveals the confirmation checkbox; the second tap, made after ticking
        // it, confirms the cancellation.
        cancel.findViewById<Button>(R.id.btn_cancel).performClick()
        waitFor { cancel.findViewById<CheckBox>(R.id.cancel_checkbox).takeIf { it.isShown } }.performClick()
        cancel.findViewById<Button>(R.id.btn_cancel).performClick()
        // Polled until the server records deactivatePend, then My plan must show the canceled
        // text.
        waitFor { status().takeIf { it == "deactivatePend" } }
        waitFor { shows(plan.requireView(), app.getString(R.string.canceled)) }
    }

    @Test
    fun reactivatingAsksThenIsRefusedWhileUnpaidAndDoneOncePaid() {
        // deactivatePend makes My plan's start button read as the reactivate button, and the
        // helper below waits for exactly that text.
        pat("billStatus", "deactivatePend")
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        val plan = myPlan(landing)
        // Used twice: each call waits for the reactivate text, checks the sheet's title, and
        // confirms, so the second call also proves that My plan came back to the same state after
        // the refusal.
        fun reactivate() {
            waitFor { plan.requireView().findViewById<Button>(R.id.buttonStartPlan).takeIf { it.text == app.getString(R.string.reactivate_button) } }.performClick()
            val sheet = waitFor { dialog(landing, ReactivatePlanBottomSheet::class.java.simpleName)?.view }
            assertEquals(app.getString(R.string.reactivate_plan), sheet.findViewById<android.widget.TextView>(R.id.dialog_title).text.toString())
            sheet.findViewById<Button>(R.id.btn_reactivate).performClick()
        }
        reactivate()
        // Dismissed so that the second reactivate() starts again from My plan.
        waitFor { dialog(landing, BillingErrorDialogFragment::class.java.simpleName) as BillingErrorDialogFragment? }.dismiss()
        assertEquals("deactivatePend", status())
        // The same steps now succeed, and the status moves from deactivatePend to pricePlan.
        server.billing.markPaid("p-pat")
        reactivate()
        waitFor { status().takeIf { it == "pricePlan" } }
    }

    @Test
    fun afterTheTrialEndsUnpaidFixPaymentOpensFromMyPlan() {
        // Six days on the server clock before sign-in take the trial past its end; the next line
        // shows the profile is then grace1.
        server.clock.advance(Duration.ofDays(6))
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        // Read straight after sign-in without a wait, so the server has already moved the status
        // by the time landing() returns.
        assertEquals("grace1", status())
        val plan = myPlan(landing)
        waitFor { plan.requireView().findViewById<Button>(R.id.buttonStartPlan).takeIf { it.text == app.getString(R.string.fix_payment_txt) } }.performClick()
        waitFor { dialog(landing, FixPaymentBS::class.java.simpleName) }
    }

    @Test
    fun billingHistoryOpensTheWallet() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        myPlan(landing).requireView().findViewById<View>(R.id.rlBillingHistory).performClick()
        val wallet = waitFor { fragment<WalletFragment>(landing) }
        // The wallet is told it was opened from My plan through its origin argument, which holds
        // PlanInfoFragment's simple name.
        assertEquals(PlanInfoFragment::class.java.simpleName, wallet.requireArguments().getString("origin"))
        landing.onBackPressed() // back to My plan, the wallet gone
        // fragment() returns only resumed fragments, so this waits until My plan is resumed again
        // and no WalletFragment is resumed.
        waitFor { fragment<PlanInfoFragment>(landing)?.takeIf { fragment<WalletFragment>(landing) == null } }
    }

    /**
     * An unknown code leaves the profile without a promoCode, a valid one is stored, and the list
     * of codes then has at least one row.
     */
    @Test
    fun promoCodesAreListedAndAnInvalidOneIsRefused() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        myPlan(landing).requireView().findViewById<View>(R.id.rlPromoCodes).performClick()
        val codes = waitFor { fragment<PromoCodesFragment>(landing) }.requireView()
        fun send(code: String) {
            codes.findViewById<EditText>(R.id.etPromoInput).setText(code)
            codes.findViewById<Button>(R.id.btnAction).performClick()
        }
        send("OLDYEAR25")
        // Waits for the progress indicator to hide, which ends the refused request, before reading
        // the profile.
        waitFor { codes.findViewById<View>(R.id.progress).takeIf { it.visibility != View.VISIBLE } }
        // JsonObject.get returns null for an absent member, so null here means no code was stored.
        assertEquals(null, synchronized(server.family) { server.family.profile("p-pat")!!.get("promoCode") })
        send("SPRING50")
        // Polled because the server stores the code some time after the tap.
        waitFor { synchronized(server.family) { server.family.profile("p-pat")!!.get("promoCode")?.asString?.takeIf { it == "SPRING50" } } }
        waitFor { codes.findViewById<RecyclerView>(R.id.rvPromoCodeList).adapter?.itemCount?.takeIf { it > 0 } }
    }

    // ---- the kid's notice

    @Test
    fun aKidSeesTheDeactivatedNoticeOnceTheCancelledTrialEnds() {
        // A cancellation still pending, plus six days on the clock, turns into deactivated by the
        // time the kid signs in.
        pat("billStatus", "deactivatePend")
        server.clock.advance(Duration.ofDays(6))
        val landing = landing(server, http, "kim@stand-in.test", "kim-pass-1")
        // The billing status lives on the parent's profile, so it is read from p-pat even though
        // the kid is signed in.
        assertEquals("deactivated", status())
        waitFor { landing.supportFragmentManager.fragments.filterIsInstance<DeactivatedKidDialog>().firstOrNull() }
    }

    // ---- helpers

    private fun pat(field: String, value: String) = synchronized(server.family) { server.family.profile("p-pat")!!.addProperty(field, value) }

    /**
     * Throws if p-pat or its billStatus field is missing, because both the !! and asString fail on
     * null.
     */
    private fun status(): String = synchronized(server.family) { server.family.profile("p-pat")!!.get("billStatus").asString }

    /** The pricing screen as the overview's link-bank card opens it for a parent whose plan is new. */
    private fun pricing(landing: LandingActivity): PricingFragment {
        // Calls the card's click handler directly, passing a fresh View built on the activity as
        // the clicked view.
        waitFor { fragment<ParentOverviewFragment>(landing) }.onLinkBankClick(View(landing))
        val pricing = waitFor { dialog(landing, "PricingFragment") as PricingFragment? }
        // Returned only after the loading screen has gone, so callers find the plan controls in
        // place.
        waitFor { pricing.view?.findViewById<View>(R.id.loading_screen)?.takeIf { it.visibility == View.GONE } }
        return pricing
    }

    /** Settings from the overview's gear, then its My plan row. */
    private fun myPlan(landing: LandingActivity): PlanInfoFragment {
        // Opens Settings from the overview's gear, then picks the My plan row.
        waitFor { fragment<ParentOverviewFragment>(landing) }.requireView().findViewById<View>(R.id.right_button_settings).performClick()
        val settings = waitFor { fragment<SettingsFragment>(landing) }
        // The row's label depends on billStatus at this moment: my_plan_status while it is
        // inTrialPP, plan_info in any other state.
        tapRow(settings.requireView().findViewById(R.id.settings), app.getString(if (status() == "inTrialPP") R.string.my_plan_status else R.string.plan_info))
        return waitFor { fragment<PlanInfoFragment>(landing) }
    }

    /**
     * Looks the dialog up by tag and returns it only while resumed, so a dialog that is still
     * starting or being dismissed yields null and waitFor keeps trying; a fragment with that tag
     * that is not a DialogFragment makes the cast throw.
     */
    private fun dialog(landing: LandingActivity, tag: String): DialogFragment? =
        (landing.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.takeIf { it.isResumed }
}
