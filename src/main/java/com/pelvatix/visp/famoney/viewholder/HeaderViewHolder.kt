/*
 * Caches a header row's title, two images and a see-all link. Each one is nullable, so a layout
 * that lacks any of these ids still binds, and the adapter must null-check each one.
 */
package com.pelvatix.visp.famoney.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mTvHeader: TextView? = itemView.findViewById(R.id.text_header)
    var mImage: ImageView? = itemView.findViewById(R.id.image)
    var mCategory: ImageView? = itemView.findViewById(R.id.imageView)
    var mSeeAll: TextView? = itemView.findViewById(R.id.see_all)
}
