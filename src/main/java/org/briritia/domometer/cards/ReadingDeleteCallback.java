/*
 * Callback handed to the reading editor. When invoked, it runs ReadingsCard.deleteReading in a
 * background task. Success refreshes the card so the list reloads, while a failure shows a
 * database error through DeleteErrorCallback.
 */
package org.briritia.domometer.cards;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Charge;

final class ReadingDeleteCallback implements CallbackRegistry.ResultCallback<Charge> {
  private final ReadingsCard card;

  ReadingDeleteCallback(ReadingsCard card) {
    this.card = card;
  }

  @Override
  public final void accept(Charge reading) {
    Tasks.taskOf(() -> ReadingsCard.deleteReading(reading)).onSuccess(() -> card.refresh()).onError(new DeleteErrorCallback(card)).execute(card.getContext());
  }
}
