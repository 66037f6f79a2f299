package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.AppResources;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.Toaster;

/**
 * Base row for one setting: a title, a value text, a click that leads to openDialog, and optional
 * help on long click. Subclasses supply the dialog and the value text.
 */
public abstract class EditorBase extends LinearLayout {
    // Компактный стиль вывода
    protected boolean compact = false;

    // Краткое описание параметра
    protected String title = null;

    // Текст подсказки (может быть длинным)
    protected String helpText = null;

    // Ссылка, которая может быть на справке
    protected String helpUrl = null;

    // Заголовок диалогового окна
    protected String dialogTitle = null;

    // Текст на кнопке подтверждения
    protected String okText = getResources().getString(R.string.ok);

    // Текст на кнопке отмены
    protected String cancelText = getResources().getString(R.string.cancel);

    // Размер шрифта заголовка
    protected int titleTextSize = 0;

    // Размер шрифта значения (параметра)
    protected int valueTextSize = 0;

    // Максимальное количество строк для вывода значения
    protected int valueMaxLines = 1;

    // Максимальное количество строк для вывода заголовка
    protected int titleMaxLines = 1;

    // Цвета шрифта заголовка и параметра
    protected int titleColor = -1;
    /**
     * -1 means no color from XML; a color is applied only when the resource id is above 0.
     */
    protected int valueColor = -1;

    // Поясняющий текст для значения
    protected String placeholder = "";

    // Текст, выводимый для значения, когда оно задано, но равно неопределенному
    protected String notSpecifiedText = getResources().getString(R.string.text_not_specified);

    // Текст, который выводим, если запретили менять то, что здесь выбирается
    protected String disabledText = getResources().getString(R.string.editor_disabled);

    // Режим вывода, если запретили все менять
    protected int disabledMode = 0;

    // Разрешено ли редактирование
    protected boolean editorEnabled = true;

    // Обработчик изменений в значении
    protected EditorValueListener valueChangedListener = null;

    // Дополнительный объект, который передается обработчику изменений
    protected Object listenerTag = null;

    /**
     * Bound by ButterKnife.bind in loadAttributes and null until then.
     */
    @BindView(R.id.whole) protected LinearLayout whole;
    @BindView(R.id.title) protected TextView txtTitle;
    @BindView(R.id.value) protected TextView txtValue;

    // Конструкторы этого класса
    public EditorBase(Context context) {
        // Field initializers, including the getResources() strings, run after this super call and
        // before loadAttributes.
        super(context);
        loadAttributes(context, null);
    }

    public EditorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EditorBase(Context context, AttributeSet attrs, int defStyle) {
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
            // The case labels below are positions in the EditorBase styleable, as returned by
            // getIndex.
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleables.EditorBase);
            // Only attributes present in the XML are visited, so absent ones keep their field
            // defaults.
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        title = a.getString(attr);
                        break;

                    case 3:
                        // Must be read before inflation, since it picks between the compact and
                        // large layouts.
                        compact = a.getBoolean(attr, false);
                        break;

                    case 7:
                        dialogTitle = a.getString(attr);
                        break;

                    case 4:
                        cancelText = a.getString(attr);
                        break;

                    case 6:
                        okText = a.getString(attr);
                        break;

                    case 12:
                        helpText = a.getString(attr);
                        break;

                    case 11:
                        helpUrl = a.getString(attr);
                        break;

                    case 10:
                        notSpecifiedText = a.getString(attr);
                        break;

                    case 8:
                        disabledText = a.getString(attr);
                        break;

                    case 9:
                        disabledMode = a.getInt(attr, 0);
                        break;

                    case 15:
                        valueMaxLines = a.getInt(attr, 1);
                        break;

                    case 13:
                        titleMaxLines = a.getInt(attr, 1);
                        break;

                    case 14:
                        titleTextSize = a.getDimensionPixelSize(attr, -1);
                        break;

                    case 16:
                        valueTextSize = a.getDimensionPixelSize(attr, -1);
                        break;

                    case 1:
                        titleColor = a.getResourceId(attr, -1);
                        break;

                    case 2:
                        valueColor = a.getResourceId(attr, -1);
                        break;

                    case 5:
                        placeholder = a.getString(attr);
                        break;
                }
            }
            // Returns the TypedArray to its pool; it must not be read after this.
            a.recycle();
        }

        // Загружаем XML нужной версии
        LayoutInflater.from(context).inflate(compact ? R.layout.editor_compact : R.layout.editor_large, this, true);

        // Заполняем все вьюхи через butterknives
        ButterKnife.bind(this);

        // Надо сразу подключить обработчик изменений
        if (context instanceof EditorValueListener) {
            // A hosting context that implements EditorValueListener is notified of every change,
            // including setter calls made by subclass constructors.
            setOnEditorValueChangedListener((EditorValueListener) context);
        }

        // Надо установить обработчик клика на строке
        whole.setOnClickListener(new EditorClickListener(this));

        // Показать подсказку, если она задана в XML
        if (helpText != null) {
            // Installs the long-click handler. Without helpText, no long-click listener is set
            // here.
            setHelpText(helpText);
        }

        // Все форматирование надо выполнять только тогда, когда мы его задали в XML
        if (valueTextSize > 0) {
            // getDimensionPixelSize returns pixels while setTextSize(float) expects sp, hence the
            // conversion. A size of 0 or the -1 default keeps the layout's size.
            txtValue.setTextSize(ViewUtils.pxToSp(valueTextSize, getContext()));
        }

        // Все форматирование надо выполнять только тогда, когда мы его задали в XML
        if (titleTextSize > 0) {
            txtTitle.setTextSize(ViewUtils.pxToSp(titleTextSize, getContext()));
        }

        // Цвета надо обрабатывать тогда, когда мы их задали в XML
        if (titleColor > 0) {
            // titleColor holds a color resource id, not a color value.
            txtTitle.setTextColor(ContextCompat.getColorStateList(getContext(), titleColor));
        }

        // Цвета надо обрабатывать тогда, когда мы их задали в XML
        if (valueColor > 0) {
            txtValue.setTextColor(ContextCompat.getColorStateList(getContext(), valueColor));
        }

        // Включаем максимальные лимиты
        txtValue.setMaxLines(valueMaxLines);
        txtTitle.setMaxLines(titleMaxLines);

        // Простенько форматируем эти концы
        setTitle(title);
    }

    // Этот метод открывает диалоговое окно, чтобы отредактировать значение
    public abstract void openDialog();

    // Назначить обработчик изменений и дополнительный объект для него
    public final void setListener(EditorValueListener listener, Object tag) {
        // Only one listener is kept; a new call replaces both listener and tag.
        valueChangedListener = listener;
        listenerTag = tag;
    }

    // Оповещаем всех об изменении
    protected final void notifyValueChanged() {
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this, listenerTag);
        }
    }

    // Виден ли редактор на экране
    public final boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    // Показываем подсказку
    final boolean showHelpDialog() {
        // helpText goes through Html.fromHtml, so it may hold markup. title is passed to
        // setMessage.
        BaseDialog msgDialog = new MessageDialog(getContext())
                .setMessage2(Html.fromHtml(helpText)).setMessage(title).setPositiveButton(R.string.ok);
        // Если задана ссылка, выведем дополнительную кнопку
        if (helpUrl != null) {
            // The extra button appears only when helpUrl is set.
            msgDialog.setNegativeButton(R.string.hh_more, new EditorChangeListener(this));
        }
        msgDialog.show();
        return true;
    }

    // Открываем браузер
    final void openHelpUrl() {
        // helpUrl must be non-null here.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
        getContext().startActivity(i);
    }

    // Обрабатываем событие клика мыши
    final void onWholeClicked() {
        // Если редактирование разрешено, открываем диалог
        if (editorEnabled) {
            // editorEnabled, not View.isEnabled, decides whether the dialog opens.
            openDialog();
            return;
        }

        // А теперь выбираем, что нам надо делать
        switch (disabledMode) {
            // Выводим сообщение
            case 1:
                // disabledMode 1 shows a dialog; every other value, including the default 0, shows
                // a toast.
                new MessageDialog(getContext())
                        .setMessage(dialogTitle)
                        .setMessage2(disabledText)
                        .setPositiveButton(R.string.ok)
                        .show();
                break;
            // Надо вывести сообщение
            default:
                Toaster.show(getContext(), disabledText);
                break;
        }
    }

    // Установить название диалогового окна
    public void setDialogTitle(String title) {
        dialogTitle = title;
    }

    // Установить текст при запрете
    public void setDisabledText(int textId) {
        disabledText = getContext().getString(textId);
    }

    public void setDisabledText(String newDescription) {
        disabledText = newDescription;
    }

    // Установить режим редактирования
    public void setEditorEnabled(boolean enabled) {
        // Changes only click behaviour; the row's look is changed by setEnabled, which leaves
        // editorEnabled untouched.
        editorEnabled = enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only recolors the value text; clicks still follow editorEnabled.
        txtValue.setTextColor(getResources().getColorStateList(enabled ? R.color.text_primary : R.color.text_secondary_light));
    }

    // Установить текст подсказки
    public void setHelpText(int resourceId) {
        setHelpText(getContext().getString(resourceId));
    }

    // Установить текст подсказки
    public void setHelpText(String title) {
        helpText = title;
        // A new long-click listener is installed on each call.
        whole.setOnLongClickListener(new EditorLongClickListener(this));
    }

    // Установить слушателя
    public void setOnEditorValueChangedListener(EditorValueListener l) {
        // Clears any tag set through setListener.
        setListener(l, null);
    }

    // Установить заголовок строки
    public void setTitle(String newTitle) {
        title = newTitle;

        // Если не задан индивидуальный для диалогового заголовок, берем свой же
        if (dialogTitle == null) {
            dialogTitle = title;
        }

        txtTitle.setText(title);
    }

    // Установить видимость
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden editor takes no space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    // Оповещение о том, что значение изменилось
    public interface EditorValueListener {
        void onValueChanged(EditorBase editor, Object tag);
    }
}
