/*
 * Shows the next due note from the reading cache as a dashboard card, with its relative date and
 * text, or an empty message when there is none. The lookup runs in a background task that switches
 * the card into loading state on start and out of it on finish. Tapping anywhere on the card posts
 * a navigation event for the notifications drawer item through the shared AlarmsClickListener.
 */
package org.briritia.domometer.cards;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.events.ValueHolder;

@CardInfo(nameRes = R.string.card_alarms_name, descriptionRes = R.string.card_alarms_descr, cardId = "Alarms", defaultEnabled=true )
public class AlarmsCard extends CardBase {
	protected TextView notificationTime = null;
	protected TextView notificationText = null;

	public AlarmsCard(Context context) {
		super(context);

		setTitle(getResources().getString(R.string.card_alarms_name));
		setOnClickListener(AlarmsClickListener.INSTANCE);

		// These lookups only succeed because the CardBase constructor has already inflated
		// card_nearest_alarm into the content container.
		notificationTime = (TextView) findViewById(R.id.txtNotificationTime);
		notificationText = (TextView) findViewById(R.id.txtNotificationText);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.card_nearest_alarm;
	}

	@Override
	public final void refresh() {
		Tasks.taskWithResult(() -> ReadingCache.getInstance().getNextPaymentDue())
		.onStart((Tasks.Action) () -> {
			setLoading(true);
		})
		.onSuccess(note -> {
			// At this point empty still holds the previous result, so the visibility set here can
			// lag; the onFinish handler repeats setLoading(false) once empty matches the new note.
			setLoading(false);
			if (note != null) {
				empty = false;
				notificationTime.setText(Formatter.formatRelativeDate(getContext(), note.date));
				notificationText.setText(note.text);
			} else {
				empty = true;
				showEmptyMessage(Html.fromHtml(getContext().getString(R.string.alarms_card_empty)));
			}
		})
		.onFinish( () -> {
			setLoading(false);
		}).execute(this.getContext());
	}

	/**
	 * Navigation happens only through the event bus: a ValueHolder carrying the drawer item id is
	 * posted to the default bus for whatever subscribes to it.
	 */
	static final void openNotifications() {
		EventBus.getDefault().post(new ValueHolder(R.id.drawer_item_notifications));
	}
}
