/*
 * Connects an AttachmentsActivity to the views of its layout and detaches it again. The
 * constructor looks up each required view through the Finder and stores it on the target. It also
 * attaches debounced click listeners to the camera and gallery buttons, which pass the clicked
 * view on to the target's methods. unbind clears those fields and listeners, and a second call
 * throws.
 */
package org.briritia.domometer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public final class AttachmentsActivityBinding<T extends AttachmentsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the camera button's click listener without reading the target field
   * it has already nulled.
   */
  private View fromCameraView;

  /**
   * The gallery button is stored in no target field, so this is the only reference unbind has for
   * clearing its listener.
   */
  private View fromGalleryView;

  public AttachmentsActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mLayButtons = finder.findRequiredViewAsType(source, R.id.layButtons, "field 'mLayButtons'", ViewGroup.class);
    View view = finder.findRequiredView(source, R.id.fromCamera, "field 'mFromCamera' and method 'takeImageFromCamera'");
    target.mFromCamera = view;
    fromCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.takeImageFromCamera(clicked);
      }
    });
    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
    target.mEmptyListText = finder.findRequiredViewAsType(source, R.id.emptyListText, "field 'mEmptyListText'", TextView.class);
    // The local variable is reused. The description names only the method because no target field
    // receives this view.
    view = finder.findRequiredView(source, R.id.fromGallery, "method 'pickImageFromGallery'");
    fromGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.pickImageFromGallery(clicked);
      }
    });
  }

  @Override
  public final void unbind() {
    T boundTarget = this.target;
    // A null target means unbind already ran. Throwing here stops a second call from touching
    // views that were already released.
    if (boundTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      boundTarget.mLayButtons = null;
      boundTarget.mFromCamera = null;
      boundTarget.mContentView = null;
      boundTarget.mEmptyListText = null;
      fromCameraView.setOnClickListener(null);
      fromCameraView = null;
      fromGalleryView.setOnClickListener(null);
      fromGalleryView = null;
      // Clearing the target last marks the binding as spent for the check above.
      this.target = null;
    }
  }
}
