package webapi;

public interface ProgressListener {
    void onProgress(int progress);
}
