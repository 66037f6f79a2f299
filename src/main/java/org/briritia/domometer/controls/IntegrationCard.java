/*
 * A card that describes one integration: a title, a summary, a link, and an enabled state shown as
 * colored text and a plug icon. XML attributes fill the texts and store a target URL, which is
 * kept apart from the link's display text. Taps on the link go to an IntegrationCardClickListener,
 * and openUrl starts a view intent for the stored URL. Click listeners set on the card are routed
 * to its content child.
 */
package org.briritia.domometer.controls;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;
import org.briritia.domometer.ViewUtils;

public class IntegrationCard extends CardView {

    @BindView(R.id.title) protected TextView mTitle;
    @BindView(R.id.summary) protected TextView mSummary;
    @BindView(R.id.url) protected TextView mUrl;
    @BindView(R.id.stateText) protected TextView mStateText;
    @BindView(R.id.stateImage) protected ImageView mStateImage;

    protected String url;

    public IntegrationCard(Context context) {
        super(context);
        init(context, null);
    }

    public IntegrationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntegrationCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation and binding come before the attributes are read, because the attributes write
        // into the bound text views.
        LayoutInflater.from(getContext()).inflate(R.layout.integration_card, this, true);
        ButterKnife.bind(this);

        if (attrs != null) {
            try {
                TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.IntegrationCard);
                for (int i = 0; i < a.getIndexCount(); i++) {
                    int attr = a.getIndex(i);
                    // Index 1 is the title, 0 the summary, 2 the URL that is opened and 3 the text
                    // shown for it, so the shown text and the target can differ.
                    switch (attr) {
                        case 1:
                            CharSequence title = a.getText(attr);
                            mTitle.setText(title);
                            break;
                        case 0:
                            CharSequence summary = a.getText(attr);
                            mSummary.setText(summary);
                            break;
                        case 2:
                            url = a.getText(attr).toString();
                            break;
                        case 3:
                            CharSequence urlText = a.getText(attr);
                            mUrl.setText(urlText);
                            break;
                    }
                }
                a.recycle();
            } catch (Exception e) {}
        }

        // The link listener is attached whether or not a URL attribute was read.
        mUrl.setOnClickListener(new IntegrationCardClickListener(this));
    }

    /**
     * Opens url with ACTION_VIEW. If no app can handle the URL, startActivity throws
     * ActivityNotFoundException, and the caller gets that exception.
     */
    final void openUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * Enabled shows the enabled label in upper case, green text and the plug-on icon tinted green.
     * Disabled shows the disabled label and the plug-off icon in the light secondary color.
     */
    public void setIntegrationEnabled(boolean enabled) {
        mStateText.setText(getContext().getString(enabled
                ? R.string.integration_activity_card_enabled
                : R.string.integration_activity_card_disabled).toUpperCase());
        mStateText.setTextColor(ContextCompat.getColor(
                getContext(), (enabled ? R.color.colorGreen : R.color.colorSecondaryLight)));
        mStateImage.setImageDrawable(ViewUtils.getTintedDrawable(
                getContext(),
                (enabled ? R.drawable.ic_plug_on : R.drawable.ic_plug_off),
                (enabled ? R.color.colorGreen : R.color.colorSecondaryLight)
        ));
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        findViewById(R.id.content).setOnClickListener(listener);
    }
}
