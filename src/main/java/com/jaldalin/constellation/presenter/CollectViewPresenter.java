/*
 * Loads the user's collected items page by page and removes items from the collection, sending the
 * results to the collect view. Page 0 replaces the list and later pages append. Errors become
 * either an empty-data state or a failure message.
 */
package com.jaldalin.constellation.presenter;

import android.text.TextUtils;

import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.impl.CollectModelImpl;
import com.jaldalin.constellation.model.model.CollectViewModel;
import com.jaldalin.constellation.view.impl.ICollectViewImpl;

import java.util.List;
import java.util.Map;

import rx.Observer;

public class CollectViewPresenter extends BasePresenter<ICollectViewImpl, CollectModelImpl> {

    @Override
    protected CollectModelImpl instanceModel() {
        return new CollectViewModel(getView());
    }

    public void loadCollectedXyInfos(final int page) {
        // This Observer is written inline rather than built by RxObserverFactory, so every
        // callback is handled here.
        getModel().loadCollectedXyInfos(page,new Observer<List<XysInfo>>() {
            @Override
            public void onCompleted() {
                getView().onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // An error with a null or empty message counts as "no data" rather than a failure.
                // For example, an empty message calls onDatasEmpty, while a message such as a
                // server error text is shown through showFaild. onCompleted follows in both cases.
                if (TextUtils.isEmpty(e.getMessage())){
                    getView().onDatasEmpty();
                }else {
                    getView().showFaild(e.getMessage());
                }
                getView().onCompleted();
            }

            @Override
            public void onNext(List<XysInfo> xysInfos) {
                if (page == 0){
                    getView().onRefreshXysDatas(xysInfos);
                }else {
                    getView().onLoadMoreDatas(xysInfos);
                }
            }
        });
    }

    public void unCollectedXysInfo(Map<String, String> map) {
        // The removal result and any error are only logged, and the view gets no callback.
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
}
