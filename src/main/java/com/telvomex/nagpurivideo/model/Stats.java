/*
 * Holds the counts returned by getStats; with no setters, the values come only from the response
 * parser.
 */
package com.telvomex.nagpurivideo.model;

public class Stats {

    private int videoCount;
    private int categoryCount;
    private int userCount;

    public int getVideoCount() {
        return videoCount;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public int getUserCount() {
        return userCount;
    }
}
