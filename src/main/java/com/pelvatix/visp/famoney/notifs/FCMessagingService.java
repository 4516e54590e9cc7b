/*
 * Receives each push delivered through Firebase Cloud Messaging and routes it along two
 * independent checks. A message that Flurry recognises is logged with Flurry, then either turned
 * into a Message and published through the InAppNotificationService singleton while the app is in
 * the foreground, or posted as a tray notification. Separately, any message with a notification
 * block is published in-app when a user is logged in, or otherwise posted as a tray notification.
 * Both tray builders open SignInActivity with extras copied from the data payload, and both share
 * request code 0 and notification id 0.
 */
package com.pelvatix.visp.famoney.notifs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Message;
import com.pelvatix.visp.famoney.ui.activity.SignInActivity;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.util.Map;

import timber.log.Timber;

public class FCMessagingService extends FirebaseMessagingService {

    /**
     * The two checks run one after the other, so a Flurry message that also carries a notification
     * block goes through the Firebase branch as well.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Handle Flurry Push
        if (FlurryMessaging.isFlurryMessage(remoteMessage)) {
            FlurryMessage flurryMessage = FlurryMessaging.convertFcmMessageToFlurryMessage(remoteMessage);
            FlurryMessaging.logNotificationReceived(flurryMessage);
            // In the foreground the message goes to in-app observers; otherwise it is posted to
            // the system tray.
            if (FlurryMessaging.isAppInForeground()) {
                // show the notification inside the app
                Message msg;
                // With a data payload, the link is read from Flurry app data under the lowercase
                // key deeplink and the other four Message fields are empty strings; without one,
                // the two-argument Message constructor is used.
                if (remoteMessage.getData().size() > 0) {
                    Timber.d("Message data payload: %s", flurryMessage.getBody());
                    String link = flurryMessage.getAppData().get("deeplink");
                    msg = new Message(flurryMessage.getTitle(), flurryMessage.getBody(), link, "", "", "", "");
                } else {
                    msg = new Message(flurryMessage.getTitle(), flurryMessage.getBody());
                }
                InAppNotificationService.getInstance().handleMessage(msg);
            } else {
                sendNotificationFlurry(flurryMessage);
            }
        }

        // Handle Firebase push
        Timber.d("From: %s", remoteMessage.getFrom());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Data-only messages, which have no notification block, skip this branch entirely.
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
            // Logged-in users get the in-app Message, while logged-out users get a tray
            // notification that opens sign-in.
            if (NicoPrefs.isLoggedIn()) {
                Message msg;
                if (remoteMessage.getData().size() > 0) {
                    //handle the data message here
                    Timber.d("Message data payload: %s", remoteMessage.getData());
                    Map<String, String> payload = remoteMessage.getData();
                    // Here the link key is deepLink with a capital L, and type, subType,
                    // recipientId and childId are read as well; a key absent from the map yields
                    // null.
                    msg = new Message(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), payload.get("deepLink"),
                            payload.get("type"),payload.get("subType"),payload.get("recipientId"),payload.get("childId"));
                } else {

                    msg = new Message(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                }
                InAppNotificationService.getInstance().handleMessage(msg);
            } else {
                sendNotification(remoteMessage);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(final RemoteMessage remoteMessage) {
        // Tapping the notification launches SignInActivity; CLEAR_TOP removes any activities above
        // an existing instance of it in the task.
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //handle the data message here
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());
            Map<String, String> payload = remoteMessage.getData();
            // Extras reuse the payload key names, so the launched activity finds them under
            // deepLink, type, subType and recipientId.
            intent.putExtra("deepLink", payload.get("deepLink"));
            intent.putExtra("type", payload.get("type"));
            intent.putExtra("subType", payload.get("subType"));
            intent.putExtra("recipientId", payload.get("recipientId"));
        }

        // Every notification from this service uses request code 0. FLAG_UPDATE_CURRENT therefore
        // overwrites the extras of a still-pending intent with the newest ones, and FLAG_ONE_SHOT
        // lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id comes from a string resource; on Android 8 and later the notification is
        // posted to that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody()))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each new notification replaces the one already in the tray instead
        // of stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds the same notification as sendNotification from a Flurry message; the link taken from
     * the lowercase deeplink app-data key is stored under the deepLink extra name.
     */
    private void sendNotificationFlurry(final FlurryMessage flurryMessage) {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (flurryMessage.getAppData().size() > 0) {
            Timber.d("Message data payload: %s", flurryMessage.getAppData());
            intent.putExtra("deepLink", flurryMessage.getAppData().get("deeplink"));
            // type, subType and recipientId become empty strings, and the flurryNotification extra
            // marks the intent as coming from a Flurry push.
            intent.putExtra("type", "");
            intent.putExtra("subType", "");
            intent.putExtra("recipientId", "");
            intent.putExtra("flurryNotification", "flurryNotification");
        }

        // Shares request code 0 with sendNotification, so a Flurry tray entry and a Firebase one
        // overwrite each other's pending extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(flurryMessage.getTitle())
                        .setContentText(flurryMessage.getBody())
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(flurryMessage.getBody()))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The same id 0 as sendNotification means a Flurry notification replaces a Firebase one in
        // the tray, and the reverse.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
