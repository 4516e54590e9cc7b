/*
 * Inflates the splash layout with its loading progress bar, gives that bar a spoken accessibility
 * label, and makes it visible only when the fragment's arguments carry a true "show_progress"
 * flag.
 */
package com.pelvatix.visp.famoney.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.utils.AccessibilityUtil

class SplashFragment : Fragment() {
    private lateinit var mView: View
    private var mProgressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.splash_screen, container, false)
        mProgressBar = mView?.findViewById(R.id.pb_items_loading) as ProgressBar
        AccessibilityUtil().setAccessibilityText(mProgressBar!!, getString(R.string.accessibility_content_loading))
        val bundle = arguments
        // Missing arguments, or a missing or false flag, leave the bar at whatever visibility the
        // layout declares.
        if (bundle != null && bundle.getBoolean("show_progress")) {
            mProgressBar?.visibility = View.VISIBLE
        }

        return mView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }
}
