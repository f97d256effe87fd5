/*
 * Boots the app under Robolectric with native graphics, resolving the launcher from the package
 * manager instead of naming an activity class. It then prints the visible view tree as text and
 * switch states, drains the activity and service intents fired during start-up, and renders the
 * decor view into a PNG. start drives the whole run, and print is its recursive helper, called
 * once on the root.
 */
package com.dalnenex.smartscreenonoff;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.AppContent.Content.SettingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the Application, then the manifest's launcher activity), prints
 * what its screen shows and saves a screenshot as target/start.png. Run by the README's start
 * command; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity this is null, and the next line fails with
        // a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws a ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is laid out
        // before anything is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted to the main looper during start-up, so the printed screen and the
        // queued intents include their effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launcher.getName() + ", title \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        print(root);
        // getNextStartedActivity removes each intent it returns, so the loop prints each started
        // activity once, in start order, and ends when the queue is empty.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            System.out.println("Opened activity: " + next.getComponent().getClassName());
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            System.out.println("Started service: " + next.getComponent().getClassName());

        // The decor view's size comes from layout during setup; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // Returning here skips the whole subtree of a hidden or gone view, not just the view
        // itself.
        if (view.getVisibility() != View.VISIBLE) return;
        // A settings row is printed as one line from its switch and title, and the early return
        // keeps its inner views from printing again.
        if (view instanceof SettingLayout) {
            SettingLayout row = (SettingLayout) view;
            TextView title = row.findViewById(R.id.tvTitleSetting);
            System.out.println("  [" + (row.getSwitchSetting().isChecked() ? "on " : "off") + "] " + title.getText());
            return;
        }
        // CompoundButton extends TextView, so it must be tested first or switches would print
        // without their state.
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println("  [" + (button.isChecked() ? "on " : "off") + "] " + button.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
