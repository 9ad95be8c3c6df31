/*
 * Wraps the SDK's server calls: customer-care upload, device registration, feedback sync, profile
 * fetch, notification acknowledgement, server configuration and file upload. Each public call
 * builds a WebConfig with createWebConfig and a header map with getHeaders, then sends through
 * HttpClientProvider. It returns the response body, or null when an exception is caught. Several
 * calls insert a CallDetailDBHelper row keyed by their start time before sending and update that
 * row to "Fail" on failure. The singleton keeps the Context it was first created with, and its
 * constructor configures the shared HTTP client once.
 */
package com.welvador.passivesdk.capture;

import app.core.FileLogger;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.annotation.SuppressLint;
import android.content.Context;

import com.welvador.callback.SdkActiveLogging;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.profile.ProfileJsonHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.passivesdk.core.SdkSession;

import crypto.AesCipher;

import app.core.NetworkStateHelper;


import com.welvador.passivesdk.registration.DeviceRegistrar;

import webapi.HttpConfig;
import webapi.HttpMethod;
import webapi.HttpResponse;
import webapi.MultipartDataHolder;
import webapi.ProgressListener;
import webapi.RequestBodyType;
import webapi.WebConfig;

import webclient.HttpClientProvider;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.TlsVersion;

/**
 * Also a ProgressListener, whose only effect is to log the progress value.
 */
public class SdkHttpClient implements ProgressListener {

    /**
     * Created lazily by getInstance and holds the first Context passed in.
     */
    private static SdkHttpClient instance;
    private Context context;
    private String logTag = "l";

    /**
     * Posts the raw data string to the customer-care endpoint under the configured base URL. It
     * returns the response body whatever the status code, or null on any caught exception.
     */
    public String uploadCustomerCare(String data) {
        try {
            SdkSession.getInstance(context);
            String urlModifier = PassiveSdkHelper.getInstance(context).getBaseUrl() + "/consumer/rest/sync/customerCare";
            PassiveSdkLogger.info(logTag, "Uploading data for Customer Care : " + urlModifier + "\n" + data);
            // MD5 is on and caching and direct transfer are off; the header map below sets
            // Content-Type to text/plain.
            WebConfig webConfig = createWebConfig(true, "Upload Customer Care Data", HttpMethod.POST, RequestBodyType.JSON, true, false, false);
            Map<String, String> headers = getHeaders();
            headers.put("Content-Type", "text/plain");
            HttpResponse response = HttpClientProvider.getInstance(context).send(context, urlModifier, webConfig, headers, data, "text/plain", null, null, null);
            String responseJson = response.body;
            int responseCode = response.statusCode;
            PassiveSdkLogger.info(logTag, "Customer Care Response : " + responseJson + ", Response Code: " + responseCode);
            PassiveSdkLogger.debug(logTag, "uploadDataForCustomerCare(), Customer Care Response : " + responseJson + ", Response Code" + responseCode);
            return responseJson;

        } catch (SocketTimeoutException timeoutException) {
            // Timeouts, other runtime failures and remaining checked exceptions are each logged
            // with their own prefix, and then the method falls through to return null.
            StringHelper.logAppend(StringHelper.newBuilder("Exception in uploadDataForCustomerCare SocketTimeoutException : "), timeoutException.getMessage(), logTag);
        } catch (RuntimeException e) {
            StringHelper.logAppend(StringHelper.newBuilder("Exception in uploadDataForCustomerCare RuntimeException : "), e.getMessage(), logTag);
        } catch (Exception e) {
            StringHelper.logAppend(StringHelper.newBuilder("Exception: uploadDataForCustomerCare()"), e.getMessage(), logTag);
        }
        return null;
    }

    /**
     * Sends the device-state JSON to the given URL and returns the response body. The registration
     * row inserted first is updated to "Fail" only when an exception reaches the outer catch.
     */
    public String registerDevice(String urlModifier, String registrationId) {
        long sTime = System.currentTimeMillis();
        try {
            // The row is keyed by sTime so the catch below can update the same entry.
            CallDetailDBHelper.getInstance(context).insert(sTime, "Device Registration", "Server API");
            String androidId = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
            Objects.requireNonNull(DeviceRegistrar.getInstance(context));
            String clientKey = ClientConfigHolder.getClientConfiguration().getUserName();
            String appVersion = ClientConfigHolder.getClientConfiguration().getUserName();
            String registrationJson;
            // Building the payload catches Exception and Error separately, so a failure here still
            // sends the request with a null body instead of stopping registration.
            try {
                registrationJson = NetworkStateHelper.getInstance(context).getDeviceStateJsonForPushNotification2(registrationId, clientKey, "1.0", appVersion, androidId);
            } catch (Exception e) {
                FileLogger.log("b", "Exception: getDeviceRegistrationData() :" + e.getMessage());
                registrationJson = null;
            } catch (Error e) {
                FileLogger.log("b", "Error: getDeviceRegistrationData() :" + e.getMessage());
                registrationJson = null;
            }
            PassiveSdkLogger.info(logTag, "Going for Device Registration : " + urlModifier + "\n Data sending to server for Device registration : " + registrationJson);
            WebConfig webConfig = createWebConfig(true, "Device Registration", HttpMethod.POST, RequestBodyType.JSON, true, true, false);
            Map<String, String> headers = getHeaders();
            headers.put("Content-Type", "application/json");
            HttpResponse response = HttpClientProvider.getInstance(context).send(context, urlModifier, webConfig, headers, registrationJson, "text/plain", null, null, null);
            String responseJson = response.body;
            int responseCode = response.statusCode;
            PassiveSdkLogger.info(logTag, "Device Registration, Response Code : " + responseCode + "\nResponse : " + responseJson);
            PassiveSdkLogger.debug(logTag, "shareRegIdWithAppServer(), Device Registration Response: " + responseJson + ", Response Code: " + responseCode);
            return responseJson;

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("DeviceRegistration() Exception : "), logTag);
            CallDetailDBHelper.getInstance(context).update(sTime, "Device Registration", "Server API", "Fail");
        }
        return null;
    }

    /**
     * Posts finalData to the given URL. A 200 response becomes a fixed success JSON, other
     * statuses return the server body unchanged, and an exception marks the sync row "Fail" and
     * returns null.
     */
    public String syncFeedback(String urlModifier, String finalData) {
        long sTime = System.currentTimeMillis();
        try {
            // The log line carries both the plain payload and its AES/GCM encryption.
            SdkActiveLogging.i(logTag, "Url for upload data : " + urlModifier + " \n " + finalData + " \n" + AesCipher.encrypt(finalData, "AES/GCM/NoPadding"));
            PassiveSdkLogger.info(logTag, "Going to Sync Feedback Data");
            CallDetailDBHelper.getInstance(context).insert(sTime, "Sync Feedback", "Server API");
            // clearPassiveDb is called here, again after the response and once more inside
            // getHeaders.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            WebConfig webConfig = createWebConfig(true, "Sync Feedback", HttpMethod.POST, RequestBodyType.JSON, true, true, false);
            Map<String, String> headers = getHeaders();
            // Overwrites the Referer that getHeaders set, so this request sends only the session's
            // referer path without the base URL in front.
            headers.put("Referer", SdkSession.refererPath);
            headers.put("Content-Type", "application/json");
            HttpResponse response = HttpClientProvider.getInstance(context).send(context, urlModifier, webConfig, headers, finalData, "text/plain", null, null, null);
            String responseJson = response.body;
            SdkActiveLogging.i(logTag, "Upload data response, Result : " + responseJson + ", Response Code : " + response.statusCode);
            PassiveSdkLogger.info(logTag, "Feedback Data sSync Response : " + responseJson + ", Response Code : " + response.statusCode);
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            // Only the status code decides success here; the body of a 200 response is not
            // returned.
            if (response.statusCode == 200) {
                return "{\"result\":\"success\"}";
            } else {
                return responseJson;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in uploadDataToServer() : "), logTag);
            CallDetailDBHelper.getInstance(context).update(sTime, "Sync Feedback", "Server API", "Fail");

            return null;
        }
    }

    /**
     * A 200 whose body is not one of the listed failure markers records "Success" and returns the
     * body. A 200 carrying a marker such as "Fail" records "Fail" and returns null. Any other
     * status records "Fail" but still returns the body. An exception records "Fail" and returns
     * null.
     */
    public String getProfile(String urlModifier, String finalprofilingJson) {
        String profileData;
        PassiveSdkLogger.info(logTag, "Getting Profile from server : " + urlModifier + "\n" + finalprofilingJson);
        long sTime = System.currentTimeMillis();
        try {
            CallDetailDBHelper.getInstance(context).insert(sTime, "Profiling", "Server API");
            WebConfig webConfig = createWebConfig(true, "Profile", HttpMethod.POST, RequestBodyType.JSON, true, true, false);
            Map<String, String> headers = getHeaders();
            // Only the default headers from getHeaders are sent; no Content-Type is added for this
            // request.
            HttpResponse res = HttpClientProvider.getInstance(context).send(context, urlModifier, webConfig, headers, finalprofilingJson, "text/plain", null, null, null);
            profileData = res.body;
            if (res.statusCode == 200) {
                Objects.requireNonNull(ProfileJsonHelper.getInstance(context));
                // Markers are compared with equalsIgnoreCase, so "FAIL" or "fail" also count as
                // failure.
                if (profileData != null && !"{\"result\":\"failure\"}".equalsIgnoreCase(profileData) && !"failure".equalsIgnoreCase(profileData)
                        && !"App module is null".equalsIgnoreCase(profileData) && !"Fail".equalsIgnoreCase(profileData)) {
                    PassiveSdkLogger.info(logTag, "Profile Response JSON : " + profileData);
                    if (profileData != null && !"{\"result\":\"failure\"}".equalsIgnoreCase(profileData) && !"Fail".equalsIgnoreCase(profileData)) {
                        CallDetailDBHelper.getInstance(context).update(sTime, "Profiling", "Server API", "Success");
                    } else {
                        CallDetailDBHelper.getInstance(context).update(sTime, "Profiling", "Server API", "Fail");
                    }
                } else {
                    CallDetailDBHelper.getInstance(context).update(sTime, "Profiling", "Server API", "Fail");
                    return null;
                }
            } else {
                CallDetailDBHelper.getInstance(context).update(sTime, "Profiling", "Server API", "Fail");
            }

        } catch (Exception e) {
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("Exception in getProfile() : ").append(e.getMessage()).toString());
            CallDetailDBHelper.getInstance(context).update(sTime, "Profiling", "Server API", "Fail");
            return null;
        }
        return profileData;
    }

    /**
     * Posts the device-info JSON to the acknowledgement endpoint with the remark appended to the
     * query string as given. It returns the body, or null on exception.
     */
    public String sendAcknowledgement(String deviceInfoJson, String baseURL, String remark) {
        try {
            String urlModifier = baseURL + "/consumer/rest/NVConsumer/updateNotificationForAcknowledgement?remark=" + remark;
            PassiveSdkLogger.info(logTag, "Sending acknowledge to the server : " + urlModifier);
            WebConfig webConfig = createWebConfig(true, "ACK Notification", HttpMethod.POST, RequestBodyType.JSON, true, true, false);
            Map<String, String> headers = getHeaders();
            // Replaces the Referer from getHeaders with the bare referer path.
            headers.put("Referer", SdkSession.refererPath);
            HttpResponse res = HttpClientProvider.getInstance(context).send(context, urlModifier, webConfig, headers, deviceInfoJson, "text/plain", null, null, null);
            String result = res.body;
            return result;
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in sendAcknowledgementOfNotification() : "), logTag);

        }
        return null;
    }

    /**
     * Called from the constructor, so HttpClientProvider is configured once for each SdkHttpClient
     * instance: secure on, caching off, connect and read timeouts of 25.
     */
    private void setInitialConfiguration(Context context) {
        try {
            final HttpConfig httpConfig = new HttpConfig();
            httpConfig.connectTimeout = 25;
            httpConfig.readTimeout = 25;
            httpConfig.secure = true;
            httpConfig.cache = false;
            httpConfig.tag = "PASSIVE_SDK";
            HttpClientProvider.getInstance(context).configure(context, httpConfig);
        } catch (Exception e) {
            PassiveSdkLogger.debug(logTag, "Exception in setInitialConfiguration : " + e);
        }
    }

    /**
     * Fetches the configuration with GET and no headers, and cache picks the format. True returns
     * the body as sent, while false decodes it from binary character codes. A body containing
     * "DOCTYPE html" gives null in both modes. A null body also gives null, because new
     * StringBuilder(null) throws and the exception is caught.
     */
    @SuppressLint("NewApi")
    public String getServerConfiguration(String url, boolean cache) {
        try {
            PassiveSdkLogger.info(logTag, "Getting server configuration, URL : " + url);
            WebConfig webConfig = createWebConfig(true, "Server Config", HttpMethod.GET, null, false, false, true);
            if (webConfig != null) {
                // The flag is inverted: a caller passing cache true gets caching turned off for
                // this request, and the other way round.
                webConfig.cacheEnabled = !cache;
                webConfig.configRequest = true;
            }

            HttpResponse response = HttpClientProvider.getInstance(context).send(context, url, webConfig, null, null, "text/plain", null, null, null);

            StringBuilder serverConfig = new StringBuilder(response.body);

            if (cache) {
                if (!serverConfig.toString().contains("DOCTYPE html")) {
                    PassiveSdkLogger.info(logTag, "Server Configuration from server : " + serverConfig.toString());
                    PassiveSdkLogger.debug(logTag, "setServerConfiguration(), Server Configuration for testing config : " + serverConfig.toString());
                    return serverConfig.toString();
                }
            } else {
                if (!serverConfig.toString().contains("DOCTYPE html")) {
                    // Each '|'-separated token is a character code written in binary
                    StringBuilder string = new StringBuilder();
                    String[] split = serverConfig.toString().split("\\|");
                    for (String stringValue : split) {
                        // Integer.parseInt with radix 2, so "1000001" becomes 65, the character
                        // 'A'. A token that is not binary, including an empty body, throws
                        // NumberFormatException, which the catch turns into a null return.
                        string.append((char) Integer.parseInt(stringValue, 2));
                    }
                    if (string.toString() != null) {
                        PassiveSdkLogger.info(logTag, "Server Configuration from server : " + string.toString());
                        PassiveSdkLogger.debug(logTag, "setServerConfiguration(), Server Configuration : " + string.toString());
                        return string.toString();
                    }

                }
            }

        } catch (Exception e) {
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("Exception in setServerConfiguration : ").append(e.getMessage()).toString());
        }
        return null;
    }


    /**
     * Uploads the file as a single multipart part and returns the response body in a
     * StringBuilder, or null on failure.
     */
    public StringBuilder uploadFile(String urlModifier, File file, String fileName) {
        long sTime;
        sTime = System.currentTimeMillis();
        try {
            CallDetailDBHelper.getInstance(context).insert(sTime, "Upload CSV", "Server API");
            StringBuilder result = new StringBuilder();
            PassiveSdkLogger.debug(logTag, "uploadFile(), Going to upload zip file, URL = " + urlModifier + " : FileName = " + fileName);
            PassiveSdkLogger.info(logTag, "Going to upload zip file, URL = " + urlModifier + ", FileName = " + fileName);

            WebConfig webConfig = createWebConfig(true, "Upload File", HttpMethod.POST, RequestBodyType.FILE, false, false, false);
            Map<String, String> headers = getHeaders();
            headers.put("Signature", "SIGNATURE_PLACEHOLDER");
            // The MIME type comes from opening a URLConnection on the file's file: URI; the send
            // call repeats the same lookup.
            List<MultipartDataHolder> dataHolderList = getMultipartDataHolderList(file, "file", "fileName", file.toURI().toURL().openConnection().getContentType());

            HttpResponse response = HttpClientProvider.getInstance(context).send(context, urlModifier, webConfig, headers, null, file.toURI().toURL().openConnection().getContentType(), null, dataHolderList, null);
            String json = response.body;
            PassiveSdkLogger.debug(logTag, "uploadFile(), Upload result : " + json + " , Response Code : " + response.statusCode);
            PassiveSdkLogger.info(logTag, "Upload response : " + json + ",Response Code : " + response.statusCode);

            // A null body is appended as the text "null", as StringBuilder.append does with a null
            // String.
            result.append(json);
            return result;
        } catch (Exception e) {
            // On any failure, PassiveDataZip.zip in the capture cache directory is deleted if it
            // exists, whichever file was being uploaded.
            File cacheDir = CaptureController.getInstance().getCacheDirectoryPath(context);
            File pendingInvalidRequestFile = new File(cacheDir, "PassiveDataZip.zip");
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("uploadFile(), Is pending File Exists: ").append(pendingInvalidRequestFile.exists()).toString());
            if (pendingInvalidRequestFile.exists()) {
                PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("uploadFile: Deleting Pending file: ").append(pendingInvalidRequestFile.delete()).toString());
            }
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in  uploadFile() : "), logTag);
            CallDetailDBHelper.getInstance(context).update(sTime, "Upload CSV", "Server API", "Fail");
            return null;
        }

    }

    /**
     * Wraps one file in a one-element list with the given field name, file name and content type.
     */
    private List<MultipartDataHolder> getMultipartDataHolderList(File csvPath, String fieldName, String fileName, String mimeType) {

        List<MultipartDataHolder> fileArray = new ArrayList<>();
        try {
            MultipartDataHolder holder = new MultipartDataHolder();
            holder.file = csvPath;
            holder.fieldName = fieldName;
            holder.fileName = fileName;
            holder.contentType = mimeType;
            fileArray.add(holder);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getMultipartDataHolderList : "), logTag);
        }
        return fileArray;
    }

    /**
     * Builds the per-request WebConfig with AES/GCM/NoPadding encryption. Any exception here
     * returns null instead of a config, and getServerConfiguration is the only caller that checks
     * for that.
     */
    private WebConfig createWebConfig(boolean isJson, String tag, HttpMethod method, RequestBodyType bodyType, boolean isMd5, boolean isCache, boolean isDirectTransfer) {
        WebConfig webConfig = null;
        try {
            webConfig = new WebConfig();
            webConfig.apiName = tag;
            webConfig.method = method;
            webConfig.bodyType = bodyType;
            webConfig.md5Enabled = isMd5;
            webConfig.cacheEnabled = isCache;
            webConfig.directTransfer = isDirectTransfer;
            webConfig.encryptionAlgorithm = "AES/GCM/NoPadding";
            SdkServerConfigurationHelper.getInstance(context).isSslPinning(context);
            new HashMap<>();
            // When isPackageNameNv holds, the TLS version, mTLS flag and key alias all come from
            // the server configuration. Otherwise staging forces TLS 1.3 and other environments
            // take only the configured TLS version, so mTLS and alias are not set on this branch.
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                webConfig.tlsVersion = SdkServerConfigurationHelper.getInstance(context).getTlsVersion(context);
                webConfig.mtlsApplied = SdkServerConfigurationHelper.getInstance(context).isMtlsApplied(context);
                webConfig.aliasName = SdkServerConfigurationHelper.getInstance(context).getAliasNameFromConfig(context);

            } else {
                if (PassiveSdkHelper.getInstance(context).isStagingEnvironment()) {
                    // network header TLS 1.3 Option applied
                    webConfig.tlsVersion = TlsVersion.TLS_1_3;
                } else {
                    webConfig.tlsVersion = SdkServerConfigurationHelper.getInstance(context).getTlsVersion(context);
                }
            }
            PassiveSdkLogger.debug(logTag, "createWebConfig, Web Api Config is : " + webConfig.toString());

        } catch (Exception e) {
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("Exception in createWebConfig : ").append(e.getMessage()).toString());
            return null;
        }
        return webConfig;

    }

    /**
     * Stores the context and immediately configures the HTTP client, so construction and
     * configuration always happen together.
     */
    public SdkHttpClient(Context context) {
        this.context = context;
        setInitialConfiguration(context);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static SdkHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new SdkHttpClient(context);
        }
        return instance;
    }


    /**
     * Returns a new map on each call, so callers can add or overwrite entries without touching
     * other requests. Referer is the base URL followed by the session referer path; syncFeedback
     * and sendAcknowledgement replace it.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-API-Key", SdkSession.apiKey);
        headers.put("Content-Encryption", "1");
        PassiveSdkHelper.getInstance(context).clearPassiveDb();
        String refurl = PassiveSdkHelper.getInstance(context).getBaseUrl();
        headers.put("Referer", refurl + SdkSession.refererPath);

        return headers;
    }

    @Override
    public void onProgress(int progress) {
        // Called by the HTTP layer with the request's progress; the value is only logged.
        PassiveSdkLogger.debug(logTag, "onProgress, Progress of the call is : " + progress);
    }
}
