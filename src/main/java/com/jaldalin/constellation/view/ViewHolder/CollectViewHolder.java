/*
 * Caches the child views of one row in the CollectRvAdapter-style collected list, each found once
 * by id in the constructor so binding code can set text and images without searching the view tree
 * again. If the layout lacks an id, findViewById returns null and that field stays null.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.constellation.R;

public class CollectViewHolder extends RecyclerView.ViewHolder {
    public TextView count_tv;
    public TextView title_tv;
    public TextView user_tv;
    public TextView time_tv;
    public ImageView header_iv;
    public CheckBox delect_btn;

    public CollectViewHolder(View itemView) {
        super(itemView);
        count_tv = (TextView) itemView.findViewById(R.id.activity_collect_rv_item_count_tv);
        title_tv = (TextView) itemView.findViewById(R.id.activity_collect_rv_item_title_tv);
        // user_tv is taken from the id ending in comment_tv, so binding code must treat it as that
        // view.
        user_tv = (TextView) itemView.findViewById(R.id.activity_collect_rv_item_comment_tv);
        time_tv = (TextView) itemView.findViewById(R.id.activity_collect_rv_item_time_tv);
        header_iv = (ImageView) itemView.findViewById(R.id.activity_collect_rv_item_head_iv);
        delect_btn = (CheckBox) itemView.findViewById(R.id.activity_collect_rv_item_collcect_ib);
    }
}
