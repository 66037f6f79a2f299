/*
 * Wraps the Saures web service: a lazily created singleton holds the Retrofit API and a table
 * turning service meter type numbers into Resource values, while static helpers read and write
 * integration and schedule settings in AppSettings. getFlats and getMeters first call getSession,
 * which reuses the stored session id until its expiry and otherwise logs in again with the
 * credentials saved by the last successful login. Calls use blocking execute(), so callers must
 * stay off the main thread. Failures surface as ResponseException, ApiException, RequestException
 * or plain Exception, and showError picks a dialog by that type.
 */
package org.briritia.domometer.saures;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import org.briritia.domometer.R;
import org.briritia.domometer.SauresLoginActivity;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.saures.error.ApiException;
import org.briritia.domometer.saures.error.RequestException;
import org.briritia.domometer.saures.error.ResponseException;
import org.briritia.domometer.saures.model.ApiResponse;
import org.briritia.domometer.saures.model.FlatList;
import org.briritia.domometer.saures.model.MeterValue;
import org.briritia.domometer.saures.model.Sensor;
import org.briritia.domometer.saures.model.SensorList;
import org.briritia.domometer.saures.model.UserSession;
import org.briritia.domometer.settings.AppSettings;

@SuppressWarnings("WeakerAccess")
public class SauresClient {
	private static final String TAG = SauresClient.class.getSimpleName();
	/**
	 * Single shared client, built on first use by getInstance.
	 */
	private static SauresClient instance = null;

	private SauresApi api = null;
	/**
	 * Service meter type numbers mapped to Resource; numbers missing from this map become
	 * Resource.OTHER in getMeters.
	 */
	private Map<Integer, Resource> meterTypes = null;
	/**
	 * Resource types whose readings getMeters marks enabled; DRAIN, HEAT and OTHER readings come
	 * back disabled.
	 */
	private List<Resource> trackedTypes = null;

	private SauresClient() {
		// The base URL can be replaced through the domometer.saures.url system property; Jackson
		// turns JSON bodies into the model classes.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("domometer.saures.url", "https://lk.saures.ru/api/"))
				.addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
				.build();
		api = retrofit.create(SauresApi.class);

		meterTypes = new HashMap<>();
		meterTypes.put(1, Resource.COLD_WATER);
		meterTypes.put(2, Resource.HOT_WATER);
		meterTypes.put(3, Resource.GAS);
		meterTypes.put(4, Resource.DRAIN);
		meterTypes.put(5, Resource.HEAT);
		meterTypes.put(8, Resource.ELECTRICITY);

		trackedTypes = new ArrayList<>();
		trackedTypes.addAll(Arrays.asList(
				Resource.COLD_WATER,
				Resource.HOT_WATER,
				Resource.GAS,
				Resource.ELECTRICITY
		));
	}

	public static SauresClient getInstance() {
		// The unlocked first check keeps later calls lock-free; the second check under the class
		// lock stops two threads racing on the first call from each building a client.
		if (instance == null) {
			synchronized (SauresClient.class) {
				if (instance == null) {
					instance = new SauresClient();
				}
			}
		}

		return instance;
	}

	public static void setIntegrationEnabled(Context context, boolean enabled) {
		AppSettings.getInstance(context).putBoolean2("Saures.Integration", enabled);

		// Turning the integration off also writes null under both credential keys that login
		// stores and getSession reads.
		if (!enabled) {
			AppSettings.getInstance(context).putString("Saures.MetersHash", null);
			AppSettings.getInstance(context).putString("Saures.FlatsHash", null);
		}
	}

	public static boolean isIntegrationEnabled(Context context) {
		return AppSettings.getInstance(context).getBoolean2("Saures.Integration", false);
	}

	public static String getMetersHash(Context context) {
		return AppSettings.getInstance(context).getSecureString("Saures.MetersHash");
	}

	public static String getFlatsHash(Context context) {
		return AppSettings.getInstance(context).getSecureString("Saures.FlatsHash");
	}

	public static boolean isScheduleEnabled(Context context) {
		return AppSettings.getInstance(context).getBoolean2("Saures.Schedule.Enabled", false);
	}

	public static void setScheduleEnabled(Context context, boolean enabled) {
		AppSettings.getInstance(context).putBoolean2("Saures.Schedule.Enabled", enabled);
	}

	public static List<Integer> getScheduleDays(Context context) {
		// Defaults to an empty list, which SyncService treats as nothing to sync.
		return AppSettings.getInstance(context).getList("Saures.Schedule.Days", new ArrayList<>());
	}

	public static void setScheduleDays(Context context, List<Integer> days) {
		AppSettings.getInstance(context).putList("Saures.Schedule.Days", days);
	}

	public static String getScheduleTime(Context context) {
		return AppSettings.getInstance(context).getString("Saures.Schedule.Time", "10:00");
	}

	public static void setScheduleTime(Context context, String time) {
		AppSettings.getInstance(context).putString("Saures.Schedule.Time", time);
	}

	public static boolean isScheduleNotify(Context context) {
		return AppSettings.getInstance(context).getBoolean2("Saures.Schedule.Notify", false);
	}

	public static void setScheduleNotify(Context context, boolean enabled) {
		AppSettings.getInstance(context).putBoolean2("Saures.Schedule.Notify", enabled);
	}

	/**
	 * Reached from LoginClickListener when the login button of an error dialog is pressed.
	 */
	static final void openLogin(Context context) {
		SauresLoginActivity.start(context);
	}

	static final void openSettings(Context context) {
		// Opens the device's general settings screen, offered by showError when there is no
		// connection.
		Intent settings = new Intent(Settings.ACTION_SETTINGS);
		context.startActivity(settings);
	}

	/**
	 * True when the active network is connected; a null active network counts as offline, which
	 * makes both callers throw ResponseException.
	 */
	private static boolean isNetworkAvailable(Context context) {
		// Assume a connection when its state cannot be checked
		boolean result = true;

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			result = activeNetwork != null && activeNetwork.isConnected();
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Returns the stored session when an id exists and the current time is before its expiry;
	 * otherwise logs in again with the stored credentials. An expiry equal to the current
	 * millisecond already counts as expired.
	 */
	private Session getSession(Context context)  throws Exception {
		// Checked first so an offline device gets the connection message rather than a login
		// attempt.
		if (!isNetworkAvailable(context)) {
			String message = context.getString(R.string.saures_error_no_connection);
			throw new ResponseException(message);
		}

		final Session session = new Session();
		session.sid = AppSettings.getInstance(context).getString("Saures.SessionId", null);
		session.expires = AppSettings.getInstance(context).getLong("Saures.SessionExpires");

		long t = new Date().getTime();
		if (session.sid == null || t >= session.expires) {
			String meters = AppSettings.getInstance(context).getSecureString("Saures.MetersHash");
			String flats = AppSettings.getInstance(context).getSecureString("Saures.FlatsHash");
			// Without both stored values no re-login is possible; the ApiException makes showError
			// offer the login screen.
			if (meters == null || flats == null) {
				String message = context.getString(R.string.saures_error_empty_credentials);
				throw new ApiException(message);
			}

			// login persists the new id and expiry, so the next call reuses them instead of
			// logging in again.
			return login(context, meters, flats);
		}

		return session;
	}

	/**
	 * Lists the account's flats as Flat objects whose title joins house and number, e.g. house "A"
	 * and number "7" give "A, 7".
	 */
	public final List<Flat> getFlats(Context context) throws Exception {
		Session session = getSession(context);

		Call<ApiResponse<FlatList>> call = api.getFlats(session.sid);
		Response<ApiResponse<FlatList>> response = call.execute();
		ApiResponse<FlatList> body = response.body();

		// A failed HTTP status or a missing body aborts with the generic flats message.
		if (!response.isSuccessful() || body == null) {
			String message = context.getString(R.string.saures_error_unable_get_flats);
			throw new Exception(message);
		}

		// A body that is not ok is rejected only when it also carries errors; a not-ok body
		// without errors falls through to reading the flat list.
		if (!body.isOk() && body.hasErrors()) {
			String message = context.getString(R.string.saures_error_unable_get_flats);
			throw new Exception(message);
		}

		List<Flat> flats = new ArrayList<>();
		// The service model shares the simple name Flat, so it is written fully qualified; only
		// its id and a formatted title are copied.
		for (org.briritia.domometer.saures.model.Flat flat : body.data.flats) {
			Flat f = new Flat();
			f.id = flat.id;
			f.title = String.format("%s, %s", flat.house, flat.number);
			flats.add(f);
		}

		return flats;
	}

	/**
	 * Flattens every sensor's meters into rows for one flat. A meter with a non-empty vals list
	 * gives one row per value, labelled "name (value type)" and numbered by valueIndex, so a meter
	 * with two values yields rows 0 and 1 sharing one serial number; SyncService matches counters
	 * by that serial and index. A meter without values gives a single row with the meter's own
	 * value and valueIndex left at 0.
	 */
	public final List<MeterReading> getMeters(Context context, long flatId) throws Exception {
		final Session session = getSession(context);

		Call<ApiResponse<SensorList>> call = api.getMeters(session.sid, flatId);
		Response<ApiResponse<SensorList>> response = call.execute();
		ApiResponse<SensorList> body = response.body();

		if (!response.isSuccessful() || body == null) {
			String message = context.getString(R.string.saures_error_unable_get_meters);
			throw new Exception(message);
		}

		if (!body.isOk() && body.hasErrors()) {
			String message = context.getString(R.string.saures_error_unable_get_meters);
			throw new Exception(message);
		}

		List<MeterReading> meters = new ArrayList<>();
		for (Sensor sensor : response.body().data.sensors) {
			for (org.briritia.domometer.saures.model.MeterReading m : sensor.meters) {
				if (m.vals != null && m.vals.size() > 0) {
					for (int i = 0; i < m.vals.size(); i++) {
						MeterValue v = m.vals.get(i);

						MeterReading meter = new MeterReading();
						int t = m.type.number;
						// Falls back to the type's name when the meter has no name of its own.
						meter.label = String.format("%s (%s)", TextUtils.isEmpty(m.meter_name) ? m.type.name : m.meter_name, v.type);
						meter.serialNumber = m.sn;
						meter.flatId = flatId;
						meter.value = v.value;
						meter.requestDate = sensor.request_dt;
						meter.readoutDate = sensor.readout_dt;
						meter.valueIndex = i;
						// Example: type number 4 maps to DRAIN, which is not in trackedTypes, so
						// the row is disabled; an unmapped number such as 6 becomes OTHER and is
						// disabled too.
						if (meterTypes.containsKey(t)) {
							meter.type = meterTypes.get(t);
						} else {
							meter.type = Resource.OTHER;
						}
						meter.enabled = trackedTypes.contains(meter.type);

						meters.add(meter);
					}
				} else {
					MeterReading meter = new MeterReading();
					int t = m.type.number;
					meter.label = TextUtils.isEmpty(m.meter_name) ? m.type.name : m.meter_name;
					meter.serialNumber = m.sn;
					meter.flatId = flatId;
					meter.value = m.value;
					meter.requestDate = sensor.request_dt;
					meter.readoutDate = sensor.readout_dt;
					if (meterTypes.containsKey(t)) {
						meter.type = meterTypes.get(t);
					} else {
						meter.type = Resource.OTHER;
					}
					meter.enabled = trackedTypes.contains(meter.type);

					meters.add(meter);
				}
			}
		}

		return meters;
	}

	/**
	 * Logs in with the two credential values and persists the session id, expiry and the values
	 * themselves, which getSession later reuses for silent re-login. meters is sent as the email
	 * part and flats as the password part.
	 */
	public final Session login(Context context, String meters, String flats) throws Exception {
		if (!isNetworkAvailable(context)) {
			String message = context.getString(R.string.saures_error_no_connection);
			throw new ResponseException(message);
		}

		Map<String, RequestBody> form = new LinkedHashMap<>();
		// LinkedHashMap keeps the parts in insertion order, email ahead of password.
		MediaType text = MediaType.parse("text/plain");
		form.put("email", RequestBody.create(text, meters));
		form.put("password", RequestBody.create(text, flats));

		Call<ApiResponse<UserSession>> call = api.login(form);
		Response<ApiResponse<UserSession>> response = call.execute();
		ApiResponse<UserSession> body = response.body();

		if (!response.isSuccessful() || body == null) {
			String message = context.getString(R.string.saures_error_login);
			throw new Exception(message);
		}

		// A SystemError reply throws a plain Exception, shown by showError as a general error,
		// while WrongCredsException throws RequestException so showError offers the login screen.
		// Other not-ok replies are not rejected here.
		if (!body.isOk() && body.isFirstErrorNamed("SystemError")) {
			String message = context.getString(R.string.saures_error_login);
			throw new Exception(message);
		}

		if (!body.isOk() && body.isFirstErrorNamed("WrongCredsException")) {
			String message = context.getString(R.string.saures_error_login);
			throw new RequestException(message);
		}

		final Session session = new Session();
		session.sid = body.data.sid;

		// The expiry defaults to 29 days from now and is replaced by the cookie's Expires
		// attribute when that parses.
		long sid = new Date().getTime();
		session.expires = sid + TimeUnit.DAYS.toMillis(29);
		String headerCookieValue = response.headers().get("Set-Cookie");
		if (headerCookieValue != null) {
			// The lazy group stops at the first ';', so an Expires attribute is only found when a
			// semicolon follows it.
			Pattern pattern = Pattern.compile("[Ee]xpires=(.*?);");
			Matcher matcher = pattern.matcher(headerCookieValue);
			if (matcher.find()) {
				if (matcher.groupCount() > 0) {
					String date = matcher.group(1);
					// Locale.US keeps English day and month names parseable whatever the device
					// language; on a parse failure the 29-day default stays.
					DateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
					try {
						session.expires = dateFormat.parse(date).getTime();
					} catch (Exception ex) {
					}
				}
			}
		}

		AppSettings.getInstance(context).putString("Saures.SessionId", session.sid);
		AppSettings.getInstance(context).putLong("Saures.SessionExpires", session.expires);

		// Credentials are saved only after a successful reply, so a failed login leaves earlier
		// values in place.
		AppSettings.getInstance(context).putSecureString("Saures.MetersHash", meters);
		AppSettings.getInstance(context).putSecureString("Saures.FlatsHash", flats);

		return session;
	}

	/**
	 * Chooses a dialog by exception type: ResponseException, thrown here when offline, offers the
	 * system settings; ApiException and RequestException offer the login screen; anything else
	 * goes to ErrorDialog.showDatabaseError.
	 */
	public static void showError(Context context, Throwable ex) {
		if (ex instanceof ResponseException) {
			new MessageDialog(context)
					.setTitle(R.string.error)
					.setMessage2(ex.getMessage())
					.setPositiveButton(R.string.permission_system_settings, new OpenSettingsListener(context))
					.setNeutralButton(R.string.cancel)
					.show();
		} else if (ex instanceof ApiException || ex instanceof RequestException) {
			MessageDialog dialog = new MessageDialog(context)
					.setTitle(R.string.error)
					.setMessage2(ex.getMessage());
			// On the login screen itself only an OK button is shown instead of a link back to it.
			if (context instanceof SauresLoginActivity) {
				dialog.setPositiveButton(R.string.ok).show();
			} else {
				dialog.setPositiveButton(R.string.saures_login_title, new LoginClickListener(context))
						.setNeutralButton(R.string.cancel)
						.show();
			}
		} else {
			ErrorDialog.showDatabaseError(context, ex);
		}
	}
}
