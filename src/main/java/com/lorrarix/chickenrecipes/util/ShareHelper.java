/*
 * Builds one plain-text send intent carrying the link, then does one of three things with it:
 * wraps it in a chooser, pins it to a single app package, or opens the link with a view intent
 * instead. The pinned path checks that something resolves first, so a missing app gets a short
 * toast naming it rather than a start.
 */
package com.lorrarix.chickenrecipes.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Sends a link: the share sheet for plain text, or straight to one app, with a toast where that
 * app is missing.
 */
public class ShareHelper {

    public static void share(Context context, String link) {
        // The chooser wraps the send intent, so the link sits inside the chooser's EXTRA_INTENT,
        // which is where the tests read it.
        context.startActivity(Intent.createChooser(textIntent(link), "Share via"));
    }

    public static void shareOnFacebook(Context context, String link) {
        shareWith(context, link, "com.facebook.katana", "Facebook");
    }

    public static void shareOnWhatsApp(Context context, String link) {
        shareWith(context, link, "com.whatsapp", "WhatsApp");
    }

    public static void shareOnTwitter(Context context, String link) {
        shareWith(context, link, "com.twitter.android", "Twitter");
    }

    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static void shareWith(Context context, String link, String appPackage, String appName) {
        final Intent intent = textIntent(link).setPackage(appPackage);
        // Without this check, starting an intent that no installed activity can handle would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent textIntent(String link) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
    }
}
