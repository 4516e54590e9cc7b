/*
 * Builds VerificationScreenViewModel for a ViewModelProvider and hands it the DocumoAPIServiceImpl
 * given to the factory; a request for any other ViewModel type fails with
 * IllegalArgumentException.
 */
package com.pelvatix.documosdk.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvatix.documosdk.data.api.DocumoAPIServiceImpl

class VerificationScreenViewModelFactory(private val apiServiceImpl: DocumoAPIServiceImpl) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(VerificationScreenViewModel::class.java)) {
            return VerificationScreenViewModel(apiServiceImpl) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
