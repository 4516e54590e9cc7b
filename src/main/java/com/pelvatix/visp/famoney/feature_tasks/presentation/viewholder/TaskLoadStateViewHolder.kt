package com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R

class TaskLoadStateViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            print("pagination -> show load more")
        } else if (loadState is LoadState.Error) {
            print("error occurred = ${loadState.error.localizedMessage}")
        } else if (loadState is LoadState.NotLoading) {
            // Only NotLoading hides the progress bar; nothing here makes it visible again.
            itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
        print("reached the end of page... ${loadState.endOfPaginationReached}")
    }

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit): TaskLoadStateViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.task_footer, parent, false)
            // The view has no parent yet, so rootView is the inflated view itself.
            return TaskLoadStateViewHolder(view.rootView)
        }
    }
}
