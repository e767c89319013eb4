/*
 * Topic view that receives refreshed and further-loaded comment reply lists and the result of
 * sending a comment.
 */
package com.jaldalin.constellation.view.impl;

import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysReply;

import java.util.List;

public interface ITopicViewImpl extends IBaseViewImpl {

    void onCommentsRefreshResult(List<XysReply> replies);

    void onCommentsLoadMoreResult(List<XysReply> replies);

    void onSendCommentResult(InfoBean bean);

}
