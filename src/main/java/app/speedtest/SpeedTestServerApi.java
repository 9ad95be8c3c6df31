/*
 * Sends two requests to the speed-test server and records each one as a call row.
 * fetchNearestServer sends a GET with the device's location and cell details added as query
 * parameters, and SpeedTestUploadTask POSTs a stored JSON payload in the background. Each path
 * inserts a call row through CallDetailDBHelper, keyed by the current millisecond time, before
 * sending, and marks that row "Fail" if an exception is thrown. Both build their settings with
 * createWebConfig and send through HttpClientProvider with the SdkSession API key. After a success
 * reply, the upload task deletes the history rows whose ids it was given.
 */
package app.speedtest;

import android.content.Context;
import android.net.Uri;

import app.asynctask.CoroutineTask;

import com.welvador.callback.SdkActiveLogging;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import history.HistoryDatabase;

import crypto.AesCipher;

import webapi.HttpMethod;
import webapi.HttpResponse;
import webapi.RequestBodyType;
import webapi.WebConfig;
import webclient.HttpClientProvider;

import java.util.HashMap;
import java.util.List;

import okhttp3.TlsVersion;

import org.jetbrains.annotations.NotNull;

public class SpeedTestServerApi {
    public static SpeedTestServerApi instance;
    public Context context;
    /**
     * Log tag, the simple class name "SpeedTestServerApi", used for this class's own debug and
     * exception messages.
     */
    public String tag = SpeedTestServerApi.class.getSimpleName();

    /**
     * Every method and the inner upload task read this context to reach their singleton helpers.
     */
    public SpeedTestServerApi(Context ctx) {
        context = ctx;
    }

    /**
     * Appends latitude, longitude, cellId, mnc, mcc and apn in that order after any query the URL
     * already has, and Uri.Builder encodes each value. A base with no query gains
     * "?latitude=…&longitude=…", and one that already has a query gains them after "&". If parsing
     * or building throws, the exception is logged under tag.
     */
    @NotNull
    public final String buildNearestUrl(String rawUrl, String latitude, String longitude, String cellId, String mnc, String mcc, String apn) {
        try {
            Uri.Builder builder = Uri.parse(rawUrl).buildUpon();
            builder.appendQueryParameter("latitude", latitude)
                    .appendQueryParameter("longitude", longitude)
                    .appendQueryParameter("cellId", cellId)
                    .appendQueryParameter("mnc", mnc)
                    .appendQueryParameter("mcc", mcc)
                    .appendQueryParameter("apn", apn);
            return builder.build().toString();
        } catch (Exception ex) {
            ViewStateHelper.logExceptionTo(ex,StringHelper.newBuilder("Exception in getCompleteUrlForNearestServer : "),tag);
        }
        // Reached only when building failed, so the caller sends the base URL without the location
        // parameters.
        return rawUrl;
    }

    /**
     * Returns the raw response body, or null when an exception is thrown before the body is read.
     * The status code is only logged, so a non-2xx reply still returns its body.
     */
    public String fetchNearestServer(String baseUrl, String latitude, String longitude, String cellId, String mnc, String mcc, String apn, String ispName) {
        String response = null;
        // The millisecond time is the call-row id, so the "Fail" update in the catch block targets
        // the row inserted just below.
        long id = System.currentTimeMillis();
        try {
            CallDetailDBHelper.getInstance(context).insert(id, "Nearest Server", "Server API");
            SdkActiveLogging.d("SpeedTest", "Basic API getNearestHttpServer() :-URL :" + baseUrl + " latitude :" + latitude + " longitude :" + longitude + " cellId :" + cellId + " mnc :" + mnc + " mcc :" + mcc + " apn :" + apn);
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            // GET with a form body type; the last two false arguments turn off md5Enabled and
            // cacheEnabled in createWebConfig.
            WebConfig webConfig = createWebConfig(true, "NearestHttpServer", HttpMethod.GET, RequestBodyType.FORM_BODY, false, false);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-API-Key", SdkSession.apiKey);
            headers.put("Content-Encryption", "1");
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Referer", SdkSession.refererPath);

            PassiveSdkHelper.getInstance(context).clearPassiveDb();

            String completeUrl = buildNearestUrl(baseUrl, latitude, longitude, cellId, mnc, mcc, apn);
            // All five trailing slots are null here, whereas the upload puts its JSON text and
            // "text/plain" in the first two.
            HttpResponse httpResponse = HttpClientProvider.getInstance(context).send(context, completeUrl, webConfig, headers, null, null, null, null, null);
            response = httpResponse.body;
            int statusCode = httpResponse.statusCode;
            SdkActiveLogging.d(this.tag, "Basic API getNearestHttpServer() Response : " + response + ", Status Code : " + statusCode);
        } catch (Exception e) {
            CallDetailDBHelper.getInstance(this.context).update(id, "Nearest Server", "Server API", "Fail");
        }

        return response;
    }

    /**
     * Inner, non-static task, so it reaches the outer context. It holds the JSON text to send and
     * the history row ids that the text covers. onPostExecute2 expects the String that
     * doInBackground2 returns.
     */
    public class SpeedTestUploadTask extends CoroutineTask {
        public StringBuilder builder;
        public List<Long> idList;

        public SpeedTestUploadTask(StringBuilder jsonBuilder, List<Long> identifiers) {
            builder = jsonBuilder;
            idList = identifiers;
        }

        @Override
        public Object doInBackground2(Object[] params) {
            String[] urlStrings = (String[]) params;
            String response = null;
            String url = urlStrings[0];
            String jsonPayload = builder.toString();
            long id = System.currentTimeMillis();
            try {
                SdkActiveLogging.i("SpeedTest", "Url to sync Speed Test data : " + url);
                // The payload is logged only after passing through AesCipher with the same cipher
                // name createWebConfig sets.
                SdkActiveLogging.i("SpeedTest", "SpeedTest data to upload : " + AesCipher.encrypt(jsonPayload, "AES/GCM/NoPadding"));
                PassiveSdkLogger.info("SpeedTest", "Going to Sync Speed Test Data");

                CallDetailDBHelper.getInstance(context).insert(id, "Sync SpeedTest", "Server API");
                WebConfig webConfig = createWebConfig(true, "Sync SpeedTest Data", HttpMethod.POST, RequestBodyType.JSON, false, false);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-API-Key", SdkSession.apiKey);
                headers.put("Content-Encryption", "1");
                headers.put("Content-Type", "text/plain");
                HttpResponse httpResponse = HttpClientProvider.getInstance(context).send(context, url, webConfig, headers, jsonPayload, "text/plain", null, null, null);
                response = httpResponse.body;
                int responseCode = httpResponse.statusCode;
                SdkActiveLogging.i("SpeedTest", " Result : " + response + ", Response Code : " + responseCode);
                PassiveSdkLogger.info("SpeedTest", "Speed Test Sync Response : " + response + ", Response Code : " + responseCode);

            } catch (Exception e) {
                ViewStateHelper.logExceptionTo(e,StringHelper.newBuilder("Exception in upload Activetest "),"SpeedTest");
                CallDetailDBHelper.getInstance(context).update(id, "Sync SpeedTest", "Server API", "Fail");
            }
            if (response != null) {
                SdkActiveLogging.i("SpeedTest", "Upload Response : " + response);
                return response;
            }
            return null;
        }

        @Override
        public void onPostExecute2(Object result) {
            String str = (String) result;
            SdkActiveLogging.d("SpeedTest", "uploadJsonTask(): reponse:" + str);
            if (str == null || (!str.equalsIgnoreCase("{\"result\":\"success\"}") && !"Success".equalsIgnoreCase(str))) {
                return;
            }
            SdkActiveLogging.i("SpeedTest", "Result uploaded successfully");
            // A null id list leaves nothing to delete after a successful upload.
            if (idList == null) {
                return;
            }
            // Deletes each uploaded row by its id; rows stored since the upload began stay.
            for (int i = 0; i < idList.size(); i++) {
                HistoryDatabase.getInstance(SpeedTestServerApi.this.context).getWritableDatabase().delete("table_history", "id = ?", new String[]{String.valueOf(idList.get(i))});
            }
        }
    }

    /**
     * Copies calledFor to apiName, checkLatency to md5Enabled and unkel to cacheEnabled. TLS
     * settings depend on the environment: when isPackageNameNv is true, the TLS version, mTLS flag
     * and alias all come from server configuration; staging pins TLS 1.3; otherwise only the TLS
     * version comes from configuration. If any step throws, the message is logged and null is
     * returned.
     */
    public final WebConfig createWebConfig(boolean cache, String calledFor, HttpMethod method, RequestBodyType requestBodyType, boolean checkLatency, boolean unkel) {
        try {
            WebConfig config = new WebConfig();
            config.apiName = calledFor;
            config.method = method;
            config.bodyType = requestBodyType;
            config.md5Enabled = checkLatency;
            config.cacheEnabled = unkel;
            config.encryptionAlgorithm = "AES/GCM/NoPadding";
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                config.tlsVersion = SdkServerConfigurationHelper.getInstance(context).getTlsVersion(context);
                config.mtlsApplied = SdkServerConfigurationHelper.getInstance(context).isMtlsApplied(context);
                config.aliasName = SdkServerConfigurationHelper.getInstance(context).getAliasNameFromConfig(context);
            } else if (PassiveSdkHelper.getInstance(context).isStagingEnvironment()) {
                config.tlsVersion = TlsVersion.TLS_1_3;
            } else {
                config.tlsVersion = SdkServerConfigurationHelper.getInstance(context).getTlsVersion(context);
            }
            return config;
        } catch (Exception e) {
            SdkActiveLogging.d(this.tag, StringHelper.newBuilder("Exception in createWebConfig : ").append(e.getMessage()).toString());
            return null;
        }
    }
}
