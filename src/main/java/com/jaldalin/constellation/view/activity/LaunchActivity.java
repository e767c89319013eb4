/*
 * Shows an animated GIF splash screen, asks the presenter for user info, and waits for the
 * animation to finish. It then waits 500 ms and reads a stored "first" value to choose the next
 * screen: the main screen when that value parses to 1, otherwise the guidance screen. The shared
 * handler holds the delayed step so that onDestroy can cancel it.
 */
package com.jaldalin.constellation.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.LaunchViewPresenter;
import com.jaldalin.constellation.view.impl.ILaunchViewImpl;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LaunchActivity extends BaseActivity<LaunchViewPresenter> implements ILaunchViewImpl {

    private GifImageView imageView;
    private int flag;
    private GifDrawable gifDrawable;
    /**
     * Runs the delayed hand-off; it is a field so that onDestroy can remove the pending callback.
     */
    private Handler handler = new Handler();

    @Override
    protected LaunchViewPresenter initPresenter() {
        return new LaunchViewPresenter();
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_launch;
    }

    @Override
    protected void init() {
        // Order matters because initEvent reads the drawable from imageView, which initview must
        // have found first.
        initview();
        initData();
        initEvent();
    }

    private void initData() {
        getPresenter().getUserInfo(this);
    }

    private void initEvent() {
        // The cast requires the layout's GIF view to hold a GifDrawable; the listener is called
        // each time a loop of the animation completes.
        gifDrawable = (GifDrawable) imageView.getDrawable();
        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                // Pauses 500 ms after the animation ends before leaving the splash screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<String> keys = new ArrayList<String>();
                        keys.add("first");
                        // Looks up the "first" key in the first-login shared preferences and takes
                        // the value stored under that same key name from the returned map.
                        String first = AppUtil.getInstance().getFromShareRefence(Configuration.SP_FIRSTLOGIN,keys).get("first");
                        startActivity(first);
                    }
                }, 500);
            }
        });
    }

    private void startActivity(String first) {
        Intent intent;
        // Only a stored value of 1 leads to the main screen; a null or empty value leads to
        // guidance, and a non-numeric value makes Integer.valueOf throw. Example: "1" opens
        // MainActivity, and "0" opens GuidanceActivity.
        if (!TextUtils.isEmpty(first) && Integer.valueOf(first) == 1) {
                intent = new Intent(LaunchActivity.this, MainActivity.class);
        } else {
            intent = new Intent(LaunchActivity.this, GuidanceActivity.class);
        }
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen early cancels the delayed start of the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initview() {
        imageView = (GifImageView) findViewById(R.id.activity_luanch_gif);
    }

}
