/*
 * Shows and dismisses one-time onboarding tooltips, each gated by the user's billing status and a
 * per-account "seen" preference key. Each show method picks the tooltip's visibility from those
 * checks, fills its tvTitle with HTML-formatted text, and attaches a click listener that calls the
 * matching dismiss method. A dismiss method always hides the view, but writes the key only when
 * its visibility flag is set. Once the key is written, later show calls keep the tooltip hidden.
 */
package com.pelvatix.visp.famoney.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.ParentProfile

/**
 * Most tooltips share the one visibility flag in this companion object, so a dismiss call persists
 * its "seen" key only if some show call set the flag since the last dismiss. The setup-finished
 * tooltip keeps its own flag.
 */
class TooltipUtils {
    companion object {

        /**
         * Set by three show methods and cleared by whichever of their dismiss methods writes its
         * key first. A later dismiss of another tooltip then writes nothing until some show call
         * sets the flag again.
         */
        var isTooltipVisible = false

        /**
         * The setup-finished show and dismiss methods read and write only this flag, so the shared
         * flag has no effect on whether that key is written.
         */
        private var isSetupFinishedTooltipVisible = false

        fun showChildOverviewManageToolTip(toolTipView: ViewGroup, isProfileActive: Boolean, cardStatus: CardStatus) {
            // Any failing condition hides the view, so an inactive profile or an INACTIVE card
            // suppresses the tooltip even when its key is unset.
            if (userIsInTrailOrActive() && isProfileActive && cardStatus != CardStatus.INACTIVE) {
                // The IdP user name fills the %s, so each account on the device has its own stored
                // seen state.
                val prefKey = "invitation_%s_cv_manage_card_seen".format(NicoPrefs.getIdpUserName())
                if (!NicoPrefs.getBoolean(prefKey)) {
                    isTooltipVisible = true
                    toolTipView.visibility = View.VISIBLE
                    // The text depends on the login role: parents get the co-parent text and
                    // everyone else gets the kid text.
                    toolTipView.findViewById<TextView>(R.id.tvTitle).text = UiHelper.fromHtml(TeenApplication.appContext.getString(if (NicoPrefs.isLoggedAsParent()) R.string.tooltip_co_parent_manage_card_text else R.string.tooltip_co_kid_manage_card_text))
                } else {
                    toolTipView.visibility = View.GONE
                }
            } else {
                toolTipView.visibility = View.GONE
            }

            // The listener is attached even when the view was set to GONE. The clicked view is the
            // one passed to dismiss.
            toolTipView.setOnClickListener {
                dismissChildOverviewManageToolTip(it)
            }
        }

        fun dismissChildOverviewManageToolTip(toolTipView: View?) {
            toolTipView?.visibility = View.GONE
            // Without a matching show call since the last dismiss, this only hides the view and
            // leaves the key unwritten.
            if (isTooltipVisible) {
                isTooltipVisible = false
                val prefKey = "invitation_%s_cv_manage_card_seen".format(NicoPrefs.getIdpUserName())
                NicoPrefs.putBoolean(prefKey, true)
            }
        }

        fun showParentOverviewActiveKidTooltip(toolTipView: ViewGroup, isParentHasActiveKid: Boolean) {
            if (userIsInTrailOrActive() && isParentHasActiveKid) {
                val prefKey = "invitation_%s_active_kid_seen".format(NicoPrefs.getIdpUserName())
                if (!NicoPrefs.getBoolean(prefKey)) {
                    isTooltipVisible = true
                    toolTipView.visibility = View.VISIBLE
                    toolTipView.findViewById<TextView>(R.id.tvTitle).text = UiHelper.fromHtml(TeenApplication.appContext.getString(R.string.tooltip_po_active_kid_text))
                } else {
                    toolTipView.visibility = View.GONE
                }
            } else {
                toolTipView.visibility = View.GONE
            }

            toolTipView.setOnClickListener {
                dismissParentOverviewActiveKidTooltip(toolTipView, true)
            }
        }

        fun dismissParentOverviewActiveKidTooltip(toolTipView: View?, isUserSeen: Boolean) {
            toolTipView?.visibility = View.GONE
            // Recording also needs an active kid at dismiss time. Passing isUserSeen false lets a
            // caller hide the tooltip without marking it seen.
            if (isTooltipVisible && isUserSeen && HelperFunctions().isParentHasActiveKid()) {
                isTooltipVisible = false
                val prefKey = "invitation_%s_active_kid_seen".format(NicoPrefs.getIdpUserName())
                NicoPrefs.putBoolean(prefKey, true)
            }
        }

        fun showCreateTaskWithMultipleChildrenToolTip(toolTipView: ViewGroup) {
            if (userIsInTrailOrActive()) {
                val prefKey = "invitation_%s_task_with_multiple_kids_seen".format(NicoPrefs.getIdpUserName())
                if (!NicoPrefs.getBoolean(prefKey)) {
                    toolTipView.visibility = View.VISIBLE
                    isTooltipVisible = true
                    toolTipView.findViewById<TextView>(R.id.tvTitle).text = UiHelper.fromHtml(
                        TeenApplication.appContext.getString(R.string.tooltip_task_with_multiple_kids)
                    )
                } else {
                    toolTipView.visibility = View.GONE
                }
            } else {
                toolTipView.visibility = View.GONE
            }

            toolTipView.setOnClickListener {
                dismissCreateTaskWithMultipleChildrenToolTip(toolTipView, true)
            }
        }

        fun dismissCreateTaskWithMultipleChildrenToolTip(toolTipView: View?, isUserSeen: Boolean) {
            toolTipView?.visibility = View.GONE
            // Same guard as the other dismiss methods. Callers pass false to hide the tooltip
            // without recording it.
            if (isTooltipVisible && isUserSeen) {
                isTooltipVisible = false
                val prefKey = "invitation_%s_task_with_multiple_kids_seen".format(NicoPrefs.getIdpUserName())
                NicoPrefs.putBoolean(prefKey, true)
            }
        }

        fun showParentOverviewSetupFinishedTooltip(isBankLinked: Boolean, isAddedKid: Boolean, toolTipView: ViewGroup) {
            if (userIsInTrailOrActive() && isBankLinked && isAddedKid) {
                val prefKey = "invitation_%s_po_setup_finished_seen".format(NicoPrefs.getIdpUserName())
                if (!NicoPrefs.getBoolean(prefKey)) {
                    toolTipView.visibility = View.VISIBLE
                    // Only the dedicated flag is set here, so the shared isTooltipVisible is left
                    // unchanged.
                    isSetupFinishedTooltipVisible = true
                    toolTipView.findViewById<TextView>(R.id.tvTitle).text = UiHelper.fromHtml(
                        TeenApplication.appContext.getString(R.string.tooltip_setup_finished_text)
                    )
                } else {
                    toolTipView.visibility = View.GONE
                }
            } else {
                toolTipView.visibility = View.GONE
            }

            toolTipView.setOnClickListener {
                dismissParentOverviewSetupFinishedTooltip(toolTipView)
            }
        }

        fun dismissParentOverviewSetupFinishedTooltip(toolTipView: ViewGroup?) {
            toolTipView?.visibility = View.GONE
            // The key is written only if the setup-finished show call made the tooltip visible
            // since the last dismiss.
            if (isSetupFinishedTooltipVisible) {
                isSetupFinishedTooltipVisible = false
                val prefKey = "invitation_%s_po_setup_finished_seen".format(NicoPrefs.getIdpUserName())
                NicoPrefs.putBoolean(prefKey, true)
            }
        }

        /**
         * Parents pass only with billStatus IN_TRIAL_PP or PRICE_PLAN, and a null profile fails.
         * Non-parents pass unless the referenced parent's status is DEACTIVATE, so a missing
         * profile or reference gives true because null != DEACTIVATE.
         */
        fun userIsInTrailOrActive(): Boolean {
            if (NicoPrefs.isLoggedAsParent()) {
                if (NicoPrefs.getCurrentLoggedInParentProfile()?.billStatus == BillStatus.IN_TRIAL_PP ||
                    NicoPrefs.getCurrentLoggedInParentProfile()?.billStatus == BillStatus.PRICE_PLAN) {
                    return true
                }
            } else {
                if (NicoPrefs.getCurrentLoggedInParentProfile()?.parentProfileReference?.billStatus != BillStatus.DEACTIVATE) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns true unless both the profile and its reference exist and the reference's
         * billStatus is DEACTIVATE.
         */
        fun userIsInDeactive(): Boolean {
            val parentProfile: ParentProfile? = NicoPrefs.getCurrentLoggedInParentProfile()
            val parentProfileReference: ParentProfile.ParentProfileReference? = parentProfile?.parentProfileReference
            var billStatus: BillStatus? = null
            // If either object is null, billStatus stays null, and the comparison below then
            // yields true.
            if (parentProfile != null && parentProfileReference != null) {
                billStatus = parentProfileReference.billStatus
            }
            return billStatus != BillStatus.DEACTIVATE
        }
    }
}
