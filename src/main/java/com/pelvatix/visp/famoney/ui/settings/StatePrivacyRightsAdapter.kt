/*
 * Turns state privacy-rights items into rows built from the settings_main_type layout. A row tap
 * is reported through onAction as that item's enum type. Assigning listItems replaces the whole
 * list and refreshes every row.
 */
package com.pelvatix.visp.famoney.ui.settings

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R

class StatePrivacyRightsAdapter(
    val onAction: (StatesPrivacyRight) -> Unit,
) : RecyclerView.Adapter<StatePrivacyRightViewHolder>() {

    var listItems: List<StatesPrivacyRightItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatePrivacyRightViewHolder {
        return StatePrivacyRightViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.settings_main_type,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: StatePrivacyRightViewHolder, position: Int) {
        holder.bind(listItems[position])
        // The listener uses the position passed at bind time and is set again on each bind.
        holder.itemView.setOnClickListener {
            onAction(listItems[position].type)
        }
    }

    override fun getItemCount() = listItems.size

}
