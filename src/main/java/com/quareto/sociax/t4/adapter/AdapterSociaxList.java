/*
 * Base list adapter for user lists in a FragmentSociax. refresh and loadNextPage set the append
 * mode, mark the list as loading and run a subclass load on a new thread. A page comes back either
 * as that load's return value, posted to the main thread, or through requestListener. deliver then
 * replaces or appends the data and tells the fragment. state drives the rows: with no data, the
 * list shows nothing before the first load, then one loading row or one empty-hint row. Items are
 * treated as ModelSearchUser.
 */
package com.quareto.sociax.t4.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.t4.component.HolderSociax;
import com.quareto.sociax.t4.exception.VerifyErrorException;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;
import com.quareto.sociax.thinksnsbase.exception.ListAreEmptyException;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

/**
 * A user list of a FragmentSociax that loads its pages from the server. A subclass says how a page
 * is loaded: loadPage/loadNextPage/loadMore either return the page, or hand it to requestListener
 * and return null. Row types: 1 a user, 0 the empty hint (loaded, nobody), 2 the loading row.
 */
public abstract class AdapterSociaxList extends UserBaseAdapter {

    protected final FragmentSociax fragment;
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Kept as the same object for the adapter's life; setData and addData change its contents
     * rather than swapping it.
     */
    protected ListData<SociaxItem> listData;
    /** What the list's screen passed: the uid whose list this is. */
    protected final int uid;
    /**
     * The page size that refresh asks loadPage for.
     */
    protected int pageCount = 20;
    protected HolderSociax holder;
    protected HolderSociax emptyHolder;

    /**
     * Loads finish on a worker thread, and results are posted here so that state and the list
     * change only on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 0 never loaded, 1 loading, 2 loaded. */
    private int state;
    /**
     * Set by start and read by deliver, so it always describes the most recently started load.
     */
    private boolean appending;

    /** Gets a page that an API call delivers, or the call's error. */
    protected final DataRequestCallback.ApiCallback requestListener = new DataRequestCallback.ApiCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            deliver((ListData<SociaxItem>) result);
        }

        @Override
        public void onError(Object message) {
            // A failed load ends the loading row; with no data, the empty hint then shows beside
            // the toast.
            state = 2;
            Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }
    };

    public AdapterSociaxList(FragmentSociax fragment, ListData<SociaxItem> list, int uid) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = LayoutInflater.from(context);
        this.listData = list == null ? new ListData<SociaxItem>() : list;
        this.uid = uid;
    }

    public Api.PeopleApi getApi() {
        return new Api.PeopleApi();
    }

    public ListData<SociaxItem> loadPage(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    public ListData<SociaxItem> loadLatest(SociaxItem first)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // By default a full first page, the same as refresh asks for.
        return loadPage(pageCount);
    }

    public ListData<SociaxItem> loadNextPage(SociaxItem last)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // By default the same as loadMore; subclasses may override either.
        return loadMore(last);
    }

    public ListData<SociaxItem> loadMore(SociaxItem last)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Returning null means the subclass hands the page to requestListener itself.
        return null;
    }

    interface Load {
        ListData<SociaxItem> run() throws Exception;
    }

    /** Runs a load off the main thread; a page it returns is delivered like one sent to requestListener. */
    private void start(boolean append, Load load) {
        appending = append;
        showLoading();
        new Thread(() -> {
            try {
                ListData<SociaxItem> page = load.run();
                // A null return means the page comes through requestListener instead, so nothing
                // is posted here.
                if (page != null) mainHandler.post(() -> requestListener.onSuccess(page));
            } catch (Exception e) {
                // An exception without a message shows a fixed fallback text.
                String message = e.getMessage() == null ? "加载失败" : e.getMessage();
                mainHandler.post(() -> requestListener.onError(message));
            }
        }).start();
    }

    @Override
    public void refresh() {
        // Not guarded by state, so a refresh can start while another load is running.
        start(false, () -> loadPage(pageCount));
    }

    @Override
    public void loadNextPage() {
        // Skipped while a load is running, so repeated end-of-list touches start only one load.
        if (state == 1) return;
        start(true, () -> loadNextPage(getLastItem()));
    }

    private void deliver(ListData<SociaxItem> page) {
        state = 2;
        // A null page counts as an empty one, so the fragment still hears that the load finished.
        if (page == null) page = new ListData<>();
        if (appending) {
            addData(page);
        } else {
            setData(page);
        }
        fragment.onDataLoaded(page);
    }

    @Override
    public void showLoading() {
        state = 1;
        notifyDataSetChanged();
    }

    /** Replaces the list (kept in the same ListData the screen holds). */
    public void setData(ListData<SociaxItem> list) {
        // Copies into the existing ListData instead of replacing it, so the screen's reference
        // sees the new rows.
        listData.clear();
        listData.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends the users not in the list yet. */
    public void addData(ListData<SociaxItem> list) {
        for (SociaxItem item : list) {
            boolean known = false;
            for (SociaxItem old : listData) {
                // Compares each uid against the whole list: with uids 3 and 5 shown, a page of 5
                // and 7 appends only 7. Every item is cast to ModelSearchUser, so other item types
                // throw ClassCastException.
                known |= ((ModelSearchUser) old).getUid() == ((ModelSearchUser) item).getUid();
            }
            if (!known) listData.add(item);
        }
        notifyDataSetChanged();
    }

    public void refreshData(ListData<SociaxItem> list) {
        setData(list);
    }

    public void appendData(ListData<SociaxItem> list) {
        addData(list);
    }

    /** The id of the last user, or 0. */
    public int getCategoryId() {
        return getLastItem() == null ? 0 : getLastItem().getId();
    }

    public ModelUser getOwner() {
        return Quareto.getCurrentUser();
    }

    public int getOwnerUid() {
        return uid;
    }

    @Override
    public int getDataCount() {
        return listData.size();
    }

    @Override
    public int getCount() {
        // With no users there is one row: the loading row while a load runs, the empty hint after
        // it, and no rows before any load.
        if (listData.isEmpty()) return state == 0 ? 0 : 1;
        return listData.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a user once there is data, so the loading row only appears on an empty
        // list.
        if (!listData.isEmpty()) return 1;
        return state == 1 ? 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        // In an empty list the single loading or hint row is position 0, and it maps to null here.
        return position < listData.size() ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ModelSearchUser getItemAt(int position) {
        return (ModelSearchUser) getItem(position);
    }

    public ModelSearchUser getUserItem(int position) {
        return getItemAt(position);
    }

    @Override
    public ModelSearchUser getUserAt(int position) {
        return getItemAt(position);
    }

    public ModelSearchUser getLastItem() {
        // null for an empty list, so loadNextPage then passes null on to loadNextPage(last).
        return listData.isEmpty() ? null : getItemAt(listData.size() - 1);
    }
}
