package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.jaldalin.constellation.R;

/**
 * Topic content row: one WebView that shows the HTML content.
 */
public class TopicWebViewHolder extends RecyclerView.ViewHolder {
    public WebView topic_contentView;

    public TopicWebViewHolder(View itemView) {
        super(itemView);
        topic_contentView = (WebView) itemView.findViewById(R.id.activity_topic_content_wv);
    }
}
