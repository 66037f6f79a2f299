/*
 * Passes every checked-state change to its ListItem's notifyChecked with the new state, without
 * passing on which button changed.
 */
package org.briritia.domometer.controls;

import android.widget.CompoundButton;

@SuppressWarnings("WeakerAccess")
final class ListItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final ListItem listItem;

  ListItemCheckedListener(ListItem listItem) {
    this.listItem = listItem;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    this.listItem.notifyChecked(isChecked);
  }
}
