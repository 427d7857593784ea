/*
 * Key button that reports its own label text to one listener when clicked; LicenseDialog hooks
 * these keys up to build its input string.
 */
package com.ixletec.easy.widget.license;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public class PlantItemView extends CompoundButton {
    public interface OnItemClickListener {
        void onClick(String text);
    }

    private OnItemClickListener mOnItemClickListener;

    public PlantItemView(Context context) {
        super(context);
        initView();
    }

    public PlantItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlantItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {
        // Every constructor installs this click handler. A later setOnClickListener call from
        // outside replaces it, and the label then stops reaching the listener. Because this is a
        // CompoundButton, a click also toggles the checked state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onClick(getText().toString());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
