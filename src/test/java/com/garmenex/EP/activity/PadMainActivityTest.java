/*
 * Robolectric tests that drive PadMainActivity on a tablet-sized configuration in English. They
 * tap rows of the menu list listView1 and check which single fragment fills lyfragment, the title
 * that fragment shows, and which row carries the selection marker. The helpers share one pattern:
 * every action (setup, row click, key press, recreate) is followed by draining the main looper, so
 * posted work and fragment transactions have run before anything is asserted. Beyond menu
 * navigation, the tests cover the advertisement panel, the back stack, the exit dialog on back,
 * state kept across recreation and a language switch made from the settings page.
 */
package com.garmenex.EP.activity;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenex.EP.R;
import com.garmenex.EP.database.model.clsMainIcon;
import com.garmenex.EP.fragment.MapFloorDetailFragment;
import com.garmenex.EP.fragment.MapFloorListFragment;
import com.garmenex.EP.fragment.NewsFragment;
import com.garmenex.EP.fragment.RegisterFragment;
import com.garmenex.EP.fragment.SettingPadFragment;
import com.garmenex.EP.fragment.WebContentFragment;
import com.garmenex.EP.util.SystemMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.garmenex.EP.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sw600dp qualifier makes Robolectric resolve resources as for a screen of at least 600dp
 * smallest width, so the activity inflates the layout that holds listView1 and lyfragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class PadMainActivityTest {

    /**
     * Adapter positions of the menu rows the tests touch, as the asserted titles confirm (position
     * 2 reads "About the Show", position 4 reads "News"); the other positions are never tapped
     * here.
     */
    private static final int REGISTER = 0, ABOUT = 2, HALL_MAP = 3, NEWS = 4, SETTINGS = 8;

    @Before
    public void english() {
        // Runs before every test and stores language 1. SystemMethodTest shows this is the value
        // for Locale.US and that a stored choice beats the system locale, so the English titles
        // asserted below hold whatever locale the machine has.
        SystemMethod.switchLanguage(app(), 1);
    }

    private static ActivityController<PadMainActivity> launch() {
        // setup() takes the activity through create, start, resume and visible, using the intent
        // that launcher() builds.
        ActivityController<PadMainActivity> controller = Robolectric.buildActivity(PadMainActivity.class, launcher()).setup();
        // Fragment commits are carried out later on the main looper, so without this idle
        // lyfragment could still be empty when a test first looks.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Clicks a row with a null view, passing the position as both position and id, then idles so
     * the transaction the click starts has been applied.
     */
    private static void tap(PadMainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The one page in lyfragment, checked to be of its class and to show its title. */
    private static <T extends Fragment> T page(PadMainActivity activity, Class<T> type, String title) {
        ViewGroup lyfragment = activity.findViewById(R.id.lyfragment);
        // Exactly one child proves the page replaced the previous one instead of being added on
        // top of it.
        assertEquals(1, lyfragment.getChildCount());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.lyfragment);
        assertEquals(type, page.getClass());
        // The title is the first child of the page's own root view and must be a TextView, or this
        // cast fails the test.
        assertEquals(title, ((TextView) view(page).getChildAt(0)).getText().toString());
        return type.cast(page);
    }

    /** The page's own view, inside the frame that the support library puts round it. */
    private static ViewGroup view(Fragment page) {
        return (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
    }

    /** The menu row's title, and whether it shows the selection. */
    private static String row(PadMainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView1);
        // getChildAt counts only rows on screen, so the adapter position is shifted by the first
        // visible one; for example, with position 2 at the top, NEWS (4) is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        String title = ((TextView) row.findViewById(R.id.textNvaName)).getText().toString();
        // A trailing " *" stands for a visible imageView1, so "News *" means the News row is the
        // selected one.
        return row.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE ? title + " *" : title;
    }

    @Test
    public void startsWithIconThreeOpenAndSelected() {
        PadMainActivity activity = launch().get();
        WebContentFragment page = page(activity, WebContentFragment.class, "About the Show");
        // The opening page is built from a clsMainIcon passed in its arguments, and that icon's id
        // is "3".
        assertEquals("3", ((clsMainIcon) page.getArguments().getParcelable("clsMainIcon")).getIconID());
        assertEquals("About the Show *", row(activity, ABOUT));
        assertEquals("News", row(activity, NEWS));
        // Launching records "Pad" under the DeviceType preference.
        assertEquals("Pad", SystemMethod.getSharedPreferences(app(), "DeviceType"));
    }

    @Test
    public void rowTapReplacesThePageAndTheSameRowDoesNothing() {
        PadMainActivity activity = launch().get();
        tap(activity, NEWS);
        NewsFragment news = page(activity, NewsFragment.class, "News");
        assertEquals("News *", row(activity, NEWS));
        assertEquals("About the Show", row(activity, ABOUT));

        tap(activity, NEWS);
        // assertSame proves the second tap on the selected row kept the existing fragment instance
        // instead of building a new one.
        assertSame(news, page(activity, NewsFragment.class, "News"));
    }

    @Test
    public void preRegistrationAndHallMapOpenTheirPages() throws Exception {
        PadMainActivity activity = launch().get();
        tap(activity, HALL_MAP);
        page(activity, MapFloorListFragment.class, "Hall Map");
        floors("P1");
        tap(activity, REGISTER); // the selected row again would do nothing
        // Which Hall Map page opens depends on the data present when the row is tapped: before
        // floors("P1") it was the floor list, and now it is the detail page with ParentID "P1".
        tap(activity, HALL_MAP);
        assertEquals("P1", page(activity, MapFloorDetailFragment.class, "Hall Map").getArguments().getString("ParentID"));

        information("0", 1, "", "");
        tap(activity, REGISTER);
        page(activity, RegisterFragment.class, "Pre-registration");
        information("0", -1, "", "");
        // Moving to another row first is needed because a tap on the already selected Register row
        // would do nothing.
        tap(activity, HALL_MAP);
        tap(activity, REGISTER);
        // With the second information argument changed from 1 to -1, the Register tap shows a
        // dialog and leaves lyfragment with no page at all.
        AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(closed.isShowing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.lyfragment)).getChildCount());
    }

    @Test
    public void m1AdOpensItsTargetPage() throws Exception {
        information("1", 1, "", "");
        m1("8", 0, 0);
        ActivityController<PadMainActivity> controller = launch();
        PadMainActivity activity = controller.get();
        View ad = activity.findViewById(R.id.advertisementLty);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad image is clicked only after loadingAD has gone, which is the condition handed to
        // idleUntil.
        idleUntil(() -> activity.findViewById(R.id.loadingAD).getVisibility() == View.GONE);

        activity.findViewById(R.id.imageAD).performClick();
        ShadowLooper.idleMainLooper();
        // With the m1 target set to "8", the click opens the News page, marks the News row and
        // hides the whole ad panel.
        page(activity, NewsFragment.class, "News");
        assertEquals("News *", row(activity, NEWS));
        assertEquals(View.GONE, ad.getVisibility());

        // After recreation the News page opened from the ad is restored like any other page.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        page(controller.get(), NewsFragment.class, "News");
    }

    @Test
    public void m1AdWithWebAddressOpensItInTheBrowser() throws Exception {
        information("1", 1, "", "");
        m1("http://show.example/", 0, 0);
        webAdOpensInTheBrowser(launch().get(), "http://show.example/");
    }

    @Test
    public void titleBarAndBackKeyPopTheBackStack() {
        PadMainActivity activity = launch().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pushes a page with addToBackStack so that there is one entry to pop.
        fm.beginTransaction().replace(R.id.lyfragment, new NewsFragment(), "NewsFragment").addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        assertEquals(1, fm.getBackStackEntryCount());

        // A click on titleViewPad1 pops that entry, bringing back the About page that was shown
        // before it.
        activity.findViewById(R.id.titleViewPad1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, fm.getBackStackEntryCount());
        page(activity, WebContentFragment.class, "About the Show");

        fm.beginTransaction().replace(R.id.lyfragment, new NewsFragment(), "NewsFragment").addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        // With one entry on the stack, the first back press only pops it and opens no dialog.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(0, fm.getBackStackEntryCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the stack empty, a back press shows the exit dialog and the activity does not
        // finish.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.EXIT), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());
        // Keys other than back are not consumed: onKeyDown returns false for volume up.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    private static void press(PadMainActivity activity, int keyCode) {
        // Sends both a down and an up event, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recreationKeepsPageAndSelection() {
        ActivityController<PadMainActivity> controller = launch();
        tap(controller.get(), NEWS);
        // recreate() saves instance state, destroys the activity and builds a new one from that
        // state; controller.get() then returns the new instance.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        PadMainActivity activity = controller.get();
        page(activity, NewsFragment.class, "News");
        assertEquals("News *", row(activity, NEWS));

        // The rebuilt list still reacts to taps, so its listener was attached again after
        // recreation.
        tap(activity, ABOUT);
        page(activity, WebContentFragment.class, "About the Show");
    }

    @Test
    public void languageChosenInSettingsRedrawsTheList() {
        PadMainActivity activity = launch().get();
        tap(activity, SETTINGS);
        SettingPadFragment settings = page(activity, SettingPadFragment.class, "Settings");
        // The fourth child of the settings page's view is the control that switches to language 2,
        // as the last assertion of this test confirms.
        view(settings).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("预先登记", row(activity, REGISTER));
        // After the switch the list is redrawn with new titles, and the Settings row keeps the
        // selection.
        assertEquals("设定 *", row(activity, SETTINGS));
        // findViewById on the activity returns the first textNvaName in the view tree, which here
        // is the header label rather than a row title.
        assertEquals("功能列表", ((TextView) activity.findViewById(R.id.textNvaName)).getText().toString());
        assertEquals(2, SystemMethod.getCurLanguage(app()));
    }
}
