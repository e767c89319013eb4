/*
 * Keeps the view a model serves and returns it as an RxAppCompatActivity or RxFragment, whose
 * bindToLifecycle the subclasses use to end their streams with that screen.
 */
package com.jaldalin.constellation.model.model;

import com.jaldalin.constellation.view.impl.IBaseViewImpl;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

public class BaseModel {


    private IBaseViewImpl rootView;

    public  BaseModel(IBaseViewImpl rootview) {
        this.rootView = rootview;
    }

    public RxAppCompatActivity getActivity(){

        // Returns null when the root view is not an activity of this type.
        return (rootView instanceof RxAppCompatActivity) ? (RxAppCompatActivity)rootView : null;
    }
    public RxFragment getFragment(){

        return (rootView instanceof RxFragment) ? (RxFragment) rootView : null;
    }


}
