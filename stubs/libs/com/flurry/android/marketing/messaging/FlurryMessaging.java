// Stand-in for com.flurry.android.marketing.messaging.FlurryMessaging (Flurry's marketing
// package, which no Maven registry serves), written from its callers in FCMessagingService and
// Commons.registerDeviceForPushNotf.
package com.flurry.android.marketing.messaging;

import android.app.ActivityManager;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Tells marketing pushes from the app's own among the FCM messages and reads them. A marketing
 * push is a data message holding TITLE_KEY and/or BODY_KEY; every other data entry is the app
 * data of the message.
 */
public final class FlurryMessaging {

    public static final String TITLE_KEY = "flurry.title";
    public static final String BODY_KEY = "flurry.body";

    private static String token;

    private FlurryMessaging() {
    }

    /** The device's push token, kept for the marketing pushes sent to this device. */
    public static void setToken(String pushToken) {
        token = pushToken;
    }

    public static boolean isFlurryMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        return data.containsKey(TITLE_KEY) || data.containsKey(BODY_KEY);
    }

    public static FlurryMessage convertFcmMessageToFlurryMessage(RemoteMessage message) {
        Map<String, String> appData = new HashMap<>(message.getData());
        String title = appData.remove(TITLE_KEY);
        String body = appData.remove(BODY_KEY);
        return new FlurryMessage(title, body, appData);
    }

    public static void logNotificationReceived(FlurryMessage message) {
        Timber.d("Marketing push received (token %s): %s", token, message.getTitle());
    }

    /** True while one of the app's activities is visible. */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
