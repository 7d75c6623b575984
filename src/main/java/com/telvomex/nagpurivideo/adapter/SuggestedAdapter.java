/*
 * Lists suggested videos in a RecyclerView of item_suggest rows that show a title and a Glide
 * thumbnail but no view count. Binding a row wires the row click to open VideoPlayActivity with
 * the video as an extra and then finish the hosting Activity. It also wires the more icon to a
 * popup_home menu offering share and add-favourite. Unlike the search adapter, it takes an
 * Activity rather than a Context because it must call finish, and it does not write
 * HomeActivity.currentVideo. add grows the constructor's list in place.
 */
package com.telvomex.nagpurivideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class SuggestedAdapter extends RecyclerView.Adapter<SuggestedAdapter.MyViewHolder> {

    ArrayList<Video> videoArrayList;
    /**
     * Must be an Activity because the row click calls finish on it.
     */
    Activity activity;

    public SuggestedAdapter(Activity activity, ArrayList<Video> videoArrayList) {
        this.videoArrayList = videoArrayList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggest, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A null entry skips the title and image but still gets both click handlers.
        final Video video = videoArrayList.get(position);
        try {
            if (video != null) {
                holder.title.setText(video.getTitle());
                // Thumbnail URL is image_url, then the video code, then image_url2.
                String imagePath = activity.getResources().getString(R.string.image_url) + video.getVideoCode() + activity.getResources().getString(R.string.image_url2);
                Glide.with(activity).load(imagePath)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading)
                        .into(holder.imageView);
            }
            // The field named linearLayout is the row's RelativeLayout; a new listener on each
            // bind keeps recycled rows tied to their current video.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent in = new Intent(activity, VideoPlayActivity.class);
                        // The video travels as an extra under the key held in the video string
                        // resource.
                        in.putExtra(activity.getResources().getString(R.string.video), video);
                        activity.startActivity(in);
                        // Finishing after the start closes this screen, so the new player replaces
                        // it rather than stacking above it; without this, Back would return here.
                        activity.finish();
                    } catch (Exception ex) {

                    }
                }
            });

            holder.menuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup is anchored to the row's more icon.
                    PopupMenu popupMenu = new PopupMenu(activity, holder.menuIV);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_home, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            int id = item.getItemId();
                            // Share is checked before add-favourite here; each branch tests its
                            // own id.
                            if (id == R.id.share) {
                                String title = video.getTitle();
                                String link = title + "\n\n";
                                link += video.getVideoLink();
                                link += "\n\n";
                                // Example: title "A" and link "L" give "A\n\nL\n\n", then the
                                // playstore_app_link resource and this app's package name.
                                String body = link + activity.getResources().getString(R.string.playstore_app_link) + activity.getPackageName();
                                Util.shareIntent(activity, title, body);
                            }
                            if (id == R.id.addFavourite) {
                                ApiService service = ApiClient.getClient().create(ApiService.class);
                                // Sends the user id from Util, the package name and the video id;
                                // the callbacks below run on the main thread.
                                Call<ResponseBody> responseBodyCall = service.addFavouriteVideo(Util.getUserId(activity), activity.getPackageName(), video.getId());
                                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        try {
                                            // Only a body exactly equal to the success_response
                                            // text shows the toast; string() consumes the body, so
                                            // it is read only once.
                                            if (response.body() != null && response.body().string().equals(activity.getResources().getString(R.string.success_response))) {
                                                Toast.makeText(activity, activity.getResources().getString(R.string.added_to_favourite), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // Only transport failures reach here; an unexpected server
                                        // reply produces no message.
                                        Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // true tells the popup that the click was handled.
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
        ImageView imageView, menuIV;
        /**
         * Named linearLayout but bound to the relativeLayout id, and used as the whole row's click
         * target.
         */
        RelativeLayout linearLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.nameTV);
            imageView = itemView.findViewById(R.id.imageIV);
            menuIV = itemView.findViewById(R.id.moreIV);
            linearLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    /**
     * Appends to the shared list and rebinds all rows.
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
