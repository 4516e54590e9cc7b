/*
 * Receives Firebase Cloud Messaging token refreshes and logs each new token. Only when preferences
 * record a logged-in user does it send the token to the server, tagged with the platform string
 * android.
 */
package com.pelvatix.visp.famoney.notifs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import timber.log.Timber;

public class FCMInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Timber.d("new token: %s", refreshedToken);
        if (NicoPrefs.isLoggedIn()) {
            Commons.registerDeviceToServer(refreshedToken, "android");
        }
    }
}
