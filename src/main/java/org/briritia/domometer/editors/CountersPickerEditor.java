package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.CountersPickerActivity;
import org.briritia.domometer.Styleables;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.model.Meter2;

/**
 * Редактор выбора нескольких счетчиков из списка.
 *
 * Список счетчиков задается с помощью метода setCounters.
 */
public class CountersPickerEditor extends EditorBase {

    /** Сообщение EmptyList (когда пустой список). */
    protected String emptyMessage = "Objects list is empty";

    /** Счетчики для выбора. */
    protected ArrayList<Meter2> counters = null;

    /** Идентификаторы выбранных счетчиков. */
    protected ArrayList<Long> checkedIds = new ArrayList<>();

    /**
     * Конструктор для создания из кода.
     */
    public CountersPickerEditor(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public CountersPickerEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public CountersPickerEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/><br/>
     * Открывает окно для выбора счетчиков из общего списка.
     */
    @Override
    public final void openDialog() {
        // With no counters set, or an empty list, only a toast with emptyMessage is shown.
        if (counters != null && counters.size() != 0) {
            CountersPickerActivity.start(getContext(), counters, checkedIds, list -> {
                // The returned ids replace the selection in place.
                checkedIds.clear();
                checkedIds.addAll(list);
                notifyValueChanged();
                updateText();
            });
        } else {
            Toaster.show(getContext(), emptyMessage);
        }
    }

    /**
     * Устанавливает список счетчиков для выбора и список выбранных счетчиков.
     * @param counters Список счетчиков для выбора.
     * @param checked  Список идентификаторов выбранных счетчиков.
     */
    public final void setCounters(List<Meter2> counters, List<Long> checked) {
        if (counters == null || checked == null) {
            throw new IllegalArgumentException("Counters or checked lists can not be null.");
        }

        // Counters must be stored before setCheckedValues, because it filters ids against this
        // list.
        this.counters = new ArrayList<>(counters);
        setCheckedValues(checked);
    }

    /**
     * Возвращает названия выбранных счетчиков в виде массива строк.
     */
    protected ArrayList<String> getCheckedNames() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < checkedIds.size(); i++) {
            long id = checkedIds.get(i);
            Optional found = com.annimon.stream.Stream.of(counters)
                .filter((com.annimon.stream.function.Predicate<Meter2>) c -> c.counterId == id)
                .findFirst();
            // Ids with no matching counter are skipped. Names follow the order of checkedIds.
            if (found.isPresent()) {
                result.add(((Meter2) found.get()).name);
            }
        }
        return result;
    }

    public ArrayList getCheckedValues() {
        return new ArrayList<>(checkedIds);
    }

    /**
     * Needs counters to be set, because the filter reads it. Listeners are notified even when
     * called from setCounters.
     */
    public void setCheckedValues(List<Long> checkedValues) {
        checkedIds = new ArrayList<>();

        // оставляем только идентификаторы существующих счетчиков
        List counterIds = com.annimon.stream.Stream.of(counters)
            .map((com.annimon.stream.function.Function<Meter2, Long>) c -> c.counterId).collect(Collectors.toList());
        for (Long id: checkedValues) {
            // contains compares Long values with equals, so boxed ids match by value.
            if (counterIds.contains(id)) {
                checkedIds.add(id);
            }
        }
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

        // counters is null at construction, so emptyMessage is shown until setCounters runs.
        updateText();
    }

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        ArrayList<String> selected = getCheckedNames();
        if (counters == null || counters.size() == 0) {
            txtValue.setText(emptyMessage);
        } else if (selected.size() == 0) {
            txtValue.setText(notSpecifiedText);
        } else {
            String outputText = com.annimon.stream.Stream.of(selected).collect(Collectors.joining(", "));
            txtValue.setText(outputText);
        }
    }
}
