/*
 * Shows a detail row titled with the previous-reading string, whose value is a formatted reading
 * and whose icon is hidden.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.model.NumberFormat;

public class PreviousValueDetailRow extends DetailRowBase
{
    public PreviousValueDetailRow(Context context)
    {
        super(context);
        init();
    }

    public PreviousValueDetailRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PreviousValueDetailRow(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * txtTitle, txtValue and mIcon come from DetailRowBase and must already be set when its
     * constructor returns. The row starts at 0 with a default NumberFormat.
     */
    private void init()
    {
        txtTitle.setText(R.string.readings_list_item_previous_reading);

        setValue(new NumberFormat(), 0);
    }

    public final void setValue(NumberFormat numberFormat, double numberValue)
    {
        // The icon is hidden on each call, not only in init.
        mIcon.setVisibility(View.GONE);
        txtValue.setText(Formatter.formatReading(getContext(), numberFormat, numberValue));
    }
}
