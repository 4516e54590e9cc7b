/*
 * Shows a list of Identity entries as fixed-width cards and keeps one tapped card marked as
 * selected. Subclasses only choose the row layout. onCreateViewHolder inflates that layout and
 * sets its width to 38% of the screen. onBindViewHolder fills in the image and description and
 * sets the border background. When a holder is tapped, it stores its position in selectedPos, asks
 * the adapter to rebind the old and new rows, and then passes the click to the listener set
 * through setOnItemClickListener.
 */
package com.pelvatix.documosdk.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.model.Identity
import com.pelvatix.documosdk.utis.inflate

abstract class IdentityBaseAdapter(private val proofAddressImages: ArrayList<Identity>) : RecyclerView.Adapter<IdentityBaseAdapter.IdentityHolder>() {
    /**
     * Index of the highlighted row. It starts as NO_POSITION, so every row binds with the plain
     * background until the first tap.
     */
    private var selectedPos = RecyclerView.NO_POSITION
    private var mOnItemClickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdentityHolder {
        val v = parent.inflate(getRecyclerItemLayout(), false)
        val context = v.context
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.heightPixels
        // Example: on a screen 1080 px wide, 1080 * 0.38 = 410.4, and toInt() truncates that to
        // 410 px.
        val width = displayMetrics.widthPixels * 0.38
        // Setting layoutParams here replaces any width given in the row layout XML; the height
        // still wraps the content.
        v.layoutParams = RecyclerView.LayoutParams(width.toInt(), RecyclerView.LayoutParams.WRAP_CONTENT)

        return IdentityHolder(v)
    }
    /**
     * Whatever layout is returned must contain itemImage and itemDescription, because bindIdentity
     * looks those views up by id.
     */
    abstract fun getRecyclerItemLayout(): Int

    override fun onBindViewHolder(holder: IdentityHolder, position: Int) {
        // Rows are recycled, so both the selected state and the background are set on every bind;
        // without this a reused row would keep an old highlight.
        holder.itemView.isSelected = selectedPos == position
        holder.bindIdentity(proofAddressImages[position])

        if (selectedPos == position) {
            holder.itemView.setBackgroundResource(R.drawable.selected_rv_row_border_color)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.selected_rv_row_border_color_none)
        }
    }

    override fun getItemCount(): Int {
        return proofAddressImages.size
    }

    fun setOnItemClickListener(itemClickListener: View.OnClickListener) {
        mOnItemClickListener = itemClickListener
    }

    inner class IdentityHolder(private var view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var identity: Identity? = null

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The old row is rebound first so its border is removed; then the new index is stored
            // and that row is rebound with the border. Tapping the selected row again notifies the
            // same index twice and leaves it selected.
            notifyItemChanged(selectedPos)
            selectedPos = layoutPosition
            notifyItemChanged(selectedPos)
            // The listener runs after the selection has changed and receives the tapped view, not
            // its position.
            mOnItemClickListener?.onClick(v)
        }

        fun bindIdentity(identity: Identity) {
            this.identity = identity
            view.findViewById<ImageView>(R.id.itemImage).setImageResource(identity.imageId)
            view.findViewById<TextView>(R.id.itemDescription).text = identity.description
        }
    }
}
