/*
 * Holds one edit field tied to maps_detail.map_message in the shared MapsJsonData object: every
 * text change writes the message there, and in edit mode setMapJson loads the stored message into
 * the field.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminEditView;

public class BaseSupplementMsmView extends RelativeLayout {
    public AdminEditView editMSM;

    public BaseSupplementMsmView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_sesupplement_msm_view, this, true);
        initUI();
    }

    public BaseSupplementMsmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_sesupplement_msm_view, this, true);
        initUI();
    }

    private void initUI() {
        editMSM = findViewById(R.id.editMSM);

        // Each change overwrites map_message with the full current text; any exception, including
        // a missing maps_detail, is caught and printed.
        editMSM.setEditChangeInterface(text -> {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_message", text);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        });
    }

    /**
     * Add mode leaves the field as inflated; edit mode shows the stored message, and optString
     * yields an empty string when it is absent.
     */
    public void setMapJson(boolean is_add){
        if (!is_add){
            editMSM.setRightText(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("map_message"));
        }
    }
}
