// Stand-in for com.flurry.android.marketing.messaging.notification.FlurryMessage (Flurry's
// marketing package, which no Maven registry serves), written from its callers in
// FCMessagingService. FlurryMessaging.convertFcmMessageToFlurryMessage makes it.
package com.flurry.android.marketing.messaging.notification;

import java.util.Map;

/**
 * A marketing push: its title, its body and the app's own key-value data (such as "deeplink").
 */
public class FlurryMessage {

    private final String title;
    private final String body;
    private final Map<String, String> appData;

    public FlurryMessage(String title, String body, Map<String, String> appData) {
        this.title = title;
        this.body = body;
        this.appData = appData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getAppData() {
        return appData;
    }
}
