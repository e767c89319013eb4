/*
 * Links the release view to ReleaseViewModel. Its only work here is creating that model from the
 * bound view.
 */
package com.jaldalin.constellation.presenter;

import com.jaldalin.constellation.model.impl.ReleaseModelImpl;
import com.jaldalin.constellation.model.model.ReleaseViewModel;
import com.jaldalin.constellation.view.impl.IReleaseViewImpl;

public class ReleaseViewPresenter extends BasePresenter<IReleaseViewImpl, ReleaseModelImpl> {
    @Override
    protected ReleaseModelImpl instanceModel() {
        return new ReleaseViewModel(getView());
    }
}
