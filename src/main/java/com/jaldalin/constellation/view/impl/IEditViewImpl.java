/*
 * Edit view that receives the result of sending an info item.
 */
package com.jaldalin.constellation.view.impl;

import com.jaldalin.constellation.model.bean.InfoBean;

public interface IEditViewImpl extends IBaseViewImpl {

    void onSendInfoResult(InfoBean bean);
}
