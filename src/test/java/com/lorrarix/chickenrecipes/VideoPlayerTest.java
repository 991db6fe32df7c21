/*
 * Robolectric tests of VideoPlayerActivity: the id it plays, back in full screen and after a
 * notification, the star against the favourites file and Home's static list, and the share
 * buttons. Players opened from a row are built from the exact intent Home started. Notification
 * cases build the intent by hand with the video extra and IS_ACCESSED_FROM_ONESIGNAL.
 */
package com.lorrarix.chickenrecipes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarix.chickenrecipes.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayerTest extends AppHost {

    /** The player as a row tap opens it from Home. */
    private static VideoPlayerActivity player(Intent intent) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static VideoPlayerActivity playerFromRow(int i) throws Exception {
        final Home home = home();
        row(allList(home), i).performClick();
        // The player gets the intent Home started for row i, so its video extra is that row's
        // Video.
        return player(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void playsTheIdFromTheLinkAndBackLeavesFullScreenFirst() throws Exception {
        final VideoPlayerActivity player = playerFromRow(0);
        final TextView view = player.findViewById(R.id.video_player);
        assertEquals("Playing aB3dE5gH7jK", view.getText().toString());

        // After this click the first back does not finish the player; only the second does, and it
        // starts no Home.
        view.performClick();
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(null, shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void backWhenOpenedFromANotificationOpensHome() {
        // A Home is built first so its static favourites are set, unlike the star test below,
        // which clears them.
        home();
        final VideoPlayerActivity player = player(new Intent().putExtra("video", video("4"))
                .putExtra("IS_ACCESSED_FROM_ONESIGNAL", true));

        player.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void starWorksBeforeHomeExistsWhenOpenedFromANotification() throws Exception {
        // Clearing Home's statics leaves the player with no Home state, as after a notification
        // open, so the star must work on the file alone.
        Home.favourites = null;
        Home.favouriteAdapter = null;
        writeFavourites(video("9"));
        final VideoPlayerActivity player = player(new Intent().putExtra("video", video("4"))
                .putExtra("IS_ACCESSED_FROM_ONESIGNAL", true));
        final ImageView star = player.findViewById(R.id.iv_fav);

        star.performClick();
        // A new favourite is appended after the file's existing 9, and unstarring removes only 4.
        assertEquals(Arrays.asList("9", "4"), savedIds());
        star.performClick();
        assertEquals(Arrays.asList("9"), savedIds());
        // With the file deleted, starring starts a new file holding just 4.
        FAVOURITES.delete();
        star.performClick();
        assertEquals(Arrays.asList("4"), savedIds());
    }

    @Test
    public void starTogglesTheFavouriteInTheFileAndInHome() throws Exception {
        writeFavourites(video("9"));
        // Row 1 is id 2, which the file lacks, so the star starts as ic_star_no.
        final VideoPlayerActivity player = playerFromRow(1);
        final ImageView star = player.findViewById(R.id.iv_fav);
        assertEquals(R.drawable.ic_star_no, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        assertEquals(Arrays.asList("9", "2"), savedIds());
        // Home's list gets the video too; its position there is not checked.
        assertTrue(ids(Home.favourites).contains("2"));
        assertEquals(R.drawable.ic_star_yes, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());

        star.performClick();
        assertEquals(Arrays.asList("9"), savedIds());
        assertEquals(Arrays.asList("9"), ids(Home.favourites));
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonsSendTheVideoLink() throws Exception {
        final VideoPlayerActivity player = playerFromRow(0);
        final Video video = (Video) player.getIntent().getSerializableExtra("video");

        player.findViewById(R.id.iv_share).performClick();
        assertEquals(video.link, shadowOf(player).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        player.findViewById(R.id.iv_twitter_share).performClick();
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.iv_whatsapp_share).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        // This registers a match for a text/plain send intent pinned to that package, so
        // ShareHelper's resolveActivity check passes. The fb button then starts the pinned intent
        // directly instead of showing a toast.
        final ResolveInfo facebookApp = new ResolveInfo();
        facebookApp.activityInfo = new ActivityInfo();
        facebookApp.activityInfo.applicationInfo = new ApplicationInfo();
        facebookApp.activityInfo.packageName = facebookApp.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        facebookApp.activityInfo.name = "Share";
        shadowOf(player.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana"), facebookApp);
        player.findViewById(R.id.iv_fb_share).performClick();
        final Intent facebook = shadowOf(player).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(video.link, facebook.getStringExtra(Intent.EXTRA_TEXT));
    }
}
