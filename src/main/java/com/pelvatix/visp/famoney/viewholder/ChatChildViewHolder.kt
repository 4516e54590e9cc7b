/*
 * Caches the chat TextView of one child chat row so a recycler adapter can set its text.
 */
package com.pelvatix.visp.famoney.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R

class ChatChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mTvChat: TextView = itemView.findViewById(R.id.chat)
}
