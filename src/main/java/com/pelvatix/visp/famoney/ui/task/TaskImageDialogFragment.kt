/*
 * Shows a single task image full screen, loaded through PicassoClient from the "imageUrl"
 * argument. A placeholder is shown until the image is ready, and an exit button pops the fragment
 * off the back stack. onActivityCreated reads rootView, which is set in onCreateView. A missing
 * argument becomes an empty string.
 */
package com.pelvatix.visp.famoney.ui.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.ui.activity.BaseFragment

class TaskImageDialogFragment:BaseFragment(){

    private var rootView:View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

       rootView = inflater.inflate(R.layout.task_full_image_layout, container, false)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val imageUrl = arguments?.getString("imageUrl") ?: ""

        val taskImage = rootView?.findViewById<ImageView>(R.id.task_image)

        // Every call in the chain is a safe call, so if getInstance returns null no load is
        // started and the ImageView keeps its current content.
        PicassoClient.getInstance()?.load(imageUrl)
                ?.placeholder(R.drawable.image_placeholder)
                ?.into(taskImage)

        rootView?.findViewById<View>(R.id.exit_button)?.setOnClickListener { activity?.supportFragmentManager?.popBackStackImmediate() }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
