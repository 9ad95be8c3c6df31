/*
 * Holds the static cancel flag that ContactListBuilder polls during a build.
 */
package app.contacts;

public class ContactSearchThread extends Thread
{
    public interface SearchCallback
    {

    }

    public static Thread workerThread;
    public static volatile boolean cancelRequested;

}
