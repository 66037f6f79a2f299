/*
 * Edits a template text with tag tokens and returns it to the caller through CallbackRegistry.
 * start puts the text and title in the intent extras and attaches the callback to that intent.
 * onCreate loads the tags from ReadingCache in the background and hands their names to the editor,
 * and the menu offers them for insertion. canFinish sends the edited text to the attached
 * callback, and onDestroy detaches it.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.TaggedEditText;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.HelpTagBuilder;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.ListDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.TwoLineAdapter;
import org.briritia.domometer.model.TemplateVariable;

/**
 * Editor for a template text with tags (month, address, readings of the counters). The text goes
 * back through CallbackRegistry on save.
 */
public class TaggedTextActivity extends SaveConfirmActivity implements TextWatcher {

    protected ToolbarLayout mToolbarLayout;
    protected TaggedEditText editText;

    /**
     * Starts empty, so until the background load succeeds the menu shows the nothing-to-add
     * message instead of a list.
     */
    private List<TemplateVariable> tags = new ArrayList<>();

    public static void start(Context context, String text, String title, CallbackRegistry.ResultCallback<String> callback) {
        Intent i = new Intent(context, TaggedTextActivity.class);
        i.putExtra("extra-text", text);
        i.putExtra("extra-title", title);
        // The callback is keyed to this intent, so dispatch and detach must get the same intent
        // back from getIntent().
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tagged_text);
        mToolbarLayout = (ToolbarLayout) findViewById(R.id.toolbarLayout);
        editText = (TaggedEditText) findViewById(R.id.editText);

        mToolbarLayout.getActionBar().setTitle(getIntent().getStringExtra("extra-title"));
        String text = getIntent().getStringExtra("extra-text");
        // A missing extra opens an empty editor instead of passing null to setText.
        editText.setText(text != null ? text : "");
        // Puts the cursor at the end of the loaded text.
        editText.setSelection(editText.length(), editText.length());
        // The listener is added after setText, so loading the initial text does not call
        // markChanged.
        editText.addTextChangedListener(this);

        Tasks.taskWithResult(ReadingCache::getInstance)
                .onSuccess(cache -> {
                    // Builds the tags from the counters the notSingle filter keeps. This list
                    // replaces the empty one only when loading succeeds; on error the list stays
                    // empty.
                    tags = new HelpTagBuilder()
                            .addCounters(cache.getCountersFiltered(ReadingCache.CounterFilters.notSingle))
                            .getPreviewTags(this);
                    // Gives the editor the tag names it can recognise, the same names insertToken
                    // receives from the list dialog.
                    editText.setKnownTokens(Stream.of(tags).map((Function<TemplateVariable, String>) v -> v.name).collect(com.annimon.stream.Collectors.toList()));
                    dirty = true;
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_tagged_text, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_insert_tag) {
            // An empty list means loading failed, has not finished, or found nothing; in each case
            // a message is shown instead.
            if (tags.size() > 0) {
                ((ListDialog) ((ListDialog) new TwoLineAdapter(this)
                        .setTitle(R.string.formula_insert_tag)).setItems(tags)
                        .setPositiveButton(R.string.cancel))
                        .setItemClickListener((ListDialog.ItemClickCallback<TemplateVariable>) variable -> editText.insertToken(variable.name))
                        .show();
            } else {
                new MessageDialog(this)
                        .setTitle(R.string.formula_insert_tag)
                        .setMessage(R.string.formula_tags_nothing_add)
                        .setPositiveButton(R.string.ok)
                        .show();
            }
        }
        // Every item, including insert-tag, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean canFinish() {
        // The current text goes to the callback attached in start. Returning true means this class
        // never holds back finishing.
        CallbackRegistry.dispatch(getIntent(), editText.getText().toString());
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the callback on every destroy, even if canFinish never dispatched.
        CallbackRegistry.detach(getIntent());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change marks the screen as changed.
        markChanged();
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
