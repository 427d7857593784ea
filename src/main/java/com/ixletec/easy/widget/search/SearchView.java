package com.ixletec.easy.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.widget.license.LicenseDialog;

public class SearchView extends RelativeLayout
{
    public SearchView(Context context)
    {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this one, which
        // initUI needs for findViewById.
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        initUI();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        initUI();
    }

    EditText etInput;
    TextView tvSearch;
    ImageView imgFace;
    LicenseDialog mDialog;

    private void initUI()
    {
        etInput = findViewById(R.id.etInput);
        tvSearch = findViewById(R.id.tvSearch);
        imgFace = findViewById(R.id.imgFace);

        // Taps do nothing when ClickUtil rejects them or no handler is set.
        tvSearch.setOnClickListener(view -> { if(ClickUtil.isValid(R.id.tvSearch)) {
            if(searchViewHandler != null) {
                searchViewHandler.searchViewForPhoneHandler(etInput.getText().toString());
            }
        }});

        imgFace.setOnClickListener(view -> { if(ClickUtil.isValid(R.id.imgFace)) {
            if(searchViewHandler != null) {
                searchViewHandler.searchViewForFaceHandler();
            }
        }});

        // One dialog is created per view and reused on every touch.
        mDialog = new LicenseDialog(getContext());
        mDialog.setOnPlantChangeListener(new LicenseDialog.OnPlantChangeListener() {
            @Override
            public void getLicenseString(String string) {
                etInput.setText(string);
                // Once exactly one character is present and the dialog shows its LICENSE_NUMBER
                // panel, it switches to the ENGLISH_NUMBER panel.
                if((string.length() == 1) && (mDialog.type == LicenseDialog.LICENSE_NUMBER)) {
                    mDialog.showNumView(LicenseDialog.ENGLISH_NUMBER);
                }
            }

            @Override
            public void closeUI(String str) {
                // The dialog's closing string goes to the same callback as the search button, so
                // both paths end in searchViewForPhoneHandler.
                if(searchViewHandler != null) {
                    searchViewHandler.searchViewForPhoneHandler(str);
                }
            }
        });

        // Setting the input type to TYPE_NULL for this one event lets the EditText move its
        // cursor without the soft keyboard opening. The original type is restored right after.
        // Returning true consumes the touch, so input comes only through mDialog.
        etInput.setOnTouchListener((view, motionEvent) -> {
            int inputType = etInput.getInputType();
            etInput.setInputType(InputType.TYPE_NULL);
            etInput.onTouchEvent(motionEvent);
            etInput.setInputType(inputType);
            mDialog.showNumView(LicenseDialog.PHONE_NUMBER);
            mDialog.showAtLocation(etInput, Gravity.BOTTOM, 0, 0);
            return true;
        });
        etInput.addTextChangedListener(new TextWatcher() {
            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * are about to be replaced by new text with length <code>after</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param count
             * @param after
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * have just replaced old text that had length <code>before</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * This method is called to notify you that, somewhere within
             * <code>s</code>, the text has been changed.
             * It is legitimate to make further changes to <code>s</code> from
             * this callback, but be careful not to get yourself into an infinite
             * loop, because any changes you make will cause this method to be
             * called again recursively.
             * (You are not told where the change took place because other
             * afterTextChanged() methods may already have made other changes
             * and invalidated the offsets.  But if you need to know here,
             * you can use {@link android.text.Spannable#setSpan} in {@link #onTextChanged}
             * to mark your place and then look up from here where the span
             * ended up.
             *
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including text pushed in by the
                // dialog. setSelection does not edit the text, so this does not re-enter
                // afterTextChanged.
                etInput.setSelection(s.length());
            }
        });
    }

    //////////////////////// 接口 ////////////////////////
    public interface SearchViewHandler
    {
        void searchViewForPhoneHandler(String str);
        void searchViewForFaceHandler();
    }
    SearchViewHandler searchViewHandler;
    /**
     * Passing null stops all callbacks.
     */
    public void setSearchViewHandler(SearchViewHandler handler) { searchViewHandler = handler; }
}
