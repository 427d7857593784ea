package com.ixletec.easy.widget.titleBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.easy.R;

/**
 * Title bar with a back button on the left, the title in the centre and an optional text button on
 * the right. title_text and right_button_text come from XML; the right button is hidden while its
 * text is empty.
 */
public class TitleBarView extends RelativeLayout {

    TextView tvTitleLeft, tvTitleCenter, tvTitleRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar_view, this, true);
        initUI();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        setTitle_text(typedArray.getString(R.styleable.TitleBarView_title_text));
        setRight_button_text(typedArray.getString(R.styleable.TitleBarView_right_button_text));
        typedArray.recycle();
    }

    private void initUI() {
        tvTitleLeft = findViewById(R.id.tvTitleLeft);
        tvTitleCenter = findViewById(R.id.tvTitleCenter);
        tvTitleRight = findViewById(R.id.tvTitleRight);

        // Taps do nothing until a listener is set.
        tvTitleLeft.setOnClickListener(v -> {
            if (titleOnClickListener != null) {
                titleOnClickListener.onLeftClick();
            }
        });
        tvTitleCenter.setOnClickListener(v -> {
            if (titleOnClickListener != null) {
                titleOnClickListener.onCenterClick();
            }
        });
        tvTitleRight.setOnClickListener(v -> {
            if (titleOnClickListener != null) {
                titleOnClickListener.onRightClick();
            }
        });
    }

    public void setTitle_text(String title_text) {
        tvTitleCenter.setText(title_text);
    }

    /**
     * null or "" hides the right button; any other text shows it with that label.
     */
    public void setRight_button_text(String right_button_text) {
        tvTitleRight.setText(right_button_text);
        tvTitleRight.setVisibility(TextUtils.isEmpty(right_button_text) ? GONE : VISIBLE);
    }

    //////////////////////// 接口 ////////////////////////
    public interface TitleOnClickListener {
        void onLeftClick();

        void onRightClick();

        void onCenterClick();
    }

    TitleOnClickListener titleOnClickListener;

    public void setTitleOnClickListener(TitleOnClickListener listener) {
        titleOnClickListener = listener;
    }
}
