/*
 * Reports a tap on a pending kid row to the adapter's content click listener with the id of that
 * child's profile.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View
import com.pelvatix.visp.famoney.databinding.KidPendingItemBinding
import com.pelvatix.visp.famoney.model.ParentProfile

internal class KidPendingChildClickListener(private val childProfile: ParentProfile,
                                            private val adapter: ParentOverviewContentAdapter,
                                            private val binding: KidPendingItemBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The id is forwarded without a null check.
        adapter.contentClickListener?.onChildItemClick(childProfile.id)
    }
}
