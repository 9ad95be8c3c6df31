/*
 * Carries the list of RscpRange entries that Gson reads from the JSON key "rscpRanges", and moves
 * it across a Parcel. writeToParcel writes the list and the Parcel constructor reads it back, so
 * the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Rscp implements Parcelable {

    @SerializedName("rscpRanges")
    private List<RscpRange> rscpRanges = null;

    public Rscp(Parcel in) {
        // readList fills a fresh list using RscpRange's class loader. A list written as null comes
        // back empty, not null.
        this.rscpRanges = new ArrayList<>();
        in.readList(this.rscpRanges, RscpRange.class.getClassLoader());
    }

    public static final Creator<Rscp> CREATOR = new Creator<Rscp>() {
        @Override
        public Rscp createFromParcel(Parcel in) {
            return new Rscp(in);
        }

        @Override
        public Rscp[] newArray(int size) {
            return new Rscp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(rscpRanges);
    }
}
