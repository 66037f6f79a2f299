package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.DaysListEditor;
import org.briritia.domometer.editors.RingtonesListEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.editors.TimeEditor;
import org.briritia.domometer.model.BackupSchedule;

/**
 * Editor screen for one reminder: on/off, the days of the month, the time, the text and the sound.
 * The edited reminder goes back through CallbackRegistry on save.
 */
public class AlarmActivity extends SaveConfirmActivity {

    protected LinearLayout layoutControls;
    protected BooleanValueEditor editEnabled;
    protected DaysListEditor editDays;
    protected TimeEditor editTime;
    protected TextValueEditor editText;
    protected RingtonesListEditor editSound;

    private BackupSchedule alarm = null;

    public static void open(Context context, BackupSchedule alarm, CallbackRegistry.ResultCallback<BackupSchedule> callback) {
        Intent i = new Intent(context, AlarmActivity.class);
        i.putExtra("extra-alarm", alarm);
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);

        alarm = (BackupSchedule) getIntent().getSerializableExtra("extra-alarm");

        editEnabled.setChecked(alarm.enabled);
        editDays.setSelectedDays(alarm.days);
        editTime.setTimeString(alarm.time);
        editText.setValue(alarm.text);
        editSound.setSelectedRingtone(alarm.sound);

        AlarmActivityListener listener = new AlarmActivityListener(this);
        editEnabled.setOnEditorValueChangedListener(listener);
        editDays.setOnEditorValueChangedListener(listener);
        editTime.setOnEditorValueChangedListener(listener);
        editText.setOnEditorValueChangedListener(listener);
        editSound.setOnEditorValueChangedListener(listener);

        onInputChanged();
        dirty = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The days, time, text and sound are shown only while the reminder is on.
     */
    final void onInputChanged() {
        layoutControls.setVisibility(editEnabled.isChecked() ? View.VISIBLE : View.GONE);
        markChanged();
    }

    @Override
    public final boolean canFinish() {
        alarm.enabled = editEnabled.isChecked();
        alarm.days = editDays.getSelectedDaysList();
        alarm.time = editTime.getTimeString();
        alarm.text = editText.getValue();
        alarm.sound = editSound.getSelectedRingtone();

        CallbackRegistry.dispatch(getIntent(), alarm);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
