/*
 * Prepares app state for Robolectric tests: settings files written under the files directory,
 * floor rows in the map database, and helpers that wait for background work and check the ad's
 * hand-off to the browser. Dates are given as day offsets from today, so the fixtures stay valid
 * whenever the tests run.
 */
package com.garmenex.EP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garmenex.EP.database.MapFloorDBHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Files the app reads under its file root, written as README shows them. */
public class Fixtures {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File file(String path) {
        // The tests treat the application's files directory as the app's file root, so every path
        // here is relative to it.
        return new File(app().getFilesDir(), path);
    }

    public static void write(String path, String text) throws IOException {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A day counted from today, "yyyy-MM-dd". */
    public static String day(int fromToday) {
        // 1 gives tomorrow and -1 gives yesterday, in the ISO form that LocalDate.parse reads
        // back.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** information.txt with this ad version, pre-registration end day and contentList zip. */
    public static void information(String adVersion, int preRegEnd, String contentVersion, String zipUrl) throws IOException {
        // The same one-element list goes to all three languages; an empty zipUrl yields a list
        // holding "".
        String files = "[\"" + zipUrl + "\"]";
        write("Information/information.txt", "{\"Advertisement\": {\"version\": \"" + adVersion + "\"},"
                + " \"RegiterLink\": \"reg.example/form\", \"PreRegEnd\": \"" + day(preRegEnd) + "\","
                + " \"contentList\": {\"version\": \"" + contentVersion + "\", \"display\": {\"fileTC\": " + files
                + ", \"fileEN\": " + files + ", \"fileSC\": " + files + "}}}");
    }

    /** Ad/m1.txt for an ad that opens function from day start to day end, with its phone and tablet image. */
    public static void m1(String function, int start, int end) throws IOException {
        // imgName repeats ad.png for all three language indexes, so every language finds an image.
        write("Ad/m1.txt", "{\"version\": \"1\", \"imgUrl\": \"file://" + app().getFilesDir() + "/Ad/\","
                + " \"phone\": \"phone/\", \"tablet\": \"tablet/\", \"function\": \"" + function + "\","
                + " \"start\": \"" + day(start) + "\", \"end\": \"" + day(end) + "\", \"imgName\": [\"ad.png\", \"ad.png\", \"ad.png\"]}");
        for (String device : new String[]{"phone", "tablet"}) {
            file("Ad/" + device).mkdirs();
            // The source path is relative to the working directory, so these tests must run from
            // the module root.
            Files.copy(Paths.get("src/main/res/drawable/share_img.png"), file("Ad/" + device + "/ad.png").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void floors(String... parentIDs) {
        MapFloorDBHelper helper = new MapFloorDBHelper(app());
        for (String parentID : parentIDs) {
            // FloorID is the parent plus F, so P1 gives P1F; the table has no key, so repeating a
            // parent adds another row, and rows build up across calls.
            helper.getWritableDatabase().execSQL(
                    "INSERT INTO MapFloor (FloorID, ParentID) VALUES (?, ?)", new Object[]{parentID + "F", parentID});
        }
        helper.close();
    }

    /** Runs the main looper until done, for work the app does on other threads. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
        // caller's next assertion fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the ad's image, taps it, and checks that url opened in the browser and the ad hid. */
    public static void webAdOpensInTheBrowser(Activity activity, String url) throws InterruptedException {
        // loadingAD hides once the image has arrived, so the tap lands on a loaded ad.
        idleUntil(() -> activity.findViewById(R.id.loadingAD).getVisibility() == View.GONE);
        activity.findViewById(R.id.imageAD).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.advertisementLty).getVisibility());
    }

    public static Intent launcher() {
        // The MAIN and LAUNCHER pair a home screen sends, with no component set; callers add a
        // target or extras.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
