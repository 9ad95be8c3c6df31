package com.welvador.passivesdk.clientconfig.beans;

/**
 * FTP download and upload accounts and paths of the client configuration.
 */
public class ClientFtpConfigbean {

    private String downloadUserName;
    private String downloadPassword;
    private String downloadPath;
    private String uploadUserName;
    private String uploadPassword;
    private String uploadPath;

    public void setDownloadUserName(String downloadUserName) {
        this.downloadUserName = downloadUserName;
    }

    public void setDownloadPassword(String downloadPassword) {
        this.downloadPassword = downloadPassword;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public void setUploadPassword(String uploadPassword) {
        this.uploadPassword = uploadPassword;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }
}
