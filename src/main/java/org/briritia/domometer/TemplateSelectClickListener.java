/*
 * On tap, stores this row's template as the activity's selection and then opens it. The order
 * matters because openSelectedTemplate takes no argument.
 */
package org.briritia.domometer;

import android.view.View;

import org.briritia.domometer.model.NamedEntity;

final class TemplateSelectClickListener implements View.OnClickListener {
  private final TemplatesListActivity activity;
  private final NamedEntity template;

  TemplateSelectClickListener(TemplatesListActivity activity, NamedEntity template) {
    this.activity = activity;
    this.template = template;
  }

  @Override
  public final void onClick(View v) {
    activity.selectedTemplate = template;
    activity.openSelectedTemplate();
  }
}
