// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the common settings of a chart part (axis, legend, description).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
