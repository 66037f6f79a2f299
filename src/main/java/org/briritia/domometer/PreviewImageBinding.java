/*
 * Binds the image preview screen's zoomable image view, progress bar and content group onto the
 * activity and wires the select, cancel, previous and next buttons to its handler methods. The
 * four button views are held in this binding because the activity has no fields for them. Unbind
 * clears the activity's fields, removes each button's listener and drops the target, and a second
 * unbind throws IllegalStateException.
 */
package org.briritia.domometer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.TouchImageView;

public final class PreviewImageBinding<T extends PreviewImageActivity> implements Unbinder {
    protected T target;
    /**
     * These four references exist only so unbind can detach the listeners set in the constructor.
     */
    private View selectView;
    private View cancelView;
    private View prevView;
    private View nextView;

    public PreviewImageBinding(T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.mImageView = finder.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", TouchImageView.class);
        target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mContent = finder.findRequiredViewAsType(source, R.id.content, "field 'mContent'", ViewGroup.class);
        view = finder.findRequiredView(source, R.id.select, "method 'onSelectClick'");
        selectView = view;
        // Each button handler is wrapped in ButterKnife's DebouncingOnClickListener, which filters
        // out repeated rapid clicks before doClick calls into the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public final void doClick(View p0) {
            target.onSelectClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public final void doClick(View p0) {
            target.onCancelClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.prev, "method 'onPrevClick'");
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public final void doClick(View p0) {
            target.onPrevClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.next, "method 'onNextClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public final void doClick(View p0) {
            target.onNextClick(p0);
          }
        });
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are cleared first, then each button's listener is removed before its reference is
        // dropped, because the anonymous listeners hold the activity.
        target.mImageView = null;
        target.mProgressBar = null;
        target.mContent = null;

        selectView.setOnClickListener(null);
        selectView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView = null;

        this.target = null;
    }
}
