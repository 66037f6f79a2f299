/*
 * Background job that copies current meter values from the Saures service into stored readings on
 * the scheduled days. onHandleIntent runs in the foreground with a progress notification, calls
 * performSync and reports its boolean to Scheduler.reportJobResult. performSync walks the cached
 * houses, fetches the flat list once, pulls each bound house's meters and saves a reading for
 * every counter tariff whose label and index match a meter row. ReadingCache is shared state:
 * deleteCounter is called with each non-active house's id and then with the original id in a
 * finally block.
 */
package org.briritia.domometer.saures;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.List;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.scheduler.Scheduler;

public class SyncService extends IntentService {
	private static final String TAG = SyncService.class.getSimpleName();

	public SyncService() {
		super("SyncService");
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	private boolean performSync(Context context) {
		List<Integer> days = SauresClient.getScheduleDays(context);
		// With no days chosen the job does nothing and still reports success.
		if (days.isEmpty()) {
			return true;
		}

		if (!Formatter.isTodayScheduled(days)) {
			return true;
		}

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		if (!isConnected) {
			return false;
		}

		// d keeps the accountId of the house active before the sync; houseChanged records whether
		// any other house was passed to deleteCounter.
		long d = -1;
		boolean houseChanged = false;
		ReadingCache cache = ReadingCache.getInstance();
		try {
			cache.reload2();

			d = cache.getActiveHouse().accountId;
		} catch (Exception ex) {
			return false;
		}

		try {
			List<Flat> flats = null;
			for (Account2 house : cache.getHousesSorted()) {
				// updatedAt is used as the house's Saures flat id, with 0 meaning unbound; it is
				// compared with Flat.id and passed to getMeters.
				if (house.updatedAt == 0) {
					String format = "House (id=%d) not bound to Saures. Skip it.";
					String.format(format, house.accountId);
					continue;
				}

				// The flat list is fetched at most once per run, and only if some house is bound.
				if (flats == null) {
					try {
						flats = SauresClient.getInstance().getFlats(context);
					} catch (Exception ex) {
						return false;
					}
				}

				Optional<Flat> maybeFlat = Stream.of(flats)
						.filter(f -> f.id == house.updatedAt)
						.findFirst();
				if (!maybeFlat.isPresent()) {
					String format = "House (id=%d) bound to nonexistent Saures flat (id=%d). Skip it.";
					String.format(format, house.accountId, house.updatedAt);
					continue;
				}

				List<MeterReading> meters = null;
				// A meter fetch failure skips only this house.
				try {
					meters = SauresClient.getInstance().getMeters(context, house.updatedAt);
				} catch (Exception ex) {
					continue;
				}

				// Readings are saved into the active house, so switch to this one for now
				try {
					// The house already active needs no call; any other one sets houseChanged so
					// the finally block later calls deleteCounter(d).
					if (d != house.accountId) {
						cache.deleteCounter(house.accountId);
						houseChanged = true;
					}
				} catch (Exception ex) {
					return false;
				}

				for (Meter2 meter : cache.getCountersFiltered(ReadingCache.CounterFilters.activeCounter)) {
					for (int t = 0; t < meter.tariffsCount; t++) {
						// Counters without a label are skipped for every tariff.
						if (meter.label == null) {
							String format = "Counter (id=%d, t=%d) not bound to Saures. Skip it.";
							String.format(format, meter.counterId, t);
							continue;
						}

						// Tariff t takes the row with valueIndex t whose serial number equals the
						// label ignoring case, so a counter with two tariffs reads rows 0 and 1 of
						// the same meter.
						int index = t;
						Optional<MeterReading> maybeMeter = Stream.of(meters)
								.filter(m -> meter.label.equalsIgnoreCase(m.serialNumber) && index == m.valueIndex)
								.findFirst();
						if (!maybeMeter.isPresent()) {
							String format = "Counter (id=%d) bound to nonexistent Saures counter (sn=%s). Skip it.";
							String.format(format, meter.counterId, meter.label);
							continue;
						}

						// A failed save is dropped so the remaining tariffs and counters are still
						// processed.
						try {
							cache.saveReading(meter, t, maybeMeter.get().value);
						} catch (Exception ex) {
						}
					}
				}
			}
		} finally {
			// Switch back to the house that was active before the sync
			if (d != -1 && houseChanged) {
				// Also runs on the early returns inside the loop, so d is restored even when the
				// run fails.
				try {
					cache.deleteCounter(d);
				} catch (Exception ignored) {
				}
			}
		}

		// The completion notice opens the app's launch activity; it uses the same id 78225 that
		// onHandleIntent passes to Scheduler.reportJobResult, and FLAG_UPDATE_CURRENT refreshes
		// any earlier pending intent with that request code.
		if (SauresClient.isScheduleNotify(context)) {
			String title = getString(R.string.saures_sync_done_title);
			String text = getString(R.string.saures_sync_done_text);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.setAction(Intent.ACTION_VIEW);
			builder.setContentIntent(PendingIntent.getActivity(context, 78225, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.drawable.ic_stat_domometer)
					.setContentTitle(title)
					.setContentText(text)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
			builder.setColor(ContextCompat.getColor(context, R.color.colorGreen));
			builder.setShowWhen(true);
			Notification notification = builder.build();
			NotificationManagerCompat.from(context).notify(78225, notification);
		}

		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// If the process dies mid-run, the system restarts the service and redelivers the intent,
		// so the sync runs again.
		setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// onHandleIntent runs on the IntentService worker thread, which allows the blocking
		// network calls in performSync.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.saures_sync_notification_text));
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.saures_sync_notification_text)));
		builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
		builder.setSmallIcon(R.drawable.ic_stat_domometer);
		builder.setOngoing(true);
		builder.setProgress(0, 0, true);

		Notification notification = builder.build();
		// Keeps an ongoing indeterminate progress notification up for the whole sync;
		// stopForeground(true) removes it once the result is reported.
		startForeground(78325, notification);

		boolean result = performSync(getApplicationContext());
		Scheduler.reportJobResult(getApplicationContext(), 78225, result);

		stopForeground(true);
		stopSelf();
	}
}
