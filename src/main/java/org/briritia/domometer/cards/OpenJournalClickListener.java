/*
 * Stateless listener that sends a tap to ReadingsCard.openJournal; ReadingsCard attaches it only
 * while it has no counter readings, so tapping the empty card leads to the journal.
 */
package org.briritia.domometer.cards;

import android.view.View;

final class OpenJournalClickListener implements View.OnClickListener {
  static final View.OnClickListener INSTANCE = new OpenJournalClickListener();

  private OpenJournalClickListener() {
    super();
  }

  @Override
  public final void onClick(View v) {
    ReadingsCard.openJournal();
  }
}
