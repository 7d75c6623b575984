/*
 * Shows the server's trending videos as a list that refreshes on swipe and loads further pages as
 * the user scrolls. onCreateView sets up the background image, a one- or two-column layout chosen
 * by orientation, and the refresh and load-more listeners, then starts the first load.
 * getRecyclerviewData, which onRefresh also runs, resets offset to 0 and puts the first page into
 * a new HomeAdapter. onMoreAsked asks for the page at the current offset and appends it to that
 * adapter. offset is the state both paths share: it counts the videos received since the last
 * reset.
 */
package com.telvomex.nagpurivideo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.adapter.HistoryAdapter;
import com.telvomex.nagpurivideo.adapter.HomeAdapter;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private SuperRecyclerView recyclerView;
    /**
     * Built from the first non-empty page; onMoreAsked appends later pages to this same instance.
     */
    private HomeAdapter adapter;
    private ApiService apiService = null;
    /**
     * Count of videos received since the last reset, sent as the offset query so the server
     * returns the next page; for example, a first page of 20 gives 20, and a second page of 20
     * gives 40.
     */
    private int offset = 0;
    private ArrayList<Video> videoArraylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trending, container, false);

        try {

            ImageView background = view.findViewById(R.id.background);
            Glide.with(getContext()).load(R.drawable.background).diskCacheStrategy(DiskCacheStrategy.ALL).into(background);

            recyclerView = view.findViewById(R.id.recyclerView);
            // Orientation is read once, when the view is created: landscape gets a two-column grid
            // and portrait gets a single column.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            recyclerView.setRefreshListener(this);
            // Registers onMoreAsked as the load-more callback, with a threshold of 1.
            recyclerView.setupMoreListener(this, 1);
            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);


        } catch (Exception e) {
        }

        // The request is asynchronous, so the view is returned first and the list fills in later,
        // in the callback.
        getRecyclerviewData();

        return view;
    }

    private void getRecyclerviewData() {

        // Resetting here makes a refresh ask for the first page again instead of continuing from
        // the pages already appended.
        offset = 0;
        apiService = ApiClient.getClient().create(ApiService.class);
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {

                videoArraylist = response.body();
                if (videoArraylist != null && videoArraylist.size() > 0) {
                    // After the first page offset equals its size, so the next load-more call
                    // starts right after it.
                    offset += videoArraylist.size();
                    // A new adapter replaces the old list, so a refresh drops any pages that were
                    // appended earlier.
                    adapter = new HomeAdapter(getContext(), videoArraylist);
                    recyclerView.setAdapter(adapter);
                } else {
                    // A null or empty body gets an empty adapter, which clears the old rows, and
                    // the progress and refresh spinners are stopped here.
                    recyclerView.setAdapter(new HistoryAdapter(getContext(), new ArrayList<Video>()));
                    recyclerView.hideProgress();
                    recyclerView.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                // On a network failure the spinners stop and a toast reports the connection
                // problem; the current list stays as it is.
                recyclerView.hideProgress();
                recyclerView.setRefreshing(false);
                Toast.makeText(getContext(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onRefresh() {
        // A swipe refresh reloads from offset 0 through the same path as the first load.
        getRecyclerviewData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        apiService = ApiClient.getClient().create(ApiService.class);
        // Sends the running offset so the server skips the videos already shown.
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {


                // A null body only ends this load, so the more listener stays in place.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        // For example, offset 20 plus a 20-item page gives 40 for the next
                        // request.
                        offset = offset + response.body().size();
                        adapter.add(response.body());
                        // The whole list is redrawn after the append.
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging: the more listener is removed.
                        recyclerView.removeMoreListener();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                // The more listener stays registered on failure, so scrolling again retries the
                // same offset.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
            }
        });

    }

}
