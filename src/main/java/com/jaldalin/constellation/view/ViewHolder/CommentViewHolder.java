/*
 * Holds the avatar, user name, time and comment text views of one comment row. Each is found once
 * by its activity_topic_item id in the constructor, so an adapter can fill them on every bind
 * without repeated lookups.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.constellation.R;

public class CommentViewHolder extends RecyclerView.ViewHolder{
    public  TextView timeView;
    public TextView userNameView;
    public TextView contentView;
    public ImageView headView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        headView = (ImageView)itemView.findViewById(R.id.activity_topic_item_head);
        userNameView = (TextView)itemView.findViewById(R.id.activity_topic_item_user_tv);
        timeView = (TextView)itemView.findViewById(R.id.activity_topic_item_time_tv);
        contentView = (TextView)itemView.findViewById(R.id.activity_topic_item_comment_tv);
    }
}
