/*
 * Tests three SystemMethod helpers: the current language (taken from a stored choice, or else from
 * the system locale), the inclusive date-range check and the pre-registration closing check.
 * Because the default Locale is global to the JVM, the language test restores it in a finally
 * block so that other tests are not affected.
 */
package com.garmenex.EP.util;

import com.garmenex.EP.database.model.ftpInformation;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static com.garmenex.EP.Fixtures.app;
import static com.garmenex.EP.Fixtures.day;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SystemMethodTest {

    private static int languageFor(Locale system) {
        // Changes only the JVM default locale; nothing is stored, so the value returned reflects
        // the locale alone until a choice is saved.
        Locale.setDefault(system);
        return SystemMethod.getCurLanguage(app());
    }

    @Test
    public void languageComesFromTheStoreElseTheSystemLocale() {
        Locale before = Locale.getDefault();
        try {
            assertEquals(0, languageFor(Locale.TRADITIONAL_CHINESE));
            assertEquals(1, languageFor(Locale.US));
            assertEquals(2, languageFor(Locale.SIMPLIFIED_CHINESE));
            // The Hans script gives 2 even with region HK, while plain Traditional Chinese gives
            // 0.
            assertEquals(2, languageFor(Locale.forLanguageTag("zh-Hans-HK")));
            // A locale the code does not recognise, such as France, falls back to 0, the same
            // value as Traditional Chinese.
            assertEquals(0, languageFor(Locale.FRANCE));
            // Once a language has been stored, it overrides the locale: Simplified Chinese now
            // yields 1.
            SystemMethod.switchLanguage(app(), 1);
            assertEquals(1, languageFor(Locale.SIMPLIFIED_CHINESE));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void dateRangeHoldsBothEndsAndRejectsUnreadableDates() {
        // Both ends are inclusive: a range that starts and ends today holds today.
        assertTrue(SystemMethod.detectDateRange(day(0), day(0)));
        assertTrue(SystemMethod.detectDateRange(day(-1), day(1)));
        assertFalse(SystemMethod.detectDateRange(day(1), day(2)));
        assertFalse(SystemMethod.detectDateRange(day(-2), day(-1)));
        // Dates written in another format, or null, give false rather than an exception.
        assertFalse(SystemMethod.detectDateRange("2026/1/1", day(1)));
        assertFalse(SystemMethod.detectDateRange(null, day(1)));
    }

    private static boolean closed(String json) {
        return SystemMethod.PreRegClose(new Gson().fromJson(json, ftpInformation.class));
    }

    @Test
    public void preRegistrationClosesOnlyAfterItsEndDay() {
        // An end day of yesterday means closed, an end day of today still means open, and a
        // missing PreRegEnd means not closed.
        assertTrue(closed("{\"PreRegEnd\": \"" + day(-1) + "\"}"));
        assertFalse(closed("{\"PreRegEnd\": \"" + day(0) + "\"}"));
        assertFalse(closed("{}"));
    }
}
