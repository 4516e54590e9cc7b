/*
 * Click listener that passes the adapter profile's id to the content click listener's
 * onVaultAccountClick. Nothing happens when the profile, its id or the listener is null.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View

import com.pelvatix.visp.famoney.model.AccountInfo

internal class VaultAccountClickListener(
    private val info: AccountInfo.ChildAccountInfo,
    private val adapter: ChildOverviewContentAdapter,
    private val holder: ChildOverviewContentAdapter.OverviewContentViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.profile?.apply {
            id?.let { childId ->
                adapter.contentClickListener?.onVaultAccountClick(childId)
            }
        }
    }
}
