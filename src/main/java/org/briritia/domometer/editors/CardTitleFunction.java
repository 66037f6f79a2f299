package org.briritia.domometer.editors;

import com.a.a.a.e;

import org.briritia.domometer.cards.CardDescriptor;

final
class CardTitleFunction implements e {
    private final CardsListEditor editor;
    CardTitleFunction(CardsListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final Object a(Object descriptor)
    {
        // Turns a CardDescriptor into its localized name through its string resource.
        return editor.getContext().getString(((CardDescriptor)descriptor).nameRes);
    }
}
