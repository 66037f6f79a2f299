// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a y axis (left or right) of a bar or line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    public YAxis(AxisDependency position) {
    }
}
