/*
 * Binds a list of Video items to notification rows showing a title and a Glide-loaded thumbnail.
 * Tapping a row stores the video in HomeActivity and opens VideoPlayActivity with the video as an
 * extra. The more icon opens the popup_notification menu anchored to that icon. add appends more
 * videos and refreshes the whole list.
 */
package com.telvomex.nagpurivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvomex.nagpurivideo.HomeActivity;
import com.telvomex.nagpurivideo.R;
import com.telvomex.nagpurivideo.VideoPlayActivity;
import com.telvomex.nagpurivideo.model.Video;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    ArrayList<Video> videoArrayList;
    Context context;

    public NotificationAdapter(Context context, ArrayList<Video> videoArrayList) {
        this.videoArrayList=videoArrayList;
        this.context=context;
    }

    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.MyViewHolder holder, int position) {
        // Captured as final so the row listener below opens the video bound to this position, even
        // after the holder is reused.
        final Video video=videoArrayList.get(position);
        try {
            if (video != null) {
                holder.title.setText(video.getTitle());
                // Thumbnail address is two string resources wrapped around the video code.
                String url=context.getResources().getString(R.string.image_url)+video.getVideoCode()+context.getResources().getString(R.string.image_url2);
                // thumbnail(0.5f) first shows the image at half size, DiskCacheStrategy.ALL keeps
                // original and resized data on disk, and the loading drawable shows meanwhile.
                Glide.with(context).load(url).thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading)
                        .into(holder.imageView);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The static field is set before launch so the video is reachable through
                        // HomeActivity as well as the intent extra keyed by the video string
                        // resource.
                        HomeActivity.currentVideo=video;
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra(context.getResources().getString(R.string.video), video);
                        context.startActivity(intent);
                    } catch (Exception ignored) {}
                }
            });
            holder.menuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is anchored to this row's more icon, so it opens beside the row
                    // that was tapped.
                    PopupMenu popup = new PopupMenu(context, holder.menuIV);
                    popup.getMenuInflater().inflate(R.menu.popup_notification, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            item.getItemId();
                            return true;
                        }
                    });

                    popup.show();
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Appends new videos to the shared list and refreshes every row.
     */
    public void add(ArrayList<Video> video_args){
        videoArrayList.addAll(video_args);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,menuIV;
        TextView title,day;
        LinearLayout layout;
        public MyViewHolder(View view) {
            super(view);
            title=view.findViewById(R.id.name_notificationTV);
            day=view.findViewById(R.id.day_notificationTV);
            imageView=view.findViewById(R.id.image_notificationIV);
            menuIV=view.findViewById(R.id.more_notificationIV);
            layout=view.findViewById(R.id.linearlayout);
        }
    }
}
