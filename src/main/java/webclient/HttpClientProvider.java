package webclient;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import webapi.HttpConfig;
import webapi.HttpMethod;
import webapi.HttpResponse;
import webapi.MultipartDataHolder;
import webapi.ProgressListener;
import webapi.WebConfig;

/**
 * The SDK's one HTTP layer, on OkHttp: one client configured once, then plain, form or multipart
 * requests. I/O failures are thrown to the caller; any status code comes back as a response.
 */
public class HttpClientProvider {

    private static HttpClientProvider instance;
    private OkHttpClient client = new OkHttpClient();

    public static synchronized HttpClientProvider getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    public void configure(Context context, HttpConfig config) {
        client = client.newBuilder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.readTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * POST sends, in order of preference, the multipart file parts, the form fields or the text
     * body with its content type; any other method is a GET. A TLS version in the web config
     * limits https to that version.
     */
    public HttpResponse send(Context context, String url, WebConfig webConfig, Map<String, String> headers, String body,
                             String contentType, Map<String, String> formData, List<MultipartDataHolder> parts,
                             ProgressListener listener) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
        }
        if (webConfig != null && webConfig.method == HttpMethod.POST) {
            RequestBody requestBody;
            if (parts != null) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (MultipartDataHolder part : parts) {
                    multipart.addFormDataPart(part.fieldName, part.fileName, RequestBody.create(MediaType.parse(String.valueOf(part.contentType)), part.file));
                }
                requestBody = multipart.build();
            } else if (formData != null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> field : formData.entrySet()) {
                    form.add(field.getKey(), field.getValue());
                }
                requestBody = form.build();
            } else {
                requestBody = RequestBody.create(MediaType.parse(contentType == null ? "text/plain" : contentType), body == null ? "" : body);
            }
            request.post(requestBody);
        }
        OkHttpClient callClient = client;
        if (webConfig != null && webConfig.tlsVersion != null) {
            callClient = client.newBuilder().connectionSpecs(Arrays.asList(
                    new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(webConfig.tlsVersion).build(),
                    ConnectionSpec.CLEARTEXT)).build();
        }
        try (Response response = callClient.newCall(request.build()).execute()) {
            String text = response.body() == null ? null : response.body().string();
            if (listener != null) {
                listener.onProgress(100);
            }
            return new HttpResponse(text, response.code());
        }
    }
}
