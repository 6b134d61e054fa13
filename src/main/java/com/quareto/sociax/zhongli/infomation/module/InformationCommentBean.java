/*
 * Parses a JSON object's "hot" and "new" arrays into two lists of ModelComment, kept in array
 * order in hots and news. Parsing happens once, in the constructor; afterwards the setters replace
 * whole lists.
 */
package com.quareto.sociax.zhongli.infomation.module;

import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationCommentBean {

    /**
     * Both lists start empty, so a failed parse still leaves non-null lists.
     */
    private List<ModelComment> hots = new ArrayList<>();
    private List<ModelComment> news = new ArrayList<>();

    public InformationCommentBean(JSONObject object) {
        try {
            // Both arrays are fetched before either loop runs, so a missing "new" key throws here
            // and leaves hots empty too.
            JSONArray hot = object.getJSONArray("hot");
            JSONArray data = object.getJSONArray("new");
            for (int i = 0; i < hot.length(); i++) {
                JSONObject obj = hot.getJSONObject(i);
                ModelComment comment=new ModelComment(obj);
                hots.add(comment);
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                ModelComment comment=new ModelComment(obj);
                news.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DataInvalidException e) {
            e.printStackTrace();
        }
    }

    public List<ModelComment> getNews() {
        return news;
    }

    public void setNews(List<ModelComment> news) {
        this.news = news;
    }

    public List<ModelComment> getHots() {
        return hots;
    }

    public void setHots(List<ModelComment> hots) {
        this.hots = hots;
    }
}
