/*
 * Shows a paged list of videos for one category, mixed with native ad views. onCreate reads the
 * category id, name and an optional recommended list from the intent, builds the list view and
 * calls setUpRecyclerview, which either shows the passed list or requests the first page from
 * offset 0. Scrolling near the end calls onMoreAsked, which requests the next page from the shared
 * offset and appends it. Pull-to-refresh reruns setUpRecyclerview from offset 0. Both loaders
 * place an ad before every sixth video, taken from prepareAd, which creates up to three ad views
 * and then reuses them in turn.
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

public class VideoByCategoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    SuperRecyclerView recyclerView;
    TrendingAdapter adapter;
    String category;
    /**
     * Holds the body of the last first-page response. Later pages are appended to the adapter but
     * not stored here.
     */
    ArrayList<Video> videoArraylist;
    ArrayList<Video> recommendedArraylist;
    /**
     * Stays 0 when the intent carries no extras, and that 0 is what the request then sends.
     */
    int categoryId;
    ProgressBar progressBar;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_by_category);
        try {
            if (getIntent().getExtras() != null) {
                // categoryId is still 0 here, so 0 is the fallback when the extra is absent.
                categoryId = getIntent().getIntExtra(getString(R.string.video), categoryId);
                category = getIntent().getStringExtra(getString(R.string.category));
                // When a recommended list is passed in, setUpRecyclerview shows it and makes no
                // request at all.
                recommendedArraylist = (ArrayList<Video>) getIntent().getSerializableExtra(getString(R.string.intent_recommended));
            }
        } catch (Exception e) {
            finish();
        }

        // getSupportActionBar returns null when the theme has no action bar. The catch absorbs the
        // resulting exception, so only the title step is skipped.
        try {
            if (category != null) {
                getSupportActionBar().setTitle(category);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {

        }

        ImageView background = findViewById(R.id.background);
        Glide.with(this).load(R.drawable.background).diskCacheStrategy(DiskCacheStrategy.ALL).into(background);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress_circular);
        // The adapter starts empty and is filled by setUpRecyclerview or onMoreAsked.
        adapter = new TrendingAdapter(this, new ArrayList<Video>());


        recyclerView.setAdapter(adapter);

        // Landscape gets a two-column grid. Portrait gets a single column.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }

        recyclerView.setRefreshListener(this);
        // The second argument is the count of remaining items at which the list calls onMoreAsked.
        recyclerView.setupMoreListener(this, 1);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);

        setUpRecyclerview();

    }


    /**
     * Counts videos received so far, with ads excluded, and is sent as the server offset. Example:
     * a first page of 10 videos sets it to 10, so the next page starts at 10.
     */
    int offset = 0;

    private void setUpRecyclerview() {
        try {
            // Reset so that a refresh reloads from the first page.
            offset = 0;

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<ArrayList<Video>> call;
            if (recommendedArraylist == null) {
                call = apiService.getHomeVideosBySubCategoryId(offset, categoryId, category);
            } else {
                call = null;
                // The passed list replaces the contents as it is, with no ads inserted.
                adapter.clear();
                adapter.add(recommendedArraylist);
                progressBar.setVisibility(View.GONE);
            }
            if (call != null) {
                call.enqueue(new Callback<ArrayList<Video>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Video>> call, final Response<ArrayList<Video>> response) {
                        if (response.body() != null) {
                            videoArraylist = response.body();
                            try {
                                if (videoArraylist != null && videoArraylist.size() > 0) {
                                    offset = offset + videoArraylist.size();


                                    // i counts videos only, so an ad goes before videos 0, 6, 12
                                    // and so on. Example: 10 videos give ad, v0 to v5, ad, v6 to
                                    // v9, which is 12 items.
                                    int i = 0;
                                    List<Object> items = new ArrayList<>();
                                    for (Video video : videoArraylist) {
                                        if (i % DISTANCE_BETWEEN_TWO_ADS == 0) {
                                            items.add(prepareAd());
                                        }
                                        items.add(video);
                                        i++;
                                    }

                                    // Clear-then-add replaces the contents, which is how a refresh
                                    // drops earlier pages.
                                    adapter.clear();
                                    adapter.add(items);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    recyclerView.hideProgress();
                                    recyclerView.setRefreshing(false);
                                    progressBar.setVisibility(View.GONE);
                                    // An empty first page swaps in an empty adapter, which a later
                                    // refresh fills, and stops the refresh and progress indicators.
                                    recyclerView.setAdapter(adapter = new TrendingAdapter(VideoByCategoryActivity.this, new ArrayList<Video>()));
                                }
                            } catch (Exception e) {
                                // On an exception the list keeps its previous contents.
                                e.printStackTrace();
                            }
                        } else {
                            // A null body leaves the list unchanged and only stops the indicators.
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setRefreshing(false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reassigned on every onMoreAsked call.
     */
    ApiService apiService = null;

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        apiService = ApiClient.getClient().create(ApiService.class);
        // Uses the offset left by the last successful page, so a failed load asks for the same
        // page again.
        Call<ArrayList<Video>> call = apiService.getHomeVideosBySubCategoryId(offset, categoryId, category);
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, final Response<ArrayList<Video>> response) {
                // This load ends here, so a null body lets the next scroll ask again.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        offset = offset + response.body().size();

                        // The counter restarts for each page, so every page begins with an ad.
                        int i = 0;
                        List<Object> items = new ArrayList<>();
                        for (Video video : response.body()) {
                            if (i % DISTANCE_BETWEEN_TWO_ADS == 0) {
                                items.add(prepareAd());
                            }
                            items.add(video);
                            i++;
                        }

                        // Appends to the existing items rather than replacing them.
                        adapter.add(items);
                        adapter.notifyDataSetChanged();

                    } else {
                        // An empty page ends paging for good. setUpRecyclerview does not call
                        // setupMoreListener, so a refresh does not restore it.
                        recyclerView.removeMoreListener();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                // Clearing the loading state lets the next scroll retry the same offset.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        setUpRecyclerview();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One ad precedes each group of six videos within a page.
     */
    private static final int DISTANCE_BETWEEN_TWO_ADS = 6;
    /**
     * Caps how many ad views are created. After that, prepareAd returns existing ones.
     */
    private static final int MAX_AD_LOAD = 3;

    /**
     * Returns an ad view for the list and bumps the adapter's ad counter on every call, whether
     * the view is created or reused.
     */
    private AdMostView prepareAd() {
        AdMostView adMostView;

        if (adapter.getTotalAdCount() < MAX_AD_LOAD) {

            // The binder maps the parts of the native ad to the view ids in the custom layout.
            AdMostViewBinder adMostViewBinder = new AdMostViewBinder.Builder(R.layout.custom_layout_native_50)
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
            // On the fetched path, the progress bar is hidden when an ad reports ready or failed,
            // since a non-empty page does not hide it itself.
            AdMostViewListener viewListener = new AdMostViewListener() {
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
            adMostView = new AdMostView(this, "YOUR_ADMOST_ZONE_ID", 250, viewListener, adMostViewBinder);
            // Stored in creation order so that later calls can pick it by index.
            adapter.getPreparedAds().add(adMostView);
        } else {
            // Reuse one of the already created ad views in rotation
            Log.i("ADMOST TAGG", "returned a pre-created ad: " + adapter.getTotalAdCount() % MAX_AD_LOAD);
            // Example: counts 3, 4, 5 and 6 pick indexes 0, 1, 2 and 0.
            adMostView = adapter.getPreparedAds().get(adapter.getTotalAdCount() % MAX_AD_LOAD);
        }

        adapter.incrementAdCount();
        return adMostView;
    }
}
