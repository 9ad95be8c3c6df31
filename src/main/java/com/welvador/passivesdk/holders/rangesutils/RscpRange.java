/*
 * Holds one coloured band whose min and max bounds are kept as text. Gson fills it from the keys
 * color, min and max, and the Parcel methods copy the three strings.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RscpRange implements Parcelable {

    @SerializedName("color")
    private String color;
    @SerializedName("min")
    private String min;
    @SerializedName("max")
    private String max;

    public RscpRange(Parcel in) {
        // The reads must follow the write order: color, then min, then max. writeValue marks a
        // null and readValue returns null for it, so a missing field stays null after the trip.
        color = (String) in.readValue(String.class.getClassLoader());
        min = (String) in.readValue(String.class.getClassLoader());
        max = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<RscpRange> CREATOR = new Creator<RscpRange>() {
        @Override
        public RscpRange createFromParcel(Parcel in) {
            return new RscpRange(in);
        }

        @Override
        public RscpRange[] newArray(int size) {
            return new RscpRange[size];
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
