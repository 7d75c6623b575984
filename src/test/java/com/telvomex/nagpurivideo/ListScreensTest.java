package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvomex.nagpurivideo.adapter.CategoryListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ListScreensTest extends AppTest {

    private static SuperRecyclerView listOf(Activity activity, String rows) {
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).equals(rows) && list.getRecyclerView().getChildCount() > 1);
        return list;
    }

    /** The list's rows: A for an ad slot, V for a video. */
    private static String rows(SuperRecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.append(list.getAdapter().getItemViewType(i) == 1 ? 'A' : 'V');
        }
        return rows.toString();
    }

    private static String firstTitle(SuperRecyclerView list, int titleId) {
        return shownTexts(list.getRecyclerView(), titleId).get(0);
    }

    @Test
    public void trendingPagesCarryAnAdBeforeEveryFourthVideoAndRefreshStartsOver() {
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        SuperRecyclerView list = listOf(trending, "AVVVVAVVVVAVV");
        assertEquals("Harvest Song", firstTitle(list, R.id.name_homeTV));

        scrollToEnd(list);
        waitFor(() -> rows(list).equals("AVVVVAVVVVAVVAVVVVAVVVVAVV"));

        pullToRefresh(list, trending);
        assertEquals("AVVVVAVVVVAVV", rows(list));
    }

    @Test
    public void favouritesShowNewestFirstAndAnEmptyAnswerShowsNoRows() throws Exception {
        String user = newUser();
        for (String id : List.of("1", "9", "17", "2", "10")) {
            api().addFavouriteVideo(user, "com.telvomex.nagpurivideo", id).execute();
        }
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        SuperRecyclerView list = listOf(favorites, "AVVVVAV");
        assertEquals("Bus Stop Comedy", firstTitle(list, R.id.name_homeTV));
        api().addFavouriteVideo(user, "com.telvomex.nagpurivideo", "3").execute();
        pullToRefresh(list, favorites);
        assertEquals("AVVVVAVV", rows(list));

        for (String id : List.of("1", "9", "17", "2", "10", "3")) {
            api().removeFavouriteVideo(user, "com.telvomex.nagpurivideo", id).execute();
        }
        RecyclerView.Adapter<?> shown = list.getAdapter();
        pullToRefresh(list, favorites);
        assertTrue(list.getAdapter() != shown);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void historyShowsWatchedVideosAndItsRowMenuRemovesOne() throws Exception {
        String user = newUser();
        for (String id : List.of("1", "2", "3", "4", "5", "6", "7")) {
            api().getSuggestedVideos(user, id, 1, "com.telvomex.nagpurivideo").execute();
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        SuperRecyclerView list = listOf(history, "AVVVVVVAV");
        assertEquals("Night Sky Song", firstTitle(list, R.id.nameTV));

        rowShowing(list.getRecyclerView(), R.id.nameTV, "Night Sky Song").findViewById(R.id.moreIV).performClick();
        clickPopupItem("Remove from History");
        waitFor(() -> rows(list).equals("AVVVVVAV"));
        assertEquals(6, api().getHistoryVideos(user, 0, "").execute().body().size());
        waitFor(() -> firstTitle(list, R.id.nameTV).equals("Forest Song"));
        pullToRefresh(list, history);
        assertEquals("AVVVVVV", rows(list));
    }

    @Test
    public void searchShowsHitsWithAdsInTheFirstPageThenMorePages() {
        newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchtext", "e");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SuperRecyclerView list = listOf(search, "AVVVVVVAVVVV");
        assertEquals("e", search.getSupportActionBar().getTitle());
        scrollToEnd(list);
        waitFor(() -> rows(list).equals("AVVVVVVAVVVVVVVVVVVVVV"));
        pullToRefresh(list, search);
        assertEquals("AVVVVVVAVVVV", rows(list));
    }

    @Test
    public void categoryShowsItsVideosAndAnEmptyCategoryTheCategoryList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoByCategoryActivity.class)
                .putExtra("video", 3).putExtra("category", "Dance");
        VideoByCategoryActivity category = Robolectric.buildActivity(VideoByCategoryActivity.class, intent).setup().get();
        SuperRecyclerView list = listOf(category, "AVVVVVVAVV");
        assertEquals("Dance", category.getSupportActionBar().getTitle());
        assertEquals("Broken Dance", firstTitle(list, R.id.name_homeTV));
        pullToRefresh(list, category);
        assertEquals("AVVVVVVAVV", rows(list));

        intent.putExtra("video", 99);
        SuperRecyclerView empty = Robolectric.buildActivity(VideoByCategoryActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        waitFor(() -> empty.getAdapter() instanceof CategoryListAdapter);
        assertEquals(0, empty.getAdapter().getItemCount());
        assertFalse(empty.isLoadingMore());
    }
}
