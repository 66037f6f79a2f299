/*
 * Drives the app's bills, payments, attachment and payment-QR screens the way a person would, from
 * launch, using the shared support object for taps, dialogs and started activities. Each test
 * first builds its data through the screens or the cache helpers (counters, bills, a month), then
 * acts on the list, editor or month it opened. Many tests end by calling newProcess and reload2 on
 * the cache, so the assertions read what was stored rather than what is still held in memory. Two
 * private helpers finish the job: one feeds a file through the gallery pick and preview round
 * trip, and one looks up a month's statement by bill name.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.fragments.PaymentsListFragment;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.PaymentDetails;
import org.briritia.domometer.model.Statement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Bills and payments, attachments and payment QR codes: each job from the app's start, on bills
 * and months entered through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsJobsTest {
    /**
     * Counter name used both to create the counter and to tick it in the bill editor's and payment
     * row's counter pickers, so every use must match exactly.
     */
    private static final String WATER = "Холодная вода";
    /**
     * Payment text in the pipe-separated key=value form that the bill details screen parses after
     * a scan; its fields are checked one by one against the stored details below.
     */
    private static final String PAYMENT_TEXT = "ST00012|Name=ООО Водоканал|PersonalAcc=40702810900000000001"
            + "|BankName=ПАО Сбербанк|BIC=044525225|CorrespAcc=30101810400000000225|PayeeINN=7701234567"
            + "|KPP=770101001|PersAcc=123456";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own support
     * object and host.
     */
    private final BillsJobsSupport app = new BillsJobsSupport();

    @Test
    public void billsListShowsEveryBillAndFiltersToActiveOnes() throws Exception {
        // The second bill is saved disabled by tapping its enabled switch once, so the list holds
        // one active and one inactive bill.
        app.launch();
        app.addBill("Водоканал");
        BillActivity gas = app.newBill();
        app.type(gas, R.id.editName, "Газ");
        app.tapEditor(gas, R.id.editEnabled);
        app.save(gas);

        View bills = app.section(R.id.drawer_item_bills).getView();
        assertEquals(Arrays.asList("Водоканал", "Газ"), BillsJobsSupport.texts(bills, R.id.name));
        // The inactive bill is still listed, but its row shows the lock view.
        assertEquals(View.VISIBLE, BillsJobsSupport.rowNamed(bills, R.id.name, "Газ").findViewById(R.id.lock).getVisibility());

        shadowOf(app.main).clickMenuItem(R.id.menu_filter);
        app.host.settle();
        // Entry 1 of the filter choices leaves only the active bill in the same list view, so the
        // disabled one disappears.
        app.pickChoices(app.main.getResources().getStringArray(R.array.listFilter)[1]);
        assertEquals(Collections.singletonList("Водоканал"), BillsJobsSupport.texts(bills, R.id.name));
    }

    @Test
    public void billIsAddedAndEditedAndAnEmptyNameIsRefused() throws Exception {
        app.launch();
        Meter2 water = app.addCounter(WATER, 40);

        BillActivity editor = app.newBill();
        // Saving with no name is refused: a toast asks for the name and the editor stays open,
        // which is what the isFinishing check shows.
        app.save(editor);
        assertEquals(app.main.getString(R.string.specify_name), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        app.type(editor, R.id.editName, "Водоканал");
        app.pickCounters(editor, WATER);
        app.tapEditor(editor, R.id.editGrouping);
        // Entry 1 of the grouping choices is what comes back as period 1 after the reload.
        app.pickChoices(app.main.getResources().getStringArray(R.array.listBillGrouping)[1]);
        // The initial amount typed here is stored in the bill's rate field, 150 in, 150.0 out.
        app.type(editor, R.id.editInitialAmount, "150");
        app.save(editor);
        assertTrue(editor.isFinishing());

        View bills = app.section(R.id.drawer_item_bills).getView();
        // Tapping a bill row opens the same editor for that bill, started by the main activity.
        BillsJobsSupport.rowNamed(bills, R.id.name, "Водоканал").performClick();
        app.host.settle();
        BillActivity again = app.follow(app.main, BillActivity.class);
        app.type(again, R.id.editName, "Водоканал и стоки");
        app.save(again);

        assertEquals(Collections.singletonList("Водоканал и стоки"), BillsJobsSupport.texts(bills, R.id.name));
        // A new process and reload2 read the bill back from storage, so the counter list, period,
        // rate and active flag checked below are the saved values.
        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        Meter stored = BillsJobsSupport.billNamed("Водоканал и стоки");
        assertEquals(Collections.singletonList(water.counterId), stored.readingIds);
        assertEquals(1, stored.period);
        assertEquals(150.0, stored.rate, 1e-9);
        assertTrue(stored.active);
    }

    @Test
    public void payeeDetailsAreTypedAndReadFromAScannedPaymentCode() throws Exception {
        // The camera feature and permission are both granted so that the scan button goes on to
        // request a scan instead of being refused.
        shadowOf(app.host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.host.app).grantPermissions(Manifest.permission.CAMERA);
        app.launch();
        BillActivity editor = app.newBill();
        app.type(editor, R.id.editName, "Водоканал");
        app.tapEditor(editor, R.id.editDetails);
        BillDetailsActivity details = app.follow(editor, BillDetailsActivity.class);

        details.findViewById(R.id.btnScan).findViewById(R.id.button).performClick();
        app.host.settle();
        // The scan is asked for by its action; the test answers that request itself with the
        // scanner's result extras.
        Intent scan = BillsJobsSupport.requestFor(details, "com.google.zxing.client.android.SCAN");
        // The scanner reads the code's UTF-8 bytes as ISO-8859-1 text, as the app asks it to.
        String scanned = new String(PAYMENT_TEXT.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        shadowOf(details).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", scanned).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // After the scanned result is handled, typing the last name adds one field the scan did
        // not carry, and both must survive the saves.
        app.host.settle();
        app.type(details, R.id.editLastName, "Иванов");
        app.save(details);
        app.save(editor);

        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        PaymentDetails stored = BillsJobsSupport.billNamed("Водоканал").payment;
        assertEquals("ООО Водоканал", stored.payeeName);
        assertEquals("ПАО Сбербанк", stored.bankName);
        assertEquals("044525225", stored.bic);
        assertEquals("30101810400000000225", stored.correspondentAccount);
        assertEquals("40702810900000000001", stored.personalAccount);
        assertEquals("770101001", stored.kpp);
        assertEquals("123456", stored.accountNumber);
        assertEquals("Иванов", stored.lastName);
    }

    @Test
    public void payeeDetailsAreCopiedAndShared() throws Exception {
        app.launch();
        BillActivity editor = app.newBill();
        app.type(editor, R.id.editName, "Водоканал");
        app.tapEditor(editor, R.id.editDetails);
        BillDetailsActivity details = app.follow(editor, BillDetailsActivity.class);
        app.type(details, R.id.editPayeeName, "ООО Водоканал");
        app.type(details, R.id.editBic, "044525225");
        app.save(details);
        app.save(editor);

        View bills = app.section(R.id.drawer_item_bills).getView();
        // The bill's context menu opens a screen listing each payee detail as a row.
        app.contextItem(BillsJobsSupport.rowNamed(bills, R.id.name, "Водоканал"), R.id.menu_bills_list_item_details);
        CopyBillDetailsActivity copy = app.follow(app.main, CopyBillDetailsActivity.class);
        View fields = copy.getWindow().getDecorView();
        // Tapping one row copies just that value, here the BIC, to the clipboard.
        BillsJobsSupport.rowNamed(fields, R.id.title, copy.getString(R.string.bic)).performClick();
        ClipboardManager clipboard = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("044525225", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The copy menu item puts every filled field on the clipboard at once, so the text holds
        // both the payee name and the BIC.
        shadowOf(copy).clickMenuItem(R.id.menu_copy_to_clipboard);
        String all = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(all.contains("ООО Водоканал") && all.contains("044525225"));

        shadowOf(copy).clickMenuItem(R.id.menu_send);
        // Sending goes through a chooser; the real ACTION_SEND intent sits inside it as
        // EXTRA_INTENT and carries the same text that was copied.
        Intent chooser = shadowOf(copy).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(all, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void billIsDeletedAfterConfirmingAndBillsAreReorderedByDrag() throws Exception {
        app.launch();
        app.addBill("Водоканал");
        app.addBill("Газ");
        app.addBill("Свет");
        View bills = app.section(R.id.drawer_item_bills).getView();

        // The sort item starts an action mode in which each row shows its drag handle.
        app.contextItem(BillsJobsSupport.rowNamed(bills, R.id.name, "Свет"), R.id.menu_bills_list_item_sort);
        assertEquals(View.VISIBLE, BillsJobsSupport.row(bills, 0).findViewById(R.id.handler).getVisibility());
        // The drag helper moves the row held by its handle, one place at a time.
        ItemAdapter<?> adapter = (ItemAdapter<?>) BillsJobsSupport.list(bills).getAdapter();
        // Moving 2 to 1 and then 1 to 0 carries the third bill to the top: [Водоканал, Газ, Свет]
        // becomes [Водоканал, Свет, Газ] and then [Свет, Водоканал, Газ].
        adapter.onItemMove(2, 1);
        adapter.onItemMove(1, 0);
        // Closing the action mode ends sorting; the new order is then read from the list.
        app.main.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        app.host.settle();
        assertEquals(Arrays.asList("Свет", "Водоканал", "Газ"), BillsJobsSupport.texts(bills, R.id.name));

        app.contextItem(BillsJobsSupport.rowNamed(bills, R.id.name, "Водоканал"), R.id.menu_bills_list_item_delete);
        // The bill is removed only after the confirmation dialog's positive button is pressed.
        app.ok(BillsJobsSupport.dialog());
        assertEquals(Arrays.asList("Свет", "Газ"), BillsJobsSupport.texts(bills, R.id.name));

        // Relaunching in a new process shows that both the new order and the deletion were stored.
        app.host.newProcess();
        app.launch();
        bills = app.section(R.id.drawer_item_bills).getView();
        assertEquals(Arrays.asList("Свет", "Газ"), BillsJobsSupport.texts(bills, R.id.name));
    }

    @Test
    public void billsAreAddedToAMonthPaidOneByOneAndAllAtOnce() throws Exception {
        app.launch();
        Meter2 water = app.addCounter(WATER, 40);
        app.addBill("Водоканал", WATER);
        // The month is closed right away so that openMonth can later reopen it from the journal
        // list.
        app.addMonth().finish();
        int serial = Formatter.currentMonth();
        // The reading is entered after the month exists, since enterReading only writes to charges
        // already in that month.
        BillsJobsSupport.enterReading(water, serial, 12.5);
        // This bill is created after the month, so it is not yet in it and must be added from the
        // payments menu.
        app.addBill("Газ", WATER);

        MonthActivity month = app.openMonth();
        PaymentsListFragment payments = BillsJobsSupport.payments(month);
        shadowOf(month).clickMenuItem(R.id.menu_payments_list_add_bill);
        app.host.settle();
        app.pickChoices("Газ");
        View list = payments.getView();
        // containsAll is used because the payments list may hold rows besides these two bills.
        assertTrue(BillsJobsSupport.texts(list, R.id.name).containsAll(Arrays.asList("Водоканал", "Газ")));

        // Tapping a payment row asks for the paid amount; 300 typed here is stored as the
        // statement's amountDue.
        BillsJobsSupport.whole(BillsJobsSupport.rowNamed(list, R.id.name, "Водоканал")).performClick();
        app.host.settle();
        android.support.v7.app.AlertDialog paid = BillsJobsSupport.dialog();
        ((android.widget.EditText) paid.findViewById(R.id.txtValue)).setText("300");
        app.ok(paid);
        assertEquals(300.0, statement(serial, "Водоканал").amountDue, 1e-9);

        // Paying all bills overwrites each amount, the 300 included. The asserted 500 matches
        // counter rate 40 times reading 12.5, and pay-all also sets today's date as the statement
        // title.
        shadowOf(month).clickMenuItem(R.id.menu_payments_list_pay_all_bills);
        app.host.settle();
        app.ok(BillsJobsSupport.dialog());
        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        assertEquals(500.0, statement(serial, "Водоканал").amountDue, 1e-9);
        assertEquals(500.0, statement(serial, "Газ").amountDue, 1e-9);
        assertEquals(Formatter.todayDateString(), statement(serial, "Газ").title);
    }

    @Test
    public void expandedPaymentRowEditsFineCorrectionDateCommentAndCounters() throws Exception {
        app.launch();
        Meter2 water = app.addCounter(WATER, 40);
        Meter2 power = app.addCounter("Электричество", 5);
        app.addBill("Водоканал", WATER, "Электричество");
        MonthActivity month = app.addMonth();
        int serial = Formatter.currentMonth();
        View row = BillsJobsSupport.rowNamed(BillsJobsSupport.payments(month).getView(), R.id.name, "Водоканал");
        // The expander opens the row's editors; each of them is then tapped inside this row view.
        row.findViewById(R.id.expander).performClick();
        app.host.settle();

        // Fine, correction and comment come back as surcharge, debt and note; a negative
        // correction such as -10 is kept with its sign.
        app.type(row, R.id.editFine, "25");
        app.type(row, R.id.editCorrection, "-10");
        app.type(row, R.id.editComment, "квитанция за март");
        app.tapEditor(row, R.id.editPaymentDate);
        // The date dialog is accepted as shown, and today's date is what is stored as the title.
        app.ok(BillsJobsSupport.dialog());
        app.tapEditor(row, R.id.editCounters);
        // The bill already holds both counters, so ticking one entry clears it and leaves only the
        // water counter on this month's statement.
        app.pickChoices("Электричество");

        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        Statement stored = statement(serial, "Водоканал");
        assertEquals(25.0, stored.surcharge, 1e-9);
        assertEquals(-10.0, stored.debt, 1e-9);
        assertEquals("квитанция за март", stored.note);
        assertEquals(Formatter.todayDateString(), stored.title);
        assertEquals(Collections.singletonList(water.counterId), stored.counterIds);
        assertFalse(stored.counterIds.contains(power.counterId));
    }

    @Test
    public void pictureAndPdfAreAttachedPreviewedOpenedAndDeleted() throws Exception {
        // Both extensions are registered with the mime map so each picked file gets a type, which
        // the PDF open intent checks below.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        app.launch();
        app.addCounter(WATER, 40);
        app.addBill("Водоканал");
        MonthActivity month = app.addMonth();
        View row = BillsJobsSupport.rowNamed(BillsJobsSupport.payments(month).getView(), R.id.name, "Водоканал");
        row.findViewById(R.id.expander).performClick();
        app.host.settle();
        app.tapEditor(row, R.id.editAttachments);
        // The attachments screen is started by the month activity, not by the row.
        AttachmentsActivity attachments = app.follow(month, AttachmentsActivity.class);

        File picture = new File(app.host.app.getCacheDir(), "receipt.png");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        pickFromGallery(attachments, picture);
        File pdf = new File(app.host.app.getCacheDir(), "receipt.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A minimal PDF header and end marker, enough for a file ending in .pdf.
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }
        pickFromGallery(attachments, pdf);

        View list = attachments.getWindow().getDecorView();
        List<String> names = BillsJobsSupport.texts(list, R.id.title);
        assertEquals(2, names.size());
        // Picked files are copied into the app's Images folder; rows list the copies' names, in
        // the order the files were added.
        File images = new File(DomoFileUtils.getDomoMeterDir(), "Images");
        assertTrue(new File(images, names.get(0)).exists() && names.get(0).endsWith(".png"));
        assertTrue(new File(images, names.get(1)).exists() && names.get(1).endsWith(".pdf"));

        // Tapping the PDF row opens it with ACTION_VIEW and its mime type.
        BillsJobsSupport.row(list, 1).performClick();
        Intent open = shadowOf(attachments).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // A long press followed by confirming deletes the attachment from disk as well as from the
        // list.
        BillsJobsSupport.row(list, 0).performLongClick();
        app.host.settle();
        app.ok(BillsJobsSupport.dialog());
        assertFalse(new File(images, names.get(0)).exists());
        assertEquals(Collections.singletonList(names.get(1)), BillsJobsSupport.texts(list, R.id.title));

        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        // After a reload, the month's statement keeps only the remaining file's name among its
        // labels.
        assertEquals(Collections.singletonList(names.get(1)), statement(Formatter.currentMonth(), "Водоканал").labels);
    }

    @Test
    public void paymentIsClearedAndBillIsRemovedFromTheMonth() throws Exception {
        app.launch();
        app.addCounter(WATER, 40);
        app.addBill("Водоканал");
        app.addBill("Газ");
        MonthActivity month = app.addMonth();
        int serial = Formatter.currentMonth();
        View list = BillsJobsSupport.payments(month).getView();
        BillsJobsSupport.whole(BillsJobsSupport.rowNamed(list, R.id.name, "Газ")).performClick();
        app.host.settle();
        android.support.v7.app.AlertDialog paid = BillsJobsSupport.dialog();
        ((android.widget.EditText) paid.findViewById(R.id.txtValue)).setText("120");
        // An amount is paid first so that clearing the payment has something to reset.
        app.ok(paid);

        app.contextItem(BillsJobsSupport.wholeNamed(list, "Газ"), R.id.menu_payments_list_item_delete_payment);
        app.ok(BillsJobsSupport.dialog());
        // Clearing the payment sets the amount back to 0 and the date to empty, but the bill stays
        // in the month.
        assertEquals(0.0, statement(serial, "Газ").amountDue, 1e-9);
        assertEquals("", statement(serial, "Газ").title);

        app.contextItem(BillsJobsSupport.wholeNamed(list, "Водоканал"), R.id.menu_payments_list_item_delete_bill);
        app.ok(BillsJobsSupport.dialog());
        // Removing the bill from the month leaves the other bill first in the list.
        assertEquals(Collections.singletonList("Газ"), BillsJobsSupport.texts(list, R.id.name).subList(0, 1));
        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        // After a reload the removed bill has no statement in that month, while the other bill's
        // statement is still there.
        assertNull(statement(serial, "Водоканал"));
        assertNotNull(statement(serial, "Газ"));
    }

    @Test
    public void paymentQrCodeIsMadeForABillAndMonth() throws Exception {
        app.launch();
        Meter2 water = app.addCounter(WATER, 40);
        BillActivity editor = app.newBill();
        app.type(editor, R.id.editName, "Водоканал");
        app.pickCounters(editor, WATER);
        app.tapEditor(editor, R.id.editDetails);
        BillDetailsActivity details = app.follow(editor, BillDetailsActivity.class);
        app.type(details, R.id.editPayeeName, "ООО Водоканал");
        app.type(details, R.id.editPersonalAcc, "40702810900000000001");
        app.type(details, R.id.editBankName, "ПАО Сбербанк");
        app.type(details, R.id.editBic, "044525225");
        app.type(details, R.id.editCorrespAcc, "30101810400000000225");
        app.save(details);
        app.save(editor);
        MonthActivity month = app.addMonth();
        // The reading gives the amount due the QR code is made from; settle lets the month screen
        // catch up with the stored reading.
        BillsJobsSupport.enterReading(water, Formatter.currentMonth(), 12.5);
        app.host.settle();

        View list = BillsJobsSupport.payments(month).getView();
        app.contextItem(BillsJobsSupport.wholeNamed(list, "Водоканал"), R.id.menu_payments_list_item_create_qr_code);
        CreateQRCodeActivity create = app.follow(month, CreateQRCodeActivity.class);
        // The create screen's button starts the screen that draws the code.
        create.findViewById(R.id.btnCreate).findViewById(R.id.button).performClick();
        app.host.settle();
        QRCodeActivity qr = app.follow(create, QRCodeActivity.class);

        // The drawn code is square; it is decoded back with the QR reader to check its text.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        assertEquals(image.getWidth(), image.getHeight());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The text carries the typed payee fields and a Sum; 50000 is one hundred times the 500
        // that rate 40 and reading 12.5 give.
        assertEquals("ST00012|Name=ООО Водоканал|PersonalAcc=40702810900000000001|BankName=ПАО Сбербанк"
                + "|BIC=044525225|CorrespAcc=30101810400000000225|Sum=50000", text);
        // The text made here parses back with the same parser used for scanned codes.
        assertEquals("044525225", PaymentDetails.parse(text).bic);
    }

    /**
     * Feeds one file through the gallery pick: answer the content request with the file's Uri,
     * then select it in the preview screen the app starts for a result.
     */
    private void pickFromGallery(AttachmentsActivity attachments, File file) {
        attachments.findViewById(R.id.fromGallery).performClick();
        app.host.settle();
        Intent pick = BillsJobsSupport.requestFor(attachments, Intent.ACTION_GET_CONTENT);
        // After this result the app opens its preview for a result; that request is taken next as
        // the preview's intent.
        shadowOf(attachments).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.host.settle();
        Intent previewIntent = shadowOf(attachments).getNextStartedActivityForResult().intent;
        PreviewImageActivity preview = app.host.open(PreviewImageActivity.class, previewIntent).get();
        preview.findViewById(R.id.select).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result code and intent are passed back by hand, since no real activity
        // stack returns them.
        shadowOf(attachments).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        app.host.settle();
    }

    /**
     * Finds a bill's statement in a month by the bill's title; gives null when the month holds
     * none, which the removal test relies on.
     */
    private static Statement statement(int month, String billName) {
        for (Statement statement : ReadingCache.getInstance().getRoom(month).statements) {
            if (billName.equals(statement.reading.title)) return statement;
        }
        return null;
    }
}
