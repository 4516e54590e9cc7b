package com.pelvatix.visp.famoney.ui.transfers

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

class FundTransferFragment: BaseFragment(), View.OnClickListener {

    internal lateinit var transfersViewModel: TransfersViewModel
    private var profileId: String? = null
    private var profileViewModel: GetProfileViewModel? = null
    private var accountViewModel: AccountViewModel? = null
    private var scheduleTransfersViewModel: ScheduleTransfersViewModel? = null
    private lateinit var keyboardDataViewModel: SendKeyboardDataViewModel
    private lateinit var accountType: AccountType
    private var fromScreen: String? = null
    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    private var amountValue = 0f
    private var scheduleTransferInfo: ScheduleTransfer? = null
    private var transferMode: FundTransferMode? = null
    private var clickListener: View.OnClickListener? = null

    /**
     * fundTransferFragmentBinding must already be assigned when this runs; a lateinit property
     * throws on access otherwise.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        transfersViewModel = getViewModelProvider().get(TransfersViewModel::class.java)
        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        scheduleTransfersViewModel = getViewModelProvider().get(ScheduleTransfersViewModel::class.java)
        keyboardDataViewModel = getViewModelProvider().get(SendKeyboardDataViewModel::class.java)

        // Keys are read in a fixed order and later ones win for transferMode: a kid starts as
        // KID_MONEY_TRANSFER, "fund_transfer_mode" overrides that, and "transfer_obj" finally
        // forces EDIT. Both role branches set accountType, because it is lateinit and is read
        // again further down.
        arguments?.let { bundle ->
            if (NicoPrefs.isLoggedAsParent()) {
                profileId = bundle.getString("selected_child_profile_id")
                // The cast to a non-null AccountType throws if "selected_account_type" is absent,
                // so callers must always supply it.
                accountType = bundle.getSerializable("selected_account_type") as AccountType
                transfersViewModel.updateTransactionAccountType(accountType)
            } else {
                transferMode = FundTransferMode.KID_MONEY_TRANSFER
                accountType = bundle.getSerializable("selected_account_type") as AccountType
                transfersViewModel.updateTransactionAccountType(accountType)
            }

            if (bundle.containsKey("fund_transfer_mode")) {
                transferMode = bundle.getSerializable("fund_transfer_mode") as FundTransferMode
            }

            if (bundle.containsKey("transfer_obj")) {
                // This comes after the "fund_transfer_mode" check, so an edit stays in EDIT
                // whatever mode was passed.
                transferMode = FundTransferMode.EDIT
                scheduleTransferInfo = bundle.getSerializable("transfer_obj") as ScheduleTransfer
                scheduleTransferInfo?.let {
                    it.amount?.let {amount->
                        amountValue = amount.toFloat()
                        // Seeds the keypad with the existing amount so an edit opens showing it,
                        // in both raw and formatted form.
                        keyboardDataViewModel.setKeyValue(amountValue)
                        keyboardDataViewModel.setKeyValueFormatted(
                            HelperFunctions().formatMoneyValue(amountValue.toString(),"",amountValue,false))
                    }

                }
            }

            if (bundle.containsKey("backStack_origin")) {
                fromScreen = bundle.getString("backStack_origin")
                // Reads the same key again and re-pushes it to the view model, so the view model
                // ends up with the same account type.
                accountType = bundle.getSerializable("selected_account_type") as AccountType
                transfersViewModel.updateTransactionAccountType(accountType)
            }
        }

        if (NicoPrefs.isLoggedAsParent()) {
            subscribeGetProfileEvent()
            subscribeContinueButtonEvents()
            fundTransferFragmentBinding.kidTransferItemContainer?.visibility = View.GONE
        } else { // KID
            fundTransferFragmentBinding.walletItemContainer.visibility = View.GONE
            fundTransferFragmentBinding.accountItemContainer.visibility = View.GONE
            fundTransferFragmentBinding.recurringTransferInfo.visibility = View.GONE
            fundTransferFragmentBinding.kidTransferItemContainer?.visibility = View.VISIBLE

            // The chosen account is the source. CARD means card to vault, and any other type means
            // vault to card.
            if (AccountType.CARD == accountType) {
                setAccountRowItem(
                    R.string.child_spend_card,
                    R.string.child_vault, R.drawable.ic_rb_card_40, R.drawable.ic_rb_accounts_ic_vault_40
                )
            } else {
                setAccountRowItem(
                    R.string.child_vault,
                    R.string.child_spend_card, R.drawable.ic_rb_accounts_ic_vault_40, R.drawable.ic_rb_card_40
                )
            }

            // INVISIBLE rather than GONE keeps the balance space in the layout while the skeleton
            // placeholders show.
            fundTransferFragmentBinding.fromAccBalance?.visibility = View.INVISIBLE
            fundTransferFragmentBinding.toAccBalance?.visibility = View.INVISIBLE
            manageSkeltonView(fundTransferFragmentBinding.fromAccSkeletonLayout, View.VISIBLE, true)
            manageSkeltonView(fundTransferFragmentBinding.toAccSkeletonLayout, View.VISIBLE, true)

            fundTransferFragmentBinding.fundTransferContainer?.let {containerLayout->
                val constraintSet = ConstraintSet()
                constraintSet.clone(containerLayout)
                // Converts 24dp to pixels for the current density, e.g. 24 × 2.0 = 48px. toInt()
                // truncates any fraction.
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f,
                    TeenApplication.appContext.resources.displayMetrics
                ).toInt()
                // In the kid layout the continue button is pinned to both container edges with the
                // same side margin.
                constraintSet.connect(R.id.btn_continue, ConstraintSet.LEFT, containerLayout.id, ConstraintSet.LEFT, margin);
                constraintSet.connect(R.id.btn_continue, ConstraintSet.RIGHT, containerLayout.id, ConstraintSet.RIGHT, margin);
                constraintSet.applyTo(containerLayout);
            }
            // A deactivated kid gets no swap listener on the source row; updateUiForDeactivatedKid
            // also disables it.
            if (Commons.isUserDeactivated()) {
                updateUiForDeactivatedKid(fundTransferFragmentBinding)
            }
            else fundTransferFragmentBinding.kidFromCard.setOnClickListener(clickListener)

            // The context cast throws unless this fragment is hosted in LandingActivity.
            showToolTip(fundTransferFragmentBinding.kidFromCard, (fundTransferFragmentBinding.recurringTransferInfo.context as LandingActivity)
                .findViewById<ViewGroup>(R.id.activity_main), true, getString(R.string.tooltip_swap_button_text), 1,
                resources.getDimension(R.dimen.padding_tooltip_swap_button).toInt(),"TOOLTIP_SWAP")
        }


        // These subscriptions and listeners apply to both parent and kid, after the role-specific
        // setup above.
        subscribeKeyBoardEvents()
        subscribeAccountEvents()
        subscribeTransferEvents()
        manageNextButton()
        fundTransferFragmentBinding.rightArrow.setOnClickListener(this)
        fundTransferFragmentBinding.btnContinue.setOnClickListener(this)
    }

    /**
     * Fixes the direction (source spend card shown disabled, destination vault) and sets
     * accountType to VAULT. Both balances read as a formatted zero. Does nothing when binding is
     * null.
     */
    private fun updateUiForDeactivatedKid(binding: FundTransferFragmentBinding?) {
        binding?.let {
            accountType = AccountType.VAULT
            transfersViewModel.updateTransactionAccountType(accountType)
            setAccountRowItem(R.string.child_spend_card, R.string.child_vault, R.drawable.ic_rb_accounts_ic_card_disabled_40, R.drawable.ic_rb_accounts_ic_vault_40)
            it.fromAccName.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
            it.toAccName.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
            it.kidRightArrow.setBackgroundResource(R.drawable.ic_rb_header_ic_chevron_down_32_neutral_3)
            val kidFromCard = fundTransferFragmentBinding.kidFromCard
            kidFromCard.setOnClickListener(null)
            kidFromCard.isClickable = false
            kidFromCard.isEnabled = false
            it.fromAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.acc_funds_available_deactivated), UiHelper.formatCurrency(0))
            val outValue = TypedValue()
            resources.getValue(R.dimen.deactivated_alpha_no_view_on_top, outValue, true)
            it.fromAccThumb?.setImageResource(R.drawable.ic_rb_info_ic_alert_16_orange_filled)
            it.fromAccThumb?.setVisibility(View.VISIBLE)
            it.toAccBalance?.text = java.lang.String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(0))
        }
    }

    /**
     * All four arguments are resource ids, two strings and two drawables, applied to the source
     * and destination rows.
     */
    private fun setAccountRowItem(fromAccName: Int, toAccName: Int, fromAccIcon: Int, toAccIcon: Int) {
        fundTransferFragmentBinding.fromAccName?.text = getString(fromAccName)
        fundTransferFragmentBinding.toAccName?.text = getString(toAccName)
        fundTransferFragmentBinding.fromAccIcon?.setImageResource(fromAccIcon)
        fundTransferFragmentBinding.toAccIcon?.setImageResource(toAccIcon)
    }

}
