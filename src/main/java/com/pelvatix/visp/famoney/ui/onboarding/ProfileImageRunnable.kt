/*
 * Loads the view model's image link into the rounded image view, center-cropped and resized to the
 * view's size at run time. It does this only when the view model's imagePath is non-empty.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.widget.RoundedImageView

internal class ProfileImageRunnable(
        private val view: RoundedImageView,
        private val fragment: OnBoardingInfoFragment) : Runnable {

    override fun run() {

        // If imagePath is empty, nothing is loaded and the view keeps whatever it showed before;
        // no placeholder is set.
        if (fragment.onboardingViewModel.imagePath.isNotEmpty()) {
            PicassoClient.getInstance()?.load(fragment.onboardingViewModel.imageLink)
                    ?.placeholder(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
                    ?.centerCrop()
                    ?.resize(view.width, view.height)
                    ?.into(view)
        }

    }
}
