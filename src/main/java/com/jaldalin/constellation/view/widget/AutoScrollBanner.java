/*
 * Stacks a ViewPager and a row of dots in one frame; the dots follow the selected page through a
 * page listener, and a self-reposting task advances the page every SCROLL_DELAY milliseconds while
 * auto scroll is on. Pages come from setAdapter and the dot count from setViewList, so both must
 * describe the same pages.
 */
package com.jaldalin.constellation.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 自动轮播的广告栏：ViewPager 加底部指示点
 */
public class AutoScrollBanner extends FrameLayout {
    private static final long SCROLL_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private boolean autoScroll;

    /**
     * Reposts itself after every run, including runs that skip the move, so it keeps ticking until
     * setAutoScroll(false) or detaching removes it. The page index wraps: with 4 pages it goes 0,
     * 1, 2, 3, 0.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, SCROLL_DELAY);
        }
    };

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        // Added after the pager, so the dots are drawn on top of it.
        addView(pointLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /**
     * 按页面数量生成指示点
     */
    public void setViewList(List<View> views) {
        pointLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            pointLayout.addView(point, lp);
        }
        // Colours the new dots at once; without a background they would stay blank until the next
        // page change.
        selectPoint(viewPager.getCurrentItem());
    }

    public void setPointIsVisible(boolean visible) {
        pointLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        // Clearing first keeps repeated setAutoScroll(true) calls from queuing several tasks that
        // would speed up the rotation.
        removeCallbacks(scrollTask);
        if (autoScroll) {
            postDelayed(scrollTask, SCROLL_DELAY);
        }
    }

    private void selectPoint(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the rest half-transparent; a position with no
            // dot leaves all of them dimmed.
            dot.setColor(i == position ? 0xffffffff : 0x80ffffff);
            pointLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Truncates: at density 2.75, dp(6) is 16.5 and becomes 16 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
