package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.AppResources;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.dialog.Toaster;

/**
 * Single-choice editor over parallel lists: values.get(i) is labelled by labels.get(i), so labels
 * must be at least as long as values.
 */
public class RadioListEditor extends EditorBase {
    // Текст, выводимый для пустого списка
    protected String emptyText = "Empty list";

    // Список значений надписей
    protected ArrayList<String> labels = null;

    // Список значений, которые соответствуют надписям
    protected ArrayList values = null;

    // Значение, помеченное, как единственное выбранное
    protected Object checkedValue;

    // Конструкторы этого класса
    public RadioListEditor(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public RadioListEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RadioListEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * Загружаем атрибуты и настраиваем все
     * @param context
     * @param attrs
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // Заполняем все поля, закодированные в XML
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleables.ListEditor);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        emptyText = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        updateText();
    }

    // Задаем отображаемый на экране текст для значения
    private void updateText() {
        // Список пуст, поэтому выбирать нечего
        if (values == null || values.size() == 0) {
            txtValue.setText(emptyText);
        } else {
            // Ищем текст нашей строки
            int index = values.indexOf(checkedValue);
            if (index < 0) {
                txtValue.setText(notSpecifiedText);
            } else {
                txtValue.setText(labels.get(index));
            }
        }
    }

    @Override
    public final void openDialog() {
        // Если не задан список значений, выведем уведомление и все
        if (values == null || values.size() == 0) {
            // With no values there is nothing to pick, so a toast replaces the dialog.
            Toaster.show(getContext(), emptyText);
            return;
        }

        // Создаем диалог и настраиваем его
        new SingleChoiceDialog(getContext())
                .setMessage(dialogTitle)
                .setItemsWithSelection(values, labels, checkedValue)
                .setPositiveButton( okText, new RadioListValueListener(this))
                .setNeutralButton(cancelText)
                .show();
    }

    // Установить список пунктов
    public final void setItems(final List val, final List<String> lbl, Object selected) {
        // Both lists must be non-null. They are copied, so later changes to the caller's lists
        // don't reach this editor.
        labels = new ArrayList<>(lbl);
        values = new ArrayList<>(val);

        // Переключаем список значений
        if (values.contains(selected)) {
            checkedValue = selected;
        } else if (values.size() > 0) {
            checkedValue = values.get(0);
        } else {
            checkedValue = null;
        }

        // Listeners run before updateText, so they see the new checkedValue while the old text is
        // still shown.
        notifyValueChanged();
        updateText();
    }

    // Пуст ли список пунктов
    public final boolean isEmpty() {
        return (values == null || values.size() == 0);
    }

    // Получить отмеченный объект
    public <T> T getCheckedValue() {
        // Returns null when the list is empty or the checked value is no longer in it. The cast is
        // unchecked, so a wrong T fails at the caller's assignment with ClassCastException.
        return (values == null || values.size() == 0 || !values.contains(checkedValue))
                ? null : (T) checkedValue;
    }

    // Установить помеченный объект
    public <T> void setCheckedValue(T selected) {
        // Needs setItems with a non-empty list first. A value not in the list falls back to the
        // first entry.
        if (values.contains(selected)) {
            checkedValue = selected;
        } else {
            checkedValue = values.get(0);
        }

        notifyValueChanged();
        updateText();
    }
}
