// Stand-in for MPAndroidChart's IDataSet: what every data set offers.
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {
    void setDrawValues(boolean enabled);
}
