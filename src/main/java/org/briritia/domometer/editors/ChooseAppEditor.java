package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.MessageDialog;

/**
 * Редактор запоминания выбранного приложения для отправки.
 */
public class ChooseAppEditor extends EditorBase {

    /** Запомнить выбор. */
    protected boolean rememberChoice = false;

    /** Название выбранного приложения. */
    protected String appTitle = null;

    /**
     * Конструктор для создания из кода.
     */
    public ChooseAppEditor(final Context context) {
        super(context);
        // Shows notSpecifiedText until a setter calls updateText, which shows the not-chosen text
        // instead.
        resetText();
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public ChooseAppEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        resetText();
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public ChooseAppEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetText();
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/>
     * Открывает диалог с предложением отключить запоминание выбранного приложения.
     */
    @Override
    public final void openDialog() {
        if (rememberChoice) {
            // добавляем в сообщение название выбранного приложения, если оно задано
            String message = "";
            if (appTitle != null) {
                // Uses the default locale's String.format. The resource string takes appTitle as
                // its argument and is placed before the do-not-remember text.
                message += String.format(getContext().getString(R.string.send_apps_default_app), appTitle);
            }
            message += getContext().getString(R.string.send_apps_do_not_remember);

            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new ChooseAppRefreshListener(this))
                .setNegativeButton(R.string.no)
                .show();
        } else {
            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setTitle(title)
                .setMessage(getContext().getString(R.string.send_apps_not_choosen_description))
                .setPositiveButton(R.string.ok)
                .show();
        }
    }

    // package-private methods ----------------------------------------------------------------------

    /**
     * Сбрасывает запоминание выбора.
     */
    final void reset() {
        // Clears both the flag and the title, refreshes the text, then notifies.
        rememberChoice = false;
        appTitle = null;
        updateText();
        notifyValueChanged();
    }

    /**
     * Возвращает признак запоминания выбора.
     */
    public boolean getRememberChoice() {
        return rememberChoice;
    }

    /**
     * Устанавливает отображаемое название выбранного приложения.
     * @param appTitle Название приложения.
     */
    public void setAppTitle(String appTitle) {
        // Refreshes the text but does not notify listeners.
        this.appTitle = appTitle;
        updateText();
    }

    /**
     * Задает признак запоминания выбора.
     * @param chosen Признак запоминания выбора.
     */
    public void setRememberChoice(boolean chosen) {
        this.rememberChoice = chosen;
        updateText();
        notifyValueChanged();
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Ставит на редактор дефолтное значение.
     */
    private void resetText() {
        txtValue.setText(notSpecifiedText);
    }

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        String text;

        if (rememberChoice) {
            // The title is shown only while rememberChoice is set. Without a title, the generic
            // remember text appears instead.
            text = appTitle != null ? appTitle : getContext().getString(R.string.send_apps_remember_choice);
        } else {
            // With rememberChoice off, any stored appTitle is not shown.
            text = getContext().getString(R.string.send_apps_not_choosen);
        }

        txtValue.setText(text);
    }
}
