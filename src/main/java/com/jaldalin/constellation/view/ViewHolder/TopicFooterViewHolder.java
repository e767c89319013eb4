/*
 * Wraps a topic footer row; the constructor only hands the view to the base class.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TopicFooterViewHolder extends RecyclerView.ViewHolder {
    public TextView footer_tv;
    public TopicFooterViewHolder(View itemView) {
        super(itemView);
    }
}
