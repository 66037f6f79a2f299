/*
 * Local backup settings screen with one full-backup switch and a backup button. When the view is
 * inflated, ButterKnife binds the switch and the button's click handler. A click reads the switch
 * and opens a bottom dialog with two choices, save only or save and send. The choice and the
 * switch value both go to a BackupFileNameCallback.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.OptionsBottomDialog;
import org.briritia.domometer.editors.BooleanValueEditor;

/*
 * Настройки локального резервного копирования.
 */
public class BackupFileFragment extends Fragment {

    private static final String TAG = BackupFileFragment.class.getSimpleName();

    @BindView(R.id.editFullBackup) protected BooleanValueEditor editFullBackup;


    /*
     * Создание представления фрагмента
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Создание фрагмента
        View fragment = inflater.inflate(R.layout.backup_file_fragment, container, false);
        // Until this bind call runs, editFullBackup is null and btnBackup has no click handler.
        ButterKnife.bind(this, fragment);

        return fragment;

    } // onCreateView



    /*
     * Создание фрагмента
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    } // onCreate



    /*
     * Пользователь нажал кнопку создания локальной резервной копии
     */
    @OnClick(R.id.btnBackup)
    protected void onBackupClicked(View view) {

        // The switch is read once at click time, so the callback keeps this value even if the
        // switch changes while the dialog is open.
        final boolean fullBackup = editFullBackup.isChecked();

        // The options are told apart by ids 0 and 1, which the listener receives with the user's
        // choice.
        new OptionsBottomDialog(getContext())
                .setTitle(R.string.settings_backup)
                .addOption(0, R.string.save_only, R.drawable.ic_download)
                .addOption(1, R.string.save_and_send, R.drawable.ic_share)
                .setListener(new BackupFileNameCallback(this, fullBackup))
                .show();

    }

} // class BackupFileFragment
