/*
 * Handles a tap on a OneSignal notification by starting an activity from the application context.
 * If the notification carries additional data, it builds a Video from that data and opens
 * VideoPlayerActivity with the video and a flag marking where it came from. Otherwise it opens
 * Home.
 */
package com.lorrarix.chickenrecipes.util;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.lorrarix.chickenrecipes.Home;
import com.lorrarix.chickenrecipes.VideoPlayerActivity;
import com.lorrarix.chickenrecipes.model.Video;

import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

    private Application application;

    public NotificationOpenHandler(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        // A tapped action button is only logged; the same navigation follows either way.
        if(result.action.type == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        }

        Intent i;
        if(data!=null){
            // optString returns "" for any missing key, so a partial payload still yields a Video
            // with some empty fields.
            String id = data.optString("id", "");
            String link = data.optString("link", "");
            String category = data.optString("category", "");
            String title = data.optString("title", "");
            String share = data.optString("share", "");

            Video video=new Video(id,link,title,category,share);

           // Starting an activity from an Application context, outside any activity, requires
           // FLAG_ACTIVITY_NEW_TASK.
           i=new Intent(application,VideoPlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           i.putExtra("video",video);
           i.putExtra("IS_ACCESSED_FROM_ONESIGNAL", true);

        }else {
            i=new Intent(application,Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

         application.startActivity(i);

    }
}
