package com.ixletec.easy.widget.pickTime;

import java.util.Date;

/**
 * Called with the date shown by DatePickDialog each time one of its pickers changes.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
