/*
 * Holds one page of an event's comments with paging counters. The counters and html have getters
 * only, so nothing shown here assigns them. The comment list is either built by parsing a JSON
 * array into ModelComment objects or taken ready-made from a caller.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 活动的评论列表
 */
public class ModelEventComment extends SociaxItem {
    private int count;
    private int totalPages;
    private int totalRows;
    private int nowPage;
    private String html;
    private List<ModelComment> comments; //评论列表

    public int getCount() {
        return count;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public int getNowPage() {
        return nowPage;
    }

    public String getHtml() {
        return html;
    }

    public List<ModelComment> getComments() {
        return comments;
    }

    /**
     * 解析comments
     *
     * @param commentsjson 活动评论的json数组
     */
    public void setComments(JSONArray commentsjson) {
        // A null array leaves the list as it was, which may still be null.
        if (commentsjson == null) {
            return;
        }
        // Parsed comments are appended to any existing list, so two calls with three items each
        // yield six comments.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        try {
            // A JSONException or DataInvalidException ends the loop early, keeping the comments
            // added before the failing element.
            for (int i = 0; i < commentsjson.length(); i++) {
                comments.add(new ModelComment(commentsjson.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DataInvalidException e) {
            e.printStackTrace();
        }
    }

    public void setComments(List<ModelComment> comments) {
        // A null argument becomes an empty list, so getComments is non-null after this overload
        // runs.
        if(comments == null){
            this.comments = new ArrayList<>();
        }else{
            this.comments = comments;
        }
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
