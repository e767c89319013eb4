/*
 * Shows the about screen: the app version, a back button, a manual update check and an entry into
 * the feedback SDK. init runs initView before initData and initEvent, because both later steps use
 * fields that initView sets. The update check shows a spinner dialog, and the UpdateManager
 * callback closes it whether the check succeeds or fails.
 */
package com.jaldalin.constellation.view.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.utils.UpdateManager;
import com.jaldalin.constellation.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity {
    private ImageButton back_btn;
    private RelativeLayout update_btn;
    private RelativeLayout opinion_btn;
    private TextView version_tv;
    private ProgressDialog mProgressDialog;

    private UpdateManager updateManager;


    @Override
    protected BasePresenter initPresenter() {
        // This screen needs no presenter, so none is created.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public int getStatusBarColor()
    {
        return R.color.colorPrimary;
    }

    @Override
    protected void init()
    {
        initView();
        initData();
        initEvent();
    }

    private void initData()
    {
        version_tv.setText(AppUtil.getInstance().getAppVersionName());

        // updateManager is built once here and reused for every tap on the update row.
        updateManager = new UpdateManager(this, 0);
    }

    private void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        opinion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback UI settings are pushed again before each open: hideLoginSuccess is
                // set to true and themeColor to a hex colour string.
                Map<String,String> map = new HashMap<String, String>();
                map.put("hideLoginSuccess",String.valueOf(true));
                String color = "#00bdb7";
                map.put("themeColor", color);//注意 需要16进制的颜色字段
                FeedbackAPI.setUICustomInfo(map);
                FeedbackAPI.openFeedbackActivity(AboutActivity.this);
            }
        });
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shared across taps, so it is set up again each time as a spinner
                // showing the loading message.
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(getString(R.string.load_loaing));
                mProgressDialog.show();

                updateManager.checkUpdate(new UpdateManager.CallBack() {
                    @Override
                    public void onError(String msg) {
                        Toast.makeText(AboutActivity.this,msg,Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess() {
                        mProgressDialog.dismiss();
                    }
                });
            }
        });
    }

    private void initView() {
        back_btn =(ImageButton) findViewById(R.id.activity_about_back_ib);

        update_btn = (RelativeLayout) findViewById(R.id.activity_about_update_layout);

        opinion_btn = (RelativeLayout) findViewById(R.id.activity_about_opinion_layout);

        version_tv = (TextView) findViewById(R.id.activity_about_version_tv);

        // The dialog is created here but is shown only when the update row is tapped.
        mProgressDialog = new ProgressDialog(AboutActivity.this);
    }

}
