package com.pelvatix.visp.famoney.ui.transfers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

@Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
/**
 * This fragment used to transfer money from card or vault to child
 */
class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private val sourceId: Int = 1
    /**
     * Callbacks for fund transfer actions
     */
    interface FundTransferActionListener {
        fun onMoveTransferBackPressed(transferMode: FundTransferMode?)
        fun onFundTransferSelected(fundTransferInfoWrapper: FundTransferInfoWrapper?)
        fun onInfoTransferClicked(transferMode: FundTransferMode?)
        fun onChangeAccountSelected(profileId: String?, transferMode: FundTransferMode?, scheduleTransferInfo: ScheduleTransfer?, source: String?)
        fun onFundTransferCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper?)
        fun onFundTransferEditCompleted(fundTransferInfoWrapper: FundTransferInfoWrapper?)
    }

    /**
     * View binding variable to hold all view elements
     */
    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding
    private var scheduleTransferInfo: ScheduleTransfer? = null
    private var amountValue: Float = 0.0f
    private var accBalanceAvailable: Boolean = false
    private var accountViewModel: AccountViewModel? = null
    private lateinit var accountType: AccountType
    private var availableBalance: Float = 0.0f
    private var walletBalance: Float = 0.0f
    private var vaultBalance: Float = 0.0f
    private var cardBalance: Float = 0.0f
    private var updateSettingsDialog: Dialog? = null
    private var childAccountInfo: ApiResponse<AccountInfo.ChildAccountInfo>? = null
    private var profileViewModel: GetProfileViewModel? = null
    private var profileId: String? = null
    private lateinit var transfersViewModel: TransfersViewModel
    private lateinit var scheduleTransfersViewModel: ScheduleTransfersViewModel
    private var fromScreen: String? = null
    private var fundTransferAllowed = true
    lateinit var mBottomSheetDialog: BottomSheetDialog
    lateinit var transferFrequency: Frequency
    /**
     * Transfers start in SEND mode unless changed later.
     */
    private var transferMode = FundTransferMode.SEND

    private var childProfile: ParentProfile? = null

    private var keyboardDataViewModel: SendKeyboardDataViewModel? = null
    private lateinit var fundTransferInfoWrapper: FundTransferInfoWrapper
    /**
     * Must be assigned before any callback is fired, or access throws.
     */
    private lateinit var fundTransferActionListener: FundTransferActionListener

    // Opens the fund source picker with the current account type and balances
    private var clickListener = View.OnClickListener {
        // With no fragment manager (for example, when the fragment is not attached), the click is
        // ignored rather than showing the sheet.
        val fragmentManager = fragmentManager ?: return@OnClickListener
        val mDialogFragment = FundSelectionBottomSheet()
        // The sheet gets only the account type and the card and vault balances, not the wallet or
        // available balance.
        val bundle = Bundle().apply {
            // accountType is lateinit, so it must be assigned before this click runs, or reading
            // it throws.
            putSerializable("account_type", accountType)
            putFloat("card_balance", cardBalance)
            putFloat("vault_balance", vaultBalance)
        }
        // Request code 100 makes this fragment the sheet's target, so the sheet can hand the
        // chosen source back here under that code.
        mDialogFragment.setTargetFragment(this, 100)
        mDialogFragment.arguments = bundle
        // Inside this lambda, this is the fragment, so the tag is the fragment's class name.
        mDialogFragment.show(fragmentManager, javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View?
        fundTransferFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fund_transfer_fragment, container, false)
        rootView = fundTransferFragmentBinding.root
        return rootView
    }

}
