/*
 * Shows a bottom-sheet dialog whose title and description come from the caller's bundle under
 * TITLE and DESCRIPTION. newInstance attaches that bundle and an ItemClickListener, and
 * onViewCreated wires up the exit icon and the text. The listener is kept only in a field, not in
 * the arguments, and is cleared in onDetach.
 */
package com.pelvatix.visp.famoney.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R

class BottomDialogInfoFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bottom_dialog_info, container, false)

    companion object {
        const val TITLE = "TITLE"
        const val DESCRIPTION = "DESCRIPTION"

        @JvmStatic
        fun newInstance(bundle: Bundle, listener: ItemClickListener): BottomDialogInfoFragment {
            val fragmentInstance = BottomDialogInfoFragment()
            fragmentInstance.arguments = bundle
            // The listener is held only in memory, so a fragment that the system recreates has no
            // listener.
            fragmentInstance.mListener = listener
            return fragmentInstance
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    private fun setUpViews() {
        // Dismisses with state loss allowed, so a click after the state is saved does not throw.
        view!!.findViewById<ImageView>(R.id.exit_icon).setOnClickListener { dismissAllowingStateLoss() }
        val title : TextView = view!!.findViewById(R.id.dialog_title)
        title.text= arguments?.getString(TITLE)
        val description : TextView = view!!.findViewById(R.id.dialog_description)
        description.text= arguments?.getString(DESCRIPTION)

    }

    private var mListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onDialogItemClick(item: String)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }
}
