/*
 * Shows a titled list of icon-and-text options in a bottom sheet and reports the id of the tapped
 * one. Options collected by addOption are handed at show() to an ItemAdapter on the sheet's
 * RecyclerView. The adapter calls back into getItemLayout and bindView, and bindView attaches an
 * OptionClickListener that routes the tap to onOptionClicked. An optional remember-choice checkbox
 * row is turned on by setRememberChoice and read with isRememberChecked.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.list.ItemAdapter;

/**
 * Диалог списка с возможностью выбора одного значения.
 */
public final class OptionsBottomDialog implements ItemAdapter.AdapterListener {

    //region Fields and Constants

    protected BottomSheetDialog dialog = null;
    protected ItemAdapter<OptionsBottomDialog.OptionItem> adapter;
    /**
     * Filled by addOption and handed to the adapter in show().
     */
    protected ArrayList<OptionsBottomDialog.OptionItem> options = new ArrayList<>();
    protected OptionSelectedListener listener;
    protected View view = null;
    /**
     * Applied to each icon when its OptionItem is built, so clearTint affects only options added
     * after it.
     */
    protected int tintColor = 0;
    protected boolean rememberChoice = false;

    //endregion

    public OptionsBottomDialog(Context context) {
        // dialog
        dialog = new BottomSheetDialog(context);
        // Inflated without a parent; it is attached to the sheet only in show().
        view = dialog.getLayoutInflater().inflate(R.layout.options_bottom_dialog, null);

        // adapter
        RecyclerView recyclerView = view.findViewById(R.id.content);
        adapter = new ItemAdapter<>(recyclerView, this);

        // tint color
        tintColor = ContextCompat.getColor(context, R.color.colorSecondaryText);
    }

    @Override
    public final int getItemLayout(Object item) {
        // Every row uses the same layout, whatever the item.
        return R.layout.options_list_item;
    }

    public final OptionsBottomDialog clearTint() {
        tintColor = 0;
        return this;
    }

    public final OptionsBottomDialog setTitle(int titleId) {
        String title = dialog.getContext().getString(titleId);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        return this;
    }

    public final OptionsBottomDialog addOption(int id, int titleId, int drawableId) {
        return addOption(id,
                dialog.getContext().getString(titleId),
                ContextCompat.getDrawable(dialog.getContext(), drawableId));
    }

    public final OptionsBottomDialog addOption(int id, CharSequence title, Drawable icon) {
        options.add(new OptionItem(id, title, icon));
        return this;
    }

    public final OptionsBottomDialog setListener(OptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public final OptionsBottomDialog setRememberChoice(boolean rememberChoice) {
        this.rememberChoice = rememberChoice;
        view.findViewById(R.id.layRememberChoice).setVisibility(
                (this.rememberChoice) ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
        // unit is 8dp in pixels. The list gets a 56dp top margin, and its bottom margin is 56dp
        // when the remember-choice row is visible, 8dp otherwise. At density 2, unit is 16px,
        // giving 112px at the top and 112px or 16px at the bottom.
        float unit = ViewUtils.dpToPx(8, view.getContext());
        lp.setMargins(
                0,
                (int) (7 * unit),
                0,
                (this.rememberChoice) ? (int) (7 * unit) : (int) unit);
        recyclerView.setLayoutParams(lp);

        return this;
    }

    @Override
    public final void bindView(View view, Object item) {
        // text
        OptionsBottomDialog.OptionItem opt = (OptionsBottomDialog.OptionItem) item;
        ((TextView) view.findViewById(R.id.text)).setText(opt.title);
        // image
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(opt.icon);
        // selected listener
        view.setOnClickListener(new OptionClickListener(this, opt));
    }

    /**
     * Dismisses before notifying; without a listener, a tap only closes the sheet.
     */
    final void onOptionClicked(OptionsBottomDialog.OptionItem opt) {
        dialog.dismiss();
        if (listener != null) {
            listener.onOptionSelected(opt.id);
        }
    }

    /**
     * False whenever the row is hidden, even if the checkbox was ticked.
     */
    public final boolean isRememberChecked() {
        return (rememberChoice)
                &&
                ((AppCompatCheckBox) view.findViewById(R.id.checkRememberChoice)).isChecked();
    }

    public final void show() {
        adapter.setItems(options);
        dialog.setContentView(view);
        // Reapplies visibility and margins, so the default hidden layout is in place even when
        // setRememberChoice was never called.
        setRememberChoice(rememberChoice);
        dialog.show();
        // expand the sheet after the dialog has been shown
        view.post(() -> {
            // Runs after the sheet has been laid out, when the view's parent is the sheet
            // container; setting it to STATE_EXPANDED opens the sheet fully instead of at its peek
            // height.
            BottomSheetBehavior.from((View) view.getParent()).setState(
                    BottomSheetBehavior.STATE_EXPANDED);
        });
    }

    /**
     * Интерфейс срабатывает после скрытия диалога.
     */
    public interface OptionSelectedListener {
        void onOptionSelected(int id);
    }

    protected final class OptionItem {

        public Drawable icon;

        public int id;

        public CharSequence title;

        public OptionItem(int id, CharSequence title, Drawable icon) {
            this.id = id;
            this.title = title;
            // OptionItem is a non-static inner class, so it reads the owning dialog's current
            // tintColor here.
            this.icon = ViewUtils.tintDrawable(icon, tintColor);
        }

    }
}
