/*
 * Maps a class name, distName, a list of Key pairs and a Long lifecycle. Because class cannot be a
 * Java field name, mClass carries the JSON key "class".
 */
package com.welvador.passivesdk.serverconfiguration;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ManagedObject {

    @SerializedName("class")
    private String mClass;

    @SerializedName("distName")
    private String mDistName;

    @SerializedName("key")
    private List<Key> mKey;

    @SerializedName("lifecycle")
    private Long mLifecycle;
}
