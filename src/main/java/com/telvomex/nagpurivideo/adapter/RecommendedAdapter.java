/*
 * Binds a list of recommended Video items to rows inflated from the item_recent layout, each with
 * a title and a Glide-loaded thumbnail. Tapping a row stores the video in HomeActivity and opens
 * VideoPlayActivity with the video as an extra. The more icon opens the same popup_home menu used
 * on the home screen, offering add to favourites through the API and share as text. add appends
 * videos and refreshes the whole list.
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

public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.MyViewHolder> {
    ArrayList<Video> videoArrayList;
    Context context;
    public RecommendedAdapter(Context context, ArrayList<Video> videoArrayList) {
        this.videoArrayList=videoArrayList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recent,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured as final so the menu and row listeners created below act on this position's
        // video; each bind replaces the listeners from the holder's previous item.
        final Video video=videoArrayList.get(position);
        try {
            if (video != null) {
                holder.title.setText(video.getTitle());
                // Thumbnail address is two string resources wrapped around the video code.
                String url=context.getResources().getString(R.string.image_url)+video.getVideoCode()+context.getResources().getString(R.string.image_url2);
                // thumbnail(0.5f) first shows the image at half size, DiskCacheStrategy.ALL keeps
                // original and resized data on disk, and the loading drawable shows until a result
                // arrives.
                Glide.with(context).load(url).thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading)
                        .into(holder.imageView);
            }
            holder.menuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, holder.menuIV);
                    // Reuses the home popup menu, so the actions match HomeAdapter: only
                    // addFavourite and share are handled.
                    popup.getMenuInflater().inflate(R.menu.popup_home, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int id=item.getItemId();
                            if (id == R.id.addFavourite) {
                                // The favourite request sends the user id, package name and video
                                // id; the recommended list is not changed by the result.
                                ApiClient.getClient().create(ApiService.class).addFavouriteVideo(Util.getUserId(context), context.getPackageName(), video.getId()).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        try {
                                            // Success means the body text equals the
                                            // success_response resource exactly; any read error is
                                            // swallowed and no toast appears.
                                            if (response.body() != null && response.body().string().equals(context.getResources().getString(R.string.success_response))) {
                                                Toast.makeText(context, context.getResources().getString(R.string.added_to_favourite), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // A network failure only shows a toast; the request is not
                                        // retried.
                                        Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            if(id==R.id.share){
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
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The static field is set before launch so the video is reachable through
                        // HomeActivity as well as the intent extra.
                        HomeActivity.currentVideo=video;
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra(context.getResources().getString(R.string.video), video);
                        context.startActivity(intent);
                    } catch (Exception ignored) {}
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Appends a page of videos to the shared list and refreshes every row.
     */
    public void add(ArrayList<Video> video_args){
        videoArrayList.addAll(video_args);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imageView,menuIV;
        LinearLayout linearLayout;
        public MyViewHolder(View view) {
            super(view);
            // itemView is the view passed to super, so these lookups search the inflated row.
            title=itemView.findViewById(R.id.name_homeTV);
            imageView=itemView.findViewById(R.id.image_homeIV);
            menuIV=itemView.findViewById(R.id.moreIV);
            linearLayout=itemView.findViewById(R.id.linearlayout);
        }
    }
}
