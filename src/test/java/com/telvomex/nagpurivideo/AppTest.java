package com.telvomex.nagpurivideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.picasso.PicassoProvider;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Runs the app under Robolectric against the server replacement in stubs/server, started once on
 * a free port that the setting nagpurivideo.api points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, Paths.get("stubs/server/videos.tsv"));
            System.setProperty("nagpurivideo.api", "http://localhost:" + server.port() + "/");
        }
        server.unavailable = false;
        server.unreachable = false;
        // A device creates the app's content providers at start; Robolectric leaves that to us.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telvomex.nagpurivideo.com.squareup.picasso");
    }

    /** Gives this install a user id of its own, as HomeActivity would have. */
    protected static String newUser() {
        String id = UUID.randomUUID().toString();
        Util.setUserId(RuntimeEnvironment.getApplication(), id);
        return id;
    }

    /** Runs the main thread until the condition holds, as the app's network replies arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            // A frame at a time, so that pending layouts run and let the posted replies through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static ApiService api() {
        return ApiClient.getClient().create(ApiService.class);
    }

    /** Scrolls the list to its last row, where the app asks for the next page. */
    protected static void scrollToEnd(SuperRecyclerView list) {
        list.getRecyclerView().scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Pulls the list down as the user does, and waits until the screen has answered. */
    protected static void pullToRefresh(SuperRecyclerView list, SwipeRefreshLayout.OnRefreshListener screen) {
        list.setRefreshing(true);
        screen.onRefresh();
        waitFor(() -> !list.getSwipeToRefresh().isRefreshing());
    }

    /** Picks an item of the popup menu that a row's menu icon showed. */
    protected static void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().equals(title)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail("no item " + title);
    }

    /** The row of the list whose given view shows the text. */
    protected static View rowShowing(RecyclerView list, int textViewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textViewId);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The text of the given view in each row that the list shows. */
    protected static List<String> shownTexts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textViewId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
