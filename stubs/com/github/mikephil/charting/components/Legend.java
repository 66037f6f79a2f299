// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the legend settings of a chart. The stand-in does not draw a legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public Legend() {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }
}
