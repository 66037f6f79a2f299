/*
 * Stores and reads the app's houses, counters, readings, bills, payments, alarms and email, SMS
 * and print templates in one Android SQLite database, reached through a single lazily built
 * instance. The create, upgrade and downgrade overrides set up the schema: a fresh database gets
 * the initial schema, and an old one runs every version step above its number in ascending order.
 * Most readers and the month delete filter rows by the houseId string, which selectHouse and
 * initHouseId set, so a house must be chosen before those calls return its data. Save methods
 * insert when the object's id is zero and otherwise upsert under that id, writing the resulting id
 * back into the object they return.
 */
package org.briritia.domometer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.database2.BillGroupingMigration;
import org.briritia.domometer.database2.BillsFeesMigration;
import org.briritia.domometer.database2.CorrectionsTableMigration;
import org.briritia.domometer.database2.CounterOrderPrintMigration;
import org.briritia.domometer.database2.CounterRangeAlarmsMigration;
import org.briritia.domometer.database2.CounterServiceValueMigration;
import org.briritia.domometer.database2.CounterSourcesMigration;
import org.briritia.domometer.database2.CounterTransformationMigration;
import org.briritia.domometer.database2.DatabaseLoader;
import org.briritia.domometer.database2.EmptyMigration;
import org.briritia.domometer.database2.HouseInitMigration;
import org.briritia.domometer.database2.HouseSauresMigration;
import org.briritia.domometer.database2.ReadingsTariffsMigration;
import org.briritia.domometer.database2.TariffCounterMigration;
import org.briritia.domometer.database2.TemplatesMigration;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.error.IoException;
import org.briritia.domometer.error.ReadException;
import org.briritia.domometer.error.WriteException;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.BackupSchedule;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.EmailReport;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.PaymentDetails;
import org.briritia.domometer.model.PrintReport;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.model.SmsMessage;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.model.Tariff;
import org.briritia.domometer.Formatter;
import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class DomometerDatabase extends BaseDatabase {
	private static final String TAG = DomometerDatabase.class.getSimpleName();

	/**
	 * Read without the lock on the fast path, so it is volatile; a thread that sees a non-null
	 * value also sees the fully constructed database.
	 */
	private static volatile DomometerDatabase instance = null;

	/**
	 * The method is static synchronized and the inner block locks the same class object, so the
	 * inner lock is re-entrant. The first call builds the database from the current path; every
	 * later call returns that same object, and later path changes are not seen.
	 */
	public static synchronized DomometerDatabase getInstance() {
		DomometerDatabase localInstance = instance;
		if (localInstance == null) {
			synchronized (DomometerDatabase.class) {
				localInstance = instance;
				if (localInstance == null) {
					String path = DomoFileUtils.getDatabasePath();
					instance = localInstance = new DomometerDatabase(path);
				}
			}
		}

		return localInstance;
	}

	@Override
	protected final void create(SQLiteDatabase database) throws ReadException {
		new InitialSchema();
		InitialSchema.create(database);
	}

	@Override
	protected final void upgrade(int oldVersion) throws IoException {
		try {
			if (oldVersion < 2) {
				new TariffCounterMigration();
				TariffCounterMigration.apply(this);
			}
			if (oldVersion < 3) {
				new CounterServiceValueMigration();
				CounterServiceValueMigration.apply(this);
			}
			if (oldVersion < 4) {
				new CorrectionsTableMigration();
				CorrectionsTableMigration.apply(this);
			}
			if (oldVersion < 5) {
				new ReadingsTariffsMigration();
				ReadingsTariffsMigration.apply(this);
			}
			if (oldVersion < 6) {
				new HouseInitMigration();
				HouseInitMigration.apply(this);
			}
			if (oldVersion < 7) {
				new CounterSourcesMigration();
				CounterSourcesMigration.apply(this);
			}
			if (oldVersion < 8) {
				new TemplatesMigration();
				TemplatesMigration.apply(this);
			}
			if (oldVersion < 9) {
				new CounterRangeAlarmsMigration();
				CounterRangeAlarmsMigration.apply(this);
			}
			if (oldVersion < 10) {
				new CounterOrderPrintMigration();
				CounterOrderPrintMigration.apply(this);
			}
			if (oldVersion < 11) {
				new CounterTransformationMigration();
				CounterTransformationMigration.apply(this);
			}
			if (oldVersion < 12) {
				new BillsFeesMigration();
				BillsFeesMigration.apply(this);
			}
			if (oldVersion < 13) {
				// Reads all old data, recreates every table and writes the data back
				DatabaseLoader loader = new DatabaseLoader();
				// The loader's current month is set before any of its load or create calls below
				// run.
				loader.currentMonth = Formatter.currentMonth();
				SQLiteDatabase database = db;
				ArrayList<Account2> houses = new ArrayList<>();
				long selectedHouseId = 0;
				// The selected house is read from the Info table's HouseID row. When that row is
				// absent, selectedHouseId stays 0.
				Cursor infoCursor = database.rawQuery("SELECT iPropertyValue FROM Info WHERE iPropertyName = 'HouseID'", null);
				infoCursor.moveToFirst();
				if (!infoCursor.isAfterLast()) {
					selectedHouseId = infoCursor.getLong(0);
				}
				infoCursor.close();
				Cursor housesCursor = database.rawQuery("SELECT * FROM Houses", null);
				for (housesCursor.moveToFirst(); !housesCursor.isAfterLast(); housesCursor.moveToNext()) {
					Account2 house = new Account2();
					house.accountId = DatabaseLoader.readLong(housesCursor, "hId");
					house.number = DatabaseLoader.readString(housesCursor, "hName");
					house.address = DatabaseLoader.readString(housesCursor, "hDescription");
					house.owner = DatabaseLoader.readString(housesCursor, "hAddress");
					// Every migrated house gets order 0, written to hOrder below.
					house.status = 0;
					// The archived flag carries the selected marker into hSelected. For example,
					// with HouseID 3 and houses 1 and 3, only house 3 gets true.
					house.archived = selectedHouseId == house.accountId;
					houses.add(house);
				}
				housesCursor.close();
				loader.houses = houses;
				new StringBuilder("Houses extracted: ").append(loader.houses.size());
				// Every load runs before the first DROP below, because the loader reads from the
				// very tables those statements remove.
				loader.counters = loader.loadCounters(database);
				new StringBuilder("Counters extracted: ").append(loader.counters.size());
				loader.readings = loader.loadReadings(database);
				new StringBuilder("Readings extracted: ").append(loader.readings.size());
				loader.singleServices = loader.loadPayments(database);
				new StringBuilder("Single services extracted: ").append(loader.singleServices.size());
				// The missing readings are created after readings and single services are loaded.
				// The missing fees are created in the same way, after bills and payments.
				loader.missingReadings = loader.createMissingReadings();
				new StringBuilder("Found missing readings: ").append(loader.missingReadings.size());
				loader.bills = loader.loadBills(database);
				new StringBuilder("Bills extracted: ").append(loader.bills.size());
				loader.payments = loader.loadFees(database);
				new StringBuilder("Payments extracted: ").append(loader.payments.size());
				loader.missingPayments = loader.createMissingFees();
				new StringBuilder("Found missing payments: ").append(loader.missingPayments.size());
				loader.alarms = DatabaseLoader.loadAlarms(database);
				new StringBuilder("Alarms extracted: ").append(loader.alarms.size());
				loader.emailTemplates = DatabaseLoader.loadEmailTemplates(database);
				new StringBuilder("EMail templates extracted: ").append(loader.emailTemplates.size());
				loader.smsTemplates = DatabaseLoader.loadSmsTemplates(database);
				new StringBuilder("SMS templates extracted: ").append(loader.smsTemplates.size());
				loader.printTemplates = DatabaseLoader.loadPrintTemplates(database);
				new StringBuilder("Print templates extracted: ").append(loader.printTemplates.size());
				// Dependent tables such as Readings and Payments are dropped before Counters,
				// Bills and Houses, which they reference.
				database.execSQL("DROP TABLE IF EXISTS [Info]");
				database.execSQL("DROP TABLE IF EXISTS [Alarms]");
				database.execSQL("DROP TABLE IF EXISTS [PrintTemplates]");
				database.execSQL("DROP TABLE IF EXISTS [EMailTemplates]");
				database.execSQL("DROP TABLE IF EXISTS [SMSTemplates]");
				database.execSQL("DROP TABLE IF EXISTS [Fees]");
				database.execSQL("DROP TABLE IF EXISTS [Readings]");
				database.execSQL("DROP TABLE IF EXISTS [Tariffs]");
				database.execSQL("DROP TABLE IF EXISTS [Payments]");
				database.execSQL("DROP TABLE IF EXISTS [Counters]");
				database.execSQL("DROP TABLE IF EXISTS [Bills]");
				database.execSQL("DROP TABLE IF EXISTS [Houses]");
				// The foreign keys use ON DELETE CASCADE. When SQLite foreign keys are enabled on
				// the connection, deleting a house also removes its counters, readings, bills and
				// payments.
				database.execSQL("CREATE TABLE Houses ([hId] INTEGER PRIMARY KEY, [hName] TEXT NOT NULL, [hDescription] TEXT NULL, [hAddress] TEXT NULL, [hOrder] INTEGER NOT NULL, [hSelected] INTEGER NOT NULL)");
				database.execSQL("CREATE TABLE Counters ([cId] INTEGER PRIMARY KEY, [cEnabled] INTEGER NOT NULL, [cHouseId] INTEGER NOT NULL, [cMode] INTEGER NOT NULL, [cName] TEXT NOT NULL, [cDescription] TEXT NULL, [cType] INTEGER NOT NULL, [cTarification] INTEGER NOT NULL, [cOrder] INTEGER NOT NULL, [cProperties] TEXT NOT NULL, FOREIGN KEY(cHouseId) REFERENCES Houses(hId) ON DELETE CASCADE)");
				database.execSQL("CREATE TABLE Readings ([rId] INTEGER PRIMARY KEY, [rMonthyear] INTEGER NOT NULL, [rCounterId] INTEGER NOT NULL, [rHouseId] INTEGER NOT NULL, [rTariff] TEXT NOT NULL, [rTariffIndex] INTEGER NOT NULL, [rValue] REAL NULL, [rDate] TEXT NULL, [rComment] TEXT NULL, [rProperties] TEXT NOT NULL, FOREIGN KEY(rCounterId) REFERENCES Counters(cId) ON DELETE CASCADE, FOREIGN KEY(rHouseId) REFERENCES Houses(hId) ON DELETE CASCADE)");
				database.execSQL("CREATE TABLE Bills ([bEnabled] INTEGER NOT NULL, [bHouseId] INTEGER NOT NULL, [bCounterIds] TEXT NOT NULL, [bId] INTEGER PRIMARY KEY, [bName] TEXT NOT NULL, [bDetails] TEXT NULL, [bOrder] INTEGER NOT NULL, [bInitialAmount] REAL NOT NULL, FOREIGN KEY(bHouseId) REFERENCES Houses(hId) ON DELETE CASCADE)");
				database.execSQL("CREATE TABLE Payments ([pId] INTEGER PRIMARY KEY, [pCounterIds] TEXT NOT NULL, [pBillId] INTEGER NOT NULL, [pHouseId] INTEGER NOT NULL, [pMonthyear] INTEGER NOT NULL, [pDate] TEXT NULL, [pComment] TEXT NULL, [pFine] REAL NOT NULL, [pCorrection] REAL NOT NULL, [pPayed] REAL NOT NULL, [pAttachments] TEXT NULL, FOREIGN KEY(pBillId) REFERENCES Bills(bId) ON DELETE CASCADE, FOREIGN KEY(pHouseId) REFERENCES Houses(hId) ON DELETE CASCADE)");
				database.execSQL("CREATE TABLE Alarms ([aId] INTEGER PRIMARY KEY, [aEnabled] INTEGER NOT NULL DEFAULT 0, [aDays] TEXT NULL, [aTime] TEXT NULL, [aText] TEXT NULL, [aSound] TEXT NULL)");
				database.execSQL("CREATE TABLE EMailTemplates ([etName] TEXT NOT NULL PRIMARY KEY, [etEMail] TEXT NULL, [etSubject] TEXT NULL, [etHeader] TEXT NULL, [etFormat] INTEGER NOT NULL, [etCounters] TEXT NULL, [etReadings] INTEGER NOT NULL)");
				database.execSQL("CREATE TABLE SMSTemplates ([stName] TEXT NOT NULL PRIMARY KEY, [stPhone] TEXT NULL, [stText] TEXT NULL)");
				database.execSQL("CREATE TABLE PrintTemplates ([ptName] TEXT NOT NULL PRIMARY KEY, [ptHeader] TEXT NULL, [ptCounters] TEXT NULL, [ptReadings] INTEGER)");
				// Houses are written first because the other rebuilt tables reference them. A
				// nonzero id is kept through upsertRow, so house ids stored in the loaded
				// counters, bills, readings and payments still match.
				for (Account2 house : loader.houses) {
					ContentValues values = new ContentValues();
					values.put("[hName]", house.number);
					values.put("[hDescription]", house.address);
					values.put("[hAddress]", house.owner);
					values.put("[hSelected]", house.archived);
					values.put("[hOrder]", house.status);

					if (house.accountId == 0)
						house.accountId = database.insert("Houses", null, values);
					else
						house.accountId = DatabaseLoader.upsertRow(database, "Houses", values, "hId", house.accountId);
				}
				for (BackupSchedule alarm : loader.alarms) {
					ContentValues values = new ContentValues();
					values.put("[aEnabled]", alarm.enabled);
					values.put("[aDays]", DatabaseLoader.integersToJson(alarm.days));
					values.put("[aTime]", alarm.time);
					values.put("[aText]", alarm.text);
					values.put("[aSound]", alarm.sound);

					if (alarm.id == 0)
						alarm.id = database.insert("Alarms", null, values);
					else
						alarm.id = DatabaseLoader.upsertRow(database, "Alarms", values, "aId", alarm.id);
				}
				// The bill's timestamp field holds its house id, stored as bHouseId. Bills are
				// written before payments, which reference them through pBillId.
				for (Meter bill : loader.bills) {
					ContentValues values = new ContentValues();
					values.put("[bName]", bill.title);
					values.put("[bHouseId]", bill.timestamp);
					values.put("[bDetails]", bill.payment.toJson());
					values.put("[bEnabled]", bill.active);
					values.put("[bOrder]", bill.count);
					values.put("[bInitialAmount]", bill.rate);
					values.put("[bCounterIds]", DatabaseLoader.longsToJson(bill.readingIds));

					if (bill.id == 0)
						bill.id = database.insert("Bills", null, values);
					else
						bill.id = DatabaseLoader.upsertRow(database, "Bills", values, "bId", bill.id);
				}
				// Counters are saved before the readings that point at them through rCounterId.
				for (Meter2 counter : loader.counters) {
					DatabaseLoader.saveCounter(database, counter);
				}
				for (Charge reading : loader.readings) {
					DatabaseLoader.saveReading(database, reading);
				}
				for (Charge reading : loader.singleServices) {
					DatabaseLoader.saveReading(database, reading);
				}
				for (Charge reading : loader.missingReadings) {
					DatabaseLoader.saveReading(database, reading);
				}
				for (Statement payment : loader.payments) {
					DatabaseLoader.savePayment(database, payment);
				}
				for (Statement payment : loader.missingPayments) {
					DatabaseLoader.savePayment(database, payment);
				}
				// The templates are keyed by name and written with INSERT OR REPLACE, so when two
				// loaded templates share a label, the last one written stays.
				for (EmailReport report : loader.emailTemplates) {
					database.execSQL("INSERT OR REPLACE INTO EMailTemplates"
									+ " (etName, etEmail, etSubject, etHeader, etFormat, etCounters, etReadings) VALUES (?, ?, ?, ?, ?, ?, ?)",
							new Object[] { report.label, report.email, report.subject, report.header,
									report.format, DatabaseLoader.longsToJson(report.counters), DatabaseLoader.integersToJson(report.readings) });
				}
				for (SmsMessage message : loader.smsTemplates) {
					database.execSQL("INSERT OR REPLACE INTO SMSTemplates"
									+ " (stName, stPhone, stText) VALUES (?, ?, ?)",
							new Object[] { message.label, message.phone, message.text });
				}
				for (PrintReport report : loader.printTemplates) {
					database.execSQL("INSERT OR REPLACE INTO PrintTemplates"
									+ " (ptName, ptHeader, ptCounters, ptReadings) VALUES (?, ?, ?, ?)",
							new Object[] { report.label, report.header, DatabaseLoader.longsToJson(report.counters), DatabaseLoader.integersToJson(report.readings) });
				}
			}
			if (oldVersion < 14) {
				new EmptyMigration();
				EmptyMigration.apply();
			}
			if (oldVersion < 15) {
				new BillGroupingMigration();
				BillGroupingMigration.apply(this);
			}
			if (oldVersion < 16) {
				new HouseSauresMigration();
				HouseSauresMigration.apply(this);
			}
		} catch (Exception ex) {
			// Any failure in any step, including SQL errors, reaches the caller as an IoException.
			throw new IoException(ex);
		}
	}

	@Override
	protected final void downgrade(int oldVersion, int newVersion) throws WriteException {
		throw new WriteException(new Exception(String.format(
				"Downgrade from version %d to version %d not allowed.", oldVersion, newVersion
		)));
	}

	// Updates the row with the given key; inserts it with that key when no row matched
	private long upsert(String table, ContentValues values, String key, long keyValue) {
		// When no row matches, the key is added to values before the insert, so the new row keeps
		// the caller's id instead of getting a fresh rowid. The caller's ContentValues is changed
		// by this. After an insert, the method returns insert's result: the rowid on success, or
		// -1 on failure.
		if (db.update(table, values, key + " = ?", new String[] { String.valueOf(keyValue) }) == 0) {
			values.put(key, keyValue);
			keyValue = db.insert(table, null, values);
		}
		return keyValue;
	}

	/**
	 * Starts as "0" and is spliced straight into the SQL of getReadings, getBills, getCounters,
	 * getPayments and deleteMonthData.
	 */
	private String houseId = "0";

	// Takes the new id only when selectedId is zero and no house id has been set yet
	public void initHouseId(String newHouseId, int selectedId) {
		// For example, while houseId is "0", the call initHouseId("4", 0) sets it to "4". After
		// selectHouse(5) has set it to "5", later calls leave it unchanged.
		if (selectedId == 0 && houseId.equals("0")) {
			houseId = newHouseId;
		}
	}

	/**
	 * Maps the Bills columns of the cursor's current row. getPayments also uses it on joined
	 * Payments and Bills rows. bHouseId goes into timestamp and bCountersGrouping into period.
	 */
	private static Meter readBill(Cursor cursor) {
		Meter bill = new Meter();
		bill.id = readLong(cursor, "bId");
		bill.timestamp = readLong(cursor, "bHouseId");
		bill.title = readString(cursor, "bName");
		bill.payment = PaymentDetails.fromJson(readString(cursor, "bDetails"));
		bill.count = readInt(cursor, "bOrder");
		bill.active = readBoolean(cursor, "bEnabled");
		bill.rate = readDouble(cursor, "bInitialAmount");
		bill.readingIds = readList(cursor, "bCounterIds");
		bill.period = readInt(cursor, "bCountersGrouping");
		return bill;
	}

	/**
	 * The days list is parsed from the JSON text in aDays, the reverse of integersToJson in
	 * saveAlarm.
	 */
	private static BackupSchedule readAlarm(Cursor cursor) {
		BackupSchedule alarm = new BackupSchedule();
		alarm.id = readLong(cursor, "aId");
		alarm.enabled = readBoolean(cursor, "aEnabled");
		alarm.days = readIntList(cursor, "aDays");
		alarm.time = readString(cursor, "aTime");
		alarm.text = readString(cursor, "aText");
		alarm.sound = readString(cursor, "aSound");
		return alarm;
	}

	/**
	 * Private, so getInstance is the only place an instance is built.
	 */
	private DomometerDatabase(String path) {
		super(path);
	}

	/**
	 * saveHouse replaces it when the saved house has the same id.
	 */
	private Account2 selectedHouse = null;

	public final void deleteCounter(long id) {
		db.delete("Counters", "cId = ?", new String[] { String.valueOf(id) });
	}

	public final void deleteEMailTemplate(String label) {
		db.delete("EMailTemplates", "etName = ?", new String[] { label });
	}

	public final void deleteSmsTemplate(String label) {
		db.delete("SMSTemplates", "stName = ?", new String[] { label });
	}

	/**
	 * Changes the primary-key name of a template. If newLabel is already taken, SQLite rejects the
	 * UPDATE with a constraint error. The same holds for the two rename methods below.
	 */
	public final void renamePrintTemplate(String oldLabel, String newLabel) {
		db.execSQL("UPDATE PrintTemplates SET [ptName] = ? WHERE [ptName] = ?", new String[] { newLabel, oldLabel });
	}

	public final void renameEMailTemplate(String oldLabel, String newLabel) {
		db.execSQL("UPDATE EMailTemplates SET [etName] = ? WHERE [etName] = ?", new String[] { newLabel, oldLabel });
	}

	public final void renameSmsTemplate(String oldLabel, String newLabel) {
		db.execSQL("UPDATE SMSTemplates SET [stName] = ? WHERE [stName] = ?", new String[] { newLabel, oldLabel });
	}

	public final void updateReadingTariff(long counterId, int tariffIndex, Tariff tariff) {
		// The month to match comes from tariff.variant, which getReadings sets from rMonthyear.
		// Every reading of that counter, tariff index and month gets the new tariff JSON.
		db.execSQL("UPDATE Readings SET rTariff = ? WHERE rCounterId = ? AND rTariffIndex = ? AND rMonthyear = ?",
				new Object[] { tariff.toJson().toString(), counterId, tariffIndex, tariff.variant });
	}

	public final void updateOrder(String tableName, String oldSIDrow, String columnID, List<Long> objectID) {
		// Lists of zero or one id are skipped. Otherwise one UPDATE sets the order column through
		// a CASE. For example, ids [7, 3, 9] give 7→2, 3→1 and 9→0, limited by WHERE id IN (7, 3,
		// 9). Bills and houses are read ordered by that column descending, so the first id in the
		// list comes first.
		if (objectID.size() > 1) {
			// The table and column names are formatted directly into the SQL text, so callers must
			// pass real identifiers.
			StringBuilder updateQueryStringBuilder = new StringBuilder(String.format("UPDATE %s SET [%s] = CASE [%s] ", tableName, oldSIDrow, columnID));
			for (int i = 0; i < objectID.size(); i++) {
				updateQueryStringBuilder.append(String.format("WHEN %d THEN %d ", objectID.get(i), objectID.size() - 1 - i));
			}
			updateQueryStringBuilder.append(String.format("END WHERE [%s] IN (%s)",
					columnID,
					Stream.of(objectID)
							.map((Function<Long, String>) Object::toString)
							.collect(Collectors.joining(", "))));
			String updateQueryString = updateQueryStringBuilder.toString();
			String.format("sortTable(%s): sort query: %s", tableName, updateQueryString);
			db.execSQL(updateQueryString);
		}
	}

	public final void deleteMonthData(int monthYear) {
		// Single-mode counters are deleted first because the subquery finds them through Readings
		// for this month and house. If the readings were deleted first, those counters could no
		// longer be found. Payments for the month are removed last.
		int counterType = CounterType.SINGLE.code;
		String hId = houseId;
		db.execSQL("DELETE FROM Counters WHERE cMode = " + counterType
				+ " AND cId IN (SELECT rCounterId FROM Readings WHERE rMonthyear = " + monthYear + " AND rHouseId = " + hId + ")");
		hId = houseId;
		db.execSQL("DELETE FROM Readings WHERE rMonthyear = " + monthYear + " AND rHouseId = " + hId);
		hId = houseId;
		db.execSQL("DELETE FROM Payments WHERE pMonthyear = " + monthYear + " AND pHouseId = " + hId);
	}

	public final void deleteReading(Charge reading) {
		// rMonthyear is matched against tariffIndex, the field that getReadings fills from
		// rMonthyear. The delete removes every tariff row of that counter in that month. A
		// single-mode counter belongs to its reading, as saveReading shows, so it is removed with
		// the reading.
		db.delete("Readings", "rMonthyear = ? AND rCounterId = ?",
				new String[] { String.valueOf(reading.tariffIndex), String.valueOf(reading.meter.counterId) });
		if (reading.meter.type == CounterType.SINGLE) {
			deleteCounter(reading.meter.counterId);
		}
	}

	public final void updateHouseSauresId(long houseId, long sauresId){
		// The house's Saures id is set through upsert. When that id is 0, the link is cleared from
		// every counter of the house by setting cSauresId to NULL.
		ContentValues houseValues = new ContentValues();
		houseValues.put("[hSauresId]", sauresId);
		upsert("Houses", houseValues, "hId", houseId);

		if(sauresId == 0)
		{
			ContentValues counterValues = new ContentValues();
			counterValues.putNull("[cSauresId]");
			db.update("Counters", counterValues, "cHouseId = ?", new String[]{ String.valueOf(houseId) });
		}
	}

	public final void updateCounterSauresId(long id, String sauresId){
		// The Saures id is first cleared from whichever counter holds it and then set on counter
		// id, so a given Saures id sits on at most one counter. For example, moving "A" from
		// counter 2 to counter 5 leaves counter 2 with NULL.
		ContentValues sauresIdNullValue = new ContentValues();
		sauresIdNullValue.putNull("cSauresId");
		db.update("Counters", sauresIdNullValue, "cSauresId = ?", new String[]{ sauresId });

		ContentValues counterValues = new ContentValues();
		counterValues.put("[cSauresId]", sauresId);
		db.update("Counters", counterValues, "cId = ?", new String[]{ String.valueOf(id) });
	}

	public final void deleteBill(long id) {
		db.delete("Bills", "bId = ?", new String[] { String.valueOf(id) });
	}

	public final void deleteHouse(long id) {
		db.delete("Houses", "hId = ?", new String[] { String.valueOf(id) });
	}

	public final void deleteAlarm(long id) {
		db.delete("Alarms", "aId = ?", new String[] { String.valueOf(id) });
	}

	public final void deletePrintTemplate(String label) {
		db.delete("PrintTemplates", "ptName = ?", new String[] { label });
	}

	public final void selectHouse(long id) {
		// A single statement sets hSelected to 1 for this id and to 0 for every other house.
		// houseId then switches, so later reads filter to this house even if no row had that id.
		String sql = String.format("UPDATE [Houses] SET [hSelected] = CASE WHEN [hId] = %d THEN 1 ELSE 0 END WHERE 1", id);
		db.execSQL(sql);
		houseId = String.valueOf(id);
	}

	public final void deletePayment(Statement payment) {
		// The payment's timestamp field holds its pId.
		db.delete("Payments", "pId = ?", new String[] { String.valueOf(payment.timestamp) });
	}

	public final void saveEMailTemplate(EmailReport report) {
		// INSERT OR REPLACE keyed by etName, so saving under an existing name overwrites that
		// template.
		db.execSQL("INSERT OR REPLACE INTO EMailTemplates"
						+ " (etName, etEmail, etSubject, etHeader, etFormat, etCounters, etReadings) VALUES (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { report.label, report.email, report.subject, report.header,
						report.format, longsToJson(report.counters), integersToJson(report.readings) });
	}

	public final void saveRecords(Calculation calculation) {
		// All readings and payments commit together. Without the setTransactionSuccessful call,
		// endTransaction would roll back every write made here.
		db.beginTransaction();
		for (Charge reading : calculation.charges) {
			saveReading(reading);
		}
		for (Statement payment : calculation.statements) {
			savePayment(payment);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public final void savePrintTemplate(PrintReport report) {
		db.execSQL("INSERT OR REPLACE INTO PrintTemplates"
						+ " (ptName, ptHeader, ptCounters, ptReadings) VALUES (?, ?, ?, ?)",
				new Object[] { report.label, report.header, longsToJson(report.counters), integersToJson(report.readings) });
	}

	public final void saveReadings(List<Charge> readings) {
		// All readings are saved in one transaction, committed only after
		// setTransactionSuccessful.
		db.beginTransaction();
		for (Charge reading : readings) {
			saveReading(reading);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public final void saveSmsTemplate(SmsMessage message) {
		db.execSQL("INSERT OR REPLACE INTO SMSTemplates"
						+ " (stName, stPhone, stText) VALUES (?, ?, ?)",
				new Object[] { message.label, message.phone, message.text });
	}

	public final void savePayments(List<Statement> payments) {
		// All payments are saved in one transaction, in the same way as saveReadings.
		db.beginTransaction();
		for (Statement payment : payments) {
			savePayment(payment);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public final ArrayList<Charge> getReadings() {
		// The join with Counters is used for sorting, by counter mode, counter order descending,
		// counter id, tariff index and then month. The inner join leaves out readings whose
		// counter row no longer exists.
		ArrayList<Charge> result = new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT [Readings].* FROM [Readings] INNER JOIN [Counters]");
		sql.append(" ON [cId] = [rCounterId]");
		sql.append(" WHERE [rHouseId] = ").append(houseId);
		sql.append(" ORDER BY [cMode] ASC, [cOrder] DESC, [cId] ASC, [rTariffIndex] ASC, [rMonthyear] ASC");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Charge reading = Charge.fromJson(readString(cursor, "rProperties"));
			reading.created = readLong(cursor, "rId");
			reading.counterId = readLong(cursor, "rCounterId");
			int indexValue = cursor.getColumnIndex("rValue");
			// A NULL rValue becomes NaN, matching saveReading, which stores NaN as NULL.
			reading.rawValue = cursor.isNull(indexValue) ? Double.NaN : cursor.getDouble(indexValue);
			reading.tariffIndex = readInt(cursor, "rMonthyear");
			reading.tariff = Tariff.fromJson(readString(cursor, "rTariff"));
			// Copying the month into tariff.variant lets updateReadingTariff later find these rows
			// again.
			reading.tariff.variant = reading.tariffIndex;
			reading.tariffNumber = readInt(cursor, "rTariffIndex");
			reading.title = readString(cursor, "rDate");
			reading.subtitle = readString(cursor, "rComment");

			result.add(reading);
		}
		cursor.close();

		return result;
	}

	public final ArrayList<BackupSchedule> getAlarms(boolean onlyEnabled) {
		ArrayList<BackupSchedule> result = new ArrayList<>();

		// aEnabled holds 1 for true because saveAlarm stores the boolean as an integer.
		String sql = String.format("SELECT * FROM [Alarms] %s ORDER BY [aId] ASC", onlyEnabled ? "WHERE [aEnabled] = 1" : "");
		Cursor cursor = db.rawQuery(sql, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			result.add(readAlarm(cursor));
		}
		cursor.close();

		return result;
	}

	public final BackupSchedule getAlarm(long id) {
		String sql = "SELECT * FROM [Alarms] WHERE [aId] = " + id;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		// Returns null when no alarm has that id.
		BackupSchedule alarm = !cursor.isAfterLast() ? readAlarm(cursor) : null;
		cursor.close();

		return alarm;
	}

	public final ArrayList<EmailReport> getEMailTemplates() {
		ArrayList<EmailReport> result = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM [EMailTemplates]", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// Each element is an anonymous subclass of EmailReport whose initializer fills the
			// fields from the current row, so its getClass() is not EmailReport itself.
			result.add(new EmailReport() {{
				label = readString(cursor, "etName");
				email = readString(cursor, "etEMail");
				subject = readString(cursor, "etSubject");
				header = readString(cursor, "etHeader");
				format = readInt(cursor, "etFormat");
				counters = readList(cursor, "etCounters");
				readings = readIntList(cursor, "etReadings");
			}});
		}
		cursor.close();

		return result;
	}

	public final ArrayList<Meter> getBills() {
		ArrayList<Meter> result = new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM [Bills] WHERE [bHouseId] = %s AND %s ORDER BY [bOrder] DESC, [bId] ASC");
		// The format fills in the current houseId and the always-true condition 1. Bills are
		// ordered by bOrder descending, then bId.
		Cursor cursor = db.rawQuery(String.format(sql.toString(), houseId, "1"), null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			result.add(readBill(cursor));
		}
		cursor.close();

		return result;
	}

	public final ArrayList<Meter2> getCounters() {
		ArrayList<Meter2> result = new ArrayList<>();

		StringBuilder sql = new StringBuilder("SELECT * FROM [Counters] WHERE [cHouseId] = %s");
		sql.append(" ORDER BY [cMode] ASC, [cOrder] ASC, [cId] ASC");
		Cursor cursor = db.rawQuery(String.format(sql.toString(), houseId), null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// The base object comes from the cProperties JSON. Column values then overwrite it:
			// cSauresId into label, cGroup into location, cDescription into unit, and the code
			// columns into enums through readEnum.
			Meter2 meter = Meter2.fromJson(readString(cursor, "cProperties"));
			meter.counterId = readLong(cursor, "cId");
			meter.timestamp = readLong(cursor, "cHouseId");
			meter.label = readString(cursor, "cSauresId");
			meter.enabled = readBoolean(cursor, "cEnabled");
			meter.name = readString(cursor, "cName");
			meter.location = readString(cursor, "cGroup");
			meter.unit = readString(cursor, "cDescription");
			meter.readingMode = readEnum(cursor, "cTarification", CalculationType.class);
			meter.resource = readEnum(cursor, "cType", Resource.class);
			meter.type = readEnum(cursor, "cMode", CounterType.class);
			meter.counterIndex = readInt(cursor, "cOrder");

			result.add(meter);
		}
		cursor.close();

		return result;
	}

	public final ArrayList<Statement> getPayments() {
		ArrayList<Statement> result = new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		// Each row combines a payment with its bill, so readBill can read the bill columns from
		// the same cursor. Payments whose bill is gone are left out.
		sql.append("SELECT * FROM [Payments] INNER JOIN [Bills]");
		sql.append(" ON [bId] = [pBillId]");
		sql.append(" WHERE [pHouseId] = ").append(houseId);
		sql.append(" ORDER BY [bOrder] DESC, [bId] ASC");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Statement statement = new Statement();
			statement.timestamp = readLong(cursor, "pId");
			statement.reading = readBill(cursor);
			statement.title = readString(cursor, "pDate");
			statement.amountDue = readDouble(cursor, "pPayed");
			statement.surcharge = readDouble(cursor, "pFine");
			statement.note = readString(cursor, "pComment");
			statement.debt = readDouble(cursor, "pCorrection");
			statement.counterIds = readList(cursor, "pCounterIds");
			// pMonthyear goes into sequence, which savePayment writes back to the same column.
			statement.sequence = readInt(cursor, "pMonthyear");
			statement.labels = readStringList(cursor, "pAttachments");

			result.add(statement);
		}
		cursor.close();

		return result;
	}

	public final SQLiteDatabase getDatabase() {
		// Returns the underlying SQLite handle, so callers can run statements outside these
		// methods.
		return db;
	}

	public final ArrayList<PrintReport> getPrintTemplates() {
		ArrayList<PrintReport> result = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM [PrintTemplates]", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			result.add(new PrintReport() {{
				label = readString(cursor, "ptName");
				header = readString(cursor, "ptHeader");
				counters = readList(cursor, "ptCounters");
				readings = readIntList(cursor, "ptReadings");
			}});
		}
		cursor.close();

		return result;
	}

	public final ArrayList<SmsMessage> getSmsTemplates() {
		ArrayList<SmsMessage> result = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM [SMSTemplates]", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			result.add(new SmsMessage() {{
				label = readString(cursor, "stName");
				phone = readString(cursor, "stPhone");
				text = readString(cursor, "stText");
			}});
		}
		cursor.close();

		return result;
	}

	public final ArrayList<Account2> getHouses() {
		// Returns every house, not filtered by houseId. hSelected goes into archived, hSauresId
		// into updatedAt and hOrder into status.
		ArrayList<Account2> result = new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM [Houses] ORDER BY [hOrder] DESC, [hId] ASC");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Account2 house = new Account2();
			house.accountId = readLong(cursor, "hId");
			house.archived = readBoolean(cursor, "hSelected");
			house.owner = readString(cursor, "hAddress");
			house.number = readString(cursor, "hName");
			house.address = readString(cursor, "hDescription");
			house.updatedAt = readLong(cursor, "hSauresId");
			house.status = readInt(cursor, "hOrder");

			result.add(house);
		}
		cursor.close();

		return result;
	}

	public final Meter2 saveCounter(Meter2 counter) {
		// The counter's JSON form goes into cProperties, and getCounters later uses it as the base
		// object. The same counter object is returned with its id filled in.
		ContentValues values = new ContentValues();
		values.put("[cName]", counter.name);
		values.put("[cGroup]", counter.location);
		values.put("[cMode]", counter.type.code);
		values.put("[cHouseId]", counter.timestamp);
		values.put("[cSauresId]", counter.label);
		values.put("[cEnabled]", counter.enabled);
		values.put("[cDescription]", counter.unit);
		values.put("[cType]", counter.resource.code);
		values.put("[cOrder]", counter.counterIndex);
		values.put("[cTarification]", counter.readingMode.code);
		values.put("[cProperties]", counter.toJson());

		if (counter.counterId == 0)
			counter.counterId = db.insert("Counters", null, values);
		else
			counter.counterId = upsert("Counters", values, "cId", counter.counterId);

		return counter;
	}

	/**
	 * Returns the same bill object, with the id that insert or upsert produced written into it.
	 */
	public final Meter saveBill(Meter bill) {
		ContentValues values = new ContentValues();
		values.put("[bName]", bill.title);
		values.put("[bHouseId]", bill.timestamp);
		values.put("[bDetails]", bill.payment.toJson());
		values.put("[bEnabled]", bill.active);
		values.put("[bOrder]", bill.count);
		values.put("[bInitialAmount]", bill.rate);
		values.put("[bCountersGrouping]", bill.period);
		values.put("[bCounterIds]", longsToJson(bill.readingIds));

		if (bill.id == 0)
			bill.id = db.insert("Bills", null, values);
		else
			bill.id = upsert("Bills", values, "bId", bill.id);

		return bill;
	}

	public final Account2 saveHouse(Account2 house) {
		ContentValues values = new ContentValues();
		values.put("[hName]", house.number);
		values.put("[hDescription]", house.address);
		values.put("[hAddress]", house.owner);
		values.put("[hSelected]", house.archived);
		values.put("[hOrder]", house.status);
		values.put("[hSauresId]", house.updatedAt);

		if (house.accountId == 0)
			house.accountId = db.insert("Houses", null, values);
		else
			house.accountId = upsert("Houses", values, "hId", house.accountId);

		// Keeps selectedHouse pointing at the newest saved object for that id.
		if (selectedHouse != null && selectedHouse.accountId == house.accountId) {
			selectedHouse = house;
		}

		return house;
	}

	public final BackupSchedule saveAlarm(BackupSchedule alarm) {
		ContentValues values = new ContentValues();
		values.put("[aEnabled]", alarm.enabled);
		values.put("[aDays]", integersToJson(alarm.days));
		values.put("[aTime]", alarm.time);
		values.put("[aText]", alarm.text);
		values.put("[aSound]", alarm.sound);

		if (alarm.id == 0)
			alarm.id = db.insert("Alarms", null, values);
		else
			alarm.id = upsert("Alarms", values, "aId", alarm.id);

		return alarm;
	}

	public final Statement savePayment(Statement payment) {
		ContentValues values = new ContentValues();
		values.put("[pBillId]", payment.reading.id);
		values.put("[pMonthyear]", payment.sequence);
		// The house id is taken from the payment's bill, not from the payment, so a payment is
		// stored under its bill's house.
		values.put("[pHouseId]", payment.reading.timestamp);
		values.put("[pCounterIds]", longsToJson(payment.counterIds));
		values.put("[pPayed]", payment.amountDue);
		values.put("[pFine]", payment.surcharge);
		values.put("[pCorrection]", payment.debt);
		values.put("[pComment]", payment.note);
		values.put("[pDate]", payment.title);
		values.put("[pAttachments]", stringsToJson(payment.labels));

		if (payment.timestamp == 0)
			payment.timestamp = db.insert("Payments", null, values);
		else
			payment.timestamp = upsert("Payments", values, "pId", payment.timestamp);

		return payment;
	}

	public final Charge saveReading(Charge reading) {
		// A single-mode counter is saved first so its counterId exists before rCounterId uses it.
		// For example, a new counter with id 0 may be inserted as 42, and the reading is then
		// stored with rCounterId 42.
		if (reading.meter.type == CounterType.SINGLE) {
			saveCounter(reading.meter);
		}
		ContentValues values = new ContentValues();
		values.put("[rCounterId]", reading.meter.counterId);
		values.put("[rHouseId]", reading.meter.timestamp);
		values.put("[rMonthyear]", reading.tariffIndex);
		values.put("[rTariff]", reading.tariff.toJson().toString());
		values.put("[rTariffIndex]", reading.tariffNumber);
		values.put("[rDate]", reading.title);
		values.put("[rComment]", reading.subtitle);
		// NaN stands for "no value" and is stored as NULL, which getReadings turns back into NaN.
		if (Double.isNaN(reading.rawValue))
			values.putNull("[rValue]");
		else
			values.put("[rValue]", reading.rawValue);
		values.put("[rProperties]", reading.toJson());

		if (reading.created == 0)
			reading.created = db.insert("Readings", null, values);
		else
			reading.created = upsert("Readings", values, "rId", reading.created);

		return reading;
	}
}
