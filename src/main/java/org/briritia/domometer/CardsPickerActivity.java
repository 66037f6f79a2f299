/*
 * Lets the user enable and order a list of card descriptors, using the shared check-and-sort
 * screen. start passes the items under the "extra-items" key that the base class reads in
 * onCreate.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.briritia.domometer.cards.CardDescriptor;
import org.briritia.domometer.controls.ListItem;

public class CardsPickerActivity extends CheckAndSortActivity {
    public static void start(
            Context context, ArrayList<CardDescriptor> items,
            CallbackRegistry.ResultCallback<ArrayList<CardDescriptor>> callback) {
        Intent intent = new Intent(context, CardsPickerActivity.class);
        intent.putExtra("extra-items", items);
        CallbackRegistry.attach(intent, callback);
        context.startActivity(intent);
    }

    /**
     * Each row shows the card's name and description resources. Its check listener writes straight
     * into the descriptor's enabled flag, so the change travels with the item when canFinish
     * dispatches the list.
     */
    @Override public final void bindView(View view, Object value) {
        CardDescriptor item = (CardDescriptor) value;
        ((TextView)view.findViewById(R.id.title)).setText(item.nameRes);
        ((TextView)view.findViewById(R.id.subtitle)).setText(item.descriptionRes);
        ((ListItem)view).setChecked(item.enabled);
        ((ListItem)view).setOnCheckListener(checked -> item.enabled = checked);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbarLayout.getActionBar().setTitle(R.string.settings_card_dialog_title);
    }
}
