/*
 * Keeps the editing state that the administration screens share in one lazily created object:
 * three boolean flags, a border image, and four bitmap maps, two keyed by integer position and two
 * by string id. Screens get the object through getInstance and use matching setter and getter
 * pairs. clear() drops every field and the instance itself, so the next getInstance starts empty,
 * while clearEditBitmap empties only the price bitmaps.
 */
package com.ixletec.easy.ui.Administration.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditData {
    private static EditData mInstance;
    Context context;


    private Bitmap mapBorderImage;
    /**
     * Each flag lives in its own JSONObject under a key equal to the flag's name, so baseEdit,
     * uploadImage and editPrice never share a key.
     */
    private JSONObject baseEdit = new JSONObject();
    private JSONObject uploadImage = new JSONObject();
    private JSONObject editPrice = new JSONObject();
    private HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
    private HashMap<String, Bitmap> goInfluxBitmap = new HashMap<String, Bitmap>();
    private HashMap<String, Bitmap> backInfluxBitmap = new HashMap<String, Bitmap>();
    private HashMap<Integer, Bitmap> editPriceBitmap = new HashMap<Integer, Bitmap>();
    private EditData(Context context){
        // Keeping the application context instead of the one passed in means the static instance
        // holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }
    /**
     * Lazily creates the single instance. The first call's application context is kept and later
     * arguments are ignored until clear() resets it.
     */
    public static EditData getInstance(Context context) {
        if (mInstance == null) {
                mInstance = new EditData(context);
        }
        return mInstance;
    }
    //********************************************** baseEdit ***************************************************


    public void setBaseEditValue(boolean value) {
        try {
            baseEdit.put("baseEdit", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getBaseEditValue() {
         // optBoolean gives false when the key was never set, so each flag reads false until its
         // setter has been called.
         return baseEdit.optBoolean("baseEdit");
    }

    //********************************************** uploadImage ***************************************************
    public void setUploadImage(boolean value) {
        try {
            uploadImage.put("uploadImage", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getUploadImage() {
       return uploadImage.optBoolean("uploadImage");
    }

    //********************************************** bitmaps ***************************************************

    public void setBitmaps(int pos, Bitmap value) {
        // A second call with the same pos replaces the earlier bitmap.
        bitmaps.put(pos, value);
    }

    public HashMap<Integer, Bitmap> getBitmaps() {
        // Returns the stored map itself, so changes the caller makes alter the shared state.
        return bitmaps;
    }

    //********************************************** editPrice ***************************************************
    public void setEditPrice(boolean value) {
        try {
            editPrice.put("editPrice", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getEditPrice() {
        return editPrice.optBoolean("editPrice");
    }


    //********************************************** bitmap ***************************************************
    public void setBorderImage(Bitmap obj)
    {
        mapBorderImage = obj;
    }

    public Bitmap getMapBorderImage() { return mapBorderImage; }
    //********************************************** bitmap ***************************************************
    public void setGoInfluxBitmap(String fId, Bitmap value) {
        goInfluxBitmap.put(fId, value);
    }
    public Bitmap getGoInfluxBitmap(String fId) {
        // HashMap.get gives null for an fId that was never stored.
        return goInfluxBitmap.get(fId);
    }
    //********************************************** bitmap ***************************************************
    public void setBackInfluxBitmap(String fId, Bitmap value) {
        backInfluxBitmap.put(fId, value);
    }
    public Bitmap getBackInfluxBitmap(String fId) {
        return backInfluxBitmap.get(fId);
    }
    //********************************************** bitmap ***************************************************
    public void setEditPriceBitmap(int position, Bitmap value) {
        editPriceBitmap.put(position, value);
    }
    public Bitmap getEditPriceBitmap(int position) {
        // The int is boxed to an Integer key, and a position that was never set gives null.
        return editPriceBitmap.get(position);
    }
    /**
     * Afterwards the old object holds only null fields and mInstance is reset, so callers must get
     * a new instance through getInstance and not keep using a reference taken earlier.
     */
    public void clear() {
        baseEdit = null;
        uploadImage = null;
        editPrice = null;
        bitmaps = null;
        mapBorderImage = null;
        goInfluxBitmap = null;
        backInfluxBitmap = null;
        editPriceBitmap = null;
        mInstance = null;
    }
    public void clearEditBitmap() {
        // Only the edit-price map is emptied; the flags, the border image and the other maps keep
        // their contents.
        editPriceBitmap.clear();
    }
}
