/*
 * Handles a click on the account card's manage control. When the adapter has a profile with an id,
 * it logs an analytics event for parent logins and passes the child id and the holder's ttl view
 * to the adapter's content click listener. The manage tooltip is dismissed on every click, even
 * without a profile or id.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View

import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.AccountItemBinding
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.TooltipUtils

internal class ManageCardClickListener(
    private val binding: AccountItemBinding,
    private val adapter: ChildOverviewContentAdapter,
    private val holder: ChildOverviewContentAdapter.OverviewContentViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.profile?.apply {
            id?.let { childId ->
                if (NicoPrefs.isLoggedAsParent()) {
                    // Only parent sessions are tracked; an empty string and null fill the event's
                    // last two arguments.
                    AnalyticsHelper.trackOverviewEvent(
                        "ParentClicksOnManage",
                        childId,
                        "",
                        null
                    )
                }
                adapter.contentClickListener?.onManageCardClick(
                    childId,
                    holder.accountItemBinding.ttl
                )
            }
        }
        TooltipUtils.dismissChildOverviewManageToolTip(binding.ttl)
    }
}
