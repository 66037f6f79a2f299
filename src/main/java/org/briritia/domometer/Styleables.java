package org.briritia.domometer;

/**
 * Attribute arrays for obtainStyledAttributes in the custom controls and editors. The readers
 * switch on the position inside each array, so every array lists its attributes in that order.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] BooleanValueEditor = {
                R.attr.textChecked, R.attr.wrapTitle, R.attr.textUnchecked, R.attr.text
        };

        public static final int[] BottomButton = {
                R.attr.text
        };

        public static final int[] ButtonRow = {
                R.attr.titleText, R.attr.buttonText
        };

        public static final int[] CloudStorageView = {
                R.attr.lastUploadText, R.attr.accountLabel
        };

        public static final int[] DetailRowBase = {
                R.attr.titleText, R.attr.boldTitle
        };

        public static final int[] Drawer = {
                R.attr.accountIcon, R.attr.manageAccountsIcon, R.attr.manageAccountsTitle, R.attr.drawerMenu
        };

        public static final int[] HintRow = {
                R.attr.hintText, R.attr.hintTitle, R.attr.hintKey
        };

        public static final int[] IntegrationCard = {
                R.attr.summary, R.attr.titleText, R.attr.url, R.attr.urlText
        };

        public static final int[] ListEditor = {
                R.attr.emptyText
        };

        public static final int[] ListItem = {
                R.attr.checkable, R.attr.expandedLayout, R.attr.sortable
        };

        public static final int[] RingtonesListEditor = {
                R.attr.noSoundLabel
        };

        public static final int[] SectionLayout = {
                R.attr.titleText
        };

        public static final int[] TextValueEditor = {
                R.attr.lines, R.attr.maxLength, R.attr.required
        };

        public static final int[] TextValueRow = {
                R.attr.titleText
        };

        public static final int[] ToolbarLayout = {
                R.attr.customLayout, R.attr.navIcon, R.attr.shadow, R.attr.subtitleText, R.attr.titleText
        };
    }
}
