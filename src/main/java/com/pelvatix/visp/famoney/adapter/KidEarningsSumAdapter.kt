/*
 * Lists each kid's profile avatar, first name and formatted purchase total, with dividers between
 * rows. The adapter keeps the list passed to its constructor and changes it in place. swapData
 * clears that list, refills it and redraws every row. Each bind passes the position and size, so
 * the last row can hide its divider.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.KidStatsSum
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

/**
 * The constructor's list is kept and changed by swapData, so the caller's list changes as well.
 */
class KidEarningsSumAdapter(val data: ArrayList<KidStatsSum>) :
    RecyclerView.Adapter<KidEarningsSumAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowItem =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_kid_earnings, parent, false)
        return ViewHolder(rowItem)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(data[position], position, data.size)
    }

    /**
     * The contents are replaced in place, which keeps the list reference the adapter holds.
     */
    fun swapData(newData: List<KidStatsSum>) {
        if (data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(newData)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileAvatarView: ProfileAvatarView =
            itemView.findViewById(R.id.profileAvatarView)
        private val kidNameTextView: TextView = itemView.findViewById(R.id.name)
        private val purchaseSumTextView: TextView = itemView.findViewById(R.id.value)
        private val dividerView: View = itemView.findViewById(R.id.dividerView)

        fun bindView(kidStatsSum: KidStatsSum, position: Int, numberOfItems: Int) {
            profileAvatarView.profile = kidStatsSum.parentProfile
            // Text is turned off on the avatar because the name is shown in a separate TextView.
            profileAvatarView.showText = false
            profileAvatarView.initView()
            kidNameTextView.text = kidStatsSum.parentProfile.firstname
            purchaseSumTextView.text =
                UiHelper.formatCurrency(kidStatsSum.purchasesSum)

            // Only the last row hides its divider. With three items, position 2 gives 2 + 1 == 3,
            // so the divider is GONE.
            if (position + 1 == numberOfItems) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }
        }
    }
}
