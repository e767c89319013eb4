/*
 * Feeds a topic's detail screen with three fixed rows built from one XysInfo: a header with title,
 * author, time and avatar, the HTML body in a WebView, and a subtitle row with nothing bound.
 * These are followed by one row per XysReply and an optional footer. Reply data indices are
 * adapter positions minus HEADER_COUNT, and addData, insertData, getItemCount and binding all rely
 * on that offset. The reply list is re-sorted by XysReply's natural order each time the item count
 * is queried, so binding sees sorted replies. setmXysInfo swaps the topic and rebinds everything;
 * while it is null, no row gets content.
 */
package com.jaldalin.constellation.view.Adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.bean.XysReply;
import com.jaldalin.constellation.view.ViewHolder.CommentViewHolder;
import com.jaldalin.constellation.view.ViewHolder.FooterViewHolder;
import com.jaldalin.constellation.view.ViewHolder.TopicHeaderViewHolder;
import com.jaldalin.constellation.view.ViewHolder.TopicSubViewHolder;
import com.jaldalin.constellation.view.ViewHolder.TopicWebViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicRvAdapter extends BaseRecyclerViewAdapter<XysReply> {

    /**
     * Type numbers follow the fixed positions 0, 1 and 2; every later position is a comment.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_SUBTITLE = 2;
    private static final int TYPE_COMMENT = 3;

    private XysInfo mXysInfo;
    private ImageLoader imageLoader;
    /**
     * Number of fixed rows before the first reply.
     */
    private static final int HEADER_COUNT = 3;

    public TopicRvAdapter(XysInfo data) {
        mXysInfo = data;

    }


    @Override
    protected RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(getItemLayout(viewType), parent, false);

        RecyclerView.ViewHolder holder;
        // Unknown view types fall back to a comment holder, matching the default layout in
        // getItemLayout.
        switch (viewType) {
            case TYPE_HEADER:
                holder = new TopicHeaderViewHolder(itemView);
                break;
            case TYPE_CONTENT:
                holder = new TopicWebViewHolder(itemView);
                break;
            case TYPE_SUBTITLE:
                holder = new TopicSubViewHolder(itemView);
                break;

            case TYPE_COMMENT:
                holder = new CommentViewHolder(itemView);
                break;
            default:
                holder = new CommentViewHolder(itemView);
                break;

        }
        return holder;

    }

    @Override
    int getItemLayout(int viewtype) {
        // The comment layout is the default, so TYPE_COMMENT and unknown types need no assignment
        // below.
        int id = R.layout.activity_topic_comment_item;

        switch (viewtype) {
            case TYPE_HEADER:
                id = R.layout.activity_topic_header_item;
                break;
            case TYPE_CONTENT:
                id = R.layout.activity_topic_webview_item;
                break;
            case TYPE_SUBTITLE:
                id = R.layout.activity_topic_subtitle_item;
                break;
            case TYPE_COMMENT:
                break;
            default:
                break;
        }

        return id;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        // With no topic set, nothing is bound, comment rows included.
        if (holder == null || mXysInfo == null) {
            return;
        }

        if (position == 0) {
            TopicHeaderViewHolder headerViewHolder = (TopicHeaderViewHolder) holder;

            headerViewHolder.topic_title_View.setText(mXysInfo.getInfotitle());

            headerViewHolder.timeView.setText(mXysInfo.getCreattime());
            headerViewHolder.userNameView.setText(mXysInfo.getUsername());
            imageLoader.displayImage(mXysInfo.getUserhead(), headerViewHolder.headView, AppUtil.getInstance().getHeadImageOptions());


        } else if (position == 1) {
            TopicWebViewHolder contentViewHolder = (TopicWebViewHolder) holder;
            // The HTML is loaded as UTF-8 with no base URL; a plain WebViewClient keeps link
            // navigation inside this WebView instead of handing it to another app.
            contentViewHolder.topic_contentView.loadDataWithBaseURL(null,mXysInfo.getContent(),"text/html","utf-8",null);
            contentViewHolder.topic_contentView.setWebViewClient(new WebViewClient());

        } else if(position == 2) {


        }else {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Example: position 3 shows reply 0, and position 7 shows reply 4.
            XysReply data = getData().get(position - HEADER_COUNT);
            commentViewHolder.userNameView.setText(data.getUsername());
            commentViewHolder.contentView.setText(data.getContent());

            commentViewHolder.timeView.setText(data.getCreattime());
            imageLoader.displayImage(data.getUserhead(), commentViewHolder.headView, AppUtil.getInstance().getHeadImageOptions());

        }

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is handed to the base class and read back from it.
        setFooterHolder(holder);
        FooterViewHolder viewHolder = (FooterViewHolder) getFooterHolder();

        ViewGroup.LayoutParams lp = viewHolder.footer_layout.getLayoutParams();
        // Footer height comes from the px250 dimension resource.
        lp.height = (int) getContext().getResources().getDimension(R.dimen.px250);
        viewHolder.footer_layout.setLayoutParams(lp);


        if (getFooterClick() != null) {
            viewHolder.footer_layout.setOnClickListener(getFooterClick());
        }
        // The shared footer helper gets the no-comments text; when no more replies can load, the
        // footer also takes the light background.
        bindFooterState(viewHolder, R.string.load_noComments);
        if (!getcanLoadMore()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewHolder.itemView.setBackgroundColor(getContext().getColor(R.color.color_background02_f6));
            } else {
                viewHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_background02_f6));
            }
        }
    }

    @Override
    public int getMoreItemViewType(int position) {
        int id = TYPE_COMMENT;

        switch (position) {
            case 0:
                id = TYPE_HEADER;
                break;
            case 1:
                id = TYPE_CONTENT;
                break;
            case 2:
                id = TYPE_SUBTITLE;
                break;
            default:
                id = TYPE_COMMENT;
                break;

        }
        return id;

    }

    @Override
    public int getItemCount() {
        // Sorting happens in place here, so reply order only changes when the count is asked for.
        sortData();
        // With a footer, no replies gives 3 + 1 = 4 and five replies give 3 + 1 + 5 = 9; without a
        // footer only the three fixed rows count, whatever the replies.
        return getHasFooter() ? getData() == null || getData().isEmpty() ? HEADER_COUNT + 1 : HEADER_COUNT + 1 + getData().size() : HEADER_COUNT;
    }

    @Override
    protected List<XysReply> initdatas() {
        return new ArrayList<>();
    }


    public XysInfo getmXysInfo() {
        return mXysInfo;
    }

    public void setmXysInfo(XysInfo mXysInfo) {
        this.mXysInfo = mXysInfo;
        // Rebinds all rows, since the three fixed rows read the topic.
        notifyDataSetChanged();
    }

    /**
     * 排序数据
     */
    public void sortData() {
        if (getData() != null) {
            // Relies on XysReply being Comparable and reorders the list in place.
            Collections.sort(getData());
        }
    }


    @Override
    public void addData(List<XysReply> list) {
        // A null or empty batch changes nothing, load-more included.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (getData() == null) {
            setData(initdatas());
        }

        int oldsize = getData().size();
        getData().addAll(list);
        // A batch shorter than ITEM_COUNT marks the end of the replies.
        if (list.size() < ITEM_COUNT) {
            setCanloadmore(false);
        } else {
            setCanloadmore(true);
        }
        // Both branches start at oldsize + HEADER_COUNT: for example, 10 replies held and 5 added
        // notify 5 rows from position 13.
        if (oldsize == 0) {
            notifyItemRangeInserted(HEADER_COUNT, list.size());
        } else {
            notifyItemRangeInserted(oldsize + HEADER_COUNT, list.size());
        }
    }

    /**
     * 插入某条数据
     *
     * @param pos
     * @param data
     */
    public void insertData(int pos, XysReply data) {
        // addData reports its own insert.
        if (getData() == null) {
            addData(data);
        } else {
            // pos is a data index, and the notified position is shifted past the three fixed rows;
            // for example, pos 0 becomes position 3.
            getData().add(pos, data);
            notifyItemInserted(pos + HEADER_COUNT);
        }
    }
}
