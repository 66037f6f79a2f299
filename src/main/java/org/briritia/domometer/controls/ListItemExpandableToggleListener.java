/*
 * Click listener that calls notifyClick, not toggle, on its ListItemExpandable for every click,
 * ignoring the view.
 */
package org.briritia.domometer.controls;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class ListItemExpandableToggleListener implements View.OnClickListener {
  private final ListItemExpandable item;

  ListItemExpandableToggleListener(ListItemExpandable item) {
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    this.item.notifyClick();
  }
}
