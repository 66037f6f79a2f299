/*
 * Edits the counter and the month range that the tariff graph uses. start passes a CounterState as
 * an extra and attaches the result callback to the same intent. onCreate loads the counters in a
 * background task and, once they arrive, fills the counter list and both month editors from that
 * state. canFinish writes the editors back into the state, rejects a range whose start is after
 * its end, and otherwise dispatches the state; onDestroy detaches the callback.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.List;

import org.briritia.domometer.core.CounterState;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.model.Meter2;

/**
 * Edits the tariff graph's CounterState: the counter and the month range. The result goes to the
 * registered callback.
 */
public class TariffGraphSettingsActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.editCounter) protected RadioListEditor editCounter;
    @BindView(R.id.editFromMonth) protected MonthYearEditor editFromMonth;
    @BindView(R.id.editToMonth) protected MonthYearEditor editToMonth;

    protected CounterState counterState;

    public static void start(Context context, CounterState counterState, CallbackRegistry.ResultCallback<CounterState> callback) {
        Intent intent = new Intent(context, TariffGraphSettingsActivity.class);
        intent.putExtra("extra-settings", counterState);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override public final void onValueChanged(EditorBase editor, Object value) { markChanged(); }

    @Override public final boolean canFinish() {
        // The cast matches the Long ids given to the editor in onCreate.
        counterState.id = (Long) editCounter.getCheckedValue();
        // The from-month goes into to and the to-month into step, the same fields onCreate fills
        // the editors from.
        counterState.to = editFromMonth.getMonthYear();
        counterState.step = editToMonth.getMonthYear();

        // A from-month later than the to-month shows a toast and returns false, so the screen
        // stays open with the values kept; equal months pass.
        if (counterState.to > counterState.step) {
            Toaster.show(this, R.string.wrong_dates);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), counterState);
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff_graph_settings);
        ButterKnife.bind(this);

        // The editors are filled only in the success callback after the counters load; a load
        // error shows a dialog instead.
        counterState = (CounterState) getIntent().getSerializableExtra("extra-settings");
        Tasks.taskWithResult(
                () -> ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle))
                .onSuccess(counters -> {
                    //noinspection unchecked
                    List<Long> ids = Stream.of(counters).map((Function<Meter2, Long>) value -> value.counterId).collect(Collectors.toList());
                    //noinspection unchecked
                    List<String> names = Stream.of(counters).map((Function<Meter2, String>) value -> value.name).collect(Collectors.toList());

                    // ids and names come from the same counter list in the same order, so they
                    // pair by position, and counterState.id picks the checked entry.
                    editCounter.setItems(ids, names, counterState.id);
                    editFromMonth.setMonthYear(counterState.to);
                    editToMonth.setMonthYear(counterState.step);
                    dirty = true;
                })
                .onError(error -> ErrorDialog.showDatabaseError(TariffGraphSettingsActivity.this, error))
                .execute(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
