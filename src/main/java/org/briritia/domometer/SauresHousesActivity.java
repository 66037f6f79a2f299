package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.saures.Flat;

/**
 * Binds each local house to a Saures object: the houses are listed with the object they are bound
 * to, and a tap on a house picks its object from the list the service returns.
 */
public class SauresHousesActivity extends AppCompatActivity implements ItemAdapter.AdapterListener<Account2> {

    protected ToolbarLayout mToolbarLayout;
    protected RecyclerView mContentView;
    protected ProgressBar mProgressBar;

    final ArrayList<Account2> houses = new ArrayList<>();
    final List<Flat> flats = new ArrayList<>();
    ItemAdapter<Account2> adapter = null;

    public static void start(Context context) {
        Intent i = new Intent(context, SauresHousesActivity.class);
        context.startActivity(i);
    }

    static Long getFlatId(Flat flat) {
        return flat.id;
    }

    static String getFlatTitle(Flat flat) {
        return flat.title;
    }

    static void bindHouse(Account2 house, long flatId) throws Exception {
        ReadingCache.getInstance().updateHouse(house.accountId, flatId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saures_houses);
        ButterKnife.bind(this);

        adapter = new ItemAdapter<>(mContentView, this);
        reload();
    }

    final void reload() {
        Tasks.taskWithResult(() -> ReadingCache.getInstance().getHousesSorted())
                .onError(error -> ErrorDialog.showDatabaseError(this, error))
                .onSuccess(new SauresHousesLoadedHandler(this))
                .execute(this);
    }

    final void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    final void updateList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemLayout(Account2 item) {
        return R.layout.houses_list_item;
    }

    /**
     * The second line names the object the house is bound to, or says it has none.
     */
    @Override
    public void bindView(View view, Account2 item) {
        ((TextView) view.findViewById(R.id.name)).setText(item.number);

        String title = getString(R.string.saures_no_binding);
        for (Flat flat : flats) {
            if (flat.id == item.updatedAt) {
                title = flat.title;
            }
        }
        ((TextView) view.findViewById(R.id.description)).setText(title);

        view.setOnClickListener(new SauresHousesBindClickListener(this, item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_saures_houses, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_reload) {
            new MessageDialog(this)
                    .setMessage(R.string.saures_reload_confirm)
                    .setPositiveButton(R.string.yes, new SauresHousesReloadListener(this))
                    .setNeutralButton(R.string.no)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
