package com.telvomex.nagpurivideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.MyNewIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyNewIntentServiceTest extends AppTest {

    @Test
    public void postsTheNewVideoWhoseTapOpensThePlayer() {
        newUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent started = shadowOf(home).getNextStartedService();
        Robolectric.buildService(MyNewIntentService.class, started).create();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(2) != null);
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Rain Dance", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("a dance in the rain", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("24", ((Video) tap.getSerializableExtra("video")).getId());
    }

    @Test
    public void stopsWhenTheServerHasNoVideoToGive() {
        newUser();
        server.unavailable = true;
        MyNewIntentService service = Robolectric.buildService(MyNewIntentService.class).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
