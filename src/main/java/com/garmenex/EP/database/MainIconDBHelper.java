/*
 * Keeps the menu in a SQLite file and reads it back as model objects in file order. The table is
 * built and filled from the raw resource the first time the database is opened, so a later change
 * to that resource reaches only a fresh install or cleared data. Each read opens the database,
 * copies every row into a clsMainIcon and closes the helper again.
 */
package com.garmenex.EP.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmenex.EP.R;
import com.garmenex.EP.database.model.clsMainIcon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The menu rows. The default menu ships as res/raw/main_icon, a tab-separated row a line, loaded when the table is created. */
public class MainIconDBHelper extends SQLiteOpenHelper {

    private final Context mContext;

    public MainIconDBHelper(Context context) {
        super(context, "MainIcon.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MainIcon (IconID TEXT, Icon TEXT, TitleTC TEXT, TitleEN TEXT, TitleSC TEXT, "
                + "CType INTEGER, BaiDu_TJ TEXT, Google_TJ TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                mContext.getResources().openRawResource(R.raw.main_icon), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Each line must split into exactly eight values in column order; split drops
                // trailing empty fields, so an empty last column leaves too few bind values.
                db.execSQL("INSERT INTO MainIcon VALUES (?, ?, ?, ?, ?, ?, ?, ?)", line.split("\t"));
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate in a transaction, so this throw leaves no table
            // behind and the next open tries again.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The menu rows in order. */
    public List<clsMainIcon> getMainIconList() {
        List<clsMainIcon> icons = new ArrayList<clsMainIcon>();
        // rowid keeps the resource's line order, and rows inserted later come after them.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT IconID, Icon, TitleTC, TitleEN, TitleSC, CType, "
                + "BaiDu_TJ, Google_TJ FROM MainIcon ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                icons.add(new clsMainIcon(c.getString(0), c.getString(1),
                        new String[]{c.getString(2), c.getString(3), c.getString(4)}, c.getInt(5),
                        c.getString(6), c.getString(7)));
            }
        }
        close();
        return icons;
    }
}
