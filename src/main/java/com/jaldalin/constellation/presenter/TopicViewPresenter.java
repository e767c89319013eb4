/*
 * Loads paged comments and sends new comments for a topic through TopicViewModel, passing results
 * to the topic view while it is active. The page to load comes from the "pageid" entry of the
 * request map, and that entry also decides between refresh and load-more.
 */
package com.jaldalin.constellation.presenter;

import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysReply;
import com.jaldalin.constellation.model.impl.TopicViewModelImpl;
import com.jaldalin.constellation.model.model.TopicViewModel;
import com.jaldalin.constellation.model.utils.RxObserverFactory;
import com.jaldalin.constellation.view.impl.ITopicViewImpl;

import java.util.List;
import java.util.Map;

import rx.Observer;

public class TopicViewPresenter extends BasePresenter<ITopicViewImpl,TopicViewModelImpl> {
    @Override
    protected TopicViewModelImpl instanceModel() {
        return new TopicViewModel(getView());
    }

    public void loadComments(Map<String, String> map) {
        // The page id is read before the request so the callback can use it. "0" means refresh and
        // any other value means load-more; for example, "3" calls onCommentsLoadMoreResult.
        final String pageid = map.get("pageid");
        if (!getView().checkNetWork()){
            getView().showNoNetWork();
        }
        Observer<List<XysReply>> observer = new RxObserverFactory<List<XysReply>>(this).BuildObserver(new RxObserverFactory.OnObsererNext<List<XysReply>>() {
            @Override
            public void doOnNext(List<XysReply> data) {
                if (getView().isActive()){
                    if (pageid.equals("0")) {
                        getView().onCommentsRefreshResult(data);
                    } else {
                        getView().onCommentsLoadMoreResult(data);
                    }
                }
            }
        });
        getModel().loadComments(map,observer);
    }

    public void sendComment(Map<String , String> map){
        // Without network the comment is not sent, and onCompleted is called so the view still
        // gets its completion callback.
        if (!getView().checkNetWork()){
            getView().showNoNetWork();
            getView().onCompleted();
            return;
        }
        Observer<InfoBean> observer = new RxObserverFactory<InfoBean>(this).BuildObserver(new RxObserverFactory.OnObsererNext<InfoBean>() {
            @Override
            public void doOnNext(InfoBean data) {
                // The send result is dropped if the view is no longer active.
                if (getView().isActive()){
                    getView().onSendCommentResult(data);
                }
            }
        });
        getModel().sendComment(map,observer);
    }
}
