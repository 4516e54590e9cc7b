/*
 * Caches a transaction row's text and its see label, both looked up once when the holder is
 * created, so the adapter can bind them.
 */
package com.pelvatix.visp.famoney.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R

class TransactionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mTvTransaction: TextView = itemView.findViewById(R.id.transaction)
    var mTvSee: TextView = itemView.findViewById(R.id.see)
}
