package com.pelvatix.visp.famoney.ui.transfers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.FundTransferHostFragmentBinding
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.ui.CalculationAreaFragment
import com.pelvatix.visp.famoney.ui.ChildListFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

/**
 * The Transfer tab of a parent and the Move tab of a kid. It holds the keypad area and the content
 * area that the transfer screens (ChildListFragment, ChildAccountsFragment, FundTransferFragment)
 * take turns in; after the first screen, LandingActivity puts each next one into the content area
 * through this fragment's child manager, so this fragment must be added under its simple class
 * name as tag. The first screen follows the arguments:
 * - a kid gets FundTransferFragment at once, for "selected_account_type" or else the card;
 * - "transfer_obj" (a ScheduleTransfer) edits that schedule in FundTransferFragment;
 * - "selected_child_profile_id" with "selected_account_type" opens the transfer to that account;
 * - "selected_child_profile_id" alone opens that child's accounts;
 * - anything else opens the child list, in the mode of "fund_transfer_mode" (SEND by default).
 */
class FundTransferHostFragment : BaseFragment(), TabLayout.OnTabSelectedListener {

    private lateinit var fragmentBinding: FundTransferHostFragmentBinding
    private lateinit var transfersViewModel: TransfersViewModel
    private lateinit var accountViewModel: AccountViewModel

    /**
     * The mode the transfer screens run in. It is SEND until onCreate reads the arguments, so it can
     * be read before this fragment is added, and a parent changes it with the tabs.
     */
    var selectedTab: FundTransferMode = FundTransferMode.SEND
        private set

    val fundTransferMode: FundTransferMode
        get() = selectedTab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A kid only moves money between their own accounts, and a schedule is always edited in
        // EDIT, whatever mode was passed with it.
        selectedTab = when {
            !NicoPrefs.isLoggedAsParent() -> FundTransferMode.KID_MONEY_TRANSFER
            arguments?.containsKey("transfer_obj") == true -> FundTransferMode.EDIT
            else -> arguments?.getSerializable("fund_transfer_mode") as FundTransferMode? ?: FundTransferMode.SEND
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fund_transfer_host_fragment, container, false)
        return fragmentBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        transfersViewModel = getViewModelProvider().get(TransfersViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        // FundTransferFragment follows the mode through the view model, so it must hold this
        // host's mode before the first screen is built.
        transfersViewModel.updateTransferMode(selectedTab)

        setUpToolbar()
        setUpTabs()
        setUpWalletBalance()

        if (NicoPrefs.isLoggedAsParent() && !isSetupFinish()) {
            fragmentBinding.includeSetupComplete.visibility = View.VISIBLE
            showSetupCompletePopup()
        } else {
            fragmentBinding.includeSetupComplete.visibility = View.GONE
        }

        // After a re-creation the child manager brings its own screens back.
        if (savedInstanceState == null) {
            addCalculationAreaFragment()
            showFirstScreen()
        }
    }

    private fun setUpToolbar() {
        fragmentBinding.toolbar.toolbarTitle.text = getString(if (NicoPrefs.isLoggedAsParent()) R.string.transfer else R.string.move)
        fragmentBinding.toolbar.toolbarRightActionItem.visibility = View.GONE
        // The back arrow goes through the activity, so the screen on top handles it as it handles
        // the device back key.
        fragmentBinding.toolbar.toolbarLeftActionItem.setOnClickListener { activity?.onBackPressed() }
        hideBackButton()
    }

    /**
     * Only a parent outside EDIT picks a mode. The tabs are filled before the listener is set, so
     * selecting the starting tab builds no screen.
     */
    private fun setUpTabs() {
        if (!NicoPrefs.isLoggedAsParent() || selectedTab == FundTransferMode.EDIT) {
            fragmentBinding.tabs.visibility = View.GONE
            fragmentBinding.tabsBackground.visibility = View.GONE
            return
        }
        val tabs = fragmentBinding.tabs
        tabs.removeAllTabs()
        tabs.addTab(tabs.newTab().setText(R.string.send_money).setTag(FundTransferMode.SEND), selectedTab == FundTransferMode.SEND)
        tabs.addTab(tabs.newTab().setText(R.string.remove).setTag(FundTransferMode.REMOVE), selectedTab == FundTransferMode.REMOVE)
        tabs.addTab(tabs.newTab().setText(R.string.move).setTag(FundTransferMode.MOVE), selectedTab == FundTransferMode.MOVE)
        tabs.addOnTabSelectedListener(this)
    }

    /**
     * The parent's wallet balance stands over the tabs, under a skeleton until the account info
     * arrives. A kid's balances are on the transfer screen itself.
     */
    private fun setUpWalletBalance() {
        if (!NicoPrefs.isLoggedAsParent()) {
            fragmentBinding.skeletonLayout.visibility = View.GONE
            fragmentBinding.walletBalance.visibility = View.GONE
            fragmentBinding.walletBalanceSk.visibility = View.GONE
            return
        }
        accountViewModel.accountInfo.observe(viewLifecycleOwner, Observer { response ->
            val accountInfo = response?.data
            if (response?.status == RequestStatus.SUCCESS && accountInfo != null) {
                fragmentBinding.walletBalance.text = UiHelper.formatCurrency(accountInfo.wallet.balance.toDouble())
                fragmentBinding.walletBalance.visibility = View.VISIBLE
                fragmentBinding.walletBalanceSk.visibility = View.GONE
                fragmentBinding.skeletonLayout.showOriginal()
            } else if (response?.status == RequestStatus.LOADING) {
                fragmentBinding.walletBalanceSk.visibility = View.VISIBLE
                fragmentBinding.skeletonLayout.showSkeleton()
            }
        })
    }

    /**
     * The keypad is this fragment's child, so CalculationAreaFragment finds the selected tab through
     * its parent fragment. An edited schedule starts at its own amount.
     */
    private fun addCalculationAreaFragment() {
        val amount = (arguments?.getSerializable("transfer_obj") as ScheduleTransfer?)?.amount
        val calculationAreaFragment = if (selectedTab == FundTransferMode.EDIT && amount != null) {
            CalculationAreaFragment.newInstance(FundTransferHostFragment::class.java.simpleName, CALCULATION_AREA_HEIGHT, amount)
        } else {
            CalculationAreaFragment.newInstance(FundTransferHostFragment::class.java.simpleName, CALCULATION_AREA_HEIGHT)
        }
        childFragmentManager.beginTransaction()
                .replace(R.id.send_money_calculation_area_container, calculationAreaFragment, CalculationAreaFragment::class.java.simpleName)
                .commit()
        // The keypad shows only with the transfer screen.
        updateLayoutConstraints(false)
    }

    private fun showFirstScreen() {
        val args = arguments ?: Bundle()
        val childProfileId = args.getString("selected_child_profile_id")
        when {
            selectedTab == FundTransferMode.KID_MONEY_TRANSFER -> showTransferScreen(Bundle().apply {
                putSerializable("selected_account_type", args.getSerializable("selected_account_type") ?: AccountType.CARD)
            })
            selectedTab == FundTransferMode.EDIT -> {
                val scheduleTransfer = args.getSerializable("transfer_obj") as ScheduleTransfer
                showTransferScreen(Bundle().apply {
                    putString("selected_child_profile_id", scheduleTransfer.receiverProfileId)
                    // A schedule pays into the kid's vault (w2v) or card (w2c).
                    putSerializable("selected_account_type",
                            if (TransferType.W2V.value.equals(scheduleTransfer.type, true)) AccountType.VAULT else AccountType.CARD)
                    putSerializable("transfer_obj", scheduleTransfer)
                    putString("backStack_origin", args.getString("backStack_origin"))
                })
            }
            !childProfileId.isNullOrEmpty() && args.containsKey("selected_account_type") -> showTransferScreen(Bundle().apply {
                putString("selected_child_profile_id", childProfileId)
                putSerializable("selected_account_type", args.getSerializable("selected_account_type"))
            })
            !childProfileId.isNullOrEmpty() -> {
                val childAccountsFragment = ChildAccountsFragment()
                childAccountsFragment.arguments = Bundle().apply {
                    putString("selected_child_profile_id", childProfileId)
                    putBoolean("kid_selection_allowed", args.getBoolean("kid_selection_allowed", UiHelper.isKidSelectionAllowed()))
                    putString("origin", args.getString("origin"))
                }
                showBackButton()
                showContent(childAccountsFragment)
            }
            else -> showChildList()
        }
    }

    private fun showTransferScreen(args: Bundle) {
        args.putSerializable("fund_transfer_mode", selectedTab)
        val fundTransferFragment = FundTransferFragment()
        fundTransferFragment.arguments = args
        if (selectedTab != FundTransferMode.KID_MONEY_TRANSFER) {
            showBackButton()
        }
        updateLayoutConstraints(true)
        showContent(fundTransferFragment)
    }

    private fun showChildList() {
        val childListFragment = ChildListFragment()
        childListFragment.arguments = Bundle().apply {
            putSerializable("fund_transfer_mode", selectedTab)
        }
        hideBackButton()
        updateLayoutConstraints(false)
        showContent(childListFragment)
    }

    /**
     * The first screen of a mode replaces whatever the content area holds and drops the screens
     * stacked over it.
     */
    private fun showContent(fragment: Fragment) {
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        childFragmentManager.beginTransaction()
                .replace(R.id.send_money_content_layout, fragment, fragment.javaClass.simpleName)
                .commit()
    }

    /**
     * A transfer screen follows the new mode through the view model. The child list takes its mode
     * when built, so it is built again; a child's accounts read the mode from here when one is
     * picked.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        selectedTab = tab.tag as FundTransferMode
        transfersViewModel.updateTransferMode(selectedTab)
        if (childFragmentManager.findFragmentById(R.id.send_money_content_layout) is ChildListFragment) {
            showChildList()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * true shows the keypad above the transfer screen; false hides it for the child and account
     * lists.
     */
    fun updateLayoutConstraints(showCalculationArea: Boolean) {
        if (::fragmentBinding.isInitialized) {
            fragmentBinding.sendMoneyCalculationAreaContainer.visibility = if (showCalculationArea) View.VISIBLE else View.GONE
        }
    }

    fun showBackButton() {
        if (::fragmentBinding.isInitialized) {
            fragmentBinding.toolbar.toolbarLeftActionItem.visibility = View.VISIBLE
        }
    }

    fun hideBackButton() {
        if (::fragmentBinding.isInitialized) {
            fragmentBinding.toolbar.toolbarLeftActionItem.visibility = View.INVISIBLE
        }
    }

    /**
     * The bottom bar stays hidden while a schedule is edited, as BaseFragment does for this tab.
     */
    fun manageBottomNavigation() {
        val landingActivity = activity as? LandingActivity ?: return
        if (selectedTab == FundTransferMode.EDIT) {
            landingActivity.hideBottomNavigation()
        } else {
            landingActivity.showBottomNavigation()
        }
    }

    /**
     * Back goes to the screen in the content area.
     */
    override fun onBackPressed(): Boolean {
        val current = childFragmentManager.findFragmentById(R.id.send_money_content_layout)
        return (current as? BaseFragment)?.onBackPressed() ?: false
    }

    companion object {
        private const val CALCULATION_AREA_HEIGHT = 200
    }
}
