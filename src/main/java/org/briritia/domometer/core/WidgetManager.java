/*
 * Home-screen widget provider showing the latest month's amount with a trend arrow and the nearest
 * alarm. Data reaches it in two steps: BusSubscriber, once registered on the event bus, builds a
 * MonthSummary or next-due Note from ReadingCache and broadcasts it to this package; onReceive
 * saves each extra as JSON in AppSettings under WidgetMonth or WidgetAlarms and redraws.
 * updateWidget draws only from those saved strings, so a system-triggered redraw shows the last
 * values sent. onReceive also sets an update alarm for the next midnight when widgets are enabled,
 * cancels it on disable, and scales the amount text to the widget width.
 */
package org.briritia.domometer.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.events.IdleMarker;
import org.briritia.domometer.events.Unused;
import org.briritia.domometer.model.MonthSummary;
import org.briritia.domometer.model.Note;
import org.briritia.domometer.settings.AppSettings;

public class WidgetManager extends AppWidgetProvider {

    private static final String tag = WidgetManager.class.getSimpleName();
    /**
     * Created once by getSubscriber and reused; it holds the application context, so keeping the
     * subscriber does not keep the caller's activity referenced.
     */
    private static BusSubscriber subscriber = null;

    /**
     * Later calls return the existing subscriber and ignore their context argument.
     */
    public static Object getSubscriber(Context context) {
        if (subscriber == null) {
            synchronized (BusSubscriber.class) {
                if (subscriber == null) {
                    subscriber = new BusSubscriber(context.getApplicationContext());
                }
            }
        }
        return subscriber;
    }

    /**
     * Redraws every placed widget from the JSON saved by onReceive; it does not query ReadingCache
     * itself.
     */
    private static void updateWidget(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, WidgetManager.class);
        int[] ids = appWidgetManager.getAppWidgetIds(widget);
        // With no placed widgets there is nothing to draw, so the saved data is not read.
        if (ids.length <= 0) return;

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        MonthSummary latestMonth = MonthSummary.fromJson(
                AppSettings.getInstance(context).getString("WidgetMonth", null));
        if (latestMonth != null) {
            // A monthYear of 0 shows the app name instead of a formatted month.
            String labelMonth = latestMonth.monthYear == 0 ? "DomoMeter"
                    : Formatter.formatMonth(context, latestMonth.monthYear);
            String unit = AppSettings.getInstance(context).getCurrency();
            // Setting that picks the figure: 0 total amount, 1 charged, 2 paid; the same index
            // picks the label from listAmounts. Without a payment the total is used whatever the
            // setting; for example, with a payment and setting 1, amount is charged and the trend
            // is charged minus prevCharged.
            int amounts = AppSettings.getInstance(context).getJournalAmounts();
            double amount = 0;
            double trand = 0;

            boolean payed = latestMonth.paymentExists;
            if (!payed || amounts == 0) {
                amount = latestMonth.amount;
                trand = latestMonth.amount - latestMonth.prevAmount;
            }

            if (payed && amounts == 1) {
                amount = latestMonth.charged;
                trand = latestMonth.charged - latestMonth.prevCharged;
            }

            if (payed && amounts == 2) {
                amount = latestMonth.payed;
                trand = latestMonth.payed - latestMonth.prevPayed;
            }

            views.setTextViewText(R.id.txtCurrentMonth, labelMonth);
            views.setTextViewText(R.id.lblAmount, context.getResources().getStringArray(R.array.listAmounts)[amounts]);
            views.setTextViewText(R.id.txtAmount, Formatter.formatAmount(amount, unit));
            // A positive trend draws a red up arrow; zero or negative draws a green down arrow.
            views.setImageViewBitmap(R.id.imgTrand,
                    ViewUtils.drawableToBitmap(context, trand>0 ? R.drawable.ic_trand_up : R.drawable.ic_trand_down, trand>0 ? R.color.colorRed : R.color.colorGreen));
        } else {
            views.setTextViewText(R.id.txtCurrentMonth, "DomoMeter");
        }

        // Exactly one of the amount block and the empty-journal text is visible.
        views.setViewVisibility(R.id.layAmount, latestMonth == null ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.txtEmptyJournal, latestMonth == null ? View.VISIBLE : View.GONE);

        Note nearestAlarm = Note.fromJson(
                AppSettings.getInstance(context).getString("WidgetAlarms", null));
        // The alarm icon is drawn with the primary colour when an alarm exists and the light
        // secondary colour otherwise.
        Bitmap icon = ViewUtils.drawableToBitmap(context, R.drawable.alarm,
                nearestAlarm != null ? R.color.colorPrimary : R.color.colorSecondaryLightLight);
        if (nearestAlarm != null) {
            views.setTextViewText(R.id.txtNotificationTime, Formatter.formatRelativeDate(context, nearestAlarm.date));
            views.setTextViewText(R.id.txtNotificationText, nearestAlarm.text);
        }

        views.setViewVisibility(R.id.layNotification, nearestAlarm == null ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.txtEmptyNotification, nearestAlarm == null ? View.VISIBLE : View.GONE);
        views.setImageViewBitmap(R.id.icNotification, icon);


        // Sent through the ComponentName, the views replace those of every widget of this provider
        // at once.
        appWidgetManager.updateAppWidget(widget, views);
    }

    @SuppressLint("NewApi")
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int id, Bundle newOptions) {
        // Size options are read only from API 16 on; earlier versions keep the layout's text size.
        if (Build.VERSION.SDK_INT < 16) return;

        int orientation = context.getResources().getConfiguration().orientation;
        int minWidth = 0;
        int minHeight = 0;
        // Landscape reads maximum width and minimum height, portrait minimum width and maximum
        // height; any other orientation leaves both at 0.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                break;
        }

        // Widget size in grid cells
        Point widgetSize = new Point();
        // Converts dp to whole cells, rounding down: 220 dp gives (220 + 2) / 74 = 3 cells, 146 dp
        // gives 2, 0 dp gives 0.
        widgetSize.x = (minWidth + 2) / 74;
        widgetSize.y = (minHeight + 2) / 74;

        // A width of 3 cells gives 20 sp, 2 cells 16 sp; any other count, including 1 or 4, keeps
        // 26 sp.
        float fontSize = 26;
        switch (widgetSize.x) {
            case 3: fontSize = 20; break;
            case 2: fontSize = 16; break;
        }
        // This RemoteViews carries only the new text size and is applied to all widgets of the
        // provider.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewTextSize(R.id.txtAmount, TypedValue.COMPLEX_UNIT_SP, fontSize);

        ComponentName widget = new ComponentName(context, WidgetManager.class);
        appWidgetManager.updateAppWidget(widget, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A launcher-specific resize broadcast carries the widget id and spans in cells instead of
        // size options; the if below is the whole body of this unbraced if.
        if (action.contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE"))
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int widgetId = intent.getIntExtra("widgetId", 0);
                int widthGridSize = intent.getIntExtra("widgetspanx", 0);
                int heightGridSize = intent.getIntExtra("widgetspany", 0);
                // widgetId 0, the default when the extra is absent, is ignored; a resize is
                // applied only for a positive id with positive spans.
                switch (widgetId) {
                    case 0:
                        break;

                    default:
                        if (widgetId > 0 && widthGridSize > 0 && heightGridSize > 0) {

                            Bundle newOptions = new Bundle();
                            // Spans become dp by multiplying by 74, the inverse of the cell
                            // formula: in portrait a 3-span width becomes 222 dp, which converts
                            // back to 3 cells and 20 sp text.
                            newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightGridSize * 74);

                            newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthGridSize * 74);
                            onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
                        }
                    break;
                }

            }

        if (action.contentEquals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            // Builds today's 00:00:00; that is earlier than now in nearly every case, so a day is
            // added to reach the next midnight.
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            if (midnight.before(Calendar.getInstance())) midnight.add(Calendar.DATE, 1);
            long time = midnight.getTimeInMillis();

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent updateIntent = new Intent(context, WidgetManager.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Request code 0 with the same action and target makes this PendingIntent match the
            // one built on disable, which is how cancel finds the alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The alarm delivers ACTION_APPWIDGET_UPDATE, which reaches the redraw check below.
            Formatter.setAlarm(alarmManager, time, pendingIntent);
        }

        if (action.contentEquals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent updateIntent = new Intent(context, WidgetManager.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Cancels the midnight alarm when the provider is disabled.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        try {
            // Extras are saved before the redraw check so updateWidget sees the values carried by
            // this same broadcast.
            if (intent.hasExtra("extra-latest-month")) {
                MonthSummary latestMonth = (MonthSummary) intent.getSerializableExtra("extra-latest-month");
                // An extra that is present but null is saved as null.
                AppSettings.getInstance(context).putString("WidgetMonth",
                        latestMonth != null ? latestMonth.toJson() : null);
            }

            if (intent.hasExtra("extra-nearest-alarm")) {
                Note nearestAlarm = (Note) intent.getSerializableExtra("extra-nearest-alarm");
                AppSettings.getInstance(context).putString("WidgetAlarms",
                        nearestAlarm != null ? nearestAlarm.toJson() : null);
            }

            // Both the system update broadcast and the app's own data broadcast redraw.
            if (action.contentEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    || action.contentEquals("org.briritia.domometer.intent.action.WIDGET_DATA_UPDATE"))
                updateWidget(context);
        }
        catch (Exception ex) {
            // extras that cannot be deserialized are ignored
        }

        // The base class then dispatches the standard widget actions to callbacks such as
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Binds a tap on the view with id widget to the app's launch activity, with CLEAR_TOP
        // closing activities above an existing instance.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent widgetIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        widgetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        widgetIntent.setAction(Intent.ACTION_VIEW);
        PendingIntent launchWidget = PendingIntent.getActivity(context, 0, widgetIntent, 0);

        views.setOnClickPendingIntent(R.id.widget, launchWidget);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // The click binding goes to the given ids; updateWidget then fills in the data for all
        // widgets.
        updateWidget(context);
    }

    /**
     * Event bus listener that turns data changes into WIDGET_DATA_UPDATE broadcasts, so onReceive
     * saves and shows them.
     */
    public static class BusSubscriber {

        private Context context;

        /**
         * Private so that only getSubscriber creates instances.
         */
        private BusSubscriber(Context context) {
            this.context = context;
        }

        /**
         * On an Unused event, summarises ReadingCache's first room and broadcasts it; any failure,
         * while building or sending, is dropped and the widget keeps its last saved month.
         */
        @Subscribe
        public void onMonthChanged(Unused message) {
            try {
                MonthSummary latestMonth = new MonthSummary(
                        ReadingCache.getInstance().getFirstRoom());

                try {
                    Intent intent = new Intent("org.briritia.domometer.intent.action.WIDGET_DATA_UPDATE");
                    // setPackage limits delivery to receivers in this app.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("extra-latest-month", latestMonth);
                    context.sendBroadcast(intent);
                }
                catch (Exception ignored) {}

            }
            catch (Exception ex) {
                // latest month data is unavailable
            }
        }

        /**
         * On an IdleMarker event, sends the next due payment note; a null note is sent too, and
         * onReceive saves it as null.
         */
        @Subscribe
        public void onAlarmChanged(IdleMarker message) {
            try {
                Note nearestAlarm = ReadingCache.getInstance().getNextPaymentDue();

                try {
                    Intent intent = new Intent("org.briritia.domometer.intent.action.WIDGET_DATA_UPDATE");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("extra-nearest-alarm", nearestAlarm);
                    context.sendBroadcast(intent);
                }
                catch (Exception ignored) {}

            }
            catch (Exception ex) {
                // nearest alarm is unavailable
            }
        }
    }
}
