/*
 * Shows a user's collected items as swipeable rows. Each bind fills the read count, time, user
 * name, avatar and title, greys the title when the position is in the read list, and wires a touch
 * highlight and an uncollect button. The uncollect button sends the user and item ids to the
 * presenter, then removes the row locally, shifts the read positions and calls the empty listener
 * once the list is empty. A presenter has to be set before any uncollect tap, and read marks are
 * stored as row positions through addHasRead.
 */
package com.jaldalin.constellation.view.Adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.utils.StringUtil;
import com.jaldalin.constellation.presenter.CollectViewPresenter;
import com.jaldalin.constellation.view.ViewHolder.CollectViewHolder;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectRvAdapter extends BaseRecyclerViewAdapter<XysInfo> {

    private ImageLoader imageLoader;
    /**
     * Holds positions, not items; each bind compares them with its position, and removal rewrites
     * them so they keep matching their rows.
     */
    private List<Integer> hasBeanReadList = new ArrayList<>();//存储已读条目的集合


    private CollectViewPresenter mPresenter;

    @Override
    protected RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        // The base class sets the context in onCreateViewHolder before this hook runs.
        final View v = LayoutInflater.from(getContext()).inflate(getItemLayout(viewType), parent, false);
        return new CollectViewHolder(v);
    }

    @Override
    int getItemLayout(int viewType) {
        return R.layout.activity_collect_rv_item;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        final CollectViewHolder collectHolder = (CollectViewHolder) holder;
        // Reads the item at the adapter position itself, with no header offset applied.
        final XysInfo data = getData().get(position);

        Integer rcount = data.getRcount();
        // A null read count shows as 0.
        if (rcount == null) {
            collectHolder.count_tv.setText("0");
        } else {
            collectHolder.count_tv.setText(data.getRcount() + "");
        }
        collectHolder.time_tv.setText(data.getCreattime());
        collectHolder.user_tv.setText(data.getUsername());
        imageLoader.displayImage(data.getUserhead(),
                collectHolder.header_iv, AppUtil.getInstance().getHeadImageOptions());
        collectHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemClickListener() != null) {
                    // The item is put on the row view's tag before the listener runs, so the
                    // listener can read it from holder.itemView.
                    collectHolder.itemView.setTag(getData().get(position));
                    getItemClickListener().onClick(holder, position);
                }
            }
        });
        // Full-width characters are converted before display, and the read-colour span below
        // covers this converted text.
        String infotitle = StringUtil.fullToHalf(data.getInfotitle());
        collectHolder.title_tv.setText(infotitle);

        //如果是已经阅读过的bean，则标题显示为已读颜色
        for (int i : hasBeanReadList) {
            // The colour span runs over the whole title, and the loop stops at the first match, so
            // duplicate marks for a position change nothing.
            if (i != position) {
                continue;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(infotitle);
            ForegroundColorSpan span = null;
            // Context.getColor exists from API 23; older releases go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                span = new ForegroundColorSpan(getContext().getColor(R.color.color_text03_8b));
            } else {
                span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_text03_8b));
            }
            // 设置字体前景色
            builder.setSpan(span, 0, infotitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            collectHolder.title_tv.setText(builder);
            break;
        }

        setHolderEvent(collectHolder, data, position);

    }

    private void setHolderEvent(final CollectViewHolder holder, final XysInfo data, final int position) {
        // The row layout's root must be a SwipeHorizontalMenuLayout for this cast.
        final SwipeHorizontalMenuLayout itemlayout = (SwipeHorizontalMenuLayout) holder.itemView;
        itemlayout.setSwipeEnable(true);
        itemlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Down shows the pressed colour; up or cancel restores white.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        itemlayout.setBackgroundColor(getContext().getResources().
                                getColor(R.color.color_background01_da, null));
                    }else{
                        itemlayout.setBackgroundColor(getContext().getResources().
                                getColor(R.color.color_background01_da));
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        itemlayout.setBackgroundColor(getContext().getResources().
                                getColor(R.color.ali_feedback_color_white, null));
                    }else{
                        itemlayout.setBackgroundColor(getContext().getResources().
                                getColor(R.color.ali_feedback_color_white));
                    }
                }
                // Returning false does not consume the event, so the layout still handles swiping
                // and clicks.
                return false;
            }
        });
        //取消收藏按钮点击事件
        holder.delect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Needs a logged-in user from MyApplication and a presenter set through
                // setPresenter.
                map.put("userid", String.valueOf(MyApplication.getmXysUser().getUserid()));
                map.put("infoid", String.valueOf(data.getInfoid()));
                mPresenter.unCollectedXysInfo(map);
                itemlayout.smoothCloseMenu();
                //移除数据
                getData().remove(position);
                notifyItemRemoved(position);
                // Read marks after the removed row move up with their rows.
                for (int i = hasBeanReadList.size() - 1; i >= 0; i--) {
                    if (hasBeanReadList.get(i) == position) {
                        hasBeanReadList.remove(i);
                    } else if (hasBeanReadList.get(i) > position) {
                        hasBeanReadList.set(i, hasBeanReadList.get(i) - 1);
                    }
                }
                // The listener is called only when the list has just become empty.
                if (emptyDataListener != null && getData().size() == 0) {
                    emptyDataListener.onEmptyData();
                }

                // Rebinds every row from the removed position on, so their click and delete
                // handlers capture their new positions.
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        });
    }

    @Override
    protected List<XysInfo> initdatas() {
        return new ArrayList<>();
    }

    public void addHasRead(int position) {
        hasBeanReadList.add(position);
    }

    /**------------------------null数据处理------------------------------*/
    private OnEmptyDataListener emptyDataListener;
    public interface OnEmptyDataListener {
        void onEmptyData();
    }

    public void setPresenter(CollectViewPresenter presenter) {
        mPresenter = presenter;
    }

    public CollectViewPresenter getPresenter(){
        return mPresenter;
    }

    public void setEmptyDataListener(OnEmptyDataListener listener) {
        emptyDataListener = listener;
    }

}
