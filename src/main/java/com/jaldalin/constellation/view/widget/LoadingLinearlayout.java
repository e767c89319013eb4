/*
 * A LinearLayout subclass whose constructors only pass their arguments to the parent, so it lays
 * out its children as a plain LinearLayout does.
 */
package com.jaldalin.constellation.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

public class LoadingLinearlayout extends LinearLayout {
    private LinearLayout loading_layout;
    /**
     * GifImageView, from the android-gif-drawable library, is an ImageView that can play animated
     * GIFs.
     */
    private GifImageView loading_iv;
    private TextView loading_tv;
    private Button loading_btn;

    public LoadingLinearlayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this two-argument form.
     */
    public LoadingLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
