package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.core.ContactPicker;
import org.briritia.domometer.core.HelpTagBuilder;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.PhoneNumberEditor;
import org.briritia.domometer.editors.TaggedTextEditor;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.SmsMessage;

/**
 * Sends the readings of a month by SMS: the template's tags are replaced with the month's values,
 * and the SMS app gets the text and the number.
 */
public class SendSMSActivity extends SendReadingsActivity {

    protected MonthYearEditor editMonth;
    protected PhoneNumberEditor editPhone;
    protected TaggedTextEditor editText;

    private ContactPicker contactPicker = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SendSMSActivity.class));
    }

    public static void start(Context context, int month) {
        Intent intent = new Intent(context, SendSMSActivity.class);
        intent.putExtra("extra-month", month);
        context.startActivity(intent);
    }

    static String buildText(Context context, int month, String text) {
        ReadingCache cache = ReadingCache.getInstance();
        HelpTagBuilder builder = new HelpTagBuilder();
        builder.meter = cache.getActiveHouse();
        builder.bill = cache.getRoom(month);
        return builder.replaceTags(context, text);
    }

    static void storeTemplate(SmsMessage message) throws Exception {
        DomometerDatabase db = ReadingCache.getInstance().preferences;
        try {
            db.open();
            db.saveSmsTemplate(message);
        } finally {
            db.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        ButterKnife.bind(this);

        editMonth = (MonthYearEditor) findViewById(R.id.editMonth);
        editPhone = (PhoneNumberEditor) findViewById(R.id.editPhone);
        editText = (TaggedTextEditor) findViewById(R.id.editText);
        findViewById(R.id.btnSend).setOnClickListener(this::onSendClicked);

        editMonth.setMonthYear(getIntent().getIntExtra("extra-month", ReadingCache.getInstance().getFirstRoom().serial));

        contactPicker = new ContactPicker("phone");
        contactPicker.pickerId = R.string.phone;
        contactPicker.onContactSelected = editPhone::setDialogValue;
        editPhone.setPickerClickListener(view -> contactPicker.startPicker(this));

        loadSubtitle();
    }

    final void onSendClicked(View view) {
        if (sending) {
            return;
        }
        sending = true;
        String phone = editPhone.getValue();
        int month = editMonth.getMonthYear();
        String text = editText.getText();
        Tasks.taskWithResult(() -> buildText(this, month, text))
                .onSuccess(body -> {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone != null ? phone : "")));
                    intent.putExtra("sms_body", body);
                    startActivity(intent);
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .onFinish(() -> sending = false)
                .execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contactPicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void showTemplatesList() {
        TemplatesListActivity.start(this, TemplatesListActivity.KIND_SMS, template -> openTemplate((SmsMessage) template));
    }

    final void openTemplate(SmsMessage template) {
        templateName = template.label;
        editPhone.setValue(template.phone);
        editText.setText(template.text);
    }

    @Override
    protected void saveTemplate(String name) {
        SmsMessage message = new SmsMessage();
        message.label = name;
        message.phone = editPhone.getValue();
        message.text = editText.getText();
        templateName = name;
        Tasks.taskOf(() -> storeTemplate(message))
                .onSuccess(() -> Toaster.show(this, R.string.toast_template_saved))
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        loadSubtitle();
    }
}
