/*
 * Drives each way of sending readings through the app's own screens and checks what comes out: the
 * outgoing intent, the page loaded for printing, or the file written to the app's folder. The
 * setup gives every test the same fixture, two counters with readings for December 2024 and
 * January 2025, and the main activity it started from. The statically imported helpers perform the
 * clicks, picks and dialog presses, and settle() follows every click before anything is asserted.
 * manageTemplates runs one save, list, rename, delete and open sequence against the e-mail, SMS
 * and print screens, and each screen supplies its own fill, clear and check steps.
 */
package org.briritia.domometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.briritia.domometer.SendingJobsSupport.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.model.Meter2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sending readings, each job run from the app's start: Operations, a month's menu in the journal;
 * the mail app, the SMS app, the print framework and the file screen get what the app hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingJobsTest {

    /**
     * Months are coded as year times 100 plus month. The test expects 202501 to render as "Январь
     * 2025", and 202412 as "Декабрь 2024".
     */
    private static final int DECEMBER = 202412;
    private static final int JANUARY = 202501;

    private MainActivity main;

    @Before
    public void install() throws Exception {
        // Every test starts from this activity and opens its screen from here.
        main = startApp();
        Meter2 water = saveCounter("Холодная вода");
        Meter2 gas = saveCounter("Газ");
        // The readings have fractional parts so the output formats can be checked. The CSV export
        // must write them with a comma (100,25), while the mail, SMS and print text keep the point
        // (123.5).
        enterReading(water, DECEMBER, 100.25);
        enterReading(gas, DECEMBER, 30);
        enterReading(water, JANUARY, 123.5);
        enterReading(gas, JANUARY, 45);
        settle();
    }

    /**
     * The text is decoded as UTF-8 because the saved files hold Cyrillic counter names.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void readingsGoByEmailInlineAndAsAttachment() throws Exception {
        installContacts();
        SendEmailActivity send = openFromOperations(main, R.id.sendEmail, SendEmailActivity.class);

        // This first send comes before any month is chosen. It must be refused with the
        // no_readings toast instead of handing over an intent.
        send.findViewById(R.id.btnSend).findViewById(R.id.button).performClick();
        settle();
        assertEquals(send.getString(R.string.no_readings), toast());

        chooseMonth(send, R.id.editMonth, JANUARY);
        // The recipients end up as a typed address plus one picked from contacts. The assertion
        // below expects both addresses, typed one first.
        android.app.Dialog recipients = openEditor(send, R.id.editEMail);
        ((EditText) recipients.findViewById(R.id.txtValue)).setText("ivan@example.ru");
        recipients.findViewById(R.id.icContacts).performClick();
        pickContact(send, 7, "uk@example.ru");
        press(recipients, DialogInterface.BUTTON_POSITIVE);
        // The {месяц} and {гггг} placeholders must become the month name and year, here "Январь
        // 2025".
        type(send, R.id.editSubject, "Показания за {месяц} {гггг}");
        writeText(send, R.id.editHeader, "Добрый день! Адрес: дом 1.");
        // Only cold water is picked, which is why the body must not mention gas.
        pick(send, R.id.editCounters, CountersPickerActivity.class, "Холодная вода");
        // The column is chosen by its position in the listReadings array, the third entry, so
        // reordering that array changes what this test selects.
        pick(send, R.id.editColumns, ColumnsPickerActivity.class, send.getResources().getStringArray(R.array.listReadings)[2]);

        send.findViewById(R.id.btnSend).findViewById(R.id.button).performClick();
        settle();
        Intent mail = handedOver(send);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("ivan@example.ru", "uk@example.ru"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Показания за Январь 2025", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("Добрый день!"));
        assertTrue(body, body.contains("Холодная вода") && body.contains("123.5"));
        assertFalse(body, body.contains("Газ"));

        // Format option 1 turns the inline text into an attachment. The intent must then carry a
        // content Uri, and the HTML file must have its {table} placeholder replaced by a real
        // table.
        chooseOption(send, R.id.editFormat, 1);
        send.findViewById(R.id.btnSend).findViewById(R.id.button).performClick();
        settle();
        Intent withFile = handedOver(send);
        Uri attachment = withFile.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        String html = read(new File(DomoFileUtils.getDomoMeterDir(), "Показания.html"));
        assertTrue(html, html.contains("<table>") && html.contains("Холодная вода") && html.contains("123.5"));
        assertFalse(html, html.contains("{table}"));
    }

    @Test
    public void readingsGoBySmsFromTheMonthMenu() throws Exception {
        installContacts();
        // The same SMS screen is reached here from a month's context menu in the journal rather
        // than from Operations, so the month comes from the chosen row.
        Fragment journal = openSection(main, R.id.drawer_item_journal);
        RecyclerView months = journal.getView().findViewById(R.id.content);
        View january = null;
        // The January row is found by comparing its label with Formatter.formatMonth. If no row
        // matches, the variable stays null and the context-menu call gets null.
        for (View row : rows(months)) {
            if (Formatter.formatMonth(main, JANUARY).equals(text(row, R.id.month))) january = row;
        }
        contextMenu(main, january, R.id.menu_months_list_item_send_sms);
        SendSMSActivity send = followStarted(main, SendSMSActivity.class);

        android.app.Dialog phone = openEditor(send, R.id.editPhone);
        phone.findViewById(R.id.icContacts).performClick();
        // The contact's number carries spaces and dashes, and the intent must hold it stripped to
        // "+79001234567".
        pickContact(send, 3, "+7 900 123-45-67");
        press(phone, DialogInterface.BUTTON_POSITIVE);
        // The {Холодная вода : показание} placeholder must become that counter's January reading,
        // 123.5.
        writeText(send, R.id.editText, "Вода: {Холодная вода : показание}, {месяц} {гггг}");

        send.findViewById(R.id.btnSend).findViewById(R.id.button).performClick();
        settle();
        Intent sms = handedOver(send);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+79001234567", sms.getDataString());
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.startsWith("Вода: ") && text.contains("123.5") && text.endsWith(", Январь 2025"));
    }

    @Test
    public void printedDocumentHoldsTheReadingsTable() throws Exception {
        SendToPrinterActivity print = openFromOperations(main, R.id.sendToPrinter, SendToPrinterActivity.class);
        // December is used here, so the expected values are 100.25 and 30 rather than the January
        // ones.
        chooseMonth(print, R.id.editMonth, DECEMBER);
        writeText(print, R.id.editHeader, "Показания за {месяц} {гггг}");
        pick(print, R.id.editCounters, CountersPickerActivity.class, "Холодная вода", "Газ");

        print.findViewById(R.id.btnPrint).findViewById(R.id.button).performClick();
        settle();
        WebView page = print.webView;
        // The document is read from the last HTML handed to the WebView, not from any printer
        // output.
        String document = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(document, document.contains("Показания за Декабрь 2024"));
        assertTrue(document, document.contains("<table>") && document.contains("Холодная вода") && document.contains("100.25")
                && document.contains("Газ") && document.contains("30"));
        // Finishing the page load by hand is what must make the activity drop its WebView. The
        // field is expected to be null afterwards.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        settle();
        assertNull(print.webView);
    }

    /** Saves two templates, then opens the list: renames, refuses a duplicate, deletes, opens. */
    private void manageTemplates(SendReadingsActivity screen, Runnable fill, Runnable clear, Runnable checkFilled) {
        fill.run();
        // Two templates are saved in turn under different names, and each save must confirm with
        // the template-saved toast.
        for (String name : new String[] { "Управляющая компания", "Соседям" }) {
            menu(screen, R.id.menu_send_readings_save_template);
            android.app.Dialog dialog = latestDialog();
            ((EditText) dialog.findViewById(R.id.txtValue)).setText(name);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(screen.getString(R.string.toast_template_saved), toast());
        }
        // The fields are emptied after saving, so checkFilled at the end proves the values came
        // back from the template rather than staying on screen.
        clear.run();

        menu(screen, R.id.menu_send_readings_templates_list);
        TemplatesListActivity list = followStarted(screen, TemplatesListActivity.class);
        RecyclerView rows = list.findViewById(R.id.content);
        // The list's row order is not asserted, so the titles are sorted before comparing.
        assertEquals(Arrays.asList("Соседям", "Управляющая компания"), sorted(titles(rows)));

        contextMenu(list, rowTitled(rows, "Соседям"), R.id.menu_templates_list_item_rename);
        android.app.Dialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.txtValue)).setText("управляющая компания");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.template_name_already_exists), toast());
        // The refused rename changed nothing, so the same row is renamed again with a free name.
        contextMenu(list, rowTitled(rows, "Соседям"), R.id.menu_templates_list_item_rename);
        rename = latestDialog();
        ((EditText) rename.findViewById(R.id.txtValue)).setText("Старший по дому");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Старший по дому", "Управляющая компания"), sorted(titles(rows)));

        contextMenu(list, rowTitled(rows, "Старший по дому"), R.id.menu_templates_list_item_delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Управляющая компания"), titles(rows));

        // Tapping a row must close the list, set the screen's templateName, and restore the saved
        // field values.
        rowTitled(rows, "Управляющая компания").performClick();
        settle();
        assertTrue(list.isFinishing());
        assertEquals("Управляющая компания", screen.templateName);
        checkFilled.run();
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's list is changed
     * too.
     */
    private static java.util.List<String> sorted(java.util.List<String> list) {
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void templatesAreSavedOpenedRenamedAndDeletedForEachKind() throws Exception {
        SendEmailActivity email = openFromOperations(main, R.id.sendEmail, SendEmailActivity.class);
        manageTemplates(email,
                () -> { type(email, R.id.editEMail, "uk@example.ru"); type(email, R.id.editSubject, "Показания"); },
                () -> { email.editEMail.setValue(""); email.editSubject.setValue(""); },
                () -> assertEquals(Arrays.asList("uk@example.ru", "Показания"),
                        Arrays.asList(email.editEMail.getValue(), email.editSubject.getValue())));
        // Each screen is finished before the next kind opens from the main activity.
        email.finish();

        SendSMSActivity sms = openFromOperations(main, R.id.sendSMS, SendSMSActivity.class);
        manageTemplates(sms,
                () -> { type(sms, R.id.editPhone, "+79001234567"); writeText(sms, R.id.editText, "Вода: месяц"); },
                () -> { sms.editPhone.setValue(""); sms.editText.setText(""); },
                () -> assertEquals(Arrays.asList("+79001234567", "Вода: месяц"),
                        Arrays.asList(sms.editPhone.getValue(), sms.editText.getText())));
        sms.finish();

        SendToPrinterActivity print = openFromOperations(main, R.id.sendToPrinter, SendToPrinterActivity.class);
        // The print screen's template is only checked for its header text.
        manageTemplates(print,
                () -> writeText(print, R.id.editHeader, "Показания дома"),
                () -> print.editHeader.setText(""),
                () -> assertEquals("Показания дома", print.editHeader.getText()));
    }

    /**
     * Opens the export screen for December through January and presses export. It then taps the
     * row at the given index in the dialog that appears. In the test, index 0 only saves, 1 saves
     * and then opens the file, and 2 saves and then shares it.
     */
    private ExportReadingsActivity exportChosen(int option) {
        ExportReadingsActivity export = openFromOperations(main, R.id.exportReadings, ExportReadingsActivity.class);
        chooseMonth(export, R.id.editFromMonth, DECEMBER);
        chooseMonth(export, R.id.editToMonth, JANUARY);
        export.findViewById(R.id.btnExport).findViewById(R.id.button).performClick();
        settle();
        android.app.Dialog sheet = latestDialog();
        RecyclerView options = sheet.findViewById(R.id.content);
        rows(options).get(option).performClick();
        settle();
        return export;
    }

    @Test
    public void readingsOfMonthsAreExportedToCsvSavedOpenedAndShared() throws Exception {
        ExportReadingsActivity export = exportChosen(0);
        SaveFileActivity save = followStarted(export, SaveFileActivity.class);
        // The save screen proposes "Readings.csv" when the user has not typed a name.
        assertEquals("Readings.csv", save.txtFileName.getText().toString());
        save.btnSave.performClick();
        settle();
        assertEquals(export.getString(R.string.export_done), toast());
        String csv = read(new File(DomoFileUtils.getDomoMeterDir(), "Readings.csv"));
        String[] lines = csv.split("\n");
        // Three lines are expected: the header with the counter names, then one row per month of
        // the range.
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].contains("\"Холодная вода\"") && lines[0].contains("\"Газ\""));
        // Each data row starts with the quoted month label and a semicolon, and the decimal part
        // is written with a comma.
        assertTrue(lines[1], lines[1].startsWith("\"" + Formatter.formatMonth(export, DECEMBER) + "\";") && lines[1].contains("100,25"));
        assertTrue(lines[2], lines[2].startsWith("\"" + Formatter.formatMonth(export, JANUARY) + "\";") && lines[2].contains("123,5"));
        export.finish();

        export = exportChosen(1);
        save = followStarted(export, SaveFileActivity.class);
        // With a typed name, the intent that opens the file must point at a file Uri carrying that
        // name.
        save.txtFileName.setText("Показания.csv");
        save.btnSave.performClick();
        settle();
        Intent open = handedOver(export);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(DomoFileUtils.getDomoMeterDir(), "Показания.csv")), open.getData());
        export.finish();

        export = exportChosen(2);
        save = followStarted(export, SaveFileActivity.class);
        save.btnSave.performClick();
        settle();
        // Sharing hands over the file with type text/csv, and uses the default name because none
        // was typed.
        Intent share = handedOver(export);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/csv", share.getType());
        assertEquals(Uri.fromFile(new File(DomoFileUtils.getDomoMeterDir(), "Readings.csv")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
