/*
 * Scheduled backup settings screen. It shows three storage providers (local, Dropbox and Google
 * Drive) next to matching views, loads the schedule options from AppSettings into editors, and
 * saves every editor change back to the settings. storageProviders and storageViews are parallel
 * lists filled in the same order in onCreateView, so index i joins a provider to its view in the
 * loops of onResume, onPause, onActivityResult and onDestroy. Each value change rewrites all
 * schedule settings and then schedules or cancels the job with id 30047. Provider listeners are
 * attached in onResume and removed in onPause, and onDestroy resets each provider.
 */
package org.briritia.domometer.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.core.BackupManager;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.dropbox.DropboxStorage;
import org.briritia.domometer.dropbox.GoogleDriveStorage;
import org.briritia.domometer.dropbox.LocalStorage;
import org.briritia.domometer.dropbox.StatusListener;
import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.DaysListEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TimeEditor;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.scheduler.Scheduler;

/*
 * Настройки отложенного резервного копирования.
 */
public class BackupScheduledFragment extends Fragment implements EditorBase.EditorValueListener {

    private static final String TAG = BackupScheduledFragment.class.getSimpleName();

    @BindView(R.id.editEnabled) protected BooleanValueEditor mEnabled;
    @BindView(R.id.controls) protected LinearLayout mControls;
    @BindView(R.id.editNotify) protected RadioListEditor mNotifyMode;
    @BindView(R.id.editScheduleMode) protected RadioListEditor mScheduleMode;
    @BindView(R.id.editDays) protected DaysListEditor mDays;
    @BindView(R.id.editTime) protected TimeEditor mTime;
    @BindView(R.id.editAttachments) protected BooleanValueEditor mAttachments;
    @BindView(R.id.storageLocal) protected CloudStorageView mLocalStorage;
    @BindView(R.id.storageDropbox) protected CloudStorageView mDropbox;
    @BindView(R.id.storageGoogleDrive) protected CloudStorageView mGoogleDrive;


    /**
     * Parallel to storageViews: element i of both lists describes the same provider, so both must
     * keep the same order.
     */
    List<Storage> storageProviders = new ArrayList<>();
    List<CloudStorageView> storageViews = new ArrayList<>();

    /**
     * Puts a view back into an enabled, unchecked state with no account name shown.
     */
    static final void resetStorageView(CloudStorageView v){
        v.setEnabled(true);
        v.setAccountName(null);
        v.setChecked(false);
    }

    /**
     * Has the same effect as disableStorageItem.
     */
    static final void disableStorageView(CloudStorageView v){
        v.setEnabled(false);
    }

    static final void enableStorageView(CloudStorageView v){
        v.setEnabled(true);
    }

    static final void disableStorageItem(CloudStorageView v){
        v.setEnabled(false);
    }





    /*
     * Создание фрагмента и загрузка настроек
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Создание фрагмента
        View fragment = inflater.inflate(R.layout.backup_scheduled_fragment, container, false);
        // The @BindView fields are null until this call, so it must come before the views are
        // added to storageViews below.
        ButterKnife.bind(this, fragment);


        // Providers are added in the same order as their views below, because the loop that
        // follows pairs them by index.
        this.storageProviders.add(LocalStorage.getInstance(getContext()));
        this.storageProviders.add(DropboxStorage.getInstance(getContext()));
        this.storageProviders.add(GoogleDriveStorage.getInstance(getContext()));

        this.storageViews.add(mLocalStorage);
        this.storageViews.add(mDropbox);
        this.storageViews.add(mGoogleDrive);

        // Вывод списка поставщиков
        for(int i=0; i<this.storageProviders.size(); i++) {
            Storage storage = this.storageProviders.get(i);
            CloudStorageView view = this.storageViews.get(i);
            view.setStorageName(storage.getName(getContext()));
            view.setChecked(storage.isBackupEnabled());
            view.setLastUploadTime(storage.getLastUploadTime());
            view.setAccountName(storage.getAccountName(getContext()));
            // Each click listener holds this fragment together with the provider and the view for
            // the same index.
            view.setOnClickListener(new CloudBackupMenuListener(this, storage, view));
        }

        AppSettings settings = AppSettings.getInstance(getContext());

        // Настройки отложенного копирования
        this.mEnabled.setChecked(settings.getBoolean2("ScheduledBackup.Enabled", false));

        // The values 0 and 1 are the stored schedule mode codes, matched by position to the string
        // array, and settings.getScheduleMode() picks the checked one.
        this.mScheduleMode.setItems(
                Arrays.asList(0, 1),
                Arrays.asList(getResources().getStringArray(R.array.listScheduledBackupMode)),
                settings.getScheduleMode());

        this.mDays.setSelectedDays(settings.getScheduleDays());
        // The days list is shown only in mode 0, and onValueChanged repeats this check when the
        // mode changes.
        this.mDays.setVisible(settings.getScheduleMode() == 0);
        // If no time is stored, the editor starts at 20:00.
        this.mTime.setTimeString(settings.getString("ScheduledBackup.Time", "20:00"));
        this.mAttachments.setChecked(settings.getBoolean2("ScheduledBackup.Attachments", false));

        // The three notify codes 0, 1 and 2 line up by position with the entries of
        // listScheduledBackupNotify.
        this.mNotifyMode.setItems(Arrays.asList(0, 1, 2),
                Arrays.asList(getResources().getStringArray(R.array.listScheduledBackupNotify)),
                settings.getNotifyMode());

        // While the schedule switch is off, every control inside mControls is disabled, so the
        // page opens in the same state that onValueChanged keeps later.
        ViewUtils.setEnabledRecursive(mControls, this.mEnabled.isChecked());

        // Listeners are attached only after all values are loaded, so setting the values above
        // cannot reach onValueChanged and write them back.
        mEnabled.setOnEditorValueChangedListener(this);
        mScheduleMode.setOnEditorValueChangedListener(this);
        mDays.setOnEditorValueChangedListener(this);
        mTime.setOnEditorValueChangedListener(this);
        mAttachments.setOnEditorValueChangedListener(this);
        mNotifyMode.setOnEditorValueChangedListener(this);

        return fragment;

    } // onCreateView



    /*
     * Создание резервной копии во временном файле и выгрузка её в хранилище.
     */
    final Boolean uploadBackup(Storage storage) throws Exception {

        // Returns false if the temp file cannot be created or the backup cannot be written into
        // it, and otherwise returns what storage.backup returns.
        File temp;
        Uri tempUri;
        try {
            temp = File.createTempFile("domometer", ".tmp");
            tempUri = Uri.fromFile(temp);
        }
        catch (Exception e) {
            return false;
        }

        boolean attach = AppSettings.getInstance(getContext()).getBoolean2("ScheduledBackup.Attachments", false);
        // The stored backup gets this generated name, not the random name of the temp file.
        String fileName = BackupManager.createBackupFileName();

        // Attachments are included according to the saved setting, not the editor's current state.
        if (!BackupManager.createBackup(getContext(), tempUri, attach)) {
            DomoFileUtils.deleteRecursively(temp);
            return false;
        }
        else {
            // Once backup returns, the temp file is deleted whatever the result, just as it is on
            // the failed-backup path above.
            boolean result = storage.backup(getContext(), temp, fileName);
            DomoFileUtils.deleteRecursively(temp);
            return result;
        }
    }



    /*
     * Передача результата активности поставщикам хранилищ.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results are not filtered by request code here, so every provider receives every result.
        for (int i=0; i<this.storageProviders.size(); i++){
            this.storageProviders.get(i).onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }




    /*
     * Создание фрагмента
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true);
    } // onCreate


    /*
     * Значение редактора изменено.
     */
    @Override
    public final void onValueChanged(
            EditorBase sender,
            Object value){

        // The sender is compared by identity; the save step below runs for every sender.
        if (sender == this.mEnabled) {
            ViewUtils.setEnabledRecursive(mControls, mEnabled.isChecked());
        }

        if (sender == this.mScheduleMode){
            // The cast expects the checked value to be one of the Integers given to setItems, so
            // the days are visible only for mode 0.
            mDays.setVisible((Integer)mScheduleMode.getCheckedValue() == 0);
        }

        // All six settings are written on every change, not just the one that changed, so the
        // stored settings follow the editors as a whole.
        AppSettings settings = AppSettings.getInstance(getContext());
        settings.putBoolean2("ScheduledBackup.Enabled", mEnabled.isChecked());
        settings.setScheduleMode((Integer)mScheduleMode.getCheckedValue());
        settings.putList("ScheduledBackup.Days", mDays.getSelectedDaysList());
        settings.putString("ScheduledBackup.Time", mTime.getTimeString());
        settings.putBoolean2("ScheduledBackup.Attachments", mAttachments.isChecked());
        settings.setNotifyMode((Integer) mNotifyMode.getCheckedValue());


        // 30047 - идентификатор задания отложенного копирования
        if(mEnabled.isChecked()){
            // The run time is the time editor's text parsed to milliseconds, and id 30047 is the
            // same id that cancelJob uses below, so both branches act on one job.
            Scheduler.Job job = Scheduler.Job.create(30047, "org.briritia.domometer.intent.action.SCHEDULED_BACKUP", Formatter.parseTimeToMillis(mTime.getTimeString()));
            job.handlerType = 2;
            Scheduler.scheduleJob(getContext().getApplicationContext(), job);
        }
        else {
            // Отключить отложенное копирование
           Scheduler.cancelJob(getContext().getApplicationContext(), 30047);
        }

        // The temp directory is cleared after every change, whichever branch ran above.
        DomoFileUtils.deleteRecursively(DomoFileUtils.getTempDir());

    } // onValueChanged



    /*
     * Фрагмент возобновил выполнение.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Подключаем листнер
        for (int i=0; i<this.storageProviders.size(); i++){
            // The shown upload time is read again from the provider on each resume, and provider i
            // gets a callback holding this fragment and index i, its position in storageViews.
            this.storageViews.get(i).setLastUploadTime(this.storageProviders.get(i).getLastUploadTime());
            this.storageProviders.get(i).setListener(new CloudStatusCallback(this, i));
        }

    } // onResume



    /*
     * Фрагмент приостановил выполнение.
     */
    @Override
    public final void onPause(){
        super.onPause();

        // Отключаем листнер
        for (int i=0; i<this.storageProviders.size(); i++){
            // This is the counterpart of onResume. The cast picks the StatusListener overload of
            // setListener for the null argument.
            this.storageProviders.get(i).setListener((StatusListener) null);
        }
    } // onPause




    /*
     * Фрагмент завершает выполнение.
     */
    @Override
    public final void onDestroy(){
        super.onDestroy();

        // Сброс объектов провайдеров хранилищ
        for (int i=0; i<this.storageProviders.size(); i++){
            // Each provider is reset once the fragment is destroyed.
            this.storageProviders.get(i).reset();
        }

    } // onDestroy


} // class BackupScheduledFragment
