/*
 * Binds the reading entry screen's views onto the activity: title and subtitle text, meter image,
 * highlight toggle, hidden surface view, voice image and value field. Check changes on the
 * highlight toggle go to highlightClick, and clicks on the voice image, save and cancel buttons go
 * to voiceClick, saveClick and cancelClick. The views carrying listeners are also held here, so
 * unbind can detach them after it clears the activity's fields.
 */
package org.briritia.domometer;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public final class ReadingBinding<T extends ReadingActivity> implements Unbinder {
    protected T target;
    /**
     * Kept only for unbind; btnHighlightView and imgVoiceView are the same views as the activity's
     * btnHighlight and imgVoice, which unbind nulls first.
     */
    private View btnHighlightView;
    private View imgVoiceView;
    private View saveView;
    private View cancelView;

    public ReadingBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.txtTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
        target.txtSubtitle = finder.findRequiredViewAsType(source, R.id.subtitle, "field 'txtSubtitle'", TextView.class);
        target.imgCounter = finder.findRequiredViewAsType(source, R.id.imgCounter, "field 'imgCounter'", ImageView.class);
        // One lookup serves both field and listener: castView makes sure the view is a
        // ToggleButton before it is stored, and the same view then gets the check change listener.
        view = finder.findRequiredView(source, R.id.btnHighlight, "field 'btnHighlight' and method 'highlightClick'");
        target.btnHighlight = finder.castView(view, R.id.btnHighlight, "field 'btnHighlight'", ToggleButton.class);
        btnHighlightView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public final void onCheckedChanged(CompoundButton p0, boolean p1) {
            // Check changes pass straight through with the button and its new checked state, with
            // no debouncing as the click handlers below have.
            target.highlightClick(p0, p1);
          }
        });
        target.surfaceView = finder.findRequiredViewAsType(source, R.id.hiddenSurfaceView, "field 'surfaceView'", SurfaceView.class);
        view = finder.findRequiredView(source, R.id.imgVoice, "field 'imgVoice' and method 'voiceClick'");
        target.imgVoice = finder.castView(view, R.id.imgVoice, "field 'imgVoice'", ImageView.class);
        imgVoiceView = view;
        // Debounced like the save and cancel clicks, so repeated rapid taps are filtered out.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public final void doClick(View p0) {
            target.voiceClick(p0);
          }
        });
        target.txtValue = finder.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", EditText.class);
        // Save and cancel are looked up only to attach listeners; the activity has no fields for
        // them.
        view = finder.findRequiredView(source, R.id.save, "method 'saveClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
            target.saveClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.cancel, "method 'cancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
            target.cancelClick(p0);
          }
        });
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the activity's fields first leaves the listeners reachable, since the views are
        // also held in this binding's own references.
        target.txtTitle = null;
        target.txtSubtitle = null;
        target.imgCounter = null;
        target.btnHighlight = null;
        target.surfaceView = null;
        target.imgVoice = null;
        target.txtValue = null;

        ((CompoundButton) btnHighlightView).setOnCheckedChangeListener(null);
        btnHighlightView = null;
        // Each listener is removed before its reference is dropped, because the anonymous
        // listeners hold the activity.
        imgVoiceView.setOnClickListener(null);
        imgVoiceView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
