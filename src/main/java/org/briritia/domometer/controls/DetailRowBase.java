/*
 * A base row view that inflates a shared detail layout with an icon, a title and a value, and
 * gates clicks on a clickable flag. Subclasses fill the bound views after this constructor has
 * inflated and bound them. Clicks go through the inner whole container: setOnClickListener wraps
 * the listener so it fires only while the flag is true, and setClickable swaps the background and
 * drops any listener when clicking is turned off.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;

public abstract class DetailRowBase extends LinearLayout {

    @BindView(R.id.whole) protected LinearLayout mWhole;
    @BindView(R.id.icon) protected ImageView mIcon;
    @BindView(R.id.title) protected TextView txtTitle;
    @BindView(R.id.value) protected TextView txtValue;

    /**
     * Read by the wrapped listener at each click, so toggling it takes effect without registering
     * the listener again.
     */
    protected boolean clickable = false;

    public DetailRowBase(Context context) {
        super(context);
        init(context);
    }

    public DetailRowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DetailRowBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.detail_row, this, true);
        ButterKnife.bind(this);

        // Runs the override below, so a new row starts with the plain background and no listener
        // on the whole container.
        setClickable(false);

        if (Build.VERSION.SDK_INT >= 14) {
            txtValue.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        if (this.clickable) {
            mWhole.setDuplicateParentStateEnabled(false);
            mWhole.setBackgroundResource(R.drawable.clickable_secondary);
        } else {
            // A listener set earlier is lost here, so after setClickable(true) the caller must
            // call setOnClickListener again for clicks to arrive.
            mWhole.setOnClickListener(null);
            mWhole.setBackgroundResource(R.color.colorBackground);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The listener goes on the inner container, not on this view, and the flag is checked on
        // each click.
        mWhole.setOnClickListener(view -> {
            if (clickable) {
                listener.onClick(view);
            }
        });
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
