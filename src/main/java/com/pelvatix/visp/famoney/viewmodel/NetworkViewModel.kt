/*
 * Gives screens one shared ConnectionLiveData built from the application context, so the ViewModel
 * holds no activity reference.
 */
package com.pelvatix.visp.famoney.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.model.ConnectionModel
import com.pelvatix.visp.famoney.utils.ConnectionLiveData

/**
 * Shared View model used for observing network changes
 */
class NetworkViewModel : ViewModel() {
    var data: ConnectionLiveData? = null
    private val context: Context = TeenApplication.getAppContext()

    val network: MutableLiveData<ConnectionModel>
        get() {
            // Created on first read and reused after that; setting data to null makes the next
            // read create a new one.
            if (data == null) {
                data = ConnectionLiveData(context)
            }
            return data as ConnectionLiveData
        }
}
