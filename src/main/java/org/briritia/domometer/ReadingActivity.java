package org.briritia.domometer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import java.util.ArrayList;

import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.PermissionRequest;
import org.briritia.domometer.model.Charge;

/**
 * Entry of one counter reading. The edited charge goes back through the callback attached to the
 * launching intent. An empty value clears the reading, as the clear action of the month does.
 */
public class ReadingActivity extends AppCompatActivity {

    private static final int VOICE_REQUEST = 1;

    protected TextView txtTitle;
    protected TextView txtSubtitle;
    protected ImageView imgCounter;
    protected ToggleButton btnHighlight;
    protected SurfaceView surfaceView;
    protected ImageView imgVoice;
    protected EditText txtValue;

    boolean requestPending = false;

    private Charge charge = null;
    private PermissionRequest cameraRequest = null;
    private Camera camera = null;

    public static void start(Context context, Charge charge, CallbackRegistry.ResultCallback callback) {
        Intent intent = new Intent(context, ReadingActivity.class);
        intent.putExtra("extra-charge", charge);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    public static void editReading(Context context, Charge charge, CallbackRegistry.ResultCallback<Charge> callback) {
        start(context, charge, callback);
    }

    private static Intent voiceIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen has its own title; the dialog's window title would hide it from the binder.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reading);
        ButterKnife.bind(this);

        charge = (Charge) getIntent().getSerializableExtra("extra-charge");

        txtTitle.setText(Formatter.formatCounterName(charge.meter.name, charge.tariffNumber, charge.meter.tariffsCount));
        txtSubtitle.setText(Formatter.formatMonth(this, charge.tariffIndex));
        imgCounter.setImageResource(CounterUtils.getDrawableId(this, charge.meter.resource));

        txtValue.setFilters(new InputFilter[] { new Formatter.MaxValueFilter(charge.meter.format.maxValue()) });
        txtValue.setText(Double.isNaN(charge.rawValue) ? "" : Formatter.formatNumber(charge.rawValue));
        txtValue.setSelection(txtValue.getText().length());

        // Voice input needs a speech recognizer, the torch a camera flash.
        imgVoice.setVisibility(voiceIntent().resolveActivity(getPackageManager()) != null ? View.VISIBLE : View.GONE);
        btnHighlight.setVisibility(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? View.VISIBLE : View.GONE);

        cameraRequest = new PermissionRequest(Manifest.permission.CAMERA);
        cameraRequest.titleRes = R.string.permission_flash_title;
        cameraRequest.descriptionRes = R.string.permission_flash_description;
        cameraRequest.deniedRes = R.string.permission_flash_denied;
        cameraRequest.onDenied = new ReadingResetCallback(this);
        cameraRequest.onGranted = () -> {
            requestPending = false;
            btnHighlight.setChecked(true);
        };
    }

    /**
     * Without the camera permission the toggle springs back and the permission is asked for; once
     * granted, the toggle is checked again and the torch comes on.
     */
    final void highlightClick(CompoundButton button, boolean checked) {
        if (checked && !PermissionRequest.isGranted(this, Manifest.permission.CAMERA)) {
            button.setChecked(false);
            if (!requestPending) {
                requestPending = true;
                cameraRequest.request(this);
            }
        } else {
            setTorch(checked);
        }
    }

    /**
     * The old camera API lights the torch only while a preview runs, hence the hidden surface.
     */
    private void setTorch(boolean on) {
        try {
            if (on && camera == null) {
                camera = Camera.open();
                camera.setPreviewDisplay(surfaceView.getHolder());
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            } else if (!on && camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            if (camera != null) camera.release();
            camera = null;
            btnHighlight.setChecked(false);
        }
    }

    final void voiceClick(View view) {
        startActivityForResult(voiceIntent(), VOICE_REQUEST);
    }

    /**
     * The first recognized phrase that reads as a number becomes the value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VOICE_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null) {
                    for (String result : results) {
                        String value = result.replace(" ", "").replace(",", ".");
                        try {
                            Double.parseDouble(value);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        txtValue.setText(value);
                        txtValue.setSelection(txtValue.getText().length());
                        break;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void saveClick(View view) {
        String value = txtValue.getText().toString().replace(",", ".");
        if (TextUtils.isEmpty(value)) {
            charge.rawValue = Double.NaN;
            charge.title = "";
        } else {
            charge.rawValue = Double.parseDouble(value);
            if (TextUtils.isEmpty(charge.title)) {
                charge.title = Formatter.todayDateString();
            }
        }
        CallbackRegistry.dispatch(getIntent(), charge);
        finish();
    }

    final void cancelClick(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraRequest.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        btnHighlight.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
