// Stand-in for the OneSignal push SDK: the builder keeps the handler the app registers, and
// handleNotificationOpened() hands an opened notification to exactly that handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationOpenedHandler handler;

    /**
     * The context is ignored here.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Opens a notification carrying additionalData (may be null), as a tap of type/actionID. */
    public static void handleNotificationOpened(JSONObject additionalData, OSNotificationAction.ActionType type,
            String actionID) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = actionID;
        handler.notificationOpened(result);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /**
         * Only keeps the handler; the real init() also starts the SDK and registers the device for
         * push.
         */
        public void init() {
            handler = openedHandler;
        }
    }
}
