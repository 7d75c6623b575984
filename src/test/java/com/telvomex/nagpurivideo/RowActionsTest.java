package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvomex.nagpurivideo.adapter.NotificationAdapter;
import com.telvomex.nagpurivideo.adapter.RecommendedAdapter;
import com.telvomex.nagpurivideo.adapter.RecommendedViewpagerAdapter;
import com.telvomex.nagpurivideo.adapter.SearchResultAdapter;
import com.telvomex.nagpurivideo.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class RowActionsTest extends AppTest {

    private static void assertOpensThePlayer(Activity host, View target, Video video) {
        target.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.getId(), ((Video) intent.getSerializableExtra("video")).getId());
    }

    @Test
    public void aRowPlaysItsVideoAndItsMenuAddsAFavouriteAndShares() throws Exception {
        String user = newUser();
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        SuperRecyclerView list = trending.findViewById(R.id.recyclerView);
        waitFor(() -> list.getRecyclerView().getChildCount() > 1);
        View row = rowShowing(list.getRecyclerView(), R.id.name_homeTV, "Harvest Song");
        Video harvest = api().getTrendingVideos(0, "").execute().body().get(0);
        assertOpensThePlayer(trending, row.findViewById(R.id.linearlayout), harvest);

        row.findViewById(R.id.moreIV).performClick();
        clickPopupItem("Add to Favourites");
        waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", api().getFavouriteVideos(user, "").execute().body().get(0).getId());

        row.findViewById(R.id.moreIV).performClick();
        clickPopupItem("Share");
        Intent share = shadowOf(trending).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Harvest Song\n\nhttps://www.youtube.com/watch?v=-r5kJP1VrT_\n\n"
                + "https://play.google.com/store/apps/details?id=com.telvomex.nagpurivideo", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAdaptersNoScreenUsesYetShowTheirVideosAndPlayThem() throws Exception {
        ArrayList<Video> videos = api().getTrendingVideos(0, "").execute().body();
        Video video = videos.get(1);
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ViewGroup parent = new FrameLayout(host);

        RecyclerView.Adapter<?>[] adapters = {new RecommendedAdapter(host, videos), new NotificationAdapter(host, videos),
                new SearchResultAdapter(host, videos)};
        int[][] ids = {{R.id.name_homeTV, R.id.linearlayout}, {R.id.name_notificationTV, R.id.linearlayout},
                {R.id.nameTV, R.id.linearlayout}};
        for (int i = 0; i < adapters.length; i++) {
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapters[i];
            assertEquals(10, adapter.getItemCount());
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(1));
            adapter.bindViewHolder(holder, 1);
            assertEquals(video.getTitle(), ((TextView) holder.itemView.findViewById(ids[i][0])).getText().toString());
            assertOpensThePlayer(host, holder.itemView.findViewById(ids[i][1]), video);
            assertEquals(video, HomeActivity.currentVideo);
        }

        View page = (View) new RecommendedViewpagerAdapter(host, videos).instantiateItem(parent, 1);
        assertEquals(video.getTitle(), ((TextView) page.findViewById(R.id.name_homeTV)).getText().toString());
        assertOpensThePlayer(host, page, video);
    }
}
