/*
 * Close-button listener attached in CardBase's constructor; a tap only opens the delete
 * confirmation.
 */
package org.briritia.domometer.cards;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
  private final CardBase card;

  DeleteClickListener(CardBase card) {
    this.card = card;
  }

  @Override
  public final void onClick(View v) {
    card.confirmDelete();
  }
}
