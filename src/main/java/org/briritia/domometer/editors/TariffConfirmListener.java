/*
 * Dialog result callback that ignores its dialog argument and lets the tariff editor continue to
 * the tariff screen once the user confirms its hint.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class TariffConfirmListener implements BaseDialog.ResultCallback {
    private final TariffEditor editor;
    TariffConfirmListener(TariffEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.confirmHint();
    }
}
