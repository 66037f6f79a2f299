/*
 * Turns a prepared Filter2 into a send intent. It stops with a toast when no charge in the range
 * has a reading. Otherwise it adds the report inline or as an HTML file, depending on mode, and
 * passes the intent to the activity.
 */
package org.briritia.domometer;

import android.content.Intent;
import android.net.Uri;

import com.annimon.stream.Stream;

import java.io.File;

import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.Filter2;
import org.briritia.domometer.core.ReportExporter;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.model.Charge;

final class SendEmailDeliveryHandler implements Tasks.Consumer
{
	private final SendEmailActivity activity;
	private final int mode;
	private final String[] recipients;

	SendEmailDeliveryHandler(final SendEmailActivity activity, final int mode, final String[] recipients)
	{
		this.activity = activity;
		this.mode = mode;
		this.recipients = recipients;
	}

	@Override
	public void accept(final Object data)
	{
		final SendEmailActivity activity = this.activity;
		final int mode = this.mode;
		final String[] recipients = this.recipients;
		final Filter2 filter = (Filter2)data;

		// anyMatch is false for an empty charge list as well, so a range with no charges also
		// stops here.
		if (!Stream.of(filter.range.charges).anyMatch((com.annimon.stream.function.Predicate<Charge>)SendEmailActivity::hasReading))
		{
			Toaster.show(activity, R.string.no_readings);
			return;
		}

		final StringBuilder body = new StringBuilder(filter.value);
		Uri uri = null;

		// Mode 0 appends the report to the body and mode 1 writes it to a file; any other mode
		// sends only the expanded body.
		if (mode == 0) // report inline in the message body
			body.append(ReportExporter.toHtmlText(activity, filter));

		if (mode == 1) // report as an HTML attachment
		{
			final String html = ReportExporter.toHtmlTable(activity, filter);
			final File file = new File(DomoFileUtils.getDomoMeterDir(), "Показания.html");
			uri = DomoFileUtils.getUriForFile(activity, file);

			// The HTML is written through the file's Uri. If writing fails, sending is abandoned
			// with an error toast.
			if (!DomoFileUtils.writeTextToUri(activity, uri, html))
			{
				Toaster.show(activity, R.string.send_email_error);
				return;
			}
		}

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, filter.label);
		// Newlines are turned into <br> tags before the whole text goes through
		// Formatter.stripHtml.
		intent.putExtra(Intent.EXTRA_TEXT, Formatter.stripHtml(body.toString().replace("\n", "<br>")));

		// uri is set only in mode 1, which is also the only mode that attaches a stream.
		if (mode == 1)
			intent.putExtra(Intent.EXTRA_STREAM, uri);

		activity.getString(R.string.send_choose);
		activity.sendIntent(intent);
	}
}
