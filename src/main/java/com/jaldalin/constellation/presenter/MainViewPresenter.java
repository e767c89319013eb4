/*
 * Drives the main screen. It fetches paged info lists and the advert list and forwards them to the
 * main view. It also sends collect, uncollect and is-collected calls to MainViewModel. Lists built
 * with RxObserverFactory reach the view only while it is active, and collect and uncollect results
 * go only to the log.
 */
package com.jaldalin.constellation.presenter;

import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.model.bean.XysCollect;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.impl.MainViewModelImpl;
import com.jaldalin.constellation.model.model.MainViewModel;
import com.jaldalin.constellation.model.utils.RxObserverFactory;
import com.jaldalin.constellation.view.impl.IMainViewImpl;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.functions.Action1;

public class MainViewPresenter extends BasePresenter<IMainViewImpl, MainViewModelImpl> {
    @Override
    protected MainViewModelImpl instanceModel() {
        return new MainViewModel(getView());
    }

    public void getInfoList(final int nowpage) {
        // nowpage is captured so the callback can tell a refresh from a load-more. For example,
        // nowpage 0 calls onRefreshResult and nowpage 2 calls onLoadmoreResult.
        Observer<List<XysInfo>> observer = new RxObserverFactory<List<XysInfo>>(this).BuildObserver(new RxObserverFactory.OnObsererNext<List<XysInfo>>() {
            @Override
            public void doOnNext(List<XysInfo> data) {
                if (getView().isActive()) {
                    if (nowpage == 0) {
                        getView().onRefreshResult(data);
                    } else {
                        getView().onLoadmoreResult(data);
                    }
                }
            }
        });
        // The model takes the page number as a string, so page 2 is sent as "2".
        getModel().getXysInfos(String.valueOf(nowpage), observer);
    }

    public void getADList() {
        Observer<List<XysAdvert>> observer = new RxObserverFactory<List<XysAdvert>>(this).BuildObserver(new RxObserverFactory.OnObsererNext<List<XysAdvert>>() {
            @Override
            public void doOnNext(List<XysAdvert> data) {
                // Adverts are dropped if the view is no longer active.
                if (getView().isActive()) {
                    getView().onAdListResult(data);
                }
            }
        });
        getModel().getXysADList(observer);
    }

    public void collectXysInfo(XysInfo xysInfo, String userid) {
        // The result string and any error message are logged; the view is not told.
        getModel().collectXysInfo(xysInfo, userid, new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(MainViewPresenter.class.getSimpleName(), e.getMessage());
            }

            @Override
            public void onNext(String result) {
                LogUtil.d(MainViewPresenter.class.getSimpleName(), result);
            }
        });
    }

    public void unCollectedXysInfo(Map<String, String> map) {
        // The result is handled only by logging, with this class's simple name as the tag, and no
        // view method is called.
        getModel().unCollectedXysInfo(map, new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(MainViewPresenter.class.getSimpleName(), e.getMessage());
            }

            @Override
            public void onNext(String result) {
                LogUtil.d(MainViewPresenter.class.getSimpleName(), result);
            }
        });
    }

    public void qureyIsCollected(int userid, Integer infoid, Action1<XysCollect> action) {
        // The caller's Action1 goes straight to the model, so the caller, not the view, receives
        // the XysCollect result.
        getModel().qureyIsCollected(userid, infoid, action);
    }
}
