/*
 * Carries the list of RsrpRange entries that Gson reads from the JSON key "rsrpRanges", and moves
 * it across a Parcel. writeToParcel writes the list and the Parcel constructor reads it back, so
 * the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Rsrp implements Parcelable {

    @SerializedName("rsrpRanges")
    private List<RsrpRange> rsrpRanges = null;

    /**
     * This constructor leaves the list null. Writing such an instance and reading it back gives an
     * empty list.
     */
    public Rsrp() {
    }

    public Rsrp(Parcel in) {
        // readList fills a fresh list using RsrpRange's class loader.
        this.rsrpRanges = new ArrayList<>();
        in.readList(this.rsrpRanges, RsrpRange.class.getClassLoader());
    }

    public static final Creator<Rsrp> CREATOR = new Creator<Rsrp>() {
        @Override
        public Rsrp createFromParcel(Parcel in) {
            return new Rsrp(in);
        }

        @Override
        public Rsrp[] newArray(int size) {
            return new Rsrp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(rsrpRanges);
    }
}
