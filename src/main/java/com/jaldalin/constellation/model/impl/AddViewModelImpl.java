/*
 * Contract for sending a map of fields to the server, with the reply delivered as an InfoBean.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.InfoBean;

import java.util.Map;

import rx.Observer;

public interface AddViewModelImpl extends BaseModelImpl {
    void sendInfo(Map<String, String> map, Observer<InfoBean> observer);
}
