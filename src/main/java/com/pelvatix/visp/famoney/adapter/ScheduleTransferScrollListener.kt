/*
 * Keeps a scheduled transfer list's title in step with scrolling. On each scroll state change it
 * finds the first fully visible item, or else the first partly visible one. It stores that item's
 * one-based position in the IntRef it was given, and writes a title from that position and the
 * adapter's scheduleTransferList size. The caller holds the same IntRef, so it can read the
 * current item too.
 */
package com.pelvatix.visp.famoney.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.ScheduleTransferItemContainerBinding

import kotlin.jvm.internal.Ref

internal class ScheduleTransferScrollListener(
    private val binding: ScheduleTransferItemContainerBinding,
    private val currentItem: Ref.IntRef,
    private val adapter: ChildOverviewContentAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val linearLayoutManager =
            binding.scheduleListView.layoutManager as LinearLayoutManager
        // Gives -1 when no item is fully visible, for example partway between two cards.
        val pos =
            linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        // Falls back to the first partly visible item when none is fully visible
        currentItem.element = if (pos != -1) pos else {
            val manager =
                binding.scheduleListView.layoutManager as LinearLayoutManager
            manager.findFirstVisibleItemPosition()
        }
        // Turns the zero-based index into a one-based one, e.g. index 2 of 5 items shows as 3 and
        // 5; on an empty list both lookups give -1, so the title shows 0.
        currentItem.element++
        binding.itemTitle.text = String.format(
            TeenApplication.appContext.getString(R.string.next_allowance), currentItem.element,
            adapter.scheduleTransferList?.size
        )
    }
}
