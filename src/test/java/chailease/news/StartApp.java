/*
 * Runs the app under Robolectric as a manual start check. It starts the stub server, resolves and
 * launches the launcher activity, then for about a second keeps running the main looper and
 * follows each activity that is started. At the end it prints the visible texts of the last screen
 * and draws that screen into a PNG. The qualifiers give a 360 by 640 dp screen at xhdpi, which is
 * 720 by 1280 px.
 */
package chailease.news;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server, launches the manifest's launcher activity,
 * follows the screens it opens, prints the visible texts of the one it lands on and saves a PNG
 * of it to target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Limited to this package, so only the app's own launcher entry is resolved.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives the class name only; the class is loaded by that name and built
        // with setup, which runs create, start and resume.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Ten rounds of 100 ms sleep plus idling give screens that open after a delay or network
        // work time to do so. At most one new screen is followed per round.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            // Runs the main looper forward by a second each round, so delayed posts such as a
            // splash timer fire.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // getNextStartedActivity takes the intent off the queue, so each started screen is
            // followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap uses the decor view's size after layout; a decor view that was never laid out
        // would have a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible view skips its whole subtree, since its children are not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view can be both a TextView and have children; the text is printed first, then the
        // children are walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
