/*
 * Builds a text-entry screen with cancel and send controls and no presenter. initView finds the
 * three views, and initEvent makes cancel finish the activity.
 */
package com.jaldalin.constellation.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.BasePresenter;

public class OpinionActivity extends BaseActivity{

    private TextView back_btn;
    private TextView send_btn;
    private EditText editText;

    @Override
    protected BasePresenter initPresenter() {
        // Returns null because this screen uses no presenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opinion;
    }

    @Override
    public int getStatusBarColor(){
        // Returns the primary colour resource as the status bar colour.
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        initView();
        initEvent();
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
        back_btn = ((TextView) findViewById(R.id.activity_opinion_cannel));
        send_btn = ((TextView) findViewById(R.id.activity_opinion_send));
        editText = ((EditText) findViewById(R.id.activity_opinion_et));
    }
}
