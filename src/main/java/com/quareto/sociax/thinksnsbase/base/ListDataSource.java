/*
 * Drives paged list loading for one BaseListFragment: load() sets the page number and calls the
 * subclass's loadData(), whose request reports back through onSuccess or onError, and either path
 * ends in the fragment's onDataLoaded or onLoadError. The page-one cache is a static map shared by
 * every source, so two sources with the same getCacheKey() overwrite each other's entry.
 */
package com.quareto.sociax.thinksnsbase.base;

import android.content.Context;

import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a BaseListFragment's pages: loadData() sends the request for `page` with this source as
 * its callback; the reply's text is parsed by parseJson and handed to the fragment. The last
 * first page of each cache key is kept, and shown again when a later first page fails.
 */
public abstract class ListDataSource<T extends SociaxItem> implements DataRequestCallback.ApiCallback {

    /**
     * Static, so cached first pages outlive any single source or fragment for the life of the
     * process.
     */
    private static final Map<String, Serializable> cache = new HashMap<>();

    protected final Context context;
    protected final BaseListFragment<T> fragment;
    public int page = 1;
    private String tag;

    public ListDataSource(Context context, BaseListFragment<T> fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public abstract String getCacheKey();

    /** Sends the request for page; its reply comes to onSuccess/onError. */
    public abstract void loadData();

    protected abstract ListData<T> castData(Serializable data);

    public abstract ListData<T> parseJson(String jsonString);

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** Loads the next page (more) or the first one again. */
    public void load(boolean more) {
        // Example: after pages 1 and 2 have loaded, load(true) requests page 3, while load(false)
        // goes back to 1 and will refresh the cache.
        page = more ? page + 1 : 1;
        loadData();
    }

    @Override
    public void onSuccess(Object reply) {
        // A null reply reaches parseJson as the text "null".
        ListData<T> list = parseJson(String.valueOf(reply));
        // An unparsable reply takes the error path, so page one can still fall back to its cached
        // list.
        if (list == null) {
            onError("数据解析错误");
            return;
        }
        // Later pages are handed on without being stored.
        if (page == 1) cache.put(getCacheKey(), list);
        fragment.onDataLoaded(list);
    }

    @Override
    public void onError(Object message) {
        if (page == 1 && cache.containsKey(getCacheKey())) {
            fragment.onDataLoaded(castData(cache.get(getCacheKey())));
        } else {
            fragment.onLoadError(String.valueOf(message));
        }
    }
}
