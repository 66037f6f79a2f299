/*
 * Forwards a click on a history row to the activity, together with the item that row was built
 * for, which is captured at construction.
 */
package org.briritia.domometer;

import android.view.View;

final class TariffsHistoryClickListener implements View.OnClickListener {
  private final TariffsHistoryActivity activity;
  private final TariffsHistoryActivity.HistoryItem item;

  TariffsHistoryClickListener(TariffsHistoryActivity activity, TariffsHistoryActivity.HistoryItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    activity.onItemClicked(item);
  }
}
