package com.telvomex.nagpurivideo.model;

import java.io.Serializable;

/**
 * One video as the server sends it. Serializable, because screens pass it to each other as an
 * Intent extra.
 */
public class Video implements Serializable {

    private String id;
    private String title;
    private String description;
    private String videoCode;
    private int subCategoryId;
    private String views;
    private String videoLink;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getViews() {
        return views;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
