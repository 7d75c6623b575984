/*
 * Runs HomeActivity against the stub server and checks its first page, paging, refresh, the search
 * box and the menu items. Replies arrive asynchronously, so each check waits on the main looper
 * through waitFor.
 */
package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvomex.nagpurivideo.fragment.TrendingFragment;
import com.telvomex.nagpurivideo.services.MyNewIntentService;
import com.telvomex.nagpurivideo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class HomeActivityTest extends AppTest {

    /**
     * The list fills only after the server replies, so this waits for an adapter and at least one
     * laid-out row before returning.
     */
    private static SuperRecyclerView homeList(HomeActivity home) {
        SuperRecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getRecyclerView().getChildCount() > 0);
        return list;
    }

    @Test
    public void homeShowsTheTrendingVideosAndStartsTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SuperRecyclerView list = homeList(home);

        // The first page holds ten videos.
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> titles = shownTexts(list.getRecyclerView(), R.id.name_homeTV);
        assertEquals(List.of("Harvest Song", "Bus Stop Comedy"), titles.subList(0, 2));
        // The user id comes from a separate request, so the test waits for it rather than checking
        // at once.
        waitFor(() -> !Util.getUserId(home).isEmpty());
        // Robolectric records started services instead of running them, so the next recorded one
        // must be MyNewIntentService.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(MyNewIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void homeAppendsTheNextPageAtTheEndAndRefreshStartsOver() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SuperRecyclerView list = homeList(home);
        scrollToEnd(list);
        // Reaching the last row fetches the second page, which is appended: 10 + 10 = 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        RecyclerView.Adapter<?> paged = list.getAdapter();
        TrendingFragment trending = (TrendingFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A refresh installs a new adapter, so the test waits for the adapter object to change
        // before counting.
        trending.onRefresh();
        waitFor(() -> list.getAdapter() != paged);
        assertEquals(10, list.getAdapter().getItemCount());

        // With the server unreachable the refresh fails: the ten rows stay and a toast reports it.
        server.unreachable = true;
        pullToRefresh(list, trending);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuSearchesTheTypedTextAndOpensEachScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The SearchView exists only after the options menu is built on a later pass of the
        // looper.
        waitFor(() -> find(home.getWindow().getDecorView(), SearchView.class) != null);
        // Passing true submits the query, which fires onQueryTextSubmit.
        find(home.getWindow().getDecorView(), SearchView.class).setQuery("dance", true);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("dance", search.getStringExtra(home.getString(R.string.searchtext)));

        Map<Integer, Class<?>> screens = Map.of(R.id.trending, TrendingActivity.class, R.id.favorites, FavoriteActivity.class,
                R.id.history, HistoryActivity.class, R.id.about, AboutUsActivity.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            // Each menu item is fed in directly, and the activity it starts is checked before the
            // next one.
            home.onOptionsItemSelected(new RoboMenuItem(screen.getKey()));
            assertEquals(screen.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Depth-first search of the view tree. Returns the first view of the type, or null when there
     * is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
