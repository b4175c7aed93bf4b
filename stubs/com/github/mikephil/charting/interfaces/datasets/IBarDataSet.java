// Stand-in for MPAndroidChart's IBarDataSet: a bar chart data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
