package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

/**
 * Picks a folder and a file name to save to. The result is the file Uri of the chosen file.
 */
public class SaveFileActivity extends FileActivityBase {

    public static void start(Context context, String fileName, String mimeType, CallbackRegistry.ResultCallback<Uri> callback) {
        Intent intent = new Intent(context, SaveFileActivity.class);
        intent.putExtra("extra-file-name", fileName);
        intent.putExtra("extra-mime-type", mimeType);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbarLayout.getActionBar().setTitle(R.string.save);
        laySave.setVisibility(View.VISIBLE);
        laySelect.setVisibility(View.GONE);
        txtFileName.setText(getIntent().getStringExtra("extra-file-name"));
    }

    @Override
    void onSaveClicked(View view) {
        returnResult(Uri.fromFile(new File(currentDir, txtFileName.getText().toString().trim())));
    }
}
