/*
 * Fragment counterpart of BaseActivity: onCreateView inflates the layout, binds an optional
 * presenter and runs init(rootView) before returning the view. It also offers a one-at-a-time
 * runtime permission request that runs callbacks, so subclasses need not handle results
 * themselves.
 */
package com.jaldalin.constellation.view.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.presenter.BasePresenter;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Fragment 基类：加载布局，创建 presenter 并绑定本 view，然后调用 init(View)
 */
public abstract class BaseFragment<P extends BasePresenter> extends RxFragment implements IBaseViewImpl {

    private P mPresenter;
    /**
     * State of the single pending permission request; a second requestPermission call before the
     * answer replaces the first one's code and callbacks.
     */
    private int permissionRequestCode;
    private Runnable permissionGranted;
    private Runnable permissionDenied;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutID(), container, false);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.binView(this);
        }
        init(rootView);
        return rootView;
    }

    protected abstract P initPresenter();

    public abstract int getLayoutID();

    protected abstract void init(View rootView);

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * 已有权限时立即执行 granted，否则申请权限，并按结果执行 granted 或 denied
     */
    public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
        // getContext() is used here, so the fragment must be attached when this is called.
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            granted.run();
        } else {
            permissionRequestCode = requestCode;
            permissionGranted = granted;
            permissionDenied = denied;
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null granted runnable means no request is pending, so repeated results are ignored, as
        // are results whose code does not match.
        if (requestCode == permissionRequestCode && permissionGranted != null) {
            // An empty result array, as when the request is interrupted, counts as denied.
            Runnable r = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ? permissionGranted : permissionDenied;
            // Cleared before running, so a callback may start a new request without it being
            // wiped, and a duplicate result does nothing.
            permissionGranted = null;
            permissionDenied = null;
            r.run();
        }
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added to an activity.
        return isAdded();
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
