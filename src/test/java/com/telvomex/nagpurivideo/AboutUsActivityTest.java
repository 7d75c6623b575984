/*
 * Checks the about screen: its bar title, a WebView loading the link from string resources with
 * JavaScript on, and closing on the up arrow.
 */
package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class AboutUsActivityTest extends AppTest {

    @Test
    public void loadsTheAboutPageWithJavaScriptAndTheUpArrowCloses() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebView web = about.findViewById(R.id.webView);

        assertEquals("About and Privacy", about.getSupportActionBar().getTitle());
        assertEquals(about.getString(R.string.about_us_link), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // android.R.id.home is the id the up arrow reports.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}
