/*
 * Carries the list of RxQualityRange entries and moves it across a Parcel. writeToParcel writes
 * the list and the Parcel constructor reads it back, so the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RxQuality implements Parcelable {

    /**
     * Gson binds this field to the JSON key "rxqualityRanges", with a lower-case q, not to the
     * field's own spelling.
     */
    @SerializedName("rxqualityRanges")
    private List<RxQualityRange> rxQualityRanges = null;

    public RxQuality(Parcel in) {
        // readList fills a fresh list using RxQualityRange's class loader. A list written as null
        // comes back empty.
        this.rxQualityRanges = new ArrayList<>();
        in.readList(this.rxQualityRanges, RxQualityRange.class.getClassLoader());
    }

    public static final Creator<RxQuality> CREATOR = new Creator<RxQuality>() {
        @Override
        public RxQuality createFromParcel(Parcel in) {
            return new RxQuality(in);
        }

        @Override
        public RxQuality[] newArray(int size) {
            return new RxQuality[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(rxQualityRanges);
    }
}
