/*
 * Singleton function object that returns its String argument unchanged, typed as a CharSequence.
 */
package com.pelvatix.visp.famoney.ui.task

import kotlin.jvm.internal.Lambda

internal object TaskReviewItemToCharSequence1 : Lambda<CharSequence>(1),
    (String) -> CharSequence {
    override operator fun invoke(item: String): CharSequence {
        return item
    }
}
