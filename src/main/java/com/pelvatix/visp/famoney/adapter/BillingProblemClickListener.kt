/*
 * Turns a tap into a billing-problem event on the adapter's content click listener; nothing
 * happens while that listener is null.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View
import com.pelvatix.visp.famoney.databinding.ParentHeaderItemBinding

internal class BillingProblemClickListener(val binding: ParentHeaderItemBinding, val adapter: ParentOverviewContentAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.contentClickListener?.onBillingProblemClick()
    }
}
