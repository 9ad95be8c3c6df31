package app.calllog;

import java.util.LinkedHashMap;

/**
 * IconMap's view-id table (view id to icon index), filled through StringHelper.putMapping.
 */
public class IntegerKeyMap extends LinkedHashMap<Integer, Integer> {
}
