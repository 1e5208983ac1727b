/*
 * Drives one run of the app from system properties and prints the results to standard output in
 * sections: the visible view tree, the started intents, the toast count, the files under external
 * storage and the final preference map. launch parses the property strings with pairs and calls
 * settle after every step that can post work. find and print walk views recursively, while
 * describe and listFiles format the later sections.
 */
package com.weltevex.beautycamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the host's part under Robolectric. It starts an activity of the app with intent
 * extras (-Dactivity, -Dextras) or sends a broadcast (-Dbroadcast, -Dextras), after putting values
 * into the "all_data" preferences (-Dprefs); then performs the clicks (-Dclicks, id names, "name#n"
 * for the n-th of a repeated id) and prints what the screen shows. Values are "key=value" pairs
 * separated by semicolons; "key:int=value" gives an int. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Async tasks run inline on the calling thread, so their results are ready by the next
        // settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 1000 ms duration and no preparation delay, so a player can
        // be prepared for any file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SharedPreferences.Editor prefs = app.getSharedPreferences("all_data", Context.MODE_PRIVATE).edit();
        for (String[] kv : pairs(System.getProperty("prefs", ""))) {
            // A key such as "count:int=3" stores the int 3 under "count". replace drops every
            // ":int" in the key, not only the suffix. A non-numeric value throws
            // NumberFormatException.
            if (kv[0].endsWith(":int")) prefs.putInt(kv[0].replace(":int", ""), Integer.parseInt(kv[1]));
            else prefs.putString(kv[0], kv[1]);
        }
        // commit writes synchronously, so the values are in place before any activity or receiver
        // reads them.
        prefs.commit();
        Intent intent = new Intent();
        for (String[] kv : pairs(System.getProperty("extras", ""))) {
            if (kv[0].endsWith(":int")) intent.putExtra(kv[0].replace(":int", ""), Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        String broadcast = System.getProperty("broadcast", "");
        Activity activity = null;
        if (!broadcast.isEmpty()) {
            // Setting the package limits delivery to the app's own receivers. No activity is built
            // on this path, so no screen section is printed.
            app.sendBroadcast(intent.setAction(broadcast).setPackage(app.getPackageName()));
            settle();
        } else {
            String name = System.getProperty("activity", "funcameralib.ui.PhotoEditActivity");
            // Names that do not start with "com." are taken as relative to the app's base package.
            // The default therefore resolves to the ui PhotoEditActivity under it.
            intent.setClassName(app, name.startsWith("com.") ? name : "com.weltevex.beautycamera." + name);
            // setup drives the activity through create, start and resume before any click is made.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            for (String click : System.getProperty("clicks", "").split(",")) {
                if (click.isEmpty()) continue;
                // For "save#1", at[0] is the id name and at[1] the index. Without '#', n is 0, the
                // first match in tree order.
                String[] at = click.split("#");
                List<View> found = new ArrayList<>();
                find(activity.getWindow().getDecorView(),
                        app.getResources().getIdentifier(at[0], "id", app.getPackageName()), found);
                int n = at.length > 1 ? Integer.parseInt(at[1]) : 0;
                // Prints the boolean from performClick, which is true when a click listener ran.
                // Prints "no such view" when n is past the number of matches.
                System.out.println("click " + click + ": " + (n < found.size() ? found.get(n).performClick() : "no such view"));
                settle();
            }
            System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "");
        }
        System.out.println("== started");
        // Each getNextStartedActivity call removes one intent from the shadow's queue, so this
        // loop prints every started activity in order.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println(describe(started));
        }
        System.out.println("== toasts: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", latest \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
        System.out.println("== files under external storage");
        listFiles(Environment.getExternalStorageDirectory());
        System.out.println("== all_data " + app.getSharedPreferences("all_data", Context.MODE_PRIVATE).getAll());
    }

    /**
     * Splits "a=1;b:int=2" into [a, 1] and [b:int, 2]. Entries without '=' are skipped. The limit
     * of 2 keeps any later '=' in the value, so "u=x=y" gives [u, x=y]. An empty string yields an
     * empty list.
     */
    private static List<String[]> pairs(String text) {
        List<String[]> pairs = new ArrayList<>();
        for (String pair : text.split(";")) {
            if (pair.contains("=")) pairs.add(pair.split("=", 2));
        }
        return pairs;
    }

    /** Idles the main looper a few times, so work that other threads post back is done too. */
    private static void settle() throws InterruptedException {
        // The sleeps give background threads time to post their work. The final idle runs anything
        // posted during the last sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first with the parent before its children, so the n in "name#n" counts matches in this
     * order.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f, the app's own resource package, are printed by name.
        // Framework ids and views without an id print as "-".
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /**
     * Extras that are themselves intents, such as a chooser's target, are described recursively
     * inside brackets.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " type=" + intent.getType()
                + " component=" + (intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    private static void listFiles(File dir) {
        // listFiles returns null for a missing path or a non-directory, which ends the walk there.
        // Directories are not printed themselves; only files are, each with its size.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) listFiles(file);
            else System.out.println(file.getAbsolutePath() + " (" + file.length() + " bytes)");
        }
    }
}
