/*
 * ButterKnife view binder for CardBase; it binds a card by constructing a CardBaseUnbinder, which
 * does all lookups in its constructor and is returned for later unbinding.
 */
package org.briritia.domometer.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CardBase_ViewBinder implements ViewBinder<CardBase> {
  @Override
  public Unbinder bind(Finder finder, CardBase target, Object source) {
    return new CardBaseUnbinder<>(target, finder, source);
  }
}
