// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a renderer of a chart's data. Renderers are not rebuilt: the stand-in charts draw themselves
// plainly and only keep the renderer they are given.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer extends Renderer {

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
    }
}
