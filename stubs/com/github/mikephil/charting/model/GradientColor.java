// Stand-in for MPAndroidChart's GradientColor: a start/end colour pair for bars.
package com.github.mikephil.charting.model;

public class GradientColor {
    private final int startColor, endColor;

    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
