/*
 * Shows a checkable, sortable list of meters and returns the ids of the checked ones, in the order
 * the user left them, through CallbackRegistry. start sorts the meters so already selected sources
 * come first in their existing order, wraps each one as a PickerItem and passes the list in the
 * intent. bindView keeps each item's checked flag in step with its row, and canFinish collects the
 * checked ids from the adapter's current order.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.ListItem;
import org.briritia.domometer.model.Meter2;

public class CountersPickerActivity extends CheckAndSortActivity {

    // Счетчик для выбора в CountersPickerActivity
    protected static final class PickerItem implements Serializable {
        /**
         * The items travel in an intent extra, so PickerItem and its fields must stay
         * Serializable.
         */
        public long counterId;
        public String title;
        public boolean checked;
    }

    public static void start(Context context, List<Meter2> counters, List<Long> sources, CallbackRegistry.ResultCallback<List<Long>> callback) {
        // Сортировка счетчиков
        List<Meter2> result = Stream.of(counters)
                .sorted((first, second) -> {
                    // Selected meters sort by their position in sources, and unselected ones get
                    // the key 1000, which places them after. Example: sources [7, 3] orders meter
                    // 7 (key 0), then meter 3 (key 1), then the rest (key 1000).
                    int i1 = sources.indexOf(first.counterId);
                    int i2 = sources.indexOf(second.counterId);
                    return (i1 == -1 ? 1000 : i1) - (i2 == -1 ? 1000 : i2);
                })
                .collect(com.annimon.stream.Collectors.toList());
        // Создаем список с правильной сортировкой и с заданными CHECKED
        ArrayList<PickerItem> items = new ArrayList<>();
        for (Meter2 counter : result) {
            PickerItem ev = new PickerItem();
            ev.counterId = counter.counterId;
            ev.title = counter.name;
            // An item starts checked exactly when its id is already in sources.
            ev.checked = sources.contains(counter.counterId);
            items.add(ev);
        }

        Intent i = new Intent(context, CountersPickerActivity.class);
        i.putExtra("extra-items", items);
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    public final int getItemLayout(Object item) {
        return R.layout.check_and_sort_counter_item;
    }

    @Override
    public final void bindView(final View view, final Object item) {
        final PickerItem event = (PickerItem) item;

        ((TextView) view.findViewById(R.id.title)).setText(event.title);
        ((ListItem) view).setChecked(event.checked);
        ((ListItem) view).setOnCheckListener(v -> event.checked = v);
    }

    @Override
    protected final boolean canFinish() {
        // Обновляем список счетчиков по порядку
        items.clear();
        // items is refilled from the adapter so the result follows the order shown after the
        // user's sorting.
        items.addAll(adapter.items);

        // Заменяем CHECKED-счетчики на список из их ID
        List<Long> result = (List<Long>) Stream.of(items)
                .filter((Predicate<PickerItem>) item -> item.checked)
                .map((com.annimon.stream.function.Function<PickerItem, Long>) item -> item.counterId)
                .collect(com.annimon.stream.Collectors.toList());

        // The checked ids are dispatched with no further checks, and the method always returns
        // true.
        CallbackRegistry.dispatch(getIntent(), result);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Заголовок
        mToolbarLayout.getActionBar().setTitle(R.string.counters_list);
    }
}
