/*
 * Runnable that shows the skeleton loading placeholder on a scheduled transfer container's
 * skeletonLayoutAcc when run.
 */
package com.pelvatix.visp.famoney.adapter

import com.pelvatix.visp.famoney.databinding.ScheduleTransferItemContainerBinding

internal class TransferSkeletonRunnable(private val binding: ScheduleTransferItemContainerBinding) :
    Runnable {
    override fun run() {
        binding.skeletonLayoutAcc.showSkeleton()
    }
}
