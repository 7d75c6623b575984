/*
 * Feeds a RecyclerView from one raw list that mixes Video items with AdMostView ads.
 * getItemViewType returns 1 for an AdMostView and 0 for anything else. Both onCreateViewHolder and
 * onBindViewHolder branch on that number, using item_home rows with MyViewHolder or
 * row_recyclerview_ad rows with AdViewHolder. Data rows load thumbnails with Picasso and offer
 * play, add-favourite and share. Ad rows move the ad's existing view into the row's container. The
 * prepared-ad list and the ad counter are held for callers to read and update; binding uses
 * neither.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.VideoPlayActivity;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = "TrendingAdapter TAGG";
    Context context;
    /**
     * Raw List whose elements are Video or AdMostView. Its indices are adapter positions, so an ad
     * inserted at index 3 moves every later video down one row.
     */
    private final List rvList;//this hold the data and ads to be put into the recyclerview

    /**
     * Returned by reference from getPreparedAds, so callers fill this very list.
     */
    private ArrayList<AdMostView> preparedAds = new ArrayList<>();
    /**
     * Starts at 0 and changes only through incrementAdCount; nothing here resets it.
     */
    private int totalAdCount;

    public TrendingAdapter(Context context, List rvList) {
        this.context = context;
        this.rvList = rvList;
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType: 0 for data, anything else for an ad.
        if (viewType == 0) {//this is data
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
            holder = new MyViewHolder(view);

        } else {//this is ad
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recyclerview_ad, parent, false);
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {//this is data
            // Any element that is not an AdMostView is cast to Video here, before the try block.
            final Video video = (Video) rvList.get(position);
            if (video != null) {

                try {
                    final MyViewHolder holder = (MyViewHolder) viewHolder;
                    holder.title.setText(video.getTitle());
                    // Thumbnail URL is image_url, then the video code, then image_url2.
                    String imagePath = context.getResources().getString(R.string.image_url) + video.getVideoCode() + context.getResources().getString(R.string.image_url2);
                    // Picasso shows the loading drawable both while fetching and if the load
                    // fails.
                    Picasso.get().load(imagePath)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(holder.imageView);

                    holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(context, VideoPlayActivity.class);
                            in.putExtra(context.getResources().getString(R.string.video), video);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity, such as an application context, where Android otherwise
                            // throws.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in);
                        }
                    });

                    holder.menuIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PopupMenu popupMenu = new PopupMenu(context, holder.menuIV);
                            popupMenu.getMenuInflater().inflate(R.menu.popup_home, popupMenu.getMenu());
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    int id = item.getItemId();
                                    if (id == R.id.addFavourite) {
                                        ApiService service = ApiClient.getClient().create(ApiService.class);
                                        // Sends the user id from Util, the package name and the
                                        // video id; Retrofit runs the callbacks on the main
                                        // thread.
                                        Call<ResponseBody> responseBodyCall = service.addFavouriteVideo(Util.getUserId(context), context.getPackageName(), video.getId());
                                        responseBodyCall.enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                try {
                                                    // The toast needs the body text to equal
                                                    // success_response exactly; string() consumes the
                                                    // body, so it is read once only.
                                                    if (response.body() != null && response.body().string().equals(context.getResources().getString(R.string.success_response))) {
                                                        Toast.makeText(context, context.getResources().getString(R.string.added_to_favourite), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception ex) {

                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // Only transport failures reach here; a non-success
                                                // reply shows nothing.
                                                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    if (id == R.id.share) {
                                        String title = video.getTitle();
                                        String link = title + "\n\n";
                                        link += video.getVideoLink();
                                        link += "\n\n";
                                        // Example: title "A" and link "L" give "A\n\nL\n\n"
                                        // followed by the playstore_app_link resource and the
                                        // package name.
                                        String body = link + context.getResources().getString(R.string.playstore_app_link) + context.getPackageName();
                                        Util.shareIntent(context, title, body);
                                    }
                                    // Returning true marks the menu click handled, whichever item
                                    // it was.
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
        } else {//this is ad
            // The ad object itself is the list element; its view is what gets placed into the row.
            AdMostView adMostView = (AdMostView) rvList.get(position);
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            // If this holder's container already shows this exact ad view, nothing is touched,
            // which avoids detaching and reattaching the ad on every rebind.
            if (adViewHolder.viewGroup.getChildAt(0) == adMostView.getView()) {
                Log.i("ADMOST TAGG", "recyclerview holder already has the view no need to change it");
            } else {
                Log.i("ADMOST TAGG", "recyclerview just reusing holder, changing content");
                // Drops whatever ad this recycled holder showed for its previous position.
                adViewHolder.viewGroup.removeAllViews();
                // A view can have only one parent, so the ad is first detached from the row that
                // last held it; addView would otherwise throw IllegalStateException.
                if (adMostView.getView().getParent() != null) {
                    ((ViewGroup) adMostView.getView().getParent()).removeView(adMostView.getView());
                }
                adViewHolder.viewGroup.addView(adMostView.getView());
                // The cast relies on addView giving the ad RelativeLayout params, which holds when
                // ad_container is a RelativeLayout; CENTER_IN_PARENT then centres the ad in it.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adMostView.getView().getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView imageView, menuIV;
        RelativeLayout linearLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name_homeTV);
            menuIV = itemView.findViewById(R.id.moreIV);
            imageView = itemView.findViewById(R.id.image_homeIV);
            linearLayout = itemView.findViewById(R.id.linearlayout);
        }
    }

    public void add(List data) {
        // rvList is whatever the constructor received, so it is null only if the caller passed
        // null; in that case only a toast is shown.
        if (rvList != null) {
            rvList.addAll(data);
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, "Error in getting data.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties the list without notifying, so the screen changes only at the next notify, such as
     * the one in add.
     */
    public void clear() {
        if (rvList != null) {
            rvList.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = rvList.get(position);
        // The class of the element alone decides the row type, so an ad can sit at any position.
        if (recyclerViewItem instanceof AdMostView) {//if the item at this position is an ad
            return 1;//ad
        } else
            return 0;//data
    }

    @Override
    public int getItemCount() {
        return rvList.size();
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup viewGroup;

        public AdViewHolder(View view) {
            super(view);
            // ad_container is the parent that receives each AdMostView's view during binding.
            viewGroup = view.findViewById(R.id.ad_container);
        }
    }
}
