// Stand-in for MPAndroidChart's Highlight: a selected value, passed to selection listeners.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
