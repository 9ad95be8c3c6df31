/*
 * Plain holder for one attached file's Uri, name, MIME type, size and upload flag.
 */
package app.model;

import android.net.Uri;

public class Attachment {
    public Uri uri;
    public String fileName;
    public String mimeType;
    public int size;
    public boolean uploaded;
}
