package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds PlaidViewModel for the IdP user the link token is made for.
 */
class PlaidViewModelFactory(private val idpUserId: String) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PlaidViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PlaidViewModel(idpUserId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
