/*
 * Base for screens: onCreate inflates the subclass layout, colours the status bar, binds an
 * optional presenter and only then calls init(), so init can use getPresenter() and
 * getContentView(). The show* callbacks do nothing unless a subclass overrides them.
 */
package com.jaldalin.constellation.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.BasePresenter;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Activity 基类：设置布局与状态栏颜色，创建 presenter 并绑定本 view，然后调用 init()
 */
public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements IBaseViewImpl {

    private P mPresenter;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The first child of the android.R.id.content frame is the root of the layout just set.
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(getStatusBarColor()));
        }
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.binView(this);
        }
        init();
    }

    protected abstract P initPresenter();

    public abstract int getLayoutId();

    protected abstract void init();

    public int getStatusBarColor() {
        return R.color.colorPrimaryDark;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public boolean isActive() {
        // Reports false once finish() has been called.
        return !isFinishing();
    }

    @Override
    public boolean checkNetWork() {
        return AppUtil.getInstance().isNetWorkConnected();
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void showNoNetWork() {
    }

    @Override
    public void showFaild(String msg) {
    }

    @Override
    public void onCompleted() {
    }
}
