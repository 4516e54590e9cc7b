/*
 * Keeps the load-more label and progress bar of a footer row, found once by id when the holder is
 * created.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    var footer : TextView = itemView.findViewById(R.id.loadMore)
    var progressBar :ProgressBar= itemView.findViewById(R.id.progressBar)

    fun bind(){

    }

}
