/*
 * Holds a lazily created runner that starts pools of download or upload workers and counts the
 * bytes they move. Each worker sets its direction flag to true, then loops, reading from or
 * writing to the server. Every transfer adds to an atomic counter, and the loop stops once the
 * flag turns false or an I/O error occurs. checkReachability sets serverReachable from a single
 * GET on an image URL. reset drops the shared instance and clears both flags, so running loops
 * stop after their current read or write.
 */
package app.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welvador.callback.SdkActiveLogging;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTestRunner {

    public boolean serverReachable = false;
    public static SpeedTestRunner instance = null;
    /**
     * Only ever incremented and used to number thread names, so two calls with count 4 produce
     * names 1 through 8. A new instance after reset starts again from 0.
     */
    public int uploadThreadCount;
    public int downloadThreadCount;
    /**
     * Volatile so that a flag cleared on another thread is seen by the worker loops.
     */
    public volatile Boolean downloading = false;
    public volatile Boolean uploading = false;
    // Bytes moved by the workers, read by the controller once a second to measure throughput.
    public final AtomicLong downloadedBytes = new AtomicLong();
    public final AtomicLong uploadedBytes = new AtomicLong();
    public static String host = "";
    public static String spareText = "";
    public static String spareText2 = "";
    public String tag = SpeedTestRunner.class.getSimpleName();
    /**
     * The three URLs are built once, when the instance is created, from host as it is at that
     * moment. host must be assigned before the first getInstance, or before the first one after
     * reset.
     */
    public String downloadUrl = "http://" + host + "/nvelocity/fileUpload/download";
    public String uploadUrl = "http://" + host + "/nvelocity/fileUpload/fileUpload";
    public String speedTestUrl = "http://"+host+"/assets/joker.jpg";


    public static SpeedTestRunner getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestRunner();
        }
        return instance;
    }


    /**
     * Action is compared ignoring case, and any value other than DOWNLOAD starts upload workers. A
     * count of zero or less makes newFixedThreadPool throw IllegalArgumentException, which is
     * logged, and no workers start.
     */
    public void startThreads(String action, int count){
        try{
            ExecutorService executor;
            if ("DOWNLOAD".equalsIgnoreCase(action)){
                executor = Executors.newFixedThreadPool(count);
                for(int i=0;i<count;i++){
                    downloadThreadCount++;
                    Runnable worker = new DownloadTask("DThread : " + downloadThreadCount);
                    executor.submit(worker);
                }
            } else {
                executor = Executors.newFixedThreadPool(count);
                for(int i=0;i<count;i++){
                    uploadThreadCount++;
                    Runnable worker = new UploadTask("UThread : " + uploadThreadCount);
                    executor.submit(worker);
                }
            }
            // shutdown lets the submitted workers run to completion but does not wait for them, so
            // this method returns at once.
            executor.shutdown();
        } catch (Exception e){
            SdkActiveLogging.e(tag, e.getMessage());
        }
    }

    public void checkReachability() {
        // Stays 0 when the connection fails, so the assignment after the try sets serverReachable
        // to false.
        int statusCode = 0;
        try {
            SdkActiveLogging.d(tag, "SpeedTest, connect: URL= " + speedTestUrl);
            URL url = new URL(speedTestUrl);
            HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
            urlConnect.setConnectTimeout(20000);
            urlConnect.setReadTimeout(20000);
            statusCode = urlConnect.getResponseCode();
            SdkActiveLogging.d(tag, "SpeedTest, connect: statusCode= " + statusCode);
            urlConnect.disconnect();

        } catch (Exception e) {
            SdkActiveLogging.e(tag, e.getMessage());
            serverReachable = false;
        }
        // Runs after the catch as well, so it decides the final value. Only 200 counts as
        // reachable, and a redirect such as 301 gives false.
        serverReachable = statusCode == 200;
    }


    public class UploadTask implements Runnable {

        public String threadName;

        public UploadTask(String name) {
            this.threadName = name;

        }

        @Override
        public void run() {
            try{
                Thread.currentThread().setName("ULThread:_" + threadName);
                // Writes the flag on the static instance. If reset has cleared it, the
                // NullPointerException is caught and logged, and no upload runs.
                SpeedTestRunner.instance.uploading = true;
                SpeedTestRunner.this.uploadFile2();
            } catch (Exception e) {
                SdkActiveLogging.e(tag, e.getMessage());
            }
        }

    }

    public class DownloadTask implements Runnable {

        public String threadName;


        public DownloadTask(String name) {
            this.threadName = name;
        }

        @Override
        public void run() {
            try{
                Thread.currentThread().setName("DlThread:_" + threadName);
                SpeedTestRunner.instance.downloading= true;
                SpeedTestRunner.this.downloadFile();
            } catch (Exception e) {
                SdkActiveLogging.e(tag, e.getMessage());
            }
        }
    }

    public void downloadFile() {
        BufferedInputStream in = null;

        try {
            SdkActiveLogging.d(tag, "downloadFileNew() URL: " + downloadUrl);
            // Opens a fresh connection each time the server finishes a body, so the download keeps
            // going until the flag is cleared.
            while (downloading) {
                URLConnection ucon = new URL(downloadUrl).openConnection();
                ucon.setUseCaches(false);
                ucon.setDoInput(true);
                ucon.setDoOutput(false);
                ucon.setRequestProperty("Accept-Encoding", "identity");
                in = new BufferedInputStream(ucon.getInputStream(),1024);

                // Data is read and discarded; only the transfer matters
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the inner loop. The flag is checked
                // after read, so one buffer read after the flag clears is not counted.
                while ((read = in.read(buffer))>0 && downloading) {
                    downloadedBytes.addAndGet(read);
                }
                // Closes each connection's stream before reconnecting. The finally block closes
                // only the last one if the loop exits through an exception.
                in.close();

            }

        } catch (Exception e) {
            // Any error ends this worker entirely; it does not reconnect.
            SdkActiveLogging.e(tag, "Exception in downloadFileNew : " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    SdkActiveLogging.e(tag, "Exception in downloadFileNew finally : " + e.getMessage());
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void uploadFile2() {
        SdkActiveLogging.d(tag, "uploadFile() URL: " + uploadUrl);
        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Chunked mode lets the POST body have no known length and sends it in 1024-byte
            // chunks rather than holding it all in memory.
            connection.setChunkedStreamingMode(1024);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");

            try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
                boolean flag = false;

                // Empty buffer is sent repeatedly while the upload is active
                byte bytes[] = new byte[1024];
                while (uploading) {
                    try{
                        outputStream.write(bytes, 0, 1024);
                        uploadedBytes.addAndGet(1024);
                    } catch (OutOfMemoryError | IOException e) {
                        SdkActiveLogging.e(tag, e.getMessage());
                        flag = true;
                    }
                    if(flag){
                        break;
                    }
                }
                outputStream.flush();
                connection.disconnect();

            }

        } catch (Exception e) {
            SdkActiveLogging.e(tag, e.getMessage());
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

    }




    /**
     * The next getInstance builds a new runner with zeroed counters and URLs from the current
     * host. Clearing the flags on this object makes its running workers exit their loops.
     */
    public void reset() {
        instance = null;
        uploading = false;
        downloading = false;
    }

}
