package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.annimon.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.Styleables;
import org.briritia.domometer.dialog.MultiChoiceDialog;
import org.briritia.domometer.dialog.Toaster;

/**
 * Редактор списка с возможностью выбора (отметки) нескольких позиций.
 *
 * Список значений задается с помощью метода setItems.
 */
public class CheckListEditor extends EditorBase {
    /** Сообщение EmptyList (когда пустой список). */
    protected String emptyMessage = "Objects list is empty";

    /** Значения (отображаются в списке и как каталог для выбора). */
    protected List values = null;

    /** Заголовки/надписи (отображаются в списке выбора значения). */
    protected ArrayList<String> names = null;

    /** Список выбранных значений (отмеченных). */
    protected List checkedValues = new ArrayList<>();

    /** Разрешить пустое значений или нет. */
    protected boolean allowEmpty = true;

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public CheckListEditor(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public CheckListEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public CheckListEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/><br/>
     * Открывает диалог для выбора значений из общего списка.
     */
    @Override
    public final void openDialog() {
        // With no catalogue set, or an empty one, only a toast with emptyMessage is shown.
        if (values != null && values.size() != 0) {
            MultiChoiceDialog dialog = new MultiChoiceDialog(getContext());
            dialog.setItemsWithSelection(values, names, checkedValues)
                .setPositiveButton(okText, d -> {
                    // The selection is copied out of the dialog. ensureSelection runs before the
                    // notification, so listeners never get an empty selection when allowEmpty is
                    // false.
                    checkedValues = new ArrayList<>(d.getSelectedValues());
                    ensureSelection();
                    notifyValueChanged();
                    updateText();
                })
                .setNegativeButton(cancelText)
                .setTitle(dialogTitle)
                .show();
        } else {
            Toaster.show(getContext(), emptyMessage);
        }
    }

    /**
     * Устанавливает полный набор значений для выбора и отмеченные значения.
     * @param values Список значений. Не может быть null.
     * @param names Список заголовков для значений. Не может быть null, размер должен совпадать
     *              с размером списка значений.
     * @param checked Список отмеченных значений. Значения, которых нет в общем списке,
     *                игнорируются.
     */
    public final void setItems(final List values, final List names, final List checked) {
        // checked is not tested; a null list throws in the loop below.
        if (values == null || names == null) {
            throw new IllegalArgumentException("Values ans Names arrays can not be null.");
        }
        if (values.size() != names.size()) {
            throw new IllegalArgumentException("Values and Names arrays sizes do not match.");
        }

        // запоминаем значения и заголовки
        this.values = new ArrayList<>(values);
        // Both lists are copied, so later changes by the caller do not reach the editor.
        this.names = new ArrayList<>(names);

        // оставляем среди выбранных только те, которые присутствуют в общем списке
        checkedValues.clear();
        for (Object value: checked) {
            // contains compares with equals, not identity. Duplicates in checked are kept twice.
            if (this.values.contains(value)) {
                checkedValues.add(value);
            }
        }

        // проверяем, что что-то все таки выбрано (если пустой выбор не разрешен)
        ensureSelection();

        // информируем владельца об изменении данных
        notifyValueChanged();

        // обновляем текст на поле
        updateText();
    }

    /**
     * Возвращает заголовки выбранных значений в виде массива строк.
     */
    protected ArrayList<String> getCheckedNames() {
        ArrayList<String> result = new ArrayList<>();
        if (names != null) {
            // values and names are matched by index. Result order follows values, not the
            // selection: values [a, b, c] with [c, a] checked gives the names of a, then c.
            for (int i = 0; i < values.size(); i++) {
                if (checkedValues.contains(values.get(i))) {
                    result.add(names.get(i));
                }
            }
        }
        return result;
    }

    public ArrayList getCheckedValues() {
        // Returns a copy of the selection.
        return new ArrayList<>(checkedValues);
    }

    public void setAllowEmpty(boolean allowEmpty) {
        // Takes effect only at the next ensureSelection. The current selection is not rechecked.
        this.allowEmpty = allowEmpty;
    }

    public void setCheckedValues(List checkedValues) {
        this.checkedValues.clear();
        for (Object value: checkedValues) {
            // Needs setItems to have run first, because values is read here.
            if (values.contains(value)) {
                this.checkedValues.add(value);
            }
        }
        ensureSelection();
        notifyValueChanged();
        updateText();
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Загружает атрибуты, заданные в XML через соответствующие свойства.
     * @param context Текущий экземпляр контекста Android (для доступа к ресурсам).
     * @param attrs Контейнер для хранения значений атрибутов и их дефолтных значений.
     */
    private void loadAttributes(final Context context, final AttributeSet attrs) {
        // получаем значения атрибутов из AttributeSet
        if (attrs != null) {
            // Case 0 below is the position inside Styleables.Styleable.ListEditor.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.ListEditor);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // строковые значения
                    case 0: // сообщение для пустого списка
                        emptyMessage = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        // для Android 4.0 выставляем ellipsis
        if (Build.VERSION.SDK_INT >= 14) {
            txtValue.setEllipsize(TextUtils.TruncateAt.END);
        }

        updateText();
    }

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        ArrayList<String> selected = getCheckedNames();
        // An empty catalogue takes priority over an empty selection.
        if (values == null || values.size() == 0) {
            txtValue.setText(emptyMessage);
        } else if (selected.size() == 0) {
            txtValue.setText(notSpecifiedText);
        } else {
            String outputText = com.annimon.stream.Stream.of(selected).collect(Collectors.joining(", "));
            txtValue.setText(outputText);
        }
    }

    /**
     * Если пустой выбор не разрешен и ничего не выбрано, отмечает все значения.
     */
    private void ensureSelection() {
        if (!allowEmpty && checkedValues.size() == 0) {
            // Selects every value as a new list, replacing the reference.
            checkedValues = new ArrayList<>(values);
        }
    }
}
