/*
 * Adapter that feeds a ListView a list of SociaxItem rows plus, while more data may come, one
 * extra footer row whose look follows an integer state. Subclasses supply data rows through
 * getItemView, and callers change the list with appendData, removeItem, clearData and setItem.
 * Callers drive the footer with setState and disableLoadMore. getCount and getView both read state
 * and hasMore, so the footer sits at the last position only while hasMore is true, and getView
 * itself may switch state to 3 when the list is empty. The footer view is rebuilt on each call for
 * its position and kept in a field that showFooterMessage reads.
 */
package com.quareto.sociax.thinksnsbase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quareto.sociax.thinksnsbase.R;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.t4.unit.UnitSociax;

public class ListDataAdapter<T extends SociaxItem> extends BaseAdapter {

    protected Context context;

    /**
     * Reads the footer strings from resources once; defaultFooterText is empty, so a loading
     * footer shows no text unless it is given a message.
     */
    public ListDataAdapter(Context context) {
        super();
        loadSuccessText = context.getString(R.string.loading_success);
        defaultFooterText = "";
        noneContentText = context.getString(R.string.none_content);
        this.context = context;
    }

    //保存inflater
    private LayoutInflater inflater;

    /**
     * Caches the inflater from the first context passed; later calls return that one whatever
     * context they pass.
     */
    protected LayoutInflater getInflater(Context ctx) {
        if (inflater == null) {
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    // 列表状态: 0, 1 正在请求, 2, 3 没有数据, 4, 5
    protected int state = 1;
    /**
     * The page number is only stored and returned here; callers read and advance it through
     * setPage and getPage.
     */
    protected int page = 1;//当前页数

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Item显示
     *
     * @param position
     * @param convertView
     * @param parent
     */
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Returns null here; subclasses override it to build each data row, and getView has
        // already clamped the position to at least 0.
        return null;
    }

    /**
     * Nothing here sets this back to true after disableLoadMore, so once cleared the footer row
     * stops being counted or drawn.
     */
    protected boolean hasMoreData = true;
    protected ListData<T> items = new ListData<T>();

    protected String loadSuccessText;
    protected String defaultFooterText;
    protected String noneContentText;

    private LinearLayout footerView;

    protected boolean useFooterBackground() {
        return true;
    }

    /**
     * 底部加载视图显示
     *
     * @param message
     *            显示的消息
     */
    public void showFooterMessage(String message) {
        // Needs footerView from an earlier getView call for the footer position; before that call
        // the field is still null.
        ProgressBar loadingProgressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);

        TextView loadingTextView = (TextView) footerView.findViewById(R.id.text);

        footerView.setVisibility(View.VISIBLE);

        loadingProgressBar.setVisibility(View.VISIBLE);

        loadingTextView.setVisibility(View.VISIBLE);

        // A null or empty message falls back to defaultFooterText, which is empty, so
        // showFooterLoading gives a spinner with blank text.
        if (message == null || message.isEmpty()) {
            loadingTextView.setText(defaultFooterText);

        } else {
            loadingTextView.setText(message);
        }
    }

    /**
     * 底部加载状态为正在加载
     */
    public void showFooterLoading() {
        showFooterMessage("");
    }

    /**
     * 设置页数
     *
     * @param page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 获取页数
     */
    public int getPage() {
        return page;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        // States 0, 1, 2, 4 and 5 count the footer row when hasMore is true, so 10 items with more
        // pending give 11. State 3 collapses the list to one row, the footer slot. Any other state
        // counts data rows only.
        switch (getState()) {
            case 4:
                // 更多时返回对应数量
                return getTotalCount();
            case 5:
                return getTotalCount();
            case 3:
                // 没有数据时只返回一项
                return 1;
            case 0:
                return getTotalCount();
            case 1:
                return getTotalCount();
            case 2:
                return getTotalCount();
            default:
                return getDataSize();
        }
    }

    public int getTotalCount() {
        if (hasMore()) {
            return getDataSize() + 1;
        }
        return getDataSize();
    }

    public int getDataSize() {
        return items.size();
    }

    public T getItemAt(int position) {
        // Positions at or past the data size, such as the footer row, yield null, and getItem
        // passes that null on.
        if (items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    protected T getLastItem() {
        if (items.size() > 0) {
            return items.get(items.size() - 1);
        } else {
            return null;
        }
    }

    public ListData<T> getData() {
        if (items == null) {
            items = new ListData<T>();
        }
        return items;
    }

    /**
     * 为列表追加数据
     *
     * @param data
     *            追加的数据
     */
    public void appendData(ListData<T> data) {
        // Null or empty data adds nothing, but observers are still notified so the footer can
        // redraw after a state change.
        if (this.items != null) {
            if (data != null && !data.isEmpty()) {
                this.items.addAll(data);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 移除单个数据源
     *
     * @param item
     */
    public void removeItem(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * 更新某个数据源的值
     *
     * @param i
     * @param item
     */
    public void setItem(int i, T item) {
        if (this.items != null) {
            // Replaces the item in place without notifying observers; call notifyDataSetChanged
            // afterwards to redraw the list.
            this.items.set(i, item);
        }
    }

    public int indexOf(T object) {
        // Keeps scanning after a match, so with duplicates the last equal index wins; -1 when
        // nothing matches.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(object)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 清空列表
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    protected boolean hasMore() {
        return hasMoreData;
    }

    public void disableLoadMore() {
        this.hasMoreData = false;
    }

    /**
     * 返回底部视图偏移量
     *
     * @return
     */
    public int getExtraCount() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The last position is the footer only while hasMore is true. A fresh footer is inflated
        // each time instead of reusing convertView, and it is stored for showFooterMessage.
        if (position == getCount() - 1 && hasMore()) {
            footerView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem_footer_view, null);

            if (!useFooterBackground()) {
                // 移除背景
                footerView.setBackgroundDrawable(null);
            }

            // An empty list forces state 3. getCount turns that state into a single footer row,
            // and the switch below hides it through its default branch.
            if (items.size() == 0) {
                state = 3;
            }

            ProgressBar loadingProgressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);
            TextView loadingTextView = (TextView) footerView.findViewById(R.id.text);
            switch (getState()) {
                case 0:
                    loadingProgressBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    loadingTextView.setText(noneContentText);
                    break;
                case 1:
                    // Sets the footer up as a loading row and then hides it, so state 1 leaves no
                    // footer visible.
                    showFooterLoading();
                    footerView.setVisibility(View.GONE);
                    break;
                case 2:
                case 4://没有更多了
                {
                    footerView.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.VISIBLE);
                    loadingTextView.setText(context.getString(R.string.none_more_content));
                }
                break;
                case 5:
                    //显示加载出错或无可用网络
                {
                    footerView.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.VISIBLE);
                    // State 5 picks its text by current connectivity: an error message when a
                    // network is up, a no-network message otherwise.
                    if (UnitSociax.isNetWorkON(context)) {
                        loadingTextView.setText(context.getString(R.string.loading_error));
                    } else {
                        loadingTextView.setText(context.getString(R.string.none_usable_network));
                    }
                }
                break;
                default:
                    loadingProgressBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);
                    break;
            }
            return this.footerView;
        }
        // Negative positions are clamped to 0 before the data row view is built.
        if (position < 0) {
            position = 0;
        }
        return getItemView(position, convertView, parent);
    }
}
