/*
 * Logs the user in through MenuFragmentModel. It then stores the returned user both as a string
 * map handed to AppUtil and as the application's current user, and only after that tells the menu
 * view. The presenter can also ask the model to update the collect data.
 */
package com.jaldalin.constellation.presenter;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.model.impl.MenuFragmentModelImpl;
import com.jaldalin.constellation.model.model.MenuFragmentModel;
import com.jaldalin.constellation.model.utils.RxObserverFactory;
import com.jaldalin.constellation.view.impl.IMenuFragmentViewImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class MenuFragmentPresenter extends BasePresenter<IMenuFragmentViewImpl, MenuFragmentModelImpl> {
    @Override
    protected MenuFragmentModelImpl instanceModel() {
        return new MenuFragmentModel(getView());
    }

    public void login() {
        Observer<XysUser> observer = new RxObserverFactory<XysUser>(this).BuildObserver(new RxObserverFactory.OnObsererNext<XysUser>() {
            @Override
            public void doOnNext(XysUser data) {
                // id, username and userid pass through String.valueOf so that every value in the
                // map is a String. The other getters are put into the map as they are.
                Map<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(data.getId()));
                map.put("username", String.valueOf(data.getUsername()));
                map.put("channel", data.getChannel());
                map.put("userid", String.valueOf(data.getUserid()));
                map.put("creattime", data.getCreattime());
                map.put("origin", data.getOrigin());
                map.put("moblieunique", data.getMoblieunique());
                map.put("moblietype", data.getMoblietype());
                // The map is saved under the Configuration.SP_UESER key before the user is set on
                // MyApplication.
                AppUtil.getInstance().saveToShareRefrence(Configuration.SP_UESER, map);
                // Unlike the other presenters this checks for a null view, not isActive(); saving
                // and setting the app's user happen even with no view.
                MyApplication.setmXysUser(data);
                if (getView() != null){
                    getView().loginSuccess(data);
                }
            }
        });
        getModel().login( observer);
    }

    public void updataDB() {
        // No observer is passed, so the presenter gets nothing back from updateCollect.
        getModel().updateCollect();
    }
}
