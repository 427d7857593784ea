package com.ixletec.easy.widget.pickTime;

import java.util.Date;

/**
 * Called with the picked date when the sure button of DatePickDialog is tapped.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
