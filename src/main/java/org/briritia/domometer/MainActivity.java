package org.briritia.domometer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.Drawer;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.AlarmsManager;
import org.briritia.domometer.core.PermissionRequest;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.WidgetManager;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.events.Spare;
import org.briritia.domometer.events.ValueHolder;
import org.briritia.domometer.fragments.AlarmsListFragment;
import org.briritia.domometer.fragments.BillsListFragment;
import org.briritia.domometer.fragments.ChartsFragment;
import org.briritia.domometer.fragments.CountersListFragment;
import org.briritia.domometer.fragments.HousesListFragment;
import org.briritia.domometer.fragments.MainPageFragment;
import org.briritia.domometer.fragments.MonthsListFragment;
import org.briritia.domometer.fragments.OperationsFragment;
import org.briritia.domometer.fragments.SauresListFragment;
import org.briritia.domometer.fragments.ServicesListFragment;
import org.briritia.domometer.fragments.TariffsListFragment;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.saures.SauresClient;

/**
 * The launcher screen: the drawer with the sections and the houses, and the section shown in the
 * content area. Data loads once storage is granted.
 */
public class MainActivity extends HousePickerActivity implements Drawer.DrawerCallback {

    @BindView(R.id.toolbarLayout) protected ToolbarLayout mToolbarLayout;
    @BindView(R.id.drawer_layout) protected DrawerLayout drawerLayout;
    @BindView(R.id.drawer) protected Drawer drawer;

    private FragmentNavigator navigator = null;
    private PermissionRequest storageRequest = null;

    /**
     * Runs in the background: opens the database, creating it on first start, and fills the cache.
     */
    static Object initData() throws Exception {
        ReadingCache.getInstance().reload2();
        return null;
    }

    /**
     * Called once the data is loaded. The section is shown only when asked, so a reload keeps the
     * section the user is in.
     */
    final void refresh(boolean showSection) {
        drawer.setAccounts(ReadingCache.getInstance().getHousesSorted());
        drawer.setMenuItemVisible(SauresClient.isIntegrationEnabled(this));
        if (showSection) {
            navigator.showDefault();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The app-wide subscribers are registered once per process.
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new Object[] { AlarmsManager.getSubscriber(this), WidgetManager.getSubscriber(this) }) {
            if (!bus.isRegistered(subscriber)) bus.register(subscriber);
        }

        drawer.setDrawerCallback(this);

        navigator = new FragmentNavigator(this, drawer);
        navigator.defaultFragment = MainPageFragment.class;
        navigator.addFragment(R.id.drawer_item_dashboard, MainPageFragment.class)
                 .addFragment(R.id.drawer_item_journal, MonthsListFragment.class)
                 .addFragment(R.id.drawer_item_counters, CountersListFragment.class)
                 .addFragment(R.id.drawer_item_services, ServicesListFragment.class)
                 .addFragment(R.id.drawer_item_bills, BillsListFragment.class)
                 .addFragment(R.id.drawer_item_tariffs, TariffsListFragment.class)
                 .addFragment(R.id.drawer_item_notifications, AlarmsListFragment.class)
                 .addFragment(R.id.drawer_item_charts, ChartsFragment.class)
                 .addFragment(R.id.drawer_item_operations, OperationsFragment.class)
                 .addFragment(R.id.drawer_item_saures, SauresListFragment.class)
                 .addFragment(R.id.drawer_item_houses, HousesListFragment.class);
        navigator.activitiesById.put(R.id.drawer_item_houses, HousesListActivity.class);
        navigator.activitiesById.put(R.id.drawer_item_backup, BackupActivity.class);
        navigator.activitiesById.put(R.id.drawer_item_restore, RestoreActivity.class);
        navigator.activitiesById.put(R.id.drawer_item_integration, IntegrationActivity.class);
        navigator.activitiesById.put(R.id.drawer_item_about, AboutActivity.class);

        storageRequest = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storageRequest.titleRes = R.string.permission_storage_title;
        storageRequest.descriptionRes = R.string.permission_storage_description;
        storageRequest.deniedRes = R.string.permission_storage_denied;
        storageRequest.onGranted = new MainStorageListener(this);
        storageRequest.request(this);

        AlarmsManager.handleAlarmIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AlarmsManager.handleAlarmIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        storageRequest.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Logging in or out of the smart-meter service happens on other screens.
        drawer.setMenuItemVisible(SauresClient.isIntegrationEnabled(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cards and lists post the drawer item of the section they open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigate(ValueHolder event) {
        navigator.navigate(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHousesChanged(Spare event) {
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        refresh(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the drawer first. The first section leaves the app instead of an empty screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onManageAccounts() {
        navigator.navigate(R.id.drawer_item_houses);
    }

    @Override
    public void onMenuItemSelected(int itemId) {
        navigator.navigate(itemId);
    }

    @Override
    public void onAccountSelected(Object account) {
        onHouseSelected(ReadingCache.getInstance().getActiveHouse().accountId, idOf((Account2) account));
    }

    @Override
    public boolean isAccountSelected(Object account) {
        return isSelected((Account2) account);
    }

    @Override
    public String getAccountTitle(Object account) {
        return nameOf((Account2) account);
    }

    @Override
    public String getAccountSubtitle(Object account) {
        return ((Account2) account).address;
    }

    @Override
    public void onDrawerClosed() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
