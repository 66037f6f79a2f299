/*
 * Binds the file browser screen: it stores the list, toolbar, file-name field, the save and select
 * buttons and their containers in the activity. Debounced clicks on the two buttons go to
 * onSaveClicked and onSelectClicked. The binder keeps its own references to the two clickable
 * views so unbind can detach their listeners after the activity fields are cleared. A second
 * unbind throws.
 */
package org.briritia.domometer;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;

public final class FileActivityBinder<T extends FileActivityBase> implements Unbinder {
    protected T target;
    /**
     * Raw button views are held here because the activity's button fields are nulled before the
     * listeners are removed.
     */
    private View saveButtonView;
    private View selectButtonView;

    public FileActivityBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
        target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
        target.txtFileName = finder.findRequiredViewAsType(source, R.id.txtFileName, "field 'txtFileName'", AppCompatEditText.class);

        // The view is looked up once and then cast, so the same object fills btnSave and receives
        // the click listener.
        View view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveClicked'");
        // castView throws if the view is not an AppCompatButton.
        target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'", AppCompatButton.class);
        saveButtonView = view;
        // Debouncing drops a second tap that arrives before the first is handled, so one tap
        // triggers one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view1) {
                target.onSaveClicked(view1);
            }
        });

        target.laySave = finder.findRequiredViewAsType(source, R.id.laySave, "field 'laySave'", ViewGroup.class);

        // The view variable is reused for the select button, because saveButtonView already keeps
        // the save button.
        view = finder.findRequiredView(source, R.id.btnSelect, "field 'btnSelect' and method 'onSelectClicked'");
        target.btnSelect = finder.castView(view, R.id.btnSelect, "field 'btnSelect'", AppCompatButton.class);
        selectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view1) {
                target.onSelectClicked(view1);
            }
        });

        target.laySelect = finder.findRequiredViewAsType(source, R.id.laySelect, "field 'laySelect'", ViewGroup.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mContentView = null;
        target.mToolbarLayout = null;
        target.txtFileName = null;
        target.btnSave = null;
        target.laySave = null;
        target.btnSelect = null;
        target.laySelect = null;

        // Removing the listeners stops the buttons from calling into an activity whose bindings
        // are gone.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;

        selectButtonView.setOnClickListener(null);
        selectButtonView = null;

        this.target = null;
    }
}
