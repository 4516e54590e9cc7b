/*
 * Clears the fragment's tap counter when run, which ends the current tap-counting window.
 */
package com.pelvatix.visp.famoney.ui

internal class ResetCounterRunnable(private val fragment: SignInFragment) : Runnable {
    override fun run() {
        fragment.mCounter = 0
    }
}
