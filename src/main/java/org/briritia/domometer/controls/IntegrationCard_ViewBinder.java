/*
 * Binding entry point for integration cards: casts the target to IntegrationCard, failing for
 * other types, and returns an IntegrationCardBinder made from target, finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butterknife. Do not modify!
public final class IntegrationCard_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    IntegrationCard card = (IntegrationCard) target;
    return new IntegrationCardBinder<>(card, finder, source);
  }
}
