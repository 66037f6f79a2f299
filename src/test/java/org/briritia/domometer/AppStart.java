/*
 * Launches the app through AppHost under Robolectric's native graphics, either as a JUnit test or
 * from a plain main method, and reports what the main screen shows on standard output. The test
 * reads the action bar title, the drawer's house title and visible menu items, and the visible
 * texts inside each card. It then draws the window's decor view into a bitmap and writes it as a
 * PNG under target.
 */
package org.briritia.domometer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, prints what the main screen shows and saves a screenshot to
 * target/app-start.png. Run: see README, "Starting the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Running the class through JUnitCore lets the same start work without an IDE's test runner;
     * each failure's stack trace is printed before the one-line verdict.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App started." : "App start failed.");
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // launch settles the background executor and the main looper before returning, so the
        // drawer and cards read below already hold loaded data.
        Activity screen = host.launch().get();

        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());

        System.out.println("Drawer:");
        TextView house = (TextView) screen.findViewById(R.id.account_title);
        System.out.println("  house: " + house.getText());
        Menu menu = ((NavigationView) screen.findViewById(R.id.navigation_view_menu)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped; a checked item is marked with "* " and any other with "-
            // ".
            if (item.isVisible()) System.out.println("  " + (item.isChecked() ? "* " : "- ") + item.getTitle());
        }

        System.out.println("Cards:");
        ViewGroup cards = (ViewGroup) screen.findViewById(R.id.cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            System.out.println("  [" + cards.getChildAt(i).getClass().getSimpleName() + "]");
            printTexts(cards.getChildAt(i), "    ");
        }
        View empty = screen.findViewById(R.id.emptyListView);
        // The empty-list view's texts are printed only while it is visible.
        if (empty.getVisibility() == View.VISIBLE) printTexts(empty, "  ");

        View root = screen.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height if the decor view has no size yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "app-start.png");
        // Creates the target folder if it does not exist, so the stream below can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first with one indent for every depth; a view that is not VISIBLE
     * prunes its whole subtree, and empty texts are left out.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println(indent + text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
