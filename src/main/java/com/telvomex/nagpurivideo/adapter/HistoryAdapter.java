/*
 * Shows a watch-history list in a RecyclerView where Video rows are mixed with AdMostView ad slots
 * in one list. getItemViewType picks the row kind by the item's class, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the item at that position to the same class.
 * Tapping a video row opens VideoPlayActivity. Its popup menu can remove the entry from
 * server-side history, add it to favourites, or share it. A history entry is removed from the list
 * only after the server confirms the removal.
 */
package com.telvomex.nagpurivideo.adapter;

import admost.sdk.AdMostView;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int totalAdCount;
    private ArrayList<AdMostView> preparedAds = new ArrayList<>();
    /**
     * Raw list holding both Video and AdMostView entries; ads take real positions, so every
     * position index is used for type lookup and binding alike.
     */
    private final List rvList;
    Context context;

    public HistoryAdapter(Context context, List rvList) {
        this.rvList = rvList;
        this.context = context;
    }
    public ArrayList<AdMostView> getPreparedAds() {
        return preparedAds;
    }
    public int getTotalAdCount() {
        return totalAdCount;
    }
    public void incrementAdCount() {
        totalAdCount++;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 gets the history row layout, and any other value
        // (only 1 is produced) gets the ad container layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recyclerview_ad_category, parent, false);
            return new AdViewHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Each branch casts the item at this position to the class getItemViewType matched, so the
        // holder created for that type lines up with the item.
        if(getItemViewType(position) == 0) {
            final Video video=(Video) rvList.get(position);
            // A null entry is typed 0 but binds nothing, so the recycled holder keeps whatever it
            // showed before.
            if (video != null) {
                try {
                    final MyViewHolder holder = (MyViewHolder) viewHolder;
                    holder.title.setText(video.getTitle());
                    // Count and label are plain concatenation, e.g. a count of 1200 followed
                    // directly by the views string resource.
                    holder.views.setText( video.getViews()+context.getResources().getString(R.string.views));
                    // Thumbnail address is two string resources wrapped around the video code.
                    String url = context.getResources().getString(R.string.image_url) + video.getVideoCode() + context.getResources().getString(R.string.image_url2);
                    // thumbnail(0.5f) first shows the image at half size, DiskCacheStrategy.ALL
                    // keeps both original and resized data on disk, and the loading drawable shows
                    // until a result arrives.
                    Glide.with(context).
                            load(url).
                            thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.loading)
                            .into(holder.imageView);

                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Setting the static field before launch makes the chosen video
                                // reachable through HomeActivity as well as through the intent
                                // extra keyed by the video string resource.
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
                            popup.getMenuInflater().inflate(R.menu.popup_history, popup.getMenu());
                            //registering popup with OnMenuItemClickListener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Ids are tested with separate ifs, but a menu item carries a
                                    // single id, so only one branch runs per click.
                                    int id = item.getItemId();
                                    if (id == R.id.removeHistory) {
                                        // Removal happens on the server first; the local list is
                                        // changed only from the response callback below.
                                        ApiClient.getClient().create(ApiService.class).removeHistory(Util.getUserId(context),context.getPackageName(), video.getId()).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                try {
                                                    // string() reads the body once; success means its
                                                    // text equals the success_response resource exactly,
                                                    // and any read error is swallowed, leaving the row
                                                    // in place.
                                                    if (response.body() != null && response.body().string().equals(context.getResources().getString(R.string.success_response))) {
                                                        // Retrofit delivers callbacks on the Android main
                                                        // thread, so changing the list and notifying the
                                                        // adapter here is allowed.
                                                        remove(video);
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                Toast.makeText(context, context.getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    if (id == R.id.addFavourite) {
                                        // Favouriting only confirms with a toast; the history list
                                        // itself is not changed.
                                        ApiClient.getClient().create(ApiService.class).addFavouriteVideo(Util.getUserId(context), context.getPackageName(), video.getId()).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                try {
                                                    if (response.body() != null && response.body().string().equals(context.getResources().getString(R.string.success_response))) {
                                                        Toast.makeText(context, context.getResources().getString(R.string.added_to_favourite), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                            }
                                        });                                    }
                                    if (id == R.id.share) {
                                        String videoTitle = video.getTitle();
                                        // Share text is the title, a blank line, the video link, a
                                        // blank line, then the store link prefix joined to this
                                        // app's package name.
                                        String body = videoTitle + "\n\n" + video.getVideoLink()+ "\n\n";
                                        body = body + context.getResources().getString(R.string.playstore_app_link) + context.getPackageName();
                                        Util.shareIntent(context, videoTitle, body);
                                    }
                                    // Returning true marks the click as consumed for every item,
                                    // whether or not a branch matched.
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                }
                catch (Exception e){
                    // Any failure while binding, such as a cast mismatch, is logged and leaves the
                    // row partly bound.
                    e.printStackTrace();
                }
            }
        }else if(getItemViewType(position) == 1){
            final AdMostView adMostView=(AdMostView)rvList.get(position);
            AdViewHolder adViewHolder=((AdViewHolder)viewHolder);
            // If the recycled holder already hosts this exact ad view, rebinding is skipped, so
            // the view is not detached and re-added.
            if(adViewHolder.viewGroup.getChildAt(0)==adMostView.getView()) {
                Log.i("ADMOST TAGG", "recyclerview holder already has the view no need to change it");
                return;
            }
            Log.i("ADMOST TAGG", "recyclerview just reusing holder, changing content");
            adViewHolder.viewGroup.removeAllViews();
            // An Android view can have only one parent, so the ad view is first detached from
            // whatever container held it; addView would throw otherwise.
            if (adMostView.getView().getParent() != null) {
                ((ViewGroup) adMostView.getView().getParent()).removeView(adMostView.getView());
            }
            adViewHolder.viewGroup.addView(adMostView.getView());
            ((RelativeLayout.LayoutParams) adMostView.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }
    public void remove(Video video) {
        // List.remove(Object) drops the first entry equal to video; the full refresh then rebinds
        // everything, since every later item, ads included, moves up one position.
        rvList.remove(video);
        notifyDataSetChanged();
    }
    public void add(List listItems) {
        // A null list is reported with a toast instead of throwing.
        if (rvList != null) {
            rvList.addAll(listItems);
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, "Error in getting data.", Toast.LENGTH_SHORT).show();
        }
    }
    public void clear() {
        if (rvList != null) {
            // Only the data is emptied; no notify call follows here, so the screen changes on the
            // next notify, for example from add.
            rvList.clear();
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Type is chosen per position by an instanceof check: an AdMostView gives 1, anything
        // else, null included, gives 0.
        if (rvList.get(position) instanceof AdMostView) {
            return 1;
        } else {
            return 0;
        }
    }
    @Override
    public int getItemCount() {
        return rvList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,menuIV;
        TextView title,views;
        RelativeLayout layout;
        public MyViewHolder(View view) {
            super(view);
            title=view.findViewById(R.id.nameTV);
            views=view.findViewById(R.id.viewsTV);
            menuIV=view.findViewById(R.id.moreIV);
            imageView=view.findViewById(R.id.imageIV);
            layout=view.findViewById(R.id.relativeLayout);
        }
    }
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup viewGroup;
        public AdViewHolder(View view) {
            super(view);
            // Ads are inserted into this inner container, not into the row root.
            viewGroup = view.findViewById(R.id.ad_container);
        }
    }
}
