package app.network;

import android.annotation.SuppressLint;

import com.welvador.activetest.holder.BrowseHolder;
import com.welvador.callback.SdkActiveLogging;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Measures the time to the first byte of one HTTP or HTTPS response and records the URL and status code.
 */
public class SpeedTester {

    public HttpsURLConnection connection=null;

    @SuppressLint("NewApi")
    public BrowseHolder measureUrl(String dataUrl) {
        BrowseHolder holder = new BrowseHolder();

        long startTime;
        Double responseTime = null;
        Integer responseCode = null;
        // A failed open or cast must not leave the previous call's connection in place
        connection = null;
        HttpURLConnection httpConnection = null;
        try {
            if (!dataUrl.contains("http://") && !dataUrl.contains("https://")) {
                dataUrl = "https://"+dataUrl;
            }
            URL url = new URL(dataUrl);
            startTime = System.nanoTime();

            httpConnection = (HttpURLConnection) url.openConnection();
            if (httpConnection instanceof HttpsURLConnection) {
                connection = (HttpsURLConnection) httpConnection;
            }
            if(dataUrl!=null && dataUrl.contains("https://facebook.com")) {
                httpConnection.setConnectTimeout(1000);
            }


            // Only one byte is read, so the time covers connecting and the first byte, not the
            // whole body.
            try (InputStream in = new BufferedInputStream(httpConnection.getInputStream())) {
                in.read();
            }

            long endTime = System.nanoTime();
            // Nanoseconds to seconds, so 250,000,000 ns becomes 0.25.
            responseTime = ((endTime - startTime) / 1000000000.0);
            SdkActiveLogging.d("SpeedTest", "url:" + dataUrl + " responseTime: " + responseTime);




        } catch (Exception e) {

        }finally {
            try{

                responseCode = httpConnection.getResponseCode();// Extra try catch because the connection may be null or have no response
                SdkActiveLogging.d("SpeedTest", "Status Code of " + dataUrl + " is " + responseCode);
            }catch (Exception e){}
            // URL and status code are set even when the request failed, and the status code is
            // null then.
            holder.setUrl(dataUrl);
            holder.setStatusCode(responseCode);
            // A response time is kept only for status 200.
            if (responseCode!=null && responseCode==200){
                holder.setResponseTime(responseTime);
            }else {
                holder.setResponseTime(null);// Status code != 200, so no response time
            }

            // Runs on every path, including failures after the connection was opened.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return holder;
    }

}
