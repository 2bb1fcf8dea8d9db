/*
 * Stand-in for the outside library com.wildma:PictureSelector (no registry serves it), written
 * from the app's callers: the picked picture, read with getPath().
 */
package com.wildma.pictureselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picked picture: the path of its copy in the app's cache directory.
 */
public class PictureBean implements Parcelable {

    private final String path;

    public PictureBean(String path) {
        this.path = path;
    }

    protected PictureBean(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
