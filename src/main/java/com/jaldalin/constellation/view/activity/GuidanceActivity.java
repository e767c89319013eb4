/*
 * Shows a swipeable run of three GuidanceFragment pages with no presenter, so BaseActivity skips
 * binding and init() only sets the adapter.
 */
package com.jaldalin.constellation.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.BasePresenter;
import com.jaldalin.constellation.view.fragment.GuidanceFragment;

/**
 * 引导页：三页 GuidanceFragment，点击第三页进入 MainActivity
 */
public class GuidanceActivity extends BaseActivity {

    private static final int PAGE_COUNT = 3;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guidance;
    }

    @Override
    protected void init() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_guidance_vp);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment each time the pager asks; FragmentPagerAdapter keeps created
                // pages in the fragment manager and asks again only for ones it lacks. Its "flag"
                // argument is the page index, 0, 1 or 2.
                GuidanceFragment fragment = new GuidanceFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("flag", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }
}
