/*
 * Keeps an ordered list of favourite contacts in two preference files. One maps each contact key
 * to an int mode; the other maps the same key to a 1-based position, plus a favoriteLastOrder
 * counter holding the highest position handed out. addFavorite appends at counter + 1,
 * removeFavorite closes the gap it leaves, replaceFavorites renumbers from 1, and mergeFavorites
 * rewrites both files from a given map. getFavorites returns the modes sorted by position through
 * sortByOrder. isFavorite, and with it the duplicate and missing checks, looks only at the mode
 * file, and exceptions inside each try are wrapped in FavoriteAccessException.
 */
package app.calllog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.exception.DuplicateFavoriteException;
import app.exception.FavoriteAccessException;
import app.exception.FavoriteWriteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FavoritePrefs {

    /**
     * Throws DuplicateFavoriteException before touching storage when the key already has a mode.
     * The position is committed first, and only when the key has none yet: with favoriteLastOrder
     * at 3 the new contact gets position 4 and the counter becomes 4. The mode edit is committed
     * last.
     */
    public static void addFavorite(Context context, String contact, int mode) throws DuplicateFavoriteException, FavoriteAccessException {
    	if (isFavorite(context, contact)) {
    		throw new DuplicateFavoriteException();
    	}
    	
        try {
            SharedPreferences storope = context.getSharedPreferences("favoriteLookupKeyPreference",
                    Context.MODE_PRIVATE);
            Editor editLookupKey;

            editLookupKey = storope.edit().putInt(contact, mode);
            
            // オーダーリングの管理
            SharedPreferences orderpref = context.getSharedPreferences("favoriteOrderPreference",
                    Context.MODE_PRIVATE);
            if (!orderpref.contains(contact)) {
                int lastOrder = orderpref.getInt("favoriteLastOrder", 0) + 1;
                orderpref.edit().putInt(contact, lastOrder).putInt("favoriteLastOrder", lastOrder)
                        .commit();
            }
            
            editLookupKey.commit();
        } catch (Exception e) {
        	throw new FavoriteAccessException(e);
        }
    }

    /**
     * お気に入り一覧を登録順にソートされたLinkedHashMapで返す. 戻り値内のキーはContact のLookupKey を,
     * 値はint のモードを表している.
     * 
     * @param context
     * @return マップのEntry数は必ず0以上.
     * @throws FavoriteAccessException
     */
    public static Map<String, Integer> getFavorites(Context context) throws FavoriteAccessException {
        try {
            SharedPreferences lookupkeypref = context.getSharedPreferences("favoriteLookupKeyPreference", Context.MODE_PRIVATE);
            Map<String, ?> map = lookupkeypref.getAll();
            SharedPreferences orderpref = context.getSharedPreferences("favoriteOrderPreference", Context.MODE_PRIVATE);
            Map<String, Integer> resultmap = new LinkedHashMap<String, Integer>();
            // Entries follow the position file. A key with a position but no mode is returned with
            // a null value, and a mode without a position is left out.
            List<Entry<String, ?>> list = sortByOrder(orderpref.getAll());
            for (Entry<String, ?> entry : list) {
                resultmap.put(entry.getKey(), (Integer) map.get(entry.getKey()));
            }
            return resultmap;
        } catch (Exception e) {
        	throw new FavoriteAccessException(e);
        }
    }

    public static boolean isFavorite(Context context, String contactKey) throws FavoriteAccessException {
        try {
            SharedPreferences storope = context.getSharedPreferences("favoriteLookupKeyPreference",
                    Context.MODE_PRIVATE);
            return storope.contains(contactKey);
        } catch (Exception e) {
        	throw new FavoriteAccessException(e);
        }
    }

    /**
     * 全てのお気に入りデータを削除して, お気に入りとして登録されている連絡先のマップで置き換える.
     * 
     * @param context
     * @param favoriteData
     * @throws FavoriteAccessException
     */
    public static void replaceFavorites(Context context, Map<String, Integer> favoriteData) throws FavoriteAccessException {
    	try {
            SharedPreferences freshPref = context.getSharedPreferences(
                    "favoriteLookupKeyPreference", Context.MODE_PRIVATE);
            // Editor.clear() is applied before the puts on the same editor whatever the call
            // order, so both files end up holding only the new data.
            Editor deleteFreshPref = freshPref.edit().clear();
    
            SharedPreferences orderpref = context.getSharedPreferences("favoriteOrderPreference",
                    Context.MODE_PRIVATE);
            Editor deleteOrderPref = orderpref.edit().clear();
    
            // Positions follow favoriteData's iteration order: three entries get 1, 2 and 3 and
            // the counter is set to 3. An empty map leaves only the counter, at 0.
            int order = 1;
            for (Map.Entry<String, Integer> entry : favoriteData.entrySet()) {
                deleteFreshPref.putInt(entry.getKey(), entry.getValue());
                deleteOrderPref.putInt(entry.getKey(), order);
                order++;
            }
            deleteOrderPref.putInt("favoriteLastOrder", order - 1);
            deleteFreshPref.commit();
            deleteOrderPref.commit();
        } catch (Exception e) {
        	throw new FavoriteAccessException(e);
        }
    }

    /**
     * 既にお気に入りとして存在するものは登録順を維持する。
     * 
     * @param context
     * @param favoriteData
     * @throws FavoriteAccessException
     */
    public static void mergeFavorites(Context context, Map<String, Integer> favoriteData)
            throws FavoriteAccessException {
    	Map<String, Integer> freshPrefMap = 
    			new LinkedHashMap<String, Integer>();
        Map<String, Integer> orderPrefMap = 
        		new LinkedHashMap<String, Integer>();
        try{
            SharedPreferences freshPref = context.getSharedPreferences(
                    "favoriteLookupKeyPreference", Context.MODE_PRIVATE);
            Map<String, ?> freshPrefMapSrc = freshPref.getAll();
            // The old modes are read before clearing, because the loop below matches new entries
            // against them.
            Editor deleteFreshPref = freshPref.edit().clear();
    
            SharedPreferences orderpref = context.getSharedPreferences("favoriteOrderPreference",
                    Context.MODE_PRIVATE);
            Map<String, Integer> orderPref = (Map<String, Integer>) orderpref.getAll();
            Editor deleteOrderPref;
    
            // Starts from the stored counter, or 0 when it is absent; this value is written back
            // as the counter after the loop.
            int order = 0;
            if (orderPref.get("favoriteLastOrder") != null) {
                order = orderPref.get("favoriteLastOrder");
            }
            deleteOrderPref = orderpref.edit().clear();
    
            for (Map.Entry<String, Integer> entry : favoriteData.entrySet()) {
                deleteFreshPref.putInt(entry.getKey(), entry.getValue());
                // A key that already has a position keeps it, so existing favourites keep their
                // registration order.
                if (orderPref.containsKey(entry.getKey())) {
                    deleteOrderPref.putInt(entry.getKey(), orderPref.get(entry.getKey()));
                } else if (!orderPref.containsKey(entry.getKey())) {
                    // A key with no position takes the position of each old favourite whose old
                    // mode equals its mode; with several matches the last one iterated wins.
                    for (Map.Entry<String, ?> fresh : freshPrefMapSrc.entrySet()) {
                        if (entry.getValue().equals(fresh.getValue())) {
                            deleteOrderPref.putInt(entry.getKey(), orderPref.get(fresh.getKey()));
                        }
                    }
                } else {
                    order++;
                    deleteOrderPref.putInt(entry.getKey(), order);
                }
            }
    
            deleteOrderPref.putInt("favoriteLastOrder", order);
            deleteFreshPref.commit();
            deleteOrderPref.commit();
        } catch (Exception e) {
        	throw new FavoriteAccessException(e);
        }
    }

    public static void removeFavorite(Context context, String contactLookupKey) throws FavoriteAccessException, FavoriteWriteException {
        // A key without a mode is rejected with FavoriteWriteException before any edit is made.
        if (!isFavorite(context, contactLookupKey)) {
        	throw new FavoriteWriteException();
        }
        
        try {
	        SharedPreferences lookupkeypref = context.getSharedPreferences("favoriteLookupKeyPreference", Context.MODE_PRIVATE);
	        SharedPreferences orderpref = context.getSharedPreferences("favoriteOrderPreference",
	                Context.MODE_PRIVATE);
	
	        // 順番入れ替え処理
	        int order = orderpref.getInt(contactLookupKey, 0);
	        Editor editLookupKey = lookupkeypref.edit().remove(contactLookupKey);
	        Editor editOrder = orderpref.edit().remove(contactLookupKey);
	        for (Entry<String, ?> entry : sortByOrder(orderpref.getAll())) {
	            if (((Integer) entry.getValue()).compareTo(order) > 0) {
	                int newOrder = (((Integer) entry.getValue()).intValue() - 1);
	                editOrder.putInt(entry.getKey(), newOrder);
	            }
	        }
	        // The counter defaults to 1 when absent, so in that case it is written as 0.
	        int lastOrder = Integer.valueOf(orderpref.getInt("favoriteLastOrder", 1));
	        editOrder.putInt("favoriteLastOrder", lastOrder - 1); 
	
	        editLookupKey.commit();
	        editOrder.commit();
        } catch (Exception e) {
        	throw new FavoriteAccessException(e);
        }
    }

    /**
     * Removes the favoriteLastOrder counter from the passed map itself, then sorts the remaining
     * entries by Integer value, ascending. Every other value must be an Integer, or the
     * comparator's cast fails with ClassCastException.
     */
    public static List<Entry<String, ?>> sortByOrder(Map<String, ?> toBeSortedMap) {
        if (toBeSortedMap.containsKey("favoriteLastOrder")) {
            toBeSortedMap.remove("favoriteLastOrder");
        }
        List<Entry<String, ?>> list = new ArrayList<Entry<String, ?>>(toBeSortedMap.entrySet());
        Collections.sort(list, new Comparator<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Object a, Object b) {
                Map.Entry<String, Integer> aa = (Map.Entry<String, Integer>) a;
                Map.Entry<String, Integer> bb = (Map.Entry<String, Integer>) b;
                return aa.getValue().compareTo(bb.getValue());
            };
        });
        return list;
    }
}
