package webapi;

import okhttp3.TlsVersion;

/**
 * Settings of one request.
 */
public class WebConfig {
    public String apiName;
    public HttpMethod method;
    public RequestBodyType bodyType;
    public boolean md5Enabled;
    public boolean cacheEnabled;
    public boolean directTransfer;
    public boolean configRequest;
    public String encryptionAlgorithm;
    public TlsVersion tlsVersion;
    public boolean mtlsApplied;
    public String aliasName;

    @Override
    public String toString() {
        return "WebConfig{apiName=" + apiName + ", method=" + method + ", bodyType=" + bodyType + ", tlsVersion=" + tlsVersion + "}";
    }
}
