/*
 * Lists the tariffs that one tariff slot of a counter has had, and lets a past or current one be
 * corrected. onCreate reads the counter and slot index from the extras, sets the subtitle and runs
 * reload, whose TariffsHistoryLoader task yields a mixed list of HistoryItem rows and String
 * headers for the adapter. getItemLayout and bindView tell the two apart by type, and each row
 * gets click and long-click listeners holding its item. A click, or the context menu's edit entry
 * on selectedItem, goes to onItemClicked. It opens TariffActivity, saves the result with
 * TariffsHistorySaveTask and then reloads.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Tariff;
import org.briritia.domometer.settings.AppSettings;

/**
 * History of one tariff slot of a counter: the current tariff, then the tariffs of past readings
 * grouped by year. A past tariff can be corrected through TariffActivity.
 */
public class TariffsHistoryActivity extends AppCompatActivity implements ItemAdapter.AdapterListener<Object> {

    protected RecyclerView mContentView;
    protected TextView mEmptyListText;
    protected ToolbarLayout mToolbarLayout;

    Meter2 counter = null;
    int tariffIndex = 0;
    /**
     * The context menu is built, and its edit entry acts, only while this is non-null.
     */
    HistoryItem selectedItem = null;
    private ItemAdapter<Object> adapter = null;

    /**
     * One row: a tariff and, for past tariffs, how it differs from the next older one.
     */
    public class HistoryItem {
        public Tariff tariff = null;
        public Tariff difference = null;
        /**
         * Sign of the comparison with the older tariff; 0 hides the difference line.
         */
        public int comparison = 0;
        /**
         * Marks the row of the counter's current tariff, which shows a fixed label instead of a
         * month.
         */
        public boolean current = false;

        public HistoryItem() {
        }

        /**
         * Rows built this way are current ones with no difference.
         */
        public HistoryItem(Tariff current) {
            this.tariff = current;
            this.current = true;
        }
    }

    public static void start(Context context, Meter2 counter, int tariffIndex) {
        Intent i = new Intent(context, TariffsHistoryActivity.class);
        i.putExtra("extra-counter", counter);
        i.putExtra("extra-tariff-index", tariffIndex);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tariffs_history);
        ButterKnife.bind(this);

        counter = (Meter2) getIntent().getSerializableExtra("extra-counter");
        // Slot 0 is used when the extra is missing.
        tariffIndex = getIntent().getIntExtra("extra-tariff-index", 0);

        mToolbarLayout.getActionBar().setSubtitle(Formatter.formatCounterName(counter.name, tariffIndex, counter.tariffsCount));

        adapter = new ItemAdapter<>(mContentView, this);
        registerForContextMenu(mContentView);
        reload();
    }

    final void reload() {
        Tasks.taskWithResult(new TariffsHistoryLoader(this))
                .onStart(() -> mToolbarLayout.showProgress(true))
                .onFinish(() -> mToolbarLayout.showProgress(false))
                .onSuccess(result -> {
                    // Unchecked cast: the list holds HistoryItem rows and String headers, and the
                    // empty-list text shows only when it holds neither.
                    List<Object> items = (List<Object>) result;
                    adapter.setItems(items);
                    mEmptyListText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, (Throwable) error))
                .execute(this);
    }

    @Override
    public int getItemLayout(Object item) {
        // Any entry that is not a HistoryItem is laid out as a header.
        return item instanceof HistoryItem ? R.layout.tariffs_history_list_item : R.layout.list_item_header;
    }

    @Override
    public void bindView(View view, Object value) {
        if (value instanceof HistoryItem) {
            HistoryItem item = (HistoryItem) value;
            String currency = AppSettings.getInstance(this).getCurrency();
            ((TextView) view.findViewById(R.id.tariff)).setText(Formatter.formatTariff(item.tariff, currency));
            ((TextView) view.findViewById(R.id.date)).setText(item.current
                    ? getString(R.string.current_tariff)
                    : Formatter.formatMonth(this, item.tariff.variant));
            TextView difference = (TextView) view.findViewById(R.id.difference);
            // compareWith gives 1 for a higher tariff than the older one and -1 for a lower one.
            if (item.difference != null && item.comparison != 0) {
                difference.setVisibility(View.VISIBLE);
                // A positive comparison gets an up marker in red, and a negative one gets a down
                // marker in green, followed by the formatted difference.
                difference.setText((item.comparison > 0 ? "\u25b2 " : "\u25bc ") + Formatter.formatTariff(item.difference, currency));
                difference.setTextColor(ContextCompat.getColor(this, item.comparison > 0 ? R.color.colorRed : R.color.colorGreen));
            } else {
                // Rows with no difference or an equal tariff hide the line, so a recycled view
                // does not keep an old difference.
                difference.setVisibility(View.GONE);
            }
            // The listeners are set on every bind, replacing any left on a recycled view.
            view.setOnClickListener(new TariffsHistoryClickListener(this, item));
            view.setOnLongClickListener(new TariffsHistoryLongClickListener(this, item));
        } else {
            ((TextView) view.findViewById(R.id.title)).setText((String) value);
            // Header values are cast to String, and header views are not long-clickable.
            view.setLongClickable(false);
        }
    }

    /**
     * The corrected tariff keeps its month, so updateTariff writes it to that month's reading, or
     * to the counter for the current tariff.
     */
    final void onItemClicked(HistoryItem item) {
        // The callback gets the edited tariff that TariffActivity dispatches; the save runs as a
        // task, and the list reloads only if it succeeds, otherwise an error dialog shows.
        TariffActivity.start(this, counter, item.tariff, tariff ->
                Tasks.taskOf(new TariffsHistorySaveTask(this, tariff))
                        .onSuccess(this::reload)
                        .onError(error -> ErrorDialog.showDatabaseError(this, error))
                        .execute(this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Without a selected item no menu is inflated, so nothing opens.
        if (selectedItem != null) {
            getMenuInflater().inflate(R.menu.menu_tariffs_history_item, menu);
            menu.setHeaderTitle(Formatter.formatTariff(selectedItem.tariff, AppSettings.getInstance(this).getCurrency()));
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The edit entry takes the same path as a click on the row.
        if (selectedItem != null && item.getItemId() == R.id.menu_tariffs_history_item_edit) {
            onItemClicked(selectedItem);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes this screen, and super still gets the item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
