/*
 * Edits a Settings2 passed in the intent and hands the result back through a callback held in
 * CallbackRegistry. onCreate loads the counters that pass the notSingle filter in the background,
 * then fills the four editors from the settings. canFinish copies the editors back, rejects a
 * reversed range and then dispatches. start attaches the callback and onDestroy detaches it.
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

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Settings2;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.model.Meter2;

/**
 * Edits the consumption graph's Settings2: the counter, the month range and whether the legend
 * shows. The result goes to the registered callback.
 */
public class DifferenceGraphSettingsActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.editLegend) protected BooleanValueEditor editLegend;
    @BindView(R.id.editCounter) protected RadioListEditor editCounter;
    @BindView(R.id.editFromMonth) protected MonthYearEditor editFromMonth;
    @BindView(R.id.editToMonth) protected MonthYearEditor editToMonth;

    protected Settings2 settings;

    public static void start(Context context, Settings2 settings, CallbackRegistry.ResultCallback<Settings2> callback) {
        Intent intent = new Intent(context, DifferenceGraphSettingsActivity.class);
        intent.putExtra("extra-settings", settings);
        // The callback is tied to this intent. dispatch in canFinish and detach in onDestroy both
        // find it through the same intent.
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override public final void onValueChanged(EditorBase editor, Object value) { markChanged(); }

    @Override public final boolean canFinish() {
        // Editor values are written into settings before the check, so the object holds them even
        // when the range is rejected.
        settings.minTariffIndex = editFromMonth.getMonthYear();
        settings.maxTariffIndex = editToMonth.getMonthYear();
        settings.counterId = (Long) editCounter.getCheckedValue();
        settings.notificationsEnabled = editLegend.isChecked();

        // Equal months pass. A from month after the to month shows a toast, and returning false
        // keeps the screen open with nothing dispatched.
        if (settings.minTariffIndex > settings.maxTariffIndex) {
            Toaster.show(this, R.string.wrong_dates);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), settings);
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_difference_graph_settings);
        ButterKnife.bind(this);

        // Read once here. The editors are filled from it only after the counters have loaded.
        settings = (Settings2) getIntent().getSerializableExtra("extra-settings");
        Tasks.taskWithResult(
                () -> ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle))
                .onSuccess(counters -> {
                    //noinspection unchecked
                    List<Long> ids = Stream.of(counters).map((Function<Meter2, Long>) value -> value.counterId).collect(Collectors.toList());
                    //noinspection unchecked
                    List<String> names = Stream.of(counters).map((Function<Meter2, String>) value -> value.name).collect(Collectors.toList());

                    editCounter.setItems(ids, names, settings.counterId);
                    editLegend.setChecked(settings.notificationsEnabled);
                    editFromMonth.setMonthYear(settings.minTariffIndex);
                    editToMonth.setMonthYear(settings.maxTariffIndex);
                    // The inherited dirty flag is set only after all four editors have been
                    // filled.
                    dirty = true;
                })
                .onError(error -> ErrorDialog.showDatabaseError(DifferenceGraphSettingsActivity.this, error))
                .execute(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The callback is removed whenever the screen is destroyed, whether or not canFinish
        // dispatched.
        CallbackRegistry.detach(getIntent());
    }
}
