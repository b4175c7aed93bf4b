// Stand-in for MPAndroidChart's Chart base view: keeps data, description, legend and animation; draws only its background.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean highlightPerTap = true;
    private int animateXMillis, animateYMillis;
    private Easing.EasingFunction easing;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * Records the durations and repaints at once; unlike MPAndroidChart, which runs an animator
     * over the given durations, nothing is animated here.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXMillis = durationMillisX;
        animateYMillis = durationMillisY;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animateYMillis = durationMillis;
        this.easing = easing;
        invalidate();
    }
}
