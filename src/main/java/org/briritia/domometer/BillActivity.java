package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.BillDetailsEditor;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.CountersPickerEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.settings.AppSettings;

/**
 * Editor screen for one bill: its name, the counters it includes, how their charges are grouped,
 * the opening balance and the payee details. The edited bill goes back through CallbackRegistry
 * when canFinish passes.
 */
public class BillActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.editName) protected TextValueEditor editName;
    @BindView(R.id.editCounters) protected CountersPickerEditor editCounters;
    @BindView(R.id.editGrouping) protected RadioListEditor editGrouping;
    @BindView(R.id.editInitialAmount) protected PriceEditor editInitialAmount;
    @BindView(R.id.editDetails) protected BillDetailsEditor editDetails;
    @BindView(R.id.editEnabled) protected BooleanValueEditor editEnabled;

    private Meter bill = null;

    public static void open(Context context, Meter bill, CallbackRegistry.ResultCallback<Meter> callback) {
        Intent intent = new Intent(context, BillActivity.class);
        intent.putExtra("extra-bill", bill);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);

        bill = (Meter) getIntent().getSerializableExtra("extra-bill");

        editName.setValue(bill.title);
        editEnabled.setChecked(bill.active);
        editInitialAmount.setValue(bill.rate);
        editInitialAmount.setCurrencySymbol(AppSettings.getInstance(this).getCurrency());
        editDetails.setBillName(bill.title);
        editDetails.setBillDetails(bill.payment);

        // The values 0, 1 and 2 are the grouping modes recalculate2 knows: per counter, per
        // resource, per location. listBillGrouping lists their labels in that order.
        ArrayList<Integer> groupings = new ArrayList<>(Arrays.asList(0, 1, 2));
        editGrouping.setItems(groupings, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.listBillGrouping))), bill.period);

        Tasks.taskWithResult(ReadingCache::getInstance)
                .onSuccess(cache -> {
                    editCounters.setCounters(cache.getCountersFiltered(ReadingCache.CounterFilters.notSingle), bill.readingIds);

                    // A new bill belongs to the house that is active now.
                    if (bill.id == 0L) {
                        bill.timestamp = cache.getActiveHouse().accountId;
                    }

                    dirty = true;
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onValueChanged(EditorBase editor, Object value) {
        if (editor == editName) {
            editDetails.setBillName(editName.getValue());
        }
        markChanged();
    }

    @Override
    public final boolean canFinish() {
        bill.title = editName.getValue();
        bill.active = editEnabled.isChecked();
        bill.rate = editInitialAmount.getValue();
        bill.period = (Integer) editGrouping.getCheckedValue();
        bill.payment = editDetails.getBillDetails();
        bill.readingIds = new ArrayList<>(editCounters.getCheckedValues());

        if (TextUtils.isEmpty(bill.title)) {
            Toaster.show(this, R.string.specify_name);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), bill);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
