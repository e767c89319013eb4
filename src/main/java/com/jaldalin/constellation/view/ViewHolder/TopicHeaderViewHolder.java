/*
 * Holds the header views of a topic page: title, avatar, user name and time, all found by id once
 * when the holder is created.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.constellation.R;

public class TopicHeaderViewHolder extends RecyclerView.ViewHolder {
    public ImageView headView;
    public TextView userNameView;
    public TextView timeView;
    public TextView topic_title_View;
    public TopicHeaderViewHolder(View itemView) {
        super(itemView);
        topic_title_View = (TextView)itemView.findViewById(R.id.activity_topic_title_tv);
        // Fake bold is set on the title's Paint, so the title stays bold whatever text is set
        // later, without needing a bold typeface.
        topic_title_View.getPaint().setFakeBoldText(true);
        headView = (ImageView)itemView.findViewById(R.id.activity_topic_head_iv);
        userNameView = (TextView)itemView.findViewById(R.id.activity_topic_user_tv);
        timeView = (TextView)itemView.findViewById(R.id.activity_topic_time_tv);
    }
}
