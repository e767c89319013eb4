/*
 * Wraps an AlertDialog built from a custom layout with a title, message and two buttons. Every
 * setter returns the same wrapper, so calls can be chained, for example
 * setTitleText(...).setMessage(...).show(). The dialog and its views are created once in the
 * constructor and reused across show and dismiss.
 */
package com.jaldalin.constellation.view.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.constellation.R;

public class MyAlertDialog {
    private AlertDialog mAlerDialog;
    private Context mContext;
    private TextView title_tv;
    private TextView message_tv;
    private Button cannel_Btn;
    private Button ok_Btn;
    /**
     * Set to this at the end of the constructor and returned by every setter to allow chaining.
     */
    private MyAlertDialog myAlertDialog;
    private View rootView;

    public MyAlertDialog(Context mContext) {
        this.mContext = mContext;
        initDialog();
        myAlertDialog = this;
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.dialog);
        // Inflated with no parent and not attached, because the builder's setView supplies the
        // container.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null, false);
        title_tv = (TextView)rootView.findViewById(R.id.alertdialog_title);
        message_tv = (TextView)rootView.findViewById(R.id.alertdialog_message);
        cannel_Btn = (Button)rootView.findViewById(R.id.alertdialog_cannel);
        ok_Btn = (Button)rootView.findViewById(R.id.alertdialog_ok);
        mAlerDialog = builder.setView(rootView).create();

        // Default cancel behaviour is to dismiss. setCannelListener replaces this listener, so a
        // custom one must dismiss the dialog itself if it should close.
        cannel_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlerDialog.dismiss();
            }
        });
    }

    public MyAlertDialog setTitleText(String title){
        title_tv.setText(title);
        return myAlertDialog;
    }

    /**
     * true shows the message; false uses GONE, so the message takes no space in the layout.
     */
    public MyAlertDialog showMessageView(boolean flag){
        if (flag){
            message_tv.setVisibility(View.VISIBLE);
        }else {
            message_tv.setVisibility(View.GONE);
        }
        return myAlertDialog;
    }

    public MyAlertDialog setMessage(String message){
        message_tv.setText(message);
        return myAlertDialog;
    }

    public MyAlertDialog setCannelListener(View.OnClickListener l){
        cannel_Btn.setOnClickListener(l);
        return myAlertDialog;
    }

    public MyAlertDialog setOkButtonText(String text){
        ok_Btn.setText(text);
        return myAlertDialog;
    }

    /**
     * The ok button has no listener until this is called, so clicks on it do nothing and the
     * dialog stays open.
     */
    public MyAlertDialog setOnOkListenner(View.OnClickListener l){
        ok_Btn.setOnClickListener(l);
        return myAlertDialog;
    }

    public MyAlertDialog show(){
        mAlerDialog.show();
        return myAlertDialog;
    }

    public MyAlertDialog dismiss(){
        mAlerDialog.dismiss();
        return myAlertDialog;
    }
}
