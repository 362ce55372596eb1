/*
 * Holds the pop-up ad's settings as Gson fills them by field name, so each field must match a key
 * in the text file; the dates stay strings for the caller to parse.
 */
package com.garmenex.EP.database.model;

import java.util.List;

/** The pop-up ad, Gson-read from Ad/m1.txt. */
public class M1 {

    public String version, imgUrl, phone, tablet;
    /** An http URL, or the IconID of the page to open. */
    public String function;
    /** "yyyy-MM-dd". */
    private String start, end;
    /** Image file names by language index. */
    private List<String> imgName;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getImgName(int language) {
        // language must be 0 to 2 and the list must hold an entry at that index.
        return imgName.get(language);
    }
}
