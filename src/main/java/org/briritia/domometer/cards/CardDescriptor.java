/*
 * Serializable record of one card type, copied from the class's CardInfo annotation. The enabled
 * field starts as defaultEnabled, and CardManager overwrites it from saved settings and user
 * edits.
 */
package org.briritia.domometer.cards;

import java.io.Serializable;

public final class CardDescriptor implements Serializable {
	public String cardId;
	public int nameRes;
	public boolean enabled;
	public int descriptionRes;
	public Class<? extends CardBase> cardClass;

	/**
	 * The class must carry CardInfo; otherwise info is null and this constructor throws
	 * NullPointerException.
	 */
	public CardDescriptor(Class<? extends CardBase> cardClass) {
		CardInfo info = cardClass.getAnnotation(CardInfo.class);
		this.cardId = info.cardId();
		this.nameRes = info.nameRes();
		this.enabled = info.defaultEnabled();
		this.descriptionRes = info.descriptionRes();
		this.cardClass = cardClass;
	}
}
