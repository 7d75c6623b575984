/*
 * Shows an about and privacy page by loading the web address stored in a string resource into a
 * WebView with JavaScript turned on. The action bar's up arrow closes the screen.
 */
package com.telvomex.nagpurivideo;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {

    WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // getSupportActionBar returns null when the theme has no action bar, so the resulting
        // exception is caught and the page still loads.
        try {
            getSupportActionBar().setTitle("About and Privacy");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        browser = findViewById(R.id.webView);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl(getString(R.string.about_us_link));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
