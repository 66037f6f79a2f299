/*
 * Stateless click listener that forwards every tap on the latest month card to
 * LatestMonthCard.openJournal; the private constructor keeps INSTANCE the only one.
 */
package org.briritia.domometer.cards;

import android.view.View;

final class LatestMonthClickListener implements View.OnClickListener {
  static final View.OnClickListener INSTANCE = new LatestMonthClickListener();

  private LatestMonthClickListener() {
    super();
  }

  @Override
  public final void onClick(View v) {
    LatestMonthCard.openJournal();
  }
}
