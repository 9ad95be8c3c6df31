/*
 * Carries the list of RsrqRange entries that Gson reads from the JSON key "rsrqRanges", and moves
 * it across a Parcel. writeToParcel writes the list and the Parcel constructor reads it back, so
 * the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Rsrq implements Parcelable {

    @SerializedName("rsrqRanges")
    private List<RsrqRange> rsrqRanges = null;

    /**
     * This constructor leaves the list null. Writing such an instance and reading it back gives an
     * empty list.
     */
    public Rsrq() {
    }

    public Rsrq(Parcel in) {
        // readList fills a fresh list using RsrqRange's class loader.
        this.rsrqRanges = new ArrayList<>();
        in.readList(this.rsrqRanges, RsrqRange.class.getClassLoader());
    }

    public static final Creator<Rsrq> CREATOR = new Creator<Rsrq>() {
        @Override
        public Rsrq createFromParcel(Parcel in) {
            return new Rsrq(in);
        }

        @Override
        public Rsrq[] newArray(int size) {
            return new Rsrq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(rsrqRanges);
    }
}
