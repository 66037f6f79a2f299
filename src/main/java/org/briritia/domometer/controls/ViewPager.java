/*
 * Extends the support ViewPager with a switch that can stop it from taking over touch gestures.
 */
package org.briritia.domometer.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends android.support.v4.view.ViewPager
{
    private boolean swipeable = true;

    public ViewPager(Context context)
    {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When swipeable is false this returns false without asking the superclass, so touches
        // that start on a child are never intercepted as a page swipe.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    public void setSwipeable(boolean swipeable)
    {
        this.swipeable = swipeable;
    }
}
