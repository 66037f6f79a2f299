// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the base of the renderers; it keeps the chart's view port.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    public Renderer(ViewPortHandler viewPortHandler) {
    }
}
