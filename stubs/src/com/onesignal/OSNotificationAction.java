// Stand-in for the OneSignal push SDK: how a notification was opened (a plain tap or a button).
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened,
        ActionTaken
    }
}
