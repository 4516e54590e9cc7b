package com.pelvatix.visp.famoney.ui.onboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.model.MarketingOptIn
import com.pelvatix.visp.famoney.model.MarketingOptInStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Fragment that drives the onboarding form screens. On Continue, currentState picks which screen's
 * fields are validated. Each step reports its result through OnBoardingInfoFragmentListener. Every
 * check runs, so all failing fields show their errors together.
 */
class OnBoardingInfoFragment : Fragment(), View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {
    private var mListener: OnBoardingInfoFragmentListener? = null
    private var mContinueButton: Button? = null
    private var isError = false

    private var mParentFirstName: TextInputEditText? = null
    private var mParentLastName: EditText? = null
    private var mParentPhone: EditText? = null
    private var mParentDOB: EditText? = null
    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    private var mParentState: Spinner? = null
    private var mParentZip: EditText? = null
    private var mParentSSN: EditText? = null
    private var mBackView: ImageView? = null
    /**
     * Screen selector: 1 parent name/phone/DOB, 2 parent address, 3 SSN and marketing opt-in, 4
     * child info, 6 child address. States 5 and 7 skip validation and go straight to
     * onContinuePressedOnBoardingInfo.
     */
    private var currentState: Byte = 0
    private var mView: View? = null
    private lateinit var optInCb: CheckBox
    private var optInValue: Boolean = false

    //declaration for kid's info screen
    private var mPhotoUrl: String? = null
    private var mPhotoId: String? = null
    private var mChildFirstName: EditText? = null
    private var mChildLastName: EditText? = null
    private var mChildEmail: EditText? = null
    private var mChildConfirmEmail: EditText? = null
    private var mChildPhone: EditText? = null
    private var mChildDOB: EditText? = null
    //end kid's info screen

    //declaration for kid's address screen
    private var mChildAddress1: EditText? = null
    private var mChildAddress2: EditText? = null
    private var mChildCity: EditText? = null
    private var mChildState: Spinner? = null
    private var mChildZip: EditText? = null

    private var mChildProfile: ChildProfile? = null
    private var isFirstLaunch = false

    internal lateinit var onboardingViewModel: OnboardingViewModel
    private var mProfileViewModel: ProfileViewModel? = null
    internal var mContext: Context? = null

    /**
     * Gets ProfileViewModel from the hosting activity, so it is shared with other fragments of
     * that activity. Then moves focus to the back view and sends a focus event so accessibility
     * services announce it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        mProfileViewModel = activity?.let {
            ViewModelProviders.of(it).get(ProfileViewModel::class.java)
        }
        mProfileViewModel?.let { subscribeProfileEvents(it) }
        mBackView?.requestFocus()
        mBackView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Clears the listener so the listener calls in onClick do nothing after the fragment is
     * detached.
     */
    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * This is an interface with the Hosting Activity and Fragment.
     */
    interface OnBoardingInfoFragmentListener {
        fun onContinuePressedOnBoardingInfo(state: Byte)
        fun onInfoBackPressed(state: Boolean)
        fun onWalletCreation(walletAccountInfo: WalletAccountInfo)
        fun onParentProfileCreation(accountInfo: WalletAccountInfo)
        fun onParentProfileComplete(parentProfileAddress: ParentProfile)
        fun onChildProfileCreation(childProfile: ChildProfile)
        fun onKidEditInfoClicked()
        fun onKidEditAddressClicked()
        fun onChildProfileComplete(childProfileAddress: ChildProfile)
        fun onExitSelected(state: Byte)
    }

    /**
     * Fills the child address fields from mChildProfile. The spinner index is the state acronym's
     * position in states_array_acronym, so that array must list states in the same order as the
     * spinner entries.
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

    override fun onClick(view: View) {
        when (view.id) {
            R.id.profile_picture -> {
                selectImage()
            }
            R.id.edit_info, R.id.edit_info_view -> mListener?.onKidEditInfoClicked()
            R.id.edit_address,R.id.edit_address_view -> mListener?.onKidEditAddressClicked()

            R.id.toolbar_back_action_item -> mListener?.onInfoBackPressed(false)
            R.id.toolbar_right_action_item -> mListener?.onExitSelected(currentState)
            R.id.btn_ob_info_continue -> {

                // Parent name, phone and date of birth for wallet creation
                if(currentState==1.toByte()) {
                    val mParentWalletAccountInfo=WalletAccountInfo()
                    // trim { it <= ' ' } strips spaces and control characters from both ends, the
                    // same as Java's String.trim.
                    val mParentFirstName : String = mParentFirstName?.text.toString().trim { it <= ' ' }
                    val mParentLastName = mParentLastName?.text.toString().trim { it <= ' ' }
                    val parentPhoneNumber = mParentPhone?.text.toString().trim { it <= ' ' }
                    // Digits-only form sent to the backend, e.g. "(555) 123-4567" becomes
                    // "5551234567".
                    var parentPhoneNumberText = parentPhoneNumber.replace("[^\\d]".toRegex(), "")

                    val parentDobDate : String = mParentDOB?.text.toString().trim { it <= ' ' }

                    val mParentFirstNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_first_name)
                    mParentFirstNameTIL.setErrorView(mView!!.findViewById(R.id.til_first_name_tag))

                    val mParentLastNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_last_name)
                    mParentLastNameTIL.setErrorView(mView!!.findViewById(R.id.til_last_name_tag))

                    val mParentPhoneTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_phone_num)
                    mParentPhoneTIL.setErrorView(mView!!.findViewById(R.id.til_phone_num_tag))

                    val mParentDOBTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_parent_dob)
                    mParentDOBTIL.setShowUnderline(false)
                    mParentDOBTIL.setErrorView(mView!!.findViewById(R.id.til_parent_dob_tag))

                    // Clear the previous press's errors before validating again.
                    mParentFirstNameTIL.isErrorEnabled = false
                    mParentLastNameTIL.isErrorEnabled = false
                    mParentPhoneTIL.isErrorEnabled = false
                    mParentDOBTIL.isErrorEnabled = false

                    isError = false

                    //Checking validation for first name
                    if (mParentFirstName.length < 2) {
                        isError = true
                        mParentFirstNameTIL.error = getString(R.string.invalid_length)
                    } else if (!Pattern.matches("^[-a-zA-Z0-9 ']*$", mParentFirstName)) {
                        isError = true
                        mParentFirstNameTIL.error = getString(R.string.invalid_text_input)
                    }

                    //Checking validation for last name
                    if (mParentLastName.length < 2) {
                        isError = true
                        mParentLastNameTIL.error = getString(R.string.invalid_length)
                    } else if (!Pattern.matches("^[-a-zA-Z0-9 ']*$", mParentLastName)) {
                        isError = true
                        mParentLastNameTIL.error = getString(R.string.invalid_text_input)
                    }

                    //Checking validation for phone number
                    val PHONE_REGEX = getString(R.string.valid_phone_regex)
                    // The typed text must match the phone pattern from resources and be exactly 14
                    // characters, as in "(555) 123-4567". It also needs at least 10 digits.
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
                    val formatter = DateTimeFormat.forPattern(DATE_FORMAT)
                    var dtParentDOB: DateTime
                    if (parentDobDate.isNotEmpty()) {
                        dtParentDOB = formatter.parseDateTime(parentDobDate)
                        //checking age to be eighteen or greater
                        val isValid = isValidAge(dtParentDOB, 18)
                        // An under-18 parent ends the flow at once. The method returns before the
                        // continue button is disabled, and name or phone errors already set stay
                        // visible.
                        if (!isValid) {
                            isError = false
                            closeAppOnInvalidAge()
                            return
                        }

                        val DATE_FORMAT_BACKEND = "yyyy-MM-dd"
                        val inputFormat = DateTimeFormat.forPattern(DATE_FORMAT_BACKEND)
                        // Backend form, e.g. January 05 1990 becomes "1990-01-05".
                        mParentWalletAccountInfo.dob = inputFormat.print(dtParentDOB.millis)
                    } else {
                        isError = true
                        mParentDOBTIL!!.error = getString(R.string.invalid_date)
                        mContinueButton?.isEnabled = false
                    }
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }
                    mParentWalletAccountInfo.firstName = mParentFirstName
                    mParentWalletAccountInfo.lastName = mParentLastName
                    // The phone is stored digits-only, not as typed.
                    mParentWalletAccountInfo.phone = parentPhoneNumberText
                    mListener?.onParentProfileCreation(mParentWalletAccountInfo)
                }
                // For check 2nd step, (ParentProfile) address validation
                else if (currentState == 2.toByte()) {
                    val mParentProfile = ParentProfile()
                    val mAddress1 = mParentAddress1?.text.toString().trim { it <= ' ' }
                    val mAddress2: String = mParentAddress2?.text.toString().trim { it <= ' ' }
                    val mCity: String = mParentCity?.text.toString().trim { it <= ' ' }
                    // Null when the spinner is not bound, in which case the state check below is
                    // skipped.
                    val mState : Int? = mParentState?.selectedItemPosition
                    val mZipcode: String = mParentZip?.text.toString().trim { it <= ' ' }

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
                    if (mAddress1.length < 4) {
                        isError = true
                        mAddress1TIL.error = getString(R.string.invalid_street_addr_input)
                    }

                    // Checked in upper case. When both checks fail, this message replaces the
                    // length message set just above.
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
                    // Only letters, whitespace and hyphens are allowed. The + also rejects an
                    // empty city.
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
                    // Only the length of the ZIP is checked, so at least 5 characters of any kind
                    // pass.
                    if (mZipcode.length < 5) {
                        isError = true
                        mZipTIL.error = getString(R.string.invalid_zip)
                    }
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }

                    mParentProfile.address1 =  mAddress1
                    mParentProfile.address2 =  mAddress2
                    // City and ZIP are re-read untrimmed from the fields. State is the selected
                    // item's text rather than its position.
                    mParentProfile.city =      mParentCity?.text.toString()
                    mParentProfile.state =     mParentState?.selectedItem.toString()
                    mParentProfile.zip =       mParentZip?.text.toString()
                    // Continue is turned off before the profile is handed to the listener.
                    setEnabledContinueBtn(false)

                    mListener?.onParentProfileComplete(mParentProfile)
                }

                else if (currentState == 3.toByte()) {
                    isFirstLaunch = false
                    val mParentWalletAccountInfo = WalletAccountInfo()
                    var mParentSSN :String= mParentSSN?.text.toString().trim { it <= ' ' }

                    val mParentSSNTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_ssn)
                    mParentSSNTIL.setErrorView(mView!!.findViewById(R.id.til_ssn_tag))
                    mParentSSNTIL.isErrorEnabled = false

                    isError = false
                    val marketingOptIn = MarketingOptIn()
                    // Local time with a numeric zone offset such as -0500, using the device's
                    // default time zone.
                    val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"//Z for timezone format
                    val dateFormatter = SimpleDateFormat(dateFormat)
                    val currentDateTimeString :String = dateFormatter.format(Date())
                    marketingOptIn.updatedAt = currentDateTimeString
                    // The opt-in status and timestamp are recorded before the SSN check, so a
                    // rejected SSN still updates optInValue.
                    if(optInCb.isChecked){
                        marketingOptIn.status = MarketingOptInStatus.TRUE
                    }else{
                        marketingOptIn.status = MarketingOptInStatus.FALSE
                    }
                    optInValue = optInCb.isChecked
                    mParentWalletAccountInfo.marketingOptIn = marketingOptIn

                    //Checking validation for SSN
                    if(!TextUtils.isEmpty(mParentSSN)){
                        mParentSSN = mParentSSN.replace("[^\\d]".toRegex(), "")
                        mParentWalletAccountInfo.ssn = mParentSSN
                    }
                    if (mParentSSN.length < 9) {
                        isError = true
                        mParentSSNTIL.error = getString(R.string.invalid_ssn)
                    }
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }
                    AnalyticsHelper.trackOnBoardingEvent("ParentSubmitsID",
                            mapOf("optInValue" to optInCb.isChecked.toString()))
                    mListener?.onWalletCreation(mParentWalletAccountInfo)

                }
                else if (currentState == 4.toByte()) {
                    isFirstLaunch = false
                    mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

                    val mChildProfile = ChildProfile()
                    val mChildFirstName: String = mChildFirstName?.text.toString().trim { it <= ' ' }
                    val mChildLastName: String = mChildLastName?.text.toString().trim { it <= ' ' }
                    val childKidPhoneNumber: String = mChildPhone?.text.toString().trim { it <= ' ' }
                    val mChildDOB: String = mChildDOB?.text.toString().trim { it <= ' ' }
                    // The raw DOB text goes to the view model before validation, so it is kept
                    // even when this press fails.
                    onboardingViewModel.kidDod = mChildDOB

                    val mChildEmail: String = mChildEmail?.text.toString().trim { it <= ' ' }
                    val mChildConfirmEmail: String = mChildConfirmEmail?.text.toString().trim { it <= ' ' }

                    //XML Mapping
                    val mChildFirstNameTIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.til_child_first_name)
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
                    val formatter = DateTimeFormat.forPattern(DATE_FORMAT)
                    // Defaults to the current time, so isValidAge still gets a value when the
                    // field is empty. Both branches report the same message.
                    var dtChildDOB = DateTime()
                    if (mChildDOB.length > 0) {
                        dtChildDOB = formatter.parseDateTime(mChildDOB)
                    } else {
                        isError = true
                        mChildDOBTIL.error = getString(R.string.invalid_age_child)
                    }
                    // The child must be at least 8 years old.
                    val isValidAge: Boolean = isValidAge(dtChildDOB, 8)
                    if (isValidAge) {
                        val DATE_FORMAT_BACKEND = "yyyy-MM-dd"
                        val inputFormat = DateTimeFormat.forPattern(DATE_FORMAT_BACKEND)
                        mChildProfile.dob = inputFormat.print(dtChildDOB.millis)
                        // dob carries the backend "yyyy-MM-dd" form, and dateOfBirth keeps the
                        // text as typed.
                        mChildProfile.dateOfBirth = mChildDOB
                    } else {
                        isError = true
                        mChildDOBTIL.error = getString(R.string.invalid_age_child)
                    }

                    //check validation for First Name
                    if (mChildFirstName.length < 2) {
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
                    if (isError) {
                        mContinueButton?.isEnabled = false
                        return
                    }

                    // Photo URL and ID are attached only when present. The ID is read from the
                    // view model at submit time, not when the photo was picked.
                    if (!TextUtils.isEmpty(mPhotoUrl)) {
                        mChildProfile.imageUrl = mPhotoUrl
                    }
                    mPhotoId = onboardingViewModel.imageId
                    if (!TextUtils.isEmpty(mPhotoId)) {
                        mChildProfile.imageId = mPhotoId
                    }
                    mChildProfile.firstname = mChildFirstName
                    mChildProfile.lastname = mChildLastName

                    // The child profile is not passed to the listener here. It goes to
                    // isChildEmailValid along with both emails and the email error layout.
                    isChildEmailValid(mChildEmail, mChildConfirmEmail, mChildProfile, mChildEmailTIL)

                }
                else if (currentState == 6.toByte()) {
                    val mChildProfile = ChildProfile()
                    val mChildAddress1: String = mChildAddress1?.text.toString().trim { it <= ' ' }
                    val mChildAddress2: String = mChildAddress2?.text.toString().trim { it <= ' ' }
                    val mChildCity: String = mChildCity?.text.toString().trim { it <= ' ' }
                    val mChildState: Int? = mChildState?.selectedItemPosition
                    val mChildZipCode: String = mChildZip?.text.toString().trim { it <= ' ' }


                    //XML Mapping
                    val mChildAddress1TIL = mView!!.findViewById<TextInputLayoutWithTextView>(R.id.kid_til_address1)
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
                    if(mChildState == 0){
                        isError = true
                        mChildStateTIL.error = getString(R.string.invalid_state)
                    }
                    }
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
                    // this. is needed because the local mChildState holds the position and shadows
                    // the Spinner field.
                    mChildProfile.state = this.mChildState?.selectedItem.toString()
                    mChildProfile.zip = mChildZipCode
                    // false because these fields were entered on this screen.
                    mChildProfile.addressCopied = false
                    mListener?.onChildProfileComplete(mChildProfile)
                }

                else if (currentState == 7.toByte()) {
                    setEnabledContinueBtn(false)
                }
                // State 7 turns Continue off above and is then forwarded like state 5. Every
                // validated state reports through its own callback instead.
                if (currentState == 5.toByte() || currentState == 7.toByte()) {
                    mListener?.onContinuePressedOnBoardingInfo(currentState)
                }
            }
        }
    }

}
