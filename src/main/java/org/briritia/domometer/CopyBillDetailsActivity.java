/*
 * Shows the payment details of a Meter passed in the Intent as a list of labelled fields and lets
 * the user copy them. onCreate reads the bill, builds a FieldList in a fixed order and hands it to
 * an ItemAdapter, which calls back into getItemLayout and bindView for each row. Tapping a row
 * that has a value hands that field to CopyBillDetailsClickListener. The menu copies or shares the
 * whole list as the text built by FieldList.toString, with empty fields left out.
 */
package org.briritia.domometer;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;

import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.dialog.Toaster;

public class CopyBillDetailsActivity extends AppCompatActivity implements ItemAdapter.AdapterListener<CopyBillDetailsActivity.BillField>
{
    protected class BillField
    {
        public String label;
        public String value;
        /**
         * Shown in place of value when value is null or empty.
         */
        public String placeholder;
    }

    protected final class FieldList extends ArrayList<BillField>
    {
        /**
         * Adds one field through an anonymous BillField subclass whose initializer block sets the
         * three members, and returns this list so calls can be chained.
         */
        public final FieldList addField(final String text, final String title, final String emptyText)
        {
            add(new BillField()
            {{
                label = title;
                value = text;
                placeholder = emptyText;
            }});
            return this;
        }

        @Override
        public final String toString()
        {
            // Keeps only fields with a non-empty value and writes each as label, colon, value on
            // its own line, with a blank line between fields; e.g. A=1 and B=2 give
            // "A:\n1\n\nB:\n2\n", and a list with no filled field gives an empty string.
            return Stream.of(this)
                    .filter(f -> !TextUtils.isEmpty(f.value))
                    .map(f -> String.format("%s:\n%s\n", f.label, f.value))
                    .collect(Collectors.joining("\n"));
        }
    }

    public static void start(Context context, Meter bill)
    {
        Intent intent = new Intent(context, CopyBillDetailsActivity.class);
        // onCreate reads the bill back from this same key with getSerializableExtra.
        intent.putExtra("extra-bill", bill);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbarLayout)
    protected ToolbarLayout mToolbarLayout;
    @BindView(R.id.content)
    protected RecyclerView mContentView;

    private ItemAdapter<BillField> adapter;
    private Meter bill = null;
    private FieldList fields = new FieldList();

    @Override
    public final int getItemLayout(BillField item)
    {
        return R.layout.copy_bill_details_list_item;
    }

    @Override
    public final void bindView(View convertView, BillField item)
    {
        BillField field = (BillField) item;
        TextView title = convertView.findViewById(R.id.title);
        TextView value = convertView.findViewById(R.id.subtitle);

        title.setText(field.label);

        // Each branch sets the listener, background and both text colours, so a reused row view
        // keeps nothing from the field it showed before.
        if (!TextUtils.isEmpty(field.value))
        {
            value.setText(field.value);
            convertView.setOnClickListener(new CopyBillDetailsClickListener(this, field));
            convertView.setBackgroundResource(R.drawable.clickable_primary);
            title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryText));
            value.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        }
        else
        {
            value.setText(field.placeholder);
            convertView.setOnClickListener(null);
            convertView.setBackgroundResource(R.color.colorBackground);
            title.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryLight));
            value.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryLight));
        }
    }

    @SuppressWarnings("deprecation")
    final void copyToClipboard(final String label, final String value)
    {
        // Below Honeycomb only the older android.text ClipboardManager is used, and it takes plain
        // text without a label; newer versions put a labelled ClipData on the primary clip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(value);
        }
        else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, value);
            clipboard.setPrimaryClip(clip);
        }

        // The copied_to_clipboard string is formatted with the label, so it needs one format
        // placeholder.
        Toaster.show(this, String.format(getString(R.string.copied_to_clipboard), label));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy_bill_details_activity);
        // Binding must come after setContentView and before mToolbarLayout and mContentView are
        // used below.
        ButterKnife.bind(this);

        // Requires the extra set by start; without it bill is null and the next line fails.
        bill = (Meter) getIntent().getSerializableExtra("extra-bill");
        mToolbarLayout.getToolbar().setSubtitle(bill.title);

        // This activity is the adapter's listener, supplying getItemLayout and bindView for each
        // row.
        adapter = new ItemAdapter<>(mContentView, this);
        registerForContextMenu(mContentView);

        // The order of these calls sets both the row order on screen and the order of fields in
        // the copied and shared text.
        fields
                .addField(bill.payment.payeeName, getString(R.string.payee_name), getString(R.string.payee_name_empty))
                .addField(bill.payment.bankName, getString(R.string.bank_name), getString(R.string.bank_name_empty))
                .addField(bill.payment.bic, getString(R.string.bic), getString(R.string.bic_empty))
                .addField(bill.payment.correspondentAccount, getString(R.string.corresp_acc), getString(R.string.corresp_acc_empty))
                .addField(bill.payment.personalAccount, getString(R.string.personal_acc), getString(R.string.personal_acc_empty))
                .addField(bill.payment.payeeInn, getString(R.string.payee_inn), getString(R.string.payee_inn_empty))
                .addField(bill.payment.kpp, getString(R.string.payee_kpp), getString(R.string.payee_kpp_empty))
                .addField(bill.payment.accountNumber, getString(R.string.pers_acc), getString(R.string.pers_acc_empty))
                .addField(bill.payment.lastName, getString(R.string.payer_last_name), getString(R.string.payer_last_name_empty))
                .addField(bill.payment.firstName, getString(R.string.payer_first_name), getString(R.string.payer_first_name_empty))
                .addField(bill.payment.middleName, getString(R.string.payer_middle_name), getString(R.string.payer_middle_name_empty));

        adapter.setItems(fields);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_copy_bill_details, menu);
        ViewUtils.tintMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_copy_to_clipboard:

                // Copies all filled fields as one text, labelled with the bill_details string.
                copyToClipboard(getString(R.string.bill_details), fields.toString());

                break;

            case R.id.menu_send:

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bill_details));
                intent.putExtra(Intent.EXTRA_TEXT, fields.toString());

                // Any exception from starting the chooser is shown as a share_error toast instead
                // of propagating.
                try
                {
                    startActivity(Intent.createChooser(intent, getString(R.string.send)));
                }
                catch (Exception e)
                {
                    Toaster.show(this, getString(R.string.share_error));
                }

                break;
        }

        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
