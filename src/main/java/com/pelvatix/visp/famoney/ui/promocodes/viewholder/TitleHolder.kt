/*
 * Holds a title row; bind accepts a title but changes no view.
 */
package com.pelvatix.visp.famoney.ui.promocodes.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TitleHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind (title: String) {
    }

}
