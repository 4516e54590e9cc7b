/*
 * Plain keyboard and toast state fields that outlive configuration changes; nothing observes them.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.ViewModel

class KeyboardEventsViewModel : ViewModel() {
    var isKeyboardOpen = false
    var toastPosition = 0
    var keyboardStateChanged = false
}
