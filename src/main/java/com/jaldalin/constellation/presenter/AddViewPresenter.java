/*
 * Sends a map of form fields for a new item through AddViewModel and passes the returned InfoBean
 * to the edit view. The model is created lazily from the bound view, so binView must be called
 * first.
 */
package com.jaldalin.constellation.presenter;

import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.impl.AddViewModelImpl;
import com.jaldalin.constellation.model.model.AddViewModel;
import com.jaldalin.constellation.model.utils.RxObserverFactory;
import com.jaldalin.constellation.view.impl.IEditViewImpl;

import java.util.Map;

import rx.Observer;

public class AddViewPresenter extends BasePresenter<IEditViewImpl, AddViewModelImpl> {
    @Override
    protected AddViewModelImpl instanceModel() {
        return new AddViewModel(getView());
    }

    public void sendInfo(Map<String, String> map) {
        // With no network the request is skipped, but onCompleted is still called so the view gets
        // its completion callback.
        if (!getView().checkNetWork()) {
            getView().showNoNetWork();
            getView().onCompleted();
            return;
        }
        Observer<InfoBean> observer = new RxObserverFactory<InfoBean>(this).BuildObserver(new RxObserverFactory.OnObsererNext<InfoBean>() {
            @Override
            public void doOnNext(InfoBean data) {
                // The result is dropped if the view is no longer active.
                if (getView().isActive()) {
                    getView().onSendInfoResult(data);
                }
            }
        });
        getModel().sendInfo(map, observer);
    }
}
