/*
 * Drives the About screen, the intro slides and the editors' field help through
 * CountersJobsSupport under Robolectric, each test starting from a launch of the app. The shared
 * app helper holds the main activity and a host that opens activities, settles pending work and
 * starts a new process. openAbout reaches AboutActivity through the drawer; tap reads the intent a
 * row handed to the system, and chosen unwraps an intent sent through a chooser. The last test
 * checks that the tariff hint, once dismissed with its negative button, is not shown again after a
 * new process.
 */
package org.briritia.domometer;

import static org.briritia.domometer.CountersJobsSupport.dialog;
import static org.briritia.domometer.CountersJobsSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.rubengees.introduction.IntroductionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The About screen, the intro slides and the help of the editors, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {
    /**
     * JUnit makes a new test object for each test method, so every test gets its own support
     * instance and nothing carries over between tests.
     */
    private final CountersJobsSupport app = new CountersJobsSupport();

    private AboutActivity openAbout() throws Exception {
        app.launch();
        app.section(R.id.drawer_item_about);
        return app.follow(app.main, AboutActivity.class);
    }

    /** A tap on an About row, and what the screen handed to the system. */
    private Intent tap(AboutActivity about, int rowId) {
        app.tapEditor(about, rowId);
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap's intent is
        // read exactly once, and a tap that started nothing yields null.
        return shadowOf(about).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        // Feedback and Share must go through a chooser; the action check fails the test if either
        // row starts its target intent directly. The intent inside is then read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showIntroFromAboutShowsTheSlidesInOrder() throws Exception {
        AboutActivity about = openAbout();
        app.tapEditor(about, R.id.editShowIntro);
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(IntroductionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(32142, started.requestCode);
        IntroductionActivity intro = app.host.open(IntroductionActivity.class, started.intent).get();

        int[] texts = { R.string.intro_1_first_slide, R.string.intro_2_create_counters, R.string.intro_3_create_services,
                R.string.intro_4_add_month, R.string.intro_5_add_readings, R.string.intro_6_use_bills };
        List<String> shown = new ArrayList<>();
        List<Boolean> pictures = new ArrayList<>();
        // The next button is looked up once and reused. Each click, followed by a settle, moves to
        // the next slide, and the click on the last slide finishes the intro, which ends the loop.
        // Six texts expected means six slides were read.
        View next = intro.getWindow().getDecorView().findViewWithTag(IntroductionActivity.TAG_NEXT);
        while (!intro.isFinishing()) {
            // Child 0 of the container is read as the slide currently shown.
            View slide = ((android.view.ViewGroup) intro.getWindow().getDecorView()
                    .findViewWithTag(IntroductionActivity.TAG_CONTAINER)).getChildAt(0);
            shown.add(((TextView) slide.findViewById(R.id.description)).getText().toString());
            pictures.add(slide.findViewById(R.id.image).getVisibility() == View.VISIBLE);
            next.performClick();
            app.host.settle();
        }
        List<String> expected = new ArrayList<>();
        for (int text : texts) expected.add(about.getString(text));
        assertEquals(expected, shown);
        // Only the first slide shows no picture; the other five do.
        assertEquals(java.util.Arrays.asList(false, true, true, true, true, true), pictures);
        // Leaving the intro through its last next click reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
    }

    @Test
    public void aboutRowsHandTheirIntentsToTheStoreMailBrowserAndShare() throws Exception {
        AboutActivity about = openAbout();
        String pkg = about.getPackageName();
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString()
                .startsWith(about.getString(R.string.version)));

        Intent store = tap(about, R.id.editBuyFull);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + pkg, store.getDataString());

        app.tapEditor(about, R.id.edit3rdParty);
        AlertDialog licences = dialog();
        assertTrue(licences.isShowing());
        assertTrue(((TextView) licences.findViewById(R.id.txtValue)).getText().toString().contains("Butter Knife"));
        // The licences dialog is closed and settled before the next row is tapped, so the
        // following intents are read from a screen with no dialog open.
        licences.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.settle();

        Intent mail = chosen(tap(about, R.id.editFeedback));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.feedback_email), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(about.getString(R.string.app_name)));

        Intent twitter = tap(about, R.id.editTwitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(about.getString(R.string.twitter_url), twitter.getDataString());

        Intent privacy = tap(about, R.id.editPrivacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(about.getString(R.string.privacy_url), privacy.getDataString());

        Intent share = chosen(tap(about, R.id.editShare));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));

        Intent translations = tap(about, R.id.editTranslations);
        assertEquals(Intent.ACTION_VIEW, translations.getAction());
        assertEquals(about.getString(R.string.translations_url), translations.getDataString());
    }

    @Test
    public void fieldHelpShowsAndTheTariffHintStaysClosed() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        // Adding one counter makes row 0 exist for the click below.
        app.add(counters, "Вода");
        row(counters.getView(), 0).performClick();
        app.host.settle();
        CounterActivity counter = app.follow(app.main, CounterActivity.class);

        // A long click on the name editor's whole view opens its help text in a dialog.
        counter.findViewById(R.id.editName).findViewById(R.id.whole).performLongClick();
        app.host.settle();
        AlertDialog help = dialog();
        assertTrue(help.isShowing());
        assertEquals(counter.getString(R.string.counter_name_help),
                ((TextView) help.findViewById(R.id.txtValue)).getText().toString());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.settle();

        app.tapEditor(counter, R.id.editTariff1);
        AlertDialog hint = dialog();
        assertTrue(hint.isShowing());
        assertEquals(counter.getString(R.string.counter_tariff_confirm),
                ((TextView) hint.findViewById(R.id.txtValue)).getText().toString());
        // The hint is dismissed with its negative button, yet a TariffActivity is still started.
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.host.settle();
        app.follow(counter, TariffActivity.class).finish();

        // After a new process the counter added earlier is still in row 0, so the list is not
        // rebuilt from scratch.
        app.host.newProcess();
        app.launch();
        counters = app.section(R.id.drawer_item_counters);
        row(counters.getView(), 0).performClick();
        app.host.settle();
        counter = app.follow(app.main, CounterActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        app.tapEditor(counter, R.id.editTariff1);
        // The latest dialog is the same object as before the tap, which shows that no new hint was
        // opened.
        assertSame(before, ShadowDialog.getLatestDialog());
        app.follow(counter, TariffActivity.class);
        // Exactly one activity was started by the tap; nothing else is queued after
        // TariffActivity.
        assertNull(shadowOf(counter).getNextStartedActivity());
    }
}
