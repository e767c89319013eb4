/*
 * Loads a topic's replies and posts new comments through RetrofitUtil, merging the caller's
 * parameters over HttpUtil's init parameters. Requests run on a new thread and results arrive on
 * the main thread. Both streams are bound to the hosting activity's lifecycle, so the root view
 * must be an RxAppCompatActivity.
 */
package com.jaldalin.constellation.model.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysReply;
import com.jaldalin.constellation.model.impl.TopicViewModelImpl;
import com.jaldalin.constellation.model.utils.HttpUtil;
import com.jaldalin.constellation.model.utils.RetrofitUtil;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TopicViewModel extends BaseModel implements TopicViewModelImpl {

    public TopicViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    @Override
    public void loadComments(Map<String, String> map, Observer<List<XysReply>> observer) {
        Map<String, String> params = HttpUtil.getInitParamsMap();
        // putAll runs after the init parameters are fetched, so a caller key replaces an init
        // parameter of the same name.
        params.putAll(map);
        RetrofitUtil.createApi()
                .loadTopicComments(params)
                .compose(getActivity().<InfoBean>bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<InfoBean, Observable<List<XysReply>>>() {
                    @Override
                    public Observable<List<XysReply>> call(InfoBean infoBean) {
                        Observable<List<XysReply>> observable = null;
                        // Code 0 fails the stream with the content text as its message. Otherwise
                        // the content is decoded as a JSON array of XysReply through a TypeToken.
                        if(infoBean.getCode()==0){
                            observable=Observable.error(new Throwable(infoBean.getContent()));
                        }else{
                            Gson gson = new Gson();
                            List<XysReply> datas = gson.fromJson(infoBean.getContent(),new TypeToken<List<XysReply>>(){}.getType());
                            observable=Observable.just(datas);
                        }

                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void sendComment(Map<String,String> map, Observer<InfoBean> observer) {
        Map<String, String> params = HttpUtil.getInitParamsMap();
        params.putAll(map);
        // Unlike loadComments, this passes the InfoBean reply on as received. The observer must
        // check its code itself, because a code of 0 still arrives through onNext.
        RetrofitUtil.createApi()
                .sendTopicComments(params)
                .compose(getActivity().<InfoBean>bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
