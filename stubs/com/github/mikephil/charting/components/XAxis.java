// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the x axis of a bar or line chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public XAxis() {
    }
}
