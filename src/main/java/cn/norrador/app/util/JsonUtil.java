/*
 * Copies the top-level entries of an org.json object into a new HashMap, either from a JSONObject
 * or from a string parsed first. Values go in as get returns them, so nested objects and arrays
 * are not converted.
 */
package cn.norrador.app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {


    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        try {

            Iterator<String> keys = jsonObj.keys();

            Map<String, Object> data = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, jsonObj.get(key));
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Map<String, Object> jsonStringToMap(String jsonString) {
        try {
            // A malformed string throws here and, like any other failure, is printed and turned
            // into a null result.
            JSONObject jsonObj = new JSONObject(jsonString);
            Iterator<String> keys = jsonObj.keys();

            Map<String, Object> data = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, jsonObj.get(key));
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
