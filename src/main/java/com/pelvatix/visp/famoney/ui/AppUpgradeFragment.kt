/*
 * Shows an optional-upgrade screen. newInstance stores the release-note text in the arguments
 * bundle, and onCreateView inflates the layout. onViewCreated then fills in the title and the
 * scrollable notes, and makes the later and close controls visible. The views are only filled in
 * when arguments exist, so create the fragment through newInstance.
 */
package com.pelvatix.visp.famoney.ui

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.pelvatix.visp.famoney.R

class AppUpgradeFragment : Fragment() {
    companion object {
        /**
         * Argument key under which newInstance stores the release notes and onViewCreated reads
         * them back.
         */
        val RELEASE_NOTES = "release_notes"

        @JvmStatic
        fun newInstance(releaseNotes: String): AppUpgradeFragment {
            val fragmentInstance = AppUpgradeFragment()
            val args = Bundle()
            args.putString(RELEASE_NOTES, releaseNotes)
            fragmentInstance.arguments = args
            return fragmentInstance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.app_upgrade_screen, container, false)

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the layout stays as inflated: no title or notes are set and no
        // visibility changes.
        if(arguments != null) {
            val title : TextView = view.findViewById(R.id.tv_title)
            val releaseNotes : TextView = view.findViewById(R.id.tv_release_notes)
            val later : TextView = view.findViewById(R.id.btn_later)
            val closeImg : ImageView = view.findViewById(R.id.close_upgrade)
            //Optional app upgrade title.
            title.text = resources.getString(R.string.app_optional_upgrade_title)

            releaseNotes.visibility = View.VISIBLE
            // A missing key yields null, which leaves the notes view empty.
            releaseNotes.text = arguments?.getString(RELEASE_NOTES)
            //to make the releaseNotes start align.
            releaseNotes.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            //when releaseNotes were scrolled then scroll over the text.
            releaseNotes.movementMethod = ScrollingMovementMethod()

            //making the buttons visible
            later.visibility = View.VISIBLE
            closeImg.visibility = View.VISIBLE
        }
    }
}
