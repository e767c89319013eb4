/*
 * Posts a new info item by merging the caller's fields over HttpUtil's init parameters and sending
 * them to info/addinfo. The reply is delivered on the main thread while the activity's lifecycle
 * allows.
 */
package com.jaldalin.constellation.model.model;

import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.impl.AddViewModelImpl;
import com.jaldalin.constellation.model.utils.HttpUtil;
import com.jaldalin.constellation.model.utils.RetrofitUtil;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddViewModel extends BaseModel implements AddViewModelImpl {
    public AddViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    @Override
    public void sendInfo( Map<String, String> map,Observer<InfoBean> listener) {
        Map<String,String> params = HttpUtil.getInitParamsMap();
        // Caller keys override init parameters of the same name. The reply's code is not checked
        // here, so a code of 0 still arrives through onNext.
        params.putAll(map);
        RetrofitUtil
                .createApi()
                .sendInfoContent(params)
                .compose(getActivity().<InfoBean>bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }
}
