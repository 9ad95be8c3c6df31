package com.welvador.passivesdk.holders.profile;

import java.util.List;

import o4.b_2;

/**
 * getProfile returns null until something assigns the list, so callers must check for null before
 * iterating.
 */
@SuppressWarnings( "unused" )
public class NvProfile {

    @b_2("id")
    private String id;
    @b_2("profile")
    private List<ProfileConfig> profile = null;
    @b_2("result")
    private String result;

    public String getId() {
        return id;
    }

    public List<ProfileConfig> getProfile() {
        return profile;
    }
}
