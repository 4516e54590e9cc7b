/*
 * Holds a Float and a String in two LiveData fields so one screen can publish a typed value and
 * its formatted text, and other observers of the same ViewModel instance can read both. Each
 * getter and setter writes a debug log line, and the setters assign value directly, so they must
 * run on the main thread.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import timber.log.Timber

class SendKeyboardDataViewModel : ViewModel() {

    private val keyBoardVal: MutableLiveData<Float> = MutableLiveData()

    private val keyBoardValFormatted: MutableLiveData<String> = MutableLiveData()

    val keyValue: LiveData<Float>
        get() {
            Timber.d(" Returned future response.. ")

            return keyBoardVal
        }

    fun setKeyValue(value: Float) {
        Timber.d(" Returned future response.. ")

        keyBoardVal.value = value
    }

    val keyValueFormatted: LiveData<String>
        get() {
            Timber.d(" Returned future response.. ")

            return keyBoardValFormatted
        }

    fun setKeyValueFormatted(value: String) {
        Timber.d(" Returned future response.. ")

        keyBoardValFormatted.value = value
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("SendKeyboardDataViewModel Freeing up.")
    }
}
