/*
 * Holds one information entry as an id, title, image, page address and time. It is built either
 * from a server JSON object or from an InformationDetailBean through of. Both paths fill the same
 * fields, so callers read both kinds alike.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.config.ServerConfig;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;

import org.json.JSONObject;

/** An entry of an information category (e.g. the soul station, 279): its title, cover and page. */
public class ModelInformationCateList extends SociaxItem {

    private int id;
    private String title;
    private String image;
    private String url;
    private String ctime;

    public ModelInformationCateList(JSONObject json) throws DataInvalidException {
        // A null object, or one lacking "id", is refused with DataInvalidException.
        if (json == null || !json.has("id")) {
            throw new DataInvalidException();
        }
        id = json.optInt("id");
        title = json.optString("title");
        image = json.optString("image");
        url = json.optString("url");
        ctime = json.optString("ctime");
    }

    /**
     * Private, so only of can create an entry that skips the JSON checks.
     */
    private ModelInformationCateList() {
    }

    /** An information item as the "more" menu shares and copies it: its subject, first picture and page. */
    public static ModelInformationCateList of(InformationDetailBean bean) {
        ModelInformationCateList item = new ModelInformationCateList();
        item.id = bean.getId();
        // A bean without main gives an empty title, not null.
        item.title = bean.getMain() == null ? "" : bean.getMain().getSubject();
        // Takes the first attachment, turned into text by String.valueOf. When there is no main,
        // no attach list or an empty list, the bean's last tag icon is used instead.
        item.image = bean.getMain() != null && bean.getMain().getAttach() != null && !bean.getMain().getAttach().isEmpty()
                ? String.valueOf(bean.getMain().getAttach().get(0)) : bean.getLast_tag_icon();
        // The page address is the server base URL followed by "information/" and the id, so id 7
        // gives the base followed by "information/7".
        item.url = ServerConfig.getBaseUrl() + "information/" + bean.getId();
        item.ctime = bean.getRtime();
        return item;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCtime() {
        return ctime;
    }
}
