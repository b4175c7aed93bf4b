/*
 * Formats MPAndroidChart values as whole numbers with thousands grouping. The suffix is added to
 * value labels and to positive labels on any axis other than the X axis.
 */
package com.solrenia.fleet.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueFormatter(String p_suffix) {
        // No decimal places, with default half-even rounding: in an English locale 1234.6f gives
        // "1,235".
        mFormat = new DecimalFormat("###,###,###,##0");
        suffix = p_suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value)+suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {



        // Example with suffix " km": 1500 on the X axis gives "1,500", 1500 on another axis gives
        // "1,500 km", and 0 there gives "0".
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else if (value > 0) {
            return mFormat.format(value)+suffix;
        } else {
            return mFormat.format(value);
        }

    }

}
