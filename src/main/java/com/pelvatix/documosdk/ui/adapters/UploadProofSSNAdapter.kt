/*
 * Supplies the SSN row layout to UploadProofSSNBaseAdapter, which does the inflating, the 44%
 * width sizing, the binding and the selection highlight. This class also declares its own
 * selectedPos, listener field and IdentityHolder. These are separate from the base class's private
 * members.
 */
package com.pelvatix.documosdk.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.model.Identity

class UploadProofSSNAdapter(private val proofAddressImages: ArrayList<Identity>) : UploadProofSSNBaseAdapter(proofAddressImages) {
    /**
     * This is a separate variable from the base class's private selectedPos, which is the one
     * onBindViewHolder reads.
     */
    private var selectedPos = RecyclerView.NO_POSITION
    private var mOnItemClickListener: View.OnClickListener? = null

    /**
     * This layout must provide the itemImage and itemDescription views that the base holder's
     * bindIdentity looks up.
     */
    override fun getRecyclerItemLayout(): Int {
        return R.layout.ssn_image_item_row
    }

    override fun getItemCount(): Int {
        // Counts the same list that the constructor passes to the base class.
        return proofAddressImages.size
    }

    inner class IdentityHolder(private var view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var identity: Identity? = null

        init {
            view.setOnClickListener(this)
        }

        /**
         * Unlike the base holder, this onClick updates this class's selectedPos and calls no
         * listener.
         */
        override fun onClick(v: View?) {
            notifyItemChanged(selectedPos)
            selectedPos = layoutPosition
            notifyItemChanged(selectedPos)
        }

        fun bindIdentity(identity: Identity) {
            this.identity = identity
            view.findViewById<ImageView>(R.id.itemImage).setImageResource(identity.imageId)
            view.findViewById<TextView>(R.id.itemDescription).text = identity.description
        }
    }
}
