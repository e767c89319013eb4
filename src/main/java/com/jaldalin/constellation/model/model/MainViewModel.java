/*
 * Backs the main feed with two server calls and three local collection operations. getXysInfos and
 * getXysADList fetch an InfoBean, turn a code of 0 into an error, and otherwise decode its JSON
 * content into a list. collectXysInfo, unCollectedXysInfo and qureyIsCollected run XysCollectDao
 * calls on the IO scheduler. Every stream is bound through BaseModel.getActivity() and delivers on
 * the main thread, so the root view must be an RxAppCompatActivity.
 */
package com.jaldalin.constellation.model.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.model.bean.XysCollect;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.dao.XysCollectDao;
import com.jaldalin.constellation.model.impl.MainViewModelImpl;
import com.jaldalin.constellation.model.utils.HttpUtil;
import com.jaldalin.constellation.model.utils.RetrofitUtil;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainViewModel extends BaseModel implements MainViewModelImpl {
    public MainViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    @Override
    public void getXysInfos(String page,Observer<List<XysInfo>> ob) {
        Map<String,String> params= HttpUtil.getInitParamsMap();
        // The page string is sent as the pageid query parameter on top of HttpUtil's init
        // parameters, replacing any pageid already there.
        params.put("pageid",page);
        RetrofitUtil.createApi().loadConstelllationInfo(params)
                .subscribeOn(Schedulers.io())
                .retry(1)
                .compose(getActivity().<InfoBean>bindToLifecycle())
                .flatMap(new Func1<InfoBean, Observable<List<XysInfo>>>() {
                    @Override
                    public Observable<List<XysInfo>> call(InfoBean infoBean) {
                        Observable<List<XysInfo>> observable = null;
                        // Code 0 means failure, and the content text becomes the error message.
                        // Any other code means the content holds a JSON array of XysInfo, decoded
                        // through a TypeToken so that the list's element type is kept.
                        if(infoBean.getCode()==0){
                            observable=Observable.error(new Throwable(infoBean.getContent()));
                        }else{
                            Gson gson = new Gson();
                            List<XysInfo> data = gson.fromJson(infoBean.getContent(),new TypeToken<List<XysInfo>>(){}.getType());
                            observable = Observable.just(data);
                        }


                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ob);
    }
    @Override
    public void getXysADList(Observer<List<XysAdvert>> observer) {
        // Only the init parameters are sent, with no page or other filter.
        Map<String, String> map = HttpUtil.getInitParamsMap();
        RetrofitUtil.createApi()
                .loadAdImageUrlList(map)
                .compose(getActivity().<InfoBean>bindToLifecycle())
                .flatMap(new Func1<InfoBean, Observable<List<XysAdvert>>>() {
                    @Override
                    public Observable<List<XysAdvert>> call(InfoBean infoBean) {
                        Observable<List<XysAdvert>> observable = null;
                        if(infoBean.getCode()==0){
                            observable=Observable.error(new Throwable(infoBean.getContent()));
                        }else{
                            Gson gson = new Gson();
                            // Decoded as a JSON array of XysAdvert in the same way as the info
                            // list.
                            List<XysAdvert> advertList = gson.fromJson(infoBean.getContent(),new TypeToken<List<XysAdvert>>(){}.getType());
                            observable = Observable.just(advertList);
                        }

                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void collectXysInfo(final XysInfo data, final String userid, Observer<String> observer) {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                XysCollectDao dao = XysCollectDao.getInstance();
                // Stores the whole XysInfo for this user, then emits a fixed confirmation string
                // to the observer.
                dao.insertXysInfoCollect(data,userid);
                subscriber.onNext("收藏完成");
                subscriber.onCompleted();
            }
        })
                .compose(getActivity().<String>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    @Override
    public void unCollectedXysInfo(Map<String, String> map,Observer<String> observer) {
        // The map must be non-null. A missing userid or infoid key passes null to the DAO.
        final String userid = map.get("userid");
        final String infoid = map.get("infoid");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {


                XysCollectDao dao = XysCollectDao.getInstance();
                int m = dao.deleteXysCollectByInfoId(infoid, userid);
                // Emits a fixed prefix followed by the number m that the DAO returns; for example,
                // m = 0 makes the text end in 0.
                subscriber.onNext("删除收藏:"+m);
                subscriber.onCompleted();
            }
        })
                .compose(getActivity().<String>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void qureyIsCollected(final int userid, final Integer infoid, Action1<XysCollect> action1) {

        Observable.create(new Observable.OnSubscribe<XysCollect>() {
            @Override
            public void call(Subscriber<? super XysCollect> subscriber) {

                XysCollectDao dao = XysCollectDao.getInstance();
                // Both ids go to the DAO as strings, so a null infoid becomes the text "null"
                // through String.valueOf.
                XysCollect collect = dao
                        .queryXysInfoCollectByInfoid(String.valueOf(infoid),
                                String.valueOf(userid));
                // Whatever the DAO returns is passed to action1 unchanged.
                subscriber.onNext(collect);
                subscriber.onCompleted();
            }
        })
                .compose(getActivity().<XysCollect>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    // Errors go only to the log, tagged with this class's simple name, so the
                    // caller never hears of them.
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(MainViewModel.class.getSimpleName(),throwable.getMessage());
                    }
                });
    }

}
