/*
 * Lets the user choose which of six reading columns are used and in what order. start builds one
 * item per column number, ordered and checked from the current selection, and passes the items and
 * the result callback through the launching Intent. Each row writes its check state back into its
 * item. canFinish then reads the adapter's order back and dispatches the checked numbers to the
 * callback registered for this Intent.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.controls.ListItem;

public class ColumnsPickerActivity extends CheckAndSortActivity<ColumnsPickerActivity.ColumnItem>
{
    /**
     * Serializable so the ArrayList of items can travel as an Intent extra; number is the column
     * in 1..6, and label is taken from the listReadings array at number - 1.
     */
    protected static final class ColumnItem implements Serializable
    {
        public String label;
        public int number;
        public boolean checked;
    }

    public static void start(Context context, List<Integer> currentValue, CallbackRegistry.ResultCallback<List<Integer>> callback)
    {
        // Selected columns keep their order, the others go to the end
        List<Integer> allValues = Stream.of(Arrays.asList(1, 2, 3, 4, 5, 6)).sorted((a, b) ->
                {
                    int ai = currentValue.indexOf(a);
                    int bi = currentValue.indexOf(b);
                    // Unselected columns get 1000, larger than any index, so they sort after every
                    // selected one; e.g. current [3, 1] gives 3, 1, then 2, 4, 5, 6, which all
                    // compare as equal among themselves.
                    if (ai == -1) ai = 1000;
                    if (bi == -1) bi = 1000;
                    return ai - bi;
                }
        ).collect(Collectors.toList());

        List<String> titles = Arrays.asList(context.getResources().getStringArray(R.array.listReadings));

        ArrayList<ColumnItem> items = new ArrayList<>();

        for (Integer i : allValues)
        {
            ColumnItem item = new ColumnItem();
            item.number = i;
            item.label = titles.get(i - 1);
            item.checked = currentValue.contains(i);
            items.add(item);
        }

        Intent intent = new Intent(context, ColumnsPickerActivity.class);
        intent.putExtra("extra-items", items);

        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override
    public final int getItemLayout(ColumnItem item)
    {
        return R.layout.check_and_sort_counter_item;
    }

    @Override
    public final void bindView(View view, final ColumnItem value)
    {
        final ColumnItem item = (ColumnItem) value;

        TextView title = view.findViewById(R.id.title);

        title.setText(item.label);

        ((ListItem) view).setChecked(item.checked);

        ((ListItem) view).setOnCheckListener(checked ->
        {
            // Writes the toggle straight into the item, so canFinish sees it without reading the
            // views.
            item.checked = checked;
        });
    }

    @Override
    protected final boolean canFinish()
    {
        items.clear();
        // Takes the adapter's items, so the result follows the order the user sorted rather than
        // the order passed to start.
        items.addAll(adapter.items);

        List<Integer> values = Stream.of(items)
                .filter(c -> c.checked)
                .map(c -> c.number)
                .collect(Collectors.toList());

        CallbackRegistry.dispatch(getIntent(), values);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mToolbarLayout.getActionBar().setTitle(R.string.send_values);
    }
}
