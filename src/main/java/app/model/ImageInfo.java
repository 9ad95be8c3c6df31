package app.model;

import android.net.Uri;

/**
 * Plain holder for an image's id, title, description and Uri.
 */
public class ImageInfo {
    public int id;
    public String title;
    public String description;
    public Uri imageUri;
}
