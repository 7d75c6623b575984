/*
 * Holds the body returned by getHomeFragment: five separate video lists, each filled from the
 * response field with the same name. A list that is missing from the response stays null, so
 * callers must check each one before use. The class only stores and returns the lists, with no
 * logic between them.
 */
package com.telvomex.nagpurivideo.model;

import java.util.ArrayList;

public class HomeFragmentModel {

    /**
     * Each getter returns the list itself, so a change made by a caller shows up in this model.
     */
    private ArrayList<Video> continueWatchingVideos;
    private ArrayList<Video> recommendedVideos;

    private ArrayList<Video> newVideos;
    private ArrayList<Video> evergreensongs;
    private ArrayList<Video> oldsongs;

    public ArrayList<Video> getRecommendedVideos() {
        return recommendedVideos;
    }

    public void setRecommendedVideos(ArrayList<Video> recommendedVideos) {
        this.recommendedVideos = recommendedVideos;
    }

    public ArrayList<Video> getContinueWatchingVideos() {
        return continueWatchingVideos;
    }

    public void setContinueWatchingVideos(ArrayList<Video> continueWatchingVideos) {
        this.continueWatchingVideos = continueWatchingVideos;
    }

    public ArrayList<Video> getNewVideos() {
        return newVideos;
    }

    public void setNewVideos(ArrayList<Video> newVideos) {
        this.newVideos = newVideos;
    }

    public ArrayList<Video> getEvergreensongs() {
        return evergreensongs;
    }

    public void setEvergreensongs(ArrayList<Video> evergreensongs) {
        this.evergreensongs = evergreensongs;
    }

    public ArrayList<Video> getOldsongs() {
        return oldsongs;
    }

    public void setOldsongs(ArrayList<Video> oldsongs) {
        this.oldsongs = oldsongs;
    }
}
