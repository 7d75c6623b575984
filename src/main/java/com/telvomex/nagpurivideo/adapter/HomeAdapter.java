/*
 * Binds a list of Video items to home-screen rows showing a title and a Picasso-loaded thumbnail.
 * Tapping a row stores the video in HomeActivity and opens VideoPlayActivity with the video as an
 * extra. The more icon opens a popup menu with two actions, add to favourites through the API and
 * share as text. add appends a new page of videos and refreshes the whole list.
 */
package com.telvomex.nagpurivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.telvomex.nagpurivideo.HomeActivity;
import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.VideoPlayActivity;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    ArrayList<Video> videoArrayList;
    Context context;

    public HomeAdapter(Context context, ArrayList<Video> videoArrayList) {
        this.videoArrayList = videoArrayList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home, viewGroup, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured as final so the listeners created below keep using this row's video; each bind
        // replaces the listeners left by the holder's previous item.
        final Video video = videoArrayList.get(position);
        try {
            if (video != null) {
                holder.title.setText(video.getTitle());
                // Thumbnail address is two string resources wrapped around the video code.
                String url = context.getResources().getString(R.string.image_url) + video.getVideoCode() + context.getResources().getString(R.string.image_url2);
                // The loading drawable is used both while fetching and on failure, so a broken
                // address still shows a tile instead of an empty view.
                Picasso.get().load(url).placeholder(R.drawable.loading).error(R.drawable.loading).into(holder.imageView);
            }
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The static field is set before launch so the video is reachable through
                        // HomeActivity as well as the intent extra.
                        HomeActivity.currentVideo = video;
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra(context.getResources().getString(R.string.video), video);
                        context.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            });
            holder.menuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, holder.menuIV);
                    // The popup_home menu is inflated; only its addFavourite and share ids have
                    // handling below.
                    popup.getMenuInflater().inflate(R.menu.popup_home, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.addFavourite) {
                                // The favourite request goes to the server with the user id,
                                // package name and video id; the local list is unchanged whatever
                                // the result.
                                ApiClient.getClient().create(ApiService.class).addFavouriteVideo(Util.getUserId(context), context.getPackageName(), video.getId()).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        try {
                                            // Success means the body text equals the
                                            // success_response resource exactly; a read error is
                                            // swallowed and shows no toast.
                                            if (response.body() != null && response.body().string().equals(context.getResources().getString(R.string.success_response))) {
                                                Toast.makeText(context, context.getResources().getString(R.string.added_to_favourite), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // A network failure only shows a toast; nothing is
                                        // retried.
                                        Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            if (id == R.id.share) {
                                String videoTitle = video.getTitle();
                                // Share text is the title, a blank line, the video link, a blank
                                // line, then the store link prefix joined to this app's package
                                // name.
                                String body = videoTitle + "\n\n" + video.getVideoLink() + "\n\n";
                                body = body + context.getResources().getString(R.string.playstore_app_link) + context.getPackageName();
                                Util.shareIntent(context, videoTitle, body);
                            }
                            // Returning true marks every menu click as consumed.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        } catch (Exception ignored) {
        }
    }
    /**
     * Appends a page of results to the shared list and refreshes every row; positions of items
     * already shown stay the same.
     */
    public void add(ArrayList<Video> video_args) {
        videoArrayList.addAll(video_args);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearLayout;
        ImageView imageView, menuIV;
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name_homeTV);
            menuIV = view.findViewById(R.id.moreIV);
            imageView = view.findViewById(R.id.image_homeIV);
            linearLayout = view.findViewById(R.id.linearlayout);
        }
    }

}
