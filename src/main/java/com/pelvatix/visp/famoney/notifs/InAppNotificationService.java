/*
 * A lazily created, process-wide java.util.Observable that rebroadcasts each push Message it is
 * handed to its registered observers. FCMessagingService is the publisher.
 */
package com.pelvatix.visp.famoney.notifs;

import com.pelvatix.visp.famoney.model.Message;

import java.util.Observable;

public class InAppNotificationService extends Observable {
    private static InAppNotificationService sInAppNotificationService;

    public static InAppNotificationService getInstance() {
        if (sInAppNotificationService == null) {
            sInAppNotificationService = new InAppNotificationService();
        }
        return sInAppNotificationService;
    }

    public void handleMessage(final Message msg) {
        // Observable only notifies after setChanged, so dropping this call would deliver nothing.
        setChanged();
        notifyObservers(msg);
    }
}
