package com.pelvatix.visp.famoney.ui.transfers

import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import timber.log.Timber

class FundTransferFragment : BaseFragment(), View.OnClickListener {

    private lateinit var fundTransferFragmentBinding: FundTransferFragmentBinding

    private var profileId: String? = null
    private lateinit var mBottomSheetDialog: BottomSheetDialog

    private lateinit var accountType: AccountType
    private var walletBalance = 0.0f
    private var cardBalance = 0f
    private var vaultBalance = 0f

    private var childAccountInfo: ApiResponse<AccountInfo.ChildAccountInfo>? = null
    private var transferMode: FundTransferMode? = null


    /**
     * Refreshes the card and vault balances from the child account response and fills both account
     * rows. A null response or null data skips everything except manageNextButton.
     */
    private fun showChildAccountData(accountInfoApiResponse: ApiResponse<AccountInfo.ChildAccountInfo>?) {
        accountInfoApiResponse?.data?.let { data ->
            cardBalance = data.card?.balance!!
            vaultBalance = data.vault?.balance!!
            val cardInstance = data.card
            val cardDeactivated = cardInstance?.cardStatus == CardStatus.INACTIVE
            // Only a kid login with an inactive card gets the bottom sheet. Parents see the normal
            // rows.
            if (!NicoPrefs.isLoggedAsParent() && cardDeactivated) {
                // show Bottom Sheet
                if (this::mBottomSheetDialog.isInitialized && mBottomSheetDialog.isShowing) {
                    // Repeated responses while the sheet is still open must not stack a second
                    // dialog.
                    Timber.d("mBottomSheetDialog is shown already")
                } else {
                    mBottomSheetDialog = BottomSheetDialog(requireActivity())
                    mBottomSheetDialog.setCancelable(true)
                    val sheetView = requireActivity().layoutInflater.inflate(R.layout.card_not_linked, null)
                    sheetView.findViewById<TextView>(R.id.tv_title).setText(R.string.kid_card_not_activated_title)
                    sheetView.findViewById<TextView>(R.id.tv_desc).setText(R.string.kid_card_not_activated_desc)
                    UiHelper.stripUnderlines(sheetView.findViewById(R.id.tv_desc))
                    sheetView.findViewById<TextView>(R.id.tv_desc).setLinkTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black))
                    sheetView.findViewById<ImageView>(R.id.btn_close).setOnClickListener { mBottomSheetDialog.dismiss() }
                    sheetView.findViewById<Button>(R.id.btn_next).setOnClickListener { mBottomSheetDialog.dismiss() }
                    // setContentView must come first, because sheetView.parent is the bottom sheet
                    // container only after this call.
                    mBottomSheetDialog.setContentView(sheetView)

                    //Expand the bottomSheet dialog
                    var params = (sheetView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
                    val displayMetrics = DisplayMetrics()
                    requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val height: Int = displayMetrics.heightPixels
                    // The sheet takes 70% of the screen height. For example, 2000 px gives 1400
                    // px.
                    val maxPeekHeight = (height * 0.7).toInt()
                    // Height and peek height use the same value, so the expanded and collapsed
                    // sheet have the same size.
                    params.height = maxPeekHeight
                    val behavior = BottomSheetBehavior.from((sheetView.parent as View))
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = maxPeekHeight
                    (sheetView.parent as View).setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    sheetView.rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.rb_neutral1_opacity_85))
                    mBottomSheetDialog.show()
                }
            }
            // accountType is lateinit and must be assigned before any response arrives. Otherwise
            // reading it throws UninitializedPropertyAccessException.
            when (accountType) {
                AccountType.VAULT -> with(fundTransferFragmentBinding) {
                    // A deactivated kid gets the deactivated layout, and the balance rows and card
                    // status check are skipped.
                    if (!NicoPrefs.isLoggedAsParent() && Commons.isUserDeactivated()) {
                        updateUiForDeactivatedKid(this)
                    } else {
                        fromAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(vaultBalance))
                        // A negative card balance is highlighted in orange bold on the card side,
                        // which is "to" here, and the other side is greyed.
                        if (cardBalance < 0) {
                            fromAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))
                            toAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                            toAccBalance.setTypeface(toAccBalance.typeface, Typeface.BOLD)
                        }
                        // For Deactivated card as not showing negative or CurrentCardBalance
                        if (data.card?.cardStatus == CardStatus.INACTIVE) {
                            toAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(vaultBalance))
                        } else {
                            toAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(cardBalance))
                        }
                        // In vault mode the vault is the source row and the card is the
                        // destination row.
                        setAccountRowItem(R.string.child_vault, R.string.child_spend_card, R.drawable.ic_rb_accounts_ic_vault_40, R.drawable.ic_rb_card_40)
                        checkChildCardStatus(data, accountType)
                    }
                }
                AccountType.CARD -> {
                    with(fundTransferFragmentBinding) {
                        fromAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(cardBalance))
                        if (cardBalance < 0) {
                            fromAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                            fromAccBalance.setTypeface(fromAccBalance.typeface, Typeface.BOLD)
                            toAccBalance?.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_grey))
                        }
                        toAccBalance?.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(vaultBalance))
                        // In card mode the rows are reversed: the card is the source and the vault
                        // is the destination.
                        setAccountRowItem(R.string.child_spend_card, R.string.child_vault, R.drawable.ic_rb_card_40, R.drawable.ic_rb_accounts_ic_vault_40)
                        checkChildCardStatus(data, accountType)
                    }
                }
                else -> {}
            }

            // This applies for every account type, including ones with no row handling above.
            fundTransferFragmentBinding.kidFromCard.isEnabled = !Commons.isUserDeactivated()
        }
        // This runs even when the response carried no data, so the button state always reflects
        // the current balances.
        manageNextButton()
    }

    private fun showAccountData(accountInfoApiResponse: ApiResponse<AccountInfo>) {
        accountInfoApiResponse.data?.apply {
            walletBalance = wallet.balance
            // The wallet balance text is only filled when funds are being removed.
            if (FundTransferMode.REMOVE == transferMode) {
                fundTransferFragmentBinding.walletBalance.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), UiHelper.formatCurrency(this.wallet?.balance!!))
            }

            // This local shadows the childAccountInfo property, so the property is not updated
            // here.
            val childAccountInfo = UiHelper.getChildAccountInfo(this, profileId)
            // If the child has no card or vault entry, the previously stored balance is kept.
            childAccountInfo?.card?.let { cardBalance = it.balance }
            childAccountInfo?.vault?.let { vaultBalance = it.balance }
            when (accountType) {
                AccountType.CARD -> {
                    with(fundTransferFragmentBinding) {
                        checkCardStatus(childAccountInfo)
                    }
                }
                AccountType.VAULT -> {
                    fundTransferFragmentBinding.status.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.vault?.let { UiHelper.formatCurrency(it.balance) })
                    // The second status line and the card status check apply only to a move
                    // between vault and card.
                    if (transferMode == FundTransferMode.MOVE) {
                        fundTransferFragmentBinding.statusTwo.text = String.format(TeenApplication.appContext.getString(R.string.acc_funds_available), childAccountInfo?.card?.let { UiHelper.formatCurrency(it.balance) })
                        checkCardStatus(childAccountInfo)
                    }
                }
                // Wallet and fund types have no account-specific display here.
                AccountType.WALLET -> {
                }
                AccountType.FUND -> {
                }
            }
        }
        manageNextButton()
    }
}
