/*
 * Menu view that additionally receives the logged-in user on success.
 */
package com.jaldalin.constellation.view.impl;

import com.jaldalin.constellation.model.bean.XysUser;

public interface IMenuFragmentViewImpl extends IBaseViewImpl {
    void loginSuccess(XysUser userInfo);
}
