/*
 * Shows the user's favourite videos from a Retrofit service as a list with native ads placed
 * between them. onCreate builds the list with an empty TrendingAdapter and calls
 * getRecyclerviewData, and a swipe refresh calls it again. A non-empty response is reversed, an ad
 * slot goes before every fourth video, and the adapter's contents are replaced. prepareAd supplies
 * those slots by reading and advancing the adapter's ad count, and it keeps the views it creates
 * in the adapter's prepared-ad list.
 */
package com.telvomex.nagpurivideo;

import admost.sdk.AdMostManager;
import admost.sdk.AdMostView;
import admost.sdk.AdMostViewBinder;
import admost.sdk.listener.AdMostViewListener;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvomex.nagpurivideo.adapter.TrendingAdapter;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ProgressBar progressBar;
    private SuperRecyclerView recyclerView;
    private TrendingAdapter adapter;
    private ApiService apiService = null;
    private ArrayList<Video> videoArraylist;
    private int offset = 0;
    /**
     * Number of distinct ad views created; after that, the count the adapter reports picks which
     * existing view a slot gets.
     */
    private static final int MAX_AD_LOAD = 3;
    /**
     * An ad goes before each video whose position is a multiple of this, so 10 videos get ads
     * before positions 0, 4 and 8, giving 13 items.
     */
    private static final int DISTANCE_BETWEEN_TWO_ADS = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        ImageView background = findViewById(R.id.background);
        Glide.with(getApplicationContext())
                .load(R.drawable.background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(background);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress_circular);
        adapter = new TrendingAdapter(FavoriteActivity.this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Orientation is read once here: landscape gets a two-column grid, and anything else gets
        // a single column.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }
        // Pulling the list down calls onRefresh, which repeats the same request.
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        // The request is asynchronous, and the progress spinner stays visible until one of the
        // callbacks hides it.
        getRecyclerviewData();
        try {
            getSupportActionBar().setTitle("Favorite Videos");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getRecyclerviewData();
    }

    private void getRecyclerviewData() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The user id from Util and this app's package name tell the service whose favourites to
        // return.
        Call<ArrayList<Video>> call = apiService.getFavouriteVideos(Util.getUserId(getApplicationContext()), getApplicationContext().getPackageName());
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // The body is null for an HTTP error status, and that case falls into the empty
                // branch below. The refresh spinner stops when the list's adapter changes.
                progressBar.setVisibility(View.GONE);
                videoArraylist = response.body();
                if (videoArraylist != null && videoArraylist.size() > 0) {
                    // Reverses the server's order in place before ads are inserted, so the last
                    // video received is shown first.
                    Collections.reverse(videoArraylist);
                    List<Object> items = new ArrayList<>();
                    int index = 0;
                    for (Video currentVideo : videoArraylist) {
                        // With 5 videos this yields ad, v0, v1, v2, v3, ad, v4, which is 7 items.
                        if (index % DISTANCE_BETWEEN_TWO_ADS == 0) {
                            items.add(prepareAd());
                        }
                        items.add(currentVideo);
                        ++index;
                    }
                    // Clearing before adding replaces the previous load instead of appending to
                    // it, and notifyDataSetChanged redraws every row.
                    adapter.clear();
                    adapter.add(items);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null or empty result shows an empty list, which a later refresh fills.
                    recyclerView.setAdapter(adapter = new TrendingAdapter(FavoriteActivity.this, new ArrayList<>()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A failed call never touches the adapter, so the refresh spinner is stopped here
                // explicitly. The same message appears whatever the cause of the failure.
                recyclerView.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "No Favourite Videos Found. Save some videos in Favourite to see here", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home. Finishing returns to the
        // previous screen, and returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Only MAX_AD_LOAD ad views are created; later slots reuse them in rotation.
    private AdMostView prepareAd() {
        AdMostView adMostViewItem;
        // Ad counts 0, 1 and 2 each build a new view. Count 3 reuses view 0, count 4 reuses view
        // 1, count 5 reuses view 2, and count 6 reuses view 0 again. This relies on the prepared
        // list holding the views in the order they were created.
        if (adapter.getTotalAdCount() < MAX_AD_LOAD) {
            // The binder maps each part of the native ad layout to the id of the view that shows
            // it.
            AdMostViewBinder binder = new AdMostViewBinder.Builder(R.layout.custom_layout_native_50)
                    .iconImageId(R.id.ad_app_icon)
                    .titleId(R.id.ad_headline)
                    .callToActionId(R.id.ad_call_to_action)
                    .textId(R.id.ad_body)
                    .attributionId(R.id.ad_attribution)
                    .mainImageId(R.id.ad_image)
                    .backImageId(R.id.ad_back)
                    .privacyIconId(R.id.ad_privacy_icon)
                    .isRoundedMode(true)
                    .build();
            AdMostManager.getInstance();
            // The listener only logs whether the ad loaded; clicks are ignored.
            AdMostViewListener listener = new AdMostViewListener() {
                @Override
                public void onReady(String network, int ecpm, View view) {
                    Log.i("ADMOST TAGG", "item load success");
                }

                @Override
                public void onFail(int errorCode) {
                    Log.i("ADMOST TAGG", "item load failed");
                }

                @Override
                public void onClick(String network) {

                }
            };
            adMostViewItem = new AdMostView(FavoriteActivity.this, "YOUR_ADMOST_ZONE_ID", 250, listener, binder);
            // Storing the view in the adapter's prepared list is what lets later slots reuse it.
            adapter.getPreparedAds().add(adMostViewItem);
        } else {
            Log.i("ADMOST TAGG", "returned a pre-created ad: " + adapter.getTotalAdCount() % MAX_AD_LOAD);
            adMostViewItem = adapter.getPreparedAds().get(adapter.getTotalAdCount() % MAX_AD_LOAD);
        }
        // The count is raised on both paths, so every slot moves the rotation forward by one.
        adapter.incrementAdCount();
        return adMostViewItem;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
