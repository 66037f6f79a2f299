/*
 * Shows an amount for the first room's latest calculation. A background task loads the
 * calculation, and the title shows the month derived from its serial. setData picks the total,
 * charged or paid figure according to the journal amounts setting, then shows a trend icon from
 * that figure's change against the previous period. Tapping the card posts a navigation event for
 * the journal drawer item.
 */
package org.briritia.domometer.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.events.ValueHolder;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.settings.AppSettings;

@CardInfo(nameRes = R.string.card_latest_month_name, descriptionRes = R.string.card_latest_month_descr, cardId = "LatestMonth", defaultEnabled=true )
public class LatestMonthCard extends CardBase {
	private static final String TAG = LatestMonthCard.class.getSimpleName();

	private Drawable upTrendIcon = null;
	private Drawable downTrendIcon = null;

	public LatestMonthCard(Context context) {
		super(context);

		// Both icons are tinted once here and reused on every refresh: red for a rise, green for a
		// fall.
		upTrendIcon = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_trand_up, R.color.colorRed );
		downTrendIcon = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_trand_down, R.color.colorGreen );

		setOnClickListener(LatestMonthClickListener.INSTANCE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.card_latest_month;
	}

	@Override
	public final void refresh() {
		Tasks.taskWithResult(() -> ReadingCache.getInstance().getFirstRoom())
		.onStart((Tasks.Action) () -> {
			setLoading(true);
		})
		.onSuccess(calculation -> {
			// empty is derived from the charges list, and the title is set in both branches, so
			// even an empty month shows its month name.
			empty = calculation.charges.isEmpty();
			setTitle(Formatter.formatMonth(getContext(), calculation.serial));
			if (empty) {
				showEmptyMessage(Html.fromHtml(getResources().getString(R.string.latest_month_card_empty)));
			} else {
				setData(calculation);
			}
		})
		.onFinish(() -> setLoading(false))
		.execute(getContext());
	}

	protected void setData(Calculation calculation) {
		// The type selects the label from the listAmounts array; in the branches below, 0 means
		// total, 1 charged and 2 payed. Any other value with statements present leaves both
		// amounts at 0.
		int type = AppSettings.getInstance(getContext()).getJournalAmounts();
		final boolean hasCalculations = calculation.statements.size() > 0;
		final String countryId = AppSettings.getInstance(getContext()).getCurrency();
		double amount = 0;
		double oldAmount = 0;

		// Without statements only the total amount is shown, whatever type is selected
		if (!hasCalculations || type == 0) {
			amount = calculation.amount;
			oldAmount = calculation.amount - calculation.prevAmount;
		}
		// Example: type 1 with statements, charged 150 and prevCharged 170 gives amount 150 and
		// oldAmount -20, so the down icon is shown.
		if (hasCalculations && type == 1) {
			amount = calculation.charged;
			oldAmount = calculation.charged - calculation.prevCharged;
		}
		if (hasCalculations && type == 2) {
			amount = calculation.payed;
			oldAmount = calculation.payed - calculation.prevPayed;
		}

		TextView textLabel = (TextView) findViewById(R.id.label);
		// The label follows the selected type even when the lack of statements forced the total
		// amount.
		textLabel.setText(getContext().getResources().getStringArray(R.array.listAmounts)[type]);

		TextView textAmount = (TextView) findViewById(R.id.amount);
		textAmount.setText(Formatter.formatAmount(amount, countryId));

		ImageView imageTrand = (ImageView) findViewById(R.id.trand);
		// The comparison is strict: a change of exactly 0 shows the down icon.
		imageTrand.setImageDrawable(oldAmount > 0 ? upTrendIcon : downTrendIcon);
	}

	static final void openJournal() {
		EventBus.getDefault().post(new ValueHolder(R.id.drawer_item_journal));
	}
}
