/*
 * Asks the server for the current app version and downloads the APK file, both as calls through
 * RetrofitUtil bound to the hosting activity's lifecycle. Because BaseModel.getActivity() is
 * dereferenced, the root view must be an RxAppCompatActivity. updateApp unwraps the InfoBean reply
 * into an XysVersion and delivers it on the main thread. downloadApk hands the raw body to its
 * observer on an IO thread rather than the main thread.
 */
package com.jaldalin.constellation.model.model;

import com.google.gson.Gson;
import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysVersion;
import com.jaldalin.constellation.model.impl.AboutViewModelImpl;
import com.jaldalin.constellation.model.utils.HttpUtil;
import com.jaldalin.constellation.model.utils.RetrofitUtil;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AboutViewModel extends BaseModel implements AboutViewModelImpl {
    public AboutViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    @Override
    public void updateApp(Map<String, String> params, Observer<XysVersion> observer) {
        // putAll copies HttpUtil's init parameters into the caller's own map, replacing its values
        // for any shared key. A null map is replaced by the init parameters alone.
        if(params != null){
            params.putAll(HttpUtil.getInitParamsMap());
        }else {
            params= HttpUtil.getInitParamsMap();
        }
        RetrofitUtil.createApi()
                .updateVersion(params)
                .compose(getActivity().<InfoBean>bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<InfoBean, Observable<XysVersion>>() {
                    @Override
                    public Observable<XysVersion> call(InfoBean infoBean) {
                        Observable<XysVersion> observable =null;
                        // A code of 0 marks failure: the content text becomes the error message,
                        // and onError is called instead of onNext.
                        if(infoBean.getCode()==0){
                            observable = Observable.error(new Throwable(infoBean.getContent()));
                        }else{
                            Gson gson = new Gson();
                            XysVersion data = gson.fromJson(infoBean.getContent(),XysVersion.class);
                            observable=Observable.just(data);
                        }

                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void downloadApk(String url, Observer<ResponseBody> observer) {
        Observable<ResponseBody> ob = RetrofitUtil.createApi()
                .downloadApk(url)
                .compose(getActivity().<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io());

        ob.subscribe(observer);
    }
}
