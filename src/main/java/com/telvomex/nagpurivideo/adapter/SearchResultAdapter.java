/*
 * Shows search results as a RecyclerView list of item_history rows, each with a title, a view
 * count and a Glide thumbnail. Binding a row attaches two handlers. The row click stores the video
 * in HomeActivity's static currentVideo and opens VideoPlayActivity. The more icon opens a popup
 * whose entries either send an add-favourite request through Retrofit or build and share a text.
 * The adapter keeps the list it was given, and add appends to that same list before refreshing
 * every row.
 */
package com.telvomex.nagpurivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvomex.nagpurivideo.HomeActivity;
import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.VideoPlayActivity;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {

    /**
     * Held by reference, so add and any outside change to the caller's list both change what is
     * shown.
     */
    ArrayList<Video> videoArrayList;
    Context context;

    public SearchResultAdapter(Context context, ArrayList<Video> videoArrayList) {
        this.videoArrayList = videoArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null entry still gets its click handlers, but its text and image are not set, so a
        // recycled holder keeps what it showed before.
        final Video video = videoArrayList.get(position);
        try {
            if (video != null) {
                holder.title.setText(video.getTitle());
                // The count and the views resource are joined with no separator, e.g. a count of
                // 120 is followed directly by the resource text.
                holder.views.setText(video.getViews() + context.getResources().getString(R.string.views));
                // Thumbnail URL is image_url, then the video code, then image_url2.
                String imagePath = context.getResources().getString(R.string.image_url) + video.getVideoCode() + context.getResources().getString(R.string.image_url2);
                // thumbnail(0.5f) first shows a half-size load of the same image, and
                // DiskCacheStrategy.ALL keeps both the original and the resized data in the disk
                // cache.
                Glide.with(context).load(imagePath)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading)
                        .into(holder.imageView);
            }
            // A fresh listener is set on every bind so a recycled holder acts on the video now at
            // its position, captured through the final local.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        HomeActivity.currentVideo = video;
                        Intent in = new Intent(context, VideoPlayActivity.class);
                        in.putExtra(context.getResources().getString(R.string.video), video);
                        context.startActivity(in);
                    } catch (Exception ex) {

                    }
                }
            });

            holder.menuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup is anchored to the row's more icon and filled from popup_home.
                    PopupMenu popupMenu = new PopupMenu(context, holder.menuIV);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_home, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.addFavourite) {
                                ApiService service = ApiClient.getClient().create(ApiService.class);
                                // The request carries the user id from Util, this app's package
                                // name and the video id; enqueue runs it in the background and
                                // Retrofit delivers the callbacks on the main thread.
                                Call<ResponseBody> responseBodyCall = service.addFavouriteVideo(Util.getUserId(context), context.getPackageName(), video.getId());
                                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        try {
                                            // The toast appears only when the body text equals the
                                            // success_response resource exactly. string() consumes
                                            // the body stream, so it can be read once only.
                                            if (response.body() != null && response.body().string().equals(context.getResources().getString(R.string.success_response))) {
                                                Toast.makeText(context, context.getResources().getString(R.string.added_to_favourite), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // Any transport failure, such as no connection, shows the
                                        // internet_error message; a server reply that is not the
                                        // success text shows nothing.
                                        Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            if (id == R.id.share) {
                                String title = video.getTitle();
                                // Share body example: title "A" and link "L" give "A\n\nL\n\n",
                                // followed by the playstore_app_link resource and the package
                                // name.
                                String link = title + "\n\n";
                                link += video.getVideoLink();
                                link += "\n\n";
                                String body = link + context.getResources().getString(R.string.playstore_app_link) + context.getPackageName();
                                Util.shareIntent(context, title, body);
                            }
                            // Returning true marks every clicked item as handled, including ids
                            // matched by neither branch.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView views;
        ImageView imageView, menuIV;
        LinearLayout layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.nameTV);
            views = itemView.findViewById(R.id.viewsTV);
            imageView = itemView.findViewById(R.id.imageIV);
            menuIV = itemView.findViewById(R.id.moreIV);
            layout = itemView.findViewById(R.id.linearlayout);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the appended ones.
     */
    public void add(ArrayList<Video> data) {
        videoArrayList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }
}
