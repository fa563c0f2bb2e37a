/*
 * Wraps a JSONObject and forwards each getter to the org.json method of the same name, so a
 * missing field throws JSONException. org.json also converts values where it can: getInt on "12"
 * gives 12, and getString on 5 gives "5".
 */
package com.obsatro.pinnengenterprise.net;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads fields of a JSON object, failing on a missing field as org.json does. */
public class JSONReader {
    private final JSONObject object;

    public JSONReader(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        return object.getJSONObject(name);
    }

    public int getInt(String name) throws JSONException {
        return object.getInt(name);
    }

    public long getLong(String name) throws JSONException {
        return object.getLong(name);
    }

    public String getString(String name) throws JSONException {
        return object.getString(name);
    }

    public boolean getBoolean(String name) throws JSONException {
        return object.getBoolean(name);
    }
}
