package org.briritia.domometer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.list.ItemAdapter;

/**
 * The app's own file browser. It starts in the DomoMeter folder; the first row leads to the parent
 * folder, then come the folders and the files. The chosen Uri goes back through CallbackRegistry,
 * and null when the screen is left without a choice.
 */
public abstract class FileActivityBase extends AppCompatActivity implements ItemAdapter.AdapterListener<File> {

    protected RecyclerView mContentView;
    protected ToolbarLayout mToolbarLayout;
    protected AppCompatEditText txtFileName;
    protected AppCompatButton btnSave;
    protected ViewGroup laySave;
    protected AppCompatButton btnSelect;
    protected ViewGroup laySelect;

    File currentDir = null;
    ItemAdapter<File> adapter = null;

    static List<File> listDir(File dir) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] entries = dir.listFiles();
        if (entries != null) {
            Arrays.sort(entries);
            for (File entry : entries) {
                (entry.isDirectory() ? folders : files).add(entry);
            }
        }
        List<File> result = new ArrayList<>();
        if (dir.getParentFile() != null) {
            result.add(dir.getParentFile());
        }
        result.addAll(folders);
        result.addAll(files);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        ButterKnife.bind(this);

        adapter = new ItemAdapter<>(mContentView, this);
        currentDir = new File(DomoFileUtils.getDomoMeterDir());
        loadCurrentDir();
    }

    final void loadCurrentDir() {
        File dir = currentDir;
        mToolbarLayout.getToolbar().setSubtitle(dir.getAbsolutePath());
        Tasks.taskWithResult(() -> listDir(dir))
                .onSuccess(new FileListListener(this))
                .onError(error -> ErrorDialog.showError(this, R.string.error, (Throwable) error))
                .execute(this);
    }

    @Override
    public int getItemLayout(File item) {
        return R.layout.list_item_dialog_item;
    }

    @Override
    public void bindView(View view, File file) {
        boolean parent = file.equals(currentDir.getParentFile());
        ((TextView) view.findViewById(R.id.title)).setText(parent ? ".." : file.getName());
        ((TextView) view.findViewById(R.id.subtitle)).setText(!parent && file.isDirectory() ? "/" : "");
        view.setOnClickListener(parent ? new ParentFolderClickListener(this) : new FileClickListener(this, file));
    }

    void onFileClicked(File file) {
        if (file.isDirectory()) {
            currentDir = file;
            loadCurrentDir();
        } else {
            txtFileName.setText(file.getName());
        }
    }

    void onSaveClicked(View view) {
    }

    void onSelectClicked(View view) {
    }

    final void returnResult(Uri uri) {
        CallbackRegistry.dispatch(getIntent(), uri);
        finish();
    }

    @Override
    public void onBackPressed() {
        CallbackRegistry.dispatch(getIntent(), (Uri) null);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
