package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class TariffHintDismissListener implements BaseDialog.ResultCallback {
    private final TariffEditor editor;
    TariffHintDismissListener(TariffEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        // Turns the hint off for good, then opens the tariff screen.
        editor.dismissHint();
    }
}
