/*
 * Robolectric tests of Home itself: the toolbar, the two custom tabs and the pager, the ad view,
 * the Favourites tab loaded from the file, and deleting, sharing and opening the player from a
 * favourite row. They also cover the overflow menu's links and the exit dialog on back. Favourites
 * go in through AppHost.writeFavourites before home(). They are checked through the file, Home's
 * static favourites list and the bound rows.
 */
package com.lorrarix.chickenrecipes;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorrarix.chickenrecipes.fragment.AllVideosFragment;
import com.lorrarix.chickenrecipes.fragment.FavouriteFragment;
import com.lorrarix.chickenrecipes.model.Video;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHost {

    @Test
    public void showsToolbarTabsPagerAndAd() {
        final Home home = home();

        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        final TabLayout tabs = home.findViewById(R.id.home_tabLayout);
        assertEquals(2, tabs.getTabCount());
        final TextView all = (TextView) tabs.getTabAt(0).getCustomView();
        final TextView favourites = (TextView) tabs.getTabAt(1).getCustomView();
        assertEquals("All", all.getText().toString());
        assertEquals("Favourites", favourites.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, so each tab shows an icon above its
        // label.
        assertNotNull(all.getCompoundDrawables()[1]);
        assertNotNull(favourites.getCompoundDrawables()[1]);
        final ViewPager pager = home.findViewById(R.id.home_viewPager);
        // getItem is called on the pager's adapter directly, so this checks which fragment each
        // position builds, not what is on screen.
        assertTrue(((Home.TabsPagerAdapter) pager.getAdapter()).getItem(0) instanceof AllVideosFragment);
        assertTrue(((Home.TabsPagerAdapter) pager.getAdapter()).getItem(1) instanceof FavouriteFragment);
        assertTrue(home.findViewById(R.id.adHome) instanceof AdView);
    }

    @Test
    public void favouritesTabShowsNewestFirstFromTheFile() throws Exception {
        // The file is written in the order 1, 2, 3. Home reverses it, so Video 3 becomes row 0.
        writeFavourites(video("1"), video("2"), video("3"));
        final Home home = home();
        final RecyclerView list = home.findViewById(R.id.favourite_recyclerView);

        assertEquals(Arrays.asList("3", "2", "1"), ids(Home.favourites));
        assertEquals("Video 3", ((TextView) row(list, 0).findViewById(R.id.video_row_tv)).getText().toString());
    }

    @Test
    public void missingOrEmptyFileMeansNoFavourites() throws Exception {
        // Each home() builds a new Home, which reloads the static favourites: first with no file,
        // then with a file holding an empty JSON list.
        home();
        assertEquals(0, Home.favourites.size());
        writeFavourites();
        home();
        assertEquals(0, Home.favourites.size());
        FAVOURITES.createNewFile();
        home();
        assertEquals(0, Home.favouriteAdapter.getItemCount());
    }

    @Test
    public void deleteRemovesFromTheListAndTheFileInTheFilesOrder() throws Exception {
        writeFavourites(video("1"), video("2"), video("3"));
        final Home home = home();
        final RecyclerView list = home.findViewById(R.id.favourite_recyclerView);

        // Row 0 is id 3, the newest. Deleting it leaves the list as 2, 1, while the file keeps its
        // own order, 1, 2.
        row(list, 0).findViewById(R.id.video_row_iv_delete_fav).performClick();
        assertEquals(Arrays.asList("2", "1"), ids(Home.favourites));
        assertEquals(Arrays.asList("1", "2"), savedIds());

        row(list, 0).findViewById(R.id.video_row_iv_delete_fav).performClick();
        row(list, 0).findViewById(R.id.video_row_iv_delete_fav).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(), savedIds());
        // Emptying the list shows a toast saying nothing is left.
        assertEquals("No Favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteRowSharesAndOpensThePlayer() throws Exception {
        writeFavourites(video("1"));
        final Home home = home();
        final RecyclerView list = home.findViewById(R.id.favourite_recyclerView);

        row(list, 0).findViewById(R.id.video_row_iv_share).performClick();
        // For these favourites the share button sends the video link, inside the chooser's
        // EXTRA_INTENT.
        assertEquals(video("1").link, shadowOf(home).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        row(list, 0).findViewById(R.id.video_row_iv_whatsapp_share).performClick();
        // Pinned shares toast here too, since no app for that package exists under Robolectric.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        row(list, 0).performClick();
        final Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1", ((Video) player.getSerializableExtra("video")).id);
    }

    @Test
    public void menuSharesTheStoreLinkAndOpensMoreApps() {
        final Home home = home();

        shadowOf(home).clickMenuItem(R.id.action_share_app);
        // Both menu items only start an intent: the first a chooser with the app's store link as
        // text, the second a view intent on a fixed page.
        final Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.chickenrecipes",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(home).clickMenuItem(R.id.action_cool_app);
        final Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("http://www.moreapps.example/more-app.html", more.getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        final Home home = home();

        // Back only shows the dialog. dialog_no closes it and keeps Home; dialog_yes finishes
        // Home.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
