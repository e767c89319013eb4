/*
 * Contract for loading a topic's replies as XysReply items and posting a new comment, both driven
 * by request parameters the caller supplies.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysReply;

import java.util.List;
import java.util.Map;

import rx.Observer;

public interface TopicViewModelImpl extends BaseModelImpl {
    void loadComments(Map<String, String> map, Observer<List<XysReply>> observer);

    void sendComment(Map<String, String> map, Observer<InfoBean> subscriber);
}
