/*
 * Shows the videos found for a search query as a paged list with native ads mixed in. onCreate
 * reads the query from the launching intent, sets up the list, then calls setUpRecyclerview, which
 * fetches the first page from offset 0 and replaces the adapter's contents; swipe-to-refresh runs
 * the same method again. Scrolling near the end calls onMoreAsked, which continues from the shared
 * offset field and appends the videos. prepareAd builds at most MAX_AD_LOAD ad views and reuses
 * them after that, keeping the count in the adapter.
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
import com.telvomex.nagpurivideo.adapter.HistoryAdapter;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    SuperRecyclerView recyclerView;
    ArrayList<Video> videoArraylist;
    /**
     * Read from the intent extra whose key is the searchtext string resource; it stays null when
     * the activity starts without extras, and is then sent as it is with every request.
     */
    String searchText;
    HistoryAdapter adapter;
    /**
     * Number of videos fetched for the current query: reset to 0 on each first-page load and
     * raised by each page's size, so it is where the next page starts.
     */
    int offset = 0;
    /**
     * The first page gets an ad before its first video and before every sixth video after that.
     */
    private static final int DISTANCE_BETWEEN_TWO_ADS = 6;
    ProgressBar progressBar;
    /**
     * Cap on distinct ad views; once the adapter's ad count reaches it, ad slots reuse existing
     * views.
     */
    private static final int MAX_AD_LOAD = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Without extras the title falls back to the searchResult string; any exception here, such
        // as a missing action bar, is only printed and setup goes on.
        try {
            if (getIntent().getExtras() != null) {
                searchText = getIntent().getStringExtra(getResources().getString(R.string.searchtext));
                getSupportActionBar().setTitle(searchText);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.searchResult));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failure reading the query shows the not-found message and calls finish, but the rest
        // of onCreate still runs in this call.
        try {
            if (getIntent().getExtras() != null) {
                searchText = getIntent().getStringExtra(getResources().getString(R.string.searchtext));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }
        ImageView imageView = findViewById(R.id.background);
        Glide.with(this)
                .load(R.drawable.background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        recyclerView = findViewById(R.id.recyclerView);

        progressBar = findViewById(R.id.progress_circular);

        // The adapter starts empty and must exist before the first response, since prepareAd
        // counts and stores ads in it.
        adapter = new HistoryAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 1);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        setUpRecyclerview();


    }

    private void setUpRecyclerview() {
        try {
            // Resetting first makes a refresh restart the query from the beginning, instead of
            // continuing after the pages already shown.
            offset = 0;
            ApiService service = ApiClient.getClient().create(ApiService.class);
            Call<ArrayList<Video>> call = service.getSearchVideos(Util.getUserId(this), searchText, offset);
            call.enqueue(new Callback<ArrayList<Video>>() {
                @Override
                public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                    videoArraylist = response.body();
                    if (videoArraylist != null && videoArraylist.size() > 0) {
                        offset += videoArraylist.size();
                        List items = new ArrayList();
                        int adIndex = 0;
                        for (Video v : videoArraylist) {
                            // Example: 14 videos get ads before indices 0, 6 and 12, which gives
                            // 17 items. The first item is always an ad, and that ad's ready or
                            // fail callback is what hides the progress bar.
                            if (adIndex % DISTANCE_BETWEEN_TWO_ADS == 0) {
                                items.add(prepareAd());
                            }
                            items.add(v);
                            adIndex++;
                        }
                        // Clearing first means a refresh replaces the earlier pages instead of
                        // adding to them.
                        adapter.clear();
                        adapter.add(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing first page swaps in a fresh, empty adapter, which a
                        // later refresh fills.
                        recyclerView.setAdapter(adapter = new HistoryAdapter(SearchActivity.this, new ArrayList<Video>()));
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        // Uses the offset left by earlier pages, so this request continues where the list ends.
        Call<ArrayList<Video>> call = service.getSearchVideos(Util.getUserId(this), searchText, offset);
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A null body only ends this load. The more listener stays, so further scrolling
                // can ask again.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        // Pages appended here go in without ads, unlike the first page.
                        offset += response.body().size();
                        adapter.add(response.body());
                    } else {
                        // An empty page means there are no more results, so paging stops. The
                        // listener is only attached in onCreate, so a refresh does not restore it.
                        recyclerView.removeMoreListener();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns the ad view for the next slot and counts it. The first MAX_AD_LOAD calls build new
     * views and store them in the adapter's prepared list; later calls reuse them by count modulo
     * MAX_AD_LOAD, so the fourth slot gets index 0 and the fifth index 1. This depends on the list
     * and the count growing together.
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
            // Either outcome of an ad load hides the page's progress bar; clicks are not handled
            // here.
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
}
