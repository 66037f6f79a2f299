package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.DateEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.settings.AppSettings;

/**
 * Editor of a one-off payment of a month: its name, sum, date and comment. The edited charge goes
 * back through the callback attached to the launching intent.
 */
public class SingleServiceActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    protected ToolbarLayout mToolbarLayout;
    protected TextValueEditor editName;
    protected PriceEditor editAmount;
    protected DateEditor editDate;
    protected TextValueEditor editComment;

    private Charge charge = null;

    public static void start(Context context, Charge charge, CallbackRegistry.ResultCallback callback) {
        Intent intent = new Intent(context, SingleServiceActivity.class);
        intent.putExtra("extra-charge", charge);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_service);

        mToolbarLayout = (ToolbarLayout) findViewById(R.id.toolbarLayout);
        editName = (TextValueEditor) findViewById(R.id.editName);
        editAmount = (PriceEditor) findViewById(R.id.editAmount);
        editDate = (DateEditor) findViewById(R.id.editDate);
        editComment = (TextValueEditor) findViewById(R.id.editComment);

        charge = (Charge) getIntent().getSerializableExtra("extra-charge");

        mToolbarLayout.getActionBar().setSubtitle(Formatter.formatMonth(this, charge.tariffIndex));

        editName.setValue(charge.meter.name);
        editAmount.setCurrencySymbol(AppSettings.getInstance(this).getCurrency());
        editAmount.setValue(charge.amount);
        editDate.setDateString(charge.title);
        editComment.setValue(charge.subtitle);

        dirty = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onValueChanged(EditorBase editor, Object value) {
        markChanged();
    }

    @Override
    public final boolean canFinish() {
        charge.meter.name = editName.getValue();
        charge.amount = editAmount.getValue();
        charge.title = editDate.getDateString();
        charge.subtitle = editComment.getValue();

        if (TextUtils.isEmpty(charge.meter.name)) {
            Toaster.show(this, R.string.specify_name);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), charge);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
