package com.pelvatix.visp.famoney.utils

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the transaction and chore-activity lists: rows come, go and move with the
 * default animations, but a row whose content is refreshed is redrawn in place instead of
 * cross-fading, so a list reloaded from the server does not flicker.
 */
class RecyclerCustomAnimation : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
