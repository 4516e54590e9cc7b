/*
 * Drives a horizontal-style selector in which one family entry and several profile entries each
 * show a selected or unselected look. Rows are either a FamilySelectorItem or a ParentProfile, and
 * getItemViewType picks the layout from that type. A parallel array of Booleans records which
 * position is selected. setSelection or setSelectionById rewrites that array and rebinds every
 * row. Clicks are not handled here: they go to the Callback with the row's item and position, and
 * the caller decides whether to call a selection method.
 */
package com.pelvatix.visp.famoney.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

/**
 * These are the two view-type values that getItemViewType returns and onCreateViewHolder switches
 * on.
 */
const val FAMILY_ITEM = 0
const val KID_ITEM = 1

class FamilySelectorAdapter(
    val data: List<Any>,
    val callback: FamilySelectorAdapter.Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The array has one slot per data item and its size is fixed at construction, so data must not
     * change length afterwards.
     */
    private var selectionState: Array<Boolean> = Array(data.size) { false }

    /**
     * data must be non-empty, or data[0] throws. A family item in first place starts out selected.
     */
    init {
        if (data[0] is FamilySelectorItem) {
            selectionState[0] = true
        }
    }

    interface Callback {
        fun onItemClick(parentProfile: Any, position: Int)
    }

    /**
     * All slots are cleared first so that at most one row is selected. A position outside data
     * throws.
     */
    fun setSelection(position: Int) {
        for (i in selectionState.indices) {
            selectionState[i] = false
        }
        selectionState[position] = true
        notifyDataSetChanged()
    }

    /**
     * Only ParentProfile entries can match. If no id matches, indexOf(null) gives -1, so every row
     * ends up unselected.
     */
    fun setSelectionById(id: String) {
        val item = data.firstOrNull { it is ParentProfile && it.id == id }
        val selectedPosition = data.indexOf(item)
        for (i in selectionState.indices) {
            selectionState[i] = false
        }
        if (selectedPosition != -1) {
            selectionState[selectedPosition] = true
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            FAMILY_ITEM -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_family_selector, parent, false)
                FamilyViewHolder(layout)
            }
            KID_ITEM -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_kid_selector, parent, false)
                // The item count is captured when the holder is created and is used only in the
                // accessibility description.
                KidViewHolder(layout, itemCount)
            }
            else -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_kid_selector, parent, false)
                KidViewHolder(layout, itemCount)
            }
        }
    }

    /**
     * Any item that is not a FamilySelectorItem is treated as a kid row and is later cast to
     * ParentProfile.
     */
    override fun getItemViewType(position: Int) = if (data[position] is FamilySelectorItem) {
        //Family
        FAMILY_ITEM
    } else {
        KID_ITEM
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is FamilyViewHolder) {
            val isSelected = selectionState[position]
            holder.bindView(isSelected)
        } else if (holder is KidViewHolder) {
            // bringToFront raises the kid row above its siblings in drawing order, so any overlap
            // it has with neighbours shows on top.
            holder.itemView.bringToFront()
            val isSelected = selectionState[position]
            holder.bindView(data[position] as ParentProfile, isSelected)
        }

        // The listener captures the position from bind time and reports the raw data item for it.
        holder.itemView.setOnClickListener {
            callback.onItemClick(data[position], position)
        }

    }

    fun getProfileAtPosition(position: Int): Any {
        return data[position]
    }

    inner class FamilyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.textFamily)
        val selectorIndicator = itemView.findViewById<ImageView>(R.id.selectorIndicator)
        val imageFamily = itemView.findViewById<ImageView>(R.id.imageFamily)

        fun bindView(isSelected: Boolean) {
            val colorId: Int
            val selectionVisibility: Int
            val fontStyle: Int

            if (isSelected) {
                colorId = R.color.rb_orange1
                selectionVisibility = View.VISIBLE
                fontStyle = Typeface.BOLD
            } else {
                selectionVisibility = View.INVISIBLE
                colorId = R.color.rb_black
                fontStyle = Typeface.NORMAL
            }
            title.setTextColor(
                ContextCompat.getColor(
                    title.context,
                    colorId
                )
            )
            title.setTypeface(null, fontStyle)
            selectorIndicator.visibility = selectionVisibility
        }
    }

    /**
     * kidCount is the full list size, so it includes the family entry.
     */
    inner class KidViewHolder(itemView: View, private val kidCount: Int) :
        RecyclerView.ViewHolder(itemView) {
        val container = itemView.findViewById<ConstraintLayout>(R.id.kidItemContainer)
        val profileAvatarView = itemView.findViewById<ProfileAvatarView>(R.id.profileAvatarView)
        val title = profileAvatarView.findViewById<TextView>(R.id.avatar_name)
        val selectorIndicator = itemView.findViewById<ImageView>(R.id.selectorIndicator)

        fun bindView(profile: ParentProfile, isSelected: Boolean) {
            profileAvatarView.profile = profile
            profileAvatarView.showText = true
            profileAvatarView.initView()

            val colorId: Int
            val selectionVisibility: Int
            val fontStyle: Int

            if (isSelected) {
                colorId = R.color.rb_orange1
                selectionVisibility = View.VISIBLE
                fontStyle = Typeface.BOLD
            } else {
                colorId = R.color.rb_black
                selectionVisibility = View.INVISIBLE
                fontStyle = Typeface.NORMAL
            }

            // An unverified profile always has a grey title, selected or not. Only its weight and
            // indicator follow the selection.
            val titleTextColor =
                if (!profile.isVerified) R.color.rb_neutral3 else colorId

            // The position counts from the start of the adapter. With a family item and two
            // profiles, the second profile reads "tab 2 of 3".
            container.contentDescription =
                "Selected ${profile.firstname} tab ${this.absoluteAdapterPosition} of $kidCount"
            title.setTextColor(ContextCompat.getColor(title.context, titleTextColor))
            title.setTypeface(null, fontStyle)

            selectorIndicator.visibility = selectionVisibility
        }
    }
}
