/*
 * Contract for the main feed: paged XysInfo lists, the advert list, and adding, removing and
 * checking collection entries for an info item.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.model.bean.XysCollect;
import com.jaldalin.constellation.model.bean.XysInfo;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.functions.Action1;

public interface MainViewModelImpl extends BaseModelImpl {

    /**
     * page is the page id, sent as the pageid parameter.
     */
    void getXysInfos(String page, Observer<List<XysInfo>> subscriber);
    void getXysADList(Observer<List<XysAdvert>> adSubscriber);

    void collectXysInfo(XysInfo xysInfo, String userId, Observer<String> listener);

    void unCollectedXysInfo(Map<String, String> map, Observer<String> observer);

    /**
     * Results arrive through a single Action1, so no error callback reaches the caller.
     */
    void qureyIsCollected(int userid, Integer infoid, Action1<XysCollect> action1);
}
