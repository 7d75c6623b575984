package com.telvomex.nagpurivideo.adapter;

import android.app.Activity;

import com.telvomex.nagpurivideo.model.Video;

import java.util.ArrayList;

/**
 * The videos of a category, in the rows of the home list.
 */
public class CategoryListAdapter extends HomeAdapter {

    public CategoryListAdapter(Activity activity, ArrayList<Video> videoArrayList) {
        super(activity, videoArrayList);
    }
}
