package org.briritia.domometer;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Card with a title line and a summary line, bound to the platform ids title and summary of
 * item_card.
 */
public class ItemCard extends CardView {

    protected AppCompatTextView mTitle;
    protected TextView mSubtitle;

    public ItemCard(Context context) {
        super(context);
        init();
    }

    public ItemCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_card, this, true);
        ButterKnife.bind(this);
    }
}
