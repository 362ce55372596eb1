/*
 * Runs one screen of the app in Robolectric from a plain main method by running a single JUnit
 * test, phone or pad, chosen by the first argument. The test copies an optional folder into the
 * files directory, finds the launcher entry for the screen type the resources choose, starts it
 * and lets background work run briefly. It then prints the visible texts and draws the window to a
 * PNG. The folder path travels from main to the test through a system property, because JUnit
 * builds the test class itself.
 */
package com.garmenex.EP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as the launcher would: java Start phone|pad [folder].
 * The folder's files are first copied into the app's file root; then the texts on screen are
 * printed and a screenshot is written to target/phone.png or target/pad.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // These are set before the run starts so Robolectric sees them; its temporary files go
        // under target.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("java.io.tmpdir", new File("target").getAbsolutePath());
        // The test reads this property back; an empty value means there is no folder to copy.
        System.setProperty("start.files", args.length > 1 ? args[1] : "");
        // The first argument names the test method, so only phone or pad selects a test; any other
        // name makes the request fail.
        Result result = new JUnitCore().run(Request.method(Start.class, args.length > 0 ? args[0] : "phone"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so scripts can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws Exception {
        start("phone");
    }

    /**
     * A large-screen configuration, so resources qualified for such screens are chosen.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void pad() throws Exception {
        start("pad");
    }

    private void start(String screen) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String files = System.getProperty("start.files", "");
        if (!files.isEmpty()) {
            Path from = Paths.get(files);
            // Files.walk yields a folder before its contents, so each directory exists before
            // files are copied into it; the start folder itself maps to the files directory.
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path to = context.getFilesDir().toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // Robolectric does not resolve launcher entries enabled by a resource: of all entries, pick this screen class's.
        String name = context.getResources().getBoolean(R.bool.is_pad) ? "PadMainActivity" : "MainActivity";
        Intent main = Fixtures.launcher().setPackage(context.getPackageName());
        // MATCH_DISABLED_COMPONENTS keeps entries that a resource leaves disabled in the result.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            ActivityInfo entry = info.activityInfo;
            // The dot keeps MainActivity from matching PadMainActivity: .PadMainActivity ends with
            // MainActivity but not with .MainActivity.
            if (entry.name.endsWith("." + name)) {
                Intent launch = new Intent(main).setClassName(entry.packageName, entry.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setup runs the activity through create, start and resume, as a real launch
                // would.
                Activity activity = Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), launch).setup().get();
                // Twenty rounds of idling plus a 10 ms sleep, about 200 ms, give background loads
                // time to post back before the capture; slower work may not show.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                View decor = activity.getWindow().getDecorView();
                printTexts(decor);
                // The decor has its laid-out size after setup, and the NATIVE graphics mode makes
                // draw render real pixels.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File png = new File("target", screen + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot: " + png.getAbsolutePath());
                return;
            }
        }
        // Reached only when no entry's name ends with the wanted class.
        throw new IOException("no launcher entry for " + name);
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels print as well.
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
