package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.core.Filter2;
import org.briritia.domometer.core.HelpTagBuilder;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.ReportExporter;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.ColumnsPickerEditor;
import org.briritia.domometer.editors.CountersPickerEditor;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.TaggedTextEditor;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.PrintReport;

/**
 * Prints the readings of a month: the header and the readings table are laid out in a WebView and
 * handed to the print framework.
 */
public class SendToPrinterActivity extends SendReadingsActivity {

    protected MonthYearEditor editMonth;
    protected TaggedTextEditor editHeader;
    protected CountersPickerEditor editCounters;
    protected ColumnsPickerEditor editColumns;

    /**
     * Kept until the page is laid out and handed to the print framework.
     */
    WebView webView = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SendToPrinterActivity.class));
    }

    public static void start(Context context, int month) {
        Intent intent = new Intent(context, SendToPrinterActivity.class);
        intent.putExtra("extra-month", month);
        context.startActivity(intent);
    }

    /**
     * The page to print: the readings table of the month with the header above it.
     */
    static String buildDocument(Context context, int month, List<Long> ids, List<Integer> levels, String header) {
        ReadingCache cache = ReadingCache.getInstance();
        HelpTagBuilder builder = new HelpTagBuilder();
        builder.meter = cache.getActiveHouse();
        builder.bill = cache.getRoom(month);
        Filter2 filter = new Filter2();
        filter.range = builder.bill;
        filter.ids = ids;
        filter.levels = levels;
        filter.label = builder.replaceTags(context, header);
        String html = ReportExporter.toHtmlTable(context, filter);
        return TextUtils.isEmpty(filter.label) ? html
                : html.replace("<body>", "<body>\n<p>" + filter.label.replace("\n", "<br>") + "</p>");
    }

    static void storeTemplate(PrintReport report) throws Exception {
        DomometerDatabase db = ReadingCache.getInstance().preferences;
        try {
            db.open();
            db.savePrintTemplate(report);
        } finally {
            db.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_printer);
        ButterKnife.bind(this);

        editMonth = (MonthYearEditor) findViewById(R.id.editMonth);
        editHeader = (TaggedTextEditor) findViewById(R.id.editHeader);
        editCounters = (CountersPickerEditor) findViewById(R.id.editCounters);
        editColumns = (ColumnsPickerEditor) findViewById(R.id.editColumns);
        findViewById(R.id.btnPrint).setOnClickListener(this::onPrintClicked);

        editMonth.setMonthYear(getIntent().getIntExtra("extra-month", ReadingCache.getInstance().getFirstRoom().serial));
        editColumns.setCheckedValues(Arrays.asList(1));

        loadCounters();
        loadSubtitle();
    }

    final void loadCounters() {
        List<Meter2> counters = ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle);
        editCounters.setCounters(counters, editCounters.getCheckedValues());
    }

    final void onPrintClicked(View view) {
        if (sending) {
            return;
        }
        ArrayList<Long> ids = editCounters.getCheckedValues();
        if (ids.isEmpty()) {
            Toaster.show(this, R.string.no_readings);
            return;
        }
        sending = true;
        int month = editMonth.getMonthYear();
        List<Integer> levels = editColumns.getCheckedValues();
        String header = editHeader.getText();
        Tasks.taskWithResult(() -> buildDocument(this, month, ids, levels, header))
                .onSuccess(html -> print(Formatter.formatMonth(this, month), html))
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .onFinish(() -> sending = false)
                .execute(this);
    }

    final void print(String jobName, String html) {
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
                webView = null;
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void showTemplatesList() {
        TemplatesListActivity.start(this, TemplatesListActivity.KIND_PRINT, template -> openTemplate((PrintReport) template));
    }

    final void openTemplate(PrintReport template) {
        templateName = template.label;
        editHeader.setText(template.header);
        editCounters.setCheckedValues(template.counters);
        editColumns.setCheckedValues(template.readings);
    }

    @Override
    protected void saveTemplate(String name) {
        PrintReport report = new PrintReport();
        report.label = name;
        report.header = editHeader.getText();
        report.counters = editCounters.getCheckedValues();
        report.readings = editColumns.getCheckedValues();
        templateName = name;
        Tasks.taskOf(() -> storeTemplate(report))
                .onSuccess(() -> Toaster.show(this, R.string.toast_template_saved))
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .execute(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        loadCounters();
        loadSubtitle();
    }
}
