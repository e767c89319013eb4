/*
 * Wraps the header row of the main list and keeps its AutoScrollBanner, looked up once by id so an
 * adapter can reach it directly.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldalin.constellation.R;
import com.jaldalin.constellation.view.widget.AutoScrollBanner;

public class MainViewHeaderHolder extends RecyclerView.ViewHolder {
    public AutoScrollBanner banner;
    public MainViewHeaderHolder(View itemView) {
        super(itemView);
        banner = (AutoScrollBanner) itemView.findViewById(R.id.activity_main_header_ad_banner);
    }
}
