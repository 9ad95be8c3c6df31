/*
 * Run from a controller download task, it starts four upload workers on the shared runner, then
 * creates the controller's upload task and starts it.
 */
package app.speedtest;

public class UploadStartTask implements Runnable {
public final SpeedTestController.DownloadTask parent;

public UploadStartTask(SpeedTestController.DownloadTask downloadTask) {
        parent = downloadTask;
        }

@Override
public void run() {
        SpeedTestRunner.getInstance(parent.controller.appContext).startThreads("UPLOAD",4);
        parent.controller.uploadTask = parent.controller.new UploadTask();
        parent.controller.uploadTask.executeThreadPool();
        }
}
