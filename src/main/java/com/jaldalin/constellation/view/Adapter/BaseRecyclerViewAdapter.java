/*
 * Builds a paging RecyclerView adapter. getItemCount and getItemViewType decide whether a position
 * is a data row or the footer, and onCreateViewHolder and onBindViewHolder dispatch on that type
 * either to the footer code here or to the subclass hooks. addData appends pages and sets
 * canloadmore from each page's size, and the footer bind reads that flag. The footer holder is
 * kept after binding so the showFooter* methods can update its text, gif and click state, and each
 * also records its state for later binds. The context comes from setContext or, if none was set,
 * from the first parent passed to onCreateViewHolder.
 */
package com.jaldalin.constellation.view.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.view.ViewHolder.FooterViewHolder;

import java.util.List;

/**
 * Paging list adapter. Data items follow the header rows (getHeaderCount, 0 unless set), and when
 * isFooter is set, one footer row follows the last item. Subclasses supply item holders, layouts and the backing list.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    /**
     * addData(List) treats any batch shorter than this as the last page, e.g. 12 items clears
     * canloadmore while 30 keeps it set.
     */
    public static final int ITEM_COUNT = 30;//每一次请求的条目数量

    /**
     * Number of rows before the data; added to counts and insert positions, 0 unless
     * setHeaderCount is called.
     */
    private int header_Count = 0;

    private List<T> datas;				//数据集合

    /**
     * Only TYPE_FOOTER routes to the footer path; every other code, including any returned by
     * getMoreItemViewType, goes to the subclass hooks.
     */
    private static final int TYPE_ITEM = 592;			//条目view
    private static final int TYPE_FOOTER = 593;		//底部view

    /**
     * Set by addData from each page size and cleared by showFooterLoadedAll; while false, the
     * footer bind shows the no-more text whatever footerMessage holds.
     */
    private boolean canloadmore = true;		//还有数据可以加载
    private boolean isFooter;			//是否需要底部，，需要则在加载更多之前设置
    /**
     * Null until the first footer bind, so showFooter* calls before then only record the state.
     */
    private RecyclerView.ViewHolder footerHolder;		//底部holder
    private int footerMessage = R.string.load_loaing;	//the footer state last set: loading, tap to load more or no network

    private OnItemClickListener itemClickListener;
    private View.OnClickListener footerClick;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null until setContext or the first onCreateViewHolder; bindFooterState and the showFooter*
     * methods read it through getContext.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context, so binds that follow a create have a context.
        if (context == null) {
            context = parent.getContext();
        }
        RecyclerView.ViewHolder viewholder;
        // The footer layout can be swapped through getFooterLayout and its holder through
        // onCreateFooterHolder, but the footer bind casts the holder to FooterViewHolder.
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(context).inflate(getFooterLayout(R.layout.recyclerview_footer), parent, false);
            viewholder = onCreateFooterHolder(v, viewType);
        } else {
            viewholder = onCreateMyViewHolder(parent, viewType);
        }
        return viewholder;
    }

    protected RecyclerView.ViewHolder onCreateFooterHolder(View v, final int viewType) {
        return new FooterViewHolder(v);
    }

    /**
     * Subclass hook for the footer layout; the default passes the built-in footer layout through.
     */
    protected int getFooterLayout(final int layout) {
        return layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // The footer is the last row only while isFooter is set; e.g. 2 headers, 5 items and a
        // footer give 8 rows, and position 7 is the footer.
        if (isFooter && position == getItemCount() - 1) {
            itemType = TYPE_FOOTER;
        } else {
            itemType = getMoreItemViewType(position);
        }
        return itemType;
    }

    public int getMoreItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * The bound holder is kept so the showFooter* methods can change it later. Each bind shows the
     * state last set, so the footer click is enabled only after showFooterBtn.
     */
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 装饰footer布局
        footerHolder = holder;
        // An onCreateFooterHolder override returning another holder type fails at this cast.
        FooterViewHolder viewHolder = (FooterViewHolder) footerHolder;

        // The listener is attached only when set, so one set after this bind takes effect at the
        // next footer bind.
        if (footerClick != null) {
            viewHolder.footer_layout.setOnClickListener(footerClick);
        }
        // load_noMore is the text shown when canloadmore is false.
        bindFooterState(viewHolder, R.string.load_noMore);
    }

    /**
     * Shows the footer state last set. Once no more data can load, every rebind shows the no-more
     * text and hides the gif.
     */
    protected void bindFooterState(FooterViewHolder viewHolder, int noMoreMessage) {
        // E.g. canloadmore true and footerMessage load_loadmoreclick give an enabled footer with
        // the click text and no gif; canloadmore false gives the no-more text, disabled, gif
        // hidden.
        int message = canloadmore ? footerMessage : noMoreMessage;
        viewHolder.footer_layout.setEnabled(message == R.string.load_loadmoreclick);
        viewHolder.message_tv.setText(getContext().getString(message));
        viewHolder.gif_iv.setVisibility(message == R.string.load_loaing ? View.VISIBLE : View.GONE);
    }

    /**
     * 子类实现此方法完成内容item的ViewHolder创建
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract RecyclerView.ViewHolder onCreateMyViewHolder(final ViewGroup parent, final int viewType);


    /**
     * 子类实现此方法完成内容item的ViewHolder设置内容
     *
     * @param holder
     * @param position
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position);

    /**
     * 子类实现此方法返回填充内容Item的布局
     *
     * @return
     */
    abstract int getItemLayout(int viewType);

    @Override
    public int getItemCount() {
        return getContentItemCount(header_Count);
    }

    public int getContentItemCount(int headerCount) {
        // With data: items, headers and one footer row if set, e.g. 30 items, 1 header and a
        // footer give 32. With no data the headers are not counted and only the footer row, if
        // any, remains.
        if (datas != null && !datas.isEmpty()) {
            return isFooter ? datas.size() + 1 + headerCount : datas.size() + headerCount;
        } else {
            return isFooter ? 1 : 0;
        }
    }

    /**
     * 设置数据源,添加数据
     *
     * @param list
     */
    public void addData(List<T> list) {
        // Null or empty batches change nothing, so canloadmore keeps its previous value.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (datas == null) {
            // The subclass creates the list on the first add.
            datas = initdatas();
        }
        int oldSize = datas.size();
        datas.addAll(list);
        //设置是否还有更多数据可以加载
        if (list.size() < ITEM_COUNT) {
            setCanloadmore(false);
        } else {
            setCanloadmore(true);
        }

        // A first page redraws everything, since the header rows only count once data exists;
        // later pages are inserted after the old items and headers, e.g. 30 old items and 1 header
        // put the batch at position 31.
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize + header_Count, list.size());
        }
    }

    public void addData(T data) {
        if (data == null) {
            return;
        }
        if (datas == null) {
            datas = initdatas();
        }
        // Row count before the add, headers and footer included.
        int oldSize = getItemCount();
        datas.add(data);
        notifyDataRangeChanged(oldSize, 1);
    }

    /**
     * Reports the added items as inserted. getItemCount() is read after they have been added; when
     * oldSize is 0 every row is new, header rows included. With a footer, they go in before it.
     */
    private void notifyDataRangeChanged(int oldSize, int rangeSize) {
        // E.g. with no headers and no footer, 4 rows become 5 and the insert is reported at 4;
        // with a footer, 4 items plus the footer become 6 rows and the insert is at 6 - 1 - 1 = 4,
        // just before the footer.
        if (oldSize == 0) {
            if (isFooter) {
                notifyItemRangeChanged(header_Count, rangeSize + 1);
            } else {
                notifyItemRangeInserted(0, getItemCount());
            }
        } else {
            if (isFooter) {
                notifyItemRangeInserted(getItemCount() - 1 - rangeSize, rangeSize);
            } else {
                notifyItemRangeInserted(getItemCount() - 1, rangeSize);
            }
        }
    }

    /**
     * new datas
     * add if null
     *
     * @return
     */
    protected abstract List<T> initdatas();

    /**
     * Returns the backing list itself, so changes made through it show in the adapter.
     */
    public List<T> getData() {
        return datas;
    }

    /**
     * Replaces the list without any notify call and leaves canloadmore as it was, so the view
     * changes only after the caller notifies.
     */
    public void setData(List<T> data) {
        datas = data;
    }

    public void clearData() {
        // Empties the list in place without notifying; anyone holding the list from getData sees
        // it empty too.
        if (datas != null) datas.clear();
    }

    public int getHeaderCount() {
        return header_Count;
    }

    /**
     * Does not notify; changing it shifts every data and insert position by the difference.
     */
    public void setHeaderCount(int header_Count) {
        this.header_Count = header_Count;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public OnItemClickListener getItemClickListener(){
        return itemClickListener;
    }

    public boolean getcanLoadMore() {
        return canloadmore;
    }

    public void setCanloadmore(boolean canloadmore) {
        this.canloadmore = canloadmore;
    }

    /**
     * isFooter is updated before the removal is notified, so getItemCount() is then the footer's
     * old position. The removal is only notified when data exists.
     */
    public void setShowFooter(final boolean showFooter) {
        isFooter = showFooter;
        //移除footer布局
        if (showFooter == false && datas != null && !datas.isEmpty()) {
            // E.g. 10 items and no headers: the footer was row 10, and with isFooter now false
            // getItemCount() returns 10.
            notifyItemRemoved(getItemCount());
        }
    }

    public boolean getHasFooter() {
        return isFooter;
    }

    protected RecyclerView.ViewHolder getFooterHolder() {
        return footerHolder;
    }

    protected void setFooterHolder(RecyclerView.ViewHolder footerHolder) {
        this.footerHolder = footerHolder;
    }

    protected View.OnClickListener getFooterClick() {
        return footerClick;
    }

    protected void setFooterClick(View.OnClickListener footerClick) {
        this.footerClick = footerClick;
    }

    /**
     * Sets the same field as setFooterClick, from outside subclasses.
     */
    public void setFooterOnClickListener(View.OnClickListener footerOnClikListener) {
        footerClick = footerOnClikListener;
    }

    /**
     * -----------------------------加载更多------------------------------------------------------
     */
    public void showFooterLoading() {
        footerMessage = R.string.load_loaing;
        // Each showFooter* method keeps its state for the next bind, and changes the bound holder
        // only once a FooterViewHolder has been bound.
        if (footerHolder != null && footerHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) footerHolder;
            holder.footer_layout.setEnabled(false);
            holder.message_tv.setText(getContext().getString(R.string.load_loaing));
            holder.gif_iv.setVisibility(View.VISIBLE);
            // getItemCount() - 1 is the footer row while isFooter is set; the rebind goes through
            // bindFooterState, which shows the no-more text instead if canloadmore is false.
            notifyItemChanged(getItemCount() - 1);

            LogUtil.d("1", "---------------------------------------------");
            LogUtil.d("1", "showFooterLoading");
            LogUtil.d("1", "---------------------------------------------");
        }
    }

    public void showFooterBtn() {
        // The only footer state that enables the footer click.
        footerMessage = R.string.load_loadmoreclick;
        if (footerHolder != null && footerHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) footerHolder;
            holder.footer_layout.setEnabled(true);
            holder.message_tv.setText(getContext().getString(R.string.load_loadmoreclick));
            holder.gif_iv.setVisibility(View.GONE);
            notifyItemChanged(getItemCount() - 1);

            LogUtil.d("1", "---------------------------------------------");
            LogUtil.d("1", "showFooterBtn");
            LogUtil.d("1", "---------------------------------------------");
        }
    }

    public void showFooterNoNetwork() {
        footerMessage = R.string.load_no_network;
        if (footerHolder != null && footerHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) footerHolder;
            holder.footer_layout.setEnabled(false);
            holder.message_tv.setText(getContext().getString(R.string.load_no_network));
            holder.gif_iv.setVisibility(View.GONE);
            notifyItemChanged(getItemCount() - 1);

            LogUtil.d("1", "---------------------------------------------");
            LogUtil.d("1", "showFooterNoNetwork");
            LogUtil.d("1", "---------------------------------------------");
        }
    }

    /**
     * Unlike the other three, leaves footerMessage as it is and clears canloadmore only when a
     * footer holder is bound; with none bound the call changes nothing.
     */
    public void showFooterLoadedAll() {
        if (footerHolder != null && footerHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) footerHolder;
            holder.footer_layout.setEnabled(false);
            holder.message_tv.setText(getContext().getString(R.string.load_noMore));
            holder.gif_iv.setVisibility(View.GONE);
            setCanloadmore(false);
            notifyItemChanged(getItemCount() - 1);

            LogUtil.d("1", "---------------------------------------------");
            LogUtil.d("1", "showFooterLoadedAll");
            LogUtil.d("1", "---------------------------------------------");
        }
    }

    /**
     * --------注册Item点击事件，增加泛型可以更方便使用ViewHolder-----
     **/
    public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
        void onClick(final VH holder, final int position);
    }
}
