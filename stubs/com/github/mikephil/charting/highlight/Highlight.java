// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a selected value: its x, y and the index of its data set. A NaN y selects by x only.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public boolean equalTo(Highlight h) {
        return h != null && h.dataSetIndex == dataSetIndex && h.x == x
                && (h.y == y || (Float.isNaN(h.y) && Float.isNaN(y)));
    }
}
