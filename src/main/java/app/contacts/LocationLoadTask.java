/*
 * Builds the call history for HistoryFragment2. Each recent call from CallLogReader is matched by
 * normalized number against a phone map from ContactQuery to get a display name, type and lookup
 * key. Consecutive calls with the same name merge into one entry whose count is the number of
 * extra calls. The list is put in a static field and announced with message 1, unless the run was
 * cancelled or the fragment is detached.
 */
package app.contacts;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import app.calllog.CallLogReader;
import app.calllog.ContactGroups;
import app.exception.ContactAccessException;
import app.model.HistoryEntry;
import app.ui.HistoryFragment2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocationLoadTask implements Runnable {
    public final Context context;
    public final ContactQuery.ResultCallback callback;
    /**
     * When true, the run waits three seconds before reading the call log.
     */
    public final boolean delayed;

    @Override
    public void run() {
        ArrayList<CallRecord> calls = new ArrayList<CallRecord>();
        ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>(1);
        Map<String, String[]> phones = new LinkedHashMap<String, String[]>();

        // Cleared at the start so that only a cancel raised during this run stops it; the flag is
        // checked once, before the log is read.
        ContactQuery.phoneCancelled = false;
        try {
            if (delayed) {
                Thread.sleep(3000);
            }
            if (ContactQuery.phoneCancelled) {
                throw new InterruptedException();
            }
            calls = CallLogReader.readRecentCalls(context);
            // Stored on ContactQuery so the phone query can be cancelled from outside; the cancel
            // surfaces as OperationCanceledException and ends the run.
            ContactQuery.phoneSignal = new CancellationSignal();
            phones = ContactQuery.queryPhones(context, ContactQuery.phoneSignal);
            // Number of calls merged into the last added entry so far.
            int count = 0;
            for (int i = 0; i < calls.size(); i++) {
                HistoryEntry element = new HistoryEntry();
                element.id = calls.get(i).id;
                String lookupKey = null;

                if (phones.containsKey(calls.get(i).normalizedNumber)) {
                    // Phone map values hold the name at index 0, the numeric type at 1 and the
                    // lookup key at 2. A call with no match shows its raw number with type 0.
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
                // A call with no name from either source is dropped and does not change the count.
                // Since only named entries are added, the previous entry's name is never null.
                if (element.name != null) {
                    if (entries.size() != 0) {
                        HistoryEntry trimmedName = entries.get(entries.size() - 1);
                        // Trace for names A, A, A, B: A is added, the next two calls raise count
                        // to 2, then at B the 2 is written into A and B starts at 0. A run at the
                        // end of the list is written when the last call is seen.
                        if (trimmedName.name.equals(element.name)) {
                            count = count + 1;
                            if (calls.size() == i + 1) {
                                entries.get(entries.size() - 1).count = count;
                            }
                        } else {
                            if (count != 0) {
                                element.count = 0;
                                entries.get(entries.size() - 1).count = count;
                                count = 0;
                            } else {
                                element.count = count;
                                count = 0;
                            }

                            String labels;
                            // Type 0 means a custom type, so the call's own label is used. Other
                            // types take the system label, or a fixed fallback text when none
                            // exists.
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
                            element.label = labels;
                            element.date = calls.get(i).date;
                            element.cachedName = calls.get(i).cachedName;
                            element.number = calls.get(i).number;
                            entries.add(element);
                        }
                    } else {
                        // The first entry of the list, filled with the same label, date, name and
                        // number fields.
                        element.count = count;
                        count = 0;
                        String labels;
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
                        element.label = labels;
                        element.date = calls.get(i).date;
                        element.cachedName = calls.get(i).cachedName;
                        element.number = calls.get(i).number;
                        entries.add(element);
                    }
                }
            }
        } catch (OperationCanceledException e) {
            // A cancel, a contact-access failure or an interrupted sleep ends the run without
            // publishing a list.
            return;
        } catch (ContactAccessException e) {
            return;
        } catch (InterruptedException e) {
            return;
        }
        HistoryFragment2 fragment = (HistoryFragment2) callback;
        if (fragment.getActivity() != null) {
            HistoryFragment2.historyList = entries;
            fragment.handler.sendEmptyMessage(1);
        }
    }

    public LocationLoadTask(boolean delayed, Context context, ContactQuery.ResultCallback callback) {
        this.delayed = delayed;
        this.context = context;
        this.callback = callback;
    }
}
