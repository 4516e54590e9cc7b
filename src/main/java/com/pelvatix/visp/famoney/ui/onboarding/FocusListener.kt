package com.pelvatix.visp.famoney.ui.onboarding

import android.view.View

import com.pelvatix.visp.famoney.utils.isValidEmail

/**
 * Watches the kid's email and family code fields. The email text watcher only clears the email
 * error, so leaving the field with an address that is not valid is what raises it.
 */
internal class FocusListener(private val fragment: OnBoardingChildInviteFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus && view == fragment.childEmailEt) {
            val email = fragment.childEmailEt?.text.toString().trim()
            // An empty field is not an error yet; the activate button stays off for it anyway.
            if (email.isNotEmpty() && !isValidEmail(email)) {
                fragment.showEmailError(true)
            }
        }
    }
}
