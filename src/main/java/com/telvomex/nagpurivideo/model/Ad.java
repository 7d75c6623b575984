/*
 * Holds a Video together with a key read from the JSON field "youtubekey"; getAds in ApiService
 * returns it.
 */
package com.telvomex.nagpurivideo.model;

import com.google.gson.annotations.SerializedName;

public class Ad {

    private Video video;

    @SerializedName("youtubekey")
    private String youtubeKey;

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
