/*
 * Sets up a screen with a back button, a pull-to-refresh list and a loading overlay, backed by a
 * ReleaseViewPresenter. init finds the views and then makes the back button finish the activity;
 * initData requests nothing.
 */
package com.jaldalin.constellation.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.ReleaseViewPresenter;
import com.jaldalin.constellation.view.widget.MyLoadingView;

public class ReleaseActivity extends BaseActivity<ReleaseViewPresenter>{


    private ImageButton back_btn;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private MyLoadingView loadingView;

    @Override
    protected ReleaseViewPresenter initPresenter() {
        return new ReleaseViewPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release;
    }

    @Override
    public int getStatusBarColor(){
        // Returns the primary colour resource as the status bar colour.
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        initView();
        initData();
        initEvent();
    }

    private void initData() {
    }

    private void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        back_btn = ((ImageButton) findViewById(R.id.activity_release_back_ib));
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.activity_release_refresh));
        mRecyclerView = ((RecyclerView) findViewById(R.id.activity_release_rv));
        loadingView = new MyLoadingView(this,getContentView());
        // The overlay starts in its loading state, and nothing in this class hides it.
        loadingView.loading();
    }
}
