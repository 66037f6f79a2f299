/*
 * Long-click listener that returns its ListItem's triggerLongClick result. A true result consumes
 * the press, so no click follows on release.
 */
package org.briritia.domometer.controls;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class ListItemLongClickListener implements View.OnLongClickListener {
  private final ListItem listItem;

  ListItemLongClickListener(ListItem listItem) {
    this.listItem = listItem;
  }

  @Override
  public boolean onLongClick(View view) {
    return this.listItem.triggerLongClick();
  }
}
