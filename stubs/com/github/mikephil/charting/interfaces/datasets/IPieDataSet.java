// Stand-in for MPAndroidChart's IPieDataSet: a pie chart data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet extends IDataSet {
}
