/*
 * A Hashtable of string headers that also records each key, lower-cased, in insertion order. put,
 * putHeader and putAll append to that list. remove and removeHeader drop one matching lower-cased
 * entry from it.
 */
package com.uzmap.pkg.util;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class HeaderMap extends Hashtable {

    private static final long serialVersionUID = 3510030188401815756L;

    private LinkedList<String> keyOrder = new LinkedList<String>();

    public String getUserAgent() {
        Set<Map.Entry<String, String>> entrySet = entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();

            // Lookups in the table itself are case-sensitive. Only this scan matches User-Agent
            // regardless of case.
            if (key != null && "user-agent".equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public synchronized String removeHeader(Object key) {
        keyOrder.remove(key instanceof String ? ((String) key).toLowerCase() : key);
        return (String) super.remove(key);
    }

    public synchronized String putHeader(String key, String value) {
        // Putting an existing key again appends another entry, so keyOrder can hold duplicates. A
        // null key throws here before the table is touched.
        keyOrder.add(key.toLowerCase());
        return (String) super.put(key, value);
    }

    @Override
    public Object put(Object key, Object value) {
        return putHeader((String) key, (String) value);
    }

    @Override
    public synchronized void putAll(Map map) {
        final Set<String> keys = map.keySet();
        for (String key : keys) {
            keyOrder.add(key.toLowerCase());
            super.put(key, map.get(key));
        }
    }

    @Override
    public Object remove(Object key) {
        return removeHeader(key);
    }
}
