package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.DaysListEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.TimeEditor;
import org.briritia.domometer.saures.SauresClient;
import org.briritia.domometer.scheduler.Scheduler;

/**
 * The schedule of the automatic Saures sync: on/off, the days of the month, the time and whether
 * a notification tells the result. Saving arms or cancels the sync job.
 */
public class SauresScheduleActivity extends SaveConfirmActivity {

    static final int SYNC_JOB_ID = 78225;
    static final String SYNC_ACTION = "org.briritia.domometer.intent.action.SAURES_SYNC";

    protected BooleanValueEditor editEnabled;
    protected DaysListEditor editDays;
    protected TimeEditor editTime;
    protected BooleanValueEditor editNotify;
    protected ViewGroup layControls;

    public static void start(Context context) {
        Intent i = new Intent(context, SauresScheduleActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saures_schedule);
        ButterKnife.bind(this);

        editEnabled.setChecked(SauresClient.isScheduleEnabled(this));
        editDays.setSelectedDays(SauresClient.getScheduleDays(this));
        editTime.setTimeString(SauresClient.getScheduleTime(this));
        editNotify.setChecked(SauresClient.isScheduleNotify(this));

        EditorBase.EditorValueListener listener = (editor, tag) -> onInputChanged();
        editEnabled.setOnEditorValueChangedListener(listener);
        editDays.setOnEditorValueChangedListener(listener);
        editTime.setOnEditorValueChangedListener(listener);
        editNotify.setOnEditorValueChangedListener(listener);

        onInputChanged();
        dirty = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The days, time and notify rows are shown only while the schedule is on.
     */
    final void onInputChanged() {
        layControls.setVisibility(editEnabled.isChecked() ? View.VISIBLE : View.GONE);
        markChanged();
    }

    @Override
    public final boolean canFinish() {
        SauresClient.setScheduleEnabled(this, editEnabled.isChecked());
        SauresClient.setScheduleDays(this, editDays.getSelectedDaysList());
        SauresClient.setScheduleTime(this, editTime.getTimeString());
        SauresClient.setScheduleNotify(this, editNotify.isChecked());

        if (editEnabled.isChecked()) {
            Scheduler.Job job = Scheduler.Job.create(SYNC_JOB_ID, SYNC_ACTION, Formatter.parseTimeToMillis(editTime.getTimeString()));
            job.handlerType = 2;
            Scheduler.scheduleJob(getApplicationContext(), job);
        } else {
            Scheduler.cancelJob(getApplicationContext(), SYNC_JOB_ID);
        }
        return true;
    }
}
