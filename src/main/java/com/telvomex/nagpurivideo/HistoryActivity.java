/*
 * Shows the user's watch history from a Retrofit service as a single-column list with native ads
 * between the entries. onCreate sets up the action bar, reads an optional text extra, attaches an
 * empty HistoryAdapter and calls setUpRecyclerview, which a swipe refresh also calls. A non-empty
 * response keeps the server's order, gets an ad slot before every sixth entry, and replaces the
 * adapter's contents. prepareAd creates or reuses ad views through the adapter's ad count and
 * prepared list, and its listener also hides the progress spinner.
 */
package com.telvomex.nagpurivideo;

import admost.sdk.AdMostManager;
import admost.sdk.AdMostView;
import admost.sdk.AdMostViewBinder;
import admost.sdk.listener.AdMostViewListener;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvomex.nagpurivideo.adapter.HistoryAdapter;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    SuperRecyclerView recyclerView;
    ProgressBar progressBar;
    int offset = 0;
    String searchText;
    ArrayList<Video> videoArraylist;
    private HistoryAdapter adapter;
    private static final int MAX_AD_LOAD = 3;
    /**
     * An ad goes before each entry whose position is a multiple of this, so 13 entries get ads
     * before positions 0, 6 and 12, giving 16 items.
     */
    private static final int DISTANCE_BETWEEN_TWO_ADS = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the search screen's layout, which provides the background, list and spinner
        // views looked up below.
        setContentView(R.layout.activity_search);
        try {
            getSupportActionBar().setTitle(getResources().getString(R.string.history));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The extra's key comes from a string resource. If reading it throws, a message is
            // shown and finish is called, but the rest of onCreate still runs in this call.
            if (getIntent().getExtras() != null) {
                searchText = getIntent().getStringExtra(getResources().getString(R.string.searchtext));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }
        ImageView background = findViewById(R.id.background);
        // Glide loads the background image with both source and transformed results cached on
        // disk.
        Glide.with(this)
                .load(R.drawable.background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(background);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress_circular);
        adapter = new HistoryAdapter(HistoryActivity.this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Unlike the favourites screen, history uses a single column in every orientation.
        recyclerView.setLayoutManager(new LinearLayoutManager(HistoryActivity.this));
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        setUpRecyclerview();
    }

    private void setUpRecyclerview() {
        try {
            // Every load, including a refresh, starts from offset 0, so only the first page is
            // ever requested.
            offset = 0;
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<ArrayList<Video>> call = apiService.getHistoryVideos(Util.getUserId(this), offset, getPackageName());
            call.enqueue(new Callback<ArrayList<Video>>() {
                @Override
                public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                    progressBar.setVisibility(View.GONE);
                    // A null body, such as from an HTTP error status, takes the empty branch below
                    // just as an empty list does.
                    videoArraylist = response.body();
                    if (videoArraylist != null && videoArraylist.size() > 0) {
                        List<Object> items = new ArrayList<>();
                        int index = 0;
                        for (Video currentVideo : videoArraylist) {
                            // Unlike favourites, the list is not reversed, so entries appear in
                            // the order the server sent them.
                            if (index % DISTANCE_BETWEEN_TWO_ADS == 0) {
                                items.add(prepareAd());
                            }
                            items.add(currentVideo);
                            ++index;
                        }
                        // Clearing first means a refresh replaces the rows instead of appending a
                        // second copy.
                        adapter.clear();
                        adapter.add(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null or empty result replaces the adapter with an empty
                        // HistoryAdapter, which a later refresh fills.
                        recyclerView.setAdapter(adapter = new HistoryAdapter(HistoryActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // The adapter is not changed on failure, so the pull-to-refresh spinner must
                    // be stopped here.
                    recyclerView.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "Your watched videos will appear here", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are only printed. Neither
            // spinner is hidden, and the list keeps its old contents.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home, and finishing returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        setUpRecyclerview();
    }

    // Only MAX_AD_LOAD ad views are created; later slots reuse them in rotation.
    private AdMostView prepareAd() {
        AdMostView adMostViewItem;
        // Ad counts 0 to 2 build new views. From then on, count modulo 3 picks a stored view, so
        // count 3 reuses view 0 and count 7 reuses view 1.
        if (adapter.getTotalAdCount() < MAX_AD_LOAD) {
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
            AdMostViewListener listener = new AdMostViewListener() {
                @Override
                public void onReady(String network, int ecpm, View view) {
                    Log.i("ADMOST TAGG", "item load success");
                    // Whether an ad loads or fails, the main progress spinner is hidden as well.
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
            adMostViewItem = new AdMostView(HistoryActivity.this, "YOUR_ADMOST_ZONE_ID", 250, listener, binder);
            // The new view is stored in the adapter so later slots can reuse it by index.
            adapter.getPreparedAds().add(adMostViewItem);
        } else {
            Log.i("ADMOST TAGG", "returned a pre-created ad: " + adapter.getTotalAdCount() % MAX_AD_LOAD);
            adMostViewItem = adapter.getPreparedAds().get(adapter.getTotalAdCount() % MAX_AD_LOAD);
        }
        // The count is raised on both paths, so each slot moves the rotation forward whether or
        // not it created a view.
        adapter.incrementAdCount();
        return adMostViewItem;
    }
}
