/*
 * Wraps the list footer row: a container layout, an animated view from the GIF library and a
 * message text. All three are looked up by id once, so an adapter can change them directly.
 */
package com.jaldalin.constellation.view.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.constellation.R;

import pl.droidsonroids.gif.GifImageView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout footer_layout;
    public GifImageView gif_iv;
    public TextView message_tv;
    public FooterViewHolder(View itemView) {
        super(itemView);
        footer_layout = (LinearLayout)itemView.findViewById(R.id.footer_layout);
        gif_iv = (GifImageView)itemView.findViewById(R.id.footer_gif_iv);
        message_tv = (TextView) itemView.findViewById(R.id.footer_message_tv);
    }
}
