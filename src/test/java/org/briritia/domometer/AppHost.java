package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.briritia.domometer.cards.CardManager;
import org.briritia.domometer.core.AlarmsManager;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.WidgetManager;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.saures.SauresClient;
import org.briritia.domometer.settings.AppSettings;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The device the app runs on: storage mounted, the storage permission granted at install
 * (targetSdk 25), the app's background tasks run when the screen waits for them, and a new
 * process for every start.
 */
final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();

    AppHost() {
        newProcess();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The intent a launcher sends, resolved from the manifest.
     */
    Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the launcher activity and waits until it has loaded.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Intent intent = launchIntent();
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
        settle();
        return controller;
    }

    /**
     * Opens a screen the app asked for. Its intent reaches the screen as a parcel, as it does
     * through the system, so the extras are copies.
     */
    <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityController<T> controller = Robolectric.buildActivity(activity, delivered).setup();
        settle();
        return controller;
    }

    /**
     * Runs the background tasks and the main thread until neither has anything left; delayed
     * posts (the drawer reports a choice after 200 ms) are let through.
     */
    void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (background.runAll() == 0) break;
        }
    }

    /**
     * The app's singletons live as long as the process: clearing them is what a restart does.
     * Settings and the database file stay on the device.
     */
    void newProcess() {
        for (Class<?> owner : new Class<?>[] { ReadingCache.class, DomometerDatabase.class, CardManager.class,
                AppSettings.class, AlarmsManager.class, WidgetManager.class, SauresClient.class, Formatter.class,
                EventBus.class }) {
            for (Field field : owner.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && (type == owner || type.getEnclosingClass() == owner)) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        try {
            // FileProvider keeps each authority's storage roots for the life of the process.
            Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // A tap blocks further taps until the next frame; a new process starts unblocked.
            Field taps = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            taps.setAccessible(true);
            taps.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
