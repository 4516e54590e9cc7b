/*
 * Binds one state row: shows the item's title and hides the toggle switch in the row layout.
 */
package com.pelvatix.visp.famoney.ui.settings

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.media.R
import androidx.recyclerview.widget.RecyclerView

class StatePrivacyRightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * R here is the imported androidx.media R, so the title id comes from that class; the toggle
     * id uses the app's own R.
     */
    private val tvTitle: TextView = itemView.findViewById(R.id.title)
    private val toggle: SwitchCompat = itemView.findViewById(com.pelvatix.visp.famoney.R.id.togglebtn)

    fun bind(item: StatesPrivacyRightItem) {
        tvTitle.text = item.title
        toggle.visibility = View.GONE
    }

}
