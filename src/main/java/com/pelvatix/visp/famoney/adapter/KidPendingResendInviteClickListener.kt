/*
 * Asks the adapter's content click listener to resend the invite for a pending child, using the id
 * of the profile this listener was built with.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View
import com.pelvatix.visp.famoney.databinding.KidPendingItemBinding
import com.pelvatix.visp.famoney.model.ParentProfile

internal class KidPendingResendInviteClickListener(private val childProfile: ParentProfile,
                                                   private val adapter: ParentOverviewContentAdapter,
                                                   private val binding: KidPendingItemBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null id sends nothing.
        childProfile.id?.let {
            adapter.contentClickListener?.onResendInviteClick(it)
        }
    }
}
