/*
 * Builds the sectioned contact list that a sticky-header list shows. The constructor calls
 * groupContacts, which drops entries with none of the checked fields set and holds back the last
 * entry with a non-empty region. It buckets the rest by a section key that it stores in notes,
 * reorders the shared contacts list in place and records each section's title and first position.
 * getHeaderView and getStableId then read notes back, while getView binds either the row-0 region
 * entry or an ordinary contact row. Because every method indexes that same list, groupContacts
 * must finish before the list is shown.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.model.ServerConfig;
import app.stickyheader.StickyHeaderAdapter;
import jp.co.valvilio.denwa.R;

public class ContactListAdapter extends ArrayAdapter implements StickyHeaderAdapter {
    public LayoutInflater inflater;
    public Context context;
    /**
     * The same list object handed to the superclass; groupContacts clears and refills it, so the
     * caller's list ends up filtered and reordered.
     */
    public List<ServerConfig> contacts;
    /**
     * Put between name parts by getView and insertSeparator; a path that already contains it, and
     * matches no field pair, is shown as it is.
     */
    public String separator = " ";
    /**
     * Stays null until the row-0 region entry is shrunk to 1px; after that every ordinary row
     * bound by getView gets this saved height back, which undoes the shrink on a recycled view.
     */
    public Integer cachedHeight = null;
    /**
     * Parallel to sectionPositions: title n starts at the contact index held in sectionPositions
     * entry n.
     */
    public List<String> sectionTitles;
    public List<Integer> sectionPositions;



    public ContactListAdapter(final Context context, List<ServerConfig> contacts) {
        super(context, 0, contacts);
        this.context = context;
        this.contacts = contacts;
        // Grouping runs before the inflater is set and rewrites notes on each grouped entry, which
        // the header and id methods read.
        groupContacts();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public long getStableId(int id) {
        // The id is the first char of notes as a number, e.g. notes "A" gives 65; it stays 0 when
        // label is null, or when notes is null or empty and the lookup throws.
        long sid = 0;
        try {
            if (contacts.get(id).label != null)
                sid = contacts.get(id).notes.charAt(0);
        } catch (Exception e) {
        }
        return sid;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.section_header_in_linearlayout, parent, false);
            holder.titleView =  convertView.findViewById(com.welvador.passivesdk.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The title comes from notes only when label is set, so an entry put under 他 for a null
        // label gets a hidden header, while one put there for an empty section key shows 他.
        String title="";
        try {
            if(contacts.get(position).label!=null)
                title = contacts.get(position).notes;
        } catch (Exception e) {}
        if (title.equals("")) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);

        }
        return convertView;
    }

    /**
     * Kept as the view tag so a recycled header reuses its title view without looking it up again.
     */
    public class HeaderHolder {
        public TextView titleView;
    }
    public class ContactRowHolder {

    }
    /**
     * Splits str after as many chars as sub has; callers pass a sub that str starts with, e.g. str
     * "YamadaTaro" and sub "Yamada" give "Yamada Taro" with the default separator.
     */
    public final String insertSeparator(String str, String sub) {
        int i = sub.length();
        String newstr = str.substring(0, i) + separator + str.substring(i);
        return newstr;
    }

    /**
     * Must run on the full, ungrouped list: entries skipped here are not added back, so they are
     * gone from contacts afterwards.
     */
    public void groupContacts() {
        List<String> keys = new ArrayList<String>();
        List<Integer> pos = new ArrayList<Integer>();
        List<String> sectionTitles = new ArrayList<String>();
        List<ServerConfig> contactsListJa = new ArrayList<ServerConfig>();
        List<ServerConfig> contactsListEn = new ArrayList<ServerConfig>();
        List<ServerConfig> contactsListNum = new ArrayList<ServerConfig>();
        List<ServerConfig> contactsListHash = new ArrayList<ServerConfig>();
        List<ServerConfig> contactsListUnknown = new ArrayList<ServerConfig>();
        // If several entries have a region, the last one wins and the others are dropped from the
        // list.
        ServerConfig myPhoneContact = null;
        
        ContactIndexer indexer = new ContactIndexer();
        for (int i=0; i < contacts.size(); i++) {
            try {
                // The region entry is kept out of grouping here and is put back at index 0 after
                // the section positions are found.
                if(!TextUtils.isEmpty(contacts.get(i).region)) {
                    myPhoneContact = contacts.get(i);
                    continue;
                }else if(!TextUtils.isEmpty(contacts.get(i).path)||(!TextUtils.isEmpty(contacts.get(i).key))||(!TextUtils.isEmpty(contacts.get(i).version))||(!TextUtils.isEmpty(contacts.get(i).locale))||(!TextUtils.isEmpty(contacts.get(i).tag))||(!TextUtils.isEmpty(contacts.get(i).label))
                        ||(!(null == contacts.get(i).excludedHosts)) || (!(null ==  contacts.get(i).fallbackHosts))||(!(null ==  contacts.get(i).allowedHosts))){
                }else {
                    // Entries without any displayable data are left out
                    continue;
                }
            } catch (Exception e) {}
            // A null label sends the entry to the 他 bucket without asking the indexer.
            if (contacts.get(i).label == null) {
                contacts.get(i).notes = "他";
                contactsListUnknown.add(contacts.get(i));

            } else {
                // The indexer's key picks the bucket: empty goes to 他, all half-width or all
                // full-width digits to 数, # to its own bucket, all Latin capitals of either width
                // to the English bucket, and anything else to the Ja bucket; the chosen title is
                // kept in notes.
                String section = indexer.sectionKeyOf(contacts.get(i));
                if (section.equals("")) {
                    contacts.get(i).notes = "他";
                    contactsListUnknown.add(contacts.get(i));
                } else if (section.matches("^[0-9]+$") || section.matches("^[０-９]+$")) {
                    contacts.get(i).notes = "数";
                    contactsListNum.add(contacts.get(i));

                } else if (section.contentEquals("#")) {
                    contacts.get(i).notes = section;
                    contactsListHash.add(contacts.get(i));
                } else if (section.matches("^[A-Z]+$") || section.matches("^[Ａ-Ｚ]+$")) {
                    contacts.get(i).notes = section;
                    contactsListEn.add(contacts.get(i));
                } else {
                    contacts.get(i).notes = section;
                    contactsListJa.add(contacts.get(i));
                }
            }
        }
        // Sort the kana and alphabet sections by their index letter
        Collections.sort(contactsListJa, new Comparator<Object>() {
            // Rank is the index in this list, so a title not in it gets -1 and sorts ahead of あ;
            // Collections.sort is stable, so contacts with the same title keep their input order.
            List<String> order = Arrays.asList("あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ");

            @Override
            public int compare(Object o1, Object o2) {
                ServerConfig c1 = (ServerConfig) o1;
                ServerConfig c2 = (ServerConfig) o2;

                return Integer.compare(order.indexOf(c1.notes), order.indexOf(c2.notes));

            }
        });
        Collections.sort(contactsListEn, new Comparator<Object>() {
            // Ranked A to Z the same way; full-width titles are not in this list, so they get -1
            // and sort first.
            List<String> order = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

            @Override
            public int compare(Object o1, Object o2) {
                ServerConfig c1 = (ServerConfig) o1;
                ServerConfig c2 = (ServerConfig) o2;


                return Integer.compare(order.indexOf(c1.notes), order.indexOf(c2.notes));

            }

        });
        // Clearing and refilling changes the caller's list in place; entries skipped above are not
        // added back.
        contacts.clear();
        // A default locale such as ja_JP contains "ja", which puts the Ja bucket ahead of the
        // English one.
        if (Locale.getDefault().toString().contains("ja")) {
            //Here add Kana section and then English section and then number, # and unknown section
            contacts.addAll(contactsListJa);
            contacts.addAll(contactsListEn);
        } else {
            //Here add English section and then Kana section and then number, # and unknown section
            contacts.addAll(contactsListEn);
            contacts.addAll(contactsListJa);
        }
        contacts.addAll(contactsListNum);
        contacts.addAll(contactsListHash);
        contacts.addAll(contactsListUnknown);
        //Now find pos of headers in this sorted and merged list
        for (int i=0; i < contacts.size(); i++) {
            // Every Latin title collapses to "A", so all English contacts share one section at the
            // first English row; e.g. titles B, B, K at indices 4 to 6 give a single title A at 4.
            String s = contacts.get(i).notes;
            if (s.matches("^[A-Z]+$") || s.matches("^[Ａ-Ｚ]+$"))
                s = "A";
            boolean available = false;
            for (int n = 0; n < keys.size(); n++) {
                if (keys.get(n).equals(s)) {
                    available = true;
                    break;
                }
            }
            if (!available)
                keys.add(s);


            // A title's index is recorded only the first time it is seen, so each title appears
            // once, paired with the position of its first contact.
            boolean availableInpos = false;
            for (int n = 0; n < sectionTitles.size(); n++) {
                if (sectionTitles.get(n).equals(s)) {
                    availableInpos = true;
                    break;
                }
            }
            if (!availableInpos) {
                sectionTitles.add(s);
                pos.add(i);
            }
        }
        // Inserted after positions are found, so when this entry exists each value in
        // sectionPositions is one below the row its section starts at in the shown list.
        if (myPhoneContact!= null) {
            contacts.add(0, myPhoneContact);
        }
        this.sectionTitles = sectionTitles;
        this.sectionPositions = pos;

    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }
    /**
     * Typed form of getItem over the same reordered list.
     */
    public ServerConfig getContact(int position) { return contacts.get(position); }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever groupContacts reorders the list.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        // Row 0 is not clickable when it holds the own-number entry.
        if (position == 0 && !TextUtils.isEmpty(contacts.get(0).region))
            return false;
        else
            return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is only set as the tag on new views; rows are bound by findViewById on each
        // call.
        ContactRowHolder holder = null;
        if (convertView == null) {
            holder = new ContactRowHolder();
            convertView = inflater.inflate(R.layout.row_contacts_list, parent, false);
            convertView.setTag(holder);
        }

        ServerConfig row_contact = null;
        // An out-of-range position leaves row_contact null, and the view is returned with whatever
        // it last showed.
        try {
            row_contact = contacts.get(position);
        } catch (Exception e) { };

        // Rows get back the height that was cached when the own number row was collapsed
        if (null != cachedHeight) {
            convertView.getLayoutParams().height = cachedHeight;
        }

        if (row_contact != null){


            // Only row 0 takes the two special layouts; with debug set it shows region in the
            // group title and hides the name, icon and my_phone block.
            if (true == row_contact.debug && position == 0) {
                TextView textDebug = (TextView) convertView.findViewById(R.id.group_title);
                textDebug.setText(row_contact.region);
                textDebug.setVisibility(View.VISIBLE);
                LinearLayout my_phone = (LinearLayout) convertView.findViewById(R.id.my_phone);
                my_phone.setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.txt_display_name)).setVisibility(View.GONE);
                ((ImageView) convertView.findViewById(com.welvador.passivesdk.R.id.icon)).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.my_phone_title)).setVisibility(View.GONE);
                SharedPreferences sharedPref2 = context.getSharedPreferences("preferenceFavAndFree", Context.MODE_PRIVATE);
                boolean favAndFree = sharedPref2.getBoolean("preferenceFavAndFreetext", false);
                if (favAndFree) {
                my_phone.setVisibility(View.GONE);
                }
            }else if(row_contact.region != null && position == 0){
                TextView textDebug = (TextView) convertView.findViewById(R.id.group_title);
                textDebug.setVisibility(View.GONE);
                TextView txt_phone_number = (TextView) convertView.findViewById(R.id.my_phone_number);
                txt_phone_number.setText(row_contact.region);
                LinearLayout my_phone = (LinearLayout) convertView.findViewById(R.id.my_phone);
                my_phone.setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.txt_display_name)).setVisibility(View.GONE);
                ((ImageView) convertView.findViewById(com.welvador.passivesdk.R.id.icon)).setVisibility(View.GONE);
                SharedPreferences sharedPref2 = context.getSharedPreferences("preferenceFavAndFree", Context.MODE_PRIVATE);
                boolean favAndFree = sharedPref2.getBoolean("preferenceFavAndFreetext", false);
                if (favAndFree) {
                    cachedHeight = convertView.getLayoutParams().height;
                    convertView.getLayoutParams().height = 1;
                }
            }else{
                // Ordinary rows hide the group title and my_phone block that a recycled row-0 view
                // may still show.
                TextView textDebug = (TextView) convertView.findViewById(R.id.group_title);
                textDebug.setVisibility(View.GONE);
                LinearLayout my_phone = (LinearLayout) convertView.findViewById(R.id.my_phone);
                my_phone.setVisibility(View.GONE);

                TextView txt_my_display_name = (TextView) convertView.findViewById(R.id.txt_display_name);
                txt_my_display_name.setVisibility(View.VISIBLE);
                String displayName ="";
                // Tries in order: path equal, ignoring case, to tag+locale, locale+tag,
                // version+key or key+version, shown as those two fields joined by separator; else,
                // when path has no separator, a split after the first non-empty field among key,
                // version, secret, locale and tag that path starts with; else path itself.
                if(row_contact.path != null && row_contact.path.length() > 0)
                {
                    try {
                        displayName = "";
                        String path = TextUtils.isEmpty(row_contact.path)? "":row_contact.path;
                        String key = TextUtils.isEmpty(row_contact.key)? "":row_contact.key;
                        String secret = TextUtils.isEmpty(row_contact.secret)? "":row_contact.secret;
                        String version = TextUtils.isEmpty(row_contact.version)? "":row_contact.version;
                        String locale = TextUtils.isEmpty(row_contact.locale)? "":row_contact.locale;
                        String tag = TextUtils.isEmpty(row_contact.tag)? "":row_contact.tag;

                        // E.g. tag "Yamada", locale "Taro" and path "yamadataro" give "Yamada
                        // Taro", spelled as the fields and not as path.
                        if (path.equalsIgnoreCase(tag + locale))
                            displayName = tag + separator + locale;
                        else if (path.equalsIgnoreCase(locale + tag))
                            displayName = locale + separator + tag;
                        else if (path.equalsIgnoreCase(version + key))
                            displayName = version + separator + key;
                        else if (path.equalsIgnoreCase(key + version))
                            displayName = key + separator + version;
                        else if (!path.contains(separator)) {
                            if (path.startsWith(key) && !TextUtils.isEmpty(key))
                                displayName = insertSeparator(path, key);
                            else if (path.startsWith(version) && !TextUtils.isEmpty(version))
                                displayName = insertSeparator(path, version);
                            else if (path.startsWith(secret) && !TextUtils.isEmpty(secret))
                                displayName = insertSeparator(path, secret);
                            else if (path.startsWith(locale) && !TextUtils.isEmpty(locale))
                                displayName = insertSeparator(path, locale);
                            else if (path.startsWith(tag) && !TextUtils.isEmpty(tag))
                                displayName = insertSeparator(path, tag);
                            else
                                displayName = row_contact.path;
                        }
                        else
                            displayName = row_contact.path;
                    }  catch (Exception e){
                        // Any exception while building the name falls back to the raw path.
                        displayName = row_contact.path;
                    }

                }
                else
                {
                    // A null or empty path shows the no_my_displayname string.
                    String m = context.getString(R.string.no_my_displayname);
                    displayName = m;

                }
                txt_my_display_name.setText(displayName);


                ((TextView) convertView.findViewById(R.id.txt_contact_id)).setText(Integer.toString(row_contact.port));
                ((TextView) convertView.findViewById(R.id.txt_lookup_key)).setText(row_contact.label);
                // Photo
                ImageView imgContact = (ImageView) convertView.findViewById(com.welvador.passivesdk.R.id.icon);
                imgContact.setVisibility(View.VISIBLE);
                int width = 0;
                int height = 0;
                // Icon size follows the font scale: up to 1.0 uses the 48dp/44dp pair, above that
                // up to 1.15 the 56dp/52dp pair, and anything else, such as 1.3 or a non-positive
                // value, the 64dp/60dp pair.
                double fontScale = context.getResources().getConfiguration().fontScale;
                if (fontScale > 0.0 && fontScale <= 1.0) {
                    height = context.getResources().getDimensionPixelSize(R.dimen.spacing_48dp);
                    width = context.getResources().getDimensionPixelSize(R.dimen.spacing_44dp);
                } else if (fontScale > 1.0 && fontScale <= 1.15) {
                    height = context.getResources().getDimensionPixelSize(R.dimen.spacing_56dp);
                    width = context.getResources().getDimensionPixelSize(R.dimen.spacing_52dp);
                } else {
                    height = context.getResources().getDimensionPixelSize(R.dimen.spacing_64dp);
                    width = context.getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
                }
                // Fresh params on each bind replace whatever size the recycled icon had.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                imgContact.setLayoutParams(layoutParams);
                imgContact.requestLayout();
                Uri uri = row_contact.uri;
                // A photo uri wins; without one, a non-empty label shows the placeholder, and
                // otherwise the icon stays visible but empty.
                if (uri != null) {
                    imgContact.setImageURI(uri);
                    imgContact.setVisibility(View.VISIBLE);
                } else if (row_contact.label != null && row_contact.label.length() > 0) {
                    imgContact.setImageResource(R.drawable.ic_unknown_list);
                    imgContact.setVisibility(View.VISIBLE);
                } else {
                    imgContact.setImageDrawable(null);
                }

                
            }

        }

        return convertView;
    }
}
