package com.pelvatix.visp.famoney.ui.onboarding

import android.widget.Button

import androidx.lifecycle.Observer

import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel

/**
 * The activate button needs a valid email and a valid family code. An email that turns valid also
 * takes the email error away.
 */
internal class ValidEmailObserver(
        private val profileViewModel: ProfileViewModel,
        private val fragment: OnBoardingChildInviteFragment,
        private val btn: Button) : Observer<Boolean> {

    override fun onChanged(isValid: Boolean?) {
        if (isValid == true) {
            fragment.showEmailError(false)
        }
        btn.isEnabled = isValid == true && profileViewModel.isValidFamilyCode.value == true
    }
}
