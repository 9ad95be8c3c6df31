package webapi;

import java.io.File;

/**
 * One file part of a multipart/form-data request.
 */
public class MultipartDataHolder {
    public File file;
    public String fieldName;
    public String fileName;
    public String contentType;
}
