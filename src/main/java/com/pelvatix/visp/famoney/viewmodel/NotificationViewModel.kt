/*
 * Relays messages from the InAppNotificationService observable into LiveData. It registers on
 * creation, posts each non-null update and unregisters when it is cleared.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.model.Message
import com.pelvatix.visp.famoney.notifs.InAppNotificationService

import java.util.Observable
import java.util.Observer

import timber.log.Timber

/**
 * Shared View Model class that is responsible
 * for keeping the state of any new messages and notifications.
 */
class NotificationViewModel : ViewModel(), Observer {
    private val mMessage = MutableLiveData<Message>()

    val message: LiveData<Message>
        get() = mMessage

    init {
        InAppNotificationService.getInstance().addObserver(this)
    }

    /**
     * Removing the observer stops the singleton service from holding this ViewModel after its
     * scope ends.
     */
    override fun onCleared() {
        super.onCleared()
        InAppNotificationService.getInstance().deleteObserver(this)
        Timber.d("NotificationViewModel freeing up.")
    }

    override fun update(o: Observable, arg: Any?) {
        if (arg != null) {
            // postValue works from any thread. An argument that is not a Message throws
            // ClassCastException.
            mMessage.postValue(arg as Message)
        }
    }
}
