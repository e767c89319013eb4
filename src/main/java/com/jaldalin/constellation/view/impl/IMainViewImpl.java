/*
 * Main list view that receives refreshed and further-loaded info lists through separate callbacks,
 * plus the advert list.
 */
package com.jaldalin.constellation.view.impl;

import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.model.bean.XysInfo;

import java.util.List;

public interface IMainViewImpl extends IBaseViewImpl {
    void onRefreshResult(List<XysInfo> infos);

    void onLoadmoreResult(List<XysInfo> infos);

    void onAdListResult(List<XysAdvert> adverts);
}
