/*
 * Holds the bound view and a lazily created model that every presenter subclass shares through
 * these getters.
 */
package com.jaldalin.constellation.presenter;

import com.jaldalin.constellation.model.impl.BaseModelImpl;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

public abstract class BasePresenter <V extends IBaseViewImpl,M extends BaseModelImpl> {
    private M model = null;

    public M getModel() {
        // The model is built on first use from the view bound at that moment, so calling getModel
        // before binView gives the model a null view.
        if (model == null) {
            model = instanceModel();
        }
        return model;
    }

    protected abstract M instanceModel();

    private V view;

    public void binView(V view) {
        this.view = view;
    }

    public V getView(){
        return view;
    }
}
