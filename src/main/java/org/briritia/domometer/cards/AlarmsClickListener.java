/*
 * Stateless click listener that forwards every tap on the alarms card to
 * AlarmsCard.openNotifications; the private constructor keeps the shared INSTANCE the only one.
 */
package org.briritia.domometer.cards;

import android.view.View;

final class AlarmsClickListener implements View.OnClickListener {
  static final View.OnClickListener INSTANCE = new AlarmsClickListener();

  private AlarmsClickListener() {
    super();
  }

  @Override
  public final void onClick(View v) {
    AlarmsCard.openNotifications();
  }
}
