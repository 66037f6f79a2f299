/*
 * Shows a detail row with a title and a plain text value, hiding the row's icon. The title can
 * come from XML, and both parts can be changed through setTitle and setText.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.briritia.domometer.Styleables;

public class TextValueRow extends DetailRowBase
{
    public TextValueRow(Context context)
    {
        super(context);
        init(context, null);
    }

    public TextValueRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TextValueRow(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // mIcon, txtTitle and txtValue come from DetailRowBase and must be set by its constructor
        // before init runs.
        mIcon.setVisibility(View.GONE);

        String title = null;

        if (attrs != null)
        {
            final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.TextValueRow);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++)
            {
                int attr = a.getIndex(i);
                switch (attr)
                {
                    // Index 0 of the TextValueRow styleable holds the title.
                    case 0:
                        title = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        // A missing or empty title leaves the existing text of txtTitle untouched.
        if((title != null) && !"".equals(title))
            setTitle(title);
    }

    public void setText(String text)
    {
        txtValue.setText(text);
    }

    public void setTitle(String title)
    {
        txtTitle.setText(title);
    }
}
