/*
 * Two on/off switches bound to maps_detail in the shared maps JSON. setMapJson sets both icons
 * from map_is_show and map_start. A tap flips the icon and writes "1" or "0" back to the same
 * object. The first switch keeps its state in isOpen1, while the second reads map_start again on
 * every tap.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVisiableView  extends RelativeLayout implements View.OnClickListener {
    ImageView ivOpen1;
    ImageView ivOpen2;

    public BaseVisiableView(Context context) {
        super(context);
        LayoutInflater.from(context). inflate(R.layout.base_visiable_view, this, true);
        initUI();
    }

    public BaseVisiableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context). inflate(R.layout.base_visiable_view, this, true);
        initUI();
    }

    private void initUI(){
        ivOpen1  = findViewById(R.id.ivOpen1);
        ivOpen2  = findViewById(R.id.ivOpen2);
        ivOpen1.setOnClickListener(this);
        ivOpen2.setOnClickListener(this);
    }
    /**
     * Mirrors the first switch. It stays false until setMapJson runs, so a tap before then turns
     * the switch on.
     */
    boolean isOpen1;
    public void setMapJson(boolean is_add){
        JSONObject mapsJsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
        //对外显示
        if(mapsJsonObject.optInt("map_is_show") == 1){
            ivOpen1.setImageResource(R.drawable.price_on);
            isOpen1 = true;
        }else{
            ivOpen1.setImageResource(R.drawable.price_off);
            isOpen1 = false;
        }
        //是否开通
        if(mapsJsonObject.optInt("map_start") == 0){
            ivOpen2.setImageResource(R.drawable.price_off);
        }else{
            ivOpen2.setImageResource(R.drawable.price_on);
        }
    }
    @Override
    public void onClick(View v) {
        // maps_detail is fetched on each tap, so the writes go to whatever object
        // getMapsJsonObject currently returns.
        JSONObject mapsJsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
        switch (v.getId()){
            case R.id.ivOpen1: {
                isOpen1 = !isOpen1;
                if(isOpen1){
                    ivOpen1.setImageResource(R.drawable.price_on);
                    try {
                        // Values are stored as strings, and optInt parses "1" back to 1, so
                        // setMapJson and the second switch read them as numbers. map_display is
                        // always written with the same value as map_is_show.
                        mapsJsonObject.put("map_is_show", "1");
                        mapsJsonObject.put("map_display", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ivOpen1.setImageResource(R.drawable.price_off);
                    try {
                        mapsJsonObject.put("map_is_show", "0");
                        mapsJsonObject.put("map_display", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.ivOpen2: {
        // There is no cached flag. The state comes from map_start, so the toggle follows the
        // stored value even if other code changed it.
        if(mapsJsonObject.optInt("map_start") == 0){
            ivOpen2.setImageResource(R.drawable.price_on);
            try {
                mapsJsonObject.put("map_start", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            ivOpen2.setImageResource(R.drawable.price_off);
            try {
                mapsJsonObject.put("map_start", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
                break;
            }
            default:
                break;
        }
    }
}
