/*
 * Edits a set of day numbers held as one comma-separated string, which is shown in the row and
 * changed through a DaysPickerDialog. Both setters parse their input with Integer.parseInt and
 * re-join it as "n, n, n", so selectedDays is either empty or in that normalized form. Each setter
 * redraws the text first and then notifies the listener. getSelectedDaysList parses the same
 * string back into integers.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.AppResources;
import org.briritia.domometer.dialog.DaysPickerDialog;

public class DaysListEditor extends EditorBase {
    protected String selectedDays = "";
    protected String valueFormat = "%s";

    public DaysListEditor(Context context) {
        super(context);
        // EditorBase's constructor has already inflated the layout and bound txtValue, so the
        // updateText call inside loadAttributes can write to it.
        loadAttributes(context, null);
    }

    public DaysListEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DaysListEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleables.DaysListEditor);
            for(int i=0;i<a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        valueFormat = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        updateText();
    }

    // Задаем отображаемый на экране текст для значения
    private void updateText() {
        // An empty string shows notSpecifiedText; otherwise valueFormat gets the whole list as its
        // single argument, so with "%s" and selectedDays "1, 3, 5" the row reads "1, 3, 5".
        txtValue.setText(selectedDays.length() > 0 ? String.format(valueFormat, selectedDays) : notSpecifiedText);
    }

    @Override
    public final void openDialog() {
        // Создаем диалог и настраиваем его
        DaysPickerDialog dlgDays = new DaysPickerDialog(getContext());
        dlgDays.picker.setSelectedDays(getSelectedDays());
        dlgDays.setMessage(dialogTitle).setPositiveButton(okText, new DaysSelectionListener(this)).setNeutralButton(cancelText).show();
    }

    // Получаем выбранные дни
    public String getSelectedDays() {
        return selectedDays;
    }

    // Получаем список выбранных дней
    public ArrayList<Integer> getSelectedDaysList() {
        // Splitting "" yields one empty piece, which filterNot drops, so an empty selection gives
        // an empty list; "1, 3,5" gives [1, 3, 5]. A non-numeric piece makes parseInt throw
        // NumberFormatException.
        return Stream.of(selectedDays.split("\\s*,\\s*"))
                .filterNot( (n) -> TextUtils.isEmpty(n))
                .map(Integer::parseInt)
                .collect(Collectors.toCollection( () -> new ArrayList<Integer>() ));
    }

    public void setSelectedDays(String days) {
        // Parsing and re-joining normalizes spacing and leading zeros, so "1 ,03,5" becomes "1, 3,
        // 5". A null argument throws NullPointerException at split, and a bad number throws before
        // selectedDays is changed.
        selectedDays = Stream.of(
                Stream.of(days.split("\\s*,\\s*"))
                        .filterNot(n -> TextUtils.isEmpty(n))
                        .map(Integer::parseInt)
                        .collect(Collectors.toList())
        ).map( (n) -> n.toString() )
        .collect(Collectors.joining(", "));

        updateText();
        notifyValueChanged();
    }

    public void setSelectedDays(List<Integer> days) {
        selectedDays = Stream.of( days )
            .map( (n) -> n.toString() )
            .collect(Collectors.joining(", "));

        updateText();
        notifyValueChanged();
    }
}
