/*
 * A dismissible hint panel with a title, a text and an action button, set up from XML attributes.
 * An optional hint key links the panel to a stored boolean in app settings, and the panel starts
 * visible unless that value is false. The button asks for confirmation in a message dialog, and
 * dismiss writes false under the key and collapses the view.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.settings.AppSettings;

public class HintRow extends LinearLayout {

    @BindView(R.id.title) protected TextView txtTitle;
    @BindView(R.id.text) protected TextView txtText;
    @BindView(R.id.action_button) protected AppCompatButton btnAction;

    /**
     * The settings key for the shown flag; null means the hint is not stored and always starts
     * visible.
     */
    protected String hintKey = null;

    protected boolean hintVisible = true;

    public HintRow(Context context) {
        super(context);
        init(context, null);
    }

    public HintRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HintRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String hintText = null;

        // The views are inflated and bound before the attributes are read, because the title
        // attribute is written straight into txtTitle.
        LayoutInflater.from(context).inflate(R.layout.hint_row, this, true);
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.HintRow);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                // Index 0 is the body text, 1 the title and 2 the settings key.
                switch (attr) {
                    case 0:
                        hintText = a.getString(attr);
                        break;
                    case 1:
                        String hintTitle = a.getString(attr);
                        // A missing or empty title keeps the title the layout already has.
                        if (hintTitle != null && !"".equals(hintTitle)) {
                            txtTitle.setText(hintTitle);
                        }
                        break;
                    case 2:
                        hintKey = a.getString(attr);
                        break;
                }
            }

            a.recycle();
        }

        // Runs even when no text attribute was given, in which case null is passed.
        txtText.setText(hintText);

        if (hintKey != null) {
            // The default is true, so a key that was never stored shows the hint.
            hintVisible = AppSettings.getInstance(getContext()).getBoolean2(hintKey, true);
        }

        setVisible(hintVisible);
    }

    @OnClick(R.id.action_button)
    protected void onCloseButtonClick(View view) {
        // Asks before closing: the yes button gets a HintRowCallback bound to this row, and the no
        // button has no handler.
        new MessageDialog(getContext())
                .setTitle(R.string.warning)
                .setMessage(R.string.warning_close_hint)
                .setPositiveButton(R.string.yes, new HintRowCallback(this))
                .setNeutralButton(R.string.no)
                .show();
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Writing false under the key makes later rows with the same key start hidden. Without a key,
     * only this view collapses, with 1000 passed to ViewUtils.collapse.
     */
    final void dismiss() {
        if (hintKey != null) {
            AppSettings.getInstance(getContext()).putBoolean2(hintKey, false);
        }

        ViewUtils.collapse(this, 1000);
    }
}
