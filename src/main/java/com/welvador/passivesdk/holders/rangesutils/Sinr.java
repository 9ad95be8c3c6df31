/*
 * Carries the list of SinrRange entries that Gson reads from the JSON key "sinrRanges", and moves
 * it across a Parcel. writeToParcel writes the list and the Parcel constructor reads it back, so
 * the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Sinr implements Parcelable {

    @SerializedName("sinrRanges")
    private List<SinrRange> sinrRanges = null;

    /**
     * This constructor leaves the list null. Writing such an instance and reading it back gives an
     * empty list.
     */
    public Sinr() {
    }

    public Sinr(Parcel in) {
        // readList fills a fresh list using SinrRange's class loader.
        this.sinrRanges = new ArrayList<>();
        in.readList(this.sinrRanges, SinrRange.class.getClassLoader());
    }

    public static final Creator<Sinr> CREATOR = new Creator<Sinr>() {
        @Override
        public Sinr createFromParcel(Parcel in) {
            return new Sinr(in);
        }

        @Override
        public Sinr[] newArray(int size) {
            return new Sinr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(sinrRanges);
    }
}
