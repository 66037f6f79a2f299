/*
 * Shows the months held by ReadingCache as a list with year headers and sends row actions to other
 * screens. Loading runs as Tasks jobs: loadMonths fetches the sorted months, MonthsLoadedCallback
 * builds the adapter items, and bindView fills each row using the display mode and currency read
 * in onResume. A long press stores the row in selectedMonth, which the context menu reads
 * afterwards. onLoad checks for active counters before it offers the picker for adding a month.
 */
package org.briritia.domometer.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.ExportReadingsActivity;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.MonthActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.SendEmailActivity;
import org.briritia.domometer.SendSMSActivity;
import org.briritia.domometer.SendToPrinterActivity;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.Unused;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.events.ValueHolder;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.settings.AppSettings;

public class MonthsListFragment extends ListFragmentBase implements ItemAdapter.AdapterListener<Object> {

    private static final String TAG = MonthsListFragment.class.getSimpleName();

    /**
     * Package-private so that MonthsLoadedCallback can set its items; it is null until
     * onCreateView runs.
     */
    ItemAdapter<Object> adapter = null;

    /**
     * Built in onActivityCreated, because tinting needs a context, and then reused by bindView:
     * the bill pair marks unpaid versus paid, and the trend pair marks a rise versus a fall or no
     * change.
     */
    private Drawable redDrawable = null;
    private Drawable greenDrawable = null;
    private Drawable redTrendDrawable = null;
    private Drawable greenTrendDrawable = null;

    /**
     * The row last long-pressed, set by MonthLongClickListener; it stays null until the first long
     * press.
     */
    Calculation selectedMonth = null;

    /**
     * Both are refreshed from AppSettings in onResume. displayMode selects the totals bindView
     * shows: 0 for amount, 1 for charged, 2 for payed.
     */
    private String currency = null;
    private int displayMode = 0;

    /**
     * Posts a drawer item id as a ValueHolder on the default EventBus; the no-counters warning
     * buttons use this and openCountersDrawerItem.
     */
    static final void openServicesDrawerItem() {
        EventBus.getDefault().post(new ValueHolder(R.id.drawer_item_services));
    }

    static final void openCountersDrawerItem() {
        EventBus.getDefault().post(new ValueHolder(R.id.drawer_item_counters));
    }

    /**
     * Opens the preferences store, deletes the month's data and reloads the cache. The close sits
     * in finally, so it runs even when a step throws, and the exception still reaches the task's
     * error handler.
     */
    static final void deleteMonth(final int month) throws Exception {
        final ReadingCache readingCache = ReadingCache.getInstance();
        try {
            readingCache.preferences.open();
            readingCache.preferences.deleteMonthData(month);
            readingCache.reload2();
        } finally {
            readingCache.preferences.close();
        }
    }

    /**
     * MonthAddedCallback treats true from ensureRoom as addable and false as already existing.
     */
    static final Boolean isMonthAddable(final int month) throws Exception {
        return ReadingCache.getInstance().ensureRoom(month);
    }

    @Override
    public final int getItemLayout(final Object item) {
        // Calculation items are month rows; anything else, such as the year strings that
        // MonthsLoadedCallback inserts, uses the header layout.
        return item instanceof Calculation ? R.layout.months_list_item : R.layout.list_item_header;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle2(getString(R.string.main_screen_readings));
        // The adapter takes this fragment as its listener, and through it calls getItemLayout and
        // bindView for each item.
        adapter = new ItemAdapter<>(mContentView, this);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        redDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.bill, R.color.colorRed);
        greenDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.bill, R.color.colorGreen);
        redTrendDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_trand_up, R.color.colorRed);
        greenTrendDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_trand_down, R.color.colorGreen);
    }

    @Override
    public final void bindView(final View v, final Object item) {
        if (item instanceof Calculation) {
            Calculation month = (Calculation) item;
            // Both stay 0 unless a branch below applies: with statements present, a displayMode
            // outside 0 to 2 shows 0.
            double difference = 0;
            double amount = 0;
            boolean hasStatements = month.statements.size() > 0;

            ((TextView) v.findViewById(R.id.month)).setText(Formatter.formatMonth(getContext(), month.serial));
            TextView amountText = v.findViewById(R.id.amount);
            TextView differenceText = ((TextView) v.findViewById(R.id.difference));
            ImageView trand = v.findViewById(R.id.trand);

            TextView paysCount = v.findViewById(R.id.pays_count);
            ImageView payIcon = v.findViewById(R.id.pay_icon);

            // Months without statements show amount in every mode; for example, amount 120 and
            // prevAmount 100 give a difference of 20.
            if (!hasStatements || displayMode == 0) {
                amount = month.amount;
                difference = month.amount - month.prevAmount;
            }

            if (hasStatements && displayMode == 1) {
                amount = month.charged;
                difference = month.charged - month.prevCharged;
            }

            if (hasStatements && displayMode == 2) {
                amount = month.payed;
                difference = month.payed - month.prevPayed;
            }

            amountText.setText(Formatter.formatAmount(amount, currency));
            // Only the size of the change is printed; the icon shows its sign, red for a rise and
            // green for a fall or no change.
            differenceText.setText(Formatter.formatAmount(Math.abs(difference), currency));
            trand.setImageDrawable(difference > 0 ? redTrendDrawable : greenTrendDrawable);
            // The unpaid count shows only when the month has statements and at least one unpaid
            // item. The bill icon shows whenever statements exist, and it is red while unpaid
            // items remain.
            paysCount.setVisibility(hasStatements && month.unpaidCount > 0 ? View.VISIBLE : View.GONE);
            paysCount.setText(String.valueOf(month.unpaidCount));
            payIcon.setVisibility(month.statements.size() > 0 ? View.VISIBLE : View.GONE);
            payIcon.setImageDrawable(month.unpaidCount > 0 ? redDrawable : greenDrawable);

            v.setOnClickListener(new MonthClickListener(this, month));
            v.setOnLongClickListener(new MonthLongClickListener(this, month));
        } else if (item instanceof String) {
            ((TextView) v.findViewById(R.id.title)).setText((String) item);
            // Headers can't be long-pressed, so selectedMonth never refers to a header row.
            v.setLongClickable(false);
        }
    }

    /**
     * Delivered on the main thread while registered, between onResume and onPause; both events
     * reload the list with the progress indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadEvent(final Placeholder event) {
        loadMonths(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(final Unused event) {
        loadMonths(true);
    }

    /**
     * Checks whether no active counters exist and passes that boolean to MonthsCheckCallback,
     * which either warns or opens the month picker.
     */
    @Override
    public final void onLoad() {
        Tasks.taskWithResult(() -> ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.active).isEmpty())
                .onSuccess(new MonthsCheckCallback(this))
                .onError(new MonthsErrorCallbackC(this))
                .execute(getContext());
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_months_list_item_view) {
            openMonth(selectedMonth.serial);
        } else if (id == R.id.menu_months_list_item_delete) {
            // Copied now, so the delete keeps this month even if selectedMonth changes while the
            // dialog is open.
            final int month = selectedMonth.serial;
            new MessageDialog(getContext())
                    .setMessage(String.format(getString(R.string.dialog_delete_month_confirm), Formatter.formatMonth(getContext(), month)))
                    .setTitle(getString(R.string.warning))
                    .setPositiveButton(R.string.yes, new MonthDeleteCallback(this, month))
                    .setNeutralButton(R.string.no)
                    .show();
        } else if (id == R.id.menu_months_list_item_send_email) {
            SendEmailActivity.start(getContext(), selectedMonth.serial);
        } else if (id == R.id.menu_months_list_item_send_sms) {
            SendSMSActivity.start(getContext(), selectedMonth.serial);
        } else if (id == R.id.menu_months_list_item_print) {
            SendToPrinterActivity.start(getContext(), selectedMonth.serial);
        } else if (id == R.id.menu_months_list_item_export_csv) {
            ExportReadingsActivity.start(getContext(), selectedMonth.serial, selectedMonth.serial);
        }

        // Every id also reaches the base class, and its return value is the result of this method.
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause(), since EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);

        // Read on each resume, so changes to these settings take effect when the list reloads
        // below.
        displayMode = AppSettings.getInstance(getContext()).getJournalAmounts();
        currency = AppSettings.getInstance(getContext()).getCurrency();

        loadMonths(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    final void openMonth(int month) {
        MonthActivity.start(getContext(), month);
    }

    /**
     * showProgress only decides whether the start step sets the loading state. The finish step
     * always clears it, and the months go to MonthsLoadedCallback.
     */
    final void loadMonths(final boolean showProgress) {
        Tasks.taskWithResult(() -> ReadingCache.getInstance().getRoomsSorted(-1))
                .onStart(new MonthsShowProgressCallback(this, showProgress))
                .onFinish(new MonthsHideRefreshCallback(this))
                .onSuccess(new MonthsLoadedCallback(this))
                .onError(new MonthsErrorCallback(this))
                .execute(getContext());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Without a long-pressed month no menu is inflated, since every menu action needs one.
        if (selectedMonth != null) {
            getActivity().getMenuInflater().inflate(R.menu.menu_months_list_item, menu);
            menu.setHeaderTitle(Formatter.formatMonth(getContext(), selectedMonth.serial));
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

}
