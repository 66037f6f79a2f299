package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.ColumnsPickerActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

/**
 * Редактор выбора столбцов показаний.
 *
 * Названия столбцов берутся из ресурсов.
 */
public class ColumnsPickerEditor extends EditorBase {
    /** Сообщение EmptyList (когда пустой список). */
    protected String emptyMessage = "Objects list is empty";

    /** Названия столбцов показаний. */
    protected List<String> readings;

    /** Номера выбранных столбцов (начиная с 1). */
    protected ArrayList<Integer> checkedIndexes = new ArrayList<>();

    /**
     * Конструктор для создания из кода.
     */
    public ColumnsPickerEditor(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public ColumnsPickerEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public ColumnsPickerEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/><br/>
     * Открывает окно выбора столбцов.
     */
    @Override
    public final void openDialog() {
        ColumnsPickerActivity.start(getContext(), checkedIndexes, list -> {
            // The returned numbers replace the selection in place.
            checkedIndexes.clear();
            checkedIndexes.addAll(list);
            notifyValueChanged();
            updateText();
        });
    }

    /**
     * Возвращает названия выбранных столбцов.
     */
    protected ArrayList<String> getCheckedNames() {
        ArrayList<String> result = new ArrayList<>();
        for (int checkedIndex : checkedIndexes) {
            // Numbers start at 1, so number 1 reads readings.get(0). A number of 0 or one past the
            // list size throws IndexOutOfBoundsException.
            result.add(readings.get(checkedIndex - 1));
        }
        return result;
    }

    /**
     * Возвращает список номеров выбранных столбцов.
     */
    public ArrayList getCheckedValues() {
        // Returns a copy of the selected numbers.
        return new ArrayList<>(checkedIndexes);
    }

    /**
     * Задает список номеров выбранных столбцов.
     */
    public void setCheckedValues(final List<Integer> values) {
        checkedIndexes.clear();
        // readings is loaded in every constructor, so it is set when this runs. Listeners are
        // notified even if nothing changed.
        checkedIndexes.addAll(com.annimon.stream.Stream.of(values)
            .filter((Predicate<Integer>) v -> v <= readings.size()).collect(Collectors.toList()));
        notifyValueChanged();
        updateText();
    }

    public void setValues(final List<Integer> values) {
        if (values != null) {
            // A null list is ignored: the selection stays and no notification is sent.
            setCheckedValues(values);
        }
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

        // загружаем названия столбцов из ресурсов
        readings = Arrays.asList(getContext().getResources().getStringArray(R.array.listReadings));

        // Must run after readings is loaded, because getCheckedNames reads it.
        updateText();
    }

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        ArrayList<String> selected = getCheckedNames();
        if (selected.size() == 0) {
            txtValue.setText(notSpecifiedText);
        } else {
            String outputText = com.annimon.stream.Stream.of(selected).collect(Collectors.joining(", "));
            txtValue.setText(outputText);
        }
    }
}
