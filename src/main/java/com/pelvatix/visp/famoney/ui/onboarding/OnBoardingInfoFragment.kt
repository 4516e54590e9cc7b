/*
 * Runs the onboarding information steps for a parent and a kid inside one inflated layout, showing
 * the section picked by the currentState byte. setBoardingInfoState shows that section, refills
 * its fields from the "parent_info" or "child_info" profile, maps any NMError params onto field
 * errors, and attaches AppTextWatcher and FieldsFocusChangeListener. When Continue is pressed,
 * onClick validates the same section and hands a built WalletAccountInfo, ParentProfile or
 * ChildProfile to the host through OnBoardingInfoFragmentListener. The host activity must
 * implement that listener before onAttach returns, and every view is looked up in onCreateView
 * before setBoardingInfoState runs. The kid photo goes from a permission check to a camera or
 * gallery intent, then to onActivityResult, which writes a cached PNG and uploads it through
 * onboardingViewModel.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.model.LegalDisclosureType
import com.pelvatix.visp.famoney.model.MarketingOptIn
import com.pelvatix.visp.famoney.model.MarketingOptInStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ValidEmailResponse
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.ui.LegalDialogFragment
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity
import com.pelvatix.visp.famoney.ui.activity.SignInActivity
import com.pelvatix.visp.famoney.utils.AppSSNTransformationMethod
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.FileChooser
import com.pelvatix.visp.famoney.utils.NMImageUploadHelper
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.PhoneNumberTextWatcher
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.makeLinks
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.utils.setupForAccessibility
import com.pelvatix.visp.famoney.utils.setInvertedStatusBar
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.joda.time.DateTime
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import timber.log.Timber

/**
 * One layout holds the parent profile, address, ID confirmation, kid info and kid review sections.
 * currentState is settled before setBoardingInfoState runs.
 *
 * Fragment that drives the onboarding form screens. On Continue, currentState picks which screen's
 * fields are validated. Each step reports its result through OnBoardingInfoFragmentListener. Every
 * check runs, so all failing fields show their errors together.
 *
 * A single fragment holds every onboarding info step. currentState decides which section is shown,
 * and the host hears about navigation and completion through OnBoardingInfoFragmentListener.
 *
 * Onboarding info screen: profile photo upload, legal documents and SSN entry.
 *
 * Onboarding form for a parent and a child. The views are kept as nullable fields and looked up
 * from mView, and each field is checked by FieldsFocusChangeListener.
 */
class OnBoardingInfoFragment : Fragment(), View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {

    private val TAG_STR = "address_copy"

    /**
     * Activity-scoped view model, fetched in onActivityCreated. Its parentDOB and childDOB
     * LiveData put the dates chosen in the picker into the DOB fields.
     */
    private var mProfileViewModel: ProfileViewModel? = null
    /**
     * Assigned in onCreateView before subscribeOnboardingEvents runs. It carries kidDob, imageId,
     * imagePath, imageLink, fromSubscribeBtn and the photo upload status between steps, so this
     * fragment reads it and never owns copies of those values.
     */
    internal lateinit var onboardingViewModel: OnboardingViewModel

    /**
     * Set to the activity in onActivityCreated and null before that. Until then, the image
     * selector dialog, the permission check and the thumbnail helpers have no context to build
     * with.
     */
    internal var mContext: Context? = null
    private var mPageTitle: TextView? = null
    private var mSecurityMessage: TextView? = null
    /**
     * Assigned in onCreateView. Because it is lateinit, reading it before that call throws. The
     * same holds for infoTextTop, optInCb, optInInfo and optInTv.
     */
    private lateinit var infoText: TextView
    private lateinit var infoTextTop: TextView
    /**
     * Step header icon. States 2 and 3 give it an image and a content description, while states 4,
     * 6 and 7 hide it.
     */
    private var mCenterHeaderImg: RoundedImageView? = null
    /**
     * Kid avatar. In state 4 it is made visible, gets this fragment as its click listener, and
     * shows either the chosen photo or the profile image loaded through Picasso.
     */
    private var mCenterHeaderImgKid: RoundedImageView? = null
    private var mPlusImage: ImageView? = null

    private var mParentFirstName: TextInputEditText? = null
    private var mParentLastName: EditText? = null
    /**
     * Layout around the SSN field. Its end icon switches the field between masked and plain text,
     * as set up at the end of onCreateView.
     */
    private var mParentSSNTilt: TextInputLayoutWithTextView? = null
    private var mParentSSN: EditText? = null
    private var mParentDOB: EditText? = null
    private var mParentPhone: EditText? = null
    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    /**
     * Parent state picker. Position 0 is treated as "no state chosen" by the Continue check, the
     * focus listener and AppTextWatcher.isSpinnerItemSelected.
     */
    private var mParentState: Spinner? = null
    private var mParentZip: EditText? = null

    private var mChildFirstName: EditText? = null
    private var mChildLastName: EditText? = null
    private var mChildEmail: EditText? = null
    private var mChildConfirmEmail: EditText? = null
    private var mChildDOB: EditText? = null
    private var mChildPhone: EditText? = null
    //end kid's info screen
    //declaration for kid's address screen
    private var mChildAddress1: EditText? = null
    /**
     * Kid address fields, read only in state 6. copyAddress and the error refill fill them from
     * mChildProfile, and the state spinner is matched against R.array.states_array_acronym.
     */
    private var mChildAddress2: EditText? = null
    private var mChildCity: EditText? = null
    private var mChildState: Spinner? = null
    private var mChildZip: EditText? = null

    /**
     * Continue button. AppTextWatcher enables and disables it as fields change, and onClick
     * disables it whenever a step's checks fail.
     */
    private var mContinueButton: Button? = null
    /**
     * Back arrow. In onCreateView it is bound to onClick, which sends onInfoBackPressed(false).
     * State 6 replaces that listener so the arrow goes back to the kid info step instead.
     */
    private var mBackView: ImageView? = null

    /**
     * Host callback, set in onAttach and cleared in onDetach. Every call goes through ?., so after
     * detach no callback reaches the host.
     */
    private var mListener: OnBoardingInfoFragmentListener? = null

    /**
     * Section containers inside the one layout. Every branch of setBoardingInfoState except state
     * 1 makes its own section VISIBLE and sets the others GONE. All branches, state 1 included,
     * mark only their own section clickable.
     */
    private var mPersonalInfoLayout: ConstraintLayout? = null
    private var mKidInfoLayout: ConstraintLayout? = null
    private var mKidInfoReviewLayout: ConstraintLayout? = null
    private var mParentAddressLayout: ConstraintLayout? = null

    /**
     * Container that setFocusAccessibility focuses and announces 500 ms after a step is shown.
     */
    private var conLayoutInformation: ConstraintLayout? = null
    private var mConfirmIdLayout: ConstraintLayout? = null

    private var mKidAddressLayout: ConstraintLayout? = null

    /**
     * Root view from onCreateView. Most lookups use mView!!, so calling onClick,
     * FieldsFocusChangeListener or setBoardingInfoState before onCreateView throws.
     */
    private var mView: View? = null

    /**
     * Marketing opt-in checkbox on the confirm-ID step. onClick reads it in state 3 to fill
     * MarketingOptIn and optInValue.
     */
    private lateinit var optInCb: CheckBox
    private var toolbar: Toolbar? = null
    private lateinit var optInInfo: ConstraintLayout
    private lateinit var optInTv: TextView

    /**
     * Parses the review date in state 7. The pattern matches the one onClick uses to parse the DOB
     * fields, so a value such as "March 05 2010" is read back the same way.
     */
    private val dtfInUtil: DateTimeFormatter = DateTimeFormat.forPattern("MMMM dd yyyy")
    /**
     * Output pattern for the review screen: the parsed "March 05 2010" prints as "March 05, 2010".
     */
    private val dtfOutUtil: DateTimeFormatter = DateTimeFormat.forPattern("MMMM dd, yyyy")

    /**
     * Taken from the "parent_info" argument in onCreate. States 1 and 2 use it to refill the
     * fields only when an NMError was also passed.
     */
    private var mParentProfile: ParentProfile? = null
    /**
     * Taken from "child_info" in onCreate. State 4 uses it to refill the kid fields, state 6 uses
     * it for copyAddress or the error refill, and AppTextWatcher.init reads it in state 4 to
     * decide whether Continue starts enabled.
     */
    private var mChildProfile: ChildProfile? = null
    /**
     * Holds the same "child_info" object, read again in onCreateView. It is used only for the
     * state 7 review.
     */
    private var mChildInfoToReview: ChildProfile? = null

    /**
     * Copy of optInCb.isChecked taken when Continue is pressed in state 3. getLegalDocument passes
     * it to LegalDialogFragment, so it is false until that step has been submitted once.
     */
    private var optInValue: Boolean = false

    /**
     * Zero marks "not yet taken from the arguments"; see the check in onCreateView.
     * Screen selector: 1 parent name/phone/DOB, 2 parent address, 3 SSN and marketing opt-in, 4
     * child info, 6 child address. States 5 and 7 skip validation and go straight to
     * onContinuePressedOnBoardingInfo.
     * This is the step code read by setBoardingInfoState: 1 personal info, 2 residential address,
     * 3 confirm ID, 4 kid info, 6 kid address, 7 kid info review. The initial 0 and any other
     * value match no branch.
     */
    var currentState = 0.toByte()
    private var isIMEActionNext = false
    /**
     * Set to true in onCreateView just before setBoardingInfoState runs. While it is true, the
     * profile DOB observers do not write text and a DOB click does not open the picker. The first
     * DOB click, and Continue in states 3 and 4, set it to false.
     */
    private var isFirstLaunch = false

    private var mExitView: ImageView? = null
    /**
     * Error passed as "error_info". setBoardingInfoState matches each details.params entry by
     * paramName, ignoring case, and shows paramError on the matching field; it also decides
     * whether saved values are refilled.
     */
    private var mError: NMError? = null
    /**
     * Shared result flag. Each Continue branch resets it, sets it in its checks and returns while
     * it is true. The email callback and some focus branches write it as well, but onClick resets
     * it before it reads it.
     */
    private var isError = false

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, which
     * reopens the image selector on a grant.
     */
    private val EXTERNAL_STORAGE_REQUEST = 100
    /**
     * Request codes for the camera and gallery intents. onActivityResult uses them to choose
     * between mImageUri and the returned data URI.
     */
    private val CAMERA_REQUEST = 8
    private val FILE_REQUEST = 1
    /**
     * Multipart form part named "fileToUpload", built from the cached thumbnail file and passed to
     * onboardingViewModel.uploadProfilePictureToServer.
     */
    private var mBody: MultipartBody.Part? = null
    /**
     * Photo id and URL for the kid. State 4 clears both to "" each time it is shown, and onClick
     * copies them into ChildProfile only when they are not empty.
     */
    private var mPhotoId: String? = null
    private var mPhotoUrl: String? = null
    /**
     * Target file of the camera capture, set by setImageUri when the intent is built.
     * onActivityResult reads it back because the camera writes to EXTRA_OUTPUT and returns no data
     * URI.
     */
    private var mImageUri: Uri? = null

    private val ELECT_AGREE_REQUEST = 1001
    private val CARD_AGREE_REQUEST = 1002
    private val BANCORP_AGREE_REQUEST = 1003
    /**
     * Activity-scoped, obtained in onCreateView with activity!!, so creating the view while
     * detached throws.
     */
    private var legalDisclosureViewModel: LegalDisclosureViewModel? = null
    private var mLegalData: String? =  null

    // Save the state
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (arguments != null) {
            currentState = arguments!!.getByte("info_state")
            savedInstanceState.putByte("info_state", currentState)
        }
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * The host must implement OnBoardingInfoFragmentListener. Any other context stops the fragment
     * with a RuntimeException before a view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingInfoFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnBoardingChecklistFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.setupForAccessibility()
        // Missing keys come back as null through the nullable casts, so mParentProfile and
        // mChildProfile stay null when the caller did not supply them.
        if (arguments != null) {
            currentState = arguments!!.getByte("info_state")
            mParentProfile = arguments!!.getSerializable("parent_info") as ParentProfile?
            mChildProfile = arguments!!.getSerializable("child_info") as ChildProfile?
        }
        // This runs before the view exists, so it only hides a keyboard that is still open from
        // the activity's currently focused view.
        hideSoftKeyboard()
        setInvertedStatusBar(false)
    }

    /**
     * Each callback goes to the host activity captured in onAttach. A state byte passed back uses
     * the same values as "info_state".
     * This is an interface with the Hosting Activity and Fragment.
     * The Byte state passed to onContinuePressedOnBoardingInfo and onExitSelected uses the same
     * step codes as currentState.
     */
    interface OnBoardingInfoFragmentListener {
        /**
         * Sent with false from the toolbar back arrow through onClick.
         */
        fun onInfoBackPressed(isOptionClicked: Boolean)
        /**
         * Receives a step code: 4 from the email check and from state 6's back arrow, or
         * currentState when Continue is pressed in states 5 and 7.
         */
        fun onContinuePressedOnBoardingInfo(state: Byte)
        /**
         * Sent from state 3 with the digits-only SSN and the MarketingOptIn built from the
         * checkbox.
         */
        fun onWalletCreation(walletAccountInfo: WalletAccountInfo)
        /**
         * Sent from state 1 with first name, last name, digits-only phone and DOB in yyyy-MM-dd
         * form.
         */
        fun onParentProfileCreation(walletAccountInfo: WalletAccountInfo)
        /**
         * Sent from state 2 with the trimmed address lines, the untrimmed city and zip text, and
         * the spinner's selected state text.
         */
        fun onParentProfileComplete(parentProfileAddress: ParentProfile)
        /**
         * Sent only after the server accepts the kid email in isChildEmailValid, with email and
         * confirmEmail already filled in.
         */
        fun onChildProfileCreation(childProfile: ChildProfile)
        /**
         * Sent from state 6 with the kid address and addressCopied set to false.
         */
        fun onChildProfileComplete(childProfileAddress: ChildProfile?)
        /**
         * Both edit callbacks come from the review section's edit views, which are bound to
         * onClick in onCreateView.
         */
        fun onKidEditAddressClicked()
        fun onKidEditInfoClicked()
        /**
         * Receives currentState from the toolbar exit item, or OnboardingViewModel.EXIT_APP from
         * InvalidAgeClickListener.
         */
        fun onExitSelected(state: Byte)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: Byte) = OnBoardingInfoFragment().apply {
            arguments = Bundle().apply {
                putByte("info_state", param1)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A single layout holds every step section. setBoardingInfoState later hides or shows
        // them, so no separate layout is inflated per step.
        mView = inflater.inflate(R.layout.onboarding_fragment, container, false)
        onboardingViewModel =
            getViewModelProvider().get(OnboardingViewModel::class.java)
        legalDisclosureViewModel =
            ViewModelProviders.of(activity!!).get(LegalDisclosureViewModel::class.java)

        // The observers are bound to viewLifecycleOwner, so they stop when this view is destroyed
        // and are added again with the next view.
        subscribeOnboardingEvents()

        //This needs to go through some sort of null checking here
        mChildInfoToReview = (arguments?.getSerializable("child_info") as ChildProfile?)

        // A non-null error switches the state branches into refill mode: saved values go back into
        // the fields and the server's param errors are shown.
        mError = (arguments?.getSerializable("error_info") as NMError?)
        if (mError != null) {
            Timber.d(mError?.toString())
        }

        // Falls back to the argument only while currentState is still 0, so a value set by the
        // caller after onCreate is kept.
        if (currentState.toInt() == 0 && arguments != null) {
            currentState = requireArguments().getByte("info_state")
        }

        //Header setup
        mPageTitle = mView?.findViewById(R.id.tv_ob_info_page_header)
        // These use mView!! and non-null targets. A layout without these ids would fail here
        // rather than later.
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

        // Raises the toolbar by the toolbar_elevation dimension resource.
        toolbar?.elevation = resources.getDimension(R.dimen.toolbar_elevation)

        // All three go to this fragment's onClick, which branches on the view id.
        mContinueButton?.setOnClickListener(this)
        mBackView?.setOnClickListener(this)
        mExitView?.setOnClickListener(this)

        (mView?.findViewById(R.id.edit_address_view) as View?)?.setOnClickListener(this)
        (mView?.findViewById(R.id.edit_info) as View?)?.setOnClickListener(this)
        (mView?.findViewById(R.id.edit_info_view) as View?)?.setOnClickListener(this)
        (mView?.findViewById(R.id.edit_address) as View?)?.setOnClickListener(this)

        // Both phone fields get PhoneNumberTextWatcher. State 1 validation expects the formatted
        // text to be exactly 14 characters long.
        mChildPhone?.let { it.addTextChangedListener(PhoneNumberTextWatcher(it)) }
        mParentPhone?.let { it.addTextChangedListener(PhoneNumberTextWatcher(it)) }

        // The masked display and the space-inserting SSNTextWatcher work together. The watcher's
        // spaces are stripped again in onClick before the SSN is sent.
        mParentSSN?.transformationMethod = AppSSNTransformationMethod()
        mParentSSN?.addTextChangedListener(SSNTextWatcher())

        // TYPE_NULL keeps the soft keyboard from opening on the DOB fields. Their text comes from
        // the date picker through the ProfileViewModel observers.
        mParentDOB?.inputType = InputType.TYPE_NULL
        mChildDOB?.inputType = InputType.TYPE_NULL

        // Must be set before setBoardingInfoState, because that call focuses and clicks the parent
        // DOB in state 1, and the picker and observers must ignore this start-up activity.
        isFirstLaunch = true
        // Runs after every findViewById above and before the DOB click listeners below are set.
        // Any performClick on a DOB field during this call therefore reaches no listener yet.
        setBoardingInfoState()
        // The first click after launch is ignored; later clicks open the date picker
        mParentDOB?.setOnClickListener(object : View.OnClickListener {
            // The cast requires OnBoardingActivity as the host. The picker receives 1 here and 2
            // in the kid DOB listener.
            override fun onClick(v: View) {
                if (!isFirstLaunch) {
                    hideSoftKeyboard()
                    (activity as OnBoardingActivity).showDatePicker(1)
                }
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

        // Next on the city field hides the keyboard and moves focus to the state spinner.
        // Returning true consumes every editor action on this field.
        mParentCity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                hideSoftKeyboard()
                mParentCity?.clearFocus()
                mParentState?.requestFocus()
            }
            true
        }

        // Next and Done close the keyboard and drop focus. Any other action returns false so the
        // default handling still runs.
        mParentZip?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard()
                mParentZip?.clearFocus()
                return@setOnEditorActionListener true
            }
            false
        }

        // Next on the kid last name moves focus to the kid DOB. FieldsFocusChangeListener then
        // clicks that field, which opens the picker once isFirstLaunch is false.
        mChildLastName?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                isIMEActionNext = true
                hideSoftKeyboard()
                mChildDOB?.requestFocus()
            }
            true
        }

        // Same behaviour as the parent city field: Next moves focus to the kid state spinner, and
        // every action is consumed.
        mChildCity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                hideSoftKeyboard()
                mChildCity?.clearFocus()
                mChildState?.requestFocus()
            }
            true
        }

        // Checks the current transformationMethod to decide which way to switch, so the icon and
        // the masking stay in step with each other.
        mParentSSNTilt?.setEndIconOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A masked field becomes plain text with the open-eye icon; the else branch
                // restores the mask with the closed-eye icon. Each switch also updates the
                // accessibility description.
                if (mParentSSN?.transformationMethod is AppSSNTransformationMethod) {
                    mParentSSNTilt?.endIconDrawable = resources.getDrawable(
                        R.drawable.ic_info_eyeopen_32_black,
                        null
                    )
                    mParentSSNTilt?.endIconContentDescription =
                        resources.getString(R.string.accessibility_show_number_button)
                    mParentSSN?.setTransformationMethod(null)
                } else {
                    mParentSSNTilt?.endIconDrawable = resources.getDrawable(
                        R.drawable.ic_info_eyeclosed_32_neutral_2,
                        null
                    )
                    mParentSSNTilt?.endIconContentDescription =
                        resources.getString(R.string.accessibility_hide_number_button)
                    mParentSSN?.transformationMethod = AppSSNTransformationMethod()
                }
            }
        })
        return mView
    }

    /**
     * mContext and the profile observers are set up here, after the view exists. The observers use
     * the fragment itself as lifecycle owner, not the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        mProfileViewModel = activity?.let {
            ViewModelProviders.of(it).get(ProfileViewModel::class.java)
        }
        // Subscribes only when the activity gave a view model.
        mProfileViewModel?.let { subscribeProfileEvents(it) }
        // Puts input and accessibility focus on the back arrow first when the screen opens.
        mBackView?.requestFocus()
        mBackView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Prefills the kid address with mChildProfile's values; nothing happens when the profile is
     * null. The spinner is matched by acronym, so a state missing from states_array_acronym gives
     * index -1.
     */
    private fun copyAddress() {
        if (mChildProfile != null) {
            mChildAddress1?.setText(mChildProfile!!.address1)
            mChildAddress2?.setText(mChildProfile!!.address2)
            mChildCity?.setText(mChildProfile!!.city)
            val stateIndex = listOf(*resources.getStringArray(R.array.states_array_acronym))
                    .indexOf(mChildProfile!!.state)
            mChildState?.setSelection(stateIndex)
            mChildZip?.setText(mChildProfile!!.zip)
        }
    }

    /**
     * Handles Continue for each step, the toolbar buttons, the kid avatar and the review edit
     * links. The avatar click is bound in state 4 of setBoardingInfoState.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.profile_picture -> {
                selectImage()
            }
            R.id.edit_info, R.id.edit_info_view -> mListener?.onKidEditInfoClicked()
            R.id.edit_address,R.id.edit_address_view -> mListener?.onKidEditAddressClicked()

            R.id.toolbar_previous_button -> mListener?.onInfoBackPressed(false)
            // Passes the visible step so the host knows where the user left.
            R.id.toolbar_right_action_item -> mListener?.onExitSelected(currentState)
            R.id.btn_ob_info_continue -> {

                // Parent name, phone and date of birth for wallet creation
                if(currentState==1.toByte()) {
                    // Step 1 builds a WalletAccountInfo from the name, phone and DOB fields. Every
                    // check runs before the result is read, so all failing fields show their
                    // errors at once.
                    val mParentWalletAccountInfo=WalletAccountInfo()
                    // The trim predicate removes leading and trailing characters up to the space
                    // code, which covers spaces and control characters.
                    val mParentFirstName : String = mParentFirstName?.text.toString().trim { it <= ' ' }
                    val mParentLastName = mParentLastName?.text.toString().trim { it <= ' ' }
                    val parentPhoneNumber = mParentPhone?.text.toString().trim { it <= ' ' }
                    // Keeps only the digits, for example "12a3" becomes "123". This is the form
                    // sent as phone, while the formatted text is the one checked against the
                    // regex.
                    var parentPhoneNumberText = parentPhoneNumber.replace("[^\\d]".toRegex(), "")

                    val parentDobDate : String = mParentDOB?.text.toString().trim { it <= ' ' }

                    // The TIL lookups are local, so each press re-binds the error TextView to its
                    // layout before any error is set.
                    val mParentFirstNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_first_name)
                    mParentFirstNameTIL.setErrorView(mView!!.findViewById(R.id.til_first_name_tag))

                    val mParentLastNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_last_name)
                    mParentLastNameTIL.setErrorView(mView!!.findViewById(R.id.til_last_name_tag))

                    val mParentPhoneTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_phone_num)
                    mParentPhoneTIL.setErrorView(mView!!.findViewById(R.id.til_phone_num_tag))

                    val mParentDOBTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_parent_dob)
                    mParentDOBTIL.setShowUnderline(false)
                    mParentDOBTIL.setErrorView(mView!!.findViewById(R.id.til_parent_dob_tag))

                    // Clears the errors from the previous press so only the failures from this
                    // press are shown.
                    mParentFirstNameTIL.isErrorEnabled = false
                    mParentLastNameTIL.isErrorEnabled = false
                    mParentPhoneTIL.isErrorEnabled = false
                    mParentDOBTIL.isErrorEnabled = false

                    isError = false

                    //Checking validation for first name
                    if (mParentFirstName.length < 2) {
                        // A name shorter than 2 characters after trimming fails on length.
                        // Otherwise it may contain only ASCII letters, digits, spaces, hyphens and
                        // apostrophes, so "O'Neil-2" passes and "José" fails.
                        isError = true
                        mParentFirstNameTIL.error = getString(R.string.invalid_length)
                    } else if (!Pattern.matches("^[-a-zA-Z0-9 ']*$", mParentFirstName)) {
                        isError = true
                        mParentFirstNameTIL.error = getString(R.string.invalid_text_input)
                    }

                    //Checking validation for last name
                    if (mParentLastName.length < 2) {
                        // The last name follows the same two-stage rule as the first name, each
                        // with its own error view.
                        isError = true
                        mParentLastNameTIL.error = getString(R.string.invalid_length)
                    } else if (!Pattern.matches("^[-a-zA-Z0-9 ']*$", mParentLastName)) {
                        isError = true
                        mParentLastNameTIL.error = getString(R.string.invalid_text_input)
                    }

                    //Checking validation for phone number
                    val PHONE_REGEX = getString(R.string.valid_phone_regex)
                    // The text must match valid_phone_regex and be exactly 14 characters long. The
                    // digit count of 10 or more is checked only after both of those pass.
                    if ((!Regex(PHONE_REGEX).matches(parentPhoneNumber))
                            || (parentPhoneNumber.length != 14)) {
                        isError = true
                        mParentPhoneTIL.error = getString(R.string.invalid_phone_input)
                    } else if (parentPhoneNumberText.length < 10) {
                        isError = true
                        mParentPhoneTIL.error = getString(R.string.invalid_phone_input)
                    }

                    //Checking validation for Date of Birth
                    val DATE_FORMAT = "MMMM dd yyyy"
                    // parseDateTime throws if the field text does not follow "MMMM dd yyyy". The
                    // field is filled only by the picker observers, which is what keeps it
                    // parseable.
                    val formatter = DateTimeFormat.forPattern(DATE_FORMAT)
                    var dtParentDOB: DateTime
                    if (parentDobDate.isNotEmpty()) {
                        dtParentDOB = formatter.parseDateTime(parentDobDate)
                        //checking age to be eighteen or greater
                        val isValid = isValidAge(dtParentDOB, 18)
                        // An under-18 parent ends the step: isError is cleared, the invalid-age
                        // flow starts, and the method returns without touching the Continue button
                        // or the other error texts.
                        if (!isValid) {
                            isError = false
                            closeAppOnInvalidAge()
                            return
                        }

                        val DATE_FORMAT_BACKEND = "yyyy-MM-dd"
                        val inputFormat = DateTimeFormat.forPattern(DATE_FORMAT_BACKEND)
                        // The same date goes to the backend as yyyy-MM-dd. Only the date part of
                        // the parsed DateTime appears.
                        mParentWalletAccountInfo.dob = inputFormat.print(dtParentDOB.millis)
                    } else {
                        // An empty DOB is an error, and the button is disabled at once and again
                        // by the shared isError check below.
                        isError = true
                        mParentDOBTIL!!.error = getString(R.string.invalid_date)
                        mContinueButton?.isEnabled = false
                    }
                    // One disable-and-return covers every failure. AppTextWatcher enables the
                    // button again after the next edit that passes its own checks.
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }
                    // The names are trimmed, and phone is the digits-only form. The formatted text
                    // is not sent.
                    mParentWalletAccountInfo.firstName = mParentFirstName
                    mParentWalletAccountInfo.lastName = mParentLastName
                    mParentWalletAccountInfo.phone = parentPhoneNumberText
                    mListener?.onParentProfileCreation(mParentWalletAccountInfo)
                }
                // For check 2nd step, (ParentProfile) address validation
                else if (currentState == 2.toByte()) {
                    // This local ParentProfile hides the field of the same name, so the argument
                    // profile used for refills is not changed.
                    val mParentProfile = ParentProfile()
                    val mAddress1 = mParentAddress1?.text.toString().trim { it <= ' ' }
                    val mAddress2: String = mParentAddress2?.text.toString().trim { it <= ' ' }
                    val mCity: String = mParentCity?.text.toString().trim { it <= ' ' }
                    // Position 0 is the placeholder. A null spinner skips the state check
                    // entirely.
                    val mState : Int? = mParentState?.selectedItemPosition
                    val mZipcode: String = mParentZip?.text.toString().trim { it <= ' ' }

                    // The address TILs are re-bound to their error views on every press, as in
                    // step 1.
                    val mAddress1TIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_address1)
                    mAddress1TIL.setErrorView(mView!!.findViewById(R.id.til_address1_tag))
                    val mAddress2TIL  = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_address2)
                    mAddress2TIL.setErrorView(mView!!.findViewById(R.id.til_address2_tag))
                    val mCityTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_city)
                    mCityTIL.setErrorView(mView!!.findViewById(R.id.til_city_tag))
                    val mZipTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_zip)
                    mZipTIL.setErrorView(mView!!.findViewById(R.id.til_zip_tag))
                    val mStateTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_state)
                    mStateTIL.setShowUnderline(false)
                    mStateTIL.setErrorView(mView!!.findViewById(R.id.til_state_tag))

                    mAddress1TIL.isErrorEnabled = false
                    mAddress2TIL.isErrorEnabled = false
                    mCityTIL.isErrorEnabled = false
                    mZipTIL.isErrorEnabled = false
                    mStateTIL.isErrorEnabled = false

                    isError = false
                    // Both address1 checks can fail. Because the isValidAddress check runs second,
                    // its invalid_address_pobox message replaces the length message on the layout.
                    if (mAddress1.length < 4) {
                        isError = true
                        mAddress1TIL.error = getString(R.string.invalid_street_addr_input)
                    }

                    if(!Commons.isValidAddress(mAddress1.toUpperCase())){
                        isError = true
                        mAddress1TIL.error = getString(R.string.invalid_address_pobox)
                    }
                    if (!TextUtils.isEmpty(mAddress2)) {
                        if(mAddress2.length < 2) {
                            isError = true
                            mAddress2TIL.error = getString(R.string.invalid_street_addr_input)
                        }
                    }
                    if(!TextUtils.isEmpty(mAddress2)){
                        if(!Commons.isValidAddress(mAddress2.toUpperCase())){
                            isError = true
                            mAddress2TIL.error = getString(R.string.invalid_address_pobox)
                        }
                    }
                    // The city may contain only ASCII letters, whitespace and hyphens, so "St.
                    // Louis" fails on the period. The length check that follows gives the same
                    // message.
                    if (!Pattern.matches("[a-zA-Z\\s\\-]+", mCity)) {
                        isError = true
                        mCityTIL.error = getString(R.string.invalid_city)
                    }
                    if (mCity.length < 2) {
                        isError = true
                        mCityTIL.error = getString(R.string.invalid_city)
                    }

                    // The first spinner entry is the unselected placeholder
                    if(mState!=null){
                        if(mState == 0){
                            isError = true
                            mStateTIL.error = getString(R.string.invalid_state)
                        }
                    }
                    // Only a minimum of 5 characters is required here, while AppTextWatcher
                    // enables Continue only when the parent zip is exactly 5 characters.
                    if (mZipcode.length < 5) {
                        isError = true
                        mZipTIL.error = getString(R.string.invalid_zip)
                    }
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }

                    // Address lines are stored trimmed, but city and zip are read again from the
                    // widgets without trimming. The state is the spinner's selected text, not its
                    // position.
                    mParentProfile.address1 =  mAddress1
                    mParentProfile.address2 =  mAddress2
                    mParentProfile.city =      mParentCity?.text.toString()
                    mParentProfile.state =     mParentState?.selectedItem.toString()
                    mParentProfile.zip =       mParentZip?.text.toString()
                    // Disables Continue before the host is told, so a second press cannot send the
                    // same profile twice.
                    setEnabledContinueBtn(false)

                    mListener?.onParentProfileComplete(mParentProfile)
                }

                else if (currentState == 3.toByte()) {
                    // Leaving the flag set would make the next DOB click be ignored; clearing it
                    // here lets later DOB clicks open the picker.
                    isFirstLaunch = false
                    val mParentWalletAccountInfo = WalletAccountInfo()
                    // The field text contains the spaces added by SSNTextWatcher, for example "111
                    // 22 3333".
                    var mParentSSN :String= mParentSSN?.text.toString().trim { it <= ' ' }

                    val mParentSSNTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_ssn)
                    mParentSSNTIL.setErrorView(mView!!.findViewById(R.id.til_ssn_tag))
                    mParentSSNTIL.isErrorEnabled = false

                    isError = false
                    val marketingOptIn = MarketingOptIn()
                    // SimpleDateFormat uses the device's default locale and time zone, and Z
                    // prints the numeric offset, so the timestamp carries the local offset.
                    val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"//Z for timezone format
                    val dateFormatter = SimpleDateFormat(dateFormat)
                    val currentDateTimeString :String = dateFormatter.format(Date())
                    marketingOptIn.updatedAt = currentDateTimeString
                    // The opt-in status and timestamp are attached whether or not the SSN passes,
                    // but they reach the host only on success.
                    if(optInCb.isChecked){
                        marketingOptIn.status = MarketingOptInStatus.TRUE
                    }else{
                        marketingOptIn.status = MarketingOptInStatus.FALSE
                    }
                    optInValue = optInCb.isChecked
                    mParentWalletAccountInfo.marketingOptIn = marketingOptIn

                    //Checking validation for SSN
                    if(!TextUtils.isEmpty(mParentSSN)){
                        // Strips the spaces, so "111 22 3333" becomes "111223333". An empty field
                        // leaves ssn unset on the account info.
                        mParentSSN = mParentSSN.replace("[^\\d]".toRegex(), "")
                        mParentWalletAccountInfo.ssn = mParentSSN
                    }
                    // Fewer than 9 digits fails, including an empty field with length 0. No upper
                    // limit is checked here.
                    if (mParentSSN.length < 9) {
                        isError = true
                        mParentSSNTIL.error = getString(R.string.invalid_ssn)
                    }
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }
                    // Only the checkbox state is sent with the analytics event.
                    AnalyticsHelper.trackOnBoardingEvent("ParentSubmitsID",
                            mapOf("optInValue" to optInCb.isChecked.toString()))
                    mListener?.onWalletCreation(mParentWalletAccountInfo)

                }
                else if (currentState == 4.toByte()) {
                    // Clears the flag so a later kid DOB click opens the picker.
                    isFirstLaunch = false
                    // Removes the red attention icon left by a previous "email already in use"
                    // reply before the new check runs.
                    mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

                    val mChildProfile = ChildProfile()
                    val mChildFirstName: String = mChildFirstName?.text.toString().trim { it <= ' ' }
                    val mChildLastName: String = mChildLastName?.text.toString().trim { it <= ' ' }
                    val childKidPhoneNumber: String = mChildPhone?.text.toString().trim { it <= ' ' }
                    val mChildDOB: String = mChildDOB?.text.toString().trim { it <= ' ' }
                    // Stored before validation so state 4 can refill the DOB from the view model
                    // when the step is shown again.
                    onboardingViewModel.kidDob = mChildDOB

                    val mChildEmail: String = mChildEmail?.text.toString().trim { it <= ' ' }
                    val mChildConfirmEmail: String = mChildConfirmEmail?.text.toString().trim { it <= ' ' }

                    //XML Mapping
                    val mChildFirstNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_child_first_name)
                    // The kid TILs are re-bound to their error views on every press, in the same
                    // way as the parent steps.
                    mChildFirstNameTIL.setErrorView(mView!!.findViewById(R.id.til_child_first_name_tag))
                    val mChildLastNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_child_last_name)
                    mChildLastNameTIL.setErrorView(mView!!.findViewById(R.id.til_child_last_name_tag))
                    val mChildDOBTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_child_dob)
                    mChildDOBTIL.setShowUnderline(false)
                    mChildDOBTIL.setErrorView(mView!!.findViewById(R.id.til_child_dob_tag))
                    val mChildEmailTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_child_email)
                    mChildEmailTIL.setErrorView(mView!!.findViewById(R.id.til_child_email_tag))
                    val mChildConfirmEmailTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_child_confirm_email)
                    mChildConfirmEmailTIL.setErrorView(mView!!.findViewById(R.id.til_child_confirm_email_tag))

                    mChildFirstNameTIL.isErrorEnabled = false
                    mChildLastNameTIL.isErrorEnabled = false
                    mChildDOBTIL.isErrorEnabled = false
                    mChildEmailTIL.isErrorEnabled = false
                    mChildConfirmEmailTIL.isErrorEnabled = false

                    // Keep the formatted phone and its digits-only form
                    if (!TextUtils.isEmpty(childKidPhoneNumber)) {
                        mChildProfile.formattedPhone = childKidPhoneNumber
                        val mChildPhoneNumber = childKidPhoneNumber.replace("[^\\d]".toRegex(), "")
                        mChildProfile.phone = mChildPhoneNumber
                    }
                    isError = false
                    //Checking validation for Date of Birth
                    val DATE_FORMAT = "MMMM dd yyyy"
                    // dtChildDOB starts at the current time. An empty DOB therefore gives 0 full
                    // years, fails the 8-year check below, and sets the same error twice.
                    val formatter = DateTimeFormat.forPattern(DATE_FORMAT)
                    var dtChildDOB = DateTime()
                    if (mChildDOB.length > 0) {
                        dtChildDOB = formatter.parseDateTime(mChildDOB)
                    } else {
                        isError = true
                        mChildDOBTIL.error = getString(R.string.invalid_age_child)
                    }
                    // The kid must be at least 8 full years old. Someone whose 8th birthday is
                    // tomorrow counts 7 years and fails.
                    val isValidAge: Boolean = isValidAge(dtChildDOB, 8)
                    if (isValidAge) {
                        val DATE_FORMAT_BACKEND = "yyyy-MM-dd"
                        val inputFormat = DateTimeFormat.forPattern(DATE_FORMAT_BACKEND)
                        mChildProfile.dob = inputFormat.print(dtChildDOB.millis)
                        // dob is the backend form, while dateOfBirth keeps the display text. State
                        // 7 parses dateOfBirth with dtfInUtil.
                        mChildProfile.dateOfBirth = mChildDOB
                    } else {
                        isError = true
                        mChildDOBTIL.error = getString(R.string.invalid_age_child)
                    }

                    //check validation for First Name
                    if (mChildFirstName.length < 2) {
                        // The kid names use the same length and character rule as the parent
                        // names.
                        isError = true
                        mChildFirstNameTIL.error = getString(R.string.invalid_length)
                    } else if (!Pattern.matches("^[-a-zA-Z0-9 ']*$", mChildFirstName)) {
                        isError = true
                        mChildFirstNameTIL.error = getString(R.string.invalid_text_input)
                    }

                    //check validation for Last Name
                    if (mChildLastName.length < 2) {
                        isError = true
                        mChildLastNameTIL.error = getString(R.string.invalid_length)
                    } else if (!Pattern.matches("^[-a-zA-Z0-9 ']*$", mChildLastName)) {
                        isError = true
                        mChildLastNameTIL.error = getString(R.string.invalid_text_input)
                    }


                    //check validation for emails
                    if (!isValidEmail(mChildEmail)) {
                        // isValidEmail fails an empty value and anything that
                        // Patterns.EMAIL_ADDRESS does not match.
                        isError = true
                        mChildEmailTIL.error = getString(R.string.invalid_email)
                    }
                    if (!isValidEmail(mChildConfirmEmail)) {
                        isError = true
                        mChildConfirmEmailTIL.error = getString(R.string.invalid_email)
                    } else if (!mChildEmail.equals(mChildConfirmEmail, ignoreCase = true)) {
                        isError = true
                        mChildConfirmEmailTIL.error = getString(R.string.email_not_match)
                    }
                    // Local failures stop here, before any network call is made.
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }

                    // mPhotoUrl holds the thumbnail address when state 4 loaded an existing
                    // profile image. It becomes imageUrl only when non-empty.
                    if (!TextUtils.isEmpty(mPhotoUrl)) {
                        mChildProfile.imageUrl = mPhotoUrl
                    }
                    // The image id is read from the view model, not from this fragment's field, so
                    // it reflects the last upload the view model recorded.
                    mPhotoId = onboardingViewModel.imageId
                    if (!TextUtils.isEmpty(mPhotoId)) {
                        mChildProfile.imageId = mPhotoId
                    }
                    mChildProfile.firstname = mChildFirstName
                    mChildProfile.lastname = mChildLastName

                    // The server check runs asynchronously. This click returns at once, and the
                    // host is called from the callback only if the email is accepted.
                    isChildEmailValid(mChildEmail, mChildConfirmEmail, mChildProfile, mChildEmailTIL)

                }
                else if (currentState == 6.toByte()) {
                    // A new ChildProfile carries only the address, so the host receives just these
                    // fields from this step.
                    val mChildProfile = ChildProfile()
                    val mChildAddress1: String = mChildAddress1?.text.toString().trim { it <= ' ' }
                    val mChildAddress2: String = mChildAddress2?.text.toString().trim { it <= ' ' }
                    val mChildCity: String = mChildCity?.text.toString().trim { it <= ' ' }
                    val mChildState: Int? = mChildState?.selectedItemPosition
                    val mChildZipCode: String = mChildZip?.text.toString().trim { it <= ' ' }


                    //XML Mapping
                    val mChildAddress1TIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.kid_til_address1)
                    // The kid address TILs are re-bound on every press, matching the parent
                    // address step.
                    mChildAddress1TIL.setErrorView(mView!!.findViewById(R.id.kid_til_address1_tag))
                    val mChildAddress2TIL  = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.kid_til_address2)
                    mChildAddress2TIL.setErrorView(mView!!.findViewById(R.id.kid_til_address2_tag))
                    val mChildCityTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.kid_til_city)
                    mChildCityTIL.setErrorView(mView!!.findViewById(R.id.kid_til_city_tag))
                    val mChildZipTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.kid_til_zip)
                    mChildZipTIL.setErrorView(mView!!.findViewById(R.id.kid_til_zip_tag))
                    val mChildStateTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.kid_til_state)
                    mChildStateTIL.setShowUnderline(false)
                    mChildStateTIL.setErrorView(mView!!.findViewById(R.id.kid_til_state_tag))

                    mChildAddress1TIL.isErrorEnabled = false
                    mChildAddress2TIL.isErrorEnabled =false
                    mChildZipTIL.isErrorEnabled = false
                    mChildCityTIL.isErrorEnabled = false
                    mChildStateTIL.isErrorEnabled = false

                    isError = false
                    if (mChildAddress1.length < 4) {
                        isError = true
                        mChildAddress1TIL.error = getString(R.string.invalid_street_addr_input)
                    }

                    if(!Commons.isValidAddress(mChildAddress1.toUpperCase())){
                        isError = true
                        mChildAddress1TIL.error = getString(R.string.invalid_address_pobox)
                    }
                    if (!TextUtils.isEmpty(mChildAddress2)) {
                        if(mChildAddress2.length < 2) {
                            isError = true
                            mChildAddress2TIL.error = getString(R.string.invalid_street_addr_input)
                        }
                    }
                    if(!TextUtils.isEmpty(mChildAddress2)){
                        if(!Commons.isValidAddress(mChildAddress2.toUpperCase())){
                            isError = true
                            mChildAddress2TIL.error = getString(R.string.invalid_address_pobox)
                        }
                    }
                    // The city needs at least 2 characters, all of them ASCII letters, whitespace
                    // or hyphens.
                    if (!Pattern.matches("[a-zA-Z\\s\\-]+", mChildCity)) {
                        isError = true
                        mChildCityTIL.error = getString(R.string.invalid_city)
                    }
                    if (mChildCity.length < 2) {
                        isError = true
                        mChildCityTIL.error = getString(R.string.invalid_city)
                    }
                    // The first spinner entry is the unselected placeholder
                    if (mChildState != null) {
                    // Position 0 is the placeholder entry.
                    if(mChildState == 0){
                        isError = true
                        mChildStateTIL.error = getString(R.string.invalid_state)
                    }
                    }
                    // Only a minimum of 5 characters is required here. AppTextWatcher has no zip
                    // rule for the kid fields.
                    if (mChildZipCode.length < 5) {
                        isError = true
                        mChildZipTIL.error = getString(R.string.invalid_zip)
                    }
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }

                    mChildProfile.address1 = mChildAddress1
                    mChildProfile.address2 = mChildAddress2
                    mChildProfile.city = mChildCity
                    // this. reaches the spinner field because the local Int of the same name hides
                    // it.
                    mChildProfile.state = this.mChildState?.selectedItem.toString()
                    mChildProfile.zip = mChildZipCode
                    // Marks the address as entered on this step rather than copied.
                    mChildProfile.addressCopied = false
                    mListener?.onChildProfileComplete(mChildProfile)
                }

                else if (currentState == 7.toByte()) {
                    // The review has nothing to validate. It disables the button and falls through
                    // to the shared callback below.
                    setEnabledContinueBtn(false)
                }
                // Steps 5 and 7 report through this call. Step 5 has no branch above, so Continue
                // there only forwards currentState.
                if (currentState == 5.toByte() || currentState == 7.toByte()) {
                    mListener?.onContinuePressedOnBoardingInfo(currentState)
                }
            }
        }
    }
    /**
     * As an inner class it reads onboardingViewModel and mListener from the enclosing fragment.
     * The activity it holds is used to start SignInActivity.
     */
    private inner class InvalidAgeClickListener internal constructor(
        private val activity: FragmentActivity,
        private val onBoardingInfoFragment: OnBoardingInfoFragment
    ) : DialogInterface.OnClickListener {
        /**
         * The flag is read when OK is pressed, not when the dialog was built. The subscribe path
         * relaunches the start screen, SignInActivity, with "fromOnboarding" set. Every other path
         * asks the listener to exit with EXIT_APP.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (onboardingViewModel.fromSubscribeBtn){
                val intent = Intent(activity, SignInActivity::class.java)
                intent.putExtra("fromOnboarding",true)
                activity.startActivity(intent)
            }else{
                mListener?.onExitSelected(OnboardingViewModel.EXIT_APP)
            }

            // The dialog is dismissed on both paths, after the intent is started or the exit is
            // requested.
            dialog.dismiss()
        }

    }

    /**
     * The SSO unregistration is skipped when the flow started from the subscribe button, because
     * that path returns to the start screen instead of exiting the app.
     */
    private fun closeAppOnInvalidAge() {
        if (!onboardingViewModel.fromSubscribeBtn) {
            Timber.d("Unregistering user from SSO")
            onboardingViewModel.unregisterUserFromSSO()
        }
        val activity: FragmentActivity? = getActivity()
        if (activity != null) {
            // The dialog is not cancelable, so the OK button and CloseAppOnInvalidAgeClickListener
            // are the only way to leave it. If the fragment is detached, no dialog is shown, but the SSO
            // unregistration has already run.
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.invalid_age_parent_title))
                .setMessage(getString(R.string.invalid_age_parent_text))
                .setPositiveButton(getString(android.R.string.ok), CloseAppOnInvalidAgeClickListener(activity, this))
                .setCancelable(false)
            // changeFont is applied to the built dialog before it is shown.
            val alertDialog: AlertDialog = builder.create()
            alertDialog.changeFont(activity)
            alertDialog.show()
        }
    }

    /**
     * Asks the server whether the kid email can be used, sending the SSO token with a "Bearer "
     * prefix. The profile is filled and the host told only when the reply is valid, so a rejected
     * email leaves the step open.
     */
    private fun isChildEmailValid(email: String, confirmEmail:String, childProfile: ChildProfile, tilChildEmail: TextInputLayout) {
        RestClient.famMoneyWebService().validateChildEmail(email, "Bearer " + NicoPrefs.getSSOAccessToken()).enqueue(object : ApiCallback<ValidEmailResponse>() {
            override fun onFailure(error: NMError) {
                // A network failure sets isError and shows a toast only while the fragment is
                // added. Nothing is sent to the host.
                isError = true
                if (isAdded) Commons.showToast(getContext(), getString(R.string.toast_network_error))
            }

            override fun onSuccess(response: ValidEmailResponse) {
                // A rejected email gets the attention icon and the in-use error. AppTextWatcher
                // clears that error on the next edit of the field.
                if (!response.valid) {
                    mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_attention, 0)
                    tilChildEmail.setErrorEnabled(true)
                    tilChildEmail.setError(getString(R.string.email_already_in_use))
                    isError = true
                } else {
                    isError = false
                    childProfile.email = email
                    childProfile.confirmEmail = confirmEmail
                    // The host gets the profile first and then the step change. The step change is
                    // sent with the fixed value 4 and only when the device reports a network
                    // connection.
                    mListener?.onChildProfileCreation(childProfile)
                    if (TeenApplication.isNetworkConnected()) {
                        mListener?.onContinuePressedOnBoardingInfo(4)
                    } else {
                        Commons.showToast(getContext(), getString(R.string.toast_network_error))
                    }
                }
            }
        })
    }

    /**
     * Builds a list from component3() of the logged-in parent profile and of each profile in its
     * component22() list, and checks whether email is in it. A hit shows the in-use error and
     * hides the hint; otherwise the error is cleared and the hint shown.
     */
    private fun validateEmailAddress(email: String, tilChildEmail: TextInputLayout, mHintEmail: TextView) {
        val parentProfile: ParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        val primaryParentEmail: String? = parentProfile.component3()
        val secondaryParentProfiles: List<ParentProfile>? = parentProfile.component22()
        val emailList : MutableList<String> = mutableListOf()
        if (primaryParentEmail != null) {
            primaryParentEmail.let { emailList.add(element = it) }
        }
        if (secondaryParentProfiles != null) {
            for (secondaryParentProfile in secondaryParentProfiles) {
                var secondaryParentEmail = secondaryParentProfile.component3()
                if (secondaryParentEmail != null) {
                    secondaryParentEmail.let { emailList.add(element = it) }
                }
            }
        }
        if (emailList.contains(email)) {
            mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_attention, 0)
            tilChildEmail.setErrorEnabled(true)
            tilChildEmail.setError(getString(R.string.email_already_in_use))
            mHintEmail.setVisibility(View.GONE)
            isError = true
        } else {
            mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tilChildEmail.setErrorEnabled(false)
            mHintEmail.setVisibility(View.VISIBLE)
            isError = false
        }
    }

    /**
     * Fills the DOB fields from the picker's LiveData. While isFirstLaunch is true any emitted
     * value is ignored, so an early emission does not overwrite the field.
     */
    fun subscribeProfileEvents(profileViewModel: ProfileViewModel) {
        profileViewModel.parentDOB.observe(this, Observer<DateTime> { time ->
            if (!isFirstLaunch) {

                mParentDOB?.setText(UiHelper.formatDOB(time))
            }
        })
        profileViewModel.childDOB.observe(this, Observer<DateTime> { time ->
            if (!isFirstLaunch) {

                mChildDOB?.setText(UiHelper.formatDOB(time))
                // After a kid DOB is set, focus moves on to the email field.
                mChildEmail?.requestFocus()
            }

        })
    }

    /**
     * The Handler is bound to the calling thread's looper, so the focus and announcement run 500
     * ms later on that thread, after the new section is laid out.
     */
    private fun setFocusAccessibility() {
        Handler().postDelayed({ // move focus and accessibility focus onto the info layout
            conLayoutInformation?.isFocusable = true
            conLayoutInformation?.isFocusableInTouchMode = true
            conLayoutInformation?.requestFocus()
            conLayoutInformation?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            conLayoutInformation?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }, 500)
    }
    /**
     * Shows the layout of the current onboarding step and sets up its fields, watchers and errors.
     */
    private fun setBoardingInfoState() {
        // Only 1, 2, 3, 4, 6 and 7 have branches. Any other value leaves every section as the
        // layout inflated it.
        when (currentState.toInt()) {

            // Kid address
            6 -> {
                hideSoftKeyboard()
                mSecurityMessage?.visibility = View.GONE
                // In this step the back arrow goes back to the kid info step through
                // onContinuePressedOnBoardingInfo(4), replacing the onInfoBackPressed listener set
                // in onCreateView.
                mBackView?.setOnClickListener {
                    mListener?.onContinuePressedOnBoardingInfo(4)
                }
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

                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = true
                mConfirmIdLayout?.isClickable = false
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = false

                // These are non-null casts, so a layout missing any of these ids throws here.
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
                val textWatcher = AppTextWatcher()
                textWatcher.setSpinner(mChildState)

                // The nested lets run init only when the button and all three fields were found.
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
                // Both paths refill from mChildProfile: with an error the fields are set directly
                // and the server's param errors are shown, without an error copyAddress does the
                // same fill.
                if (mError != null) {
                    // If state was persisted before, populate the same
                    mChildProfile?.let {
                        mChildAddress1?.setText(it.address1)
                        mChildAddress2?.setText(it.address2)
                        mChildCity?.setText(it.city)
                        mChildZip?.setText(it.zip)
                        val states = resources
                            .getStringArray(R.array.states_array_acronym).toList()
                        val stateIndex = states.indexOf(it.state)
                        mChildState?.setSelection(stateIndex)
                    }

                    // paramName is compared without case, so "ADDRESS1" and "address1" reach the
                    // same field.
                    mError?.let {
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
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnCardAddress")

                // setSpinner here replaces both the touch listener and the item-selected listener
                // that AppTextWatcher.setSpinner attached to mChildState. From then on, picking a
                // state only restyles the spinner text.
                val textChangeWatcher = AppTextChangeWatcher()
                textChangeWatcher.setSpinner(mChildState)

                // The text callbacks of AppTextChangeWatcher are empty, so registering these
                // fields has no effect on input.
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
                // Ends the timed sign-up event when the address step first appears.
                AnalyticsHelper.trackEndTimedEvents("ParentSignUpWithSSO", null)
                hideSoftKeyboard()
                infoTextTop.text = getString(R.string.ob_info_page_two_text)
                infoTextTop.setVisible()
                infoText.text = getString(R.string.ob_info_page_two_text_no_pbx)
                infoText.setTypeface(null, Typeface.BOLD)
                infoText.setVisible()
                optInInfo.setGone()
                // When the flow came from the subscribe button the back arrow is hidden here.
                // Otherwise it keeps whatever visibility it already had.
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
                // Values are refilled only when both an error and a saved profile exist. Param
                // errors below are shown even without a profile.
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
                mError?.let {
                    it.details?.params?.let {
                        for (param in it) {
                            // Each failing field also sends a focus accessibility event, so screen
                            // readers report the error.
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
                AnalyticsHelper.trackLoginEvent("FirstLoginSuccessful")
            }

            // Confirm ID
            3 -> {
                // The confirm-ID step shows the security message and the legal texts, and it takes
                // only the SSN and the opt-in.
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
                    val legalGroup = findViewById<ScrollView>(R.id.confirm_id_legal_group)
                    legalGroup?.setVisible()
                }

                // The scroll content takes focus 500 ms later, after the legal group has been laid
                // out.
                mView?.apply {
                    val content = findViewById<ScrollView>(R.id.onboarding_content)
                    content?.apply {
                        Handler().postDelayed({
                            requestFocus()
                            requestFocusFromTouch()
                        }, 500L)
                    }
                }

                // Builds the clickable legal, opt-in and consent links. These links open
                // LegalDialogFragment or the bottom info sheet.
                setConfirmAndConsentLegalDocuments()

                mPersonalInfoLayout?.isClickable = false
                mParentAddressLayout?.isClickable = false
                mKidAddressLayout?.isClickable = false
                mConfirmIdLayout?.isClickable = true
                mKidInfoLayout?.isClickable = false
                mKidInfoReviewLayout?.isClickable = false

                // Non-null cast; a layout without til_ssn throws here.
                val ssnLayout = mView?.findViewById<View>(R.id.til_ssn) as TextInputLayoutWithTextView
                ssnLayout.setErrorView(mView?.findViewById<View>(R.id.til_ssn_tag) as TextView)
                ssnLayout.isErrorEnabled = false
                // The SSN is cleared each time this step is shown, so it is never refilled from
                // earlier input. The empty setText also passes through SSNTextWatcher.
                mParentSSN?.setText("")
                // This watcher has no spinner, so isSpinnerItemSelected is true. isSsnComplete
                // then requires the 11-character spaced form, for example "111 22 3333".
                val textWatcher = AppTextWatcher()
                mContinueButton?.let { continueBtn ->
                    continueBtn.text = getString(R.string.continue_text)
                    mParentSSN?.let {
                        textWatcher.init(continueBtn, hashMapOf(it to ssnLayout))
                    }
                }
                setFocusAccessibility()
                // Only the "id" param is shown, and it goes on the SSN layout.
                if (mError != null && mError != null) {
                    mError?.let {
                        it.details?.params?.let {
                            for (param in it) {
                                if (param.paramName.equals("id", true)) {
                                    ssnLayout.isErrorEnabled = true
                                    ssnLayout.error = param.paramError
                                }
                            }
                        }
                    }
                }

                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnID")
                if (activity != null)
                    (activity as OnBoardingActivity).resetDatePicker()
            }

            // Parent personal info
            1 -> {
                // Unlike the other branches, this one does not change section visibility. The
                // layout's own visibility stays in effect.
                hideSoftKeyboard()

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
                // Outside the subscribe flow the back arrow is hidden and a welcome-back dialog
                // opens. Its callback focuses the info layout for accessibility.
                if (!onboardingViewModel.fromSubscribeBtn) {
                    mBackView?.setGone()
                    // Show welcome back dialog
                    val fragment = WelcomeBackDialogFragment {
                        setFocusAccessibility()
                    }
                    // fragmentManager is null when the fragment is not attached, and then no
                    // dialog is shown.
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

                // init focuses and clicks the parent DOB in this state. This happens inside
                // onCreateView before the DOB click listener is attached, so no picker opens here.
                val textWatcher = AppTextWatcher()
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

                // On a server error the DOB is cleared and must be picked again, while the names
                // and phone are refilled from mParentProfile when it exists.
                if (mError != null) {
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
                                // The param names used are "firstName", "lastName", "phone" and
                                // "dob", matched without case.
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
                if (activity != null)
                    (activity as OnBoardingActivity).resetDatePicker()
            }

            // Kid info
            4 -> {
                hideSoftKeyboard()
                // Clears the photo id and URL each time the step appears. Only a profile image
                // loaded below sets mPhotoUrl again.
                mPhotoUrl = ""
                mPhotoId = ""
                mSecurityMessage?.visibility = View.GONE
                mBackView?.visibility = View.INVISIBLE
                mExitView?.visibility = View.VISIBLE
                mPageTitle?.setText(R.string.ob_info_title_kid_info)
                mCenterHeaderImg?.setGone()
                mCenterHeaderImgKid?.setVisible()
                mPlusImage?.setVisible()
                // Shows the photo stored at onboardingViewModel.imagePath, so a picture chosen
                // earlier appears again.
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

                // The avatar click reaches onClick, which starts selectImage.
                mCenterHeaderImgKid?.setOnClickListener(this)
                mChildProfile?.let {
                    // If state was persisted before, populate the same
                    mChildFirstName?.setText(it.firstname)
                    mChildLastName?.setText(it.lastname)
                    // The DOB text comes from onboardingViewModel.kidDob, not from the profile,
                    // and it is set only when mChildProfile is non-null.
                    mChildDOB?.setText(onboardingViewModel.kidDob)
                    if (activity != null)
                        (activity as OnBoardingActivity).resetDatePicker()
                    if (!TextUtils.isEmpty(it.email)) {
                        mChildEmail?.setText(it.email)
                        mChildConfirmEmail?.setText(it.confirmEmail)
                    }
                    mChildPhone?.setText(it.phone)
                }
                // Continue starts enabled only when a returning profile has a first name.
                // AppTextWatcher.init below disables it and then applies the same rule again.
                mContinueButton?.isEnabled = mChildProfile?.firstname != null
                if (!TextUtils.isEmpty(mChildProfile?.imageUrl)) {
                    PicassoClient.getInstance()
                        ?.load(mChildProfile?.imageUrl)
                        ?.placeholder(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
                        ?.centerCrop()?.resize(100, 100)
                        ?.into(mCenterHeaderImgKid)
                    // The value kept is the thumbnail, and onClick later sends it as imageUrl.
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
                // The phone layout and its label are hidden, and the phone is not in the watcher
                // map, so it never blocks Continue.
                val childPhoneLayout = mView?.findViewById<View>(R.id.til_child_phone) as TextInputLayout
                val mChildPhoneError = mView?.findViewById<View>(R.id.tv_ob_info_kid_phone_num) as TextView?

                val textWatcher = AppTextWatcher()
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
                childPhoneLayout.isErrorEnabled = false
                childPhoneLayout.visibility = View.GONE
                mChildPhoneError?.visibility = View.GONE

                // A "phone" param sets an error on childPhoneLayout, which stays hidden.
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
                                // The "phone" param goes to the til_child_phone layout.
                                if (param.paramName.equals("phone", true)) {
                                    childPhoneLayout.isErrorEnabled = true
                                    childPhoneLayout.error = param.paramError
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
                // The review step shows the kid's data read-only, with a grey root background and
                // the confirm-and-submit label.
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
                // The colour is set on the root view, so it covers the whole screen, not only this
                // section.
                context?.apply {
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

                // The avatar view takes a ParentProfile, so the kid's colour code, names and image
                // URL are copied into one before initView.
                mChildInfoToReview?.let {
                    val imgChild = mView?.findViewById(
                        R.id.child_info_review_child_img
                    ) as ProfileAvatarView?
                    imgChild?.apply {
                        profile = ParentProfile().apply {
                            this.avatarHexCode = mChildInfoToReview?.avatarHexCode
                            this.firstname = mChildInfoToReview?.firstname
                            this.lastname = mChildInfoToReview?.lastname
                            this.imageUrl = mChildInfoToReview?.imageUrl
                        }
                    }
                    imgChild?.showText = false
                    imgChild?.avatarViewWidth = 72.0f
                    imgChild?.avatarViewHeight = 72.0f
                    imgChild?.initView()
                    // When the view model has an image link, it is loaded into the circle view
                    // after layout, and skipped if the activity is finishing.
                    if (onboardingViewModel.imageLink.isNotEmpty() && imgChild != null) {
                        imgChild.circleView?.let {
                            it.setVisible()
                            it.post {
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
                mContinueButton?.isEnabled = true
                // These nullable casts let a missing review view be skipped instead of failing.
                val childName = mView?.findViewById(R.id.tv_ob_info_review_name) as TextView?
                val childDOB = mView?.findViewById(R.id.tv_ob_info_review_dob) as TextView?
                val childPhone = mView?.findViewById(R.id.tv_ob_info_review_phone) as TextView?
                val childAddressLine1 = mView?.findViewById(R.id.tv_ob_info_review_address) as TextView?
                val childAddressLine2 = mView?.findViewById(R.id.tv_ob_info_review_address2) as TextView?
                val name = mChildInfoToReview?.firstname + " " + mChildInfoToReview?.lastname
                childName?.text = name
                // A blank or missing date leaves the DOB line with its layout text.
                val dob = mChildInfoToReview?.dateOfBirth?.trim { it <= ' ' }
                if (!TextUtils.isEmpty(dob)) {
                    // parseDateTime throws when the trimmed value does not match dtfInUtil's
                    // pattern.
                    val formattedDate = dtfInUtil.parseDateTime(mChildInfoToReview?.dateOfBirth?.trim { it <= ' ' })
                    childDOB?.text = dtfOutUtil.print(formattedDate)
                }
                // The view named for the phone shows the kid's email in lowercase.
                childPhone?.text = mChildInfoToReview?.email?.toLowerCase()

                val childAddressLine = StringBuffer()
                childAddressLine.append(mChildInfoToReview?.address1)
                if (!TextUtils.isEmpty(mChildInfoToReview?.address2)) {
                    childAddressLine.append(", " + mChildInfoToReview?.address2)
                }
                childAddressLine1?.text = childAddressLine.toString()
                // The second line is built from the review_address_2 format with city, state and
                // zip in that order.
                childAddressLine2?.text = getString(
                    R.string.review_address_2, mChildInfoToReview?.city, mChildInfoToReview?.state, mChildInfoToReview?.zip
                )
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnKidFinalInfo")
            }
        }
    }

    private fun setConfirmAndConsentLegalDocuments() {

        // The link text is inserted into confirm_and_consent_info, and its first occurrence
        // becomes the tappable span.
        val clickableValue = getString(R.string.want_to_know_more)
        val confirmAndConsentString =
            getString(R.string.confirm_and_consent_info, getString(R.string.usa_patriot_notice_info), clickableValue)

        val spannableString = SpannableString(confirmAndConsentString)
        // indexOf gives -1 when the link text is not in the formatted string, and setSpan does not
        // accept a negative start.
        val startIndexOfLink = confirmAndConsentString.indexOf(clickableValue)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLegalDocument(LegalDisclosureType.PATROIT_ACT)
            }
        }, startIndexOfLink, startIndexOfLink + clickableValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // context!! throws if this runs while detached. Callers reach it only from state 3 with a
        // view.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!,R.color.rb_black)), startIndexOfLink, startIndexOfLink + clickableValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what passes taps to ClickableSpan. Without it the span would look
        // like a link but not respond.
        infoText.setText(spannableString, TextView.BufferType.SPANNABLE)
        infoText.movementMethod = LinkMovementMethod.getInstance()

        //Show for opt-in value
        infoTextTop.setVisible()
        // The opt-in row and the top info text appear only in this step. Every other branch hides
        // them.
        optInInfo.setVisible()

        //Setting Text for Clickable value
        val clickableValueFor = object : ClickableSpan() {
            // Opens the bottom info sheet with this fragment as item listener. onDialogItemClick
            // then opens the privacy policy from it.
            override fun onClick(v: View) {
                activity?.let {
                    val message =
                        Bundle()
                    message.putString(
                        "TITLE",
                        getString(R.string.want_to_know_more)
                    )
                    message.putString(
                        "DESCRIPTION",
                        getString(R.string.opt_in_know_more)
                    )

                    val dialogFragment =
                        BottomDialogInfoFragment.newInstance(
                                message,
                                this@OnBoardingInfoFragment
                        )

                    dialogFragment.show(
                        it.supportFragmentManager,
                        this@OnBoardingInfoFragment.javaClass.simpleName
                    )
                }
            }
        }
        optInTv.makeLinks(clickableValue, clickableValueFor, ContextCompat.getColor(optInTv.context, R.color.rb_black))

        //Setting For Consent Documents
        mView?.let { view ->
            val textView: TextView? = view.findViewById(R.id.consent_documents)
            // The card agreement and privacy notice titles are inserted into consent_documents,
            // and then each title becomes its own link.
            textView?.let {

                val mbc = getString(R.string.mbc_cardholder_agreement)
                val mpn = getString(R.string.mbc_privacy_notice)
                val certificationTitleString = getString(R.string.consent_documents, mbc, mpn)

                textView.text = certificationTitleString
                val clickableMBC = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        getLegalDocument(LegalDisclosureType.CARD_HOLDER_AGREEMENT)
                    }
                }
                val clickableMPN = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        getLegalDocument(LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY)
                    }
                }
                textView.makeLinks(
                    mbc,
                    clickableMBC,
                    ContextCompat.getColor(textView.context, R.color.rb_black),
                    false,
                        true
                )
                textView.makeLinks(
                    mpn,
                    clickableMPN,
                    ContextCompat.getColor(textView.context, R.color.rb_black),
                    false,
                    true
                )


            }
        }

    }

    /**
     * Only the electronic communication agreement changes the three dialog values and starts the
     * disclosures timer. Every other type uses the defaults 0, -1 and false.
     */
    private fun getLegalDocument(legalDocumentType: LegalDisclosureType, filePath: String = "") {

        var signatureRadioBtnValue = 0
        var signatureAccessibilityIdValue = -1
        var financialAckSwitchVisibilityValue = false

        if (legalDocumentType == LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT) {

            AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnDisclosures")

            signatureRadioBtnValue = 2
            signatureAccessibilityIdValue = 13
            financialAckSwitchVisibilityValue = true
        }

        LegalDialogFragment.newInstance(
                legalDocumentType, filePath, signatureRadioBtnValue,
                signatureAccessibilityIdValue, financialAckSwitchVisibilityValue, optInValue
        ).apply {
            // The activity must implement LegalDialogFragment.OnClickListener, or this cast
            // throws. When fragmentManager is null the method returns without showing.
            setListener(this@OnBoardingInfoFragment.activity as LegalDialogFragment.OnClickListener)
        }.show(fragmentManager ?: return, javaClass.name)
    }

    /**
     * Copies the field to a local so the null check allows a smart cast.
     */
    fun setEnabledContinueBtn(enabledContinueBtn: Boolean) {
        val mContinueButton = mContinueButton
        if (mContinueButton != null) mContinueButton.isEnabled = enabledContinueBtn
    }

    /**
     * Null and empty input return false before the pattern is checked.
     */
    private fun isValidEmail(target: String?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

    }

    /**
     * yearsBetween counts whole years up to now, so the age rises only on the birthday itself.
     */
    private fun isValidAge(userDob: DateTime?, minimumAge: Int): Boolean {
        val currentDate = DateTime()
        val years = Years.yearsBetween(userDob, currentDate)
        return years.years >= minimumAge
    }

    /**
     * Builds the camera intent with a file URI as output. The result goes through the activity's
     * startActivityForResult with CAMERA_REQUEST.
     */
    private fun cameraIntent() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        activity?.startActivityForResult(intent, CAMERA_REQUEST)
    }

    /**
     * Names the photo app_name + current millis + ".png", so each capture gets a new file. It is
     * placed under DCIM when external storage is mounted, otherwise under Pictures/app_name, which
     * is created if missing.
     */
    private fun setImageUri(): Uri? {

        mImageUri = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val file = File(
                Environment.getExternalStorageDirectory().toString() + "/DCIM/",
                getString(R.string.app_name) + Calendar.getInstance().timeInMillis + ".png"
            )
            Uri.fromFile(file)
        } else {
            val folder = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name)
            )
            if (!folder.exists()) folder.mkdirs()
            val file = File(
                folder,
                getString(R.string.app_name) + Calendar.getInstance().timeInMillis + ".png"
            )
            Uri.fromFile(file)

        }
        return mImageUri
    }


    private fun galleryIntent() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        activity?.startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_REQUEST)
    }

    /**
     * When permission is not yet granted, checkPermission asks for it, and
     * onRequestPermissionsResult opens the dialog after a grant.
     */
    private fun selectImage() {

        if (checkPermission(mContext)) {
            showImageSelectorDialog()
        }
    }

    /**
     * The tapped item is recognised by comparing its text with the same string resources, so the
     * choice works in any language the resources provide.
     */
    private fun showImageSelectorDialog() {
        val items = arrayOf<CharSequence>(getString(R.string.take_photo), getString(R.string.choose_from_lib), getString(R.string.cancel))

        val builder: AlertDialog.Builder? = if (mContext != null) AlertDialog.Builder(mContext!!) else null

        builder?.setTitle("Add Photo!")
        builder?.setItems(items) { di, i ->
            when {
                items[i] == getString(R.string.take_photo) -> cameraIntent()
                items[i] == getString(R.string.choose_from_lib) -> galleryIntent()
                items[i] == getString(R.string.cancel) -> di.dismiss()
            }
        }
        builder?.show()
    }

    /**
     * On API 23 and later both READ and WRITE external storage must already be granted to return
     * true. A missing one is requested, with a rationale dialog first when Android asks for one,
     * and false is returned. Earlier versions return true.
     */
    private fun checkPermission(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context != null && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    return true

                } else {

                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        val builder = AlertDialog.Builder(context)
                        builder.setCancelable(true)
                        builder.setTitle(getString(R.string.camera_pm_title))
                        builder.setMessage(getString(R.string.camera_pm_desc))
                        builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                        }
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                    }

                    return false
                }
            } else {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    val builder: AlertDialog.Builder? = if (context != null) AlertDialog.Builder(context) else null
                    builder?.setCancelable(true)
                    builder?.setTitle(getString(R.string.camera_pm_title))
                    builder?.setMessage(getString(R.string.camera_pm_desc))
                    builder?.setPositiveButton(android.R.string.yes) { dialog, which ->
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                    }

                    val dialog: AlertDialog? = builder?.create()
                    dialog?.show()

                } else {
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                }

                return false
            }
        } else {
            return true
        }
    }

    /**
     * One permission is requested at a time here, so only the first result is checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A grant reopens the image selector at once, and a denial shows an explanation dialog.
        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSelectorDialog()
            } else {
                val builder = mContext?.let { AlertDialog.Builder(it) }
                builder?.setCancelable(true)
                builder?.setTitle(getString(R.string.camera_pm_title))
                builder?.setMessage(getString(R.string.camera_pm_not_avail_desc))
                builder?.setPositiveButton(android.R.string.yes,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                builder?.create()?.show()
            }
        }
    }

    /**
     * Cancelled results are ignored. The gallery delivers a content URI in data, while the camera
     * wrote to mImageUri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_REQUEST) {
                onCameraGalleryResultRecived(data?.data)
            } else if (requestCode == CAMERA_REQUEST && mImageUri != null) {
                onCameraGalleryResultRecived(mImageUri)
            }
        }
    }

    /**
     * Makes a thumbnail, saves it as a PNG named after the source file in the cache directory,
     * shows the photo and uploads the cache file. An IOException while making the thumbnail resets
     * the avatar and stops.
     */
    private fun onCameraGalleryResultRecived(selectedImageUri: Uri?) {
        val thumbnail: Bitmap?
        try {
            thumbnail = NMImageUploadHelper.getThumbnail(mContext, selectedImageUri)
        } catch (e: IOException) {
            handleError()
            return
        }
        // When FileChooser cannot give a file path, the avatar is reset and a toast reports the
        // failure.
        val path = FileChooser.getPath(mContext, selectedImageUri)
        if (path != null) {
            // Storing the path in the view model lets setProfileImage and a later state 4 show the
            // same photo.
            onboardingViewModel.imagePath = path
            val path = onboardingViewModel.imagePath
            // The cache file takes the source's last path segment, so "/a/b/pic.jpg" is cached as
            // "pic.jpg" holding PNG data.
            val nm = path.substring(
                    onboardingViewModel.imagePath.lastIndexOf("/") + 1)
            val file = File(activity?.cacheDir, nm)
            try {
                file.createNewFile()

                val bos = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument 0 has no effect on the output.
                thumbnail?.compress(
                        Bitmap.CompressFormat.PNG, 0, bos) // YOU can also save it in JPEG
                val bitmapdata = bos.toByteArray()

                val fos = FileOutputStream(file)
                fos.write(bitmapdata)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                // A write failure resets the avatar, and the request body is still built from the
                // file below.
                handleError()
            }

            val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
            mBody = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
            // The avatar shows the original file at imagePath, not the compressed thumbnail.
            setProfileImage()
            mBody?.let { onboardingViewModel.uploadProfilePictureToServer(it) }
        } else {
            handleError()
            Commons.showToast(mContext,
                    getString(R.string.external_directory_failure))
        }
    }

    /**
     * Posting waits until the avatar is laid out. decodeFile returns null for a missing or
     * unreadable path, which leaves the view without a bitmap.
     */
    private fun setProfileImage() {
        mCenterHeaderImgKid?.let { imageView ->
            imageView.post {
                imageView.setImageBitmap(BitmapFactory.decodeFile(onboardingViewModel.imagePath))
            }
        }
    }

    /**
     * Both branches set the same inactive-profile placeholder.
     */
    private fun handleError() {
        if (NicoPrefs.isLoggedAsParent()) {
            mCenterHeaderImgKid?.setImageResource(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
        } else {
            mCenterHeaderImgKid?.setImageResource(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
        }
    }

    private fun subscribeOnboardingEvents() {
        // An upload error resets the avatar. The success path changes nothing here.
        onboardingViewModel.photoUploadStatus.observe(viewLifecycleOwner, object : Observer<ApiResponse<ResponseBody>> {
            override fun onChanged(it: ApiResponse<ResponseBody>?) {

                // Upload errors reset the photo only while the screen state byte is 4 and the
                // fragment is attached.
                if (isAdded && it?.status == RequestStatus.ERROR && currentState == 4.toByte()) {
                    handleError()
                }
            }
        })

        onboardingViewModel.shouldOpenElectronicCommunicationsAgreement.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // The non-null assertion throws on a null value. The agreement opens only while
                // the confirm-ID step is shown.
                if (it!! && (currentState == 3.toByte())) {
                    getLegalDocument(LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT)
                }
            }
        })
    }

    /**
     * Method to hide keyboard
     */
    internal fun hideSoftKeyboard() {
        // Hides the keyboard only when the activity has a focused view, using that view's window
        // token.
        if (activity?.getCurrentFocus() != null) {
            val inputMethodManager = getActivity()?.getSystemService(
                    Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity?.getCurrentFocus()?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Its text callbacks are empty, so its only effect comes from setSpinner, which restyles the
     * spinner text when a state is picked.
     */
    inner class AppTextChangeWatcher : TextWatcher {
        internal var isInitilized = false
        internal var isSpinnerTouched = false
        private var views: Array<out EditText>? = null
        private var spinner: Spinner? = null

        fun setSpinner(spinner: Spinner?) {
            this.spinner = spinner
            // The touch listener records the touch and returns false, so the spinner still opens
            // normally.
            spinner?.setOnTouchListener { _, _ ->
                isSpinnerTouched = true
                false
            }
            spinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    setFormSpinnerInputStyle(parent)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            })
        }

        /**
         * init fields with this TextWatcher.
         *
         * @param views
         */
        fun init(vararg views: EditText) {
            // Keeps the fields and registers this watcher on each of them.
            this.views = views
            for (view in views) {
                view.addTextChangedListener(this)
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * The spinner's first child is the view for the selected item, and it is cast to TextView. It
     * gets the dark_nico colour, normal weight and 16sp size.
     */
    internal fun setFormSpinnerInputStyle(parent: AdapterView<*>) {
        val textView = parent.getChildAt(0) as TextView
        activity?.let { textView.setTextColor(ContextCompat.getColor(it, R.color.dark_nico)) }
        textView.setTypeface(textView.typeface, Typeface.NORMAL)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    /**
     * Any item from the bottom sheet opens the privacy policy with the mbc_privacy_notice_dot
     * path, whatever item was tapped.
     */
    override fun onDialogItemClick(item: String) {
        getLegalDocument(LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY,
                getString(R.string.mbc_privacy_notice_dot))
    }

    /**
     * Inserts a space before the 4th and 6th digits as the SSN is typed, producing "111 22 3333".
     * Deleting a digit right after a space removes that space too.
     */
    inner class SSNTextWatcher : TextWatcher {
        private var mShouldDeleteSpace: Boolean = false

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Records whether the character before the edit point is a space. At position 0 the
            // flag keeps its previous value.
            if (start > 0) {
                mShouldDeleteSpace = " " == s.subSequence(start - 1, start).toString()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {

            // The listener is removed while setText runs, because setText would otherwise call
            // this watcher again without end.
            mParentSSN?.removeTextChangedListener(this)

            val cursorPosition = mParentSSN?.selectionStart
            val formatted = formatText(editable)
            mParentSSN?.setText(formatted)
            if (cursorPosition != null) {
                // Moves the cursor by the number of characters added. Typing the 4th digit with
                // the cursor at 4 gives "111 2", length 5, so the cursor goes to 5.
                mParentSSN?.setSelection(cursorPosition + (formatted.length - editable.length))
            }
            if (cursorPosition != null) {
                // A cursor reported at 0 with text present is moved to the end.
                if (cursorPosition == 0 && editable.isNotEmpty()) {
                    mParentSSN?.setSelection(formatted.length)
                }
            }

            // The flag applies to one edit only.
            if (mShouldDeleteSpace) {
                mShouldDeleteSpace = false
            }

            mParentSSN?.addTextChangedListener(this)
        }

        /**
         * Acts only at lengths 4 and 7. "1112" becomes "111 2" and "111 223" becomes "111 22 3".
         * When the flag is set, the last character is dropped, so deleting the "2" in "111 2"
         * leaves "111".
         */
        private fun formatText(text: CharSequence): String {
            val formatted = StringBuilder()
            if (text.length == 4 || text.length == 7) {
                if (!mShouldDeleteSpace) {
                    formatted.append(text.subSequence(0, text.length - 1).toString()
                            + " "
                            + text[text.length - 1])
                } else {
                    formatted.append(text.subSequence(0, text.length - 1).toString())
                }
            } else {
                formatted.append(text)
            }
            return formatted.toString()
        }
    }


    // Fields focus change listeners
    inner class FieldsFocusChangeListener : View.OnFocusChangeListener {

        /**
         * Losing focus checks that one field and shows its error. Gaining focus on a DOB field
         * clicks it, which opens the picker once isFirstLaunch is false.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) when {
                v?.id == mParentFirstName?.id -> {
                    val tmpParentFirstName: String = mParentFirstName?.text.toString().trim { it <= ' ' }
                    val tilParentFirstName: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_first_name)
                    val layoutParentFirstName: TextView =
                        mView!!.findViewById(R.id.til_first_name_tag)
                    tilParentFirstName.errorView = layoutParentFirstName
                    tilParentFirstName.isErrorEnabled = false
                    // Some branches write isError and some do not. onClick resets it before its
                    // own checks, so these writes do not decide Continue.
                    if (tmpParentFirstName.length < 2) {
                        isError = true
                        tilParentFirstName.error = getString(R.string.invalid_length)
                    } else {
                        if (!Pattern.matches("^[-a-zA-Z0-9 \']*$",tmpParentFirstName)) {
                            isError = true
                            tilParentFirstName.error = getString(R.string.invalid_text_input)
                        }
                    }
                }
                v?.id == mParentLastName?.id -> {
                    val tmpParentLastName: String = mParentLastName?.text.toString().trim { it <= ' ' }
                    val tilParentLastName: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_last_name)
                    val layoutParentLastName: TextView = mView!!.findViewById(R.id.til_last_name_tag)
                    tilParentLastName.errorView = layoutParentLastName
                    tilParentLastName.isErrorEnabled = false
                    if (tmpParentLastName.length < 2) {
                        isError = true
                        tilParentLastName.error = getString(R.string.invalid_length)
                    } else {
                        if (!Pattern.matches("^[-a-zA-Z0-9 \']*$",tmpParentLastName)) {
                            isError = true
                            tilParentLastName.error = getString(R.string.invalid_text_input)
                        }
                    }
                }
                v?.id == mParentPhone?.id -> {
                    val onlyNumberParentPhone: String
                    val tmpParentPhone: String = mParentPhone?.text.toString().trim { it <= ' ' }
                    onlyNumberParentPhone = if (TextUtils.isEmpty(tmpParentPhone)) {
                        tmpParentPhone
                    } else {
                        "[^\\d]".toRegex().replace(tmpParentPhone, "")
                    }
                    val tilParentPhone: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_phone_num)
                    val layoutParentPhone: TextView = mView!!.findViewById(R.id.til_phone_num_tag)
                    tilParentPhone.errorView = layoutParentPhone
                    tilParentPhone.isErrorEnabled = false
                    // The phone branch resets isError first and returns on its first failure, so
                    // only one phone message is shown.
                    isError = false
                    if (!tmpParentPhone.matches(getString(R.string.valid_phone_regex).toRegex()) || tmpParentPhone.length != 14) {
                        isError = true
                        tilParentPhone.error = getString(R.string.invalid_phone_input)
                        return
                    }
                    if (onlyNumberParentPhone.length < 10) {
                        isError = true
                        tilParentPhone.error = getString(R.string.invalid_phone_input)
                        return
                    }

                }
                // The same address1 rules as the Continue check: the PO-box message replaces the
                // length message when both fail.
                v?.id == mParentAddress1?.id -> {
                    val tmpParentAddress1: String = mParentAddress1?.text.toString().trim { it <= ' ' }
                    val tilParentAddr1: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_address1)
                    val layoutParentAddr1: TextView = mView!!.findViewById(R.id.til_address1_tag)
                    tilParentAddr1.errorView = layoutParentAddr1
                    tilParentAddr1.isErrorEnabled = false
                    if (tmpParentAddress1.length < 4) {
                        tilParentAddr1.error = getString(R.string.invalid_street_addr_input)
                    }
                    if (!Commons.isValidAddress(tmpParentAddress1.uppercase(Locale.getDefault()))) {
                        tilParentAddr1.error = getString(R.string.invalid_address_pobox)
                    }
                }
                v?.id == mParentAddress2?.id -> {
                    val tmpParentAddress2: String = mParentAddress2?.text.toString().trim { it <= ' ' }
                    val tilParentAddr2: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_address2)
                    val layoutParentAddr2: TextView = mView!!.findViewById(R.id.til_address2_tag)
                    tilParentAddr2.errorView = layoutParentAddr2
                    tilParentAddr2.isErrorEnabled = false
                    if (!TextUtils.isEmpty(tmpParentAddress2) && tmpParentAddress2.length < 2) {
                        tilParentAddr2.error = getString(R.string.invalid_street_addr_input)
                    }
                    if (!TextUtils.isEmpty(tmpParentAddress2)) {
                        if (!Commons.isValidAddress(tmpParentAddress2.uppercase(Locale.getDefault()))) {
                            tilParentAddr2.error = getString(R.string.invalid_address_pobox)
                        }
                    }
                }
                v?.id == mParentCity?.id -> {
                    val tmpParentCity: String = mParentCity?.text.toString().trim { it <= ' ' }
                    val tilParentCity: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_city)
                    val layoutParentCity: TextView = mView!!.findViewById(R.id.til_city_tag)
                    tilParentCity.errorView = layoutParentCity
                    tilParentCity.isErrorEnabled = false
                    // Both city checks give the same message, and only the pattern check sets
                    // isError.
                    if (!Pattern.matches("[a-zA-Z\\s\\-]+",tmpParentCity)) {
                        isError = true
                        tilParentCity.error = getString(R.string.invalid_city)
                    }
                    if (tmpParentCity.length < 2) {
                        tilParentCity.error = getString(R.string.invalid_city)
                    }
                }
                v?.id == mParentState?.id -> {
                    val tmpParentStatePos: Int? = mParentState?.selectedItemPosition
                    val tilParentState: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_state)
                    val layoutParentState: TextView = mView!!.findViewById(R.id.til_state_tag)
                    tilParentState.setShowUnderline(false)
                    tilParentState.errorView = layoutParentState
                    tilParentState.isErrorEnabled = false
                    if (tmpParentStatePos != null) {
                        if (tmpParentStatePos == 0) {
                            tilParentState.error = getString(R.string.invalid_state)
                        }
                    }
                }
                v?.id == mParentZip?.id -> {
                    val tmpParentZip: String = mParentZip?.text.toString().trim { it <= ' ' }
                    val tilParentZip: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_zip)
                    val layoutParentZip: TextView = mView!!.findViewById(R.id.til_zip_tag)
                    tilParentZip.errorView = layoutParentZip
                    tilParentZip.isErrorEnabled = false
                    // Only a minimum of 5 characters is required for the zip on focus loss.
                    if (tmpParentZip.length < 5) {
                        tilParentZip.error = getString(R.string.invalid_zip)
                    }
                }
                // The parent DOB is only parsed on focus loss, and no error is set. The parse
                // still throws if the text does not follow "MMMM dd yyyy".
                v?.id == mParentDOB?.id -> {
                    val tmpParentDob: String = mParentDOB?.text.toString().trim { it <= ' ' }
                    val tilParentDob: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_parent_dob)
                    val layoutTilParentDob: TextView =
                        mView!!.findViewById(R.id.til_parent_dob_tag)
                    tilParentDob.setShowUnderline(false)
                    tilParentDob.errorView = layoutTilParentDob
                    tilParentDob.isErrorEnabled = false
                    val fmt: DateTimeFormatter =
                        DateTimeFormat.forPattern("MMMM dd yyyy")
                    var parentDob = DateTime()
                    parentDob = if (tmpParentDob.isNotEmpty()) {
                        fmt.parseDateTime(tmpParentDob)
                    } else {
                        parentDob
                    }
                }
                v?.id == mParentSSN?.id -> {
                    val tmpParentSsn: String = mParentSSN?.text.toString().trim { it <= ' ' }
                    val tilParentSSN: TextInputLayoutWithTextView = mView!!.findViewById(R.id.til_ssn)
                    val layoutParentSSN: TextView = mView!!.findViewById(R.id.til_ssn_tag)
                    tilParentSSN.errorView = layoutParentSSN
                    tilParentSSN.isErrorEnabled = false
                    // Strips the formatting spaces before counting, so "111 22 3333" counts 9
                    // digits.
                    val onlyNumberParentSsn = if (TextUtils.isEmpty(tmpParentSsn)) {
                        tmpParentSsn
                    } else {
                        "[^\\d]".toRegex().replace(tmpParentSsn, "")
                    }
                    if (onlyNumberParentSsn.length < 9) {
                        tilParentSSN.error = getString(R.string.invalid_ssn)
                    }
                }
                v?.id == mChildFirstName?.id -> {
                    val tmpChildFirstName: String = mChildFirstName?.text.toString().trim { it <= ' ' }
                    val tilChildFirstName: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_child_first_name)
                    val layoutChildFirstName: TextView =
                        mView!!.findViewById(R.id.til_child_first_name_tag)
                    tilChildFirstName.errorView = layoutChildFirstName
                    tilChildFirstName.isErrorEnabled = false
                    // A short name returns after the length message, so the character check runs
                    // only on names of 2 or more characters.
                    if (tmpChildFirstName.length < 2) {
                        tilChildFirstName.error = getString(R.string.invalid_length)
                        return
                    }
                    if (!Pattern.matches("^[-a-zA-Z0-9 \']*$",tmpChildFirstName)) {
                        tilChildFirstName.error = getString(R.string.invalid_text_input)
                    }
                }
                v?.id == mChildLastName?.id -> {
                    val tmpChildLastName: String = mChildLastName?.text.toString().trim { it <= ' ' }
                    val tilChildLastName: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_child_last_name)
                    val layoutChildLastName: TextView =
                        mView!!.findViewById(R.id.til_child_last_name_tag)
                    tilChildLastName.errorView = layoutChildLastName
                    tilChildLastName.isErrorEnabled = false
                    if (tmpChildLastName.length < 2) {
                        tilChildLastName.error = getString(R.string.invalid_length)
                        return
                    }
                    if (!Pattern.matches("^[-a-zA-Z0-9 \']*$",tmpChildLastName)) {
                        tilChildLastName.error = getString(R.string.invalid_text_input)
                    }
                }
                v?.id == mChildEmail?.id -> {
                    val tmpChildEmail: String = mChildEmail?.text.toString().trim { it <= ' ' }
                    val tilChildEmail: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_child_email)
                    val layoutChildEmail: TextView = mView!!.findViewById(R.id.til_child_email_tag)
                    tilChildEmail.errorView = layoutChildEmail
                    tilChildEmail.isErrorEnabled = false
                    if (!isValidEmail(tmpChildEmail)) {
                        tilChildEmail.error = getString(R.string.invalid_email)
                    }
                }
                // Reads both emails. The match is checked only when the confirmation is itself
                // valid, and the comparison ignores case.
                v?.id == mChildConfirmEmail?.id -> {
                    val tmpChildEmail: String = mChildEmail?.text.toString().trim { it <= ' ' }
                    val tmpChildConfirmEmail: String = mChildConfirmEmail?.text.toString().trim { it <= ' ' }
                    val tilChildConfirmEmail: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_child_confirm_email)
                    val layoutChildConfirmEmail: TextView =
                        mView!!.findViewById(R.id.til_child_confirm_email_tag)
                    tilChildConfirmEmail.errorView = layoutChildConfirmEmail
                    tilChildConfirmEmail.isErrorEnabled = false
                    if (!isValidEmail(tmpChildConfirmEmail)) {
                        tilChildConfirmEmail.error = getString(R.string.invalid_email)
                        return
                    }
                    if (!tmpChildEmail.equals(tmpChildConfirmEmail, true)) {
                        tilChildConfirmEmail.error = getString(R.string.email_not_match)
                    }
                }
                // The kid phone is read but not checked.
                v?.id == mChildPhone?.id -> {
                    val tmpChildPhone: String = mChildPhone?.text.toString().trim { it <= ' ' }
                }
                v?.id == mChildDOB?.id -> {
                    val tmpChildDob: String = mChildDOB?.text.toString().trim { it <= ' ' }
                    val tilChildDob: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_child_dob)
                    val layoutTilChildDob: TextView = mView!!.findViewById(R.id.til_child_dob_tag)
                    tilChildDob.setShowUnderline(false)
                    tilChildDob.errorView = layoutTilChildDob
                    tilChildDob.isErrorEnabled = false
                    val fmt: DateTimeFormatter = DateTimeFormat.forPattern("MMMM dd yyyy")
                    var childDob = DateTime()
                    // An empty DOB falls back to now, so the message is set on emptiness and again
                    // by the 8-year check.
                    childDob = if (tmpChildDob.isNotEmpty()) {
                        fmt.parseDateTime(tmpChildDob)
                    } else {
                        tilChildDob.error = getString(R.string.invalid_age_child)
                        childDob
                    }
                    if (!isValidAge(childDob, 8)) {
                        tilChildDob.error = getString(R.string.invalid_age_child)
                    }
                }
                // Kid address checks match the parent ones, each field bound to its kid_til error
                // view.
                v?.id == mChildAddress1?.id -> {
                    val tmpChildAddress1: String = mChildAddress1?.text.toString().trim { it <= ' ' }
                    val tilchildAddr1: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.kid_til_address1)
                    val layoutChildAddr1: TextView = mView!!.findViewById(R.id.kid_til_address1_tag)
                    tilchildAddr1.errorView = layoutChildAddr1
                    tilchildAddr1.isErrorEnabled = false
                    if (tmpChildAddress1.length < 4) {
                        tilchildAddr1.error = getString(R.string.invalid_street_addr_input)
                    }
                    if (!Commons.isValidAddress(tmpChildAddress1.uppercase(Locale.getDefault()))) {
                        tilchildAddr1.error = getString(R.string.invalid_address_pobox)
                    }
                }
                v?.id == mChildAddress2?.id -> {
                    val tilchildAddr2: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.kid_til_address2)
                    val layoutChildAddr2: TextView = mView!!.findViewById(R.id.kid_til_address2_tag)
                    tilchildAddr2.errorView = layoutChildAddr2
                    val tmpChildAddress2: String = mChildAddress2?.text.toString().trim { it <= ' ' }
                    tilchildAddr2.isErrorEnabled = false
                    if (!TextUtils.isEmpty(tmpChildAddress2) && tmpChildAddress2.length < 2) {
                        tilchildAddr2.error = getString(R.string.invalid_street_addr_input)
                    }
                    if (!TextUtils.isEmpty(tmpChildAddress2)) {
                        if (!Commons.isValidAddress(tmpChildAddress2.uppercase(Locale.getDefault()))) {
                            tilchildAddr2.error = getString(R.string.invalid_address_pobox)
                        }
                    }
                }
                v?.id == mChildCity?.id -> {
                    val tilChildCity: TextInputLayoutWithTextView = mView!!.findViewById(R.id.kid_til_city)
                    val layoutChildCity: TextView = mView!!.findViewById(R.id.kid_til_city_tag)
                    tilChildCity.errorView = layoutChildCity
                    val tmpChildCity: String = mChildCity?.text.toString().trim { it <= ' ' }
                    tilChildCity.isErrorEnabled = false
                    if (!tmpChildCity.matches("[a-zA-Z\\s\\-]+".toRegex())) {
                        tilChildCity.error = getString(R.string.invalid_city)
                    }
                    if (tmpChildCity.length < 2) {
                        tilChildCity.error = getString(R.string.invalid_city)
                    }
                }
                v?.id == mChildState?.id -> {
                    val tilChildState: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.kid_til_state)
                    val layoutChildState: TextView = mView!!.findViewById(R.id.kid_til_state_tag)
                    tilChildState.setShowUnderline(false)
                    tilChildState.errorView = layoutChildState
                    val tmpChildState: Int? = mChildState?.selectedItemPosition
                    tilChildState.isErrorEnabled = false
                    if (tmpChildState != null) {
                        if (tmpChildState == 0) {
                            tilChildState.error = getString(R.string.invalid_state)
                        }
                    }
                }
                v?.id == mChildZip?.id -> {
                    val tilChildZip: TextInputLayoutWithTextView = mView!!.findViewById(R.id.kid_til_zip)
                    val layoutChildZip: TextView = mView!!.findViewById(R.id.kid_til_zip_tag)
                    tilChildZip.errorView = layoutChildZip
                    val tmpChildZip: String = mChildZip?.text.toString().trim { it <= ' ' }
                    tilChildZip.isErrorEnabled = false
                    if (tmpChildZip.length < 5) {
                        tilChildZip.error = getString(R.string.invalid_zip)
                    }
                }
            } else {
                // On focus gain the parent DOB requests focus again before clicking, while the kid
                // DOB is only clicked.
                when {
                    v?.id == mParentDOB?.id -> {
                        mParentDOB?.requestFocus()
                        mParentDOB?.performClick()
                    }
                    v?.id == mChildDOB?.id -> {
                        mChildDOB?.performClick()
                    }
                }
            }
        }
    }

    /*****************************conditionally enabling the next button based on input field status ****************************************/
    /*Conditionally enabling the button "next" again based on input edit text status */
    inner class AppTextWatcher : TextWatcher {

        /*Native empty implementation of onTextChanged method */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        /**
         * Maps each watched field to its layout. The map is set by init, and any callback before
         * init throws because the field is lateinit.
         */
        private lateinit var views: HashMap<EditText, TextInputLayout>
        private var spinner: Spinner? = null
        /**
         * Button enabled or disabled by this watcher. It is null until init runs, and then no
         * enable state is computed.
         */
        var target: View? = null
        /** The fragment this watcher belongs to, for the spinner listeners. */
        val fragment: OnBoardingInfoFragment get() = this@OnBoardingInfoFragment

        /*Native empty implementation of beforeTextChanged method */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * True when there is no spinner, or when a state other than the placeholder at 0 is
         * chosen.
         */
        private fun isSpinnerItemSelected(): Boolean {
            return spinner == null || spinner != null && spinner!!.selectedItemPosition != 0
        }

        /**
         * Only in state 3: the SSN text must have 11 characters, nine digits plus the two spaces
         * SSNTextWatcher adds.
         */
        private fun isSsnComplete(): Boolean {
            if (currentState == 3.toByte()) {
                return mParentSSN?.text?.toString()?.length  == 11
            }
            return true
        }

        /**
         * Clears the error of the edited field, found by matching its text's hashCode with s, and
         * removes that field's drawable. Any error still shown on another field keeps the button
         * disabled.
         */
        private fun validateInputs(s: CharSequence) {
                var isTILViewError = false
                for ((key, value) in views) {

                    if (key.text.hashCode() == s.hashCode()) {
                        value.error = null
                        if (value is TextInputLayoutWithTextView) {
                            // Removing the compound drawable clears the red attention icon that
                            // the email checks set.
                            key.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                    val error = value.error
                    if (error != null && error.isNotEmpty()) {
                        isTILViewError = true
                    }
                }
                if (target != null) {
                    target!!.isEnabled =
                        isAllInputsProvided() && isAllInputsValid() && isSpinnerItemSelected() && !isTILViewError && isSsnComplete()
                }
        }

        fun isAllInputsProvided(): Boolean {
            for ((key) in views) {
                if ((mParentAddress2 != null && key.id == mParentAddress2!!.id)) continue //ignoring the address line 2 from the validation
                if (TextUtils.isEmpty(key.text)) return false
            }
            return true
        }

        /**
         * Only the parent address fields have rules here. The zip must be exactly 5 characters, so
         * "1234" and "123456" both fail, while other fields need only the checks in
         * isAllInputsProvided.
         */
        private fun isAllInputsValid(): Boolean {
            for ((key1) in views) {
                if (mParentAddress2 != null && key1.id == mParentAddress2!!.id) {//performing the validation if address line 2 contains a value except special characters
                    if (!TextUtils.isEmpty(mParentAddress2!!.text.toString())) {
                        if (mParentAddress2!!.text.toString().length < 2) {
                            return false
                        }
                        if (!Commons.isValidAddress(mParentAddress2!!.text.toString().uppercase(Locale.getDefault()))) {
                            return false
                        }
                    }
                }

                if (mParentAddress1 != null && key1.id == mParentAddress1!!.id) {
                    if (!Commons.isValidAddress(mParentAddress1!!.text.toString().uppercase(Locale.getDefault()))) {
                        return false
                    }
                    if (mParentAddress1!!.text.toString().length < 4) {
                        return false
                    }
                }
                if (mParentCity != null && key1.id == mParentCity!!.id) {
                    if (mParentCity!!.text.toString().length < 2) {
                        return false
                    }
                }
                if (mParentZip != null && key1.id == mParentZip!!.id) {
                    if (mParentZip?.text.toString().length != 5) {
                        return false
                    }
                }
            }

            return true
        }

        /** Initialize [AppTextWatcher].
         *
         * @param target next button in current UI.
         * @param views  [EditText] fields, with their [TextInputLayout], that need to be validated for text edit status.
         */
        fun init(target: Button, views: HashMap<EditText, TextInputLayout>) {
            // Starts with the button disabled, then adds this watcher and a
            // FieldsFocusChangeListener to every field. Init replaces any focus listener the
            // fields had.
            this.target = target
            this.views = views
            target.isEnabled = false
            for (key in views.keys) {
                key.addTextChangedListener(this)
                key.onFocusChangeListener = FieldsFocusChangeListener()
            }
            // In state 1 the parent DOB is focused and clicked, which goes through
            // FieldsFocusChangeListener's focus-gain branch.
            if (currentState == 1.toByte()) {
                if (mParentDOB != null) {
                    mParentDOB!!.requestFocus()
                }
                if (mParentDOB != null) {
                    mParentDOB!!.performClick()
                }
            }
            // A returning kid profile with a first name turns the button back on right after it
            // was disabled above.
            if (currentState == 4.toByte() && mChildProfile != null)
                target.isEnabled = mChildProfile?.firstname != null

        }

        /**
         * The touch listener returns false so the spinner handles its own touch. Picking an item
         * recomputes the button without the shown-error check that validateInputs applies.
         */
        fun setSpinner(spinner: Spinner?) {
            this.spinner = spinner
            if (spinner != null) {
                spinner.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        // Let the spinner handle the touch itself
                        return false
                    }
                })
            }
            if (spinner != null) {
                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        target?.isEnabled =
                            isAllInputsProvided() && isAllInputsValid() && isSpinnerItemSelected() && isSsnComplete()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
        }

        /** Check input field status.
         *
         * @param s
         */
        override fun afterTextChanged(s: Editable) {
            // Runs after each change to any watched field and recomputes the shared enabled state
            // of the button.
            validateInputs(s)
        }
    }

}
