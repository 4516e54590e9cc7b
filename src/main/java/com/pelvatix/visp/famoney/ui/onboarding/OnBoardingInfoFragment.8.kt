package com.pelvatix.visp.famoney.ui.onboarding

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.utils.Commons
import java.util.Locale
import java.util.regex.Pattern
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Onboarding form for a parent and a child. The views are kept as nullable fields and looked up
 * from mView, and each field is checked by FieldsFocusChangeListener.
 */
class OnBoardingInfoFragment : Fragment(), View.OnClickListener,
    BottomDialogInfoFragment.ItemClickListener {
    private var mView: View? = null
    private var mParentFirstName: TextInputEditText? = null
    private var mParentLastName: EditText? = null
    private var mParentPhone: EditText? = null
    private var mParentSSN: EditText? = null
    private var mParentDOB: EditText? = null
    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    private var mParentZip: EditText? = null
    private var mParentState: Spinner? = null
    private var mChildFirstName: EditText? = null
    private var mChildLastName: EditText? = null
    private var mChildEmail: EditText? = null
    private var mChildConfirmEmail: EditText? = null
    private var mChildPhone: EditText? = null
    private var mChildDOB: EditText? = null
    private var mChildAddress1: EditText? = null
    private var mChildAddress2: EditText? = null
    private var mChildCity: EditText? = null
    private var mChildZip: EditText? = null
    private var mChildState: Spinner? = null
    /**
     * Set when the name, phone or city checks fail. Only the phone check resets it to false.
     */
    private var isError: Boolean = false


    // Fields focus change listeners
    inner class FieldsFocusChangeListener : View.OnFocusChangeListener {

        /**
         * Checks run only when a field loses focus, and each check applies to that one field.
         * Gaining focus on a date-of-birth field forwards to its click handling instead.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) when {
                // The branches compare view ids, and the first match wins. A field that is still
                // null yields a null id, which never equals the id of a real view, so it never
                // matches.
                v?.id == mParentFirstName?.id -> {
                    // The trim predicate removes leading and trailing characters up to and
                    // including space, which covers control characters too, as String.trim does.
                    val tmpParentFirstName: String = mParentFirstName?.text.toString().trim { it <= ' ' }
                    val tilParentFirstName: TextInputLayoutWithTextView =
                        mView!!.findViewById(R.id.til_first_name)
                    val layoutParentFirstName: TextView =
                        mView!!.findViewById(R.id.til_first_name_tag)
                    tilParentFirstName.errorView = layoutParentFirstName
                    // Turning the error off first clears the message from the last check, so a
                    // corrected field shows no stale error. The errorView is assigned just before
                    // so that messages go to the separate tag TextView.
                    tilParentFirstName.isErrorEnabled = false
                    // The length is checked first, so the character pattern runs only on text of
                    // two or more characters. The pattern's '*' would otherwise accept empty text.
                    if (tmpParentFirstName.length < 2) {
                        isError = true
                        tilParentFirstName.error = getString(R.string.invalid_length)
                    } else {
                        // Pattern.matches needs the whole string to match: only ASCII letters,
                        // digits, hyphen, space and apostrophe pass. Accented letters fail.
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
                    // Only this branch clears isError before checking. First name, last name and
                    // city set it on failure but never clear it, so it keeps the last failure
                    // recorded by any of those branches.
                    isError = false
                    // The raw text must match the valid_phone_regex resource and be exactly 14
                    // characters, separators included; the digit count alone is checked after
                    // that.
                    if (!tmpParentPhone.matches(getString(R.string.valid_phone_regex).toRegex()) || tmpParentPhone.length != 14) {
                        isError = true
                        tilParentPhone.error = getString(R.string.invalid_phone_input)
                        return
                    }
                    // After the non-digits are stripped, fewer than 10 digits still fails, even
                    // when the text passed the regex and length checks.
                    if (onlyNumberParentPhone.length < 10) {
                        isError = true
                        tilParentPhone.error = getString(R.string.invalid_phone_input)
                        return
                    }

                }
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
                    // This check runs even when the length check above failed. When both fail, the
                    // P.O. box message overwrites the length message.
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
                    // The pattern needs at least one character: letters, whitespace or hyphen.
                    // Digits or an apostrophe fail it, and so does empty text.
                    if (!Pattern.matches("[a-zA-Z\\s\\-]+",tmpParentCity)) {
                        isError = true
                        tilParentCity.error = getString(R.string.invalid_city)
                    }
                    // Unlike the pattern failure above, this length failure leaves isError
                    // unchanged.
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
                        // Spinner position 0 counts as no state chosen.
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
                    // Only the length is checked: 5 or more characters of any kind pass.
                    if (tmpParentZip.length < 5) {
                        tilParentZip.error = getString(R.string.invalid_zip)
                    }
                }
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
                    // With empty text the value stays the current time.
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
                    val onlyNumberParentSsn = if (TextUtils.isEmpty(tmpParentSsn)) {
                        tmpParentSsn
                    } else {
                        "[^\\d]".toRegex().replace(tmpParentSsn, "")
                    }
                    // All non-digits are stripped first, so any formatting is allowed as long as
                    // at least 9 digits remain.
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
                    // Returning here skips the character check, so a short name shows only the
                    // length message.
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
                    childDob = if (tmpChildDob.isNotEmpty()) {
                        fmt.parseDateTime(tmpChildDob)
                    } else {
                        // With empty text the current time is then passed to isValidAge, and the
                        // same message may be set again below.
                        tilChildDob.error = getString(R.string.invalid_age_child)
                        childDob
                    }
                    // isValidAge is given 8 as its second argument.
                    if (!isValidAge(childDob, 8)) {
                        tilChildDob.error = getString(R.string.invalid_age_child)
                    }
                }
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
                when {
                    // The date-of-birth fields are routed through performClick when they gain
                    // focus, so moving focus with the keyboard acts like a tap.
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
}
