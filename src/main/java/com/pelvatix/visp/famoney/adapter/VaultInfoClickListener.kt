/*
 * Click listener that calls the adapter's content click listener onInfoClick, and does nothing
 * when that listener is null.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View

import com.pelvatix.visp.famoney.model.AccountInfo

internal class VaultInfoClickListener(
    private val info: AccountInfo.ChildAccountInfo,
    private val adapter: ChildOverviewContentAdapter,
    private val holder: ChildOverviewContentAdapter.OverviewContentViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.contentClickListener?.onInfoClick()
    }
}
