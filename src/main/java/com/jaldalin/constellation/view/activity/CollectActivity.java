/*
 * Shows a paged list of XysInfo items loaded by CollectViewPresenter. It supports pull-to-refresh,
 * load-more on scroll or footer tap, and a loading view for the first load. nowpage is the page
 * requested last, starting at 0; the presenter answers through onRefreshXysDatas, onLoadMoreDatas,
 * onDatasEmpty, showFaild or showNoNetWork, then onCompleted. The loading view's visibility tells
 * each callback whether the first load is still pending, which decides between an error screen and
 * a footer change.
 */
package com.jaldalin.constellation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jaldalin.constellation.HandlerConfig;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.presenter.CollectViewPresenter;
import com.jaldalin.constellation.view.Adapter.BaseRecyclerViewAdapter;
import com.jaldalin.constellation.view.Adapter.CollectRvAdapter;
import com.jaldalin.constellation.view.ViewHolder.MainActivityViewHolder;
import com.jaldalin.constellation.view.impl.ICollectViewImpl;
import com.jaldalin.constellation.view.widget.LoadMoreScrollListener;
import com.jaldalin.constellation.view.widget.MyLoadingView;

import java.util.List;

public class CollectActivity extends BaseActivity<CollectViewPresenter> implements ICollectViewImpl {
    private ImageButton back_btn;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private CollectRvAdapter mAdapter;
    private MyLoadingView loadingView;

    /**
     * Set when a load-more request starts and cleared in onCompleted, so scrolling and footer taps
     * cannot request a second page meanwhile.
     */
    private boolean isInfoLoadingMore;

    /**
     * Index of the most recent page request. It is raised by one per load-more and lowered again
     * when a later page fails.
     */
    private int nowpage;

    @Override
    protected CollectViewPresenter initPresenter() {
        return new CollectViewPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        nowpage = 0;
        getPresenter().loadCollectedXyInfos(nowpage);
    }

    private void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回码
                CollectActivity.this.setResult(HandlerConfig.COLLEXT_RESULTCODE);
                finish();
            }
        });
        loadingView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the loading view's button restarts at page 0.
                initData();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override

            public void onRefresh() {
                // A refresh runs only once the first load has been shown; while the loading view
                // is still up, the spinner is just stopped and retrying is left to its button.
                if(loadingView.getLayoutView().getVisibility() !=View.VISIBLE)
                {
                    nowpage = 0;
                    if(mAdapter!=null)
                    {
                        // Re-enables the footer, which a short or empty page may have switched to
                        // the loaded-all state.
                        mAdapter.setShowFooter(true);
                    }
                    getPresenter().loadCollectedXyInfos(nowpage);
                }
                else
                {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initView()
    {
        back_btn = (ImageButton) findViewById(R.id.activity_collect_back_ib);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_collect_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_collect_rv);
        // The loading view is built over getContentView() and starts in its loading state; it is
        // hidden when the first data arrives.
        loadingView = new MyLoadingView(this,getContentView());
        loadingView.loading();
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new CollectRvAdapter();
        mAdapter.setShowFooter(true);
        mAdapter.setPresenter(getPresenter());
        // Footer taps and scroll-to-end follow the same steps: set the guard, show the footer
        // spinner, step nowpage and request that page.
        mAdapter.setFooterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isInfoLoadingMore) {
                    isInfoLoadingMore = true;
                    mAdapter.showFooterLoading();
                    nowpage = nowpage+1;
                    getPresenter().loadCollectedXyInfos(nowpage);
                }
            }
        });
        mAdapter.setEmptyDataListener(new CollectRvAdapter.OnEmptyDataListener() {
            @Override
            public void onEmptyData() {
                // When CollectRvAdapter reports it holds no data, the loading view switches to its
                // empty state.
                loadingView.loading_empty();
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewholder, int position) {
                /*点击item时打开新的页面，并把该item的各项数据传递到打开的新activity中*/
                if (viewholder instanceof MainActivityViewHolder){
                    //点击变灰
                    mAdapter.addHasRead(position);
                    mAdapter.notifyItemChanged(position);
                }
                // Each item view must be tagged with its XysInfo by the adapter; its fields are
                // copied one by one into Bundle extras for TopicActivity.
                XysInfo data = (XysInfo) viewholder.itemView.getTag();
                Intent intent = new Intent(CollectActivity.this,TopicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",data.getId());
                bundle.putInt("infoid",data.getInfoid());
                bundle.putString("infotitle",data.getInfotitle());
                bundle.putString("username",data.getUsername());
                bundle.putInt("rcount",data.getRcount());
                bundle.putString("creattime",data.getCreattime());
                bundle.putInt("userid",data.getUserid());
                bundle.putString("content",data.getContent());
                bundle.putInt("likecount",data.getLikecount());
                bundle.putString("userhead",data.getUserhead());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it
        // can skip relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            protected void loadMore() {
                if (!isInfoLoadingMore && mAdapter.getcanLoadMore()) {
                    //如果不是在加载更多，而且可以加载更多，就执行加载更多
                    isInfoLoadingMore = true;
                    mAdapter.showFooterLoading();
                    nowpage = nowpage+1;
                    getPresenter().loadCollectedXyInfos(nowpage);
                }
            }
        });
    }

    @Override
    public void onRefreshXysDatas(List<XysInfo> datas) {
        // A refresh replaces the list instead of appending to it.
        mAdapter.clearData();
        // A page shorter than ITEM_COUNT means nothing more to fetch. If ITEM_COUNT were 10, a
        // page of 7 items marks the list loaded-all, while 10 items leave the footer ready for
        // page 1.
        if (datas.size() < BaseRecyclerViewAdapter.ITEM_COUNT) {
            mAdapter.showFooterLoadedAll();
        }
        mAdapter.addData(datas);
        // The first successful load hides the loading view, which from then on tells later
        // callbacks that the list is on screen.
        if(loadingView.getLayoutView().getVisibility() ==View.VISIBLE)
        {
            loadingView.getLayoutView().setVisibility(View.INVISIBLE);
        }
        if(refreshLayout!=null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreDatas(List<XysInfo> datas) {
        // Uses the same end test as a refresh, but the new page is appended.
        if(datas.size()<BaseRecyclerViewAdapter.ITEM_COUNT)
        {
            mAdapter.showFooterLoadedAll();
        }
        mAdapter.addData(datas);
    }

    @Override
    public void onDatasEmpty() {
        // The first load or a refresh with nothing left turns into the empty view; an empty later
        // page leaves the list as it is and ends the paging.
        if(loadingView.getLayoutView().getVisibility() ==View.VISIBLE || nowpage == 0)
        {
            loadingView.loading_empty();
        }
        else
        {
            mAdapter.showFooterLoadedAll();
        }
    }

    @Override
    public void showNoNetWork() {
        super.showNoNetWork();
        // Only a first load turns into the no-network screen; a later page leaves the list as it
        // is.
        if(loadingView.getLayoutView().getVisibility() ==View.VISIBLE)
        {
            loadingView.loading_noNet();
        }
    }

    @Override
    public void showFaild(String msg) {
        super.showFaild(msg);
        Toast.makeText(CollectActivity.this, msg, Toast.LENGTH_SHORT).show();
        // A failed first load shows the failed screen. A failed later page steps nowpage back and
        // shows the footer button, so the next tap or scroll asks for the same page: a failure on
        // page 2 sets nowpage to 1, and the retry requests 2.
        if(loadingView.getLayoutView().getVisibility() ==View.VISIBLE)
        {
            loadingView.loading_failed();
        }
        else if (nowpage>0)
        {
            //没有加载完，出现问题的话让它回到原来页面。
            nowpage--;
            mAdapter.showFooterBtn();
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if(refreshLayout!=null)
            refreshLayout.setRefreshing(false);
        // Cleared on every page, so a failed page 1 that stepped nowpage back to 0 can load again.
        isInfoLoadingMore = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result code as the back button before finishing, so the
        // caller receives it either way.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setResult(HandlerConfig.COLLEXT_RESULTCODE);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
