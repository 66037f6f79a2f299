package org.briritia.domometer;

/**
 * Attribute arrays read by the editors. As in {@link Styleables}, the readers switch on the
 * position inside each array.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleables {

        private Styleables() {
        }

        public static final int[] DaysListEditor = {
                R.attr.valueFormat
        };

        public static final int[] DoubleValueEditor = {
                R.attr.allowNegative, R.attr.defaultValue
        };

        public static final int[] EditorBase = {
                R.attr.titleText, R.attr.titleColor, R.attr.valueColor, R.attr.compact,
                R.attr.cancelText, R.attr.placeholder, R.attr.okText, R.attr.dialogTitle,
                R.attr.disabledText, R.attr.disabledMode, R.attr.notSpecifiedText, R.attr.helpUrl,
                R.attr.helpText, R.attr.titleMaxLines, R.attr.titleTextSize, R.attr.valueMaxLines,
                R.attr.valueTextSize
        };

        public static final int[] ListEditor = org.briritia.domometer.Styleables.Styleable.ListEditor;
    }
}
