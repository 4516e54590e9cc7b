package com.pelvatix.visp.famoney.ui.task

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Returning the ViewModelStore of the given owner producer */
internal class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    /**
     * Calls the owner producer on each invoke rather than at construction, so the owner is
     * resolved only when the store is needed.
     */
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
