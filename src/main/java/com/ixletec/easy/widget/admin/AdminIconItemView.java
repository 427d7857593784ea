/*
 * Display-only list row with a left icon, a title, a description and a right image, inflated from
 * admin_icon_item_view into this RelativeLayout. initAttr reads the icon, both texts and the two
 * visibility flags from XML attributes and applies them. After that, code can change only the
 * icon, title and description, since the visibility setters are private.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.easy.R;

public class AdminIconItemView extends RelativeLayout {

    ImageView ivIcon, ivRight;
    TextView tvTitle, tvDesc;

    boolean admin_icon_show_left, admin_icon_show_right;
    int admin_icon;
    String admin_icon_title, admin_icon_desc;

    public AdminIconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_icon_item_view, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        ivIcon = findViewById(R.id.ivIcon);
        tvTitle = findViewById(R.id.tvTitle);
        ivRight = findViewById(R.id.ivRight);
        tvDesc = findViewById(R.id.tvDesc);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminIconItemView);
        // When no icon attribute is given, img_quc is used. Both images default to visible.
        admin_icon = typedArray.getResourceId(R.styleable.AdminIconItemView_admin_icon_src, R.drawable.img_quc);
        admin_icon_title = typedArray.getString(R.styleable.AdminIconItemView_aivi_title);
        admin_icon_desc = typedArray.getString(R.styleable.AdminIconItemView_aivi_desc);
        admin_icon_show_right = typedArray.getBoolean(R.styleable.AdminIconItemView_aivi_show_right, true);
        admin_icon_show_left = typedArray.getBoolean(R.styleable.AdminIconItemView_aivi_show_left, true);
        typedArray.recycle();

        setIcon(admin_icon);
        setTitle(admin_icon_title);
        setDesc(admin_icon_desc);
        setShowRight(admin_icon_show_right);
        setShowLeftImage(admin_icon_show_left);
    }

    /**
     * GONE, rather than INVISIBLE, lets a hidden image give up its space in the layout.
     */
    private void setShowLeftImage(boolean isShow) {
        ivIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void setShowRight(boolean isShow) {
        ivRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDesc(String desc) {
        // A null description, from an unset aivi_desc, leaves the text empty.
        tvDesc.setText(desc);
    }


}
