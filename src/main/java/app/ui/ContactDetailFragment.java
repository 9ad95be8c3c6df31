/*
 * Shows the details of one contact, chosen by the "contactId" and "lookupKey" fragment arguments,
 * and lets the user call, email, map or browse its entries, toggle it as a favorite, edit it,
 * change its groups or share it as a vCard. Each onResume reloads the contact through
 * ContactGroups.getContactDetails and turns each of its entry lists into rows of itemDescription,
 * itemValue and mimeType, which are bound to the list. Row taps dispatch on the mime-type text
 * stored in each row. Phone rows store the number in selectedPhoneNumber, which dialog callbacks
 * and onItemSelected later read. onItemSelected clears it again after any selection. The static
 * lastToast is shared by every instance and is cancelled in onPause.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.adapter.CallHistoryAdapter;
import app.calllog.AccountFilters;
import app.calllog.ContactGroups;
import app.calllog.FavoritePrefs;
import app.call.CallActions;
import app.contacts.SpecialNumbers;
import app.model.LatencyEntry;
import app.model.TestResultSummary;

import app.listener.CommonSelectListener;
import app.callbacks.ConfirmCallback;

import dialogs.ConfirmDialogFragment;
import dialogs.ItemPickerDialogFragment;

import com.google.android.play.core.review.ReviewManagerFactory;

import app.exception.ContactAccessException;
import app.exception.FavoriteAccessException;

import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityGroupSetting;

/**
 * Serves as the click listener for the send, favorite and group buttons and for the favorite star.
 * It also serves as the CommonSelectListener that picker dialogs report back to, through
 * onItemSelected.
 */
public class ContactDetailFragment extends Fragment implements View.OnClickListener, CommonSelectListener {

    /**
     * Number of the phone row last tapped or long-pressed. The confirm-dialog callbacks and
     * onItemSelected read it when they run, not when the dialog opens. onItemSelected resets it to
     * null.
     */
    public String selectedPhoneNumber = null;
    public Button sendButton;
    public Button favoriteButton;
    public Button groupButton;
    /**
     * Static, so one toast is shared across all instances of this fragment. Each favorite toggle
     * replaces it, and onPause cancels it and sets it back to null.
     */
    public static Toast lastToast;
    public LinearLayout buttonContainer;
    /**
     * Holds pairs of group id (as a decimal string) and group title. onResume rebuilds it, and it
     * is sent as the "groupId" extra when the group button opens ActivityGroupSetting.
     */
    public ArrayList<String[]> groupIds = new ArrayList<String[]>();
    /**
     * Copied from the fragment arguments in onResume. The favorite check in onClick reads this
     * field.
     */
    public String lookupKey = null;
    public int contactId;
    /**
     * A ReviewManager created in onCreateView. After a call is started, it is handed to
     * CallActions.onCallButtonPressed.
     */
    public ReviewManager appComponent;
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     *
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_contacts_detail, container, false);
        appComponent = ReviewManagerFactory.create(getActivity());
        getContext();

        // The three buttons are kept in fields so that onResume can later set their text size for
        // the current font scale.
        sendButton = (Button)v.findViewById(R.id.btn_contact_send);
        sendButton.setOnClickListener(this);

        favoriteButton = (Button)v.findViewById(R.id.btn_favorite_add);
        favoriteButton.setOnClickListener(this);

        groupButton = (Button)v.findViewById(R.id.btn_group_add);
        groupButton.setOnClickListener(this);

        // adjustButtonPadding sets this container's height. The field must be assigned here,
        // before onResume queues the first padding listener.
        buttonContainer = (LinearLayout)v.findViewById(R.id.button_container);
        return v;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never called, and the edit item never appears.
        setHasOptionsMenu(true);
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id Menu.FIRST is the value that onOptionsItemSelected matches to start editing.
        MenuItem editItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.option_menu_edit);
        // Keeps the edit item in the overflow menu and never shows it as an action bar icon.
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
    
        // Both handled cases break out of the switch instead of returning true, so every selection
        // still ends in the superclass call below.
        switch (item.getItemId()) {
        
            case android.R.id.home:
                // The home button closes the whole host activity with a fade-out, not just this
                // fragment.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
                break;
                
            case Menu.FIRST:
                
                // Reflect contact edit
                SharedPreferences prefs = getActivity().getSharedPreferences("refContactEdit", Context.MODE_PRIVATE);

                // Save
                SharedPreferences.Editor editor = prefs.edit();
                // Sets the "refContactEditText" flag in the "refContactEdit" preference file
                // before the editor opens. commit() writes synchronously, so the flag is stored
                // before startActivity runs.
                editor.putBoolean("refContactEditText", true);
                editor.commit();
                
                // The int argument is widened to long because getLookupUri takes a long id.
                long id = getArguments().getInt("contactId");
                String lookupKey = getArguments().getString("lookupKey");

                // Builds a contact URI from both the id and the lookup key. The lookup key lets
                // the contacts provider find the contact even if its row id has changed.
                Uri selectedPersonMethodUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);
                   
                Intent intent = new Intent(Intent.ACTION_EDIT, selectedPersonMethodUri);
                
                // When no installed app handles ACTION_EDIT for this URI, a dialog explains that
                // instead of failing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundExcetion) {
                    
                    // Configure View
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(R.string.dialog_not_contacts_title);
                    dialog.setMessage(R.string.dialog_not_contacts_message);
                    // The listener does nothing, so the button only dismisses the dialog.
                    dialog.setPositiveButton(R.string.dialog_not_contacts_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Back and outside taps cannot close the dialog, so the user has to press its
                    // button.
                    dialog.setCancelable(false);
                    
                    // Show Dialog
                    dialog.create().show();
                }
                                                         
                break;
            default:
            }
    
        return super.onOptionsItemSelected(item);
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // A new list each resume keeps group ids from an earlier resume from piling up next to the
        // reloaded ones.
        groupIds = new ArrayList<String[]>();

        // Rereads the arguments on every resume, so the fields always match the contact this
        // fragment was created for.
        contactId = getArguments().getInt("contactId");
        lookupKey = getArguments().getString("lookupKey");

        // Rows collected here are bound to the list after the try block. If an access exception
        // stops loading partway, the rows gathered so far are still shown.
        List<Map<String, String>> historyItems = new ArrayList<Map<String, String>>();
        
        try {
            // The detail views live in the activity's layout, so they are found through
            // getActivity() rather than through the fragment's own view.
            ImageView contactImage = (ImageView)getActivity().findViewById(R.id.contact_image);
            contactImage.setImageResource(R.drawable.ic_unknown);

            // A null result means the contact could not be loaded. The fragment pops itself off
            // the back stack and returns before any list or listener is set up.
            TestResultSummary result = ContactGroups.getContactDetails(getActivity(), contactId, lookupKey);
            if(result == null) {
            	getFragmentManager().popBackStack();
                return;
            }

            // The star is in the activity layout, so its click listener is attached here on each
            // resume rather than in onCreateView.
            ImageButton favoriteStar = (ImageButton)getActivity().findViewById(R.id.contact_favorite_star);
            favoriteStar.setOnClickListener(this);
            
            Button favoriteButton = (Button)getActivity().findViewById(R.id.btn_favorite_add);
            
            Button sendButton = (Button)getActivity().findViewById(R.id.btn_contact_send);

            Button groupAddButton = (Button)getActivity().findViewById(R.id.btn_group_add);

            // Only the favorite state changes the star and button. A non-favorite contact keeps
            // the drawables and text from the layout or from the last toggle.
            if(FavoritePrefs.isFavorite(getActivity().getApplicationContext(), lookupKey)) { // Check if favorite

                favoriteStar.setImageResource(R.drawable.ic_fav_star_enable);
                
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_del_favorite, 0, 0);
                favoriteButton.setText(getString(R.string.favorite_del));
            }

            // Changing the button text can change its line count, so padding and container height
            // are recomputed after the next layout.
            adjustButtonPadding(favoriteButton);

            TextView ipAddress = (TextView)getActivity().findViewById(R.id.txt_detail_display_name);
            // The server value is preferred. The IP address is shown only when the server value is
            // empty and the address is non-empty. When both are empty, the text is left unchanged.
            if (!TextUtils.isEmpty(result.getServer())) {
                ipAddress.setText(result.getServer());
            } else if(result.getIpAddress() != null && result.getIpAddress().length() > 0) {
                ipAddress.setText(result.getIpAddress());
            }
            
            TextView name = (TextView)getActivity().findViewById(R.id.txt_detail_name);
            name.setText(result.getCity());

            TextView nickName = (TextView)getActivity().findViewById(R.id.txt_detail_nick_name);
            
            // The loop does not break, so the last entry with a non-empty label wins. For labels
            // "", "A", "B", the nickname shows "B" and its icon is made visible.
            List<LatencyEntry> getEntries = result.getLatencies();

            Iterator<LatencyEntry> itr = getEntries.iterator();

            while(itr.hasNext()) {
                
                LatencyEntry entry = itr.next();
                
                if(entry.getLabel() != null && entry.getLabel().length() > 0) {
                
                    nickName.setText(entry.getLabel());
                    
                    ImageView nickNameImage = (ImageView)getActivity().findViewById(R.id.image_detail_nick_name);
                    nickNameImage.setVisibility(View.VISIBLE);

                }
            }

            TextView organizationName = (TextView)getActivity().findViewById(R.id.txt_detail_organization_name);
            // The text is always set, even when empty. The icon is shown only when the value is
            // non-empty. The same pattern is used for the country below.
            organizationName.setText(result.getProvider());

            if(result.getProvider() != null && result.getProvider().length() > 0) {
                
                ImageView organizationNameImage = (ImageView)getActivity().findViewById(R.id.image_detail_organization_name);
                organizationNameImage.setVisibility(View.VISIBLE);
     
            }

            TextView postName = (TextView)getActivity().findViewById(R.id.txt_detail_post_name);
            postName.setText(result.getCountry());

            if(result.getCountry() != null && result.getCountry().length() > 0) {
                
                ImageView postNameImage = (ImageView)getActivity().findViewById(R.id.image_detail_post_name);
                postNameImage.setVisibility(View.VISIBLE);
                
            }

            // A missing image URI falls back to the placeholder that was already set at the top of
            // the try block.
            if(result.getImageUri() != null) {

                contactImage.setImageURI(result.getImageUri());

            } else {
                
                contactImage.setImageResource(R.drawable.ic_unknown);

            }

            // In every entry list, the timestamp is cast to int and used as the type code, the
            // value is the custom label, the label is the row text, and the detail is the mime
            // type. Rows are added in this order: phones, emails, IM, websites, postal addresses,
            // groups, relations, notes, then the last list.
            List<LatencyEntry> downloadEntries = result.getDownloads();

            itr = downloadEntries.iterator();
            
            while(itr.hasNext()) {
                
                Map<String, String> tempMap = new LinkedHashMap<String, String>();
                
                LatencyEntry entry = itr.next();
                // The platform's getTypeLabel returns the custom label when the type is
                // TYPE_CUSTOM, and otherwise the localized label for the type code.
                tempMap.put("itemDescription", ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), (int)entry.getTimestamp(), entry.getValue()).toString());
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);
                                
            }

            List<LatencyEntry> uploadEntries = result.getUploads();

            itr = uploadEntries.iterator();

            while(itr.hasNext()) {

                Map<String, String> tempMap = new LinkedHashMap<String, String>();

                LatencyEntry entry = itr.next();
                tempMap.put("itemDescription", ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(), (int)entry.getTimestamp(), entry.getValue()).toString());
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);

            }
            
            List<LatencyEntry> pingEntries = result.getPings();

            itr = pingEntries.iterator();

            while(itr.hasNext()) {

                Map<String, String> tempMap = new LinkedHashMap<String, String>();

                LatencyEntry entry = itr.next();
                // IM rows are labeled by protocol, not by type, so getProtocolLabel is used here.
                tempMap.put("itemDescription", ContactsContract.CommonDataKinds.Im.getProtocolLabel(getResources(), (int)entry.getTimestamp(), entry.getValue()).toString());
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);

            }

            List<LatencyEntry> jobEntries = result.getSteps();

            itr = jobEntries.iterator();

            while(itr.hasNext()) {

                Map<String, String> tempMap = new LinkedHashMap<String, String>();

                LatencyEntry entry = itr.next();
                // Website labels come from SpecialNumbers.websiteLabel instead of a platform
                // helper.
                tempMap.put("itemDescription", SpecialNumbers.websiteLabel(getActivity(), (int)entry.getTimestamp(), entry.getValue()));
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);

            }

            List<LatencyEntry> addressEntries = result.getSpeeds();

            itr = addressEntries.iterator();
            
            while(itr.hasNext()) {

                Map<String, String> tempMap = new LinkedHashMap<String, String>();

                LatencyEntry entry = itr.next();
                tempMap.put("itemDescription", ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(getResources(), (int)entry.getTimestamp(), entry.getValue()).toString());
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);

            }

            boolean showGroupAdd = false;
            
            // getTags and getNotes are read as parallel lists with the same index. If the tag list
            // is empty, no account is checked and the group button stays disabled.
            for (int i = 0; i < result.getTags().size(); i++) { // Group add stays enabled only if one of the contact's accounts allows it
                if (AccountFilters.isAccountAllowed(getActivity(), (String) result.getTags().get(i), (String) result.getNotes().get(i))) {
                    showGroupAdd = true;
                    break;
                }
            }

            // Removing the listener as well as disabling the button means a tap can never reach
            // the btn_group_add case in onClick.
            if (!showGroupAdd) {
                groupAddButton.setOnClickListener(null);
                groupAddButton.setEnabled(false);
                groupAddButton.setBackgroundColor(getResources().getColor(R.color.button_disable_color));
                groupAddButton.setTextColor(getResources().getColor(R.color.button_disable_text_color));
            }
            
            StringBuilder groupTitles = new StringBuilder();
            
            List<LatencyEntry> gEntries = result.getJitters();

            itr = gEntries.iterator();
            
            while(itr.hasNext()) {
            
                LatencyEntry entry = itr.next();
                
                // The timestamp field holds the group id here. Groups for which getGroupInfo
                // returns null are skipped for both groupIds and the title text.
                Map<String, String> gItem = ContactGroups.getGroupInfo(getActivity(), entry.getTimestamp());
                
                if(gItem != null) {
                    
                    groupIds.add(new String[]{Long.toString(entry.getTimestamp()), (String)gItem.get("title")});
                    
                    if(groupTitles.length() > 0) {
                        
                        // Titles after the first are separated by the system line separator. This
                        // puts all groups in one row, one per line.
                        groupTitles.append(System.getProperty("line.separator"));
                        
                    }
                    
                    groupTitles.append("\u30FB" + (String)gItem.get("title")); // UNICODE: Middle point

                }
                
            }
            
            // The group row is added only when at least one group was found. Its mime type
            // "mimetype" matches none of the tap branches, so tapping it does nothing.
            if(groupTitles.length() > 0) {
                
                Map<String, String> groupItem = new LinkedHashMap<String, String>();
                
                groupItem.put("itemDescription", getString(R.string.title_group));
                groupItem.put("itemValue", groupTitles.toString());
                groupItem.put("mimeType", "mimetype");
                historyItems.add(groupItem);

            }
            
            List<LatencyEntry> noteEntries = result.getTraces();

            itr = noteEntries.iterator();
            
            while(itr.hasNext()) {

                Map<String, String> tempMap = new LinkedHashMap<String, String>();

                LatencyEntry entry = itr.next();
                // Relation rows take their description from SpecialNumbers.relationLabel, keyed by
                // the same int type code.
                tempMap.put("itemDescription", SpecialNumbers.relationLabel(getActivity(), (int)entry.getTimestamp(), entry.getValue()));
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);

            }
            
            // Remark
            List<LatencyEntry> remarkEntries = result.getLosses();
            itr = remarkEntries.iterator();
            
            while(itr.hasNext()) {

                LatencyEntry entry = itr.next();
                
                // Notes with an empty or null label are dropped. The others all share the fixed
                // "note" title as their description.
                if(entry.getLabel() != null && entry.getLabel().length() > 0) {
                
                    Map<String, String> remarkItem = new LinkedHashMap<String, String>();
                    
                    remarkItem.put("itemDescription", getString(R.string.title_note));
                    remarkItem.put("itemValue", entry.getLabel());
                    remarkItem.put("mimeType", entry.getDetail());
                    historyItems.add(remarkItem);

                }

            }
            
            List<LatencyEntry> geocodeEntries = result.getHops();
            itr = geocodeEntries.iterator();

            while(itr.hasNext()) {

                Map<String, String> tempMap = new LinkedHashMap<String, String>();

                LatencyEntry entry = itr.next();
                // Entries in this last list use their value directly as the description, with no
                // type-label lookup.
                tempMap.put("itemDescription", entry.getValue());
                tempMap.put("itemValue", entry.getLabel());
                tempMap.put("mimeType", entry.getDetail());
                historyItems.add(tempMap);

            }
        } catch (ContactAccessException ce) {
            // On a contact access failure, an error dialog is shown, and the code then continues
            // to bind whatever rows were built.
            CallActions.showErrorDialogForContext((FragmentActivity)getContext(),
                    getString(R.string.message_access_contact_failed),
                    getString(com.welvador.passivesdk.R.string.app_name), getActivity());
        } catch (FavoriteAccessException fae) {

            CallActions.showErrorDialogForContext(getActivity(),
                    getString(R.string.message_access_contact_failed),
                    getString(com.welvador.passivesdk.R.string.app_name), getActivity());
        }

        // Detail items
        CallHistoryAdapter listViewAdapter = new CallHistoryAdapter(
                getActivity(), lookupKey, getArguments().getString("enhancedPhone"), historyItems, R.layout.row_detail_item,
                new String []{
                        "itemDescription", "itemValue", "mimeType"
                },
                new int []{
                        R.id.txt_item_description,
                        R.id.txt_item_value,
                        R.id.txt_mime_type
                }
        );

        ListView historyListView = (ListView)getActivity().findViewById(R.id.list_detail_item);

        historyListView.setAdapter(listViewAdapter);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {

                // The row's mime-type text, filled from the "mimeType" key, decides which action a
                // tap performs.
                TextView mimeTypeView = (TextView) view.findViewById(R.id.txt_mime_type);
                String mimeType = mimeTypeView.getText().toString();

                if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {

                    // The number is read from txt_phone_number, not from the mapped value view.
                    TextView numberView = (TextView)view.findViewById(R.id.txt_phone_number);
                    selectedPhoneNumber = numberView.getText().toString();
                    
                    // A non-zero classification marks a special number. For these, a confirmation
                    // dialog calls the number directly, and the return skips the normal
                    // call-confirm dialog.
                    if (SpecialNumbers.classifySpecialNumber(getActivity(), selectedPhoneNumber) != 0) {

                        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment
                                .newInstance(getString(R.string.copy_title),
                                        getString(R.string.longclick_message),
                                        getString(R.string.phonecall_text), getString(R.string.item_cancel));
                        // The callback reads the selectedPhoneNumber field when the positive
                        // button is pressed, so the number dialed is the one stored at that
                        // moment.
                        confirmDialog.listener = new ConfirmCallback() {

                            @Override
                            public void onPositive() {
                                CallActions.callDirect(getActivity(), selectedPhoneNumber);
                                CallActions.onCallButtonPressed(getActivity(), appComponent);
                            }

                            @Override
                            public void onNegative() {
                            }
                        };
                        confirmDialog.show(getActivity().getSupportFragmentManager(),
                                "tagCopy");

                        return;
                    }

                    // showMessage is true exactly when the row's mark image is GONE. The flag is
                    // passed on to the call-confirm dialog.
                    boolean showMessage = view.findViewById(R.id.image_rakuten_mark).getVisibility() == View.GONE ? true : false;
                    CallActions.showCallConfirmDialog(getActivity(), selectedPhoneNumber, lookupKey,
                            showMessage);
                    CallActions.onCallButtonPressed(getActivity(), appComponent);
                    
                } else if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                    
                    TextView emailView = (TextView)view.findViewById(R.id.txt_item_value);
                    String emailValue = emailView.getText().toString();
                    
                    // The "mailto:" URI with no address limits the chooser to email apps. The
                    // address itself goes in EXTRA_EMAIL.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailValue});
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the email intent, so nothing is opened.
                    }
                    
                } else if("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
                    
                    TextView locationView = (TextView)view.findViewById(R.id.txt_item_value);
                    String locationValue = locationView.getText().toString();

                    // A 0,0 position with a q parameter asks for a search by the encoded address
                    // text, for example "geo:0,0?q=1%20Main%20St".
                    Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("geo:0,0?q=%s", Uri.encode(locationValue))));
                    startActivity(locationIntent);
                }else if("vnd.android.cursor.item/website".equals(mimeType)) {
                    TextView Webview = (TextView)view.findViewById(R.id.txt_item_value);
                    String WebUrl = Webview.getText().toString();
                    try {
                        // Both parsing and starting the activity are inside the try, so any
                        // exception shows the "unknown format" toast.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebUrl));
                        startActivity(browserIntent);
                    }
                    catch(Exception e){
                        Toast.makeText(getActivity(), R.string.unknown_format, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Saves a reference to the fragment, so the listener below can pass it on as the
        // CommonSelectListener for dialogs.
        final ContactDetailFragment morethisobject = this;
        // Only phone rows react to a long press. Returning true for every row consumes the press,
        // so no normal click follows it.
        historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                if ("vnd.android.cursor.item/phone_v2".equals(((TextView)view.findViewById(R.id.txt_mime_type)).getText()
                        .toString())) {

                    ContactDetailFragment.this.selectedPhoneNumber = ((TextView)view.findViewById(R.id.txt_phone_number)).getText()
                            .toString();
                    
                    // Special numbers get the same direct-call confirmation as a short tap. The
                    // else chain keeps the picker dialogs from opening as well.
                    if (SpecialNumbers.classifySpecialNumber(getActivity(), selectedPhoneNumber) != 0) {
                        
                        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment
                                .newInstance(getString(R.string.copy_title),getString(R.string.longclick_message),getString(R.string.phonecall_text),getString(R.string.item_cancel));
                        confirmDialog.listener = new ConfirmCallback() {
                            
                            @Override
                            public void onPositive() {
                                CallActions.callDirect(getActivity(), selectedPhoneNumber);
                                CallActions.onCallButtonPressed(getActivity(), appComponent);
                            }

                            @Override
                            public void onNegative() {
                            }
                        };
                        confirmDialog.show(getActivity().getSupportFragmentManager(), "tagCopy");
                        
                    } else if(SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers.keepDialDigits(selectedPhoneNumber))) {
                        
                        CommonSelectListener selectListener = (CommonSelectListener) morethisobject;
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        ItemPickerDialogFragment pickerDialog = ItemPickerDialogFragment.newInstance(null,
                                R.array.phonecall_select_dialog_without_mobile_phonecall);
                        pickerDialog.listener = selectListener;
                        pickerDialog.show(fragmentManager, "CommonSelectDialogFragment");

                    } else {
                        
                        // For other numbers, the choice dialog comes from
                        // CallActions.showSelectDialog, with this fragment again as the listener.
                        CallActions.showSelectDialog((CommonSelectListener) morethisobject, getActivity().getSupportFragmentManager(), null);
                        
                    }
                }

                return true;
                
            }
            
        });
        
        // Large font scale: fixed size in dp
        if(getResources().getConfiguration().fontScale > 1.3) {
            
            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            favoriteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            groupButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            
        } else {

            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            favoriteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            groupButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps a favorite toast from staying on screen after the user leaves
        // this screen.
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    /**
     * Sets the button padding and the container height once the button has been laid out. More
     * than one line gives a 75dp height and 5dp top padding, exactly one line gives 60dp and 10dp,
     * and zero lines gives 75dp. Each call adds a new listener, which removes itself after its
     * first run. The height is written straight into the
     * container's LayoutParams.
     */
    public final void adjustButtonPadding(Button button) {
        // A final copy lets the anonymous listener refer to the button.
        final Button b = button;
        b.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (b.getLineCount() > 1) {
                    // The listener is removed before the new sizes are applied, so each call
                    // adjusts the button once, on the next global layout.
                    b.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height;
                    // A line count of 0 also takes the 75dp branch, because only exactly 1 line
                    // selects 60dp. For example, 2 lines gives 75dp with 5dp top padding.
                    if (b.getLineCount() != 1) {
                        height = getResources().getDimensionPixelSize(R.dimen.spacing_75dp);
                        b.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_2dp), getResources().getDimensionPixelSize(R.dimen.spacing_5dp), getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
                    } else {
                        height = getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
                        b.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_2dp), getResources().getDimensionPixelSize(R.dimen.spacing_10dp), getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
                    }
                    // Only the container's LayoutParams height is assigned. The change shows up
                    // when the container is next laid out.
                    buttonContainer.getLayoutParams().height = height;
                } else {
                    b.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height;
                    if (b.getLineCount() != 1) {
                        height = getResources().getDimensionPixelSize(R.dimen.spacing_75dp);
                        b.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_2dp), getResources().getDimensionPixelSize(R.dimen.spacing_5dp), getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
                    } else {
                        height = getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
                        b.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_2dp), getResources().getDimensionPixelSize(R.dimen.spacing_10dp), getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
                    }
                    buttonContainer.getLayoutParams().height = height;
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // This local copy is read from the arguments and hides the field of the same name. The add
        // and remove calls use this copy, while the favorite check uses the field.
        String lookupKey = getArguments().getString("lookupKey");
        int id = getArguments().getInt("contactId");

        // The star is looked up in every case, but only the favorite cases use it.
        ImageButton favoriteStar = (ImageButton)getActivity().findViewById(R.id.contact_favorite_star);
        
        switch(v.getId()) {
            
            case R.id.contact_favorite_star :
            case R.id.btn_favorite_add      :
                
                try {
                    // The state is toggled from the stored favorite state, not from the button
                    // text. The star, button text, button drawable and padding are then updated to
                    // match.
                    if(FavoritePrefs.isFavorite(getActivity().getApplicationContext(), this.lookupKey)) {
                        FavoritePrefs.removeFavorite(getActivity(), lookupKey);
                        
                        favoriteStar.setImageResource(R.drawable.ic_fav_star_disable);
                        
                        Button favoriteButton = (Button)getActivity().findViewById(R.id.btn_favorite_add);
                        favoriteButton.setText(getString(R.string.favorite_add));
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_favorite, 0, 0);
                        adjustButtonPadding(favoriteButton);
                        
                        // Toast
                        lastToast = SpecialNumbers.replaceToast(getActivity(), lastToast, getActivity().getResources().getString(R.string.message_remove_fav_star));
                        lastToast.show();
                    } else {
                        FavoritePrefs.addFavorite(getActivity(), lookupKey, id);
                        
                        favoriteStar.setImageResource(R.drawable.ic_fav_star_enable);
                        
                        Button favoriteButton = (Button)getActivity().findViewById(R.id.btn_favorite_add);
                        favoriteButton.setText(getString(R.string.favorite_del));
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_del_favorite, 0, 0);
                        adjustButtonPadding(favoriteButton);

                        // Toast
                        lastToast = SpecialNumbers.replaceToast(getActivity(), lastToast, getActivity().getResources().getString(R.string.message_add_fav_star));
                        lastToast.show();
                    }
                } catch(Exception e) {
                    // Any exception during the toggle, from the preference calls or the view
                    // updates, shows the duplicate-favorite error dialog.
                    CallActions.showErrorDialogIfListener(getActivity(), getString(R.string.message_duplicate_favorite), getString(com.welvador.passivesdk.R.string.app_name));
                }

                break;
                
            case R.id.btn_group_add :
                
                Intent groupAddIntent = new Intent(getActivity(), ActivityGroupSetting.class);
                
                // An ArrayList of String arrays is Serializable, so the whole id/title list
                // travels as one extra.
                groupAddIntent.putExtra("groupId", groupIds);
                groupAddIntent.putExtra("lookupKey", lookupKey);
                groupAddIntent.putExtra("contactId", id);
                startActivity(groupAddIntent);

                    // Reflect contact edit
                    SharedPreferences prefs = getActivity().getSharedPreferences("refContactEdit", Context.MODE_PRIVATE);

                    // Save
                    SharedPreferences.Editor editor = prefs.edit();
                    // The same edit flag used by the options menu is set when the group screen
                    // opens.
                    editor.putBoolean("refContactEditText", true);
                    editor.commit();
                break;
                
            case R.id.btn_contact_send :
                
                Intent vcardIntent = new Intent(Intent.ACTION_SEND);
                // The vCard is addressed by the encoded lookup key appended to the provider's
                // vCard URI. It is shared as a stream with type text/x-vcard.
                vcardIntent.putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, Uri.encode(lookupKey)));
                vcardIntent.setType("text/x-vcard");
                startActivity(vcardIntent);
                break;
        }
               
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(int position) {

        // The picker reports the string resource id of the chosen item, not a list index, so the
        // cases compare against R.string ids. Nothing is dialed when no number is stored.
        if (selectedPhoneNumber != null && selectedPhoneNumber.length() > 0) {
            switch (position) {
                case R.string.item_default_phonecall:
                    // Each of the three choices uses its own CallActions method and then passes
                    // the ReviewManager to onCallButtonPressed. Any other id is ignored.
                    CallActions.directCall(getActivity(), selectedPhoneNumber);
                    CallActions.onCallButtonPressed(getActivity(), appComponent);
                    break;
                case R.string.item_rakuten_phonecall:
                    CallActions.callNumberNoPrompt(getActivity(), selectedPhoneNumber, lookupKey);
                    CallActions.onCallButtonPressed(getActivity(), appComponent);
                    break;
                case R.string.item_rakuten_184_phonecall:
                    CallActions.placeCall(getActivity(), selectedPhoneNumber, lookupKey);
                    CallActions.onCallButtonPressed(getActivity(), appComponent);
                    break;
                default:
                    break;
            }
        }
        // The number is cleared after every selection, including ignored ones, so a new row press
        // is needed before the next pick.
        selectedPhoneNumber = null;
    }
    
    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onCancel() {
    }
}
