package webapi;

/**
 * Client-wide settings; timeouts in seconds.
 */
public class HttpConfig {
    public int connectTimeout;
    public int readTimeout;
    public boolean secure;
    public boolean cache;
    public String tag;
}
