/*
 * A detail row that shows a numeric difference with a trend arrow: red and pointing up for an
 * increase, green and pointing down otherwise. Each constructor lets the base inflate the views,
 * then sets the title and a zero difference and makes the row clickable.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import org.briritia.domometer.R;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.model.NumberFormat;

public class DifferenceDetailRow extends DetailRowBase {

    public DifferenceDetailRow(Context context) {
        super(context);
        initDefaults();
    }

    public DifferenceDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DifferenceDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        txtTitle.setText(R.string.readings_list_item_difference);
        // A default NumberFormat supplies the decimals, and false selects the green down arrow.
        setDifference(0.0, new NumberFormat(), false);
        setClickable(true);
    }

    public final void setDifference(
            double value, NumberFormat type, boolean increased) {
        // The precision comes from type.decimals and the value is passed as given, so its sign
        // does not affect the arrow; only increased chooses the icon and the tint.
        txtValue.setText(Formatter.formatNumber(type.decimals, value));

        mIcon.setVisibility(VISIBLE);
        final Drawable drawable = ViewUtils.getTintedDrawable(
                getContext(),
                (increased ? R.drawable.ic_trand_up : R.drawable.ic_trand_down),
                (increased ? R.color.colorRed : R.color.colorGreen));
        mIcon.setImageDrawable(drawable);
    }
}
