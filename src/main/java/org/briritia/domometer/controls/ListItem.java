/*
 * A list row container that can show a checkbox or a drag handle. The inflated layout's whole
 * child becomes wholeView, and any other child added to this view is placed in wholeView's content
 * area. Listener objects from this package are attached to wholeView and to the checkbox.
 * triggerClick, triggerLongClick and notifyChecked are the package-level entry points that apply
 * the row's rules and then call the listener fields set by the public setters.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

public class ListItem extends RelativeLayout {

    @BindView(R.id.checkboxLayout) protected ViewGroup mCheckboxLayout;
    @BindView(R.id.checkbox) protected AppCompatCheckBox mCheckbox;

    @BindView(R.id.handler) protected ImageView mHandlerView;

    /**
     * Set by addView when the child with id whole arrives; every other child is placed inside it.
     */
    protected View wholeView;

    protected OnCheckListener checkListener = null;
    protected OnClickListener clickListener = null;
    protected OnLongClickListener longClickListener = null;

    public interface OnCheckListener {
        void onCheckChanged(boolean checked);
    }

    public ListItem(Context context) {
        super(context);
        init(context, null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Both stay false when no attributes are given.
        boolean checkable = false;
        boolean sortable = false;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.ListItem);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                // Index 0 is checkable and 2 is sortable; other indices are ignored.
                switch (attr) {
                    case 0:
                        checkable = a.getBoolean(attr, false);
                        break;
                    case 2:
                        sortable = a.getBoolean(attr, false);
                        break;
                }
            }
            a.recycle();
        }

        // Inflating with this as the root sends the layout through the addView override below,
        // which sets wholeView before the next lines use it.
        LayoutInflater.from(getContext()).inflate(R.layout.list_item, this);
        ButterKnife.bind(this);

        wholeView.setOnClickListener(new ListItemClickListener(this));
        // The check listener is attached only if the checkbox area is visible as inflated, which
        // is before setCheckable below applies the attribute.
        if (mCheckboxLayout.getVisibility() == VISIBLE) {
            mCheckbox.setOnCheckedChangeListener(new ListItemCheckedListener(this));
        }
        wholeView.setOnLongClickListener(new ListItemLongClickListener(this));

        setSortable(sortable);
        setCheckable(checkable);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any child other than the whole view goes into wholeView's content area, so children
        // nested in XML end up inside the row body. This requires wholeView to be set already, and
        // the index is not passed on.
        if (child.getId() != R.id.whole) {
            RelativeLayout mContentArea = (RelativeLayout) wholeView.findViewById(R.id.content);
            mContentArea.addView(child, params);
        } else {
            wholeView = child;
            super.addView(child, index, params);
        }
    }

    /**
     * A visible checkbox takes precedence, and the tap toggles it. Otherwise the click listener
     * runs only while the handle is hidden, so a row that is sortable but not checkable ignores
     * taps.
     */
    final void triggerClick() {
        if (mCheckboxLayout.getVisibility() == VISIBLE) {
            mCheckbox.setChecked(!mCheckbox.isChecked());
        } else if (mHandlerView.getVisibility() == GONE) {
            if (clickListener != null) {
                clickListener.onClick(ListItem.this);
            }
        }
    }

    final void notifyChecked(boolean checked) {
        if (checkListener != null) {
            checkListener.onCheckChanged(checked);
        }
    }

    /**
     * Returns false when no listener is set, so the long press is not consumed.
     */
    final boolean triggerLongClick() {
        boolean result = false;
        if (longClickListener != null) {
            result = longClickListener.onLongClick(ListItem.this);
        }
        return result;
    }

    public void setCheckable(boolean checkable) {
        mCheckboxLayout.setVisibility((checkable ? VISIBLE : GONE));
    }

    public void setChecked(boolean checked) {
        mCheckbox.setChecked(checked);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Only stores the listener; triggerClick calls it, and the framework never calls it on this
     * view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setSortable(boolean sortable) {
        mHandlerView.setVisibility((sortable ? VISIBLE : GONE));
    }
}
