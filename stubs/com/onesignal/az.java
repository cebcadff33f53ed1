// Stand-in for OneSignal (obfuscated name az). az.a(h) hands the ids (a player id stable for the run,
// and a push token) to the handler. Pushes: the app sets its handler once with
// az.init(context, handler); az.deliver(title, message) plays a push arriving and hands it to that
// handler at once (no handler set: the push is dropped).
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class az {
    private static final String userId = UUID.randomUUID().toString();
    private static NotificationReceivedHandler receivedHandler;

    // IdsAvailableHandler
    public interface h {
        void a(String userId, String registrationId);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(String title, String message);
    }

    // idsAvailable()
    public static void a(h handler) {
        handler.a(userId, "push-token-" + userId);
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
