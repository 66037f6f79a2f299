package org.briritia.domometer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.briritia.domometer.core.IntroLauncher;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.editors.EmptyEditor;

/**
 * The version, the copyright and the rows that lead out of the app: the store page, the
 * licences of the libraries, feedback by mail, Twitter, the privacy policy, sharing the app, the
 * intro slides and the translations.
 */
public class AboutActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    protected TextView mVersion;
    protected TextView mCopyright;
    protected EmptyEditor editBuyFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mVersion.setText(getString(R.string.version) + " " + getVersionName());
        mCopyright.setText(getString(R.string.copyright) + " " + getString(R.string.app_name));
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The app's page in the store, where the full version is bought.
     */
    final void onBuyFullClicked(View view) {
        openUrl("market://details?id=" + getPackageName());
    }

    final void on3rdPartyClicked(View view) {
        new MessageDialog(this)
                .setTitle(R.string.third_party)
                .setMessage(R.string.third_party_text)
                .enableLinks()
                .setPositiveButton(R.string.ok)
                .show();
    }

    final void onFeedbackClicked(View view) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getVersionName());
        startActivity(Intent.createChooser(i, getString(R.string.feedback)));
    }

    final void onTwitterClicked(View view) {
        openUrl(getString(R.string.twitter_url));
    }

    final void onPrivacyClicked(View view) {
        openUrl(getString(R.string.privacy_url));
    }

    final void onShareClicked(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(i, getString(R.string.share_app)));
    }

    final void onShowIntroClicked(View view) {
        IntroLauncher.showIntro(this);
    }

    final void onShowTranslations(View view) {
        openUrl(getString(R.string.translations_url));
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
