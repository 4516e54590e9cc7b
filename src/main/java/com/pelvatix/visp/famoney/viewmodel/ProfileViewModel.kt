/*
 * Holds form state shared by the profile screens: the parent's and child's birth dates and three
 * email and family-code flags. All of them are public MutableLiveData that screens both write and
 * observe.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import org.joda.time.DateTime

import timber.log.Timber

class ProfileViewModel : ViewModel() {

    val parentDOB = MutableLiveData<DateTime>()
    val childDOB = MutableLiveData<DateTime>()

    val isEmailRepeated = MutableLiveData<Boolean>()
    val isValidEmail = MutableLiveData<Boolean>()
    val isValidFamilyCode = MutableLiveData<Boolean>()

    /**
     * All three flags start false until a screen sets them; isValidEmail and isValidFamilyCode
     * have no setter here and are assigned directly.
     */
    init {
        isEmailRepeated.value = false
        isValidEmail.value = false
        isValidFamilyCode.value = false
    }

    fun setEmailRepeated(isRepeated: Boolean) {
        isEmailRepeated.value = isRepeated
    }

    fun setParentDOB(value: DateTime) {
        parentDOB.value = value
    }

    fun setChildDOB(value: DateTime) {
        childDOB.value = value
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("ProfileViewModel freeing up.")
    }
}
