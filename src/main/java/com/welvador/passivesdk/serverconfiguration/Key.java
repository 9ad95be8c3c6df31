/*
 * Name-and-content pair mapped from the JSON keys "name" and "content".
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class Key {

    @SerializedName("content")
    private String mContent;

    @SerializedName("name")
    private String mName;

}
