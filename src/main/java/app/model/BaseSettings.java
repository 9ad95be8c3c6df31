package app.model;

import android.net.Uri;

/**
 * Mutable settings record of public fields only. timeout, retries, delay and interval start at
 * zero; the rest take Java defaults.
 */
public class BaseSettings {
    public String host;
    public int port;
    public int timeout=0;
    public int retries=0;
    public int delay=0;
    public int interval=0;
    public boolean secure;
    public String path;
    public String key;
    public String title;
    public String serverUrl;
    public Uri iconUri;
    public int type;
}
