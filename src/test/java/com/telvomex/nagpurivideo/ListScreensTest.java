/*
 * Drives the trending, favourites, history, search and category screens against the stub server.
 * It checks the pattern of ad and video rows after the first load, the next page, a refresh and
 * failures. Favourite and history data are set up through the same ApiService the app uses, for a
 * fresh id from newUser, so tests do not see each other's data. Failures come from the server's
 * unavailable and unreachable flags; each helper that sets one clears it again.
 */
package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvomex.nagpurivideo.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ListScreensTest extends AppTest {

    /**
     * Waits until the adapter's row pattern equals rows and more than one row is laid out, so
     * titles can be read afterwards.
     */
    private static SuperRecyclerView listOf(Activity activity, String rows) {
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).equals(rows) && list.getRecyclerView().getChildCount() > 1);
        return list;
    }

    /** The list's rows: A for an ad slot, V for a video. */
    private static String rows(SuperRecyclerView list) {
        // Example: view types 1, 0, 0 give "AVV".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.append(list.getAdapter().getItemViewType(i) == 1 ? 'A' : 'V');
        }
        return rows.toString();
    }

    private static String firstTitle(SuperRecyclerView list, int titleId) {
        // The title in the first laid-out row, the top of the list.
        return shownTexts(list.getRecyclerView(), titleId).get(0);
    }

    private static boolean spinning(Activity activity) {
        return activity.findViewById(R.id.progress_circular).getVisibility() == View.VISIBLE;
    }

    /** Pulls to refresh with the network down: the spinners stop and the user is told. */
    private static void refreshOffline(SuperRecyclerView list, Activity screen) {
        // The flag is cleared at the end so the test's later steps reach the server again.
        server.unreachable = true;
        pullToRefresh(list, (SwipeRefreshLayout.OnRefreshListener) screen);
        // pullToRefresh has already waited for the refresh spinner; the central progress circle
        // must have stopped too.
        assertFalse(spinning(screen));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        server.unreachable = false;
    }

    /**
     * Scrolls to the end with the network down, waits until the screen has seen the failure, then
     * scrolls once more with the network back, as the user does: the next page comes.
     */
    private static void loadMoreAfterAFailure(SuperRecyclerView list, BooleanSupplier failureSeen, String rowsAfter) {
        server.unreachable = true;
        scrollToEnd(list);
        waitFor(failureSeen);
        server.unreachable = false;
        // The list already sits at its end, so one pixel back gives it the further scroll that
        // asks for the page again.
        list.getRecyclerView().scrollBy(0, -1);
        waitFor(() -> rows(list).equals(rowsAfter));
    }

    @Test
    public void trendingPagesCarryAnAdBeforeEveryFourthVideoAndRefreshStartsOver() {
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        // Ten videos with an ad first and before the 5th and 9th video: A VVVV A VVVV A VV, 13
        // rows.
        SuperRecyclerView list = listOf(trending, "AVVVVAVVVVAVV");
        assertEquals("Harvest Song", firstTitle(list, R.id.name_homeTV));

        scrollToEnd(list);
        // The next page repeats the same pattern after the first, making 26 rows.
        waitFor(() -> rows(list).equals("AVVVVAVVVVAVVAVVVVAVVVVAVV"));

        pullToRefresh(list, trending);
        // A refresh drops the second page and shows the first page only.
        assertEquals("AVVVVAVVVVAVV", rows(list));
    }

    @Test
    public void trendingGetsOverAFailingServer() {
        server.unavailable = true;
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        SuperRecyclerView list = trending.findViewById(R.id.recyclerView);
        // With the server failing, the spinner must still stop, leaving an empty list.
        waitFor(() -> !spinning(trending));
        assertEquals("", rows(list));
        server.unavailable = false;
        pullToRefresh(list, trending);
        assertEquals("AVVVVAVVVVAVV", rows(list));

        // The failed page is detected through what the screen logs under this tag.
        loadMoreAfterAFailure(list, () -> !ShadowLog.getLogsForTag("TrendingActivity TAGG").isEmpty(), "AVVVVAVVVVAVVAVVVVAVVVVAVV");

        refreshOffline(list, trending);
    }

    @Test
    public void favouritesShowNewestFirstAndAnEmptyAnswerShowsNoRows() throws Exception {
        String user = newUser();
        // Five favourites are added one after another, and the screen lists the last added first.
        for (String id : List.of("1", "9", "17", "2", "10")) {
            api().addFavouriteVideo(user, "com.telvomex.nagpurivideo", id).execute();
        }
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Five videos: an ad row, four videos, a second ad, then the fifth video.
        SuperRecyclerView list = listOf(favorites, "AVVVVAV");
        assertFalse(spinning(favorites));
        assertEquals("Bus Stop Comedy", firstTitle(list, R.id.name_homeTV));
        api().addFavouriteVideo(user, "com.telvomex.nagpurivideo", "3").execute();
        pullToRefresh(list, favorites);
        // A sixth favourite adds one video row after the second ad.
        assertEquals("AVVVVAVV", rows(list));

        for (String id : List.of("1", "9", "17", "2", "10", "3")) {
            api().removeFavouriteVideo(user, "com.telvomex.nagpurivideo", id).execute();
        }
        RecyclerView.Adapter<?> shown = list.getAdapter();
        pullToRefresh(list, favorites);
        // An empty answer still replaces the adapter, so the old rows do not linger.
        assertTrue(list.getAdapter() != shown);
        assertEquals(0, list.getAdapter().getItemCount());
        api().addFavouriteVideo(user, "com.telvomex.nagpurivideo", "3").execute();
        pullToRefresh(list, favorites);
        // One favourite again gives a single ad row, then the video.
        assertEquals("AV", rows(list));
    }

    @Test
    public void historyShowsWatchedVideosAndItsRowMenuRemovesOne() throws Exception {
        String user = newUser();
        for (String id : List.of("1", "2", "3", "4", "5", "6", "7")) {
            // Each call records the video in this user's history.
            api().getSuggestedVideos(user, id, 1, "com.telvomex.nagpurivideo").execute();
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Seven watched videos: an ad, six videos, an ad, one video.
        SuperRecyclerView list = listOf(history, "AVVVVVVAV");
        assertEquals("Night Sky Song", firstTitle(list, R.id.nameTV));

        // Taps the row's menu icon, then picks the removal from the popup that clickPopupItem
        // finds.
        rowShowing(list.getRecyclerView(), R.id.nameTV, "Night Sky Song").findViewById(R.id.moreIV).performClick();
        clickPopupItem("Remove from History");
        // The row leaves the shown list at once, leaving 8 rows.
        waitFor(() -> rows(list).equals("AVVVVVAV"));
        // The server confirms that six history entries are left.
        assertEquals(6, api().getHistoryVideos(user, 0, "").execute().body().size());
        waitFor(() -> firstTitle(list, R.id.nameTV).equals("Forest Song"));
        pullToRefresh(list, history);
        // After a reload the six videos come back with a single ad on top, not the layout left by
        // the in-place removal.
        assertEquals("AVVVVVV", rows(list));

        String another = newUser();
        // The new id has no history, so the list empties.
        pullToRefresh(list, history);
        assertEquals("", rows(list));
        api().getSuggestedVideos(another, "5", 1, "com.telvomex.nagpurivideo").execute();
        pullToRefresh(list, history);
        assertEquals("AV", rows(list));
    }

    @Test
    public void searchShowsHitsWithAdsInTheFirstPageThenMorePages() {
        newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchtext", "e");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Search's first page holds ten videos, with ads at rows 0 and 7.
        SuperRecyclerView list = listOf(search, "AVVVVVVAVVVV");
        assertEquals("e", search.getSupportActionBar().getTitle());
        scrollToEnd(list);
        // The next page adds ten videos and no ad rows, making 22 rows.
        waitFor(() -> rows(list).equals("AVVVVVVAVVVVVVVVVVVVVV"));
        pullToRefresh(list, search);
        assertEquals("AVVVVVVAVVVV", rows(list));
    }

    @Test
    public void searchGetsOverAFailingServer() {
        newUser();
        server.unavailable = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchtext", "e");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SuperRecyclerView list = search.findViewById(R.id.recyclerView);
        waitFor(() -> !spinning(search));
        server.unavailable = false;
        pullToRefresh(list, search);
        assertEquals("AVVVVVVAVVVV", rows(list));

        // Search reports the failed page with a toast, so the wait ends when exactly one has been
        // shown.
        loadMoreAfterAFailure(list, () -> ShadowToast.shownToastCount() == 1, "AVVVVVVAVVVVVVVVVVVVVV");

        refreshOffline(list, search);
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

        server.unavailable = true;
        pullToRefresh(list, category);
        server.unavailable = false;
        // A failing server on refresh leaves the rows already shown.
        assertEquals("AVVVVVVAVV", rows(list));
        refreshOffline(list, category);

        // The same intent with a category id that yields no videos.
        intent.putExtra("video", 99);
        VideoByCategoryActivity emptyCategory = Robolectric.buildActivity(VideoByCategoryActivity.class, intent).setup().get();
        SuperRecyclerView empty = emptyCategory.findViewById(R.id.recyclerView);
        waitFor(() -> !spinning(emptyCategory));
        assertEquals(0, empty.getAdapter().getItemCount());
        // There is nothing to load, so paging must not be left running.
        assertFalse(empty.isLoadingMore());
    }

    @Test
    public void aRecommendedListIsShownAsItIs() throws Exception {
        ArrayList<Video> recommended = api().getHomeVideosBySubCategoryId(0, 1, "").execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoByCategoryActivity.class)
                .putExtra("intent_recommended", new ArrayList<>(recommended.subList(0, 3)));
        VideoByCategoryActivity category = Robolectric.buildActivity(VideoByCategoryActivity.class, intent).setup().get();
        // A given list is shown as it is: three video rows, no ads and no spinner.
        SuperRecyclerView list = listOf(category, "VVV");
        assertEquals(recommended.get(0).getTitle(), firstTitle(list, R.id.name_homeTV));
        assertFalse(spinning(category));
    }
}
