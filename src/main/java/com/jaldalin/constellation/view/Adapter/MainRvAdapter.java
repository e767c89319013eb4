/*
 * Feeds a RecyclerView with one banner header row at adapter position 0, followed by one row per
 * XysInfo, where the data index is the position minus the header count. The header stays empty
 * until setHeaderData supplies adverts and refreshes row 0. That refresh builds an auto-scrolling
 * banner whose pages open WebActivity. Each row shows reply count, time, user, avatar and title;
 * the title is greyed when its position was passed to addHasRead, and the presenter is asked
 * asynchronously whether the entry is collected. setPresenter must be called before rows are
 * bound, because binding and the collect button both call into the presenter.
 */
package com.jaldalin.constellation.view.Adapter;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.model.bean.XysCollect;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.model.utils.StringUtil;
import com.jaldalin.constellation.presenter.MainViewPresenter;
import com.jaldalin.constellation.view.ViewHolder.MainActivityViewHolder;
import com.jaldalin.constellation.view.ViewHolder.MainViewHeaderHolder;
import com.jaldalin.constellation.view.activity.WebActivity;
import com.jaldalin.constellation.view.widget.AutoScrollBanner;
import com.jaldalin.constellation.view.widget.BaseAutoScrollViewAdapter;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class MainRvAdapter extends BaseRecyclerViewAdapter<XysInfo> {
    private ImageLoader imageLoader;

    private boolean itemIsClickByUser;
    private MainViewPresenter mPresenter;


    //ad数据类
    private List<XysAdvert> adDatas;
    /**
     * Replaced on every header bind by initADBanner.
     */
    private BaseAutoScrollViewAdapter mADAdapter;
    /**
     * Page views for the banner, rebuilt on each header bind; the banner's page click handlers
     * look views up here by position.
     */
    private List<View> views;

    /**
     * Header type for position 0 only; every other position is TYPE_ITEM, as getMoreItemViewType
     * decides.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Adapter positions, header included, whose titles are drawn grey; filled by addHasRead, may
     * hold duplicates, and only read while a row is bound.
     */
    private List<Integer> hasBeanReadList;


    /**
     * Starts with no data; load-more ends up enabled because the list is null.
     */
    public MainRvAdapter() {
        this(null);
    }


    public MainRvAdapter(List<XysInfo> datas) {
        // One header row precedes the data; load-more is turned off only when a non-null list is
        // shorter than a full page (ITEM_COUNT), so null or a full page keeps it on.
        setHeaderCount(1);
        if (datas != null && datas.size() < ITEM_COUNT) {
            setCanloadmore(false);
        } else {
            setCanloadmore(true);
        }
        addData(datas);
        hasBeanReadList = new ArrayList<>();


    }

    @Override
    protected RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout chosen by getItemLayout and wraps it in the header holder for
        // TYPE_HEADER, or the row holder otherwise; both checks use the same type, so the casts in
        // binding match.
        View v = LayoutInflater.from(getContext()).inflate(getItemLayout(viewType), parent, false);
        return viewType == TYPE_HEADER ? new MainViewHeaderHolder(v) : new MainActivityViewHolder(v);
    }

    @Override
    int getItemLayout(int viewType) {
        return viewType == TYPE_HEADER ? R.layout.activity_main_rv_header : R.layout.activity_main_rv_item;
    }

    @Override
    public int getMoreItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }


    @Override
    protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The loader is fetched on the first bind and reused afterwards.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        if (position != 0) {
            //设置Item
            final MainActivityViewHolder activityHolder = (MainActivityViewHolder) holder;
            // Example: with one header, position 3 reads data index 2.
            final XysInfo data = getData().get(position - getHeaderCount());
            Integer replyCount = data.getRcount();
            // A missing reply count is shown as 0.
            if (replyCount == null) {
                activityHolder.count_tv.setText("0");
            } else {
                activityHolder.count_tv.setText(replyCount + "");
            }

            activityHolder.time_tv.setText(data.getCreattime());
            activityHolder.user_tv.setText(data.getUsername());

            imageLoader.displayImage(data.getUserhead(), activityHolder.header_iv, AppUtil.getInstance().getHeadImageOptions());
            // The listener keeps the position from this bind; before calling the item listener it
            // puts the matching XysInfo into itemView's tag, so the receiver can read the entry
            // from the holder.
            activityHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener() != null) {
                        //把Item的数据传出去
                        activityHolder.itemView.setTag(getData().get(position - getHeaderCount()));
                        getItemClickListener().onClick(holder, position);
                    }
                }
            });

            //  先TextChanged，后比对数据，无法改变点击后的item的字体颜色，只能在此处判断

            String title = StringUtil.fullToHalf(data.getInfotitle());
            activityHolder.title_tv.setText(title);


            // The plain title was set just above, so a recycled row loses any earlier grey; it is
            // re-coloured only if this position is in the read list, and the loop stops at the
            // first match, so duplicates change nothing.
            for (int i : hasBeanReadList) {
                if (i != position) {
                    continue;
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(title);
                    ForegroundColorSpan span = null;
                    // Context.getColor exists from API 23 (M); older versions go through
                    // Resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        span = new ForegroundColorSpan(getContext().getColor(R.color.color_text03_8b));
                    } else {
                        span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_text03_8b));
                    }
                    // The span covers the whole title, from index 0 to its length.
                    builder.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activityHolder.title_tv.setText(builder);
                    break;
                }
            }


            // The button is reset to unchecked and tagged with this row's data before the query,
            // so a recycled button never keeps another row's state and the callback can compare
            // the tag.
            activityHolder.collect_btn.setChecked(false);
            activityHolder.collect_btn.setTag(data);
            // Looked up under the same userid that the collect button stores.
            getPresenter().qureyIsCollected(collectUserid(), data.getInfoid(), new Action1<XysCollect>() {
                @Override
                public void call(XysCollect xysCollect) {
                    // The holder may show another row by the time the answer comes.
                    if (activityHolder.collect_btn.getTag() != data) {
                        return;
                    }
                    // A non-null result means a collect record exists, so the entry is marked
                    // collected (isCollect 1) and the button checked; otherwise the button stays
                    // unchecked from the reset above and only its label is set.
                    if (xysCollect != null) {
                        data.setIsCollect(1);
                        activityHolder.collect_btn.setChecked(true);
                        activityHolder.collect_btn.setText(R.string.collected);
                    } else {
                        activityHolder.collect_btn.setText(R.string.collect);
                    }
                }
            });

            setHolderEvent(activityHolder, data);
        } else {
            //设置HeaderView
            if (adDatas != null) {
                MainViewHeaderHolder mainHolder = (MainViewHeaderHolder) holder;
                initADBanner(mainHolder.banner, adDatas);
            }
        }
    }

    /**
     * 设置holder的点击事件
     *
     * @param activityHolder
     * @param data
     */
    private void setHolderEvent(final MainActivityViewHolder activityHolder, final XysInfo data) {
        // The row layout's root must be a SwipeHorizontalMenuLayout, or this cast throws.
        final SwipeHorizontalMenuLayout itemlayout = (SwipeHorizontalMenuLayout) activityHolder.itemView;
        itemlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down tints the row as pressed; up or cancel restores white.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            itemlayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_background01_da, null));
                        } else {
                            itemlayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_background01_da));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            itemlayout.setBackgroundColor(getContext().getResources().getColor(R.color.ali_feedback_color_white, null));

                        } else {
                            itemlayout.setBackgroundColor(getContext().getResources().getColor(R.color.ali_feedback_color_white));

                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the swipe layout and the row
                // click listener still receive it.
                return false;
            }
        });

        activityHolder.collect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取Userid
                int userid = collectUserid();


                // The checked state at click time picks the action: checked sends the whole entry
                // to collectXysInfo, unchecked sends a userid/infoid map to unCollectedXysInfo;
                // the label changes at once, without waiting for the presenter.
                if (activityHolder.collect_btn.isChecked()) {
                    mPresenter.collectXysInfo(data, String.valueOf(userid));
                    activityHolder.collect_btn.setText(getContext().getString(R.string.collected));

                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", String.valueOf(userid));
                    map.put("infoid", String.valueOf(data.getInfoid()));
                    mPresenter.unCollectedXysInfo(map);
                    activityHolder.collect_btn.setText(getContext().getString(R.string.collect));
                }
                // After 300 ms the swiped-open menu slides shut so the row returns to its normal
                // state.
                itemlayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemlayout.smoothCloseMenu();
                    }
                }, 300);

            }
        });

    }

    /**
     * The userid that collects are stored and looked up under: -100 without a user.
     */
    private int collectUserid() {
        XysUser user = MyApplication.getmXysUser();
        // Configuration.DEFULT_USERID is a String and must parse as an int, or this throws
        // NumberFormatException.
        return user == null ? Integer.parseInt(Configuration.DEFULT_USERID) : user.getUserid();
    }

    @Override
    protected List<XysInfo> initdatas() {
        // Supplies an empty ArrayList as the adapter's data list.
        return new ArrayList<>();
    }


    /**
     * Replaces the adverts and rebinds only row 0, which rebuilds the banner; with null, later
     * header binds skip the banner.
     */
    public void setHeaderData(List<XysAdvert> datas) {
        adDatas = datas;
        notifyItemChanged(0);
    }

    private void initADBanner(AutoScrollBanner banner, final List<XysAdvert> datas) {
        // Pages are rebuilt on each call: one inflated page per advert, in list order, each
        // starting its own image load.
        views = new ArrayList<>();
        for (XysAdvert data : datas) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.activity_main_ad_banner, null, false);
            ImageView iv = (ImageView) item.findViewById(R.id.activity_main_ad_iv);
            ImageLoader.getInstance().displayImage(data.getImgeurl(), iv,
                    AppUtil.getInstance().getImageOptions());

            views.add(item);
        }
        mADAdapter = new BaseAutoScrollViewAdapter<XysAdvert>(datas, views) {

            @Override
            public void bindView(View view, final int position) {

                // The handler goes on the page at the same index as its advert, read from the
                // views field that this call has just filled.
                MainRvAdapter.this.views.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every page click records an analytics event first.
                        MobclickAgent.onEvent(MainRvAdapter.this.getContext(), "download_zhiming");
                        Intent intent = new Intent(MainRvAdapter.this.getContext(), WebActivity.class);
                        String url = datas.get(position).getHref();
                        // WebActivity starts only when the advert has a non-empty href; otherwise
                        // the click records the event and nothing else.
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("url", url);
                            MainRvAdapter.this.getContext().startActivity(intent);
                        }
                    }
                });
            }
        };

        // Auto-scroll and page dots are turned on, and the adapter is set once more after
        // setViewList hands over the page views.
        banner.setAdapter(mADAdapter);
        banner.setAutoScroll(true);
        banner.setPointIsVisible(true);
        banner.setViewList(views);
        banner.setAdapter(mADAdapter);

    }


    /**
     * Positions are stored as given, with no duplicate check; pass the adapter position (header
     * included), and rebind the row for the grey title to appear, since nothing is notified here.
     */
    public void addHasRead(int position) {
        hasBeanReadList.add(position);
    }

    public MainViewPresenter getPresenter() {
        return mPresenter;
    }

    public void setPresenter(MainViewPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }


}
