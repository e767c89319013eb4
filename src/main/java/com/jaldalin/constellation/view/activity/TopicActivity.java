/*
 * Shows one topic with its comment list, lets the signed-in user post a comment, and returns how
 * many were posted to the activity that opened it. init builds the views first, so TopicRvAdapter
 * exists before initData reads the topic from the intent extras and asks the presenter for page 0.
 * The presenter answers through the ITopicViewImpl callbacks, which fill or extend the adapter.
 * nowPageCount and isloadingMore are shared by the scroll listener, the footer button and the
 * failure callbacks: the page count is rolled back on failure, and the flag is cleared in
 * onCompleted. A posted comment is inserted into the list at once, without waiting for the server
 * reply.
 */
package com.jaldalin.constellation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.HandlerConfig;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.InfoBean;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.bean.XysReply;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.presenter.TopicViewPresenter;
import com.jaldalin.constellation.view.Adapter.BaseRecyclerViewAdapter;
import com.jaldalin.constellation.view.Adapter.TopicRvAdapter;
import com.jaldalin.constellation.view.impl.ITopicViewImpl;
import com.jaldalin.constellation.view.widget.LoadMoreScrollListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicActivity extends BaseActivity<TopicViewPresenter> implements ITopicViewImpl{
    private ImageButton back_btn;
    private TextView comment_count_btn;
    private RecyclerView mRecyclerView;
    private TopicRvAdapter mAdapter;
    private LinearLayout subTitle_layout;
    private EditText commentEditView;
    private Button send_Btn;

    /**
     * Counts comments posted in this screen. The header adds it to the topic's rcount and it is
     * sent back as the result.
     */
    private int myCommentCount=0;
    /**
     * Index of the topic in the caller's list, read from the extras and returned unchanged so the
     * caller can find the row to update.
     */
    private int position;

    private XysInfo mXysInfo;

    /**
     * True from the moment a later page is requested until onCompleted. It blocks a second request
     * from the scroll listener or the footer button.
     */
    private boolean isloadingMore;
    /**
     * Zero-based page index last requested. Page 0 is fetched by initData.
     */
    private int nowPageCount;

    @Override
    protected TopicViewPresenter initPresenter() {
        return new TopicViewPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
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

    /**
     * The adapter already exists, created in initView with a null topic, so the topic is handed to
     * it here through setmXysInfo.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            mXysInfo = new XysInfo();
            mXysInfo.setId(bundle.getInt("id"));
            mXysInfo.setCreattime(bundle.getString("creattime"));
            mXysInfo.setInfoid(bundle.getInt("infoid"));
            mXysInfo.setInfotitle(bundle.getString("infotitle"));
            mXysInfo.setUsername(bundle.getString("username"));
            mXysInfo.setRcount(bundle.getInt("rcount"));
            mXysInfo.setUserid(bundle.getInt("userid"));
            mXysInfo.setContent(bundle.getString("content"));
            mXysInfo.setLikecount(bundle.getInt("likecount"));
            mXysInfo.setUserhead(bundle.getString("userhead"));
            position = bundle.getInt("position");
        }
        mAdapter.setmXysInfo(mXysInfo);
        // Shows the server's reply count, for example "5评论" when rcount is 5.
        comment_count_btn.setText(mXysInfo.getRcount()+"评论");

        getComments(nowPageCount);
    }

    private void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as the hardware back key in onKeyDown, so the caller gets the count
                // however the screen is closed.
                Intent intent = new Intent();
                intent.putExtra("myCommentCount",myCommentCount);
                intent.putExtra("position",position);
                setResult(HandlerConfig.TOPIC_RESULTCODE,intent);
                finish();
            }
        });

        // Item 2 is the first comment row, the same position the scroll listener tracks. An offset
        // of 0 pins that row to the top of the list.
        comment_count_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(2,0);
            }
        });

        send_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.getInstance().isNetWorkConnected()) {
                    String content = commentEditView.getText().toString();
                    XysUser mXysUser = MyApplication.getmXysUser();
                    if(mXysUser==null){
                        Toast.makeText(TopicActivity.this,getString(R.string.message_empty_comment_user),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Blank input sends nothing. A missing user or a lost connection was already
                    // reported above.
                    if (!TextUtils.isEmpty(content)){
                        Map<String,String> map = new HashMap<>();
                        map.put("content",content);
                        map.put("infoid",""+mXysInfo.getInfoid());
                        map.put("userid",""+mXysUser.getUserid());
                        getPresenter().sendComment(map);
                        resetEditText(commentEditView);
                        // Builds a local copy of the reply and puts it at the top of the list at
                        // once. The presenter's result only shows a toast and never replaces this
                        // row.
                        XysReply xysReply = new XysReply();
                        xysReply.setInfoid(mXysInfo.getInfoid());
                        xysReply.setContent(content);
                        Date date = new Date(System.currentTimeMillis());
                        // Uses the device's local time in the same text form as the other
                        // creattime values.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        xysReply.setCreattime(simpleDateFormat.format(date));
                        xysReply.setUserid(mXysUser.getUserid());
                        xysReply.setUsername(mXysUser.getUsername());
                        mAdapter.insertData(0,xysReply);

                        myCommentCount++;
                        // Adds the local count to the server count. With rcount 5 and two sends,
                        // the header reads "7评论".
                        comment_count_btn.setText((mXysInfo.getRcount()+myCommentCount)+"评论");


                    }

                }else{
                     showNoNetWork();
                }
            }
        });
        commentEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    commentEditView.setBackgroundResource(R.drawable.activity_topic_et_bg02);
                }else{
                    commentEditView.setBackgroundResource(R.drawable.activity_topic_et_bg01);
                }
            }
        });
    }
    /**
     * Clears the input and hides the soft keyboard, so the user sees the inserted reply.
     */
    private void resetEditText(EditText editText){
        editText.setText("");
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    private void initView() {
        back_btn = (ImageButton) findViewById(R.id.activity_topic_back_ib);
        comment_count_btn = (TextView) findViewById(R.id.activity_topic_commentcount_btn);
        subTitle_layout = (LinearLayout) findViewById(R.id.topic_subtitle);
        // Stays hidden until the list is scrolled past the header rows.
        subTitle_layout.setVisibility(View.GONE);

        commentEditView = (EditText) findViewById(R.id.activity_topic_comment_et);
        send_Btn = (Button) findViewById(R.id.activity_topic_send_btn);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_topic_rv);
        initRecyclerView();
    }


    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A single listener does two jobs: it switches the sticky sub-title on and off, and
        // through LoadMoreScrollListener it triggers the next page.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View commentView = layoutManager.findViewByPosition(2);//根据位置获取评论View
                int lastVisible = layoutManager.findLastVisibleItemPosition();// 获取最后一个可见的ItemPosition
                if(commentView!=null){
                    // The sub-title appears once the top of the first comment row reaches or
                    // passes the top of the list. For example, a getY of -30 makes it visible and
                    // 120 hides it.
                    if(commentView.getY()<=0){
                        subTitle_layout.setVisibility(View.VISIBLE);
                    }else {
                        subTitle_layout.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // Row 2 has no view when it is scrolled far off screen. If a later row is
                    // visible, the list has gone past it, so the sub-title stays visible.
                    if(lastVisible>2){
                        subTitle_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void loadMore() {
                // Paging stops while a request is in flight or when the adapter reports there is
                // nothing more to load.
                if(!isloadingMore&& mAdapter.getcanLoadMore()){
                    loadNextPage();
                }
            }
        });

        // The null check lets onCommentsRefreshResult call this again without adding a second
        // adapter. Each call still registers another scroll listener.
        if (mAdapter == null) {
            mAdapter = new TopicRvAdapter(mXysInfo);
            mAdapter.setShowFooter(true);
            mAdapter.setFooterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button that showFaild offers asks for the page again.
                    if (!isloadingMore) {
                        loadNextPage();
                    }
                }
            });
            mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder viewholder, int position) {

                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    private void loadNextPage() {
        // Incremented before the request. showFaild and showNoNetWork roll it back, so a retry asks
        // for the same page.
        mAdapter.showFooterLoading();
        nowPageCount++;
        getComments(nowPageCount);
        // Set after the request is made: the presenter's own no-network notice comes first and
        // must not roll the page back.
        isloadingMore = true;
    }

    /**
     * Every request names the topic's infoid and a page index. The presenter decides whether the
     * result is treated as a refresh or a load-more.
     */
    private void getComments(int pageCount){
        Map<String, String> map = new HashMap<>();
        map.put("infoid",String.valueOf(mXysInfo.getInfoid()));
        map.put("pageid",String.valueOf(pageCount));
        getPresenter().loadComments(map);
    }
    @Override
    public void onCommentsRefreshResult(List<XysReply> datas) {
        // Replaces the whole list, so repeating the page 0 request does not duplicate rows.
        if(mAdapter==null){
            initRecyclerView();
        }
        mAdapter.clearData();
        mAdapter.addData(datas);

    }
    @Override
    public void onSendCommentResult(InfoBean data) {
        Toast.makeText(TopicActivity.this, data.getContent(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends the page that loadNextPage asked for.
     */
    @Override
    public void onCommentsLoadMoreResult(List<XysReply> xysReplies) {
        mAdapter.addData(xysReplies);
    }



    @Override
    public void showSuccess() {
        super.showSuccess();
    }

    @Override
    public void showFaild(String message) {
        super.showFaild(message);
        // Page 0 is never rolled back. With page 0 shown, a failed load of page 1 resets the count
        // to 0 and puts a retry button in the footer.
        if(nowPageCount>0){
            nowPageCount--;
            mAdapter.showFooterBtn();
        }
    }
    @Override
    public void onCompleted() {
        // Clears the guard after a request ends, whether it succeeded or failed.
        super.onCompleted();
        isloadingMore = false;
    }

    @Override
    public void showNoNetWork() {
        // A comment page that fails offline rolls nowPageCount back, as showFaild does.
        if (isloadingMore && nowPageCount > 0) {
            nowPageCount--;
        }
        // Also reached from the send button while offline, when isloadingMore is false and the
        // page count stays unchanged.
        if(mAdapter!=null){
            mAdapter.showFooterNoNetwork();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the same result as the back button, and only for the back key. Other keys go
        // straight to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("myCommentCount",myCommentCount);
            intent.putExtra("position",position);
            setResult(HandlerConfig.TOPIC_RESULTCODE,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
