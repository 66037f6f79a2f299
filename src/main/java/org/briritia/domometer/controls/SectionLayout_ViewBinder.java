/*
 * Implements ButterKnife's ViewBinder for SectionLayout by creating a SectionLayoutUnbinder, which
 * binds lblTitle and is returned for unbinding.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SectionLayout_ViewBinder implements ViewBinder<SectionLayout> {
  @Override public Unbinder bind(Finder finder, SectionLayout target, Object source) {
    return new SectionLayoutUnbinder<>(target, finder, source);
  }
}
