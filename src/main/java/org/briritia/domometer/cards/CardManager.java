/*
 * Process-wide registry of the available card types, in display order, with their enabled state.
 * The constructor builds descriptors for the three card classes and reorders them from the id list
 * saved under "Cards". saveCards writes the enabled ids back in list order, and createCards
 * instantiates the enabled cards by reflection. The cards list is shared and mutated in place.
 */
package org.briritia.domometer.cards;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.settings.AppSettings;

public class CardManager {
	private static final String TAG = CardManager.class.getSimpleName();

	public ArrayList<CardDescriptor> cards = null;

	public Context context = null;

	private CardManager(Context aContext) {
		// Only the application context is kept, since the singleton outlives any activity that
		// first asks for it.
		context = aContext.getApplicationContext();
		cards = new ArrayList<>();
		cards.add(new CardDescriptor(LatestMonthCard.class));
		cards.add(new CardDescriptor(ReadingsCard.class));
		cards.add(new CardDescriptor(AlarmsCard.class));

		// Saved ids come first in their stored order, the remaining cards follow disabled
		ArrayList<CardDescriptor> newCardsList = new ArrayList<>();
		// Example: the saved list ["Alarms","LatestMonth"] yields Alarms on, LatestMonth on, then
		// Readings off. Saved ids that match no card are skipped. With nothing saved (null), the
		// declared order and the defaultEnabled values stay as they are.
		List<String> cardIds = AppSettings.getInstance(context).getList("Cards", null);
		if (cardIds != null) {
			for (String cardId : cardIds) {
				CardDescriptor card = findCard(cardId);
				if (card != null) {
					card.enabled = true;
					newCardsList.add(card);
				}
			}
			for (CardDescriptor card : cards) {
				if (!cardIds.contains(card.cardId)) {
					card.enabled = false;
					newCardsList.add(card);
				}
			}
			cards.clear();
			cards.addAll(newCardsList);
		}
	}

	/**
	 * This is a linear, case-insensitive search that returns the first match or null.
	 */
	private CardDescriptor findCard(String cardId) {
		CardDescriptor card = null;
		for (CardDescriptor current : cards) {
			if (current.cardId.equalsIgnoreCase(cardId)) {
				card = current;
				break;
			}
		}
		return card;
	}

	private static CardManager _instance = null;

	/**
	 * Double-checked creation under the class lock. Only the first caller's context is used; later
	 * arguments are ignored.
	 */
	public static CardManager getInstance(Context aContext) {
		CardManager result = _instance;
		if (result == null) {
			synchronized (CardManager.class) {
				result = _instance;
				if (result == null) {
					_instance = result = new CardManager(aContext);
				}
			}
		}
		return result;
	}

	/**
	 * Same case-insensitive comparison as findCard.
	 */
	public static final boolean matchesCardId(String cardId, CardDescriptor descr) {
		return descr.cardId.equalsIgnoreCase(cardId);
	}

	public static final String getCardId(CardDescriptor card) {
		return card.cardId;
	}

	public static final boolean isEnabled(CardDescriptor card) {
		return card.enabled;
	}

	/**
	 * The given list replaces the contents in place and so also sets the order. Only enabled ids
	 * are persisted; disabled cards come back at the tail on the next load. Example: [Readings on,
	 * Alarms off, LatestMonth on] saves ["Readings","LatestMonth"].
	 */
	public final void saveCards(List<CardDescriptor> cards) {
		this.cards.clear();
		this.cards.addAll(cards);
		ArrayList<String> cardsIds = Stream.of(this.cards)
			.filter(card -> card.enabled)
			.map(card -> card.cardId)
			.collect(Collectors.toCollection(ArrayList::new));
		AppSettings.getInstance(this.context).putList("Cards", cardsIds);
	}

	/**
	 * Each card class needs a public constructor taking Context. A card whose construction throws
	 * is simply left out of the returned list.
	 */
	public final List<CardBase> createCards(Context context) {
		List<CardBase> c = new ArrayList<>();
		for(CardDescriptor desc : cards) {
			if (desc.enabled) {
				try {
					Constructor<? extends CardBase> ctor = desc.cardClass.getConstructor(Context.class);
					CardBase card = ctor.newInstance(context);
					c.add(card);
				} catch (Exception e) {
					new StringBuilder("Unable to create card...").append(e);
				}
			}
		}
		return c;
	}
}
