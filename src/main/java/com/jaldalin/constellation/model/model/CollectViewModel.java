/*
 * Reads and deletes the current user's collected info items in the local XysCollectDao store, with
 * the work running on RxJava's IO scheduler. Each stored entry keeps its item as JSON, so loading
 * decodes the entries back into XysInfo objects before delivering the page on the main thread.
 * Both streams are bound to the hosting activity's lifecycle, so the root view must be an
 * RxAppCompatActivity.
 */
package com.jaldalin.constellation.model.model;

import com.google.gson.Gson;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.model.bean.XysCollect;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.dao.XysCollectDao;
import com.jaldalin.constellation.model.impl.CollectModelImpl;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CollectViewModel extends BaseModel implements CollectModelImpl {
    public CollectViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    /**
     * The user id is read from MyApplication's current user, which LaunchViewModel.loadUserInfo
     * sets when a saved userid exists. Both the user id and the page go to the DAO as strings; for
     * example, page 2 is passed as "2".
     */
    public void loadCollectedXyInfos(final int page, Observer<List<XysInfo>> observer) {
        Observable.create(new Observable.OnSubscribe<List<XysCollect>>() {
            @Override
            public void call(Subscriber<? super List<XysCollect>> subscriber) {
                XysCollectDao dao = XysCollectDao.getInstance();
                List<XysCollect> collects = dao.queryXysInfoCollectByPage(String
                        .valueOf(MyApplication.getmXysUser().getUserid()), String.valueOf(page));
                subscriber.onNext(collects);
                subscriber.onCompleted();
            }
        })
                .compose(getActivity().<List<XysCollect>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<XysCollect>, Observable<List<XysInfo>>>() {
                    @Override
                    public Observable<List<XysInfo>> call(List<XysCollect> xysCollects) {
                        Observable<List<XysInfo>> observable = null;

                        // A null result from the DAO fails the stream with an empty message, while
                        // an empty list yields an empty XysInfo list.
                        if(xysCollects==null){
                            observable=Observable.error(new Throwable(""));
                        }else {

                            Gson gson = new Gson();
                            List<XysInfo> datas=new ArrayList<XysInfo>();
                            // Each entry's content is decoded as one XysInfo in the DAO's order,
                            // so three entries give a three-item list.
                            for (XysCollect c : xysCollects) {
                                XysInfo info = gson.fromJson(c.getContent(),XysInfo.class);
                                datas.add(info);
                            }

                            observable = Observable.just(datas);
                        }

                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void unCollectedXysInfo(Map<String, String> map,
                                   Observer<String> observer) {
        // The map must be non-null. A missing userid or infoid key passes null to the DAO.
        final String userid = map.get("userid");
        final String infoid = map.get("infoid");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The delete is skipped when the subscriber has already gone, for example after
                // the lifecycle binding ended the stream. Otherwise the method emits a fixed
                // prefix followed by the number m that the DAO returns.
                if(!subscriber.isUnsubscribed()) {
                    XysCollectDao dao = XysCollectDao.getInstance();
                    int m = dao.deleteXysCollectByInfoId(infoid, userid);
                    subscriber.onNext("删除收藏:"+m);
                    subscriber.onCompleted();
                }
            }
        })
                .compose(getActivity().<String>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
