/*
 * Starts a ContactListTask on a new thread, first flagging and joining any running one so that
 * runs started here never overlap.
 */
package app.contacts;

import android.content.Context;

import app.model.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class ContactListThread extends Thread
{

    public static Thread listThread;
    public static volatile boolean cancelled;

    public interface ListCallback
    {

    }

    public static void startListThread(Context context, List<ServerConfig> items, ArrayList<String[]> sourceList, String filter, ListCallback listener)
    {

        // join blocks the calling thread until the old task sees the flag and ends.
        if (listThread != null && listThread.isAlive())
        {
            cancelled = true;
            try { listThread.join();} catch(InterruptedException e) {}
        }

        listThread = new Thread(new ContactListTask(items, filter, context, sourceList, listener));
        listThread.start();
    }
}
