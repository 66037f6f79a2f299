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

import com.a.a.g;
import com.a.a.h;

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

/**
 * Dashboard built from CardManager's descriptors. Every refresh discards all card views and
 * creates new ones.
 */
public class MainPageFragment extends Fragment {

	private static final String TAG = MainPageFragment.class.getSimpleName();

	@BindView(R.id.cards) protected LinearLayout mCardsView = null;
	@BindView(R.id.emptyListView) protected View mEmptyView = null;

	private CardManager cardsManager = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((android.support.v7.app.e) h()).d().a().a(R.string.app_name);
		View view = inflater.inflate(R.layout.main_fragment, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		l();
		// refreshCards and onEditCards both depend on cardsManager.
		cardsManager = CardManager.getInstance(g());
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_dashboard, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@OnClick(R.id.btnEditCards)
	protected void onEditCards(View view) {
		// The picker starts from the current cards. The chosen list is saved first and then the
		// dashboard is rebuilt.
		CardsPickerActivity.start(g(), cardsManager.cards, cards -> {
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
	public final boolean a(MenuItem item) {
		int id = item.getItemId();
		if (id ==  R.id.menu_edit_cards) {
			// Passing null is fine because onEditCards ignores its view.
			onEditCards(null);
		}
		return super.a(item);
	}

	@Override
	public final void c() {
		super.c();
		// Registered before the first refresh. d() unregisters before calling super.
		EventBus.a().a(this);
		refreshCards();
	}

	@Override
	public final void d() {
		EventBus.a().b(this);
		super.d();
	}

	private void refreshCards() {
		// Card instances are recreated each time, so no card keeps state between refreshes.
		mCardsView.removeAllViews();
		List<CardBase> cards = cardsManager.createCards(g());
		for (CardBase card : cards) {
			card.setCardClosedListener(card1 -> {
				CardManager manager = this.cardsManager;
				String cardId = card1.getCardId();
				g found = h.a(manager.cards).a((com.a.a.a.g<CardDescriptor>) descriptor -> {
					return CardManager.matchesId(cardId, descriptor);
				}).d();
				// If no descriptor matches the closed card, nothing is saved, but the dashboard is
				// still rebuilt.
				if (found.c()) {
					// disable the closed card and store the ids of the cards still enabled
					((CardDescriptor) found.b()).enabled = false;
					// "Cards" stores only the ids of enabled descriptors, in manager.cards order.
					// The closed card is already disabled, so its id is left out.
					ArrayList enabledIds = h.a(manager.cards).a((com.a.a.a.g<CardDescriptor>) CardManager::isEnabled)
						.a((com.a.a.a.e<CardDescriptor, String>) CardManager::getId)
						.a(com.a.a.b_2.a((com.a.a.a.h<ArrayList>) ArrayList::new));
					AppSettings.getInstance(manager.context).putStringList("Cards", enabledIds);
				}
				refreshCards();
			});
			card.refresh();
			mCardsView.addView(card);
		}
		// The empty view shows only when createCards returns no cards.
		mEmptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
		mCardsView.setVisibility(!cards.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
