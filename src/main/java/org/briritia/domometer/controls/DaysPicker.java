/*
 * Grid of toggle buttons for choosing days of the month, 1 to 31, laid out seven to a row. The
 * chosen days travel as a comma-separated string. getSelectedDays builds it from the checked
 * buttons in day order, and setSelectedDays clears every button and then checks the days it lists.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;

import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;

public class DaysPicker extends LinearLayout {
    /**
     * Holds the day buttons in order, so the button for day d sits at index d - 1.
     */
    private ArrayList<ToggleButton> dayButtons = new ArrayList<>();

    public DaysPicker(Context context) {
        super(context);
        init(context);
    }

    public DaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public DaysPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.days_picker, this, true);

        TableLayout table = (TableLayout) findViewById(R.id.table);

        // Margins of 2 dp and buttons of 32 dp are converted to pixels and truncated to int.
        int marginSize = (int)ViewUtils.dpToPx(2, getContext());
        int buttonSize = (int)ViewUtils.dpToPx(32, getContext());
        TableRow row = null;

        // 35 cells make five full rows of seven; a new row starts at cells 1, 8, 15, 22 and 29, so
        // row is set before its first use.
        for (int i = 1; i <= 35; i++) {
            if (i % 7 == 1) {
                row = new TableRow(getContext());
                row.setGravity(Gravity.CENTER);
                row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                table.addView(row);
            }

            TableRow.LayoutParams lp = new TableRow.LayoutParams(buttonSize, buttonSize);
            lp.setMargins(marginSize, marginSize, marginSize, marginSize);

            if (i <= 31) {
                ToggleButton button = new ToggleButton(getContext());
                button.setLayoutParams(lp);
                button.setBackgroundResource(R.drawable.days_picker);
                button.setTextOn(String.valueOf(i));
                button.setTextOff(String.valueOf(i));
                button.setTextColor(getResources().getColorStateList(R.color.text_days_picker));
                button.setPadding(0, 0, 0, 0);
                button.setText(String.valueOf(i));
                button.setGravity(Gravity.CENTER);
                row.addView(button);
                dayButtons.add(button);
            } else {
                View view = new View(getContext());
                view.setLayoutParams(lp);
                row.addView(view);
            }
        }
    }

    public String getSelectedDays() {
        ArrayList<Integer> selectedDays = new ArrayList<>();

        for (int i = 1; i <= 31; i++) {
            if (dayButtons.get(i - 1).isChecked()) {
                selectedDays.add(i);
            }
        }

        // Days are joined in ascending order, e.g. days 1, 15 and 31 checked give "1, 15, 31";
        // none checked gives an empty string.
        return Stream.of(selectedDays)
                .map(i -> i.toString())
                .collect(Collectors.joining(", "));
    }

    public void setSelectedDays(String value) {
        for (ToggleButton button : dayButtons) {
            button.setChecked(false);
        }

        // Splits on commas with any surrounding whitespace and drops empty pieces, e.g. "3, 5,,40"
        // yields 3, 5 and 40, and 40 is then skipped by the range check. A piece that is not a
        // number throws NumberFormatException.
        for (Integer i : Stream.of(value.split("\\s*,\\s*"))
                .filterNot(s -> TextUtils.isEmpty(s))
                .map(s -> Integer.parseInt(s))
                .collect(Collectors.toList()))
        {
            // Days outside 1 to 31 are ignored, so the index never falls outside the list.
            if (i > 0 && i <= 31) {
                dayButtons.get(i - 1).setChecked(true);
            }
        }
    }
}
