/*
 * Turns a tap into a plan-info event on the adapter's content click listener, and does nothing
 * when that listener is null.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View
import com.pelvatix.visp.famoney.databinding.ParentHeaderItemBinding

internal class PlanInfoClickListener(val binding: ParentHeaderItemBinding, val adapter: ParentOverviewContentAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.contentClickListener?.onPlanInfoClick()
    }
}
