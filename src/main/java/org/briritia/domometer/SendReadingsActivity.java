/*
 * Base for activities that send readings. It adds a menu for listing and saving templates and
 * shows the active house's number as the toolbar subtitle. It also registers with EventBus while
 * started. Subclasses supply the template list and the saving itself.
 */
package org.briritia.domometer;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.TextDialog;
import org.briritia.domometer.dialog.Toaster;

public abstract class SendReadingsActivity extends HousePickerActivity {

  /**
   * Pre-filled in the save dialog; when it is empty, the default template name is offered instead.
   */
  String templateName = null;

  boolean sending = false;

  protected abstract void showTemplatesList();

  protected abstract void saveTemplate(String name);

  protected final void loadSubtitle() {
    // The shown callback casts the result to Account2 and sets its number as the subtitle. The
    // layout must contain the toolbarLayout view.
    Tasks.taskWithResult(() -> ReadingCache.getInstance().getActiveHouse())
        .onSuccess(new ToolbarSubtitleCallback(this))
        .execute(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_send_readings, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == R.id.menu_send_readings_templates_list) {
      showTemplatesList();
    } else if (id == R.id.menu_send_readings_save_template) {
      ((TextDialog) new TextDialog(this).setTitle((CharSequence) getString(R.string.template_name)).setValue(TextUtils.isEmpty(templateName) ?
          getString(R.string.template_name_default) : templateName).setNegativeButton(R.string.cancel)).setPositiveButton(R.string.ok, dialog -> {
        String name = dialog.getValue().trim();
        // A name that is blank after trimming only shows a toast. Otherwise saveTemplate receives
        // the trimmed name.
        if (name.equalsIgnoreCase("")) {
          Toaster.show(this, R.string.specify_template_name);
        } else {
          saveTemplate(name);
        }
      }).show();
    }
    // Every item, handled or not, is also passed to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registering in onStart and unregistering in onStop limits event delivery to the time the
    // activity is started.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
}
