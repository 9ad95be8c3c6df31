/*
 * Carries the list of EcnoRange entries that Gson reads from the JSON key "ecnoRanges", and moves
 * it across a Parcel. writeToParcel writes the list and the Parcel constructor reads it back, so
 * the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Ecno implements Parcelable {

    @SerializedName("ecnoRanges")
    private List<EcnoRange> ecnoRanges = null;

    public Ecno(Parcel in) {
        // readList fills a fresh list using EcnoRange's class loader. A list written as null comes
        // back empty, not null.
        this.ecnoRanges = new ArrayList<>();
        in.readList(this.ecnoRanges, EcnoRange.class.getClassLoader());
    }

    public static final Creator<Ecno> CREATOR = new Creator<Ecno>() {
        @Override
        public Ecno createFromParcel(Parcel in) {
            return new Ecno(in);
        }

        @Override
        public Ecno[] newArray(int size) {
            return new Ecno[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(ecnoRanges);
    }
}
