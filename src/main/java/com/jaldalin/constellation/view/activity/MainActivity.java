/*
 * Shows a paged list of posts with an advert header, a side drawer, pull-to-refresh, a back-to-top
 * button and an exit confirmation. Pages are requested through the presenter by the number in
 * nowpage. Results come back through onRefreshResult (page 0, which replaces the list) and
 * onLoadmoreResult (which appends). Failures come back through showNoNetWork and showFaild, which
 * step nowpage back so the next attempt asks for the same page again. A full-screen loading view
 * covers the list until the first page arrives, and its visibility decides whether errors appear
 * on that view or on the list footer.
 */
package com.jaldalin.constellation.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.HandlerConfig;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.utils.UpdateManager;
import com.jaldalin.constellation.presenter.MainViewPresenter;
import com.jaldalin.constellation.view.Adapter.BaseRecyclerViewAdapter;
import com.jaldalin.constellation.view.Adapter.MainRvAdapter;
import com.jaldalin.constellation.view.ViewHolder.MainActivityViewHolder;
import com.jaldalin.constellation.view.impl.IMainViewImpl;
import com.jaldalin.constellation.view.widget.LoadMoreScrollListener;
import com.jaldalin.constellation.view.widget.MyAlertDialog;
import com.jaldalin.constellation.view.widget.MyLoadingView;

import java.util.List;

public class MainActivity extends BaseActivity<MainViewPresenter> implements IMainViewImpl {

    private DrawerLayout mDrawer;
    private RecyclerView mRecyclerView;
    private ImageButton back2Top_btn;

    /**
     * Set while a next-page request is running so scrolling or footer clicks do not send it twice;
     * cleared in onCompleted.
     */
    private boolean isInfoLoadingMore;
    /**
     * Number of the last page requested, where 0 is the first page; it is raised before each
     * load-more request and lowered again when that request fails.
     */
    private int nowpage;

    /**
     * Spinner dialog carrying a login message, built in initProgressDialog.
     */
    private ProgressDialog mLoginProgressDialog;
    /**
     * Exit confirmation dialog, built on the first Back press and reused after that.
     */
    private MyAlertDialog myAlertDialog;

    private MainRvAdapter mAdapter;
    /**
     * Full-screen loading and error overlay; while its view is VISIBLE, no page has been shown
     * yet.
     */
    private MyLoadingView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton menu_Btn;
    private ImageButton add_Btn;

    @Override
    protected MainViewPresenter initPresenter() {
        return new MainViewPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // Adverts and the first page are requested together, and each answer arrives separately
        // through onAdListResult or onRefreshResult.
        getPresenter().getADList();
        nowpage = 0;
        getPresenter().getInfoList(nowpage);

        //更新
        UpdateManager updateManager = new UpdateManager(MainActivity.this,1);
        // Both update-check callbacks are empty, so the result of the check does not change this
        // screen.
        updateManager.checkUpdate(new UpdateManager.CallBack() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }

    //点击事件
    private void initEvent() {
        menu_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
        add_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, AddInfoActivity.class);
                    startActivity(intent);
            }
        });
        back2Top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView.getLayoutManager() != null) {
                    // With more than 30 items loaded, the list first jumps to row 20 so that the
                    // smooth scroll to the top animates over only 20 rows instead of the whole
                    // list.
                    if(mAdapter.getData().size() > 30){
                        mRecyclerView.scrollToPosition(20);
                    }
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is ignored while the overlay is showing, because the first load is
                // still pending or has failed; only the spinner is stopped.
                if(loadingView.getLayoutView().getVisibility() != View.VISIBLE){
                    // Calls the superclass version directly, which skips this class's override
                    // that moves nowpage and changes the footer; the request is still sent.
                    if (!AppUtil.getInstance().isNetWorkConnected()) {
                        MainActivity.super.showNoNetWork();
                    }
                    nowpage = 0;
                    if(mAdapter != null){
                        // A refresh restarts paging, so the footer and load-more are turned back
                        // on in case an earlier short page marked everything as loaded.
                        mAdapter.setShowFooter(true);
                        mAdapter.setCanloadmore(true);
                    }
                    getPresenter().getInfoList(nowpage);
                }else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable drawer consumes the taps on it, so they do not reach the list
                // beneath.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        loadingView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error overlay reloads page 0 and the adverts, and puts the
                // overlay back into its loading state.
                nowpage = 0;
                getPresenter().getInfoList(nowpage);
                getPresenter().getADList();
                loadingView.loading();
            }
        });
    }

    //初始化布局
    private void initView() {
        menu_Btn = ((ImageButton) findViewById(R.id.activity_main_menu_ib));
        add_Btn = ((ImageButton) findViewById(R.id.activity_main_add_ib));
        back2Top_btn = (ImageButton) findViewById(R.id.activity_main_2top);
        // Stays hidden until scrolling makes row 10 or a later row the last visible one.
        back2Top_btn.setVisibility(View.GONE);
        mDrawer = (DrawerLayout) findViewById(R.id.activtity_main_drawer);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_main_rv);
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.activity_main_refresh));
        // Builds the overlay over the content view and starts it in the loading state.
        loadingView = new MyLoadingView(this, getContentView());
        loadingView.loading();
        initProgressDialog();
        // Builds the adapter empty here so that results can be added to it; onRefreshResult and
        // onAdListResult build one only if it is still null.
        initRecyclerView(null);
    }

    private void initProgressDialog() {
        mLoginProgressDialog = new ProgressDialog(MainActivity.this);
        mLoginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoginProgressDialog.setIndeterminate(false);
        mLoginProgressDialog.setMessage(getString(R.string.activity_main_login));
    }

    private void initRecyclerView(final List<XysInfo> datas) {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MainRvAdapter(datas);
        mAdapter.setShowFooter(true);
        mAdapter.setPresenter(getPresenter());
        mAdapter.setFooterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same guard as loadMore below, but a footer tap does not check
                // canLoadMore; the page number is raised before the request and lowered again on
                // failure.
                if (!isInfoLoadingMore) {
                    isInfoLoadingMore = true;
                    mAdapter.showFooterLoading();
                    nowpage++;
                    getPresenter().getInfoList(nowpage);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewholder, final int position) {
                // Only post rows are marked as read and redrawn.
                if (viewholder instanceof MainActivityViewHolder) {
                    //加入已读缓存
                    mAdapter.addHasRead(position);
                    mAdapter.notifyItemChanged(position);
                }
                // The row's XysInfo is read from the item view's tag, so each bound row must carry
                // one.
                XysInfo data = (XysInfo) viewholder.itemView.getTag();

                Intent intent = new Intent(MainActivity.this, TopicActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("id", data.getId());
                bundle.putInt("infoid", data.getInfoid());
                bundle.putString("infotitle", data.getInfotitle());
                bundle.putString("username", data.getUsername());
                bundle.putInt("rcount", data.getRcount());
                bundle.putString("creattime", data.getCreattime());
                bundle.putInt("userid", data.getUserid());
                bundle.putString("content", data.getContent());
                bundle.putInt("likecount", data.getLikecount());
                bundle.putString("userhead", data.getUserhead());
                // Sends the adapter position along so that onActivityResult can find the row to
                // update.
                bundle.putInt("position", position);
                intent.putExtras(bundle);

                // Request code 0 is not checked on return, because onActivityResult switches on
                // the result code instead.
                startActivityForResult(intent, 0);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        //滑动监听
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                // Example: when the last visible position is 12 the button shows, and when it is 9
                // the button hides.
                if (lastVisibleItemPosition >= 10) {
                    back2Top_btn.setVisibility(View.VISIBLE);
                } else {
                    back2Top_btn.setVisibility(View.GONE);
                }
            }

            @Override
            protected void loadMore() {
                // Loading triggered by scrolling also requires the adapter to still allow more
                // pages; showFooterLoadedAll is called when a short page arrives.
                if (!isInfoLoadingMore && mAdapter.getcanLoadMore()) {
                    isInfoLoadingMore = true;
                    mAdapter.showFooterLoading();
                    nowpage++;
                    getPresenter().getInfoList(nowpage);
                }
            }
        });
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawer;
    }

    @Override
    public void onRefreshResult(List<XysInfo> datas) {
        if (mAdapter == null) {
            initRecyclerView(datas);
        }
        // Page 0 replaces everything in the list.
        mAdapter.clearData();
        // A page with fewer items than ITEM_COUNT is treated as the last page, so the footer
        // switches to its loaded-all state.
        if (datas.size() < BaseRecyclerViewAdapter.ITEM_COUNT) {
            mAdapter.showFooterLoadedAll();
        }
        mAdapter.addData(datas);
        // Hiding the overlay after the first data arrives sends later errors down the footer path.
        if (loadingView.getLayoutView().getVisibility() == View.VISIBLE) {
            loadingView.getLayoutView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadmoreResult(List<XysInfo> datas) {
        // Applies the same short-page rule to appended pages.
        if (datas.size() < BaseRecyclerViewAdapter.ITEM_COUNT) {
            mAdapter.showFooterLoadedAll();
        }
        mAdapter.addData(datas);
    }

    @Override
    public void onAdListResult(List<XysAdvert> datas) {
        // A null advert list leaves the header as it is.
        if (datas != null) {
            if (mAdapter == null) {
                initRecyclerView(null);
            }
            mAdapter.setHeaderData(datas);
        }
    }

    @Override
    public void showNoNetWork() {
        // Before the first data arrives, the overlay shows the offline state; after that, the
        // footer does.
        if (loadingView.getLayoutView().getVisibility() == View.VISIBLE) {
            loadingView.loading_noNet();
        } else {
            // A next page asked for offline steps nowpage back, as showFaild does.
            if (nowpage > 0) {
                nowpage--;
            }
            mAdapter.showFooterNoNetwork();
        }
    }

    @Override
    public void showFaild(String msg) {
        super.showFaild(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Before the first data arrives, the overlay shows the failure. After that, a failed
        // load-more steps nowpage back and restores the footer button for a manual retry, while a
        // failed page-0 refresh leaves the list unchanged.
        if (loadingView.getLayoutView().getVisibility() == View.VISIBLE) {
            loadingView.loading_failed();
        } else {
            if (nowpage > 0) {
                nowpage--;
                mAdapter.showFooterBtn();
            }
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        // Stops the pull-to-refresh spinner and reopens load-more for the next request.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        isInfoLoadingMore = false;
    }

    @Override
    protected void onStop() {
        if (mDrawer != null) {
            // Closing the drawer when the screen stops means it is shut when the user comes back.
            mDrawer.closeDrawers();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // On return from the topic screen, the user's new comment count is added to the row's
            // reply count. The position is an adapter position, so header rows are subtracted to
            // index the data list; with one header, position 3 maps to item 2. A zero count or
            // position 0 skips the update.
            case HandlerConfig.TOPIC_RESULTCODE:
                int myCommentCount = data.getIntExtra("myCommentCount", 0);
                int position = data.getIntExtra("position", 0);
                if (myCommentCount != 0 && position != 0) {
                    XysInfo xysInfo = mAdapter.getData().get(position - mAdapter.getHeaderCount());
                    int count = xysInfo.getRcount();
                    xysInfo.setRcount(count + myCommentCount);
                    mAdapter.notifyItemChanged(position);
                }
                break;
            case HandlerConfig.COLLEXT_RESULTCODE:
                // A COLLEXT_RESULTCODE result redraws every row.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open drawer first, otherwise it asks for exit confirmation; the key
            // is consumed in both cases.
            if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.closeDrawers();
                return true;
            } else {
                if (myAlertDialog == null) {
                    myAlertDialog = new MyAlertDialog(MainActivity.this)
                            .setTitleText(getResources().getString(R.string.activity_main_exit))
                            .setOkButtonText(getResources().getString(R.string.ok))
                            .setOnOkListenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myAlertDialog.dismiss();
                                    // Finishes the screen 200 ms after the dialog is dismissed.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                }
                            });
                }
                myAlertDialog.show();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The Menu key toggles the drawer and then falls through to the default key handling.
            if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.closeDrawers();
            } else {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
