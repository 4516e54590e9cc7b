/*
 * Shows the parent's onboarding checklist as a fully expanded bottom sheet and sends taps on its
 * rows to the matching screen or dialog. setupDialog inflates the layout, attaches the adapter and
 * starts observing the profile LiveData. Each SUCCESS or OFFLINE response rebuilds the step list
 * from the profile's completed steps and hands it to the adapter. onItemClick dismisses the sheet
 * first, then branches on the step number. The host context must implement
 * ParentOverviewFragmentListener, and several handlers cast the activity to LandingActivity.
 */
package com.pelvatix.visp.famoney.ui.overview

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.CheckListAdapter
import com.pelvatix.visp.famoney.databinding.CheckListContainerBinding
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel

class ParentChecklistDialogFragment : BottomSheetDialogFragment(), CheckListAdapter.CheckListListener {

    private var overviewFragmentListener: ParentOverviewFragment.ParentOverviewFragmentListener? = null
    /**
     * Rows shown by the adapter. The same list instance is cleared and refilled on each non-null
     * profile, then passed to the adapter again.
     */
    private val checklistSteps: ArrayList<StepInfo> = arrayListOf()
    private lateinit var profileViewModel: GetProfileViewModel
    private lateinit var containerBinding: CheckListContainerBinding
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null


    /**
     * The content view is built here rather than in onCreateView, so the binding, adapter and
     * subscription all depend on this running once per dialog.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        containerBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.check_list_container,
                null,
                false
        )
        dialog.setContentView(containerBinding.root)

        containerBinding.exitIcon.setOnClickListener {
            // Hide dialog when cross button is clicked

            (activity as LandingActivity).showBottomNavigation()
            dismiss()
        }

        /* Set container background to transparent */
        val view = containerBinding.root.parent as View
        view.setBackgroundColor(Color.TRANSPARENT)

        /* Set listener to checklist adapter */
        checkListAdapter = CheckListAdapter(this)
        containerBinding.checklistListView.adapter = checkListAdapter

        /* Subscribing to profile to get checklist items */
        profileViewModel = getViewModelProvider()[GetProfileViewModel::class.java]

        bottomSheetBehavior = BottomSheetBehavior.from(view)
        // Opens the sheet at full height instead of its peek height.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

        // Must stay after the adapter is assigned, because the observer can call
        // updateChecklistContent right away, and that touches the lateinit checkListAdapter.
        subscribeGetProfileEvent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement the listener fails fast with a
        // RuntimeException.
        if (context is ParentOverviewFragment.ParentOverviewFragmentListener) {
            overviewFragmentListener = context
        } else {
            throw RuntimeException("$context must implement OverviewFragmentListener")
        }
    }

    /**
     * Steps 1, 2, 4 and 5 have actions. Any other value, such as 3, only dismisses the sheet.
     */
    override fun onItemClick(step: Int) {
        dismiss()
        when (step) {
            // Will link a bank account
            1 -> {
                val parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
                val billStatus = parentProfile.billStatus
                // Pricing is offered only when the bill status is NEW and the bank status string
                // is anything but "unverified". For example, NEW with "unverified" falls through
                // to the limit check below.
                if (billStatus == BillStatus.NEW && NicoPrefs.getBankAccountStatus() != "unverified") {
                    val mPricingFragment = PricingFragment()
                    mPricingFragment.show(activity!!.supportFragmentManager, "PricingFragment")
                } else if(mBankAdded >=Commons.getFundAccountsLimit()){
                    val alertBuilder = AlertDialog.Builder(activity,R.style.AppAlertDialogTheme)
                    alertBuilder.setTitle(getString(R.string.cant_add_more_than_three_banks,Commons.getFundAccountsLimit()))
                            .setMessage(getString(R.string.cant_add_more_than_three_banks_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.got_it)) { dialog, _ -> dialog.dismiss() }
                    alertBuilder.create().show()
                }else{
                    val linkBankDialogFragment = LinkBankReminderDialogFragment.newInstance("CheckList")
                    linkBankDialogFragment.show(activity!!.supportFragmentManager,"LinkReminderDialog")
                }
            }

            2 -> {
                val bundle = Bundle()
                // Tags the wallet screen with the overview's simple class name as its origin.
                bundle.putString("origin", ParentOverviewFragment::class.java.simpleName)

                val loadWalletFragment = LoadWalletFragment().apply {
                    arguments = bundle
                }
                replaceFragment(loadWalletFragment)
            }
            // Will show the card on the way alert
            4 -> {
                (activity as LandingActivity).showAlertDialog(
                        R.drawable.ic_rb_card_72,
                        R.string.card_on_way_parent,
                        R.string.card_on_way_desc_parent,
                        R.string.child_walk_through_got_it, 4, ""
                )
            }
            // Will load fund transfer
            5 -> {
                replaceFragment(FundTransferHostFragment(), R.id.main_layout, false)
                (activity as LandingActivity).showBottomNavigation()

                // Selects page 2 of the view pager for a parent session and page 1 otherwise.
                if (NicoPrefs.isLoggedAsParent()) {
                    (activity as LandingActivity).setViewPager(2)
                } else {
                    (activity as LandingActivity).setViewPager(1)
                }
            }
        }
    }

    private lateinit var checkListAdapter: CheckListAdapter

    /**
     * Method to update on boarding checklist when content
     * gets response from server.
     */
    private fun updateChecklistContent(profile: ParentProfile?) {
        // When the profile is null, checkList stays null and the old steps are not cleared. The
        // adapter then receives the previous list again.
        var checkList: List<String>? = null
        if(profile!=null) {
            checkList = profile.completedSteps
            checklistSteps.clear()
        }

        // Below 20 percent the cleared list stays empty. For example, completedPercent 10 with a
        // non-null profile leaves the checklist showing no rows.
        if (checkList != null && profile!!.completedPercent >= 20) {

            // Checks if parent has added bank account.
            val isLinkedBank = checkList.contains(getString(R.string.linked_bank))

            // Checks if parent has loaded wallet.
            val isLoadedWallet = checkList.contains(getString(R.string.loaded_wallet))

            // Checks if parent has added kid.
            val isAddedKid = checkList.contains(getString(R.string.added_kid))

            // Checks if parent has activated kid profile.
            val isActivatedKidProfile = checkList.contains(getString(R.string.activated_kid_profile))

            // Checks if parent has activated kid card.
            val isActivatedKidCard = checkList.contains(getString(R.string.activated_kid_card))

            // Checks if parent has performed some action
            val isPerformedAction = checkList.contains(getString(R.string.performed_action))

            // StepInfo arguments are icon, title, completed, enabled and HTML flag. The bank step
            // is enabled only while no bank is linked. The wallet and kid-profile steps unlock
            // once a bank is linked, and the card and action steps also need a kid to be added.
            checklistSteps.add(StepInfo(R.drawable.ic_rb_accounts_ic_bank_40_not_completed,
                    getString(R.string.ob_checklist_text1), isLinkedBank, !isLinkedBank, false))
            checklistSteps.add(StepInfo(R.drawable.ic_rb_accounts_ic_wallet_40_selector,
                    getString(R.string.ob_checklist_text2), isLoadedWallet, isLinkedBank, false))

            // Changing copy of check list item 3 based on add kid status.
            checklistSteps.add(StepInfo(R.drawable.ic_rb_accounts_profile_active_selector,
                    if(isAddedKid&&isActivatedKidProfile || !isAddedKid) getString(R.string.ob_checklist_text3_1)
                    else getString(R.string.ob_checklist_text3_2),
                    isAddedKid&&isActivatedKidProfile, isLinkedBank, true))
            checklistSteps.add(StepInfo(R.drawable.ic_rb_accounts_card_selector,
                    getString(R.string.ob_checklist_text4), isActivatedKidCard, isLinkedBank && isAddedKid, true))
            checklistSteps.add(StepInfo(R.drawable.ic_rb_info_scheduled_40_blue_filled_selector,
                    getString(R.string.ob_checklist_text5), isPerformedAction, isLinkedBank && isAddedKid, false))

        }
        // The adapter gets the full list and a full refresh, with no per-item change
        // notifications.
        checkListAdapter.setStepInfo(checklistSteps)
        checkListAdapter.notifyDataSetChanged()

    }


    companion object {

        fun getInstance() = ParentChecklistDialogFragment()

        /**
         * Companion state is shared by every instance of this fragment and starts at 0.
         */
        var mBankAdded=0
    }

    /**
     * Observe live event of GetProfile
     */
    private fun subscribeGetProfileEvent() {
        // Observing with the fragment as lifecycle owner stops delivery once the fragment is
        // destroyed. The isAdded check also drops responses that arrive while the fragment is
        // detached.
        profileViewModel.getUserProfile().observe(this, Observer { response ->
            // If the fragment is not attached to any activity do nothing
            if (!isAdded) {
                return@Observer
            }
            when (response?.status) {
                // Loading and error responses are ignored, so the last rendered list stays
                // visible.
                RequestStatus.SUCCESS, RequestStatus.OFFLINE -> updateChecklistContent(response.data)
                else -> {}
            }

        })

    }

    /**
     * A single step shown in the onboarding checklist.
     */
    inner class StepInfo(
            var stepResourceId: Int,
            var stepTitle: String,
            var isCompleted: Boolean,
            var isEnabled: Boolean,
            var isContentHtml: Boolean
    )

}
