/*
 * Error handler for the background deletion in ReadingDeleteCallback; it shows the database error
 * dialog in the card's context, and the card is not refreshed on this path.
 */
package org.briritia.domometer.cards;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class DeleteErrorCallback implements Tasks.Consumer<Throwable> {
  private final ReadingsCard card;

  DeleteErrorCallback(ReadingsCard card) {
    this.card = card;
  }

  @Override
  public final void accept(Throwable error) {
    ErrorDialog.showDatabaseError(card.getContext(), error);
  }
}
