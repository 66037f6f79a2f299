/*
 * Static helpers for views. They convert between dp, px and sp from the display metrics, tint
 * drawables, menu icons and image views, and enable or disable a whole view tree. They also
 * animate views in and out by scale or height. The height animations change layout params frame by
 * frame and call requestLayout, and expand relies on ExpandAnimation to set WRAP_CONTENT at the
 * end.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * A collection of view-related utility methods.
 */
public final class ViewUtils {
  /**
   * Scales by densityDpi over the 160 dpi baseline, so at 480 dpi, 10 dp gives 30 px.
   */
  public static float dpToPx(float dp, Context context) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float px = dp * (metrics.densityDpi / 160f);
    return px;
  }

  /**
   * The third argument is passed on as a color resource id, which getTintedDrawable resolves.
   */
  public static Bitmap drawableToBitmap(Context context, int resid, int color) {
    final Drawable drawable = getTintedDrawable(context, resid, color);

    //noinspection ConstantConditions
    Bitmap bitmap = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 ?
      Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888) :
      Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel

    // Drawables with no intrinsic size, such as plain colors, get a 1x1 bitmap. Either way,
    // setBounds stretches the drawable over the whole canvas.
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Tints with SRC_ATOP, which colors only the drawable's opaque pixels. TRANSPARENT leaves the
   * drawable untinted, but it is still mutated and returned.
   */
  public static Drawable tintDrawable(Drawable drawable, int color) {
    // Mutate the drawable so that its state is not shared.
    // Operations will only affect /this/ drawable.
    Drawable d = drawable.mutate();

    if (color != Color.TRANSPARENT) {
      d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    return d;
  }

  /**
   * Tint menu icons with {@link R.color#colorIcons} color
   */
  public static void tintMenuIcons(Context context, Menu menu) {
    // Icons are mutated before filtering so that other uses of the same icon drawable keep their
    // color. Items without an icon are skipped.
    final int count = menu.size();
    for (int i = 0; i < count; i++) {
      Drawable d = menu.getItem(i).getIcon();
      if (d != null) {
        Drawable wrapped = d.mutate();
        wrapped.setColorFilter(ContextCompat.getColor(context, R.color.colorIcons),
          PorterDuff.Mode.SRC_ATOP);
        menu.getItem(i).setIcon(wrapped);
      }
    }
  }

  /**
   * Animate view fade (hide or show)
   */
  public static void fadeView(View view, int visibility) {
    // Made visible first so a fade-in can be seen. The requested visibility is handed to
    // VisibilityRunnable.
    view.setVisibility(View.VISIBLE);

    // Hiding starts at full scale and shrinks to zero, while showing starts at zero and grows to
    // full scale, both over 100 ms.
    ViewCompat.setScaleY(view, visibility != View.VISIBLE ? 1f : 0f);
    ViewCompat.animate(view)
      .scaleY(visibility == View.VISIBLE ? 1f : 0f)
      .setDuration(100L)
      .withEndAction(new VisibilityRunnable(view, visibility));
  }

  /**
   * Walks the tree depth first, so every descendant ends with the same enabled state as the root.
   */
  public static void setEnabledRecursive(View view, boolean enable) {
    view.setEnabled(enable);

    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;

      for (int idx = 0; idx < group.getChildCount(); idx++) {
        setEnabledRecursive(group.getChildAt(idx), enable);
      }
    }
  }

  public static void tintImageView(ImageView view) {
    // The state list gives a color per view state, such as pressed or disabled, and wrapping lets
    // the support library apply it on older platforms.
    ColorStateList tintList = view.getResources().getColorStateList(R.color.imageview_clickable);

    Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(view.getDrawable());

    // Tint the drawable with the color state list and use it to set the image
    android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, tintList);
    view.setImageDrawable(drawable);
  }

  public static float pxToSp(float px, Context context) {
    // Divides by scaledDensity, which includes the user's font scale, so 42 px at 3.0 gives 14 sp.
    float sp = px / context.getResources().getDisplayMetrics().scaledDensity;
    return sp;
  }

  public static Drawable getTintedDrawable(Context context, int resid, int colorRes) {
    // Mutated so that the color filter does not change other drawables loaded from the same
    // resource. colorRes is resolved to a color before it is applied.
    Drawable drawable = ContextCompat.getDrawable(context, resid);
    final Drawable drawable2 = drawable.mutate();
    drawable2.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP);
    return drawable2;
  }

  public static void collapse(final View v, int duration) {
    // Uses the height from the last measure pass, so the view should already have been measured.
    final int initialHeight = v.getMeasuredHeight();

    Animation animation = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view is set to GONE, and its height param keeps the last value
        // set.
        if (interpolatedTime == 1) {
          v.setVisibility(View.GONE);
        } else {
          // For example, 200 px at time 0.25 leaves 150 px.
          v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          v.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    animation.setDuration(duration);
    v.startAnimation(animation);
  }

  /**
   * Grows the view from zero to its measured height.
   */
  public static void expand(final View v, int duration) {
    // Measures at the parent's exact width with unbounded height to find the full height the
    // content needs.
    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int targetHeight = v.getMeasuredHeight();
    // Starting at 1 px rather than at full height keeps the first frame from showing the view
    // fully open.
    v.getLayoutParams().height = 1;
    v.setVisibility(View.VISIBLE);

    Animation animation = new ExpandAnimation(v, targetHeight);
    animation.setDuration(duration);
    v.startAnimation(animation);
  }
}
