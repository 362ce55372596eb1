/*
 * Holds the floor list in its own SQLite file and answers one question for the hall-map entry: do
 * all floors share a single parent. The table starts empty.
 */
package com.garmenex.EP.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The hall-map floors. */
public class MapFloorDBHelper extends SQLiteOpenHelper {

    public MapFloorDBHelper(Context context) {
        super(context, "MapFloor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MapFloor (FloorID TEXT, ParentID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The floors' ParentID when all share one, so the detail opens at once; else "", and the list opens. */
    public String check() {
        String parentID = "";
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT ParentID FROM MapFloor", null)) {
            // Two floors under P1 give one distinct value, so "P1" is returned; an empty table
            // gives a count of 0 and a second parent a count of 2, and both keep "".
            if (c.getCount() == 1 && c.moveToFirst()) {
                parentID = c.getString(0);
            }
        }
        close();
        return parentID;
    }
}
