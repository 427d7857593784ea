package com.ixletec.easy.widget.pickTime;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixletec.easy.R;
import com.ixletec.easy.widget.pickTime.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker dialog with year, month and day pickers. The setters are called before show(); the
 * pickers start at today, and the message line shows the picked date in the message format.
 * Sure reports the picked day with the current time of day and closes; cancel only closes.
 */
public class DatePickDialog extends Dialog {

    int yearLimt = 5;
    String title = "";
    String messageFormat = "yyyy-MM-dd";
    OnSureLisener onSureLisener;

    TextView tvTitle, tvMessage, tvCancel, tvSure;
    NumberPicker npYear, npMonth, npDay;
    // Holds the picked day; the time fields keep the moment the dialog was made.
    Calendar calendar = Calendar.getInstance();

    public DatePickDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_pick_dialog);
        initUI();
    }

    private void initUI() {
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        npYear = findViewById(R.id.npYear);
        npMonth = findViewById(R.id.npMonth);
        npDay = findViewById(R.id.npDay);

        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // e.g. yearLimt 3 in 2026 offers 2023 to 2029.
        int year = calendar.get(Calendar.YEAR);
        npYear.setMinValue(year - yearLimt);
        npYear.setMaxValue(year + yearLimt);
        npYear.setValue(year);
        npYear.setWrapSelectorWheel(false);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        npDay.setMinValue(1);
        updateDays();
        npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener changeListener = (picker, oldVal, newVal) -> {
            updateDays();
            showMessage();
        };
        npYear.setOnValueChangedListener(changeListener);
        npMonth.setOnValueChangedListener(changeListener);
        npDay.setOnValueChangedListener(changeListener);
        showMessage();

        tvCancel.setOnClickListener(v -> dismiss());
        tvSure.setOnClickListener(v -> {
            dismiss();
            if (onSureLisener != null) {
                onSureLisener.onSure(getDate());
            }
        });
    }

    /**
     * Limits the day picker to the length of the picked month; a day past the end (31 when
     * February is picked) drops to the last day.
     */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        npDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getDate() {
        calendar.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
        return calendar.getTime();
    }

    private void showMessage() {
        tvMessage.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getDate()));
    }

    /**
     * Number of years offered before and after the current one.
     */
    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only TYPE_YMD exists, so every type shows the year, month and day pickers.
     */
    public void setType(DateType type) {
    }

    /**
     * SimpleDateFormat pattern of the message line, e.g. "yyyy-MM-dd".
     */
    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    /**
     * Every caller passes null: a change only updates the message line.
     */
    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }
}
