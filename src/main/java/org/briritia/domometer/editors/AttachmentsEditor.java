package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collection;

import org.briritia.domometer.AttachmentsActivity;

/**
 * Редактор списка прикрепленных файлов.
 */
public class AttachmentsEditor extends EditorBase {
    /** Имя класса. */
    private static final String TAG = AttachmentsEditor.class.getSimpleName();

    /** Прикрепленные файлы. */
    protected ArrayList<String> attachments = new ArrayList<>();

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public AttachmentsEditor(final Context context) {
        super(context);
        // Runs after super so the inherited views exist. The list starts empty, so
        // notSpecifiedText is shown.
        updateText();
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public AttachmentsEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public AttachmentsEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/><br/>
     * Открывает экран со списком прикрепленных файлов.
     */
    @Override
    public final void openDialog() {
        // setAttachments is the result callback, so the returned files replace the current set and
        // listeners are notified.
        AttachmentsActivity.start(getContext(), attachments, dialogTitle, this::setAttachments);
    }

    /**
     * Возвращает текущий набор вложенных файлов.
     */
    public ArrayList<String> getAttachments() {
        // Returns a copy, so changes made by the caller do not reach the editor.
        return new ArrayList<>(attachments);
    }

    /**
     * Устанавливает новый набор вложенных файлов.
     * @param attachments Новый набор вложенных файлов.
     */
    public void setAttachments(Collection<String> attachments) {
        // Replaces the set rather than merging into it. Duplicates in the input are kept.
        this.attachments.clear();
        this.attachments.addAll(attachments);
        updateText();
        notifyValueChanged();
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        // Shows only the count, e.g. "3" for three files.
        if (attachments.size() > 0) {
            txtValue.setText(String.valueOf(attachments.size()));
        } else {
            txtValue.setText(notSpecifiedText);
        }
    }
}
