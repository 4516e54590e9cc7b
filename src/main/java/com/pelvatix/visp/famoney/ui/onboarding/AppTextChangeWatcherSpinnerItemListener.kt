/*
 * Handles a spinner selection by clearing the watcher's touched flag and marking it initialized.
 * It also redraws the shown item's text in normal style while keeping its current typeface.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

class AppTextChangeWatcherSpinnerItemListener(private val watcher: OnBoardingInfoFragment.AppTextChangeWatcher ) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {

        watcher.isSpinnerTouched = false
        watcher.isInitilized = true

        (adapterView.getChildAt(0) as TextView).setTypeface((adapterView.getChildAt(0) as TextView).typeface, 0)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
        //nothingSelected
    }
}
