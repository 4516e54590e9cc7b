package com.pelvatix.visp.famoney.ui.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the whole process (TeenApplication registers it on ProcessLifecycleOwner), so the app
 * counts as in the foreground while any of its activities is started.
 */
class ApplicationLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        isAppInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isAppInForeground = false
    }

    companion object {
        @JvmStatic
        var isAppInForeground = false
            private set
    }
}
