/*
 * Holds one park JSONObject in a lazily created shared instance, replaced whole and read by name.
 */
package com.ixletec.easy.ui.Administration.tools;

import android.content.Context;

import org.json.JSONObject;

public class ParkJsonData {

    private static ParkJsonData mInstance;
    Context context;
    private JSONObject parkJson = new JSONObject();
    private ParkJsonData(Context context){
        this.context = context.getApplicationContext();
    }
    public static ParkJsonData getInstance(Context context) {
        if (mInstance == null) {
                mInstance = new ParkJsonData(context);

        }
        return mInstance;
    }


    public void addParkJsonObject(JSONObject objectJson) {
        // Replaces the stored object and does not merge into it.
        parkJson = objectJson;

    }

    public JSONObject getParkJsonObject() {
        return parkJson;
    }

    public String getParkJsonObject(String name) {
      return parkJson.optString(name);

    }

    public void clear() {
        // The instance stays, so addParkJsonObject must run again before the getters are used.
        parkJson = null;
    }
}
