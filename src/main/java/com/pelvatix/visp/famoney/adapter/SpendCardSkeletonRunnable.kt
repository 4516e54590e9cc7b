/*
 * Runnable that casts an account item's skeletonLayoutAcc to SkeletonLayout and shows its skeleton
 * loading placeholder when run.
 */
package com.pelvatix.visp.famoney.adapter

import com.faltenreich.skeletonlayout.SkeletonLayout
import com.pelvatix.visp.famoney.databinding.AccountItemBinding

internal class SpendCardSkeletonRunnable(private val binding: AccountItemBinding) : Runnable {
    override fun run() {
        (binding.skeletonLayoutAcc as SkeletonLayout).showSkeleton()
    }
}
