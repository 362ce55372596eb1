/*
 * Collects the static helpers the screens share: the display language, preferences, date checks
 * against today, log-only tracking, zip download and unpacking, and hiding the keyboard.
 * Preferences live in one private file, EP, unless a file name is given, and writes use commit so
 * a read right afterwards sees the value. The language is an index from 0 to 2, stored under
 * "Language" and mapped through LOCALES when applied.
 */
package com.garmenex.EP.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.garmenex.EP.database.model.ftpInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SystemMethod {

    private static final String TAG = "SystemMethod";
    private static final String PREFS = "EP";
    /** Language index: 0 Traditional Chinese (default), 1 English, 2 Simplified Chinese. */
    private static final Locale[] LOCALES = {Locale.TRADITIONAL_CHINESE, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE};

    /** The stored language, else the one the system locale gives. */
    public static int getCurLanguage(Context context) {
        // Used only when no language was stored: en gives 1; zh with country CN or SG, or with
        // script Hans, gives 2; anything else, such as zh-TW, zh-HK or fr-FR, gives 0.
        Locale system = Locale.getDefault();
        int language = 0;
        if (system.getLanguage().equals("en")) {
            language = 1;
        } else if (system.getLanguage().equals("zh") && (system.getCountry().equals("CN")
                || system.getCountry().equals("SG") || system.getScript().equals("Hans"))) {
            language = 2;
        }
        return prefs(context, PREFS).getInt("Language", language);
    }

    /** Stores the language and sets it as the resources' locale; the screens redraw themselves. */
    public static void switchLanguage(Context context, int language) {
        // Stored before the resources change; the index must be 0 to 2 to pick from LOCALES.
        prefs(context, PREFS).edit().putInt("Language", language).commit();
        // Both the caller's and the application's resources are updated, so strings read through
        // either context follow the new locale.
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(LOCALES[language]);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static String getSharedPreferences(Context context, String key) {
        // A missing key reads as "".
        return getSharedPreferencesSelf(context, PREFS, key);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        setSharedPreferencesSelf(context, PREFS, key, value);
    }

    public static boolean getBooleanSharedPreferences(Context context, String key) {
        // A key never set reads as false.
        return prefs(context, PREFS).getBoolean(key, false);
    }

    public static void setBooleanSharedPreferences(Context context, String key, boolean value) {
        prefs(context, PREFS).edit().putBoolean(key, value).commit();
    }

    public static String getSharedPreferencesSelf(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static void setSharedPreferencesSelf(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** True when today lies in [start, end], both "yyyy-MM-dd"; a missing or unreadable date gives false. */
    public static boolean detectDateRange(String start, String end) {
        try {
            LocalDate today = LocalDate.now();
            // Both ends count: with start yesterday and end tomorrow, today gives true; with start
            // three days back and end yesterday, it gives false.
            return !today.isBefore(LocalDate.parse(start)) && !today.isAfter(LocalDate.parse(end));
        } catch (DateTimeParseException | NullPointerException e) {
            // LocalDate.parse throws NullPointerException on a null date, so a missing date also
            // ends up here.
            return false;
        }
    }

    /** True when today is after the pre-registration end date; a missing or unreadable date gives false. */
    public static boolean PreRegClose(ftpInformation information) {
        try {
            // The end day itself is still open: an end of today gives false and an end of
            // yesterday gives true. A null information also lands in the catch.
            return LocalDate.now().isAfter(LocalDate.parse(information.getPreRegEnd()));
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    /** A page-view log line; the tracking server is not rebuilt. */
    public static void trackViewLog(Context context, int pageID, String type, String name, String itemID, String detail) {
        Log.i(TAG, "trackViewLog " + pageID + " " + type + " " + name + " " + itemID + " " + detail);
    }

    /** Downloads the zip at url (http or file) off the main thread to zipPath and unpacks it into folder. */
    public static void downZip(final String url, final String folder, final String zipPath) {
        // Each call starts a new thread and hands no result back; callers learn that it finished
        // only when the files appear, and a failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // URL opens file: addresses as well as http:, so a local zip goes through the same
                // path.
                try (InputStream in = new URL(url).openStream()) {
                    // The zip is saved at zipPath first, replacing any earlier copy, and then
                    // unpacked from there.
                    Files.copy(in, new File(zipPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    unZip(zipPath, folder);
                } catch (IOException e) {
                    Log.e(TAG, "downZip " + url, e);
                }
            }
        }).start();
    }

    private static void unZip(String zipPath, String folder) throws IOException {
        // The trailing separator makes the prefix test exact: for folder /f/hall, an entry
        // ../hall2/a resolves to /f/hall2/a, which starts with /f/hall but not with /f/hall/.
        String root = new File(folder).getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue; // an entry that would land outside the folder
                }
                // A zip may have no directory entries, so files also create their parent folders.
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    // The zip stream stops at the end of the current entry, so this copies only
                    // that entry; existing files are replaced, and files not in the zip stay.
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Hides the soft keyboard of the activity. */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity, or the cast throws ClassCastException.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }
}
