/*
 * Detail row whose value view acts as an action button: it shows a title and upper-cased button
 * text in the accent colour. Both texts can come from layout attributes at inflation or from the
 * setters later. Each setter takes either a string or a string resource id, and the resource form
 * resolves the string and delegates.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

public class ButtonRow extends DetailRowBase {

    public ButtonRow(Context context) {
        super(context);
        init(context, null);
    }

    public ButtonRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public ButtonRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Both stay null when no attributes are given; the setters accept null, so the row then
        // shows an empty title and empty button text.
        String title = null;
        String buttonText = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.ButtonRow);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        title = a.getString(attr);
                        break;
                    case 1:
                        buttonText = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        // Marks the row itself as clickable so it responds to presses.
        setClickable(true);
        setTitle(title);
        setButtonText(buttonText);
        txtValue.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    public void setButtonText(int resourceId) {
        setButtonText(getContext().getString(resourceId));
    }

    public void setButtonText(CharSequence value) {
        // Null becomes an empty string; otherwise the text is upper-cased, e.g. "save" is shown as
        // "SAVE".
        txtValue.setText(value == null ? "" : value.toString().toUpperCase());
    }

    public void setTitle(int resourceId) {
        setTitle(getContext().getString(resourceId));
    }

    public void setTitle(CharSequence value) {
        txtTitle.setText(value);
    }
}
