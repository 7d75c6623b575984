package com.telvomex.nagpurivideo.model;

import java.util.ArrayList;

/**
 * Response of getSuggestedVideos: whether the played video is a favourite of the user, and the
 * videos suggested after it.
 */
public class Favourite {

    private boolean favourite;
    private ArrayList<Video> videos;

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
