package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvomex.nagpurivideo.services.MyNewIntentService;
import com.telvomex.nagpurivideo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HomeActivityTest extends AppTest {

    @Test
    public void homeShowsTheTrendingVideosAndStartsTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SuperRecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getRecyclerView().getChildCount() > 0);

        assertEquals(10, list.getAdapter().getItemCount());
        List<String> titles = shownTexts(list.getRecyclerView(), R.id.name_homeTV);
        assertEquals("Harvest Song", titles.get(0));
        assertEquals("Bus Stop Comedy", titles.get(1));
        waitFor(() -> !Util.getUserId(home).isEmpty());
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(MyNewIntentService.class.getName(), service.getComponent().getClassName());
    }
}
