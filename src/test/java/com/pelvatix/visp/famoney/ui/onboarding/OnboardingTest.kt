/*
 * Walks the onboarding flows by driving OnBoardingActivity and the sign-in activities in
 * Robolectric against the test server: parent sign-up through address, SSN, agreement and identity
 * check, the under-age and failed checks, parent consent, adding a kid and the kid joining by
 * family code. StartAndAuthTest starts and stops the server and supplies launch, sign-in,
 * registration posts and the intents the app starts, read with started or nextStarted. Each
 * started activity is built by hand from its intent. The browser's part is played by posting to
 * the server and handing back the returned link as a new intent, and results return to onboarding
 * through receiveResult. Checks end on the server's family state: profiles, users, consents and
 * emails.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.StartAndAuthTest
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.ui.LegalDialogFragment
import com.pelvatix.visp.famoney.ui.RoleSelectionFragment
import com.pelvatix.visp.famoney.ui.SignInFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity
import com.pelvatix.visp.famoney.ui.activity.SignInActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.server.objects
import standin.server.str

/**
 * Sign-up, KYC, consents, adding a kid, the kid joining: the app from its launcher or
 * its sign-in against the stand-in server, with StartAndAuthTest's helpers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pelvatix.visp.famoney.ui"])
class OnboardingTest {
    /**
     * Owns the server and activity setup, and its start and stop run around each test here.
     */
    private val auth = StartAndAuthTest()

    @Before fun start() = auth.start()

    @After fun stop() = auth.stop()

    // ---- Get started

    @Test
    fun getStartedAsksWhoYouAre() {
        // Get started's first screen is the role choice.
        waitFor { auth.fragment(getStarted(), RoleSelectionFragment::class.java) }
    }

    // ---- parent sign-up, address, SSN, agreement, KYC

    @Test
    fun newParentSignsUpThroughAddressSsnAndAgreementToPricing() {
        // SSN 523-41-8820 belongs to no other profile, so the identity check passes and Landing
        // follows.
        agree(newParentAtTheAgreement("523-41-8820"))
        val landing = waitFor { auth.nextStarted() }
        assertEquals(LandingActivity::class.java.name, landing.component!!.className)
        assertTrue(landing.getBooleanExtra("fromOnboard", false))
        // AZ comes from spinner position 3 in newParentAtTheAgreement, and eca must be among the
        // consents recorded after agree.
        val nora = profile("nora@stand-in.test")
        assertEquals("AZ", nora.str("state"))
        assertEquals("passed", nora.str("idValidationStatus"))
        assertTrue(consents(nora).contains("eca"))
    }

    @Test // the personal info's back arrow returns to Get started
    fun thePersonalInfosBackArrowReturnsToGetStarted() {
        val onboarding = getStarted()
        onboarding.findViewById<View>(R.id.view_parent).performClick()
        val info = waitFor { top(onboarding).takeIf { it.findViewById<View>(R.id.et_ob_info_first_name)?.isShown == true } }
        info.findViewById<View>(R.id.toolbar_previous_button).performClick()
        // The back arrow must leave RoleSelectionFragment in the onboarding container.
        waitFor { onboarding.supportFragmentManager.findFragmentById(R.id.onboarding_frame_container) as? RoleSelectionFragment }
    }

    // ---- under-age parent

    @Test
    fun underAgeParentIsUnregisteredAndOkClosesTheApp() {
        auth.post("register", "role" to "parent", "email" to "teen@stand-in.test", "password" to "teen-pass-1")
        // A parent who is registered but has no profile info lands on the personal info step after
        // signing in.
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, auth.signIn("teen@stand-in.test", "teen-pass-1")).setup().get()
        // A 2012 birth date makes this parent under age.
        fill(onboarding, R.id.et_ob_info_first_name to "Tom", R.id.et_ob_info_last_name to "Quinn",
            R.id.et_ob_info_phone_num to "(555) 123-4567", R.id.et_ob_info_dob to "March 14 2012")
        // Yields null until the server holds no user with that email; the alert's OK is clicked
        // after that.
        waitFor { if (auth.server.family.users.objects().none { it.str("username") == "teen@stand-in.test" }) true else null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { if (onboarding.isFinishing) true else null }
    }

    // ---- failed KYC

    @Test
    fun failedKycDialogSendsTheEmailAndOpensTheVerificationSdk() {
        // This seeded parent's identity check has failed, so onboarding opens the KYC error
        // dialog.
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, auth.signIn("fay@stand-in.test", "fay-pass-1")).setup().get()
        val dialog = waitFor { onboarding.supportFragmentManager.findFragmentByTag("KYC_ERROR_DIALOG")?.view }
        dialog.findViewById<View>(R.id.resend_kyc_email).performClick()
        // The resend tap starts the verification SDK's activity, and the server records an email
        // for p-fay.
        assertEquals(VerificationScreenActivity::class.java.name, waitFor { auth.nextStarted() }.component!!.className)
        assertTrue(auth.server.family.emails.objects().any { it.str("profileId") == "p-fay" })
    }

    @Test
    fun ssnAnotherProfileHoldsGetsTheDuplicateIdDialog() {
        val onboarding = newParentAtTheAgreement("512-40-8813") // Pat's
        agree(onboarding)
        // An SSN that another profile already holds ends in the duplicate-id dialog instead of
        // Landing.
        val dialog = waitFor { onboarding.supportFragmentManager.findFragmentByTag("KYC_ERROR_DIALOG")?.view }
        assertEquals(onboarding.getString(R.string.kyc_error_duplicate_title), dialog.findViewById<TextView>(R.id.kyc_title).text.toString())
    }

    // ---- COPPA consent

    @Test
    fun agreeingToTheParentConsentSavesItAndAddsAKid() {
        val landing = auth.landing().get()
        // The consent dialog is shown directly on Landing.
        landing.showCoppaConsent()
        waitFor { landing.supportFragmentManager.fragments.filterIsInstance<LegalDialogFragment>().firstOrNull()?.view }
            .findViewById<View>(R.id.btn_agree).performClick()
        // Agreeing starts the add-kid flow and stores the pc consent on the parent's profile.
        assertTrue(waitFor { auth.nextStarted() }.getBooleanExtra("addKid", false))
        waitFor { if (consents(profile("pat@stand-in.test")).contains("pc")) true else null }
    }

    // ---- adding a kid

    @Test
    fun parentAddsAKidWithTheParentsAddressAndSeesTheFamilyCode() {
        val invite = addKid("lia@stand-in.test")
        // The family code 482913 shows on the invite screen and is stored on the kid's profile,
        // and the kid's address is copied from the parent's.
        assertTrue(invite.findViewById<TextView>(R.id.tv_invite_child_code_val).text.contains("482913"))
        val lia = profile("lia@stand-in.test")
        assertEquals("1 Main Street", lia.str("address1"))
        assertEquals("482913", lia.str("familyCode"))
    }

    @Test // offline: Confirm on the review shows the network bar in onboarding's own container
    fun confirmingTheKidsReviewOfflineShowsTheNetworkBar() {
        val onboarding = kidReview("lia@stand-in.test")
        UiHelper.dismissSnackbar()
        TeenApplication.setNetworkConnected(false)
        // The flag is restored in finally, so a failing click cannot leave later tests offline.
        try { top(onboarding).findViewById<View>(R.id.btn_ob_info_continue).performClick() } finally { TeenApplication.setNetworkConnected(true) }
        waitFor { onboarding.findViewById<ViewGroup>(R.id.snackbar_container).takeIf { it.childCount > 0 } }
    }

    // ---- the kid joins with the family code, and asks for it again

    @Test
    fun kidActivatesWithTheFamilyCodeAfterAWrongOne() {
        addKid("lia@stand-in.test")
        NicoPrefs.clearUserPreferences() // Pat logs out before the kid uses the app
        val onboarding = getStarted()
        onboarding.findViewById<View>(R.id.view_child).performClick()
        val activate = waitFor { auth.fragment(onboarding, OnBoardingChildInviteFragment::class.java)?.view }
        activate.findViewById<TextView>(R.id.et_ob_info_kid_email).text = "lia@stand-in.test"
        activate.findViewById<TextView>(R.id.et_child_activate_invitation_code).text = "111111"
        activate.findViewById<View>(R.id.btn_child_profile_activate).performClick()
        // A wrong code brings up the fragment_alert dialog; the right code then goes on to
        // registration.
        waitFor { onboarding.supportFragmentManager.findFragmentByTag("fragment_alert") } // the wrong code: "invalid email or code"
        activate.findViewById<TextView>(R.id.et_child_activate_invitation_code).text = "482913"
        activate.findViewById<View>(R.id.btn_child_profile_activate).performClick()
        // The activate click starts sign-in with an intent marked register.
        val register = auth.started()
        assertTrue(register.getBooleanExtra("register", false))
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, register).setup()
        // The browser intent SignInActivity opens is taken and dropped here;
        // newParentAtTheAgreement checks its URL.
        auth.started()
        // Registering and then signing in each return an app link, delivered to SignInActivity as
        // a new intent.
        signIn.newIntent(view(auth.post("register", "role" to "child", "email" to "lia@stand-in.test", "password" to "lia-pass-1")))
        signIn.newIntent(view(auth.pageRedirect(auth.started(), "lia@stand-in.test", "lia-pass-1")))
        waitFor { if (signIn.get().isFinishing) true else null }
        // Sign-in's result reaches onboarding as the answer to the register intent.
        shadowOf(onboarding).receiveResult(register, shadowOf(signIn.get()).resultCode, shadowOf(signIn.get()).resultIntent)
        // Landing starts with the welcome-screen flag, and the kid's profile is now verified.
        assertTrue(waitFor { auth.nextStarted() }.getBooleanExtra("show_wc_screen", false))
        assertEquals(true, profile("lia@stand-in.test").get("verified").asBoolean)
    }

    @Test
    fun signedInKidAsksForTheFamilyCodeAgain() {
        addKid("lia@stand-in.test")
        NicoPrefs.clearUserPreferences() // Pat logs out before the kid uses the app
        auth.post("register", "role" to "child", "email" to "lia@stand-in.test", "password" to "lia-pass-1")
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, auth.signIn("lia@stand-in.test", "lia-pass-1")).setup().get()
        // A kid who is registered and signed in lands on the invite screen with the get-code link
        // visible.
        val getCode = waitFor { auth.fragment(onboarding, OnBoardingChildInviteFragment::class.java)?.view?.findViewById<View>(R.id.txt_my_code) }
        assertEquals(View.VISIBLE, getCode.visibility)
        getCode.performClick()
        // The in_app_notification dialog's header reads Send me the code again, and tapping it
        // makes the server send a familyCode email.
        waitFor { onboarding.supportFragmentManager.findFragmentByTag("in_app_notification")?.let { (it as androidx.fragment.app.DialogFragment).dialog } }
            .findViewById<TextView>(R.id.text_invited_header).apply { assertEquals("Send me the code again", text.toString()) }.performClick()
        waitFor { auth.server.family.emails.objects().firstOrNull { it.str("type") == "familyCode" } }
    }

    // ---- welcome back

    @Test
    fun registeredParentComingBackGetsTheWelcomeBackSheet() {
        auth.post("register", "role" to "parent", "email" to "ben@stand-in.test", "password" to "ben-pass-1")
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, auth.signIn("ben@stand-in.test", "ben-pass-1")).setup().get()
        // A registered parent with no profile info is greeted by the sheet tagged
        // INFO_STATE_PERSONAL_INFO.
        val sheet = waitFor { onboarding.supportFragmentManager.findFragmentByTag("INFO_STATE_PERSONAL_INFO") as WelcomeBackDialogFragment? }
        val title = sheet.dialog!!.findViewById<TextView>(R.id.title)
        assertEquals("Welcome back", title.text.toString())
        sheet.dialog!!.findViewById<View>(R.id.next_button).performClick()
        // The sheet's next button dismisses it, so the wait ends once the sheet is no longer
        // added.
        waitFor { if (sheet.isAdded) null else true }
    }

    // ---- helpers

    /** The launcher's Sign up: the onboarding activity it starts. */
    private fun getStarted(): OnBoardingActivity {
        val signIn = auth.launch()
        waitFor { auth.fragment(signIn.get(), SignInFragment::class.java) }
        // The click starts onboarding, and that started intent is then built into the activity
        // with setup.
        signIn.get().findViewById<View>(R.id.btn_child_login).performClick()
        return Robolectric.buildActivity(OnBoardingActivity::class.java, auth.started()).setup().get()
    }

    /** From Get started to the Electronic Communications Agreement: Nora's info, sign-up, address and this SSN. */
    private fun newParentAtTheAgreement(ssn: String): OnBoardingActivity {
        val onboarding = getStarted()
        onboarding.findViewById<View>(R.id.view_parent).performClick()
        fill(onboarding, R.id.et_ob_info_first_name to "Nora", R.id.et_ob_info_last_name to "Quinn",
            R.id.et_ob_info_phone_num to "(555) 123-4567", R.id.et_ob_info_dob to "March 14 1985")
        // Continue on the personal info starts sign-in with a register intent. started is called
        // twice in order: first for that intent, then for the browser intent SignInActivity opens.
        val register = auth.started()
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, register).setup()
        assertTrue(auth.started().dataString!!.contains("register?os=android&role=parent"))
        // Each server step returns an app link that the browser would follow back into the app.
        browserReturns(signIn, auth.post("register", "role" to "parent", "email" to "nora@stand-in.test", "password" to "nora-pass-1"))
        browserReturns(signIn, auth.pageRedirect(auth.started(), "nora@stand-in.test", "nora-pass-1"))
        waitFor { if (signIn.get().isFinishing) true else null }
        shadowOf(onboarding).receiveResult(register, shadowOf(signIn.get()).resultCode, shadowOf(signIn.get()).resultIntent)
        // The address step appears once sign-in's result has been processed.
        assertEquals("Home address", waitFor { top(onboarding).findViewById<TextView>(R.id.tv_ob_info_page_header).text.toString().takeIf { it == "Home address" } })
        top(onboarding).findViewById<Spinner>(R.id.et_ob_info_state).setSelection(3) // AZ
        fill(onboarding, R.id.et_ob_info_address1 to "12 Oak Lane", R.id.et_ob_info_city to "Phoenix", R.id.et_ob_info_zip_code to "85004")
        // The SSN has its own step after the address.
        fill(onboarding, R.id.et_ob_info_ssn to ssn)
        return onboarding
    }

    /** Reads the agreement to its end (Agree turns on) and agrees: the wallet is created with the identity check. */
    private fun agree(onboarding: OnBoardingActivity) {
        val agreement = waitFor { onboarding.supportFragmentManager.fragments.filterIsInstance<LegalDialogFragment>().firstOrNull()?.view }
        // The scroll comes before the click so that Agree is enabled, which the assertion checks.
        agreement.findViewById<View>(R.id.legal_webview).scrollTo(0, 1)
        agreement.findViewById<View>(R.id.btn_agree).apply { assertTrue(isEnabled) }.performClick()
    }

    /** Pat's add-kid flow from Landing: kid info, the review, Confirm and submit; the invite screen. */
    private fun addKid(email: String): View {
        val onboarding = kidReview(email)
        // The review carries the parent's address, which the kid's profile later holds.
        assertTrue(top(onboarding).findViewById<TextView>(R.id.tv_ob_info_review_address).text.contains("1 Main Street"))
        top(onboarding).findViewById<View>(R.id.btn_ob_info_continue).performClick()
        return waitFor { auth.fragment(onboarding, OnBoardingChildInviteFragment::class.java)?.view }
    }

    /** Pat's add-kid flow from Landing up to the review of the kid's info. */
    private fun kidReview(email: String): OnBoardingActivity {
        val landing = auth.landing().get()
        // The add-kid tap starts onboarding, and the started intent is built into that activity.
        landing.onAddKidClicked("ParentOverviewFragment")
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, auth.started()).setup().get()
        fill(onboarding, R.id.et_ob_info_kid_first_name to "Lia", R.id.et_ob_info_kid_last_name to "Rivera", R.id.et_ob_info_kid_email to email,
            R.id.et_ob_info_kid_email_confirm to email, R.id.et_ob_info_kid_dob to "June 02 2013")
        waitFor { top(onboarding).findViewById<TextView>(R.id.tv_ob_info_review_address).takeIf { it.isShown } }
        return onboarding
    }

    /** Types into the shown step's fields and presses its Continue. */
    private fun fill(onboarding: OnBoardingActivity, vararg fields: Pair<Int, String>) {
        // Waits until every requested field is shown on the top screen, so a call can follow a
        // step change; a field missing from the step keeps the wait going.
        val step = waitFor { top(onboarding).takeIf { v -> fields.all { v.findViewById<View>(it.first)?.isShown == true } } }
        fields.forEach { step.findViewById<TextView>(it.first).text = it.second }
        step.findViewById<View>(R.id.btn_ob_info_continue).performClick()
    }

    /**
     * The onboarding container's current fragment; !! fails if the container is empty.
     */
    private fun top(onboarding: OnBoardingActivity): View =
        onboarding.supportFragmentManager.findFragmentById(R.id.onboarding_frame_container)!!.requireView()

    private fun view(link: String?) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    /** The browser tab over the activity opens an app link: the activity comes back to the front with it. */
    private fun browserReturns(signIn: ActivityController<SignInActivity>, link: String?) {
        assertFalse(signIn.get().isFinishing) // a closed activity takes no link: a new one would
        // Pause, stop, restart and start mirror the activity going behind the browser and coming
        // back, and the link arrives as a new intent before resume.
        signIn.pause().stop().restart().start()
        signIn.newIntent(view(link))
        signIn.resume()
    }

    /**
     * first throws if no profile has that email.
     */
    private fun profile(email: String) = auth.server.family.profiles.objects().first { it.str("email") == email }

    /**
     * The consents are the JSON text of that profile's entry; with no consents object or entry the
     * result is the string null, which contains neither code.
     */
    private fun consents(p: com.google.gson.JsonObject): String = auth.server.family.state.getAsJsonObject("consents")?.get(p.str("_id")).toString()
}
