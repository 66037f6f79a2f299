package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DoubleInputDialog;

/*
 * Диалог ввода значения с плавающей точкой завершил выполнение и хочет обновить значение редактора.
 */
final class ValueBinder implements BaseDialog.ResultCallback
{
    private final DoubleValueEditor editor;

    /*
     * Конструктор
     */
    ValueBinder(DoubleValueEditor editor){
        // The sender must be a DoubleInputDialog; any other sender throws ClassCastException
        // before the editor is changed.
        this.editor = editor;
    }


    @Override
    public final void onResult(Object sender){
        DoubleInputDialog dlg = (DoubleInputDialog)sender;
        this.editor.setValue(dlg.getValue());
    }

} // class ValueBinder
