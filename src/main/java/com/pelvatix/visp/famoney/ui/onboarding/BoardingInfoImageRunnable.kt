/*
 * Loads the view model's image link into the circular image view, center-cropped and resized. The
 * width and height are read when run() executes, so they reflect the layout at that moment.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import com.pelvatix.visp.famoney.api.PicassoClient

import de.hdodenhof.circleimageview.CircleImageView

internal class BoardingInfoImageRunnable(
        private val view: CircleImageView,
        private val fragment: OnBoardingInfoFragment) : Runnable {

    override fun run() {
        PicassoClient.getInstance()?.load(fragment.onboardingViewModel.imageLink)
                ?.centerCrop()
                ?.resize(view.width, view.height)
                ?.into(view)
    }
}
