/*
 * A producer function that returns the same captured Fragment on every call.
 */
package com.pelvatix.visp.famoney.ui.task

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override operator fun invoke(): Fragment = fragment
}
