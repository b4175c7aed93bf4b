// Stand-in for SpinnerDatePicker's DatePickerDialog: an AlertDialog around a DatePicker with OK/Cancel.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Unlike the library, which uses its own picker, this stub wraps the framework spinner DatePicker.
 * It hides the day column through the framework's internal "day" view id, so the day stays shown
 * wherever that id is missing.
 */
public class DatePickerDialog extends AlertDialog {
    /** Called on OK with the picked date; monthOfYear counts from 0 as in Calendar. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback, boolean showTitle,
                     boolean showDaySpinner, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        picker = new DatePicker(spinnerTheme != 0 ? new ContextThemeWrapper(getContext(), spinnerTheme) : getContext());
        picker.init(year, monthOfYear, dayOfMonth, (view, y, m, d) -> {
            if (showTitle) updateTitle(y, m, d);
        });
        if (showTitle) updateTitle(year, monthOfYear, dayOfMonth);
        if (!showDaySpinner) {
            int dayId = context.getResources().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : picker.findViewById(dayId);
            if (day != null) day.setVisibility(View.GONE);
        }
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            picker.clearFocus();
            if (callback != null)
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public DatePicker getDatePicker() {
        return picker;
    }

    private void updateTitle(int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, monthOfYear, dayOfMonth);
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime()));
    }
}
