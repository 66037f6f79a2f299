/*
 * Dialog result callback that, whatever result arrives, makes the given card notify its closed
 * listener; it is used as the delete confirmation's positive action.
 */
package org.briritia.domometer.cards;

import org.briritia.domometer.dialog.BaseDialog;

final class CardClosedForwarder implements BaseDialog.ResultCallback {
  private final CardBase card;

  CardClosedForwarder(CardBase card) {
    this.card = card;
  }

  @Override
  public final void onResult(Object result) {
    card.notifyClosed();
  }
}
