package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import o4.b_2;

/**
 * One color band with min and max held as strings.
 */
public class SinrRange implements Parcelable {

    @b_2("color")
    private String color;
    @b_2("min")
    private String min;
    @b_2("max")
    private String max;

    /**
     * Leaves all three fields null. writeValue and readValue carry each null through unchanged.
     */
    public SinrRange() {
    }

    /**
     * Order must match writeToParcel: color, min, max. A swap would not throw, since every field
     * is a String.
     */
    public SinrRange(Parcel in) {
        color = (String) in.readValue(String.class.getClassLoader());
        min = (String) in.readValue(String.class.getClassLoader());
        max = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<SinrRange> CREATOR = new Creator<SinrRange>() {
        @Override
        public SinrRange createFromParcel(Parcel in) {
            return new SinrRange(in);
        }

        @Override
        public SinrRange[] newArray(int size) {
            return new SinrRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(color);
        dest.writeValue(min);
        dest.writeValue(max);
    }
}
