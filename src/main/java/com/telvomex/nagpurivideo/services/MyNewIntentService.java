/*
 * Fetches one video for the user and posts it as a big-picture notification that opens
 * VideoPlayActivity. All of the work starts in onCreate; onHandleWork is empty. On API 26 and
 * above the service first goes to the foreground with a blank notification on a low-importance
 * channel. It then requests the video through Retrofit and hands its title, description and
 * thumbnail URL to an AsyncTask. The task downloads the image on a background thread, posts the
 * notification on the main thread and stops the service. A null body, a request failure or a
 * download error also stops the service. The video field carries the result from the Retrofit
 * callback to the task.
 */
package com.telvomex.nagpurivideo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.VideoPlayActivity;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNewIntentService extends JobIntentService {

    /**
     * Set in onResponse before the task starts; onPostExecute reads it for the notification's
     * intent extra.
     */
    Video video;

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26 and above a notification needs a channel, so the channel is created before the
        // placeholder is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            String channelName = "Fetching new video";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setContentTitle("")
                    .setContentText("").build();

            // Uses id 1, while the video notification uses id 2, so posting one does not replace
            // the other.
            startForeground(1, notification);
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Sends the stored user id and this app's package name.
        Call<Video> call = apiService.getNotificationVideo(Util.getUserId(getApplicationContext()), getPackageName());
        call.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {

                // Nothing is posted when the body is null, and the service stops.
                if (response.body() != null) {

                    video = response.body();
                    // Builds the thumbnail address on YouTube's image host from the video's code.
                    String url = "http://img.youtube.com/vi/" + video.getVideoCode() + "/0.jpg";
                    // execute runs with no arguments; the task reads everything from the fields
                    // its constructor sets.
                    new generatePictureStyleNotification(getApplicationContext(), video.getTitle(), video.getDescription(), url).execute();
                } else {
                    stopSelf();
                }

            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {
                stopSelf();
            }
        });

    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

    class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                connection.disconnect();
                return myBitmap;

            } catch (MalformedURLException e) {
                MyNewIntentService.this.stopSelf();
            } catch (IOException e) {
                MyNewIntentService.this.stopSelf();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread after the download, whether or not a bitmap was returned.
            super.onPostExecute(result);

            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            // The fetched video goes into the extras under the key from R.string.video, so
            // VideoPlayActivity can read it.
            intent.putExtra(getString(R.string.video), video);

            // Request code 100 with FLAG_ONE_SHOT, so this pending intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100,
                    intent, PendingIntent.FLAG_ONE_SHOT);

            Notification notification = null;
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_title);
                // The channel is created only the first time; an existing channel keeps its
                // settings.
                if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                    NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    chan.enableVibration(true);
                    // The pattern alternates off and on durations in milliseconds, starting with
                    // an off period.
                    chan.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(chan);
                }

                Notification.Builder notificationBuilder = new Notification.Builder(mContext, NOTIFICATION_CHANNEL_ID);
                notification = notificationBuilder.setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .build();

            } else {
                // Below API 26 the builder takes no channel; the notification is otherwise the
                // same.
                notification = new Notification.Builder(mContext)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .build();

            }

            try {
                // Uses id 2, so a later run replaces this notification instead of adding another.
                notificationManager.notify(2, notification);
            } catch (Exception e) {
                MyNewIntentService.this.stopSelf();
            }
            // The service stops after each attempt to post, whether or not it succeeded.
            MyNewIntentService.this.stopSelf();
        }
    }
}
