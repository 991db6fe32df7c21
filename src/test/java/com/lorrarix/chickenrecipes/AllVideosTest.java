/*
 * Robolectric tests of Home's All tab against the video server: the five rows and their stars, a
 * refused request, reload, title search, starring, the share buttons and opening the player. Each
 * test builds a fresh Home and waits through AppHost until the list adapter exists. It then
 * inspects rows bound by the app's own adapter rather than views on screen. Favourites are set up
 * by writing the file before Home is built, and are checked through the file and Home's static
 * list.
 */
package com.lorrarix.chickenrecipes;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarix.chickenrecipes.model.Video;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllVideosTest extends AppHost {

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.video_row_tv)).getText().toString();
    }

    private static int star(View row) {
        // Returns the resource id the star's drawable was created from, so a test can tell
        // ic_star_yes from ic_star_no.
        return shadowOf(((ImageView) row.findViewById(R.id.video_row_iv_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheServersChickenVideosWithTheirStars() throws Exception {
        // The file holds only id 2, and row 1 carries id 2 as the tap test shows, so only row 1 is
        // starred.
        writeFavourites(video("2"));
        final RecyclerView list = allList(home());

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Lemon Garlic Roast Chicken", title(row(list, 0)));
        assertEquals(R.drawable.ic_star_no, star(row(list, 0)));
        assertEquals(R.drawable.ic_star_yes, star(row(list, 1)));
    }

    @Test
    public void failedRequestShowsTheErrorInAToast() throws Exception {
        // Stopping the server before Home starts makes its first request fail. Waiting on the
        // toast rather than on allList avoids a five-second wait for an adapter that never
        // arrives.
        VideoServer.stop();
        final Home home = home();
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        // A failed load leaves the adapter unset, not empty.
        assertEquals(null, ((RecyclerView) home.findViewById(R.id.video_recyclerView)).getAdapter());
    }

    @Test
    public void reloadClearsTheListAndLoadsItAgain() throws Exception {
        final Home home = home();
        final RecyclerView list = allList(home);

        shadowOf(home).clickMenuItem(R.id.action_reload);
        // The count is read right after the click, before the looper runs, so reload has to empty
        // the list synchronously.
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersByTitleAndCollapsesWhenTheTabIsLeft() throws Exception {
        final Home home = home();
        final RecyclerView list = allList(home);
        // The search item is awaited rather than read at once, so the test does not depend on when
        // the toolbar menu is inflated.
        await(() -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null);
        final SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();

        search.setIconified(false);
        search.setQuery("Curry", false);
        // Filtering completes after the query is set, so each query waits for the count it
        // expects: 1 for Curry, 0 for pizza, and all 5 for an empty query.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Chicken Curry", title(row(list, 0)));

        search.setQuery("pizza", false);
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        search.setQuery("", false);
        await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(5, list.getAdapter().getItemCount());

        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(1).select();
        assertTrue(search.isIconified());
    }

    @Test
    public void starAddsAndRemovesTheFavourite() throws Exception {
        final Home home = home();
        final RecyclerView list = allList(home);
        final View row = row(list, 0);

        // The click goes through the listener on this detached holder. The later check on a
        // freshly bound row 0 shows the stored state matches what the clicked holder displays.
        row.findViewById(R.id.video_row_iv_fav).performClick();
        assertEquals(Arrays.asList("1"), savedIds());
        assertEquals(Arrays.asList("1"), ids(Home.favourites));
        assertEquals(1, Home.favouriteAdapter.getItemCount());
        assertEquals(R.drawable.ic_star_yes, star(row));
        assertEquals(R.drawable.ic_star_yes, star(row(list, 0)));
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.video_row_iv_fav).performClick();
        assertEquals(Arrays.asList(), savedIds());
        assertEquals(0, Home.favouriteAdapter.getItemCount());
        assertEquals(R.drawable.ic_star_no, star(row));
        assertEquals(R.drawable.ic_star_no, star(row(list, 0)));
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starRemovesTheRightVideoFromHomesNewestFirstList() throws Exception {
        // Home keeps favourites newest first, so its list is 9 then 1 while the file is 1 then 9.
        // Unstarring row 0, which is id 1, must remove by id and leave 9 in both.
        writeFavourites(video("1"), video("9"));
        final Home home = home();

        row(allList(home), 0).findViewById(R.id.video_row_iv_fav).performClick();
        assertEquals(Arrays.asList("9"), savedIds());
        assertEquals(Arrays.asList("9"), ids(Home.favourites));
    }

    @Test
    public void shareButtonsSendTheShareLinkOrTheVideoLinkWhereShareIsNull() throws Exception {
        final Home home = home();
        final RecyclerView list = allList(home);

        // Row 0 has its own share link, which goes out inside the chooser's EXTRA_INTENT. Row 2
        // has none, so its video link is sent instead.
        row(list, 0).findViewById(R.id.video_row_iv_share).performClick();
        final Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://share.example/v/1",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        row(list, 2).findViewById(R.id.video_row_iv_share).performClick();
        assertEquals("https://www.youtube.com/watch?v=Zx1cV3bN5mL", shadowOf(home).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // None of the three pinned apps is installed under Robolectric, so each click only toasts.
        // The null next activity confirms none of them started; the two choosers were already
        // taken off the queue above.
        row(list, 0).findViewById(R.id.video_row_iv_fb_share).performClick();
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.video_row_iv_whatsapp_share).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.video_row_iv_twitter_share).performClick();
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tappingARowOpensThePlayerWithThatVideo() throws Exception {
        final Home home = home();
        row(allList(home), 1).performClick();

        final Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", ((Video) intent.getSerializableExtra("video")).id);
        assertFalse(home.isFinishing());
    }
}
