/*
 * Wraps a single TextView, inflated from the bottom_button layout into this LinearLayout, as a
 * button. init reads the label text from layout attributes, and setOnClickListener forwards
 * listeners to that inner view.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

public class BottomButton extends LinearLayout {
    protected TextView label;

    public BottomButton(Context context) {
        super(context);
        init(context, null);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root with attach set to true puts the inflated views inside this
        // layout, so findViewById below can find the label.
        LayoutInflater.from(context).inflate(R.layout.bottom_button, this, true);
        label = (TextView) findViewById(R.id.button);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.BottomButton);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        label.setText(a.getString(attr));
                        break;
                }
            }
            a.recycle();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the label only, and the layout itself keeps none, so a tap has to
        // land on the label to fire it.
        label.setOnClickListener(listener);
    }
}
