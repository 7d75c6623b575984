package com.telvomex.nagpurivideo;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the server replacement, then HomeActivity as the launcher starts it,
 * with Robolectric as the device; prints the titles of the rows that the home screen shows.
 * Left out of the test run.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SuperRecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getRecyclerView().getChildCount() > 0);
        System.out.println("Home screen, trending videos:");
        for (String title : shownTexts(list.getRecyclerView(), R.id.name_homeTV)) {
            System.out.println("  " + title);
        }
    }
}
