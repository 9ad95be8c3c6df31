/*
 * Builds, on a worker thread, the contact list for one category and search filter and hands it to
 * a ContactListFragment. run copies matching contacts from the source adapter behind a header
 * item, drops those failing the filter while polling ContactSearchThread.cancelRequested, then
 * stores the new adapter on the fragment and sends message 4 to its uiHandler.
 */
package app.contacts;

import android.content.Context;

import app.adapter.ContactIndexer;
import app.adapter.ContactListAdapter;
import app.adapter.SectionIndexerAdapter;
import app.model.ServerConfig;
import app.ui.ContactListFragment;

import java.util.ArrayList;

import jp.co.valvilio.denwa.R;

public class ContactListBuilder implements Runnable
{
    public final String category;
    public final ContactListAdapter source;
    public final String tag;
    public final String filter;
    public final Context context;
    public final ContactSearchThread.SearchCallback listener;
    /**
     * Only set once every cancel check has passed, so an interrupted build leaves it null.
     */
    public ContactListAdapter result;

    public ContactListBuilder(String category, ContactListAdapter source, String tag, String filter, Context context, ContactSearchThread.SearchCallback listener)
    {
        this.category = category;
        this.source = source;
        this.tag = tag;
        this.filter = filter;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Clears any earlier cancel request, so only a request raised after this point stops this
        // build.
        ContactSearchThread.cancelRequested = false;

        try
        {
            ArrayList<ServerConfig> items = new ArrayList<>();

            // A null, empty or "rakuten_all" category copies every contact and adds no header.
            if(category != null && category.length() != 0 && !category.equals("rakuten_all"))
            {
                // item 0 is the header for the selected category
                ServerConfig header = new ServerConfig();
                header.region = tag;
                header.debug = true;  // this is used to indicate header (item 0)
                items.add(header);

                for(int i = 1; i < source.getCount(); i++)
                {
                    if(ContactSearchThread.cancelRequested) throw new InterruptedException();

                    ServerConfig item = source.getContact(i);
                    // With no fallbackHosts an item is kept only for "rakuten_unknown"; otherwise
                    // its hosts must contain the category exactly, e.g. category "b" keeps an item
                    // with hosts ["a","b"] and skips one with ["a"].
                    if (item.fallbackHosts == null || item.fallbackHosts.size() == 0)
                    {
                        if (!category.equals("rakuten_unknown"))
                            continue;
                    }
                    else
                    {
                        boolean match = false;

                        for (int j = 0; j < item.fallbackHosts.size(); j++)
                        {
                            if (category.equals(item.fallbackHosts.get(j)))
                            {
                                match = true;
                                break;
                            }
                        }

                        if (!match)
                            continue;
                    }
                    items.add(item);
                }
            }
            else
            {
                for(int i = 0; i < source.getCount(); i++)
                    items.add(source.getContact(i));
            }

            // Remove items which do not match the query
            if(filter != null && !filter.equals(""))
            {
                String quoted = SpecialNumbers.escapeRegex(filter);

                // Index 0 is never tested, so the header, or the first contact when no header was
                // added, always stays.
                for(int i = 1; i < items.size(); i++)
                {
                    if (ContactSearchThread.cancelRequested)
                        throw new InterruptedException();

                    if(!SpecialNumbers.matchesContact(context, (ServerConfig)items.get(i), quoted))
                    {
                        // i-- followed by the loop's i++ re-tests the same index, which now holds
                        // the next element: with three items and index 1 removed, the old item 2
                        // is tested next at index 1.
                        items.remove(i--);
                    }
                }
            }
            result = new ContactListAdapter(context, items);
            ContactIndexer indexer = new ContactIndexer();
            new SectionIndexerAdapter<>(context, result,
                    R.layout.section_header_in_linearlayout, com.welvador.passivesdk.R.id.title, indexer, true);

        }
        catch(InterruptedException e)
        {
            // This thread has been cancelled just go and end
            return;
        }
        catch(Exception e)
        {
        }

        // listener must be a ContactListFragment. A non-interrupt exception caught above still
        // reaches here and publishes result as it stands.
        ContactListFragment fragment = (ContactListFragment) listener;
        fragment.contactAdapter = result;
        fragment.uiHandler.sendEmptyMessage(4);
    }


}
