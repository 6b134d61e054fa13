/*
 * Holds one event's details: scalar fields, videos, image attachments, an applying user and joined
 * users. The list and user fields are filled by setters that parse a JSONArray or JSONObject. The
 * star, enrollment, audit and enrollment-status values take plain values, and the other scalar
 * fields have getters only here. toString prints every field except enrollment_status.
 */
package com.quareto.sociax.t4.model;

import com.google.gson.Gson;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动的详细信息
 */
public class ModelEventDetail extends SociaxItem {
    private String eid;
    private String name;
    private long stime;
    private long etime;
    private String area;
    private String city;
    private String location;
    private String place;
    private String image;
    private String manNumber;
    private String remainder;
    private String price;
    private String tips;
    private String cid;
    private String cate;
    private String audit;
    private String content;
    private String uid;
    /**
     * Kept apart from enrollment_status, a free string that the boolean is not derived from here.
     */
    private boolean enrollment;// 是否报名
    private boolean star;
    private String latitude;
    private String longitude;


    private List<ModelVideo> videoList;
    private List<Attach> imageList;

    private ModelUser applyUser;
    private List<ModelUser> joinUsers;
    private String enrollment_status;

    /**
     * Returns false whatever the fields hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    public List<ModelVideo> getVideoList() {
        return videoList;
    }


    /**
     * 视频记录
     */
    public void setVideoList(JSONArray videosjson) {
        // A null array keeps the previous videoList, possibly null.
        if (videosjson == null) {
            return;
        }
        int len = videosjson.length();
        try {
            // Replaces any earlier list rather than appending, unlike setJoinUsers.
            videoList = new ArrayList<>();
            // getJSONObject throws for a non-object element; the loop then stops and keeps the
            // videos parsed before it.
            for (int i = 0; i < len; i++) {
                videoList.add(new ModelVideo(videosjson.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Logs a fixed message through AppLogger before printing the stack trace.
            AppLogger.log("modelEventDetail videoList jsonException");
            e.printStackTrace();
        }
    }

    public List<Attach> getImageList() {
        return imageList;
    }

    /**
     * 获取图像列表
     */
    public void setImageList(JSONArray array) {
        // isNull(0) is also true for an empty array, because index 0 has no value. So an empty
        // array, or one whose first element is JSON null, leaves imageList unchanged.
        if (array == null || array.isNull(0)) {
            return;
        }
        Gson gson = new Gson();
        // Each call starts a fresh list, dropping attachments from any earlier call.
        imageList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns each element into text, and Gson fills an Attach by matching
            // attach_id, url, width and height to keys of the same name. A JsonSyntaxException
            // from a malformed element is not caught here.
            imageList.add(gson.fromJson(array.optString(i), Attach.class));
        }
    }

    public ModelUser getApplyUser() {
        return applyUser;
    }

    /**
     * 通过json格式的申请用户，得到申请用户的实体类
     */
    public void setApplyUser(JSONObject object) {
        // A null object keeps the previous applyUser.
        if (object == null) {
            return;
        }
        try {
            // If the ModelUser constructor throws a RuntimeException, the assignment never happens
            // and applyUser keeps its old value.
            applyUser = new ModelUser(object);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public List<ModelUser> getJoinUsers() {
        return joinUsers;
    }

    /**
     * 获取参与活动的人
     *
     * @param array json格式的用户信息
     */
    public void setJoinUsers(JSONArray array) {
        // Same guard as setImageList: an empty array or a null first element changes nothing.
        if (array == null || array.isNull(0)) {
            return;
        }
        // Users are appended to an existing list, so repeated calls accumulate entries.
        if (joinUsers == null) {
            joinUsers = new ArrayList<>();
        }
        for (int i = 0; i < array.length(); i++) {
            // The per-element try skips only the failing entry. With elements [ok, bad, ok], two
            // users are added, whereas setVideoList stops at the first failure.
            try {
                joinUsers.add(new ModelUser(array.getJSONObject(i)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setJoinUsers(List<ModelUser> joinUsers) {
        // A null argument becomes an empty list, so getJoinUsers is non-null after this overload.
        if (joinUsers == null) {
            this.joinUsers = new ArrayList<>();
        } else {
            this.joinUsers = joinUsers;
        }
    }

    public String getEid() {
        return eid;
    }

    public String getName() {
        return name;
    }

    public long getStime() {
        return stime;
    }

    public long getEtime() {
        return etime;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getLocation() {
        return location;
    }

    public String getPlace() {
        return place;
    }

    public String getImage() {
        return image;
    }

    public String getManNumber() {
        return manNumber;
    }

    public String getRemainder() {
        return remainder;
    }

    public String getPrice() {
        return price;
    }

    public String getTips() {
        return tips;
    }

    public String getCid() {
        return cid;
    }

    public String getCate() {
        return cate;
    }

    public String getAudit() {
        return audit;
    }

    public String getContent() {
        return content;
    }

    public String getUid() {
        return uid;
    }

    public boolean getEnrollment() {
        return enrollment;
    }

    public boolean getStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public void setEnrollment(boolean enrollment) {
        this.enrollment = enrollment;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getEnrollment_status() {
        return enrollment_status;
    }

    public void setEnrollment_status(String enrollment_status) {
        this.enrollment_status = enrollment_status;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Always null for this item.
     */
    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public String toString() {
        // enrollment_status is not included, and videos print through ModelVideo.toString, which
        // shows url and imgurl only.
        return "ModelEventDetail{" +
                "eid='" + eid + '\'' +
                ", name='" + name + '\'' +
                ", stime=" + stime +
                ", etime=" + etime +
                ", area='" + area + '\'' +
                ", city='" + city + '\'' +
                ", location='" + location + '\'' +
                ", place='" + place + '\'' +
                ", image='" + image + '\'' +
                ", manNumber='" + manNumber + '\'' +
                ", remainder='" + remainder + '\'' +
                ", price='" + price + '\'' +
                ", tips='" + tips + '\'' +
                ", cid='" + cid + '\'' +
                ", cate='" + cate + '\'' +
                ", audit='" + audit + '\'' +
                ", content='" + content + '\'' +
                ", uid='" + uid + '\'' +
                ", enrollment=" + enrollment +
                ", star=" + star +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", videoList=" + videoList +
                ", imageList=" + imageList +
                ", applyUser=" + applyUser +
                ", joinUsers=" + joinUsers +
                '}';
    }

    /**
     * Public fields are filled by Gson in setImageList. Being a non-static inner class, it has no
     * constructor here that takes JSON.
     */
    public class Attach {
        public long attach_id;// 图片 id
        public String url;// 图片 url 地址
        public int width;// 图片宽度
        public int height;// 图片高度
    }

    /**
     * Parses one video entry from JSON. Its fields can only be read back through getters after
     * construction.
     */
    public static class ModelVideo {
        private String url;
        private String imgurl;
        private int image_width;
        private int image_height;

        public ModelVideo(JSONObject videojson) {
            // A null object leaves url and imgurl null and both sizes 0.
            if (videojson == null) {
                return;
            }
            // The has() checks keep absent keys at null or 0 rather than the empty string that
            // optString would supply for a missing key.
            if (videojson.has("url")) {
                this.url = videojson.optString("url");
            }
            if (videojson.has("imgurl")) {
                this.imgurl = videojson.optString("imgurl");
            }
            if (videojson.has("image_width")) {
                // optInt coerces a numeric string such as "640" to 640 and yields 0 for a value
                // that is not numeric.
                this.image_width = videojson.optInt("image_width");
            }
            if (videojson.has("image_height")) {
                this.image_height = videojson.optInt("image_height");
            }
        }

        public String getUrl() {
            return url;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getImage_width() {
            return image_width;
        }

        public int getImage_height() {
            return image_height;
        }

        @Override
        public String toString() {
            return "ModelVideo{" +
                    "url='" + url + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    '}';
        }
    }
}
