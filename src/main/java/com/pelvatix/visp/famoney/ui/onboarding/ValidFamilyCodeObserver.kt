package com.pelvatix.visp.famoney.ui.onboarding

import android.widget.Button

import androidx.lifecycle.Observer

import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel

/**
 * The activate button needs a valid family code and a valid email. A code that turns valid also
 * takes the wrong-code error away.
 */
internal class ValidFamilyCodeObserver(
        private val profileViewModel: ProfileViewModel,
        private val fragment: OnBoardingChildInviteFragment,
        private val btn: Button) : Observer<Boolean> {

    override fun onChanged(isValid: Boolean?) {
        if (isValid == true) {
            fragment.showFamilyCodeError(false)
        }
        btn.isEnabled = isValid == true && profileViewModel.isValidEmail.value == true
    }
}
