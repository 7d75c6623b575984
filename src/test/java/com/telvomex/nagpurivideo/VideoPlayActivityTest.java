package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvomex.nagpurivideo.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VideoPlayActivityTest extends AppTest {

    private static VideoPlayActivity play(String videoId) throws Exception {
        Video video = null;
        for (Video v : api().getHomeVideosBySubCategoryId(0, 3, "").execute().body()) {
            video = v.getId().equals(videoId) ? v : video;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video", video);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        RecyclerView suggestions = player.findViewById(R.id.recyclerView);
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getChildCount() > 0);
        return player;
    }

    private static String title(VideoPlayActivity player) {
        return ((TextView) player.findViewById(R.id.titleTV)).getText().toString();
    }

    private static int favouriteIcon(VideoPlayActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.favouriteIV)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheVideoThenEachSuggestionAndReportsOneThatCannotPlay() throws Exception {
        String user = newUser();
        VideoPlayActivity player = play("18");
        assertEquals("Stage Dance", title(player));
        RecyclerView suggestions = player.findViewById(R.id.recyclerView);
        assertEquals(7, suggestions.getAdapter().getItemCount());
        assertEquals("18", api().getHistoryVideos(user, 0, "").execute().body().get(0).getId());

        // Stage Dance ends; the first suggestion cannot be played, so the one after it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Street Dance", title(player));
        waitFor(() -> server.errorReports.contains("NOT_PLAYABLE 17 " + user));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Jhumar Dance", title(player));
    }

    @Test
    public void theFavouriteIconTogglesOnTheServersAnswerAndSharingSendsTheLinks() throws Exception {
        String user = newUser();
        VideoPlayActivity player = play("20");
        assertEquals(R.drawable.ic_favorite_grey_300_24dp, favouriteIcon(player));

        player.findViewById(R.id.favouriteIV).performClick();
        waitFor(() -> favouriteIcon(player) == R.drawable.ic_favorite_red_500_24dp);
        assertEquals("20", api().getFavouriteVideos(user, "").execute().body().get(0).getId());
        player.findViewById(R.id.favouriteTV).performClick();
        waitFor(() -> favouriteIcon(player) == R.drawable.ic_favorite_grey_300_24dp);
        assertTrue(api().getFavouriteVideos(user, "").execute().body().isEmpty());

        String text = "Jhumar Dance\n\nhttps://www.youtube.com/watch?v=VQDT7S8sTQC\n\n"
                + "https://play.google.com/store/apps/details?id=com.telvomex.nagpurivideo";
        player.findViewById(R.id.shareTV).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        player.findViewById(R.id.whatsappIV).performClick();
        Intent whatsapp = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAVideoThePlayerWaitsAndWithAWrongOneItCloses() {
        newUser();
        VideoPlayActivity idle = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(idle.isFinishing());

        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video", "18");
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class, wrong).setup().get().isFinishing());
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASuggestionPlaysItInPlaceOfThisPlayer() throws Exception {
        newUser();
        VideoPlayActivity player = play("20");
        RecyclerView suggestions = player.findViewById(R.id.recyclerView);
        rowShowing(suggestions, R.id.nameTV, "Broken Dance").findViewById(R.id.relativeLayout).performClick();

        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals("17", ((Video) next.getSerializableExtra("video")).getId());
        assertTrue(player.isFinishing());
    }
}
