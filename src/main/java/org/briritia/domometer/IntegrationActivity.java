package org.briritia.domometer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import org.briritia.domometer.controls.IntegrationCard;
import org.briritia.domometer.saures.SauresClient;

/**
 * The integrations with outside services, one card each. A tap on a card opens the service's
 * settings when it is on, or its log-in when it is off.
 */
public class IntegrationActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected IntegrationCard mSauresCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSauresCard.setIntegrationEnabled(SauresClient.isIntegrationEnabled(this));
    }

    final void onSauresClicked(View view) {
        if (SauresClient.isIntegrationEnabled(this)) {
            SauresSettingsActivity.start(this);
        } else {
            SauresLoginActivity.start(this);
        }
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
