package org.briritia.domometer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import java.util.ArrayList;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.controls.ViewPager;
import org.briritia.domometer.fragments.BackupFileFragment;
import org.briritia.domometer.fragments.BackupScheduledFragment;

/**
 * Backups: a backup to a file on one tab, the scheduled backups and their storages on the other.
 */
public class BackupActivity extends AppCompatActivity {

    protected ToolbarLayout mToolbarLayout;
    protected ViewPager mPager;
    protected TabLayout mTabLayout;

    final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);

        mToolbarLayout.getActionBar().setTitle(R.string.settings_backup);

        fragments.add(new BackupFileFragment());
        fragments.add(new BackupScheduledFragment());

        final String[] titles = { getString(R.string.tab_backup_file), getString(R.string.tab_backup_scheduled) };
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
     * The storages start their screens from this activity, so their results arrive here and are
     * passed on to the pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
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
