/*
 * Contract for a login that yields an XysUser, plus a no-argument updateCollect operation.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.XysUser;

import rx.Observer;

public interface MenuFragmentModelImpl extends BaseModelImpl {
    void login(Observer<XysUser> loginSubscriber);

    void updateCollect();
}
