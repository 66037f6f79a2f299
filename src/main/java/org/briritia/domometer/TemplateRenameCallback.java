/*
 * Checks a new template name taken from the text dialog, renames the template in a background
 * task, and refreshes the list afterwards.
 */
package org.briritia.domometer;

import android.text.TextUtils;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.TextDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.model.NamedEntity;

final class TemplateRenameCallback implements BaseDialog.ResultCallback {
  private final TemplatesListActivity activity;
  private final String templateName;

  TemplateRenameCallback(TemplatesListActivity activity, String templateName) {
    this.activity = activity;
    this.templateName = templateName;
  }

  @Override
  public final void onResult(Object result) {
    final String template = ((TextDialog) result).getValue().trim();
    // The name is trimmed first, so input made only of spaces counts as empty.
    if (TextUtils.isEmpty(template)) {
      Toaster.show(activity, R.string.specify_template_name);
    } else if (!templateName.equalsIgnoreCase(template)) {
      // Any existing template that isSameName treats as the same name blocks the rename.
      if (Stream.of(activity.templateList.templates)
        .anyMatch((Predicate<NamedEntity>) templ -> TemplatesListActivity.isSameName(template, templ))) {
        Toaster.show(activity, R.string.template_name_already_exists);
      } else {
        // The list refreshes only on success, after the rename has finished.
        Tasks.taskOf(() -> activity.renameTemplate(templateName, template)).
          onSuccess(() -> activity.refreshList()).execute(activity);
      }
    }
  }
}
