/*
 * Pages an AutoScrollBanner over a fixed list of views, using each view itself as the page key,
 * and lets subclasses fill a page through bindView each time it is attached.
 */
package com.jaldalin.constellation.view.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * AutoScrollBanner 的页面适配器：每页是给定的一个 view，加入页面时调用 bindView
 */
public abstract class BaseAutoScrollViewAdapter<T> extends PagerAdapter {
    private List<T> datas;
    private List<View> views;

    public BaseAutoScrollViewAdapter(List<T> datas, List<View> views) {
        this.datas = datas;
        this.views = views;
    }

    public abstract void bindView(View view, int position);

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance comes back whenever a page is recreated, so bindView must be safe
        // to run on it again.
        View view = views.get(position);
        container.addView(view);
        bindView(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
