/*
 * The launcher screen puts TrendingFragment in the content area on first creation, makes sure the
 * install has a user id from the server, and starts MyNewIntentService. Its options menu sends a
 * submitted search to SearchActivity and each other item to its own screen.
 */
package com.telvomex.nagpurivideo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.telvomex.nagpurivideo.fragment.TrendingFragment;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.services.MyNewIntentService;
import com.telvomex.nagpurivideo.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: shows the trending list, and its menu opens the other screens.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The video that a list row last opened in the player.
     */
    public static Video currentVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TrendingFragment())
                    .commit();
        }
        // Until an id is stored, every creation asks again. A failed or empty reply leaves the id
        // empty, so the next launch retries.
        if (Util.getUserId(this).isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The reply arrives on the main thread through the executor ApiClient sets, and the id
            // goes into the shared preferences that Util reads.
            ApiClient.getClient().create(ApiService.class).getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.body() != null) {
                        Util.setUserId(HomeActivity.this, response.body());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
        // Started on every onCreate, including after a rotation.
        startService(new Intent(this, MyNewIntentService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                // SearchActivity reads the query under the key held in R.string.searchtext.
                intent.putExtra(getString(R.string.searchtext), query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves typing to SearchView's own handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.trending) {
            startActivity(new Intent(this, TrendingActivity.class));
        } else if (id == R.id.favorites) {
            startActivity(new Intent(this, FavoriteActivity.class));
        } else if (id == R.id.history) {
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else {
            // Other items, such as the up arrow, get the default handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
