package app.model;

import java.io.Serializable;

/**
 * Serializable profile record with no declared serialVersionUID, so changing its fields breaks
 * reading copies serialized earlier.
 */
public class ProfileSettings implements Serializable {
    public String name;
    public String email;
    public int mode;
    public boolean enabled;
    public String region;
    public int pingCount=0;
    public int packetSize=0;
    public int timeoutSeconds=0;
    public int retries=0;
}
