/*
 * Filters a member list by a search string on a worker thread and publishes the result to
 * MemberEditFragment. run copies the given items, removes those failing the filter while polling
 * ContactListThread.cancelled, and wraps the rest in a GroupMemberEditAdapter and a
 * SectionIndexerAdapter. It then stores both in static fields of MemberEditFragment and sends
 * message 3 to the fragment's handler.
 */
package app.contacts;

import android.content.Context;

import app.adapter.ContactIndexer;
import app.adapter.GroupMemberEditAdapter;
import app.adapter.SectionIndexerAdapter;
import app.model.ServerConfig;
import app.ui.MemberEditFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.denwa.R;

public class ContactListTask implements Runnable
{
    public final List items;
    public final String filter;
    public final Context context;
    public final ArrayList sourceList;
    public final ContactListThread.ListCallback listener;
    public SectionIndexerAdapter<ServerConfig> sectionAdapter;
    public GroupMemberEditAdapter adapter;

    public ContactListTask(List items, String filter, Context context, ArrayList sourceList, ContactListThread.ListCallback listener)
    {
        this.items = items;
        this.filter = filter;
        this.context = context;
        this.sourceList = sourceList;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // ContactListThread.startListThread sets this flag and joins the previous task before
        // starting this one, so this reset does not undo the cancel aimed at the old task.
        ContactListThread.cancelled = false;
        try
        {
            ArrayList<ServerConfig> items = new ArrayList<>();
            // items must be an ArrayList; any other List makes this cast throw, which the generic
            // catch absorbs, leaving both adapters null when they are published.
            items.addAll((ArrayList) this.items);

            // Remove items which do not match the query
            if(filter != null && !filter.equals(""))
            {
                String quoted = SpecialNumbers.escapeRegex(filter);
                // As in ContactListBuilder, index 0 is kept untested, and i-- re-tests the index
                // that a removal has just filled.
                for(int i = 1; i < items.size(); i++)
                {
                    if (ContactListThread.cancelled)
                        throw new InterruptedException();

                    if(!SpecialNumbers.matchesContact(context, (ServerConfig)items.get(i), quoted))
                    {
                        items.remove(i--);
                    }
                }
            }
            adapter = new GroupMemberEditAdapter(context, items, sourceList);
            ContactIndexer indexer = new ContactIndexer();
            sectionAdapter = new SectionIndexerAdapter<>(context, adapter,
                    R.layout.section_header_in_linearlayout, com.welvador.passivesdk.R.id.title, indexer, true);
        }
        catch(InterruptedException e)
        {
            return;
        }
        catch(Exception e)
        {
        }

        MemberEditFragment fragment = (MemberEditFragment) listener;
        MemberEditFragment.resultCallback = sectionAdapter;
        MemberEditFragment.memberSelection = adapter;
        fragment.handler.sendEmptyMessage(3);
    }


}
