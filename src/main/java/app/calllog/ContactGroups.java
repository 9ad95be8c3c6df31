/*
 * Wraps ContentResolver reads and writes on the Android contacts provider. It finds contacts by
 * id, lookup key or phone number, copies their data rows into app model objects, and creates,
 * renames, fills and soft-deletes contact groups. Group membership is stored as GroupMembership
 * data rows tied to raw contacts. The membership writers therefore go through getRawContactIds,
 * which keeps only raw contacts whose account matches the group's account as read by
 * getGroupAccount and getRawContactAccount. Contact readers first resolve the id and lookup key
 * with findContactId and then query that contact's Data rows. Most methods rethrow provider
 * failures as ContactAccessException, but the account and raw-id helpers swallow errors and return
 * partial or null-filled results.
 */
package app.calllog;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import app.exception.ContactAccessException;
import app.contacts.SpecialNumbers;
import app.model.BaseSettings;
import app.model.ImageInfo;
import app.model.LatencyEntry;
import app.model.NetworkInfo2;
import app.model.TestResultSummary;
import app.speedtest.StringHelper;
import jp.co.valvilio.denwa.R;

public class ContactGroups {
    /**
     * SQL expression that strips '-', ' ', '(' and ')' from the stored phone number so it can be
     * compared with a digits-only argument. For example, "(03) 1234-5678" becomes "0312345678";
     * any other character, such as '+' or '.', stays in place.
     */
    public static final String NORMALIZED_NUMBER_SQL = String.format(
            "replace(replace(replace(replace(%s, '-', ''),' ', ''),'(', ''), ')', '')",
            Phone.NUMBER);

	/**
	 * adds contact to specified groups
	 * 
	 * @param con
	 * @param contact_id
	 * @param grp_ids
	 * @throws ContactAccessException 
	 */
	public static void addToGroups(Context con, long contact_id, List<String> grp_ids) throws ContactAccessException {
		// Groups are handled in list order, and a failure on one group throws out of the loop.
		// Memberships already inserted for earlier groups stay in place.
		for (String gid : grp_ids) {
			ContentResolver cr = con.getContentResolver();

			try {
				ContentValues values = new ContentValues();
				Uri uri = Data.CONTENT_URI;

				// Only raw contacts in the same account as the group are returned. A contact with
				// matching raw contacts in several places gets one membership row per matching raw
				// contact, and none if no raw contact matches.
				ArrayList<Integer> rawContactIds = getRawContactIds(con, (int)contact_id, gid);
				for (int i=0; i<rawContactIds.size(); i++ ) {
					// The same ContentValues object is reused for every raw contact; each put
					// overwrites the previous value, so every insert carries the current raw
					// contact id.
					values.put(GroupMembership.RAW_CONTACT_ID, rawContactIds.get(i));
					values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
					values.put(GroupMembership.GROUP_ROW_ID, gid);
					values.put(Data.DATA2, gid);
					cr.insert(uri, values);
				}
			} catch (Exception e) {
				throw new ContactAccessException(e);
			}
		}
	}

	/**
	 * Deletes membership rows by aggregate contact id rather than by raw contact id, so the
	 * contact leaves each listed group through all of its raw contacts at once. The first failure
	 * stops the remaining groups.
	 */
	public static void removeFromGroups(Context con, long contact_id, List<String> grp_ids) throws ContactAccessException {
		for (String gid : grp_ids) {
			ContentResolver cr = con.getContentResolver();
			try {
				cr.delete(Data.CONTENT_URI,
						Data.CONTACT_ID + "=? and " + GroupMembership.GROUP_ROW_ID + "=? and "
								+ ContactsContract.Data.MIMETYPE + "=?",
						new String[] { Long.toString(contact_id),gid, GroupMembership.CONTENT_ITEM_TYPE });

			} catch (Exception e) {
				throw new ContactAccessException(e);
			}
		}
	}
	
	/**
	 * retrieves contact information corresponding to the passed contact_id while
	 * using the passed lookup key
	 * 
	 * @param con
	 * @param contact_id used internally by the Android contact db
	 * @param lookup_key used internally and externally for lookups
	 * @return
	 * @throws ContactAccessException
	 */
    public static ImageInfo getContact(Context con, int contact_id, String lookup_key) throws ContactAccessException {
		ContentResolver cr = con.getContentResolver();
		ImageInfo contact = null;
		Cursor cursor = null;

		try {
			// The lookup URI carries both the id and the key, which lets the provider find the
			// contact through the key even if the numeric id has changed.
			Uri lookupUri = Contacts.getLookupUri(contact_id, lookup_key);
			cursor = cr.query(lookupUri, new String[] { Contacts._ID,
					Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID }, null, null, null);
			// When no row matches, contact stays null and is returned as null.
			if (cursor.moveToFirst()) {
				contact = new ImageInfo();
				contact.id = cursor.getInt(0);
				contact.title = cursor.getString(1);
				// title receives the display name and description the lookup key.
				contact.description = cursor.getString(2);
				long photo_id = cursor.getLong(3);

				// A photo id of 0 means the contact has no photo row, so imageUri is left unset.
				// Otherwise it points at the contact's photo directory, not at the photo data row.
				if (photo_id != 0) {
					contact.imageUri = Uri.withAppendedPath(
							ContentUris.withAppendedId(
									Contacts.CONTENT_URI,
									contact.id),
							ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
				}
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * retrieves contact phone number information corresponding to the passed in
	 * contact_id/lookup_key, and phone_number
	 * 
	 * @param con
	 * @param contact_id
	 * @param lookup_key
	 * @param _phone_number
	 * @return
	 * @throws ContactAccessException
	 */
    public static BaseSettings getContactLookup(Context con, String lookup_key, int contact_id, String _phone_number)
            throws ContactAccessException {
        BaseSettings contactLookup = null;

        ContentResolver cr = con.getContentResolver();
        Cursor cursor = null;

        // Resolving through findContactId lets a stale contact_id still work when the lookup key
        // finds the contact. A null result skips the query entirely and the method returns null.
        Integer topId = findContactId(con, contact_id, lookup_key);
        if (topId != null) {
            try {
                Uri uri = ContactsContract.Data.CONTENT_URI;
                String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.CONTACT_ID, ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Photo.PHOTO};
                // Selects this contact's rows that are either a phone row whose normalized number
                // equals the given number, or any photo row; the photo row only supplies the icon.
                String selection = String.format("%s=? AND ((%s=? AND %s=?) OR %s=?)",
                        ContactsContract.Data.CONTACT_ID, NORMALIZED_NUMBER_SQL, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.MIMETYPE);
                // The argument goes through keepDialDigitsAndPlus, while the SQL side only loses
                // dashes, spaces and parentheses. Both sides must reduce to identical text for the
                // equality to match.
                String[] selectionArgs = new String[]{String.valueOf(topId),
                        SpecialNumbers.keepDialDigitsAndPlus(_phone_number), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
                String sortOrder = "sort_key";

                cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                boolean foundContact = false;

                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // The result object is created on the first row of either kind, so a photo row
                    // alone would create one; the foundContact check at the end discards that
                    // case.
                    if (contactLookup == null) {
                        contactLookup = new BaseSettings();
                        contactLookup.iconUri = null;
                    }
                    String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        foundContact = true;
                        // BaseSettings fields carry contact data here: host is the display name,
                        // type the contact id, serverUrl the lookup key, key the number, port the
                        // phone type code and path the label. If several phone rows match, the
                        // last one in sort order wins.
                        contactLookup.host = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        contactLookup.type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        contactLookup.serverUrl = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
                        contactLookup.key = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contactLookup.port = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        contactLookup.path = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

                    } else if (cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO)) != null) {
                        // A photo row counts only when its blob is non-null.
                        contactLookup.iconUri = Uri.withAppendedPath(
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                        cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))),
                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                    }
                }
                // Without a matching phone row the method returns null even when a photo row was
                // seen.
                if (!foundContact) {
                    contactLookup = null;
                }
            } catch (Exception e) {
                throw new ContactAccessException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contactLookup;
    }
	

	
	/**
	 * Collects every Data row of the resolved contact into a TestResultSummary, routing each row
	 * by mimetype into a field or list. Returns null when findContactId finds nothing.
	 */
	public static TestResultSummary getContactDetails(Context con, int contact_id, String lookup_key) throws ContactAccessException {
		TestResultSummary contactLookup = null;

		Cursor cursor = null;

		Integer topId = findContactId(con, contact_id, lookup_key);
		
		if(topId != null) {
			ContentResolver cr = con.getContentResolver();
	
			try {
	
				Uri uri = ContactsContract.Data.CONTENT_URI;
	
				// Besides the generic data columns, the projection asks for the owning raw
				// contact's account name and type, which the Data view exposes on each row.
				String[] projection = new String[] {
						ContactsContract.Data.MIMETYPE, 
						ContactsContract.Data.DATA1,
						ContactsContract.Data.DATA2,
						ContactsContract.Data.DATA3,
						ContactsContract.Data.DATA7,
						ContactsContract.Data.DATA9,
						ContactsContract.Data.DISPLAY_NAME,
						ContactsContract.Data.LOOKUP_KEY,
						ContactsContract.Data.DATA4,
						ContactsContract.Data.DATA5,
						ContactsContract.Data.DATA6,
						ContactsContract.Data.DATA8,
						ContactsContract.Data.DATA10,
						ContactsContract.Data.DATA11,
                        ContactsContract.Data.DATA12,
                        ContactsContract.Data.DATA13,
                        ContactsContract.Data.DATA14,
                        ContactsContract.Data.DATA15,
						RawContacts.ACCOUNT_NAME,
						RawContacts.ACCOUNT_TYPE
						};
	
				String selection = String.format("%s=?", ContactsContract.Data.CONTACT_ID);
	
				String topIdStr = Integer.toString(topId);
				String[] selectionArgs = new String[] { topIdStr };
	
				// Sorting by mimetype first keeps rows of the same kind together, with sort_key
				// ordering within each kind.
				String sortOrder = String.format("%s, sort_key asc",
						ContactsContract.Data.MIMETYPE);
	
				cursor = cr
						.query(uri, projection, selection, selectionArgs, sortOrder);
	
				contactLookup = new TestResultSummary();
				// tags and notes are parallel lists: index i of tags holds an account name and the
				// same index of notes holds its account type.
				contactLookup.tags = new ArrayList<String>();
				contactLookup.notes = new ArrayList<String>();
	
				cursor.moveToPosition(-1);
				String mimetype;
				// sAddress and street2 gather the phonetic given and family names across
				// StructuredName rows; starting them empty lets the first non-empty value be kept.
				String sAddress = "";
				String street2 = "";
				while (cursor.moveToNext()) {
					String accountName =  cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
					String accountType =  cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
					// Records each distinct (account name, account type) pair once, in the order
					// first seen; for example, five rows from one account add a single pair. A
					// pair with a null name or type never matches an existing entry, so such rows
					// add a new entry each time. Pairs are recorded before any mimetype filtering,
					// so rows skipped later still contribute their account.
					boolean isAlreadyInList = false;
					for (int i=0; i<contactLookup.tags.size(); i++) {
						if(contactLookup.tags.get(i)!=null && contactLookup.tags.get(i).equals(accountName)) {
							if(contactLookup.notes.get(i)!=null && contactLookup.notes.get(i).equals(accountType)) {
								isAlreadyInList=true;
							}
						}
					}
					if(!isAlreadyInList) {
						contactLookup.tags.add(accountName);
						contactLookup.notes.add(accountType);						
					}
					mimetype = cursor.getString(0);
		
					if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						contactLookup.server = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
						// SipAddress.SIP_ADDRESS names the data1 column, which on a StructuredName
						// row holds the structured display name.
						contactLookup.ipAddress = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS));
						// The phonetic family name is read only while street2 is still empty. A
						// null read is turned back into an empty string just below, which lets a
						// later StructuredName row fill it.
						if (street2.equalsIgnoreCase("")) {
							street2 = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
						}
						if (sAddress.equalsIgnoreCase("")) {
							sAddress = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
						}
						if (street2 == null)
		                    street2 = "";
		                if (sAddress == null)
		                    sAddress = "";
		
						// city is the family part followed by the given part with no separator;
						// family "A" and given "B" give "AB".
						contactLookup.city = street2 + sAddress;
						String lookup_key_read = cursor.getString(7);
	
					} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						.equals(mimetype)
						|| ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)
                        || ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)
                        || ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimetype)
                        || ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)

                    ) {
		
			// Any failure reading the display name is ignored, leaving the previous server value.
			try {
				contactLookup.server = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
			} catch (Exception e) {
			}
			// The five kinds share one mapping: timestamp gets the TYPE column, value the LABEL
			// column, label the NUMBER column and detail the mimetype. Phone TYPE, LABEL and
			// NUMBER are data2, data3 and data1, the same columns that hold type, label and main
			// value for email, postal, relation and website rows.
			LatencyEntry latency = new LatencyEntry();
			latency.timestamp = cursor.getInt(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			latency.value = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
			latency.label = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			latency.detail = mimetype;
			// Phone rows go to downloads, email to uploads, postal addresses to speeds, relations
			// to traces and websites to steps.
			if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
					.equals(mimetype)) {
				contactLookup.downloads.add(latency);
			} else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
					.equals(mimetype)) {
				contactLookup.uploads.add(latency);
			} else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)){
				contactLookup.speeds.add(latency);
            } else if (ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contactLookup.traces.add(latency);
            } else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contactLookup.steps.add(latency);
            }


		} else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
				.equals(mimetype)) {
			// For IM rows, timestamp is the protocol code, value the custom protocol name and
			// label the handle from Im.DATA.
			LatencyEntry latency = new LatencyEntry();
			latency.timestamp = cursor
					.getInt(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
			latency.value = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL));
			latency.label = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
			latency.detail = mimetype;
			contactLookup.pings.add(latency);
		} else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
				.equals(mimetype)) {
			// For nickname rows, timestamp is the nickname type, value its label and label the
			// name; they go to latencies.
			LatencyEntry latency = new LatencyEntry();
			latency.timestamp = cursor
					.getInt(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.TYPE));
			latency.value = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.LABEL));
			latency.label = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
			latency.detail = mimetype;
			contactLookup.latencies.add(latency);
		} else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
				.equals(mimetype)) {
			// Note rows set only label (the note text) and detail before going into losses.
			LatencyEntry latency = new LatencyEntry();
			latency.label = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			latency.detail = mimetype;
			contactLookup.losses.add(latency);
		} else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
				.equals(mimetype)) {

			// The organization title goes to country and the company to provider, each with null
			// replaced by an empty string. A later organization row overwrites an earlier one.
			String country = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
            if (country == null)
                country = "";
            contactLookup.country = country;
            String provider = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
            if (provider == null)
                provider = "";
            contactLookup.provider = provider;

		} else if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
				.equals(mimetype)) {
			LatencyEntry latency = new LatencyEntry();
			
			//Filter the group so that only the groups that fall within account allowed  are visible
			if (!AccountFilters.isAccountAllowed(con,accountName,accountType)) {
				// continue moves straight to the next cursor row; this row's account pair has
				// already been recorded in tags and notes.
				continue;
			}
			// Column index 1 is DATA1, which on a membership row is the group row id; it is stored
			// in timestamp.
			latency.timestamp = cursor.getLong(1);
			latency.detail = mimetype;
			contactLookup.jitters.add(latency);

		} else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
				.equals(mimetype)) {
			// Photo rows set imageUri only when the blob is present, and the URI is built from
			// topId rather than from the row itself.
			if (cursor.getBlob(cursor.getColumnIndex(ContactsContract.Contacts.Photo.PHOTO)) != null) {
				contactLookup.imageUri =
						Uri.withAppendedPath(
								ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
								topId),
								ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

			}
		} else if ("vnd.com.google.cursor.item/contact_user_defined_field"
						.equals(mimetype)) {
					// Rows of the custom user-defined-field mimetype go to hops, with DATA1 in
					// value and DATA2 in label.
					LatencyEntry latency = new LatencyEntry();
					latency.value = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Data.DATA1));
					latency.label = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Data.DATA2));
					contactLookup.hops.add(latency);
				}
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		}
		return contactLookup;
	}

	/**
	 * looks up the contact owning the passed number in the contact db
	 * 
	 * @param con
	 * @param number
	 * @return a map containing contact info from the contact db
	 * @throws ContactAccessException 
	 */
    public static Map<String, String> findContactByNumber(Context con, String number)
            throws ContactAccessException {
		Map<String, String> retMap = null;
		ContentResolver cr = con.getContentResolver();
		Cursor cursor = null;
		
		String selection;
		String[] selectionArgs;
		// When the account filter is active, its clause (state.key) is ANDed onto the number test.
		// Its arguments (state.keys) follow the number argument in the same order.
		SelectionState state = AccountFilters.buildFilterQuery(con);
		if(state.selected) {
			selection = String.format("(%s like ?) and ", NORMALIZED_NUMBER_SQL) + state.key;
			selectionArgs = new String[state.keys.length+1];
			// The number goes through keepDialDigits and into a LIKE with no added wildcards, so
			// it matches the whole normalized string; any '%' or '_' in the argument would still
			// act as a wildcard.
			selectionArgs[0] = String.format("%s", SpecialNumbers.keepDialDigits(number));
			for (int i = 0; i < state.keys.length; i++) {
				selectionArgs[i+1] = state.keys[i];
			}
		} else {
			selection = String.format("%s like ?", NORMALIZED_NUMBER_SQL);
			selectionArgs = new String[1];
			selectionArgs[0] = String.format("%s", SpecialNumbers.keepDialDigits(number));
		}

		try {
			Uri uri = Phone.CONTENT_URI;
			String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.TYPE};
			// Ordering by contact id, then row id, makes the returned first row belong to the
			// lowest-numbered matching contact.
			String sortOrder = String.format("%s, %s", Phone.CONTACT_ID, Phone._ID);
			cursor = cr.query(uri, projection, selection , selectionArgs, sortOrder);
			// No match leaves retMap null. Keys are the Phone column names, and TYPE is read as a
			// string, for example "2" rather than an int.
			if (cursor != null && cursor.moveToFirst()) {
				retMap = new HashMap<String, String>();
                retMap.put(Phone.CONTACT_ID,
                        Integer.toString(cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID))));
                retMap.put(Phone.DISPLAY_NAME,
                        cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
                retMap.put(Phone.LOOKUP_KEY,
                        cursor.getString(cursor.getColumnIndex(Phone.LOOKUP_KEY)));
                retMap.put(Phone.TYPE, cursor.getString(cursor.getColumnIndex(Phone.TYPE)));
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retMap;
	}
    
	@SuppressLint("InlinedApi") public static LinkedHashMap<String, NetworkInfo2> getGroups(Context con, boolean useSpecialGroups) throws ContactAccessException {
		LinkedHashMap<String, NetworkInfo2> retMap = new LinkedHashMap<String, NetworkInfo2>();
		ContentResolver cr = con.getContentResolver();
		// The two fixed entries are put first, so they lead the LinkedHashMap iteration ahead of
		// the provider groups.
		if (useSpecialGroups) {
			NetworkInfo2 groupAll = new NetworkInfo2();
			groupAll.groupId = "rakuten_all";
			groupAll.title = con.getResources().getString(R.string.group_all);
			groupAll.accountType = "";
			groupAll.readOnly = 1;
			groupAll.contactCount = 0;
			retMap.put(groupAll.groupId, groupAll);
			
			NetworkInfo2 groupUnknown = new NetworkInfo2();
			groupUnknown.groupId = "rakuten_unknown";
			groupUnknown.title = con.getResources().getString(R.string.group_unknown);
			groupUnknown.accountType = "";
			groupUnknown.readOnly = 1;
			groupUnknown.contactCount = 0;
			retMap.put(groupUnknown.groupId, groupUnknown);
		}

		Cursor cursor = null;
		String selection = null;
		String[] selectionArgs = null;

		// The account filter lives in two preference files: one maps a key to an account name, the
		// other maps the same key to an account type. Mode 0 is MODE_PRIVATE.
		SharedPreferences sharedNamePreferences = con.getSharedPreferences("account_filter_name", 0);
		 Map<String, ?> fileMapName = sharedNamePreferences.getAll();
		 SharedPreferences sharedTypePreferences = con.getSharedPreferences("account_filter_type", 0);
		 Map<String, ?> fileMapType = sharedTypePreferences.getAll();
		// With no stored types the selection stays null and every group row is queried.
		if(fileMapType.size() != 0) {
			StringBuilder st = new StringBuilder();
			selectionArgs = new String[fileMapName.size() + fileMapType.size()];
			st.append('(');
			int i = 0;
			int j =0;
			 for (Entry<String, ?> entry: fileMapName.entrySet())
		     {
				 // Adds one clause per stored name, taking its type from the type file under the
				 // same key. For two entries the selection is ((account_type = ? and account_name
				 // = ?) or (account_type = ? and account_name = ?)) with arguments type1, name1,
				 // type2, name2.
				 st.append("(" + Groups.ACCOUNT_TYPE + " = ? and " +Groups.ACCOUNT_NAME	+ " = ?)");
				 selectionArgs[i++]= (String) fileMapType.get(entry.getKey());
				 selectionArgs[i++]=(String)entry.getValue();

				 // The " or " separator follows every clause except the last.
				 if(j<fileMapName.size()-1){
					st.append(" or ");
				}
				j++;


		     }
			st.append(')');
			selection = st.toString();

		}

		try {
			cursor = cr
					.query(Groups.CONTENT_URI, new String[] { Groups._ID,
							Groups.TITLE , Groups.ACCOUNT_TYPE, Groups.ACCOUNT_NAME ,Groups.DELETED
							,Groups.GROUP_IS_READ_ONLY }, selection, selectionArgs
							, Groups._ID + " ASC");
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				// Columns 4 and 1 are DELETED and TITLE: groups flagged deleted, as deleteGroup
				// does, or groups without a title are left out.
				if( (cursor.getInt(4)!=1 && cursor.getString(1)!= null )) {
					NetworkInfo2 mi = new NetworkInfo2();
					mi.groupId = cursor.getString(0);
					mi.title = cursor.getString(1);
					mi.accountType = cursor.getString(2);
					mi.accountName = cursor.getString(3);
					// readOnly holds GROUP_IS_READ_ONLY here, while the two fixed entries above use
					// 1.
					mi.readOnly = cursor.getInt(5);
					mi.contactCount = 0;
					// Entries are keyed by group row id and added in ascending _id order after any
					// fixed entries.
					retMap.put(mi.groupId, mi);
				}
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}		
		return retMap;
	}


	/**
	 * Renames the group whose row id is contactId. When accounts is non-null, it also makes the
	 * group's membership match the raw contact ids found at index 4 of each String[] in accounts.
	 */
	public static int renameGroup (Context con, String title , List accounts  , String contactId){
		ContentResolver cr = con.getContentResolver();
		int rowId = -1;
		int rcount ;
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE,title);
		String where = "_id=?";     
		String[]  whereArgs = {contactId} ;
		rcount = cr.update(Groups.CONTENT_URI,values,where,whereArgs);
		// rowId becomes the numeric group id only if the title update changed at least one row;
		// otherwise -1 is returned, even though the membership sync below still runs.
		if (rcount > 0){
		 rowId = Integer.valueOf(contactId);
		}
		//If there are new accounts to be added then add them to the group and remove the accounts removed from the group
		LinkedHashMap<String,Integer> rawLinkedHashMap = new LinkedHashMap<String,Integer>();

		//Check whether accounts is not null
		if(accounts!=null){

			//get Data (Rawcontact_id for all the existing accounts
			String datawhere = String.format("(%s = ?) and (%s = ?)",Data.MIMETYPE,ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
			String[] whereArgument = {GroupMembership.CONTENT_ITEM_TYPE, contactId};
			// Existing members are loaded as raw contact id -> 0. A 0 still present after the next
			// loop marks a member that accounts no longer lists.
			Cursor cur = cr.query(android.provider.ContactsContract.Data.CONTENT_URI,null,datawhere,whereArgument,null);
			cur.moveToPosition(-1);
			while(cur.moveToNext()){
				rawLinkedHashMap.put(cur.getString(cur.getColumnIndex(GroupMembership.RAW_CONTACT_ID)).toString(),0);
			}
			//Add those raw contacts to the group which are not present.
			ContentResolver cr2 = con.getContentResolver();

			for(int i= 0 ; i<accounts.size();i++){
				// Example: existing members {5, 7} and accounts listing 7 and 9 insert a row for 9
				// and mark 7 with 1; the delete loop then removes 5.
				if(!rawLinkedHashMap.containsKey(((String[]) accounts.get(i))[4])){


					ContentValues cv = new ContentValues();
					Uri u = android.provider.ContactsContract.Data.CONTENT_URI;
					cv.put(GroupMembership.RAW_CONTACT_ID, ((String[]) accounts.get(i))[4]);
					cv.put(android.provider.ContactsContract.Data.MIMETYPE,android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
					//TODO Check whether readonly
					cv.put(GroupMembership.GROUP_ROW_ID, contactId);
					cv.put(Data.DATA2, contactId);


					Uri ur2 = cr2.insert(u, cv);
				}
				else{
					rawLinkedHashMap.put(((String[]) accounts.get(i))[4],1);		

				}
			}
			//Delete those ids which are not present in the list
			for (Entry<String, Integer> entry : rawLinkedHashMap.entrySet()) {
				// Only entries still at 0 are deleted; entries set to 1 were requested again and
				// stay.
				if(entry.getValue()==0){
					cr2.delete(android.provider.ContactsContract.Data.CONTENT_URI,
							GroupMembership.RAW_CONTACT_ID + "=? and " + GroupMembership.GROUP_ROW_ID + "=? and " + android.provider.ContactsContract.Data.MIMETYPE + "=?",
							new String[] {entry.getKey(),contactId, GroupMembership.CONTENT_ITEM_TYPE });
				}
			}

			cur.close();
		}
		return rowId;

	}

	/**
	 * Each accounts element carries a contact id at index 1, parsed with Integer.valueOf. For
	 * every raw contact of that contact in the group's account, one membership row is inserted.
	 * The return value is false on every path.
	 */
	public static boolean addGroupMembers(Context con, List<String[]> accounts, String groupId) {
		ContentResolver cr = con.getContentResolver();
		for(int i =0;i<accounts.size();i++) {
			// cv is reused across the raw contacts of one contact, and each put replaces the
			// previous value.
			ContentValues cv = new ContentValues();
			Uri u = android.provider.ContactsContract.Data.CONTENT_URI;

			ArrayList<Integer> rawContactIds = getRawContactIds(con, Integer.valueOf((accounts.get(i)[1])), groupId);
			for (int j=0; j<rawContactIds.size(); j++ ) {
				cv.put(GroupMembership.RAW_CONTACT_ID, rawContactIds.get(j));
				cv.put(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
				cv.put(GroupMembership.GROUP_ROW_ID, groupId);
				cv.put(Data.DATA2, groupId);

				cr.insert(u, cv);
			}
		}
		return false;
	}

	/**
	 * Inserts a group with account[0] as account name and account[1] as account type, reads back
	 * its _id, then adds members from accounts. Returns the new group id, or -1 when the read-back
	 * cursor is null.
	 */
	public static int createGroup(Context con, String groupName ,String[] account , List<String[]> accounts ) throws ContactAccessException {
		ContentResolver cr = con.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, groupName);
		values.put(Groups.ACCOUNT_NAME, account[0]);
		values.put(Groups.ACCOUNT_TYPE, account[1]);
		Uri ur = cr.insert(Groups.CONTENT_URI, values);
		Cursor cur=null;
		String rowid ="-1";
		int rawid = -1;


        try{
            // Querying the URI returned by insert yields just the new row. The first row's _id is
            // the group id, kept both as a string for addGroupMembers and as an int for the return
            // value.
            cur = cr.query(ur, new String[]{"_id"}, null, null, null);
            if (cur!=null) {
                cur.moveToPosition(-1);
                cur.moveToNext();
                rowid = cur.getString(cur.getColumnIndex("_id"));
                rawid = cur.getInt(cur.getColumnIndex("_id"));
                //Now add the given raw contacts to the new group

                if (accounts != null) {
                    addGroupMembers(con, accounts, rowid);
                }
            }
        } catch (Exception e) {
            throw new ContactAccessException(e);
        } finally{
            if(cur!=null) {
                cur.close();
            }
        }
		return rawid;

	}

	/**
	 * adds a number to contact
	 * 
	 * @param con
	 * @param lookupKey
	 * @param prefix
	 * @param uri
	 * @throws ContactAccessException 
	 */
	public static void addPhoneNumber(Context con, String lookupKey, String prefix, String uri) throws ContactAccessException {
		// Nothing is written unless auto-prefix is enabled in AutoPrefixPrefs.
		if (!AutoPrefixPrefs.isAutoPrefixEnabled(con))
			return;

		ContentResolver cr = con.getContentResolver();
		Cursor cursor = null;
		// Maps each phone number text (DATA1) of the contact to the raw contact id that owns it.
		// If two raw contacts hold the same number text, the later row's id replaces the earlier
		// one.
		Map<String, String> rawContacts = new LinkedHashMap<String, String>();

		try {
			cursor = cr
					.query(Data.CONTENT_URI,
							new String[] {ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
											Data.DATA1 },
							Data.LOOKUP_KEY + " = ? and " + Data.MIMETYPE + " = ? ",
							new String[] {lookupKey,Phone.CONTENT_ITEM_TYPE}, null);
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				rawContacts.put(cursor.getString(1), cursor.getString(0));
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A contact with no phone rows is left unchanged.
		if(rawContacts.size() == 0) {
			return;
		}
		// uri is used as a number key: the new number goes to the raw contact that already holds
		// that number. A number the contact does not have raises ContactAccessException without a
		// cause.
		String rawLookupKey = rawContacts.get(uri);
		if (rawLookupKey == null) {
			throw new ContactAccessException();
		}
		boolean containsNumber = false;
        // Only the stored numbers are reduced with keepDialDigits; prefix is compared as given, so
        // the new number is skipped only when a reduced stored number is textually identical to
        // it.
        for (String entry : rawContacts.keySet()) {
            if (SpecialNumbers.keepDialDigits(entry).equals(prefix)) {
                containsNumber = true;
            }
        }
		if (containsNumber) {
			return;
		}

		// The label starts as the app name; when hasAreaCode is true for prefix, the withheld
		// label is appended.
		String label = con.getString(com.welvador.passivesdk.R.string.app_name);
        boolean isPrivate = SpecialNumbers.hasAreaCode(con, prefix);
        if (isPrivate) {
            StringBuilder sb = StringHelper.newBuilder(label);
            sb.append(con.getString(R.string.withheld_label));
            label = sb.toString();
        }

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Type 0 with an explicit label makes the new row a custom-labelled number. The raw
		// contact id string is parsed here, outside any try, so a non-numeric value surfaces as
		// NumberFormatException.
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValue(ContactsContract.Data.RAW_CONTACT_ID,
						Integer.parseInt(rawLookupKey))
				.withValue(ContactsContract.Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, prefix)
				.withValue(Phone.TYPE, 0)
				.withValue(Phone.LABEL, label).build());
		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops );
		} catch (Exception e) {
			throw new ContactAccessException(e);
		}
	}

	/**
	 * Removes all membership rows of the group first, then flags the group row with DELETED=1
	 * instead of deleting it. getGroups, getGroupsByAccount and isGroupActive all read that flag.
	 * If the update fails after the delete, the memberships are already gone.
	 */
	public static void deleteGroup (Context con, String groupId) throws ContactAccessException {

		ContentResolver cr = con.getContentResolver();
		try {
			cr.delete(android.provider.ContactsContract.Data.CONTENT_URI,
					android.provider.ContactsContract.Data.MIMETYPE + "=? and "+GroupMembership.GROUP_ROW_ID+"=?" ,
					new String[] {android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,groupId });

			ContentValues cv = new ContentValues();
			cv.put(Groups.DELETED, "1");
			String whereclause = "_id=?";
			String[] whereargs = {groupId};
			cr.update(Groups.CONTENT_URI , cv , whereclause ,whereargs);
		} catch (Exception e) {
			throw new ContactAccessException(e);
		}

	}
	public static boolean isGroupActive (Context con, String groupId) throws ContactAccessException {
		ContentResolver cr = con.getContentResolver();

		Cursor cur = null;;
		try {
			cur = cr.query(Groups.CONTENT_URI, new String[]{Groups.DELETED} , Groups._ID + "=?" , new String[]{groupId}, null);
			// True only when the group row exists and its DELETED value is 0; a missing row gives
			// false.
			return cur.moveToFirst() && cur.getInt(0) == 0;
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

	}

	/**
	 * getRawContactAccounts
	 * @param con
	 * @param id
	 * @return returns an list of string array containing the account_name, account_type
	 */
	public static ArrayList getRawContactAccounts(Context con,long id) throws ContactAccessException{
		ContentResolver cr = con.getContentResolver();

		ArrayList rawContactAccounts = new ArrayList<String[]>();

		Cursor cur = null;
		try {
			// Each raw contact of the aggregate contact contributes one {account name, account
			// type} array, in provider order.
			cur = cr.query(RawContacts.CONTENT_URI,new String[] {RawContacts.ACCOUNT_NAME,RawContacts.ACCOUNT_TYPE,RawContacts._ID}, RawContacts.CONTACT_ID+"=?", new String[]{String.valueOf(id)}, null);
			cur.moveToPosition(-1);
			while(cur.moveToNext()){

				String[] account = {cur.getString(0),cur.getString(1)};
				rawContactAccounts.add(account);
			}

		} catch (Exception e) {
			throw new ContactAccessException(e);

		} finally{

			if(cur!=null) {
				cur.close();
			}
		}
		
		return rawContactAccounts;
	}
	
	
	public static String[] getGroupAccount (Context con , String groupId){
		ContentResolver cr = con.getContentResolver();
		 // The array stays {null, null}, or partly filled, when the query or a read fails, because
		 // exceptions are swallowed here; getRawContactIds compares these values with
		 // TextUtils.equals.
		 String[] accounts = new String[2];

			Cursor cur = null;;
			try {
				cur = cr.query(Groups.CONTENT_URI, new String[] { Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE} , Groups._ID + " = ?", new String[]{groupId}, null);
				cur.moveToPosition(-1);
				cur.moveToNext();
				accounts[0] = cur.getString(0);
				accounts[1] = cur.getString(1);

			} catch (Exception e) {

			} finally {
				cur.close();
			}
			return accounts;
		}
	
	
	public static String[] getRawContactAccount (Context con , String rawId){
		ContentResolver cr = con.getContentResolver();
		 String[] accounts = new String[2];
		 
			Cursor cur = null;;
			try {
				 // Same contract as getGroupAccount, but for one raw contact row looked up by its
				 // _ID.
				 cur = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE},  RawContacts._ID + " = ?", new String[]{rawId}, null);
					cur.moveToPosition(-1);
				cur.moveToNext();
				accounts[0] = cur.getString(0);
				accounts[1] = cur.getString(1);
				
			} catch (Exception e) {

			} finally {
				cur.close();
			}	
			return accounts;
		}

	public static ArrayList<Integer> getRawContactIds(Context con, int contact_id, String groupId) {
		ContentResolver cr = con.getContentResolver();
		ArrayList<Integer> returnId = new ArrayList<Integer>();
		Cursor cur = null;
		//Get Rawcontacts from normal Contact
		String rawContactWhere2 = String.format("%s = ?", ContactsContract.Data.CONTACT_ID);

		String[] rawContactWhere2argument = new String[]{Integer.toString(contact_id)};

		String rawaccountcontactids = null;
		try {
			cur = cr.query(ContactsContract.Data.CONTENT_URI,
					new String[] {ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID},
					rawContactWhere2, rawContactWhere2argument, String.format("%s ASC", ContactsContract.Data.RAW_CONTACT_ID));
			cur.moveToPosition(-1);
			// The group's account is read once and compared with the account of each distinct raw
			// contact.
			String accounts[] = getGroupAccount(con, groupId);
			while(cur.moveToNext()){

				//Skip consecutive duplicates of the same raw contact id
				if(!cur.getString(0).equals(rawaccountcontactids)){
					rawaccountcontactids = cur.getString(0);
					//Get the account to which the raw contact belongs and check if it is equal to the group's account
					String rawContacts[] = getRawContactAccount(con, cur.getString(0));
					// TextUtils.equals treats two nulls as equal, so a raw contact with null
					// account fields matches a group whose account fields are null or could not be
					// read.
					if(TextUtils.equals(rawContacts[0], accounts[0]) && TextUtils.equals(rawContacts[1], accounts[1]))	{
						returnId.add(cur.getInt(0));
					}
				}

			}
		}catch(Exception e){

		}finally{
			if(cur!=null){
				cur.close();
			}
		}
		// Any exception during the scan is swallowed, so the list may hold only the ids collected
		// before the failure, or none.
		return returnId;
	}

	public static Integer findContactId(Context con, int contact_id, String lookup_key) throws ContactAccessException {
		Integer topId = null;
		ContentResolver cr = con.getContentResolver();
		Cursor cursor = null;

		try {
			Uri lookupUri = Contacts.getLookupUri(contact_id, lookup_key);
			cursor = cr.query(lookupUri, new String[] {Contacts._ID}, null, null, null);
			// Returns null when the lookup URI resolves to no contact. Otherwise it returns the
			// contact's current _ID, which may differ from contact_id when the lookup key
			// relocated the contact.
			if (cursor.moveToFirst()) {
				topId = cursor.getInt(0);
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return topId;
	}

	/**
	 * Returns null when the telephony service has no line number, and also when the call throws.
	 */
	public static String getLine1Number2(Context con){
		String number = null;
		try{
			TelephonyManager tManager = (TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
			number = tManager.getLine1Number();
		}catch(Exception e){
			
		}
		return number;
	}


	/**
	 * typeId values 1 to 20 follow the Phone.TYPE codes and map to localized labels. Any other
	 * value, including 0 (the custom type addPhoneNumber writes), maps to unknown_contact.
	 */
	public static String getPhoneLabel(Context con, int typeId ) {
		int resId;
		switch (typeId) {
			case 1: resId = R.string.phone_number_label_home; break;
			case 2: resId = R.string.phone_number_label_mobile; break;
			case 3: resId = R.string.phone_number_label_work; break;
			case 4: resId = R.string.phone_number_label_fax_work; break;
			case 5: resId = R.string.phone_number_label_fax_home; break;
			case 6: resId = R.string.phone_number_label_pocket; break;
			case 7: resId = R.string.phone_number_label_etc; break;
			case 8: resId = R.string.phone_number_label_callback; break;
			case 9: resId = R.string.phone_number_label_car; break;
			case 10: resId = R.string.phone_number_label_work_main; break;
			case 11: resId = R.string.phone_number_label_isdn; break;
			case 12: resId = R.string.phone_number_label_main; break;
			case 13: resId = R.string.phone_number_label_fax_etc; break;
			case 14: resId = R.string.phone_number_label_radio; break;
			case 15: resId = R.string.phone_number_label_telex; break;
			case 16: resId = R.string.phone_number_label_tty_ttd; break;
			case 17: resId = R.string.phone_number_label_mobile_work; break;
			case 18: resId = R.string.phone_number_label_pocket_work; break;
			case 19: resId = R.string.phone_number_label_assistant; break;
			case 20: resId = R.string.phone_number_label_mms; break;
			default: resId = R.string.unknown_contact; break;
		}
		return con.getString(resId);
	}

    public static Map<String, String> getGroupInfo (Context con, long groupId) throws ContactAccessException {
		ContentResolver cr = con.getContentResolver();
		Map<String, String> retMap = null;
		Cursor cursor = null;

        try {
            cursor = cr
					.query(ContactsContract.Groups.CONTENT_URI,
							new String[] { ContactsContract.Groups.TITLE ,
							ContactsContract.Groups.NOTES} ,
							String.format("%s=?",ContactsContract.Groups._ID  ),
							new String[] {Long.toString(groupId)},
							null);
            // Returns null when no group has that id; otherwise a map keyed by the Groups TITLE
            // and NOTES column names, in that order.
            if (cursor.moveToFirst()) {
				retMap = new LinkedHashMap<String, String>();
				retMap.put(ContactsContract.Groups.TITLE, cursor.getString(0));
				retMap.put(ContactsContract.Groups.NOTES, cursor.getString(1));
            }
        } catch (Exception e) {
            throw new ContactAccessException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return retMap;

    }

	public static Map<String, String[]> getGroupsByAccount(Context con, String accountName, String accountType) throws ContactAccessException {
		ContentResolver cr = con.getContentResolver();
		Map<String, String[]> retMap = new LinkedHashMap<String, String[]>();

		Cursor cursor = null;
		try {
			cursor = cr
					.query(Groups.CONTENT_URI, new String[] { Groups._ID,
							Groups.TITLE, Groups.DELETED, Groups.ACCOUNT_NAME,
							Groups.ACCOUNT_TYPE}, Groups.ACCOUNT_NAME + " = ?" + " and "+ Groups.ACCOUNT_TYPE+" = ?" , new String[]{accountName, accountType}, null);
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				// Skips groups flagged deleted and groups whose account name or type is null.
				if(cursor.getInt(2)!=1 && cursor.getString(3)!= null && cursor.getString(4)!= null) {

					// The value array order is title, account type, account name, with type before
					// name, unlike the {name, type} arrays of getRawContactAccounts. Keys are
					// group row ids.
					String[] mi = {cursor.getString(1), cursor.getString(4), cursor.getString(3)};
					retMap.put(cursor.getString(0), mi);
				}
			}
		} catch (Exception e) {
			throw new ContactAccessException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retMap;
	}
}
