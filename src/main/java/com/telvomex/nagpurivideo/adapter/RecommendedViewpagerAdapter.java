/*
 * Turns a list of Video items into ViewPager pages, one item_viewpager page per video showing its
 * title and a Glide-loaded thumbnail. instantiateItem adds each page to the container and returns
 * the page view itself as the page's key. That is why isViewFromObject compares by identity and
 * destroyItem removes that same object. Tapping a page stores its video in HomeActivity's static
 * currentVideo and then opens VideoPlayActivity with the video as an extra.
 */
package com.telvomex.nagpurivideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvomex.nagpurivideo.HomeActivity;
import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.VideoPlayActivity;
import com.telvomex.nagpurivideo.model.Video;

import java.util.ArrayList;

public class RecommendedViewpagerAdapter extends PagerAdapter {
    private Activity context;
    private ArrayList<Video> videos;

    public RecommendedViewpagerAdapter(Activity context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because PagerAdapter expects instantiateItem to add the page
        // to the container itself, which happens exactly once below.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_viewpager, container, false);
        final Video video = videos.get(position);

        TextView textView = viewGroup.findViewById(R.id.name_homeTV);
        ImageView imageView = viewGroup.findViewById(R.id.image_homeIV);
        // Thumbnail URL is the image_url resource, then the video code, then the literal "/0.jpg".
        String imagePath = context.getResources().getString(R.string.image_url) + video.getVideoCode() + "/0.jpg";

        Glide.with(context).load(imagePath)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading)
                .into(imageView);
        textView.setText(video.getTitle());

        container.addView(viewGroup);

        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The static field is written before the activity starts, so it already holds
                    // this video when the new screen is created.
                    HomeActivity.currentVideo = video;
                    Intent in = new Intent(context, VideoPlayActivity.class);
                    in.putExtra(context.getResources().getString(R.string.video), video);
                    context.startActivity(in);
                } catch (Exception ex) {
                }
            }
        });
        return viewGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page view returned by instantiateItem, so this undoes its addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }
}
