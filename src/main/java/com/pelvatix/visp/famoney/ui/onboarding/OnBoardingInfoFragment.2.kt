package com.pelvatix.visp.famoney.ui.onboarding

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity
import com.pelvatix.visp.famoney.utils.AppSSNTransformationMethod
import com.pelvatix.visp.famoney.utils.PhoneNumberTextWatcher
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.widget.RoundedImageView
import timber.log.Timber

/**
 * One layout holds the parent profile, address, ID confirmation, kid info and kid review sections.
 * currentState is settled before setBoardingInfoState runs.
 */
class OnBoardingInfoFragment : Fragment(), View.OnClickListener,
    BottomDialogInfoFragment.ItemClickListener {

    private lateinit var infoTextTop: TextView
    private var conLayoutInformation: ConstraintLayout? = null
    private lateinit var optInInfo: ConstraintLayout
    private lateinit var optInCb: CheckBox
    private lateinit var optInTv: TextView
    private var mPersonalInfoLayout: ConstraintLayout? = null
    private var mCenterHeaderImg: RoundedImageView? = null
    private var mCenterHeaderImgKid: RoundedImageView? = null
    private var mPlusImage: ImageView? = null
    private var mContinueButton: Button? = null
    private var mParentAddressLayout: ConstraintLayout? = null
    private var mKidAddressLayout: ConstraintLayout? = null
    private var mConfirmIdLayout: ConstraintLayout? = null
    private var mKidInfoLayout: ConstraintLayout? = null
    private var mKidInfoReviewLayout: ConstraintLayout? = null
    private var mChildAddress2: EditText? = null
    private var mParentFirstName: TextInputEditText? = null
    private var mParentLastName: EditText? = null
    private var mParentPhone: EditText? = null
    private var toolbar: Toolbar? = null
    private var mBackView: ImageView? = null
    private var mExitView: ImageView? = null
    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    private var mParentState: Spinner? = null
    private var mParentZip: EditText? = null
    private var mParentDOB: EditText? = null
    private var mParentSSN: EditText? = null
    private var mChildFirstName: EditText? = null
    private var mChildLastName: EditText? = null
    private var mChildEmail: EditText? = null
    private var mChildConfirmEmail: EditText? = null
    private var mChildPhone: EditText? = null
    private var mChildDOB: EditText? = null
    private var mChildAddress1: EditText? = null
    private var mChildCity: EditText? = null
    private var mChildState: Spinner? = null
    private var mChildZip: EditText? = null
    private var mError: NMError? = null
    private var mView: View? = null
    private var mChildInfoToReview: ChildProfile? = null
    private var mParentSSNTilt: TextInputLayoutWithTextView? = null
    var onboardingViewModel: OnboardingViewModel? = null
    /**
     * Zero marks "not yet taken from the arguments"; see the check in onCreateView.
     */
    private var currentState: Byte = 0
    private var isIMEActionNext = false
    private var mPageTitle: TextView? = null
    private lateinit var infoText: TextView
    private var mSecurityMessage: TextView? = null
    /**
     * Shared by both DOB click handlers; one ignored click clears it for the two of them.
     */
    private var isFirstLaunch = false
    private lateinit var legalDisclosureViewModel: LegalDisclosureViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.onboarding_fragment, container, false)
        onboardingViewModel =
            getViewModelProvider().get(OnboardingViewModel::class.java)
        // Scoped to the host activity, so this instance is shared with the activity rather than
        // owned by this fragment. activity!! throws if the fragment is not attached.
        legalDisclosureViewModel =
            ViewModelProviders.of(activity!!).get(LegalDisclosureViewModel::class.java)

        subscribeOnboardingEvents()

        //This needs to go through some sort of null checking here
        mChildInfoToReview = (arguments?.getSerializable("child_info") as ChildProfile)

        // A missing "error_info" argument leaves mError null, and nothing is logged.
        mError = (arguments?.getSerializable("error_info") as NMError?)
        if (mError != null) {
            Timber.d(mError?.toString())
        }

        // Zero means the step has not been read yet. An existing non-zero step survives a
        // recreated view instead of being reset to the "info_state" argument.
        if (currentState.toInt() == 0 && arguments != null) {
            currentState = requireArguments().getByte("info_state")
        }

        //Header setup
        mPageTitle = mView?.findViewById(R.id.tv_ob_info_page_header)
        // These lateinit views are non-null, so the layout must contain these ids; the views found
        // with ?. below may be absent.
        infoText = mView!!.findViewById(R.id.info_text)
        infoTextTop = mView!!.findViewById(R.id.info_text_top)

        conLayoutInformation = mView!!.findViewById(R.id.onboarding_content_main_layout)
        optInInfo = mView!!.findViewById(R.id.opt_in_info)
        optInCb = mView!!.findViewById(R.id.terms_checkbox)
        optInTv = mView!!.findViewById(R.id.terms_text)
        mPersonalInfoLayout = mView?.findViewById(R.id.ll_ob_info_parent_profile)
        mParentAddressLayout = mView?.findViewById(R.id.ll_ob_info_parent_address)
        mKidAddressLayout = mView?.findViewById(R.id.kid_ll_ob_info_parent_address)
        mConfirmIdLayout = mView?.findViewById(R.id.ll_ob_info_parent_confirm_id)
        mKidInfoLayout = mView?.findViewById(R.id.sv_ob_info_kid_info)
        mKidInfoReviewLayout = mView?.findViewById(R.id.ll_ob_info_review_kid_info)
        mCenterHeaderImg = mView?.findViewById(R.id.img_ob_info_center_header_image)
        mCenterHeaderImgKid = mView?.findViewById(R.id.profile_picture)
        mPlusImage = mView?.findViewById(R.id.plus_image)
        mContinueButton = mView?.findViewById(R.id.btn_ob_info_continue)
        mChildAddress2 = mView?.findViewById(R.id.et_ob_info_address2)
        mParentFirstName = mView?.findViewById(R.id.et_ob_info_first_name)
        mParentLastName = mView?.findViewById(R.id.et_ob_info_last_name)

        mParentPhone = mView?.findViewById(R.id.et_ob_info_phone_num)
        toolbar = mView?.findViewById(R.id.header_layout)
        mBackView = mView?.findViewById(R.id.toolbar_previous_button)
        mExitView = mView?.findViewById(R.id.toolbar_right_action_item)

        mParentAddress1 = mView?.findViewById(R.id.et_ob_info_address1)
        mParentAddress2 = mView?.findViewById(R.id.et_ob_info_address2)
        mParentCity = mView?.findViewById(R.id.et_ob_info_city)
        mParentState = mView?.findViewById(R.id.et_ob_info_state)
        mParentZip = mView?.findViewById(R.id.et_ob_info_zip_code)
        mParentDOB = mView?.findViewById(R.id.et_ob_info_dob)
        mParentSSN = mView?.findViewById(R.id.et_ob_info_ssn)
        mParentSSNTilt = mView?.findViewById(R.id.til_ssn)
        mChildFirstName = mView?.findViewById(R.id.et_ob_info_kid_first_name)
        mChildLastName = mView?.findViewById(R.id.et_ob_info_kid_last_name)
        mChildEmail = mView?.findViewById(R.id.et_ob_info_kid_email)
        mChildConfirmEmail = mView?.findViewById(R.id.et_ob_info_kid_email_confirm)
        mChildPhone = mView?.findViewById(R.id.et_ob_info_kid_phone_num)
        mChildDOB = mView?.findViewById(R.id.et_ob_info_kid_dob)
        mChildAddress1 = mView?.findViewById(R.id.kid_et_ob_info_address1)
        mChildAddress2 = mView?.findViewById(R.id.kid_et_ob_info_address2)
        mChildCity = mView?.findViewById(R.id.kid_et_ob_info_city)
        mChildState = mView?.findViewById(R.id.kid_et_ob_info_state)
        mChildZip = mView?.findViewById(R.id.kid_et_ob_info_zip_code)
        mSecurityMessage = mView?.findViewById(R.id.security_message)

        // getDimension returns pixels, which is the unit elevation takes.
        toolbar?.elevation = resources.getDimension(R.dimen.toolbar_elevation)

        mContinueButton?.setOnClickListener(this)
        mBackView?.setOnClickListener(this)
        mExitView?.setOnClickListener(this)

        (mView?.findViewById(R.id.edit_address_view) as View?)?.setOnClickListener(this)
        (mView?.findViewById(R.id.edit_info) as View?)?.setOnClickListener(this)
        (mView?.findViewById(R.id.edit_info_view) as View?)?.setOnClickListener(this)
        (mView?.findViewById(R.id.edit_address) as View?)?.setOnClickListener(this)

        // Each watcher is given the same field it listens to.
        mChildPhone?.let { it.addTextChangedListener(PhoneNumberTextWatcher(it)) }
        mParentPhone?.let { it.addTextChangedListener(PhoneNumberTextWatcher(it)) }

        // The number starts masked, which matches the first branch of the end-icon toggle below.
        mParentSSN?.transformationMethod = AppSSNTransformationMethod()
        mParentSSN?.addTextChangedListener(SSNTextWatcher())

        // With TYPE_NULL the field brings up no soft keyboard, so the date can only come from the
        // picker opened on click.
        mParentDOB?.inputType = InputType.TYPE_NULL
        mChildDOB?.inputType = InputType.TYPE_NULL

        // Set before setBoardingInfoState so the DOB click handlers below start out ignoring their
        // first click.
        isFirstLaunch = true
        setBoardingInfoState()
        // The first click after launch is ignored; later clicks open the date picker
        mParentDOB?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isFirstLaunch) {
                    hideSoftKeyboard()
                    (activity as OnBoardingActivity).showDatePicker(1)
                }
                // The flag is cleared even when the picker was not shown. It is shared with the
                // child DOB handler, so the first click on either field unlocks both.
                isFirstLaunch = false
            }
        })

        mChildDOB?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFirstLaunch) {
                    hideSoftKeyboard()
                    (activity as OnBoardingActivity).showDatePicker(2)
                }
                isFirstLaunch = false
            }
        })

        // Returning true for every action consumes it, so the default editor handling never runs
        // here. Focus moves to the state Spinner only for IME_ACTION_NEXT.
        mParentCity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                hideSoftKeyboard()
                mParentCity?.clearFocus()
                mParentState?.requestFocus()
            }
            true
        }

        // Only NEXT and DONE are consumed; other actions return false and keep their default
        // handling.
        mParentZip?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard()
                mParentZip?.clearFocus()
                return@setOnEditorActionListener true
            }
            false
        }

        mChildLastName?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                isIMEActionNext = true
                hideSoftKeyboard()
                mChildDOB?.requestFocus()
            }
            true
        }

        // Same pattern as the parent city field: every action is consumed, and NEXT moves focus to
        // the state Spinner.
        mChildCity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                hideSoftKeyboard()
                mChildCity?.clearFocus()
                mChildState?.requestFocus()
            }
            true
        }

        // Whether the field holds an AppSSNTransformationMethod is the masked/unmasked state. Each
        // click flips it and swaps the icon and content description to match.
        mParentSSNTilt?.setEndIconOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mParentSSN?.transformationMethod is AppSSNTransformationMethod) {
                    mParentSSNTilt?.endIconDrawable = resources.getDrawable(
                        R.drawable.ic_info_eyeopen_32_black,
                        null
                    )
                    mParentSSNTilt?.endIconContentDescription =
                        resources.getString(R.string.accessibility_show_number_button)
                    // A null transformation shows the typed digits as they are.
                    mParentSSN?.setTransformationMethod(null)
                } else {
                    mParentSSNTilt?.endIconDrawable = resources.getDrawable(
                        R.drawable.ic_info_eyeclosed_32_neutral_2,
                        null
                    )
                    mParentSSNTilt?.endIconContentDescription =
                        resources.getString(R.string.accessibility_hide_number_button)
                    // A new masking instance is set so the type check above sees the masked state
                    // on the next click.
                    mParentSSN?.transformationMethod = AppSSNTransformationMethod()
                }
            }
        })
        return mView
    }

}
