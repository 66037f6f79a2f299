/*
 * Lists the counter-type charges of the first room's latest calculation in a RecyclerView. The
 * card acts as the ItemAdapter's listener, supplying the row layout and binding each row. Every
 * row opens the reading editor for its charge. When no counter charges exist, the list is cleared,
 * an empty message appears and a card-wide tap opens the journal; otherwise the card-level click
 * is removed so the rows handle taps.
 */
package org.briritia.domometer.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.events.ValueHolder;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;

@CardInfo(nameRes = R.string.card_readings_name, descriptionRes = R.string.card_readings_descr, cardId = "Readings", defaultEnabled=true )
public class ReadingsCard extends CardBase implements ItemAdapter.AdapterListener {
	private static final String TAG2 = ReadingsCard.class.getSimpleName();

	protected ItemAdapter<Charge> countersAdapter = null;
	/**
	 * This field initializer runs after super(context) returns, so card_counters_readings is
	 * already inflated and the list can be found.
	 */
	protected RecyclerView countersList = (RecyclerView) findViewById(R.id.counters_list);
	protected int total = 0;

	public ReadingsCard(Context context) {
		super(context);

		countersAdapter = new ItemAdapter<>(countersList, this);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.card_counters_readings;
	}

	@Override
	public final void refresh() {
		Tasks.taskWithResult(() -> ReadingCache.getInstance().getFirstRoom())
		.onStart((Tasks.Action) () -> {
			setLoading(true);
		})
		.onSuccess(calculation -> {
			// The calculation serial is kept in total and also formats the month shown as the
			// title.
			total = calculation.serial;
			setTitle(Formatter.formatMonth(getContext(), total));
			// Only charges whose meter type is COUNTER are listed.
			List<Charge> charges = Stream.of(calculation.charges)
					.filter(charge -> charge.meter.type == CounterType.COUNTER)
					.collect(Collectors.toList());
			if (charges.isEmpty()) {
				empty = true;
				// The adapter is cleared even on the empty path so rows from an earlier refresh do
				// not linger.
				countersAdapter.items.clear();
				countersAdapter.notifyDataSetChanged();
				showEmptyMessage(Html.fromHtml(getResources().getString(R.string.readings_card_empty)));
				setOnClickListener(OpenJournalClickListener.INSTANCE);
			} else {
				empty = false;
				countersAdapter.setItems(charges);
				// The list reserves 36 dp per row; for example, 4 readings give 144 dp converted
				// to pixels.
				countersList.setMinimumHeight((int)ViewUtils.dpToPx(charges.size() * 36, getContext()));
				// Passing null through CardBase removes the card-level tap and restores the plain
				// background, leaving clicks to the row listeners.
				setOnClickListener(null);
				setClickable(false);
			}
		})
		.onFinish(() -> setLoading(false))
		.execute(getContext());
	}

	static final void openJournal() {
		EventBus.getDefault().post(new ValueHolder(R.id.drawer_item_journal));
	}

	/**
	 * Deletion is delegated to the cache's storeReading with the flag set to true. Any exception
	 * propagates to the calling task's error handler.
	 */
	static final void deleteReading(Charge reading) throws Exception {
		ReadingCache.getInstance().storeReading(reading, true);
	}

	@Override
	public final int getItemLayout(Object object) {
		// Every item uses the same row layout, whatever object it holds.
		return getListItemLayoutResId();
	}

	private static int getListItemLayoutResId() {
		return R.layout.readings_card_item;
	}

	@Override
	public final void bindView(View view, Object object) {
		// Items are assumed to be Charge objects; any other type fails this cast.
		Charge counter = (Charge) object;
		
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageResource(CounterUtils.getDrawableId(getContext(), counter.meter.resource));

		TextView name = (TextView) view.findViewById(R.id.name);
		// The row name combines the meter name with the charge's tariff number and the meter's
		// tariff count.
		name.setText(Formatter.formatCounterName(counter.meter.name, counter.tariffNumber, counter.meter.tariffsCount));
		
		TextView value = (TextView) view.findViewById(R.id.value);
		value.setText(Formatter.formatReading(getContext(), counter.meter.format, counter.rawValue));

		// A fresh listener is created on each bind, so a recycled row always edits the charge
		// currently bound to it.
		view.setOnClickListener(new CounterClickListener(this, counter));
	}
}
