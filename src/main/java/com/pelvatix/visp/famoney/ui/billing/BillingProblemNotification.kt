package com.pelvatix.visp.famoney.ui.billing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.UiHelper

/**
 * Banner telling a parent that the plan has a billing problem (grace period or deactivation).
 * Tapping it opens My Plan, where the problem is fixed; its close icon only removes it.
 */
class BillingProblemNotification(private val context: Context) {

    private var notificationView: View? = null

    /**
     * Adds the banner for billStatus at the top of container, replacing one this object shows
     * already.
     */
    fun show(container: ViewGroup, billStatus: BillStatus) {
        remove(container)
        val view = LayoutInflater.from(context).inflate(R.layout.billing_problem_notification, container, false)
        view.findViewById<TextView>(R.id.billing_problem_text).text = context.getString(when (billStatus) {
            BillStatus.GRACE1_ACH_PEND -> R.string.plan_info_grace1_ach_desc
            BillStatus.DEACTIVATE -> R.string.msg_deactivated_my_plan
            else -> R.string.billing_problem_txt
        })
        view.setOnClickListener {
            remove(container)
            openPlanInfo()
        }
        view.findViewById<ImageView>(R.id.billing_problem_close).setOnClickListener { remove(container) }
        container.addView(view, 0)
        notificationView = view
    }

    /**
     * Removes the banner from wherever it was added; container is used only when the banner has
     * lost its parent already.
     */
    fun remove(container: ViewGroup?) {
        val view = notificationView ?: return
        (view.parent as? ViewGroup ?: container)?.removeView(view)
        notificationView = null
    }

    private fun openPlanInfo() {
        val activity = context as? FragmentActivity ?: return
        (activity as? LandingActivity)?.hideBottomNavigation()
        val planInfoFragment = PlanInfoFragment()
        UiHelper.launchFragment(activity.supportFragmentManager.beginTransaction(), planInfoFragment, planInfoFragment.javaClass.simpleName)
    }
}
