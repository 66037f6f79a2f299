/*
 * Input filter that rejects any edit inserting a non-digit character; it holds no state, so one
 * shared instance serves every field.
 */
package org.briritia.domometer.dialog;

import android.text.InputFilter;
import android.text.Spanned;

final class DigitsOnlyFilter
        implements InputFilter {

    //region Fields and Constants
    static final InputFilter instance = new DigitsOnlyFilter();

    //endregion

    private DigitsOnlyFilter() {}

    @Override
    public final CharSequence filter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {

        // One non-digit rejects the whole inserted range, so pasting "12a" inserts nothing at all.
        // Deletions have start == end, skip the loop and pass.
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                return ("");
            }
        }

        // Null tells the framework to accept the source unchanged.
        return null;
    }
}
