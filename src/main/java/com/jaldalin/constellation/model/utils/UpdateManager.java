/*
 * Checks for a newer app version, offers it in a dialog, downloads the package into external cache
 * storage and starts the system installer. checkUpdate asks AboutViewModel for version data;
 * onNext stores it in xysVersion, which downloadApk and the progress handler later read for the
 * expected size, so a download must follow a successful check. The download writes the body in 1
 * KB chunks, posting each chunk's length to myHandler to advance the progress dialog, then hands
 * the file to installApk on the UI thread. A flag of 1 marks a mandatory update: the dialog
 * appears only below the minimum version, and cancelling ends the process.
 */
package com.jaldalin.constellation.model.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.model.bean.XysVersion;
import com.jaldalin.constellation.model.model.AboutViewModel;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;
import com.jaldalin.constellation.view.widget.MyAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.Observer;

public class UpdateManager {

    private Context context;
    /**
     * 1 means a mandatory update; other values show the dialog whatever the installed version.
     */
    private int flag;
    private AboutViewModel model;
    private XysVersion xysVersion;

    private ProgressDialog mProgressDialog;
    private MyAlertDialog mDialog;

    public UpdateManager(Activity context, int flag) {
        this.context = context;
        this.flag = flag;
        // The activity is cast to IBaseViewImpl, so passing an activity that does not implement it
        // throws ClassCastException.
        model = new AboutViewModel((IBaseViewImpl) context);
        initDialog(context);
    }

    private void initDialog(Context context) {
        mDialog = new MyAlertDialog(context);
        // For a mandatory update, cancelling the dialog exits the whole process instead of
        // returning to the app.
        if (flag == 1) {
            mDialog.setCannelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
        }

        // Horizontal bar on a 0 to 100 scale, matching the percentage myHandler computes.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setTitle("正在下载更新");
    }

    public void checkUpdate(final CallBack callBack) {
        model.updateApp(null, new Observer<XysVersion>() {
            @Override
            public void onCompleted() {
                callBack.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(e.getMessage());
            }

            @Override
            public void onNext(XysVersion data) {
                // Kept in a field because the OK listener, the file-size check and the progress
                // handler all read it later.
                xysVersion = data;
                int minVersionCode = Integer.valueOf(xysVersion.getMinversioncode());
                int nowVersionCode = AppUtil.getInstance().getAppVersionCode();
                // In mandatory mode no dialog appears when the installed version is at least the
                // minimum: minimum 5 and installed 5 returns here.
                if (flag == 1) {
                    if (minVersionCode <= nowVersionCode) {
                        return;
                    }
                }
                String message = "更新内容如下：\r\n" + data.getContent();
                mDialog.setOkButtonText("更新").setTitleText("有新版本更新").setMessage(message).setOnOkListenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (xysVersion != null) {
                            // An empty link shows a toast, then passes a Throwable with an empty
                            // message to this observer's onError, so callBack.onError receives "".
                            if (TextUtils.isEmpty(xysVersion.getDownloadlink())) {
                                Toast.makeText(context, "下载地址获取失败", Toast.LENGTH_SHORT).show();
                                Throwable e = new Throwable("");
                                onError(e);
                                return;
                            }
                            downloadApk(xysVersion.getDownloadlink());
                        }
                    }
                }).showMessageView(true).show();
            }
        });
    }

    public void downloadApk(final String url) {
        // The progress dialog replaces the update prompt while the download runs.
        mProgressDialog.show();
        mDialog.dismiss();
        model.downloadApk(url, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(final Throwable e) {
                // Called on the io thread the model observes on; the toast needs the main thread.
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                File file = null;
                // Files are written and installed only when external storage is available;
                // otherwise the body is read for nothing and no install starts.
                if (AppUtil.getInstance().checkExternalStorageState()) {
                    InputStream in = null;
                    OutputStream out = null;
                    int len = 0;
                    // The name is the URL's last segment with its leading slash, so ".../app.apk"
                    // becomes "/app.apk", which File treats as a child of the cache directory.
                    file = new File(context.getExternalCacheDir().getAbsolutePath(),
                            url.substring(url.lastIndexOf("/")));
                    // A file of the same name is kept only when it is already the whole update.
                    if (!file.exists() || file.length() != xysVersion.getSize()) {
                        try {
                            in = responseBody.byteStream();
                            out = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                                out.write(buffer, 0, len);
                                // Each message carries the byte count just written; myHandler adds
                                // it to its running total.
                                Message message = Message.obtain();
                                message.arg1 = len;
                                myHandler.sendMessage(message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A part-written file is not installed: installApk reports the error.
                            file.delete();
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The body is closed whether or not the file was rewritten.
                    responseBody.close();
                    // Copied to a final local so the Runnable can capture it.
                    final File apk = file;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            installApk(apk);
                        }
                    });
                }
            }
        });
    }

    public void installApk(File file) {
        // A missing file, including one deleted after a failed write, is reported with a toast
        // instead of an install.
        if (!file.exists()) {
            Toast.makeText(context, "文件下载出错", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The no-argument Handler runs on the looper of the thread that creates this manager. length
     * is the running byte total across everything this manager downloads.
     */
    private Handler myHandler = new Handler() {
        long length = 0;

        @Override
        public void handleMessage(Message msg) {
            length += msg.arg1;
            // Multiplying before dividing keeps whole-number precision: 1024000 of 2048000 bytes
            // gives 50.
            int progress = (int) (length * 100 / xysVersion.getSize());
            mProgressDialog.setProgress(progress);
        }
    };

    /**
     * onSuccess follows a completed check, whether or not a dialog was shown; onError receives the
     * error's message.
     */
    public interface CallBack {
        void onSuccess();

        void onError(String message);
    }
}
