/*
 * Reacts to a spinner selection in the onboarding form. It restyles the spinner through the
 * fragment and enables the target view only for a real choice. It also colors the shown text by
 * whether position 0 is selected.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelvatix.visp.famoney.R

class AppTextWatcherSpinnerItemListener(
        private val watcher: OnBoardingInfoFragment.AppTextWatcher) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        watcher.fragment.setFormSpinnerInputStyle(parent)
        // Position 0 never enables the target: with all inputs provided but position 0, this gives
        // false.
        watcher.target?.isEnabled = watcher.isAllInputsProvided() && position > 0

        if (position == 0) {
            // The color is applied only while the fragment's context is non-null, and child 0 must
            // be a TextView.
            watcher.fragment.mContext?.let {
                (parent.getChildAt(0) as TextView).setTextColor(
                        ContextCompat.getColor(
                                it, R.color.rb_neutral2))
            }
        } else {
            watcher.fragment.mContext?.let {
                (parent.getChildAt(0) as TextView).setTextColor(
                        ContextCompat.getColor(
                                it, R.color.dark_nico))
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        watcher.fragment.setFormSpinnerInputStyle(parent)
    }
}
