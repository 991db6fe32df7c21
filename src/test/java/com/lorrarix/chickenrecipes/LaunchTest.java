/*
 * Tests three launch paths: PermissionRequest asking for storage write access and then opening
 * Home, Home's network check, and the OneSignal notification-opened handler choosing between the
 * player and Home. The permission tests lean on RuntimePermission: a granted permission calls back
 * at once, and a missing one is requested. Its answer, even a denial, still leads to Home.
 */
package com.lorrarix.chickenrecipes;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.lorrarix.chickenrecipes.model.Video;
import com.onesignal.OSNotificationAction;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppHost {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void launcherOpensHomeWhenStorageIsGranted() {
        // With storage granted nothing is requested, so the first started activity is Home and the
        // launcher finishes itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        final PermissionRequest launcher = Robolectric.buildActivity(PermissionRequest.class).setup().get();

        assertEquals(Home.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherExplainsAsksAndOpensHomeWhateverTheAnswer() {
        final Application app = RuntimeEnvironment.getApplication();
        // The permission is not granted and asks for a rationale, so the launcher shows
        // R.string.permission as a toast before requesting it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        final PermissionRequest launcher = Robolectric.buildActivity(PermissionRequest.class).setup().get();

        assertEquals(app.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{STORAGE}, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity. The null next one
        // shows Home is not opened until the answer comes.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The answer is fed in by hand with request code 10 and a denied result; Home still opens.
        launcher.onRequestPermissionsResult(10, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Home.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeWithoutNetworkTellsTheUserAndStartsNothing() {
        home();
        // With Robolectric's default connected network, Home starts with no toast.
        assertNull(ShadowToast.getLatestToast());

        final Application app = RuntimeEnvironment.getApplication();
        // A null active network makes Requirements.areMet false, so the new Home shows
        // Requirements.resolve's toast and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final Home home = home();
        assertEquals("No network connection: the recipes need one", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void openedNotificationWithDataOpensThePlayerOnThatVideo() throws Exception {
        // The data carries an id and a link. The player gets a Video with those two, an empty
        // title and share, and the OneSignal flag set. The action id is logged under
        // OneSignalExample.
        OneSignal.handleNotificationOpened(new JSONObject().put("id", "7").put("link", video("7").link),
                OSNotificationAction.ActionType.ActionTaken, "watch");

        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_ACCESSED_FROM_ONESIGNAL", false));
        final Video video = (Video) intent.getSerializableExtra("video");
        assertEquals("7", video.id);
        assertEquals(video("7").link, video.link);
        assertEquals("", video.title);
        assertEquals("", video.share);
        assertEquals("Button pressed with id: watch", ShadowLog.getLogsForTag("OneSignalExample").get(0).msg);
    }

    @Test
    public void openedNotificationWithoutDataOpensHome() {
        // Null data with a plain open leads to Home and logs nothing.
        OneSignal.handleNotificationOpened(null, OSNotificationAction.ActionType.Opened, null);

        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").isEmpty());
    }
}
