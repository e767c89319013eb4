/*
 * Contract for listing collected XysInfo items one page at a time and for removing one entry by a
 * map of ids.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.XysInfo;

import java.util.List;
import java.util.Map;

import rx.Observer;

public interface CollectModelImpl extends BaseModelImpl {
    void loadCollectedXyInfos(int page, Observer<List<XysInfo>> observer);

    void unCollectedXysInfo(Map<String, String> map, Observer<String> observer);
}
