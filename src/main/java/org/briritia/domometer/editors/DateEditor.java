package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.dialog.DateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Редактор даты.
 *
 * Возвращает дату как объект Date или как строку в формате dd.MM.yyyy.
 */
public class DateEditor extends EditorBase {
    /** Формат даты для отображения и разбора строк. */
    protected SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

    /** Признак того, что дата не задана. */
    protected boolean empty = true;

    /** Выбранная дата. */
    protected Calendar calendar = Calendar.getInstance();

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public DateEditor(final Context context) {
        // Starts empty, so notSpecifiedText is shown. calendar holds the construction time.
        super(context);
        updateText();
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public DateEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public DateEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/><br/>
     * Открывает диалог для выбора даты.
     */
    @Override
    public final void openDialog() {
        DateTimeDialog dialog = new DateTimeDialog(getContext());
        // getDate ignores empty, so the dialog starts at the last stored date or at the
        // construction time.
        dialog.setDate(getDate())
            .setTimeVisible(false)
            .setDayVisible(true)
            .setTitle(dialogTitle)
            .setPositiveButton(okText, new DateSetListener(this, dialog))
            .setNeutralButton(placeholder, new DateRefreshListener(this))
            .setNegativeButton(cancelText)
            .show();
    }

    /**
     * Задает дату, выбранную в диалоге.
     */
    final void applyDialogDate(DateTimeDialog dialog) {
        // empty is cleared before setDate, so the text and listeners see the new date.
        empty = false;
        setDate(dialog.getDate());
    }

    final void clearDate() {
        empty = true;
        // An empty string does not parse, so setDateString marks the date unset and notifies.
        // calendar keeps its previous date.
        setDateString("");
    }

    /**
     * Возвращает выбранную дату.
     */
    public Date getDate() {
        // Does not look at empty; an unset date still returns the last stored one.
        return calendar.getTime();
    }

    /**
     * Возвращает дату в виде строки. Если значение пустое, возвращает пустую строку.
     */
    public String getDateString() {
        return empty ? "" : format.format(getDate());
    }

    /**
     * Задает выбранную дату.
     */
    public void setDate(Date date) {
        // Does not clear empty. A direct call while the date is unset changes calendar, but
        // notSpecifiedText stays on screen.
        calendar.setTime(date);
        updateText();
        notifyValueChanged();
    }

    /**
     * Задает дату из строки в формате dd.MM.yyyy. Если строку не удается разобрать
     * (например, пустую), дата считается не заданной.
     * @param value Дата в строковом формате, например, "01.01.2012".
     */
    public void setDateString(String value) {
        try {
            // SimpleDateFormat is lenient by default, so "32.01.2012" parses as 01.02.2012.
            Date date = format.parse(value);
            empty = false;
            setDate(date);
        } catch (Exception e) {
            // строку не удалось разобрать - считаем дату не заданной
            empty = true;
            // calendar keeps its previous date; only the text and flag change.
            updateText();
            notifyValueChanged();
        }
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        txtValue.setText(empty ? notSpecifiedText : format.format(calendar.getTime()));
    }
}
