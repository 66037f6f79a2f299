/*
 * Long-click listener that returns its item's notifyLongClick result, so the item decides whether
 * the press is consumed.
 */
package org.briritia.domometer.controls;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class ListItemExpandableLongClickListener implements View.OnLongClickListener {
  private final ListItemExpandable item;

  ListItemExpandableLongClickListener(ListItemExpandable item) {
    this.item = item;
  }

  @Override
  public boolean onLongClick(View view) {
    return this.item.notifyLongClick();
  }
}
