/*
 * Starts loading the user's info at launch by passing a Context to the launch model.
 */
package com.jaldalin.constellation.presenter;

import android.content.Context;

import com.jaldalin.constellation.model.impl.LaunchViewModelImpl;
import com.jaldalin.constellation.model.model.LaunchViewModel;
import com.jaldalin.constellation.view.impl.ILaunchViewImpl;

public class LaunchViewPresenter extends BasePresenter<ILaunchViewImpl, LaunchViewModelImpl> {
    @Override
    protected LaunchViewModelImpl instanceModel() {
        return new LaunchViewModel(getView());
    }

    public void getUserInfo(Context context) {
        // No observer is passed here; the model was given the view when it was created.
        getModel().loadUserInfo(context);
    }
}
