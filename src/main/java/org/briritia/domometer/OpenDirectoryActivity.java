/*
 * Lets the user browse to a folder and hands it back through a callback. pickDirectory attaches
 * the callback to the intent and starts the screen, and onCreate switches the browser inherited
 * from FileActivityBase into select mode. Pressing Select passes currentDir to returnResult.
 */
package org.briritia.domometer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Picks a folder. The result is the file Uri of the folder shown when Select is pressed.
 */
public class OpenDirectoryActivity extends FileActivityBase {

    public static void pickDirectory(Activity activity, CallbackRegistry.ResultCallback<Uri> callback) {
        Intent intent = new Intent(activity, OpenDirectoryActivity.class);
        CallbackRegistry.attach(intent, callback);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbarLayout.getActionBar().setTitle(R.string.select);
        // In the shared layout only the select row shows; the save row is hidden.
        laySave.setVisibility(View.GONE);
        laySelect.setVisibility(View.VISIBLE);
    }

    @Override
    void onSelectClicked(View view) {
        returnResult(Uri.fromFile(currentDir));
    }
}
