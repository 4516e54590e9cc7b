package com.pelvatix.visp.famoney.ui.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.CreateTaskHostFragmentBinding
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.ui.CalculationAreaFragment
import com.pelvatix.visp.famoney.ui.ChildListFragment
import com.pelvatix.visp.famoney.ui.activity.BaseActivity
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs

/**
 * First step of a new chore: the parent picks the kids it is for and may key in the reward. The
 * kid list is ChildListFragment in task mode, which reports the picked kids to LandingActivity,
 * and LandingActivity passes them on to setUIButton, so this fragment must be added under its
 * simple class name as tag. Next opens TaskCreateFragment for those kids with the reward keyed
 * here; "selected_child_profile_id", when given, starts the list with that kid picked.
 */
class TaskCreateHostFragment : BaseFragment(), View.OnClickListener {

    private lateinit var fragmentBinding: CreateTaskHostFragmentBinding
    private var selectedProfileIds: ArrayList<String>? = null
    private var rewardAmount: Double? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.create_task_host_fragment, container, false)
        return fragmentBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fragmentBinding.editTransferHeader.toolbarTitle.text = getString(R.string.new_task_header)
        fragmentBinding.editTransferHeader.toolbarRightActionItem.visibility = View.GONE
        fragmentBinding.editTransferHeader.toolbarLeftActionItem.visibility = View.VISIBLE
        fragmentBinding.editTransferHeader.toolbarLeftActionItem.setOnClickListener(this)
        fragmentBinding.btnTaskNext.setOnClickListener(this)
        setUIButton(selectedProfileIds)

        if (savedInstanceState == null) {
            val childId = arguments?.getString("selected_child_profile_id")
            if (!childId.isNullOrEmpty() && selectedProfileIds == null) {
                selectedProfileIds = arrayListOf(childId)
                setUIButton(selectedProfileIds)
            }
            val childListFragment = ChildListFragment()
            childListFragment.arguments = Bundle().apply {
                putString("origin", TaskCreateHostFragment::class.java.simpleName)
                selectedProfileIds?.let { putSerializable("selected_child_profile_ids", it) }
            }
            // The keypad reports to this fragment, which the keypad finds by its tag.
            val calculationAreaFragment = CalculationAreaFragment.newInstance(TaskCreateHostFragment::class.java.simpleName, CALCULATION_AREA_HEIGHT)
            childFragmentManager.beginTransaction()
                    .replace(R.id.send_money_content_layout, childListFragment, ChildListFragment::class.java.simpleName)
                    .replace(R.id.send_money_calculation_area_container, calculationAreaFragment, CalculationAreaFragment::class.java.simpleName)
                    .commit()
        }
        updateLayoutConstraints(!selectedProfileIds.isNullOrEmpty())
    }

    /**
     * The bottom bar is hidden while this screen is resumed and shown again in onPause, as on the
     * chore screen that follows.
     */
    override fun onResume() {
        super.onResume()
        (activity as? LandingActivity)?.hideBottomNavigation()
    }

    override fun onPause() {
        super.onPause()
        (activity as? LandingActivity)?.showBottomNavigation()
    }

    /**
     * true shows the reward keypad; it appears once a kid is picked.
     */
    fun updateLayoutConstraints(showCalculationArea: Boolean) {
        if (::fragmentBinding.isInitialized) {
            fragmentBinding.sendMoneyCalculationAreaContainer.visibility = if (showCalculationArea) View.VISIBLE else View.GONE
        }
    }

    /**
     * Keeps the picked kids; Next is enabled while at least one is picked.
     */
    fun setUIButton(profileIds: ArrayList<String>?) {
        selectedProfileIds = profileIds
        if (::fragmentBinding.isInitialized) {
            fragmentBinding.btnTaskNext.isEnabled = !profileIds.isNullOrEmpty()
        }
    }

    /**
     * The reward keyed so far, handed on as the starting amount of the chore.
     */
    fun calculationDollarValue(value: Double) {
        rewardAmount = value
    }

    override fun onClick(view: View) {
        when (view) {
            fragmentBinding.btnTaskNext -> {
                val ids = selectedProfileIds ?: return
                // The kids keep the order of the parent's profile.
                val children = ArrayList<ParentProfile>()
                NicoPrefs.getCurrentLoggedInParentProfile()?.children?.filterTo(children) { ids.contains(it.id) }
                if (children.isEmpty()) return
                (activity as BaseActivity).replaceFragment(
                        TaskCreateFragment.newInstance(children, rewardAmount, TaskCreateHostFragment::class.java.simpleName),
                        R.id.main_layout, true)
            }
            fragmentBinding.editTransferHeader.toolbarLeftActionItem -> activity?.onBackPressed()
        }
    }

    companion object {
        private const val CALCULATION_AREA_HEIGHT = 200
    }
}
