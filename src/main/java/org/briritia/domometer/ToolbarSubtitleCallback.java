package org.briritia.domometer;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Account2;

final class ToolbarSubtitleCallback implements Tasks.Consumer {

  private final SendReadingsActivity activity;

  ToolbarSubtitleCallback(final SendReadingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object result) {
    // The result must be an Account2, or the cast throws. The toolbar subtitle shows its number.
    Account2 h = (Account2) result;
    ((ToolbarLayout) activity.findViewById(R.id.toolbarLayout)).getToolbar().setSubtitle(h.number);
  }
}
