/*
 * Drives the side menu: it shows the current user's name and login progress, and opens the
 * collect, release, setting and about screens. A connectivity broadcast receiver is registered
 * when the fragment is set up and unregistered on destroy. Each connectivity change either shows
 * the user cached in MyApplication or, after a phone-state permission request, asks the presenter
 * to log in. The presenter reports back through loginSuccess, showNoNetWork or showFaild, and each
 * of these ends by hiding the progress bar.
 */
package com.jaldalin.constellation.view.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.presenter.MenuFragmentPresenter;
import com.jaldalin.constellation.view.activity.AboutActivity;
import com.jaldalin.constellation.view.activity.CollectActivity;
import com.jaldalin.constellation.view.activity.MainActivity;
import com.jaldalin.constellation.view.activity.ReleaseActivity;
import com.jaldalin.constellation.view.activity.SettingActivity;
import com.jaldalin.constellation.view.impl.IMenuFragmentViewImpl;

public class MenuFragment extends BaseFragment<MenuFragmentPresenter> implements IMenuFragmentViewImpl, View.OnClickListener {

    private RelativeLayout mSetting_btn;
    private RelativeLayout mAbout_Btn;
    private RelativeLayout mCollect_btn;
    private RelativeLayout mRelease_btn;
    private TextView mUserNameView;
    private ImageView mHeaderView;
    private ProgressBar mLoginProgressBar;
    private XysUser mUser;

    private DrawerLayout mDrawer;

    /**
     * Registered on the fragment's context in initData and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private MyNetworkBroadcastReceiver broadcastReceiver;

    @Override
    protected MenuFragmentPresenter initPresenter() {
        return new MenuFragmentPresenter();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_main_drawer;
    }

    @Override
    protected void init(View rootView) {
        // initView must come first, because the receiver registered in initData touches the name
        // view and progress bar when a broadcast arrives, and initEvent sets listeners on the
        // found views.
        initView(rootView);
        initData();
        initEvent();
    }

    private void initData() {
        broadcastReceiver = new MyNetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are delivered to MyNetworkBroadcastReceiver from here on; nothing
        // removes it before onDestroy.
        getContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initEvent() {
        mSetting_btn.setOnClickListener(this);
        mAbout_Btn.setOnClickListener(this);
        mRelease_btn.setOnClickListener(this);
        mCollect_btn.setOnClickListener(this);
    }

    private void initView(View v) {
        mSetting_btn = (RelativeLayout) v.findViewById(R.id.activity_main_menu_setting_rl);
        mAbout_Btn = (RelativeLayout) v.findViewById(R.id.activity_main_menu_about_rl);
        mCollect_btn = (RelativeLayout) v.findViewById(R.id.activity_main_menu_collect_rl);
        mRelease_btn = (RelativeLayout) v.findViewById(R.id.activity_main_menu_release_rl);
        mHeaderView = (ImageView) v.findViewById(R.id.activityi_main_header_head_iv);
        mUserNameView = (TextView) v.findViewById(R.id.activityi_main_header_user_tv);
        mLoginProgressBar = (ProgressBar) v.findViewById(R.id.fragment_login_pb);

    }

    @Override
    public void loginSuccess(XysUser userInfo) {
        mUser = userInfo;
        MyApplication.setmXysUser(mUser);
        mUserNameView.setText(mUser.getUsername());
        // The presenter's database update runs only after the user has been cached and displayed.
        getPresenter().updataDB();
        mLoginProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetWork() {
        mUserNameView.setText(R.string.load_no_network);
        mLoginProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showFaild(String msg) {
        super.showFaild(msg);
        // Prefixes the presenter's message with a fixed "login failed" label, then resets the name
        // view to a default message.
        Toast.makeText(getContext(), "登陆失败：" + msg, Toast.LENGTH_SHORT).show();
        mUserNameView.setText(R.string.activity_main_message01);
        mLoginProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the collect entry is opened for a result, with request code 0; the other entries
        // start their screens normally, and unknown ids do nothing.
        switch (v.getId()) {
            case R.id.activity_main_menu_collect_rl:
                intent = new Intent(getContext(), CollectActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.activity_main_menu_release_rl:
                intent = new Intent(getContext(), ReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_menu_setting_rl:
                intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_menu_about_rl:
                intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // The host is cast to MainActivity, so this fragment must live in MainActivity. The drawer
        // is fetched on the first stop only and kept afterwards.
        if (mDrawer == null) {
            MainActivity activity = (MainActivity) getActivity();
            mDrawer = activity.getDrawerLayout();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that initData registered.
        getContext().unregisterReceiver(broadcastReceiver);
    }

    // Logs in (or shows the cached user) whenever the connectivity state changes
    class MyNetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored even though the filter only admits connectivity changes.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mUser = MyApplication.getmXysUser();
                // With a cached user no permission is requested and no login is made; the name is
                // simply shown again.
                if (mUser != null) {
                    mUserNameView.setText(mUser.getUsername());
                    mLoginProgressBar.setVisibility(View.GONE);
                } else {
                    // A missing extra counts as connected, so a login is attempted.
                    final boolean noNetwork = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    // Request code 1 for READ_PHONE_STATE. The first Runnable reports no network
                    // or starts the login. The second only hides the progress bar and leaves the
                    // name text unchanged.
                    requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {
                        @Override
                        public void run() {
                            if (noNetwork) {
                                mUserNameView.setText(R.string.load_no_network);
                                mLoginProgressBar.setVisibility(View.GONE);
                            } else {
                                // Login is started before the progress bar and "logging in" text
                                // are shown. The presenter's later callback is what hides the bar
                                // again.
                                getPresenter().login();
                                mLoginProgressBar.setIndeterminate(false);
                                mLoginProgressBar.setVisibility(View.VISIBLE);
                                mUserNameView.setText(getString(R.string.activity_main_login));
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            mLoginProgressBar.setVisibility(View.GONE);
                        }
                    });

                }
            }
        }
    }
}
