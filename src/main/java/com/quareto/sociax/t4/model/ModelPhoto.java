/*
 * Parcelable pair of picture addresses, so photos can be passed in an Intent or Bundle.
 */
package com.quareto.sociax.t4.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture to show large: its original and middle-size addresses. */
public class ModelPhoto implements Parcelable {

    private String oriUrl;
    private String middleUrl;

    public ModelPhoto() {
    }

    /**
     * Reads in the same order that writeToParcel writes: original, then middle. Swapping the order
     * on either side would exchange the two addresses.
     */
    protected ModelPhoto(Parcel in) {
        oriUrl = in.readString();
        middleUrl = in.readString();
    }

    public String getOriUrl() {
        return oriUrl;
    }

    public void setOriUrl(String oriUrl) {
        this.oriUrl = oriUrl;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oriUrl);
        dest.writeString(middleUrl);
    }

    /**
     * Android looks up this field by name to rebuild photos from a parcel; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<ModelPhoto> CREATOR = new Creator<ModelPhoto>() {
        @Override
        public ModelPhoto createFromParcel(Parcel in) {
            return new ModelPhoto(in);
        }

        @Override
        public ModelPhoto[] newArray(int size) {
            return new ModelPhoto[size];
        }
    };
}
