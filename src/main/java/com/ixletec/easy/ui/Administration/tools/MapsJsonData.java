/*
 * Holds one JSONObject of map data in a lazily created shared instance, which setMapsJsonObject
 * replaces whole and the getters read by top-level name.
 */
package com.ixletec.easy.ui.Administration.tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsJsonData {
    private static MapsJsonData mInstance;
    private Context context;
    private JSONObject mapsJson = new JSONObject();
    private MapsJsonData(Context context){
        this.context = context.getApplicationContext();
    }
    public static MapsJsonData getInstance(Context context) {
        if (mInstance == null) {
                mInstance = new MapsJsonData(context);

        }
        return mInstance;
    }


    public void setMapsJsonObject(JSONObject objectJson) {
         mapsJson = objectJson;
    }
    public JSONObject getMapsJsonObject() {
        return mapsJson;
    }
    public JSONObject getMapsJsonObject(String name) {
        // optJSONObject and optJSONArray return null when the name is missing or holds another
        // type.
        return mapsJson.optJSONObject(name);
    }
    public JSONArray getMapsJsonArray(String name) {
        return mapsJson.optJSONArray(name);
    }

    public void clear() {
        // The instance stays, so a new object must be set before any getter is used.
        mapsJson = null;
    }
}
