/*
 * Maps a card descriptor to its display title by resolving its nameRes string resource through the
 * editor's context; an argument that is not a CardDescriptor fails the cast.
 */
package org.briritia.domometer.editors;

import com.annimon.stream.function.Function;

import org.briritia.domometer.cards.CardDescriptor;

final
class CardTitleFunction implements Function<Object, String> {
    private final CardsListEditor editor;
    CardTitleFunction(CardsListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final String apply(Object descriptor)
    {
        return editor.getContext().getString(((CardDescriptor)descriptor).nameRes);
    }
}
