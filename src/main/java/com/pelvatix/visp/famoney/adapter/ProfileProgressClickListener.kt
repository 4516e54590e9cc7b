/*
 * Forwards a tap to the adapter's content click listener as a profile-progress event; with no
 * listener set, the tap is ignored.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View
import com.pelvatix.visp.famoney.databinding.ParentHeaderItemBinding

internal class ProfileProgressClickListener (val binding: ParentHeaderItemBinding, val adapter: ParentOverviewContentAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.contentClickListener?.onProfileProgressClick()
    }

}
