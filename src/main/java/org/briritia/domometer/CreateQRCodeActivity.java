/*
 * Lets the user pick a month, a ready bill and an amount, then opens QRCodeActivity with that
 * bill's payment text. One background task puts the active house in the subtitle. Another loads
 * the bills, fills the bill editor, attaches the month and bill listeners, and computes the first
 * amount. onInputChanged copies the chosen bill's charge for the chosen month into the amount
 * editor.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.ReadyPredicate;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.PaymentDetails;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.settings.AppSettings;

/**
 * Builds the payment text of a bill for a month (the ST0001 format that PaymentDetails.parse
 * reads) and shows it as a QR code.
 */
public class CreateQRCodeActivity extends HousePickerActivity {
    protected ToolbarLayout toolbarLayout;
    protected MonthYearEditor editMonth;
    protected RadioListEditor editBill;
    protected PriceEditor editAmount;

    /**
     * Starts empty, so a bill lookup made before loading finishes finds nothing. It is replaced by
     * the loaded list.
     */
    private List<Meter> bills = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateQRCodeActivity.class));
    }

    /**
     * Passes the statement as a serializable extra under the key that onCreate reads.
     */
    public static void start(Context context, Statement statement) {
        Intent intent = new Intent(context, CreateQRCodeActivity.class);
        intent.putExtra("extra-statement", statement);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr_code);
        ButterKnife.bind(this);

        // Null when the screen is started without a statement. In that case the month is the
        // current one and no bill is preselected.
        Statement statement = (Statement) getIntent().getSerializableExtra("extra-statement");

        editAmount.setCurrencySymbol(AppSettings.getInstance(this).getCurrency());
        editMonth.setMonthYear(statement != null ? statement.sequence : Formatter.currentMonth());

        Tasks.taskWithResult(() -> ReadingCache.getInstance().getActiveHouse())
                .onSuccess(new CreateQRCodeSubtitleCallback(this))
                .execute(this);

        Tasks.taskWithResult(() -> ReadingCache.getInstance().getBillsFiltered(ReadyPredicate.instance))
                .onSuccess(list -> {
                    bills = list;
                    List<Long> ids = Stream.of(list).map(ReadingCache::getBillId).collect(Collectors.toList());
                    List<String> names = Stream.of(list).map(bill -> bill.title).collect(Collectors.toList());
                    // The last argument preselects the statement's bill, or nothing when there is
                    // no statement.
                    editBill.setItems(ids, names, statement != null ? statement.reading.id : null);

                    // Listeners are attached after filling, so filling does not recompute twice.
                    editMonth.setOnEditorValueChangedListener(new CreateQRCodeFirstEditorListener(this));
                    editBill.setOnEditorValueChangedListener(new CreateQRCodeSecondEditorListener(this));
                    // Computes the starting amount for the preselected month and bill.
                    onInputChanged();
                })
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    /**
     * Returns null when no bill is checked, or when the checked id is not in the loaded list.
     */
    private Meter getSelectedBill() {
        Long id = editBill.getCheckedValue();
        return id == null ? null : Stream.of(bills).filter(bill -> bill.id == id).findFirst().orElse(null);
    }

    /**
     * The amount follows the chosen bill's charge in the chosen month; a bill not in that month
     * keeps the amount entered.
     */
    void onInputChanged() {
        Meter bill = getSelectedBill();
        if (bill != null) {
            // Every statement of the month is checked. If several match the bill, the last one
            // sets the amount.
            for (Statement statement : ReadingCache.getInstance().getRoom(editMonth.getMonthYear()).statements) {
                if (statement.reading.id == bill.id) {
                    // A zero or negative charge puts 0.0 in the editor.
                    editAmount.setValue(statement.totalCharged > 0 ? statement.totalCharged : 0.0);
                }
            }
        }
    }

    public void onCreateClicked(View view) {
        Meter bill = getSelectedBill();
        // Without a selected bill the click does nothing.
        if (bill != null) {
            QRCodeActivity.start(this, buildPaymentText(bill.payment, editAmount.getValue()));
        }
    }

    /**
     * "ST00012" is the format tag with encoding 2 (UTF-8); the eighth character is the field
     * separator. Empty fields are left out; the sum goes in kopecks.
     */
    static String buildPaymentText(PaymentDetails details, double amount) {
        // Example: details with only a payee name and an amount of 123.45 give the tag, then
        // |Name= with the name, then |Sum=12345, because 123.45 × 100 rounds to 12345. An amount
        // of 0 or less leaves Sum out.
        StringBuilder text = new StringBuilder("ST00012");
        appendField(text, "Name", details.payeeName);
        appendField(text, "PersonalAcc", details.personalAccount);
        appendField(text, "BankName", details.bankName);
        appendField(text, "BIC", details.bic);
        appendField(text, "CorrespAcc", details.correspondentAccount);
        appendField(text, "PayeeINN", details.payeeInn);
        appendField(text, "KPP", details.kpp);
        appendField(text, "PersAcc", details.accountNumber);
        appendField(text, "LastName", details.lastName);
        appendField(text, "FirstName", details.firstName);
        appendField(text, "MiddleName", details.middleName);
        if (amount > 0) {
            appendField(text, "Sum", String.valueOf(Math.round(amount * 100)));
        }
        return text.toString();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both skip the field. Any other value is
     * appended exactly as given, after its key.
     */
    private static void appendField(StringBuilder text, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            text.append('|').append(key).append('=').append(value);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home acts as Back and consumes the event. Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
