/*
 * Turns the account filter into either a SQL selection with bound arguments or a map from account
 * name to account types. The filter is stored as two preference files that share their keys, one
 * holding account names and the other account types. Both files are re-read on every call;
 * isAccountAllowed goes through loadFilterMap, so nothing is cached between calls.
 */
package app.calllog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class AccountFilters {
	public static SelectionState buildFilterQuery(Context context) {
        SelectionState st = new SelectionState();

        SharedPreferences accountNamePref = context.getSharedPreferences("account_filter_name", Context.MODE_PRIVATE);
        Map<String, ?> accountNameMap = accountNamePref.getAll();
        SharedPreferences accountTypePref = context.getSharedPreferences("account_filter_type", Context.MODE_PRIVATE);
        Map<String, ?> accountTypeMap = accountTypePref.getAll();

        StringBuilder key = new StringBuilder();
        // An empty type file means there is no filter, and the state is returned without selected
        // being set here.
        if (accountTypeMap.size() == 0) {
            return st;
        } else {
            st.selected = true;
            // The array is sized by the sum of both files, which is exactly two arguments per name
            // entry when both files hold the same keys.
            String[] keys = new String[accountTypeMap.size() + accountNameMap.size()];
            int keyIndex = 0;

            key.append('(');

            int i = 0;
            // Each name entry adds one bracketed pair whose type is looked up under the same key.
            // With two entries the text is ((account_type = ? and account_name = ?) or
            // (account_type = ? and account_name = ?)), and keys holds type1, name1, type2, name2.
            for (Entry<String, ?> e : accountNameMap.entrySet()) {
                key.append(
                        "(account_type = ? and account_name = ?)");
                keys[keyIndex++] =
                        (String) accountTypeMap.get(e.getKey());
                keys[keyIndex++] =
                        (String) e.getValue();

                if (i < accountNameMap.size() - 1) {
                    key.append(" or ");
                }
                i++;
            }

            key.append(')');
            st.key = key.toString();

            st.keys = keys;
        }

        return st;
    }

	public static boolean isAccountAllowed(Context context, String account, String accountType) {
		boolean result = false;

		LinkedHashMap<String, ArrayList<String>> filterMap = loadFilterMap(context);

		// With no stored filter every account is allowed. Otherwise the name must be a key and its
		// type list must contain the exact type.
		if (filterMap.isEmpty()) {
			result = true;
		} else {
			if (filterMap.containsKey(account)) {
				ArrayList<String> accountTypes = filterMap.get(account);
				for (int i = 0; i < accountTypes.size(); i++) {
					if (accountTypes.get(i).equals(accountType)) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	public static LinkedHashMap<String, ArrayList<String>> loadFilterMap(Context context) {
		// キーがアカウント名で、値がアカウントタイプの複数リスト

        LinkedHashMap<String, ArrayList<String>> accountFilterMap = new LinkedHashMap<String, ArrayList<String>>();

        SharedPreferences accountNamePref = context.getSharedPreferences("account_filter_name", Context.MODE_PRIVATE);
        Map<String, ?> accountNameMap = accountNamePref.getAll();
        SharedPreferences accountTypePref = context.getSharedPreferences("account_filter_type", Context.MODE_PRIVATE);
        Map<String, ?> accountTypeMap = accountTypePref.getAll();

        ArrayList<String> list;
        // Types are grouped by account name: k1 → (alice, typeA) and k2 → (alice, typeB) give
        // alice → [typeA, typeB].
        for (Entry<String, ?> e : accountNameMap.entrySet()) {
        	if (accountFilterMap.containsKey(e.getValue())) {
        		list = accountFilterMap.get(e.getValue());
        	} else {
        		list = new ArrayList<String>();
        	}
        	list.add((String)accountTypeMap.get(e.getKey()));
        	accountFilterMap.put((String)e.getValue(), list);
        }

		return accountFilterMap;
	}

}
