package com.pelvatix.visp.famoney.feature_tasks.presentation.adapters

import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

import com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder.TaskLoadStateViewHolder

/**
 * The header and footer row of the paged chore lists, showing whether a page is loading.
 */
class TasksLoadStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<TaskLoadStateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): TaskLoadStateViewHolder =
        TaskLoadStateViewHolder.create(parent, retry)

    override fun onBindViewHolder(holder: TaskLoadStateViewHolder, loadState: LoadState) =
        holder.bind(loadState)
}
