/*
 * Settings row with an icon, a title, a description and a right-hand image, inflated from a layout
 * and configured from XML attributes. Only the XML constructor exists, so the row is built from
 * layouts; initAttr reads each attribute and applies it through the setters.
 */
package com.ixletec.easy.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;

public class BAFSettingItem extends RelativeLayout {
    ImageView ivIcon;
    TextView tvTitle;
    ImageView ivRight;
    TextView tvDesc;
    int settingIconID;
    int settingTitleColor;
    String settingTitle;
    String settingDesc;
    boolean setting_show_right;

    public BAFSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.baf_setting_item, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        ivIcon = findViewById(R.id.ivIcon);
        tvTitle = findViewById(R.id.tvTitle);
        ivRight = findViewById(R.id.ivRight);
        tvDesc = findViewById(R.id.tvDesc);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BAFSettingItem);
        // With no icon attribute, a fixed drawable resource is shown instead of leaving the icon
        // empty.
        settingIconID = ta.getResourceId(R.styleable.BAFSettingItem_setting_icon, R.drawable.img_login_num);
        settingTitleColor = ta.getColor(R.styleable.BAFSettingItem_setting_title_color, ContextCompat.getColor(getContext(), R.color.black));
        settingTitle = ta.getString(R.styleable.BAFSettingItem_setting_title);
        settingDesc = ta.getString(R.styleable.BAFSettingItem_setting_desc);
        // The right image stays visible unless the attribute is set to false.
        setting_show_right = ta.getBoolean(R.styleable.BAFSettingItem_setting_show_right, true);
        setIcon(settingIconID);
        setTitleTextColor(settingTitleColor);
        setTitle(settingTitle);
        setDesc(settingDesc);
        setShowRight(setting_show_right);
    }

    /**
     * Because this method is private, the right image can only be chosen in XML; GONE also removes
     * the image's space from the row.
     */
    private void setShowRight(boolean show) {
        if (show) {
            ivRight.setVisibility(VISIBLE);
        } else {
            ivRight.setVisibility(GONE);
        }
    }

    public void setIcon(int iconID) {
        ivIcon.setImageResource(iconID);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * A null description, as when the attribute is absent, leaves the text view empty.
     */
    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

}
