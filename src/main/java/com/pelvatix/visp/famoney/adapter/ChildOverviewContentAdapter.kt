/*
 * Drives a fixed five-row child overview list: a profile header, a spend card row, a vault row, a
 * horizontal scheduled-transfer list and a task stats row, each filled from data held in this
 * adapter. Callers push data through setProfileData, setAccountInfo, setScheduleTransferList and
 * setTaskStats, and report loading progress through the set*DataState methods, which mostly notify
 * fixed row positions; new transfer or task data therefore shows only once the matching state
 * setter runs. When a row binds, its ViewState and a sticky 'data available' flag choose between a
 * skeleton, real content or a still skeleton, so a reload does not blank content already shown.
 * Role (parent or child login) and deactivation are read from NicoPrefs and Commons at bind time,
 * and taps are forwarded to the optional OverviewContentClickListener.
 */
package com.pelvatix.visp.famoney.adapter

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.AccountItemBinding
import com.pelvatix.visp.famoney.databinding.ChildHeaderItemBinding
import com.pelvatix.visp.famoney.databinding.ScheduleTransferItemContainerBinding
import com.pelvatix.visp.famoney.databinding.TaskStatsItemBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TaskStats
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.TooltipUtils
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.utils.underline
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * Positions are tied to ItemType order, so the notify calls in the setters use fixed indices: 0
 * header, 1 card, 2 vault, 3 transfers, 4 tasks. contentClickListener may be null; every callback
 * below is invoked through ?., so taps then do nothing.
 */
class ChildOverviewContentAdapter(internal val contentClickListener: OverviewContentClickListener?) : RecyclerView.Adapter<ChildOverviewContentAdapter.OverviewContentViewHolder>() {

    /**
     * Sticky flags, set to true the first time a section binds in its DONE state and never cleared
     * in this adapter. While true, a LOADING state rebinds real data instead of the skeleton.
     * accountDataAvailable is set only by the card row's DONE branch, and taskDataAvailable only
     * when stats is non-null.
     */
    private var profileDataAvailable: Boolean = false
    private var accountDataAvailable: Boolean = false
    private var transferDataAvailable: Boolean = false
    private var taskDataAvailable: Boolean = false

    /**
     * Current load state per section, each starting at its LOADING value. A section's bind code
     * reacts only to its own three ViewState values; any other value falls into an empty else and
     * leaves the row as last bound.
     */
    private var profileDataState = ViewState.PROFILE_LOADING
    private var accountDataState = ViewState.ACCOUNT_LOADING
    private var taskDataState = ViewState.TASKS_LOADING
    private var transfersDataState = ViewState.TRANSFERS_LOADING

    /**
     * Read at bind time. profile supplies names and the id passed to most click callbacks;
     * scheduleTransferList and stats are replaced without a notify, so they appear on the next
     * bind of rows 3 and 4.
     */
    internal var profile: ParentProfile? = null
    internal var scheduleTransferList: List<ScheduleTransfer>? = null
    /**
     * Created lazily on the first content bind of the transfer row and reused afterwards, so the
     * inner list keeps one adapter across rebinds.
     */
    private var listAdapter: ScheduledTransferListAdapter? = null
    private var stats: TaskStats? = null
    /**
     * Holds both card and vault data; read by the header total, the card row and the vault row.
     */
    private var childAccountInfo: AccountInfo.ChildAccountInfo? = null


    /**
     * One enum covers all four sections so every state setter takes a ViewState, but only the
     * matching group of three means anything to a section; passing TASKS_LOADING_DONE to
     * setAccountDataState, for instance, makes the account rows skip updating. The int values are
     * not read in this file.
     */
    enum class ViewState(val value: Int) {
        PROFILE_LOADING(0),
        PROFILE_LOADING_DONE(1),
        PROFILE_LOADING_FAIL(2),
        ACCOUNT_LOADING(3),
        ACCOUNT_LOADING_DONE(4),
        ACCOUNT_LOADING_FAIL(5),
        TRANSFERS_LOADING(6),
        TRANSFERS_LOADING_DONE(7),
        TRANSFERS_LOADING_FAIL(8),
        TASKS_LOADING(9),
        TASKS_LOADING_DONE(10),
        TASKS_LOADING_FAIL(11)
    }

    /**
     * One row per constant, in this order. value must equal the ordinal: getItemViewType returns
     * value and onCreateViewHolder turns it back into a constant with values()[viewType], so
     * renumbering or reordering breaks view creation and row positions.
     */
    enum class ItemType(val value: Int) {
        KID_HEADER(0),
        CARD_ACCOUNT(1),
        VAULT_ACCOUNT(2),
        SCHEDULE_TRANSFER(3),
        TASK_STAT(4)
    }

    /**
     * viewType is an ItemType value from getItemViewType. Card and vault rows inflate the same
     * account_item layout; their differences are applied in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewContentViewHolder {
        return when (ItemType.values()[viewType]) {
            ItemType.KID_HEADER -> {
                OverviewContentViewHolder(DataBindingUtil.inflate<ChildHeaderItemBinding>(LayoutInflater.from(parent.context),
                        R.layout.child_header_item,
                        parent,
                        false))
            }

            ItemType.CARD_ACCOUNT,
            ItemType.VAULT_ACCOUNT -> {
                OverviewContentViewHolder(DataBindingUtil.inflate<AccountItemBinding>(LayoutInflater.from(parent.context),
                        R.layout.account_item,
                        parent,
                        false))
            }
            ItemType.SCHEDULE_TRANSFER -> {
                OverviewContentViewHolder(DataBindingUtil.inflate<ScheduleTransferItemContainerBinding>(LayoutInflater.from(parent.context),
                        R.layout.schedule_transfer_item_container,
                        parent,
                        false))
            }
            ItemType.TASK_STAT -> {
                OverviewContentViewHolder(DataBindingUtil.inflate<TaskStatsItemBinding>(LayoutInflater.from(parent.context),
                        R.layout.task_stats_item,
                        parent,
                        false))
            }
        }
    }

    /**
     * Always five rows whatever has loaded; empty or failed sections are shown inside their row
     * rather than by removing it.
     */
    override fun getItemCount() = ItemType.values().size

    /**
     * Position and view type coincide: position 2 gives VAULT_ACCOUNT, whose value is 2.
     */
    override fun getItemViewType(position: Int) = ItemType.values()[position].value

    /**
     * Each constructor stores exactly one binding; the other three lateinit properties stay
     * uninitialised and throw if read. Binding code must read only the binding matching the row's
     * item type, which holds because view type and position are fixed together.
     */
    inner class OverviewContentViewHolder : RecyclerView.ViewHolder {

        lateinit var childHeaderItemBinding: ChildHeaderItemBinding
        lateinit var accountItemBinding: AccountItemBinding
        lateinit var transferItemBinding: ScheduleTransferItemContainerBinding
        lateinit var taskStatsItemBinding: TaskStatsItemBinding

        constructor(binding: ChildHeaderItemBinding) : super(binding.root) {
            this.childHeaderItemBinding = binding
        }

        constructor(binding: AccountItemBinding) : super(binding.root) {
            this.accountItemBinding = binding
        }

        constructor(binding: ScheduleTransferItemContainerBinding) : super(binding.root) {
            this.transferItemBinding = binding
        }

        constructor(binding: TaskStatsItemBinding) : super(binding.root) {
            this.taskStatsItemBinding = binding
        }
    }

    /*Update Profile Data*/
    fun setProfileData(profile: ParentProfile) {
        // Only the header (position 0) is refreshed; the account rows also read profile for ids
        // and the tooltip but are not notified here.
        this.profile = profile
        notifyItemChanged(0)
    }

    /*Update Schedule transfers list*/
    fun setScheduleTransferList(scheduleFeedList: List<ScheduleTransfer>) {
        // No notify: the list shows when row 3 next binds, normally via setTransferDataState, so
        // set the list before moving the state to TRANSFERS_LOADING_DONE.
        this.scheduleTransferList = scheduleFeedList
    }

    /*Update task stats*/
    fun setTaskStats(taskStats: TaskStats) {
        // Also no notify; the task row rebinds through setTaskDataState. Until stats is non-null
        // the task row's bind does nothing at all.
        this.stats = taskStats
    }

    /*Update profile and balance card data*/
    fun setAccountInfo(accountInfo: AccountInfo.ChildAccountInfo) {
        // Refreshes the header because its total balance is built from the vault and card balances
        // held here; card and vault rows refresh through setAccountDataState instead.
        this.childAccountInfo = accountInfo
        notifyItemChanged(0)
    }

    /*Update profile section data state*/
    fun setProfileDataState(newViewState: ViewState) {
        // Stores the state without notifying; the header picks it up on its next bind, for example
        // after setProfileData or setAccountInfo notifies position 0.
        this.profileDataState = newViewState
    }

    /*Update account section data state*/
    fun setAccountDataState(newViewState: ViewState) {
        this.accountDataState = newViewState
        // Refreshes two rows starting at position 1, i.e. card (1) and vault (2), which share this
        // state.
        notifyItemRangeChanged(1, 2)
    }

    /**
     * Puts tasks, accounts and transfers back to LOADING, each setter notifying its own rows; the
     * profile state is left unchanged. Because the available flags stay set, sections that already
     * loaded keep their data instead of turning into skeletons.
     */
    fun resetDataState() {
        setTaskDataState(ViewState.TASKS_LOADING)
        setAccountDataState(ViewState.ACCOUNT_LOADING)
        setTransferDataState(ViewState.TRANSFERS_LOADING)
    }

    /*Update transfer data state*/
    fun setTransferDataState(newViewState: ViewState) {
        this.transfersDataState = newViewState
        // Position 3 is the scheduled-transfer row.
        notifyItemChanged(3)
    }

    /*Update task data state*/
    fun setTaskDataState(newViewState: ViewState) {
        this.taskDataState = newViewState
        // Position 4 is the task stats row.
        notifyItemChanged(4)
    }

    /**
     * For each section: LOADING shows the shimmering skeleton unless data was loaded before, FAIL
     * shows the skeleton with shimmer off, DONE marks data available and binds content.
     * executePendingBindings applies pending data binding updates right away within this bind.
     */
    override fun onBindViewHolder(holder: OverviewContentViewHolder, position: Int) {
        when (ItemType.values()[position]) {
            ItemType.KID_HEADER -> {
                // PROFILE_LOADING_FAIL falls into the empty else, so the header stays as last
                // bound, whereas the other sections show a still skeleton on failure.
                when (profileDataState) {
                    ViewState.PROFILE_LOADING -> {
                        if (this.profileDataAvailable) updateProfileRowItem(holder) else updateProfileSkeleton(holder)
                    }

                    ViewState.PROFILE_LOADING_DONE -> {
                        this.profileDataAvailable = true
                        updateProfileRowItem(holder)
                    }

                    else -> {
                    }
                }
                holder.childHeaderItemBinding.executePendingBindings()
            }

            // Vault-specific look is applied on every bind before the state branch: wallet
            // thumbnail size and icon, manage button hidden, info icon shown, and the VAULT tag on
            // the layout.
            ItemType.VAULT_ACCOUNT -> {
                holder.accountItemBinding.thumb.layoutParams.height = TeenApplication.appContext.resources.getDimension(R.dimen.card_view_wallet_thumb).toInt()
                holder.accountItemBinding.thumb.layoutParams.width = TeenApplication.appContext.resources.getDimension(R.dimen.card_view_wallet_thumb).toInt()
                holder.accountItemBinding.thumb.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_56)
                holder.accountItemBinding.manageCard.visibility = View.GONE
                holder.accountItemBinding.ivInfo.visibility = View.VISIBLE
                holder.accountItemBinding.accountItemLayout.tag = AccountType.VAULT
                when (accountDataState) {
                    ViewState.ACCOUNT_LOADING -> {
                        if (this.accountDataAvailable) updateVaultRowItem(holder) else manageVaultRowItemSkeleton(holder, true)
                    }

                    ViewState.ACCOUNT_LOADING_FAIL -> {
                        manageVaultRowItemSkeleton(holder, false)
                    }

                    // Unlike the card row, this branch does not set accountDataAvailable; that
                    // happens when the card row at position 1 binds its DONE state.
                    ViewState.ACCOUNT_LOADING_DONE -> {
                        updateVaultRowItem(holder)
                    }

                    else -> {
                    }
                }
                holder.accountItemBinding.executePendingBindings()
            }

            ItemType.CARD_ACCOUNT -> {
                // Thumbnail size is set on each bind; the image itself comes from updateCardStatus
                // or from the deactivated override below.
                holder.accountItemBinding.thumb.layoutParams.height = TeenApplication.appContext.resources.getDimension(R.dimen.card_img_size_89).toInt()
                holder.accountItemBinding.thumb.layoutParams.width = TeenApplication.appContext.resources.getDimension(R.dimen.card_img_size_89).toInt()
                when (accountDataState) {
                    ViewState.ACCOUNT_LOADING -> {
                        if (this.accountDataAvailable) updateCardRowItem(holder) else manageSpendCardRowItemSkeleton(holder, true)
                    }

                    ViewState.ACCOUNT_LOADING_FAIL -> {
                        manageSpendCardRowItemSkeleton(holder, false)
                    }

                    ViewState.ACCOUNT_LOADING_DONE -> {
                        accountDataAvailable = true
                        updateCardRowItem(holder)
                    }

                    else -> {
                    }
                }
                // Runs after the state branch, so for a deactivated user this image replaces
                // whatever updateCardStatus set. Any card status other than INACTIVE, including no
                // card or no account info, gets the deactivated image; an INACTIVE card gets the
                // disabled one.
                if (Commons.isUserDeactivated()) {
                    val res = if (Commons.isUserDeactivated()) {
                        when (childAccountInfo?.card?.cardStatus != CardStatus.INACTIVE) {
                            true -> R.drawable.ic_rb_accounts_card_deactivated_89
                            else -> R.drawable.ic_rb_accounts_card_disabled_89
                        }
                    } else {
                        R.drawable.ic_rb_accounts_card_disabled_89
                    }
                    holder.accountItemBinding.thumb.setBackgroundResource(res)
                }
                holder.accountItemBinding.executePendingBindings()
            }

            ItemType.SCHEDULE_TRANSFER -> {
                when (transfersDataState) {
                    ViewState.TRANSFERS_LOADING -> {
                        if (this.transferDataAvailable) updateTransferRowItem(holder) else manageTransferRowItemSkelton(holder, true)
                    }

                    ViewState.TRANSFERS_LOADING_FAIL -> {
                        manageTransferRowItemSkelton(holder, false)
                    }

                    // Marks transfers as loaded so later TRANSFERS_LOADING states keep the list
                    // instead of the skeleton.
                    ViewState.TRANSFERS_LOADING_DONE -> {
                        transferDataAvailable = true
                        updateTransferRowItem(holder)
                    }

                    else -> {
                    }
                }
                holder.transferItemBinding.executePendingBindings()
            }

            ItemType.TASK_STAT -> {
                // With no stats yet nothing is bound, whatever the state. This row has no
                // executePendingBindings call here; updateTaskRowItem calls it only for the empty
                // view.
                if (stats != null) {
                    when (taskDataState) {
                        ViewState.TASKS_LOADING -> {
                            if (this.taskDataAvailable) updateTaskRowItem(holder) else manageTaskRowItemSkelton(holder, true)
                        }

                        ViewState.TASKS_LOADING_FAIL -> {
                            manageTaskRowItemSkelton(holder, false)
                        }

                        ViewState.TASKS_LOADING_DONE -> {
                            taskDataAvailable = true
                            updateTaskRowItem(holder)
                        }

                        else -> {
                        }
                    }
                }
            }
        }
    }

    /* Update Profile Skeleton View*/
    private fun updateProfileSkeleton(holder: OverviewContentViewHolder) {
        // Header background while loading follows the role: neutral for a parent login, black for
        // a child, matching the colours used once content binds.
        holder.childHeaderItemBinding.thumbBackground.visibility = View.GONE

        if (NicoPrefs.isLoggedAsParent()) {
            holder.childHeaderItemBinding.childHeaderRoot.setBackgroundColor(ContextCompat.getColor(holder.childHeaderItemBinding.childHeaderRoot.context, R.color.rb_neutral4))
        } else {
            holder.childHeaderItemBinding.childHeaderRoot.setBackgroundColor(ContextCompat.getColor(holder.childHeaderItemBinding.childHeaderRoot.context, R.color.rb_black))
        }

        holder.childHeaderItemBinding.skeletonLayout.visibility = View.VISIBLE
        holder.childHeaderItemBinding.skeletonLayout.showSkeleton()
    }

    /*Update profile header, status and balance*/
    private fun updateProfileRowItem(holder: OverviewContentViewHolder) {
        // Hides and stops the skeleton first; if profile is still null nothing else in the header
        // changes.
        holder.childHeaderItemBinding.skeletonLayout.visibility = View.GONE
        holder.childHeaderItemBinding.skeletonLayout.showOriginal()
        if (profile != null) {
            with(holder.childHeaderItemBinding) {
                // Parent login shows the child's full name in black on a neutral background; child
                // login shows a welcome with only the first name, white on black, with the
                // thumbnail backdrop visible.
                if (NicoPrefs.isLoggedAsParent()) {
                    kidName.text = String.format(TeenApplication.appContext.getString(R.string.child_full_name), profile?.firstname, profile?.lastname)
                    thumbBackground.visibility = View.GONE
                    childHeaderRoot.setBackgroundColor(ContextCompat.getColor(childHeaderRoot.context, R.color.rb_neutral4))
                    kidName.setTextColor(ContextCompat.getColor(kidName.context, R.color.rb_black))
                    kidStatus.setTextColor(ContextCompat.getColor(kidName.context, R.color.rb_black))
                } else {
                    kidName.text = String.format(TeenApplication.appContext.getString(R.string.welcome_kid_text1), profile?.firstname)
                    thumbBackground.visibility = View.VISIBLE
                    childHeaderRoot.setBackgroundColor(ContextCompat.getColor(childHeaderRoot.context, R.color.rb_black))
                    kidName.setTextColor(ContextCompat.getColor(kidName.context, R.color.rb_white))
                    kidStatus.setTextColor(ContextCompat.getColor(kidName.context, R.color.rb_white))
                }
                // The thumbnail view takes the profile and builds itself from it in initView, with
                // a stroke applied.
                thumb.profile = profile
                thumb.applyStroke = true
                thumb.initView()

                // Status line priority: deactivated users get the deactivated label; otherwise
                // unverified kids get the pending label; verified kids with account info get the
                // total balance. A verified kid without account info keeps whatever status text
                // the view already had.
                if (!Commons.isUserDeactivated()) {
                    if (isKidVerified(profile)) {
                        if (childAccountInfo != null) {
                            // Sums whichever balances exist, e.g. vault 12.50 and card -20.00 give
                            // -7.50; with neither it stays 0.0. The total is shown through the
                            // total_balance string as HTML, and parents see a negative total in
                            // orange.
                            var totalAmount = 0.0f
                            childAccountInfo?.apply {
                                vault?.let {
                                    totalAmount += it.balance
                                }

                                card?.let {
                                    totalAmount += it.balance
                                }
                            }
                            kidStatus.text = UiHelper.fromHtml(String.format(TeenApplication.appContext.getString(R.string.total_balance), UiHelper.formatCurrency(totalAmount.toDouble())))
                            if (NicoPrefs.isLoggedAsParent() && totalAmount < 0) {
                                holder.childHeaderItemBinding.kidStatus.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                            }
                        }
                    } else {
                        // Pending verification greys both the status and the name.
                        kidStatus.text = TeenApplication.appContext.getString(R.string.kid_status_pending_text)
                        kidStatus.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                        kidName.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                    }
                } else {
                    // Deactivated: the status icon is shown and colours follow the role, grey for
                    // a parent and white on the child's black header.
                    kidStatusIcon.visibility = View.VISIBLE
                    kidStatus.text = kidStatus.context.getString(R.string.kid_status_deactivated)
                    if (NicoPrefs.isLoggedAsParent()) {
                        kidStatus.setTextColor(kidStatus.context.getColor(R.color.rb_neutral2))
                        kidName.setTextColor(kidName.context.getColor(R.color.rb_neutral2))
                    } else {
                        kidStatus.setTextColor(kidStatus.context.getColor(R.color.rb_white))
                        kidName.setTextColor(kidName.context.getColor(R.color.rb_white))
                    }
                    // Only a child login gets tap handling here, with one listener shared by the
                    // status text and icon that calls onDeactivatedStatusClick; for a parent no
                    // listener is set.
                    if (!NicoPrefs.isLoggedAsParent()) {
                        val clickListener = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                contentClickListener?.onDeactivatedStatusClick()
                            }
                        }
                        kidStatus.setOnClickListener(clickListener)
                        kidStatusIcon.setOnClickListener(clickListener)
                    }
                }
            }

        }
    }

    /*Update scheduled feed list, pagination and empty view*/
    private fun updateTransferRowItem(holder: OverviewContentViewHolder) {
        // Switches the row from skeleton to content before filling it.
        holder.transferItemBinding.skeletonLayoutAcc.showOriginal()
        holder.transferItemBinding.skeletonLayoutContainer.visibility = View.GONE

        if (listAdapter == null) {
            listAdapter = ScheduledTransferListAdapter(contentClickListener)
        }

        with(holder.transferItemBinding) {
            itemTitle.visibility = View.VISIBLE
            // A new horizontal LinearLayoutManager is set on each bind; the scroll listener below
            // casts to LinearLayoutManager to find the visible item.
            scheduleListView.layoutManager = LinearLayoutManager(TeenApplication.appContext, LinearLayoutManager.HORIZONTAL, false)
            scheduleListView.adapter = listAdapter

            // Empty or missing list: deactivated users get the disabled empty state; others get an
            // empty view whose tap, like the action link, calls onEmptyScheduleItemClick with
            // profile.id, skipped while profile or its id is null.
            if (isNullOrEmpty(scheduleTransferList)) {

                if (Commons.isUserDeactivated()) {
                    showDeactivatedTasks(holder.transferItemBinding)
                } else {
                    scheduleListView.visibility = View.GONE
                    scheduleListEmptyView.visibility = View.VISIBLE
                    scheduleListEmptyView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            profile?.id?.let {
                                contentClickListener?.onEmptyScheduleItemClick(it)
                            }
                        }
                    })
                    // Parents get the setup text on the action; for a child the layout's own text
                    // is kept.
                    if (NicoPrefs.isLoggedAsParent()) emptyItemAction.text = TeenApplication.appContext.getString(R.string.setup_sch_transfer)

                    emptyItemAction.underline(true)

                    // Besides opening creation, the action tap logs an analytics event with origin
                    // kidsOverview.
                    emptyItemAction.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val eventData = HashMap<String, String>()
                            eventData["origin"] = "kidsOverview"
                            AnalyticsHelper.trackChoreManagementEvent("ParentEvokesCreateTask", eventData)
                            profile?.id?.let {
                                contentClickListener?.onEmptyScheduleItemClick(it)
                            }
                        }
                    })
                    // Hides the disabled overlay that showDeactivatedTasks may have left on this
                    // reused row.
                    frameDisabledView.visibility = View.GONE
                }
            } else {
                if (Commons.isUserDeactivated()) {
                    showDeactivatedTasks(holder.transferItemBinding)
                } else {
                    // IntRef is a mutable int box captured by the scroll listener so its value
                    // persists between scroll callbacks; it holds the 1-based index shown in the
                    // title, starting at the first item.
                    val currentItem = Ref.IntRef()
                    currentItem.element = 1

                    // Title reads as current position out of total, e.g. 1 and 4 for four
                    // transfers.
                    itemTitle.text = String.format(TeenApplication.appContext.getString(R.string.next_allowance), currentItem.element, scheduleTransferList?.size)
                    // Keeps the "n of total" title in sync with the first fully visible transfer
                    val scrollListener = object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // Uses the first fully visible item; while no item is fully visible
                            // this is NO_POSITION and the title stays. Scrolling until index 2 is
                            // fully visible in a list of four sets the title to 3 and 4; the
                            // comparison skips reformatting when the index has not changed.
                            val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                                    ?: RecyclerView.NO_POSITION
                            if (position != RecyclerView.NO_POSITION && position + 1 != currentItem.element) {
                                currentItem.element = position + 1
                                itemTitle.text = String.format(TeenApplication.appContext.getString(R.string.next_allowance), currentItem.element, scheduleTransferList?.size)
                            }
                        }
                    }
                    // Removes every scroll listener on this list, including one from an earlier
                    // bind of this row, so rebinding does not stack listeners writing the same
                    // title.
                    scheduleListView.clearOnScrollListeners()
                    scheduleListView.addOnScrollListener(scrollListener)
                    frameDisabledView.visibility = View.GONE

                    scheduleListView.visibility = View.VISIBLE
                    scheduleListEmptyView.visibility = View.GONE
                }

                // The inner adapter receives the list only when it is non-empty, in both the
                // deactivated and the active case.
                listAdapter?.setScheduleTransferList(scheduleTransferList)
            }
        }
    }

    /**
     * Disabled state for the transfer row: deactivated titles, the list hidden behind the empty
     * view, the disabled overlay shown with its click listener cleared, the empty icon shown and
     * the create action hidden.
     */
    private fun showDeactivatedTasks(binder: ScheduleTransferItemContainerBinding) {
        binder.apply {
            emptyItemTit1e.text = emptyItemTit1e.context.getString(R.string.child_deactivated_chore_title)
            itemTitle.visibility = View.VISIBLE
            itemTitle.text = TeenApplication.appContext.getString(R.string.no_next_allowance)
            scheduleListView.visibility = View.GONE
            scheduleListEmptyView.visibility = View.VISIBLE
            frameDisabledView.visibility = View.VISIBLE
            frameDisabledView.setOnClickListener(null)
            allowanceEmptyIcon.visibility = View.VISIBLE
            emptyItemAction.visibility = View.GONE
        }
    }

    /*Update vault row element*/
    private fun updateVaultRowItem(holder: OverviewContentViewHolder) {
        // Turns the row from skeleton to content: arrow and data shown, skeleton hidden and reset.
        // With no account info nothing else is filled.
        with(holder.accountItemBinding) {
            rightArrow.visibility = View.VISIBLE
            (skeletonLayoutAcc as SkeletonLayout).apply {
                visibility = View.GONE
            }
            spendCardData.visibility = View.VISIBLE
            (skeletonLayoutAcc as SkeletonLayout).apply {
                showOriginal()
            }
            childAccountInfo?.let {
                // Label comes from the vault's own accountType; the total is the formatted vault
                // balance, or null text when there is no vault.
                accountType.text = Commons.capitalizeName(it.vault?.accountType)
                accountTotal.text = it.vault?.let { UiHelper.formatCurrency(it.balance) }
                fundStatus.text = TeenApplication.appContext.getText(R.string.total_saved)
                // The manage tooltip is shown only when both the profile and a card status are
                // present, with verification taken from profile.isVerified.
                childAccountInfo?.let {
                    profile?.let {
                        val verified = it.isVerified
                        val cardStatus = childAccountInfo?.card?.cardStatus
                        cardStatus?.let {
                            TooltipUtils.showChildOverviewManageToolTip(holder.accountItemBinding.ttl, verified, it)
                        }
                    }
                }
                // One listener opens the vault for profile.id whether or not the user is
                // deactivated; only the active path also wires the info icon to onInfoClick.
                val clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        profile?.id?.let {
                            contentClickListener?.onVaultAccountClick(it)
                        }
                    }
                }
                // Deactivated users see greyed label, total and status text.
                if (Commons.isUserDeactivated()) {
                    accountItemLayoutAlpha.visibility = View.GONE
                    accountItemLayout.setOnClickListener(clickListener)
                    accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
                    accountType.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                    fundStatus.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                } else {
                    accountItemLayout.setOnClickListener(clickListener)
                    accountItemLayoutAlpha.visibility = View.GONE
                    ivInfo.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            contentClickListener?.onInfoClick()
                        }
                    })
                }

                // An INACTIVE card turns the vault total black.
                it.card?.let {
                    val status = it.cardStatus
                    status?.let {
                        if (it == CardStatus.INACTIVE) {
                            accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_black))
                        }
                    }
                }
            }


        }
    }

    /*Update card row element*/
    private fun updateCardRowItem(holder: OverviewContentViewHolder) {
        // Content mode for the card row. The skeleton is made INVISIBLE rather than GONE, so
        // unlike the vault row it still takes its layout space.
        with(holder.accountItemBinding) {
            rightArrow.visibility = View.VISIBLE
            manageCard.setBackgroundResource(R.drawable.btn_secondary_rb_background)
            spendCardData.visibility = View.VISIBLE
            (skeletonLayoutAcc as SkeletonLayout).visibility = View.INVISIBLE
            (skeletonLayoutAcc as SkeletonLayout).showOriginal()
            // Marks the layout as the card row, as the vault row tags it VAULT.
            accountItemLayout.tag = AccountType.CARD
            // Parent login drops the container background; child login shows the background bar,
            // the same as in the skeleton state.
            if (NicoPrefs.isLoggedAsParent()) {
                accountItemContainer.setBackgroundResource(0)
            } else {
                backgroundBar.setVisible()
            }
            // The tooltip container is hidden only when profile, card and a card status are all
            // present.
            childAccountInfo?.let { info ->
                profile?.let {
                    val verified = it.isVerified
                    info.card?.let {
                        val cardStatus = it.cardStatus
                        cardStatus?.let {
                            holder.accountItemBinding.ttl.visibility = View.GONE
                        }
                    }
                }
            }
            // The negative-balance snackbar is shown at most once per stored preference: the flag
            // is saved before showing, so later binds with a still negative balance skip it. A
            // balance of zero or more leaves the flag unset.
            if (!NicoPrefs.isNegBalShown()) {
                childAccountInfo?.card?.balance?.let { bal ->
                    if (bal < 0) {
                        NicoPrefs.setNegBalShown(true)
                        UiHelper.showSnackbarNegBal(profile?.id, holder.accountItemBinding.ttl.context)
                    }
                }
            }
            if (childAccountInfo != null) {
                accountType.text = TeenApplication.appContext.getString(R.string.child_spend_card)
                fundStatus.text = TeenApplication.appContext.getString(R.string.available_fund)
                // The manage button carries the account's profileId in its tag; its click reads it
                // back as a String, so onManageCardClick receives childAccountInfo.profileId
                // rather than profile.id, and nothing happens if the tag is not a String.
                manageCard.tag = childAccountInfo?.profileId
                val clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        profile?.id?.let {
                            contentClickListener?.onSpendAccountClick(it)
                        }
                    }
                }
                // Deactivated users can still open the spend account but get grey text and a
                // disabled manage button; active users also get the manage and info handlers.
                if (Commons.isUserDeactivated()) {
                    accountItemLayoutAlpha.visibility = View.GONE
                    accountItemLayout.setOnClickListener(clickListener)
                    accountType.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                    fundStatus.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                    accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
                    manageCard.isEnabled = false
                } else {
                    accountItemLayoutAlpha.visibility = View.GONE
                    accountItemLayout.setOnClickListener(clickListener)
                    manageCard.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            (manageCard.tag as? String)?.let {
                                contentClickListener?.onManageCardClick(it, holder.accountItemBinding.ttl)
                            }
                        }
                    })
                    ivInfo.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            contentClickListener?.onInfoClick()
                        }
                    })
                }

                // Called last, so status-specific images, text and listeners replace the defaults
                // set above; an INACTIVE card, for example, clears the row listener just set.
                updateCardStatus(childAccountInfo, holder.accountItemBinding)
            }

        }
    }

    /*Update task row element*/
    private fun updateTaskRowItem(holder: OverviewContentViewHolder) {
        with(holder.taskStatsItemBinding) {
            // Content mode: stop and hide the skeleton.
            skeletonLayoutAcc.showOriginal()
            skeletonLayoutContainer.visibility = View.GONE
            // Stats count as present when anything is assigned or paid: assignedTask 0 with
            // paidTasksCount 2 still shows the stats, while 0 and 0 shows the empty view.
            if (isTaskAssigned(stats)) {
                with(holder.taskStatsItemBinding) {
                    itemTitle.visibility = View.VISIBLE
                    taskListEmptyView.visibility = View.GONE
                    taskStatsInfo.visibility = View.VISIBLE
                    taskEarningInfoLayout.visibility = View.VISIBLE
                    assignedTaskCount.text = stats?.assignedTask.toString()

                    // Both roles show paidTasksCount in the earned label with different wording;
                    // only the child gets the jobs title.
                    if (NicoPrefs.isLoggedAsParent()) {
                        amountEarnedTitle.text = TeenApplication.appContext.getString(R.string.earned_so_far, stats?.paidTasksCount)
                    } else {
                        itemTitle.text = TeenApplication.appContext.getString(R.string.jobs)
                        amountEarnedTitle.text = TeenApplication.appContext.getString(R.string.earned_so_far_kid, stats?.paidTasksCount)
                    }

                    amountEarnedValue.text = stats?.let { UiHelper.formatCurrency(it.amountEarned) }

                    // Deactivated: overlays cover the list and stats with their listeners cleared;
                    // otherwise the stats and earnings areas call onTaskInfoClick and
                    // onTaskStatsClick with profile.id.
                    if (Commons.isUserDeactivated()) {
                        alphaTasksList.visibility = View.VISIBLE
                        taskStatsInfoAlpha.visibility = View.VISIBLE
                        alphaTasksList.setOnClickListener(null)
                        taskStatsInfoAlpha.setOnClickListener(null)
                        alphaEmptyList.visibility = View.GONE
                    } else {

                        taskStatsInfo.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                profile?.id?.let {
                                    contentClickListener?.onTaskInfoClick(it)
                                }
                            }
                        })

                        taskEarningInfoLayout.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                profile?.id?.let {
                                    contentClickListener?.onTaskStatsClick(it)
                                }
                            }
                        })
                    }
                }
            } else {
                with(holder.taskStatsItemBinding) {
                    itemTitle.visibility = View.VISIBLE
                    taskListEmptyView.visibility = View.VISIBLE
                    taskStatsInfo.visibility = View.INVISIBLE
                    taskEarningInfoLayout.visibility = View.INVISIBLE
                    emptyItemAction.underline(true)
                    if (NicoPrefs.isLoggedAsParent()) {
                        emptyItemAction.text = TeenApplication.appContext.getString(R.string.create_chore)
                        // The cast assumes cardRoot is the row's root inside the RecyclerView,
                        // otherwise it throws ClassCastException; the extra bottom margin is
                        // applied for parent logins.
                        var params = cardRoot.layoutParams as RecyclerView.LayoutParams
                        params.bottomMargin = cardRoot.context.resources.getDimension(R.dimen.kid_overview_chores_margin).toInt()
                        cardRoot.layoutParams = params
                    } else {
                        itemTitle.text = TeenApplication.appContext.getString(R.string.jobs)
                        emptyItemTit1e.text = emptyItemTit1e.context.getString(R.string.no_jobs_yet)
                    }

                    // Deactivated with nothing assigned: hide the stats overlays and cover the
                    // empty view with its own overlay instead.
                    if (Commons.isUserDeactivated()) {
                        //hide
                        alphaTasksList.visibility = View.GONE
                        taskStatsInfoAlpha.visibility = View.GONE
                        //show
                        alphaEmptyList.visibility = View.VISIBLE
                        alphaEmptyList.setOnClickListener(null)
                    } else {
                        taskListEmptyView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                profile?.id?.let {
                                    contentClickListener?.onEmptyTaskItemClick(it)
                                }
                            }
                        })
                    }
                    // Flushes pending bindings; only this empty branch does so.
                    executePendingBindings()
                }
            }
        }
    }

    /*Spend card row skeleton view*/
    private fun manageSpendCardRowItemSkeleton(holder: OverviewContentViewHolder, showShimmer: Boolean) {
        // Loading look for the card row: role-dependent background, data hidden, skeleton shown,
        // the spend card label set and the arrow hidden.
        with(holder.accountItemBinding) {
            if (NicoPrefs.isLoggedAsParent()) {
                accountItemContainer.setBackgroundResource(0)
            } else {
                backgroundBar.setVisible()
            }
            spendCardData.visibility = View.GONE
            (skeletonLayoutAcc as SkeletonLayout).visibility = View.VISIBLE
            accountType.text = TeenApplication.appContext.getString(R.string.child_spend_card)
            rightArrow.visibility = View.INVISIBLE

            // showSkeleton is posted to the current thread's looper and runs after this bind
            // returns, while showShimmer is applied at once; the catch covers only these
            // synchronous lines, not the posted call. showShimmer false, from a FAIL state, gives
            // a still skeleton.
            try {
                Handler().post { (skeletonLayoutAcc as SkeletonLayout).showSkeleton() }
                (skeletonLayoutAcc as SkeletonLayout).showShimmer = showShimmer
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * Same as the card skeleton but with the vault label and no role-dependent background.
     */
    private fun manageVaultRowItemSkeleton(holder: OverviewContentViewHolder, showShimmer: Boolean) {
        with(holder.accountItemBinding) {
            spendCardData.visibility = View.GONE
            (skeletonLayoutAcc as SkeletonLayout).visibility = View.VISIBLE
            accountType.text = TeenApplication.appContext.getString(R.string.valut)
            rightArrow.visibility = View.INVISIBLE
            try {
                Handler().post { (skeletonLayoutAcc as SkeletonLayout).showSkeleton() }
                (skeletonLayoutAcc as SkeletonLayout).showShimmer = showShimmer
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /*Transfer row skeleton view*/
    fun manageTransferRowItemSkelton(holder: OverviewContentViewHolder, showShimmer: Boolean) {
        // Shows the skeleton container and keeps the title visible; updateTransferRowItem hides
        // the container again when content arrives.
        with(holder.transferItemBinding) {
            skeletonLayoutContainer.visibility = View.VISIBLE
            itemTitle.visibility = View.VISIBLE
            try {
                Handler().post { skeletonLayoutAcc.showSkeleton() }
                skeletonLayoutAcc.showShimmer = showShimmer
            } catch (e: IllegalArgumentException) {
            }

        }
    }

    /*Task row skeleton view*/
    fun manageTaskRowItemSkelton(holder: OverviewContentViewHolder, showShimmer: Boolean) {
        // Mirrors the transfer skeleton for the task row, with the same posted showSkeleton call.
        with(holder.taskStatsItemBinding) {
            skeletonLayoutContainer.visibility = View.VISIBLE
            itemTitle.visibility = View.VISIBLE
            try {
                Handler().post { skeletonLayoutAcc.showSkeleton() }
                skeletonLayoutAcc.showShimmer = showShimmer
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /*Check is kid's kyc info verified or not*/
    private fun isKidVerified(profile: ParentProfile?) = profile != null && profile.isVerified

    /*Check is any task for current user */
    private fun isTaskAssigned(stats: TaskStats?) = stats != null && (stats.assignedTask > 0 || stats.paidTasksCount > 0)

    /*Check is scheduled list null or empty*/
    private fun isNullOrEmpty(scheduleTransferList: List<ScheduleTransfer>?) = scheduleTransferList == null || scheduleTransferList.isEmpty()

    /*Update card image and bottom action element*/
    private fun updateCardStatus(info: AccountInfo.ChildAccountInfo?, mAccountBinding: AccountItemBinding) {
        // Resets the manage button, info icon and small thumbnail each time, then applies
        // per-status visuals. A null account, card or status, or a status not listed, matches else
        // and keeps only these resets.
        mAccountBinding.apply {
            manageCard.visibility = View.VISIBLE
            ivInfo.visibility = View.VISIBLE
            thumbSmall.visibility = View.GONE
            when (info?.card?.cardStatus) {
                //If the card is inactive
                CardStatus.INACTIVE -> {
                    // Inactive card: disabled image; a thumbnail tap calls onNotActiveCardClick
                    // unless the user is deactivated, in which case the thumbnail listener is
                    // cleared.
                    thumb.setBackgroundResource(R.drawable.ic_rb_accounts_card_disabled_89)
                    val clickListener = if (!Commons.isUserDeactivated()) {
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                profile?.id?.let {
                                    contentClickListener?.onNotActiveCardClick(it)
                                }
                            }
                        }
                    } else null
                    thumb.setOnClickListener(clickListener)

                    // Hides manage, arrow and info, and clears the row tap set by
                    // updateCardRowItem, leaving the thumbnail as the only tap handler in this
                    // row.
                    manageCard.visibility = View.GONE
                    rightArrow.visibility = View.GONE
                    accountTotal.text = TeenApplication.appContext.getText(R.string.inactive_card)
                    accountItemLayout.setOnClickListener(null)
                    ivInfo.visibility = View.GONE
                    ivInfo.isClickable = false
                    // Deactivated users return early with the fund status hidden, so the support
                    // text below is never set for them.
                    if (Commons.isUserDeactivated()) {
                        accountType.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                        accountTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, TeenApplication.appContext.resources.getDimension(R.dimen.inactive_card_account_total_deactivated))
                        accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral3))
                        fundStatus.visibility = View.GONE
                        return
                    } else {
                        accountType.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                        accountTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, TeenApplication.appContext.resources.getDimension(R.dimen.inactive_card_account_total))
                        accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_neutral2))
                    }
                    // For parents the support phone number inside the message becomes tappable:
                    // the span runs from the number's first occurrence over its length, and a tap
                    // opens the dialer with a tel: URI without placing the call.
                    // LinkMovementMethod lets the TextView deliver span clicks.
                    if (NicoPrefs.isLoggedAsParent()) {
                        val phoneNum = TeenApplication.appContext.resources.getString(R.string.phone)
                        val phoneClickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                widget.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum")))
                            }
                        }
                        val spanString = SpannableString(TeenApplication.appContext.getString(R.string.parent_overview_inactivate_card))
                        spanString.setSpan(phoneClickableSpan, TeenApplication.appContext.getString(R.string.parent_overview_inactivate_card).indexOf(phoneNum), TeenApplication.appContext.getString(R.string.parent_overview_inactivate_card).indexOf(phoneNum) + phoneNum.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        fundStatus.text = spanString
                        fundStatus.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        // A child sees the HTML-formatted message with no tap handling.
                        fundStatus.text = UiHelper.fromHtml(TeenApplication.appContext.getString(R.string.overview_inactivate_card))
                    }
                }
                // Matching a non-null status means info and card are non-null, so the !! here do
                // not throw. Negative balances turn orange, e.g. -3.00; zero and above keep the
                // current colour.
                CardStatus.ACTIVE_WITH_RESTRICTIONS -> {
                    thumb.setBackgroundResource(R.drawable.ic_rb_accounts_card_active_restrictions_89)
                    if (info!!.card!!.balance < 0) {
                        accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                    }
                    accountTotal.text = UiHelper.formatCurrency(info.card?.balance ?: 0.0f)
                }
                CardStatus.ACTIVE -> {
                    // An active card also sets the info icon's image and its accessibility
                    // description.
                    ivInfo.setBackgroundResource(R.drawable.ic_rb_info_ic_info_16_neutral_2)
                    ivInfo.contentDescription = TeenApplication.appContext.getString(R.string.accessibility_information_button)
                    thumb.setBackgroundResource(R.drawable.ic_rb_card_89)
                    if (info!!.card!!.balance < 0) {
                        accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                    }
                    accountTotal.text = UiHelper.formatCurrency(info.card?.balance ?: 0.0f)
                }
                // Same balance display as the active states, with the locked image.
                CardStatus.LOCKED -> {
                    thumb.setBackgroundResource(R.drawable.ic_rb_accounts_card_locked_89)
                    accountTotal.text = UiHelper.formatCurrency(info?.card?.balance ?: 0.0f)
                    if (info!!.card!!.balance < 0) {
                        accountTotal.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1))
                    }
                }
                // Lost or stolen: full-opacity thumbnail with its image set as content rather than
                // background, and a tap calling onInActiveCardClick.
                CardStatus.DISABLED_LOST_STOLEN -> {
                    thumb.alpha = 1.0f
                    thumb.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            profile?.id?.let {
                                contentClickListener?.onInActiveCardClick(it)
                            }
                        }
                    })
                    thumb.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_lost_89)
                    accountTotal.text = UiHelper.formatCurrency(info?.card?.balance ?: 0.0f)
                }
                // Replaced card: manage disabled, and a thumbnail tap calls onNotActiveCardClick
                // as for an inactive card.
                CardStatus.DISABLED_CARD_REPLACED -> {
                    thumb.setImageResource(R.drawable.ic_rb_accounts_card_replacement_no_active_89)
                    manageCard.isEnabled = false
                    accountTotal.text = UiHelper.formatCurrency(info?.card?.balance ?: 0.0f)
                    thumb.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            profile?.id?.let {
                                contentClickListener?.onNotActiveCardClick(it)
                            }
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    /*Click callbacks for the overview items*/
    interface OverviewContentClickListener {
        /**
         * Not called in this adapter itself; the same listener is also passed to
         * ScheduledTransferListAdapter.
         */
        fun onScheduleEditClick(childProfileId: String, sch: ScheduleTransfer, origin: String)
        /**
         * Receives the manage button's tagged profileId and the row's ttl tooltip container.
         */
        fun onManageCardClick(childProfileId: String, toolTipLayout: ViewGroup)
        /**
         * The other callbacks taking childProfileId are called here with profile.id and are
         * skipped while profile or its id is null.
         */
        fun onVaultAccountClick(childProfileId: String)
        fun onTaskStatsClick(childProfileId: String)
        fun onEmptyTaskItemClick(childProfileId: String)
        fun onEmptyScheduleItemClick(childProfileId: String)
        /**
         * Called from the info icon of either account row when the user is not deactivated.
         */
        fun onInfoClick()
        /**
         * Called only from the thumbnail of a lost or stolen card.
         */
        fun onInActiveCardClick(childProfileId: String)
        /**
         * Called from the thumbnail of an inactive card, when the user is not deactivated, and of
         * a replaced card.
         */
        fun onNotActiveCardClick(childProfileId: String)
        fun onSpendAccountClick(childProfileId: String)
        fun onTaskInfoClick(childProfileId: String)
        /**
         * Called only for child logins, from the deactivated status text or icon.
         */
        fun onDeactivatedStatusClick()
    }
}
