/*
 * Click listener for one reading row in ReadingsCard. It opens the reading editor for its charge
 * and passes a ReadingDeleteCallback, which runs deleteReading and refreshes the same card.
 */
package org.briritia.domometer.cards;

import android.view.View;

import org.briritia.domometer.ReadingActivity;
import org.briritia.domometer.model.Charge;

final class CounterClickListener implements View.OnClickListener {
  private final ReadingsCard card;

  private final Charge counter;

  CounterClickListener(ReadingsCard card, Charge counter) {
    this.card = card;
    this.counter = counter;
  }

  @Override
  public final void onClick(View v) {
    ReadingActivity.editReading(card.getContext(), counter, new ReadingDeleteCallback(card));
  }
}
