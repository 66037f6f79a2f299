package org.briritia.domometer.dialog;

/**
 * Maps a ChoiceItem to its label. Any other object throws ClassCastException.
 */
final class LabelExtractor implements com.a.a.a.e {

    static final com.a.a.a.e INSTANCE = new LabelExtractor();

    private LabelExtractor() {
    }

    @Override
    public final Object a(final Object obj) {
        return ((SingleChoiceDialog2.ChoiceItem) obj).label;
    }
}
