/*
 * Shows trending videos as a paged list with native ads mixed in. onCreate sets up the list, its
 * layout and its listeners, then calls getRecyclerviewData, which fetches from offset 0 and
 * replaces the adapter's contents; swipe-to-refresh runs it again. Scrolling near the end calls
 * onMoreAsked, which fetches from the shared offset and appends the page with ads placed the same
 * way. Both paths raise offset by the page size, and both call prepareAd, which builds at most
 * MAX_AD_LOAD ad views and then reuses them.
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
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private static final String TAG = "TrendingActivity TAGG";
    private SuperRecyclerView recyclerView;
    private TrendingAdapter adapter;
    private ArrayList<Video> videoArraylist;
    /**
     * Replaced with a new service from the client on every request.
     */
    private ApiService apiService = null;
    /**
     * Each page, first or appended, gets an ad before its first video and before every fourth
     * video after that.
     */
    private static final int DISTANCE_BETWEEN_TWO_ADS = 4;
    ProgressBar progressBar;
    private static final int MAX_AD_LOAD = 3;
    /**
     * Count of videos fetched so far: reset to 0 by each first-page load and raised by each page's
     * size, so it is where the next page starts.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);

        ImageView imageView = findViewById(R.id.background);
        Glide.with(getApplicationContext())
                .load(R.drawable.background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        recyclerView = findViewById(R.id.recyclerView);

        progressBar = findViewById(R.id.progress_circular);

        // Ads are counted and stored in the adapter, so it must exist before the first response
        // calls prepareAd.
        adapter = new TrendingAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        //Orientation change
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }

        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Paging is attached only here; once it is removed, neither a refresh nor any other path
        // attaches it again.
        recyclerView.setupMoreListener(this, 1);

        getRecyclerviewData();

        // The title is set only when an action bar exists; any exception while setting it is only
        // printed.
        if (getSupportActionBar() != null) {
            try {
                getSupportActionBar().setTitle("Trending Videos");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        getRecyclerviewData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        Log.d("TAGG", "onMoreAsked: " + offset);
        Log.d("TAGG", "onMoreAsked: Offset before onMoreasked: " + offset);
        apiService = ApiClient.getClient().create(ApiService.class);
        // Continues from the offset that the earlier pages advanced. Both requests pass an empty
        // string as the second argument.
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A null body only ends this load, and the more listener stays attached, so the
                // next scroll can retry.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        offset += response.body().size();
                        List items = new ArrayList();
                        // The ad index restarts for each page, so every appended page also begins
                        // with an ad. For example, a page of 10 videos gets ads before indices 0,
                        // 4 and 8, which gives 13 items.
                        int adIndex = 0;
                        for (Video v : response.body()) {
                            if (adIndex % DISTANCE_BETWEEN_TWO_ADS == 0) {
                                items.add(prepareAd());
                            }
                            items.add(v);
                            adIndex++;
                        }
                        // Appended without clearing, so earlier pages stay in the list.
                        adapter.add(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page stops paging: the listener is removed. It is only
                        // attached in onCreate, so no later page is fetched.
                        recyclerView.removeMoreListener();
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                Log.d(TAG, "onFailure: Error in loading videos: " + t.getMessage());
                // A failed page only stops the loading indicator and shows no message; the
                // listener stays attached, so scrolling can ask again.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
            }
        });
    }

    private void getRecyclerviewData() {
        // Resetting first makes a refresh start the list over instead of continuing after it.
        offset = 0;
        Log.d("TAGG", "getRecyclerviewData: Offset: " + offset);
        apiService = ApiClient.getClient().create(ApiService.class);
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                videoArraylist = response.body();
                if (videoArraylist != null && videoArraylist.size() > 0) {
                    // After the reset to 0, offset now equals the first page's size.
                    offset += videoArraylist.size();
                    Log.d("TAGG", "onResponse: Updated Offset after first loading:" + offset);
                    List items = new ArrayList();
                    int adIndex = 0;
                    for (Video v : videoArraylist) {
                        if (adIndex % DISTANCE_BETWEEN_TWO_ADS == 0) {
                            items.add(prepareAd());
                        }
                        items.add(v);
                        adIndex++;
                    }
                    // Clearing first means a refresh replaces what an earlier load showed.
                    adapter.clear();
                    adapter.add(items);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or missing first page swaps in an empty adapter, which a later
                    // refresh fills, and clears the loading and the refresh spinners so none
                    // keeps turning.
                    recyclerView.setAdapter(adapter = new TrendingAdapter(TrendingActivity.this, new ArrayList<>()));
                    recyclerView.hideProgress();
                    recyclerView.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Stops the swipe spinner so a failed refresh does not leave it turning.
                recyclerView.setRefreshing(false);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds nothing to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the ad view for the next slot and counts it in the adapter. Below MAX_AD_LOAD it
     * builds a new view with its layout binder and adds it to the prepared list; after that it
     * reuses a stored view chosen by count modulo MAX_AD_LOAD. For example, a count of 3 picks
     * index 0 and a count of 5 picks index 2, which holds only because the list and the count grow
     * together.
     */
    private AdMostView prepareAd() {
        AdMostView admostView;
        if (adapter.getTotalAdCount() < MAX_AD_LOAD) {
            final AdMostViewBinder binder =
                    new AdMostViewBinder.Builder(R.layout.custom_layout_native_50)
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

            // Whether the ad loads or fails, the page's progress bar is hidden; clicks are not
            // handled here.
            AdMostViewListener listener = new AdMostViewListener() {
                @Override
                public void onReady(String network, int ecpm, View view) {
                    Log.i("ADMOST TAGG", "item load success");
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFail(int errorCode) {
                    Log.i("ADMOST TAGG", "item load failed");
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onClick(String network) {
                }
            };
            admostView = new AdMostView(this, "YOUR_ADMOST_NATIVE_ZONE_ID", 250, listener, binder);

            // Kept so that later slots can reuse this view once the cap is reached.
            adapter.getPreparedAds().add(admostView);

        } else {
            // Only MAX_AD_LOAD ads are created; further slots reuse them in turn
            Log.i("ADMOST TAGG", "returned a pre-created ad: " + adapter.getTotalAdCount() % MAX_AD_LOAD);
            admostView = adapter.getPreparedAds().get(adapter.getTotalAdCount() % MAX_AD_LOAD);
        }

        // New and reused views are both counted, which moves the rotation on for the next slot.
        adapter.incrementAdCount();
        return admostView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
