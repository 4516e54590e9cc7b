package com.pelvatix.visp.famoney.ui.task

import androidx.fragment.app.Fragment

/** Returning a producer lambda to use with by[viewModels] */
internal class FragmentOwnerProducer(private val thisViewModels: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment on every call, so view models are scoped to this fragment.
     */
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
