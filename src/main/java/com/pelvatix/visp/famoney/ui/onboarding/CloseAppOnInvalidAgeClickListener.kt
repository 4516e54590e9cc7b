/*
 * Handles a dialog button. If the view model's fromSubscribeBtn is false, it sets shouldCloseApp
 * to true. If it is true, it finishes the activity and removes its task.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

internal class CloseAppOnInvalidAgeClickListener(
    private val activity: FragmentActivity,
    private val fragment: OnBoardingInfoFragment) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {

        fragment.onboardingViewModel.fromSubscribeBtn.takeIf { !it }?.let {
            fragment.onboardingViewModel.shouldCloseApp.value = true
        } ?: activity.finishAndRemoveTask()
    }
}
