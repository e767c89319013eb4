/*
 * Model with no operations of its own; it only keeps the root view through BaseModel.
 */
package com.jaldalin.constellation.model.model;

import com.jaldalin.constellation.model.impl.ReleaseModelImpl;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

public class ReleaseViewModel extends BaseModel implements ReleaseModelImpl {
    public ReleaseViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }
}
