/*
 * Runs once the ErrorDialog is shown and sets up its buttons, always in the non-extended form
 * because extended is fixed to false.
 */
package org.briritia.domometer.dialog;

final class ErrorShowListener implements BaseDialog.ShowListener {

    private final ErrorDialog dialog;
    private final boolean extended;

    ErrorShowListener(final ErrorDialog dialog) {
        this.dialog = dialog;
        this.extended = false;
    }

    @Override
    public final void onShow() {
        dialog.configureButtons(extended);
    }
}
