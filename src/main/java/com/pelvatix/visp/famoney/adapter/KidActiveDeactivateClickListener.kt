/*
 * Reports a tap on an active kid row to the adapter's content click listener as a deactivation
 * request with a lost-or-stolen card status.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.View
import com.pelvatix.visp.famoney.databinding.KidActiveItemBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.ParentProfile

internal class KidActiveDeactivateClickListener(val childAccountInfo: AccountInfo.ChildAccountInfo, val adapter: ParentOverviewContentAdapter, val binding: KidActiveItemBinding, val childProfile: ParentProfile) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The status is fixed and no child is passed, so every tap sends the same request.
        adapter.contentClickListener?.onDeactivationClick(CardStatus.DISABLED_LOST_STOLEN)
    }

}
