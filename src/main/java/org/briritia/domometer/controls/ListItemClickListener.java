/*
 * Click listener that forwards any click to its ListItem's triggerClick, ignoring the clicked
 * view.
 */
package org.briritia.domometer.controls;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class ListItemClickListener implements View.OnClickListener {
  private final ListItem listItem;

  ListItemClickListener(ListItem listItem) {
    this.listItem = listItem;
  }

  @Override
  public void onClick(View view) {
    this.listItem.triggerClick();
  }
}
