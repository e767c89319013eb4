/*
 * Switches a shared loading area inside a given view between four states: loading, no network,
 * failed and empty. Each state makes the area visible and sets its text, image and button. The
 * views are looked up once in the constructor. If the loading layout was not found, each state
 * method only logs an error. A single button listener serves every state, so callers decide what a
 * click means from the state they last set.
 */
package com.jaldalin.constellation.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.R;

import pl.droidsonroids.gif.GifImageView;

public class MyLoadingView {
    private LinearLayout loading_layout;
    private GifImageView loading_iv;
    private TextView loading_tv;
    private Button loading_btn;
    private Context mContext;
    private View rootView;

    /**
     * The passed view must contain the loading layout ids, or the lookups return null. The context
     * is kept to read string resources.
     */
    public MyLoadingView(Context context, View view){
        this.rootView = view;
        this.mContext = context;
        initView(view);
    }

    private void initView(View view) {
        loading_layout = (LinearLayout) view.findViewById(R.id.loading_layout);
        loading_iv = (GifImageView)view.findViewById(R.id.loading_img);
        loading_tv = (TextView)view.findViewById(R.id.loading_text);
        loading_btn = (Button)view.findViewById(R.id.loading_btn);

    }

    public void loading(){
        // Only the layout is null-checked. The text, image and button are used as found once the
        // layout exists.
        if (loading_layout == null)
            LogUtil.e(MyLoadingView.class.getSimpleName(),"no loading layout");
        else {
            loading_layout.setVisibility(View.VISIBLE);
            // The loading state hides the button entirely, so no retry can be tapped while
            // loading.
            loading_btn.setVisibility(View.GONE);
            loading_tv.setText(mContext.getString(R.string.load_loaing));
            loading_iv.setImageResource(R.drawable.loading_gif);
        }
    }

    public void loading_noNet(){
        if (loading_layout == null)
            LogUtil.e(MyLoadingView.class.getSimpleName(),"no loading layout");
        else {
            loading_layout.setVisibility(View.VISIBLE);
            // No-network state shows the button with the update label and the no-network image.
            loading_btn.setVisibility(View.VISIBLE);
            loading_btn.setText(mContext.getString(R.string.load_update));
            loading_tv.setText(mContext.getString(R.string.load_no_network));
            loading_iv.setImageResource(R.drawable.loading_nonetwork);
        }
    }

    public void loading_failed(){
        if (loading_layout == null)
            LogUtil.e(MyLoadingView.class.getSimpleName(),"no loading layout");
        else {
            loading_layout.setVisibility(View.VISIBLE);
            loading_btn.setVisibility(View.VISIBLE);
            // Failed state uses the same visible button as no-network, but with the retry label.
            loading_btn.setText(mContext.getString(R.string.load_retry));
            loading_tv.setText(mContext.getString(R.string.load_failed));
            loading_iv.setImageResource(R.drawable.loading_failed);
        }
    }

    public void loading_empty(){
        if (loading_layout == null)
            LogUtil.e(MyLoadingView.class.getSimpleName(),"no loading layout");
        else {
            loading_layout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space in the layout, unlike GONE. Its retry text is
            // still set but not seen, and the failed image is reused.
            loading_btn.setVisibility(View.INVISIBLE);
            loading_btn.setText(mContext.getString(R.string.load_retry));
            loading_tv.setText(mContext.getString(R.string.load_empty));
            loading_iv.setImageResource(R.drawable.loading_failed);
        }
    }

    /**
     * Returns the loading layout, or null if the constructor did not find it.
     */
    public View getLayoutView(){
        return loading_layout;
    }

    public void setOnButtonClickListener(View.OnClickListener l){
        // Replaces any earlier listener, so only the most recent one handles clicks in every
        // state.
        loading_btn.setOnClickListener(l);
    }
}
