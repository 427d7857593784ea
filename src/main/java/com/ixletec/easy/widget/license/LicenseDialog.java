/*
 * Popup keypad that builds up a text string from on-screen keys. Each key is a PlantItemView found
 * anywhere under the container. A key press appends the key's label to a shared buffer and sends
 * the whole buffer to the listener; delete removes the last character and sends the buffer again;
 * close reports the buffer and then dismisses. showNumView switches which of three key panels is
 * visible. The buffer survives dismissal and is emptied only by clearString.
 */
package com.ixletec.easy.widget.license;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixletec.easy.R;

public class LicenseDialog extends PopupWindow {
    public interface OnPlantChangeListener {
        void closeUI(String licenseStr);
        void getLicenseString(String licenseStr);
    }

    /**
     * While this is null, key and delete presses leave the buffer unchanged and report nothing,
     * and close only dismisses.
     */
    private OnPlantChangeListener mOnPlantChangeListener;
    public static final int LICENSE_NUMBER = 2;
    public static final int ENGLISH_NUMBER = 3;
    public static final int PHONE_NUMBER = 1;
    /**
     * Set by showNumView; before the first call, which panel shows is whatever the layout
     * declares.
     */
    public int type = PHONE_NUMBER;

    private View mContentView;
    private View mPlantNumView;
    private View mPlantOwnView;
    private View mPlantPhone;
    /**
     * Shared by every key, delete and close handler, so all panels edit one string.
     */
    StringBuffer sb = new StringBuffer();

    public LicenseDialog(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_plant, null);
        setContentView(mContentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopWindowAnimStyle);
        // A non-null background is what lets the popup close on outside touches and the back key
        // on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    private void initView() {
        // Key listeners are attached only here, once, so keys added to the container later get no
        // handler.
        recursionPlantItem(mContentView.findViewById(R.id.layout_container));

        mPlantOwnView = mContentView.findViewById(R.id.ll_plant_own_container);
        mPlantNumView = mContentView.findViewById(R.id.ll_plant_num_container);
        mPlantPhone = mContentView.findViewById(R.id.ll_plant_phone_container);
        mContentView.findViewById(R.id.iv_close_num_dialog).setOnClickListener(mOnCloseClickListener);
        mContentView.findViewById(R.id.iv_close_own_dialog).setOnClickListener(mOnCloseClickListener);

        mContentView.findViewById(R.id.iv_delete_num).setOnClickListener(mOnDeleteClickListener);
        mContentView.findViewById(R.id.iv_delete_own).setOnClickListener(mOnDeleteClickListener);
        mContentView.findViewById(R.id.iv_delete_phone).setOnClickListener(mOnDeleteClickListener);
        mContentView.findViewById(R.id.iv_close_phone_dialog).setOnClickListener(mOnCloseClickListener);

        // The four switch buttons move between the two key panels; none of them selects the phone
        // panel.
        mContentView.findViewById(R.id.tv_change_num).setOnClickListener((view) -> showNumView(ENGLISH_NUMBER));
        mContentView.findViewById(R.id.tv_change_own).setOnClickListener((view) -> showNumView(LICENSE_NUMBER));
        mContentView.findViewById(R.id.tv_change_phone).setOnClickListener((view) -> showNumView(LICENSE_NUMBER));
        mContentView.findViewById(R.id.tv_change_english).setOnClickListener((view) -> showNumView(ENGLISH_NUMBER));
    }


    private void recursionPlantItem(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // Nested groups are searched depth first; a PlantItemView is a button, not a group, so
            // it only matches the second check.
            if (childAt instanceof ViewGroup) {
                recursionPlantItem((ViewGroup) childAt);
            }
            if (childAt instanceof PlantItemView) {
                ((PlantItemView) childAt).setOnItemClickListener(new PlantItemView.OnItemClickListener() {
                    @Override
                    public void onClick(String text) {
                        if (mOnPlantChangeListener != null) {
                            sb.append(text);
                            mOnPlantChangeListener.getLicenseString(sb.toString());
                        }
                    }
                });
            }
        }
    }

    private View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPlantChangeListener != null) {
                // Deleting from an empty buffer changes nothing, but the listener still receives
                // the empty string.
                if (sb.length()>0){
                    sb.deleteCharAt(sb.length()-1);
                }
                mOnPlantChangeListener.getLicenseString(sb.toString());
            }
        }
    };

    private View.OnClickListener mOnCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPlantChangeListener != null) {
                mOnPlantChangeListener.closeUI(sb.toString());
            }
            LicenseDialog.this.dismiss();
        }
    };

    /**
     * Each of the three known types shows exactly one panel; for example, 3 shows the number panel
     * and hides the other two. Any other value is stored but changes no visibility.
     */
    public void showNumView(int type) {
        this.type = type;
        if (type == PHONE_NUMBER) {
            mPlantPhone.setVisibility(View.VISIBLE);
            mPlantOwnView.setVisibility(View.GONE);
            mPlantNumView.setVisibility(View.GONE);
        } else if (type == ENGLISH_NUMBER) {
            mPlantPhone.setVisibility(View.GONE);
            mPlantOwnView.setVisibility(View.GONE);
            mPlantNumView.setVisibility(View.VISIBLE);
        } else if (type == LICENSE_NUMBER) {
            mPlantPhone.setVisibility(View.GONE);
            mPlantOwnView.setVisibility(View.VISIBLE);
            mPlantNumView.setVisibility(View.GONE);
        }
    }

    public void setOnPlantChangeListener(OnPlantChangeListener onPlantChangeListener) {
        this.mOnPlantChangeListener = onPlantChangeListener;
    }

    public void clearString() {
        if (sb != null) {
            sb.delete(0, sb.length());
        }
    }
}
