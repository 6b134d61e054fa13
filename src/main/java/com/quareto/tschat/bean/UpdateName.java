/*
 * Carries a name, a remark, a numeric uid and a send flag between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor must handle the four fields in
 * the same order, and CREATOR is the entry point the platform uses to rebuild instances from a
 * Parcel.
 */
package com.quareto.tschat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateName implements Parcelable {
    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    String name;
    String remark;
    int uid;
    boolean isSend;


    @Override
    public String toString() {
        return "UpdateName{" +
                "name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", uid=" + uid +
                ", isSend=" + isSend +
                '}';
    }

    public UpdateName(String name, String remark, int uid,boolean isSend) {
        this.name = name;
        this.remark = remark;
        this.uid = uid;
        this.isSend = isSend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is name, remark, uid, isSend; changing it without changing UpdateName(Parcel)
     * corrupts every field read after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeInt(this.uid);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isSend ? (byte) 1 : (byte) 0);
    }

    protected UpdateName(Parcel in) {
        this.name = in.readString();
        this.remark = in.readString();
        this.uid = in.readInt();
        this.isSend = in.readByte() != 0;
    }

    public static final Creator<UpdateName> CREATOR = new Creator<UpdateName>() {
        @Override
        public UpdateName createFromParcel(Parcel source) {
            return new UpdateName(source);
        }

        @Override
        public UpdateName[] newArray(int size) {
            return new UpdateName[size];
        }
    };
}
