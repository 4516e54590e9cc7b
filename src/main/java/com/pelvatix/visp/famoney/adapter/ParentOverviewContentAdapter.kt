/*
 * Fills a parent's overview list with a header row, a wallet row, one row per child and a trailing
 * add-kid row; with no children it shows an empty-kid row instead of child and add-kid rows.
 * Callers push data through setProfileData, setAccountData and setScheduleTransferList, and move
 * the three state properties. onBindViewHolder reads those states to choose, for each row, between
 * a skeleton placeholder and real content. The profile's bill status sets shouldViewBeDisabled,
 * which greys out or unhooks most actions. Every click is forwarded to the optional
 * ParentOverviewContentClickListener through a safe call, so a null listener just ignores taps.
 */
package com.pelvatix.visp.famoney.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.SkeletonLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.databinding.KidActiveItemBinding
import com.pelvatix.visp.famoney.databinding.KidAddItemBinding
import com.pelvatix.visp.famoney.databinding.KidEmptyItemBinding
import com.pelvatix.visp.famoney.databinding.KidPendingItemBinding
import com.pelvatix.visp.famoney.databinding.ParentHeaderItemBinding
import com.pelvatix.visp.famoney.databinding.WalletItemBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.TooltipUtils
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.underline

class ParentOverviewContentAdapter( internal val contentClickListener: ParentOverviewContentClickListener?) :
    RecyclerView.Adapter<ParentOverviewContentAdapter.ParentOverviewContentViewHolder>() {
    /**
     * Stays null until setProfileData runs. Once profile loading is over, a null profile makes the
     * list empty.
     */
    private var profile: ParentProfile? = null


    /**
     * Assigned only when a profile arrives with a non-null bill status. It is read only after
     * shouldViewBeDisabled is true, and that flag is set in the same step, so the read never finds
     * it uninitialised.
     */
    private lateinit var billStatus: BillStatus
    /**
     * Holds the receiver profile ids that have at least one scheduled transfer.
     * setScheduleTransferList rebuilds it in full on each call.
     */
    private var transfersSet = mutableSetOf<String>()
    /**
     * True when the bill status is GRACE1_ACH_PEND or DEACTIVATE. A profile with a null bill
     * status leaves the earlier value in place.
     */
    private var shouldViewBeDisabled = false
    /**
     * Becomes true the first time an active kid row is bound in ACCOUNT_LOADING_DONE. After that,
     * a later ACCOUNT_LOADING state shows the old content on wallet and active kid rows instead of
     * a skeleton. The shown code never sets it back to false.
     */
    private var accountDataAvailable = false
    private var scheduleTransferList: List<ScheduleTransfer>? = null
    private var accountInfo: AccountInfo? = null
    /**
     * Unlike the two states below, it has no setter that redraws the list. A change to it appears
     * on screen only at the next notify, such as the one setProfileData makes.
     */
    var profileDataState =ViewState.PROFILE_LOADING
    /**
     * Every assignment redraws the whole list, even when the new state equals the old one.
     */
    var accountDataState = ViewState.ACCOUNT_LOADING
        set(newViewState) {
            field = newViewState
            notifyDataSetChanged()
        }

    /**
     * Read only by the wallet row and the add-kid tooltip. It holds back wallet content for a NEW
     * bill status until the state reaches PRICING_LOADING_DONE.
     */
    var pricingDataState = ViewState.PRICING_LOADING
        set(newViewState) {
            field = newViewState
            notifyDataSetChanged()
        }


    /**
     * Callbacks for row taps. The View arguments are the views that were tapped, and the profile
     * ids are those of the child on the tapped row.
     */
    interface ParentOverviewContentClickListener {
        fun onPlanInfoClick()

        fun onAddMoneyClick(view: View)
        fun onLinkBankClick(view: View)
        fun onVerifyBankClick(view: View)
        fun onVerifyingBankClick(view: View)
        fun onWalletLoadClick(view: View)
        fun onChildItemClick(profileId: String?)
        fun onAddChildClick(view: View)
        fun onResendInviteClick(profileId: String)
        fun onBillingProblemClick()
        fun onProfileProgressClick()
        fun onDeactivationClick(cardStatus: CardStatus)
    }

    /**
     * Each value doubles as the RecyclerView view type. onCreateViewHolder and onBindViewHolder
     * index values() with it, so every value must equal its ordinal.
     */
    enum class ItemType(val value: Int) {
        OVERVIEW_HEADER_PARENT(0),
        WALLET_ACCOUNT(1),
        KID_EMPTY_ACCOUNT(2),
        KID_PENDING_ACCOUNT(3),
        KID_ACTIVE_ACCOUNT(4),
        KID_ADD_ACCOUNT(5)
    }

    /**
     * All three state properties share this enum, but each one uses only its own LOADING, DONE or
     * FAIL entries.
     */
    enum class ViewState(val value:Int){
        PROFILE_LOADING(0),
        ACCOUNT_LOADING(1),
        PROFILE_LOADING_DONE(2),
        ACCOUNT_LOADING_DONE(3),
        ACCOUNT_LOADING_FAIL(4),
        PRICING_LOADING(5),
        PRICING_LOADING_DONE(6)
    }


    /**
     * Each constructor sets only the binding it receives and leaves the other lateinit bindings
     * uninitialised. Reading a binding that does not match the holder's view type throws, so the
     * binder must use the binding for the row's type.
     */
    inner class ParentOverviewContentViewHolder : RecyclerView.ViewHolder {

        lateinit var headerItemBinding: ParentHeaderItemBinding
        lateinit var accountItemBinding: WalletItemBinding
        lateinit var kidEmptyItemBinding: KidEmptyItemBinding
        lateinit var kidAddItemBinding: KidAddItemBinding
        lateinit var kidActiveItemBinding: KidActiveItemBinding
        lateinit var kidPendingItemBinding: KidPendingItemBinding

        constructor(binding: ParentHeaderItemBinding) : super(binding.root) {
            headerItemBinding = binding
        }

        constructor(binding: WalletItemBinding) : super(binding.root) {
            accountItemBinding = binding
        }

        constructor(binding: KidEmptyItemBinding) : super(binding.root) {
            kidEmptyItemBinding = binding
        }

        constructor(binding: KidActiveItemBinding) : super(binding.root) {
            kidActiveItemBinding = binding
        }

        constructor(binding: KidPendingItemBinding) : super(binding.root) {
            kidPendingItemBinding = binding
        }

        constructor(binding: KidAddItemBinding) : super(binding.root) {
            kidAddItemBinding = binding
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentOverviewContentViewHolder {
        // Maps the int back to an ItemType by position in values(). An int outside 0 to 5 throws
        // an index exception.
        val viewTypeEnum = ItemType.values()[viewType]
        when (viewTypeEnum) {
            ItemType.OVERVIEW_HEADER_PARENT -> {
                // Every branch inflates its layout without attaching it to the parent and casts
                // the result to the binding class generated for that layout. Each cast picks the
                // matching holder constructor.
                return ParentOverviewContentViewHolder(
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.parent_header_item, parent, false
                    ) as ParentHeaderItemBinding
                )
            }
            ItemType.WALLET_ACCOUNT -> {
                return ParentOverviewContentViewHolder(
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.wallet_item, parent, false
                    ) as WalletItemBinding
                )
            }
            ItemType.KID_EMPTY_ACCOUNT -> {
                return ParentOverviewContentViewHolder(
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.kid_empty_item, parent, false
                    ) as KidEmptyItemBinding
                )
            }
            ItemType.KID_PENDING_ACCOUNT -> {
                return ParentOverviewContentViewHolder(
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.kid_pending_item, parent, false
                    ) as KidPendingItemBinding
                )
            }
            ItemType.KID_ACTIVE_ACCOUNT -> {
                return ParentOverviewContentViewHolder(
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.kid_active_item, parent, false
                    ) as KidActiveItemBinding
                )
            }
            ItemType.KID_ADD_ACCOUNT -> {
                return ParentOverviewContentViewHolder(
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.kid_add_item, parent, false
                    ) as KidAddItemBinding
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ParentOverviewContentViewHolder, position: Int) {
        // Works out the type again from the position, so this choice and the one used when the
        // holder was created follow the same rules.
        val viewTypeEnum = ItemType.values()[getItemViewType(position)]

        when (viewTypeEnum) {
            ItemType.OVERVIEW_HEADER_PARENT -> {
                // The header shows a skeleton only while the profile loads. Once loaded, the
                // skeleton is hidden and the header is filled. Any other state leaves the row as
                // it was last bound.
                when (profileDataState) {
                    ViewState.PROFILE_LOADING -> {
                        holder.headerItemBinding.skeletonLayout.visibility = View.VISIBLE
                        holder.headerItemBinding.skeletonLayout.showSkeleton()
                    }

                    ViewState.PROFILE_LOADING_DONE -> {
                        holder.headerItemBinding.skeletonLayout.visibility = View.GONE
                        holder.headerItemBinding.skeletonLayout.showOriginal()
                        setUpOverviewHeaderItem(holder.headerItemBinding)
                    }

                    else -> {

                    }
                }
                // Applies pending binding changes right away, so a recycled row does not show old
                // values for a frame. The same call ends every branch below.
                holder.headerItemBinding.executePendingBindings()
            }
            ItemType.WALLET_ACCOUNT -> {
                when (accountDataState) {
                    // During a reload, content already loaded stays visible. On a first load, a
                    // shimmering skeleton is shown.
                    ViewState.ACCOUNT_LOADING -> when (accountDataAvailable) {
                        true -> {
                            showWalletRowItemContent(holder)
                        }
                        else -> {
                            manageWalletRowItemSkeleton(holder, true)
                        }
                    }
                    ViewState.ACCOUNT_LOADING_DONE -> {
                        // A new user's wallet row waits for the pricing data before showing content
                        if (profile?.billStatus == BillStatus.NEW && pricingDataState != ViewState.PRICING_LOADING_DONE) {
                            manageWalletRowItemSkeleton(holder, false)
                        } else {
                            showWalletRowItemContent(holder)
                        }
                    }

                    // On failure, a static skeleton without shimmer is shown instead of content.
                    ViewState.ACCOUNT_LOADING_FAIL -> {
                        manageWalletRowItemSkeleton(holder, false)
                    }

                    else -> {

                    }
                }
                holder.accountItemBinding.executePendingBindings()
            }

            // Two switches run in turn, and the account-state switch runs last, so its outcome
            // wins. For example, PROFILE_LOADING with ACCOUNT_LOADING_DONE first shows the
            // skeleton, then replaces it with content.
            ItemType.KID_ACTIVE_ACCOUNT -> {
                when (profileDataState) {
                    ViewState.PROFILE_LOADING -> {
                        showActiveAccountSkeleton(holder)
                    }
                    ViewState.PROFILE_LOADING_DONE -> {
                        showActiveAccountItemContent(holder, position)
                    }

                    else -> {

                    }
                }
                when (accountDataState) {
                    ViewState.ACCOUNT_LOADING -> {
                        when (accountDataAvailable) {
                            true -> {
                                showActiveAccountItemContent(holder, position)
                            }
                            else -> {
                                showActiveAccountSkeleton(holder)
                            }
                        }
                    }
                    ViewState.ACCOUNT_LOADING_DONE -> {
                        // From now on later reloads keep showing the content instead of the skeleton
                        accountDataAvailable = true
                        showActiveAccountItemContent(holder, position)
                    }
                    ViewState.ACCOUNT_LOADING_FAIL -> {
                        showActiveAccountSkeleton(holder, showShimmer = false)
                    }
                    else -> {

                    }
                }
                holder.kidActiveItemBinding.executePendingBindings()
            }

            ItemType.KID_PENDING_ACCOUNT -> {
                // Pending, empty and add-kid rows have no skeleton form and are filled straight
                // from the current profile.
                setupKidPendingAccountItem(holder.kidPendingItemBinding, position)
                holder.kidPendingItemBinding.executePendingBindings()
            }

            ItemType.KID_EMPTY_ACCOUNT -> {
                setupKidEmptyAccountItem(holder.kidEmptyItemBinding)
                holder.kidEmptyItemBinding.executePendingBindings()
            }

            ItemType.KID_ADD_ACCOUNT -> {
                setUpAddKidItemContent(holder.kidAddItemBinding)
                holder.kidAddItemBinding.executePendingBindings()
            }

        }
    }

    /**
     * Shows the real layout, hides the skeleton, then fills the child's data for this position.
     */
    private fun showActiveAccountItemContent(holder: ParentOverviewContentViewHolder, position: Int) {
        holder.kidActiveItemBinding.kidActiveAccountLayout.visibility = VISIBLE
        holder.kidActiveItemBinding.skeletonLayout.visibility = GONE
        (holder.kidActiveItemBinding.skeletonLayout as SkeletonLayout).showOriginal()
        setupKidActiveAccountItem(holder.kidActiveItemBinding, position)
    }

    /**
     * Hides the real layout and shows the skeleton. Shimmer is on by default, and the failure path
     * turns it off.
     */
    private fun showActiveAccountSkeleton(holder: ParentOverviewContentViewHolder, showShimmer: Boolean =true) {
        holder.kidActiveItemBinding.kidActiveAccountLayout.visibility = GONE
        holder.kidActiveItemBinding.skeletonLayout.visibility = VISIBLE
        (holder.kidActiveItemBinding.skeletonLayout as SkeletonLayout).showSkeleton()
        (holder.kidActiveItemBinding.skeletonLayout as SkeletonLayout).showShimmer = showShimmer

    }

    /**
     * The skeleton becomes INVISIBLE rather than GONE, so it still takes up its layout space while
     * the pending-balance layout and wallet content show.
     */
    private fun showWalletRowItemContent(holder: ParentOverviewContentViewHolder) {
        holder.accountItemBinding.skeletonLayout.visibility = INVISIBLE
        (holder.accountItemBinding.skeletonLayout as SkeletonLayout).showOriginal()
        holder.accountItemBinding.pendingBalanceLayout.visibility = VISIBLE
        setUpWalletAccountItem(holder.accountItemBinding)
    }

    /**
     * Hides the pending-balance layout and shows the skeleton. An IllegalArgumentException thrown
     * while setting the shimmer is swallowed, so the skeleton still shows with whatever shimmer
     * setting it already had.
     */
    private fun manageWalletRowItemSkeleton(holder: ParentOverviewContentViewHolder, showShimmer: Boolean) {
        holder.accountItemBinding.pendingBalanceLayout.visibility = INVISIBLE
        holder.accountItemBinding.skeletonLayout.visibility = VISIBLE
        (holder.accountItemBinding.skeletonLayout as SkeletonLayout).showSkeleton()
        try {
            (holder.accountItemBinding.skeletonLayout as SkeletonLayout).showShimmer = showShimmer
        } catch (ex: IllegalArgumentException) {
        }
    }

    /**
     * Under any bill status except DEACTIVATE, the title and thumb are tinted black on a white
     * background. Under DEACTIVATE, the layout's own colours stay.
     */
    private fun setupKidEmptyAccountItem(kidEmptyItemBinding: KidEmptyItemBinding) {
        val billStatus = profile?.billStatus
        if (billStatus != BillStatus.DEACTIVATE) {
            val contentColor = ContextCompat.getColor(
                kidEmptyItemBinding.kidAddItemAction.context,
                R.color.rb_black
            )
            kidEmptyItemBinding.kidAddItemTitle.setTextColor(contentColor)
            kidEmptyItemBinding.thumb.setColorFilter(contentColor)
            kidEmptyItemBinding.accountItemLayout.setBackgroundColor( ContextCompat.getColor(
                kidEmptyItemBinding.kidAddItemAction.context,
                R.color.rb_white
            ))
            }
        // Adding a kid is blocked when the child count equals Commons.getKidsLimit() exactly, or
        // when views are disabled. In that case the listener is removed as well as the button
        // being disabled.
        if (profile?.children?.size == Commons.getKidsLimit() || shouldViewBeDisabled) {
            kidEmptyItemBinding.kidAddItemAction.setOnClickListener(null)
            kidEmptyItemBinding.kidAddItemAction.isEnabled = false
            kidEmptyItemBinding.kidAddItemAction.isClickable = false
        } else {
            kidEmptyItemBinding.kidAddItemAction.isEnabled = true
            kidEmptyItemBinding.kidAddItemAction.isClickable = true
            kidEmptyItemBinding.kidAddItemAction.setOnClickListener {
                contentClickListener?.onAddChildClick(
                    kidEmptyItemBinding.kidAddItemAction
                )
            }
        }
    }

    /**
     * Counts three fixed rows (header, wallet, add-kid) plus one per child. For example, 2
     * children give 5 rows: header at 0, wallet at 1, children at 2 and 3, add-kid at 4. Without
     * children it returns 0.
     */
    private fun getCount(): Int {
        return if (profile?.children != null) 3 + profile!!.children!!.size else 0

    }

    /**
     * The branches are checked in order, so the loading count wins even when the profile is null.
     */
    override fun getItemCount(): Int {
        return when {
            profileDataState ==ViewState.PROFILE_LOADING -> {
                /* We are returning 3 here because profile data is still not fetched so we'll
                show the skeleton loading on three type views
                * */
                3
            }
            profile == null -> 0
            // With no children, the three rows are the header, the wallet and the empty-kid row.
            // No add-kid row is shown.
            profile?.children == null || profile?.children?.size == 0 -> 3
            else -> getCount()
        }
    }

    /**
     * The type depends on the position and on itemCount, so it must agree with getItemCount for
     * the same state.
     */
    override fun getItemViewType(position: Int): Int {
        // While loading there are three rows, and the third uses the active-kid type so that it
        // can show a skeleton.
        if (profileDataState == ViewState.PROFILE_LOADING) {
            return when {
                position == 0 -> ItemType.OVERVIEW_HEADER_PARENT.value
                position == 1 -> ItemType.WALLET_ACCOUNT.value
                else -> {
                    // Kid rows use the active account skeleton while the profile loads
                    ItemType.KID_ACTIVE_ACCOUNT.value
                }
            }
        } else {
            return when {
                position == 0 -> ItemType.OVERVIEW_HEADER_PARENT.value
                position == 1 -> ItemType.WALLET_ACCOUNT.value
                // This check must come before the last-position check, because with three rows
                // position 2 is also the last row. For example, 0 children give 3 rows with the
                // empty-kid row at 2, while 1 child gives 4 rows: the child at 2 and add-kid at 3.
                position == 2 && itemCount == 3 -> ItemType.KID_EMPTY_ACCOUNT.value
                position == itemCount - 1 -> ItemType.KID_ADD_ACCOUNT.value
                else -> {
                    // Child rows begin at position 2. A missing or unverified child is drawn as a
                    // pending row.
                    val kidProfile = profile?.children?.get(position - 2)
                    if (kidProfile != null && kidProfile.isVerified) {
                        ItemType.KID_ACTIVE_ACCOUNT.value
                    } else {
                        ItemType.KID_PENDING_ACCOUNT.value
                    }
                }
            }
        }
    }

    /**
     * Saves the list, rebuilds the set of kid ids with scheduled transfers, then redraws so the
     * scheduled badge updates.
     */
    fun setScheduleTransferList(scheduleFeedList: List<ScheduleTransfer>){
        this.scheduleTransferList = scheduleFeedList
        transfersSet = getKidsWithScheduledTransfers(this.scheduleTransferList)
        notifyDataSetChanged()
    }

    /**
     * Saving the profile and redrawing is what moves the row layout from the loading form to the
     * data-driven form, once profileDataState is also done.
     */
    fun setProfileData(profile: ParentProfile) {
        this.profile = profile
        profile.billStatus?.let {
            this.billStatus = it
            shouldViewBeDisabled = (
                    this.billStatus == BillStatus.GRACE1_ACH_PEND || this.billStatus == BillStatus.DEACTIVATE
                    )
        }
        notifyDataSetChanged()
    }

    /**
     * Only stores the data, without a redraw. The new balances appear at the next notify, such as
     * the one made by setting accountDataState.
     */
    fun setAccountData(accountInfo: AccountInfo){
        this.accountInfo = accountInfo
    }

        /**
         * Searches the child account list in order and returns the first entry whose profileId
         * equals the id. It returns null when there is no account data, no child list or no match.
         */
        private fun getChildAccountInfo(id: String?): AccountInfo.ChildAccountInfo?{
            this.accountInfo?.let {
                it.childList?.let {childAccountsList ->
                    childAccountsList.forEach {childrenAccountData ->
                        if(childrenAccountData.profileId == id){
                            return childrenAccountData
                        }
                    }
                }
            }
            return null
        }

    /**
     * Uses the current user's bill status from Commons rather than this adapter's profile.
     * DEACTIVATE hides the scheduled badge even for kids in the set.
     */
    private fun isScheduleTransferSetup(id: String?): Boolean {
        return transfersSet.contains(id) && Commons.getCurrentUserBillStatus() != BillStatus.DEACTIVATE
    }

    /**
     * The map call is used only for its add side effects. The set collapses duplicate receivers,
     * and a null list gives an empty set.
     */
    private fun getKidsWithScheduledTransfers(feedList: List<ScheduleTransfer>?): MutableSet<String> {
        val uniqueSet = mutableSetOf<String>()
        feedList?.map {
            uniqueSet.add(it.receiverProfileId)
        }
        return uniqueSet
    }

    /**
     * Under the same limit-or-disabled rule as the empty-kid row, the title and its drawables are
     * greyed. Otherwise the title's alpha is set back to full.
     */
    private fun setUpAddKidItemContent(kidAddItemBinding: KidAddItemBinding) {
        if (profile?.children?.size == Commons.getKidsLimit() || shouldViewBeDisabled) {
            val outValue = TypedValue()
            kidAddItemBinding.kidAddItemTitle.setTextColor(
                kidAddItemBinding.kidAddItemTitle.context.resources.getColor(R.color.rb_neutral3)
            )

            Commons.setTextViewDrawableColor(
                kidAddItemBinding.kidAddItemTitle,
                R.color.rb_neutral3
            )
            // Tints each compound drawable with SRC_IN so the icon takes the grey colour. Slots
            // without a drawable are null and are skipped.
            for (drawable in kidAddItemBinding.kidAddItemTitle.compoundDrawablesRelative) {
                drawable?.colorFilter = PorterDuffColorFilter(
                    kidAddItemBinding.kidAddItemTitle.context.resources.getColor(
                        R.color.rb_neutral3
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        }
        else{
            kidAddItemBinding.kidAddItemTitle.alpha = 1.0f
        }
        // The tooltip is hidden first and shown again only once both account and profile data are
        // done. HelperFunctions decides which tooltip appears from whether the parent has an
        // active kid.
        kidAddItemBinding.tooltip.visibility = View.GONE
        if (accountDataState == ViewState.ACCOUNT_LOADING_DONE && profileDataState == ViewState.PROFILE_LOADING_DONE) {
            TooltipUtils.showParentOverviewActiveKidTooltip(
                kidAddItemBinding.tooltip,
                HelperFunctions().isParentHasActiveKid()
            )
        }

        // The click handler checks the flag again at tap time, because setProfileData can change
        // it after this row was bound.
        if (!shouldViewBeDisabled) {
            kidAddItemBinding.kidAddItemTitle.tag = profile?.children?.size
            kidAddItemBinding.kidAddItemTitle.setOnClickListener {
                if (!shouldViewBeDisabled) {
                    contentClickListener?.onAddChildClick(
                        kidAddItemBinding.kidAddItemTitle
                    )
                }
            }
        }
    }

    /**
     * Picks one string resource that is both the action's label and the key that routes its tap. A
     * non-empty fund list with an unverified manual fund gives verify_bank, and an unverified auto
     * fund gives verifying_bank_account. No funds gives start_free_trial unless the user is
     * deactivated. Every other case keeps add_money.
     */
    private fun setUpWalletAccountItem(accountItemBinding: WalletItemBinding) {
        var accountTitleRes = R.string.add_money
        var walletActionResourceId = R.string.add_money
        if (accountInfo?.fundList != null && accountInfo?.fundList!!.isNotEmpty()) {
            val accountFund = HelperFunctions().getAccountFund(accountInfo?.fundList)

            if (accountFund?.status == "unverified" &&
                accountFund.fundAccountVerifyType == FundAccountVerifyType.manual.toString()
            ) {
                accountTitleRes = R.string.verify_bank
                walletActionResourceId = R.string.verify_bank
                accountItemBinding.thumbSmall.visibility = VISIBLE
                accountItemBinding.accountItemLayout.setOnClickListener(null)
                accountItemBinding.rightArrow.setOnClickListener(null)
                accountItemBinding.rightArrow.visibility = View.INVISIBLE

            }
            if (accountFund?.status == "unverified" && accountFund.fundAccountVerifyType == FundAccountVerifyType.auto.toString()) {
                accountTitleRes = R.string.verifying_bank_account
                walletActionResourceId = R.string.verifying_bank_account

                accountItemBinding.manageWallet.visibility = View.GONE
                accountItemBinding.verifyingAccount.visibility = View.VISIBLE
                accountItemBinding.thumbSmall.setImageResource(R.drawable.ic_rb_badges_ic_pending_badge_24_white)
                accountItemBinding.thumbSmall.visibility = VISIBLE
                accountItemBinding.rightArrow.visibility = View.GONE
                accountItemBinding.accountItemLayout.setOnClickListener(null)
                accountItemBinding.rightArrow.setOnClickListener(null)
                accountItemBinding.rightArrow.visibility = View.INVISIBLE

            }
        } else {
            if (Commons.getCurrentUserBillStatus() != BillStatus.DEACTIVATE) {
                accountTitleRes = R.string.start_free_trial
                walletActionResourceId = R.string.start_free_trial
                accountItemBinding.rightArrow.visibility = View.INVISIBLE
            }
        }

        accountItemBinding.manageWallet.text = TeenApplication.appContext.getString(accountTitleRes)
        // A wallet-load listener is attached only when none of the branches above hid the right
        // arrow, so verify, verifying and free-trial rows do not open the wallet.
        if (accountItemBinding.rightArrow.visibility == VISIBLE) {
            val clickListener: (View) -> Unit = {
                if (contentClickListener != null) {
                    contentClickListener.onWalletLoadClick(it)
                }
            }
            if (accountItemBinding.rightArrow.visibility == VISIBLE) {
                accountItemBinding.accountItemLayout.setOnClickListener(clickListener)
                accountItemBinding.rightArrow.setOnClickListener(clickListener)
            }
        }

        // The verifying text and icon always route to the verifying-bank callback, whichever label
        // was chosen.
        val clickListener: (View) -> Unit = {
            if (contentClickListener != null) {
                contentClickListener.onVerifyingBankClick(it)
            }
        }
        accountItemBinding.verifyingAccountText.setOnClickListener(clickListener)
        accountItemBinding.verifyingAccountIcon.setOnClickListener(clickListener)

        // The tap is routed by the resource id captured at bind time. For example,
        // start_free_trial calls onLinkBankClick.
        accountItemBinding.manageWallet.setOnClickListener { view ->
            contentClickListener?.let {
                when (walletActionResourceId) {
                    R.string.add_money -> {
                        contentClickListener.onAddMoneyClick(view)
                    }

                    R.string.start_free_trial -> {
                        contentClickListener.onLinkBankClick(view)
                    }

                    R.string.verify_bank -> {
                        contentClickListener.onVerifyBankClick(view)
                    }

                    R.string.verifying_bank_account -> {
                        contentClickListener.onVerifyingBankClick(view)
                    }

                }
            }
        }

        // When disabled, the action is disabled and also loses its listener, so the routing above
        // never fires.
        accountItemBinding.manageWallet.isEnabled = !shouldViewBeDisabled
        accountItemBinding.manageWallet.isClickable = !shouldViewBeDisabled
        accountItemBinding.accountTotal.isEnabled = !shouldViewBeDisabled
        if (shouldViewBeDisabled) {
            accountItemBinding.manageWallet.setOnClickListener(null)
        }
        // The pending line appears only for a positive pending balance. A null or zero value
        // clears and hides it.
        val pendingBalance:Float? = accountInfo?.wallet?.pendingBalance
         if(pendingBalance!=null && pendingBalance > 0.0f){
             accountItemBinding.fundStatus.text = String.format(
                 TeenApplication.appContext.getString(R.string.wallet_pending_balance),
                 UiHelper.formatCurrency(pendingBalance)
             )
             accountItemBinding.fundStatus.visibility = View.VISIBLE
         }else{
             accountItemBinding.fundStatus.text = ""
             accountItemBinding.fundStatus.visibility = View.GONE
         }
        // When there is no wallet the text is set to null, which the TextView shows as empty.
        accountItemBinding.accountTotal.text = (accountInfo?.wallet?.let { UiHelper.formatCurrency(it.balance) })
    }

    /**
     * The child comes from position minus 2. An index exception is swallowed and leaves the row
     * unfilled. This happens while loading, for example, when the third skeleton row is bound but
     * the profile has no children.
     */
    private fun setupKidActiveAccountItem(
        kidActiveItemBinding: KidActiveItemBinding, position: Int) {
        profile?.let {
            if (it.children != null) {
                var kidProfile: ParentProfile? = null
                try {
                    kidProfile = profile?.children?.get(position - 2)
                } catch (iobe: IndexOutOfBoundsException) {
                }
                kidProfile?.let { childProfile ->
                    kidActiveItemBinding.accountItemLayout.setOnClickListener {
                        contentClickListener?.onChildItemClick(
                            childProfile.id
                        )
                    }
                    kidActiveItemBinding.kidName.text = TeenApplication.appContext.getString(
                        R.string.child_full_name
                    ).format(childProfile.firstname, childProfile.lastname)
                    kidActiveItemBinding.thumb.profile = childProfile
                    kidActiveItemBinding.thumb.applyStroke = true
                    kidActiveItemBinding.thumb.visibility = VISIBLE
                    kidActiveItemBinding.thumb.initView()
                    kidActiveItemBinding.rightArrow.visibility = VISIBLE
                    // The small badge is hidden first and shown only for kids with a scheduled
                    // transfer, so a recycled row does not keep an old badge.
                    kidActiveItemBinding.thumbSmall.visibility = INVISIBLE
                    if(isScheduleTransferSetup(childProfile.id)){
                        kidActiveItemBinding.thumbSmall.visibility = VISIBLE
                        kidActiveItemBinding.thumbSmall.setBackgroundResource(R.drawable.ic_rb_badges_ic_scheduled_badge_24_white)
                    }
                    val childAccountInfo = getChildAccountInfo(childProfile.id)

                    childAccountInfo?.let {
                        // The total is the card balance plus the vault balance. For example, a
                        // card at -5 and a vault at 20 give a black total of 15 with an orange,
                        // bold card balance. Any negative value is shown in orange.
                        val totalBalance = (it.card.balance + it.vault.balance)
                            kidActiveItemBinding.kidTotalBalance.text = UiHelper.formatCurrency(totalBalance)
                            kidActiveItemBinding.cardBalance.text = UiHelper.formatCurrency(it.card.balance)
                            if (totalBalance < 0) {
                                val color = ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1)
                                kidActiveItemBinding.kidTotalBalance.setTextColor(color)
                            } else {
                                val color = ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black)
                                kidActiveItemBinding.kidTotalBalance.setTextColor(color)
                            }

                            if (it.card.balance < 0) {
                                val color = ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1)
                                kidActiveItemBinding.cardBalance.setTextColor(color)
                                kidActiveItemBinding.cardBalance.setTypeface(kidActiveItemBinding.cardBalance.typeface, Typeface.BOLD)
                            } else {
                                val color = ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black)
                                kidActiveItemBinding.cardBalance.setTextColor(color)
                                kidActiveItemBinding.cardBalance.typeface = Typeface.create(kidActiveItemBinding.cardBalance.typeface, Typeface.NORMAL)
                            }
                            // The card status is applied after the balance text, so INACTIVE
                            // replaces the formatted card balance with a grey "not active" label.
                            when (it.card.cardStatus) {

                                CardStatus.INACTIVE ->{
                                    kidActiveItemBinding.cardBalance.text = TeenApplication.appContext.resources.getString(R.string.not_active)
                                    kidActiveItemBinding.cardBalance.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                                    kidActiveItemBinding.cardBalanceIcon.visibility = GONE
                                }
                                CardStatus.LOCKED -> {
                                    kidActiveItemBinding.cardBalanceIcon.visibility = VISIBLE
                                    kidActiveItemBinding.cardBalanceIcon.setImageResource(R.drawable.ic_rb_info_ic_locked_16_orange)
                                }
                                CardStatus.DISABLED_LOST_STOLEN -> {
                                    kidActiveItemBinding.cardBalanceIcon.visibility = VISIBLE
                                    kidActiveItemBinding.cardBalanceIcon.setImageResource(R.drawable.ic_rb_info_ic_alert_16_orange)
                                    // Only a lost or stolen card gets a tappable icon, which
                                    // reports this child's card status.
                                    kidActiveItemBinding.cardBalanceIcon.setOnClickListener {
                                        contentClickListener?.onDeactivationClick(childAccountInfo.card.cardStatus)
                                    }

                                }
                                CardStatus.DISABLED_CARD_REPLACED, CardStatus.UNKNOWN -> {
                                    kidActiveItemBinding.cardBalanceIcon.visibility = GONE
                                }
                                else ->{
                                    kidActiveItemBinding.cardBalanceIcon.visibility = GONE
                                }

                            }
                        kidActiveItemBinding.vaultBalance.text = UiHelper.formatCurrency(it.vault.balance)
                    }

                    val cardViewLayout = kidActiveItemBinding.accountItemLayout

                    // The negative-balance snackbar is shown at most once for as long as NicoPrefs
                    // keeps the flag. The flag is set before showing it, so later binds for any
                    // child skip it.
                    if (!NicoPrefs.isNegBalShown() && childAccountInfo != null && childAccountInfo.card.balance < 0) {
                        NicoPrefs.setNegBalShown(true)
                        UiHelper.showSnackbarNegBal(childProfile.id, cardViewLayout.context)
                    }
                }
            }
        }
    }

    /**
     * Unlike the active row, it indexes with no guard. It relies on getItemViewType returning the
     * pending type only for positions 2 through children.size + 1.
     */
    private fun setupKidPendingAccountItem(
        kidPendingItemBinding: KidPendingItemBinding,
        position: Int
    ) {
        profile?.let {
            if (it.children != null) {
                val kidProfile = it.children!![position - 2]
                kidProfile?.let {
                    kidPendingItemBinding.kidName.text = TeenApplication.appContext.getString(
                        R.string.child_full_name
                    ).format(kidProfile.firstname, kidProfile.lastname)
                    kidPendingItemBinding.thumb.profile = kidProfile
                    kidPendingItemBinding.thumb.applyStroke = true
                    kidPendingItemBinding.thumb.initView()

                    kidPendingItemBinding.resendInviteText.underline()

                    // The first check must come first: billStatus is read only once
                    // shouldViewBeDisabled is true, which means it has been assigned. Of the two
                    // disabling statuses, only DEACTIVATE marks the card disabled and removes the
                    // taps.
                    if (shouldViewBeDisabled && billStatus != BillStatus.GRACE1_ACH_PEND) {
                        kidPendingItemBinding.cardDisabled.visibility = VISIBLE
                        kidPendingItemBinding.accountItemLayout.setOnClickListener(null)
                        kidPendingItemBinding.resendInviteText.setOnClickListener(null)
                    } else {
                        kidPendingItemBinding.accountItemLayout.setOnClickListener {
                            contentClickListener?.onChildItemClick(kidProfile.id)
                        }
                        kidPendingItemBinding.resendInviteText.setOnClickListener {
                            // The resend callback fires only when the child has an id.
                            kidProfile.id?.let { contentClickListener?.onResendInviteClick(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the greeting with the parent's first name and loads a 56 by 56 thumbnail when one
     * exists. It shows the progress bar, then hands the description area to
     * updateUiWithBillStatus.
     */
    private fun setUpOverviewHeaderItem(headerItemBinding: ParentHeaderItemBinding) {
        profile?.let {
            headerItemBinding.itemTitle.text = String.format(
                TeenApplication.appContext.getString(
                    R.string.welcome_kid_text1
                ), profile?.firstname
            )

            val completedPercent = it.completedPercent
            if (!TextUtils.isEmpty(profile?.mImageThumbnail)) {
                PicassoClient.getInstance()?.load(profile?.mImageThumbnail)
                    ?.placeholder(R.drawable.ic_rb_profile_active_40)
                    ?.centerCrop()?.resize(56, 56)
                    ?.into(headerItemBinding.thumb)
            }

            // The bar appears only when setup is below 100 percent and the bill status is one of
            // the four early statuses. For example, 60 under IN_TRIAL_PP shows the bar at 60 of
            // 100.
            if (completedPercent != null && completedPercent < 100) {
                when (profile?.billStatus) {
                    BillStatus.NEW, BillStatus.PRICE_PLAN, BillStatus.IN_TRIAL_NO_PP, BillStatus.IN_TRIAL_PP -> {
                        headerItemBinding.progressBarBottom.max = 100
                        headerItemBinding.progressBarBottom.progress = completedPercent
                        headerItemBinding.progressBarBottom.visibility = VISIBLE
                    }
                    else -> {
                        headerItemBinding.progressBarBottom.visibility = GONE
                    }
                }
            } else {
                headerItemBinding.progressBarBottom.visibility = GONE
            }
            updateUiWithBillStatus(headerItemBinding)
        }
    }

    /**
     * Billing-problem and pending-deactivation statuses return early with a warning. Otherwise the
     * account-setup percentage is shown or hidden.
     */
    private fun updateUiWithBillStatus(binder: ParentHeaderItemBinding) {
        profile?.let {
            if (it.billStatus != null) {
                when (it.billStatus) {
                    // All three statuses route taps to onBillingProblemClick. DEACTIVATE gets the
                    // deactivated text, and the two grace statuses get bold billing-problem text.
                    BillStatus.GRACE1, BillStatus.GRACE1_ACH_PEND, BillStatus.DEACTIVATE -> {
                        if (it.billStatus == BillStatus.DEACTIVATE) {
                            binder.itemDes.text = UiHelper.fromHtml(binder.itemDes.context.getString(R.string.account_deactivated))
                        } else {
                            binder.itemDes.text = UiHelper.fromHtml(binder.itemDes.context.getString(R.string.billing_problem_txt))
                            binder.itemDes.setTypeface(binder.itemDes.typeface, Typeface.BOLD)
                        }
                        binder.itemDes.setOnClickListener {
                            contentClickListener?.onBillingProblemClick()
                        }
                        binder.itemDes.visibility = VISIBLE
                        binder.warningIcon.setImageResource(R.drawable.ic_rb_info_ic_alert_16_orange_filled)
                        binder.warningIcon.visibility = VISIBLE
                        return
                    }
                    BillStatus.DEACTIVATE_PEND -> {
                        // Formats the bill date with the given pattern, moved by zero days, for
                        // use in the pending-deactivation message.
                        val billDate = UiHelper.addOrRemoveDaysToDate(it.billDate, "MMM dd, yyyy", 0)
                        binder.itemDes.text =
                            UiHelper.fromHtml(binder.itemDes.context.getString(R.string.overview_header_description_deactive_pend,billDate))
                        binder.itemDes.visibility = VISIBLE
                        binder.warningIcon.setImageResource(R.drawable.ic_rb_info_ic_alert_16_orange_filled)
                        binder.warningIcon.visibility = VISIBLE
                        binder.itemDes.setOnClickListener {
                            contentClickListener?.onPlanInfoClick()
                        }
                        return
                    }
                    else -> {

                    }
                }
            }
            // A missing percentage counts as 100, so the setup prompt is hidden.
            var completedPercent = profile?.completedPercent
            if (completedPercent == null) completedPercent = 100
            if (completedPercent != 100) {
                binder.itemDes.visibility = VISIBLE
                binder.percentage.visibility = VISIBLE
                binder.warningIcon.visibility = GONE
                binder.itemDes.text = TeenApplication.appContext.getString(R.string.acc_setup_percent)
                binder.percentage.text = TeenApplication.appContext.getString(
                    R.string.acc_setup_percent_total, completedPercent
                )

                // A single listener is shared by the percentage, the description, the progress bar
                // and the thumbnail, so a tap on any of them opens the profile progress.
                val clickListener = View.OnClickListener {
                    contentClickListener?.onProfileProgressClick()
                }
                binder.percentage.setOnClickListener(clickListener)
                binder.itemDes.setOnClickListener(clickListener)
                binder.progressBarBottom.setOnClickListener(clickListener)
                binder.thumb.setOnClickListener(clickListener)
            } else {
                binder.itemDes.visibility = GONE
                binder.percentage.visibility = GONE
                binder.warningIcon.visibility = GONE
            }
        }
    }
}
