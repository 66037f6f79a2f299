/*
 * Shows a DoubleInputDialog with default 7 in a bare activity, types text into its field and
 * presses the positive button.
 */
package org.briritia.domometer.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.briritia.domometer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A dialog's button hands the dialog to its result callback, which reads the typed value. */
@RunWith(RobolectricTestRunner.class)
public class DoubleInputDialogTest {

    private static double[] enter(String text) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The value is captured in a one-element array because the lambda cannot assign a local
        // variable. The array starts as NaN, so a callback that never ran fails the comparison.
        double[] result = {Double.NaN};
        DoubleInputDialog dialog = new DoubleInputDialog(activity).setDefaultValue(7);
        dialog.setPositiveButton(R.string.ok, d -> result[0] = d.getValue()).show();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shown.findViewById(R.id.txtValue)).setText(text);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so work queued by the click runs before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void commaIsReadAsDecimalPoint() {
        // The input "12,5" must read as 12.5, with the comma taken as the decimal point.
        assertEquals(12.5, enter("12,5")[0], 1e-9);
    }

    @Test
    public void emptyOrBrokenInputGivesTheDefault() {
        assertEquals(7.0, enter("")[0], 1e-9);
        // An empty field and a string that does not parse, such as "1.2.3", both fall back to the
        // default 7.
        assertEquals(7.0, enter("1.2.3")[0], 1e-9);
    }
}
