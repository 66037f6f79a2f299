package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.model.Account2;

/**
 * Editor screen for one house (Account2: number is the name, address the description, owner the
 * address). The edited house goes back through CallbackRegistry only when it has a name.
 */
public class HouseActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.editName) protected TextValueEditor editName;
    @BindView(R.id.editDescription) protected TextValueEditor editDescription;
    @BindView(R.id.editAddress) protected TextValueEditor editAddress;

    private Account2 house = null;

    public static void start(Context context, Account2 house, CallbackRegistry.ResultCallback<Account2> callback) {
        Intent i = new Intent(context, HouseActivity.class);
        i.putExtra("extra-house", house);
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house);
        ButterKnife.bind(this);

        house = (Account2) getIntent().getSerializableExtra("extra-house");

        editName.setValue(house.number);
        editDescription.setValue(house.address);
        editAddress.setValue(house.owner);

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
        house.number = editName.getValue();
        house.address = editDescription.getValue();
        house.owner = editAddress.getValue();

        if (TextUtils.isEmpty(house.number)) {
            Toaster.show(this, R.string.specify_name);
            return false;
        }

        CallbackRegistry.dispatch(getIntent(), house);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
