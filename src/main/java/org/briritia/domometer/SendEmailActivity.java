package org.briritia.domometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.core.ContactPicker;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.dialog.WaitDialogFactory;
import org.briritia.domometer.editors.ColumnsPickerEditor;
import org.briritia.domometer.editors.CountersPickerEditor;
import org.briritia.domometer.editors.EMailEditor;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TaggedTextEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.EmailReport;
import org.briritia.domometer.model.Meter2;

/**
 * Sends the readings of a month by e-mail: the report goes inline, as an HTML attachment, or only
 * the message text is sent. The mail app gets the message through a chooser.
 */
public class SendEmailActivity extends SendReadingsActivity {

    protected MonthYearEditor editMonth;
    protected EMailEditor editEMail;
    protected TextValueEditor editSubject;
    protected TaggedTextEditor editHeader;
    protected CountersPickerEditor editCounters;
    protected ColumnsPickerEditor editColumns;
    protected RadioListEditor editFormat;

    private ContactPicker contactPicker = null;
    private Dialog waitDialog = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SendEmailActivity.class));
    }

    public static void start(Context context, int month) {
        Intent intent = new Intent(context, SendEmailActivity.class);
        intent.putExtra("extra-month", month);
        context.startActivity(intent);
    }

    static boolean hasReading(Charge charge) {
        return !Double.isNaN(charge.rawValue);
    }

    static void storeTemplate(EmailReport report) throws Exception {
        DomometerDatabase db = ReadingCache.getInstance().preferences;
        try {
            db.open();
            db.saveEMailTemplate(report);
        } finally {
            db.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        ButterKnife.bind(this);

        editMonth = (MonthYearEditor) findViewById(R.id.editMonth);
        editEMail = (EMailEditor) findViewById(R.id.editEMail);
        editSubject = (TextValueEditor) findViewById(R.id.editSubject);
        editHeader = (TaggedTextEditor) findViewById(R.id.editHeader);
        editCounters = (CountersPickerEditor) findViewById(R.id.editCounters);
        editColumns = (ColumnsPickerEditor) findViewById(R.id.editColumns);
        editFormat = (RadioListEditor) findViewById(R.id.editFormat);
        findViewById(R.id.btnSend).setOnClickListener(this::onSendClicked);

        editMonth.setMonthYear(getIntent().getIntExtra("extra-month", ReadingCache.getInstance().getFirstRoom().serial));
        editFormat.setItems(Arrays.asList(0, 1, 2), Arrays.asList(getString(R.string.email_format_inline),
                getString(R.string.email_format_attachment), getString(R.string.email_format_text_only)), 0);
        editColumns.setCheckedValues(Arrays.asList(1));

        contactPicker = new ContactPicker("email");
        contactPicker.pickerId = R.string.email;
        contactPicker.onContactSelected = editEMail::addEMail;
        contactPicker.onNoContacts = new SendEmailEmptyListHandler(this);
        contactPicker.onCancelled = new SendEmailErrorHandler(this);
        editEMail.setPickerClickListener(view -> contactPicker.startPicker(this));

        loadCounters();
        loadSubtitle();
    }

    final void loadCounters() {
        List<Meter2> counters = ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle);
        editCounters.setCounters(counters, editCounters.getCheckedValues());
    }

    final void onSendClicked(View view) {
        if (sending) {
            return;
        }
        ArrayList<Long> ids = editCounters.getCheckedValues();
        if (ids.isEmpty()) {
            Toaster.show(this, R.string.no_readings);
            return;
        }
        sending = true;
        int mode = editFormat.<Integer>getCheckedValue();
        waitDialog = WaitDialogFactory.createWaitDialog(this);
        Tasks.taskWithResult(new SendEmailBuildTask(this, editMonth.getMonthYear(), ids, editColumns.getCheckedValues(),
                editSubject.getValue(), editHeader.getText()))
                .onStart(waitDialog::show)
                .onSuccess(new SendEmailDeliveryHandler(this, mode, editEMail.getEMails()))
                .onError(error -> ErrorDialog.showError(this, R.string.send_email_error, (Throwable) error))
                .onFinish(() -> {
                    sending = false;
                    waitDialog.dismiss();
                })
                .execute(this);
    }

    /**
     * The chooser opens once the wait dialog has closed.
     */
    final void sendIntent(Intent intent) {
        waitDialog.setOnDismissListener(new SendEmailDismissListener(this, Intent.createChooser(intent, getString(R.string.send_choose))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contactPicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void showTemplatesList() {
        TemplatesListActivity.start(this, TemplatesListActivity.KIND_EMAIL, template -> openTemplate((EmailReport) template));
    }

    final void openTemplate(EmailReport template) {
        templateName = template.label;
        editEMail.setValue(template.email);
        editSubject.setValue(template.subject);
        editHeader.setText(template.header);
        editFormat.setCheckedValue(template.format);
        editCounters.setCheckedValues(template.counters);
        editColumns.setCheckedValues(template.readings);
    }

    @Override
    protected void saveTemplate(String name) {
        EmailReport report = new EmailReport();
        report.label = name;
        report.email = editEMail.getValue();
        report.subject = editSubject.getValue();
        report.header = editHeader.getText();
        report.format = editFormat.<Integer>getCheckedValue();
        report.counters = editCounters.getCheckedValues();
        report.readings = editColumns.getCheckedValues();
        templateName = name;
        Tasks.taskOf(() -> storeTemplate(report))
                .onSuccess(new SendEmailTemplateSavedHandler(this))
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        loadCounters();
        loadSubtitle();
    }
}
