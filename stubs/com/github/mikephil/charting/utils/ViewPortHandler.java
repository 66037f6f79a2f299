// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the size of the chart's drawing area.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public ViewPortHandler() {
    }
}
