/*
 * Gson-mapped reply holding an id, a result string and a list of ProfileConfig entries; the list
 * stays null when the JSON has no "profile" key.
 */
package com.welvador.passivesdk.holders.profile;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings( "unused" )
public class NvProfile {

    @SerializedName("id")
    private String id;
    @SerializedName("profile")
    private List<ProfileConfig> profile = null;
    @SerializedName("result")
    private String result;

    public String getId() {
        return id;
    }

    public List<ProfileConfig> getProfile() {
        return profile;
    }
}
