/*
 * Click listener that ignores which view was clicked and asks its IntegrationCard to open its URL.
 */
package org.briritia.domometer.controls;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class IntegrationCardClickListener implements View.OnClickListener {
  private final IntegrationCard card;

  IntegrationCardClickListener(final IntegrationCard card) {
    this.card = card;
  }

  @Override
  public void onClick(View view) {
    this.card.openUrl();
  }
}
