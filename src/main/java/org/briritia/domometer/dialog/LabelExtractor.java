/*
 * Stream mapping function that takes a SingleChoiceDialog2 choice item and returns its label; a
 * single shared instance is enough because it holds no state.
 */
package org.briritia.domometer.dialog;

final class LabelExtractor implements com.annimon.stream.function.Function {

    static final com.annimon.stream.function.Function INSTANCE = new LabelExtractor();

    private LabelExtractor() {
    }

    @Override
    public final Object apply(final Object obj) {
        return ((SingleChoiceDialog2.ChoiceItem) obj).label;
    }
}
