/*
 * Lets the user view and edit a bill's payment details, either by typing into eleven text editors
 * or by scanning a QR code with the camera. start packs the details, a file name and a result
 * callback into the intent, and onCreate reads them back and fills the editors. A scan goes
 * through the ZXing integrator, and onActivityResult parses the scanned text into a new
 * PaymentDetails model and refills the editors. On finishing, canFinish copies every editor value
 * back into the model and dispatches it to the registered callback, which onDestroy then detaches
 * from the intent.
 */
package org.briritia.domometer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.briritia.domometer.controls.BottomButton;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.PermissionRequest;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.model.PaymentDetails;

public class BillDetailsActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {
    private static final String TAG = BillDetailsActivity.class.getSimpleName();

    /**
     * Model being edited: read from the launching intent in onCreate, replaced entirely after a
     * successful scan, and overwritten from the editors in canFinish just before dispatch.
     */
    protected PaymentDetails billDetails;

    @BindView(R.id.toolbarLayout) protected ToolbarLayout mToolbarLayout;
    @BindView(R.id.controls) protected LinearLayout layoutControls;
    @BindView(R.id.editPayeeName) protected TextValueEditor editPayeeName;
    @BindView(R.id.editBankName) protected TextValueEditor editBankName;
    @BindView(R.id.editBic) protected TextValueEditor editBic;
    @BindView(R.id.editCorrespAcc) protected TextValueEditor editCorrespAcc;
    @BindView(R.id.editPersonalAcc) protected TextValueEditor editPersonalAcc;
    @BindView(R.id.editPayeeINN) protected TextValueEditor editPayeeINN;
    @BindView(R.id.editPayeeKPP) protected TextValueEditor editPayeeKPP;
    @BindView(R.id.editPersAcc) protected TextValueEditor editPersAcc;
    @BindView(R.id.editLastName) protected TextValueEditor editLastName;
    @BindView(R.id.editFirstName) protected TextValueEditor editFirstName;
    @BindView(R.id.editMiddleName) protected TextValueEditor editMiddleName;
    @BindView(R.id.btnScan) protected BottomButton btnScan;

    /**
     * hasCamera is set once in onCreate from the package manager. hasCameraPermission is then kept
     * current by the permission request's onGranted and onDenied callbacks.
     */
    protected boolean hasCamera = false;
    protected boolean hasCameraPermission = false;
    /**
     * Stays null when the device has no camera; in that case the scan button is hidden, so
     * btnScanClicked cannot be reached.
     */
    protected PermissionRequest cameraPermissionRequest = null;

    /**
     * The extra keys "extra-bill-details" and "extra-bill-name" must match the keys onCreate
     * reads. The callback is tied to this intent so that canFinish can later dispatch the edited
     * details through it.
     */
    public static void start(Context context, String fileName, PaymentDetails bill, CallbackRegistry.ResultCallback<PaymentDetails> callback) {
        Intent intent = new Intent(context, BillDetailsActivity.class);
        intent.putExtra("extra-bill-details", bill);
        intent.putExtra("extra-bill-name", fileName);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    /**
     * Pushes each model field into its editor; used both for the initial load and after a scan
     * replaces the model.
     */
    private void fillFields() {
        editPayeeName.setValue(billDetails.payeeName);
        editBankName.setValue(billDetails.bankName);
        editBic.setValue(billDetails.bic);
        editCorrespAcc.setValue(billDetails.correspondentAccount);
        editPersonalAcc.setValue(billDetails.personalAccount);
        editPayeeINN.setValue(billDetails.payeeInn);
        editPayeeKPP.setValue(billDetails.kpp);
        editPersAcc.setValue(billDetails.accountNumber);
        editLastName.setValue(billDetails.lastName);
        editFirstName.setValue(billDetails.firstName);
        editMiddleName.setValue(billDetails.middleName);
    }

    @Override public final void onValueChanged(EditorBase editor, Object value) {
        markChanged();
    }

    /**
     * Copies the editors back into the model and hands it to the callback, with no validation, so
     * finishing is never refused. Whatever was on screen, including values from a scan, is what
     * gets delivered.
     */
    @Override public final boolean canFinish() {
        billDetails.payeeName = editPayeeName.getValue();
        billDetails.bankName = editBankName.getValue();
        billDetails.bic = editBic.getValue();
        billDetails.correspondentAccount = editCorrespAcc.getValue();
        billDetails.personalAccount = editPersonalAcc.getValue();
        billDetails.payeeInn = editPayeeINN.getValue();
        billDetails.kpp = editPayeeKPP.getValue();
        billDetails.accountNumber = editPersAcc.getValue();
        billDetails.lastName = editLastName.getValue();
        billDetails.firstName = editFirstName.getValue();
        billDetails.middleName = editMiddleName.getValue();

        CallbackRegistry.dispatch(getIntent(), billDetails);
        return true;
    }

    @OnClick(R.id.btnScan) public void btnScanClicked(View view) {
        // Without permission, this only asks for it. The onGranted callback set in onCreate calls
        // back into this method, so the scan starts without a second tap.
        if (!hasCameraPermission) {
            cameraPermissionRequest.request(this);
        } else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            // Limits the scanner to QR codes and asks for the decoded text in the ISO-8859-1
            // character set; that text is what PaymentDetails.parse receives.
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.addExtra("CHARACTER_SET", "ISO-8859-1");
            String prompt = getString(R.string.bill_details_scan_hint) + "\n";
            if (prompt != null) {
                integrator.addExtra("PROMPT_MESSAGE", prompt);
            }
            integrator.addExtra("BEEP_ENABLED", false);
            integrator.addExtra("SCAN_ORIENTATION_LOCKED", false);
            integrator.addExtra("BARCODE_IMAGE_ENABLED", true);
            // Launches the scanner activity; its outcome comes back through onActivityResult.
            integrator.initiateScan();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes the integrator did not issue; those
        // results are passed to the superclass unchanged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, so the model is left untouched.
            if (result.getContents() == null) {
                Toaster.show(BillDetailsActivity.this, R.string.action_canceled);
            } else {
                PaymentDetails details = PaymentDetails.parse(result.getContents());
                // A null result means the text could not be parsed as payment details; a warning
                // is shown and the current model and editors stay as they were.
                if (details == null) {
                    new MessageDialog(BillDetailsActivity.this)
                            .setMessage(R.string.bill_details_scan_error)
                            .setTitle(R.string.warning)
                            .setPositiveButton(R.string.ok)
                            .show();
                } else {
                    // The scanned model replaces the old one wholesale, and fillFields then
                    // overwrites every editor with the scanned values.
                    billDetails = details;
                    fillFields();
                    Toaster.show(BillDetailsActivity.this,
                            R.string.bill_details_scan_success);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_details_activity);
        ButterKnife.bind(this);

        String fileName = getIntent().getStringExtra("extra-bill-name");
        billDetails = (PaymentDetails)getIntent().getSerializableExtra("extra-bill-details");

        mToolbarLayout.getActionBar().setSubtitle(fileName);

        // Without a camera the scan button is hidden and no permission request is built.
        hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        btnScan.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        if (hasCamera) {
            hasCameraPermission = PermissionRequest.isGranted(this, Manifest.permission.CAMERA);
            PermissionRequest request = new PermissionRequest(Manifest.permission.CAMERA);
            request.titleRes = R.string.permission_scan_title;
            request.descriptionRes = R.string.permission_scan_description;
            request.deniedRes = R.string.permission_scan_denied;
            // A denial only clears the flag, so the next tap on scan asks again.
            request.onDenied = () -> hasCameraPermission = false;
            request.onGranted = () -> {
                hasCameraPermission = true;
                btnScanClicked(null);
            };
            cameraPermissionRequest = request;
        }

        fillFields();
        // Sets the inherited dirty flag directly once the editors are filled, instead of going
        // through markChanged.
        dirty = true;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_bill_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Detaching here releases the callback registered by start once the activity is gone.
        CallbackRegistry.detach(getIntent());
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission result to the camera request, which then runs its onGranted or
        // onDenied callback.
        cameraPermissionRequest.handleResult(this, requestCode, permissions, grantResults);
    }
}
