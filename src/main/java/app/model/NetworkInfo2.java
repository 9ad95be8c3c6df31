package app.model;

/**
 * Plain holder; state starts at 0 and nothing checks the signal ranges.
 */
public class NetworkInfo2 {
    public String ssid;
    public String bssid;
    public String ipAddress;
    public String carrier;
    public int signal;
    public int level;
    public int quality;
    public int state=0;
}
