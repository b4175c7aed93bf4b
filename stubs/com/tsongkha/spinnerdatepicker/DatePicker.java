// Stand-in for SpinnerDatePicker's DatePicker (com.tsongkha.spinnerdatepicker): the framework date picker in spinner mode.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        // Widget.DatePicker is the framework's spinner-mode style without the calendar view.
        super(context, null, 0, android.R.style.Widget_DatePicker);
    }
}
