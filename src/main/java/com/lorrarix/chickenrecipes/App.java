/*
 * Starts OneSignal when the app launches and hands each opened notification to a
 * NotificationOpenHandler built with this Application.
 */
package com.lorrarix.chickenrecipes;

import android.app.Application;

import com.onesignal.OneSignal;
import com.lorrarix.chickenrecipes.util.NotificationOpenHandler;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenHandler(this)).init();
    }
}
