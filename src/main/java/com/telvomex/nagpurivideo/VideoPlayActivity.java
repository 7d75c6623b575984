/*
 * Plays the video passed in the intent in the YouTube player, lists suggested videos below it, and
 * offers favourite and share actions. onCreate reads the key and the video, wires the buttons,
 * starts player initialization and requests suggestions. The suggestions reply fills
 * videoArrayList and isFavourite, which the player callbacks and setFavouriteVideo read later.
 * When a video ends or fails, the player cues the suggestion at position and advances position. A
 * failure is also reported to the server. A favourite tap sends add or remove according to
 * isFavourite, and the flag and icon flip only on a success reply.
 */
package com.telvomex.nagpurivideo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvomex.nagpurivideo.adapter.SuggestedAdapter;
import com.telvomex.nagpurivideo.model.Favourite;
import com.telvomex.nagpurivideo.model.Video;
import com.telvomex.nagpurivideo.services.ApiClient;
import com.telvomex.nagpurivideo.services.ApiService;
import com.telvomex.nagpurivideo.util.Util;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code given to the recovery dialog on a recoverable initialization error.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    YouTubePlayerView youTubeView;
    MyPlaybackEventListener playbackEventListener;
    ImageView shareIV, whatsappIV, favouriteIV;
    RecyclerView recyclerView;
    /**
     * Null until the suggestions reply arrives. Until then, the end and error handlers throw
     * inside their try blocks and play nothing next.
     */
    ArrayList<Video> videoArrayList;
    String developer_key;
    Video video;
    Favourite favourite;
    /**
     * Null until the suggestions reply arrives. Null counts as not a favourite, so an early tap
     * sends an add.
     */
    Boolean isFavourite;
    /**
     * Index of the next suggestion to play. Starting at 0, the first video end plays the first
     * suggestion.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // The key must be ready before initializeYoutubePlayer, because initialize() takes it.
        developer_key = Util.getDev_K(this);

        try {
            if (getIntent().getExtras() != null) {
                // With no extras, video stays null. setupUI then throws at the title and skips
                // wiring every button after it.
                video = (Video) getIntent().getSerializableExtra(getResources().getString(R.string.video));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // setupUI must run before the suggestions reply, because that reply sets the icon on
        // favouriteIV.
        setupUI();
        initializeYoutubePlayer();
        setupRecyclerView();

    }

    /**
     * Each action has an icon and a text label, and both are routed to the same handler.
     */
    private void setupUI() {
        try {
            TextView titleTV = findViewById(R.id.titleTV);
            titleTV.setText(video.getTitle());

            favouriteIV = findViewById(R.id.favouriteIV);
            shareIV = findViewById(R.id.shareIV);
            whatsappIV = findViewById(R.id.whatsappIV);

            favouriteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFavouriteVideo();
                }
            });
            findViewById(R.id.favouriteTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFavouriteVideo();
                }
            });

            shareIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareClick();
                }
            });

            findViewById(R.id.shareTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareClick();
                }
            });

            whatsappIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whatsappShareClick();
                }
            });

            findViewById(R.id.whatsappTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whatsappShareClick();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initialize reports back to this activity through onInitializationSuccess or
     * onInitializationFailure.
     */
    private void initializeYoutubePlayer() {
        youTubeView = findViewById(R.id.youtube_view);
        youTubeView.initialize(developer_key, this);
        // Attached to the player in onInitializationSuccess. Its handlers do nothing.
        playbackEventListener = new MyPlaybackEventListener();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its state, so no listeners are attached and nothing is cued
        // again.
        if (!wasRestored) {
            youTubePlayer.setPlaybackEventListener(playbackEventListener);
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onLoaded(String s) {
                    // cueVideo only loads, so this is what starts every cued video, the first one
                    // included.
                    youTubePlayer.play();
                }

                @Override
                public void onAdStarted() {
                }

                @Override
                public void onVideoStarted() {
                }

                @Override
                public void onVideoEnded() {
                    try {

                        // Example: position 0 plays videoArrayList[0] and becomes 1. Past the end
                        // of the list, get throws and playback stops there.
                        video = videoArrayList.get(position);
                        youTubePlayer.cueVideo(video.getVideoCode());
                        position = position + 1;
                        TextView textView = findViewById(R.id.titleTV);
                        textView.setText(video.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    // Turns the enum into the name string sent with the error report.
                    String errorCode;
                    if (errorReason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED) {
                        errorCode = "AUTOPLAY_DISABLED";
                    } else if (errorReason == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP) {
                        errorCode = "BLOCKED_FOR_APP";
                    } else if (errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
                        errorCode = "NOT_PLAYABLE";
                    } else if (errorReason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
                        errorCode = "NETWORK_ERROR";
                    } else if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
                        errorCode = "UNAUTHORIZED_OVERLAY";
                    } else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL) {
                        errorCode = "PLAYER_VIEW_TOO_SMALL";
                    } else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE) {
                        errorCode = "PLAYER_VIEW_NOT_VISIBLE";
                    } else if (errorReason == YouTubePlayer.ErrorReason.EMPTY_PLAYLIST) {
                        errorCode = "EMPTY_PLAYLIST";
                    } else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT) {
                        errorCode = "USER_DECLINED_RESTRICTED_CONTENT";
                    } else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH) {
                        errorCode = "USER_DECLINED_HIGH_BANDWIDTH";
                    } else if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                        errorCode = "UNEXPECTED_SERVICE_DISCONNECTION";
                    } else if (errorReason == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
                        errorCode = "INTERNAL_ERROR";
                    } else if (errorReason == YouTubePlayer.ErrorReason.UNKNOWN) {
                        errorCode = "UNKNOWN";
                    } else {
                        errorCode = "unknown_error";
                    }
                    try {
                        // The report uses the failing video's id, so it must come before video is
                        // replaced by the next suggestion.
                        updateErrorToDb(errorCode, video.getId());
                        video = videoArrayList.get(position);
                        youTubePlayer.cueVideo(video.getVideoCode());
                        TextView textView = findViewById(R.id.titleTV);
                        textView.setText(video.getTitle());
                        // position advances only after the cue succeeds. If get throws at the end
                        // of the list, it stays unchanged.
                        position = position + 1;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cues the intent video, if one was passed. onLoaded then starts it.
            if (video != null) {
                youTubePlayer.cueVideo(video.getVideoCode());
            }

        }
    }

    /**
     * Sends the error to the server and ignores the reply and any failure.
     */
    private void updateErrorToDb(String errorCode, String videoId) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<String> call = apiService.updateVideoError(errorCode, videoId, Util.getUserId(this));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Recoverable errors show the player's own fix dialog. Other errors show the result in a
        // toast.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, String.format("There was an error initializing youtube player: %s", youTubeInitializationResult.toString()), Toast.LENGTH_LONG).show();
        }
    }


    private class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onBuffering(boolean isBuffering) {
        }
    }

    /**
     * The request is chosen from isFavourite when it is sent. The reply branch reads isFavourite
     * again when the reply arrives.
     */
    public void setFavouriteVideo() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ResponseBody> call;
        if (isFavourite != null && isFavourite) {
            call = apiService.removeFavouriteVideo(Util.getUserId(this), getPackageName(), video.getId());
        } else {
            call = apiService.addFavouriteVideo(Util.getUserId(this), getPackageName(), video.getId());
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // Only a body equal to success_response changes state. Any other text
                        // leaves the flag and the icon as they were.
                        String str = response.body().string();
                        if (isFavourite != null && isFavourite) {
                            if (str.equals(getResources().getString(R.string.success_response))) {
                                isFavourite = false;
                                favouriteIV.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_grey_300_24dp));
                            }
                        } else {
                            if (str.equals(getResources().getString(R.string.success_response))) {
                                isFavourite = true;
                                favouriteIV.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_red_500_24dp));
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves isFavourite and the icon unchanged.
                Toast.makeText(VideoPlayActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupRecyclerView() {
        // Without a video, the request sends an empty id and sub-category 1.
        String videoID = "";
        int subCategoryId = 1;
        if (video != null) {
            videoID = video.getId();
            subCategoryId = video.getSubCategoryId();

        }
        recyclerView = findViewById(R.id.recyclerView);
        // Landscape shows the suggestions in two columns, as in the category list.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }
        // One request returns both the suggestion list and whether the current video is a
        // favourite for this user and app package.
        Call<Favourite> call = ApiClient.getClient().create(ApiService.class).getSuggestedVideos(Util.getUserId(this),videoID, subCategoryId, getPackageName());
        Log.d("TAGG", "setupRecyclerView: videoID: " + videoID + " SUbcategory: " + subCategoryId + " Package: " + getPackageName()+" userid: "+Util.getUserId(getApplicationContext()));
        call.enqueue(new Callback<Favourite>() {
            @Override
            public void onResponse(Call<Favourite> call, final Response<Favourite> response) {
                // Logging only. The state updates below repeat the null check.
                if (response.body() != null && response.body().getVideos() != null) {
                    Log.d("TAGG", "onResponse: video play activity " + response.body().getVideos().size());
                }
                try {
                    if (response.body() != null) {
                        favourite = response.body();
                        if (favourite.isFavourite()) {
                            isFavourite = true;
                        } else {
                            isFavourite = false;
                        }
                        videoArrayList = response.body().getVideos();
                        if (response.body().isFavourite()) {
                            favouriteIV.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_red_500_24dp));
                        } else {
                            favouriteIV.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_grey_300_24dp));
                        }
                        // A new adapter is built for each reply, and it shares the list that the
                        // player callbacks index into.
                        SuggestedAdapter adapter = new SuggestedAdapter(VideoPlayActivity.this, videoArrayList);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Favourite> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The message is title, blank line, video link from the code, blank line, then the store link
     * with this package name appended.
     */
    public void shareClick() {
        String msg = video.getTitle();
        msg = msg + "\n\n" + getResources().getString(R.string.youtube_video_url) + video.getVideoCode() + "\n\n";
        Util.shareIntent(this, video.getTitle(), msg+getResources().getString(R.string.playstore_app_link)+getPackageName());

    }

    /**
     * Builds the same message as shareClick but sends it through the WhatsApp share helper.
     */
    public void whatsappShareClick() {
        String msg = video.getTitle();
        msg = msg + "\n\n" + getResources().getString(R.string.youtube_video_url) + video.getVideoCode() + "\n\n";
        Util.whatsappShareIntent(this, video.getTitle(), msg+getResources().getString(R.string.playstore_app_link)+getPackageName());
    }
}
