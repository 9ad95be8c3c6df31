/*
 * Carries the list of RssiRange entries that Gson reads from the JSON key "rssiRanges", and moves
 * it across a Parcel. writeToParcel writes the list and the Parcel constructor reads it back, so
 * the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Rssi implements Parcelable {

    @SerializedName("rssiRanges")
    private List<RssiRange> rssiRanges = null;

    public Rssi(Parcel in) {
        // readList fills a fresh list using RssiRange's class loader. A list written as null comes
        // back empty, not null.
        this.rssiRanges = new ArrayList<>();
        in.readList(this.rssiRanges, RssiRange.class.getClassLoader());
    }

    public static final Creator<Rssi> CREATOR = new Creator<Rssi>() {
        @Override
        public Rssi createFromParcel(Parcel in) {
            return new Rssi(in);
        }

        @Override
        public Rssi[] newArray(int size) {
            return new Rssi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(rssiRanges);
    }

}
