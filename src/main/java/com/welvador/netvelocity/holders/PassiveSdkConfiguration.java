package com.welvador.netvelocity.holders;

import okhttp3.TlsVersion;

/**
 * The passive SDK settings the NV host app sends as JSON (PASSIVE_SDK_CONFIG_FROM_NV): base URLs,
 * configuration URLs and connection flags.
 */
public class PassiveSdkConfiguration {

    private String baseUrl;
    private String baseUrlUpload;
    private String serverConfigurationUrl;
    private String operatorConfigurationUrl;
    private boolean testingConfig;
    private boolean serverConfiguration;
    private String sdkVersion;
    private boolean sslPinning;
    private boolean rcpSendBoxBuild;
    private String aliasName;
    private TlsVersion tlsVersion;
    private boolean toApplyMtls;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseUrlUpload() {
        return baseUrlUpload;
    }

    public String getServerConfigurationUrl() {
        return serverConfigurationUrl;
    }

    public String getOperatorConfigurationUrl() {
        return operatorConfigurationUrl;
    }

    public boolean isTestingConfig() {
        return testingConfig;
    }

    public boolean isServerConfiguration() {
        return serverConfiguration;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isSslPinning() {
        return sslPinning;
    }

    public boolean isRcpSendBoxBuild() {
        return rcpSendBoxBuild;
    }

    public String getAliasName() {
        return aliasName;
    }

    public TlsVersion getTlsVersion() {
        return tlsVersion;
    }

    public boolean isToApplyMtls() {
        return toApplyMtls;
    }
}
