/*
 * Card that presents one cloud storage target: its name, an account line, an on/off backup state
 * and the time of the last upload. init inflates the cloud_storage_card layout, reads two optional
 * texts from attributes, binds the child views with ButterKnife and fills in defaults. The checked
 * flag decides the on/off label, and setEnabled colours every text from both the enabled state and
 * that flag. For that reason setChecked re-applies the colours after changing the flag. Click
 * listeners are forwarded to the inner content view.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Date;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

public class CloudStorageView extends LinearLayout {
    /**
     * Read by setEnabled; only setChecked changes it, so the colours follow it once setChecked
     * runs.
     */
    protected boolean checked = false;
    /**
     * Fallback text for the account name line, used whenever setAccountName receives null or an
     * empty string.
     */
    protected String lastUploadText = null;

    @BindView(R.id.accountLabel) protected TextView mAccountLabel;
    @BindView(R.id.accountName) protected TextView mAccountName;
    @BindView(R.id.content) protected LinearLayout mContentView;
    @BindView(R.id.enabledText) protected TextView mEnabledText;
    @BindView(R.id.lastUploadLabel) protected TextView mLastUploadLabel;
    @BindView(R.id.lastUploadTime) protected TextView mLastUploadTime;
    @BindView(R.id.storageName) protected TextView mStorageName;

    public CloudStorageView(Context context) {
        super(context);
        init(context, null);
    }

    public CloudStorageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public CloudStorageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation has to come before ButterKnife.bind, which looks up the annotated child ids
        // inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_storage_card, this, true);

        String accountLabel = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.CloudStorageView);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                // Index 0 supplies the fallback account text and index 1 the account label; other
                // indices are ignored.
                switch (attr) {
                    case 0:
                        lastUploadText = a.getString(attr);
                        break;
                    case 1:
                        accountLabel = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        ButterKnife.bind(this);

        // Attributes that are absent or empty fall back to string resources, so neither text is
        // left null.
        if (TextUtils.isEmpty(lastUploadText)) {
            lastUploadText = context.getString(R.string.cloud_backup_last_save_unknown);
        }
        if (TextUtils.isEmpty(accountLabel)) {
            accountLabel = context.getString(R.string.cloud_backup_account_name);
        }

        mAccountLabel.setText(accountLabel);
        mAccountName.setText(lastUploadText);
        mLastUploadTime.setText(context.getString(R.string.cloud_backup_last_save_unknown));
        // Sets the off state and, through setChecked, applies the first colours for the current
        // enabled state.
        setChecked(false);
    }

    public void setAccountName(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            mAccountName.setText(lastUploadText);
        } else {
            mAccountName.setText(accountName);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            mEnabledText.setText(getContext().getString(R.string.scheduled_backup_on).toUpperCase());
        } else {
            mEnabledText.setText(getContext().getString(R.string.scheduled_backup_off).toUpperCase());
        }
        // Calling setEnabled with the current state re-applies the colours, so the state text
        // turns green or grey to match the new flag.
        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int primary, secondary, detail;
        if (enabled) {
            primary = ContextCompat.getColor(getContext(), R.color.colorPrimaryText);
            secondary = ContextCompat.getColor(getContext(), R.color.colorSecondaryText);
            // Only the state text depends on checked: green when backup is on, the secondary text
            // colour when it is off.
            detail = checked ? ContextCompat.getColor(getContext(), R.color.colorGreen) : ContextCompat.getColor(getContext(), R.color.colorSecondaryText);
        } else {
            primary = ContextCompat.getColor(getContext(), R.color.colorSecondaryText);
            secondary = ContextCompat.getColor(getContext(), R.color.colorSecondaryLight);
            detail = ContextCompat.getColor(getContext(), R.color.colorSecondaryLight);
        }
        mStorageName.setTextColor(primary);
        mEnabledText.setTextColor(detail);
        mAccountLabel.setTextColor(secondary);
        mAccountName.setTextColor(secondary);
        mLastUploadLabel.setTextColor(secondary);
        mLastUploadTime.setTextColor(secondary);
    }

    public void setLastUploadTime(long timestamp) {
        String text;
        // The timestamp is in milliseconds since the epoch, as Date expects; zero or negative
        // values show the unknown-time text instead of a date.
        if (timestamp > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));
            text = Formatter.formatRelativeDate(getContext(), calendar);
        } else {
            text = getContext().getString(R.string.cloud_backup_last_save_unknown);
        }
        mLastUploadTime.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Listeners go to the content view, so taps on that inner area trigger them.
        mContentView.setOnClickListener(listener);
    }

    public void setStorageName(String storageName) {
        mStorageName.setText(storageName);
    }
}
