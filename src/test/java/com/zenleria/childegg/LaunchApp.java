/*
 * Runs the app's launcher screen under Robolectric from a plain main method and prints the texts
 * that its view tree shows. main hands the nested Launch class to JUnitCore, which runs it with
 * RobolectricTestRunner inside MyApplication; show resolves the launcher activity from the
 * manifest, drives it through its start-up, drains the main looper, then walks the decor view
 * depth-first. The exit status is 0 only when JUnit reports no failure.
 */
package com.zenleria.childegg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleria.childegg.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity inside the real
 * MyApplication, then prints the texts that its screen shows.
 * Run with: mvn -q test-compile exec:exec@launch
 */
public class LaunchApp {

    public static void main(String[] args) {
        // Going through JUnitCore instead of calling show directly is what lets
        // RobolectricTestRunner build the sandboxed Android environment that RuntimeEnvironment
        // and the shadows need.
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status mirrors the JUnit result, so a calling script can tell a failed launch
        // from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The real MyApplication, whose onTerminate ends the process once the test is over. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = MyApplication.class)
    public static class Launch {
        @Test
        public void launch() {
            try {
                show();
            } catch (Throwable e) {
                e.printStackTrace();
                System.exit(1);
            }
        }

        private static void show() throws Exception {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // Mirrors the intent a home launcher sends, limited to this package so only its own
            // activities match.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // get(0) takes the first match; with no launcher activity it throws, which launch
            // turns into status 1.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> type =
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup runs create, start, resume and makes the window visible, so the layout is
            // inflated and attached before printing; passing main hands the activity the
            // launcher's intent.
            Activity activity = Robolectric.buildActivity(type, main).setup().get();
            // Runs work posted to the main looper during start-up, so texts set from it are
            // printed too.
            shadowOf(getMainLooper()).idle();
            System.out.println(app.getClass().getSimpleName() + " started "
                    + activity.getClass().getSimpleName() + "; the screen shows:");
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            // Returning before the children are visited skips the whole subtree of a hidden or
            // gone view.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] "
                        + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
