/*
 * Builds the call history for HistoryFragment. Recent calls are matched by normalized number
 * against the phone map from ContactQuery, and consecutive calls with the same name merge into one
 * HistoryRecord counting the extra calls. Unlike LocationLoadTask, every call is kept even without
 * a contact name, and the cancel flag is checked before and after reading the log and on each
 * call. The result goes into a static field on HistoryFragment and message 1 is sent to its
 * handler, with no check that the fragment is attached.
 */
package app.contacts;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import app.calllog.CallLogReader;
import app.calllog.ContactGroups;
import app.exception.ContactAccessException;
import app.model.HistoryRecord;
import app.ui.HistoryFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchLoadTask implements Runnable {
    public final Context context;
    public final ContactQuery.QueryCallback callback;
    public final boolean delayed;

    @Override
    public void run() {
        ArrayList<CallRecord> calls = new ArrayList<CallRecord>();
        ArrayList<HistoryRecord> entries = new ArrayList<HistoryRecord>(1);
        Map<String, String[]> phones = new LinkedHashMap<String, String[]>();
        String name = null;

        // Cleared at the start so that only a cancel raised during this run counts; setting it
        // from outside ends the loop at its next check.
        ContactQuery.nameCancelled = false;
        try {
            if (delayed) {
                Thread.sleep(3000);
            }
            if (ContactQuery.nameCancelled) {
                throw new InterruptedException();
            }
            calls = CallLogReader.readRecentCalls(context);
            if (ContactQuery.nameCancelled) {
                throw new InterruptedException();
            }
            // Stored on ContactQuery so the phone query can be aborted from outside, which throws
            // OperationCanceledException and ends the run.
            ContactQuery.nameSignal = new CancellationSignal();
            phones = ContactQuery.queryPhones(context, ContactQuery.nameSignal);
            int count = 0;
            for (int i = 0; i < calls.size(); i++) {
                if (ContactQuery.nameCancelled) {
                    throw new InterruptedException();
                }
                HistoryRecord element = new HistoryRecord();
                element.id = calls.get(i).id;
                String lookupKey = null;

                // Matched calls take the name, numeric type and lookup key from indexes 0, 1 and
                // 2; other calls show the raw number with type 0.
                if (phones.containsKey(calls.get(i).normalizedNumber)) {
                    String[] phone = phones.get(calls.get(i).normalizedNumber);
                    lookupKey = phone[2];
                    element.name = phone[0];
                    element.typeCode = Integer.parseInt(phone[1]);
                } else {
                    lookupKey = null;
                    element.name = calls.get(i).number;
                    element.typeCode = 0;
                }
                element.lookupKey = lookupKey;
                String labels;
                // Each call after the first is compared with the last added record. Entries is
                // never empty here, because the first call is always added.
                if(i!=0){
                    HistoryRecord trimmedName = entries.get(entries.size()-1);
                    // A repeat only raises count. For names A, A, B the second A sets count to 1,
                    // then B writes 1 into the A record and starts at 0. A run at the end is
                    // written when the last call is seen.
                    if(trimmedName.name.equals(element.name)) {
                        count = count + 1;
                        if (calls.size() == i + 1) {
                            entries.get(entries.size() - 1).count = count;
                        }
                    }else{
                        if(count!=0) {
                            element.count = 0;
                            entries.get(entries.size()-1).count=count;
                            count=0;
                        }
                        else{
                            element.count = count;
                            count = 0;
                        }
                        // Type 0 takes the call's own label. Other types use the system label, or
                        // a fixed fallback text when none exists.
                        if (calls.get(i).numberType == 0) {
                            labels = calls.get(i).numberLabel;
                        } else {
                            if (calls.get(i).numberType != 0) {
                                String phoneLabel = ContactGroups.getPhoneLabel(context, calls.get(i).numberType);
                                if (phoneLabel != null) {
                                    labels = phoneLabel;
                                } else {
                                    labels = "不明";
                                }
                            } else {
                                labels = "不明";
                            }
                        }
                        element.label=labels;
                        element.date = calls.get(i).date;
                        name = calls.get(i).cachedName;
                        element.number = calls.get(i).number;
                        entries.add(element);
                    }
                }else{
                    element.count = count;
                    count=0;
                    if (calls.get(i).numberType == 0) {
                        labels = calls.get(i).numberLabel;
                    } else {
                        if (calls.get(i).numberType != 0) {
                            String phoneLabel = ContactGroups.getPhoneLabel(context, calls.get(i).numberType);
                            if (phoneLabel != null) {
                                labels = phoneLabel;
                            } else {
                                labels = "不明";
                            }
                        } else {
                            labels = "不明";
                        }
                    }
                    element.label=labels;
                    element.date = calls.get(i).date;
                    name = calls.get(i).cachedName;
                    element.number = calls.get(i).number;
                    entries.add(element);
                }
            }
        } catch (OperationCanceledException e) {
            // A cancel or a contact-access failure ends the run without touching HistoryFragment.
            return;
        } catch (ContactAccessException e) {
            return;
        } catch (InterruptedException e) {
            return;
        }
        HistoryFragment fragment = (HistoryFragment) callback;
        HistoryFragment.historyItems = entries;
        fragment.loadHandler.sendEmptyMessage(1);
    }

    public SearchLoadTask(boolean delayed, Context context, ContactQuery.QueryCallback callback) {
        this.delayed = delayed;
        this.context = context;
        this.callback = callback;
    }
}
