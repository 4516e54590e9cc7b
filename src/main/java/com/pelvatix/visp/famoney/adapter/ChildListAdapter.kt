/*
 * Shows a parent's children as rows in a RecyclerView, either to pick one child for a fund
 * transfer or, when origin equals the simple class name of TaskCreateHostFragment, to tick several
 * children for a task. setProfileData supplies the profile whose children count sets the row
 * count, and each bind fills a row from HelperFunctions' children list by position, then sets the
 * icon, verification markers, label and click handlers. In task mode, selectedProfiles is shared
 * state: taps add or remove child ids, and both binds and taps report the list to the listener. In
 * other modes a tap reports the single child id, whether more than one child exists, the transfer
 * mode and the origin.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.adapter.ChildListAdapter.ItemType.CHILD_ROW_ITEM
import com.pelvatix.visp.famoney.databinding.ChildRowItemBinding
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions

class ChildListAdapter(
    private val contentClickListener: ChildListItemClickListener?,
    private val transferMode: FundTransferMode,
    private val origin: String?
) : RecyclerView.Adapter<ChildListAdapter.ChildListViewHolder>() {

    private var profile: ParentProfile? = null
    /**
     * Ids of ticked children in task mode. It stays null until setSelectedChildList or the first
     * tap, and taps change this same list object in place, so a list handed in by a caller is
     * modified too.
     */
    var selectedProfiles: ArrayList<String>? = null
    private var mChildListItemClickListener: ChildListItemClickListener? = null

    enum class ItemType(val value: Int) {
        CHILD_ROW_ITEM(0)
    }

    inner class ChildListViewHolder(binding: ChildRowItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var childRowItemBinding: ChildRowItemBinding = binding
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildListViewHolder {
        // The view type indexes the enum values; getItemViewType only returns 0, the one entry.
        return when (ItemType.values()[viewType]) {
            CHILD_ROW_ITEM -> {
                val childRowItem = DataBindingUtil.inflate<ChildRowItemBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.child_row_item, parent, false
                )
                ChildListViewHolder(childRowItem)
            }
        }
    }

    override fun onBindViewHolder(holder: ChildListViewHolder, position: Int) {
        bindBackground(holder.childRowItemBinding, position, itemCount)
        val itemType = ItemType.values()[getItemViewType(position)]
        when (itemType) {
            CHILD_ROW_ITEM -> {
                setUpChildRowItem(holder.childRowItemBinding, position)
                holder.childRowItemBinding.executePendingBindings()
            }
        }
    }

    fun setListener(clickInterface: ChildListItemClickListener) {
        this.mChildListItemClickListener = clickInterface
    }

    override fun getItemCount(): Int {
        // Zero until setProfileData has been called or when the profile has no children.
        return profile?.children?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return CHILD_ROW_ITEM.value
    }

    fun setProfileData(profile: ParentProfile) {
        this.profile = profile
        // A full refresh, because the whole profile and so the row count may change.
        notifyDataSetChanged()
    }

    fun setSelectedChildList(childList: ArrayList<String>) {
        // No notify call here, so rows already on screen keep their current icons until they are
        // bound again.
        this.selectedProfiles = childList
    }

    private fun setUpChildRowItem(childRowItemBinding: ChildRowItemBinding, position: Int) {
        // Row data comes from HelperFunctions' children list, not from profile; a null child is
        // treated as unverified below.
        val childProfile = HelperFunctions().childrenList?.get(position)
        if (origin == TaskCreateHostFragment::class.java.simpleName) {
            // Task rows start with the neutral check; checkSelection turns it green later in this
            // bind, so a recycled row never keeps a stale green check.
            childRowItemBinding.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_neutral_2)
        } else {
            childRowItemBinding.rightArrow.setImageResource(R.drawable.ic_rb_chevron_next_16_black)
        }
        childRowItemBinding.name.text = String.format(
            TeenApplication.appContext.getString(R.string.child_full_name),
            Commons.capitalizeName(childProfile?.firstname),
            Commons.capitalizeName(childProfile?.lastname)
        )
        // populating data in thumb views
        childRowItemBinding.thumb.profile = childProfile
        childRowItemBinding.thumb.applyStroke = true
        childRowItemBinding.thumb.initView()
        // Unverified children show the small thumb; the status view stays hidden in task mode even
        // then.
        if (isKidVerified(childProfile)){
            childRowItemBinding.thumbSmall.visibility = View.INVISIBLE
            childRowItemBinding.status.visibility = View.GONE
        }else{
            childRowItemBinding.thumbSmall.visibility = View.VISIBLE
            if (origin == TaskCreateHostFragment::class.java.simpleName){
                childRowItemBinding.status.visibility = View.GONE
            }else{
                childRowItemBinding.status.visibility = View.VISIBLE
            }
        }
        // only the first row shows the "to" label
        if (position == 0) {
            childRowItemBinding.toText.visibility = View.VISIBLE
        } else {
            childRowItemBinding.toText.visibility = View.GONE
        }
        setClickListenerForCardItems(childRowItemBinding, childProfile)
        if (origin == TaskCreateHostFragment::class.java.simpleName) {
            checkSelection(childProfile, childRowItemBinding)
            // The selection is reported on every task-mode bind, so the listener hears the current
            // list while scrolling, not only after taps.
            if (selectedProfiles != null) {
                contentClickListener?.onTaskChildSelect(selectedProfiles)
            }
        }
        // The label is only visible on row 0, so this text shows there alone.
        if (transferMode == FundTransferMode.REMOVE) {
            // for remove flow
            childRowItemBinding.toText.text =
                TeenApplication.appContext.getString(R.string.fund_transfer_select_kid)
        }
    }

    private fun setClickListenerForCardItems(
        childRowItemBinding: ChildRowItemBinding,
        childProfile: ParentProfile?
    ) {
        val listener = View.OnClickListener {
            if (origin == TaskCreateHostFragment::class.java.simpleName) {
                // Contains is null when selectedProfiles is null, which falls through to the add
                // branch.
                val contains = selectedProfiles?.contains(childProfile?.id)
                if (contains == true) {
                    childProfile?.id?.let { id -> selectedProfiles?.remove(id) }
                    childRowItemBinding.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_neutral_2)
                } else {
                    // Created lazily so the first tap works even if no list was supplied.
                    if (selectedProfiles == null){
                        selectedProfiles = arrayListOf()
                    }
                    childProfile?.id?.let { id -> selectedProfiles?.add(id) }
                    childRowItemBinding.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green)
                }
                // Passes the adapter's own list, not a copy.
                contentClickListener?.onTaskChildSelect(selectedProfiles)
            } else {
                contentClickListener?.onChildSelect(
                    childProfile?.id,
                    isMoreThenOneKidsAvailable(),
                    transferMode,
                    origin
                )
            }
        }
        // Listeners are cleared explicitly because recycled views may still hold ones from an
        // earlier bind; the disabled overlay marks the row as inactive.
        if (Commons.isUserDeactivated()) {
            childRowItemBinding.childItemLayout.setOnClickListener(null)
            childRowItemBinding.name.setOnClickListener(null)
            childRowItemBinding.thumb.setOnClickListener(null)
            childRowItemBinding.thumbSmall.setOnClickListener(null)
            childRowItemBinding.rightArrow.setOnClickListener(null)
            childRowItemBinding.cardDisabled.visibility = View.VISIBLE
        } else {
            childRowItemBinding.name.setOnClickListener(listener)
            childRowItemBinding.thumb.setOnClickListener(listener)
            childRowItemBinding.thumbSmall.setOnClickListener(listener)
            childRowItemBinding.rightArrow.setOnClickListener(listener)
            childRowItemBinding.cardDisabled.visibility = View.GONE
        }
    }

    private fun checkSelection(childProfile: ParentProfile?, childRowItemBinding: ChildRowItemBinding) {
        if (selectedProfiles != null) {
            if (selectedProfiles?.contains(childProfile?.id) == true) {
                childRowItemBinding.rightArrow.setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green)
            }
        }
    }

    @VisibleForTesting
    internal fun isMoreThenOneKidsAvailable() = (profile?.children?.size ?: 0) > 1

    interface ChildListItemClickListener {
        fun onChildSelect(
            profileId: String?,
            kidSelectionAllowed: Boolean, transferMode: FundTransferMode, origin: String?
        )
        fun onTaskChildSelect(
            profileIds: ArrayList<String>?
        )
    }

    private fun isKidVerified(child : ParentProfile?) : Boolean{
        // A null child counts as unverified.
        return child != null && child.isVerified
    }

    private fun bindBackground(childRowItemBinding: ChildRowItemBinding, position: Int, appsListSize: Int) {
        // Every row gets the same middle drawable; position and list size do not change the
        // choice.
        childRowItemBinding.childItemLayout.background =
            ContextCompat.getDrawable(childRowItemBinding.childItemLayout.context, R.drawable.item_middle)
    }
}
