/*
 * Carries the list of RxLevelRange entries and moves it across a Parcel. writeToParcel writes the
 * list and the Parcel constructor reads it back, so the two must change together.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RxLevel implements Parcelable {

    /**
     * Gson binds this field to the JSON key "rxlevelRanges", with a lower-case l, not to the
     * field's own spelling.
     */
    @SerializedName("rxlevelRanges")
    private List<RxLevelRange> rxLevelRanges = null;

    public RxLevel(Parcel in) {
        // readList fills a fresh list using RxLevelRange's class loader. A list written as null
        // comes back empty.
        this.rxLevelRanges = new ArrayList<>();
        in.readList(this.rxLevelRanges, RxLevelRange.class.getClassLoader());
    }

    public static final Creator<RxLevel> CREATOR = new Creator<RxLevel>() {
        @Override
        public RxLevel createFromParcel(Parcel in) {
            return new RxLevel(in);
        }

        @Override
        public RxLevel[] newArray(int size) {
            return new RxLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(rxLevelRanges);
    }

}
