/*
 * Collected-item list view that receives refreshed and further-loaded info lists and an
 * empty-result notice.
 */
package com.jaldalin.constellation.view.impl;

import com.jaldalin.constellation.model.bean.XysInfo;

import java.util.List;

public interface ICollectViewImpl extends IBaseViewImpl {
    void onRefreshXysDatas(List<XysInfo> datas);

    void onLoadMoreDatas(List<XysInfo> datas);

    void onDatasEmpty();
}
