/*
 * Settings screen that shows the size of stored files and lets the user delete them after
 * confirming. initData measures the size on an RxJava io thread and delivers the formatted text on
 * the main thread. The same measurement is kept in sizeMap, which the cache row reads to choose
 * between a toast for zero and a confirmation dialog. The text-size row only shows a toast, and no
 * presenter is created.
 */
package com.jaldalin.constellation.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.utils.DataCleanManger;
import com.jaldalin.constellation.presenter.BasePresenter;
import com.jaldalin.constellation.view.widget.MyAlertDialog;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {

    private ImageButton back_btn;
    private RelativeLayout textSize_btn;
    private TextView textSize_tv;
    private RelativeLayout cache_btn;
    private TextView cachesize_tv;
    /**
     * Measurement from DataCleanManger with "size" and "type" entries; it stays null until the
     * background read finishes.
     */
    private Map<String, String> sizeMap;
    private MyAlertDialog myAlertDialog;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // create runs the measuring callback once per subscription; subscribeOn places it on the
        // io scheduler, and observeOn delivers the text on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                sizeMap = DataCleanManger.getInstance().getAllFilesSize(SettingActivity.this);
                // The displayed text is the size followed by the type, separated by a space.
                String str = sizeMap.get("size") + " " + sizeMap.get("type");
                subscriber.onNext(str);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        cachesize_tv.setText(str);
                    }
                }, new Action1<Throwable>() {
                    // Errors while measuring are dropped, so the cache text keeps its layout
                    // value.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cache_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the size has been measured. "size" must parse as a number,
                // or Double.valueOf throws. A size of 0 shows a toast instead of the dialog.
                if (sizeMap == null) {
                    return;
                }
                double size = Double.valueOf(sizeMap.get("size"));
                if (size == 0) {
                    Toast.makeText(SettingActivity.this, getString(R.string.menu_setting_message2), Toast.LENGTH_SHORT).show();
                } else {
                    myAlertDialog = new MyAlertDialog(SettingActivity.this)
                            .setTitleText(getString(R.string.activity_setting_title02_messgge))
                            .setOkButtonText(getString(R.string.ok))
                            .showMessageView(false)
                            .setOnOkListenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After deleting, the label is set from a string resource
                                    // rather than measured again; sizeMap keeps the old size, so a
                                    // later tap still shows the dialog.
                                    DataCleanManger.getInstance().deleteFiles();
                                    cachesize_tv.setText(getString(R.string.activity_setting_title02_text2));
                                    Toast.makeText(SettingActivity.this, getString(R.string.menu_setting_message3), Toast.LENGTH_SHORT).show();
                                    myAlertDialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        textSize_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text size cannot be changed here; tapping only shows a message.
                Toast.makeText(SettingActivity.this, getString(R.string.menu_setting_message1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        back_btn = ((ImageButton) findViewById(R.id.activity_setting_back_ib));
        textSize_btn = ((RelativeLayout) findViewById(R.id.activity_setting_textsize_layout));
        // textSize_tv is found under an about-version view id.
        textSize_tv = ((TextView) findViewById(R.id.activity_about_version_tv));
        cache_btn = ((RelativeLayout) findViewById(R.id.activity_setting_cache_layout));
        cachesize_tv = ((TextView) findViewById(R.id.activity_setting_cache_size_tv));
    }
}
