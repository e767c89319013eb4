/*
 * Release list view receiving refreshed and further-loaded info lists, without an empty-result
 * callback.
 */
package com.jaldalin.constellation.view.impl;

import com.jaldalin.constellation.model.bean.XysInfo;

import java.util.List;

public interface IReleaseViewImpl extends IBaseViewImpl {
    void onRefreshXysDatas(List<XysInfo> datas);

    void onLoadMoreDatas(List<XysInfo> datas);

}
