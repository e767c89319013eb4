/*
 * Caches the views of one row in the main list: count, title, user and time texts, an avatar image
 * and a CheckBox. Each is found by id once in the constructor, so binding does not search the tree
 * again.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.constellation.R;

public class MainActivityViewHolder extends RecyclerView.ViewHolder {
    public TextView count_tv;
    public TextView title_tv;
    public TextView user_tv;
    public TextView time_tv;
    public ImageView header_iv;
    public CheckBox collect_btn;
    public MainActivityViewHolder(View itemView) {
        super(itemView);
        count_tv = (TextView) itemView.findViewById(R.id.activity_main_rv_item_count_tv);
        title_tv = (TextView) itemView.findViewById(R.id.activity_main_rv_item_title_tv);
        // user_tv is read from the id ending in comment_tv, not from a separate user id.
        user_tv = (TextView) itemView.findViewById(R.id.activity_main_rv_item_comment_tv);
        time_tv = (TextView) itemView.findViewById(R.id.activity_main_rv_item_time_tv);
        header_iv = (ImageView) itemView.findViewById(R.id.activity_main_rv_item_head_iv);
        collect_btn = (CheckBox) itemView.findViewById(R.id.activity_main_rv_item_collcect_ib);
    }
}
