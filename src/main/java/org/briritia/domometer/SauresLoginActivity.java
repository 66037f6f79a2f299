package org.briritia.domometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import org.briritia.domometer.controls.BottomButton;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.WaitDialogFactory;
import org.briritia.domometer.saures.SauresClient;

/**
 * Saures log-in: the login and password are sent to the service, and on success the session and
 * the credentials are stored by SauresClient.
 */
public class SauresLoginActivity extends AppCompatActivity {

    protected ToolbarLayout mToolbarLayout;
    protected BottomButton mButtonLogin;
    protected EditText mEditLogin;
    protected EditText mEditPassword;

    private Dialog waitDialog = null;

    public static void start(Context context) {
        Intent i = new Intent(context, SauresLoginActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saures_login);
        ButterKnife.bind(this);
    }

    final void onLoginButtonClicked(View view) {
        final String login = mEditLogin.getText().toString();
        final String password = mEditPassword.getText().toString();

        Tasks.taskWithResult((Tasks.ThrowingSupplier<Object>) new SauresLoginTask(this, login, password))
                .onStart(this::showWaitDialog)
                .onFinish(this::hideWaitDialog)
                .onError(error -> SauresClient.showError(this, error))
                .onSuccess(new SauresLoginResultHandler(this))
                .execute(this);
    }

    private void showWaitDialog() {
        waitDialog = WaitDialogFactory.createWaitDialog(this);
        waitDialog.show();
    }

    private void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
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
