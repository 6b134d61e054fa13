/*
 * Describes one selectable picture (original path, thumbnail path, title and checked flag) and can
 * be flattened to a Parcel or through Java serialization.
 */
package com.quareto.sociax.t4.android.img;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageItem implements Parcelable,Serializable {

    //Full image path
    //原图路径
    public String path;
    //Thumbnail path
    //缩略图路径
    public String thumbnailPath ;
    //Image title
    public String title;
    //Image selection status
    //图片选中状态
    public boolean checked = false;

    public ImageItem(){}
    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public ImageItem(Parcel p){
        path = p.readString();
        thumbnailPath = p.readString();
        title = p.readString();
        checked = p.readInt() == 1;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeString(title);
        // The flag travels as an int, 1 for checked and 0 otherwise.
        dest.writeInt(checked?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Uses the raw Creator type, so the typed helpers readItem and newItemArray supply the
     * ImageItem instances and the array.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newItemArray(size);
        }

        public ImageItem readItem(Parcel p){
            return new ImageItem(p);
        }

        public ImageItem[] newItemArray(int size){
            return new ImageItem[size];
        }
    };
}
