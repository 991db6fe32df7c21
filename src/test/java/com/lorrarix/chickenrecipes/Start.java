/*
 * main runs the single start test through JUnitCore and turns its result into the process exit
 * code. start reuses AppHost's waiting and row binding without extending AppHost, so no per-test
 * server start or favourites cleanup runs here.
 */
package com.lorrarix.chickenrecipes;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import videoserver.VideoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, hosted by Robolectric (not a test: the README's start command
 * runs it): the launcher with the storage permission granted, then Home once its list is in.
 * Prints what the screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    public static void main(String[] args) {
        // Failures are printed as stack traces, since JUnitCore.runClasses reports nothing on its
        // own.
        final Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric and Glide leave threads running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        VideoServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final PermissionRequest launcher = Robolectric.buildActivity(PermissionRequest.class).setup().get();
        // Building Home from the launcher's started intent gives it the same intent a real launch
        // would.
        final Home home = Robolectric.buildActivity(Home.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // This waits, as AppHost does, up to about 5 s for the server's list before the rows are
        // printed.
        final RecyclerView list = AppHost.allList(home);

        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        final TabLayout tabs = home.findViewById(R.id.home_tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getTabAt(i).getCustomView()).getText());
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are bound through AppHost.row, so every adapter title is printed, not only
            // those that fit on screen.
            System.out.println("Row: " + ((TextView) AppHost.row(list, i).findViewById(R.id.video_row_tv)).getText());
        }

        final View screen = home.getWindow().getDecorView();
        // The decor view's size comes from the w360dp-h640dp qualifiers, and NATIVE graphics mode
        // makes draw produce real pixels.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist. PNG compression ignores
        // the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
