/*
 * Background supplier that prepares an email report. It takes the calculation for rangeId from the
 * reading cache and expands tags in the subject and body using the active house and that
 * calculation. It returns everything packed into a Filter2, the type that SendEmailDeliveryHandler
 * reads.
 */
package org.briritia.domometer;

import java.util.List;

import org.briritia.domometer.core.Filter2;
import org.briritia.domometer.core.HelpTagBuilder;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Calculation;

final class SendEmailBuildTask implements Tasks.ThrowingSupplier
{
	private final SendEmailActivity activity;
	private final int rangeId;
	private final List recipients;
	private final List attachments;
	private final String subject;
	private final String body;

	/**
	 * The ids list is stored as recipients and the levels list as attachments; they end up
	 * unchanged in filter.ids and filter.levels.
	 */
	SendEmailBuildTask(final SendEmailActivity activity, final int rangeId, final List ids, final List levels, final String subject, final String body)
	{
		this.activity = activity;
		this.rangeId = rangeId;
		this.recipients = ids;
		this.attachments = levels;
		this.subject = subject;
		this.body = body;
	}

	@Override
	public Object get()
	{
		final SendEmailActivity activity = this.activity;
		final int rangeId = this.rangeId;
		final List recipients = this.recipients;
		final List attachments = this.attachments;
		final String subject = this.subject;
		final String body = this.body;
		final ReadingCache readings = ReadingCache.getInstance();
		final Calculation range = readings.getRoom(rangeId);
		final HelpTagBuilder builder = new HelpTagBuilder();
		builder.meter = readings.getActiveHouse();
		builder.bill = range;
		final Filter2 filter = new Filter2();
		filter.range = range;
		filter.ids = recipients;
		filter.levels = attachments;
		// The expanded subject becomes filter.label and the expanded body becomes filter.value.
		// The delivery step uses label as the email subject and value as the start of the message
		// text.
		filter.label = builder.replaceTags(activity, subject);
		filter.value = builder.replaceTags(activity, body);
		return filter;
	}
}
