/*
 * Groups the eight metric holders, each bound by Gson to its own JSON key, and passes them through
 * a Parcel as one object. writeToParcel writes each holder with writeValue, which records the
 * holder's class name and calls its own writeToParcel. The Parcel constructor reads the holders
 * back in the same order.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Ranges implements Parcelable {

    @SerializedName("rsrp")
    private Rsrp rsrp;
    @SerializedName("rsrq")
    private Rsrq rsrq;
    @SerializedName("sinr")
    private Sinr sinr;
    @SerializedName("rssi")
    private Rssi rssi;
    @SerializedName("rscp")
    private Rscp rscp;
    @SerializedName("ecno")
    private Ecno ecno;
    @SerializedName("rxlevel")
    private RxLevel rxlevel;
    @SerializedName("rxquality")
    private RxQuality rxquality;

    public Ranges(Parcel in) {
        // Each readValue finds the holder's CREATOR through the given class loader. Reordering
        // these reads without reordering the writes would cast a value to the wrong type and
        // throw.
        rsrp = (Rsrp) in.readValue(Rsrp.class.getClassLoader());
        rsrq = (Rsrq) in.readValue(Rsrq.class.getClassLoader());
        sinr = (Sinr) in.readValue(Sinr.class.getClassLoader());
        rssi = (Rssi) in.readValue(Rssi.class.getClassLoader());
        rscp = (Rscp) in.readValue(Rscp.class.getClassLoader());
        ecno = (Ecno) in.readValue(Ecno.class.getClassLoader());
        rxlevel = (RxLevel) in.readValue(RxLevel.class.getClassLoader());
        rxquality = (RxQuality) in.readValue(RxQuality.class.getClassLoader());
    }

    public static final Creator<Ranges> CREATOR = new Creator<Ranges>() {
        @Override
        public Ranges createFromParcel(Parcel in) {
            return new Ranges(in);
        }

        @Override
        public Ranges[] newArray(int size) {
            return new Ranges[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null holder is written as a null marker and read back as null.
        dest.writeValue(rsrp);
        dest.writeValue(rsrq);
        dest.writeValue(sinr);
        dest.writeValue(rssi);
        dest.writeValue(rscp);
        dest.writeValue(ecno);
        dest.writeValue(rxlevel);
        dest.writeValue(rxquality);
    }
}
