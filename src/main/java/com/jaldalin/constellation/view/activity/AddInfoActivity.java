/*
 * Lets a logged-in user write and post a new entry with a title and content. A tap on send checks
 * the user and validates the text. It then shows a sending dialog and passes a
 * title/content/userid map to AddViewPresenter. The presenter reports back through
 * onSendInfoResult or showFaild, and both of them close that dialog. On success the dialog plays a
 * finished GIF, and the screen closes shortly after the animation ends.
 */
package com.jaldalin.constellation.view.activity;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.presenter.AddViewPresenter;
import com.jaldalin.constellation.presenter.MenuFragmentPresenter;
import com.jaldalin.constellation.view.impl.IEditViewImpl;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AddInfoActivity extends BaseActivity<AddViewPresenter> implements IEditViewImpl {

    private EditText title_et;
    private EditText content_et;
    private TextView cannel_btn;
    private TextView send_btn;
    private String title;
    private String content;


    /*点击发送出现提示*/
    private Dialog mDialog;
    /**
     * progressRootView and its child views exist only after initDialog, which runs on the first
     * valid send; until then they are null.
     */
    private View progressRootView;
    private TextView sended_tv;
    private GifImageView sending_gif_iv;
    @Override
    protected AddViewPresenter initPresenter() {
        return new AddViewPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_addinfo;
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

    private void initData() {
        // A missing user starts a login through MenuFragmentPresenter right away. The send handler
        // still reads the user again at tap time rather than relying on this check.
        XysUser user = MyApplication.getmXysUser();
        if(user == null)
        {
            new MenuFragmentPresenter().login();
        }
    }

    private void initEvent() {
        cannel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XysUser user = MyApplication.getmXysUser();
                // With no user, only a toast is shown and nothing is sent.
                if(user == null)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.message_empty_user), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    title = title_et.getText().toString();
                    content = content_et.getText().toString();
                    if (checkContent(title, content)) {
                        // The dialog is built lazily on the first valid send and reused for later
                        // sends.
                        if(mDialog==null)
                        {
                            initDialog();
                        }
                        mDialog.show();
                        Map<String, String> map = new HashMap<>();
                        map.put("title", title);
                        map.put("content", content);
                        map.put("userid", String.valueOf(user.getUserid()));
                        getPresenter().sendInfo(map);
                    }
                }
            }
        });

        content_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the content box gains focus, the cursor moves to the end of any existing
                // text so typing continues after it; an empty box is left as it is.
                if (hasFocus) {
                    String content = content_et.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        content_et.setSelection(content.length());
                    }
                }
            }
        });

    }

    private void initView() {
        cannel_btn = (TextView) findViewById(R.id.activity_edit_cannel_btn);
        send_btn = (TextView) findViewById(R.id.activity_edit_send_btn);
        title_et = (EditText) findViewById(R.id.activity_edit_title_et);
        content_et = (EditText) findViewById(R.id.activity_edit_content_et);
    }

    private void initDialog() {
        // The progress layout is inflated without a parent and set as the dialog's content.
        // sended_tv and sending_gif_iv are kept so the result handler can switch them to the sent
        // state.
        mDialog = new Dialog(this, R.style.sending_dialog);
        progressRootView = LayoutInflater.from(this).inflate(R.layout.activity_addinfo_send_progress_layout,null,false);
        mDialog.setContentView(progressRootView);
        sended_tv = (TextView) progressRootView.findViewById(R.id.info_send_layout_tv);
        sending_gif_iv = (GifImageView) progressRootView.findViewById(R.id.info_send_layout_gif);
    }

    /**
     * Checks run in order and stop at the first problem, showing one toast: empty title, then
     * empty content, then a title shorter than 6 characters. For example, "hello" fails the last
     * check and "hello!" passes. Content is only checked for being non-empty.
     */
    private boolean checkContent(String title,String content)
    {
        boolean isRigh = true;
        if(TextUtils.isEmpty(title))
        {
            isRigh = false;
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.message_empty_title),Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(content))
        {
            isRigh = false;
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.message_empty_content),Toast.LENGTH_SHORT).show();
        }
        else if(title.length()<6) {
            isRigh =false;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_unenough_title), Toast.LENGTH_SHORT).show();
        }
        return isRigh;
    }

    @Override
    public void onSendInfoResult(InfoBean data) {
        // Only code 1 counts as success. Any other code shows the failure text joined to the
        // returned content with ":" and closes the dialog, leaving the screen open for editing.
        if(data.getCode()==1)
        {
            sending_gif_iv.setImageResource(R.drawable.addinfo_sended_gif);
            sended_tv.setVisibility(View.VISIBLE);
            // The cast relies on the GIF view decoding the new resource as a GifDrawable. The
            // listener reacts to the end of the sent animation.
            GifDrawable gifDrawable = (GifDrawable) sending_gif_iv.getDrawable();
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int i) {
                    // Once the animation completes, the dialog closes and the activity finishes
                    // 500 ms later through a Handler post.
                    mDialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);
                }
            });
        }else
        {
            String message = getString(R.string.message_send_failed)+":"+data.getContent();
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            mDialog.dismiss();
            return;
        }
    }

    @Override
    public void showFaild(String msg) {
        // The failure reported by the presenter runs the base handler first, then shows the
        // failure prefix with the message and closes the dialog shown by the send tap.
        super.showFaild(msg);
        String message = getString(R.string.message_send_failed)+":"+msg;
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
        mDialog.dismiss();
    }

}
