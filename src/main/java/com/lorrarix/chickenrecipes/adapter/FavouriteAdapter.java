/*
 * Binds a list of saved Video objects to the rows of a favourites list, showing each title and a
 * thumbnail fetched by Glide, and wires each row's buttons. The share buttons pass the video link
 * to ShareHelper, the delete button reports the row position to an OnItemRemoveListener supplied
 * by the owner, and tapping the row opens VideoPlayerActivity. The adapter never changes its list
 * itself, so whoever holds the list and the listener must remove items and notify the adapter.
 */
package com.lorrarix.chickenrecipes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.chickenrecipes.R;
import com.lorrarix.chickenrecipes.VideoPlayerActivity;
import com.lorrarix.chickenrecipes.model.Video;
import com.lorrarix.chickenrecipes.util.ShareHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so the owner's changes to this list show once it calls a
     * notify method.
     */
    private List<Video> videos;
    private Gson gson;
    private Type listType;
    /**
     * Receives delete taps and must not be null, because the delete click calls it without a
     * check.
     */
    private OnItemRemoveListener listener;

    public FavouriteAdapter(Context context, List<Video> videos, OnItemRemoveListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;

        gson = new Gson();
        listType = new TypeToken<ArrayList<Video>>() {
        }.getType();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder holder, final int position) {

        final Video video = videos.get(position);

        holder.titleText.setText(video.title);

        //separates video id out of video link
        String videoId = video.link.substring(32);

        // The id is everything in link after its first 32 characters, and it is put into the image
        // URL template; a link shorter than 32 characters makes substring throw
        // StringIndexOutOfBoundsException during binding.
        String thumbnailUrl = "http://img.youtube.com/vi/VIDEO_ID/hqdefault.jpg";
        thumbnailUrl = thumbnailUrl.replace("VIDEO_ID", videoId);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading_image_big)
                .error(R.drawable.loading_image_big);

        // The loading drawable is shown while the thumbnail loads and stays if the load fails.
        Glide.with(context).load(thumbnailUrl).apply(options).into(holder.thumbnail);

        holder.fbShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ShareHelper.shareOnFacebook(context, video.link);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ShareHelper.share(context, video.link);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // position is fixed when the row is bound, and the listener gets that value; it
                // must update videos and notify the adapter itself.
                listener.onItemRemove(position);
            }
        });

        holder.whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ShareHelper.shareOnWhatsApp(context, video.link);
            }
        });

        holder.twitterShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ShareHelper.shareOnTwitter(context, video.link);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // A fixed category string is sent here instead of the video's own category;
                // passing the Video as an extra requires it to be Serializable or Parcelable.
                intent.putExtra("category", "APP_FAVOURITE");
                intent.putExtra("video", video);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so that the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_video_row, parent, false);

        return new FavouriteViewHolder(itemView);
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder {

        protected ImageView thumbnail;
        protected ImageView fbShareButton;
        protected ImageView shareButton;
        protected ImageView whatsappShareButton;
        protected ImageView twitterShareButton;
        protected ImageView deleteButton;
        protected TextView titleText;

        public FavouriteViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.video_row_iv);
            fbShareButton = view.findViewById(R.id.video_row_iv_fb_share);
            whatsappShareButton = view.findViewById(R.id.video_row_iv_whatsapp_share);
            deleteButton = view.findViewById(R.id.video_row_iv_delete_fav);
            shareButton = view.findViewById(R.id.video_row_iv_share);
            titleText = view.findViewById(R.id.video_row_tv);
            twitterShareButton = view.findViewById(R.id.video_row_iv_twitter_share);
        }
    }

    /**
     * Implemented by the owner of the list to handle delete taps by adapter position.
     */
    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }
}
