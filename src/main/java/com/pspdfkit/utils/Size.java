package com.pspdfkit.utils;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/** A width and height, in PDF points or pixels as the caller says. */
public final class Size implements Parcelable {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** The rect of a page of this size in PDF coordinates: from the origin, its top above its bottom. */
    @NonNull
    public RectF toRect() {
        return new RectF(0f, height, width, 0f);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Size)) return false;
        Size size = (Size) o;
        return Float.compare(size.width, width) == 0 && Float.compare(size.height, height) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height);
    }

    @NonNull
    @Override
    public String toString() {
        return "Size{" + width + " x " + height + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in.readFloat(), in.readFloat());
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
