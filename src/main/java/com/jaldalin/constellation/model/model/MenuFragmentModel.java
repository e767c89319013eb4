/*
 * Logs the device in by posting the init parameters plus the IMEI to user/login. The InfoBean
 * reply is turned into an XysUser on a new thread and delivered on the main thread. The stream
 * binds to an RxFragment's lifecycle rather than an activity's, and only when the root view is a
 * fragment.
 */
package com.jaldalin.constellation.model.model;

import com.google.gson.Gson;
import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.model.impl.MenuFragmentModelImpl;
import com.jaldalin.constellation.model.utils.HttpUtil;
import com.jaldalin.constellation.model.utils.RetrofitUtil;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MenuFragmentModel extends BaseModel implements MenuFragmentModelImpl {
    public MenuFragmentModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    @Override
    public void login(Observer<XysUser> observer) {
        Map<String, String> map = HttpUtil.getInitParamsMap();
        String imei = AppUtil.getInstance().getIMEI();
        // The IMEI from AppUtil is added under the key imei, replacing any imei already in the
        // init parameters.
        map.put("imei", imei);
        // Bound to the fragment's lifecycle when the root view is an RxFragment; with no view the
        // login still runs, and the presenter saves the user.
        Observable<InfoBean> login = RetrofitUtil.createApi().login(map);
        if (getFragment() != null) {
            login = login.compose(getFragment().<InfoBean>bindToLifecycle());
        }
        // The request runs on a new thread created for this subscription.
        login.subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<InfoBean, Observable<XysUser>>() {
                    @Override
                    public Observable<XysUser> call(InfoBean infoBean) {
                        Observable<XysUser> observable =null;
                        // Code 0 fails the stream with the content text as its message. Otherwise
                        // the content is decoded as a single XysUser object, not a list.
                        if(infoBean.getCode()==0){
                            observable = Observable.error(new Throwable(infoBean.getContent()));
                        }else{
                            Gson gson = new Gson();
                            XysUser user = gson.fromJson(infoBean.getContent(),XysUser.class);
                            observable=Observable.just(user);
                        }

                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void updateCollect() {

    }
}
