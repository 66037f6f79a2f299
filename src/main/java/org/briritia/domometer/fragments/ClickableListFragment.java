package org.briritia.domometer.fragments;

import org.briritia.domometer.model.Calculation;

/**
 * Список с возможностью выбора отдельного поля для просмотра подробной информации.
 */
public abstract class ClickableListFragment extends ListFragmentBase {
  /**
   * Callback fired by notifyListener after the list's data has changed.
   */
  public interface Listener {
    void onChanged();
  }

  protected Listener listener = null;

  /**
   * Does nothing while no listener is set; setListener(null) detaches the current one.
   */
  protected final void notifyListener() {
    if (this.listener != null) {
      this.listener.onChanged();
    }
  }

  public final void setListener(final Listener listener) {
    this.listener = listener;
  }

  /**
   * Вызывается при выборе поля в списке.
   */
  public abstract void onItemSelected(final Calculation summary, final long recordId);
}
