package app.model;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Mutable holder of a server's connection and descriptive settings plus three host lists. Every
 * field starts at its Java default, so the lists stay null until a caller assigns them.
 */
public class ServerConfig {
    public String host;
    public int port;
    public int timeout;
    public String region;
    public String label;
    public String version;
    public String path;
    public Uri uri;
    public boolean enabled;
    public boolean secure;
    public String key;
    public String locale;
    public boolean debug;
    public String tag;
    public String secret;
    public String description;
    public String notes;
    public ArrayList<String> allowedHosts;
    public ArrayList<String> fallbackHosts;
    public ArrayList<String> excludedHosts;
}
