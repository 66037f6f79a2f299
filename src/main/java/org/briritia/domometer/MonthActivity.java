package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MenuItem;

import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.controls.ViewPager;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.fragments.ClickableListFragment;
import org.briritia.domometer.fragments.PaymentsListFragment;
import org.briritia.domometer.fragments.ReadingsListFragment;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Calculation;

/**
 * One month of the journal: its readings and its payments on two tabs. The month is loaded here
 * and handed to both pages; a page asks for a reload through its listener after it saves.
 */
public class MonthActivity extends HousePickerActivity implements ClickableListFragment.Listener {

    protected ToolbarLayout mToolbarLayout;
    protected ViewPager mPager;
    protected TabLayout mTabLayout;

    int month;
    boolean started = false;
    final ArrayList<ClickableListFragment> fragments = new ArrayList<>();

    public static void start(Context context, int month) {
        Intent intent = new Intent(context, MonthActivity.class);
        intent.putExtra("extra-month", month);
        context.startActivity(intent);
    }

    /**
     * The house id goes with the report; a page uses it for the lines it creates.
     */
    static void showReport(Calculation report, Account2 house, ClickableListFragment fragment) {
        fragment.onItemSelected(report, house.accountId);
    }

    static void reloadFragment(ClickableListFragment fragment) {
        if (fragment.getView() != null) fragment.setLoading(true);
    }

    static void clearFragment(ClickableListFragment fragment) {
        if (fragment.getView() != null) fragment.setLoading(false);
    }

    final void loadMonth(boolean reload) {
        Tasks.taskWithResult(new MonthDataSupplier(this))
                .onStart(new MonthStartAction(this, reload))
                .onSuccess(new MonthLoadedConsumer(this))
                .onError(error -> ErrorDialog.showDatabaseError(this, (Throwable) error))
                .onFinish(new MonthStopAction(this))
                .execute(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);
        ButterKnife.bind(this);

        month = getIntent().getIntExtra("extra-month", Formatter.currentMonth());
        mToolbarLayout.getActionBar().setTitle(Formatter.formatMonth(this, month));

        fragments.add(new ReadingsListFragment());
        fragments.add(new PaymentsListFragment());
        for (ClickableListFragment fragment : fragments) {
            fragment.setListener(this);
        }

        final String[] titles = { getString(R.string.tab_readings), getString(R.string.tab_payments) };
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mTabLayout.setupWithViewPager(mPager);
    }

    /**
     * A page asks for the month when it resumes and after each save. A load already running
     * brings the month to every page, so no second one is started.
     */
    @Override
    public void onChanged() {
        if (!started) loadMonth(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        loadMonth(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
