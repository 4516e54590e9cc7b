/*
 * Shows the paging state in a footer row. The progress bar is visible while Loading and hidden on
 * Error or NotLoading. Holders are built through create, which inflates the footer layout and
 * turns a tap anywhere on the row into a call to the retry callback.
 */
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
    /**
     * No view is cached here, so the progress bar is looked up by id on every bind.
     */
    fun bind(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            print("pagination -> show load more")
            itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else if (loadState is LoadState.Error) {
            print("error occurred = ${loadState.error.localizedMessage}")
            itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        } else if (loadState is LoadState.NotLoading) {
            // NotLoading and Error hide the progress bar; Loading shows it again.
            itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
        // Logged for every state, because all three LoadState subclasses carry
        // endOfPaginationReached.
        print("reached the end of page... ${loadState.endOfPaginationReached}")
    }

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit): TaskLoadStateViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.task_footer, parent, false)
            // The listener is set whatever the current state, so a tap calls retry during Loading
            // too.
            view.setOnClickListener { retry() }
            return TaskLoadStateViewHolder(view.rootView)
        }
    }
}
