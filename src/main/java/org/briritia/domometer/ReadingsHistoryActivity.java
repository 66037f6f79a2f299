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

import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Meter2;

/**
 * Readings of one tariff of a counter, newest first, with a header for each year. A past reading
 * can be deleted from the row's context menu.
 */
public class ReadingsHistoryActivity extends AppCompatActivity implements ItemAdapter.AdapterListener<Object> {

    protected RecyclerView mContentView;
    protected TextView mEmptyListText;
    protected ToolbarLayout mToolbarLayout;

    Meter2 counter = null;
    int filter = 0;
    Charge selectedCharge = null;
    private ItemAdapter<Object> adapter = null;

    public static void start(Context context, Meter2 counter, int tariff) {
        Intent i = new Intent(context, ReadingsHistoryActivity.class);
        i.putExtra("extra-counter", counter);
        i.putExtra("extra-tariff", tariff);
        context.startActivity(i);
    }

    public static void openHistory(Context context, Meter2 counter, int tariffNumber) {
        start(context, counter, tariffNumber);
    }

    /**
     * Removes the reading's month of this counter from the database and reloads the cache in the
     * same transaction.
     */
    static void deleteCharge(Charge charge) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        try {
            cache.preferences.open();
            cache.preferences.deleteReading(charge);
            cache.reload2();
        } finally {
            cache.preferences.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_readings_history);
        ButterKnife.bind(this);

        counter = (Meter2) getIntent().getSerializableExtra("extra-counter");
        filter = getIntent().getIntExtra("extra-tariff", 0);

        mToolbarLayout.getActionBar().setSubtitle(Formatter.formatCounterName(counter.name, filter, counter.tariffsCount));

        adapter = new ItemAdapter<>(mContentView, this);
        registerForContextMenu(mContentView);
        reloadData();
    }

    final void reloadData() {
        Tasks.taskWithResult(new ReadingsHistoryLoader(this))
                .onStart(() -> mToolbarLayout.showProgress(true))
                .onFinish(() -> mToolbarLayout.showProgress(false))
                .onSuccess(result -> {
                    List<Object> items = (List<Object>) result;
                    adapter.setItems(items);
                    mEmptyListText.setText(R.string.readings_history_empty);
                    mEmptyListText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, (Throwable) error))
                .execute(this);
    }

    @Override
    public int getItemLayout(Object item) {
        return item instanceof Charge ? R.layout.readings_history_list_item : R.layout.list_item_header;
    }

    @Override
    public void bindView(View view, Object value) {
        if (value instanceof Charge) {
            Charge charge = (Charge) value;
            ((TextView) view.findViewById(R.id.date)).setText(Formatter.formatMonth(this, charge.tariffIndex));
            ((TextView) view.findViewById(R.id.value)).setText(Formatter.formatReading(this, counter.format, charge.rawValue));
            view.setOnClickListener(new ReadingsHistoryClickListener(this, charge));
            view.setOnLongClickListener(new ReadingsHistoryLongClickListener(this, charge));
        } else {
            ((TextView) view.findViewById(R.id.title)).setText((String) value);
            view.setLongClickable(false);
        }
    }

    /**
     * A tap offers the same actions as a long press.
     */
    final void onChargeClicked(Charge charge) {
        selectedCharge = charge;
        openContextMenu(mContentView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (selectedCharge != null) {
            getMenuInflater().inflate(R.menu.menu_readings_history_item, menu);
            menu.setHeaderTitle(Formatter.formatMonth(this, selectedCharge.tariffIndex));
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (selectedCharge != null && item.getItemId() == R.id.menu_readings_history_item_delete) {
            final Charge charge = selectedCharge;
            new MessageDialog(this)
                    .setMessage(R.string.dialog_delete_reading_confirm)
                    .setTitle(R.string.warning)
                    .setPositiveButton(R.string.yes, dialog -> new ReadingsHistoryDeleteCallback(this).accept(charge))
                    .setNeutralButton(R.string.no)
                    .show();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
