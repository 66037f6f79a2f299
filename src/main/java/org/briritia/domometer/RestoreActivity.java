package org.briritia.domometer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import org.briritia.domometer.core.ReadingCache;

/**
 * Restores the data from a backup file chosen in the system's file picker.
 */
public class RestoreActivity extends AppCompatActivity {

    private static final int REQUEST_BACKUP_FILE = 1;

    /**
     * Runs in the background after a restore: the restored database is read into the cache with
     * the house it has selected, and the open screens hear that the data changed.
     */
    static void reloadData() throws Exception {
        ReadingCache.getInstance().reload2();
        ReadingCache.getInstance().deleteCounter(ReadingCache.getInstance().getActiveHouse().accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        ButterKnife.bind(this);
    }

    void onRestoreClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_BACKUP_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACKUP_FILE) {
            new RestoreFilePickCallback(this).accept(resultCode == RESULT_OK && data != null ? data.getData() : null);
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
