/*
 * Drives the phone's menu screen in Robolectric and checks where each user action leads: menu
 * titles and flags per language, icons loaded from the file root, the page or browser link each
 * entry starts, the hall-map choice, the pre-registration cut-off, the pop-up ad, notification
 * extras, the content-zip download and the back key. A page is checked by building the activity
 * its Intent names and reading the view BaseActivity adds. Settings files and preferences are
 * prepared before launch, except where a test changes them later to show they are read at tap
 * time.
 */
package com.garmenex.EP.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenex.EP.R;
import com.garmenex.EP.database.MainIconDBHelper;
import com.garmenex.EP.database.model.clsMainIcon;
import com.garmenex.EP.util.SystemMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.garmenex.EP.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Grid positions of entries in the default menu, in the order res/raw/main_icon gives them.
     */
    private static final int REGISTER = 0, ABOUT = 2, HALL_MAP = 3, NEWS = 4;

    private static MainActivity launch(Intent intent) {
        // setup runs create, start and resume, so the grid is filled when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static View item(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridNavMenu);
        // Builds a fresh cell from the adapter instead of reading a laid-out child, so the check
        // does not depend on which cells have been laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static CharSequence title(MainActivity activity, int position) {
        return ((TextView) item(activity, position).findViewById(R.id.textNvaName)).getText();
    }

    private static Intent tap(MainActivity activity, int position) {
        ((GridView) activity.findViewById(R.id.gridNavMenu)).performItemClick(null, position, position);
        // Returns null when the tap started nothing, which the tests use for entries with no page.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page that the intent starts, as its title and its view. */
    static ViewGroup page(Intent intent) throws ClassNotFoundException {
        // The activity is built with the Intent itself, so its extras reach BaseFragment.page.
        BaseActivity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(BaseActivity.class), intent).setup().get();
        // Child 0 of content is the page; inside it, child 0 is the title and child 1, on web
        // pages only, is the WebView.
        return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    static CharSequence pageTitle(Intent intent) throws ClassNotFoundException {
        return ((TextView) page(intent).getChildAt(0)).getText();
    }

    @Test
    public void menuGridShowsStoredLanguageAndIconsFromWebContent() throws Exception {
        file("WebContent").mkdirs();
        // Only cell 1's icon file exists, so that cell shows a loaded bitmap and the HALL_MAP cell
        // shows the fallback image.
        Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), file("WebContent/icon_2.png").toPath());
        // Stored before launch, so the screen starts in language 2 whatever the system locale is.
        SystemMethod.switchLanguage(app(), 2);
        MainActivity activity = launch(launcher());

        assertEquals("预先登记", title(activity, REGISTER).toString());
        // The flag for the current language is hidden and the other flags show.
        assertEquals(View.GONE, activity.findViewById(R.id.imgZhCn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgEn).getVisibility());
        ImageView loaded = item(activity, 1).findViewById(R.id.imgNavIcon);
        ImageView missing = item(activity, HALL_MAP).findViewById(R.id.imgNavIcon);
        assertTrue(loaded.getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.share_img, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void languageFlagSwitchesTitlesAndFlags() {
        SystemMethod.switchLanguage(app(), 0);
        MainActivity activity = launch(launcher());
        assertEquals("預先登記", title(activity, REGISTER).toString());

        // Tapping a flag redraws the titles at once and stores the new index.
        activity.findViewById(R.id.imgEn).performClick();
        assertEquals("Pre-registration", title(activity, REGISTER).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgEn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgZhTw).getVisibility());
        assertEquals(1, SystemMethod.getCurLanguage(app()));
    }

    @Test
    public void menuEntryOpensWebContentOrItsPageAndAnUnknownOneNothing() throws Exception {
        SystemMethod.switchLanguage(app(), 1);
        MainIconDBHelper menu = new MainIconDBHelper(app());
        // getWritableDatabase runs onCreate first, so the default rows go in before this one and
        // it sorts after them by rowid. It is added before launch, so the grid built at launch
        // includes it.
        menu.getWritableDatabase().execSQL("INSERT INTO MainIcon VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"14", "icon_14.png", "導覽", "Guide", "导览", 0, "Guide", "Guide"});
        menu.close();
        MainActivity activity = launch(launcher());

        Intent about = tap(activity, ABOUT);
        assertEquals(WebContentActivity.class.getName(), about.getComponent().getClassName());
        // The page receives the whole row, not just its ID.
        assertEquals("3", ((clsMainIcon) about.getParcelableExtra("clsMainIcon")).getIconID());
        ViewGroup page = page(about);
        assertEquals("About the Show", ((TextView) page.getChildAt(0)).getText().toString());
        // The WebView's URL is built from the IconID, which is 3 here.
        assertTrue(shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl().endsWith("/WebContent/3.html"));

        Intent news = tap(activity, NEWS);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("News", pageTitle(news).toString());
        // Tapping position 9 starts no activity.
        assertNull(tap(activity, 9));
    }

    @Test
    public void hallMapOpensDetailOnlyWhenAllFloorsShareAParent() {
        MainActivity activity = launch(launcher());
        // With no floors there is no shared parent, so the list opens.
        assertEquals(MapFloorListActivity.class.getName(), tap(activity, HALL_MAP).getComponent().getClassName());
        floors("P1", "P1");
        assertEquals(MapFloorDetailActivity.class.getName(), tap(activity, HALL_MAP).getComponent().getClassName());
        // floors adds to the two P1 rows, so two parents now exist and the list opens again.
        floors("P2");
        assertEquals(MapFloorListActivity.class.getName(), tap(activity, HALL_MAP).getComponent().getClassName());
    }

    @Test
    public void preRegistrationOpensFormUnlessClosed() throws Exception {
        SystemMethod.switchLanguage(app(), 1);
        // The end day is tomorrow, so registration is still open.
        information("0", 1, "", "");
        MainActivity activity = launch(launcher());
        Intent open = tap(activity, REGISTER);
        assertEquals(RegisterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Pre-registration", pageTitle(open).toString());

        // The file is rewritten while the same screen is up, and the tap sees yesterday's end
        // date, so the file is read at tap time.
        information("0", -1, "", "");
        assertNull(tap(activity, REGISTER));
        AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.prereg_end), shadowOf(closed).getMessage().toString());
        closed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://reg.example/form", link.getDataString());

        // With IsRegister set, the page opens even after the cut-off.
        SystemMethod.setBooleanSharedPreferences(app(), "IsRegister", true);
        assertEquals(RegisterActivity.class.getName(), tap(activity, REGISTER).getComponent().getClassName());
    }

    @Test
    public void m1AdShowsOncePerLaunchClosesAndOpensItsTarget() throws Exception {
        SystemMethod.switchLanguage(app(), 1);
        // Ad version 1 switches the ad on here; version 0 keeps it hidden, as a later test shows.
        information("1", 1, "", "");
        // A function of 1 is an IconID; the ad runs from yesterday to tomorrow.
        m1("1", -1, 1);
        MainActivity activity = launch(launcher());
        View ad = activity.findViewById(R.id.advertisementLty);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The image loads off the main thread, so the test waits for loadingAD to hide.
        idleUntil(() -> activity.findViewById(R.id.loadingAD).getVisibility() == View.GONE);
        assertTrue(((ImageView) activity.findViewById(R.id.imageAD)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.closeImageAD).performClick();
        // Two seconds of main-looper time let the close animation finish, leaving the panel at a
        // translationY of 3000.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3000f, ad.getTranslationY(), 0f);

        // The image can still be tapped after closing; its function opens the register page and
        // hides the ad.
        activity.findViewById(R.id.imageAD).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Pre-registration", pageTitle(register).toString());
        assertEquals(View.GONE, ad.getVisibility());

        // The first showing cleared m1ad, and App.onCreate does not run again within this test, so
        // a second launch shows no ad.
        assertEquals(View.GONE, launch(launcher()).findViewById(R.id.advertisementLty).getVisibility());
    }

    @Test
    public void m1AdWithWebAddressOpensItInTheBrowser() throws Exception {
        information("1", 1, "", "");
        // A function that is an http address opens the browser instead of a page.
        m1("http://show.example/", -1, 1);
        webAdOpensInTheBrowser(launch(launcher()), "http://show.example/");
    }

    @Test
    public void m1AdHiddenWhenSwitchedOffOrOutOfDate() throws Exception {
        m1("8", -1, 1);
        information("0", 1, "", "");
        assertEquals(View.GONE, launch(launcher()).findViewById(R.id.advertisementLty).getVisibility());

        // The flag is set again because the earlier launch may have cleared it; that way only the
        // out-of-date range hides the ad.
        SystemMethod.setBooleanSharedPreferences(app(), "m1ad", true);
        information("1", 1, "", "");
        // From three days back to yesterday, so the ad period has ended.
        m1("8", -3, -1);
        assertEquals(View.GONE, launch(launcher()).findViewById(R.id.advertisementLty).getVisibility());
    }

    @Test
    public void notificationModuleOpensItsPageAndAnUnknownOneNothing() {
        // The alarmModule extra names a page to open at start, and News is a known one.
        MainActivity activity = launch(launcher().putExtra("alarmModule", "News"));
        assertEquals(NewsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown module name starts nothing.
        assertNull(shadowOf(launch(launcher().putExtra("alarmModule", "Map"))).getNextStartedActivity());
    }

    @Test
    public void contentListZipsAreUnpackedOncePerVersion() throws Exception {
        // A zip named hall unpacks under Exhibitor/hall.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("hall.zip")))) {
            zip.putNextEntry(new ZipEntry("floor/a.txt"));
            zip.write("A".getBytes());
        }
        String url = "file://" + file("hall.zip");
        information("0", 1, "1", url);
        // The download runs on its own thread, so the test polls for the file.
        launch(launcher());
        idleUntil(() -> file("Exhibitor/hall/floor/a.txt").exists());
        assertEquals("A", new String(Files.readAllBytes(file("Exhibitor/hall/floor/a.txt").toPath())));

        // After the file is deleted, relaunching with the same version must not fetch again; a
        // fixed 300 ms wait is used because a file's absence gives no moment to poll for.
        file("Exhibitor/hall/floor/a.txt").delete();
        launch(launcher());
        Thread.sleep(300);
        assertFalse(file("Exhibitor/hall/floor/a.txt").exists());

        // A new contentList version makes the app fetch and unpack again.
        information("0", 1, "2", url);
        launch(launcher());
        idleUntil(() -> file("Exhibitor/hall/floor/a.txt").exists());
        assertTrue(file("Exhibitor/hall/floor/a.txt").exists());
    }

    @Test
    public void backAsksBeforeExitAndOtherKeysPassOn() {
        MainActivity activity = launch(launcher());
        // Keys other than back return false, leaving them to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back asks first: the dialog shows with the EXIT title, and the activity is not finishing
        // yet.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.EXIT), shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        // Confirming finishes the activity once the main looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
