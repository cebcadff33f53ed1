// Stand-in for OneSignal. idsAvailable(h) hands the ids (a player id stable for the run, and a push
// token) to the handler. Pushes: the app sets its handler once with init(context, handler);
// deliver(title, message) plays a push arriving and hands it to that handler at once (no handler
// set: the push is dropped).
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {
    private static final String userId = UUID.randomUUID().toString();
    private static NotificationReceivedHandler receivedHandler;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(String title, String message);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, "push-token-" + userId);
    }

    public static void init(Context context, NotificationReceivedHandler handler) {
        receivedHandler = handler;
    }

    public static void deliver(String title, String message) {
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(title, message);
        }
    }
}
