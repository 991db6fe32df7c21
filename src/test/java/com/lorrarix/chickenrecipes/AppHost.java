/*
 * Each test starts with the video server running and no favourites file. Helpers build Home, wait
 * for its asynchronous work, bind rows through the app's adapter and read the favourites file back
 * with Gson. The path is the one Home reads at startup and writes on star and delete, as the tests
 * show by writing it before home() and reading it after clicks.
 */
package com.lorrarix.chickenrecipes;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.chickenrecipes.model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the video server stand-in, a clean favourites file, and the main looper
 * run until the app's background work (Volley, filters) has come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    static final File FAVOURITES = new File("/sdcard/chicken_recipes_app_fav.txt");
    static final Gson GSON = new Gson();

    @Before
    public void startServer() {
        VideoServer.start();
        // The file is deleted both before and after each test, so no test sees favourites left by
        // another.
        FAVOURITES.delete();
    }

    @After
    public void removeFavourites() {
        FAVOURITES.delete();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms real sleep plus 20 ms of main-looper time, about 5 s in
        // all. The sleep lets background threads answer and the idle delivers their results. On
        // timeout it returns quietly, leaving the caller's next assertion to fail.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Home with the All list arrived from the server. */
    static RecyclerView allList(Home home) throws InterruptedException {
        final RecyclerView list = home.findViewById(R.id.video_recyclerView);
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** Row i as the list shows it, bound by the app's adapter. */
    static View row(RecyclerView list, int i) {
        // The holder is created with view type 0 and never attached to the list, so each call
        // gives a fresh view bound to position i. Clicks on that view still reach the adapter's
        // listeners.
        final RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static Video video(String id) {
        return new Video(id, "https://www.youtube.com/watch?v=video" + id + "_id", "Video " + id, "chicken", "null");
    }

    static void writeFavourites(Video... videos) throws IOException {
        try (FileWriter writer = new FileWriter(FAVOURITES)) {
            writer.write(GSON.toJson(Arrays.asList(videos)));
        }
    }

    /** The ids in the file, in its order. */
    static List<String> savedIds() throws IOException {
        final List<String> ids = new ArrayList<>();
        final String text = new String(Files.readAllBytes(FAVOURITES.toPath()));
        // An empty file gives no ids, while a missing file makes readAllBytes throw.
        if (!text.isEmpty()) {
            for (Video video : GSON.<List<Video>>fromJson(text, new TypeToken<List<Video>>() {}.getType())) {
                ids.add(video.id);
            }
        }
        return ids;
    }

    static List<String> ids(List<Video> videos) {
        final List<String> ids = new ArrayList<>();
        for (Video video : videos) {
            ids.add(video.id);
        }
        return ids;
    }
}
