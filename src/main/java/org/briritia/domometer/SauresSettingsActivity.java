package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.editors.EmptyEditor;
import org.briritia.domometer.saures.SauresClient;

/**
 * Saures settings: the account (log in again), the binding of houses to Saures objects, the sync
 * schedule and turning the integration off.
 */
public class SauresSettingsActivity extends AppCompatActivity {

    protected EmptyEditor editAccount;

    public static void start(Context context) {
        Intent i = new Intent(context, SauresSettingsActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saures_settings);
        ButterKnife.bind(this);
    }

    /**
     * The account row shows the stored login, which changes after a new log-in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String login = SauresClient.getMetersHash(this);
        if (login != null) {
            editAccount.setTitle(login);
        }
    }

    final void onAccountClicked(View view) {
        SauresLoginActivity.start(this);
    }

    final void onDisconnectClicked(View view) {
        new MessageDialog(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.saures_disconnect_confirm)
                .setPositiveButton(R.string.yes, new SauresSettingsClearListener(this))
                .setNeutralButton(R.string.no)
                .show();
    }

    final void onHousesBindingClicked(View view) {
        SauresHousesActivity.start(this);
    }

    final void onScheduleClicked(View view) {
        SauresScheduleActivity.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
