/*
 * Shows the dashboard: a column of cards built by CardManager, or an empty view when there are
 * none. Cards are rebuilt from scratch on resume, on Placeholder and Unused events, after the card
 * picker saves, and after any card is closed. Closing a card disables its descriptor and writes
 * the ids of the still-enabled cards to AppSettings. cardsManager is set in onActivityCreated, so
 * refreshCards and onEditCards need that step to have run.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.CardsPickerActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.cards.CardBase;
import org.briritia.domometer.cards.CardDescriptor;
import org.briritia.domometer.cards.CardManager;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.events.Unused;
import org.briritia.domometer.settings.AppSettings;

public class MainPageFragment extends Fragment {

	private static final String TAG = MainPageFragment.class.getSimpleName();

	@BindView(R.id.cards) protected LinearLayout mCardsView = null;
	@BindView(R.id.emptyListView) protected View mEmptyView = null;

	private CardManager cardsManager = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
		View view = inflater.inflate(R.layout.main_fragment, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// onResume runs after this, so the first refresh already has the manager.
		cardsManager = CardManager.getInstance(getContext());
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_dashboard, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@OnClick(R.id.btnEditCards)
	protected void onEditCards(View view) {
		// The picker gets the manager's current descriptors; its result is saved before the cards
		// are rebuilt.
		CardsPickerActivity.start(getContext(), cardsManager.cards, cards -> {
			cardsManager.saveCards(cards);
			refreshCards();
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataChanged(Placeholder event) {
		refreshCards();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardsChanged(Unused event) {
		refreshCards();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id ==  R.id.menu_edit_cards) {
			// The view argument is unused, so null is passed.
			onEditCards(null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registered before the first refresh. onPause() unregisters before calling super.
		EventBus.getDefault().register(this);
		refreshCards();
	}

	@Override
	public final void onPause() {
		// Unregisters before super so no event handler runs once the pause has begun.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	private void refreshCards() {
		// Old card views are cleared first so a refresh never duplicates cards.
		mCardsView.removeAllViews();
		List<CardBase> cards = cardsManager.createCards(getContext());
		for (CardBase card : cards) {
			card.setCardClosedListener(card1 -> {
				CardManager manager = this.cardsManager;
				String cardId = card1.getCardId();
				// Finds the first descriptor matching the closed card's id; if none matches,
				// nothing is stored and the cards are only rebuilt.
				Optional found = Stream.of(manager.cards).filter((com.annimon.stream.function.Predicate<CardDescriptor>) descriptor -> {
					return CardManager.matchesCardId(cardId, descriptor);
				}).findFirst();
				if (found.isPresent()) {
					// disable the closed card and store the ids of the cards still enabled
					((CardDescriptor) found.get()).enabled = false;
					// Only enabled ids are kept, in descriptor order. With cards A, B and C
					// enabled, closing B stores the list A, C under Cards.
					ArrayList enabledIds = Stream.of(manager.cards).filter((com.annimon.stream.function.Predicate<CardDescriptor>) CardManager::isEnabled)
						.map((com.annimon.stream.function.Function<CardDescriptor, String>) CardManager::getCardId)
						.collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<String>>) ArrayList::new));
					AppSettings.getInstance(manager.context).putList("Cards", enabledIds);
				}
				// Rebuilds from the updated descriptors, which also drops the closed card's view.
				refreshCards();
			});
			card.refresh();
			mCardsView.addView(card);
		}
		// Exactly one of the empty view and the card column is visible.
		mEmptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
		mCardsView.setVisibility(!cards.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
