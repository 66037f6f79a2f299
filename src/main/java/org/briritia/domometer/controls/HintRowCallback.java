/*
 * Dialog result callback that dismisses its HintRow for any result, without looking at the result
 * value.
 */
package org.briritia.domometer.controls;

import org.briritia.domometer.dialog.BaseDialog;

@SuppressWarnings("WeakerAccess")
final class HintRowCallback implements BaseDialog.ResultCallback {
  private final HintRow hintRow;

  HintRowCallback(final HintRow hintRow) {
    this.hintRow = hintRow;
  }

  @Override
  public void onResult(Object result) {
    this.hintRow.dismiss();
  }
}
