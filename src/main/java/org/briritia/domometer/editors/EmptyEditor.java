/*
 * A row with no value of its own that always shows notSpecifiedText. setOnClickListener is
 * overridden to store the listener instead of passing it to the View. openDialog, which
 * EditorBase.onWholeClicked calls while editing is enabled, forwards the click to that listener
 * with this editor as the view.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class EmptyEditor extends EditorBase {
    private OnClickListener clickListener;

    public EmptyEditor(Context context) {
        super(context);
        updateText();
    }

    public EmptyEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EmptyEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // Задаем отображаемый на экране текст для значения
    private void updateText() {
        txtValue.setText(notSpecifiedText);
    }

    @Override
    public final void openDialog() {
        // If no listener has been stored, the click is ignored.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
