/*
 * Animation that grows a view's layout height from zero toward a fixed target, then hands the view
 * back to wrapping its content on the last frame.
 */
package org.briritia.domometer;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ExpandAnimation extends Animation {
  final View view;
  final int targetHeight;

  public ExpandAnimation(View view, int targetHeight) {
    this.view = view;
    this.targetHeight = targetHeight;
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t) {
    // For example, a target of 300 at time 0.5 gives 150 px. At exactly 1 the height becomes
    // WRAP_CONTENT, so later content changes can resize the view.
    view.getLayoutParams().height = interpolatedTime == 1 ?
      ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
    view.requestLayout();
  }

  @Override
  public final boolean willChangeBounds() {
    return true;
  }
}
