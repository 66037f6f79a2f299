/*
 * On long press, records the row's item as the activity's selection and returns false. The event
 * is left unconsumed, so the view's default long-press handling, such as a context menu, still
 * runs.
 */
package org.briritia.domometer;

import android.view.View;

final class TariffsHistoryLongClickListener implements View.OnLongClickListener {
  private final TariffsHistoryActivity activity;
  private final TariffsHistoryActivity.HistoryItem item;

  TariffsHistoryLongClickListener(TariffsHistoryActivity activity, TariffsHistoryActivity.HistoryItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final boolean onLongClick(View v) {
    activity.selectedItem = item;
    return false;
  }
}
