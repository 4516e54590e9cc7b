/*
 * Resolves the ViewModelStore lazily, calling the owner producer again on every invocation.
 */
package com.pelvatix.visp.famoney.ui.task

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(private val contextProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = contextProducer().viewModelStore
}
