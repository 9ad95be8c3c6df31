/*
 * Holds one coloured band whose min and max bounds are kept as text. Gson fills it from the keys
 * color, min and max, and the Parcel methods copy the three strings.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RsrqRange implements Parcelable {

    @SerializedName("color")
    private String color;
    @SerializedName("min")
    private String min;
    @SerializedName("max")
    private String max;

    /**
     * This constructor leaves color, min and max null until they are assigned.
     */
    public RsrqRange() {
    }

    public RsrqRange(Parcel in) {
        // The reads must follow the write order: color, then min, then max. writeValue marks a
        // null and readValue returns null for it, so a missing field stays null.
        color = (String) in.readValue(String.class.getClassLoader());
        min = (String) in.readValue(String.class.getClassLoader());
        max = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<RsrqRange> CREATOR = new Creator<RsrqRange>() {
        @Override
        public RsrqRange createFromParcel(Parcel in) {
            return new RsrqRange(in);
        }

        @Override
        public RsrqRange[] newArray(int size) {
            return new RsrqRange[size];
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
