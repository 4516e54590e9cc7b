/*
 * Binds a parent's view of one child: a card row at position 0, a vault row at position 1 and,
 * when kid selection is allowed, a change-kid row at position 2. No rows exist until
 * setProfileData supplies a profile. Account rows show a skeleton until accountDataState reaches
 * ACCOUNT_LOADING_DONE. After that, showAccountContent fills in balances from accountInfo and
 * wires clicks to AccountListItemClickListener. setAccountData stores data without notifying, so a
 * later setAccountDataState or setProfileData call is what redraws the rows. Every click path
 * checks Commons.isUserDeactivated() first.
 */
package com.pelvatix.visp.famoney.adapter

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.AccRowItemBinding
import com.pelvatix.visp.famoney.databinding.ChangeKidItemBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.underline

import java.util.Locale

class ChildAccountsAdapter(
    private val contentClickListener: AccountListItemClickListener?,
    private val isKidSelectionAllowed: Boolean,
    private val scheduleTransferInfo: ScheduleTransfer?,
    private val from: String?
) : RecyclerView.Adapter<ChildAccountsAdapter.AccountsViewHolder>() {

    /**
     * Gate for the whole list: while null, getItemCount returns 0 and setUpChildRowItem does
     * nothing; only setProfileData assigns it.
     */
    private var profile: ParentProfile? = null
    /**
     * Sticky flag, set the first time an account row binds in ACCOUNT_LOADING_DONE; nothing shown
     * resets it. Once true, a return to ACCOUNT_LOADING keeps showing balances instead of the
     * shimmer skeleton.
     */
    private var accountDataAvailable = false
    /**
     * Being internal, this can be assigned directly, which skips the row refresh that
     * setAccountDataState performs.
     */
    internal var accountDataState = ViewState.ACCOUNT_LOADING
    /**
     * When null, showAccountContent leaves the row untouched, and checkCardStatus falls through to
     * the loading-state path.
     */
    private var accountInfo: AccountInfo.ChildAccountInfo? = null
    /**
     * Taken from a freshly inflated account row so showAccountContent can undo the orange bold
     * styling of a negative card balance on a recycled row; it is read only after an account row
     * has been created.
     */
    private lateinit var defaultStatusColors: ColorStateList
    private var defaultStatusTypeface: Typeface? = null

    /**
     * value doubles as the RecyclerView view type and as the index into values() in
     * onCreateViewHolder, so each value must equal its ordinal.
     */
    enum class ItemType(val value: Int) {
        ACCOUNT_ROW_ITEM(0),
        CHANGE_KID_ROW_ITEM(1)
    }

    enum class ViewState(val value: Int) {
        ACCOUNT_LOADING(1),
        ACCOUNT_LOADING_DONE(2),
        ACCOUNT_LOADING_FAIL(3)
    }

    companion object {
        /**
         * Two account rows (card and vault) plus the change-kid row when it is allowed.
         */
        const val ITEM_COUNT_IF_ADD_KID_ALLOWED = 3
        const val ITEM_COUNT_IF_ADD_KID_NOT_ALLOWED = 2
    }

    interface AccountListItemClickListener {
        fun onAccountSelected(profileId: String?, accountType: AccountType?, scheduleTransferInfo: ScheduleTransfer?, from: String?)
        fun onInfoClicked()
        fun onChangeKidSelected()
        fun onInactiveCardAccountSelected(name: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountsViewHolder {
        // Indexes values() by the view type, so a type outside 0..1 would throw
        // ArrayIndexOutOfBoundsException.
        return when (ItemType.values()[viewType]) {
            ItemType.ACCOUNT_ROW_ITEM -> {
                val accRowItemBinding = DataBindingUtil.inflate<AccRowItemBinding>(LayoutInflater.from(parent.context), R.layout.acc_row_item, parent, false)
                // Each new account row overwrites these defaults; both rows inflate the same
                // layout, so the captured values are the same each time.
                defaultStatusColors = accRowItemBinding.status.textColors
                defaultStatusTypeface = accRowItemBinding.status.typeface
                AccountsViewHolder(accRowItemBinding)
            }
            ItemType.CHANGE_KID_ROW_ITEM -> {
                val changeKidItemBinding =
                    DataBindingUtil.inflate<ChangeKidItemBinding>(LayoutInflater.from(parent.context), R.layout.change_kid_item, parent, false)
                AccountsViewHolder(changeKidItemBinding)
            }
        }
    }

    override fun onBindViewHolder(holder: AccountsViewHolder, position: Int) {
        // The view type is recomputed from position, so the holder's populated binding always
        // matches the branch taken here.
        when (ItemType.values()[getItemViewType(position)]) {
            ItemType.ACCOUNT_ROW_ITEM -> {
                bindBackground(holder.accRowItemBinding.accountItemContainer)
                setUpChildRowItem(holder.accRowItemBinding, position)
                holder.accRowItemBinding.executePendingBindings()
            }
            ItemType.CHANGE_KID_ROW_ITEM -> {
                bindBackground(holder.changeKidItemBinding.changeKidLayout)
                // Deactivation is checked when the click happens, not when the row is bound.
                holder.changeKidItemBinding.changeKidLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!Commons.isUserDeactivated()) {
                            contentClickListener?.onChangeKidSelected()
                        }
                    }
                })
                // While the user is deactivated, the cardDisabled overlay is shown with its click
                // listener removed.
                if (Commons.isUserDeactivated()) {
                    holder.changeKidItemBinding.cardDisabled.visibility = View.VISIBLE
                    holder.changeKidItemBinding.cardDisabled.setOnClickListener(null)
                }
                holder.changeKidItemBinding.kidAddItemTitle.underline()
                holder.changeKidItemBinding.executePendingBindings()
            }
        }
    }

    /**
     * Example: profile set and isKidSelectionAllowed false gives 2, so position 2 is never
     * requested and the change-kid row never binds.
     */
    override fun getItemCount(): Int {
        return if (profile != null) {
            if (isKidSelectionAllowed) {
                ITEM_COUNT_IF_ADD_KID_ALLOWED
            } else {
                ITEM_COUNT_IF_ADD_KID_NOT_ALLOWED
            }
        } else
            0
    }

    /**
     * Rebinds only positions 0 and 1, which re-runs manageCardRowItem with the new state.
     */
    fun setAccountDataState(newViewState: ViewState) {
        accountDataState = newViewState
        // Only the card and vault rows depend on the account data state
        notifyItemRangeChanged(0, 2)
    }

    /**
     * Positions 0 and 1 map to 0 (account rows); position 2 maps to 1 (change-kid row).
     */
    override fun getItemViewType(position: Int)=
        if (position < 2) ItemType.ACCOUNT_ROW_ITEM.value else ItemType.CHANGE_KID_ROW_ITEM.value

    /**
     * Triggers no redraw; the data appears on the next bind of the account rows.
     */
    fun setAccountData(accountInfo: AccountInfo.ChildAccountInfo) {
        this.accountInfo = accountInfo
    }

    /**
     * Uses a full refresh because the item count can jump from 0 to 2 or 3.
     */
    fun setProfileData(profile: ParentProfile) {
        this.profile = profile
        notifyDataSetChanged()
    }

    /**
     * Each constructor fills only the binding it receives, and the other lateinit stays unset;
     * reading it would throw UninitializedPropertyAccessException.
     */
    inner class AccountsViewHolder : RecyclerView.ViewHolder {
        lateinit var changeKidItemBinding: ChangeKidItemBinding

        constructor(changeKidItemBinding: ChangeKidItemBinding) : super(changeKidItemBinding.root) {
            this.changeKidItemBinding = changeKidItemBinding
        }

        lateinit var accRowItemBinding: AccRowItemBinding

        constructor(accRowItemBinding: AccRowItemBinding) : super(accRowItemBinding.root) {
            this.accRowItemBinding = accRowItemBinding
        }
    }

    /**
     * Resets the status color and typeface first, because positions 0 and 1 share a layout and
     * their holders may swap. W2V shows the vault balance, and W2C shows the card balance with an
     * optional status suffix.
     */
    private fun showAccountContent(accRowItemBinding: AccRowItemBinding, transferType: TransferType?, cardStatsSubTxt: String?) {
        if (accountInfo != null) {
            accRowItemBinding.rightArrow.setVisibility(View.VISIBLE)
            accRowItemBinding.status.setTextColor(defaultStatusColors)
            accRowItemBinding.status.typeface = defaultStatusTypeface
            if (TransferType.W2V == transferType) {
                val strFundsAvaialable: String = java.lang.String.format(TeenApplication.appContext.getString(R.string.acc_funds_available),
                    accountInfo?.vault?.let { UiHelper.formatCurrency(it.balance) })
                accRowItemBinding.status.setText(strFundsAvaialable)
                // One listener covers thumbnail, badge, name, status and arrow, so the whole row
                // acts as a single tap target for the vault.
                val clickToTransfer: View.OnClickListener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Commons.isUserDeactivated()) return
                        // Writes the lowercased string form of transferType into the shared
                        // scheduleTransferInfo object before handing that same object to the
                        // listener.
                        if (scheduleTransferInfo != null) scheduleTransferInfo.type = transferType.toString().lowercase(Locale.getDefault())
                        if (contentClickListener != null) contentClickListener.onAccountSelected(
                            profile?.id, AccountType.VAULT,
                            scheduleTransferInfo, from
                        )
                    }
                }
                accRowItemBinding.thumb.setOnClickListener(clickToTransfer)
                accRowItemBinding.thumbSmall.setOnClickListener(clickToTransfer)
                accRowItemBinding.name.setOnClickListener(clickToTransfer)
                accRowItemBinding.status.setOnClickListener(clickToTransfer)
                accRowItemBinding.rightArrow.setOnClickListener(clickToTransfer)
            } else if (TransferType.W2C == transferType) {
                // A negative card balance is highlighted. Example: a balance of -12.50 is less
                // than 0, so the status turns orange and bold; a balance of 0 keeps the default
                // style.
                if (accountInfo?.card != null && accountInfo?.card?.balance!!.toDouble() < 0) {
                    accRowItemBinding.status.setTextColor(ContextCompat.getColor(accRowItemBinding.status.getContext(), R.color.rb_orange1))
                    accRowItemBinding.status.setTypeface(accRowItemBinding.status.getTypeface(), Typeface.BOLD)
                }
                // Any non-null suffix, including the empty string passed for ACTIVE, goes through
                // card_status_w_placeholder together with the funds text. Only the fallback path
                // from checkCardStatus passes null.
                if (cardStatsSubTxt != null) {
                    val strCardStatus: String = java.lang.String.format(TeenApplication.appContext.getString(R.string.card_status_w_placeholder),
                        java.lang.String.format(
                            TeenApplication.appContext.getString(R.string.acc_funds_available),
                            accountInfo?.card?.let { UiHelper.formatCurrency(it.balance) }
                        ), cardStatsSubTxt
                    )
                    accRowItemBinding.status.setText(strCardStatus)
                } else {
                    val strFundsAvaialable: String = java.lang.String.format(TeenApplication.appContext.getString(R.string.acc_funds_available),
                        accountInfo?.card?.let { UiHelper.formatCurrency(it.balance) })
                    accRowItemBinding.status.setText(strFundsAvaialable)
                }
                // Same as the vault listener, but selects AccountType.CARD.
                val clickToTransfer: View.OnClickListener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Commons.isUserDeactivated()) return
                        if (scheduleTransferInfo != null) scheduleTransferInfo.type = transferType.toString().lowercase(Locale.getDefault())
                        if (contentClickListener != null) contentClickListener.onAccountSelected(
                            profile?.id, AccountType.CARD,
                            scheduleTransferInfo, from
                        )
                    }
                }
                accRowItemBinding.thumb.setOnClickListener(clickToTransfer)
                accRowItemBinding.thumbSmall.setOnClickListener(clickToTransfer)
                accRowItemBinding.name.setOnClickListener(clickToTransfer)
                accRowItemBinding.status.setOnClickListener(clickToTransfer)
                accRowItemBinding.rightArrow.setOnClickListener(clickToTransfer)
            }
            // Swaps the placeholder for the real status text once content is shown.
            accRowItemBinding.skeletonLayout.setVisibility(View.GONE)
            accRowItemBinding.status.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Used both while loading (shimmer on) and after a failure (shimmer off, static skeleton). An
     * IllegalArgumentException from setting showShimmer is ignored, so the skeleton still stays
     * visible.
     */
    private fun manageSkeltonView(accRowItemBinding: AccRowItemBinding, showShimmer: Boolean) {
        accRowItemBinding.status.setVisibility(View.INVISIBLE)
        accRowItemBinding.skeletonLayout.setVisibility(View.VISIBLE)
        accRowItemBinding.skeletonLayout.showSkeleton()
        try {
            accRowItemBinding.skeletonLayout.showShimmer = showShimmer
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Hides the arrow and header before the position-specific setup because holders are recycled
     * between the card and vault rows. Later steps re-show only what each row needs.
     */
    private fun setUpChildRowItem(accRowItemBinding: AccRowItemBinding, position: Int) {
        if (profile != null) {
            accRowItemBinding.rightArrow.setVisibility(View.INVISIBLE)
            accRowItemBinding.llRowHeader.setVisibility(View.INVISIBLE)
            accRowItemBinding.thumb.profile = profile
            accRowItemBinding.thumb.applyStroke = true
            accRowItemBinding.thumb.initView()
            if (position == 0) {
                accRowItemBinding.llRowHeader.setVisibility(View.VISIBLE)
                // This first badge choice can be replaced by checkCardStatus below, which sets its
                // own badge for most card statuses.
                if (accountInfo?.card?.cardDisabled == "lostOrStolen") {
                    accRowItemBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_alert_badge_24_white)
                } else {
                    accRowItemBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4)
                }
                accRowItemBinding.name.setText(java.lang.String.format(TeenApplication.appContext.getString(R.string.kid_card), profile?.firstname))
                // Runs after the name is set so the status and badge reflect the current card
                // state.
                checkCardStatus(accountInfo, accRowItemBinding)
                // When the user is deactivated, no info listener is attached here.
                if (!Commons.isUserDeactivated()) accRowItemBinding.ivInfo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        contentClickListener?.onInfoClicked()
                    }
                })
            } else if (position == 1) {
                accRowItemBinding.llRowHeader.setVisibility(View.GONE)
                accRowItemBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4)
                accRowItemBinding.name.setText(java.lang.String.format(TeenApplication.appContext.getString(R.string.kid_vault), profile?.firstname))
                // The vault row has no card status, so it goes straight to the loading-state logic
                // with no suffix.
                manageCardRowItem(accRowItemBinding, TransferType.W2V, null)
            }
            // Applies to both account rows, drawing the disabled overlay on top of whatever was
            // bound above.
            if (Commons.isUserDeactivated()) {
                accRowItemBinding.cardDisabled.visibility = View.VISIBLE
                accRowItemBinding.cardDisabled.setOnClickListener(null)
            }
        }
    }

    private fun bindBackground(view: ViewGroup) {
        // Every row gets the same middle-item background, whatever its position.
        view.background = ContextCompat.getDrawable(view.context, R.drawable.item_middle)
    }

    // Without account info the card row only follows the loading state
    private fun checkCardStatus(info: AccountInfo.ChildAccountInfo?, mAccountBinding: AccRowItemBinding) = info?.let {
        // Picks the badge and suffix per status. Example: LOCKED gives the lock badge and the
        // locked message as a suffix. ACTIVE gives an empty suffix, so the placeholder format
        // still applies. INACTIVE bypasses the loading state, shows the not-active text and
        // removes the row clicks. A null card or status hits else and changes nothing.
        when (info.card?.cardStatus) {
            CardStatus.INACTIVE -> {
                // The arrow is shown here, but the clickable area and container listener are
                // cleared.
                mAccountBinding.rightArrow.setVisibility(View.VISIBLE)
                mAccountBinding.clickableArea.setVisibility(View.GONE)
                mAccountBinding.clickableArea.setOnClickListener(null)
                mAccountBinding.accountItemContainer.isClickable = false
                mAccountBinding.accountItemContainer.setOnClickListener(null)
                mAccountBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_card_off_badge_24_white)
                val inactiveCardMsg = TeenApplication.appContext.getString(R.string.not_active)
                mAccountBinding.status.setText(inactiveCardMsg)
                mAccountBinding.skeletonLayout.setVisibility(View.GONE)
                mAccountBinding.status.setVisibility(View.VISIBLE)
            }
            CardStatus.ACTIVE_WITH_RESTRICTIONS, CardStatus.ACTIVE, CardStatus.UNKNOWN ->
                updateCardView(mAccountBinding, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4, "")
            CardStatus.DISABLED_LOST_STOLEN -> {
                val card_status_deactivated_msg = TeenApplication.appContext.getString(R.string.card_status_deactivated_msg)
                updateCardView(mAccountBinding, R.drawable.ic_rb_badges_ic_alert_badge_24_white, card_status_deactivated_msg)
            }
            CardStatus.LOCKED -> {
                val card_status_locked_msg = TeenApplication.appContext.getString(R.string.card_status_locked_msg)
                updateCardView(mAccountBinding, R.drawable.ic_rb_badges_ic_lock_badge_24_white, card_status_locked_msg)
            }
            CardStatus.DISABLED_CARD_REPLACED -> {
                val not_active_msg = TeenApplication.appContext.getString(R.string.card_status_not_active_msg)
                updateCardView(mAccountBinding, R.drawable.ic_rb_badges_ic_card_off_badge_24_white, not_active_msg)
            }
            else -> Unit
        }
    } ?: manageCardRowItem(mAccountBinding, TransferType.W2C, null)

    /**
     * Restores full opacity and clickability before drawing the balance, since the row may earlier
     * have been set up differently.
     */
    private fun updateCardView(accountBinding: AccRowItemBinding, thumbResourceId: Int, cardSubText: String) {
        accountBinding.accountItemContainer.isClickable = true
        accountBinding.name.alpha = 1f
        accountBinding.status.alpha = 1f
        accountBinding.thumbSmall.alpha = 1f
        accountBinding.thumbSmall.setImageResource(thumbResourceId)
        manageCardRowItem(accountBinding, TransferType.W2C, cardSubText)
    }

    /**
     * Decides between skeleton and content from accountDataState. Example: the first bind in
     * ACCOUNT_LOADING with no data yet shows a shimmer. A bind in ACCOUNT_LOADING_DONE sets the
     * sticky flag and shows balances. A later ACCOUNT_LOADING keeps the balances.
     * ACCOUNT_LOADING_FAIL always shows a static skeleton.
     */
    private fun manageCardRowItem(accountBinding: AccRowItemBinding, transferType: TransferType, cardStatsSubTxt: String?) {
        when (accountDataState) {
            ViewState.ACCOUNT_LOADING -> {
                if (accountDataAvailable) {
                    showAccountContent(accountBinding, transferType, cardStatsSubTxt)
                } else {
                    manageSkeltonView(accountBinding, true)
                }
            }
            ViewState.ACCOUNT_LOADING_DONE -> {
                // The flag is set before drawing, so it stays true for every later bind.
                accountDataAvailable = true
                showAccountContent(accountBinding, transferType, cardStatsSubTxt)
            }
            ViewState.ACCOUNT_LOADING_FAIL -> {
                manageSkeltonView(accountBinding, false)
            }
        }
    }
}
