/*
 * Shows a flat list of tasks in a RecyclerView, where entries flagged as headers get a header
 * layout and the rest get a task row. getItemViewType maps each entry's isHeader flag to a view
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back by that same type. Header rows show the entry name and the total reward string given
 * at construction. Task rows show a formatted reward amount, the title and a profile avatar.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.GetTasksByParent
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewholder.HeaderViewHolder
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

/**
 * The list is read by position directly, so headers and tasks must already be interleaved in
 * display order.
 */
class ParentReviewAdapter(private val mALDataSet: ArrayList<GetTasksByParent>,private val isPartialApproved: Boolean,private val total_reward: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var HEADER = 0
    private val DATA = 1

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder : RecyclerView.ViewHolder
        if (viewType == HEADER) {
            val v: View = inflater.inflate(R.layout.task_batch_approval_list_header, parent, false)
            viewHolder = HeaderViewHolder(v)
        } else {
            val v: View = inflater.inflate(R.layout.task_confirmation_item, parent, false)
            viewHolder = DataHolder(v)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item: GetTasksByParent = mALDataSet[position]
        // This check must agree with getItemViewType, or the casts below throw ClassCastException.
        if (viewHolder.getItemViewType() == HEADER) {

            val sectionHeaderViewHolder: HeaderViewHolder = viewHolder as HeaderViewHolder
            sectionHeaderViewHolder.mTvHeader!!.text = item.name
            viewHolder.itemView.findViewById<TextView>(R.id.total_paid_amount).text=total_reward

        } else {
            val dataHolder: DataHolder = viewHolder as DataHolder
            // A null reward amount gives null text, which the TextView shows as empty.
            dataHolder.mTvAmount.text = item.rewardAmount?.toFloat()?.let { UiHelper.formatCurrency(it) }
            if(isPartialApproved && item.status.equals(Commons.APPROVED) ){
                dataHolder.mTvTitle.setTextColor(ContextCompat.getColor(dataHolder.mTvTitle.context, R.color.rb_black))
            }else{
                dataHolder.mTvTitle.setTextColor(ContextCompat.getColor(dataHolder.mTvTitle.context, R.color.rb_black))
            }
            dataHolder.mTvTitle.text = item.title
            dataHolder.mImgApproval.profile=item.profile
            dataHolder.mImgApproval.showText=false
            dataHolder.mImgApproval.initView()
        }
    }

    override fun getItemCount(): Int {
        return mALDataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        val item: GetTasksByParent = mALDataSet[position]
        return if (item.isHeader) HEADER else DATA
    }

    /**
     * Looks up the three task-row views once, when the holder is created, so binding only sets
     * values.
     */
    inner class DataHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val mImgApproval: ProfileAvatarView = itemView.findViewById(R.id.img_approval)
        val mTvTitle: TextView = itemView.findViewById(R.id.reward)
        val mTvAmount: TextView = itemView.findViewById(R.id.amount)
    }

}
