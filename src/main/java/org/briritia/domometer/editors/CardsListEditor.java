/*
 * Shows the chosen cards as a tappable field. Each constructor paints the field text. openDialog
 * passes the list to the card picker, and the picker's callback replaces the list through setValue
 * and then notifies listeners. The text joins the titles of enabled cards with commas.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.CardsPickerActivity;
import org.briritia.domometer.cards.CardDescriptor;

/**
 * Редактор списка выбранных карт.
 */
public class CardsListEditor extends EditorBase {

    /**
     * getValue returns this list itself, not a copy.
     */
    ArrayList<CardDescriptor> selectedCards = new ArrayList<>();

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public CardsListEditor(final Context context) {
        super(context);
        // Runs after super, so txtValue exists; with the empty list it shows notSpecifiedText.
        updateText();
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public CardsListEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public CardsListEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/><br/>
     * Открывает окно со списком карт для выбора.
     */
    @Override
    public final void openDialog() {
        CardsPickerActivity.start(getContext(), selectedCards, list -> {
            // setValue does not notify by itself, so the callback notifies after the list and text
            // change.
            setValue(list);
            notifyValueChanged();
        });
    }

    /**
     * Возвращает выбранные карты.
     */
    public List<CardDescriptor> getValue() {
        return selectedCards;
    }

    /**
     * Задает выбранные карты.
     */
    public void setValue(final List<CardDescriptor> value) {
        // Clearing first makes this a replace rather than an append; a null value makes addAll
        // throw.
        selectedCards.clear();
        selectedCards.addAll(value);
        updateText();
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        // Disabled cards stay in the list but are left out of the text. For example, two enabled
        // cards titled A and C, with a disabled one between them, give "A, C".
        String cards = com.annimon.stream.Stream.of(selectedCards)
            .filter((Predicate<CardDescriptor>) card -> card.enabled)
            .map(new CardTitleFunction(this))
            .collect(Collectors.joining(", "));

        // An empty join, from no cards or only disabled ones, falls back to notSpecifiedText.
        txtValue.setText(TextUtils.isEmpty(cards) ? notSpecifiedText : cards);
    }
}
