package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.briritia.domometer.Styleables;

/**
 * Редактор логического значения.
 */
public class BooleanValueEditor extends EditorBase {
    /** Значение (выбрано или нет). */
    protected boolean checked = true;

    /** Текст на поле при отмеченном значении. */
    protected String textForChecked = "On";

    /** Текст на поле при не отмеченном значении. */
    protected String textForUnchecked = "Off";

    /** Найстройка для позиционирования заголовка. */
    protected boolean wrapTitle = false;

    /** Элемент управления (переключатель). */
    protected SwitchCompat switchView;

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public BooleanValueEditor(final Context context) {
        super(context);
        loadAttributes(context, null);
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public BooleanValueEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public BooleanValueEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/>
     * Просто меняет выбор на противоположный.
     */
    @Override
    public final void openDialog() {
        // Tapping the field flips the value directly; no dialog is shown.
        setChecked(!checked);
    }

    /**
     * Возвращает текущее выбранное логическое значение.
     */
    public final boolean isChecked() {
        return checked;
    }

    /**
     * Меняет логическое значение.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshText();
        // Listeners are notified even if the value did not change.
        notifyValueChanged();
    }

    /**
     * Устанавливает текст для True.
     */
    public void setTextForChecked(String textForChecked) {
        this.textForChecked = textForChecked;
        // Only the text is refreshed here; the switch state and listeners are left as they are.
        txtValue.setText(checked ? this.textForChecked : textForUnchecked);
    }

    /**
     * Устанавливает текст для False.
     */
    public void setTextForUnchecked(String textForUnchecked) {
        this.textForUnchecked = textForUnchecked;
        txtValue.setText(checked ? textForChecked :  this.textForUnchecked);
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
            // The case numbers below are positions inside Styleables.Styleable.BooleanValueEditor.
            // Reordering that array changes which case handles which attribute.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.BooleanValueEditor);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // string attributes
                    case 0: // текст для отмеченного значения
                        textForChecked = a.getString(attr);
                        break;
                    case 2: // текст для не отмеченного значения
                        textForUnchecked = a.getString(attr);
                        break;
                    case 3: // общий текст для обоих значений
                        // Sets both texts to one string. A separate text attribute read later in
                        // this loop overwrites one of them.
                        textForUnchecked = textForChecked = a.getString(attr);
                        break;
                    // bool attributes
                    case 1: // перенос заголовка
                        wrapTitle = a.getBoolean(attr,false);
                        break;
                }
            }
            // The TypedArray must be recycled once its values are read.
            a.recycle();
        }

        // создаем переключатель
        switchView = new SwitchCompat(context, attrs);
        // Created only after the attributes are read. When the editor is built from code, attrs is
        // null here.
        switchView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        // конвертируем стандартные единицы измерения (dp, pt и т.д.) в пикселы
        float density = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding. At density 2.0: 8 * 2 + 0.5 = 16.5, giving 16 px.
        // At 1.5: 12.5, giving 12 px.
        int dpPadding = (int)((8.0f * density) + 0.5f);
        switchView.setPadding(0, 0, dpPadding, 0);

        // вешаем обработчик для переключения
        switchView.setOnCheckedChangeListener(new BooleanCheckedListener(this));

        // добавляем переключатель в whole
        whole.addView(switchView);

        // задаем, если нужно, режим с многострочным заголовком (значение поля при этом прячется)
        if (wrapTitle) {
            // Wrap mode lets the title take up to 10 lines at full width with no ellipsis. The
            // value text is hidden.
            txtTitle.setEllipsize(null);
            txtTitle.setMaxLines(10);
            txtTitle.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
            txtValue.setVisibility(View.GONE);
        }

        // Must stay after switchView is created, because refreshText uses it.
        refreshText();
    }

    /**
     * Обновляет текст на View значения поля.
     */
    private void refreshText() {
        // проверяем, что не в Android Studio на вкладке дизайна
        if (!isInEditMode()) {
            switchView.setChecked(checked);
        }

        // показываем текст для текущего значения
        txtValue.setText(checked ? textForChecked : textForUnchecked);
    }
}
