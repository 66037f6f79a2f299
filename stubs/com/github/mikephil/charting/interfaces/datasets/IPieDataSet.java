// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a data set of pie slices.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
