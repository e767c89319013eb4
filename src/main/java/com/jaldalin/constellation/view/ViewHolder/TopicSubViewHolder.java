/*
 * Wraps a topic row view without caching any of its child views.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopicSubViewHolder extends RecyclerView.ViewHolder {
    public TopicSubViewHolder(View itemView) {
        super(itemView);
    }
}
