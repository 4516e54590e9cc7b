package com.pelvatix.visp.famoney.ui.onboarding

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.utils.Commons
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.JvmStatic

class OnBoardingInfoFragment : Fragment(), View.OnClickListener,
    BottomDialogInfoFragment.ItemClickListener {

    private var currentState: Byte = 0

    private var mParentDOB: EditText? = null
    private var mParentSSN: EditText? = null

    private var mParentAddress1: EditText? = null
    private var mParentAddress2: EditText? = null
    private var mParentCity: EditText? = null
    private var mParentZip: EditText? = null

    private var mChildProfile: ChildProfile? = null

    /*****************************conditionally enabling the next button based on input field status ****************************************/
    /*Conditionally enabling the button "next" again based on input edit text status */
    inner class AppTextWatcher : TextWatcher {

        /*Native empty implementation of onTextChanged method */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        /**
         * Set only by init; calling validation before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var views: HashMap<EditText, TextInputLayout>
        private var spinner: Spinner? = null
        var target: View? = null

        /*Native empty implementation of beforeTextChanged method */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        private fun isSpinnerItemSelected(): Boolean {
            // With no spinner set this passes; position 0 counts as nothing selected.
            return spinner == null || spinner != null && spinner!!.selectedItemPosition != 0
        }

        private fun isSsnComplete(): Boolean {
            if (getCurrentState() == 3.toByte()) {
                // In state 3 the SSN text must be exactly 11 characters; every character counts,
                // including any separators.
                return mParentSSN?.text?.toString()?.length  == 11
            }
            return true
        }

        private fun validateInputs(s: CharSequence) {
                var isTILViewError = false
                for ((key, value) in views) {

                    // The edited field is found by comparing hash codes of each field's text with
                    // s, and only that field's error is cleared, with its compound drawables
                    // removed for TextInputLayoutWithTextView.
                    if (key.text.hashCode() == s.hashCode()) {
                        value.error = null
                        if (value is TextInputLayoutWithTextView) {
                            key.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                    // Errors are read after clearing, so the field just edited never blocks the
                    // button, but an error left on any other field keeps target disabled.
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
                    // The zip must be exactly 5 characters, so "1234" or "123456" fails.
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
            this.target = target
            this.views = views
            // The button starts disabled until a text change or spinner selection re-evaluates the
            // inputs.
            target.isEnabled = false
            val setOfKey = views.keys
            for (key in setOfKey) {
                key.addTextChangedListener(this)
                key.onFocusChangeListener = FieldsFocusChangeListener()
            }
            // In state 1 the date of birth field gets focus and a click as soon as the screen is
            // set up.
            if (getCurrentState() == 1.toByte()) {
                if (mParentDOB != null) {
                    mParentDOB!!.requestFocus()
                }
                if (mParentDOB != null) {
                    mParentDOB!!.performClick()
                }
            }
            // In state 4 an existing child profile enables the button when its first name is
            // present, replacing the disabled start state.
            if (getCurrentState() == 4.toByte() && mChildProfile != null)
                target.isEnabled = mChildProfile?.firstname != null

        }

        fun setSpinner(spinner: Spinner?) {
            this.spinner = spinner
            if (spinner != null) {
                spinner.setOnTouchListener(object : View.OnTouchListener {
                    // Returning false leaves the touch to the spinner itself.
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        // Let the spinner handle the touch itself
                        return false
                    }
                })
            }
            if (spinner != null) {
                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // A selection fires no text change, so the button state is recomputed
                        // here.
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
            validateInputs(s)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: Byte): OnBoardingInfoFragment {
            val nonceLoginFragment = OnBoardingInfoFragment()
            val args = Bundle().apply {
                // The state byte is stored under "info_state" in the fragment arguments.
                putByte("info_state", param1)
            }
            nonceLoginFragment.arguments = args
            return nonceLoginFragment
        }
    }
}
