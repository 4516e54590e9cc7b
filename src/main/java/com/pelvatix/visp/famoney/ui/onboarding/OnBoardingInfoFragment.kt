package com.pelvatix.visp.famoney.ui.onboarding

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.utils.setupForAccessibility
import com.pelvatix.visp.famoney.utils.setInvertedStatusBar
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel
import com.pelvatix.visp.famoney.widget.RoundedImageView
import kotlin.jvm.JvmStatic
import okhttp3.MultipartBody
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class OnBoardingInfoFragment : Fragment(), View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {

    private val TAG_STR = "address_copy"

    private var mProfileViewModel: ProfileViewModel? = null
    private lateinit var onboardingViewModel: OnboardingViewModel

    private var mContext: Context? = null
    private var mPageTitle: TextView? = null
    private var mSecurityMessage: TextView? = null
    private var infoText: TextView? = null
    private var infoTextTop: TextView? = null
    private var mCenterHeaderImg: RoundedImageView? = null
    private var mCenterHeaderImgKid: RoundedImageView? = null
    private var mPlusImage: ImageView? = null

    private var mParentFirstName: TextInputEditText? = null
    private var mParentLastName: EditText? = null
    private var mParentSSNTilt: TextInputLayoutWithTextView? = null
    private var mParentSSN: EditText? = null
    private var mParentDOB: EditText? = null
    private var mParentPhone: EditText? = null
    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    private var mParentState: Spinner? = null
    private var mParentZip: EditText? = null

    private var mChildFirstName: EditText? = null
    private var mChildLastName: EditText? = null
    private var mChildEmail: EditText? = null
    private var mChildConfirmEmail: EditText? = null
    private var mChildDOB: EditText? = null
    private var mChildPhone: EditText? = null
    private var mChildAddress1: EditText? = null
    private var mChildAddress2: EditText? = null
    private var mChildCity: EditText? = null
    private var mChildState: Spinner? = null
    private var mChildZip: EditText? = null

    private var mContinueButton: Button? = null
    private var mBackView: ImageView? = null

    private var mListener: OnBoardingInfoFragmentListener? = null

    private var mPersonalInfoLayout: ConstraintLayout? = null
    private var mKidInfoLayout: ConstraintLayout? = null
    private var mKidInfoReviewLayout: ConstraintLayout? = null
    private var mParentAddressLayout: ConstraintLayout? = null

    private var conLayoutInformation: ConstraintLayout? = null
    private var mConfirmIdLayout: ConstraintLayout? = null

    private var mKidAddressLayout: ConstraintLayout? = null

    private var mView: View? = null

    private var optInCb: CheckBox? = null
    private var toolbar: Toolbar? = null
    private var optInInfo: ConstraintLayout? = null
    private var optInTv: TextView? = null

    /**
     * The input pattern reads a full month name, a two-digit day and a four-digit year separated
     * by spaces. The output pattern writes the same fields with a comma after the day.
     */
    private val dtfInUtil: DateTimeFormatter = DateTimeFormat.forPattern("MMMM dd yyyy")
    private val dtfOutUtil: DateTimeFormatter = DateTimeFormat.forPattern("MMMM dd, yyyy")

    private var mParentProfile: ParentProfile? = null
    private var mChildProfile: ChildProfile? = null
    private var mChildInfoToReview: ChildProfile? = null

    private var optInValue: Boolean = false

    var currentState = 0.toByte()
    private var isIMEActionNext = false
    private var isFirstLaunch = false

    private var mExitView: ImageView? = null
    private var mError: NMError? = null
    private var isError = false

    /**
     * Request codes must stay distinct from one another so that each result can be matched to the
     * request that started it.
     */
    private val EXTERNAL_STORAGE_REQUEST = 100
    private val CAMERA_REQUEST = 8
    private val FILE_REQUEST = 1
    private var mBody: MultipartBody.Part? = null
    private var mPhotoId: String? = null
    private var mPhotoUrl: String? = null
    private var mImageUri: Uri? = null

    private val ELECT_AGREE_REQUEST = 1001
    private val CARD_AGREE_REQUEST = 1002
    private val BANCORP_AGREE_REQUEST = 1003
    private var legalDisclosureViewModel: LegalDisclosureViewModel? = null
    private var mLegalData: String? =  null

    // Save the state
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // currentState is re-read from the arguments here, so any value assigned to it after
        // onCreate is replaced before saving. Only the "info_state" argument survives a save.
        if (arguments != null) {
            currentState = arguments!!.getByte("info_state")
            // The saved byte uses the same key as the argument. Bundle.getByte returns 0 when the
            // key is absent, which matches the field's default.
            savedInstanceState.putByte("info_state", currentState)
        }
        // The state is put into the bundle before super runs, so it is in place when the framework
        // stores the bundle.
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener. Attaching to any other context fails at once, not
        // on the first callback.
        if (context is OnBoardingInfoFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnBoardingChecklistFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.setupForAccessibility()
        if (arguments != null) {
            // This falls back to 0 when the caller set no "info_state".
            currentState = arguments!!.getByte("info_state")
            // newInstance only puts "info_state". Both profiles stay null unless a caller adds
            // "parent_info" and "child_info" itself. The nullable casts let a missing key give
            // null without throwing.
            mParentProfile = arguments!!.getSerializable("parent_info") as ParentProfile?
            mChildProfile = arguments!!.getSerializable("child_info") as ChildProfile?
        }
        hideSoftKeyboard()
        setInvertedStatusBar(false)
    }

    /**
     * Each callback goes to the host activity captured in onAttach. A state byte passed back uses
     * the same values as "info_state".
     */
    interface OnBoardingInfoFragmentListener {
        fun onInfoBackPressed(isOptionClicked: Boolean)
        fun onContinuePressedOnBoardingInfo(state: Byte)
        fun onWalletCreation(walletAccountInfo: WalletAccountInfo)
        fun onParentProfileCreation(walletAccountInfo: WalletAccountInfo)
        fun onParentProfileComplete(parentProfileAddress: ParentProfile)
        fun onChildProfileCreation(childProfile: ChildProfile)
        fun onChildProfileComplete(childProfileAddress: ChildProfile?)
        fun onKidEditAddressClicked()
        fun onKidEditInfoClicked()
        fun onExitSelected(state: Byte)
    }

    companion object {
        /**
         * This lets Java call OnBoardingInfoFragment.newInstance directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(param1: Byte) = OnBoardingInfoFragment().apply {
            arguments = Bundle().apply {
                putByte("info_state", param1)
            }
        }
    }

}
