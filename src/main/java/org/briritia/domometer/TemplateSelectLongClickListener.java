/*
 * On long press, records the row's template as selected and returns false. The press is not
 * consumed, so the view's own long-press handling still runs.
 */
package org.briritia.domometer;

import android.view.View;

import org.briritia.domometer.model.NamedEntity;

final class TemplateSelectLongClickListener implements View.OnLongClickListener {
  private final TemplatesListActivity activity;
  private final NamedEntity template;

  TemplateSelectLongClickListener(TemplatesListActivity activity, NamedEntity template) {
    this.activity = activity;
    this.template = template;
  }

  @Override
  public final boolean onLongClick(View v) {
    activity.selectedTemplate = template;
    return false;
  }
}
