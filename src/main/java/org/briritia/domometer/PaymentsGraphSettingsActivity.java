/*
 * Fills its editors from an Options copy in the intent once the meter types are loaded, and
 * returns the edited copy through CallbackRegistry. onCreate reads the "extra-settings" extra,
 * loads the types from ReadingCache in a task and then fills the check list, legend and month
 * editors. canFinish copies the editors back, refuses a range whose start lies after its end, and
 * otherwise dispatches. onDestroy detaches the callback however the screen closed.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.model.Resource;

/**
 * Edits the payments graph Options: the month range, the resource types shown and whether the
 * legend shows. The result goes to the registered callback.
 */
public class PaymentsGraphSettingsActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.editLegend) protected BooleanValueEditor editLegend;
    @BindView(R.id.editCounterTypes) protected CheckListEditor editCounterTypes;
    @BindView(R.id.editFromMonth) protected MonthYearEditor editFromMonth;
    @BindView(R.id.editToMonth) protected MonthYearEditor editToMonth;

    protected PaymentsGraphActivity.Options options;

    public static void start(Context context, PaymentsGraphActivity.Options options, CallbackRegistry.ResultCallback<PaymentsGraphActivity.Options> callback) {
        Intent intent = new Intent(context, PaymentsGraphSettingsActivity.class);
        // Options travels as a Serializable extra, so this screen edits its own copy, and the
        // caller sees changes only through the dispatched result.
        intent.putExtra("extra-settings", options);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    /**
     * Any editor change marks the screen as changed through the inherited markChanged.
     */
    @Override public final void onValueChanged(EditorBase editor, Object value) { markChanged(); }

    @Override public final boolean canFinish() {
        // The editor values are copied into options first, and the range check below then runs on
        // those copied values.
        options.fromMonth = editFromMonth.getMonthYear();
        options.toMonth = editToMonth.getMonthYear();
        //noinspection unchecked
        options.types = (ArrayList<Resource>) editCounterTypes.getCheckedValues();
        options.legend = editLegend.isChecked();

        // Months compare as plain integers. For example, from 5 and to 3 shows the wrong-dates
        // toast and returns false without dispatching, while equal months pass.
        if (options.fromMonth > options.toMonth) {
            Toaster.show(this, R.string.wrong_dates);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), options);
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_graph_settings);
        ButterKnife.bind(this);

        // Read before the task starts, because the success handler reads options.
        options = (PaymentsGraphActivity.Options) getIntent().getSerializableExtra("extra-settings");
        Tasks.taskWithResult(() -> ReadingCache.getInstance().getMeterTypes())
                .onSuccess(types -> {
                    editCounterTypes.setAllowEmpty(false);
                    // The loaded types serve both as the items and, through CounterUtils, as the
                    // source of their display names; options.types decides which items start
                    // checked.
                    editCounterTypes.setItems(types, CounterUtils.getCounterTypeNames(this, types), options.types);
                    editLegend.setChecked(options.legend);
                    editFromMonth.setMonthYear(options.fromMonth);
                    editToMonth.setMonthYear(options.toMonth);
                    // Sets the inherited dirty flag only after every editor holds the values from
                    // options.
                    dirty = true;
                })
                .onError(error -> ErrorDialog.showDatabaseError(PaymentsGraphSettingsActivity.this, error))
                .execute(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback attached in start once the screen is destroyed, whether or not it
        // was dispatched.
        CallbackRegistry.detach(getIntent());
    }
}
