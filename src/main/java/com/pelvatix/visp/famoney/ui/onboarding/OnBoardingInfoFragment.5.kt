package com.pelvatix.visp.famoney.ui.onboarding

import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * A single fragment holds every onboarding info step. currentState decides which section is shown,
 * and the host hears about navigation and completion through OnBoardingInfoFragmentListener.
 */
class OnBoardingInfoFragment : Fragment(), View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {

    internal lateinit var onboardingViewModel: OnboardingViewModel
    private var mError: NMError? = null
    private var mContinueButton: Button? = null
    private var mParentFirstName: TextInputEditText? = null
    private var mParentLastName: EditText? = null
    private var mParentPhone: EditText? = null
    private var mParentDOB: EditText? = null
    private var mParentProfile: ParentProfile? = null
    private var mChildProfile: ChildProfile? = null
    private var mChildInfoToReview: ChildProfile? = null
    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    private var mParentState: Spinner? = null
    private var mParentZip: EditText? = null
    private var mParentSSN: EditText? = null
    private var mChildFirstName: EditText? = null
    private var mChildLastName: EditText? = null
    private var mChildDOB: EditText? = null
    private var mChildEmail: EditText? = null
    private var mChildConfirmEmail: EditText? = null
    private var mChildPhone: EditText? = null
    private var mChildAddress1: EditText? = null
    private var mChildAddress2: EditText? = null
    private var mChildCity: EditText? = null
    private var mChildState: Spinner? = null
    private var mChildZip: EditText? = null
    private var mCenterHeaderImg: RoundedImageView? = null
    private var mCenterHeaderImgKid: RoundedImageView? = null
    private var mPlusImage: ImageView? = null
    private var mSecurityMessage: TextView? = null
    private var mBackView: ImageView? = null
    private var mExitView: ImageView? = null
    private var mPageTitle: TextView? = null
    private var mPersonalInfoLayout: ConstraintLayout? = null
    private var mParentAddressLayout: ConstraintLayout? = null
    private var mKidAddressLayout: ConstraintLayout? = null
    private var mConfirmIdLayout: ConstraintLayout? = null
    private var mKidInfoLayout: ConstraintLayout? = null
    private var mKidInfoReviewLayout: ConstraintLayout? = null
    private lateinit var infoText: TextView
    private lateinit var optInInfo: ConstraintLayout
    private lateinit var infoTextTop: TextView

    private var mView: View? = null
    private var mListener: OnBoardingInfoFragmentListener? = null
    /**
     * Dates are shown to the user as month/day/four-digit year.
     */
    private val dtfOutUtil: DateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yyyy")
    /**
     * Server timestamps are parsed with this pattern in the review step. ZZ expects an offset
     * written with a colon, and the milliseconds are required.
     */
    private val dtfInUtil: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
    private var mPhotoUrl: String? = null
    private var mPhotoId: String? = null
    /**
     * This is the step code read by setBoardingInfoState: 1 personal info, 2 residential address,
     * 3 confirm ID, 4 kid info, 6 kid address, 7 kid info review. The initial 0 and any other
     * value match no branch.
     */
    private var currentState: Byte = 0

    /**
     * The Byte state passed to onContinuePressedOnBoardingInfo and onExitSelected uses the same
     * step codes as currentState.
     */
    interface OnBoardingInfoFragmentListener {
        fun onInfoBackPressed(state: Boolean)

        fun onContinuePressedOnBoardingInfo(state: Byte)

        fun onKidEditInfoClicked()

        fun onKidEditAddressClicked()

        fun onParentProfileComplete(parentProfileAddress: ParentProfile)

        fun onChildProfileComplete(childProfileAddress: ChildProfile)

        fun onChildProfileCreation(childProfile: ChildProfile)

        fun onParentProfileCreation(accountInfo: WalletAccountInfo)

        fun onExitSelected(state: Byte)

        fun onWalletCreation(walletAccountInfo: WalletAccountInfo)
    }

    /**
     * Shows the layout of the current onboarding step and sets up its fields, watchers and errors.
     */
    private fun setBoardingInfoState() {
        // There is no else branch, so an unknown step code changes nothing: the keyboard, title
        // and sections stay as they were.
        when (currentState.toInt()) {

            // Kid address
            6 -> {
                hideSoftKeyboard()
                // The security message is shown only on the confirm ID step, and every other step
                // hides it.
                mSecurityMessage?.visibility = View.GONE
                mBackView?.setOnClickListener {
                    // Back from the kid address goes through the continue callback with step 4
                    // (kid info), not through onInfoBackPressed.
                    mListener?.onContinuePressedOnBoardingInfo(4)
                }
                // INVISIBLE rather than GONE keeps the exit icon's space in the header.
                mExitView?.visibility = View.INVISIBLE
                mPageTitle?.setText(R.string.ob_info_title_kid_address)
                mCenterHeaderImg?.visibility = View.GONE
                mCenterHeaderImgKid?.setGone()
                mPlusImage?.setGone()
                infoText.setGone()
                optInInfo.setGone()
                infoTextTop.setGone()
                mPersonalInfoLayout?.visibility = View.GONE
                mParentAddressLayout?.visibility = View.GONE
                mKidAddressLayout?.visibility = View.VISIBLE
                mConfirmIdLayout?.visibility = View.GONE
                mKidInfoLayout?.visibility = View.GONE
                mKidInfoReviewLayout?.visibility = View.GONE

                // Each step sets all six clickable flags, so a section left clickable by an
                // earlier step is cleared. Only the visible section ends up clickable.
                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = true
                mConfirmIdLayout?.isClickable = false
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = false

                // These casts are non-nullable, so this step needs mView to be set and every
                // looked-up id to exist in it. A null view or a missing id throws instead of being
                // skipped, unlike the ?. calls around it.
                val tvBottomInfoText = mView?.findViewById<View>(R.id.txt_kid_address_bottom_text) as TextView
                tvBottomInfoText.visibility = View.VISIBLE
                (mView?.findViewById<View>(R.id.kid_til_address1) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.kid_til_address1_tag) as TextView)
                (mView?.findViewById<View>(R.id.kid_til_address2) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.kid_til_address2_tag) as TextView)
                (mView?.findViewById<View>(R.id.kid_til_city) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.kid_til_city_tag) as TextView)
                (mView?.findViewById<View>(R.id.kid_til_state) as TextInputLayoutWithTextView).apply {
                    this.setShowUnderline(false)
                    this.setErrorView(mView?.findViewById<View>(R.id.kid_til_state_tag) as TextView)
                }
                (mView?.findViewById<View>(R.id.kid_til_zip) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.kid_til_zip_tag) as TextView)
                // A fresh watcher is created on each entry. This method does not detach any
                // watcher from an earlier entry.
                val textWatcher = AppTextWatcher()
                textWatcher.setSpinner(mChildState)

                // The watcher is set up only when the button and all three fields are non-null.
                // Kid address2 is not in its map, unlike the parent address step, which includes
                // address2.
                mContinueButton?.let { continueBtn ->
                    mChildAddress1?.let { mChildAddress1 ->
                        mChildCity?.let { mChildCity ->
                            mChildZip?.let { mChildZip ->
                                textWatcher.init(
                                    continueBtn, hashMapOf(
                                        mChildAddress1 to (mView?.findViewById<View>(R.id.kid_til_address1)
                                                as TextInputLayoutWithTextView),
                                        mChildCity to (mView?.findViewById<View>(R.id.kid_til_city)
                                                as TextInputLayoutWithTextView),
                                        mChildZip to (mView?.findViewById<View>(R.id.kid_til_zip)
                                                as TextInputLayoutWithTextView)
                                    )
                                )
                            }
                        }
                    }
                }

                (mView?.findViewById<View>(R.id.kid_til_address1) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                (mView?.findViewById<View>(R.id.kid_til_address2) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                (mView?.findViewById<View>(R.id.kid_til_city) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                (mView?.findViewById<View>(R.id.kid_til_state) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                (mView?.findViewById<View>(R.id.kid_til_zip) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                // After an error, the stored kid profile is written back and the server errors are
                // shown. Without an error, copyAddress fills the fields instead.
                if (mError != null) {
                    // If state was persisted before, populate the same
                    mChildProfile?.let {
                        mChildAddress1?.setText(it.address1)
                        mChildAddress2?.setText(it.address2)
                        mChildCity?.setText(it.city)
                        mChildZip?.setText(it.zip)
                        val states = resources
                            .getStringArray(R.array.states_array_acronym).toList()
                        // indexOf returns -1 when the stored state is null or is not in
                        // states_array_acronym.
                        val stateIndex = states.indexOf(it.state)
                        mChildState?.setSelection(stateIndex)
                    }

                    mError?.let {
                        // Params are matched to fields by name, ignoring case. Unknown names are
                        // ignored, and a later param for the same field replaces the earlier error
                        // text.
                        it.details?.params?.let {
                            for (param in it) {
                                if (param.paramName.equals("address1", true)) {
                                    (mView?.findViewById<View>(R.id.kid_til_address1)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.kid_til_address1)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("address2", true)) {
                                    (mView?.findViewById<View>(R.id.kid_til_address2)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.kid_til_address2)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("city", true)) {
                                    (mView?.findViewById<View>(R.id.kid_til_city)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.kid_til_city)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("state", true)) {
                                    (mView?.findViewById<View>(R.id.kid_til_state)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.kid_til_state)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("zip", true)) {
                                    (mView?.findViewById<View>(R.id.kid_til_zip)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.kid_til_zip)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                            }
                        }
                    }
                } else {
                    copyAddress()
                }
                // The timed event starts each time the kid address step is set up.
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnCardAddress")

                // This second watcher covers all four address fields, including address2. It is
                // set up on both the error and the copyAddress paths, but only when all four views
                // are non-null.
                val textChangeWatcher = AppTextChangeWatcher()
                textChangeWatcher.setSpinner(mChildState)

                mChildAddress1?.let { mChildAddress1 ->
                    mChildAddress2?.let { mChildAddress2 ->
                        mChildCity?.let { mChildCity ->
                            mChildZip?.let { mChildZip ->
                                textChangeWatcher.init(
                                    mChildAddress1,
                                    mChildAddress2,
                                    mChildCity,
                                    mChildZip
                                )
                            }
                        }
                    }
                }
            }

            // Parent residential address
            2 -> {
                // These analytics calls run every time step 2 is set up, including returns to it.
                // The same applies to the FirstLoginSuccessful event at the end of this branch.
                AnalyticsHelper.trackEndTimedEvents("ParentSignUpWithSSO", null)
                hideSoftKeyboard()
                infoTextTop.text = getString(R.string.ob_info_page_two_text)
                infoTextTop.setVisible()
                infoText.text = getString(R.string.ob_info_page_two_text_no_pbx)
                infoText.setTypeface(null, Typeface.BOLD)
                infoText.setVisible()
                optInInfo.setGone()
                // The back arrow is only ever hidden here. When the flow did not start from the
                // subscribe button, it keeps whatever visibility the previous step left.
                if (onboardingViewModel.fromSubscribeBtn)
                    mBackView?.setGone()
                mSecurityMessage?.visibility = View.GONE
                mPageTitle?.setText(R.string.ob_info_title_residential_address)
                mCenterHeaderImg?.setImageResource(R.drawable.ic_rb_info_ic_address_72_black)
                mCenterHeaderImg?.contentDescription = getString(R.string.mailbox_icon)
                mCenterHeaderImgKid?.setGone()
                mPersonalInfoLayout?.visibility = View.GONE
                mParentAddressLayout?.visibility = View.VISIBLE
                mKidAddressLayout?.visibility = View.GONE
                mConfirmIdLayout?.visibility = View.GONE
                mKidInfoLayout?.visibility = View.GONE
                mKidInfoReviewLayout?.visibility = View.GONE

                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = true
                mKidAddressLayout?.isClickable = false
                mConfirmIdLayout?.isClickable = false
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = false

                (mView?.findViewById<View>(R.id.til_address1) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_address1_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_address2) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_address2_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_city) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_city_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_state) as TextInputLayoutWithTextView).apply {
                    this.setShowUnderline(false)
                    this.setErrorView(mView?.findViewById<View>(R.id.til_state_tag) as TextView)
                }
                (mView?.findViewById<View>(R.id.til_zip) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_zip_tag) as TextView)

                (mView?.findViewById<View>(R.id.til_address1) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_address2) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_city) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_state) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_zip) as TextInputLayoutWithTextView).isErrorEnabled = false
                // The spinner is handed to the watcher, but the state layout is not in its map.
                // Address2 is in the map here, unlike in the kid address step.
                val textWatcher = AppTextWatcher()
                textWatcher.setSpinner(mParentState)
                mContinueButton?.let { continueBtn ->
                    continueBtn.text = getString(R.string.ob_check_list_next)
                    mParentAddress1?.let { mParentAddress1 ->
                        mParentCity?.let { mParentCity ->
                            mParentZip?.let { mParentZip ->
                                mParentAddress2?.let { mParentAddress2 ->
                                    textWatcher.init(
                                        continueBtn, hashMapOf(
                                            mParentAddress1 to (mView?.findViewById<View>(R.id.til_address1)
                                                    as TextInputLayoutWithTextView),
                                            mParentCity to (mView?.findViewById<View>(R.id.til_city)
                                                    as TextInputLayoutWithTextView),
                                            mParentZip to (mView?.findViewById<View>(R.id.til_zip)
                                                    as TextInputLayoutWithTextView),
                                            mParentAddress2 to (mView?.findViewById<View>(R.id.til_address2)
                                                    as TextInputLayoutWithTextView)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                setFocusAccessibility()
                // Fields are restored only when both an error and a stored parent profile exist.
                // The server errors below are applied whenever an error exists.
                if (mError != null && mParentProfile != null) {
                    // If state was persisted before, populate the same
                    mParentProfile?.let {
                        mParentAddress1?.setText(it.address1)
                        mParentAddress2?.setText(it.address2)
                        mParentCity?.setText(it.city)
                        mParentZip?.setText(it.zip)
                        val states = resources
                            .getStringArray(R.array.states_array_acronym).toList()
                        val stateIndex = states.indexOf(it.state)
                        mParentState?.setSelection(stateIndex)
                    }
                }
                // Each errored field also sends TYPE_VIEW_FOCUSED so accessibility services report
                // it. This happens after setFocusAccessibility has already run above.
                mError?.let {
                    it.details?.params?.let {
                        for (param in it) {
                            if (param.paramName.equals("address1", true)) {
                                (mView?.findViewById<View>(R.id.til_address1)
                                        as TextInputLayoutWithTextView).isErrorEnabled = true
                                (mView?.findViewById<View>(R.id.til_address1)
                                        as TextInputLayoutWithTextView).error = param.paramError
                                (mView?.findViewById<View>(R.id.til_address1)
                                        as TextInputLayoutWithTextView).sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                            }

                            if (param.paramName.equals("address2", true)) {
                                (mView?.findViewById<View>(R.id.til_address2)
                                        as TextInputLayoutWithTextView).isErrorEnabled = true
                                (mView?.findViewById<View>(R.id.til_address2)
                                        as TextInputLayoutWithTextView).error = param.paramError
                                (mView?.findViewById<View>(R.id.til_address2)
                                        as TextInputLayoutWithTextView).sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                            }
                            if (param.paramName.equals("city", true)) {
                                (mView?.findViewById<View>(R.id.til_city)
                                        as TextInputLayoutWithTextView).isErrorEnabled = true
                                (mView?.findViewById<View>(R.id.til_city)
                                        as TextInputLayoutWithTextView).error = param.paramError
                                (mView?.findViewById<View>(R.id.til_city)
                                        as TextInputLayoutWithTextView).sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                            }
                            if (param.paramName.equals("state", true)) {
                                (mView?.findViewById<View>(R.id.til_state)
                                        as TextInputLayoutWithTextView).isErrorEnabled = true
                                (mView?.findViewById<View>(R.id.til_state)
                                        as TextInputLayoutWithTextView).error = param.paramError
                                (mView?.findViewById<View>(R.id.til_state)
                                        as TextInputLayoutWithTextView).sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                            }
                            if (param.paramName.equals("zip", true)) {
                                (mView?.findViewById<View>(R.id.til_zip)
                                        as TextInputLayoutWithTextView).isErrorEnabled = true
                                (mView?.findViewById<View>(R.id.til_zip)
                                        as TextInputLayoutWithTextView).error = param.paramError
                                (mView?.findViewById<View>(R.id.til_zip)
                                        as TextInputLayoutWithTextView).sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                            }
                        }
                    }
                }
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnAddress")
                // This login event is logged from the address step.
                AnalyticsHelper.trackLoginEvent("FirstLoginSuccessful")
            }

            // Confirm ID
            3 -> {
                hideSoftKeyboard()
                mBackView?.setVisible()
                mSecurityMessage?.visibility = View.VISIBLE
                mPageTitle?.setText(R.string.ob_info_title_confirm_id)
                mCenterHeaderImg?.setImageResource(R.drawable.ic_rb_info_ic_id_72_black)
                mCenterHeaderImg?.contentDescription = getString(R.string.id_icon)
                mCenterHeaderImgKid?.setGone()
                mPersonalInfoLayout?.visibility = View.GONE
                mParentAddressLayout?.visibility = View.GONE
                mKidAddressLayout?.visibility = View.GONE
                mConfirmIdLayout?.visibility = View.VISIBLE
                mKidInfoLayout?.visibility = View.GONE
                mKidInfoReviewLayout?.visibility = View.GONE

                mView?.apply {
                    // findViewById is given the ScrollView type here, so the legal group must be a
                    // ScrollView or the generic cast fails. A missing id is tolerated through the
                    // null-safe call.
                    val legalGroup = findViewById<ScrollView>(R.id.confirm_id_legal_group)
                    legalGroup?.setVisible()
                }

                mView?.apply {
                    val content = findViewById<ScrollView>(R.id.onboarding_content)
                    content?.apply {
                        // The focus request runs 500 ms after this step is set up and is never
                        // removed. It still fires if the step changes within that window. The
                        // Handler is bound to the looper of the thread running this method.
                        Handler().postDelayed({
                            requestFocus()
                            requestFocusFromTouch()
                        }, 500L)
                    }
                }

                // The legal documents are set up after the confirm ID section is made visible.
                setConfirmAndConsentLegalDocuments()

                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = false
                mConfirmIdLayout?.isClickable = true
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = false

                // The SSN layout lookup uses a non-null cast, so til_ssn must exist in the view.
                val editText = mView?.findViewById<View>(R.id.til_ssn) as TextInputLayoutWithTextView
                editText.setErrorView(mView?.findViewById<View>(R.id.til_ssn_tag) as TextView)
                editText.isErrorEnabled = false
                // The SSN field is emptied every time this step is shown, including after an
                // error. Unlike the other steps, nothing is restored into it.
                mParentSSN?.setText("")
                val textWatcher = AppTextWatcher()
                mContinueButton?.let { continueBtn ->
                    continueBtn.text = getString(R.string.continue_text)
                    mParentSSN?.let {
                        // The Continue watcher covers only the SSN field in this step.
                        textWatcher.init(continueBtn, hashMapOf(it to editText))
                    }
                }
                setFocusAccessibility()
                // Server errors are applied after setFocusAccessibility, so focus handling runs
                // before any error text is set.
                if (mError != null && mError != null) {
                    mError?.let {
                        it.details?.params?.let {
                            for (param in it) {
                                // Only a param named "id" (any case) is shown on the SSN layout.
                                // Other params in the error are ignored in this step.
                                if (param.paramName.equals("id", true)) {
                                    editText.isErrorEnabled = true
                                    editText.error = param.paramError
                                }
                            }
                        }
                    }
                }

                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnID")
                // The cast requires the host activity to be an OnBoardingActivity. The null check
                // only guards against a detached fragment, not against a different host.
                if (activity != null)
                    (activity as OnBoardingActivity).resetDatePicker()
            }

            // Parent personal info
            1 -> {
                hideSoftKeyboard()

                // The info text is changed here, but its visibility is left as the previous step
                // set it.
                infoText.setText(R.string.ob_info_page_one_text)
                infoTextTop.setGone()
                optInInfo.setGone()

                mSecurityMessage?.visibility = View.GONE
                mPageTitle?.setText(R.string.ob_info_title_personal_info)
                mPersonalInfoLayout?.isClickable = true
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = false
                mConfirmIdLayout?.isClickable = false
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = false

                mCenterHeaderImgKid?.setGone()
                // The welcome back dialog and the hidden back arrow apply only when the flow did
                // not start from the subscribe button. This is the reverse of step 2, which hides
                // the back arrow only when it did.
                if (!onboardingViewModel.fromSubscribeBtn) {
                    mBackView?.setGone()
                    // Show welcome back dialog
                    val fragment = WelcomeBackDialogFragment {
                        setFocusAccessibility()
                    }
                    // With no fragmentManager the dialog is not shown, and the callback passed to
                    // it never runs.
                    fragmentManager?.let {
                        fragment.show(it, "INFO_STATE_PERSONAL_INFO")
                    }
                }

                (mView?.findViewById<View>(R.id.til_first_name) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_first_name_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_last_name) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_last_name_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_phone_num) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_phone_num_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_parent_dob) as TextInputLayoutWithTextView).apply {
                    this.setShowUnderline(false)
                    this.setErrorView(mView?.findViewById<View>(R.id.til_parent_dob_tag) as TextView)
                }

                (mView?.findViewById<View>(R.id.til_first_name) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_last_name) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_phone_num) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_parent_dob) as TextInputLayoutWithTextView).isErrorEnabled = false

                val textWatcher = AppTextWatcher()
                // The watcher is set up only when the button and all four personal fields are
                // non-null. The DOB is part of the map.
                mContinueButton?.let { continueBtn ->
                    mParentFirstName?.let { mParentFirstName ->
                        mParentLastName?.let { mParentLastName ->
                            mParentPhone?.let { mParentPhone ->
                                mParentDOB?.let { mParentDOB ->
                                    textWatcher.init(
                                        continueBtn, hashMapOf(
                                            mParentFirstName to (mView?.findViewById<View>(R.id.til_first_name)
                                                    as TextInputLayoutWithTextView),
                                            mParentLastName to (mView?.findViewById<View>(R.id.til_last_name)
                                                    as TextInputLayoutWithTextView),
                                            mParentPhone to (mView?.findViewById<View>(R.id.til_phone_num)
                                                    as TextInputLayoutWithTextView),
                                            mParentDOB to (mView?.findViewById<View>(R.id.til_parent_dob)
                                                    as TextInputLayoutWithTextView)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // Server errors for personal info are shown only when an error exists. Param names
                // are matched ignoring case.
                if (mError != null) {
                    // On an error return, the DOB is cleared and is not restored from
                    // mParentProfile, while first name, last name and phone are. Server errors are
                    // applied even when mParentProfile is null.
                    mParentDOB?.setText("")
                    mParentProfile?.let {
                        // If state was persisted before, populate the same
                        mParentFirstName?.setText(it.firstname)
                        mParentLastName?.setText(it.lastname)
                        mParentPhone?.setText(it.phone)
                    }
                    mError?.let {
                        it.details?.params?.let {
                            for (param in it) {
                                if (param.paramName.equals("firstName", true)) {
                                    (mView?.findViewById<View>(R.id.til_first_name)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_first_name)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }

                                if (param.paramName.equals("lastName", true)) {
                                    (mView?.findViewById<View>(R.id.til_last_name)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_last_name)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("phone", true)) {
                                    (mView?.findViewById<View>(R.id.til_phone_num)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_phone_num)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("dob", true)) {
                                    (mView?.findViewById<View>(R.id.til_parent_dob)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_parent_dob)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                            }
                        }
                    }
                }
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnPersonalInfo")
                // resetDatePicker runs on every entry to personal info, after any restored values
                // are set.
                if (activity != null)
                    (activity as OnBoardingActivity).resetDatePicker()
            }

            // Kid info
            4 -> {
                hideSoftKeyboard()
                // The photo url and id are reset on every entry. mPhotoUrl ends up as the
                // thumbnail only when the profile has a non-empty imageUrl, while the header loads
                // imageUrl itself.
                mPhotoUrl = ""
                mPhotoId = ""
                mSecurityMessage?.visibility = View.GONE
                mBackView?.visibility = View.INVISIBLE
                mExitView?.visibility = View.VISIBLE
                mPageTitle?.setText(R.string.ob_info_title_kid_info)
                mCenterHeaderImg?.setGone()
                mCenterHeaderImgKid?.setVisible()
                mPlusImage?.setVisible()
                setProfileImage()

                infoText.setGone()
                optInInfo.setGone()
                infoTextTop.setGone()

                mPersonalInfoLayout?.visibility = View.GONE
                mParentAddressLayout?.visibility = View.GONE
                mKidAddressLayout?.visibility = View.GONE
                mConfirmIdLayout?.visibility = View.GONE
                mKidInfoLayout?.visibility = View.VISIBLE
                mKidInfoReviewLayout?.visibility = View.GONE

                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = false
                mConfirmIdLayout?.isClickable = false
                mKidInfoLayout?.isClickable = true
                mKidInfoReviewLayout?.isClickable = false

                mCenterHeaderImgKid?.setOnClickListener(this)
                mChildProfile?.let {
                    // If state was persisted before, populate the same
                    mChildFirstName?.setText(it.firstname)
                    mChildLastName?.setText(it.lastname)
                    // The DOB text comes from onboardingViewModel.kidDod, not from the profile,
                    // and it is set only when mChildProfile is non-null.
                    mChildDOB?.setText(onboardingViewModel.kidDod)
                    // resetDatePicker runs only when a child profile exists, right after the DOB
                    // text is restored.
                    if (activity != null)
                        (activity as OnBoardingActivity).resetDatePicker()
                    // Email and confirm email are restored only when the stored email is
                    // non-empty. Phone is always written, even when it is null.
                    if (!TextUtils.isEmpty(it.email)) {
                        mChildEmail?.setText(it.email)
                        mChildConfirmEmail?.setText(it.confirmEmail)
                    }
                    mChildPhone?.setText(it.phone)
                }
                // Continue starts enabled whenever a child profile with a non-null firstname
                // exists, even an empty one. With no profile it starts disabled.
                mContinueButton?.isEnabled = mChildProfile?.firstname != null
                if (!TextUtils.isEmpty(mChildProfile?.imageUrl)) {
                    // The header shows a 100 by 100 center crop. The placeholder stays up until
                    // the load finishes or if it fails.
                    PicassoClient.getInstance()
                        ?.load(mChildProfile?.imageUrl)
                        ?.placeholder(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
                        ?.centerCrop()?.resize(100, 100)
                        ?.into(mCenterHeaderImgKid)
                    mPhotoUrl = mChildProfile?.mImageThumbnail
                }
                (mKidInfoLayout?.findViewById<View>(R.id.tag_first_name) as TextView)
                    .text = getString(R.string.kid_first_name)
                (mKidInfoLayout?.findViewById<View>(R.id.tag_last_name) as TextView)
                    .text = getString(R.string.kid_last_name)
                (mView?.findViewById<View>(R.id.til_child_first_name) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_child_first_name_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_child_last_name) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_child_last_name_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_child_dob) as TextInputLayoutWithTextView).apply {
                    this.setShowUnderline(false)
                    this.setErrorView(mView?.findViewById<View>(R.id.til_child_dob_tag) as TextView)
                }
                (mView?.findViewById<View>(R.id.til_child_email) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_child_email_tag) as TextView)
                (mView?.findViewById<View>(R.id.til_child_confirm_email) as TextInputLayoutWithTextView)
                    .setErrorView(mView?.findViewById<View>(R.id.til_child_confirm_email_tag) as TextView)
                // The til_child_phone layout is a plain TextInputLayout fetched with a non-null
                // cast, so it must exist. The nullable cast on the next line lets
                // tv_ob_info_kid_phone_num be absent.
                val mChildEmailError = mView?.findViewById<View>(R.id.til_child_phone) as TextInputLayout
                val mChildPhoneError = mView?.findViewById<View>(R.id.tv_ob_info_kid_phone_num) as TextView?

                val textWatcher = AppTextWatcher()
                // The kid watcher covers names, DOB, email and confirm email. Phone is left out.
                mContinueButton?.let { continueBtn ->
                    mChildFirstName?.let { mChildFirstName ->
                        mChildLastName?.let { mChildLastName ->
                            mChildDOB?.let { mChildDOB ->
                                mChildEmail?.let { mChildEmail ->
                                    mChildConfirmEmail?.let { mChildConfirmEmail ->
                                        textWatcher.init(
                                            continueBtn, hashMapOf(
                                                mChildFirstName to (mView?.findViewById<View>(R.id.til_child_first_name)
                                                        as TextInputLayoutWithTextView),
                                                mChildLastName to (mView?.findViewById<View>(R.id.til_child_last_name)
                                                        as TextInputLayoutWithTextView),
                                                mChildDOB to (mView?.findViewById<View>(R.id.til_child_dob)
                                                        as TextInputLayoutWithTextView),
                                                mChildEmail to (mView?.findViewById<View>(R.id.til_child_email)
                                                        as TextInputLayoutWithTextView),
                                                mChildConfirmEmail to (mView?.findViewById<View>(R.id.til_child_confirm_email)
                                                        as TextInputLayoutWithTextView)
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                (mView?.findViewById<View>(R.id.til_child_first_name) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                (mView?.findViewById<View>(R.id.til_child_last_name) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                (mView?.findViewById<View>(R.id.til_child_dob) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_child_email) as TextInputLayoutWithTextView).isErrorEnabled = false
                (mView?.findViewById<View>(R.id.til_child_confirm_email) as TextInputLayoutWithTextView).isErrorEnabled =
                    false
                // Both phone error views are hidden on every entry. A later "phone" param
                // re-enables the error on til_child_phone, but its visibility stays GONE.
                mChildEmailError.isErrorEnabled = false
                mChildEmailError.visibility = View.GONE
                mChildPhoneError?.visibility = View.GONE

                // Kid info errors are shown only when the error carries details with a param list.
                // Any fields restored from mChildProfile above were written whether or not an
                // error exists.
                if (mError != null && mError?.details != null) {
                    val paramList = mError?.details?.params
                    if (paramList != null) {
                        mError?.details?.params?.let {
                            for (param in it) {
                                if (param.paramName.equals("dob", true)) {
                                    (mView?.findViewById<View>(R.id.til_child_dob)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_child_dob)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }

                                if (param.paramName.equals("firstName", true)) {
                                    (mView?.findViewById<View>(R.id.til_child_first_name)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_child_first_name)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                if (param.paramName.equals("lastName", true)) {
                                    (mView?.findViewById<View>(R.id.til_child_last_name)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_child_last_name)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                                // The "phone" param goes to mChildEmailError, which holds the
                                // til_child_phone layout.
                                if (param.paramName.equals("phone", true)) {
                                    mChildEmailError.isErrorEnabled = true
                                    mChildEmailError.error = param.paramError
                                }
                                if (param.paramName.equals("email", true)) {
                                    (mView?.findViewById<View>(R.id.til_child_email)
                                            as TextInputLayoutWithTextView).isErrorEnabled = true
                                    (mView?.findViewById<View>(R.id.til_child_email)
                                            as TextInputLayoutWithTextView).error = param.paramError
                                }
                            }
                        }
                    }
                }
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnKidInfo")
            }

            // Kid info review
            7 -> {
                hideSoftKeyboard()
                mSecurityMessage?.visibility = View.GONE
                mBackView?.visibility = View.INVISIBLE
                mExitView?.visibility = View.VISIBLE
                mPageTitle?.setText(R.string.ob_info_title_kid_info_review)
                mCenterHeaderImg?.visibility = View.GONE
                mCenterHeaderImgKid?.setGone()
                mPlusImage?.setGone()
                mPersonalInfoLayout?.visibility = View.GONE
                mParentAddressLayout?.visibility = View.GONE
                mKidAddressLayout?.visibility = View.GONE
                mConfirmIdLayout?.visibility = View.GONE
                mKidInfoLayout?.visibility = View.GONE
                mKidInfoReviewLayout?.visibility = View.VISIBLE
                context?.apply {
                    // This colours the root of the whole view hierarchy, not just the review
                    // section. No other step in this method sets it back.
                    mKidInfoReviewLayout?.rootView?.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.rb_neutral4)
                    )
                }

                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = false
                mConfirmIdLayout?.isClickable = false
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = true

                // The avatar is built only when a child profile to review exists. The text rows
                // below are filled either way.
                mChildInfoToReview?.let {
                    val imgChild = mView?.findViewById(
                        R.id.child_info_review_child_img
                    ) as ProfileAvatarView?
                    imgChild?.apply {
                        // ProfileAvatarView is fed a ParentProfile, so the child's avatar colour,
                        // names and imageUrl are copied into one. initView runs only after the
                        // size and showText are set, so it sees those values.
                        profile = ParentProfile().apply {
                            this.avatarHexCode = mChildInfoToReview?.avatarHexCode
                            this.firstname = mChildInfoToReview?.firstname
                            this.lastname = mChildInfoToReview?.lastname
                            this.imageUrl = mChildInfoToReview?.imageUrl
                        }
                    }
                    imgChild?.showText = false
                    // The avatar is sized at 72 by 72 before initView builds it.
                    imgChild?.avatarViewWidth = 72.0f
                    imgChild?.avatarViewHeight = 72.0f
                    imgChild?.initView()
                    // A non-empty imageLink from the view model is loaded over the avatar that
                    // initView drew. When imageLink is empty, the avatar comes only from the
                    // profile fields set above.
                    if (onboardingViewModel.imageLink.isNotEmpty() && imgChild != null) {
                        imgChild.circleView?.let {
                            it.setVisible()
                            it.post {
                                // This is true when activity is null as well as when it is still
                                // running, so the load is skipped only for an activity that is
                                // finishing. The post delays the load until circleView has been
                                // through its pending layout pass.
                                if (activity?.isFinishing != true) {
                                    PicassoClient.getInstance()
                                        ?.load(onboardingViewModel.imageLink)
                                        ?.placeholder(R.drawable.ic_profile_placeholder)
                                        ?.centerCrop()
                                        ?.resize(130, 130)
                                        ?.into(it, null)
                                }
                            }
                        }
                    }
                }
                mContinueButton?.setText(R.string.ob_info_kid_info_confirm_n_submit)
                // Continue is always enabled on the review step, regardless of the field contents.
                mContinueButton?.isEnabled = true
                // These lookups use nullable casts, so a missing review view just leaves that row
                // unset.
                val childName = mView?.findViewById(R.id.tv_ob_info_review_name) as TextView?
                val childDOB = mView?.findViewById(R.id.tv_ob_info_review_dob) as TextView?
                val childPhone = mView?.findViewById(R.id.tv_ob_info_review_phone) as TextView?
                val childAddressLine1 = mView?.findViewById(R.id.tv_ob_info_review_address) as TextView?
                val childAddressLine2 = mView?.findViewById(R.id.tv_ob_info_review_address2) as TextView?
                val name = mChildInfoToReview?.firstname + " " + mChildInfoToReview?.lastname
                childName?.text = name
                // The trim drops every character up to and including the space, which covers
                // control characters. A blank or null dateOfBirth leaves the DOB view with
                // whatever text it already had.
                val dob = mChildInfoToReview?.dateOfBirth?.trim { it <= ' ' }
                if (!TextUtils.isEmpty(dob)) {
                    // parseDateTime throws when the trimmed value does not match the full pattern,
                    // including the milliseconds and the offset. A date-only value therefore fails
                    // here rather than showing nothing.
                    val formattedDate = dtfInUtil.parseDateTime(mChildInfoToReview?.dateOfBirth?.trim { it <= ' ' })
                    childDOB?.text = dtfOutUtil.print(formattedDate)
                }
                childPhone?.text = mChildInfoToReview?.email?.toLowerCase()

                // StringBuffer.append writes "null" for a null address1. address2 is added after
                // ", " only when it is non-empty, so the line becomes "A, B" for address1 A and
                // address2 B, and just "A" otherwise.
                val childAddressLine = StringBuffer()
                childAddressLine.append(mChildInfoToReview?.address1)
                if (!TextUtils.isEmpty(mChildInfoToReview?.address2)) {
                    childAddressLine.append(", " + mChildInfoToReview?.address2)
                }
                childAddressLine1?.text = childAddressLine.toString()
                // City, state and zip fill the review_address_2 format in that order. Null values
                // are passed through to getString as they are.
                childAddressLine2?.text = getString(
                    R.string.review_address_2, mChildInfoToReview?.city, mChildInfoToReview?.state, mChildInfoToReview?.zip
                )
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnKidFinalInfo")
            }
        }
    }

}
