package com.pelvatix.visp.famoney.ui.onboarding

import android.widget.Button

import androidx.viewpager.widget.ViewPager

import com.pelvatix.visp.famoney.R
import com.rd.PageIndicatorView

/**
 * Keeps the walkthrough's page indicator, which sits in the same layout as the continue button,
 * on the page shown.
 */
internal class ViewPagerPageChangeListener(private val btnContinue: Button?) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        btnContinue?.rootView?.findViewById<PageIndicatorView>(R.id.wallet_wt_indicator)?.selection = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
