/*
 * Fills its editors from an Options copy received in the intent and sends the edited copy back
 * through CallbackRegistry. onCreate reads the "extra-settings" extra, then loads the ReadingCache
 * in a task whose success handler, PaymentsDiagramSettingsReloader, is built on this activity.
 * canFinish copies the editors back into options and dispatches it, and onDestroy detaches the
 * callback from the intent.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.MonthYearEditor;

/**
 * Edits the payments diagram Options: the month, the legend and the slice labels. The result goes
 * to the registered callback.
 */
public class PaymentsDiagramSettingsActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.editLegend) protected BooleanValueEditor editLegend;
    @BindView(R.id.editMonth) protected MonthYearEditor editMonth;
    @BindView(R.id.editShowLabels) protected BooleanValueEditor editShowLabels;

    protected PaymentsDiagramActivity.Options options;

    public static void start(Context context, PaymentsDiagramActivity.Options options, CallbackRegistry.ResultCallback<PaymentsDiagramActivity.Options> callback) {
        Intent intent = new Intent(context, PaymentsDiagramSettingsActivity.class);
        // Options travels as a Serializable extra, so this screen edits its own copy, and the
        // caller's object changes only when its callback assigns the result.
        intent.putExtra("extra-settings", options);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    /**
     * Any editor change marks the screen as changed through the inherited markChanged.
     */
    @Override public final void onValueChanged(EditorBase editor, Object value) { markChanged(); }

    /**
     * Performs no check on the values: it always dispatches options to the callback and returns
     * true.
     */
    @Override public final boolean canFinish() {
        options.month = editMonth.getMonthYear();
        options.legend = editLegend.isChecked();
        options.showLabels = editShowLabels.isChecked();

        CallbackRegistry.dispatch(getIntent(), options);
        return true;
    }

    /**
     * Fills the editors from options once the cache is loaded.
     */
    void refreshViews() {
        // Reads options, so it must run after onCreate has read the extra; the task that leads
        // here starts only after that read.
        editMonth.setMonthYear(options.month);
        editLegend.setChecked(options.legend);
        editShowLabels.setChecked(options.showLabels);
        // Sets the inherited dirty flag only after all three editors hold the values from options.
        dirty = true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_diagram_settings);
        ButterKnife.bind(this);

        // Read before the cache task starts, because the success path reads options.
        options = (PaymentsDiagramActivity.Options) getIntent().getSerializableExtra("extra-settings");
        Tasks.taskWithResult(ReadingCache::getInstance)
                .onError(error -> ErrorDialog.showDatabaseError(PaymentsDiagramSettingsActivity.this, error))
                .onSuccess(new PaymentsDiagramSettingsReloader(this))
                .execute(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback attached in start when the screen is destroyed, whether or not
        // canFinish dispatched it.
        CallbackRegistry.detach(getIntent());
    }
}
