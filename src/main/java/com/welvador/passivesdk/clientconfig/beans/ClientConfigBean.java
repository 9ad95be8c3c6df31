package com.welvador.passivesdk.clientconfig.beans;

/**
 * The host app's client configuration. baseUrl and baseUploadUrl are settings: the server base
 * addresses (primary and upload), pointed wherever the SDK's server runs.
 */
public class ClientConfigBean {

    private String env;
    private boolean testFlag;
    private String mlabUrls;
    private ClientFtpConfigbean ftpEntity;
    private String userName;
    private String password;
    private String baseUrl;
    private String baseUploadUrl;
    private String libraryInitFlag;
    private String locationFlag;
    private String httpSdkFlag;
    private String dUrl;
    private String bypassVaultHealthCheck;
    private String certificateValidationConfig;

    public void setEnv(String env) {
        this.env = env;
    }

    public void setTestFlag(boolean testFlag) {
        this.testFlag = testFlag;
    }

    public String getMlabUrls() {
        return mlabUrls;
    }

    public void setMlabUrls(String mlabUrls) {
        this.mlabUrls = mlabUrls;
    }

    public void setFtpEntity(ClientFtpConfigbean ftpEntity) {
        this.ftpEntity = ftpEntity;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUploadUrl() {
        return baseUploadUrl;
    }

    public void setBaseUploadUrl(String baseUploadUrl) {
        this.baseUploadUrl = baseUploadUrl;
    }

    public void setLibraryInitFlag(String libraryInitFlag) {
        this.libraryInitFlag = libraryInitFlag;
    }

    public void setLocationFlag(String locationFlag) {
        this.locationFlag = locationFlag;
    }

    public void setHttpSdkFlag(String httpSdkFlag) {
        this.httpSdkFlag = httpSdkFlag;
    }

    public String getDUrl() {
        return dUrl;
    }

    public String getBypassVaultHealthCheck() {
        return bypassVaultHealthCheck;
    }

    public String getCertificateValidationConfig() {
        return certificateValidationConfig;
    }
}
