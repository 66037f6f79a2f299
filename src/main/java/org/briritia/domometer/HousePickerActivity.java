package org.briritia.domometer;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.model.Account2;

/**
 * Base of the screens whose toolbar switches the active house on a long click.
 */
public abstract class HousePickerActivity extends AppCompatActivity {

    static String nameOf(Account2 house) { return house.number; }

    static Long idOf(Account2 house) { return house.accountId; }

    static boolean isSelected(Account2 house) { return house.archived; }

    static Long selectedIdOf(Account2 house) { return house.accountId; }

    public boolean onToolbarLongClicked(View view) {
        Tasks.taskWithResult(() -> ReadingCache.getInstance().getHousesSorted())
             .onError(error -> ErrorDialog.showDatabaseError(this, error))
             .onSuccess(new HousePickerListener(this))
             .execute(this);
        return true;
    }

    /**
     * Switching the house reloads the cache, which posts the data-changed event the screens
     * listen to.
     */
    void onHouseSelected(long previousId, Object selectedId) {
        long houseId = (Long) selectedId;
        if (houseId != previousId) {
            Tasks.taskOf(() -> ReadingCache.getInstance().deleteCounter(houseId))
                 .onError(error -> ErrorDialog.showDatabaseError(this, error))
                 .execute(this);
        }
    }
}
