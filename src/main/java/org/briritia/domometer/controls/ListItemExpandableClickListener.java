/*
 * Click listener whose every click calls toggle on its ListItemExpandable, whichever view was
 * clicked.
 */
package org.briritia.domometer.controls;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class ListItemExpandableClickListener implements View.OnClickListener {
  private final ListItemExpandable item;

  ListItemExpandableClickListener(ListItemExpandable item) {
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    this.item.toggle();
  }
}
