/*
 * Edits one tariff of a counter with a fixed set of editors. onCreate reads the counter and tariff
 * from the extras that start put in the intent, works on a new Tariff built from the passed one,
 * and fills the editors from it. updateVisibility then hides the tiers the chosen type does not
 * have. Each editor change goes through onValueChanged, which marks the screen changed and, for
 * the type editor, runs updateVisibility again. canFinish copies every editor's value back into
 * the tariff and dispatches it to the callback that start attached to the same intent, and
 * onDestroy detaches that callback.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.editors.DoubleValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.RateEditor;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Tariff;

/**
 * Editor for one tariff of a counter. The edited copy goes back through CallbackRegistry on save.
 */
public class TariffActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    protected ToolbarLayout mToolbarLayout;
    protected RadioListEditor editTariffType;
    protected RadioListEditor editLimitType;
    protected RateEditor editRate;
    protected DoubleValueEditor editLimit1;
    protected RateEditor editRate1;
    protected DoubleValueEditor editLimit2;
    protected RateEditor editRate2;

    private Meter2 counter = null;
    private Tariff tariff = null;

    /**
     * The callback travels with the intent, so canFinish and onDestroy find it again through
     * getIntent().
     */
    public static void start(Context context, Meter2 counter, Tariff tariff, CallbackRegistry.ResultCallback<Tariff> callback) {
        Intent i = new Intent(context, TariffActivity.class);
        i.putExtra("extra-counter", counter);
        i.putExtra("extra-tariff", tariff);
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tariff);
        ButterKnife.bind(this);

        counter = (Meter2) getIntent().getSerializableExtra("extra-counter");
        // Editing a new Tariff leaves the object in the extra untouched; only the edited one is
        // dispatched in canFinish.
        tariff = new Tariff((Tariff) getIntent().getSerializableExtra("extra-tariff"));

        mToolbarLayout.getActionBar().setSubtitle(counter.name);

        // Values 0, 1 and 2 follow the labels of listTariffTypeStrings: no limit, one or two.
        editTariffType.setItems(Arrays.asList(0, 1, 2),
                Arrays.asList(getResources().getStringArray(R.array.listTariffTypeStrings)),
                tariff.tariffType);

        // A limit shared by all tariffs of the counter needs more than one tariff.
        ArrayList<Integer> limitTypes = new ArrayList<>(Arrays.asList(0, 1));
        if (counter.tariffsCount > 1) {
            limitTypes.add(2);
        }
        // Labels are cut to as many as there are values, so the two lists stay paired by position:
        // a counter with one tariff gets values 0 and 1 and only the first two labels.
        editLimitType.setItems(limitTypes,
                Arrays.asList(getResources().getStringArray(R.array.listLimitTypeStrings)).subList(0, limitTypes.size()),
                tariff.limitType);

        editRate.setPriceAndDiscount(tariff.rate, tariff.discount);
        editLimit1.setValue(tariff.limit1);
        editRate1.setPriceAndDiscount(tariff.rate1, tariff.discount1);
        editLimit2.setValue(tariff.limit2);
        editRate2.setPriceAndDiscount(tariff.rate2, tariff.discount2);

        updateVisibility();
        dirty = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Limits and their rates show only for the tiers the tariff type has.
     */
    private void updateVisibility() {
        // Type 0 hides the limit type and both tiers, 1 shows the limit type, first limit and
        // first rate, and 2 also shows the second limit and rate.
        int tariffType = editTariffType.getCheckedValue();
        editLimitType.setVisible(tariffType > 0);
        editLimit1.setVisible(tariffType > 0);
        editRate1.setVisible(tariffType > 0);
        editLimit2.setVisible(tariffType > 1);
        editRate2.setVisible(tariffType > 1);
    }

    @Override
    public final void onValueChanged(EditorBase editor, Object value) {
        // Only the type editor changes which fields apply, but a change in any editor still marks
        // the screen as changed.
        if (editor == editTariffType) {
            updateVisibility();
        }
        markChanged();
    }

    @Override
    public final boolean canFinish() {
        // Hidden editors are read too, so a tariff switched to fewer tiers keeps the limits and
        // rates of its higher tiers.
        tariff.tariffType = editTariffType.getCheckedValue();
        tariff.limitType = editLimitType.getCheckedValue();
        tariff.rate = editRate.getPrice();
        tariff.discount = editRate.getDiscount();
        tariff.limit1 = editLimit1.getValue();
        tariff.rate1 = editRate1.getPrice();
        tariff.discount1 = editRate1.getDiscount();
        tariff.limit2 = editLimit2.getValue();
        tariff.rate2 = editRate2.getPrice();
        tariff.discount2 = editRate2.getDiscount();

        // Returning true after the dispatch lets the screen close; this editor never rejects a
        // value.
        CallbackRegistry.dispatch(getIntent(), tariff);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy drops the callback attached in start, whether or not it
        // was ever dispatched.
        CallbackRegistry.detach(getIntent());
    }
}
