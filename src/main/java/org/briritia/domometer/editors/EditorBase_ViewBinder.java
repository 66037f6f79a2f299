/*
 * Hooks EditorBase into ButterKnife: bind wraps the target, finder and source in an EditorBinding,
 * which is returned as the Unbinder.
 */
package org.briritia.domometer.editors;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditorBase_ViewBinder implements ViewBinder<EditorBase> {
  @Override
  public Unbinder bind(Finder finder, EditorBase target, Object source) {
    return new EditorBinding<>(target, finder, source);
  }
}
