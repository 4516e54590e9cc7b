/*
 * Runnable that shows the skeleton loading placeholder on a task stats item's skeletonLayoutAcc
 * when run.
 */
package com.pelvatix.visp.famoney.adapter

import com.pelvatix.visp.famoney.databinding.TaskStatsItemBinding

internal class TaskSkeletonRunnable(private val binding: TaskStatsItemBinding) : Runnable {
    override fun run() {
        binding.skeletonLayoutAcc.showSkeleton()
    }
}
