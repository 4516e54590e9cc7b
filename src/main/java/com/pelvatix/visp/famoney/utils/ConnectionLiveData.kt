/*
 * Publishes connectivity through LiveData. When it becomes active it posts the current state and
 * registers for the connectivity broadcast, and when it becomes inactive it unregisters. Each
 * broadcast recomputes the state from the active network.
 */
package com.pelvatix.visp.famoney.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import com.pelvatix.visp.famoney.model.ConnectionModel

/**
 * Reports the network state while observed: the current one when the first observer starts, then
 * every connectivity change.
 */
class ConnectionLiveData(private val context: Context) : MutableLiveData<ConnectionModel>() {

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            value = currentState()
        }
    }

    override fun onActive() {
        super.onActive()
        // Set before registering, so a new observer gets a value without waiting for a broadcast.
        value = currentState()
        context.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        super.onInactive()
        // Paired with the registration in onActive, so the receiver is held only while observers
        // are active.
        context.unregisterReceiver(networkReceiver)
    }

    private fun currentState(): ConnectionModel {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Having no active network counts as disconnected, the same as a network that is not
        // connected.
        return ConnectionModel(networkInfo != null && networkInfo.isConnected)
    }
}
