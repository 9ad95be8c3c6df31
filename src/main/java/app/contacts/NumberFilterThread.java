/*
 * Filters keypad contacts by a dialled digit prefix on a background thread. startFilterThread
 * interrupts any earlier filter, and each filter thread holds filterLock while it runs, so filters
 * execute one at a time. A filter that finishes uninterrupted stores its adapter on the
 * KeypadFragment and sends message 0 to its messageHandler.
 */
package app.contacts;

import android.content.Context;

import app.adapter.KeypadContactAdapter;
import app.model.ServerConfig;
import app.ui.KeypadFragment;

import java.util.ArrayList;

public class NumberFilterThread extends Thread
{
    public interface FilterCallback
    {
    }

    public static Thread filterThread;

    private static final Object filterLock = new Object();

    /**
     * A contact matches when the digits of any allowedHosts entry start with filter; e.g.
     * "03-1234" becomes "031234" and matches "031". The matching digits are written into the
     * contact's description, so the shared contact objects are modified. An empty filter matches
     * every contact that has at least one entry.
     */
    public static KeypadContactAdapter filterByPrefix(Context context, KeypadContactAdapter contactAdapter, String filter) throws InterruptedException
    {
        ArrayList<ServerConfig> items = new ArrayList<>();

        for (ServerConfig contact: contactAdapter.contacts)
        {
            if (currentThread().isInterrupted())
                throw new InterruptedException();

            if (contact.allowedHosts != null)
            {
                for (String t: contact.allowedHosts)
                {
                    String nq = t.replaceAll("[^0-9]", "");
                    if (nq.startsWith(filter))
                    {
                        contact.description = nq;
                        items.add(contact);
                        break;
                    }
                }
            }
        }
        return new KeypadContactAdapter(context, items);
    }

    public static Thread startFilterThread(final Context context, final KeypadContactAdapter contactAdapter, final FilterCallback listener, final String filter)
    {
        // The previous filter is interrupted but not joined, so it may still be running when the
        // new one starts; the new one waits for it on filterLock.
        if (filterThread != null && filterThread.isAlive())
        {
            filterThread.interrupt();
            filterThread = null;
        }

        filterThread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        KeypadContactAdapter matchedContacts;

                        synchronized (filterLock)
                        {
                            try
                            {
                                matchedContacts = filterByPrefix(context, contactAdapter, filter);
                            }
                            catch (Exception e)
                            {
                                return;
                            }

                            // Discards the result of a filter that was superseded while it
                            // scanned.
                            if (Thread.currentThread().isInterrupted())
                                return;

                            KeypadFragment fragment = (KeypadFragment) listener;
                            fragment.contactAdapter = matchedContacts;
                            fragment.messageHandler.sendEmptyMessage(0);
                        }
                    }
                });
        filterThread.start();

        return filterThread;
    }
}
