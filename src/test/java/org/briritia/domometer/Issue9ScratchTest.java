package org.briritia.domometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.TaggedEditText;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Formula;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.TemplateVariable;
import org.briritia.domometer.model.CalculationType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Issue9ScratchTest {
    static void settle() { for (int i = 0; i < 6; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); }

    static List<String> texts(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            r.add(t == null ? "" : t.getText().toString());
        }
        return r;
    }
    static View row(View root, int i) { RecyclerView list = (RecyclerView) root.findViewById(R.id.content); return list.findViewHolderForAdapterPosition(i).itemView; }

    static void pick(int itemId) {
        Dialog menu = ShadowDialog.getLatestDialog();
        System.out.println("MENU DIALOG " + menu);
        ListView list = ((android.app.AlertDialog) menu).getListView();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((MenuItem) a.getItem(i)).getItemId() == itemId) { list.performItemClick(a.getView(i, null, list), i, i); settle(); return; }
        }
        fail("no item");
    }

    @Test public void scratch() throws Exception {
        for (Class<?> k : new Class<?>[] { org.briritia.domometer.database.DomometerDatabase.class, ReadingCache.class }) { java.lang.reflect.Field fl = k.getDeclaredField("instance"); fl.setAccessible(true); fl.set(null, null); }
        new java.io.File(org.briritia.domometer.core.DomoFileUtils.getDatabasePath()).delete();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReadingCache cache = ReadingCache.getInstance();
        cache.reload2();
        Meter2 c = new Meter2(CounterType.COUNTER);
        c.name = "Вода"; c.timestamp = cache.getActiveHouse().accountId; c.readingMode = CalculationType.READING; c.tariffs.get(0).rate = 5;
        cache.saveCounter(c);
        for (int[] mv : new int[][] {{202311,5},{202312,8},{202401,12}}) {
            cache.ensureRoom(mv[0]);
            for (Charge ch : cache.getRoom(mv[0]).charges) if (ch.meter.counterId == c.counterId) { ch.rawValue = mv[1]; cache.storeReading(ch, true); }
        }
        Intent i = new Intent(); i.setClassName("org.briritia.domometer", ReadingsHistoryActivity.class.getName());
        i.putExtra("extra-counter", c); i.putExtra("extra-tariff", 0);
        ReadingsHistoryActivity h = Robolectric.buildActivity(ReadingsHistoryActivity.class, i).setup().get();
        settle();
        View root = h.getWindow().getDecorView();
        System.out.println("TITLES " + texts(root, R.id.title) + " DATES " + texts(root, R.id.date) + " VALUES " + texts(root, R.id.value));
        row(root, 3).performLongClick(); settle();
        pick(R.id.menu_readings_history_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle();
        System.out.println("AFTER DELETE " + texts(root, R.id.date));

        Intent t = new Intent(); t.setClassName("org.briritia.domometer", TariffsHistoryActivity.class.getName());
        t.putExtra("extra-counter", c); t.putExtra("extra-tariff-index", 0);
        TariffsHistoryActivity th = Robolectric.buildActivity(TariffsHistoryActivity.class, t).setup().get();
        settle();
        View troot = th.getWindow().getDecorView();
        System.out.println("T DATES " + texts(troot, R.id.date) + " TARIFFS " + texts(troot, R.id.tariff));
        row(troot, 2).performClick(); settle();
        Intent next = shadowOf(th).getNextStartedActivity();
        TariffActivity ta = Robolectric.buildActivity(TariffActivity.class, next).setup().get(); settle();
        ta.findViewById(R.id.editRate).findViewById(R.id.whole).performClick(); settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtPrice)).setText("6");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle();
        shadowOf(ta).clickMenuItem(R.id.menu_save); settle();
        System.out.println("FINISHING " + ta.isFinishing() + " T TARIFFS " + texts(troot, R.id.tariff));
        for (Charge ch : cache.getRoom(202401).charges) System.out.println("JAN " + ch.tariff.rate + " amount " + ch.amount);

        Intent f = new Intent(); f.setClassName("org.briritia.domometer", FormulaActivity.class.getName());
        ArrayList<TemplateVariable> tags = new ArrayList<>(new org.briritia.domometer.core.HelpTagBuilder().addCounters(cache.getCountersFiltered(ReadingCache.CounterFilters.notSingle)).getPreviewTags(h));
        f.putExtra("extra-formula", (Formula) null); f.putExtra("extra-tags", tags); f.putExtra("extra-title", "Формула");
        FormulaActivity fa = Robolectric.buildActivity(FormulaActivity.class, f).setup().get(); settle();
        System.out.println("FRAGMENTS " + fa.getSupportFragmentManager().getFragments());
        shadowOf(fa).clickMenuItem(R.id.menu_insert_function); settle();
        View fn = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        row(fn, 1).performClick(); settle();
        TaggedEditText e = (TaggedEditText) fa.findViewById(R.id.editFormula);
        System.out.println("EXPR " + e.getText() + " color " + Integer.toHexString(e.getCurrentTextColor()));
        fa.onBackPressed(); settle();
        System.out.println("DLG " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtValue)).getText());
        fa.mTabLayout.getTabAt(1).select(); settle();
        System.out.println("PAGE " + fa.mPager.getCurrentItem());
        final String[] got = new String[1];
        Intent tt = new Intent(); tt.setClassName("org.briritia.domometer", TaggedTextActivity.class.getName());
        tt.putExtra("extra-text", "Показание: "); tt.putExtra("extra-title", "SMS");
        CallbackRegistry.attach(tt, (CallbackRegistry.ResultCallback<String>) v -> got[0] = v);
        TaggedTextActivity tx = Robolectric.buildActivity(TaggedTextActivity.class, tt).setup().get(); settle();
        shadowOf(tx).clickMenuItem(R.id.menu_insert_tag); settle();
        View tg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("TAGS " + texts(tg, R.id.title));
        row(tg, 0).performClick(); settle();
        shadowOf(tx).clickMenuItem(R.id.menu_save); settle();
        System.out.println("TAGGED " + got[0] + " finishing " + tx.isFinishing());
    }
}
