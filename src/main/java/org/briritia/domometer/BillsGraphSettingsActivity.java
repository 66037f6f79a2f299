/*
 * Edits the bills chart settings: a month range, which bill to plot and whether to show the
 * legend. onCreate reads the settings from the intent, loads the selectable bills in the
 * background, and fills the editors only once they have arrived. canFinish writes the editors back
 * into the settings, refuses to finish on an inverted range or when no bill is chosen, and
 * otherwise dispatches the settings to the callback registered by start.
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
import org.briritia.domometer.core.ReadingState;
import org.briritia.domometer.core.ReadyPredicate;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.model.Meter;

public class BillsGraphSettingsActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {
    private static final String TAG = BillsGraphSettingsActivity.class.getSimpleName();

    @BindView(R.id.editFromMonth) protected MonthYearEditor editFromMonth;
    @BindView(R.id.editToMonth) protected MonthYearEditor editToMonth;
    @BindView(R.id.editBill) protected RadioListEditor editBill;
    @BindView(R.id.editLegend) protected BooleanValueEditor editLegend;

    /**
     * Deserialized from "extra-settings" in onCreate and updated in place by canFinish.
     */
    protected ReadingState settings;

    public static void start(Context context, ReadingState settings, CallbackRegistry.ResultCallback<ReadingState> callback) {
        Intent intent = new Intent(context, BillsGraphSettingsActivity.class);
        intent.putExtra("extra-settings", settings);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override public final void onValueChanged(EditorBase editor, Object value) { markChanged(); }

    /**
     * Editor values are written into settings before they are checked, so a refused attempt still
     * leaves the edited values on the object.
     */
    @Override public final boolean canFinish() {
        settings.from = editFromMonth.getMonthYear();
        settings.to = editToMonth.getMonthYear();
        settings.id = (Long) editBill.getCheckedValue();
        settings.enabled = editLegend.isChecked();

        // Equal from and to values pass; only a start after the end is rejected, with a toast, and
        // the activity stays open.
        if (settings.from > settings.to) {
            Toaster.show(this, R.string.wrong_dates);
            return false;
        }
        // The checked value is null when no bill is selected, for example when the loaded list was
        // empty.
        if (settings.id == null) {
            Toaster.show(this, R.string.no_bills);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), settings);
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bills_graph_settings);
        ButterKnife.bind(this);

        settings = (ReadingState)getIntent().getSerializableExtra("extra-settings");
        Tasks.taskWithResult(
                () -> ReadingCache.getInstance().getBillsFiltered(ReadyPredicate.instance))
                .onSuccess(meters -> {
                    //noinspection unchecked
                    List<Long> ids = Stream.of(meters).map((Function<Meter, Long>)value -> value.id).collect(Collectors.toList());
                    //noinspection unchecked
                    List<String> titles = Stream.of(meters).map((Function<Meter, String>)value -> value.title).collect(Collectors.toList());

                    // The list is built from the bills accepted by ReadyPredicate. Ids and titles
                    // share one order, and settings.id preselects the matching entry.
                    editBill.setItems(ids, titles, settings.id);
                    editLegend.setChecked(settings.enabled);
                    editFromMonth.setMonthYear(settings.from);
                    editToMonth.setMonthYear(settings.to);
                    // Sets the inherited dirty flag directly, after the editors hold the loaded
                    // values.
                    dirty = true;
                })
                .onError(error -> ErrorDialog.showDatabaseError(BillsGraphSettingsActivity.this, error))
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
