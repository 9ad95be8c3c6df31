/*
 * Each free-call entry is spread across eight preference files that share one numeric string key.
 * The files hold the lookup key, the caller number, the contact id, and a time window made of an
 * enabled flag, start hour, start minute, end hour and end minute. addFreeCall picks the key and
 * writes the first three; saveTimeWindow writes the window under that key, and removeFreeCall
 * deletes the key from all eight. findFreeCall matches by lookup key and exact number and falls
 * back to findFreeCallByNumber; both pack the window into ProfileSettings fields. isInTimeWindow
 * then tests the current local time against such a window.
 */
package app.calllog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.format.Time;

import app.exception.FreeCallException;
import app.model.ProfileSettings;
import app.contacts.SpecialNumbers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * フリーコール対象の登録, 登録データの削除, 登録データの取得を行う.
 */
public class FreeCallPrefs {

    /**
     * contactKey is removed as a key from all eight files. Their keys are the numeric ones
     * addFreeCall hands out, so it has to be such a key for anything to be removed. Each of the
     * eight editors is committed on its own.
     */
    public static void removeFreeCall(Context context, String contactKey) throws FreeCallException  {
    	try {
	        SharedPreferences prefTelNo = context.getSharedPreferences("freeCallTelNoPreference",
	                Context.MODE_PRIVATE);
	        SharedPreferences prefContactId = context.getSharedPreferences(
	                "freeCallContactIdPreference", Context.MODE_PRIVATE);
	        SharedPreferences prefLookupKey = context.getSharedPreferences(
	                "freeCallLookupKeyPreference", Context.MODE_PRIVATE);
	        // 時間指定用
	        SharedPreferences prefTimeFlg = context.getSharedPreferences("timeFlg", Context.MODE_PRIVATE);
	        SharedPreferences prefStartHour = context.getSharedPreferences("startHour", Context.MODE_PRIVATE);
	        SharedPreferences prefStartMin = context.getSharedPreferences("startMin", Context.MODE_PRIVATE);
	        SharedPreferences prefEndHour = context.getSharedPreferences("endHour", Context.MODE_PRIVATE);
	        SharedPreferences prefEndMin = context.getSharedPreferences("endMin", Context.MODE_PRIVATE);
	
	        Editor editLookupKey = prefLookupKey.edit().remove(contactKey);
	        Editor editTelNo = prefTelNo.edit().remove(contactKey);
	        Editor editContactId = prefContactId.edit().remove(contactKey);
	        // 時間指定用
	        Editor editTimeFlg = prefTimeFlg.edit().remove(contactKey);
	        Editor editStartHour = prefStartHour.edit().remove(contactKey);
	        Editor editStartMin = prefStartMin.edit().remove(contactKey);
	        Editor editEndHour = prefEndHour.edit().remove(contactKey);
	        Editor editEndMin = prefEndMin.edit().remove(contactKey);
	
	        editLookupKey.commit();
	        editTelNo.commit();
	        editContactId.commit();
	        editTimeFlg.commit();
	        editStartHour.commit();
	        editStartMin.commit();
	        editEndHour.commit();
	        editEndMin.commit();
        } catch (Exception e) {
        	throw new FreeCallException(e);
        }
    }


    /**
     * @param context
     * @param contactLookupKey　ContactContract.Contacts.LOOKUP_KEY値を入力.
     * @param contactId　連絡先ID.
     * @param freeCallIncomeTelNoStr
     *            登録データの呼び側の電話番号を入力.
     * @return 成功時はキーを返す, すでに登録済ならNULL.
     * @throws FreeCallException
     */
    public static String addFreeCall(Context context, String contactLookupKey, int contactId,
            String freeCallIncomeTelNoStr) throws FreeCallException {
        // findFreeCall also falls back to a number-only match. So null is returned whenever any
        // stored entry's number matches after keepDialDigits, even one saved for another contact.
        ProfileSettings setting = findFreeCall(context, contactLookupKey, freeCallIncomeTelNoStr);
        if (setting == null) {
        	try {
	            SharedPreferences prefTelNo = context.getSharedPreferences(
	                    "freeCallTelNoPreference", Context.MODE_PRIVATE);
	            SharedPreferences prefContactId = context.getSharedPreferences(
	                    "freeCallContactIdPreference", Context.MODE_PRIVATE);
	            SharedPreferences prefLookupKey = context.getSharedPreferences(
	                    "freeCallLookupKeyPreference", Context.MODE_PRIVATE);
	            Map<String, ?> map = prefLookupKey.getAll();
	            // The key starts at the entry count plus one and rises until it is unused: with
	            // keys "1" and "3" stored, "3" is taken and "4" is chosen. The time window is not
	            // written here; saveTimeWindow does that under the returned key.
	            int cnt = map.size() + 1;
	            String key = String.valueOf(cnt);
	
	            while (true) {
	                if (!map.containsKey(key)) {
	                    break;
	                } else {
	                    cnt++;
	                    key = String.valueOf(cnt);
	                }
	            }
	
	            Editor editLookupKey = prefLookupKey.edit().putString(key, contactLookupKey);
	            Editor editTelNo = prefTelNo.edit().putString(key, freeCallIncomeTelNoStr);
	            Editor editContactId = prefContactId.edit().putInt(key, contactId);
	
	            editLookupKey.commit();
	            editTelNo.commit();
	            editContactId.commit();
	
	            return key;
        	}  catch (Exception e) {
        		throw new FreeCallException(e);
        	}
        } else {
            // すでに登録済の場合はNULLを返す
            return null;
        }
    }

	/**
	 * @param context
	 * @param contactLookupKey
	 *            ContactContract.Contacts.LOOKUP_KEY値を入力.
	 * @param freeCallIncomeTelNoStr
	 *            登録データの呼び側の電話番号を入力.
	 */
	public static ProfileSettings findFreeCall(Context context, String contactLookupKey,
			String freeCallIncomeTelNoStr) {
		try {
			ProfileSettings setting = null;
			try {
				SharedPreferences prefTelNo = context.getSharedPreferences("freeCallTelNoPreference",
						Context.MODE_PRIVATE);
				SharedPreferences prefLookupKey = context.getSharedPreferences(
						"freeCallLookupKeyPreference", Context.MODE_PRIVATE);
				SharedPreferences prefTimeFlg = context.getSharedPreferences("timeFlg",
						Context.MODE_PRIVATE);
				SharedPreferences prefStartHour = context.getSharedPreferences("startHour",
						Context.MODE_PRIVATE);
				SharedPreferences prefStartMin = context.getSharedPreferences("startMin",
						Context.MODE_PRIVATE);
				SharedPreferences prefEndHour = context.getSharedPreferences("endHour",
						Context.MODE_PRIVATE);
				SharedPreferences prefEndMin = context.getSharedPreferences("endMin",
						Context.MODE_PRIVATE);
				Map<String, ?> telMap = prefTelNo.getAll();
				Set<? extends Entry<String, ?>> lookupEntrySet = prefLookupKey.getAll().entrySet();
				for (Iterator<? extends Entry<String, ?>> i = lookupEntrySet.iterator(); i.hasNext();) {
					Entry<String, ?> lookupEntry = i.next();
					String keyDup = lookupEntry.getKey();
					String lookupKey = (String) lookupEntry.getValue();
					// Both the lookup key and the stored number must match exactly, with no
					// keepDialDigits step. The first such entry in iteration order is used.
					if (lookupKey.equals(contactLookupKey)) {
						if (telMap.get(keyDup).equals(freeCallIncomeTelNoStr)) {
							setting = new ProfileSettings();
							// The fields hold the window: name gets the entry key, enabled the
							// flag, pingCount the start hour, packetSize the start minute,
							// timeoutSeconds the end hour and retries the end minute. Missing
							// values read as a disabled window from 1:00 to 21:00.
							setting.name = keyDup;
							setting.enabled = prefTimeFlg.getBoolean(keyDup, false);
							setting.pingCount = prefStartHour.getInt(keyDup, 1);
							setting.packetSize = prefStartMin.getInt(keyDup, 0);
							setting.timeoutSeconds = prefEndHour.getInt(keyDup, 21);
							setting.retries = prefEndMin.getInt(keyDup, 0);
							break;
						}
					}
				}
			} catch (Exception e) {
				throw new FreeCallException(e);
			}
			// 上記で見つからなかったときの処理
			if (setting == null) {
				// This call runs outside the inner try, so its FreeCallException also reaches the
				// outer catch. That catch rethrows it through sneakyThrow even though this method
				// declares no checked exception.
				return findFreeCallByNumber(context, freeCallIncomeTelNoStr);
			}

			return setting;
		} catch (FreeCallException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param context
	 * @param freeCallIncomeTelNoStr
	 *            登録データの呼び側の電話番号を入力.
	 */
	public static ProfileSettings findFreeCallByNumber(Context context, String freeCallIncomeTelNoStr)
			throws FreeCallException {
		// The query and each stored number pass through the same keepDialDigits call before the
		// exact comparison. The first match in iteration order wins, and null means no match.
		freeCallIncomeTelNoStr = SpecialNumbers.keepDialDigits(freeCallIncomeTelNoStr);

		ProfileSettings setting = null;
		try {
			SharedPreferences prefTelNo = context.getSharedPreferences("freeCallTelNoPreference",
					Context.MODE_PRIVATE);
			SharedPreferences prefTimeFlg = context.getSharedPreferences("timeFlg",
					Context.MODE_PRIVATE);
			SharedPreferences prefStartHour = context.getSharedPreferences("startHour",
					Context.MODE_PRIVATE);
			SharedPreferences prefStartMin = context.getSharedPreferences("startMin",
					Context.MODE_PRIVATE);
			SharedPreferences prefEndHour = context.getSharedPreferences("endHour",
					Context.MODE_PRIVATE);
			SharedPreferences prefEndMin = context.getSharedPreferences("endMin",
					Context.MODE_PRIVATE);
			Map<String, ?> telMap = prefTelNo.getAll();
	
			for (Iterator<? extends Entry<String, ?>> i = telMap.entrySet().iterator(); i.hasNext();) {
				Entry<String, ?> telEntry = i.next();
				String telNo = (String) telEntry.getValue();
				telNo = SpecialNumbers.keepDialDigits(telNo);
				if (telNo.equals(freeCallIncomeTelNoStr)) {
					String keyDup = telEntry.getKey();
	
					setting = new ProfileSettings();
					setting.name = keyDup;
					setting.enabled = prefTimeFlg.getBoolean(keyDup, false);
					// The four times are read only for an enabled window, with -1 for any missing
					// value. For a disabled window they stay at whatever ProfileSettings holds by
					// default.
					if (setting.enabled) {
						setting.pingCount = prefStartHour.getInt(keyDup, -1);
						setting.packetSize = prefStartMin.getInt(keyDup, -1);
						setting.timeoutSeconds = prefEndHour.getInt(keyDup, -1);
						setting.retries = prefEndMin.getInt(keyDup, -1);
					}
					break;
				}
			}
		} catch(Exception e) {
			throw new FreeCallException(e);
		}
		return setting;
	}

	public static List<ProfileSettings> getFreeCallEntries(Context context) throws FreeCallException {
		List<ProfileSettings> entries = new ArrayList<ProfileSettings>();
		try {
	
			SharedPreferences telNoPref = context.getSharedPreferences("freeCallTelNoPreference",
					Context.MODE_PRIVATE);
			SharedPreferences contactIdPref = context.getSharedPreferences(
					"freeCallContactIdPreference", Context.MODE_PRIVATE);
			SharedPreferences lookupKeyPref = context.getSharedPreferences(
					"freeCallLookupKeyPreference", Context.MODE_PRIVATE);
			SharedPreferences timeFlgPref = context.getSharedPreferences("timeFlg",
					Context.MODE_PRIVATE);
			SharedPreferences startHourPref = context.getSharedPreferences("startHour",
					Context.MODE_PRIVATE);
			SharedPreferences startMinPref = context.getSharedPreferences("startMin",
					Context.MODE_PRIVATE);
			SharedPreferences endHourPref = context.getSharedPreferences("endHour",
					Context.MODE_PRIVATE);
			SharedPreferences endMinPref = context.getSharedPreferences("endMin", Context.MODE_PRIVATE);
			Set<? extends Entry<String, ?>> lookupEntrySet = lookupKeyPref.getAll().entrySet();
			for (Iterator<? extends Entry<String, ?>> i = lookupEntrySet.iterator(); i.hasNext();) {
				Entry<String, ?> lookupEntry = i.next();
				// One entry is built per stored lookup key, in that file's iteration order. email
				// carries the lookup key, region the number (null if absent) and mode the contact
				// id (0 if absent); the window fields use the same defaults as findFreeCall.
				ProfileSettings setting = new ProfileSettings();
				String carrierKey = lookupEntry.getKey();
				setting.name = carrierKey;
				setting.email = (String) lookupEntry.getValue();
				setting.region = telNoPref.getString(carrierKey, null);
				setting.mode = contactIdPref.getInt(carrierKey, 0);
				setting.enabled = timeFlgPref.getBoolean(carrierKey, false);
				setting.pingCount = startHourPref.getInt(carrierKey, 1);
				setting.packetSize = startMinPref.getInt(carrierKey, 0);
				setting.timeoutSeconds = endHourPref.getInt(carrierKey, 21);
				setting.retries = endMinPref.getInt(carrierKey, 0);
				entries.add(setting);
			}
		} catch (Exception e){
			throw new FreeCallException(e);
		}
		return entries;
	}

    /**
     * Overwrites the whole window for one entry key, and each of the five files is committed on
     * its own. Values are stored as given, with no range check on hours or minutes.
     */
    public static void saveTimeWindow(Context context, String key, boolean enable, int startHour, int startMin, int endHour, int endMin) throws FreeCallException {
    	try {
			SharedPreferences timeFlgPref = context.getSharedPreferences("timeFlg", Context.MODE_PRIVATE);
	        SharedPreferences startHourPref = context.getSharedPreferences("startHour", Context.MODE_PRIVATE);
	        SharedPreferences startMinPref = context.getSharedPreferences("startMin", Context.MODE_PRIVATE);
	        SharedPreferences endHourPref = context.getSharedPreferences("endHour", Context.MODE_PRIVATE);
	        SharedPreferences endMinPref = context.getSharedPreferences("endMin", Context.MODE_PRIVATE);
	
	        Editor editTimeFlg = timeFlgPref.edit().putBoolean(key, enable);
	        Editor editStartHour = startHourPref.edit().putInt(key, startHour);
	        Editor editStartMin = startMinPref.edit().putInt(key, startMin);
	        Editor editEndHour = endHourPref.edit().putInt(key, endHour);
	        Editor editEndMin = endMinPref.edit().putInt(key, endMin);
	
	        editTimeFlg.commit();
	        editStartHour.commit();
	        editStartMin.commit();
	        editEndHour.commit();
	        editEndMin.commit();
    	} catch (Exception e) {
    		throw new FreeCallException(e);
    	}
    }

    /**
     * Tests the current hour and minute in the device's time zone. The start minute counts as
     * inside and the end minute as outside: with 9:30 to 17:00, 9:30 is inside and 17:00 is not.
     */
    public static boolean isInTimeWindow(int startHour, int startMin, int endHour, int endMin) {
        boolean res = false;

        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        if (startHour < endHour) {
            if ((startHour < time.hour) && (time.hour < endHour)) {
                res = true;
            } else {
                if (startHour == time.hour) {
                    if (startMin <= time.minute) {
                        res = true;
                    }
                } else if (endHour == time.hour) {
                    if (time.minute < endMin) {
                        res = true;
                    }
                }
            }
        } else if (startHour > endHour) {
            if ((startHour >= time.hour) && (time.hour >= endHour)) {
                if (startHour == time.hour) {
                    if (startMin <= time.minute) {
                        res = true;
                    }
                } else if (endHour == time.hour) {
                    if (time.minute < endMin) {
                        res = true;
                    }
                }
            } else {
                res = true;
            }
        } else if (startHour == time.hour) {
            if (startMin <= time.minute) {
                if (endHour == time.hour) {
                    if (time.minute < endMin) {
                        res = true;
                    }
                }
            }
        }

        return res;
    }

    // 検査例外を throws 宣言なしで送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown
        // unchanged. The RuntimeException return type only lets callers write throw before the
        // call, so the compiler treats that path as ending.
        throw (T) thrown;
    }

}
