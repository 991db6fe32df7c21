/*
 * Shows a list of videos in a RecyclerView with share, favourite and title-search support, and
 * keeps the favourites as a JSON file on external storage. The file is kept in step with the
 * shared list and adapter held by Home. The constructor loads the stored favourites into memory so
 * that each bound row can draw a filled or empty star. A star tap rereads the file, toggles the
 * video in it, rewrites it, and mirrors the change into favourites, Home.favourites and
 * Home.favouriteAdapter. getFilter narrows the shown list by title and keeps the first list it
 * sees in allVideos, so an empty search brings that list back.
 */
package com.lorrarix.chickenrecipes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.chickenrecipes.Home;
import com.lorrarix.chickenrecipes.R;
import com.lorrarix.chickenrecipes.VideoPlayerActivity;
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

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private Context context;
    /**
     * The list currently shown; the filter swaps in filtered lists, so it can differ from the list
     * passed to the constructor.
     */
    private List<Video> videos;
    /**
     * Null until the first filter run, then the unfiltered list that every search scans.
     */
    private List<Video> allVideos;
    private String category;

    private Gson gson;
    private Type listType;

    /**
     * In-memory copy of the stored favourites, read only by isFavourite to pick the star icon;
     * each star tap replaces it with the list just written.
     */
    private List<Video> favourites;

    public VideoAdapter(Context context, List<Video> videos, String category) {
        this.context = context;
        this.videos = videos;
        this.category = category;

        gson = new Gson();
        listType = new TypeToken<ArrayList<Video>>() {
        }.getType();

        favourites = new ArrayList<>();

        try {
            File fl = new File("/sdcard/chicken_recipes_app_fav.txt");

            // A missing or zero-length file leaves favourites as the empty list, and a parse
            // exception is caught and printed with the same result.
            if (fl.exists() && fl.length() != 0) {
                String old_favourites = readFavourites();
                favourites = gson.fromJson(old_favourites, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole file with text by deleting and recreating it, and returns false if any IO
     * step fails; an empty text leaves a zero-length file, which the rest of the class treats as
     * having no favourites.
     */
    private boolean saveFavourites(String text) {
        try {
            File file = new File("/sdcard/chicken_recipes_app_fav.txt");

            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            //Write Inside the file
            FileWriter fos = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fos);
            bw.write(text);


            bw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the file's lines joined with no separators, or null if the file is missing or an
     * IOException occurs; this is enough for the single-line JSON that Gson writes by default.
     */
    private String readFavourites() {
        try {
            File myFile = new File("/sdcard/chicken_recipes_app_fav.txt");

            StringBuilder text = new StringBuilder();

            if (!myFile.exists()) {
                return null;
            }

            FileReader fr = new FileReader(myFile.getAbsolutePath());
            BufferedReader br = new BufferedReader(fr);

            String line;
            while ((line = br.readLine()) != null) {

                text.append(line);
            }
            br.close();

            return text.toString();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int i) {

        final Video video = videos.get(i);

        // The star comes from the in-memory favourites, not the file, so it reflects changes made
        // through this adapter's own taps.
        if (isFavourite(video.id))
            holder.favButton.setImageResource(R.drawable.ic_star_yes);
        else
            holder.favButton.setImageResource(R.drawable.ic_star_no);

        holder.titleText.setText(video.title);

        //separates video id out of video link
        String videoId = video.link.substring(32);

        // The video id is everything in link after its first 32 characters; a shorter link throws
        // StringIndexOutOfBoundsException while binding.
        String thumbnailUrl = "http://img.youtube.com/vi/VIDEO_ID/hqdefault.jpg";
        thumbnailUrl = thumbnailUrl.replace("VIDEO_ID", videoId);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading_image_big)
                .error(R.drawable.loading_image_big);

        Glide.with(context).load(thumbnailUrl).apply(options).into(holder.thumbnail);

        holder.fbShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A share value of the literal text "null" means there is no separate share link,
                // so the video link is shared instead; the same rule is used by every share
                // button.
                if (video.share.equals("null"))
                    ShareHelper.shareOnFacebook(context, video.link);
                else
                    ShareHelper.shareOnFacebook(context, video.share);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (video.share.equals("null"))
                    ShareHelper.share(context, video.link);
                else
                    ShareHelper.share(context, video.share);
            }
        });

        holder.twitterShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (video.share.equals("null"))
                    ShareHelper.shareOnTwitter(context, video.link);
                else
                    ShareHelper.shareOnTwitter(context, video.share);
            }
        });

        // Toggles this video's favourite state by id. The file is the source of truth and is
        // reread on every tap instead of trusting the favourites field.
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final List<Video> data = new ArrayList<>();

                String file_content = "";

                try {
                    File fl = new File("/sdcard/chicken_recipes_app_fav.txt");

                    // A missing or zero-length file goes to the else branch, which starts a new
                    // one-item list; removing the last favourite writes an empty string, so the
                    // file returns to this case.
                    if (fl.exists() && fl.length() != 0) {

                        data.clear();

                        String old_favourites = readFavourites();

                        // stays false when the stored list is empty
                        boolean notFav = false;

                        List<Video> fav = gson.fromJson(old_favourites, listType);

                        // notFav becomes true after each entry that does not match and is reset
                        // when a match is removed, so after the loop it is true only for a
                        // non-empty list without this id. For stored ids [a, b], a tap on c sets
                        // it true twice and appends c, while a tap on b sets it true at a and then
                        // clears it when b is removed.
                        for (int i = 0; i < fav.size(); i++) {
                            Video vid = fav.get(i);

                            if (vid.id.equals(video.id)) {

                                fav.remove(i);

                                // An emptied list is saved as an empty string instead of "[]", so
                                // that the next tap sees a zero-length file.
                                if (fav.size() > 0)
                                    file_content = gson.toJson(fav, listType);

                                saveFavourites(file_content);

                                // Home keeps its list newest first, so match by id
                                for (int j = 0; j < Home.favourites.size(); j++) {
                                    if (Home.favourites.get(j).id.equals(video.id)) {
                                        Home.favourites.remove(j);
                                        break;
                                    }
                                }
                                Home.favouriteAdapter.notifyDataSetChanged();

                                // kept in step with the file for rows bound later
                                favourites = fav;
                                holder.favButton.setImageResource(R.drawable.ic_star_no);
                                Toast.makeText(context, "Removed from Favourites", Toast.LENGTH_SHORT).show();

                                notFav = false;
                                break;
                            }

                            notFav = true;
                        }

                        if (notFav) {

                            fav.add(video);
                            file_content = gson.toJson(fav, listType);

                            // The file is overwritten directly here instead of through
                            // saveFavourites; FileWriter truncates it before writing.
                            FileWriter fos = new FileWriter(fl.getAbsoluteFile());
                            BufferedWriter bw = new BufferedWriter(fos);
                            bw.write(file_content);
                            bw.close();

                            Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                            holder.favButton.setImageResource(R.drawable.ic_star_yes);

                            favourites = fav;
                            // Home shows the newest first
                            Home.favourites.add(0, video);
                            Home.favouriteAdapter.notifyDataSetChanged();
                        }

                    } else {

                        // data holds only this video and becomes both the file content and the new
                        // favourites list.
                        data.clear();
                        data.add(video);
                        file_content = gson.toJson(data, listType);

                        fl.createNewFile();
                        FileWriter fos = new FileWriter(fl.getAbsoluteFile());
                        BufferedWriter bw = new BufferedWriter(fos);
                        bw.write(file_content);
                        bw.close();

                        Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                        holder.favButton.setImageResource(R.drawable.ic_star_yes);

                        favourites = data;
                        Home.favourites.add(video);
                        Home.favouriteAdapter.notifyDataSetChanged();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (video.share.equals("null"))
                    ShareHelper.shareOnWhatsApp(context, video.link);
                else
                    ShareHelper.shareOnWhatsApp(context, video.share);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // Unlike the favourites rows, the player receives the category this adapter was
                // created with.
                intent.putExtra("category", category);
                intent.putExtra("video", video);

                context.startActivity(intent);
            }
        });
    }

    /**
     * Does a linear scan by id over the in-memory favourites and returns false when the list is
     * empty.
     */
    boolean isFavourite(String id) {

        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).id.equals(id))
                return true;
        }

        return false;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_row, viewGroup, false);

        return new VideoViewHolder(itemView);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        protected ImageView thumbnail;
        protected ImageView fbShareButton;
        protected ImageView shareButton;
        protected ImageView whatsappShareButton;
        protected ImageView favButton;
        protected ImageView twitterShareButton;
        protected TextView titleText;

        public VideoViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.video_row_iv);
            fbShareButton = view.findViewById(R.id.video_row_iv_fb_share);
            whatsappShareButton = view.findViewById(R.id.video_row_iv_whatsapp_share);
            favButton = view.findViewById(R.id.video_row_iv_fav);
            shareButton = view.findViewById(R.id.video_row_iv_share);
            titleText = view.findViewById(R.id.video_row_tv);
            twitterShareButton = view.findViewById(R.id.video_row_iv_twitter_share);
        }
    }

    /**
     * Each call builds a new Filter, but allVideos lives in the adapter, so the first run of any
     * of them fixes the unfiltered list for all later searches.
     */
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // no search shows the list itself, so that a reload of it is seen
                videos = TextUtils.isEmpty(constraint) ? allVideos : (ArrayList<Video>) results.values;
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();

                List<Video> oFiltList = new ArrayList<>();

                // Captures the list shown at the first search; later searches keep scanning it
                // even while videos holds a filtered subset.
                if (allVideos == null)
                    allVideos = videos;

                // A null constraint leaves values null and count zero, and publishResults then
                // shows allVideos because an empty constraint counts as no search.
                if (constraint != null) {

                    if (allVideos != null && allVideos.size() > 0) {

                        for (Video video : allVideos) {

                            // Only the title is lowercased, so the constraint matches only if it
                            // is already lowercase; "Wings" finds nothing, while "wings" matches a
                            // title "Spicy Wings".
                            if (video.title.toLowerCase().contains(constraint.toString()))
                                oFiltList.add(video);

                        }

                    }

                    oReturn.values = oFiltList;
                    oReturn.count = oFiltList.size();

                }

                return oReturn;
            }
        };
    }
}
