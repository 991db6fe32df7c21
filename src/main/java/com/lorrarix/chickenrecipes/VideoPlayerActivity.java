/*
 * Plays one video passed in the intent with the YouTube player, offers share buttons for its link,
 * and toggles the video as a favourite. Favourites live in the same oldest-first JSON file that
 * Home reads. Each toggle rereads the file, rewrites it, and mirrors the change into Home's static
 * list and adapter when Home has been created. Back first leaves fullscreen; when the screen was
 * opened from a notification, back goes to Home instead of simply closing.
 */
package com.lorrarix.chickenrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.chickenrecipes.model.Video;
import com.lorrarix.chickenrecipes.util.ShareHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends YouTubeBaseActivity {

    private YouTubePlayerView playerView;
    private YouTubePlayer.OnInitializedListener listener;
    private String videoId;
    /**
     * Null until onInitializationSuccess. onBackPressed only uses it when isFullscreen is true,
     * and only this player's own fullscreen listener sets that.
     */
    private YouTubePlayer player;
    private boolean isFullscreen = false;

    //    fav:
    private ImageView favouriteButton;
    private Gson gson;
    private Type listType;
    /**
     * Read once in onCreate to choose the first star icon. The click handler works on a fresh read
     * of the file instead, and this list isn't updated afterwards.
     */
    private List<Video> favourites;

    //    video:
    private Video video;

    //  share buttons:
    private ImageView
            facebookShare,
            whatsappShare,
            shareButton,
            twitterShare;

    /**
     * Set from the IS_ACCESSED_FROM_ONESIGNAL extra; it decides whether back starts Home or
     * behaves normally.
     */
    private boolean fromOneSignal = false;

    //    method to check favourite:
    boolean isFavourite(String id){

        for (int i = 0; i < favourites.size(); i++){

            if(favourites.get(i).id.equals(id))
                return true;

        }

        return false;
    }

    @Override
    public void onBackPressed() {
        if(isFullscreen){
            player.setFullscreen(false);
            isFullscreen = false;
        } else {

            // When opened from a notification, the screen starts Home before finishing, so back
            // leads to the home screen instead of just closing.
            if (fromOneSignal){
                startActivity(new Intent(this, Home.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        facebookShare = findViewById(R.id.iv_fb_share);
        whatsappShare = findViewById(R.id.iv_whatsapp_share);
        shareButton = findViewById(R.id.iv_share);
        twitterShare = findViewById(R.id.iv_twitter_share);
        favouriteButton = findViewById(R.id.iv_fav);

        // The intent must carry a serialized Video under "video", because its id and link are read
        // right away below.
        video = (Video) getIntent().getSerializableExtra("video");

        if(getIntent().hasExtra("IS_ACCESSED_FROM_ONESIGNAL")){
            fromOneSignal = getIntent().getExtras().getBoolean("IS_ACCESSED_FROM_ONESIGNAL");
        }

        gson = new Gson();
        listType = new TypeToken<ArrayList<Video>>() {
        }.getType();

        favourites = new ArrayList<>();

        try {

            final File file = new File("/sdcard/chicken_recipes_app_fav.txt");

            // A missing or empty file keeps the empty list from above, so the star starts unset.
            if (file.exists() && file.length() != 0)
                favourites = gson.fromJson(loadFavourites(), listType);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isFavourite(video.id)){
            favouriteButton.setImageResource(R.drawable.ic_star_yes);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_star_no);
        }

        // Drops the first 32 characters of the link and passes the rest to loadVideo. A link
        // shorter than that makes substring throw StringIndexOutOfBoundsException.
        videoId = video.link.substring(32);
        playerView = findViewById(R.id.video_player);
        listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {}

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
                // The player is stored so onBackPressed can leave fullscreen; the video starts
                // loading as soon as the player is ready.
                VideoPlayerActivity.this.player = player;
                player.loadVideo(videoId);

                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean fullscreen) {
                        // Keeps isFullscreen in step with the player, whether the user or
                        // onBackPressed changed the mode.
                        isFullscreen = fullscreen;
                    }
                });
            }
        };
        // The listener above receives the player only when initialization completes, not during
        // this call.
        playerView.initialize(getResources().getString(R.string.youtube_api_key), listener);

//        share buttons:

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button passes the full video link to the matching ShareHelper method.
                ShareHelper.shareOnFacebook(VideoPlayerActivity.this, video.link);
            }
        });

        whatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareOnWhatsApp(VideoPlayerActivity.this, video.link);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(VideoPlayerActivity.this, video.link);
            }
        });

        twitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareOnTwitter(VideoPlayerActivity.this, video.link);
            }
        });

        favouriteButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list shadows the field. It is only used when the file is missing or
                // empty, to build a one-item list.
                final List<Video> favourites = new ArrayList<>();

                try {

                    final File file = new File("/sdcard/chicken_recipes_app_fav.txt");

                    // For a non-empty file the toggle works by id: a match means remove and
                    // rewrite, and no match means append. A missing or empty file starts a new
                    // list holding only this video.
                    if (file.exists() && file.length() != 0) {
                        favourites.clear();
                        final List<Video> savedFav = gson.fromJson(loadFavourites(), listType);
                        // add starts true only for a non-empty saved list and is cleared on a
                        // match, so one click never both removes and adds.
                        boolean add = !savedFav.isEmpty();

                        for (int i = 0; i < savedFav.size(); i++){
                            if(savedFav.get(i).id.equals(video.id)){
                                // The break below follows this removal, so the shifted indices are
                                // never read again.
                                savedFav.remove(i);
                                add = false;

                                // An emptied list is saved as an empty file, which every loader
                                // treats as no favourites.
                                if(savedFav.size() > 0)
                                    saveFavourites(gson.toJson(savedFav, listType));
                                else
                                    saveFavourites("");
                                // Home keeps its list in a different order, so match by id.
                                // Home is null when a notification opened this player first.
                                if (Home.favourites != null) {
                                    for (int j = 0; j < Home.favourites.size(); j++) {
                                        if (Home.favourites.get(j).id.equals(video.id)) {
                                            Home.favourites.remove(j);
                                            break;
                                        }
                                    }
                                    // Home.onCreate assigns both statics, so a non-null list means
                                    // the adapter exists as well.
                                    Home.favouriteAdapter.notifyDataSetChanged();
                                }
                                favouriteButton.setImageResource(R.drawable.ic_star_no);
                                Toast.makeText(VideoPlayerActivity.this, "Removed from Favourites", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(add){
                            // Appended at the end because the file is oldest first. Example: file
                            // [A, B] becomes [A, B, C], and inserting at index 0 turns Home's [B,
                            // A] into [C, B, A].
                            savedFav.add(video);
                            // FileWriter without the append flag overwrites the old content with
                            // the whole list.
                            final FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
                            final BufferedWriter writer = new BufferedWriter(fileWriter);
                            writer.write(gson.toJson(savedFav, listType));

                            writer.close();
                            Toast.makeText(VideoPlayerActivity.this, "Added to Favourites", Toast.LENGTH_SHORT).show();
                            favouriteButton.setImageResource(R.drawable.ic_star_yes);
                            if (Home.favourites != null) {
                                // Home shows the newest first
                                Home.favourites.add(0, video);
                                Home.favouriteAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        favourites.clear();
                        favourites.add(video);
                        String s = gson.toJson(favourites, listType);

                        // createNewFile returns false and leaves the file alone when an empty file
                        // already exists; the writer then replaces its content either way.
                        file.createNewFile();
                        final FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
                        final BufferedWriter writer = new BufferedWriter(fileWriter);
                        writer.write(s);

                        writer.close();
                        Toast.makeText(VideoPlayerActivity.this, "Added to Favourites", Toast.LENGTH_SHORT).show();
                        favouriteButton.setImageResource(R.drawable.ic_star_yes);
                        if (Home.favourites != null) {
                            Home.favourites.add(video);
                            Home.favouriteAdapter.notifyDataSetChanged();
                        }
                    }


                } catch (IOException e) {
                    // A failed write in either add path skips the toast, the icon change and the
                    // Home update that come after it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works the same as Home.saveFavourites: deletes and recreates the file, writes stringFav, and
     * returns false on IOException.
     */
    private boolean saveFavourites(String stringFav){
        try {

            final File file = new File("/sdcard/chicken_recipes_app_fav.txt");
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            final FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            final BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(stringFav);

            writer.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Works the same as Home.loadFavourites: returns the file's lines joined, or null when the
     * file is missing or reading fails.
     */
    private String loadFavourites() {

        try{
            StringBuilder customTextJSONBuilder = new StringBuilder();

            final File file = new File("/sdcard/chicken_recipes_app_fav.txt");

            if (!file.exists()) {
                return null;
            }

            final BufferedReader br = new BufferedReader(new FileReader("/sdcard/chicken_recipes_app_fav.txt"));
            String line;

            while ((line = br.readLine()) != null) {
                customTextJSONBuilder.append(line);
            }
            br.close();

            return customTextJSONBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
