/*
 * Wraps the settings under the JSON key "Passive". The constructor creates a default Passive, so
 * getPassive returns defaults when that key is missing.
 */
package com.welvador.passivesdk.holders.profile;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings( "unused" )
public class Profiling implements Serializable {

    private static final long serialVersionUID = -2195374736916322388L;
    @SerializedName("Passive")
    private Passive passive;

    public Profiling()
    {
        passive = new Passive();
    }

    public Passive getPassive() {
        return passive;
    }
}
