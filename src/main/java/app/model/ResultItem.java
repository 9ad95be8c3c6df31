package app.model;

import android.net.Uri;

/**
 * One list entry: title, subtitle and count, unselected and without icon by default.
 */
public class ResultItem {
    public String title;
    public String subtitle;
    public int count;
    public boolean selected = false;
    public Uri iconUri = null;
}
