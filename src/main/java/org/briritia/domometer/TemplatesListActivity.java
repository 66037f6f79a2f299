/*
 * Shows the saved templates of one kind and returns the one picked to the screen that opened the
 * list. start passes the kind and attaches the result callback to the intent. onCreate reads the
 * kind and calls refreshList, which loads the templates in a task, keeps them in templateList and
 * hands a copy to the adapter. Each row gets click and long-click listeners holding its template.
 * The context menu, built only while selectedTemplate is set, opens a rename dialog or a delete
 * confirmation. renameTemplate and deleteSelectedTemplate open the database, pick the call by kind
 * and close it again, and openSelectedTemplate dispatches the selected template and finishes.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.TextDialog;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.NamedEntity;

/**
 * The saved templates of one kind (e-mail, SMS or print). A click opens the template in the screen
 * that started this one; the context menu renames or deletes it.
 */
public class TemplatesListActivity extends AppCompatActivity implements ItemAdapter.AdapterListener<NamedEntity> {

    /**
     * The kind comes from the extra; any value other than 1 or 2 is handled as e-mail by each kind
     * check below.
     */
    static final int KIND_EMAIL = 0;
    static final int KIND_SMS = 1;
    static final int KIND_PRINT = 2;

    protected RecyclerView mContentView;
    protected TextView mEmptyListText;
    protected ToolbarLayout mToolbarLayout;

    /**
     * The templates as last loaded.
     */
    static final class TemplateList {
        /**
         * Starts as an empty list, so it is not null before the first load, and is replaced whole
         * on each successful load.
         */
        List<? extends NamedEntity> templates = new ArrayList<>();
    }

    int kind = KIND_EMAIL;
    final TemplateList templateList = new TemplateList();
    NamedEntity selectedTemplate = null;
    private ItemAdapter<NamedEntity> adapter = null;

    static void start(Context context, int kind, CallbackRegistry.ResultCallback<NamedEntity> callback) {
        Intent intent = new Intent(context, TemplatesListActivity.class);
        intent.putExtra("extra-kind", kind);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    /**
     * Case is ignored, so "Rent" matches a template labelled "rent".
     */
    static boolean isSameName(String name, NamedEntity template) {
        return name.equalsIgnoreCase(template.label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_list);
        ButterKnife.bind(this);

        // E-mail is used when the extra is missing.
        kind = getIntent().getIntExtra("extra-kind", KIND_EMAIL);
        adapter = new ItemAdapter<>(mContentView, this);
        registerForContextMenu(mContentView);
        refreshList();
    }

    final List<? extends NamedEntity> loadTemplates() throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        // SMS reads getNotes, print reads getPayments, and every other kind reads getEvents.
        return kind == KIND_SMS ? cache.getNotes() : kind == KIND_PRINT ? cache.getPayments() : cache.getEvents();
    }

    final void refreshList() {
        Tasks.taskWithResult(this::loadTemplates)
                .onStart(() -> mToolbarLayout.showProgress(true))
                .onFinish(() -> mToolbarLayout.showProgress(false))
                .onSuccess(templates -> {
                    // The adapter gets its own ArrayList built from the loaded list, while
                    // templateList keeps the list as loaded.
                    templateList.templates = templates;
                    adapter.setItems(new ArrayList<NamedEntity>(templates));
                    mEmptyListText.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    final void renameTemplate(String oldName, String newName) throws Exception {
        // The database object is the cache's preferences field, opened for this call only.
        DomometerDatabase db = ReadingCache.getInstance().preferences;
        try {
            db.open();
            if (kind == KIND_SMS) {
                db.renameSmsTemplate(oldName, newName);
            } else if (kind == KIND_PRINT) {
                db.renamePrintTemplate(oldName, newName);
            } else {
                db.renameEMailTemplate(oldName, newName);
            }
        } finally {
            // close runs in finally, so the database is closed even when the rename throws, and
            // the exception still reaches the caller.
            db.close();
        }
    }

    /**
     * Needs selectedTemplate to be non-null; the template to delete is named by its label, and the
     * database is closed in finally as in renameTemplate.
     */
    final void deleteSelectedTemplate() throws Exception {
        DomometerDatabase db = ReadingCache.getInstance().preferences;
        try {
            db.open();
            if (kind == KIND_SMS) {
                db.deleteSmsTemplate(selectedTemplate.label);
            } else if (kind == KIND_PRINT) {
                db.deletePrintTemplate(selectedTemplate.label);
            } else {
                db.deleteEMailTemplate(selectedTemplate.label);
            }
        } finally {
            db.close();
        }
    }

    /**
     * Hands the selected template to the screen that opened the list, and closes the list.
     */
    final void openSelectedTemplate() {
        // The dispatch comes before finish, so the opener receives the template before onDestroy
        // detaches the callback.
        CallbackRegistry.dispatch(getIntent(), selectedTemplate);
        finish();
    }

    @Override
    public int getItemLayout(NamedEntity item) {
        // Every template uses the same dialog-item layout.
        return R.layout.list_item_dialog_item;
    }

    @Override
    public void bindView(View view, NamedEntity template) {
        ((TextView) view.findViewById(R.id.title)).setText(template.label);
        // The layout's subtitle view is hidden, leaving only the label.
        view.findViewById(R.id.subtitle).setVisibility(View.GONE);
        view.setOnClickListener(new TemplateSelectClickListener(this, template));
        view.setOnLongClickListener(new TemplateSelectLongClickListener(this, template));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No menu is built without a selected template.
        if (selectedTemplate != null) {
            getMenuInflater().inflate(R.menu.menu_templates_list_item, menu);
            menu.setHeaderTitle(selectedTemplate.label);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (selectedTemplate != null) {
            if (item.getItemId() == R.id.menu_templates_list_item_rename) {
                // The dialog starts from the current label, and the callback is given the old
                // label so the rename can name the stored template.
                new TextDialog(this)
                        .setValue(selectedTemplate.label)
                        .setTitle(R.string.template_name)
                        .setPositiveButton(R.string.ok, new TemplateRenameCallback(this, selectedTemplate.label))
                        .setNegativeButton(R.string.cancel)
                        .show();
            } else if (item.getItemId() == R.id.menu_templates_list_item_delete) {
                // Delete asks first, and the confirmation's positive button is wired to
                // TemplatesListRefreshCallback.
                new MessageDialog(this)
                        .setMessage(getString(R.string.template_delete_confirm, selectedTemplate.label))
                        .setPositiveButton(R.string.delete, new TemplatesListRefreshCallback(this))
                        .setNegativeButton(R.string.cancel)
                        .show();
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Home is consumed here, so super never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching drops the callback attached in start, including when the list closes without a
        // pick.
        CallbackRegistry.detach(getIntent());
    }
}
