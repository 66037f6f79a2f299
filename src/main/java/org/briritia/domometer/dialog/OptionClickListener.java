/*
 * Click listener bound to one option row. It carries that row's OptionItem, so
 * OptionsBottomDialog.onOptionClicked knows which option was tapped and can report its id.
 */
package org.briritia.domometer.dialog;

import android.view.View;

final class OptionClickListener
        implements View.OnClickListener {

    //region Fields and Constants
    private final OptionsBottomDialog.OptionItem option;
    private final OptionsBottomDialog owner;

    //endregion

    OptionClickListener(OptionsBottomDialog owner, OptionsBottomDialog.OptionItem option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        owner.onOptionClicked(option);
    }

}
